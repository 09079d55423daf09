/*
 * Removes every diagram tab from the main window's tab pane. Tabs that are not DbwTab are skipped,
 * and the matches are collected into a list first so the pane's tab list is not changed while it
 * is being streamed.
 */
package com.obdadex.fx.diagram;

import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TabPane;

public class CloseDiagramTabs {

	public static void CloseDiagramTabs() {
		final TabPane mainTabPane = MainWindowController.getInstance().getMainTabPane();
		final List<DbwTab> tabsToRemove = mainTabPane
				.getTabs()
				.stream()
				.filter(tab -> tab instanceof DbwTab)
				.map(tab -> (DbwTab) tab)
				.filter(dbwTab -> dbwTab.getTabConfig() == TabConfig.DIAGRAM)
				.collect(Collectors.toList());
		mainTabPane.getTabs().removeAll(tabsToRemove);
	}
}
