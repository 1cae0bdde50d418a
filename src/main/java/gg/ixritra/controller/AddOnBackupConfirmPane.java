/*
 * First-start dialog that lets the user back up every game install's add-on folder. Yes runs each
 * install's BackupPane backup on a background thread and then closes the dialog. No closes it at
 * once. Both paths count down the latch passed in, so a thread waiting on it resumes only after
 * the user has chosen.
 */
package gg.ixritra.controller;

import gg.ixritra.model.GameInstall;
import gg.ixritra.util.GameManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Offers to back up every game's add-on folder at the first start.
 */
public class AddOnBackupConfirmPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Button yesButton;
    @FXML
    private Button noButton;

    private final CountDownLatch backupAddOnsLatch;

    public AddOnBackupConfirmPane(CountDownLatch backupAddOnsLatch) {
        this.backupAddOnsLatch = backupAddOnsLatch;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/AddOnBackupConfirmPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    @FXML
    private void initialize() {
        yesButton.setOnAction(event -> {
            // Disabling both buttons stops a second click from starting another backup run, or
            // closing the dialog while one is running.
            yesButton.setDisable(true);
            noButton.setDisable(true);
            // The install list is copied on the FX thread, so the background loop does not walk
            // GameManager's own list.
            List<GameInstall> gameInstalls = new ArrayList<>(GameManager.getInstance().getGameInstalls());
            new Thread(() -> {
                for (GameInstall gameInstall : gameInstalls) {
                    gameInstall.getGameTabs().getBackupPane().backup();
                }
                // The close is queued on the FX thread and the latch is released right after, so
                // the waiter may resume before the dialog is actually gone.
                Platform.runLater(MinionController::closeTopDialog);
                backupAddOnsLatch.countDown();
            }, "Backup Thread").start();
        });
        noButton.setOnAction(event -> {
            MinionController.closeTopDialog();
            backupAddOnsLatch.countDown();
        });
    }
}
