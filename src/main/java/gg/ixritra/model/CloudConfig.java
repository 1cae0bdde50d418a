/*
 * Jackson bean with no fields, so every key of the JSON object is ignored.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudConfig {

    public CloudConfig() {
        super();
    }
}
