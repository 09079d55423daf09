/*
 * Adapts a DbQuery's query tables to the ITableDriver grid contract. getDataMatrix turns each
 * QueryTable into an ID/Table/Alias row, and buildObject maps an edited row back onto the query's
 * QueryTable. The constructor installs a filler query, so every method works before setQuery
 * replaces it.
 */
package com.seltatro.obdadex.fx.db.query.panel.grid;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.db.query.QueryTable;
import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryTableTableDriver implements ITableDriver {
	private DbQuery query;
	private String className;
	
	public QueryTableTableDriver() {
		super();
		query = new DbQuery("fillerQuery");
		className = QueryTable.getClassName();
	}
	
	public void setQuery(DbQuery query) {
		this.query = query;
	}
	
	public Object[][] getDataMatrix() {
		// The row count comes from query.size(className) and the column count from the three
		// headers; the loop below writes one row per entry of getQueryTables(), so the two counts
		// must agree or the array index overflows.
		Object[][] matrix = new Object[query.size(className)][getHeaders().length];
		int row = 0;
		
		for(QueryTable queryTable: query.getQueryTables()) {
			int col = 0;			
			// Both the ID and Table columns hold the table's dot notation; ID is hidden, so the
			// visible Table column carries the key that buildObject reads back.
			matrix[row][col++] = queryTable.getTable().getDotNote();
			matrix[row][col++] = queryTable.getTable().getDotNote();
			matrix[row][col++] = queryTable.getAlias();		
			row++;
		}
		
		return matrix;
	}
	
	public Object[] getHeaders() {
		String[] headers = {"ID", "Table", "Alias"};
		return headers;
	}
	
	public Identifiable buildObject(Map data) throws Exception {
		// Only Alias is edited in the grid, because ID and Table are listed as uneditable; the
		// table is found again from its dot notation and then the alias is written onto the
		// query's existing QueryTable.
		String nm = (String) data.get("Table");
		String alias = (String) data.get("Alias");		
		
		Table table = query.getDatabase().getTableFromDotNote(nm);
		QueryTable queryTable = query.getQueryTable(table);
		queryTable.setAlias(alias);
		return queryTable;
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
		// The grid shows six rows before it scrolls.
		return 6;
	}
		
	public Collector getCollector() {		
		return query;
	}
	
	public DataEditor getDataEditor(Identifiable currentIdf) {
		return null;
	}
	
	public String getIdfClassName() {
		return "QueryTable";
	}
	
	public String getDisplayName() {
		String displayNm = "Query Table";
		return displayNm;
	}
	
	public String getDisplayPlural() {
		String displayPlural = "Query Tables";
		return displayPlural;
	}
}
