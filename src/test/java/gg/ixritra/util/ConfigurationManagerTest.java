/*
 * Checks that ConfigurationManager stores its settings and reads them back after
 * TestSupport.reloadSettings. This covers the proxy, scan choices, refresh date, user id, saved
 * games with auto-update, ignored installs, and per-add-on versions and ignores. Each test starts
 * from reset settings and the sample quest config; checking after the reload shows a value was
 * stored, not only held in memory.
 */
package gg.ixritra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameInstall;
import gg.ixritra.model.ProxyConfig;
import gg.ixritra.model.ProxyType;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigurationManagerTest {

    private GameConfig sampleQuest;

    @BeforeAll
    static void startFx() throws Exception {
        TestSupport.startFx();
    }

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.resetSettings();
        sampleQuest = TestSupport.gameConfig(0);
    }

    @Test
    void settingsSurviveAFreshLoad() {
        // Reset settings count as a new install; after the writes and reload they no longer do.
        assertTrue(ConfigurationManager.isNewInstall());
        ConfigurationManager.setProxyConfig(new ProxyConfig(ProxyType.CUSTOM, "127.0.0.1", 3128));
        ConfigurationManager.setGameScanNeverAsk(true);
        ConfigurationManager.setDriveScannable(Paths.get("/"), false);
        ConfigurationManager.setGameScannable(sampleQuest, false);
        ConfigurationManager.setLastDataRefresh("today");
        String userId = ConfigurationManager.getGAUserId();
        GameInstall gameInstall = TestSupport.gameInstall(sampleQuest, Paths.get("/games/quest/AddOns"));
        gameInstall.setDisplayName("My Quest");
        ConfigurationManager.saveGame(gameInstall);
        ConfigurationManager.setAutoUpdate(gameInstall, true);

        // Reloads the settings, so every check below reads what was stored.
        TestSupport.reloadSettings();

        assertFalse(ConfigurationManager.isNewInstall());
        ProxyConfig proxy = ConfigurationManager.getProxyConfig();
        assertEquals(ProxyType.CUSTOM, proxy.getType());
        assertEquals("127.0.0.1", proxy.getProxyHost());
        assertEquals(3128, proxy.getProxyPort());
        assertTrue(ConfigurationManager.getGameScanNeverAsk());
        // Drive-scan never-ask was not set and reads back false.
        assertFalse(ConfigurationManager.getDriveScanNeverAsk());
        assertFalse(ConfigurationManager.getDriveScannable(Paths.get("/")));
        assertFalse(ConfigurationManager.getGameScannable(sampleQuest));
        assertEquals("today", ConfigurationManager.getLastDataRefresh());
        // The user id stays the same across the reload.
        assertEquals(userId, ConfigurationManager.getGAUserId());
        assertTrue(ConfigurationManager.getAutoUpdate(gameInstall));
        List<GameInstall> games = ConfigurationManager.getGames(sampleQuest.getGameHeader());
        assertEquals(1, games.size());
        assertEquals("My Quest", games.get(0).getDisplayName());
        assertEquals(Paths.get("/games/quest/AddOns"), games.get(0).getAddOnPath());
        // The next unique id does not reuse the saved install's id.
        assertNotEquals(gameInstall.getUniqueGameId(), ConfigurationManager.getNextUniqueId(sampleQuest));
    }

    @Test
    void loadGamesSkipsAnIgnoredInstallAndTheGameIsNotScannedAgain() throws Exception {
        GameInstall kept = TestSupport.gameInstall(sampleQuest, Paths.get("/games/a"));
        ConfigurationManager.saveGame(kept);
        GameInstall removed = TestSupport.gameInstall(sampleQuest, Paths.get("/games/b"));
        ConfigurationManager.saveGame(removed);
        // Saving installs alone marks none as ignored.
        assertFalse(ConfigurationManager.hasIgnoredGameInstall(sampleQuest));

        // Only the second install is ignored before the reload.
        ConfigurationManager.ignoreGameInstall(removed);
        TestSupport.reloadSettings();

        assertTrue(ConfigurationManager.hasIgnoredGameInstall(sampleQuest));
        assertTrue(ConfigurationManager.getIgnoreGameInstall(removed));
        // loadGames runs on the FX thread and is expected to register only the install that is not
        // ignored with GameManager.
        TestSupport.onFx(() -> {
            ConfigurationManager.loadGames(sampleQuest.getGameHeader());
            return null;
        });
        List<Path> loaded = GameManager.getInstance().getGameInstalls(sampleQuest.getGameHeader().getGameId())
                .stream().map(GameInstall::getAddOnPath).collect(Collectors.toList());
        assertTrue(loaded.contains(Paths.get("/games/a")));
        assertFalse(loaded.contains(Paths.get("/games/b")));
    }

    @Test
    void savedVersionsMarkAddOnsInstalledOrOutOfDateAndIgnoredAddOnsStayIgnored() {
        GameInstall gameInstall = TestSupport.gameInstall(sampleQuest, Paths.get("/games/c"));
        AddOn questHelper = sampleQuest.getAddOn("1001");
        AddOn bagSorter = sampleQuest.getAddOn("1002");
        // QuestHelper is saved at 1.0, which is not its feed version, and BagSorter at its feed
        // version.
        ConfigurationManager.setAddOnVersion(gameInstall, questHelper, "1.0");
        ConfigurationManager.setAddOnVersion(gameInstall, bagSorter, bagSorter.getUiVersion());
        gameInstall.ignoreAddOn(questHelper);
        ConfigurationManager.saveIgnoredAddOns(gameInstall);
        TestSupport.reloadSettings();

        // A new GameInstall with the same unique id reads the stored state back, as a restart
        // would.
        GameInstall restarted = new GameInstall();
        restarted.setGameConfig(sampleQuest);
        restarted.setUniqueGameId(gameInstall.getUniqueGameId());
        ConfigurationManager.loadAddOns(restarted);
        ConfigurationManager.loadIgnoredAddOns(restarted);

        assertTrue(restarted.isInstalled(questHelper) && restarted.isInstalled(bagSorter));
        assertTrue(questHelper.isInstalled(restarted));
        // An old version is kept only where the saved version differs from the feed's, so
        // BagSorter has none.
        assertEquals("1.0", restarted.getOldVersion(questHelper));
        assertNull(restarted.getOldVersion(bagSorter));
        assertTrue(restarted.isIgnored(questHelper));
        // QuestHelper is out of date but ignored, so it is not flagged.
        assertFalse(restarted.isOutOfDateAndNotIgnored(questHelper));
        assertFalse(restarted.isIgnored(bagSorter));
    }
}
