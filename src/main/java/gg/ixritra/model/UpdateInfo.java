/*
 * Jackson-mapped update feed holding the client, libs and installer sections, with unknown keys
 * ignored. getInstallerForPlatform picks one installer variant for the running platform through
 * OSUtils.getOsName. It is marked JsonIgnore so Jackson does not treat it as a property.
 */
package gg.ixritra.model;

import gg.ixritra.util.OSUtils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfo {

    @JsonProperty("Client")
    private Client client;
    @JsonProperty("Libs")
    private Client libs;
    @JsonProperty("Installer")
    private JRE installer;

    public UpdateInfo() {
        super();
    }

    public Client getClient() {
        return client;
    }

    public Client getLibs() {
        return libs;
    }

    /**
     * Returns the installer offered for this platform, or null when the feed has none.
     */
    @JsonIgnore
    public Client getInstallerForPlatform() {
        if (installer == null) {
            return null;
        }
        switch (OSUtils.getOsName()) {
            case OSUtils.WINDOWS:
                // Picks the 64-bit entry when os.arch contains "64", as with "amd64"; any other
                // Windows architecture gets the 32-bit entry.
                return System.getProperty("os.arch").contains("64")
                        ? installer.getWindows64Jre() : installer.getWindows32Jre();
            case OSUtils.MAC:
                return installer.getOsxJre();
            default:
                // Covers every OS that getOsName does not report as Windows or Mac, because it
                // falls back to LINUX.
                return installer.getLinuxJre();
        }
    }
}
