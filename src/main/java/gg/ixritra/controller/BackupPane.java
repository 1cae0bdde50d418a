/*
 * Per-install backup tab. It lists the zip files in the install's backup folder under the user's
 * home and makes new ones from the install's add-on folder. The button and AddOnBackupConfirmPane
 * both call backup from background threads. backup writes the zip, then queues refresh on the FX
 * thread to reload the list. initialize also calls refresh once.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.BackupListCell;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.OSUtils;
import gg.ixritra.util.ZipFinder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A game install's backups of its add-on folder.
 */
public class BackupPane extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ListView<Path> backupList;
    @FXML
    private Button backupButton;

    private final GameInstall gameInstall;

    public BackupPane(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/BackupPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    @FXML
    private void initialize() {
        backupList.setCellFactory(list -> new BackupListCell());
        backupButton.setOnAction(event -> {
            // The button stays off until the thread ends, so this pane never runs two backups at
            // once from its button.
            backupButton.setDisable(true);
            new Thread(() -> {
                backup();
                Platform.runLater(() -> backupButton.setDisable(false));
            }, "Backup Thread").start();
        });
        refresh();
    }

    /**
     * One folder per install, keyed by its unique game id under .minion/backups in the user's
     * home.
     */
    private Path getBackupFolder() {
        return Paths.get(OSUtils.USER_HOME, ".minion", "backups", gameInstall.getUniqueGameId());
    }

    /**
     * Zips the install's add-on folder into its backup folder, named by date and time.
     * Returns null, and keeps no zip, when the backup fails.
     */
    public Path backup() {
        // The timestamp pattern sorts by name in time order, which refresh relies on; two backups
        // in the same second get the same file name.
        Path zip = getBackupFolder().resolve(new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".zip");
        LOGGER.info("Backing up ''{}'' to ''{}''.", gameInstall.getAddOnPath(), zip);
        try {
            // Creates the backup folder tree on the first backup.
            Files.createDirectories(zip.getParent());
            // try-with-resources closes the zip stream before the catch runs, so deleteQuietly can
            // remove the partial file.
            try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip))) {
                // ZipFinder is given the open stream and visits every file under the add-on
                // folder.
                Files.walkFileTree(gameInstall.getAddOnPath(), new ZipFinder(zos));
            }
        } catch (IOException ex) {
            LOGGER.catching(ex);
            FileUtils.deleteQuietly(zip.toFile());
            zip = null;
        }
        // Queued on the FX thread because backup runs on background threads; the list reloads
        // after a failure too.
        Platform.runLater(this::refresh);
        return zip;
    }

    private void refresh() {
        // Until the first backup creates the folder, the list is left as it is.
        if (Files.isDirectory(getBackupFolder())) {
            try (Stream<Path> zips = Files.list(getBackupFolder())) {
                // Only names ending in .zip are kept, and path order puts the oldest timestamp
                // first.
                backupList.getItems().setAll(zips.filter(path -> path.toString().endsWith(".zip"))
                        .sorted().collect(Collectors.toList()));
            } catch (IOException ex) {
                LOGGER.catching(ex);
            }
        }
    }
}
