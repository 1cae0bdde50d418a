/*
 * Shows a stacked pane listing game configurations that can be scanned, along with a continue
 * button and a "never" checkbox, all injected from FXML. The list draws each entry with a
 * GameDetectionListCell. The getters expose the controls so that callers can supply the list items
 * and react to the button and checkbox.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.GameDetectionListCell;
import gg.ixritra.model.GameConfig;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameDetectionPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();
    
    @FXML
    private ListView<GameConfig> scanGameList;
    @FXML
    private Button continueButton;
    @FXML
    private CheckBox neverCheckBox;

    public GameDetectionPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/GameDetectionPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();

        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        
        // This must follow load, because load is what injects scanGameList; before that the field
        // is null.
        scanGameList.setCellFactory((ListView<GameConfig> list) -> new GameDetectionListCell());
    }

    public ListView<GameConfig> getScanGameList() {
        return scanGameList;
    }

    public Button getContinueButton() {
        return continueButton;
    }

    public CheckBox getNeverCheckBox() {
        return neverCheckBox;
    }
}
