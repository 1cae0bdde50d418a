/*
 * Find More tab for one game install. It lists the config's feed add-ons, filtered by the chosen
 * category and ordered by the chosen AddOnSort. A change to either combo box or to the install's
 * installed add-ons reruns filter. The end of a download for this install refreshes the rows, so
 * each row follows its add-on's install state.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.AddOnSortCell;
import gg.ixritra.controller.cell.AvailableAddOnCell;
import gg.ixritra.controller.cell.CategoryCellRenderer;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.AddOnSort;
import gg.ixritra.model.Category;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ProgressManager;

import java.io.IOException;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.MapChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The game's feed add-ons, by category and in the chosen order.
 */
public class FindMorePane extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ComboBox<Category> categoryBox;
    @FXML
    private ComboBox<AddOnSort> sortBox;
    @FXML
    private ListView<AddOn> addOnList;

    private final GameInstall gameInstall;

    public FindMorePane(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/FindMorePane.fxml"));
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
        addOnList.setCellFactory(list -> new AvailableAddOnCell(gameInstall));
        categoryBox.setCellFactory(new CategoryCellRenderer());
        // Calling the renderer with null gives the cell for the closed combo box, so it looks like
        // the drop-down rows.
        categoryBox.setButtonCell(new CategoryCellRenderer().call(null));
        // With no category list only ANY_CATEGORY is set as the value, so every add-on is shown.
        if (gameInstall.getGameConfig().getCategoryList() != null) {
            categoryBox.getItems().setAll(gameInstall.getGameConfig().getCategoryList());
        }
        categoryBox.setValue(Category.ANY_CATEGORY);
        sortBox.setCellFactory(new AddOnSortCell());
        sortBox.setButtonCell(new AddOnSortCell().call(null));
        sortBox.getItems().setAll(AddOnSort.values());
        sortBox.setValue(AddOnSort.NAME);
        // Listeners are added only after both values are set, so setting them does not run filter
        // early; filter runs once at the end instead.
        categoryBox.valueProperty().addListener(observable -> filter());
        sortBox.valueProperty().addListener(observable -> filter());
        // The feed refresh and installs change the installed set; the list then shows the feed's current add-ons.
        gameInstall.addInstalledAddOnListener(change -> Platform.runLater(this::filter));
        // Only a progress map that already exists for this install is watched; one created later
        // gets no listener from this pane.
        if (ProgressManager.getInstance().getProgressMap().containsKey(gameInstall)) {
            ProgressManager.getInstance().getProgressMap().get(gameInstall)
                    .addListener((MapChangeListener.Change<? extends AddOn, ?> change) -> {
                        // Only when a download ended: a refresh unbinds the bar that a starting download's cell binds.
                        if (!change.wasAdded()) {
                            // Redraws the visible cells, so a row whose download ended shows its
                            // new state.
                            addOnList.refresh();
                        }
                    });
        }
        filter();
    }

    /**
     * Rebuilds the items each time from the config's full add-on list. A real category keeps
     * add-ons whose category id equals its UI category id; null or ANY_CATEGORY keeps all of them.
     */
    private void filter() {
        Category category = categoryBox.getValue();
        addOnList.getItems().setAll(gameInstall.getGameConfig().getAddOns().stream()
                .filter(addOn -> category == null || category == Category.ANY_CATEGORY
                || category.getUiCatId().equals(addOn.getCategoryId()))
                .sorted(sortBox.getValue().getComparator())
                .collect(Collectors.toList()));
    }
}
