/*
 * Row view for a category. The constructor loads CategoryCell.fxml with this node as root and
 * controller, injecting the icon and label that renderers set through the getters.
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
 * Shows a category's icon and title.
 */
public class CategoryCell extends HBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ImageView categoryImage;
    @FXML
    private Label categoryLabel;

    public CategoryCell() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/CategoryCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            // A failed load is only logged, and the injected fields then stay null.
            LOGGER.catching(ex);
        }
    }

    public ImageView getCategoryImage() {
        return categoryImage;
    }

    public Label getCategoryLabel() {
        return categoryLabel;
    }
}
