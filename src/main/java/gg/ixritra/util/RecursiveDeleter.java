/*
 * File visitor that deletes an add-on's directories after their contents have been walked, sparing
 * any directory whose name is listed among the UI directories of another add-on installed in the
 * same game install.
 */
package gg.ixritra.util;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.GameInstall;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecursiveDeleter extends SimpleFileVisitor<Path> {
    private static final Logger LOGGER = LogManager.getLogger();

    private final GameInstall gameInstall;
    private final AddOn addOn;

    public RecursiveDeleter(GameInstall gameInstall, AddOn addOn) {
        this.gameInstall = gameInstall;
        this.addOn = addOn;
    }

    /**
     * Only the last name segment of dir is compared, and the add-on being removed is excluded by
     * equals. Without a match the directory is deleted recursively; SKIP_SUBTREE from
     * postVisitDirectory acts like CONTINUE, so the walk goes on either way. exc is not checked.
     */
    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        for (AddOn a : gameInstall.getInstalledAddOns()) {
            if (!a.equals(addOn)) {
                String dirName = dir.getFileName().toString();

                LOGGER.trace("Checking ''{}'' for dir ''{}''", a.getUiName(), dirName);

                if (a.getUiDirs().contains(dirName)) {
                    LOGGER.trace("Directory ''{}'' is shared and won''t be removed.", dirName);

                    return FileVisitResult.SKIP_SUBTREE;
                }
            }
        }
        FileUtils.deleteDirectory(dir.toFile());

        return FileVisitResult.SKIP_SUBTREE;
    }
}
