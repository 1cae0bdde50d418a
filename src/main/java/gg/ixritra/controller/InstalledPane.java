/*
 * Lists the add-ons installed in one game install, sorted by name, one row per add-on with version
 * details and Update, Uninstall and Ignore/Unignore buttons. The constructor loads the FXML with
 * this object as both root and controller, and the loader then calls initialize. That method hooks
 * listeners on the install's installed, out-of-date and ignored add-on collections, and each
 * listener posts refresh to the JavaFX thread. Ignored-list changes also replace the items of the
 * given options pane's ignore list, so the two panes stay in step through the shared GameInstall.
 * The static uninstall deletes files and updates state, and can be called without a pane.
 */
package gg.ixritra.controller;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.AddOnSort;
import gg.ixritra.model.Category;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.DownloadManager;
import gg.ixritra.util.ProgressManager;
import gg.ixritra.util.RecursiveDeleter;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The add-ons installed in a game install, with update, uninstall and ignore.
 */
public class InstalledPane extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Filled only by refresh, which replaces all of its items at once.
     */
    @FXML
    private ListView<AddOn> installedList;

    /**
     * The install whose add-ons are listed, and whose collections the listeners watch.
     */
    private final GameInstall gameInstall;
    /**
     * Gets a new copy of the ignored add-ons each time the install's ignored set changes.
     */
    private final OptionsPane optionsPane;

    public InstalledPane(GameInstall gameInstall, OptionsPane optionsPane) {
        this.gameInstall = gameInstall;
        this.optionsPane = optionsPane;
        // A failed load is only logged; the pane then has no children and initialize is never
        // called.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/InstalledPane.fxml"));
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
        // Each cell builds a new row on every update, so a cell reused for another add-on shows
        // nothing from its previous one.
        installedList.setCellFactory(list -> new InstalledCell());
        // runLater puts refresh on the JavaFX application thread, whichever thread changed the
        // install.
        gameInstall.addInstalledAddOnListener(change -> Platform.runLater(this::refresh));
        gameInstall.addOutOfDateAddOnsListener(change -> Platform.runLater(this::refresh));
        gameInstall.addIgnoredAddOnListener(change -> Platform.runLater(() -> {
            refresh();
            // A fresh list is built from the ignored add-ons rather than bound, so the options
            // pane shows a snapshot taken at this moment.
            optionsPane.getIgnoreList().setItems(FXCollections.observableArrayList(gameInstall.getIgnoredAddOns()));
        }));
        // A download that ended, well or badly, gives its row's Update button back.
        if (ProgressManager.getInstance().getProgressMap().containsKey(gameInstall)) {
            // The listener is attached only if a progress map for this install exists when the
            // pane is set up. installedList.refresh() runs updateItem again on the visible rows,
            // and each rebuilt row has a new, enabled Update button.
            ProgressManager.getInstance().getProgressMap().get(gameInstall)
                    .addListener((MapChangeListener.Change<? extends AddOn, ?> change) -> {
                        if (!change.wasAdded()) {
                            installedList.refresh();
                        }
                    });
        }
        // First fill, before any listener has fired.
        refresh();
    }

    private void refresh() {
        // The installed add-ons are copied so that sorting never reorders the install's own
        // collection.
        List<AddOn> addOns = new ArrayList<>(gameInstall.getInstalledAddOns());
        addOns.sort(AddOnSort.NAME.getComparator());
        installedList.getItems().setAll(addOns);
        // setAll may keep the same AddOn objects, since they compare by uid. This forced refresh
        // rebuilds the rows so that version labels and button states still change.
        installedList.refresh();
    }

    /**
     * Removes an add-on's directories from the install, keeping those that
     * another installed add-on also lists, and forgets the add-on there.
     */
    public static void uninstall(GameInstall gameInstall, AddOn addOn) {
        LOGGER.info("Uninstalling ''{}'' from ''{}''.", addOn.getUiName(), gameInstall.getUniqueGameId());
        // Each directory the add-on lists is resolved under the install's add-on path. A name that
        // is missing or is not a directory is skipped.
        for (String dir : addOn.getUiDirs()) {
            Path path = gameInstall.getAddOnPath().resolve(dir);
            if (Files.isDirectory(path)) {
                try {
                    // Depth 1, so that the deleter judges each of the add-on's directories as a whole.
                    Files.walkFileTree(path, EnumSet.noneOf(FileVisitOption.class), 1,
                            new RecursiveDeleter(gameInstall, addOn));
                } catch (IOException ex) {
                    // A failure on one directory is logged and the loop goes on with the next. The
                    // add-on is still marked not installed below.
                    LOGGER.catching(ex);
                }
            }
        }
        addOn.markNotInstalled(gameInstall);
        // A null version clears the stored installed version for this add-on.
        ConfigurationManager.setAddOnVersion(gameInstall, addOn, null);
        ConfigurationManager.saveIgnoredAddOns(gameInstall);
    }

    /**
     * Builds each row from the add-on and the install's state at the time updateItem runs. Button
     * labels and visibility therefore change only when the list is refreshed.
     */
    private class InstalledCell extends ListCell<AddOn> {

        @Override
        protected void updateItem(AddOn addOn, boolean empty) {
            super.updateItem(addOn, empty);
            // Empty rows drop their graphic, so a recycled cell does not keep showing an earlier
            // add-on.
            if (addOn == null || empty) {
                setGraphic(null);
                return;
            }
            TitleBox titleBox = new TitleBox();
            titleBox.getTitleLabel().setText(addOn.getUiName());
            // Either a null category map or a missing category id leaves the category label empty.
            Category category = gameInstall.getGameConfig().getCategoryMap() == null ? null
                    : gameInstall.getGameConfig().getCategoryMap().get(addOn.getCategoryId());
            titleBox.getCategoryLabel().setText(category == null ? "" : category.getUiCatTitle());

            StatsBoxVersion statsBoxVersion = new StatsBoxVersion();
            statsBoxVersion.getNewVersionLabel().setText("Version " + addOn.getUiVersion());
            // An out-of-date add-on shows its installed version and a link that opens its
            // changelog over the root pane. Otherwise the label is blank and the link is disabled.
            if (gameInstall.isOutOfDate(addOn)) {
                statsBoxVersion.getOldVersionLabel().setText("Installed " + gameInstall.getOldVersion(addOn));
                statsBoxVersion.getChangelogLink().setOnAction(event -> MinionController.getRootPane()
                        .getChildren().add(new ChangelogViewPane(addOn)));
            } else {
                statsBoxVersion.getOldVersionLabel().setText("");
                statsBoxVersion.disableHyperlink();
            }

            Button update = new Button("Update");
            // The button is shown only when the add-on is out of date and not ignored. Tying
            // managed to visible keeps a hidden button from taking space in the row.
            update.setVisible(gameInstall.isOutOfDateAndNotIgnored(addOn));
            update.setManaged(update.isVisible());
            update.setOnAction(event -> {
                // The button is disabled at once, so it cannot be pressed again until a
                // progress-map removal refreshes the list and rebuilds the row.
                update.setDisable(true);
                DownloadManager.download(new DownloadRequest(addOn, gameInstall, false, DownloadType.UPDATE));
            });
            Button uninstall = new Button("Uninstall");
            // The deletion runs directly in the click handler.
            uninstall.setOnAction(event -> uninstall(gameInstall, addOn));
            Button ignore = new Button(gameInstall.isIgnored(addOn) ? "Unignore" : "Ignore");
            // The branch reads the current ignored state at click time, not the button's label.
            // The ignored-add-on listener then refreshes this list and the options pane's list.
            ignore.setOnAction(event -> {
                if (gameInstall.isIgnored(addOn)) {
                    gameInstall.unignoreAddOn(addOn);
                } else {
                    gameInstall.ignoreAddOn(addOn);
                }
                // The ignored list is saved after every toggle.
                ConfigurationManager.saveIgnoredAddOns(gameInstall);
            });

            Region spacer = new Region();
            // The spacer takes all spare width, which pushes the version box and buttons to the
            // row's right edge.
            HBox.setHgrow(spacer, Priority.ALWAYS);
            // 10 pixels between the row's children.
            HBox row = new HBox(10, titleBox, spacer, statsBoxVersion, update, uninstall, ignore);
            setGraphic(row);
        }
    }
}
