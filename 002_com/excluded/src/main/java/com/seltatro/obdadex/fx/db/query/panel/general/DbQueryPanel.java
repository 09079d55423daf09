/*
 * Wraps a DbQuery in a node that exposes its name as title and tooltip, its database as collector,
 * and zoom state drawn from a diagram. The constructor fixes the setup order: components are
 * created, laid out and given cosmetics, and only then are listeners built and added. Tab
 * activation and closing are forwarded to a navigation panel controller.
 */
package com.seltatro.obdadex.fx.db.query.panel.general;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.fx.db.query.diagram.cmd.QueryDiagramCmdBldr;
import com.seltatro.obdadex.fx.db.query.diagram.nav.QueryNavPanelCtrl;
import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.zoom.disp.SetZoomDisp;
import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;

public final class DbQueryPanel extends Node {
	private Object diagramPanel;	
	private ScrollPane scrollPane;
	private QueryNavPanelCtrl navPanelCtrl;
	private DbQuery query;	
	private Diagram diagram;
	
	public DbQueryPanel(DbQuery query) {
		super();
		this.query = query;
		init();
	}
	
	private void init() {
		setupGui();
		buildListeners();
		addListeners();
	}

	private void setupGui() {
		createComponents();
		layoutComponents();
		setCosmetics();
	}

	private void buildListeners() {

	}

	private void createComponents() {

	}

	private void layoutComponents() {

	}

	private void setCosmetics() {
		// The command builder receives whatever getDiagram() returns at this point in
		// construction, so the diagram must already be set when setupGui runs.
		new QueryDiagramCmdBldr(query, getDiagram());
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public Object getDiagramPanel() {
		return diagramPanel;
	}

	public String getTitle() {
		return query.getName();
	}

	public String getToolTip() {
		return this.getTitle();
	}

	public Object getIcon() {
		return null;
	}

	public void mouseDragged(MouseEvent e) {
		
	}

	public void mouseMoved(MouseEvent e) {
		
	}

	public void mouseClicked(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void setZoom(Zoom zoom) {
		// A fresh SetZoomDisp is built on each call around the current diagram panel and scroll
		// pane, so later changes to either field take effect on the next call.
		SetZoomDisp zoomDisp = new SetZoomDisp(diagramPanel, scrollPane);		
		zoomDisp.setZoom(zoom);		
	}

	public Zoom getZoom() {
		if (getDiagram() != null) {
			// Returns a new Zoom carrying the diagram's current level; with no diagram, it falls
			// back to a level of 1.0.
			return new Zoom(getDiagram().getZoom().getLevel());
		}
		return new Zoom(1.0);		
	}

	public Identifiable getIdfAsIs() {
		return query;
	}

	public Collector getCollector() {		
		return query.getDatabase();
	}

	public Rectangle getPortal() {
		return null;
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	public IRefreshable getRefreshable() {
		return null;
	}
	
	/**
	 * The navigation panel is initialised before the other query windows are activated; both steps
	 * need navPanelCtrl to be set first.
	 */
	public void tC_Activated() {				
		navPanelCtrl.initNavTC();		
		activateOtherQueryWindows();			
	}
	
	public void tC_Closed() {
		navPanelCtrl.clearNvSrc();
	}
	
	private void addListeners() {
		
	}

	private void activateOtherQueryWindows() {
		;
	}

	
	
}
