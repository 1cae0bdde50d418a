/*
 * Row view for the Add Game dialog. The constructor loads AddGameCell.fxml with this node as both
 * root and controller, which injects the icon and name fields. Callers then set their contents
 * through the getters.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows a game in the Add Game dialog.
 */
public class AddGameCell extends HBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ImageView gameIcon;
    @FXML
    private Label gameName;

    public AddGameCell() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AddGameCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // A failed load is only logged; the injected fields then stay null, and so do the
            // getters' results.
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    public ImageView getGameIcon() {
        return gameIcon;
    }

    public Label getGameName() {
        return gameName;
    }
}
