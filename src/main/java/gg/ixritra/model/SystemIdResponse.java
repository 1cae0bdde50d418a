/*
 * Reads a reply carrying UserID, SystemID, UIDs and DateSynced, keeps all four as raw strings and
 * skips other keys.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemIdResponse {

    @JsonProperty("UserID")
    private String userId;
    @JsonProperty("SystemID")
    private String systemId;
    /**
     * UIDs arrives as one string, not a list; nothing here splits it.
     */
    @JsonProperty("UIDs")
    private String uids;

    /**
     * DateSynced is stored as text and never parsed into a date here.
     */
    @JsonProperty("DateSynced")
    private String syncDate;

    public SystemIdResponse() {
        super();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

}
