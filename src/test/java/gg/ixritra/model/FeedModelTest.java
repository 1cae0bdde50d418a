/*
 * Parses the sample global config and both sample game configs from the test feed through
 * TestSupport, and checks that their fields land in the model: game headers, feed and analytics
 * addresses, update builds, detectors, options, categories and add-ons.
 */
package gg.ixritra.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.util.TestSupport;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FeedModelTest {

    @Test
    void sampleGlobalAndGameConfigsParseIntoTheModel() throws Exception {
        GlobalConfig global = TestSupport.globalConfig();
        assertEquals(2, global.getGameHeaders().size());
        GameHeader header = global.getGameHeaders().get(0);
        assertEquals("samplequest", header.getGameId());
        assertEquals(1, header.getActive().getStatus());
        assertTrue(header.getRequiredModules().isAddOn());
        // Only the ends of addresses are checked, so the asserts hold whatever base address the
        // feed is served from.
        assertTrue(global.getFeedConfig().getMedRecAdBlank().endsWith("/ad/blank.html"));
        assertTrue(global.getAnalytics().getUrl().endsWith("/collect"));

        UpdateInfo updateInfo = global.getUpdateInfo();
        assertEquals("100", updateInfo.getClient().getCurrentBuild());
        assertEquals("100", updateInfo.getLibs().getCurrentBuild());
        // The installer is chosen for the platform the test runs on.
        Client installer = updateInfo.getInstallerForPlatform();
        assertNotNull(installer);
        assertEquals("100", installer.getCurrentBuild());
        assertEquals("100", installer.getReplacedClientBuild());

        GameConfig sampleQuest = TestSupport.gameConfig(0);
        assertEquals(".toc", sampleQuest.getGameAddOnTOCExtention());
        // Executable names are keyed by the OS names in OSUtils.
        assertEquals("samplequest", sampleQuest.getGameDetectors().get(0).getGameExes().get("linux"));
        // samplequest's default pane has an empty URL, unlike samplearena's below.
        assertEquals("", sampleQuest.getOptions().getDefaultPane().getUrl());
        assertEquals(4, sampleQuest.getCategoryList().size());
        AddOn bagSorter = sampleQuest.getAddOn("1002");
        assertEquals("Bag Sorter", bagSorter.getUiName());
        assertEquals("1.4.2", bagSorter.getUiVersion());
        assertEquals(Arrays.asList("BagSorter", "LibCommon"), bagSorter.getUiDirs());
        assertEquals(8410L, bagSorter.getUiDownloadTotal());
        // An add-on's category id resolves to its title through the category map.
        assertEquals("Inventory", sampleQuest.getCategoryMap().get(bagSorter.getCategoryId()).getUiCatTitle());

        GameConfig sampleArena = TestSupport.gameConfig(1);
        assertEquals("News", sampleArena.getOptions().getDefaultPane().getTitle());
        assertTrue(sampleArena.getOptions().getDefaultPane().getUrl().endsWith("/samplearena/news.html"));
    }
}
