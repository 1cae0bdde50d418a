/*
 * Holds two install flags that start false; it has no JSON mapping, so only the setters change
 * them.
 */
package gg.ixritra.model;

public class InstallNow {

    private boolean installNow = false;
    private boolean autoInstall = false;

    public boolean isInstallNow() {
        return this.installNow;
    }

    public void setInstallNow(boolean installNow) {
        this.installNow = installNow;
    }

    public boolean isAutoInstall() {
        return this.autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }
}
