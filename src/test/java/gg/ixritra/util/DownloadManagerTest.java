/*
 * Downloads add-ons from the test feed into a fresh add-on folder through DownloadManager and
 * checks the folder, the installed marks, the saved version and the auto-update record. The
 * updater is started once for the class. Each download is made on the FX thread, and the test
 * waits until ProgressManager no longer tracks it. tearDown restores any file withheld from the
 * feed and deletes the add-on folder.
 */
package gg.ixritra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.controller.MinionController;
import gg.ixritra.controller.StandardErrorPane;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.AutoUpdate;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameInstall;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DownloadManagerTest {

    private Path addOnPath;
    private GameConfig sampleQuest;
    private GameInstall gameInstall;

    @BeforeAll
    static void startFx() throws Exception {
        TestSupport.startFx();
        DownloadManager.startUpdater();
    }

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.resetSettings();
        sampleQuest = TestSupport.gameConfig(0);
        gameInstall = TestSupport.addedGameInstall(sampleQuest);
        addOnPath = gameInstall.getAddOnPath();
    }

    @AfterEach
    void tearDown() throws Exception {
        TestSupport.MISSING.clear();
        FileUtils.deleteDirectory(addOnPath.toFile());
    }

    private void download(AddOn addOn, boolean autoUpdate, DownloadType type) throws Exception {
        TestSupport.onFx(() -> {
            DownloadManager.download(new DownloadRequest(addOn, gameInstall, autoUpdate, type));
            return null;
        });
        // Done means the add-on is out of progress and its entry is gone from the install's
        // progress map.
        TestSupport.await(() -> !ProgressManager.getInstance().isInProgress(addOn, gameInstall)
                && !ProgressManager.getInstance().getProgressMap().get(gameInstall).containsKey(addOn));
    }

    @Test
    void anInstallUnpacksTheZipAndMarksTheAddOnInstalledWithTheFeedsVersion() throws Exception {
        AddOn bagSorter = sampleQuest.getAddOn("1002");
        download(bagSorter, false, DownloadType.INSTALL);

        // Bag Sorter's zip fills both of its folders.
        assertTrue(Files.isRegularFile(addOnPath.resolve("BagSorter/BagSorter.toc")));
        assertTrue(Files.isRegularFile(addOnPath.resolve("LibCommon/LibCommon.lua")));
        assertTrue(gameInstall.isInstalled(bagSorter));
        assertTrue(bagSorter.isInstalled(gameInstall));
        // The saved version is the feed's.
        assertEquals("1.4.2", ConfigurationManager.getAddOnVersion(gameInstall, bagSorter));
        // An install not flagged as an auto-update records no auto-update.
        assertTrue(gameInstall.getAutoUpdates().isEmpty());
    }

    @Test
    void aMissingZipLeavesNothingInstalledAndShowsTheError() throws Exception {
        AddOn questHelper = sampleQuest.getAddOn("1001");
        // The zip is withheld, so the download fails.
        TestSupport.MISSING.add("/samplequest/addons/questhelper.zip");
        download(questHelper, false, DownloadType.INSTALL);

        assertFalse(Files.exists(addOnPath.resolve("QuestHelper")));
        assertFalse(gameInstall.isInstalled(questHelper) || questHelper.isInstalled(gameInstall));
        assertEquals(null, ConfigurationManager.getAddOnVersion(gameInstall, questHelper));
        // removeIf returns true only if an error pane was shown, and it also clears that pane.
        assertTrue(TestSupport.onFx(() -> MinionController.getRootPane().getChildren()
                .removeIf(node -> node instanceof StandardErrorPane)));
    }

    @Test
    void anAutoUpdateRecordsItsAutoUpdateAndItSurvivesARestartOfTheSettings() throws Exception {
        AddOn questHelper = sampleQuest.getAddOn("1001");
        Files.createDirectories(addOnPath.resolve("QuestHelper"));
        Files.write(addOnPath.resolve("QuestHelper/Old.lua"), new byte[] {1});
        // An old version is recorded so the download runs as an update of an out-of-date add-on.
        gameInstall.setOldVersion(questHelper, "2.0.0");
        download(questHelper, true, DownloadType.UPDATE);

        // Old.lua is gone, so the update replaced the folder rather than adding to it.
        assertFalse(Files.exists(addOnPath.resolve("QuestHelper/Old.lua")));
        assertTrue(Files.isRegularFile(addOnPath.resolve("QuestHelper/QuestHelper.toc")));
        assertFalse(gameInstall.isOutOfDate(questHelper));
        assertEquals(1, gameInstall.getAutoUpdates().size());

        TestSupport.reloadSettings();
        List<AutoUpdate> saved = ConfigurationManager.getAutoUpdateList(gameInstall);
        assertEquals(1, saved.size());
        assertEquals("Quest Helper", saved.get(0).getAddOnName());
        // The record holds the add-on's name and the feed's version, and its date matches the last
        // auto-update date.
        assertEquals("2.1.0", saved.get(0).getVersion());
        assertEquals(saved.get(0).getDate(), ConfigurationManager.getLastAutoUpdateDate(gameInstall));
    }
}
