package gg.ixritra.util;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Facts about the platform Minion runs on.
 */
public final class OSUtils {

    public static final String USER_HOME = System.getProperty("user.home");

    /**
     * The OS names that the feed's per-OS entries use.
     */
    public static final String WINDOWS = "windows";
    public static final String MAC = "mac";
    public static final String LINUX = "linux";

    private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ROOT);

    private OSUtils() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static String getOsName() {
        if (isWindows()) {
            return WINDOWS;
        } else if (OS_NAME.startsWith("mac")) {
            return MAC;
        }
        return LINUX;
    }

    /**
     * Returns the roots of the file systems (the drives on Windows).
     */
    public static List<Path> getDrives() {
        List<Path> drives = new ArrayList<>();
        FileSystems.getDefault().getRootDirectories().forEach(drives::add);
        return drives;
    }
}
