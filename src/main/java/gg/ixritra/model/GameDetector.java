/*
 * Holds one GameDetection entry from a game's JSON config: a string-to-string GameExe map, a
 * display name and an add-on folder value.
 */
package gg.ixritra.model;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unlike most classes here it has no ignoreUnknown annotation, so unknown keys are treated as the
 * mapper's own settings decide.
 */
public class GameDetector {

    /**
     * Starts as an empty HashMap, so getGameExes is non-null when the JSON leaves GameExe out.
     */
    @JsonProperty("GameExe")
    private Map<String, String> gameExes = new HashMap<>();
    @JsonProperty("GameDisplayName")
    private String gameDisplayName;
    @JsonProperty("GameAddOnFolder")
    private String gameAddOnFolder;

    public GameDetector() {
        super();
    }

    public Map<String, String> getGameExes() {
        return gameExes;
    }

    public void setGameExes(Map<String, String> gameExes) {
        this.gameExes = gameExes;
    }

    public String getGameDisplayName() {
        return this.gameDisplayName;
    }

    public void setGameDisplayName(String gameDisplayName) {
        this.gameDisplayName = gameDisplayName;
    }

    public String getGameAddOnFolder() {
        return gameAddOnFolder;
    }

    public void setGameAddOnFolder(String gameAddOnFolder) {
        this.gameAddOnFolder = gameAddOnFolder;
    }

}
