/*
 * Jackson bean that holds the strings under the JSON keys MedRecAd and MedRecAdBlank and ignores
 * every other key.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedConfig {

    @JsonProperty("MedRecAd")
    private String medRecAd;
    @JsonProperty("MedRecAdBlank")
    private String medRecAdBlank;

    public FeedConfig() {
        super();
    }

    public String getMedRecAd() {
        return medRecAd;
    }

    public String getMedRecAdBlank() {
        return medRecAdBlank;
    }
}
