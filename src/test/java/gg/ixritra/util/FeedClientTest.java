package gg.ixritra.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.ixritra.model.ProxyConfig;
import gg.ixritra.model.ProxyType;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FeedClientTest {

    @AfterEach
    void forgetTheProxy() throws Exception {
        // The route planner is kept for the rest of the run; later tests go direct.
        Field routePlanner = FeedClient.class.getDeclaredField("routePlanner");
        routePlanner.setAccessible(true);
        routePlanner.set(null, null);
    }

    @Test
    void withACustomProxyOnAClosedLocalPortTheNetworkCheckReportsTheFeedDown() throws Exception {
        TestSupport.resetSettings();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        ConfigurationManager.setProxyConfig(new ProxyConfig(ProxyType.CUSTOM, "127.0.0.1", closedPort));
        TestSupport.reloadSettings();
        assertFalse(ConfigurationManager.skipNetworkCheck());

        FeedClient.checkNetworkConnections();

        assertTrue(FeedClient.isNetworkDown());
        Field routePlanner = FeedClient.class.getDeclaredField("routePlanner");
        routePlanner.setAccessible(true);
        assertTrue(routePlanner.get(null) instanceof DefaultProxyRoutePlanner);
    }
}
