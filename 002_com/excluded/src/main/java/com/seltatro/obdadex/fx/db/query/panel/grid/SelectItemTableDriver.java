/*
 * Adapts the select line items of a DbQuery to the ITableDriver grid contract. setQuery both
 * stores the query and caches its SelectLineObjsMgr. getDataMatrix reads that cached manager, so
 * setQuery must be called first; the filler query installed by the constructor does not set it.
 * Rows are ID, select string and alias, and buildObject writes an edited alias back onto the item
 * found by ID.
 */
package com.seltatro.obdadex.fx.db.query.panel.grid;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.fx.db.query.objects.select.ISelectLineObj;
import com.seltatro.obdadex.fx.db.query.objects.select.SelectLineObjsMgr;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectItemTableDriver implements ITableDriver {
	private DbQuery query;
	private SelectLineObjsMgr selectLineItemMgr;
	
	public SelectItemTableDriver() {
		super();
		query = new DbQuery("fillerQuery");
	}
	
	public void setQuery(DbQuery query) {
		this.query = query;
		selectLineItemMgr = this.query.getSelectLinesObjsMgr();
	}
	
	public Object[][] getDataMatrix() {
		// The matrix has one row per managed item and three columns, filled in the manager's list
		// order; the loop walks a copy of the list, so the row count and the loop always match.
		Object[][] matrix = new Object[selectLineItemMgr.size()][getHeaders().length];
		int row = 0;
		
		for(ISelectLineObj selectObj: selectLineItemMgr.getSelectLineObjs()) {
			int col = 0;			
			matrix[row][col++] = selectObj.getId();
			matrix[row][col++] = selectObj.getSelectLine();
			matrix[row][col++] = selectObj.getAlias();		
			row++;
		}
		
		return matrix;
	}
	
	public Object[] getHeaders() {
		String[] headers = {"ID", "SELECT String", "Alias"};
		return headers;
	}
	
	public Identifiable buildObject(Map data) throws Exception {
		// The hidden ID column is the lookup key; an ID with no match gives null from
		// getSelectLineObj, and setAlias is then called on that result.
		String id = (String) data.get("ID");
		String alias = (String) data.get("Alias");		
		
		// The manager is fetched again from the query here, not taken from the cached field.
		ISelectLineObj selectObj = query.getSelectLinesObjsMgr().getSelectLineObj(id);
		selectObj.setAlias(alias);
		return selectObj;                
	}
	
	public List getUneditableColumns() {
		List list = new ArrayList();
		list.add("ID");
		list.add("Table");
		return list;
	}
	
	public List getHiddenColumns() {
		List list = new ArrayList();
		list.add("ID");
		return list;
	}
	
	public Map getCustomCellRenderers() {
		return new HashMap();
	}
	
	public Map getCustomCellEditors() {
		return new HashMap();
	}
	
	public int getViewPortRows() {
		return 6;
	}
		
	public Collector getCollector() {		
		return query;
	}
	
	public DataEditor getDataEditor(Identifiable currentIdf) {
		return null;
	}
	
	public String getIdfClassName() {		
		// The class name and display labels come from the ISelectLineObj constants, so the grid's
		// labels stay in step with the interface.
		return ISelectLineObj.CLZ;
	}
	
	public String getDisplayName() {
		String displayNm = ISelectLineObj.CLZ_DISPLAY;
		return displayNm;
	}
	
	public String getDisplayPlural() {
		String displayPlural = ISelectLineObj.CLZ_DISPLAY_PL;
		return displayPlural;
	}
}
