/*
 * Context menu with Install and Uninstall for one add-on. Each time it is about to show, it
 * enables only the item that fits the add-on's state in the current game install. Install sends an
 * INSTALL DownloadRequest through DownloadManager, and Uninstall goes through
 * InstalledPane.uninstall.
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
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Install and Uninstall for an add-on of the current game install.
 */
public class AvailableCellMenu extends ContextMenu {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private MenuItem installItem;
    @FXML
    private MenuItem uninstallItem;

    private final AddOn addOn;

    public AvailableCellMenu(AddOn addOn) {
        this.addOn = addOn;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AvailableCellMenu.fxml"));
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
        // State is checked on every showing, because installs and downloads change it between
        // openings.
        setOnShowing(event -> {
            GameInstall gameInstall = GameManager.getInstance().getCurrentGameInstall();
            boolean installed = addOn.isInstalled(gameInstall);
            boolean busy = ProgressManager.getInstance().isInProgress(addOn, gameInstall);
            // Example: an installed add-on with no download running gets Install off and Uninstall
            // on; while a download runs, both are off.
            installItem.setDisable(installed || busy);
            uninstallItem.setDisable(!installed || busy);
        });
        // The current install is read again at click time, so each action targets whichever game
        // is current then.
        installItem.setOnAction(event -> DownloadManager.download(new DownloadRequest(addOn,
                GameManager.getInstance().getCurrentGameInstall(), false, DownloadType.INSTALL)));
        uninstallItem.setOnAction(event -> InstalledPane.uninstall(GameManager.getInstance().getCurrentGameInstall(), addOn));
    }
}
