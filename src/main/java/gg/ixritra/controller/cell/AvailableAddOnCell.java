/*
 * Renders one add-on of a given game install in the available list, reusing a single AvailableCell
 * graphic for every item the cell shows. Each update first detaches the three listeners attached
 * for the previous add-on, then fills the labels, stats and category, sets the install state, and
 * wires the install button and details link. It then listens to the add-on's version, its
 * installed-in list and this install's progress map, so the row follows downloads as they start
 * and finish.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.AddOnDetailsPane;
import gg.ixritra.controller.AvailableCell;
import gg.ixritra.controller.AvailableCellMenu;
import gg.ixritra.controller.InstallState;
import gg.ixritra.controller.MinionController;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.Category;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.DownloadManager;
import gg.ixritra.util.ProgressManager;

import java.text.NumberFormat;
import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.event.ActionEvent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Render the cells in the AddOnList
 */
public class AvailableAddOnCell extends ListCell<AddOn> {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * This graphic is created once per cell and reused for every item, so state left by the
     * previous add-on, such as a bound progress bar, must be reset on each update.
     */
    private final AvailableCell availableCell = new AvailableCell();
    private final GameInstall gameInstall;

    private final ProgressManager progressManager = ProgressManager.getInstance();
    /**
     * Holds the add-on currently shown, or null. The three listener fields below were attached for
     * it and are removed from it on the next update.
     */
    private AddOn addOn;
    private ChangeListener<String> versionListener;
    private ListChangeListener<GameInstall> installedListener;
    private MapChangeListener<AddOn, Object> progressListener;

    public AvailableAddOnCell(final GameInstall gameInstall) {
        super();
        this.gameInstall = gameInstall;
    }

    @Override
    public void updateItem(final AddOn item, final boolean empty) {
        super.updateItem(item, empty);
        if (this.addOn != null) {
            // Stop following the add-on that this cell showed before.
            this.addOn.getUiVersionProperty().removeListener(versionListener);
            this.addOn.getInstalledInGames().removeListener(installedListener);
            // The progress listener sits on this install's map in ProgressManager, not on the
            // add-on, so it is removed from there. The map must hold an entry for this install.
            progressManager.getProgressMap().get(gameInstall).removeListener(progressListener);
            this.addOn = null;
        }
        // An empty, null or install-less update clears the graphic and context menu and leaves no
        // listeners attached.
        if (this.gameInstall == null || item == null || empty) {
            setGraphic(null);
            setContextMenu(null);
            return;
        }
        // An add-on belonging to another game leaves the cell as it is. this.addOn stays null, so
        // nothing is detached on the next update.
        if (!item.getGameId().equals(gameInstall.getGameConfig().getGameHeader().getGameId())) {
            return;
        }

        this.addOn = item;
        // The list is captured now so the details pane, opened later from the link, gets the list
        // this cell belongs to.
        ListView<AddOn> list = getListView();

        setContextMenu(new AvailableCellMenu(addOn));

        LOGGER.trace("(pre-unbind) ProgressProperty for {} is {}", addOn.getUiName(), availableCell.getInstallProgressBar().progressProperty().isBound() ? "bound." : "not bound.");
        // The reused progress bar may still be bound to the previous add-on's progress. Unbinding
        // first means only this add-on's download can drive it.
        availableCell.getInstallProgressBar().progressProperty().unbind();
        LOGGER.trace("(post-unbind) ProgressProperty for {} is {}", addOn.getUiName(), availableCell.getInstallProgressBar().progressProperty().isBound() ? "bound." : "not bound.");

        // set the labels in the UI
        availableCell.getTitleAuthorBox().getTitleLabel().setText(addOn.getUiName());
        availableCell.getTitleAuthorBox().getAuthorLabel().setText("by: " + addOn.getUiAuthorName());

        // look up this add-on's category and set the category icon and title
        final Category category = gameInstall.getGameConfig().getCategoryMap().get(addOn.getCategoryId());
        // A category id missing from the game's category map gives no icon and an empty category
        // title.
        availableCell.getCategoryImage().setImage(category == null ? null : category.getIcon());
        availableCell.getTitleAuthorBox().getCategoryLabel().setText(category == null ? "" : category.getUiCatTitle());

        // set the stats
        availableCell.getStatsBox().getDownloadsLabel().setText(NumberFormat.getInstance(Locale.US).format(addOn.getUiDownloadTotal()));
        availableCell.getStatsBox().getFavoritesLabel().setText(NumberFormat.getInstance(Locale.US).format(addOn.getUiFavoriteTotal()));
        availableCell.getStatsBox().getVersionLabel().setText(addOn.getUiVersion());
        // Keeps the version label current when the add-on's version property changes after the
        // cell is drawn.
        versionListener = (ObservableValue<? extends String> ov, String oldValue, String newValue) -> {
            availableCell.getStatsBox().getVersionLabel().setText(newValue);
        };
        addOn.getUiVersionProperty().addListener(versionListener);

        // Set the install button state, connecting install button to download manager

        final boolean installing = progressManager.isInProgress(addOn, gameInstall);
        final boolean installed = addOn.isInstalled(gameInstall);
        LOGGER.trace("AddOn: {} Installed: {} Installing: {}", addOn.getUiName(), installed, installing);
        // Installed wins over installing, so an add-on that is both installed and in progress
        // shows as INSTALLED.
        if (installed) {
            availableCell.setInstallState(InstallState.INSTALLED);
        } else if (installing) {
            availableCell.setInstallState(InstallState.INSTALLING);
        } else {
            availableCell.setInstallState(InstallState.NOT_INSTALLED);
        }
        availableCell.getInstallButton().setOnAction((ActionEvent event) -> {

            // Each click hands a new INSTALL request for this add-on and game install to
            // DownloadManager.
            final DownloadRequest downloadRequest = new DownloadRequest(addOn, gameInstall, false, DownloadType.INSTALL);
            DownloadManager.download(downloadRequest);
        });
        availableCell.getDetailsLink().setOnAction((event) -> {

            // The details pane is added on top of the root pane's children instead of opening as a
            // separate window.
            final AddOnDetailsPane adp = new AddOnDetailsPane(addOn, list);
            MinionController.getRootPane().getChildren().add(adp);

        });

        installedListener = (ListChangeListener.Change<? extends GameInstall> change) -> {
            // Any change to the installed-in list recomputes the state from whether the list now
            // contains this install.
            if (addOn.getInstalledInGames().contains(gameInstall)) {
                availableCell.setInstallState(InstallState.INSTALLED);
            } else {
                availableCell.setInstallState(InstallState.NOT_INSTALLED);
            }
        };
        addOn.addInstalledInGamesListener(installedListener);
        progressListener = (MapChangeListener.Change<? extends AddOn, ?> change) -> {
            // The map is shared by all add-ons of this install, so only an added entry keyed by
            // this cell's add-on switches the row to INSTALLING and binds the bar to that
            // download's progress. Removals are ignored here.
            if (change.wasAdded() && change.getKey().equals(addOn) && progressManager.getProgressMap().get(gameInstall).containsKey(addOn)) {
                LOGGER.trace("ProgressMap changed for ''{}'' in {}", addOn.getUiName(), gameInstall.getUniqueGameId());
                availableCell.setInstallState(InstallState.INSTALLING);
                availableCell.getInstallProgressBar().progressProperty().bind(progressManager.getProgressProperty(addOn, gameInstall).getValue().getCurrentProgressProperty());
            }
        };
        progressManager.getProgressMap().get(gameInstall).addListener(progressListener);
        setGraphic(availableCell);
    }
}
