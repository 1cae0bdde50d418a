/*
 * A vertical box loaded from FXML that shows a title label and a category label, laid out like
 * TitleAuthorBox without the author.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TitleBox extends VBox {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label titleLabel;

    @FXML
    private Label categoryLabel;

    public TitleBox() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/TitleBox.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException ex) {
            // The two label fields are set only by the load above. If it fails, the error is
            // logged and both getters return null.
            LOGGER.catching(ex);
        }
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    public Label getCategoryLabel() {
        return categoryLabel;
    }

}
