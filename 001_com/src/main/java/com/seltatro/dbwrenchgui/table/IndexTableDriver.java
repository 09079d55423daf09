/*
 * Lists a table's indexes as rows of name, column list, unique flag and clustered flag, with the
 * name repeated in a hidden ID cell. Name and both flags can be edited in the grid, while the
 * columns can be changed only through IndexEditPanel. An edited row becomes a new Index built on
 * the original's column list.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final public class IndexTableDriver implements ITableDriver {
	private Collector collector_;
	
	private String className_;	
	
	public IndexTableDriver(Table table) {
		this.setCollector(table);
		this.className_ = Index.getClassName();
	}
	
	public void setCollector(Collector collector) {
		this.collector_ = collector;
	}
	
	/**
	 * Columns is shown as a CSV string, which is why getUneditableColumns keeps it read-only:
	 * buildObject never parses it back.
	 */
	public Object[][] getDataMatrix() {
		Object[][] dataObjArray = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
		int rowIdx = 0;
		List idfList= this.collector_.values(this.className_);
		Iterator dcIter =  idfList.iterator();
		while (dcIter.hasNext()) {			
			Index index =  (Index) dcIter.next();
			int colIdx = 0;
			dataObjArray[rowIdx][colIdx++] = index.getName();
			dataObjArray[rowIdx][colIdx++] = index.getColumnsCsv();
			dataObjArray[rowIdx][colIdx++] = new Boolean(index.getUnique());
			dataObjArray[rowIdx][colIdx++] = new Boolean(index.getClusteredFlag()); 
			dataObjArray[rowIdx][colIdx++] = index.getName();
			rowIdx++;
		}
		return dataObjArray;
	}

	public Object[] getHeaders() {
		return new String[] {"Name", "Columns", "Unique", "Clustered", "ID"};
	}

	public List getUneditableColumns() {
		List list = new ArrayList();
		list.add("Columns");
		list.add("ID");
		return list;
	}

	public List getHiddenColumns() {
		List list = new ArrayList();
		list.add("ID");
		return list;
	}

	public int getViewPortRows() {
		return 6;
	}

	/**
	 * The original index is found by the ID cell, its name before editing. The Index constructor
	 * takes Clustered before Unique, the reverse of the grid order, and both cells must hold
	 * Boolean values for the casts.
	 */
	public Identifiable buildObject(Map dataMap) throws Exception {
		String id = (String) dataMap.get("ID");
		Index index = (Index) this.collector_.get(this.className_, id);
		List columns = index.getColumns();
		Index newIndex = null;
		newIndex = new Index(((String) dataMap.get("Name")),
		               columns, 
				       (Boolean) dataMap.get("Clustered"),
				       (Boolean) dataMap.get("Unique"));		
		return newIndex;
	}

	public Collector getCollector() {		
		return this.collector_;
	}

	public String getIdfClassName() {
		return this.className_;
	}

	/**
	 * The collector is cast to Table, so the driver must have been given a Table, as the
	 * constructor requires.
	 */
	public DataEditor getDataEditor(Identifiable idf) {
		return new IndexEditPanel((Index) idf, (Table) this.collector_);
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
