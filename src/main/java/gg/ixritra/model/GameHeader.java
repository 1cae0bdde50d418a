/*
 * Holds one game's entry from the global config's GAMES list: its id, an Active value, the
 * GameConfig string and a RequiredModules section. Two headers are equal when their id, config
 * string and Active match. hashCode mixes those same three fields, so headers can serve as hash
 * keys or set members.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameHeader {

    @JsonProperty("GameID")
    private String gameId;
    @JsonProperty("Active")
    private Active active;
    /**
     * The JSON key is GameConfig, but the value is kept as a plain string, not a GameConfig
     * object.
     */
    @JsonProperty("GameConfig")
    private String gameConfigUrl;
    @JsonProperty("RequiredModules")
    private RequiredModules requiredModules;

    public GameHeader() {
        super();
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Active getActive() {
        return active;
    }

    public void setActive(Active active) {
        this.active = active;
    }

    public String getGameConfigUrl() {
        return gameConfigUrl;
    }

    public void setGameConfigUrl(String gameConfigUrl) {
        this.gameConfigUrl = gameConfigUrl;
    }

    public RequiredModules getRequiredModules() {
        return requiredModules;
    }

    public void setRequiredModules(RequiredModules requiredModules) {
        this.requiredModules = requiredModules;
    }

    /**
     * requiredModules is left out, so two headers that differ only in required modules count as
     * equal; the Active check relies on Active's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GameHeader)) {
            return false;
        }
        GameHeader oh = (GameHeader) o;
        // Each field check treats two nulls as equal and a single null as different.
        if (this.gameId == null ? oh.gameId != null : !this.gameId.equals(oh.gameId)) {
            return false;
        }
        if (this.gameConfigUrl == null ? oh.gameConfigUrl != null : !this.gameConfigUrl.equals(oh.gameConfigUrl)) {
            return false;
        }
        if (this.active == null ? oh.active != null : !this.active.equals(oh.active)) {
            return false;
        }
        return true;
    }

    /**
     * Adds the hashes of active, gameId and gameConfigUrl weighted 1, 17 and 31, with null
     * counting as 0; these are the fields equals compares, so equal headers hash alike as long as
     * Active's hashCode agrees with its equals.
     */
    @Override
    public int hashCode() {
        return (this.active == null ? 0 : this.active.hashCode())
                + 17 * (this.gameId == null ? 0 : this.gameId.hashCode())
                + 31 * (this.gameConfigUrl == null ? 0 : this.gameConfigUrl.hashCode());
    }
}
