/*
 * A vertical box loaded from FXML with labels for an add-on's title, category and author.
 * AvailableAddOnCell fills these labels through the getters.
 */
package gg.ixritra.controller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TitleAuthorBox extends VBox {
	private static final Logger LOGGER = LogManager.getLogger();

	public TitleAuthorBox() {
		final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/gg/ixritra/fxml/TitleAuthorBox.fxml"));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (final IOException ex) {
			LOGGER.catching(ex);
		}
	}

	@FXML
	private Label titleLabel;
	@FXML
	private Label categoryLabel;
	@FXML
	private Label authorLabel;

	public Label getTitleLabel() {
		return titleLabel;
	}

	public Label getCategoryLabel() {
		return categoryLabel;
	}

	public Label getAuthorLabel() {
		return authorLabel;
	}
}
