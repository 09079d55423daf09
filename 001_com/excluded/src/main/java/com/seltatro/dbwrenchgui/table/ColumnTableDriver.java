/*
 * Adapts a table's columns to a generic grid: each column becomes one row of fifteen cells whose
 * order matches getHeaders, and an edited row is turned back into a new Column. Primary-key and
 * foreign-key membership are cached in pk_ and fkColumnNames_ and re-read from the table before
 * each grid build and each key change. Ticking or unticking the key cell in an edited row rebuilds
 * the table's primary key through a SetProperty command on the application command chain. Row
 * identity is the column's name, kept in the hidden ID cell.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameMgrSource;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.SetProperty;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final public class ColumnTableDriver implements ITableDriver, IRenameMgrSource {

	private Collector collector_;
	
	private String tableName_;
	
	private String className_;	

	private PrimaryKey pk_;
	
	private List fkColumnNames_;	
	
	private SwingThemeCtrl themeCtrl_;
	
	/**
	 * The table is both the collector of columns and the owner of the primary key, so every later
	 * cast of collector_ to Table depends on a Table being passed here.
	 */
	public ColumnTableDriver(Table table) {
		setCollector(table);
		this.className_ = Column.getClassName();
		this.themeCtrl_ = App.getThemeCtrl();
		this.refreshPk();
	}
	
	private void checkInput(Collector collector) throws IllegalArgumentException {
		if (collector == null) {
			StrHelper.throwProgrammingException("ColumnTableDriver constructor can not be passed a NULL collector.");
		}
	}
	
	/**
	 * Passes the collector to checkInput first, which hands a null to
	 * StrHelper.throwProgrammingException; the table name is read from the collector afterwards.
	 */
	public void setCollector(Collector collector) {
		this.checkInput(collector);
		this.collector_ = collector;
		this.tableName_ = collector != null ? collector.getName() : "";
	}

	/**
	 * Re-reads the primary key and the FK column names before filling rows, because isFkField and
	 * getBackColor read the cached fkColumnNames_. The cells go in the same order as getHeaders,
	 * so adding a column means editing both places. The Unsigned cell is the negation of the
	 * signed flag: a signed column shows false.
	 */
	public Object[][] getDataMatrix() {
		this.refreshPk();
		this.refreshFkColumnNames();
		Object[][] dataObjArray = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
		int rowIdx = 0;
		List idfList= (List) this.collector_.values(this.className_);
		Iterator idfIter =  idfList.iterator();
		while (idfIter.hasNext()) {			
			Column column = (Column) idfIter.next();
			String name = column.getName();
			int colIdx = 0;
			dataObjArray[rowIdx][colIdx++] = new Boolean(this.isPkField(name));		
			dataObjArray[rowIdx][colIdx++] = name;
			dataObjArray[rowIdx][colIdx++] = column.getDataTypeAndLength(); 
			dataObjArray[rowIdx][colIdx++] = column.getDataType().getDesc(); 
			dataObjArray[rowIdx][colIdx++] = column.getLength();
			dataObjArray[rowIdx][colIdx++] = new Boolean(column.getIsNullable());
			dataObjArray[rowIdx][colIdx++] = new Boolean(column.getAutoNumber());
			dataObjArray[rowIdx][colIdx++] = column.getComment();
			dataObjArray[rowIdx][colIdx++] = column.getDefault();
			dataObjArray[rowIdx][colIdx++] = new Boolean(! column.getSignedFlag()); 		
			dataObjArray[rowIdx][colIdx++] = column.getScale();  
			dataObjArray[rowIdx][colIdx++] = column.getEnumCsv();
			dataObjArray[rowIdx][colIdx++] = new Boolean(this.isFkField(name)); 	
			dataObjArray[rowIdx][colIdx++] = this.getBackColor(name); 	
			// The ID cell repeats the name so that buildObject can find the original column even
			// after the Name cell is edited.
			dataObjArray[rowIdx][colIdx++] = name;       
			rowIdx++;
		}
		return dataObjArray;
	}

	private boolean isPkField(String name) {
		boolean result = false;
		Table table = (Table) this.collector_;
		result = table.getColumn(name).isPkField(table);
		return result;
	}

	public Object[] getHeaders() {
		return new String[] {PrimaryKey.getClassAbbr(), "Name", "Type", "Data Type", "Length", "Nulls", "Auto Num.",
				"Comment", "Default", "Unsigned", "Scale", "ENUM Values", "FK", "BkColor", "ID"
		};
	}

	/**
	 * Entries are matched by header text, so they must stay identical to the strings in
	 * getHeaders.
	 */
	public List getUneditableColumns() {
		List list = new ArrayList();
		list.add("ID");
		list.add("Type");
		list.add("Data Type");
		list.add("Length");
		list.add("Scale");
		list.add("FK");
		list.add("Unsigned");
		list.add("ENUM Values"); 
		list.add("BkColor");
		
		return list;
	}

	public List getHiddenColumns() {
		List list = new ArrayList();
		list.add("BkColor");
		list.add("Data Type");
		list.add("Length");
		list.add("Scale");
		list.add("ENUM Values");
		list.add("ID");
		
		return list;
	}

	private void refreshFkColumnNames() {
		this.fkColumnNames_ = ((Table) collector_).getFkColNames();
	}
	
	private String getFkField(String columnName) {
		String result = "";
		if (this.isFkField(columnName)) {
			result = "FK";
		} 
		return result;	
	}
	
	private boolean isFkField(String columnName) {	
		return fkColumnNames_.contains(columnName);
	}
	
	/**
	 * The PK check runs after the FK check, so a column that is in both keys gets the yellow key
	 * colour, not the blue one.
	 */
	private Color getBackColor(String columnName) {
		Color result = Color.WHITE;
		if (this.getFkField(columnName).length() > 0) {
			result = Colors.getBlueLight();
		}
		if (this.isPkField(columnName)) {
			result = Colors.getYellowSoft();
		}
		return result;
	}
	
	public int getViewPortRows() {
		return 6;
	}

	/**
	 * The ID cell gives the column's name before editing and the Name cell gives the new one; the
	 * reserved-word warning is raised only when they differ. The Data Type cell may hold either a
	 * description string or a DataType, and each leads to the same numeric id. The Boolean cells
	 * for the key, Nulls, Auto Num. and Unsigned must hold Boolean values for these casts to
	 * succeed.
	 */
	public Identifiable buildObject(Map map) throws Exception {
		String id = (String) map.get("ID");
		Column column = (Column) this.collector_.get(this.className_, id);
		Column newColumn = null;
		// pk stuff
		boolean isPkFlag = ((Boolean) map.get(PrimaryKey.getClassAbbr())).booleanValue();		
		String name = (String) map.get("Name");	
		if (! column.getName().equals(name)) {
			SqlReservedWordGui.instance().warnIfReserved(name);
		}
		int dataType = 0;
		if (map.get("Data Type") instanceof String) {
			dataType = DataType.getIdFromDesc((String) map.get("Data Type"));
		} else {
			dataType = ((DataType) map.get("Data Type")).getId();
		}
		boolean nullable = ((Boolean) map.get("Nulls")).booleanValue();
		String comment = (String) map.get("Comment");		
		String defaultValue = (String) map.get("Default");
		boolean autoNum = ((Boolean) map.get("Auto Num.")).booleanValue();
		Integer length = (Integer) map.get("Length");
		Integer scale = (Integer) map.get("Scale");
		boolean unsignedFlag = ((Boolean) map.get("Unsigned")).booleanValue();
		String enums = (String) map.get("ENUM Values");
		// Unsigned is negated back into the signed flag, undoing the negation in getDataMatrix.
		newColumn = new Column(name, dataType, length, nullable, autoNum, defaultValue, scale,
				comment, ! unsignedFlag, enums);		
		
		// The key change is applied to the table at once through the command chain, while the new
		// Column is only returned to the caller.
		this.updatePkDisp(id, isPkFlag);
		
		return newColumn;
	}
	
	/**
	 * Re-reads the key so the comparison uses the table's current state; updatePk runs only when
	 * the ticked state differs from actual membership.
	 */
	private void updatePkDisp(String columnId, boolean isPkFlag) throws Exception {
		// check if I need to change anything
		this.refreshPk();
		if (isPkFlag != this.isPkField(columnId)) {
			this.updatePk(columnId, isPkFlag);
		}
	}
	
	/**
	 * Builds the new key column list from a copy of the old one, so the current key object is left
	 * as it was. Example: key [a] and ticking b gives [a, b] with a name from PkNameBldr;
	 * unticking a from key [a] gives an empty list, newPk stays null and the table's key is set to
	 * null.
	 */
	private void updatePk(String columnId, boolean isPkFlag) throws Exception {		
		Table currentTbl = (Table) this.collector_;
		List currentPkColIdCsv = null;
		if (this.pk_ != null) {
			// A copy of the key's name list is changed before the new key is built.
			currentPkColIdCsv = new ArrayList(pk_.getKeyColumnNames());
			pk_.getName();
		} else {
			currentPkColIdCsv = new ArrayList();
		}		
		if (isPkFlag) {
			currentPkColIdCsv.add(columnId);
		} else {
			currentPkColIdCsv.remove(columnId);
		}
		PkNameBldr pkNameBldr = (PkNameBldr) DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");
		String pkName = pkNameBldr.getFormedName(currentTbl.getName(), currentPkColIdCsv);
		PrimaryKey newPk = null;
		if (! currentPkColIdCsv.isEmpty()) {
			newPk = new PrimaryKey(pkName, new ArrayList(currentPkColIdCsv));
		}
		PrimaryKey oldPk = (PrimaryKey) currentTbl.get(PrimaryKey.getClassName());
		// SetProperty swaps the table's old key for the new one; running it through
		// App.getCommandChain puts the change on the application's command chain.
		Command setPropertyCmd = new SetProperty(currentTbl, oldPk, newPk);
		setPropertyCmd.setCommandChain(App.getCommandChain());
		setPropertyCmd.actionPerformed(null);			
	} 
	
	private void refreshPk() {
		this.pk_ = ((Table) collector_).getPrimaryKey();
	}

	public Collector getCollector() {		
		return this.collector_;
	}

	public String getIdfClassName() {
		return this.className_;
	}

	public DataEditor getDataEditor(Identifiable idf) {
		return new ColumnEditPanel((Column) idf, (Table) this.collector_);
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

	/**
	 * Only the key column gets a custom renderer, built from the table so it can show key icons.
	 */
	public Map getCustomCellRenderers() {
		Map map = new HashMap();	
		DataType.getStringArray();
		Table table = (Table) this.collector_;
		PkIconTableCellRenderer pkRenderer = new PkIconTableCellRenderer(table);
		map.put(PrimaryKey.getClassAbbr(), pkRenderer);
		return map;
	}

	/**
	 * Renames go through the manager of the database that owns this table's schema.
	 */
	public RenameMgr getRenameMgr() {
		return ((Table) this.collector_).getSchema().getDb().getRenameMgr();
	}	
}
