package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemIdResponse {

    @JsonProperty("UserID")
    private String userId;
    @JsonProperty("SystemID")
    private String systemId;
    @JsonProperty("UIDs")
    private String Uids;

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
        return Uids;
    }

    public void setUids(String Uids) {
        this.Uids = Uids;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

}
