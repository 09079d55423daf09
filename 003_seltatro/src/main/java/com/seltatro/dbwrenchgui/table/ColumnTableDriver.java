/*
 * Adapts the columns of one database table to a generic editable grid and turns edited rows back
 * into Column objects. getDataMatrix emits one row per column, in the same order as getHeaders,
 * and re-reads the table's primary key and foreign-key column names first so the PK, FK and colour
 * cells match the table's current state. buildObject reads an edited row map keyed by those
 * headers and builds a fresh Column. If the PK checkbox changed, it also applies the new primary
 * key straight away through an undoable command on the application command chain. The collector is
 * assumed to be a Table throughout, and several methods cast it.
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
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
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

public final class ColumnTableDriver implements ITableDriver, IRenameMgrSource {
    public ColumnTableDriver(Table table) {
        super();
        // setCollector runs the null check before anything reads the collector; refreshPk below
        // needs the collector to be a Table.
        this.setCollector(table);
        this.className_ = Column.getClassName();
        this.themeCtrl_ = App.getThemeCtrl();
        this.refreshPk();
    }

    private void checkInput(Collector collector) throws IllegalArgumentException {
        if (collector == null) {
            // Null is reported through StrHelper's programming-error helper instead of being
            // stored silently.
            StrHelper.throwProgrammingException("ColumnTableDriver constructor can not be passed a NULL collector.");
        }
    }

    public void setCollector(Collector collector) {
        this.checkInput(collector);
        this.collector_ = collector;
        this.tableName_ = collector != null ? collector.getName() : "";
    }

    @Override
    public Object[][] getDataMatrix() {

        // Both refreshes must run before the loop, because isPkField, isFkField and getBackColor
        // read the cached key state.
        this.refreshPk();
        this.refreshFkColumnNames();

        int itemCount = this.collector_.size(this.className_);

        // Width comes from getHeaders (16 entries), and the assignments below must keep exactly
        // that order, since hidden and uneditable columns are matched by header text.
        Object[][] matrix = new Object[itemCount][this.getHeaders().length];
        int row = 0;

        Iterator it = this.collector_.values(this.className_).iterator();
        while (it.hasNext()) {
            Column column = (Column) it.next();
            String name = column.getName();
            int col = 0;

            matrix[row][col++] = new Boolean(this.isPkField(name));
            matrix[row][col++] = name;
            matrix[row][col++] = column.getDataTypeAndLength();
            matrix[row][col++] = column.getDataType().getName();
            matrix[row][col++] = column.getLength();

            matrix[row][col++] = new Boolean(column.getIsNullable());
            matrix[row][col++] = new Boolean(column.getAutoNumber());
            matrix[row][col++] = column.getComment();
            matrix[row][col++] = column.getDefault();

            // The grid shows an Unsigned flag, so the column's signed flag is inverted here;
            // buildObject inverts it back.
            matrix[row][col++] = new Boolean(!column.getSignedFlag());
            matrix[row][col++] = new Boolean(column.getUnique());
            matrix[row][col++] = column.getScale();
            matrix[row][col++] = column.getEnumCsv();

            matrix[row][col++] = new Boolean(this.isFkField(name));
            matrix[row][col++] = this.getBackColor(name);

            // The original name is repeated in the hidden ID column so buildObject can find the
            // column even after the Name cell is edited.
            matrix[row][col++] = name;

            row++;
        }

        return matrix;
    }

    private boolean isPkField(String columnName) {
        // Asks the Column itself whether it belongs to this table's primary key, rather than using
        // the cached pk_.
        Table table = (Table)this.collector_;
        Column column = table.getColumn(columnName);
        return column.isPkField(table);
    }


    @Override
    public Object[] getHeaders() {
        String[] headers = {PrimaryKey.getClassAbbr(),
                "Name",
                "Type",
                "Data Type",
                "Length",
                "Nulls",
                "Auto Num.",
                "Comment",
                "Default",
                "Unsigned",
                "Unique",
                "Scale",
                "ENUM Values",
                "FK",
                "BkColor",
                "ID"};
        return headers;
    }

    @Override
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

    @Override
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

        // Fills the list that isFkField reads; it stays unset until getDataMatrix runs.
        this.fkColumnNames_ = ((Table)this.collector_).getFkColNames();
    }

    private String getFkField(String name) {
        String fkStr = "";

        if (this.isFkField(name)) {
            fkStr = "FK";
        }
        return fkStr;
    }

    private boolean isFkField(String fieldName) {
        return this.fkColumnNames_.contains(fieldName);
    }

    /**
     * PK is tested after FK, so a column that is both is shown yellow, not light blue; columns
     * that are neither stay white.
     */
    private Color getBackColor(String fieldName) {
        Color color;

        color = Color.WHITE;

        if (this.getFkField(fieldName).length() > 0) {
            color = Colors.getBlueLight();
        }
        if (this.isPkField(fieldName)) {
            color = Colors.getYellowSoft();
        }
        return color;
    }

    @Override
    public int getViewPortRows() {
        // Number of rows the grid's viewport shows.
        return 6;
    }

    @Override
    public Identifiable buildObject(Map data) throws Exception {
        // ID holds the column name as it was before editing, so this finds the existing Column.
        String id = (String)data.get("ID");
        Column oldColumn = (Column) this.collector_.get(this.className_, id);
        Column newColumn = null;

        boolean pkSelected = (Boolean)data.get(PrimaryKey.getClassAbbr());
        String name = (String)data.get("Name");

        String oldName = oldColumn.getName();

        // The reserved-word warning appears only when the name actually changed.
        if (!oldName.equals(name)) {
            SqlReservedWordGui.instance().warnIfReserved(name);
        }

        int dataTypeId;

        Object obj = data.get("Data Type");
        // The Data Type cell can hold a type description string, which is resolved against this
        // table's database and schema, or a DataType object whose id is used directly.
        if (obj instanceof String) {
            String dataTypeDesc = (String)data.get("Data Type");

            dataTypeId = this.getDataTypeId(dataTypeDesc);
        } else {
            DataType dataType = (DataType)data.get("Data Type");
            dataTypeId = dataType.getId();
        }


        boolean nullable = (Boolean)data.get("Nulls");
        String commentStr = (String)data.get("Comment");
        String defaultStr = (String)data.get("Default");
        boolean autoNumber = (Boolean)data.get("Auto Num.");
        boolean unique = (Boolean)data.get("Unique");
        Integer length = (Integer)data.get("Length");
        Integer scale = (Integer)data.get("Scale");
        // Turns the Unsigned checkbox back into the signed flag that Column expects.
        boolean signed = !(Boolean)data.get("Unsigned");
        String enumCsv = (String) data.get("ENUM Values");

        newColumn = new Column(name, dataTypeId, length, nullable, autoNumber, defaultStr, scale, commentStr, signed, enumCsv);
        newColumn.setUnique(unique);

        // The PK change is applied here as a side effect, while the returned Column is left for
        // the caller to store.
        this.updatePkDisp(id, pkSelected);

        return newColumn;
    }

    private int getDataTypeId(String dtNm) {
        Table tbl = (Table)this.getCollector();
        Schema sch = tbl.getSchema();
        Database db = sch.getDb();
        IDataType type = DataTypeSvr.getDataType(db, sch, dtNm);
        return type.getId();
    }

    private void updatePkDisp(String oldColName, boolean pkSelected) throws Exception {
        // Re-reads the key so the checkbox value is compared with the table's current key; the
        // command is issued only when they differ.
        this.refreshPk();
        boolean oldPkSelected = this.isPkField(oldColName);

        if (pkSelected != oldPkSelected) {
            this.updatePk(oldColName, pkSelected);
        }
    }

    private void updatePk(String colName, boolean newIsPkField) throws Exception {
        Table table = (Table)this.collector_;

        ArrayList pkColNames;
        // With no existing key, the list starts empty, so checking one column creates a
        // single-column key.
        if (this.pk_ != null) {
            pkColNames = this.pk_.getKeyColumnNames();
            this.pk_.getName();
        } else {
            pkColNames = new ArrayList();
        }

        // Example: key columns [id] plus a checked "code" give [id, code]; unchecking "id" on [id]
        // leaves an empty list.
        if (newIsPkField) {
            pkColNames.add(colName);
        } else {
            pkColNames.remove(colName);
        }

        PkNameBldr bldr = (PkNameBldr)DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");
        String newPkName = bldr.getFormedName(table.getName(), pkColNames);
        // An empty column list yields a null key, so the command below removes the table's primary
        // key.
        PrimaryKey newPk = pkColNames.isEmpty() == false ? new PrimaryKey(newPkName, pkColNames) : null;

        PrimaryKey oldPk = (PrimaryKey) table.get(PrimaryKey.getClassName());

        // Swapping old for new through SetProperty on the app command chain, run at once, makes
        // the key change part of the application's command handling.
        Command cmd = new SetProperty(table, oldPk, newPk);
        cmd.setCommandChain(App.getCommandChain());
        cmd.actionPerformed(null);
    }

    private void refreshPk() {
        this.pk_ = ((Table)this.collector_).getPrimaryKey();
    }

    public Collector getCollector() {
        return this.collector_;
    }

    public String getIdfClassName() {
        return this.className_;
    }

    @Override
    public DataEditor getDataEditor(Identifiable currentIdf) {
        // The edit panel gets both the column and its owning table.
        return new ColumnEditPanel((Column)currentIdf,(Table)this.collector_);
    }

    public String getDisplayName() {
        return this.collector_.getDisplayName(this.className_);
    }
    public String getDisplayPlural() {
        return this.collector_.getDisplayPlural(this.className_);
    }

    @Override
    public Map getCustomCellEditors() {
        return new HashMap();
    }

    @Override
    public Map getCustomCellRenderers() {
        Map map = new HashMap();
        BasicTypesSvr.instance().getStringArray();
        Table table = (Table) this.collector_;
        // Keyed by the same abbreviation used as the first header, so the icon renderer draws the
        // PK column.
        PkIconTableCellRenderer pkIconRenderer = new PkIconTableCellRenderer(table);
        map.put(PrimaryKey.getClassAbbr(), pkIconRenderer);
        return map;
    }

    @Override
    public RenameMgr getRenameMgr() {
        Table tbl = (Table)this.collector_;

        // Renames go through the manager of the database that owns this table's schema.
        return tbl.getSchema().getDb().getRenameMgr();
    }
    private Collector collector_;
    private String className_;
    private String tableName_;

    /**
     * Cached by refreshPk and read by updatePk.
     */
    private PrimaryKey pk_;
    /**
     * Unset until the first getDataMatrix call; isFkField depends on it being refreshed first.
     */
    private List fkColumnNames_;
    private SwingThemeCtrl themeCtrl_;
}
