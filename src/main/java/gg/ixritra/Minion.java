/*
 * Starts the JavaFX app. start stores the stage in a static field and logs the version, then
 * passes a new-install flag to MinionController. It then sizes the window from the saved position
 * and shows a MinionController as the scene. stop ends the whole JVM.
 */
package gg.ixritra;

import gg.ixritra.controller.MinionController;
import gg.ixritra.util.ConfigurationManager;

import java.awt.Rectangle;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Minion's start: opens the main window.
 */
public class Minion extends Application {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Set once in start; getPrimaryStage returns null before start has run.
     */
    private static Stage primaryStage;

    public static Stage getPrimaryStage() {
        return primaryStage;
    }

    @Override
    public void start(Stage stage) {
        primaryStage = stage;
        LOGGER.info("Starting Minion {}.", ConfigurationManager.getVersion());
        // The flag is set on the controller class before the controller below is created.
        if (ConfigurationManager.isNewInstall()) {
            MinionController.setNewInstall(true);
        }
        // The saved rectangle gives the window's screen position and its size in one value.
        Rectangle position = ConfigurationManager.getPosition();
        stage.setTitle("Minion");
        stage.setX(position.x);
        stage.setY(position.y);
        stage.setWidth(position.width);
        stage.setHeight(position.height);

        MinionController minionController = new MinionController();
        minionController.setApplication(this);
        stage.setScene(new Scene(minionController));
        stage.show();
    }

    @Override
    public void stop() {
        // System.exit stops the JVM outright, so threads still running when the window closes do
        // not keep the process alive.
        System.exit(0);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
