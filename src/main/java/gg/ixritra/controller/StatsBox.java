/*
 * A grid pane loaded from FXML that holds the download count, favorite count and version labels
 * plus a version icon. The constructor injects these nodes into the fields, and callers such as
 * AvailableAddOnCell read them through the getters to set their text.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatsBox extends GridPane {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label downloadsLabel;
    @FXML
    private Label favoritesLabel;
    @FXML
    private Label versionLabel;
    @FXML
    private ImageView versionIcon;

    public StatsBox() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/StatsBox.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException ex) {
            // On a load error the exception is logged and the constructor still returns, leaving
            // the label and icon fields null.
            LOGGER.catching(ex);
        }
    }

    public Label getDownloadsLabel() {
        return downloadsLabel;
    }

    public Label getFavoritesLabel() {
        return favoritesLabel;
    }

    public Label getVersionLabel() {
        return versionLabel;
    }

    public ImageView getVersionIcon() {
        return versionIcon;
    }

}
