/*
 * Runs on a JavaFX background task and reconciles each configured add-on's installed state with
 * the install's add-on folder. A present add-on is marked installed with its stored version, or,
 * if none is stored, with the version from its table-of-contents file. State changes go through
 * Platform.runLater so the add-on is updated on the FX application thread. Each start or restart
 * gets a fresh task from createTask.
 */
package gg.ixritra.service;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Finds which of the game's feed add-ons stand in the install's add-on folder,
 * and which of them are out of date.
 */
public class AddOnDetectionService extends Service<Void> {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The prefix must open the line, and the version is the trimmed rest, so "## Version: 1.2 "
     * gives "1.2".
     */
    private static final String VERSION_LINE = "## Version:";

    private final GameInstall gameInstall;

    public AddOnDetectionService(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
    }

    @Override
    protected Task<Void> createTask() {
        return new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                Path addOnPath = gameInstall.getAddOnPath();
                for (AddOn addOn : gameInstall.getGameConfig().getAddOns()) {
                    // Starts false for an add-on with no directories, so such an add-on is never
                    // reported present.
                    boolean present = !addOn.getUiDirs().isEmpty();
                    for (String dir : addOn.getUiDirs()) {
                        // Stays true only if every listed directory exists under the add-on path.
                        present = present && Files.isDirectory(addOnPath.resolve(dir));
                    }
                    if (present) {
                        String version = ConfigurationManager.getAddOnVersion(gameInstall, addOn);
                        if (version == null) {
                            version = readTocVersion(addOnPath, addOn);
                        }
                        // Copied into a final local so the lambda below can capture it.
                        final String installedVersion = version;
                        LOGGER.debug("Found ''{}'' {} in ''{}''.", addOn.getUiName(), installedVersion,
                                gameInstall.getUniqueGameId());
                        Platform.runLater(() -> addOn.markInstalled(gameInstall, installedVersion));
                    } else if (gameInstall.isInstalled(addOn)) {
                        ConfigurationManager.setAddOnVersion(gameInstall, addOn, null);
                        Platform.runLater(() -> addOn.markNotInstalled(gameInstall));
                    }
                }
                return null;
            }
        };
    }

    /**
     * Reads the "## Version:" line of the table-of-contents file in the add-on's first directory.
     */
    private String readTocVersion(Path addOnPath, AddOn addOn) {
        // Safe to index, because an add-on reaches this method only when its directory list is
        // non-empty.
        String dir = addOn.getUiDirs().get(0);
        Path toc = addOnPath.resolve(dir).resolve(dir + gameInstall.getGameConfig().getGameAddOnTOCExtention());
        try {
            if (Files.isRegularFile(toc)) {
                // ISO-8859-1 maps every byte to a character, so no file content causes a decoding
                // error.
                for (String line : Files.readAllLines(toc, StandardCharsets.ISO_8859_1)) {
                    if (line.startsWith(VERSION_LINE)) {
                        return line.substring(VERSION_LINE.length()).trim();
                    }
                }
            }
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        // Null when the file is missing, unreadable or has no version line; in that case
        // markInstalled receives null.
        return null;
    }
}
