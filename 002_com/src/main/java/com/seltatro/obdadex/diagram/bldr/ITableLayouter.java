package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.List;

public interface ITableLayouter {

	/**
	 * Lay out tables in Diagram.
	 * 
	 * @param diagram
	 * @param tables
	 * @param origin
	 */
	public void layoutTables(Diagram diagram, List<Table> tables, Point origin);
}
