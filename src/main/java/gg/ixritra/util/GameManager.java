/*
 * Holds, as one shared instance, the known game installs and game configs in JavaFX observable
 * collections, plus the install currently selected. Other code registers list listeners to follow
 * installs being added and removed, while the read accessors hand out unmodifiable views. This
 * means changes go through the add and remove methods here. Configs are keyed by game id, and
 * installs are matched against them by id or by whole header.
 */
package gg.ixritra.util;

import gg.ixritra.controller.GameTabs;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameHeader;
import gg.ixritra.model.GameInstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class GameManager {
  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * Live backing list; listeners added through addGameInstallListener attach here.
   */
  private final ObservableList<GameInstall> gameInstalls = FXCollections.observableList(
      new ArrayList<>());

  /**
   * Keyed by game id, so a second config with the same id replaces the first.
   */
  private final ObservableMap<String, GameConfig> gameConfigs = FXCollections.observableMap(
      new HashMap<>());

  private GameInstall currentGameInstall;

  private GameManager() {
  }

  /**
   * Created when the class loads, so getInstance needs no lazy check.
   */
  private static final GameManager INSTANCE = new GameManager();

  public static GameManager getInstance() {
    return INSTANCE;
  }

  public void addGameInstallListener(ListChangeListener<GameInstall> listener) {
    gameInstalls.addListener(listener);
  }

  /**
   * Read-only view of the live list that reflects later changes; attempts to modify it throw
   * UnsupportedOperationException.
   */
  public ObservableList<GameInstall> getGameInstalls() {
    return FXCollections.unmodifiableObservableList(gameInstalls);
  }

  /**
   * Compares each install's config game id to gameId; returns an immutable empty list when nothing
   * matches, otherwise a new list in install order.
   */
  public List<GameInstall> getGameInstalls(String gameId) {
    List<GameInstall> result = null;

    for (GameInstall install : gameInstalls) {
      if (install.getGameConfig().getGameHeader().getGameId().equals(gameId)) {
        if (result == null) {
          result = new ArrayList<>();
        }

        result.add(install);
      }
    }

    if (result == null) {
      return Collections.emptyList();
    }

    return result;
  }

  /**
   * Auto-update add-ons are attached before the install enters the list, so list listeners already
   * see them; the tabs are created after the add.
   */
  public synchronized void addGameInstall(GameInstall install) {
    if (install == null) {
      throw new NullPointerException("Attempted to add null game install");
    }

    // Adds any autoupdatable add-ons
    install.addAutoUpdates(ConfigurationManager.getAutoUpdateList(install));

    gameInstalls.add(install);

    GameTabs gt = new GameTabs(install);
    install.setGameTabs(gt);
  }

  /**
   * Does nothing if the install is not in the list.
   */
  public synchronized void removeGameInstall(GameInstall install) {
    gameInstalls.remove(install);
  }

  /**
   * Matches on the whole header via equals, not just the game id as getGameInstalls(String) does.
   */
  public boolean hasGameInstall(GameHeader header) {
    boolean found = false;
    for (GameInstall gameInstall : gameInstalls) {
      if (gameInstall.getGameConfig().getGameHeader().equals(header)) {
        found = true;
        break;
      }
    }

    return found;
  }

  public ObservableMap<String, GameConfig> getGameConfigs() {
    return FXCollections.unmodifiableObservableMap(gameConfigs);
  }

  public void addGameConfig(GameConfig gameConfig) {
    LOGGER.debug("Adding new GameConfig: ''{}''.", gameConfig.getGameName());

    gameConfigs.put(gameConfig.getGameHeader().getGameId(), gameConfig);
  }

  public GameInstall getCurrentGameInstall() {
    return currentGameInstall;
  }

  public void setCurrentGameInstall(GameInstall currentGameInstall) {
    this.currentGameInstall = currentGameInstall;
  }

  /**
   * Throws NullPointerException while no current install has been set.
   */
  public GameConfig getCurrentGameConfig() {
    return currentGameInstall.getGameConfig();
  }
}
