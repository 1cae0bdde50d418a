/*
 * A single daemon worker takes DownloadRequests off an unbounded queue, in order. For each request
 * it downloads the add-on zip to a temp file, deletes the add-on's old folders on an update,
 * unpacks the zip into the install's add-on folder and records the new version. Progress goes to
 * ProgressManager: 0 when queued, up to 0.9 while downloading, then 1 just before the entry is
 * removed. All UI changes go through Platform.runLater, while settings writes and file work stay
 * on the worker thread. download only queues a request; nothing is handled until startUpdater has
 * run.
 */
package gg.ixritra.util;

import gg.ixritra.controller.MinionController;
import gg.ixritra.controller.StandardErrorPane;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.AutoUpdate;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameInstall;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Downloads and unpacks add-ons, one request at a time, on one worker thread.
 */
public final class DownloadManager {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The queue is unbounded, so add in download never blocks the FX thread.
     */
    private static final BlockingQueue<DownloadRequest> QUEUE = new LinkedBlockingQueue<>();

    /**
     * SimpleDateFormat is not thread-safe; here it is used only from handle, on the worker thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMMM dd, yyyy h:mma");

    /**
     * Guarded by startUpdater's lock; null until the first start.
     */
    private static Thread updater = null;

    private DownloadManager() {
    }

    /**
     * Queues a request and marks its add-on in progress. Called on the FX thread.
     */
    public static void download(DownloadRequest request) {
        // Progress 0 is set before queueing, so the add-on shows as in progress while it waits its
        // turn.
        ProgressManager.getInstance().setProgressProperty(request.getAddOn(), request.getGameInstall(), 0,
                request.getDownloadType());
        QUEUE.add(request);
    }

    /**
     * Starts the worker thread that handles the queued requests in order.
     */
    public static synchronized void startUpdater() {
        // Repeat calls do nothing, so at most one worker is ever started.
        if (updater == null) {
            updater = new Thread(() -> {
                while (true) {
                    try {
                        // take blocks until a request arrives. handle catches its own IO and
                        // runtime errors, so one failed request does not end the loop.
                        handle(QUEUE.take());
                    } catch (InterruptedException ex) {
                        LOGGER.catching(ex);
                        // Interruption ends the thread. updater stays non-null, so startUpdater
                        // will not start another.
                        return;
                    }
                }
            }, "Download Manager Thread");
            // As a daemon thread, a waiting worker does not keep the JVM alive on exit.
            updater.setDaemon(true);
            updater.start();
        }
    }

    private static void handle(DownloadRequest request) {
        final AddOn addOn = request.getAddOn();
        final GameInstall gameInstall = request.getGameInstall();
        LOGGER.debug("{} of ''{}'' into ''{}''.", request.getDownloadType(), addOn.getUiName(),
                gameInstall.getUniqueGameId());
        Path zip = null;
        try {
            // A fresh temp file is created per request, and finally removes it whether or not the
            // install succeeds.
            zip = Files.createTempFile("minion-", ".zip");
            fetch(request, zip);
            // On an update, the add-on's folders are wiped before unpacking, so files dropped from
            // the new version do not stay behind. A plain install unpacks over whatever is already
            // there.
            if (request.getDownloadType() == DownloadType.UPDATE) {
                for (String dir : addOn.getUiDirs()) {
                    FileUtils.deleteDirectory(gameInstall.getAddOnPath().resolve(dir).toFile());
                }
            }
            unzip(zip, gameInstall.getAddOnPath());
            // The version is saved only after unpacking, so a failed download or unzip leaves the
            // previously saved version in place.
            ConfigurationManager.setAddOnVersion(gameInstall, addOn, addOn.getUiVersion());
            final AutoUpdate autoUpdate = request.isAutoUpdate()
                    ? new AutoUpdate(addOn.getUiName(), addOn.getUiVersion(), DATE_FORMAT.format(new Date()))
                    : null;
            if (autoUpdate != null) {
                ConfigurationManager.addAutoUpdate(gameInstall, autoUpdate);
            }
            // The FX-side state changes only after the files and settings are written: the add-on
            // is marked installed, then progress is set to 1 and removed.
            Platform.runLater(() -> {
                addOn.markInstalled(gameInstall, addOn.getUiVersion());
                if (autoUpdate != null) {
                    gameInstall.addAutoUpdate(autoUpdate);
                }
                ProgressManager.getInstance().setProgressProperty(addOn, gameInstall, 1, request.getDownloadType());
                ProgressManager.getInstance().removeProgressProperty(addOn, gameInstall);
            });
        } catch (IOException | RuntimeException ex) {
            LOGGER.catching(ex);
            final String error = "Could not install " + addOn.getUiName() + ":\n" + ex;
            // On failure, the progress entry is removed and an error pane naming the add-on and
            // the exception is stacked on the root pane.
            Platform.runLater(() -> {
                ProgressManager.getInstance().removeProgressProperty(addOn, gameInstall);
                StandardErrorPane errorPane = new StandardErrorPane();
                errorPane.getErrorTextArea().setText(error);
                MinionController.getRootPane().getChildren().add(errorPane);
            });
        } finally {
            if (zip != null) {
                FileUtils.deleteQuietly(zip.toFile());
            }
        }
    }

    private static void fetch(DownloadRequest request, Path zip) throws IOException {
        // The add-on's download URL is fetched with the shared client from FeedClient.
        HttpResponse response = FeedClient.getClient().execute(new HttpGet(request.getAddOn().getUiDownload()));
        HttpEntity entity = response.getEntity();
        // Any status other than 200 is an error. The body is consumed before throwing so that the
        // connection is released.
        if (response.getStatusLine().getStatusCode() != 200) {
            EntityUtils.consume(entity);
            throw new IOException(request.getAddOn().getUiDownload() + ": " + response.getStatusLine());
        }
        // getContentLength is negative when the server sends no length; in that case no progress
        // is reported during the download.
        long total = entity.getContentLength();
        long done = 0;
        int percent = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = entity.getContent(); OutputStream out = Files.newOutputStream(zip)) {
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                // Report each whole percent once, not every buffer.
                if (total > 0 && 100 * done / total > percent) {
                    percent = (int) (100 * done / total);
                    // The download fills 0 to 0.9 of the bar, and the last step to 1 comes from
                    // handle. Example: 5,000 of 10,000 bytes gives percent 50 and progress 0.45.
                    final double progress = 0.9 * done / total;
                    Platform.runLater(() -> ProgressManager.getInstance().setProgressProperty(request.getAddOn(),
                            request.getGameInstall(), progress, request.getDownloadType()));
                }
            }
        }
    }

    private static void unzip(Path zip, Path target) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // normalize collapses .. segments before the check, so an entry such as ../x
                // resolves outside the target and is refused with an IOException.
                Path path = target.resolve(entry.getName()).normalize();
                if (!path.startsWith(target.normalize())) {
                    throw new IOException("Zip entry outside the add-on folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    // Parent folders are created for each file, because a zip need not list folder
                    // entries before their files.
                    Files.createDirectories(path.getParent());
                    // REPLACE_EXISTING overwrites files already in the add-on folder. copy reads
                    // only up to the end of the current entry, where the zip stream reports end of
                    // stream.
                    Files.copy(zis, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
