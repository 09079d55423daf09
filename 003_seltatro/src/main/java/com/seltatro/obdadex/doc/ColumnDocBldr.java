/*
 * Generates HTML documentation for table columns. getSummaryGrid returns a grid element listing
 * one table's columns for embedding elsewhere, and writePages writes one standalone page per
 * column of every table into the "columns" subfolder managed by BasicDocBldr. table_ and
 * fkColumns_ are shared state: each entry point sets them before building rows, and the row and
 * primary-key icon helpers read them, so those helpers are correct only after that setup. The enum
 * and unsigned flags are computed once from the whole database at construction. They decide
 * whether column pages show the optional "Unsigned" and "ENUM Values" rows.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnDocBldr
implements IDocBldr
{
	private Database db_;
	private Table table_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	/**
	 * Names of the columns in table_ that take part in a foreign key; reloaded whenever
	 * getSummaryGrid or writePagesDisp changes the current table.
	 */
	private List fkColumns_;
	private List items_ = new ArrayList();
	private HtmlHelper hh_;
	private boolean dbUsesEnum_ = false;
	private boolean dbUsesUnsigned_ = false;
	
	public final static String CSS_URL = "../css/doc.css";
	public final static String PK_ICON_SRC = "../images/pkb16.gif";
	public final static String CHECK_MARK_SRC = "../images/ok12d.gif";
	public final static String HEADER = "Header";
	public final static String FK_COL_NM = "FkCol";
	public final static String PK_COL_NM = "PkCol";
	
	public ColumnDocBldr(Database db, Table table, File baseFolder)
	{
		db_ = db;
		// updateUsedFlags must run after db_ is set, since it scans every table of that database.
		setTable(table);
		baseFolder_ = baseFolder;
		basicBldr_ = new BasicDocBldr(baseFolder_, "columns", null);
		hh_ = new HtmlHelper();	
		updateUsedFlags();
	}
	
	public void setDocCtrl(IDocCtrl docCtrl)
	{
		basicBldr_.setDocCtrl(docCtrl);
	}
	
	public boolean getDocEnabled()
	{
		return basicBldr_.getDocEnabled();
	}
	
	public void setTable(Table table)
	{
		table_ = table;
	}
	
	public ITestResult writePages()
	{
		ITestResult result = new DataEntryResult(true);
		// The subfolder is cleared before the enabled check, so with documentation disabled the
		// old column pages are still removed and no new ones are written.
		basicBldr_.clearSubFolder();
		
		if (basicBldr_.getDocEnabled()) {
			try {
				basicBldr_.setMileStone("Writing column HTML files...");
				writePagesDisp();
			} catch(Exception e) {
				LogUtil.printStackTrace(e);
				result = new DataEntryResult(false,
				                             "Document Generation Error", 
				                             e.getMessage());
			}
		}
		
		return result;
	}
		
	public Element getSummaryGrid(Document doc, Table table)
	{
		setTable(table);
		
		// A table without columns yields the helper's "none" grid in place of an empty table.
		if (table.hasColumns() == false) {
			return hh_.getNoneGrid(doc, "Columns");
		}
		
		Element elmGrid = doc.createElement("table");
		elmGrid.setAttribute("class", "flat");
		fkColumns_ = table.getFkColNames();
		hh_.setDoc(doc);
		
		List items = new ArrayList();
		items.add("PK");
		items.add("Name");
		items.add("Data Type");
		items.add("NULLs");
		items.add("A/N");
		items.add("Default");
		items.add("Comment");
		items.add("FK");
		items.add("Unique");
		elmGrid.appendChild(hh_.getBannerRow("Columns", items.size()));
		Element elmHeader = hh_.getRowElement(items, HEADER);
		elmGrid.appendChild(elmHeader);
		// The count passed here is the table's number of columns, which matches the one row per
		// column appended below.
		hh_.setRowAltProps(true, table.size(Column.getClassName()));

		Iterator it = table.values(Column.getClassName()).iterator();
		while (it.hasNext()) {
			Column column = (Column)it.next();
			Element elmRow = getAsRowElement(doc, table, column);
			elmGrid.appendChild(elmRow);
		}
		
		return elmGrid;
	}
	
	private Element getAsRowElement(Document doc, Table tbl, Column column)
	{
		hh_.setDoc(doc);
		String colName = column.getName();
		boolean isFkCol = fkColumns_.contains(colName);
		boolean isPkCol = column.isPkField(table_);
		boolean isUnique = column.getUnique();
		List items = new ArrayList();
		items.add(getPkIconElement(column, false));
		String dotNote = tbl.getDotNote() + "." + colName;
		// The link target is built the same way as the file name in writePagesDisp, so summary
		// links point at the pages written there: a column of table T links to ../columns/ plus
		// the underscore form of T's dot note and the column name, then ".html".
		String fileNm = StrHelper.getDotNoteAsUnderScore(dotNote);
		String url = "../columns/" + fileNm + ".html";
		Element anchor = hh_.getAnchor(colName, url, null);
		items.add(anchor);
		items.add(column.getDataTypeDesc() + column.getLengthScaleEnclosed());
		items.add(hh_.getBooleanImageElm(CHECK_MARK_SRC, column.getIsNullable()));
		items.add(hh_.getBooleanImageElm(CHECK_MARK_SRC, column.getAutoNumber()));
		items.add(column.getDefault());
		items.add(column.getComment());
		items.add(hh_.getBooleanImageElm(CHECK_MARK_SRC, isFkCol));
		items.add(hh_.getBooleanImageElm(CHECK_MARK_SRC, isUnique));
		// PK is checked after FK, so a column that is both gets the "PkCol" row class. A column
		// that is neither gets a null class.
		String classNm = null;
		if (isFkCol) classNm = FK_COL_NM;
		if (isPkCol) classNm = PK_COL_NM;
		
		Element elmRow = hh_.getRowElement(items, classNm);
		
		return elmRow;
	}
	
	private void writePagesDisp()
	throws Exception
	{
		List items = new ArrayList();
		// totalItems and the running counter i span all tables, so the status shows overall
		// progress. For example, the first column of the second table, after a first table with 3
		// columns, is item 4 of the total.
		int totalItems = db_.getTotalTableItems(Column.getClassName());
		int i = 0;
		Iterator itTable = db_.getAllTables().iterator();
		while (itTable.hasNext()) {
			// table_ must be set for each table because getPkIconElement reads it to find the
			// primary key position. When this method ends it is left on the last table.
			setTable((Table)itTable.next());
			fkColumns_ = table_.getFkColNames();
			
			Iterator it = table_.values(Column.getClassName()).iterator();
			while (it.hasNext()) {
				Column column = (Column)it.next();
				items.clear();
				String columnName = column.getName();
				String dotNote = table_.getDotNote() + "." + columnName;
				String fileNm = StrHelper.getDotNoteAsUnderScore(dotNote);
				File file = FileHelper.getFile(basicBldr_.getSubFolder(), fileNm + ".html");
				StrHelper.getFileSafeStr(table_.getName() + "_" + columnName);
				boolean isFkCol = fkColumns_.contains(columnName);
				i++;
				
				setStatus(file, i, totalItems);
				
				Document doc = basicBldr_.getHtmlDoc(CSS_URL, table_, column);
				hh_.setDoc(doc);
				Element elmBody = HtmlHelper.getBodyElement(doc);
				Element elmGrid = doc.createElement("table");
				MiscDocBldr.addPageHeader(doc, 1, db_.getName());
				elmBody.appendChild(elmGrid);
				elmGrid.setAttribute("class", "flat");
				elmGrid.appendChild(hh_.getBannerRow(columnName, "Column"));
				elmGrid.appendChild(hh_.getKeyValueRowElm("Name", columnName));				
				elmGrid.appendChild(hh_.getKeyValueRowElm("Comment", column.getComment()));				
				elmGrid.appendChild(hh_.getKeyValueRowElm("Data Type", column.getDataTypeDesc() + column.getLengthScaleEnclosed()));
				Element elmPk = getPkIconElement(column, true);
				elmGrid.appendChild(hh_.getKeyValueRowElm("Primary Key", elmPk));				
				Element elmBool = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, column.getIsNullable());
				elmGrid.appendChild(hh_.getKeyValueRowElm("Nulls", elmBool));
				elmBool = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, column.getAutoNumber());
				elmGrid.appendChild(hh_.getKeyValueRowElm("Auto Num.", elmBool));
				elmGrid.appendChild(hh_.getKeyValueRowElm("Default", column.getDefault()));
				// This row and the ENUM row below appear on every column page once any column in
				// the database is unsigned or of the ENUM type, not only on the pages of such
				// columns.
				if (dbUsesUnsigned_) {
					// Unsigned is shown as the negation of the column's signed flag.
					elmBool = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, column.getSignedFlag() == false);
					elmGrid.appendChild(hh_.getKeyValueRowElm("Unsigned", elmBool));
				}
				if (dbUsesEnum_) {
					elmGrid.appendChild(hh_.getKeyValueRowElm("ENUM Values", column.getEnumCsv()));
				}
				elmBool = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, isFkCol);
				elmGrid.appendChild(hh_.getKeyValueRowElm("FK", elmBool));
				
				XmlHelper.writeElement(doc.getDocumentElement(), file);
			}
		}
	}
	
	private void setMileStone(File file)
	{
		basicBldr_.setMileStone(file);
	}
	
	private void setStatus(File file, int currentItem, int totalItems)
	{
		basicBldr_.setStatus(file, "Column", currentItem, totalItems);
	}
	
	public boolean getDbUsesEnum()
	{
		return dbUsesEnum_;
	}
	
	public boolean getDbUsesUnsigned()
	{
		return dbUsesUnsigned_;
	}
	
	/**
	 * The column's position in table_'s primary key picks the icon and whether it counts as a key
	 * column; -1 means the column is not in the key. isHorzElm chooses the horizontal image helper
	 * used on column pages over the grid-cell helper.
	 */
	private Element getPkIconElement(Column column, boolean isHorzElm)
	{
		int colPos = column.getPkColumnPos(table_);
		boolean isInPk = colPos > -1;
		
		if (isHorzElm) {
			return hh_.getBoolImgHorzElm(getPkIconSrc(colPos), isInPk);
		} else {
			return hh_.getBooleanImageElm(getPkIconSrc(colPos), isInPk);
		}
	}
	
	private String getPkIconSrc(int colPos)
	{
		// Positions above zero get a numbered icon; for example, position 2 gives
		// "../images/pkIcons/pkb2_16.gif". Position 0 falls back to the generic PK_ICON_SRC, and
		// so does -1, though getPkIconElement passes false for it.
		if (colPos > 0) {
			return "../images/pkIcons/pkb" + colPos + "_16.gif";
		} else {
			return PK_ICON_SRC;
		}
	}
	
	private void updateUsedFlags()
	{
		dbUsesEnum_ = false;
		dbUsesUnsigned_ = false;
		boolean bothFound = false;
		Iterator itTbl = db_.getAllTables().iterator();
		
		// The scan stops early once both flags are true, but only between tables: the test runs
		// after all of a table's columns have been read.
		while (itTbl.hasNext() && (bothFound == false)) {
			Table table = (Table)itTbl.next();
			Iterator itCol = table.values(Column.getClassName()).iterator();
			while (itCol.hasNext()) {
				Column column = (Column)itCol.next(); 

				if (column.getSignedFlag() == false) {
					dbUsesUnsigned_ = true;
				}
				
				// 706 is the ENUM data type id
				if (column.getDataTypeId() == 706) {
					dbUsesEnum_ = true;
				}
			}
			bothFound = dbUsesEnum_ && dbUsesUnsigned_;
		}		
	}
}
