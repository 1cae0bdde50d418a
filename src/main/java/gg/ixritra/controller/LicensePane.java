/*
 * Shows the licence as a dialog tied to a latch that another thread can wait on. Accept closes the
 * top dialog and counts the latch down, which releases that waiting thread. Decline ends the
 * process without releasing the latch.
 */
package gg.ixritra.controller;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The licence; accepting it lets the start go on, declining quits.
 */
public class LicensePane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private Button acceptButton;
    @FXML
    private Button declineButton;

    /**
     * Counted down once, on Accept. Any thread waiting on it stays blocked until then.
     */
    private final CountDownLatch licenseLatch;

    public LicensePane(CountDownLatch licenseLatch) {
        this.licenseLatch = licenseLatch;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/LicensePane.fxml"));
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
        acceptButton.setOnAction(event -> {
            MinionController.closeTopDialog();
            licenseLatch.countDown();
        });
        // Ends the JVM with status 0; the latch is never counted down.
        declineButton.setOnAction(event -> System.exit(0));
    }
}
