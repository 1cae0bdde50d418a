package gg.ixritra.controller;

import javafx.scene.layout.StackPane;

/**
 * Placeholder for the sign-in pane that Minion.fxml may hold; Minion has no sign-in.
 */
public class LoginPane extends StackPane {
}
