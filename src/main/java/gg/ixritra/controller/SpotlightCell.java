/*
 * A horizontal box whose child nodes come from its own FXML resource, used as the graphic for one
 * spotlight entry with an image, a title and a description. The constructor loads the layout into
 * this object, and callers fill the injected nodes through the getters.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpotlightCell extends HBox {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ImageView spotlightImage;
    @FXML
    private Label spotlightTitle;
    @FXML
    private TextArea spotlightDescription;

    public SpotlightCell() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/SpotlightCell.fxml"));
        // Setting this object as both root and controller makes the FXML add its children to this
        // box and inject the @FXML fields here.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException ex) {
            // A failed load is only logged, so the object is still built, but the @FXML fields
            // stay null and the getters return null.
            LOGGER.catching(ex);
        }
    }

    public ImageView getSpotlightImage() {
        return spotlightImage;
    }

    public Label getSpotlightTitle() {
        return spotlightTitle;
    }

    public TextArea getSpotlightDescription() {
        return spotlightDescription;
    }

}
