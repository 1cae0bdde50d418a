/*
 * Provides the right-click menu for one game entry, loaded from an FXML layout that uses this
 * object as both root and controller. Remove drops the install from the game manager and then
 * marks it ignored through the configuration manager. Rename lays a rename pane over the
 * application's root pane.
 */
package gg.ixritra.controller;

import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameCellMenu extends ContextMenu {

    private static final Logger LOGGER = LogManager.getLogger();
    
    @FXML
    private MenuItem removeGame;
    @FXML
    private MenuItem renameGame;
    
    private final GameInstall gameInstall;

    public GameCellMenu(GameInstall gameInstall) {
        this.gameInstall = gameInstall;
        
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/GameCellMenu.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // If loading fails, the exception is only logged and the constructor still returns, so
            // initialize is not reached and no actions are wired.
            fxmlLoader.load();

        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    @FXML
    private void initialize() {
        removeGame.setOnAction((event) -> {
            // Removal and ignoring happen in this order on every click; the captured install is
            // the one passed to the constructor.
            GameManager.getInstance().removeGameInstall(gameInstall);
            ConfigurationManager.ignoreGameInstall(gameInstall);
        });
        
        renameGame.setOnAction((event) -> {
            RenameGamePane rgp = new RenameGamePane();
            MinionController.getRootPane().getChildren().add(rgp);
        });
    }
}
