/*
 * Jackson bean for a category's id, title and icon name from the JSON. The decoded icon image is
 * kept in a separate field that Jackson ignores and that only setIcon fills. ANY_CATEGORY is a
 * single shared instance that stands for every category.
 */
package gg.ixritra.model;

import javafx.scene.image.Image;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    /**
     * The pseudo category that stands for every category.
     */
    public static final Category ANY_CATEGORY = new Category();

    static {
        // Set in a static block because the class has no title setter. The pseudo category's id
        // and icon stay null.
        ANY_CATEGORY.uiCatTitle = "Category: Any";
    }

    @JsonProperty("UICATID")
    private String uiCatId;
    @JsonProperty("UICATTitle")
    private String uiCatTitle;
    @JsonProperty("UICATICON")
    private String uiCatIcon;
    /**
     * Filled only through setIcon, never from the JSON.
     */
    @JsonIgnore
    private Image icon;

    public Category() {
        super();
    }

    public String getUiCatId() {
        return uiCatId;
    }

    public String getUiCatTitle() {
        return uiCatTitle;
    }

    public String getUiCatIcon() {
        return uiCatIcon;
    }

    @JsonIgnore
    public Image getIcon() {
        return icon;
    }

    @JsonIgnore
    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
