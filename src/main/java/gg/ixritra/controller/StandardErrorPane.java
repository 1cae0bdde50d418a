/*
 * A stack pane built from its FXML resource that shows an error text area and a dismiss button.
 * Callers put the message in through getErrorTextArea, and the button closes the topmost dialog.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StandardErrorPane extends StackPane {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Button errorButton;
    @FXML
    private TextArea errorTextArea;

    public StandardErrorPane() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/StandardErrorPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        // The handler can only be wired after the load, because errorButton is injected by it. The
        // click closes whatever dialog MinionController has on top, so this pane is expected to be
        // shown as that dialog.
        errorButton.setOnAction((ActionEvent event) -> {
            MinionController.closeTopDialog();
        });
    }

    public TextArea getErrorTextArea() {
        return errorTextArea;
    }
    
    
}
