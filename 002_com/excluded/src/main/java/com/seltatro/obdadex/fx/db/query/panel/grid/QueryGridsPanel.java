/*
 * Tab-based node that owns a QueryTableTableDriver and passes a new DbQuery to it. The constructor
 * builds controls, lays out the tab pane and then applies cosmetics.
 */
package com.seltatro.obdadex.fx.db.query.panel.grid;

import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.fx.panel.TablePanel;

import javafx.scene.Node;
import javafx.scene.control.TabPane;

public final class QueryGridsPanel extends Node {
	private TabPane tabPane = new TabPane();
	
	private TablePanel queryTableTablePanel;
	/**
	 * The driver is created with its own filler query, so it can answer before setQuery is ever
	 * called.
	 */
	private QueryTableTableDriver queryTableTableDriver = new QueryTableTableDriver();
	
	public QueryGridsPanel() {
		super();
		buildControls();
		layoutPanel();
		setCosmetics();
	}
	
	/**
	 * Replaces the table driver's placeholder query.
	 */
	public void setQuery(DbQuery query) {
		queryTableTableDriver.setQuery(query);
		// The refresh comes after the driver's query is replaced, so the panel rebuilds from the
		// new query.
		refresh();
	}
	
	private void buildControls() {

	}
	
	private void layoutPanel() {
		layoutTabPane();
	}
	
	private void setCosmetics() {

	}
	
	private void layoutTabPane() {
		
	}
	
	private void refresh() {
		
	}
}
