/*
 * Dialog for one add-on's change log. initialize wires Close and moves focus to the pane. It then
 * fetches the text from the add-on's change-log URL on a background thread and places it in the
 * text area on the FX thread. A failed fetch shows the error text in the area instead.
 */
package gg.ixritra.controller;

import gg.ixritra.model.AddOn;
import gg.ixritra.util.FeedClient;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows an add-on's change log; the button or Escape closes it.
 */
public class ChangelogViewPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private TextArea changelogArea;
    @FXML
    private Button closeButton;

    private final AddOn addOn;

    public ChangelogViewPane(AddOn addOn) {
        this.addOn = addOn;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/ChangelogViewPane.fxml"));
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
        closeButton.setOnAction(event -> MinionController.closeTopDialog());
        // Take the focus from the list below, so that Escape reaches the root pane.
        Platform.runLater(this::requestFocus);
        new Thread(() -> {
            String text;
            try {
                // The whole response body becomes the text, decoded with the response's charset,
                // or ISO-8859-1 when none is given.
                text = EntityUtils.toString(FeedClient.getClient().execute(new HttpGet(addOn.getUiChangeLog()))
                        .getEntity());
            } catch (IOException ex) {
                LOGGER.catching(ex);
                text = "The change log could not be read: " + ex;
            }
            // Copied to a final local because text is assigned in two branches, and the lambda
            // below can only capture an effectively final variable.
            final String changelog = text;
            Platform.runLater(() -> changelogArea.setText(changelog));
        }, "Changelog Thread").start();
    }
}
