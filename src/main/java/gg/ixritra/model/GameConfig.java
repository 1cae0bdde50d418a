/*
 * Holds one game's settings as read from JSON by Jackson 1.x, next to runtime-only data that other
 * code attaches after loading. Fields tagged @JsonProperty take their values from the named JSON
 * keys. Fields tagged @JsonIgnore (images, header, add-ons, categories, scannable) never come from
 * JSON and keep their defaults until a setter is called. Add-ons live in a read-only map keyed by
 * uid. setAddOns rebuilds that map as a whole, and getAddOns and getAddOn both read it.
 */
package gg.ixritra.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Extra JSON keys are skipped rather than failing the read, so config files carrying keys this
 * class does not declare still load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameConfig {

    @JsonProperty("WebsiteTitle")
    private String websiteTitle;
    @JsonProperty("WebsiteURL")
    private String websiteURL;
    @JsonProperty("WebsiteLogo")
    private String websiteLogo;
    @JsonProperty("GameName")
    private String gameName;
    @JsonProperty("GameBanner")
    private String gameBanner;
    @JsonProperty("GameIcon")
    private String gameIcon;
    @JsonProperty("GameAddOnTOCExtention")
    private String gameAddOnTOCExtention;
    /**
     * The JSON key is GameDetection while the field and accessors say gameDetectors; each list
     * entry is read as a GameDetector.
     */
    @JsonProperty("GameDetection")
    private List<GameDetector> gameDetectors;
    @JsonProperty("Plugin")
    private String plugin;
    @JsonProperty("APIFeeds")
    private APIFeeds apiFeeds;
    @JsonProperty("HelpURLs")
    private HelpUrls helpUrls;
    @JsonProperty("options")
    private Options options;
    @JsonProperty("DataCollection")
    private List<DataCollection> dataCollection;
    @JsonProperty("GameVersion")
    private List<GameVersion> gameVersions;

    /**
     * Fields from here down are excluded from JSON in both directions; other code fills them
     * through the setters.
     */
    @JsonIgnore
    private Image bannerImage;
    @JsonIgnore
    private Image iconImage;
    @JsonIgnore
    private GameHeader gameHeader;
    /**
     * Starts as an empty map, so before setAddOns is first called getAddOns gives an empty
     * collection and getAddOn gives null.
     */
    @JsonIgnore
    private Map<String, AddOn> addOns = Collections.emptyMap();
    @JsonIgnore
    private Map<String, Category> categoryMap;
    @JsonIgnore
    private List<Category> categoryList;
    /**
     * Defaults to true; only setScannable changes it.
     */
    @JsonIgnore
    private boolean scannable = true;

    public GameConfig() {
        super();
    }

    public Map<String, Category> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(Map<String, Category> categories) {
        this.categoryMap = categories;
    }

    public GameHeader getGameHeader() {
        return gameHeader;
    }

    public void setGameHeader(GameHeader gameHeader) {
        this.gameHeader = gameHeader;
    }

    public String getWebsiteTitle() {
        return this.websiteTitle;
    }

    public void setWebsiteTitle(String websiteTitle) {
        this.websiteTitle = websiteTitle;
    }

    public String getWebsiteURL() {
        return this.websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public String getWebsiteLogo() {
        return this.websiteLogo;
    }

    public void setWebsiteLogo(String websiteLogo) {
        this.websiteLogo = websiteLogo;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameBanner() {
        return gameBanner;
    }

    public void setGameBanner(String gameBanner) {
        this.gameBanner = gameBanner;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameAddOnTOCExtention() {
        return gameAddOnTOCExtention;
    }

    public void setGameAddOnTOCExtention(String gameAddOnTOCExtention) {
        this.gameAddOnTOCExtention = gameAddOnTOCExtention;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public APIFeeds getApiFeeds() {
        return apiFeeds;
    }

    public void setApiFeeds(APIFeeds apiFeeds) {
        this.apiFeeds = apiFeeds;
    }

    /**
     * Returns the values view of the current map, which the caller cannot change; a later
     * setAddOns swaps in a new map that this earlier view will not show.
     */
    public Collection<AddOn> getAddOns() {
        return addOns.values();
    }

    /**
     * Looks up by uid; null when no add-on with that uid was in the last collection given to
     * setAddOns.
     */
    public AddOn getAddOn(String uid) {
        return addOns.get(uid);
    }

    public void setAddOns(Collection<? extends AddOn> addOns) {
        // Sized to the input so the map need not grow while filling; LinkedHashMap keeps the input
        // order, which getAddOns then returns.
        final Map<String, AddOn> newAddOns = new LinkedHashMap<>(addOns.size());
        for (AddOn addOn : addOns) {
            // On a duplicate uid the later add-on replaces the earlier one but keeps the first
            // one's position: for a, b, c with uids 1, 2, 1, getAddOns yields c then b.
            newAddOns.put(addOn.getUid(), addOn);
        }
        // Wrapped read-only, so add-ons can only change by passing a whole new collection to this
        // method.
        this.addOns = Collections.unmodifiableMap(newAddOns);
    }

    public HelpUrls getHelpUrls() {
        return helpUrls;
    }

    public void setHelpUrls(HelpUrls helpUrls) {
        this.helpUrls = helpUrls;
    }

    public Image getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(Image bannerImage) {
        this.bannerImage = bannerImage;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setIconImage(Image iconImage) {
        this.iconImage = iconImage;
    }

    public Image getIconImage() {
        return iconImage;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public List<GameDetector> getGameDetectors() {
        return gameDetectors;
    }

    public void setGameDetectors(List<GameDetector> gameDetectorList) {
        this.gameDetectors = gameDetectorList;
    }

    public boolean isScannable() {
        return this.scannable;
    }

    public void setScannable(boolean scannable) {
        this.scannable = scannable;
    }

    public List<DataCollection> getDataCollection() {
        return dataCollection;
    }

    public void setDataCollection(List<DataCollection> dataCollection) {
        this.dataCollection = dataCollection;
    }

    public List<GameVersion> getGameVersions() {
        // Returns a read-only view, not a copy, so edits to the list passed to setGameVersions
        // still appear through it.
        return Collections.unmodifiableList(gameVersions);
    }

    public void setGameVersions(List<GameVersion> gameVersions) {
        this.gameVersions = gameVersions;
    }
}
