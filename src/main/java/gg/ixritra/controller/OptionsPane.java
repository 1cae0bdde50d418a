/*
 * Holds one game install's options controls: the add-on path field, the ignored add-on list with
 * an Unignore button, the auto-update check box and table, and a last-update label. After the FXML
 * load, initialize wires the ignore list cells, Unignore, the check box and the label. The getters
 * expose the controls so that other code can fill them. InstalledPane, for example, replaces the
 * ignore list's items when the install's ignored set changes. Code in this class does not set the
 * path field, the table or the check box's initial state.
 */
package gg.ixritra.controller;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.AutoUpdate;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;

import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A game install's options: add-on path, ignored add-ons and auto update.
 */
public class OptionsPane extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private TextField pathTextField;
    @FXML
    private ListView<AddOn> ignoreList;
    @FXML
    private Button unignoreButton;
    @FXML
    private CheckBox autoUpdateCheckBox;
    @FXML
    private TableView<AutoUpdate> autoUpdateTable;
    @FXML
    private Label lastUpdateLabel;

    private final GameInstall gameInstall;

    public OptionsPane(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/OptionsPane.fxml"));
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
        // Each row shows the add-on's name. Empty rows clear their text so that reused cells do
        // not show stale names.
        ignoreList.setCellFactory(list -> new ListCell<AddOn>() {
            @Override
            protected void updateItem(AddOn addOn, boolean empty) {
                super.updateItem(addOn, empty);
                setText(addOn == null || empty ? null : addOn.getUiName());
            }
        });
        unignoreButton.setOnAction(event -> {
            // Nothing happens when no row is selected. The list itself updates only through
            // whoever replaces its items on the ignored-set change.
            AddOn addOn = ignoreList.getSelectionModel().getSelectedItem();
            if (addOn != null) {
                gameInstall.unignoreAddOn(addOn);
                ConfigurationManager.saveIgnoredAddOns(gameInstall);
            }
        });
        // Fires on every change of the selected state, including setSelected calls from other
        // code, so filling the box from saved settings also writes the setting back.
        autoUpdateCheckBox.selectedProperty().addListener((observable, oldValue, newValue)
                -> ConfigurationManager.setAutoUpdate(gameInstall, newValue));
        // The cast picks the ListChangeListener overload of addListener. The label changes only
        // when the auto-update list changes, so until then it keeps its FXML text.
        gameInstall.getAutoUpdates().addListener((ListChangeListener<AutoUpdate>) change -> lastUpdateLabel
                .setText("(Last AddOn Update: " + ConfigurationManager.getLastAutoUpdateDate(gameInstall) + ")"));
    }

    public TextField getPathTextField() {
        return pathTextField;
    }

    public ListView<AddOn> getIgnoreList() {
        return ignoreList;
    }

    public CheckBox getAutoUpdateCheckBox() {
        return autoUpdateCheckBox;
    }

    public TableView<AutoUpdate> getAutoUpdateTable() {
        return autoUpdateTable;
    }

    public Label getLastUpdateLabel() {
        return lastUpdateLabel;
    }
}
