/*
 * Jackson-mapped options holder whose only mapped entry is the DefaultPane section; unknown JSON
 * keys are ignored.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Options {

    @JsonProperty("DefaultPane")
    private DefaultPaneConfig defaultPane = new DefaultPaneConfig();

    public Options() {
        super();
    }

    public DefaultPaneConfig getDefaultPane() {
        return defaultPane;
    }
}
