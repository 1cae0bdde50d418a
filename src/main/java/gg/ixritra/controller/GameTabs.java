/*
 * Builds a toggle-button header that drives a TabPane showing the installed, find-more, backup and
 * options pages for one game install. The four sub-panes are created before the FXML loads,
 * because load calls initialize, which places them into tabs. If the game config defines a default
 * pane URL, only the first toggle stays visible, retitled, and its tab shows a DefaultPane.
 * Otherwise all four toggles show, the options pane is filled from the install and configuration,
 * and each tab receives its pane.
 */
package gg.ixritra.controller;

import gg.ixritra.model.AutoUpdate;
import gg.ixritra.model.DefaultPaneConfig;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameTabs extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private TabPane minionTabs;
    @FXML
    private ToggleButton defaultTab;
    @FXML
    private ToggleButton installedTab;
    @FXML
    private ToggleButton availableTab;
    @FXML
    private ToggleButton cloudTab;
    @FXML
    private ToggleButton optionsTab;
    @FXML
    private ToggleGroup tabGroup;
    @FXML
    private HBox tabBox;
    @FXML
    private Tab installed;
    @FXML
    private Tab findMore;
    @FXML
    private Tab backup;
    @FXML
    private Tab options;

    /**
     * These are the tab indices passed to the TabPane's selection model; each toggle's action
     * selects one of them.
     */
    public static final int INSTALLED_PAGE = 0;
    public static final int AVAILABLE_PAGE = 1;
    public static final int CLOUD_PAGE = 2;
    public static final int OPTIONS_PAGE = 3;

    private final GameInstall gameInstall;
    private boolean defaultPane = false;

    private final InstalledPane installedPane;
    private final FindMorePane findMorePane;
    private final BackupPane backupPane;
    private final OptionsPane optionsPane;

    public GameTabs(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
        optionsPane = new OptionsPane(gameInstall);
        // optionsPane is created first because InstalledPane takes it as an argument.
        installedPane = new InstalledPane(gameInstall, optionsPane);
        findMorePane = new FindMorePane(gameInstall);
        backupPane = new BackupPane(gameInstall);

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/GameTabs.fxml"));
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
        // Clicking the already selected toggle clears the group's selection, so the old toggle is
        // reselected. This is deferred with runLater so that the selection is not changed while
        // this change is still being reported.
        tabGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) -> {
            if (newValue == null) {
                Platform.runLater(() -> {
                    tabGroup.selectToggle(oldValue);
                });
            }

        });
        installedTab.setOnAction((ActionEvent e) -> {
            minionTabs.selectionModelProperty().getValue().select(INSTALLED_PAGE);
        });
        availableTab.setOnAction((ActionEvent e) -> {
            minionTabs.selectionModelProperty().getValue().select(AVAILABLE_PAGE);
        });
        cloudTab.setOnAction((ActionEvent e) -> {
            minionTabs.selectionModelProperty().getValue().select(CLOUD_PAGE);
        });
        optionsTab.setOnAction((ActionEvent e) -> {
            minionTabs.selectionModelProperty().getValue().select(OPTIONS_PAGE);
        });

        // selectToggle does not fire installedTab's action, so this only marks the button as
        // selected.
        tabGroup.selectToggle(installedTab);

        DefaultPaneConfig gcDefaultPane = gameInstall.getGameConfig().getOptions().getDefaultPane();
        // A null or empty URL leaves the normal tabs in place. For example, "" gives false, while
        // any non-empty string gives true.
        if (gcDefaultPane.getUrl() != null && !gcDefaultPane.getUrl().isEmpty()) {
            defaultPane = true;
        } else {
            defaultPane = false;
        }

        if (defaultPane) {
            cloudTab.setVisible(false);
            availableTab.setVisible(false);
            optionsTab.setVisible(false);
            installedTab.setText(gcDefaultPane.getTitle());
            // The other three toggles are hidden here, so this first toggle is widened.
            installedTab.setPrefWidth(152);

            // Build the default pane later on the FX thread.
            Platform.runLater(() -> {
                minionTabs.getTabs().get(INSTALLED_PAGE).setContent(new DefaultPane(gameInstall.getGameConfig()));
            });
        } else {
            cloudTab.setVisible(true);
            availableTab.setVisible(true);
            optionsTab.setVisible(true);
            optionsPane.getPathTextField().setText(gameInstall.getAddOnPath().toString());
            optionsPane.getIgnoreList().setItems(FXCollections.observableArrayList(gameInstall.getIgnoredAddOns()));
            optionsPane.getAutoUpdateCheckBox().selectedProperty().set(ConfigurationManager.getAutoUpdate(gameInstall));
            // The SortedList wraps the install's auto-update list without changing it. Binding its
            // comparator to the table lets clicks on column headers reorder only this view.
            SortedList<AutoUpdate> sortedList = new SortedList<>(gameInstall.getAutoUpdates());
            optionsPane.getAutoUpdateTable().setItems(sortedList);
            sortedList.comparatorProperty().bind(optionsPane.getAutoUpdateTable().comparatorProperty());

            String lastAutoUpdate = ConfigurationManager.getLastAutoUpdateDate(gameInstall);
            // A null date clears the label. A value such as X is shown as "(Last AddOn Update:
            // X)".
            if (lastAutoUpdate != null) {
                optionsPane.getLastUpdateLabel().setText("(Last AddOn Update: " + lastAutoUpdate + ")");
            } else {
                optionsPane.getLastUpdateLabel().setText("");
            }

            // Tab contents are assigned only in this branch. In default-pane mode, only the first
            // tab gets content, through the runLater above.
            options.setContent(optionsPane);
            installed.setContent(installedPane);
            findMore.setContent(findMorePane);
            backup.setContent(backupPane);
        }
    }

    public BackupPane getBackupPane() {
        return backupPane;
    }
}
