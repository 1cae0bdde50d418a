/*
 * Dialog asking which drives to scan for games. It sets only the row factory itself. Filling the
 * list, and handling Continue and the never option, are left to callers through the three getters.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.DriveScanListCell;

import java.io.IOException;
import java.nio.file.Path;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asks which drives to scan for games.
 */
public class DriveScanPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ListView<Path> driveList;
    @FXML
    private Button continueButton;
    @FXML
    private CheckBox neverCheckBox;

    public DriveScanPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/DriveScanPane.fxml"));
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
        // Each drive path is drawn by a DriveScanListCell; the items themselves are added by
        // callers.
        driveList.setCellFactory(list -> new DriveScanListCell());
    }

    /**
     * Callers fill this list with drive paths and read the choices back from it.
     */
    public ListView<Path> getDriveList() {
        return driveList;
    }

    public Button getContinueButton() {
        return continueButton;
    }

    public CheckBox getNeverCheckBox() {
        return neverCheckBox;
    }
}
