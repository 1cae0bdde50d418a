/*
 * Holds four module flags from a game header's RequiredModules section as raw strings, with
 * is-methods that turn each one into a boolean.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequiredModules {

    @JsonProperty("AddOn")
    private String addOn;
    @JsonProperty("OCR")
    private String ocr;
    @JsonProperty("CV")
    private String cv;
    @JsonProperty("DataLog")
    private String dataLog;

    public RequiredModules() {
        super();
    }

    public String getAddOn() {
        return addOn;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public String getOcr() {
        return this.ocr;
    }

    public void setOcr(String ocr) {
        this.ocr = ocr;
    }

    public String getCv() {
        return this.cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getDataLog() {
        return dataLog;
    }

    public void setDataLog(String dataLog) {
        this.dataLog = dataLog;
    }

    /**
     * True only for the exact string "1": "1" gives true, while "0", "true" or " 1" give false;
     * the other three is-methods follow the same rule.
     */
    public boolean isOcr() {
        return this.ocr.equals("1");
    }

    public boolean isCv() {
        return this.cv.equals("1");
    }

    public boolean isAddOn() {
        return this.addOn.equals("1");
    }

    public boolean isDataLog() {
        return this.dataLog.equals("1");
    }

}
