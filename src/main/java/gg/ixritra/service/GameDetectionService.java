/*
 * A JavaFX Service that walks every drive ConfigurationManager marks scannable, up to four folders
 * deep, on each run. It looks for an executable that one of the game's detectors names for the
 * current OS. A matching file or .app bundle gives an add-on folder path beside it. Installs whose
 * path is already saved are skipped. New installs are saved with a fresh unique id, then handed to
 * GameManager on the FX thread. The walk runs on the Service's background thread; the
 * Platform.runLater in addInstall is its only UI work.
 */
package gg.ixritra.service;

import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameDetector;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;
import gg.ixritra.util.OSUtils;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks for a game's executable on the scannable drives and adds each new install found.
 */
public class GameDetectionService extends Service<Void> {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * How many folders deep under a drive's root the executable is looked for.
     */
    private static final int MAX_DEPTH = 4;

    private final GameConfig gameConfig;

    public GameDetectionService(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    @Override
    protected Task<Void> createTask() {
        return new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                for (Path drive : OSUtils.getDrives()) {
                    if (ConfigurationManager.getDriveScannable(drive)) {
                        LOGGER.debug("Scanning ''{}'' for ''{}''.", drive, gameConfig.getGameName());
                        // With no FOLLOW_LINKS option, symbolic links are not followed. At the
                        // depth limit, entries at depth 4, folders included, reach visitFile
                        // instead of preVisitDirectory.
                        Files.walkFileTree(drive, EnumSet.noneOf(FileVisitOption.class), MAX_DEPTH, new Finder());
                    }
                }
                return null;
            }
        };
    }

    /**
     * Each drive's walk gets its own Finder, so the detector map is rebuilt once per drive.
     */
    private class Finder extends SimpleFileVisitor<Path> {

        /**
         * The detectors by the executable they name for this OS, looked up once for the whole walk.
         */
        private final Map<String, List<GameDetector>> detectorsByExe = new HashMap<>();

        Finder() {
            for (GameDetector detector : gameConfig.getGameDetectors()) {
                // Detectors that name no executable for this OS are left out and can never match.
                // Several detectors naming the same executable share one list, and a match adds an
                // install for each of them.
                String exe = detector.getGameExes().get(OSUtils.getOsName());
                if (exe != null) {
                    detectorsByExe.computeIfAbsent(exe, name -> new ArrayList<>()).add(detector);
                }
            }
        }

        /**
         * A bundle that matched is not walked into, so nothing inside it can match again. A bundle
         * that matched nothing is walked like any folder.
         */
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
            // A mac .app bundle is a folder: it is the executable, found at any depth and not walked into.
            return isBundle(dir) && match(dir) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
            // Folders at the depth limit come here too; only a regular file or a bundle is an executable.
            if (attrs.isRegularFile() || attrs.isDirectory() && isBundle(file)) {
                match(file);
            }
            return FileVisitResult.CONTINUE;
        }

        private boolean isBundle(Path path) {
            // A drive's root has no file name, so getFileName returns null for it; the null check
            // covers that case.
            return path.getFileName() != null && path.getFileName().toString().endsWith(".app");
        }

        /**
         * Looks up the exact file name and adds one install per matching detector. Each install's
         * path is the detector's add-on folder, resolved against the executable's parent folder.
         * Returns whether any detector matched. Example: executable /Games/X/x.exe with add-on
         * folder Interface/AddOns gives /Games/X/Interface/AddOns.
         */
        private boolean match(Path file) {
            List<GameDetector> detectors = file.getFileName() == null ? List.of()
                    : detectorsByExe.getOrDefault(file.getFileName().toString(), List.of());
            for (GameDetector detector : detectors) {
                addInstall(detector, file.getParent().resolve(detector.getGameAddOnFolder()));
            }
            return !detectors.isEmpty();
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
            return FileVisitResult.CONTINUE;
        }
    }

    /**
     * The duplicate check covers only the saved installs getGames returns, which are those not
     * marked ignored, and it uses exact Path equality.
     */
    private void addInstall(GameDetector detector, Path addOnPath) {
        for (GameInstall saved : ConfigurationManager.getGames(gameConfig.getGameHeader())) {
            if (saved.getAddOnPath().equals(addOnPath)) {
                return;
            }
        }
        LOGGER.info("Found ''{}'' at ''{}''.", detector.getGameDisplayName(), addOnPath);
        GameInstall gameInstall = new GameInstall();
        gameInstall.setGameConfig(gameConfig);
        gameInstall.setAddOnPath(addOnPath);
        // The id is taken before saveGame writes this install's gameId key, because
        // getNextUniqueId counts the keys that already exist.
        gameInstall.setUniqueGameId(ConfigurationManager.getNextUniqueId(gameConfig));
        gameInstall.setDisplayName(detector.getGameDisplayName());
        ConfigurationManager.saveGame(gameInstall);
        // Saving happens on this background thread, while GameManager is only touched on the FX
        // thread.
        Platform.runLater(() -> GameManager.getInstance().addGameInstall(gameInstall));
    }
}
