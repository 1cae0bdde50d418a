/*
 * Lists drive paths, each with a checkbox showing whether the drive is marked scannable in
 * ConfigurationManager. Clicking the row toggles the box and saves the new value. Acting on the
 * checkbox itself saves the value it now holds.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.DriveScanCell;
import gg.ixritra.util.ConfigurationManager;

import java.nio.file.Path;

import javafx.scene.control.ListCell;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DriveScanListCell extends ListCell<Path> {
    private static final Logger LOGGER = LogManager.getLogger();

    public DriveScanListCell() {
        super();
    }

    @Override
    public void updateItem(final Path path, boolean empty) {
        super.updateItem(path, empty);
        if (path != null && !empty) {
            final DriveScanCell driveScanCell = new DriveScanCell();
            driveScanCell.getDriveName().setText(path.toString());
            // The checkbox starts from the setting stored for this path.
            driveScanCell.getScanCheckBox().setSelected(ConfigurationManager.getDriveScannable(path));

            driveScanCell.setOnMouseClicked(event -> {
                // A row click flips the current box state and writes it back, so the saved value
                // always matches what is shown.
                final boolean scannable = !driveScanCell.getScanCheckBox().isSelected();
                driveScanCell.getScanCheckBox().setSelected(scannable);
                ConfigurationManager.setDriveScannable(path, scannable);
                LOGGER.trace("Setting scannable to ''{}'' for ''{}''.", scannable, path.toString());
            });

            // By the time a checkbox action fires, the box has already toggled itself, so its
            // selected state is saved unchanged.
            driveScanCell.getScanCheckBox().setOnAction(event -> {
                final boolean scannable = driveScanCell.getScanCheckBox().isSelected();
                ConfigurationManager.setDriveScannable(path, scannable);
                LOGGER.debug("Setting scannable to ''{}'' for ''{}''.", scannable, path.toString());
            });

            setGraphic(driveScanCell);
        } else {
            setGraphic(null);
        }

    }
}
