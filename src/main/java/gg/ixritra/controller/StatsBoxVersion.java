/*
 * A vertical box loaded from FXML that shows an old and a new version label together with a
 * changelog link. The load in the constructor injects all five fields. disableHyperlink rearranges
 * the loaded children so the versions show without the link.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatsBoxVersion extends VBox {
    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Label newVersionLabel;
    @FXML
    private Label oldVersionLabel;
    @FXML
    private Hyperlink changelogLink;
    @FXML
    private VBox versionBox;
    @FXML
    private VBox innerVersionBox;

    public StatsBoxVersion() {
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/StatsBoxVersion.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException ex) {
            LOGGER.catching(ex);
        }
    }

    public Label getNewVersionLabel() {
        return newVersionLabel;
    }

    public Label getOldVersionLabel() {
        return oldVersionLabel;
    }

    public Hyperlink getChangelogLink() {
        return changelogLink;
    }

    public VBox getVersionBox() {
        return versionBox;
    }

    /**
     * Takes the changelog link out of versionBox and moves the children of innerVersionBox up into
     * versionBox. A JavaFX node can have only one parent, so adding these children to versionBox
     * also removes them from innerVersionBox.
     */
    public void disableHyperlink() {
        versionBox.getChildren().remove(changelogLink);
        versionBox.getChildren().addAll(innerVersionBox.getChildren());
    }
}
