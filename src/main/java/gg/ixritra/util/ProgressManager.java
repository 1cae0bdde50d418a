/*
 * Tracks download progress for each add-on of each game install. It holds a map from install to an
 * observable map of add-on to a property holding its DownloadStatus. The single instance is
 * created lazily and subscribes to GameManager's install list, so entries for installs are created
 * and dropped as installs are added and removed. Callers fetch a property to bind to, push
 * progress values into it, remove finished entries, and ask whether an add-on is still below full
 * progress; entries are created on demand when missing.
 */
package gg.ixritra.util;

import gg.ixritra.model.AddOn;
import gg.ixritra.model.DownloadStatus;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameInstall;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProgressManager {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Created on the first getInstance call.
     */
    private static ProgressManager instance = null;

    /**
     * The outer map is a plain HashMap; each inner map is observable so watchers see add-on
     * entries appear and disappear.
     */
    private final Map<GameInstall, ObservableMap<AddOn, ObjectProperty<DownloadStatus>>> progressMap =
            new HashMap<>();

    private ProgressManager() {
        // Only changes made after this registration are seen; installs already present get entries
        // later on demand from getProgressProperty or setProgressProperty.
        GameManager.getInstance().addGameInstallListener(c -> {
            // Each call to next moves to the next sub-change in the batch.
            while (c.next()) {
                // A replace change reports both added and removed, and only this added branch runs
                // for it.
                if (c.wasAdded()) {
                    // Installs already tracked are skipped so their existing statuses survive.
                    c.getAddedSubList().stream()
                            .filter((GameInstall gameInstall) -> !progressMap.containsKey(gameInstall))
                            .map((GameInstall gameInstall) -> {
                                LOGGER.debug("Adding GamInstall ''{}'' to ProgressManager.", gameInstall.getUniqueGameId());

                                return gameInstall;
                            })
                            .forEach(this::addGameInstall);

                } else if (c.wasRemoved()) {
                    // Only installs that are tracked are removed.
                    c.getRemoved().stream()
                            .filter(progressMap::containsKey)
                            .map((GameInstall gameInstall) -> {
                                LOGGER.debug("Removing GamInstall ''{}'' from ProgressManager.", gameInstall.getUniqueGameId());

                                return gameInstall;
                            })
                            .forEach(progressMap::remove);
                }
            }
        });
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            instance = new ProgressManager();
        }

        return instance;
    }

    /**
     * Three cases: unknown install gets a new inner map with a fresh status, known install without
     * this add-on gets a fresh status, otherwise the stored one is returned. New entries always
     * start as DownloadType.INSTALL. The same stored property is returned each time, so later
     * setProgressProperty calls reach anything bound to it.
     */
    public ObjectProperty<DownloadStatus> getProgressProperty(AddOn addOn, GameInstall gameInstall) {
        ObjectProperty<DownloadStatus> ds = null;

        if (!progressMap.containsKey(gameInstall)) {
            ds = new SimpleObjectProperty<>(new DownloadStatus(DownloadType.INSTALL));

            Map<AddOn, ObjectProperty<DownloadStatus>> valMap = new HashMap<>();
            valMap.put(addOn, ds);

            progressMap.put(gameInstall, FXCollections.observableMap(valMap));
        } else if (!progressMap.get(gameInstall).containsKey(addOn)) {
            ds = new SimpleObjectProperty<>(new DownloadStatus(DownloadType.INSTALL));

            progressMap.get(gameInstall).put(addOn, ds);
        } else {
            ds = progressMap.get(gameInstall).get(addOn);
        }

        return ds;
    }

    /**
     * Missing entries are created with the given downloadType; for an existing entry only the
     * progress value changes and downloadType is ignored. Progress is set on the DownloadStatus
     * inside the property, so the object property keeps the same value and only progress listeners
     * fire.
     */
    public void setProgressProperty(AddOn addOn, GameInstall gameInstall, double currentProgress, DownloadType downloadType) {
        if (!progressMap.containsKey(gameInstall)) {
            Map<AddOn, ObjectProperty<DownloadStatus>> valMap = new HashMap<>();

            ObjectProperty<DownloadStatus> ds = new SimpleObjectProperty<>(new DownloadStatus(downloadType));
            ds.getValue().getCurrentProgressProperty().set(currentProgress);

            valMap.put(addOn, ds);

            progressMap.put(gameInstall, FXCollections.observableMap(valMap));
        } else if (!progressMap.get(gameInstall).containsKey(addOn)) {
            ObjectProperty<DownloadStatus> ds = new SimpleObjectProperty<>(new DownloadStatus(downloadType));
            ds.getValue().getCurrentProgressProperty().set(currentProgress);

            progressMap.get(gameInstall).put(addOn, ds);
        } else {
            progressMap.get(gameInstall).get(addOn).getValue().getCurrentProgressProperty().set(currentProgress);
        }
    }

    /**
     * Quietly does nothing when the install or add-on is not tracked.
     */
    public void removeProgressProperty(AddOn addOn, GameInstall gameInstall) {
        if (progressMap.containsKey(gameInstall) && progressMap.get(gameInstall).containsKey(addOn)) {

            progressMap.get(gameInstall).remove(addOn);
        }
    }

    /**
     * Tracked and progress not exactly 1.0: 0.0 or 0.99 gives true, 1.0 gives false, and an
     * untracked add-on gives false.
     */
    public boolean isInProgress(AddOn addOn, GameInstall gameInstall) {
        boolean inProgress = false;

        if (progressMap.containsKey(gameInstall) && progressMap.get(gameInstall).containsKey(addOn)) {
            if (progressMap.get(gameInstall).get(addOn).getValue().getCurrentProgressProperty().getValue() != 1d) {
                inProgress = true;
            }
        }

        return inProgress;
    }

    /**
     * Returns the live map itself, so changes made through it alter the tracking directly.
     */
    public Map<GameInstall, ObservableMap<AddOn, ObjectProperty<DownloadStatus>>> getProgressMap() {
        return progressMap;
    }

    /**
     * Gives a newly seen install an empty observable add-on map; the listener only calls it for
     * installs not yet tracked.
     */
    private void addGameInstall(GameInstall gameInstall) {
        Map<AddOn, ObjectProperty<DownloadStatus>> aom = new HashMap<>();

        progressMap.put(gameInstall, FXCollections.observableMap(aom));
    }
}
