/*
 * Row view for one add-on in the Find More list. The constructor loads AvailableCell.fxml with
 * this node as root and controller. The getters hand the injected parts to the code that fills
 * them. setInstallState picks which of three controls fills the action area.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One add-on in the Find More list.
 */
public class AvailableCell extends HBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ProgressBar installProgressBar;
    @FXML
    private TitleAuthorBox titleAuthorBox;
    @FXML
    private ImageView categoryImage;
    @FXML
    private StatsBox statsBox;
    @FXML
    private Button installButton;
    @FXML
    private Hyperlink detailsLink;
    @FXML
    private Label installedLabel;

    public AvailableCell() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AvailableCell.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    /**
     * Shows the install button, the progress bar or the installed mark.
     */
    public void setInstallState(InstallState installState) {
        // One control is shown per state, for example INSTALLING shows only the progress bar. A
        // value other than these three, or null, hides all three.
        show(installButton, installState == InstallState.NOT_INSTALLED);
        show(installProgressBar, installState == InstallState.INSTALLING);
        show(installedLabel, installState == InstallState.INSTALLED);
    }

    /**
     * Clearing managed as well as visible takes the node out of layout, so a hidden control leaves
     * no gap in the HBox.
     */
    private static void show(Node node, boolean shown) {
        node.setVisible(shown);
        node.setManaged(shown);
    }

    /**
     * Exposed so callers can set or bind the bar's progress while the row is in the INSTALLING
     * state.
     */
    public ProgressBar getInstallProgressBar() {
        return installProgressBar;
    }

    public TitleAuthorBox getTitleAuthorBox() {
        return titleAuthorBox;
    }

    public ImageView getCategoryImage() {
        return categoryImage;
    }

    public StatsBox getStatsBox() {
        return statsBox;
    }

    public Button getInstallButton() {
        return installButton;
    }

    public Hyperlink getDetailsLink() {
        return detailsLink;
    }
}
