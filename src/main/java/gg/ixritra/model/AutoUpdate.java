package gg.ixritra.model;

/**
 * One automatic update of an add-on: its name, the version it got and when.
 */
public class AutoUpdate {

    private final String addOnName;
    private final String version;
    private final String date;

    public AutoUpdate(String addOnName, String version, String date) {
        this.addOnName = addOnName;
        this.version = version;
        this.date = date;
    }

    public String getAddOnName() {
        return addOnName;
    }

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }
}
