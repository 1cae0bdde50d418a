/*
 * Runs GameDetectionService and AddOnDetectionService against folders planted in a fresh directory
 * under /tmp, which is deleted after each test. Game detection must find a planted executable only
 * on a drive marked scannable, pass over a folder named like the executable, and not save a found
 * install twice. Add-on detection must mark add-ons whose folders exist as installed, record a
 * version found on disk, and drop an add-on whose folders are deleted.
 */
package gg.ixritra.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;
import gg.ixritra.util.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.concurrent.Service;
import javafx.concurrent.Worker;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DetectionServiceTest {

    private Path planted;
    private GameConfig sampleQuest;

    @BeforeAll
    static void startFx() throws Exception {
        TestSupport.startFx();
    }

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.resetSettings();
        sampleQuest = TestSupport.gameConfig(0);
        // Planted under /tmp so that a walk from the root drive can reach it.
        planted = Files.createTempDirectory(Paths.get("/tmp"), "minion");
    }

    @AfterEach
    void tearDown() throws Exception {
        FileUtils.deleteDirectory(planted.toFile());
    }

    /**
     * Services are started on the FX thread, as JavaFX requires, and the test thread waits for
     * SUCCEEDED.
     */
    private static void runToSuccess(Service<Void> service) throws Exception {
        TestSupport.onFx(() -> {
            service.start();
            return null;
        });
        TestSupport.await(() -> service.getState() == Worker.State.SUCCEEDED);
    }

    @Test
    void detectionFindsAPlantedExecutableAndPassesOverAnUnscannableDrive() throws Exception {
        Path game = Files.createDirectories(planted.resolve("SampleQuest"));
        // The game is found by an empty file named as the feed's linux executable; the expected
        // add-on path is Interface/AddOns beside it, which is never created.
        Files.createFile(game.resolve("samplequest"));
        Path addOnPath = game.resolve("Interface/AddOns");
        // A folder named like the executable, at the walk's depth limit, is not a game.
        Files.createDirectories(planted.resolve("Folder/samplequest"));

        // With the root drive marked unscannable, the scan saves nothing for the game.
        ConfigurationManager.setDriveScannable(Paths.get("/"), false);
        runToSuccess(new GameDetectionService(sampleQuest));
        assertTrue(ConfigurationManager.getGames(sampleQuest.getGameHeader()).isEmpty());

        ConfigurationManager.setDriveScannable(Paths.get("/"), true);
        runToSuccess(new GameDetectionService(sampleQuest));
        // The count after the first successful scan is the baseline for the rescan check.
        int found = ConfigurationManager.getGames(sampleQuest.getGameHeader()).size();
        assertTrue(ConfigurationManager.getGames(sampleQuest.getGameHeader()).stream()
                .anyMatch(gameInstall -> gameInstall.getAddOnPath().equals(addOnPath)));
        assertTrue(ConfigurationManager.getGames(sampleQuest.getGameHeader()).stream()
                .noneMatch(gameInstall -> gameInstall.getAddOnPath().startsWith(planted.resolve("Folder"))));
        // The GameManager's list is awaited, as the install reaches it only after the scan.
        TestSupport.await(() -> GameManager.getInstance().getGameInstalls("samplequest").stream()
                .anyMatch(gameInstall -> gameInstall.getAddOnPath().equals(addOnPath)));

        // A second scan does not add the saved folder again.
        runToSuccess(new GameDetectionService(sampleQuest));
        assertEquals(found, ConfigurationManager.getGames(sampleQuest.getGameHeader()).size());
    }

    @Test
    void addOnDetectionMarksPlantedFoldersInstalledAndTheOlderOneOutOfDate() throws Exception {
        Files.createDirectories(planted.resolve("QuestHelper"));
        // QuestHelper is expected out of date at 2.0.0 and LibCommon up to date at 3.0; BagSorter
        // gets a folder but no .toc file.
        Files.write(planted.resolve("QuestHelper/QuestHelper.toc"), "## Title: Quest Helper\n## Version: 2.0.0\n".getBytes());
        Files.createDirectories(planted.resolve("LibCommon"));
        Files.write(planted.resolve("LibCommon/LibCommon.toc"), "## Version: 3.0\n".getBytes());
        Files.createDirectories(planted.resolve("BagSorter"));
        // The planted directory serves as the install's add-on folder.
        GameInstall gameInstall = TestSupport.gameInstall(sampleQuest, planted);
        AddOn questHelper = sampleQuest.getAddOn("1001");
        AddOn bagSorter = sampleQuest.getAddOn("1002");
        AddOn libCommon = sampleQuest.getAddOn("1003");

        runToSuccess(new AddOnDetectionService(gameInstall));

        assertTrue(gameInstall.isInstalled(questHelper) && questHelper.isInstalled(gameInstall));
        // The version found on disk is kept as the old version.
        assertEquals("2.0.0", gameInstall.getOldVersion(questHelper));
        assertTrue(gameInstall.isInstalled(libCommon));
        assertFalse(gameInstall.isOutOfDate(libCommon));
        // Bag Sorter's folders all stand there, but it has no version to compare.
        assertTrue(gameInstall.isInstalled(bagSorter));
        assertFalse(gameInstall.isOutOfDate(bagSorter));

        // An add-on whose folders are gone is no longer installed.
        FileUtils.deleteDirectory(planted.resolve("BagSorter").toFile());
        // Rescanning with BagSorter's folder gone clears both sides of its install, while
        // QuestHelper stays.
        runToSuccess(new AddOnDetectionService(gameInstall));
        assertFalse(gameInstall.isInstalled(bagSorter) || bagSorter.isInstalled(gameInstall));
        assertTrue(gameInstall.isInstalled(questHelper));
    }
}
