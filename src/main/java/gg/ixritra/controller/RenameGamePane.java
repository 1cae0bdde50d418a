/*
 * Dialog that renames the current game install. initialize captures the current install, fills the
 * field with its display name, and wires the buttons. OK stores the field's text as the new name,
 * saves the game and closes the dialog; Cancel closes it without changes.
 */
package gg.ixritra.controller;

import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renames the current game install.
 */
public class RenameGamePane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private TextField nameField;
    @FXML
    private Button okButton;
    @FXML
    private Button cancelButton;

    public RenameGamePane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/RenameGamePane.fxml"));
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
        // Read once when the dialog is built. If the current install changes while the dialog is
        // open, OK still renames the first one.
        GameInstall gameInstall = GameManager.getInstance().getCurrentGameInstall();
        nameField.setText(gameInstall.getDisplayName());
        okButton.setOnAction(event -> {
            // The text is taken as typed, with no trimming and no check for an empty name.
            gameInstall.setDisplayName(nameField.getText());
            ConfigurationManager.saveGame(gameInstall);
            MinionController.closeTopDialog();
        });
        // Closes without touching the install, so nothing is saved.
        cancelButton.setOnAction(event -> MinionController.closeTopDialog());
    }
}
