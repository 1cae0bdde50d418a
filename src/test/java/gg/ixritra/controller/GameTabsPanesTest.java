/*
 * Exercises the game tab panes against the sample quest feed and a fresh add-on folder for each
 * test. FindMorePane is checked for sorting, category filtering, progress bars and version labels,
 * InstalledPane.uninstall for a folder two add-ons share, and BackupPane for its zip and its list.
 * Each test starts from reset settings and an added game install, and tearDown deletes that
 * install's add-on folder. UI steps run on the JavaFX thread through TestSupport.onFx, which hands
 * back what they collected for asserting afterwards.
 */
package gg.ixritra.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.AddOnSort;
import gg.ixritra.model.Category;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.ProgressManager;
import gg.ixritra.util.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameTabsPanesTest {

    private Path addOnPath;
    private GameConfig sampleQuest;
    private GameInstall gameInstall;

    @BeforeAll
    static void startFx() throws Exception {
        TestSupport.startFx();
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
        FileUtils.deleteDirectory(addOnPath.toFile());
    }

    @SuppressWarnings("unchecked")
    @Test
    void findMoreFiltersByCategoryAndSorts() throws Exception {
        // All lookups and property changes happen in one FX-thread task, and each step appends the
        // uids or values it sees, in order, to result.
        List<List<String>> shown = TestSupport.onFx(() -> {
            FindMorePane pane = new FindMorePane(gameInstall);
            ListView<AddOn> list = (ListView<AddOn>) pane.lookup("#addOnList");
            ComboBox<Category> categories = (ComboBox<Category>) pane.lookup("#categoryBox");
            ComboBox<AddOnSort> sort = (ComboBox<AddOnSort>) pane.lookup("#sortBox");
            List<List<String>> result = new ArrayList<>();
            // Each sort order's list is captured in turn; the asserts expect three orders, then
            // the category filter, the unfiltered list, the visible bars and the stale labels.
            for (AddOnSort order : AddOnSort.values()) {
                sort.setValue(order);
                result.add(list.getItems().stream().map(AddOn::getUid).collect(Collectors.toList()));
            }
            // With category 2 chosen, only 1002 is expected to remain.
            categories.setValue(sampleQuest.getCategoryMap().get("2"));
            result.add(list.getItems().stream().map(AddOn::getUid).collect(Collectors.toList()));
            categories.setValue(Category.ANY_CATEGORY);
            result.add(list.getItems().stream().map(AddOn::getUid).collect(Collectors.toList()));
            // A download's bar follows its progress through the list's redraws.
            new Scene(pane, 900, 600);
            // A scene plus CSS and layout passes make the ListView build its cells, without which
            // lookupAll finds no bars or labels.
            pane.applyCss();
            pane.layout();
            // Progress starts at 0 and a layout runs before it moves to 0.5, so the bar must
            // follow a change made after its cell was drawn.
            ProgressManager.getInstance().setProgressProperty(list.getItems().get(0), gameInstall, 0, DownloadType.INSTALL);
            pane.layout();
            ProgressManager.getInstance().setProgressProperty(list.getItems().get(0), gameInstall, 0.5, DownloadType.INSTALL);
            // Only visible bars are read, so cells without a download add no entries.
            result.add(list.lookupAll(".progress-bar").stream().filter(Node::isVisible)
                    .map(bar -> String.valueOf(((ProgressBar) bar).getProgress())).collect(Collectors.toList()));
            // Removing the entry leaves the ProgressManager singleton with no download for this
            // add-on in the steps that follow.
            ProgressManager.getInstance().removeProgressProperty(list.getItems().get(0), gameInstall);
            // After a new sort a cell shows another add-on, and follows only that one's version.
            pane.layout();
            AddOn shownFirst = list.getItems().get(0);
            // Choosing the first sort order again moves add-ons into other cells.
            sort.setValue(AddOnSort.values()[0]);
            pane.layout();
            shownFirst.setUiVersion("9.9.9");
            // Collects the uids of cells whose version label no longer matches their item's
            // version; an empty list means each label shows its own item's version, including the
            // 9.9.9 just set.
            result.add(list.lookupAll(".list-cell").stream().map(cell -> (ListCell<AddOn>) cell)
                    .filter(cell -> cell.getItem() != null && !cell.getItem().getUiVersion()
                            .equals(((Label) cell.lookup("#versionLabel")).getText()))
                    .map(cell -> cell.getItem().getUid()).collect(Collectors.toList()));
            return result;
        });
        assertEquals(List.of("1002", "1003", "1001"), shown.get(0));
        assertEquals(List.of("1003", "1001", "1002"), shown.get(1));
        assertEquals(List.of("1001", "1002", "1003"), shown.get(2));
        assertEquals(List.of("1002"), shown.get(3));
        assertEquals(3, shown.get(4).size());
        assertEquals(List.of("0.5"), shown.get(5));
        assertEquals(List.of(), shown.get(6));
    }

    @Test
    void uninstallKeepsADirectoryThatAnotherInstalledAddOnSharesAndRemovesTheRest() throws Exception {
        AddOn bagSorter = sampleQuest.getAddOn("1002");
        AddOn libCommon = sampleQuest.getAddOn("1003");
        // The feed lists BagSorter and LibCommon as Bag Sorter's folders, so LibCommon is shared
        // with add-on 1003.
        for (String dir : new String[] {"BagSorter/Sub", "LibCommon/Sub"}) {
            Files.createDirectories(addOnPath.resolve(dir));
            Files.write(addOnPath.resolve(dir).resolve("file.lua"), new byte[] {1});
        }
        // Each add-on is marked installed on the game and the game on the add-on, with its feed
        // version saved, as an install leaves them.
        for (AddOn addOn : new AddOn[] {bagSorter, libCommon}) {
            gameInstall.addInstalledAddOn(addOn);
            addOn.getInstalledInGames().add(gameInstall);
            ConfigurationManager.setAddOnVersion(gameInstall, addOn, addOn.getUiVersion());
        }

        InstalledPane.uninstall(gameInstall, bagSorter);

        // BagSorter goes while LibCommon stays because 1003 is still installed, and 1002's marks
        // and saved version are cleared on both sides.
        assertFalse(Files.exists(addOnPath.resolve("BagSorter")));
        assertTrue(Files.isRegularFile(addOnPath.resolve("LibCommon/Sub/file.lua")));
        assertFalse(gameInstall.isInstalled(bagSorter) || bagSorter.isInstalled(gameInstall));
        assertNull(ConfigurationManager.getAddOnVersion(gameInstall, bagSorter));
        assertTrue(gameInstall.isInstalled(libCommon));

        // Once no installed add-on needs LibCommon, uninstalling 1003 removes it.
        InstalledPane.uninstall(gameInstall, libCommon);
        assertFalse(Files.exists(addOnPath.resolve("LibCommon")));
    }

    @Test
    void aBackupZipHoldsTheAddOnFoldersFiles() throws Exception {
        Files.createDirectories(addOnPath.resolve("QuestHelper"));
        Files.write(addOnPath.resolve("QuestHelper/QuestHelper.toc"), "## Version: 2.0.0\n".getBytes());
        Files.write(addOnPath.resolve("notes.txt"), "x".getBytes());

        // The zip is written under the settings folder's backups directory, in a subfolder named
        // by the install's unique id.
        Path zip = gameInstall.getGameTabs().getBackupPane().backup();

        assertTrue(zip.startsWith(TestSupport.settingsFolder().resolve("backups").resolve(gameInstall.getUniqueGameId())));
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // Two entries means the zip holds only the two files, with no separate entry for the
        // QuestHelper folder.
        assertEquals(2, entries.size());
        assertTrue(entries.stream().anyMatch(name -> name.endsWith("QuestHelper/QuestHelper.toc")));
        assertTrue(entries.stream().anyMatch(name -> name.endsWith("notes.txt")));

        // When older zips are gone, a new backup's list keeps no row of theirs.
        Files.write(zip.resolveSibling("older.zip"), new byte[0]);
        BackupPane pane = TestSupport.onFx(() -> new BackupPane(gameInstall));
        ListView<?> list = (ListView<?>) pane.lookup("#backupList");
        TestSupport.onFx(() -> new Scene(pane, 600, 400));
        // Waits until two cells show a graphic, that is, rows for the new zip and for older.zip.
        TestSupport.await(() -> {
            pane.applyCss();
            pane.layout();
            return list.lookupAll(".list-cell").stream().filter(cell -> ((ListCell<?>) cell).getGraphic() != null).count() >= 2;
        });
        // Deletes both zips, so the next backup leaves exactly one file in the folder.
        FileUtils.cleanDirectory(zip.getParent().toFile());
        pane.backup();
        // Waits for the list to refresh down to the single new zip.
        TestSupport.await(() -> list.getItems().size() == 1);
        // One cell with a graphic means no cell still shows a deleted zip's row.
        assertEquals(1L, (long) TestSupport.onFx(() -> {
            pane.layout();
            return list.lookupAll(".list-cell").stream().filter(cell -> ((ListCell<?>) cell).getGraphic() != null).count();
        }));
    }
}
