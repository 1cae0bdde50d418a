/*
 * Shows the most recent start-up status line in one label. addStatus logs each line at debug level
 * and posts the label change to the JavaFX thread, so any thread may call it and each call
 * replaces the previous line.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The loading lines shown while Minion starts.
 */
public class LoadProgressPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Holds only the newest line; earlier lines remain only in the log.
     */
    @FXML
    private Label statusLabel;

    public LoadProgressPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/LoadProgressPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    /**
     * Shows a loading line; may be called from any thread.
     */
    public void addStatus(String status) {
        LOGGER.debug(status);
        // Label updates must run on the JavaFX thread, so the text is set through runLater.
        Platform.runLater(() -> statusLabel.setText(status));
    }
}
