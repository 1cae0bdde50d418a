/*
 * A horizontal box loaded from FXML that holds a single version label, which callers reach through
 * getVersionLabel to set its text.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VersionCell extends HBox {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label versionLabel;

    public VersionCell() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/VersionCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException ex) {
            // Load errors are only logged, so construction never fails, and versionLabel may then
            // be null.
            LOGGER.catching(ex);
        }
    }

    public Label getVersionLabel() {
        return versionLabel;
    }

    

}
