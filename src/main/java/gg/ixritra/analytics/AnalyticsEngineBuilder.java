/*
 * Collects the event fields through chained setters, each returning this, and hands them to the
 * AnalyticsEngine constructor.
 */
package gg.ixritra.analytics;

/**
 * Builds an analytics event.
 */
public class AnalyticsEngineBuilder {

    private String category;
    private String action;
    private String label;
    private String value;
    private String gameName;

    public AnalyticsEngineBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public AnalyticsEngineBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public AnalyticsEngineBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public AnalyticsEngineBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public AnalyticsEngineBuilder setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    /**
     * Passes the current values; calling a setter afterwards does not change an engine already
     * created, and unset fields stay null.
     */
    public AnalyticsEngine createAnalyticsEngine() {
        return new AnalyticsEngine(category, action, label, value, gameName);
    }
}
