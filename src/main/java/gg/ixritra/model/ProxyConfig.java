/*
 * Value holder for a proxy's type, host and port; all three fields are final, set once in the
 * constructor and read through getters.
 */
package gg.ixritra.model;

/**
 * The http proxy that the feed client goes through.
 */
public class ProxyConfig {

    private final ProxyType type;
    private final String proxyHost;
    /**
     * Stored as given, because the constructor checks no port range.
     */
    private final int proxyPort;

    public ProxyConfig(ProxyType type, String proxyHost, int proxyPort) {
        this.type = type;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public ProxyType getType() {
        return type;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
