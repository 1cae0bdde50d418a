/*
 * A static store for Minion's settings. It keeps one Properties map, read from
 * ~/.minion/minion.properties when the class loads, plus the read-only build.properties resource.
 * Reads go through get, which looks at the file, then at a minion.-prefixed system property, then
 * at the default. Every call to set rewrites the whole file. Setters that change several keys put
 * the first ones straight into the map and call set last, so the file is written once. Game
 * installs are stored as install.<uniqueId>.<name> keys, with unique ids such as g-1 and g-2.
 * Their add-on versions, ignored add-ons and auto-update history use the same prefix.
 */
package gg.ixritra.util;

import gg.ixritra.controller.MinionController;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.AutoUpdate;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameHeader;
import gg.ixritra.model.GameInstall;
import gg.ixritra.model.ProxyConfig;
import gg.ixritra.model.ProxyType;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Minion's settings, kept in one properties file under ~/.minion. A key that
 * the file lacks falls back to the system property "minion.&lt;key&gt;", then to
 * its default. Every change is saved at once.
 */
public final class ConfigurationManager {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Resolves to <home>/.minion/minion.properties. save creates the folder when it is missing.
     */
    private static final Path SETTINGS_FILE = Paths.get(OSUtils.USER_HOME, ".minion", "minion.properties");

    /**
     * Used when neither the file nor the system property gives a globalConfigUrl.
     */
    private static final String DEFAULT_GLOBAL_CONFIG = "http://api.addonfeed.example/globalconfig.json";

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long DEFAULT_REFRESH_INTERVAL = 60L * 60L * 1000L;

    /**
     * The prefix of every per-install key. installKey builds keys with it, and getInstallIds and
     * getAutoUpdateList parse keys by it.
     */
    private static final String INSTALL = "install.";

    /**
     * Mutations happen in the synchronized methods, under the class lock. Plain reads go straight
     * to Properties, whose own methods are synchronized as a Hashtable's are.
     */
    private static final Properties SETTINGS = new Properties();

    /**
     * Loaded once in the static block and never written.
     */
    private static final Properties BUILD = new Properties();

    /**
     * Set by load: true when the settings file did not exist at that moment.
     */
    private static boolean newInstall;

