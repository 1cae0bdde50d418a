/*
 * Checks that a custom proxy saved in the settings decides both FeedClient's network check and the
 * route its HTTP client takes. Each test points the proxy at a local port where nothing listens,
 * then reloads the settings. The first test shows the check failing until a server answers on that
 * port. The second shows that skipping the check still sends requests through the proxy.
 */
package gg.ixritra.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.model.ProxyConfig;
import gg.ixritra.model.ProxyType;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FeedClientTest {

    @AfterEach
    void forgetTheProxy() throws Exception {
        // The route planner is kept for the rest of the run; later tests get the one of their own settings.
        Field routePlanner = FeedClient.class.getDeclaredField("routePlanner");
        routePlanner.setAccessible(true);
        routePlanner.set(null, null);
        // The skip flag is a system property, so it must be cleared here or it would leak into
        // tests that expect the check to run.
        System.clearProperty("minion.skipNetworkCheck");
    }

    /**
     * Binding port 0 gets a free port from the OS, and closing the socket leaves that port with no
     * listener, so connections to the proxy fail. The settings are reset first, then saved and
     * re-read, so FeedClient sees the proxy as it would after a new start.
     */
    private static int customProxyOnAClosedLocalPort() throws IOException {
        TestSupport.resetSettings();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        ConfigurationManager.setProxyConfig(new ProxyConfig(ProxyType.CUSTOM, "127.0.0.1", closedPort));
        TestSupport.reloadSettings();
        return closedPort;
    }

    @Test
    void withACustomProxyOnAClosedLocalPortTheNetworkCheckReportsTheFeedDownUntilTheProxyAnswers() throws Exception {
        int closedPort = customProxyOnAClosedLocalPort();
        // Precondition: the skip property is unset after the reset, so the check below really
        // contacts the proxy.
        assertFalse(ConfigurationManager.skipNetworkCheck());

        FeedClient.checkNetworkConnections();

        // The check fails only because connecting to the proxy port fails; the feed itself is
        // never reached.
        assertTrue(FeedClient.isNetworkDown());
        Field routePlanner = FeedClient.class.getDeclaredField("routePlanner");
        routePlanner.setAccessible(true);
        // A DefaultProxyRoutePlanner shows the client was built to route through the configured
        // proxy, not directly.
        assertTrue(routePlanner.get(null) instanceof DefaultProxyRoutePlanner);

        // The same port now gets a listener that answers every request with 200 and no body (-1),
        // which is enough for the check to report the network up.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", closedPort), 0);
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        proxy.start();
        try {
            FeedClient.checkNetworkConnections();
            assertFalse(FeedClient.isNetworkDown());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    void theFeedIsReadThroughTheCustomProxyWhenTheNetworkCheckIsSkipped() throws Exception {
        customProxyOnAClosedLocalPort();
        // With the check skipped, the client is still set up with the proxy, so the request below
        // goes to the closed port and fails with an IOException even though the feed server is
        // running.
        System.setProperty("minion.skipNetworkCheck", "true");
        FeedClient.checkNetworkConnections();

        assertThrows(IOException.class,
                () -> FeedClient.getClient().execute(new HttpGet(TestSupport.feedUrl() + "globalconfig.json")));
    }
}
