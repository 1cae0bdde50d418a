/*
 * Detail dialog for one feed add-on. initialize fills the embedded SpotlightCell with the add-on's
 * first UI image, name and description, and wires Install for the current game install. Install
 * sends an INSTALL DownloadRequest through DownloadManager, and Close removes the top dialog.
 */
package gg.ixritra.controller;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.DownloadManager;
import gg.ixritra.util.GameManager;
import gg.ixritra.util.ProgressManager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An add-on's picture, name and description, with an Install button.
 */
public class AddOnDetailsPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private SpotlightCell spotlightCell;
    @FXML
    private Button installButton;
    @FXML
    private Button closeButton;

    private final AddOn addOn;

    /**
     * The list is the Find More list the pane was opened from; its row follows an install by itself.
     */
    public AddOnDetailsPane(AddOn addOn, ListView<AddOn> list) {
        this.addOn = addOn;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AddOnDetailsPane.fxml"));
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
        // The install is looked up once at open time, so Install acts on the game that was current
        // when the pane opened.
        GameInstall gameInstall = GameManager.getInstance().getCurrentGameInstall();
        // Only the first image is shown; with no images the spotlight stays empty and has no click
        // handler.
        if (!addOn.getUiImages().isEmpty()) {
            // The true flag loads the image in the background, so the dialog opens without waiting
            // for the download.
            Image picture = new Image(addOn.getUiImages().get(0), true);
            spotlightCell.getSpotlightImage().setImage(picture);
            // Clicking opens a PictureViewPane on the root pane with the same Image object, so the
            // picture is not fetched again.
            spotlightCell.getSpotlightImage().setOnMouseClicked(event -> MinionController.getRootPane()
                    .getChildren().add(new PictureViewPane(picture)));
        }
        spotlightCell.getSpotlightTitle().setText(addOn.getUiName());
        spotlightCell.getSpotlightDescription().setText(addOn.getUiDescription());
        // Install is off when the add-on is already installed, or when a download of it for this
        // install is running.
        installButton.setDisable(addOn.isInstalled(gameInstall)
                || ProgressManager.getInstance().isInProgress(addOn, gameInstall));
        installButton.setOnAction(event -> {
            // Disabled before the request is made, so a second click cannot send another download.
            installButton.setDisable(true);
            DownloadManager.download(new DownloadRequest(addOn, gameInstall, false, DownloadType.INSTALL));
        });
        closeButton.setOnAction(event -> MinionController.closeTopDialog());
    }
}
