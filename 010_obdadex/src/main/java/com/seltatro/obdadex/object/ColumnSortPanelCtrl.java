/*
 * Backs a column-ordering panel for one table. It lists the table's columns as display strings
 * tagged (PK) or (FK), turns a reordered list of those strings back into Column objects stored as
 * the table's sorted list, and works out a panel size from the font size and the column count.
 * getSortedColDescs refreshes fkColumnNames_ from the database before appendKeyInfo reads it for
 * each column.
 */
package com.seltatro.obdadex.object;

import com.seltatro.obdadex.element.FkUtil;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public final class ColumnSortPanelCtrl {
    private Database db_;
    private Table table_;
    private List fkColumnNames_;
    private final String mapName_ = Column.getClassName();

    public static final int PREFERRED_WIDTH = 360;
    public static final int MAX_HEIGHT = 800;

    public ColumnSortPanelCtrl(Database db, Table table) {
        // Null arguments are only reported on standard output; the object is still built.
        if (db == null)
            System.out.println("ColumnSortPanelCtrl.db can not be null");
        if (table == null)
            System.out.println("ColumnSortPanelCtrl.table can not be null");
        db_ = db;
        table_ = table;
    }

    public Table getTable() {
        return table_;
    }

    private void setSortedList(List list) {
        table_.setSortedList(list);
    }

    public void setUseManualSort(boolean newVal) {
        table_.setUseManualSort(newVal);
    }

    public boolean getUseManualSort() {
        return table_.getUseManualSort();
    }

    public void setSortedDescs(List sortedColumnDescs) {
        List objList = new ArrayList();
        for (String colDesc : ( List<String> )sortedColumnDescs) {
            // Cuts at the first " (", so a description such as "id (PK) (FK)" maps back to column
            // id.
            int keyIndex = colDesc.indexOf(" (");
            String colNm = keyIndex < 0 ? colDesc : colDesc.substring(0,keyIndex);
            objList.add(table_.getColumn(colNm));
        }
        setSortedList(objList);
    }

    public List getSortedColDescs() {
        List descs = new ArrayList();
        fkColumnNames_ = getFkColumnNames();
        for (Column col : ( List<Column> )table_.values(mapName_)) {
            StringBuffer colDez = new StringBuffer(col.getName());
            appendKeyInfo(col, colDez);
            descs.add(colDez.toString());
        }
        return descs;
    }

    /**
     * If the passed column is a primary key or foreign key, we append
     * extra information to the column description.
     */
    private void appendKeyInfo(Column col, StringBuffer colDesc) {
        String colNm = col.getName();
        PrimaryKey pk = table_.getPrimaryKey();
        if (pk != null && pk.containsColumnName(colNm))
            colDesc.append(" (PK)");
        if (fkColumnNames_.contains(colNm))
            colDesc.append(" (FK)");
    }

    /**
     * Return a list of child column names that are involved in foreign keys
     * for the table.
     */
    private List getFkColumnNames() {
        // Only foreign keys where this table is the child count, so columns used only as parent
        // columns get no (FK) tag. Without a database the list is empty.
        List colList = new ArrayList();
        if (db_ != null) {
            FkUtil fkUtil = db_.getFkUtil();
            List fks = fkUtil.getFksForTable(table_, ForeignKey.CHILD_ID);
            for (ForeignKey fk : ( List<ForeignKey> )fks)
                colList.addAll(fk.getChildColumns());
        }
        return colList;
    }

    public Rectangle getPreferredBounds(Font font) {
        int widthBase = 360;
        int heightAdjust = 14;
        int headerRows = 24;
        int columnHeight = 16;
        int fontSize = font.getSize();
        int headerBase = 11;
        // Example: font size 14 gives adjust 3, headerRows 30 and columnHeight 22. With 10
        // columns, rows is 12, so the height is 14*30 + 22*12 = 684. Sizes of 11 or less keep the
        // base values. The width stays 360, and the height is capped at MAX_HEIGHT.
        if (fontSize > headerBase) {
            int adjust = fontSize - headerBase;
            headerRows += 2 * adjust;
            columnHeight += (2 * adjust);
        }
        int rows = (table_.size(mapName_) + 2);
        int prefHeight = heightAdjust * headerRows + (columnHeight * rows);
        if (prefHeight > MAX_HEIGHT)
            prefHeight = MAX_HEIGHT;
        return new Rectangle(widthBase, prefHeight);
    }

}
