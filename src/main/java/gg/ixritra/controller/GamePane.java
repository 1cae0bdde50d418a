/*
 * Shows the list of installed games, an add-game button and a WebView holding an ad, all loaded
 * from FXML that calls initialize during load. startMedRecAd loads the configured ad URL with a
 * client-id cookie and attaches two listeners. One listener cancels the load when its state
 * changes, and the other sends navigations to the system browser. hideMedRecAd removes the ad
 * holder, detaches the same listener instances and loads the blank ad URL instead.
 */
package gg.ixritra.controller;

import gg.ixritra.controller.cell.GameListCell;
import gg.ixritra.model.GameInstall;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GamePane extends VBox {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ListView<GameInstall> gamesList;
    @FXML
    private Button addGameButton;
    @FXML
    private WebView medRecAd;
    @FXML
    private HBox adHolder;

    /**
     * On every state change of the engine's load worker, this queues a cancel of the current load
     * on the FX thread.
     */
    private final ChangeListener<Worker.State> adStateListener = (ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> {
        Platform.runLater(() -> {
            WebEngine we = medRecAd.getEngine();
            we.getLoadWorker().cancel();
        }
        );
    };
    /**
     * Each new location of the ad view is handed to MinionController.openBrowser. Both listeners
     * are kept as fields so that hideMedRecAd can remove the exact instances that were added.
     */
    private final ChangeListener<String> adLocationListener = (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
        MinionController.openBrowser(newValue);
    };

    public GamePane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/GamePane.fxml"));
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
        gamesList.setCellFactory((ListView<GameInstall> list) -> new GameListCell());
        addGameButton.setOnAction((ActionEvent event) -> {
            AddNewGamePane agp = new AddNewGamePane();
            // The overlay is added only while the root has fewer than two children. With one child
            // it is added; with two or more, the new pane is discarded, so overlays do not stack.
            if (MinionController.getRootPane().getChildren().size() < 2) {
                MinionController.getRootPane().getChildren().add(agp);
            }
        });
    }

    public void startMedRecAd() {
        WebEngine we = medRecAd.getEngine();

        String medrec = MinionController.getGlobalConfig().getFeedConfig().getMedRecAd();

        // The user agent is set before load so that the ad request is sent with it.
        we.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");
        URI uri = URI.create(medrec);
        Map<String, List<String>> headers = new LinkedHashMap<>();
        // Registers clientId=<GA user id> for the ad URI in the JVM-wide default cookie handler,
        // which the web engine consults when it makes requests.
        headers.put("Set-Cookie", Arrays.asList("clientId=" + ConfigurationManager.getGAUserId()));
        try {
            CookieHandler.getDefault().put(uri, headers);
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        we.load(medrec);

        // The listeners are attached only after the load has been started.
        we.getLoadWorker().stateProperty().addListener(adStateListener);
        we.locationProperty().addListener(adLocationListener);
    }

    public void hideMedRecAd() {
        getChildren().remove(adHolder);
        WebEngine we = medRecAd.getEngine();
        // The listeners are detached before the blank page loads. Otherwise that load would be
        // cancelled by the state listener and its location would be opened in the browser.
        we.getLoadWorker().stateProperty().removeListener(adStateListener);
        we.locationProperty().removeListener(adLocationListener);

        String medrec = MinionController.getGlobalConfig().getFeedConfig().getMedRecAdBlank();

        we.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");
        URI uri = URI.create(medrec);
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Set-Cookie", Arrays.asList("clientId=" + ConfigurationManager.getGAUserId()));
        try {
            CookieHandler.getDefault().put(uri, headers);
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        we.load(medrec);
    }

    public ListView<GameInstall> getGamesList() {
        return gamesList;
    }
}
