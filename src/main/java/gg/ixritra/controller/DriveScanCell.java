/*
 * Row view for one drive. The constructor loads DriveScanCell.fxml with this node as root and
 * controller, injecting the name label and checkbox that callers fill and read through the
 * getters.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows a drive and whether it is scanned for games.
 */
public class DriveScanCell extends HBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label driveName;
    @FXML
    private CheckBox scanCheckBox;

    public DriveScanCell() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/DriveScanCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            // A failed load is only logged, and the injected fields then stay null.
            LOGGER.catching(ex);
        }
    }

    public Label getDriveName() {
        return driveName;
    }

    public CheckBox getScanCheckBox() {
        return scanCheckBox;
    }
}
