/*
 * Holds the two learn-more link strings from a game config's HelpURLs section, kept exactly as
 * read from JSON with no checking.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpUrls {

    /**
     * Null when its key is absent from the JSON, since no default is set; the same holds for the
     * other field.
     */
    @JsonProperty("WowheadDataLearnMore")
    private String wowheadDataLearnMore;
    @JsonProperty("WowinterfaceDataLearnMore")
    private String wowinterfaceDataLearnMore;

    public HelpUrls() {
        super();
    }

    public String getWowheadDataLearnMore() {
        return this.wowheadDataLearnMore;
    }

    public void setWowheadDataLearnMore(String wowheadDataLearnMore) {
        this.wowheadDataLearnMore = wowheadDataLearnMore;
    }

    public String getWowinterfaceDataLearnMore() {
        return this.wowinterfaceDataLearnMore;
    }

    public void setWowinterfaceDataLearnMore(String wowinterfaceDataLearnMore) {
        this.wowinterfaceDataLearnMore = wowinterfaceDataLearnMore;
    }

}
