/*
 * Dialog offering a newer Minion build. It shows the installed and offered builds of client, libs
 * and installer. Update opens the platform installer's URL in the browser when one is offered.
 * Both buttons then close the dialog and count down the latch, so a thread waiting on it resumes.
 */
package gg.ixritra.controller;

import gg.ixritra.model.Client;
import gg.ixritra.model.UpdateInfo;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Offers a newer build of Minion.
 */
public class ClientUpdateConfirmPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label buildsLabel;
    @FXML
    private Button laterButton;
    @FXML
    private Button updateButton;

    private final CountDownLatch updateMinionLatch;
    private final UpdateInfo updateInfo;

    public ClientUpdateConfirmPane(CountDownLatch updateMinionLatch, UpdateInfo updateInfo) {
        this.updateMinionLatch = updateMinionLatch;
        this.updateInfo = updateInfo;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/ClientUpdateConfirmPane.fxml"));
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
        // Null when no installer is offered for this platform; the label then says none, and
        // Update only closes the dialog.
        Client installer = updateInfo.getInstallerForPlatform();
        // Example: "Installed builds: client 10, libs 4, installer 2" on the first line, and the
        // offered numbers in the same order on the second.
        buildsLabel.setText("Installed builds: client " + ConfigurationManager.getClientBuild()
                + ", libs " + ConfigurationManager.getLibsBuild()
                + ", installer " + ConfigurationManager.getInstallerBuild()
                + "\nOffered builds: client " + updateInfo.getClient().getCurrentBuild()
                + ", libs " + updateInfo.getLibs().getCurrentBuild()
                + ", installer " + (installer == null ? "none" : installer.getCurrentBuild()));
        laterButton.setOnAction(event -> close());
        updateButton.setOnAction(event -> {
            if (installer != null) {
                MinionController.openBrowser(installer.getUrl());
            }
            close();
        });
    }

    /**
     * Both buttons end here: the dialog is closed first, then the latch is released.
     */
    private void close() {
        MinionController.closeTopDialog();
        updateMinionLatch.countDown();
    }
}
