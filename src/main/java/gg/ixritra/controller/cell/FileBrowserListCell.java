/*
 * Shows files in a list as text only, with no graphic.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.util.OSUtils;

import java.io.File;

import javafx.scene.control.ListCell;

public class FileBrowserListCell extends ListCell<File> {

    @Override
    public void updateItem(final File file, final boolean empty) {
        super.updateItem(file, empty);
        if (file != null && !empty) {
            // On Windows the whole path is shown; other systems show only the final name element.
            if (OSUtils.isWindows()) {
                setText(file.getPath());
            } else {
                setText(file.getName());
            }
        } else {
            setText(null);
        }
    }
}
