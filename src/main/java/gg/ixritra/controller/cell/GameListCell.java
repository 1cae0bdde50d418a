/*
 * Renders a game install in the game list: a 24×24 icon, the display name bound live, and a
 * per-install context menu.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.controller.GameCellMenu;
import gg.ixritra.model.GameInstall;

import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

/**
 * Renders a game install in the game list, with its context menu.
 */
public class GameListCell extends ListCell<GameInstall> {

    @Override
    protected void updateItem(final GameInstall gameInstall, boolean empty) {
        super.updateItem(gameInstall, empty);
        // A bound text property cannot be set. Unbinding first lets this reused cell clear its
        // text or bind to another install's name.
        textProperty().unbind();
        if (gameInstall == null || empty) {
            setText(null);
            setGraphic(null);
            setContextMenu(null);
            return;
        }
        // The name in the list follows later changes to the install's display name property.
        textProperty().bind(gameInstall.getDisplayNameProperty());
        final ImageView icon = new ImageView(gameInstall.getGameConfig().getIconImage());
        icon.setFitWidth(24);
        icon.setFitHeight(24);
        // The icon is fitted into a 24×24 box and keeps its aspect ratio, so a non-square image is
        // shrunk on its longer side.
        icon.setPreserveRatio(true);
        setGraphic(icon);
        setContextMenu(new GameCellMenu(gameInstall));
    }
}
