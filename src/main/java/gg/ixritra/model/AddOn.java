/*
 * An add-on as read by Jackson from the feed, plus state kept at run time. The version sits in a
 * StringProperty that the annotated setter fills from UIVersion, so UI code can bind to it. The
 * game id and the list of installs holding the add-on are not read from JSON. markInstalled and
 * markNotInstalled keep that list and the GameInstall's own installed collection changing
 * together. Equality and hash code rest on the uid alone, so two objects with the same uid count
 * as one add-on in lists and sets.
 */
package gg.ixritra.model;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOn {

    @JsonProperty("UID")
    private String uid;
    @JsonProperty("UIName")
    private String uiName;
    /**
     * The field itself is ignored by Jackson; the JSON value reaches it through the setter marked
     * UIVersion.
     */
    @JsonIgnore
    private final StringProperty uiVersion = new SimpleStringProperty();
    @JsonProperty("UIAuthorName")
    private String uiAuthorName;
    @JsonProperty("UICATID")
    private String categoryId;
    @JsonProperty("UIDownloadTotal")
    private long uiDownloadTotal;
    @JsonProperty("UIFavoriteTotal")
    private long uiFavoriteTotal;
    /**
     * Starts empty, so the getter is not null when the key is absent from the JSON.
     */
    @JsonProperty("UIDir")
    private List<String> uiDirs = new ArrayList<>();
    @JsonProperty("UIDownload")
    private String uiDownload;
    @JsonProperty("UIDescription")
    private String uiDescription;
    @JsonProperty("UIChangeLog")
    private String uiChangeLog;
    /**
     * Starts empty when the JSON has no UIIMGs key.
     */
    @JsonProperty("UIIMGs")
    private List<String> uiImages = new ArrayList<>();

    /**
     * Not part of the JSON; set only through setGameId.
     */
    @JsonIgnore
    private String gameId;
    /**
     * Observable, so listeners added by addInstalledInGamesListener see each install added or
     * removed.
     */
    @JsonIgnore
    private final ObservableList<GameInstall> installedInGames = FXCollections.observableArrayList();

    public AddOn() {
        super();
    }

    public String getUid() {
        return uid;
    }

    public String getUiName() {
        return uiName;
    }

    public String getUiVersion() {
        return uiVersion.get();
    }

    @JsonProperty("UIVersion")
    public void setUiVersion(String uiVersion) {
        this.uiVersion.set(uiVersion);
    }

    @JsonIgnore
    public StringProperty getUiVersionProperty() {
        return uiVersion;
    }

    public String getUiAuthorName() {
        return uiAuthorName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getUiDownloadTotal() {
        return uiDownloadTotal;
    }

    public long getUiFavoriteTotal() {
        return uiFavoriteTotal;
    }

    public List<String> getUiDirs() {
        return uiDirs;
    }

    public String getUiDownload() {
        return uiDownload;
    }

    public String getUiDescription() {
        return uiDescription;
    }

    public String getUiChangeLog() {
        return uiChangeLog;
    }

    public List<String> getUiImages() {
        return uiImages;
    }

    @JsonIgnore
    public String getGameId() {
        return gameId;
    }

    @JsonIgnore
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isInstalled(GameInstall gameInstall) {
        // The check uses GameInstall's equality.
        return installedInGames.contains(gameInstall);
    }

    /**
     * The game installs that hold this add-on.
     */
    @JsonIgnore
    public ObservableList<GameInstall> getInstalledInGames() {
        return installedInGames;
    }

    /**
     * Marks the add-on installed in the game install, in both of their lists, and
     * out of date there when the installed version is known and not the feed's.
     */
    public void markInstalled(GameInstall gameInstall, String installedVersion) {
        // The install is told first. The contains check stops this list from getting a second
        // entry when markInstalled runs again for the same install.
        gameInstall.addInstalledAddOn(this);
        if (!installedInGames.contains(gameInstall)) {
            installedInGames.add(gameInstall);
        }
        // The stored version is null when it matches the feed, or when none is given. For example,
        // with feed version 2.1 an installed 2.0 stores 2.0, while an installed 2.1 or null stores
        // null.
        gameInstall.setOldVersion(this, installedVersion == null || installedVersion.equals(getUiVersion())
                ? null : installedVersion);
    }

    /**
     * Marks the add-on no longer installed in the game install, in both of their lists.
     */
    public void markNotInstalled(GameInstall gameInstall) {
        gameInstall.removeInstalledAddOn(this);
        // Removing an install that is not in the list leaves it unchanged.
        installedInGames.remove(gameInstall);
    }

    public void addInstalledInGamesListener(ListChangeListener<GameInstall> listener) {
        installedInGames.addListener(listener);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AddOn)) {
            return false;
        }
        AddOn other = (AddOn) o;
        // Two add-ons that both have a null uid are equal.
        return this.uid == null ? other.uid == null : this.uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null uid hashes to 0, like every other null-uid add-on.
        return uid == null ? 0 : uid.hashCode();
    }
}
