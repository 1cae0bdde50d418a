/*
 * Drives the main desktop window: it loads its own layout from FXML, wires window, tray and
 * keyboard behaviour, fetches a global configuration over HTTP and then runs a long start-up
 * sequence on a background thread that loads per-game configs, category and add-on feeds, detects
 * installed games and add-on versions, and finally fills the game list and starts auto-updates.
 * Background threads and the JavaFX thread are coordinated with CountDownLatch objects: dialogs
 * and JavaFX services release a latch when the user continues or when a service succeeds or fails,
 * and the worker thread waits on it before its next step. rootPane is a static handle to this
 * pane, so other panes can push overlays onto it and pop them, with the last child treated as the
 * top dialog. After start-up a timer refreshes each add-on game's feeds at the configured interval
 * and, on Windows while in the tray, reports newly outdated add-ons through the tray icon.
 */
package gg.ixritra.controller;

import gg.ixritra.Minion;
import gg.ixritra.analytics.AnalyticsEngineBuilder;
import gg.ixritra.model.AddOn;
import gg.ixritra.model.Category;
import gg.ixritra.model.Client;
import gg.ixritra.model.DownloadRequest;
import gg.ixritra.model.DownloadType;
import gg.ixritra.model.GameConfig;
import gg.ixritra.model.GameHeader;
import gg.ixritra.model.GameInstall;
import gg.ixritra.model.GlobalConfig;
import gg.ixritra.model.UpdateInfo;
import gg.ixritra.service.AddOnDetectionService;
import gg.ixritra.service.GameDetectionService;
import gg.ixritra.service.InstallLaterTask;
import gg.ixritra.util.ConfigurationManager;
import gg.ixritra.util.DownloadManager;
import gg.ixritra.util.FeedClient;
import gg.ixritra.util.GameManager;
import gg.ixritra.util.OSUtils;
import gg.ixritra.util.ProgressManager;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.ImageIcon;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MinionController extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private HBox header;
    @FXML
    private StackPane loaderPane;
    /**
     * Static so that getRootPane and closeTopDialog can reach it without an instance; initialize
     * assigns it this controller, which is also the FXML root.
     */
    @FXML
    private static StackPane rootPane;
    /**
     * Shown inside loaderPane during start-up; load steps append status lines to it, and the final
     * JavaFX step of initData removes it from the pane.
     */
    private LoadProgressPane loadProgressPane;

    @FXML
    private LoginPane loginPane;
    @FXML
    private GamePane gamePane;
    @FXML
    private ComboBox<String> userComboBox;
    @FXML
    private Hyperlink loginHyperlink;
    @FXML
    private StackPane masterPane;
    @FXML
    private Button settingsButton;
    @FXML
    private Button infoButton;
    @FXML
    private HBox contentBox;
    @FXML
    private Button hideAd;

    private double dragX;
    private double dragY;

    /**
     * Toggled by the maximize listener: true means the window currently fills the screen by that
     * listener's handling, so the next maximize request restores the minimum size instead of
     * filling again.
     */
    private boolean maximized = false;

    /**
     * Set through setApplication; openBrowser uses its host services when the AWT desktop cannot
     * browse.
     */
    private static Application application;

    /**
     * Written by the global configuration thread and read by the start-up steps and
     * getGlobalConfig; it stays null when the fetch or parse fails.
     */
    private static GlobalConfig globalConfig;

    private static final InstallLaterTask installLaterTask = new InstallLaterTask();

    /**
     * Guards bootMinion so that the build logging and initData run at most once per controller.
     */
    private boolean initialized = false;

    /**
     * Set through setNewInstall; when true and at least one game install is known,
     * backupOriginalAddOnDirs shows the backup dialog and waits for it.
     */
    private static boolean newInstall = false;

    /**
     * Keeps the update confirm pane from being added more than once by repeated bootMinion calls.
     */
    private boolean updatePresented = false;

    /**
     * Width and height the maximize listener restores the window to when leaving its filled-screen
     * state.
     */
    public static final double MIN_WIDTH = 1204;

    public static final double MIN_HEIGHT = 688;

    public static final String LOGOUT = "logout";

    private final GameManager gameManager = GameManager.getInstance();

    private final ProgressManager progressManager = ProgressManager.getInstance();

    private boolean adIsHidden = false;

    /**
     * Starts true so the first initLogin shows the license pane; initLogin then clears it, and
     * setShowLicense can turn it off beforehand so the pane is skipped.
     */
    private static boolean showLicense = true;

    /**
     * The data thread waits on this before loading anything; bootMinion releases it directly when
     * no update is offered, otherwise it is handed to ClientUpdateConfirmPane.
     */
    private final CountDownLatch updateMinionLatch = new CountDownLatch(1);

    /**
     * The data thread waits on this first; initLogin releases it directly when no license pane is
     * shown, otherwise it is handed to LicensePane.
     */
    private final CountDownLatch licenseLatch = new CountDownLatch(1);

    /**
     * A 1 by 1 transparent utility stage shown while the main window is hidden in the tray; each
     * sendToSystray call closes the previous one and makes a new one.
     */
    private Stage dummyPopup = null;

    /**
     * Replaced by each sendToSystray call; sysTrayed and the restore paths work with the latest
     * icon only.
     */
    private TrayIcon trayIcon = null;

    /**
     * Makes the near-full-screen check in the maximize listener run on the first maximize event
     * only.
     */
    private boolean maximizeInitComplete = false;

    /**
     * Single-use gate between fetchGlobalConfig and its worker thread, released in the worker's
     * finally block.
     */
    private CountDownLatch globalConfigLatch = new CountDownLatch(1);

    /**
     * Created in detectGames with one count per game header in the global configuration.
     */
    private CountDownLatch gameDetectLatch;

    /**
     * Single-use; released either at once or by AddOnBackupConfirmPane, and awaited by
     * backupOriginalAddOnDirs.
     */
    private final CountDownLatch backupAddOnsLatch = new CountDownLatch(1);

    /**
     * Created in detectAddOnVersions with one count per known game install.
     */
    private CountDownLatch versionDetectLatch;

    /**
     * Set while a timer refresh runs; a tick that finds it set only logs and skips the refresh.
     */
    private boolean updateInProgress = false;

    /**
     * Only used to number refresh iterations in the debug log.
     */
    private int refreshCount = 0;

    /**
     * Full month name, two-digit day, four-digit year and 12-hour time with an AM/PM marker; used
     * for the last-data-refresh stamp by both the data thread and the refresh timer.
     */
    private static final SimpleDateFormat lastDateFormat
            = new SimpleDateFormat("MMMMM dd, yyyy h:mma");

    /**
     * Lightweight inner class for holding addOn counts.
     */
    private class AddOnCount {

        /**
         * Out-of-date add-ons summed over all installs, leaving out each install's ignored ones.
         */
        public int outdated;
        /**
         * Sum of getInstalledCount over all installs.
         */
        public int installed;
    }

    /**
     * Subclassed so the full generic type List<AddOn> survives at run time and Jackson can read a
     * JSON array into AddOn objects; the two classes below do the same for categories and game
     * configs.
     */
    private static class AddOnListTypeReference extends TypeReference<List<AddOn>> {
    }

    private static class CategoryListTypeReference
            extends TypeReference<List<Category>> {
    }

    private static class GameListTypeReference
            extends TypeReference<List<GameConfig>> {
    }

    public MinionController() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass()
                .getResource("/gg/ixritra/fxml/Minion.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    /**
     * Runs once FXMLLoader has injected the fields. The order matters: rootPane and the progress
     * pane must exist before initWindowControls adds its status line and handlers, and
     * fetchGlobalConfig blocks the calling thread until the config request ends, so initLogin and
     * bootMinion see its result.
     */
    @FXML
    private void initialize() {
        rootPane = this;
        loadProgressPane = new LoadProgressPane();
        loaderPane.getChildren().add(loadProgressPane);

        initWindowControls();
        fetchGlobalConfig();
        // The ad is hidden and the hideAd button taken out of its parent HBox right at start.
        gamePane.hideMedRecAd();
        ((HBox) hideAd.getParent()).getChildren().remove(hideAd);
        initLogin();
    }

    private void startMedRecAd() {
        gamePane.startMedRecAd();
    }

    public static void setShowLicense(boolean showLicense) {
        MinionController.showLicense = showLicense;
    }

    /**
     * Does nothing while FeedClient reports the network down, so neither latch is released by it
     * and no data load starts. Otherwise it shows the update pane at most once and brings the
     * window back from the tray, or releases updateMinionLatch at once when there is no update,
     * and then starts the data load on the first call only.
     */
    private void bootMinion() {
        if (!FeedClient.isNetworkDown()) {
            UpdateInfo updateInfo = globalConfig.getUpdateInfo();
            if (updateInfo != null && !updatePresented && hasUpdate(updateInfo)) {
                updatePresented = true;
                rootPane.getChildren()
                        .add(new ClientUpdateConfirmPane(updateMinionLatch, updateInfo));
                open();
            } else {
                updateMinionLatch.countDown();
            }
            if (!initialized) {
                initialized = true;
                initBuildAndVersion();
                initData();
            }
        }
    }
    /**
     * Compares the local client, libs and installer builds with the feed's. A platform installer
     * overrides the client and libs checks when it replaces exactly the offered builds: with feed
     * client build A and an installer whose replaced client build is also A, a local client build
     * B is no longer a mismatch, so only the libs and installer checks decide. Without an
     * installer for this platform the installer check stays false.
     */
    private boolean hasUpdate(UpdateInfo updateInfo) {
        String availableClientBuild = updateInfo.getClient().getCurrentBuild();
        String localClientBuild = ConfigurationManager.getClientBuild();
        String availableLibsBuild = updateInfo.getLibs().getCurrentBuild();
        String localLibsBuild = ConfigurationManager.getLibsBuild();
        Client availableInstaller = updateInfo.getInstallerForPlatform();
        String localInstallerBuild = ConfigurationManager.getInstallerBuild();
        boolean clientBuildMismatch = !localClientBuild.equals(availableClientBuild);
        boolean libsBuildMismatch = !localLibsBuild.equals(availableLibsBuild);
        boolean installerBuildMismatch = false;

        if (availableInstaller != null) {
            installerBuildMismatch = !localInstallerBuild.equals(availableInstaller.getCurrentBuild());
            if (availableClientBuild.equals(availableInstaller.getReplacedClientBuild())) {
                clientBuildMismatch = false;
            }
            if (availableLibsBuild.equals(availableInstaller.getReplacedLibsBuild())) {
                libsBuildMismatch = false;
            }
        }
        return clientBuildMismatch || libsBuildMismatch || installerBuildMismatch;
    }

    /**
     * Shows the license pane only the first time; otherwise releases licenseLatch at once.
     * bootMinion is called either way, so the data thread may start and then wait until the
     * license pane releases the latch.
     */
    private void initLogin() {
        if (showLicense) {
            showLicense = false;
            rootPane.getChildren().add(new LicensePane(licenseLatch));
        } else {
            licenseLatch.countDown();
        }
        bootMinion();
    }

    /**
     * Opens a web page in the system's default browser.
     */
    public static void openBrowser(String url) {
        // Uses the AWT desktop browse action when the platform supports it; otherwise JavaFX host
        // services, which needs setApplication to have been called first. A malformed URL or
        // browse failure is only logged.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (IOException | URISyntaxException ex) {
                LOGGER.catching(ex);
            }
        } else {
            application.getHostServices().showDocument(url);
        }
    }

    private void initBuildAndVersion() {
        LOGGER.debug("Version: {}", ConfigurationManager.getVersion());
        LOGGER.debug("Build: {}", ConfigurationManager.getClientBuild());
        LOGGER.debug("Libs Build: {}", ConfigurationManager.getLibsBuild());
        LOGGER.debug("Installer Build: {}", ConfigurationManager.getInstallerBuild());
    }

    /**
     * True only when the icon made by the latest sendToSystray call is in this application's tray
     * icons; false when no icon was made yet or it has been removed.
     */
    private boolean sysTrayed() {
        return Arrays.asList(SystemTray.getSystemTray().getTrayIcons())
                .contains(trayIcon);
    }

    /**
     * Only restores the window when it is currently in the tray. The check and show are posted to
     * the JavaFX thread, since open is also called from the data thread. On Windows the tray icon
     * is removed after showing; on other platforms it stays in the tray.
     */
    public void open() {
        LOGGER.debug("Starting new Minion instance.");
        // Restore window from system tray ...
        if (SystemTray.isSupported()) {
            Platform.runLater(() -> {
                if (sysTrayed()) {
                    ((Stage) getScene().getWindow()).show();
                    getScene().getWindow().sizeToScene();

                    if (OSUtils.isWindows()) {
                        SystemTray.getSystemTray().remove(trayIcon);
                    }
                }
            });
        }
    }

    /**
     * Called when the stage is iconified. With tray support it builds a fresh icon and menu, adds
     * the icon, shows the invisible placeholder stage and hides the main window; without tray
     * support the window simply stays iconified.
     */
    public void sendToSystray() {
        if (SystemTray.isSupported()) {
            LOGGER.trace("System Tray supported");

            trayIcon = new TrayIcon(new ImageIcon(getClass()
                    .getResource("/gg/ixritra/image/tray-icon.png")).getImage());

            // Create a pop-up menu components
            PopupMenu popup = new PopupMenu();
            MenuItem openMenuItem = new MenuItem("Open Minion");
            MenuItem helpMenuItem = new MenuItem("Minion Help");
            MenuItem resetMenuItem = new MenuItem("Reset Position");
            MenuItem exitMenuItem = new MenuItem("Exit");

            popup.add(openMenuItem);
            popup.add(resetMenuItem);
            popup.add(helpMenuItem);
            popup.add(exitMenuItem);

            trayIcon.setPopupMenu(popup);
            SystemTray tray = SystemTray.getSystemTray();
            try {
                // On Windows the icon is always added; elsewhere only when this application has no
                // icon in the tray yet, and the non-Windows restore paths never remove it, so
                // repeated iconify events do not add more icons there.
                if (OSUtils.isWindows() || tray.getTrayIcons().length == 0) {
                    tray.add(trayIcon);
                }
            } catch (AWTException ex) {
                LOGGER.catching(ex);
            }

            // Restores the stage to the position and size last saved by ResizeListener,
            // de-iconifies and shows it; shared by a click on the icon and the Open menu item. AWT
            // calls it on its own thread, so the stage work is posted to the JavaFX thread.
            ActionListener openAction = e -> {
                Platform.runLater(() -> {
                    Stage stage = Minion.getPrimaryStage();
                    java.awt.Rectangle rect = ConfigurationManager.getPosition();
                    stage.setX(rect.x);
                    stage.setY(rect.y);
                    stage.setWidth(rect.width);
                    stage.setHeight(rect.height);
                    stage.setIconified(false);
                    stage.show();
                    stage.sizeToScene();

                    if (OSUtils.isWindows()) {
                        tray.remove(trayIcon);
                    }
                });
            };
            trayIcon.addActionListener(openAction);
            openMenuItem.addActionListener(openAction);

            // Like the open action, but puts the window's top-left corner at screen coordinates
            // 100, 100 and keeps only the saved width and height.
            resetMenuItem.addActionListener(e -> {
                Platform.runLater(() -> {
                    Stage stage = Minion.getPrimaryStage();
                    java.awt.Rectangle rect = ConfigurationManager.getPosition();
                    stage.setX(100);
                    stage.setY(100);
                    stage.setWidth(rect.width);
                    stage.setHeight(rect.height);
                    stage.setIconified(false);
                    stage.show();
                    stage.sizeToScene();

                    if (OSUtils.isWindows()) {
                        tray.remove(trayIcon);
                    }
                });
            });

            helpMenuItem.addActionListener(e -> MinionController
                    .openBrowser("http://help.example/details.html#Help"));

            // Ends the JVM at once, without going through the JavaFX application shutdown.
            exitMenuItem.addActionListener(e -> {
                System.exit(0);
            });

            // Closing the previous placeholder first keeps only one alive across repeated calls.
            if (dummyPopup != null) {
                dummyPopup.close();
            }
            dummyPopup = new Stage();
            dummyPopup.initModality(Modality.NONE);
            dummyPopup.initStyle(StageStyle.UTILITY);
            dummyPopup.setOpacity(0);
            Screen screen = Screen.getPrimary();
            Rectangle2D bounds = screen.getVisualBounds();
            // Placed at the bottom-right corner of the primary screen's visual bounds, with zero
            // opacity and a 1 by 1 transparent scene.
            dummyPopup.setX(bounds.getMaxX());
            dummyPopup.setY(bounds.getMaxY());
            Group root = new Group();
            dummyPopup.setScene(new Scene(root, 1, 1, Color.TRANSPARENT));
            dummyPopup.show();

            // Hide the primary window
            getScene().getWindow().hide();
        } else {
            LOGGER.debug("System Tray not supported");
            ((Stage) getScene().getWindow()).setIconified(true);
        }
    }

    private void initWindowControls() {
        loadProgressPane.addStatus("Initializing Window controls.");
        settingsButton.setOnAction(event -> {
            // Adds the settings pane only when a settings pane is not already the top child, so
            // repeated clicks do not stack duplicates; one lower in the stack does not prevent a
            // new one. The info button below follows the same rule.
            if (!(rootPane.getChildren().get(rootPane.getChildren().size() - 1)
                    instanceof GlobalSettingsPane)) {
                GlobalSettingsPane gsp = new GlobalSettingsPane();
                rootPane.getChildren().add(gsp);
            }
        });

        infoButton.setOnAction(event -> {
            if (!(rootPane.getChildren().get(rootPane.getChildren().size() - 1)
                    instanceof MinionInfoPane)) {
                MinionInfoPane mip = new MinionInfoPane();
                rootPane.getChildren().add(mip);
            }
        });

        Minion.getPrimaryStage().iconifiedProperty()
                .addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                    // Reacts only to the not-iconified to iconified transition, so restoring does
                    // not send the window back to the tray.
                    if (newValue && !oldValue) {
                        LOGGER.info("Sending to systray.");
                        sendToSystray();
                    }
                });
        // One listener on x, y, width and height saves the stage geometry on every change; the
        // tray open action reads it back.
        ResizeListener resizeListener = new ResizeListener();
        Minion.getPrimaryStage().widthProperty().addListener(resizeListener);
        Minion.getPrimaryStage().heightProperty().addListener(resizeListener);
        Minion.getPrimaryStage().xProperty().addListener(resizeListener);
        Minion.getPrimaryStage().yProperty().addListener(resizeListener);

        Minion.getPrimaryStage().maximizedProperty()
                .addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                    // Handles each not-maximized to maximized event itself: it picks the primary
                    // screen if the window overlaps it, otherwise the first overlapping screen,
                    // and toggles between filling that screen's visual bounds and the minimum size
                    // placed 100 pixels in from the screen's corner.
                    if (newValue && !oldValue) {
                        ObservableList<Screen> screens = Screen.getScreensForRectangle(Minion.getPrimaryStage().getX(),
                                Minion.getPrimaryStage().getY(),
                                Minion.getPrimaryStage().getWidth(),
                                Minion.getPrimaryStage().getHeight());
                        Screen screen;
                        if (screens.contains(Screen.getPrimary())) {
                            screen = Screen.getPrimary();
                        } else {
                            screen = screens.get(0);
                        }
                        Rectangle2D bounds = screen.getVisualBounds();
                        // On the first maximize event only, a window already within 5 pixels of
                        // the visual bounds counts as maximized. With bounds 1920 by 1040 and a
                        // window of 1918 by 1038, both differences are 2, so maximized becomes
                        // true and this event restores 1204 by 688 at minX plus 100, minY plus
                        // 100.
                        if (!maximizeInitComplete) {
                            double currentWidth = Minion.getPrimaryStage().getWidth();
                            double currentHeight = Minion.getPrimaryStage().getHeight();
                            LOGGER.debug("BoundsWidth: {} CurrentWidth: {}", bounds.getWidth(), currentWidth);
                            LOGGER.debug("BoundsHeight: {} CurrentHeight: {}", bounds.getHeight(), currentHeight);
                            if ((bounds.getWidth() - currentWidth) <= 5
                                    && (bounds.getHeight() - currentHeight) <= 5) {
                                maximized = true;
                            }
                            maximizeInitComplete = true;
                        }
                        if (maximized) {
                            Minion.getPrimaryStage().setX(bounds.getMinX() + 100);
                            Minion.getPrimaryStage().setY(bounds.getMinY() + 100);
                            Minion.getPrimaryStage().setWidth(MIN_WIDTH);
                            Minion.getPrimaryStage().setHeight(MIN_HEIGHT);
                        } else {
                            Minion.getPrimaryStage().setX(bounds.getMinX());
                            Minion.getPrimaryStage().setY(bounds.getMinY());
                            Minion.getPrimaryStage().setWidth(bounds.getWidth());
                            Minion.getPrimaryStage().setHeight(bounds.getHeight());
                        }
                        // Flipped after every handled event, so each maximize request alternates
                        // between filling and restoring.
                        maximized = !maximized;
                    }
        });

        // Needed to close the top Popup pane.
        rootPane.addEventHandler(KeyEvent.KEY_PRESSED, (event) -> {
            // Escape only closes a picture view or changelog view that is on top; other dialogs
            // ignore it.
            if (event.getCode() == KeyCode.ESCAPE) {
                final Object topPane = rootPane.getChildren().get(rootPane.getChildren().size() - 1);
                if ((topPane instanceof PictureViewPane
                        || topPane instanceof ChangelogViewPane)) {
                    closeTopDialog();
                }
            }
        });

        // A null selection, such as when the list's items change, is ignored, so the previous
        // game's tabs stay shown.
        gamePane.getGamesList().getSelectionModel().selectedItemProperty()
                .addListener((ov, oldGameInstall, newGameInstall) -> {
                    if (newGameInstall != null) {
                        LOGGER.debug("GameInstall changed to {}.", newGameInstall.getUniqueGameId());
                        setCurrentGameInstall(newGameInstall);
                    }
        });
        LOGGER.debug("Controls initialized.");
    }

    /**
     * contentBox keeps a fixed first child and at most one game tab view at index 1; the old tabs
     * are removed before the chosen install's tabs are appended, and the GameManager is told the
     * new current install first.
     */
    private void setCurrentGameInstall(GameInstall gameInstall) {
        gameManager.setCurrentGameInstall(gameInstall);
        if (contentBox.getChildren().size() > 1) {
            contentBox.getChildren().remove(1);
        }
        contentBox.getChildren().add(gameInstall.getGameTabs());
    }

    /**
     * The request runs on its own thread, but the caller then waits on globalConfigLatch, so it
     * still blocks until the fetch ends. The finally block releases the latch even on a parse or
     * runtime error. When the network is down, or the config is still null afterwards, a
     * NetworkErrorPane is queued on the JavaFX thread.
     */
    private void fetchGlobalConfig() {
        FeedClient.checkNetworkConnections();

        if (FeedClient.isNetworkDown()) {
            Platform.runLater(() -> {
                rootPane.getChildren().add(new NetworkErrorPane());
            });
        } else {
            loadProgressPane.addStatus("Fetching Global Configuration.");
            new Thread(new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    try {
                        HttpClient client = FeedClient.getClient();
                        HttpGet get = new HttpGet(ConfigurationManager.getGlobalVersion());
                        HttpResponse response = client.execute(get);
                        ObjectMapper mapper = new ObjectMapper();
                        // Lets Jackson accept a single JSON value where it expects an array.
                        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        globalConfig = mapper.readValue(response.getEntity().getContent(), GlobalConfig.class);
                    } catch (IOException | RuntimeException ex) {
                        LOGGER.catching(ex);
                    } finally {
                        globalConfigLatch.countDown();
                    }
                    return null;
                }
            }, "Global Configuration Thread").start();
            try {
                globalConfigLatch.await();
            } catch (InterruptedException ex) {
                LOGGER.catching(ex);
            }
            if (globalConfig == null) {
                Platform.runLater(() -> {
                    rootPane.getChildren().add(new NetworkErrorPane());
                });
            }
        }
    }

    /**
     * Runs the whole load sequence on one background thread. It waits until both the license and
     * update panes release their latches, then runs each step in order; several steps block on
     * their own latches while dialogs or JavaFX services finish. Only the final UI work goes to
     * the JavaFX thread, where the game list is filled, downloads and auto-updates start, the
     * progress pane is removed and the refresh timer begins.
     */
    private void initData() {
        new Thread(() -> {
            try {
                licenseLatch.await();
            } catch (InterruptedException ex) {
                LOGGER.catching(ex);
            }
            try {
                updateMinionLatch.await();
            } catch (InterruptedException ex) {
                LOGGER.catching(ex);
            }

            // Game configs must load first, since every later step iterates them; the scan dialog
            // sets the scannable flags that loadGameData and detectGames read, and game detection
            // precedes the backup, analytics and version steps so that newly found installs are
            // included.
            loadGameConfigs();
            presentGameScanDialog();
            presentDriveScanDialog();
            loadGameData();
            loadGames();
            detectGames();
            backupOriginalAddOnDirs();
            sendGAInstalledGames();
            detectAddOnVersions();
            ConfigurationManager.setLastDataRefresh(lastDateFormat.format(new Date()));

            Platform.runLater(() -> {
                ObservableList<GameInstall> installedGames = gameManager.getGameInstalls();
                initializeGameList(installedGames);
                DownloadManager.startUpdater();
                startAutoUpdate(installedGames);
                loaderPane.getChildren().remove(loadProgressPane);
                startFeedUpdateTimer();
            });
        }, "Data Initialization Thread")
                .start();
    }

    /**
     * Hands each loaded config's game header to ConfigurationManager.loadGames; it runs before
     * detectGames, whose scan decision checks hasGameInstall.
     */
    private void loadGames() {
        gameManager.getGameConfigs().values().stream()
                .forEach((gameConfig) -> ConfigurationManager
                .loadGames(gameConfig.getGameHeader()));
    }

    private void loadGameData() {
        gameManager.getGameConfigs().values().stream()
                .forEach((gameConfig) -> loadGameData(gameConfig));
    }

    /**
     * Presents the dialog containing the list of supported games to scan for
     * and a checkbox to never show it again.
     */
    private void presentGameScanDialog() {
        List<GameConfig> scanList = new ArrayList<>();
        // Refreshes each config's scannable flag from saved settings, then keeps only games with
        // no known install and no ignored install; only those are offered for scanning.
        gameManager.getGameConfigs().values().stream()
                .map(gc -> {
                    gc.setScannable(ConfigurationManager.getGameScannable(gc));
                    return gc;
                })
                .filter(gc -> !gameManager.hasGameInstall(gc.getGameHeader())
                && !ConfigurationManager.hasIgnoredGameInstall(gc))
                .forEach(gc -> {
                    scanList.add(gc);
                });
        boolean neverAsk = ConfigurationManager.getGameScanNeverAsk();
        // The dialog is skipped when the user chose never to ask or nothing is left to offer;
        // otherwise this worker thread blocks until Continue is pressed.
        if (!neverAsk && !scanList.isEmpty()) {
            final CountDownLatch gameDetectionDialogLatch = new CountDownLatch(1);
            GameDetectionPane gameDetectionPane = new GameDetectionPane();
            // neverAsk is always false on this path, so the box starts unchecked.
            gameDetectionPane.getNeverCheckBox().setSelected(neverAsk);
            gameDetectionPane.getScanGameList()
                    .setItems(FXCollections.observableArrayList(scanList));
            gameDetectionPane.getNeverCheckBox().setOnAction((event) -> {
                ConfigurationManager.setGameScanNeverAsk(gameDetectionPane.getNeverCheckBox()
                        .isSelected());

            });

            // Closing the dialog and releasing the latch both happen on the JavaFX thread, so the
            // dialog is gone before the worker thread moves on.
            gameDetectionPane.getContinueButton().setOnAction((event) -> {
                Platform.runLater(() -> {
                    closeTopDialog();
                    gameDetectionDialogLatch.countDown();
                });
            });
            Platform.runLater(() -> {
                rootPane.getChildren().add(gameDetectionPane);
                open();
            });
            try {
                gameDetectionDialogLatch.await();
            } catch (InterruptedException ex) {
                LOGGER.catching(ex);
            }
        }

        // Persists every config's scannable flag as it stands now, whether or not the dialog was
        // shown.
        gameManager.getGameConfigs().values().stream().forEach(gc -> {
            ConfigurationManager.setGameScannable(gc, gc.isScannable());
        });
    }

    private void presentDriveScanDialog() {
        boolean neverAsk = ConfigurationManager.getDriveScanNeverAsk();
        List<Path> drives = OSUtils.getDrives();

        // Shown only when the user has not opted out and OSUtils reports at least one drive; the
        // worker thread then blocks until Continue is pressed.
        if (!neverAsk && !drives.isEmpty()) {
            DriveScanPane driveScanPane = new DriveScanPane();
            final CountDownLatch driveScanLatch = new CountDownLatch(1);
            // Here the latch is released directly on the JavaFX thread while closing the dialog is
            // queued after it, so the worker may resume before the pane is removed.
            driveScanPane.getContinueButton().setOnAction((event) -> {
                Platform.runLater(() -> closeTopDialog());
                driveScanLatch.countDown();
            });
            driveScanPane.getDriveList().setItems(FXCollections.observableArrayList(drives));
            driveScanPane.getNeverCheckBox().setOnAction((event) -> {
                ConfigurationManager.setDriveScanNeverAsk(driveScanPane.getNeverCheckBox()
                        .isSelected());

            });
            Platform.runLater(() -> {
                MinionController.getRootPane().getChildren().add(driveScanPane);
                open();
            });
            try {
                driveScanLatch.await();
            } catch (InterruptedException ex) {
                LOGGER.catching(ex);
            }
        }
    }

    /**
     * Counts the latch down once per game header whether the game is scanned or skipped, so the
     * await returns only when every header is settled. A skipped header counts down in the loop, a
     * scanned one when its GameDetectionService succeeds or fails: with three headers and one
     * scanned, two countdowns happen here and the third when that service ends.
     */
    private void detectGames() {
        gameDetectLatch = new CountDownLatch(globalConfig.getGameHeaders().size());
        boolean isIgnored = false;
        for (GameHeader gameHeader : globalConfig.getGameHeaders()) {
            GameConfig gameConfig = gameManager.getGameConfigs().get(gameHeader.getGameId());
            for (GameInstall gi : gameManager.getGameInstalls(gameHeader.getGameId())) {
                if (ConfigurationManager.getIgnoreGameInstall(gi)) {
                    isIgnored = true;
                }
            }
            // A game is scanned only when its config loaded, it has no known or ignored install
            // and it is marked scannable; a header without a loaded config, such as an inactive
            // one, is skipped.
            if (gameConfig != null && !gameManager.hasGameInstall(gameHeader)
                    && !ConfigurationManager.hasIgnoredGameInstall(gameConfig)
                    && gameConfig.isScannable()) {
                LOGGER.debug("Initiating scan for ''{}''.", gameHeader.getGameId());
                detectInstalledGames(gameConfig);
            } else {
                LOGGER.debug("Skipping scan for ''{}''.", gameHeader.getGameId());
                gameDetectLatch.countDown();
            }
        }
        try {
            gameDetectLatch.await();
        } catch (InterruptedException ex) {
            LOGGER.catching(ex);
        }
    }

    /**
     * On a new install with at least one known game install, queues AddOnBackupConfirmPane, which
     * is given backupAddOnsLatch, and waits for it; otherwise releases the latch so the await
     * returns at once.
     */
    private void backupOriginalAddOnDirs() {
        if (newInstall && !gameManager.getGameInstalls().isEmpty()) {
            LOGGER.debug("New Install: Presenting Backup Dialog.");
            AddOnBackupConfirmPane abc = new AddOnBackupConfirmPane(backupAddOnsLatch);
            Platform.runLater(() -> rootPane.getChildren().add(abc));
        } else {
            backupAddOnsLatch.countDown();
        }
        try {
            backupAddOnsLatch.await();
        } catch (InterruptedException ex) {
            LOGGER.catching(ex);
        }
    }

    /**
     * Sends one analytics event per known game install, with category Game, action Installed, the
     * game id as label, value 1 and the install's display name.
     */
    private void sendGAInstalledGames() {
        gameManager.getGameInstalls().stream()
                .forEach(gameInstall -> {
                    new AnalyticsEngineBuilder()
                            .setCategory("Game")
                            .setAction("Installed")
                            .setLabel(gameInstall.getGameConfig().getGameHeader().getGameId())
                            .setValue("1")
                            .setGameName(gameInstall.getDisplayName())
                            .createAnalyticsEngine()
                            .trackEvent();
        });
    }

    /**
     * The stream steps run element by element as forEach pulls them: for each install, saved
     * add-ons are loaded, a detection service is queued on the JavaFX thread, and ignored add-ons
     * are loaded right away on this thread, not after the service ends. The latch has one count
     * per install, so the await ends when every service has succeeded or failed; with zero
     * installs it returns at once.
     */
    private void detectAddOnVersions() {
        versionDetectLatch = new CountDownLatch(gameManager.getGameInstalls().size());
        gameManager.getGameInstalls().stream()
                .map(gameInstall -> {
                    ConfigurationManager.loadAddOns(gameInstall);
                    return gameInstall;
                })
                .map(gameInstall -> {
                    checkAddOnVersions(gameInstall);
                    return gameInstall;
                })
                .forEach(gameInstall -> {
                    ConfigurationManager.loadIgnoredAddOns(gameInstall);
                });
        try {
            versionDetectLatch.await();
        } catch (InterruptedException ex) {
            LOGGER.catching(ex);
        }
        AddOnCount addOnCount = getAddOnCount();
        // The tray balloon appears only on Windows while the window is in the tray: one outdated
        // add-on gives "Found 1 outdated addOn.", three give "Found 3 outdated addOns.".
        if (OSUtils.isWindows() && sysTrayed()) {
            if (addOnCount.outdated > 0) {
                Platform.runLater(() -> {
                    trayIcon.displayMessage("Minion",
                            "Found " + addOnCount.outdated
                            + " outdated addOn" + ((addOnCount.outdated > 1) ? "s." : "."),
                            TrayIcon.MessageType.INFO);
                });
            }
        }
    }

    /**
     * For each install with auto-update on, queues an UPDATE download for every out-of-date add-on
     * not on its ignore list. The download happens in the map step, so the isInfoEnabled filter
     * after it only decides whether the add-on name is logged.
     */
    private void startAutoUpdate(ObservableList<GameInstall> installedGames) {
        installedGames.stream()
                .filter(gameInstall -> ConfigurationManager.getAutoUpdate(gameInstall))
                .forEach(gameInstall -> {
                    gameInstall.getOutOfDateAddOns().keySet().stream()
                            .filter(addOn -> !gameInstall.isIgnored(addOn))
                            .map(addOn -> {
                                DownloadManager.download(new DownloadRequest(addOn, gameInstall, true,
                                        DownloadType.UPDATE));
                                return addOn;
                            })
                            .filter(addOn -> LOGGER.isInfoEnabled())
                            .forEach(addOn -> LOGGER.info("AutoUpdate: {}", addOn.getUiName()));
                });
    }

    /**
     * Selecting index 0 also fires the selection listener; the explicit call after it replaces the
     * tab view at index 1 again, leaving one. With no installs the add-game pane is shown on top
     * instead.
     */
    private void initializeGameList(ObservableList<GameInstall> installedGames) {
        gamePane.getGamesList().setItems(installedGames);
        if (installedGames.size() > 0) {
            gamePane.getGamesList().getSelectionModel().select(0);
            setCurrentGameInstall(gamePane.getGamesList().getItems().get(0));
        } else {
            // Game Selection Dialog Presented Here.
            AddNewGamePane addGamePane = new AddNewGamePane();
            getRootPane().getChildren().add(addGamePane);
        }
    }

    /**
     * Refreshes feed data at the configured refresh interval.
     */
    private void startFeedUpdateTimer() {
        // The interval is in milliseconds; 900000 is logged as 15 minutes. The first refresh runs
        // one interval after start, not immediately.
        final long interval = ConfigurationManager.getRefreshInterval();
        LOGGER.debug("Starting feed refresh thread with {} minute interval.", interval / 60000L);
        // This thread only creates the Timer and schedules the task; the Timer runs the refreshes
        // on its own thread, so this thread ends right after scheduling.
        new Thread(() -> {
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (updateInProgress) {
                        LOGGER.debug("Update in process ...");
                    } else {
                        ConfigurationManager.setLastDataRefresh(lastDateFormat.format(new Date()));
                        updateInProgress = true;
                        refreshCount++;
                        LOGGER.debug("Starting fileinfo refresh (iteration #{}).", refreshCount);
                        List<AddOn> addOns = null;
                        HttpClient client = FeedClient.getClient();
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        // Snapshot taken before any feed is read, so the end count minus this
                        // gives the number of add-ons that became outdated during this refresh.
                        AddOnCount startAddOnCount = getAddOnCount();
                        for (GameConfig gameConfig : gameManager.getGameConfigs().values()) {
                            // Only games that require the add-on module are refreshed; other
                            // configs keep their data.
                            if (gameConfig.getGameHeader().getRequiredModules().isAddOn()) {
                                LOGGER.debug("refreshing ''{}", gameConfig.getGameName());
                                GameHeader gameHeader = gameConfig.getGameHeader();
                                String gameId = gameHeader.getGameId();

                                // Fetch category data.
                                List<Category> categories = null;
                                HttpGet get = new HttpGet(gameConfig.getApiFeeds().getCategories());
                                try {
                                    HttpResponse response = client.execute(get);
                                    categories = mapper.readValue(response.getEntity().getContent(),
                                            new CategoryListTypeReference());
                                } catch (IOException ex) {
                                    LOGGER.catching(ex);
                                    // Keep this game's data until a later refresh can read the feed.
                                    continue;
                                }

                                List<Category> cats = new ArrayList<>();
                                // The ANY_CATEGORY entry always comes first in the list; entries
                                // titled "Category: Any" get no icon and are left out of the id
                                // map.
                                cats.add(Category.ANY_CATEGORY);
                                cats.addAll(categories);
                                gameConfig.setCategoryList(cats);

                                Map<String, Category> catMap = new HashMap<>();

                                loadProgressPane.addStatus("Loading " + gameHeader.getGameId() + " categories.");

                                cats.stream()
                                        .filter(cat -> !cat.getUiCatTitle().equals("Category: Any"))
                                        .map(cat -> {
                                            // The true flag loads each icon image in the
                                            // background, so the refresh is not held up by image
                                            // downloads.
                                            cat.setIcon(new Image(cat.getUiCatIcon(), true));
                                            return cat;
                                        })
                                        .forEach(cat -> {
                                            catMap.put(cat.getUiCatId(), cat);
                                        });
                                gameConfig.setCategoryMap(catMap);

                                // Fetch AddOn list
                                LOGGER.debug("Getting filelist for ''{}''", gameConfig.getGameName());
                                get = new HttpGet(gameConfig.getApiFeeds().getFileList());
                                try {
                                    HttpResponse response = client.execute(get);
                                    addOns = mapper.readValue(response.getEntity().getContent(),
                                            new AddOnListTypeReference());
                                } catch (IOException ex) {
                                    LOGGER.catching(ex);
                                    // A failed add-on list skips the rest of this game, which
                                    // keeps its old add-ons and installs but already has the newly
                                    // read categories.
                                    continue;
                                }
                                LOGGER.debug("New filelist for ''{}'' contains {} addOns.",
                                        gameConfig.getGameName(), addOns.size());
                                // Each add-on is stamped with its game id, since the feed is per
                                // game.
                                for (AddOn addOn : addOns) {
                                    addOn.setGameId(gameId);
                                }
                                gameConfig.setAddOns(addOns);

                                // One count per install of this game; with no installs the latch
                                // starts at zero and the await below returns at once.
                                List<GameInstall> gameInstalls = gameManager.getGameInstalls(gameId);
                                CountDownLatch gameInstallLatch = new CountDownLatch(gameInstalls.size());
                                // For each install in turn: clear the installed, ignored and
                                // outdated sets, reload the saved add-ons and ignored list from
                                // configuration, then queue a fresh AddOnDetectionService on the
                                // JavaFX thread.
                                gameInstalls.stream()
                                        .map(gameInstall -> {
                                            LOGGER.debug("Starting refresh of ''{}''.",
                                                    gameInstall.getUniqueGameId());
                                            return gameInstall;
                                        }).map(gameInstall -> {
                                    gameInstall.clearInstalledAddOns();
                                    return gameInstall;
                                }).map(gameInstall -> {
                                    gameInstall.clearIgnoredAddOns();
                                    return gameInstall;
                                }).map(gameInstall -> {
                                    gameInstall.clearOutdatedAddOns();
                                    return gameInstall;
                                }).map(gameInstall -> {
                                    ConfigurationManager.loadAddOns(gameInstall);
                                    return gameInstall;
                                }).map(gameInstall -> {
                                    ConfigurationManager.loadIgnoredAddOns(gameInstall);
                                    return gameInstall;
                                }).forEach(gameInstall -> {
                                    Platform.runLater(() -> {
                                        AddOnDetectionService installedAddonService = new AddOnDetectionService(gameInstall);

                                        installedAddonService.start();

                                        // Registering after start still sees the outcome, because
                                        // the service's final state is set later on the JavaFX
                                        // thread, after this block has returned.
                                        installedAddonService.stateProperty().addListener((Observable observable) -> {
                                            Worker.State state = installedAddonService.getState();
                                            if (state == Worker.State.SUCCEEDED) {

                                                // After a successful detection, auto-update queues
                                                // downloads the same way startAutoUpdate does at
                                                // start-up.
                                                if (ConfigurationManager.getAutoUpdate(gameInstall)) {
                                                    for (AddOn addOn : gameInstall.getOutOfDateAddOns().keySet()) {
                                                        if (!gameInstall.isIgnored(addOn)) {
                                                            DownloadManager.download(new DownloadRequest(addOn, gameInstall, true, DownloadType.UPDATE));
                                                            LOGGER.info("AutoUpdate: {}", addOn.getUiName());
                                                        }
                                                    }
                                                }
                                                LOGGER.debug("Completed refresh of ''{}''.", gameInstall
                                                        .getUniqueGameId());
                                                gameInstallLatch.countDown();
                                            } else if (state == Worker.State.FAILED) {
                                                gameInstallLatch.countDown();

                                                LOGGER.error("AddOn Detection failed: {}", installedAddonService);
                                            }
                                        });

                                    });
                                });
                                try {
                                    // Waiting here means the next game's refresh starts only after
                                    // every install of this game has succeeded or failed.
                                    gameInstallLatch.await();
                                } catch (InterruptedException ex) {
                                    LOGGER.catching(ex);
                                }

                                LOGGER.debug("Completed refresh for ''{}''", gameConfig.getGameName());
                            }
                        }
                        updateInProgress = false;
                        AddOnCount endAddOnCount = getAddOnCount();
                        // Zero or a drop in outdated add-ons shows nothing; going from 4 outdated
                        // to 6 reports "Found 2 outdated addOns.".
                        final int outdated = endAddOnCount.outdated - startAddOnCount.outdated;
                        if (OSUtils.isWindows() && sysTrayed()) {
                            if (outdated > 0) {
                                Platform.runLater(() -> {
                                    trayIcon.displayMessage("Minion",
                                            "Found " + outdated
                                            + " outdated addOn" + ((outdated > 1) ? "s." : "."),
                                            TrayIcon.MessageType.INFO);
                                });
                            }
                        }
                    }
                }
            }, interval, interval);
        },
                "Feed Update Thread")
                .start();
    }

    /**
     * Returns the RootPane.
     *
     * @return <code>StackPane</code> object of rootPane.
     */
    public static StackPane getRootPane() {
        return rootPane;
    }

    /**
     * Fetches one config per header whose active status is 1. The result is used only when the
     * list holds exactly one entry; on a failed request or any other size the game gets no config,
     * and later steps skip it. The banner and icon images load on this thread before the config is
     * added to the GameManager.
     */
    private void loadGameConfigs() {
        for (GameHeader gameHeader : globalConfig.getGameHeaders()) {
            if (gameHeader.getActive().getStatus() == 1) {
                loadProgressPane.addStatus("Loading GameConfig for " + gameHeader.getGameId() + ".");
                HttpClient client = FeedClient.getClient();
                HttpGet get = new HttpGet(gameHeader.getGameConfigUrl());
                ObjectMapper mapper = new ObjectMapper();
                // Here the list has one member, just pull that member out of the list.
                mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                List<GameConfig> game = null;
                try {
                    HttpResponse response = client.execute(get);
                    // GameConfigs always return as a list so use the TypeReference to process the returned json.
                    game = mapper.readValue(response.getEntity().getContent(),
                            new GameListTypeReference());
                } catch (IOException ex) {
                    LOGGER.catching(ex);
                }

                if (game != null && game.size() == 1) {
                    GameConfig gameConfig = game.get(0);
                    gameConfig.setGameHeader(gameHeader);
                    gameConfig.setBannerImage(new Image(gameConfig.getGameBanner()));
                    gameConfig.setIconImage(new Image(gameConfig.getGameIcon()));
                    gameManager.addGameConfig(gameConfig);

                }
            }
        }
    }

    /**
     * Same category handling as the refresh timer, but a failed fetch leaves the list empty, so
     * the game ends up with only ANY_CATEGORY and an empty category map.
     */
    private void loadGameCategories(GameConfig gameConfig) {
        loadProgressPane.addStatus("Loading " + gameConfig.getGameHeader().getGameId() + " Categories.");
        HttpClient client = FeedClient.getClient();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        List<Category> categories = new ArrayList<>();

        HttpGet get = new HttpGet(gameConfig.getApiFeeds().getCategories());
        try {
            HttpResponse response = client.execute(get);
            categories = mapper.readValue(response.getEntity().getContent(),
                    new CategoryListTypeReference());
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }

        List<Category> cats = new ArrayList<>();
        cats.add(Category.ANY_CATEGORY);
        cats.addAll(categories);
        gameConfig.setCategoryList(cats);

        Map<String, Category> catMap = new HashMap<>();

        cats.stream()
                .filter(cat -> !cat.getUiCatTitle().equals("Category: Any"))
                .map(cat -> {
                    cat.setIcon(new Image(cat.getUiCatIcon(), true));
                    return cat;
                })
                .forEach(cat -> {
                    catMap.put(cat.getUiCatId(), cat);
                });
        gameConfig.setCategoryMap(catMap);
    }

    /**
     * A failed fetch leaves the add-on list empty, so the game is stored with no add-ons. When
     * version dumping is enabled, each add-on becomes one line of name and version separated by a
     * comma, such as Foo,1.2, in a per-game CSV file in the user's .minion folder.
     */
    private void loadGameAddOns(GameConfig gameConfig) {
        loadProgressPane.addStatus("Loading " + gameConfig.getGameHeader().getGameId() + " AddOns.");

        HttpClient client = FeedClient.getClient();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        List<AddOn> addOns = new ArrayList<>();

        HttpGet get = new HttpGet(gameConfig.getApiFeeds().getFileList());
        try {
            HttpResponse response = client.execute(get);
            addOns = mapper.readValue(response.getEntity().getContent(),
                    new AddOnListTypeReference());
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
        for (AddOn addOn : addOns) {
            addOn.setGameId(gameConfig.getGameHeader().getGameId());
        }
        gameConfig.setAddOns(addOns);
        if (ConfigurationManager.dumpAddOnVersions()) {
            final File dumpFile = Paths.get(OSUtils.USER_HOME, ".minion",
                    gameConfig.getGameHeader().getGameId() + "-version-dump.csv").toFile();
            try (FileWriter fw = new FileWriter(dumpFile)) {
                dumpFile.createNewFile();
                for (AddOn addOn : addOns) {
                    fw.write(addOn.getUiName() + "," + addOn.getUiVersion() + "\n");
                }
            } catch (IOException ex) {
                LOGGER.catching(ex);
            }
        }
    }

    /**
     * Fetches categories and then add-ons only for games that need the add-on module and are
     * either scannable or already installed; other games get neither.
     */
    private void loadGameData(GameConfig gameConfig) {
        if (gameConfig.getGameHeader().getRequiredModules().isAddOn()
                && (gameConfig.isScannable()
                || gameManager.hasGameInstall(gameConfig.getGameHeader()))) {
            loadGameCategories(gameConfig);
            loadGameAddOns(gameConfig);
        }
    }

    /**
     * The service is created and started on the JavaFX thread; success and failure both count
     * gameDetectLatch down, so detectGames' wait ends either way.
     */
    private void detectInstalledGames(GameConfig gameConfig) {
        Platform.runLater(() -> {
            GameDetectionService gameDetectionService = new GameDetectionService(gameConfig);

            gameDetectionService.start();

            gameDetectionService.stateProperty().addListener((Observable observable) -> {
                Worker.State state = gameDetectionService.getState();
                if (state == Worker.State.SUCCEEDED) {
                    LOGGER.debug("Detection finished for ''{}''.", gameConfig.getGameHeader().getGameId());
                    gameDetectLatch.countDown();
                } else if (state == Worker.State.FAILED) {
                    LOGGER.error("GameDetectionService failed: {}", gameDetectionService.getException());
                    gameDetectLatch.countDown();
                }
            });
        });
    }

    /**
     * Queued on the JavaFX thread like detectInstalledGames; success and failure both count
     * versionDetectLatch down, and a failure's exception is logged.
     */
    private void checkAddOnVersions(GameInstall gameInstall) {
        Platform.runLater(() -> {
            AddOnDetectionService installedAddonService = new AddOnDetectionService(gameInstall);
            installedAddonService.start();
            loadProgressPane.addStatus("Detecting " + gameInstall.getUniqueGameId() + " AddOns");
            installedAddonService.stateProperty().addListener((Observable observable) -> {
                Worker.State state = installedAddonService.getState();
                if (state == Worker.State.SUCCEEDED) {
                    versionDetectLatch.countDown();
                } else if (state == Worker.State.FAILED) {
                    LOGGER.error("AddOn Detection failed: {}", installedAddonService.getException());
                    versionDetectLatch.countDown();
                }
            });
        });
    }

    /**
     * Walks all installs once: out-of-date add-ons count only when not ignored by that install,
     * and installed counts are summed. Two installs with 3 outdated of which 1 is ignored and 2
     * outdated with none ignored give outdated 4.
     */
    private AddOnCount getAddOnCount() {
        AddOnCount addOnCount = new AddOnCount();
        gameManager.getGameInstalls().stream()
                .map(gameInstall -> {
                    gameInstall.getOutOfDateAddOns().keySet().stream()
                            .filter(a -> !gameInstall.isIgnored(a))
                            .forEach((item) -> {
                                addOnCount.outdated++;
                            });
                    return gameInstall;
                })
                .forEach((gameInstall) -> {
                    addOnCount.installed += gameInstall.getInstalledCount();
                });
        return addOnCount;
    }

    /**
     * Stored in a static field, so openBrowser's fallback works from static callers.
     */
    public void setApplication(Application application) {
        MinionController.application = application;
    }

    public static InstallLaterTask getInstallLaterTask() {
        return installLaterTask;
    }

    /**
     * Saves the stage geometry on every change of position or size; the tray open and reset
     * actions read it back.
     */
    private class ResizeListener implements ChangeListener<Number> {

        @Override
        public void changed(ObservableValue<? extends Number> observable,
                Number oldValue, Number newValue) {
            ConfigurationManager.setPosition(Minion.getPrimaryStage());
        }
    }

    /**
     * Returns the globalConfig.
     *
     * @return <code>GlobalConfig</code> object of globalConfig.
     */
    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Closes the top dialog in the rootPane.
     */
    public static void closeTopDialog() {
        // Removes whichever node was added last, so a caller must make sure its own dialog is
        // still the top child.
        rootPane.getChildren().remove(rootPane.getChildren().size() - 1);
    }

    /**
     * Read only when the data thread reaches backupOriginalAddOnDirs, so it must be set before
     * then to have an effect.
     */
    public static void setNewInstall(boolean newInstall) {
        MinionController.newInstall = newInstall;
    }

}
