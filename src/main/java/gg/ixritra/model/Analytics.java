/*
 * Jackson bean holding the string under the JSON key URL.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Analytics {

    @JsonProperty("URL")
    private String url;

    public Analytics() {
        super();
    }

    public String getUrl() {
        return url;
    }
}
