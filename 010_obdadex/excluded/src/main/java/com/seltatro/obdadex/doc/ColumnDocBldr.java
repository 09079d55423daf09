/*
 * Generates the column documentation: one HTML page per column of every table, written to the
 * "columns" subfolder of the database doc folder, plus a summary grid element that lists one
 * table's columns for embedding in another page. The constructor scans every column once to set
 * the enum and unsigned flags, which decide whether each column page gets "ENUM Values" and
 * "Unsigned" rows. writePages clears old pages and then writePagesDisp walks every table and its
 * columns, reporting progress through the BasicDocBldr to whatever IDocCtrl was set. table_,
 * fkColumns_ and the shared HtmlHelper are reassigned per table and per document, so row building
 * depends on them being set first.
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

public class ColumnDocBldr implements IDocBldr
{
	private Database db_;
	private Table table_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	/**
	 * Names of the current table's foreign key columns; getSummaryGrid and writePagesDisp refresh
	 * it for each table before any row is built, and getAsRowElement reads it without reloading.
	 */
	private List fkColumns_;
	
	private List items_ = new ArrayList();
	
	/**
	 * One helper is reused for every document, so setDoc must be called with the document being
	 * built before its element methods are used.
	 */
	private HtmlHelper hh_;
	
	// flags
	private boolean dbUsesEnum_ = false;
	/**
	 * This flag and the enum flag above are set only by updateUsedFlags in the constructor, so
	 * tables or columns added afterwards do not change them.
	 */
	private boolean dbUsesUnsigned_ = false;
	
	// Constants
	public static final String CSS_URL = "../css/doc.css";
	/**
	 * These image paths and CSS_URL are relative to the columns subfolder, hence the leading
	 * "../".
	 */
	public static final String PK_ICON_SRC = "../images/pkb16.gif";
	public static final String CHECK_MARK_SRC = "../images/ok12d.gif";
	public static final String HEADER = "Header";
	public static final String FK_COL_NM = "FkCol";
	public static final String PK_COL_NM = "PkCol";
	
	// ============================================================================
	// Constructor Logic
	// ============================================================================
	
	public ColumnDocBldr(Database db, Table table, File dbFolder)
	{
		super();
		
		db_ = db;
		
		setTable(table);
		
		baseFolder_ = dbFolder;
		
		// Passing no option name makes BasicDocBldr.getDocEnabled return true, so this builder is
		// enabled regardless of document options.
		basicBldr_ = new BasicDocBldr(baseFolder_, "columns", null);
		
		hh_ = new HtmlHelper();
		
		updateUsedFlags();
	} // ColumnDocBldr
	
	// ============================================================================
	// Property Logic
	// ============================================================================
	
	public void setDocCtrl(IDocCtrl value)
	{
		basicBldr_.setDocCtrl(value);
	} // setDocCtrl
	
	public boolean getDocEnabled()
	{
		return basicBldr_.getDocEnabled();
	} // getDocEnabled
	
	// ============================================================================
	// Methods
	// ============================================================================
	
	public void setTable(Table value)
	{
		table_ = value;
	}
	
	public ITestResult writePages()
	{
		DataEntryResult rv;
		rv = new DataEntryResult(true);

		// Old .html and .png files are deleted before writing, so pages of columns that no longer
		// exist are not left behind.
		basicBldr_.clearSubFolder();
		
		if (basicBldr_.getDocEnabled() == true)
		{
			try
			{
				basicBldr_.setMileStone("Writing column HTML files...");
				writePagesDisp();
			} // try
			catch (Exception ex)
			{
				LogUtil.printStackTrace(ex);
				// Any exception stops the remaining pages and is returned as a failed result with
				// the exception message as detail; pages already written stay on disk.
				rv = new DataEntryResult(false, "Document Generation Error", ex.getMessage());
			} // catch
		} // if
		
		return rv;
	} // writePages
	
	// ============================================================================
	public Element getSummaryGrid(Document doc, Table table)
	{
		// set values
		setTable(table);
		
		// check columns
		if (table.hasColumns() == false)
		{
			// A table without columns yields a placeholder grid instead of an empty table, and
			// fkColumns_ is not refreshed in that case.
			return hh_.getNoneGrid(doc, "Columns");
		} // if
		
		// create table
		Element tab = doc.createElement("table");
		tab.setAttribute("class", "flat");
		
		// get constraint - used to indicate fkeys
		fkColumns_ = table.getFkColNames();
		
		hh_.setDoc(doc);
		
		// add banner
		List propList = new ArrayList();
		propList.add("PK");
		propList.add("Name");
		propList.add("Data Type");
		propList.add("NULLs");
		propList.add("A/N");
		propList.add("Default");
		propList.add("Comment");
		
		// FK flag
		propList.add("FK");


		// The banner spans as many cells as there are header labels, eight here, so adding a label
		// to propList widens it too.
		tab.appendChild(hh_.getBannerRow("Columns", propList.size()));

		// add header
		tab.appendChild(hh_.getRowElement(propList, HEADER));

		// add columns
		hh_.setRowAltProps(true, table.size(Column.getClassName()));
		
		Column item;
		for (Object tmpItem : table.values(Column.getClassName()))
		{
			item = (Column)tmpItem;
			tab.appendChild(getAsRowElement(doc, table, item));
		} // for
		
		return tab;
	} // getSummaryGrid
	
	// ============================================================================
	private Element getAsRowElement(Document doc, Table table, Column item)
	{
		// Cells are built in the same order as the header labels in getSummaryGrid: PK icon,
		// linked name, type with length and scale, nullable and auto-number checks, default,
		// comment, FK check.
		hh_.setDoc(doc);
		
		boolean isFkField;
		boolean isPkField;
		
		// get if column is foreign key
		String colNm = item.getName();
		// fkColumns_ must already hold this table's names; getSummaryGrid sets it before calling
		// here, and also sets table_ so the PK test below uses the same table.
		isFkField = fkColumns_.contains(colNm);
		
		// get if is primary key
		isPkField = item.isPkField(table_);
		
		// create a list
		List propList = new ArrayList();
		
		propList.add( (Object) getPkIconElement(item, false));
		
		// get column anchor as string
		String nameDotNote = table.getDotNote() + "." + colNm;
		// The href uses the same dot-note-to-underscore conversion as the file names in
		// writePagesDisp, so the link lands on that column's page.
		nameDotNote = StrHelper.getDotNoteAsUnderScore(nameDotNote);
		String relHref = "../columns/" + nameDotNote + ".html";
		propList.add( (Object) hh_.getAnchor(colNm, relHref, null));
		
		propList.add((Object) item.getDataTypeDesc() + item.getLengthScaleEnclosed());
		propList.add( (Object) hh_.getBooleanImageElm(CHECK_MARK_SRC, item.getIsNullable()));
		propList.add( (Object) hh_.getBooleanImageElm(CHECK_MARK_SRC, item.getAutoNumber()));
		propList.add( (Object) item.getDefault());
		propList.add( (Object) item.getComment());
		
		// FK flag
		propList.add( (Object) hh_.getBooleanImageElm(CHECK_MARK_SRC, isFkField));
				
		// create a row element of the list
		String rowClassNm = null;

		if (isFkField == true)
		{
			rowClassNm = FK_COL_NM;
		} // if
		// The PK test runs after the FK test, so a column that is both gets row class "PkCol"; a
		// column that is neither gets a null class.
		if (isPkField == true)
		{	
			rowClassNm = PK_COL_NM;
		} // if
		
		Element row = hh_.getRowElement(propList, rowClassNm);
		return row;
	} // getAsRowElement
	
	// ============================================================================
	private void writePagesDisp() throws Exception
	{
		File file;
		String fileNmEncoded;
		Column column;
		List propList = new ArrayList();
		Element pkImgElm;
		
		// get pos info
		String name;
		int pos = 0;
		int totalItems = db_.getTotalTableItems(Column.getClassName());
		
		// get all tables
		List tables = db_.getAllTables();
		Table table;
		
		// get each table
		for (Object tmpTable : tables)
		{
			table = (Table)tmpTable;
			setTable(table);
			
			// get constraint - used to indicate fkeys
			fkColumns_ = table_.getFkColNames();
			
			// for each table's column
			for (Object tmpColumn : table_.values(Column.getClassName()))
			{
				// get column
				column = (Column)tmpColumn;
				
				// create prop list
				propList.clear();
				
				// get name, and generate file
				name = column.getName();
				String tableFileName = StrHelper.getDotNoteAsUnderScore(table_.getDotNote() + "." + name);
				// The file name is the table dot note plus the column name run through
				// getDotNoteAsUnderScore, matching the hrefs built in getAsRowElement.
				file = FileHelper.getFile(basicBldr_.getSubFolder(), tableFileName + ".html");
				fileNmEncoded = StrHelper.getFileSafeStr(table_.getName() + "_" + name);

				boolean isFkField = fkColumns_.contains(name);
				
				// update the pos
				setStatus(file, ++pos, totalItems);
				
				Document doc = basicBldr_.getHtmlDoc(CSS_URL, table_, column);
				hh_.setDoc(doc);

				// add to the document: body, table, etc...
				Element body = HtmlHelper.getBodyElement(doc);
				Element tab = doc.createElement("table");
				
				// add the standard page header
				MiscDocBldr.addPageHeader(doc, 1, db_.getName());
				
				body.appendChild(tab);
				tab.setAttribute("class", "flat");
								
				// create banner
				Element row = hh_.getBannerRow(name, "Column");
				tab.appendChild(row);
				
				// add column properties
				row = hh_.getKeyValueRowElm("Name", name);
				tab.appendChild(row);
				
				row = hh_.getKeyValueRowElm("Comment", column.getComment());
				tab.appendChild(row);
				
				row = hh_.getKeyValueRowElm("Data Type", column.getDataTypeDesc() + column.getLengthScaleEnclosed());
				tab.appendChild(row);
				
				pkImgElm = getPkIconElement(column, true);
				row = hh_.getKeyValueRowElm("Primary Key",  pkImgElm);
				tab.appendChild(row);
				
				pkImgElm = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, column.getIsNullable());
				row = hh_.getKeyValueRowElm("Nulls", pkImgElm);
				tab.appendChild(row);
				
				pkImgElm = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, column.getAutoNumber());
				row = hh_.getKeyValueRowElm("Auto Num.", pkImgElm);
				tab.appendChild(row);
				
				// default
				row = hh_.getKeyValueRowElm("Default", column.getDefault());
				tab.appendChild(row);
				
				// unsigned - if any column in the db is unsigned
				if (dbUsesUnsigned_ == true)
				{
					// The check mark means unsigned, so it is shown when getSignedFlag is false;
					// the row appears on every page once any column in the database is unsigned.
					pkImgElm = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, (column.getSignedFlag() == false));
					row = hh_.getKeyValueRowElm("Unsigned", pkImgElm);
					tab.appendChild(row);
				} // if
				
				// enumVals - if any column in the db is an enum
				if (dbUsesEnum_ == true)
				{
					// This row appears on every column page once any column in the database has
					// data type id 706, not only on such columns.
					String val = column.getEnumCsv();
					row = hh_.getKeyValueRowElm("ENUM Values", val);
					tab.appendChild(row);
				} // if
				
				pkImgElm = hh_.getBoolImgHorzElm(CHECK_MARK_SRC, isFkField);
				row = hh_.getKeyValueRowElm("FK", pkImgElm);
				tab.appendChild(row);
				
				// output the file
				Element elm = (Element)doc.getDocumentElement();
				// Each page is written as soon as it is built, so an exception mid-run leaves the
				// earlier pages in place.
				XmlHelper.writeElement(elm, file);
			} // for j
		} // for i
		
	} // writePagesDisp
	
	// ============================================================================
	private void setMileStone (File file)
	{
		basicBldr_.setMileStone(file);
	} // setMileStone
	
	// ============================================================================
	private void setStatus(File file, int pos, int total)
	{
		basicBldr_.setStatus(file, "Column", pos, total);
	} // setStatus
	
	// ============================================================================
	public boolean getDbUsesEnum()
	{
		return dbUsesEnum_;
	}
	
	// ============================================================================
	public boolean getDbUsesUnsigned()
	{
		return dbUsesUnsigned_;
	}
	
	// ============================================================================
	// Document Helpers
	// ============================================================================
	
	// ============================================================================
	private Element getPkIconElement(Column column, boolean allowNone)
	{
		Element rv;
		
		// Any position above -1 counts as primary key; the grid uses getBooleanImageElm and the
		// column page uses getBoolImgHorzElm for the same flag.
		int pkPos = column.getPkColumnPos(table_);
		boolean isPk = false;
		
		if (pkPos > -1)
		{
			isPk = true;
		} // if
		
		if (allowNone == false)
		{
			rv = hh_.getBooleanImageElm(getPkIconSrc(pkPos), isPk);
		} // if
		else
		{
			rv = hh_.getBoolImgHorzElm(getPkIconSrc(pkPos), isPk);
		} // else
		
		return rv;
	} // getPkIconElement
	
	// ============================================================================
	private String getPkIconSrc(int pos)
	{
		String rv = null;
		
		// Positions above zero get a numbered icon, e.g. 2 gives "../images/pkIcons/pkb2_16.gif";
		// position 0 and the non-key -1 fall back to PK_ICON_SRC.
		if (pos > 0)
		{
			rv = "../images/pkIcons/pkb" + pos + "_16.gif";
		} // if
		else
		{
			rv = PK_ICON_SRC;
		} // else
		
		return rv;
	} // getPkIconSrc
	
	// ============================================================================
	private void updateUsedFlags()
	{
		// Both flags are reset first, then any single column in any table can set either one.
		dbUsesEnum_ = false;
		dbUsesUnsigned_ = false;
		
		boolean allSet = false;
		
		// get all tables
		List tables = db_.getAllTables();
		Table table;
		
		Column column;
		
		// get each table, until both flags are set
		Iterator itr = tables.iterator();
		// Scanning stops once both flags are true, but that check runs only after a whole table's
		// columns have been read.
		while (itr.hasNext() == true && allSet == false)
		{
			table = (Table)itr.next();
				
			// for each table's column
			for (Object tmpColumn : table.values(Column.getClassName()))
			{
				column = (Column)tmpColumn;

				// set unsigned flag
				if (column.getSignedFlag() == false)
				{
					dbUsesUnsigned_ = true;
				} // if
				
				// set enum flag
				if (column.getDataTypeId() == 706)
				{
					dbUsesEnum_ = true;
				} // if

			} // for j
				
			allSet = getDbUsesEnum() && getDbUsesUnsigned();
		} // while
		
	} // updateUsedFlags

}
