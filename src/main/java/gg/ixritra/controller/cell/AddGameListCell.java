/*
 * Renders each game configuration in the add-game list as an AddGameCell showing the game's icon
 * and name. Clicking the cell opens a directory chooser. If the chosen folder isn't already saved
 * for that game, the dialog closes, a new GameInstall is built and saved through
 * ConfigurationManager, and an AddOnDetectionService is started for it. The install is handed to
 * GameManager only when detection succeeds; a failure is just logged.
 */
package gg.ixritra.controller.cell;

import gg.ixritra.Minion;
import gg.ixritra.controller.AddGameCell;
import gg.ixritra.controller.MinionController;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameInstall;
import gg.ixritra.service.AddOnDetectionService;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.GameManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.control.ListCell;
import javafx.stage.DirectoryChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Render cells for the Add Game dialog.
 */
public class AddGameListCell extends ListCell<GameConfig> {
    private static final Logger LOGGER = LogManager.getLogger();

    public AddGameListCell() {
        super();
    }

    @Override
    public void updateItem(final GameConfig gameConfig, boolean empty) {
        super.updateItem(gameConfig, empty);
        // A new AddGameCell is built on every non-empty update. Empty or null items clear the
        // graphic so a reused cell doesn't keep showing an old game.
        if ((gameConfig != null) && !empty) {
            final AddGameCell agc = new AddGameCell();

            agc.getGameIcon().setImage(gameConfig.getIconImage());
            agc.getGameName().setText(gameConfig.getGameName());
            agc.setOnMouseClicked(event -> {
                final DirectoryChooser directoryChooser = new DirectoryChooser();
                directoryChooser.setTitle(gameConfig.getGameName());
                // showDialog blocks until the user picks a folder or cancels. A cancel returns
                // null and nothing further happens.
                final File dir = directoryChooser.showDialog(Minion.getPrimaryStage());
                if (dir != null) {
                    final String installDir = dir.getAbsolutePath();
                    if ((installDir != null) && !installDir.isEmpty()) {
                        boolean installExists = false;
                        final List<GameInstall> savedInstalls = ConfigurationManager.getGames(gameConfig.getGameHeader());
                        // Saved add-on paths are compared to the chosen path as strings, so a
                        // folder already added for this game header counts as a duplicate and is
                        // skipped. The loop checks every entry, even after a match.
                        for (GameInstall gi : savedInstalls) {
                            if (gi.getAddOnPath().toString().equals(installDir)) {
                                installExists = true;
                            }
                        }
                        if (!installExists) {
                            MinionController.closeTopDialog();
                            final GameInstall gameInstall = new GameInstall();
                            gameInstall.setAddOnPath(Paths.get(installDir));
                            gameInstall.setGameConfig(gameConfig);
                            gameInstall.setUniqueGameId(ConfigurationManager.getNextUniqueId(gameConfig));
                            gameInstall.setDisplayName(gameConfig.getGameName());
                            // The install is saved before add-on detection runs, so it stays in
                            // the configuration even if detection later fails.
                            ConfigurationManager.saveGame(gameInstall);

                            // runLater creates and starts the service on the JavaFX application
                            // thread once the click handler has returned.
                            Platform.runLater(() -> {
                                final AddOnDetectionService installedAddonService = new AddOnDetectionService(gameInstall);
                                installedAddonService.start();
                                // Every later state change calls this listener, but only SUCCEEDED
                                // and FAILED are acted on; states such as RUNNING are ignored.
                                installedAddonService.stateProperty().addListener((o) -> {

                                    final Worker.State state = installedAddonService.getState();
                                    if (state == Worker.State.SUCCEEDED) {
                                        // Only a successful detection registers the install with
                                        // GameManager.
                                        GameManager.getInstance().addGameInstall(gameInstall);

                                    } else if (state == Worker.State.FAILED) {
                                        LOGGER.error("AddOn Detection failed: {}", installedAddonService.getException());
                                    }
                                });
                            });
                        }
                    }
                }
            });

            setGraphic(agc);
        } else {
            setGraphic(null);
        }

    }

}
