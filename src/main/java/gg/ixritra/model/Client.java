/*
 * Jackson bean for the client entry in the JSON: the current build, the builds it replaces, and a
 * URL. All four values are kept as strings, and unknown keys are ignored.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Client {

    @JsonProperty("CurrentBuild")
    private String currentBuild;
    @JsonProperty("ReplacedClientBuild")
    private String replacedClientBuild;
    @JsonProperty("ReplacedLibsBuild")
    private String replacedLibsBuild;
    @JsonProperty("URL")
    private String url;

    public Client() {
        super();
    }

    public String getCurrentBuild() {
        return currentBuild;
    }

    public String getReplacedClientBuild() {
        return replacedClientBuild;
    }

    public String getReplacedLibsBuild() {
        return replacedLibsBuild;
    }

    public String getUrl() {
        return url;
    }
}
