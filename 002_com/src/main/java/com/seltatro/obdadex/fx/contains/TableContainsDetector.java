/*
 * Decides whether a point hits a table by testing it against the table drawer's zoomed bounds.
 */
package com.seltatro.obdadex.fx.contains;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.drawer.TableDrawer;
import com.seltatro.obdadex.sketch.core.ContainsDetector;

public class TableContainsDetector implements ContainsDetector {
	private final TableDrawer tableDrawer;

	public TableContainsDetector(TableDrawer tableDrawer){
		this.tableDrawer = tableDrawer;
	}

	/**
	 * The bounds are fetched on every call, so the test follows the current zoom and not the
	 * table's bounds at the time it was built.
	 */
	private boolean containsZoomed(Point p){
		return this.tableDrawer.getZoomedBounds().contains(p);
	}

	@Override
	public boolean contains(Point p){
		return this.containsZoomed(p);
	}

	@Override
	public boolean contains(double x, double y){
		return this.contains(new Point(x, y));
	}
}
