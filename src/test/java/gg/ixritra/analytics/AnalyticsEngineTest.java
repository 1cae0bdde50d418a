/*
 * Checks that an event built by AnalyticsEngineBuilder reaches the test feed's collect address
 * with each field as a query parameter and the stored user id last. The controller's static global
 * config, which supplies that address, is set by reflection first. The request is then polled for
 * after trackEvent returns.
 */
package gg.ixritra.analytics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.controller.MinionController;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.TestSupport;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class AnalyticsEngineTest {

    @Test
    void theHitReachesTheGlobalConfigsAnalyticsAddressWithTheEventsFields() throws Exception {
        TestSupport.resetSettings();
        Field globalConfig = MinionController.class.getDeclaredField("globalConfig");
        globalConfig.setAccessible(true);
        globalConfig.set(null, TestSupport.globalConfig());

        new AnalyticsEngineBuilder()
                .setCategory("Game")
                .setAction("Installed")
                .setLabel("samplequest")
                .setValue("1")
                .setGameName("My Quest")
                .createAnalyticsEngine()
                .trackEvent();

        // The space in My Quest arrives form-encoded as a plus.
        String expected = "/collect?category=Game&action=Installed&label=samplequest&value=1&gameName=My+Quest&userId="
                + ConfigurationManager.getGAUserId();
        // Waits up to ten seconds; the failure message lists every request received.
        long end = System.currentTimeMillis() + 10000;
        while (!TestSupport.REQUESTS.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(TestSupport.REQUESTS.contains(expected), TestSupport.REQUESTS.toString());
    }
}
