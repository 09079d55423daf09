/*
 * Opens diagram tabs in the main window's tab pane. showTabs replaces all existing diagram tabs
 * with one tab per given diagram, while showDiagram selects a tab already named after the diagram
 * or adds a new one. Each tab is built from FXML and drawn by its own DiagramController, which is
 * stored on the tab and receives that tab's selection changes. The firstTab field decides which
 * controller becomes the current one for the main window and the navigator.
 */
package com.obdadex.fx.diagram;

import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ShowDiagramTabs {
	private final TabPane tabPane =  MainWindowController.getInstance().getMainTabPane();
	/**
	 * Set by the first tab added after the existing diagram tabs are closed, and cleared
	 * when they are closed again.
	 */
	private DbwTab firstTab;

	private static final TabConfig TAB_CONFIG = TabConfig.DIAGRAM;

	public void showTabs(final List<Diagram> diagrams) {
		// An empty list leaves the current diagram tabs open and untouched.
		if(!diagrams.isEmpty()) {
			closeExistingDiagramTabs();
			firstTab = null;

			// Adding from last to first makes firstTab the last diagram. For [A, B, C], tabs are
			// appended as C, B, A, and C is selected at the end.
			final List<Diagram> reversedDiagrams = new ArrayList<>(diagrams);
			Collections.reverse(reversedDiagrams);

			reversedDiagrams
							.stream()
							.forEach(diagram -> addDiagramTab(diagram));

			selectFirstTab();
		}
	}

	public void showDiagram(final Diagram diagram) {
		MainWindowController.getInstance()
				.existsTab(diagram.getName())
				.ifPresentOrElse(
						this::selectTab,
						() -> addDiagramTab(diagram)
				);
	}

	private void addDiagramTab(final Diagram diagram) {
		FxmlUtils.loadFxml(getClass(), TAB_CONFIG.getResourceSubPath())
				.ifPresent(node -> {
					final DbwTab tab = new DbwTab(TAB_CONFIG, node);
					tab.setText(diagram.getName());

					// A node without a DiagramController ends in an exception after the FXML has
					// loaded but before the tab is added.
					final DiagramController diagramController =
							ControllerExtracter.extractController(DiagramController.class, node)
									.orElseThrow(() -> new IllegalStateException("Could not extract diagram controller"));
					diagramController.drawDiagram(diagram);

					diagram.setNeedsAutolayout(false);
					tab.setController(diagramController);
					tabPane.getTabs().add(tab);
					addTabSelectionListener(tab);

					// Only the first tab added while firstTab is null becomes the current
					// controller.
					if(firstTab == null) {
						firstTab = tab;
						MainWindowController.getInstance().setCurrentDiagramController(diagramController);
						App.getNavigatorController().setDiagramController(diagramController);
					}
					selectTab(tab);
				});
	}

	private void selectTab(final Tab tab) {
		MainWindowController.getInstance().selectTab(tab);
	}

	private void closeExistingDiagramTabs() {
		// Every tab in the pane is cast to DbwTab here without a check. Matches are collected
		// before removal so the tab list isn't modified mid-stream.
		List<Tab> tabsToRemove = tabPane.getTabs()
				.stream()
				.filter(tab -> ((DbwTab)tab).getTabConfig() == TAB_CONFIG)
				.collect(Collectors.toList());

		tabsToRemove.stream()
				.forEach(tab -> tabPane.getTabs().remove(tab));
	}

	private void addTabSelectionListener(final Tab tab) {
		tab.setOnSelectionChanged(event -> {
			final DbwTab changedTab = (DbwTab)event.getSource();
			selectDbwTab(changedTab);
		});
	}

	private void selectFirstTab() {
		if(firstTab != null) {
			selectTab(firstTab);
		}
	}

	private void selectDbwTab(final DbwTab changedTab) { 
		final DiagramController controller = (DiagramController)changedTab.getController();
		controller.tabSelectionChanged(changedTab);
	}

}
