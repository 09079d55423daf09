/*
 * Lists the foreign keys in which a table takes part on one side of a relation, chosen by
 * relationIdObj_, and lets their name and comment be edited. Rows come from the database's FK
 * utility, not from the table's own collection, so getCollector returns the table only for lookup
 * and display names. An edited row becomes a new ForeignKey that copies every other setting from
 * the existing key.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final public class ForeignKeyTableDriver implements ITableDriver {	
	private String className_;
	
	private Table table_;
	
	/**
	 * Tells which side of each relation this table stands on; getDataEditor compares it with
	 * ForeignKey.CHILD_ID.
	 */
	private Integer relationIdObj_;
	
	private final static String HD_COLUMNS = "Columns";
	
	public ForeignKeyTableDriver(Table table, Integer relationIdObj) {		
		this.className_ = ForeignKey.getClassName();
		table_ = table;
		relationIdObj_ = relationIdObj;
	}
	
	public void setCollector(Collector collector) {
		this.table_ = (Table) collector;
	}
	
	/**
	 * A missing table or relation id gives an empty grid instead of a lookup; otherwise the FK
	 * utility of the table's database picks the keys for that table and side.
	 */
	public Object[][] getDataMatrix() {
		List fkeyList = null;
		if (this.table_ == null || relationIdObj_ == null) {
			fkeyList = new ArrayList();
		} else {
			fkeyList = this.table_.getSchema().getDb().getFkUtil().getFksForTable(this.table_, this.relationIdObj_);
		}
		return this.getDataMatrixCore(fkeyList);
	}
	
	/**
	 * Cells follow getHeaders: name, comment, key description under Columns, and the name again as
	 * the hidden ID.
	 */
	private Object[][] getDataMatrixCore(List fkeyList) {		
		Object[][] dataObjArray = new Object[fkeyList.size()][this.getHeaders().length];
		int rowIdx = 0;
		Iterator fkIter = fkeyList.iterator();
		while (fkIter.hasNext()) {			
			ForeignKey idf = (ForeignKey) fkIter.next();
			int colIdx = 0;						
			dataObjArray[rowIdx][colIdx++] = idf.getName();
			dataObjArray[rowIdx][colIdx++] = idf.getComment();
			dataObjArray[rowIdx][colIdx++] = idf.getKeyDescr();
			dataObjArray[rowIdx][colIdx++] = idf.getName();
			rowIdx++;
		}
		return dataObjArray;
	}
	
	public Object[] getHeaders() {
		return new String[] {"Name", "Comment", HD_COLUMNS, "ID"};
	}

	public List getUneditableColumns() {
		List list = new ArrayList();
		list.add(HD_COLUMNS);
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
	 * The ID cell holds the name before editing, so the key is found on the table even if Name was
	 * changed. Only Name and Comment come from the grid; tables, columns, delete and update
	 * actions, cardinalities and link column name are copied from the existing key.
	 */
	public Identifiable buildObject(Map map) throws Exception {
		String id = (String) map.get("ID");
		ForeignKey foreignKey = this.table_.getForeignKey(id);
		ForeignKey newForeignKey = null;
		newForeignKey = new ForeignKey((String) map.get("Name"), foreignKey.getParTbl(), foreignKey.getChdTbl(),
				foreignKey.getColumns(), foreignKey.getDeleteActionId(), foreignKey.getUpdateActionId(), 
				(String) map.get("Comment"), foreignKey.getParentCardinality(), foreignKey.getChildCardinality(),
				foreignKey.getParentLinkColNm());
		return newForeignKey;
	}

	public Collector getCollector() {
		return this.table_;
	}

	public String getIdfClassName() {
		return this.className_;
	}

	public DataEditor getDataEditor(Identifiable idf) {
		ForeignKey fk = (ForeignKey) idf;
		Database db = this.table_.getSchema().getDb();
		ForeignKeyPanel foreignKeyPanel = new ForeignKeyPanel((ForeignKey) idf, db);
		// A relation id of CHILD_ID puts this table on the child side; any other value, the parent side.
		// A null relation id throws here.
		if (this.relationIdObj_.intValue() == ForeignKey.CHILD_ID) {
			foreignKeyPanel.setChildTable(table_);
		} else {
			foreignKeyPanel.setParentTable(table_);
		}
		return foreignKeyPanel;
	}

	public String getDisplayName() {	
		return this.table_.getDisplayName(this.className_);
	}

	public String getDisplayPlural() {	
		return this.table_.getDisplayPlural(this.className_);
	}

	public Map getCustomCellEditors() {
		return new HashMap();
	}

	public Map getCustomCellRenderers() {
		return new HashMap();
	}
}
