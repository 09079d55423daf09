/*
 * Shows a list of preference panel names and, when one is selected, loads that panel's FXML into
 * the center of the border pane. The loaded panel replaces the previous center node. A sorted map
 * ties each display name to its FXML resource path and supplies the list items. initialize must
 * fill the list before adding the selection listener and selecting the first row, so that the
 * first panel shows up at startup.
 */
package com.obdadex.fx.prefs;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;

public class PreferencesController implements Initializable {
	@FXML private BorderPane borderPane;
	@FXML private ListView<String> subPanelListView;

	/**
	 * A TreeMap sorts its keys with String.compareTo, so the list is alphabetical: "Data Types"
	 * comes before "Database Explorer" because a space sorts before 'b'.
	 */
	private Map<String, String> subPanelNamePathMap;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		loadListValues();
		// The listener must be in place before select(0), or the first selection would load no
		// panel.
		subPanelListView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) ->
			loadSubPanel(newValue)
		);
		// Index 0 is the first sorted key, "Abbreviations".
		subPanelListView.getSelectionModel().select(0);
		// Deferred with runLater so the focus request runs after the current pulse, once the view
		// can take focus.
		Platform.runLater(subPanelListView::requestFocus);
	}

	private void loadListValues() {
		subPanelNamePathMap = new TreeMap<>();

		subPanelNamePathMap.put("Abbreviations",
			getPanelPath("AbbreviationsPanel"));
		subPanelNamePathMap.put("Column Templates",
			getPanelPath("ColumnTemplatesPanel"));
		subPanelNamePathMap.put("Database Explorer",
			getPanelPath("DatabaseExplorerPreferencesPanel"));
		subPanelNamePathMap.put("Data Types",
			getPanelPath("DataTypesPreferencesPanel"));
		subPanelNamePathMap.put("Forward Engineer",
			getPanelPath("ForwardEngineeringPreferencesPanel"));
		subPanelNamePathMap.put("Naming Conventions",
			getPanelPath("namingconventions/NamingConventionsPanel"));
		subPanelNamePathMap.put("Zoom Preset", getPanelPath("ZoomPresetPanel"));

		subPanelNamePathMap.put("Query Results", getPanelPath("QueryResultsPreferencesPanel"));
		subPanelNamePathMap.put("Query Editor", getPanelPath("QueryEditorPreferencesPanel"));

		subPanelNamePathMap.put("PostgreSQL", getPanelPath("PostgreSqlPreferencesPanel"));


		ObservableList<String> items = FXCollections.observableList(new ArrayList<>(subPanelNamePathMap.keySet()));
		subPanelListView.setItems(items);
	}

	private void loadSubPanel(String subPanelDisplayName) {
		String subPanelPath = subPanelNamePathMap.get(subPanelDisplayName);
		try {
			// A fresh node is loaded on every selection, so the panel's own controller is built
			// and initialized again each time its name is picked.
			Object node = FXMLLoader.load(getClass().getResource(subPanelPath));
			borderPane.setCenter((Node) node);
		} catch (IOException ex) {
			// On a load failure the trace is printed and the previously loaded panel stays in the
			// center.
			ex.printStackTrace();
		}
	}

	private static String getPanelPath(String panelFileName) {
		// Paths are absolute on the classpath, so names may include subfolders such as
		// "namingconventions/".
		return "/com/seltatro/obdadex/javafx/preferences/" + panelFileName + ".fxml";
	}
}
