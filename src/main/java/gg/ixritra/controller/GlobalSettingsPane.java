/*
 * A settings dialog that edits the saved proxy type, host and port. The constructor loads the FXML
 * with this object as both root and controller, so the loader fills the annotated fields and then
 * calls initialize. initialize copies the current ProxyConfig into the controls and wires the two
 * buttons. Saving writes a new ProxyConfig through ConfigurationManager and closes the top dialog.
 * A port that does not parse as a number leaves the dialog open and stacks an error pane on the
 * root pane instead.
 */
package gg.ixritra.controller;

import gg.ixritra.model.ProxyConfig;
import gg.ixritra.model.ProxyType;
import gg.ixritra.util.ConfigurationManager;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Global settings: the http proxy, used from the next start.
 */
public class GlobalSettingsPane extends StackPane {

    private static final Logger LOGGER = LogManager.getLogger();

    @FXML
    private ComboBox<ProxyType> proxyTypeBox;
    @FXML
    private TextField proxyHostField;
    @FXML
    private TextField proxyPortField;
    @FXML
    private Button saveButton;
    @FXML
    private Button closeButton;

    public GlobalSettingsPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/gg/ixritra/fxml/GlobalSettingsPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // A load failure is only logged, and the constructor still returns normally.
            fxmlLoader.load();
        } catch (IOException ex) {
            LOGGER.catching(ex);
        }
    }

    @FXML
    private void initialize() {
        ProxyConfig proxyConfig = ConfigurationManager.getProxyConfig();
        proxyTypeBox.getItems().setAll(ProxyType.values());
        proxyTypeBox.setValue(proxyConfig.getType());
        proxyHostField.setText(proxyConfig.getProxyHost());
        proxyPortField.setText(Integer.toString(proxyConfig.getProxyPort()));
        saveButton.setOnAction(event -> {
            // A blank port field saves port 0, the same default getProxyPort reads back when no
            // port is stored. Text such as 80a, or a number beyond int range, makes parseInt throw
            // NumberFormatException.
            String port = proxyPortField.getText().trim();
            try {
                ConfigurationManager.setProxyConfig(new ProxyConfig(proxyTypeBox.getValue(),
                        proxyHostField.getText().trim(), port.isEmpty() ? 0 : Integer.parseInt(port)));
                // The dialog is closed only after the save has succeeded, so a bad port keeps the
                // user's input on screen.
                MinionController.closeTopDialog();
            } catch (NumberFormatException ex) {
                StandardErrorPane errorPane = new StandardErrorPane();
                errorPane.getErrorTextArea().setText("The proxy port must be a number: " + port);
                MinionController.getRootPane().getChildren().add(errorPane);
            }
        });
        closeButton.setOnAction(event -> MinionController.closeTopDialog());
    }
}
