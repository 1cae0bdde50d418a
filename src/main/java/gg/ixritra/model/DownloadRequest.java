/*
 * Holds one download's add-on, target install, auto-update flag and type; its fields are fixed
 * once it is built.
 */
package gg.ixritra.model;

/**
 * A request to download an add-on into a game install.
 */
public class DownloadRequest {

    private final AddOn addOn;
    private final GameInstall gameInstall;
    /**
     * Set true only for automatic updates. InstalledPane's Update button passes false.
     */
    private final boolean autoUpdate;
    private final DownloadType downloadType;

    public DownloadRequest(AddOn addOn, GameInstall gameInstall, boolean autoUpdate, DownloadType downloadType) {
        this.addOn = addOn;
        this.gameInstall = gameInstall;
        this.autoUpdate = autoUpdate;
        this.downloadType = downloadType;
    }

    public AddOn getAddOn() {
        return addOn;
    }

    public GameInstall getGameInstall() {
        return gameInstall;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public DownloadType getDownloadType() {
        return downloadType;
    }
}
