/*
 * Holds one download's type and a bindable progress value. The value starts at 0, and 1.0 marks a
 * finished download.
 */
package gg.ixritra.model;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * Progress of one download; 1.0 means finished.
 */
public class DownloadStatus {

    private final DownloadType downloadType;
    /**
     * Observable, so UI code can bind to the progress as it changes.
     */
    private final DoubleProperty currentProgress = new SimpleDoubleProperty(0);

    public DownloadStatus(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public DoubleProperty getCurrentProgressProperty() {
        return currentProgress;
    }
}
