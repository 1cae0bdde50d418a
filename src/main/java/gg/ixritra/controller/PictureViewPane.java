package gg.ixritra.controller;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A picture over the window; a click or Escape closes it.
 */
public class PictureViewPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ImageView pictureView;

    private final Image picture;

    public PictureViewPane(Image picture) {
        this.picture = picture;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/PictureViewPane.fxml"));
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
        pictureView.setImage(picture);
        // Take the focus from the list below, so that Escape reaches the root pane.
        Platform.runLater(this::requestFocus);
        setOnMouseClicked(event -> MinionController.closeTopDialog());
    }
}
