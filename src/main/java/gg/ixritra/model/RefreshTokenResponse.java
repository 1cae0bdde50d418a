/*
 * Reads the access_token and premium fields from a token refresh reply and skips any other keys.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RefreshTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;

    /**
     * Kept as a raw string; nothing here turns it into a boolean or number.
     */
    @JsonProperty("premium")
    private String premium;

    public RefreshTokenResponse() {
        super();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

}
