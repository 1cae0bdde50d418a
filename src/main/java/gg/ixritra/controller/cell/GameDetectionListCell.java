/*
 * Renders a GameConfig in the game-scan dialog as a GameDetectionCell with icon, name and a scan
 * check box. Both the check box and a click on the cell write the scannable flag straight back to
 * the GameConfig, so the config objects themselves carry the user's choices.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.GameDetectionCell;
import gg.ixritra.model.GameConfig;

import javafx.scene.control.ListCell;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renders a game of the game-scan dialog; ticking it marks the game to be scanned.
 */
public class GameDetectionListCell extends ListCell<GameConfig> {
    private static final Logger LOGGER = LogManager.getLogger();

    @Override
    public void updateItem(final GameConfig gameConfig, boolean empty) {
        super.updateItem(gameConfig, empty);
        // Empty rows drop their graphic, so a recycled cell does not keep an earlier game.
        if (gameConfig == null || empty) {
            setGraphic(null);
            return;
        }
        final GameDetectionCell gameDetectionCell = new GameDetectionCell();
        gameDetectionCell.getGameIcon().setImage(gameConfig.getIconImage());
        gameDetectionCell.getGameName().setText(gameConfig.getGameName());
        // The box starts from the config's current flag.
        gameDetectionCell.getScanCheckBox().setSelected(gameConfig.isScannable());
        gameDetectionCell.getScanCheckBox().setOnAction(event -> {
            // The box's new state is copied into the config.
            gameConfig.setScannable(gameDetectionCell.getScanCheckBox().isSelected());
            LOGGER.trace("Setting scannable to ''{}'' for ''{}''.", gameConfig.isScannable(), gameConfig.getGameName());
        });
        gameDetectionCell.setOnMouseClicked(event -> {
            // A click flips the config's own value and not the box's. For example, with scannable
            // true the box is set false, and then the config is set to false from the box.
            gameDetectionCell.getScanCheckBox().setSelected(!gameConfig.isScannable());
            gameConfig.setScannable(gameDetectionCell.getScanCheckBox().isSelected());
        });
        setGraphic(gameDetectionCell);
    }
}
