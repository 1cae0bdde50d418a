/*
 * Row view for one backup zip. The constructor loads BackupCell.fxml with this node as root and
 * controller, injecting the two labels that callers set through the getters.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows a backup zip.
 */
public class BackupCell extends HBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label nameLabel;
    @FXML
    private Label creationDate;

    public BackupCell() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/BackupCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // A failed load is only logged, and the labels then stay null.
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    public Label getNameLabel() {
        return nameLabel;
    }

    public Label getCreationDate() {
        return creationDate;
    }
}
