/*
 * Tracks one detected game install: its add-on folder path, its GameConfig, a display name and the
 * add-on state the UI watches. Installed and ignored add-ons are observable sets, and out-of-date
 * add-ons are an observable map from add-on to its old version string, so registered listeners
 * hear each change. Outside code reads these through read-only views or query methods and changes
 * them through the add, remove, ignore and clear methods. Membership in all three collections
 * depends on AddOn's equals and hashCode.
 */
package gg.ixritra.model;

import gg.ixritra.controller.GameTabs;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameInstall {

    private static final Logger LOGGER = LogManager.getLogger();

    private Path addOnPath;
    private GameConfig gameConfig;
    private String uniqueGameId;
    /**
     * Kept as a JavaFX property so UI controls can bind to it; getDisplayName and setDisplayName
     * read and write its value.
     */
    private StringProperty displayName = new SimpleStringProperty();
    private final ObservableSet<AddOn> installedAddOns = FXCollections.observableSet(new HashSet<>());
    /**
     * Maps each add-on to the version string it had when marked out of date; setOldVersion never
     * stores a null value, so a present key means out of date.
     */
    private final ObservableMap<AddOn, String> outOfDateAddOns;
    private final ObservableSet<AddOn> ignoredAddOns = FXCollections.observableSet(new HashSet<>());
    /**
     * Entries are only appended here; no method in this class removes them.
     */
    private final ObservableList<AutoUpdate> autoUpdated;
    private GameTabs gameTabs;

    public GameInstall() {
        this.outOfDateAddOns = FXCollections.observableMap(new HashMap<>());
        this.autoUpdated = FXCollections.observableArrayList();
    }

    public ObservableList<AutoUpdate> getAutoUpdates() {
        return this.autoUpdated;
    }

    public void addAutoUpdate(AutoUpdate autoUpdate) {
        this.autoUpdated.add(autoUpdate);
    }

    public void addAutoUpdates(Collection<? extends AutoUpdate> autoUpdates) {
        this.autoUpdated.addAll(autoUpdates);
    }

    public Path getAddOnPath() {
        return this.addOnPath;
    }

    public void setAddOnPath(Path addOnPath) {
        this.addOnPath = addOnPath;
    }

    public GameConfig getGameConfig() {
        return this.gameConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    public ObservableMap<AddOn, String> getOutOfDateAddOns() {
        // A read-only view, not a copy: it follows later changes, and writes through it throw
        // UnsupportedOperationException.
        return FXCollections.unmodifiableObservableMap(this.outOfDateAddOns);
    }

    public boolean isOutOfDate(AddOn addOn) {
        return this.outOfDateAddOns.containsKey(addOn);
    }

    /**
     * True only when the add-on is out of date and not in the ignored set; an ignored out-of-date
     * add-on still counts for isOutOfDate.
     */
    public boolean isOutOfDateAndNotIgnored(AddOn addOn) {
        return this.outOfDateAddOns.containsKey(addOn) && !this.ignoredAddOns.contains(addOn);
    }

    /**
     * Null when the add-on is not out of date, because null values are never stored in the map.
     */
    public String getOldVersion(AddOn addOn) {
        return this.outOfDateAddOns.get(addOn);
    }

    public void setOldVersion(AddOn addOn, String oldVersion) {
        // A null version means the add-on is no longer out of date, so its entry is removed rather
        // than stored as null; this keeps containsKey and get in agreement.
        if (oldVersion == null) {
            removeOldVersion(addOn);
        } else {
            this.outOfDateAddOns.put(addOn, oldVersion);
        }
    }

    public void removeOldVersion(AddOn addOn) {
        this.outOfDateAddOns.remove(addOn);
    }

    public String getUniqueGameId() {
        return this.uniqueGameId;
    }

    public void setUniqueGameId(String uniqueGameId) {
        this.uniqueGameId = uniqueGameId;
    }

    public int getInstalledCount() {
        return this.installedAddOns.size();
    }

    public Set<AddOn> getInstalledAddOns() {
        // Wraps the live set rather than copying it, so changes made through the wrapper alter
        // installedAddOns and reach its listeners.
        return Collections.synchronizedSet(this.installedAddOns);
    }

    /**
     * Clears only the installed set; out-of-date and ignored entries stay until their own clear
     * methods run.
     */
    public void clearInstalledAddOns() {
        this.installedAddOns.clear();
    }

    public void addInstalledAddOnListener(final SetChangeListener<AddOn> listener) {
        this.installedAddOns.addListener(listener);
    }

    public void addIgnoredAddOnListener(final SetChangeListener<AddOn> listener) {
        this.ignoredAddOns.addListener(listener);
    }

    public void addOutOfDateAddOnsListener(final MapChangeListener<AddOn, String> listener) {
        this.outOfDateAddOns.addListener(listener);
    }

    public void clearIgnoredAddOns() {
        this.ignoredAddOns.clear();
    }

    public void clearOutdatedAddOns() {
        this.outOfDateAddOns.clear();
    }

    public boolean isInstalled(AddOn addOn) {
        return this.installedAddOns.contains(addOn);
    }

    public void addInstalledAddOn(AddOn addOn) {
        LOGGER.trace("Adding ''{}'' to InstalledList.", addOn.getUiName());
        this.installedAddOns.add(addOn);
    }

    /**
     * Removes the add-on from all three collections so no out-of-date or ignored entry outlives
     * its installation; each removal fires only the listeners of a collection that held it.
     */
    public void removeInstalledAddOn(AddOn addOn) {
        this.installedAddOns.remove(addOn);
        this.outOfDateAddOns.remove(addOn);
        this.ignoredAddOns.remove(addOn);
    }

    public ObservableSet<AddOn> getIgnoredAddOns() {
        // Read-only view that follows later ignoreAddOn and unignoreAddOn calls.
        return FXCollections.unmodifiableObservableSet(this.ignoredAddOns);
    }

    public void ignoreAddOn(AddOn addOn) {
        this.ignoredAddOns.add(addOn);
    }

    public void unignoreAddOn(AddOn addOn) {
        this.ignoredAddOns.remove(addOn);
    }

    public boolean isIgnored(AddOn addOn) {
        return this.ignoredAddOns.contains(addOn);
    }

    public String getDisplayName() {
        return this.displayName.get();
    }

    public void setDisplayName(String displayName) {
        this.displayName.set(displayName);
    }

    public StringProperty getDisplayNameProperty() {
        return this.displayName;
    }

    public GameTabs getGameTabs() {
        return this.gameTabs;
    }

    public void setGameTabs(GameTabs gameTabs) {
        this.gameTabs = gameTabs;
    }
}
