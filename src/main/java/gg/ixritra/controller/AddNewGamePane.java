/*
 * Dialog listing every supported game config, drawn with AddGameListCell and ordered by name.
 * Loading the FXML calls initialize once the list and button are injected. The close button
 * removes the top dialog through MinionController.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.AddGameListCell;
import gg.ixritra.model.GameConfig;
import gg.ixritra.util.GameManager;

import java.io.IOException;
import java.util.Comparator;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists the games Minion supports; picking one asks for its folder.
 */
public class AddNewGamePane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ListView<GameConfig> gameList;
    @FXML
    private Button closeButton;

    public AddNewGamePane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AddNewGamePane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    @FXML
    private void initialize() {
        gameList.setCellFactory(list -> new AddGameListCell());
        // The configs are copied from GameManager's map when the pane opens; later changes to the
        // map do not reach this list.
        gameList.getItems().setAll(GameManager.getInstance().getGameConfigs().values());
        // The map's own order is discarded, and rows are ordered by game name.
        gameList.getItems().sort(Comparator.comparing(GameConfig::getGameName));
        closeButton.setOnAction(event -> MinionController.closeTopDialog());
    }
}
