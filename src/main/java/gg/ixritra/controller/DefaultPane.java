/*
 * Shows a web page in place of the add-on tabs. initialize loads the URL named by the game
 * config's default-pane option into the WebView once the FXML fields are injected.
 */
package gg.ixritra.controller;

import gg.ixritra.model.GameConfig;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The web page that a game's config names in place of the add-on tabs.
 */
public class DefaultPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private WebView webView;

    private final GameConfig gameConfig;

    public DefaultPane(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/DefaultPane.fxml"));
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
        // This only starts the load; the WebView's engine fetches and renders the page
        // asynchronously.
        webView.getEngine().load(gameConfig.getOptions().getDefaultPane().getUrl());
    }
}
