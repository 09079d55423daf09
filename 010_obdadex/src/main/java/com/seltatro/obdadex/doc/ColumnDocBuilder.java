/*
 * Generates column documentation from a Database. writePages clears the "columns" subfolder and,
 * when enabled, first scans every column of every table to decide whether Unsigned and ENUM rows
 * appear, then writes one HTML page per column. getSummaryGrid builds the column table embedded in
 * table pages and links each row to those page files. Both paths set the shared table and
 * fkColumns fields before building rows, because the row and primary-key icon helpers read those
 * fields instead of taking parameters. The HtmlHelper is pointed at each new document before it
 * creates elements.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes one page per column of every table, in "columns", and builds the column summary grid
 * used on table pages.
 */
public class ColumnDocBuilder implements DocBuilder
{
    private final Database db;
    /**
     * Table whose primary-key positions getPkIconElement reads; writePagesDisp and getSummaryGrid
     * both reassign it, so it holds whichever table was handled last.
     */
    private Table table;
    private final File baseFolder;
    private final BasicDocBuilder basicBldr;
    private final HtmlHelper hh;
    /**
     * Foreign key column names of the current table; getAsRowElement and the FK row of a page test
     * names against it with contains, so it must be set before any row is built.
     */
    private List fkColumns;

    /**
     * These relative paths expect each page to sit one folder below the doc base, beside the css
     * and images folders.
     */
    public static final String CSS_URL = "../css/docstyle.css";
    public static final String PK_ICON_SRC = "../images/pkb16.gif";
    public static final String CHECK_MARK_SRC = "../images/ok12d.gif";

    public ColumnDocBuilder(final Database db, final Table table, final File baseFolder) {
        this.db = db;
        setTable(table);
        this.baseFolder = baseFolder;
        // No option name: column pages are always written.
        this.basicBldr = new BasicDocBuilder(this.baseFolder, "columns", null);
        this.hh = new HtmlHelper();
    }

    public void setTable(final Table table) {
        this.table = table;
    }

    @Override
    public void setDocCtrl(final IDocCtrl docCtrl) {
        this.basicBldr.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return this.basicBldr.getDocEnabled();
    }

    @Override
    public ITestResult writePages() {
        // Stays a success unless page writing throws; then the stack trace is logged and the
        // result becomes a failure carrying the exception message.
        ITestResult result = new DataEntryResult(true);

        // Old pages are cleared before the enabled check, so stale column pages never remain.
        this.basicBldr.clearSubFolder();
        if(this.basicBldr.getDocEnabled())
        {
            try
            {
                this.basicBldr.setMileStone("Writing column HTML files...");
                writePagesDisp();
            }
            catch(final Exception e)
            {
                LogUtil.printStackTrace(e);
                result = new DataEntryResult(false, "Document Generation Error", e.getMessage());
            }
        }

        return result;
    }

    /** Get Summary Grid of the table's columns. */
    public Element getSummaryGrid(final Document doc, final Table table) {
        // The passed table replaces the stored one, so primary-key icons are numbered for this
        // table and not for one left over from an earlier call.
        setTable(table);
        // A table without columns returns the helper's none grid and leaves fkColumns as it was.
        if(!table.hasColumns())
            return this.hh.getNoneGrid(doc, "Columns");

        final Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");
        // Foreign key columns are flagged in each row.
        this.fkColumns = table.getFkColNames();
        // The helper must know the target document before getRowElement, or the row elements would
        // belong to another document.
        this.hh.setDoc(doc);

        final List<Object> items = new ArrayList<Object>();
        // The header order must match the cell order in getAsRowElement: PK, Name, Data Type,
        // NULLs, A/N, Default, Comment, FK.
        items.add("PK");
        items.add("Name");
        items.add("Data Type");
        items.add("NULLs");
        items.add("A/N");
        items.add("Default");
        items.add("Comment");
        items.add("FK");
        elmGrid.appendChild(this.hh.getRowElement(items, "header"));

        // The row count comes from the same map name that the loop below iterates, so alternation
        // covers exactly these rows.
        this.hh.setRowAltProps(true, table.size(Column.getClassName()));
        for(final Object item : table.values(Column.getClassName()))
            elmGrid.appendChild(getAsRowElement(table, (Column)item));

        return elmGrid;
    }

