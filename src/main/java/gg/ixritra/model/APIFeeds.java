/*
 * Jackson bean that holds the strings under the JSON keys Categories and FileList. Any other key
 * is ignored.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class APIFeeds {

    @JsonProperty("Categories")
    private String categories;
    @JsonProperty("FileList")
    private String fileList;

    public APIFeeds() {
        super();
    }

    public String getCategories() {
        return categories;
    }

    public String getFileList() {
        return fileList;
    }
}
