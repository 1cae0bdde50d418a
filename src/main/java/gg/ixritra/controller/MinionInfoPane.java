/*
 * Fills a dialog with version, build and last-refresh values from ConfigurationManager. The values
 * are read once, when initialize runs after the FXML load, so they do not change while the dialog
 * is open. The close button closes the topmost dialog.
 */
package gg.ixritra.controller;

import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Minion's version, builds and last data refresh.
 */
public class MinionInfoPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label versionLabel;
    @FXML
    private Label buildsLabel;
    @FXML
    private Label lastRefreshLabel;
    @FXML
    private Button closeButton;

    public MinionInfoPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/MinionInfoPane.fxml"));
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
        // Each label is set once here; later changes to the configuration are not shown until a
        // new pane is built.
        versionLabel.setText("Minion " + ConfigurationManager.getVersion());
        buildsLabel.setText("Client build " + ConfigurationManager.getClientBuild()
                + ", libs build " + ConfigurationManager.getLibsBuild()
                + ", installer build " + ConfigurationManager.getInstallerBuild());
        lastRefreshLabel.setText("Last data refresh: " + ConfigurationManager.getLastDataRefresh());
        // Closes whatever dialog is on top, which is this one while it is shown.
        closeButton.setOnAction(event -> MinionController.closeTopDialog());
    }
}
