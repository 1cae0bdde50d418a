/*
 * Sends one analytics event as an HTTP GET. AnalyticsEngineBuilder fills the five event fields.
 * trackEvent reads the user id and the analytics URL on the calling thread, then sends the request
 * on a new thread with each field as a query parameter. Failures are only logged, and the caller
 * never learns the outcome.
 */
package gg.ixritra.analytics;

import gg.ixritra.controller.MinionController;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.FeedClient;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends one event to the analytics address of the global config.
 */
public class AnalyticsEngine {

    private static final Logger LOGGER = LogManager.getLogger();

    private final String category;
    private final String action;
    private final String label;
    private final String value;
    private final String gameName;

    /**
     * Package-private, so events are made through AnalyticsEngineBuilder; any field the builder
     * never set arrives as null.
     */
    AnalyticsEngine(String category, String action, String label, String value, String gameName) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.gameName = gameName;
    }

    /**
     * Sends the event on its own thread.
     */
    public void trackEvent() {
        // Both values are read before the thread starts, so the global config must already be
        // loaded when trackEvent is called.
        final String userId = ConfigurationManager.getGAUserId();
        final String url = MinionController.getGlobalConfig().getAnalytics().getUrl();
        new Thread(() -> {
            try {
                HttpGet get = new HttpGet(new URIBuilder(url)
                        .addParameter("category", category)
                        .addParameter("action", action)
                        .addParameter("label", label)
                        .addParameter("value", value)
                        .addParameter("gameName", gameName)
                        .addParameter("userId", userId)
                        .build());
                // Consuming the entity releases the connection back to the shared client; the
                // response body is discarded.
                EntityUtils.consume(FeedClient.getClient().execute(get).getEntity());
                LOGGER.debug("Tracked {} {} {}.", category, action, label);
            } catch (IOException | URISyntaxException ex) {
                LOGGER.catching(ex);
            }
        }, "Analytics Thread").start();
    }
}
