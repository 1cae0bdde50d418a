/*
 * Dialog whose only control quits the application.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Says that the feed cannot be reached.
 */
public class NetworkErrorPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Button quitButton;

    public NetworkErrorPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/NetworkErrorPane.fxml"));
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
        // Ends the JVM with status 0. This pane offers no other action.
        quitButton.setOnAction(event -> System.exit(0));
    }
}
