/*
 * Shows each backup archive path as a BackupCell. The cell displays the file name with the .zip
 * part cut off and the file's creation time, read from the file system.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.BackupCell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.ListCell;

/**
 * Renders the content of the backups list for a GameInstall
 */
public class BackupListCell extends ListCell<Path> {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

    @Override
    protected void updateItem(final Path path, boolean empty) {
        super.updateItem(path, empty);

        // Only a null path clears the graphic; the empty flag is not checked on its own.
        if (path == null) {
            setGraphic(null);
            return;
        }

        final BackupCell bc = new BackupCell();
        final String fname = path.getFileName().toString();
        // The name is cut at the first ".zip", so "backup-1.zip" shows as "backup-1".
        bc.getNameLabel().setText(fname.substring(0, fname.indexOf(".zip")));

        BasicFileAttributes attrs = null;
        try {
            attrs = Files.readAttributes(path, BasicFileAttributes.class);
        } catch (IOException ex) {
            Logger.getLogger(BackupListCell.class.getName()).log(Level.SEVERE, null, ex);
        }
        // If reading the attributes failed, the error has been logged and the date label is not
        // set by this method.
        if (attrs != null) {
            FileTime time = attrs.creationTime();
            // The creation time is formatted as month/day/two-digit year with 24-hour time, in the
            // default time zone.
            bc.getCreationDate().setText(dateFormat.format(new Date(time.toMillis())));
        }
        
        
        setGraphic(bc);

    }
}
