/*
 * Serves the JSON feed from the stubs/feed folder over a local HTTP server and reads it with the
 * same Jackson settings the controller uses. It also builds game configs, installs and settings
 * for tests. REQUESTS, MISSING and REPLACE are static and shared, so tests can see which paths
 * were fetched, make paths answer 404 and rewrite the served JSON. JavaFX work goes through onFx,
 * which runs a task on the FX thread and blocks the caller for its result. startFx must have
 * started the toolkit before that.
 */
package gg.ixritra.util;

import gg.ixritra.controller.MinionController;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.Category;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameHeader;
import gg.ixritra.model.GameInstall;
import gg.ixritra.model.GlobalConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.layout.StackPane;

import org.apache.http.client.methods.HttpGet;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Test helpers: the stand-in feed served on a free local port, the FX toolkit and fresh settings.
 */
public final class TestSupport {

    /**
     * Relative path, so it is resolved against the working directory the tests run in.
     */
    public static final Path FEED = Paths.get("stubs", "feed");

    /** Request paths (with query) that the test feed has served. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    /** Paths that the test feed answers with 404. */
    public static final Set<String> MISSING = new CopyOnWriteArraySet<>();

    /** Text replaced in the JSON that the test feed serves: what to find, and what to put in its place. */
    public static final Map<String, String> REPLACE = new ConcurrentHashMap<>();

    /**
     * Created on the first feedUrl call and kept for the rest of the run, so every test shares one
     * port and one server.
     */
    private static HttpServer server;

    private TestSupport() {
    }

    /**
     * Serves stubs/feed on 127.0.0.1; the feed's addresses in JSON point at this server.
     */
    public static synchronized String feedUrl() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                REQUESTS.add(exchange.getRequestURI().toString());
                // The leading slash is dropped so the request path resolves inside FEED; for
                // example "/globalconfig.json" maps to stubs/feed/globalconfig.json.
                Path file = FEED.resolve(path.substring(1));
                // A null body means 404: either there is no such file, or a test listed the path
                // in MISSING.
                byte[] body = Files.isRegularFile(file) && !MISSING.contains(path) ? Files.readAllBytes(file) : null;
                if (body != null && path.endsWith(".json")) {
                    String json = new String(body, StandardCharsets.UTF_8).replace("127.0.0.1:8099",
                            "127.0.0.1:" + server.getAddress().getPort());
                    // REPLACE entries are applied after the port rewrite and in the map's
                    // iteration order, not the order they were added.
                    for (Map.Entry<String, String> replace : REPLACE.entrySet()) {
                        json = json.replace(replace.getKey(), replace.getValue());
                    }
                    body = json.getBytes(StandardCharsets.UTF_8);
                }
                // A length of -1 tells HttpServer that no body follows, which is what the 404 case
                // needs.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Reads a feed document as MinionController does.
     */
    public static <T> T read(String url, TypeReference<T> type) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // This lets a document holding one object be read as a one-element list, which is why
        // gameConfig reads a List and takes element 0.
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        return mapper.readValue(FeedClient.getClient().execute(new HttpGet(url)).getEntity().getContent(), type);
    }

    public static GlobalConfig globalConfig() throws IOException {
        return read(feedUrl() + "globalconfig.json", new TypeReference<GlobalConfig>() { });
    }

    /**
     * The game config of the given header index, with its categories and add-ons, registered with the GameManager.
     */
    public static GameConfig gameConfig(int index) throws IOException {
        GameHeader header = globalConfig().getGameHeaders().get(index);
        GameConfig gameConfig = read(header.getGameConfigUrl(), new TypeReference<List<GameConfig>>() { }).get(0);
        gameConfig.setGameHeader(header);
        List<Category> categories = new ArrayList<>();
        // ANY_CATEGORY is kept first in the list, and the skip(1) below keeps it out of the map,
        // so the map holds only feed categories keyed by uiCatId. If two categories share an id,
        // the later one wins.
        categories.add(Category.ANY_CATEGORY);
        categories.addAll(read(gameConfig.getApiFeeds().getCategories(), new TypeReference<List<Category>>() { }));
        gameConfig.setCategoryList(categories);
        Map<String, Category> categoryMap = new HashMap<>();
        categories.stream().skip(1).forEach(category -> categoryMap.put(category.getUiCatId(), category));
        gameConfig.setCategoryMap(categoryMap);
        List<AddOn> addOns = read(gameConfig.getApiFeeds().getFileList(), new TypeReference<List<AddOn>>() { });
        // Add-ons from the file list carry no game id of their own, so each gets the header's id.
        addOns.forEach(addOn -> addOn.setGameId(header.getGameId()));
        gameConfig.setAddOns(addOns);
        GameManager.getInstance().addGameConfig(gameConfig);
        return gameConfig;
    }

    public static GameInstall gameInstall(GameConfig gameConfig, Path addOnPath) {
        GameInstall gameInstall = new GameInstall();
        gameInstall.setGameConfig(gameConfig);
        gameInstall.setAddOnPath(addOnPath);
        // The id is taken from ConfigurationManager for this game config, so two calls yield two
        // installs with their own ids.
        gameInstall.setUniqueGameId(ConfigurationManager.getNextUniqueId(gameConfig));
        gameInstall.setDisplayName(gameConfig.getGameName());
        return gameInstall;
    }

    public static Path settingsFolder() {
        return Paths.get(OSUtils.USER_HOME, ".minion");
    }

    /**
     * A new install of the game in a fresh folder, handed to the GameManager as the program does.
     */
    public static GameInstall addedGameInstall(GameConfig gameConfig) throws Exception {
        // Each call makes a new temporary directory, so installs never share an add-on folder.
        GameInstall gameInstall = gameInstall(gameConfig, Files.createTempDirectory("addons"));
        onFx(() -> {
            GameManager.getInstance().addGameInstall(gameInstall);
            return null;
        });
        return gameInstall;
    }

    /**
     * Starts from no settings file.
     */
    public static void resetSettings() throws IOException {
        Files.deleteIfExists(settingsFolder().resolve("minion.properties"));
        ConfigurationManager.load();
    }

    /**
     * Re-reads the settings file, as a new start does.
     */
    public static void reloadSettings() {
        ConfigurationManager.load();
    }

    /**
     * Starts the FX toolkit once and gives MinionController a root pane.
     */
    public static synchronized void startFx() throws Exception {
        try {
            // Platform.startup throws IllegalStateException once the toolkit is running, so only
            // the first call gets past here and sets rootPane. setImplicitExit(false) keeps the
            // toolkit alive when windows close between tests.
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
        } catch (IllegalStateException alreadyStarted) {
            return;
        }
        Field rootPane = MinionController.class.getDeclaredField("rootPane");
        rootPane.setAccessible(true);
        rootPane.set(null, onFx(StackPane::new));
    }

    /**
     * The task runs on the FX thread. Its exception comes back wrapped in an ExecutionException,
     * and a TimeoutException follows after 30 seconds. The caller must not be the FX thread
     * itself, since it blocks waiting for work queued behind it.
     */
    public static <T> T onFx(Callable<T> callable) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(callable.call());
            } catch (Exception ex) {
                result.completeExceptionally(ex);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Waits until the condition, checked on the FX thread, holds.
     */
    public static void await(BooleanSupplier condition) throws Exception {
        // The deadline is only checked between polls every 50 ms, and each poll may itself wait up
        // to 30 s in onFx, so a stuck FX thread can delay the failure beyond 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!onFx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(50);
        }
    }
}
