/*
 * Jackson bean that holds the strings under the JSON keys Url and Title and ignores every other
 * key.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultPaneConfig {

    @JsonProperty("Url")
    private String url;
    @JsonProperty("Title")
    private String title;

    public DefaultPaneConfig() {
        super();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