    private Element getAsRowElement(final Table tbl, final Column column) {
        final String colNm = column.getName();
        final boolean isFkField = this.fkColumns.contains(colNm);

        final List<Object> items = new ArrayList<Object>();
        items.add(getPkIconElement(column, false));
        // Must match the file name writePagesDisp gives each column page.
        final String url = "../columns/" + StrHelper.getDotNoteAsUnderScore(tbl.getDotNote() + "." + colNm) + ".html";
        items.add(this.hh.getAnchor(colNm, url, null));
        items.add(column.getDataTypeDesc() + column.getLengthScaleEnclosed());
        items.add(this.hh.getBooleanImageElm(CHECK_MARK_SRC, column.getIsNullable()));
        items.add(this.hh.getBooleanImageElm(CHECK_MARK_SRC, column.getAutoNumber()));
        items.add(column.getDefault());
        items.add(column.getComment());
        items.add(this.hh.getBooleanImageElm(CHECK_MARK_SRC, isFkField));

        // The primary-key check runs last and wins, so a column that is both a key part and a
        // foreign key gets "PkCol"; a plain column gets a null row class.
        String rowClassNm = isFkField ? "FkCol" : null;
        if(column.isPkField(tbl))
            rowClassNm = "PkCol";

        return this.hh.getRowElement(items, rowClassNm);
    }

    private void writePagesDisp() throws Exception
    {
        // The Unsigned and ENUM rows are shown only when some column of the database uses them
        // (data type 706 is ENUM).
        boolean dbUsesUnsigned = false;
        boolean dbUsesEnum = false;
        // This first pass covers every table before any page is written, so pages of early tables
        // already reflect later ones; a single unsigned column anywhere adds an Unsigned row to
        // every column page.
        for(final Table tbl : this.db.getAllTables())
            for(final Object item : tbl.values(Column.getClassName())) {
                dbUsesUnsigned |= !((Column)item).getSignedFlag();
                dbUsesEnum |= ((Column)item).getDataTypeId() == 706;
            }

        for(final Table tbl : this.db.getAllTables())
        {
            setTable(tbl);
            // Refreshed per table, because the FK row below tests names against the current
            // table's foreign key columns.
            this.fkColumns = tbl.getFkColNames();
            for(final Object item : tbl.values(Column.getClassName()))
            {
                final Column column = (Column)item;
                final String name = column.getName();
                final String fileNm = StrHelper.getDotNoteAsUnderScore(tbl.getDotNote() + "." + name);
                final File file = FileHelper.getFile(this.basicBldr.getSubFolder(), fileNm + ".html");

                // Titled through the item overload: the column name plus the table's display name
                // for the column map.
                final Document doc = this.basicBldr.getHtmlDoc(CSS_URL, tbl, column);
                this.hh.setDoc(doc);
                final Element elmBody = HtmlHelper.getBodyElement(doc);
                MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
                elmBody.appendChild(HtmlHelper.getH1(doc, "Column: " + name));

                final Element elmGrid = doc.createElement("table");
                elmBody.appendChild(elmGrid);
                elmGrid.setAttribute("class", "flat");
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Name", name));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Comment", column.getComment()));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Data Type", column.getDataTypeDesc() + column.getLengthScaleEnclosed()));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Primary Key", getPkIconElement(column, true)));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Nulls", this.hh.getBoolImgHorzElm(CHECK_MARK_SRC, column.getIsNullable())));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Auto Num.", this.hh.getBoolImgHorzElm(CHECK_MARK_SRC, column.getAutoNumber())));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("Default", column.getDefault()));
                if(dbUsesUnsigned)
                    elmGrid.appendChild(this.hh.getKeyValueRowElm("Unsigned", this.hh.getBoolImgHorzElm(CHECK_MARK_SRC, !column.getSignedFlag())));
                if(dbUsesEnum)
                    elmGrid.appendChild(this.hh.getKeyValueRowElm("ENUM Values", column.getEnumCsv()));
                elmGrid.appendChild(this.hh.getKeyValueRowElm("FK", this.hh.getBoolImgHorzElm(CHECK_MARK_SRC, this.fkColumns.contains(name))));

                // Each page is written as soon as it is built; an exception stops the remaining
                // columns, while files already written stay.
                XmlHelper.writeElement(doc.getDocumentElement(), file);
            }
        }
    }

    private Element getPkIconElement(final Column column, final boolean allowNone) {
        // A position of -1 means the column is not part of the primary key; positive positions
        // get a numbered icon, e.g. 2 gives "../images/pkIcons/pkb2_16.gif".
        final int pkPos = column.getPkColumnPos(this.table);
        // A position of 0 is not above zero, so it gets the plain PK_ICON_SRC yet still counts as
        // a key, because 0 > -1.
        final String src = pkPos > 0 ? "../images/pkIcons/pkb" + pkPos + "_16.gif" : PK_ICON_SRC;
        // Column pages pass true and get the horizontal variant; grid cells pass false and get the
        // single image element.
        return allowNone ? this.hh.getBoolImgHorzElm(src, pkPos > -1)
                         : this.hh.getBooleanImageElm(src, pkPos > -1);
    }
}