    static {
        try (InputStream in = ConfigurationManager.class.getResourceAsStream("/gg/ixritra/build.properties")) {
            BUILD.load(in);
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        // Settings are read once as the class initializes, so the first call to any method already
        // sees the file's content.
        load();
    }

    private ConfigurationManager() {
    }

    /**
     * (Re)reads the settings file.
     */
    static synchronized void load() {
        // Clearing first drops keys that have left the file since the last load.
        SETTINGS.clear();
        // A missing file leaves the map empty, so every getter falls back to system properties and
        // defaults.
        newInstall = !Files.exists(SETTINGS_FILE);
        if (!newInstall) {
            try (Reader reader = Files.newBufferedReader(SETTINGS_FILE, StandardCharsets.UTF_8)) {
                SETTINGS.load(reader);
            } catch (IOException ex) {
                LOGGER.catching(ex);
            }
        }
    }

    private static synchronized void save() {
        try {
            // Creating the parent folder first lets the very first save succeed on a new install.
            Files.createDirectories(SETTINGS_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(SETTINGS_FILE, StandardCharsets.UTF_8)) {
                // store writes the whole map every time, so each change costs a full rewrite of
                // the file.
                SETTINGS.store(writer, "Minion settings");
            }
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    private static String get(String key, String defaultValue) {
        // A key in the file wins, and the system property is only the fallback. Example: with no
        // proxyHost key in the file and -Dminion.proxyHost=h, get("proxyHost", "") returns h.
        return SETTINGS.getProperty(key, System.getProperty("minion." + key, defaultValue));
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        // Only the text true, in any case, reads as true; anything else reads as false.
        return Boolean.parseBoolean(get(key, Boolean.toString(defaultValue)));
    }

    private static synchronized void set(String key, Object value) {
        // A null value removes the key, so the next read falls back to the system property or the
        // default.
        if (value == null) {
            SETTINGS.remove(key);
        } else {
            SETTINGS.setProperty(key, value.toString());
        }
        save();
    }

    private static String installKey(GameInstall gameInstall, String name) {
        // Example: unique id g-1 and name addOnPath give install.g-1.addOnPath.
        return INSTALL + gameInstall.getUniqueGameId() + "." + name;
    }

    /**
     * True when no settings existed before this start.
     */
    public static boolean isNewInstall() {
        // Later saves do not change this value, so it stays true for the whole run even after the
        // first setting is written.
        return newInstall;
    }

    public static String getGlobalVersion() {
        return get("globalConfigUrl", DEFAULT_GLOBAL_CONFIG);
    }

    public static boolean skipNetworkCheck() {
        return getBoolean("skipNetworkCheck", false);
    }

    public static long getRefreshInterval() {
        // A non-numeric stored value makes parseLong throw NumberFormatException to the caller.
        return Long.parseLong(get("refreshInterval", Long.toString(DEFAULT_REFRESH_INTERVAL)));
    }

    public static boolean dumpAddOnVersions() {
        return getBoolean("dumpAddOnVersions", false);
    }

    public static ProxyConfig getProxyConfig() {
        // A stored type that names no ProxyType constant makes valueOf throw
        // IllegalArgumentException. A missing port reads as 0.
        return new ProxyConfig(ProxyType.valueOf(get("proxyType", ProxyType.DEFAULT.name())),
                get("proxyHost", ""), Integer.parseInt(get("proxyPort", "0")));
    }

    public static synchronized void setProxyConfig(ProxyConfig proxyConfig) {
        // The type and host go straight into the map; the set call for the port then saves all
        // three in one write.
        SETTINGS.setProperty("proxyType", proxyConfig.getType().name());
        SETTINGS.setProperty("proxyHost", proxyConfig.getProxyHost());
        set("proxyPort", proxyConfig.getProxyPort());
    }

    public static synchronized String getGAUserId() {
        // The random id is created once and stored, so later starts reuse it. The method is
        // synchronized so that two first calls cannot each create an id.
        String id = get("gaUserId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            set("gaUserId", id);
        }
        return id;
    }

    public static String getVersion() {
        // Returns null when build.properties lacks the key.
        return BUILD.getProperty("version");
    }

    public static String getClientBuild() {
        return BUILD.getProperty("clientBuild");
    }

    public static String getLibsBuild() {
        return BUILD.getProperty("libsBuild");
    }

    public static String getInstallerBuild() {
        return BUILD.getProperty("installerBuild");
    }

    public static Rectangle getPosition() {
        // Without stored values, the window opens at 100,100 with the minimum width and height.
        return new Rectangle(Integer.parseInt(get("window.x", "100")), Integer.parseInt(get("window.y", "100")),
                Integer.parseInt(get("window.width", Integer.toString((int) MinionController.MIN_WIDTH))),
                Integer.parseInt(get("window.height", Integer.toString((int) MinionController.MIN_HEIGHT))));
    }

    public static synchronized void setPosition(Stage stage) {
        // The int casts cut coordinates and sizes to whole pixels. The height goes through set,
        // which writes all four values at once.
        SETTINGS.setProperty("window.x", Integer.toString((int) stage.getX()));
        SETTINGS.setProperty("window.y", Integer.toString((int) stage.getY()));
        SETTINGS.setProperty("window.width", Integer.toString((int) stage.getWidth()));
        set("window.height", (int) stage.getHeight());
    }

    public static String getLastDataRefresh() {
        // Null means no refresh has been stored yet.
        return get("lastDataRefresh", null);
    }

    public static void setLastDataRefresh(String lastDataRefresh) {
        set("lastDataRefresh", lastDataRefresh);
    }

    public static boolean getGameScanNeverAsk() {
        return getBoolean("gameScanNeverAsk", false);
    }

    public static void setGameScanNeverAsk(boolean neverAsk) {
        set("gameScanNeverAsk", neverAsk);
    }

    public static boolean getDriveScanNeverAsk() {
        return getBoolean("driveScanNeverAsk", false);
    }

    public static void setDriveScanNeverAsk(boolean neverAsk) {
        set("driveScanNeverAsk", neverAsk);
    }

    public static boolean getGameScannable(GameConfig gameConfig) {
        // Games and drives count as scannable until they are set otherwise.
        return getBoolean("game." + gameConfig.getGameHeader().getGameId() + ".scannable", true);
    }

    public static void setGameScannable(GameConfig gameConfig, boolean scannable) {
        set("game." + gameConfig.getGameHeader().getGameId() + ".scannable", scannable);
    }

    public static boolean getDriveScannable(Path drive) {
        // The key embeds the drive path's string form.
        return getBoolean("drive." + drive + ".scannable", true);
    }

    public static void setDriveScannable(Path drive, boolean scannable) {
        set("drive." + drive + ".scannable", scannable);
    }

    /**
     * Returns the unique ids of the saved installs of a game, ignored ones included.
     */
    private static List<String> getInstallIds(String gameId) {
        // Scans every key of the form install.<id>.gameId whose value is this game id, and cuts
        // the id out between the prefix and the suffix. Example: install.g-2.gameId=g gives g-2.
        List<String> ids = new ArrayList<>();
        for (String key : SETTINGS.stringPropertyNames()) {
            if (key.startsWith(INSTALL) && key.endsWith(".gameId") && SETTINGS.getProperty(key).equals(gameId)) {
                ids.add(key.substring(INSTALL.length(), key.length() - ".gameId".length()));
            }
        }
        // The ids are sorted as strings, so g-10 comes before g-2.
        ids.sort(null);
        return ids;
    }

    private static boolean isIgnored(String uniqueGameId) {
        // A missing key parses as false.
        return Boolean.parseBoolean(SETTINGS.getProperty(INSTALL + uniqueGameId + ".ignored"));
    }

    /**
     * Returns the saved installs of a game that were not removed.
     */
    public static List<GameInstall> getGames(GameHeader gameHeader) {
        List<GameInstall> games = new ArrayList<>();
        // The game config is looked up once in GameManager and shared by every install built
        // below.
        GameConfig gameConfig = GameManager.getInstance().getGameConfigs().get(gameHeader.getGameId());
        for (String id : getInstallIds(gameHeader.getGameId())) {
            if (!isIgnored(id)) {
                GameInstall gameInstall = new GameInstall();
                gameInstall.setGameConfig(gameConfig);
                gameInstall.setUniqueGameId(id);
                gameInstall.setAddOnPath(Paths.get(SETTINGS.getProperty(INSTALL + id + ".addOnPath")));
                gameInstall.setDisplayName(SETTINGS.getProperty(INSTALL + id + ".displayName"));
                games.add(gameInstall);
            }
        }
        return games;
    }

    /**
     * Hands each saved install of the game that was not removed to the GameManager.
     */
    public static void loadGames(GameHeader gameHeader) {
        for (GameInstall gameInstall : getGames(gameHeader)) {
            LOGGER.debug("Loading saved game install ''{}''.", gameInstall.getUniqueGameId());
            GameManager.getInstance().addGameInstall(gameInstall);
        }
    }

    public static synchronized String getNextUniqueId(GameConfig gameConfig) {
        String gameId = gameConfig.getGameHeader().getGameId();
        // Probes gameId keys from 1 upward and returns the lowest free number: the first install
        // of game g is g-1, and a missing g-2 is reused. Ignored installs keep their keys, so
        // their numbers stay taken.
        int n = 1;
        while (SETTINGS.containsKey(INSTALL + gameId + "-" + n + ".gameId")) {
            n++;
        }
        return gameId + "-" + n;
    }

    public static synchronized void saveGame(GameInstall gameInstall) {
        // gameId is the key that getInstallIds and getNextUniqueId look for. Writing displayName
        // through set saves all three keys at once.
        SETTINGS.setProperty(installKey(gameInstall, "gameId"),
                gameInstall.getGameConfig().getGameHeader().getGameId());
        SETTINGS.setProperty(installKey(gameInstall, "addOnPath"), gameInstall.getAddOnPath().toString());
        set(installKey(gameInstall, "displayName"), gameInstall.getDisplayName());
    }

    /**
     * The install's keys are kept and only marked ignored, so its id stays taken and getGames
     * skips it.
     */
    public static void ignoreGameInstall(GameInstall gameInstall) {
        set(installKey(gameInstall, "ignored"), true);
    }

    public static boolean getIgnoreGameInstall(GameInstall gameInstall) {
        return isIgnored(gameInstall.getUniqueGameId());
    }

    public static boolean hasIgnoredGameInstall(GameConfig gameConfig) {
        for (String id : getInstallIds(gameConfig.getGameHeader().getGameId())) {
            if (isIgnored(id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean getAutoUpdate(GameInstall gameInstall) {
        // Auto-update is off unless the stored value is true.
        return Boolean.parseBoolean(SETTINGS.getProperty(installKey(gameInstall, "autoUpdate")));
    }

    public static void setAutoUpdate(GameInstall gameInstall, boolean autoUpdate) {
        set(installKey(gameInstall, "autoUpdate"), autoUpdate);
    }

    public static String getLastAutoUpdateDate(GameInstall gameInstall) {
        return SETTINGS.getProperty(installKey(gameInstall, "lastAutoUpdate"));
    }

    /**
     * Returns the automatic updates saved for the install, oldest first.
     */
    public static List<AutoUpdate> getAutoUpdateList(GameInstall gameInstall) {
        // Each entry is install.<id>.updated.<n>, holding a tab-separated name, version and date.
        // The TreeMap orders entries by n as a number, so 10 comes after 9.
        String prefix = installKey(gameInstall, "updated.");
        TreeMap<Integer, AutoUpdate> updates = new TreeMap<>();
        for (String key : SETTINGS.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                // The -1 limit keeps trailing empty fields, so an entry with an empty date still
                // splits into three fields.
                String[] fields = SETTINGS.getProperty(key).split("\t", -1);
                updates.put(Integer.valueOf(key.substring(prefix.length())),
                        new AutoUpdate(fields[0], fields[1], fields[2]));
            }
        }
        return new ArrayList<>(updates.values());
    }

    /**
     * Saves an automatic update and makes its date the last auto-update date.
     */
    public static synchronized void addAutoUpdate(GameInstall gameInstall, AutoUpdate autoUpdate) {
        // The new index is the current count. Example: with updated.0 and updated.1 stored, the
        // new entry becomes updated.2.
        int n = getAutoUpdateList(gameInstall).size();
        // The entry goes into the map first; the set call for lastAutoUpdate then saves both.
        SETTINGS.setProperty(installKey(gameInstall, "updated." + n),
                autoUpdate.getAddOnName() + "\t" + autoUpdate.getVersion() + "\t" + autoUpdate.getDate());
        set(installKey(gameInstall, "lastAutoUpdate"), autoUpdate.getDate());
    }

    public static String getAddOnVersion(GameInstall gameInstall, AddOn addOn) {
        // Null means no version is saved for this add-on in the install.
        return SETTINGS.getProperty(installKey(gameInstall, "addOn." + addOn.getUid()));
    }

    public static void setAddOnVersion(GameInstall gameInstall, AddOn addOn, String version) {
        set(installKey(gameInstall, "addOn." + addOn.getUid()), version);
    }

    /**
     * Marks each add-on whose version is saved for the install as installed,
     * and as out of date when the saved version is not the feed's.
     */
    public static void loadAddOns(GameInstall gameInstall) {
        String prefix = installKey(gameInstall, "addOn.");
        for (String key : SETTINGS.stringPropertyNames()) {
            // Keys whose uid getAddOn does not resolve are skipped.
            AddOn addOn = key.startsWith(prefix)
                    ? gameInstall.getGameConfig().getAddOn(key.substring(prefix.length())) : null;
            if (addOn != null) {
                addOn.markInstalled(gameInstall, SETTINGS.getProperty(key));
            }
        }
    }

    public static void loadIgnoredAddOns(GameInstall gameInstall) {
        // The ignored add-ons are stored as one comma-joined uid list. Uids that getAddOn does not
        // resolve are skipped.
        for (String uid : SETTINGS.getProperty(installKey(gameInstall, "ignoredAddOns"), "").split(",")) {
            AddOn addOn = gameInstall.getGameConfig().getAddOn(uid);
            if (addOn != null) {
                gameInstall.ignoreAddOn(addOn);
            }
        }
    }

    public static void saveIgnoredAddOns(GameInstall gameInstall) {
        List<String> uids = new ArrayList<>();
        // Written in the comma-joined form that loadIgnoredAddOns splits. An empty set stores an
        // empty string instead of removing the key.
        gameInstall.getIgnoredAddOns().forEach(addOn -> uids.add(addOn.getUid()));
        set(installKey(gameInstall, "ignoredAddOns"), String.join(",", uids));
    }
}
