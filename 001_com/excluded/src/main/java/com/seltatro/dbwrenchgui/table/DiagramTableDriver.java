/*
 * Shows a database's diagrams as a one-column grid of names, keeping each name a second time in a
 * hidden, uneditable ID cell. An edited row becomes a new Diagram that carries over the old
 * diagram's render settings and glyphs. A detail editor is given only for creating a new diagram.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DiagramTableDriver implements ITableDriver {
	private Collector collector_;
	private String className_;
	
	public DiagramTableDriver(Collector collector) {		
		this.collector_ = collector;
		this.className_ = Diagram.getClassName();
	}
	
	/**
	 * Each row holds the name twice, once as the visible Name and once as the hidden ID used by
	 * buildObject to find the original diagram.
	 */
	public Object[][] getDataMatrix() {
		Object[][] dataObjArray = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
		List idfList;
		int rowIdx = 0, colIdx = 0;
		idfList= (List) this.collector_.values(this.className_);
		Iterator idfIter =  idfList.iterator();
		while (idfIter.hasNext()) {			
			Diagram diagram = (Diagram) idfIter.next();
			colIdx = 0;			
			dataObjArray[rowIdx][colIdx++] = diagram.getName();       						
			dataObjArray[rowIdx][colIdx++] = diagram.getName();       			
			rowIdx++;
		}
		return dataObjArray;
	}
	
	public Object[] getHeaders() {
		return new String[] {"Name", "ID"};
	}

	public List getUneditableColumns() {
		List list = new ArrayList();		
		list.add("ID");
		return list;
	}

	/**
	 * The one uneditable column, ID, is also the one hidden column, so the same list serves both.
	 */
	public List getHiddenColumns() {
		return this.getUneditableColumns();
	}
	
	public int getViewPortRows() {
		return 6;
	}

	/**
	 * The ID cell holds the name before editing, so the original diagram is found even after a
	 * rename. The new name is checked first, and a failing check throws an Exception carrying the
	 * test detail, so no diagram is built for an invalid name.
	 */
	public Identifiable buildObject(Map map) throws Exception {
		String id = (String) map.get("ID");
		Diagram diagram = (Diagram) this.collector_.get(this.className_, id);
		Diagram newDiagram = null;
		RenderConfig renderConfig = diagram.getRenderConfig();
		String name = (String) map.get("Name");
		
		ITestResult testResult = Diagram.checkValues(name);
		if (! testResult.getPassed()) {
			throw new Exception(testResult.getDetail());
		}		
		newDiagram = new Diagram(name, renderConfig, diagram.getGlyphs());		
		return newDiagram;
	}

	public Collector getCollector() {
		return this.collector_;
	}

	public String getIdfClassName() {
		return this.className_;
	}

	/**
	 * Only a null argument gives an editor, which is a blank panel for a new diagram bound to the
	 * collector cast to Database; any existing diagram gives null. User options are attached only
	 * when a user is logged in.
	 */
	public DataEditor getDataEditor(Identifiable idf) {
		DiagramEditPanel diagramPanel = null;
		if (idf == null) {
			diagramPanel = new DiagramEditPanel(null, (Database) this.collector_);
			DbUser user = App.getUser();
			if (user != null) {
				diagramPanel.setOptionMgr(user.getOptionMgr("diagram.option.mgr"));			
			}		
		}
		return diagramPanel;
	}

	public String getDisplayName() {
		return this.collector_.getDisplayName(this.className_);
	}

	public String getDisplayPlural() {
		return this.collector_.getDisplayPlural(this.className_);
	}

	public Map getCustomCellEditors() {
		return new HashMap();
	}

	public Map getCustomCellRenderers() {
		return new HashMap();
	}
}
