/*
 * Holds the Login section of the global config: the LostPasswordURL, CASToken and CASRegistration
 * strings, stored as read with no checks.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginConfig {

    /**
     * The JSON key is LostPasswordURL, while the field and accessors drop the URL suffix.
     */
    @JsonProperty("LostPasswordURL")
    private String lostPassword;
    @JsonProperty("CASToken")
    private String casToken;
    @JsonProperty("CASRegistration")
    private String casRegistration;

    public LoginConfig() {
        super();
    }

    public String getLostPassword() {
        return lostPassword;
    }

    public void setLostPassword(String lostPassword) {
        this.lostPassword = lostPassword;
    }

    public String getCasToken() {
        return casToken;
    }

    public void setCasToken(String casToken) {
        this.casToken = casToken;
    }

    public String getCasRegistration() {
        return casRegistration;
    }

    public void setCasRegistration(String casRegistration) {
        this.casRegistration = casRegistration;
    }

}
