/*
 * Starts MinionController against the local test feed. An unreadable global config must show the
 * network error pane, while missing game feeds must leave the start and its refreshes running
 * until the files return. TestSupport.MISSING and REPLACE change what the feed serves and REQUESTS
 * records what was asked for; tearDown clears the first two and the config URL property.
 */
package gg.ixritra.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.Minion;
import gg.ixritra.model.GameConfig;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;
import gg.ixritra.util.TestSupport;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import javafx.scene.control.Button;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Minion's start against the test feed, as Minion.start makes it. The refresh timer that a start leaves
 * running keeps to this test class's own JVM (surefire forks one for each class).
 */
class MinionControllerTest {

    @BeforeAll
    static void startFx() throws Exception {
        TestSupport.startFx();
        // Minion's static primary stage is set by reflection to a Stage made on the FX thread,
        // before any controller is built.
        Field primaryStage = Minion.class.getDeclaredField("primaryStage");
        primaryStage.setAccessible(true);
        primaryStage.set(null, TestSupport.onFx(Stage::new));
    }

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.resetSettings();
        // These three settings keep the start from asking about game or drive scans and from
        // walking the root drive.
        ConfigurationManager.setGameScanNeverAsk(true);
        ConfigurationManager.setDriveScanNeverAsk(true);
        ConfigurationManager.setDriveScannable(Paths.get("/"), false);
        // These properties skip the network check and set a refresh interval, so refreshes repeat
        // while the test waits.
        System.setProperty("minion.skipNetworkCheck", "true");
        System.setProperty("minion.refreshInterval", "300");
    }

    @AfterEach
    void tearDown() {
        TestSupport.MISSING.clear();
        TestSupport.REPLACE.clear();
        System.clearProperty("minion.globalConfigUrl");
    }

    /**
     * Counts how often the feed was asked for exactly this path.
     */
    private static long served(String path) {
        return TestSupport.REQUESTS.stream().filter(path::equals).count();
    }

    @Test
    void aGlobalConfigThatCannotBeReadShowsTheNetworkErrorPane() throws Exception {
        Field globalConfig = MinionController.class.getDeclaredField("globalConfig");
        globalConfig.setAccessible(true);
        // The static global config is cleared, so the start has only the property's URL, which
        // names a file the feed does not serve.
        globalConfig.set(null, null);
        System.setProperty("minion.globalConfigUrl", TestSupport.feedUrl() + "nosuch.json");

        MinionController minion = TestSupport.onFx(MinionController::new);

        TestSupport.await(() -> minion.getChildren().stream().anyMatch(node -> node instanceof NetworkErrorPane));
    }

    @Test
    void theStartAndItsRefreshesGoOnWhenPartsOfTheFeedAreMissingOrCannotBeRead() throws Exception {
        System.setProperty("minion.globalConfigUrl", TestSupport.feedUrl() + "globalconfig.json");
        // Renaming the UpdateInfo key drops the update section from the served global config.
        TestSupport.REPLACE.put("\"UpdateInfo\"", "\"NoUpdateInfo\"");
        TestSupport.MISSING.add("/samplearena/gameconfig.json");
        TestSupport.MISSING.add("/samplequest/categories.json");
        TestSupport.MISSING.add("/samplequest/filelist.json");

        MinionController minion = TestSupport.onFx(MinionController::new);
        // Accepting the license lets the start go on.
        TestSupport.onFx(() -> {
            minion.getChildren().stream().filter(node -> node instanceof LicensePane)
                    .map(pane -> (Button) pane.lookup("#acceptButton")).findFirst().get().fire();
            return null;
        });

        // The start ends with the Add Game dialog, as no game is installed.
        TestSupport.await(() -> minion.getChildren().stream().anyMatch(node -> node instanceof AddNewGamePane));
        GameConfig sampleQuest = GameManager.getInstance().getGameConfigs().get("samplequest");
        // With the file list missing, the game has no add-ons yet.
        assertTrue(sampleQuest.getAddOns().isEmpty());

        // Each refresh tries again, whichever of the game's feeds fails.
        long categories = served("/samplequest/categories.json");
        // Two more requests for a missing file show that refreshes keep retrying it; categories
        // are then restored while the file list stays missing.
        TestSupport.await(() -> served("/samplequest/categories.json") >= categories + 2);
        TestSupport.MISSING.remove("/samplequest/categories.json");
        long fileLists = served("/samplequest/filelist.json");
        TestSupport.await(() -> served("/samplequest/filelist.json") >= fileLists + 2);
        TestSupport.MISSING.clear();
        // With every file served again, a refresh loads all three add-ons.
        TestSupport.await(() -> sampleQuest.getAddOns().size() == 3);
    }
}
