/*
 * Holds the top level of the client's JSON config as read by Jackson 1.x. It covers client and
 * update info, the GAMES list of GameHeader entries, an Active value, and the login, feed, cloud
 * and analytics sections. Each section is its own class, filled from the key named on its field,
 * and unknown top-level keys are skipped. The getters return the stored objects themselves, so
 * code holding the GAMES list sees, and makes, changes to the same list this object keeps.
 */
package gg.ixritra.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobalConfig {

    @JsonProperty("Client")
    private Client client;
    @JsonProperty("UpdateInfo")
    private UpdateInfo updateInfo;
    /**
     * Each entry carries its own GameID, Active value and GameConfig string; the list stays null
     * when the key is missing.
     */
    @JsonProperty("GAMES")
    private List<GameHeader> gameHeaders;
    @JsonProperty("Active")
    private Active active;
    @JsonProperty("Login")
    private LoginConfig loginConfig;
    @JsonProperty("Feeds")
    private FeedConfig feedConfig;
    @JsonProperty("Cloud")
    private CloudConfig cloudConfig;
    @JsonProperty("Analytics")
    private Analytics analytics;

    public GlobalConfig() {
        super();
    }

    public Client getClient() {
        return this.client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public List<GameHeader> getGameHeaders() {
        return this.gameHeaders;
    }

    public void setGameHeaders(List<GameHeader> gameHeaders) {
        this.gameHeaders = gameHeaders;
    }

    public Active getActive() {
        return active;
    }

    public void setActive(Active active) {
        this.active = active;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public FeedConfig getFeedConfig() {
        return feedConfig;
    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public void setCloudConfig(CloudConfig cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
