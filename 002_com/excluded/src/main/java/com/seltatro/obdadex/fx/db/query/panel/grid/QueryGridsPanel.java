package com.seltatro.obdadex.fx.db.query.panel.grid;

import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.fx.panel.TablePanel;

import javafx.scene.Node;
import javafx.scene.control.TabPane;

public final class QueryGridsPanel extends Node {
	private TabPane tabPane = new TabPane();
	
	private TablePanel queryTableTablePanel;
	private QueryTableTableDriver queryTableTableDriver;
	
	public QueryGridsPanel() {
		super();
		buildControls();
		layoutPanel();
		setCosmetics();
	}
	
	/**
	 * queryTableTableDriver is never assigned in this class, so this call needs it to be set
	 * first.
	 */
	public void setQuery(DbQuery query) {
		queryTableTableDriver.setQuery(query);
		refresh();
	}
	
	private void buildControls() {

	}
	
	/**
	 * Laying out the panel here means only laying out the tab pane.
	 */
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
