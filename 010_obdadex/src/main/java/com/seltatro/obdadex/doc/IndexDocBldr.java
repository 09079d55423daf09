/*
 * Generates the HTML documentation pages for database indexes: one listing page covering every
 * index of every table, and one detail page per index, all in the "indexes" sub-folder managed by
 * a BasicDocBldr. writePages clears that folder first. Only when documentation is enabled does it
 * write the listing page and then the per-index pages, and any exception ends the run as a failed
 * result. getSummaryGrid builds the same grid for a single table so other pages can embed it. The
 * shared HtmlHelper builds elements into whichever document was last passed to its setDoc, so each
 * new document is handed to it before rows are built.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Main class for index HTML file generation.
 */
public class IndexDocBldr implements IDocBldr {
	/**
	 * Source of every table whose indexes are documented, and of the database name shown in each
	 * page header.
	 */
	private Database db_;
	/**
	 * Current table; getSummaryGrid and writePagesDisp both overwrite it through setTable, so
	 * after a full run it holds the last table processed.
	 */
	private Table table_;
	private File baseFolder_;
	/**
	 * Owns the "indexes" output sub-folder, the enabled flag, progress reporting and creation of
	 * HTML documents; the "../indexes/" links built in rows point into this folder.
	 */
	private BasicDocBldr basicBldr_;
	/**
	 * One helper shared by all methods, switched to the current document with setDoc before any
	 * elements are built.
	 */
	private HtmlHelper hh_;

	/**
	 * Relative to pages that sit one folder deep, so it resolves to css/doc.css under the
	 * documentation root.
	 */
	public static final String CSS_URL = "../css/doc.css";
	public static final String HEADER = "Header";

	public IndexDocBldr(Database db, Table table, File baseFolder ) {
		this.db_ = db; 
		this.setTable(table);
		this.baseFolder_ = baseFolder;
		this.basicBldr_ = new BasicDocBldr(baseFolder_, "indexes", "doc.indexes");
		this.hh_ = new HtmlHelper();
	}

	/** 
	 * {@inheritDoc}
	 */
	public void setDocCtrl(IDocCtrl docCtrl) {
		this.basicBldr_.setDocCtrl(docCtrl);
	}

	/** 
	 * {@inheritDoc}
	 */
	public boolean getDocEnabled() { return basicBldr_.getDocEnabled(); }

	/**
	 * Set current table to specified table.
	 * @param table Table to associate.
	 */
	public void setTable(Table table) { table_ = table; }

	/** 
	 * {@inheritDoc}
	 */
	public ITestResult writePages() {
		ITestResult rc = new DataEntryResult(true);

		// Runs before the enabled check, so the sub-folder is cleared even when index
		// documentation is disabled.
		basicBldr_.clearSubFolder();

		if (basicBldr_.getDocEnabled()) {
			try {
				basicBldr_.setMileStone("Writing index HTML files...");
				// The listing page is written first; an exception there means no per-index page is
				// written.
				writeIndexPage();
				writePagesDisp();
			}
			catch (Exception ex) {
				LogUtil.printStackTrace(ex);
				// The exception is logged and returned as a failed result carrying its message,
				// rather than thrown to the caller.
				rc = new DataEntryResult(false, "Document Generation Error", ex.getMessage());
			}
		}

		return rc;
	}

	/**
	 * Get summary grid for the indexes of a table.
	 * @param doc HTML document.
	 * @param table Table for grid.
	 * @return Grid element.
	 */
	public Element getSummaryGrid(Document doc, Table table) {
		// Side effect: this table becomes the builder's current table.
		this.setTable(table);
		// No indexes?
		if (!table.hasIndexes()) {
			// Returned before hh_.setDoc, so the helper's document is not switched in the empty
			// case.
			return hh_.getNoneGrid(doc, "Indexes");
		}
		Element tbl  = doc.createElement("table");
		tbl.setAttribute("class", "flat");
		
		hh_.setDoc(doc);

		List  hdrs = getHeaderItems();
		tbl.appendChild(hh_.getBannerRow("Indexes", hdrs.size()));		
		tbl.appendChild(hh_.getRowElement(hdrs, HEADER));

		// Row count for this one table only; the listing page passes the database-wide total
		// instead.
		hh_.setRowAltProps(true, table.size(Index.getClassName()));
		List<Index> indexes = table.values(Index.getClassName());
		for(Index index: indexes) {
			tbl.appendChild(getAsRowElement (doc, table, index ));
		}
		
		return tbl;
	}
	
	/**
	 * Get header items for summary grid.
	 * @return Header items.
	 */
	private List getHeaderItems() {
		List  list = new ArrayList ();
		
		list.add("Name");
		list.add(Table.getClassName());
		list.add("Columns");
		list.add("Unique");
		list.add("Clustered");
		
		return list;
	}
	
	/**
	 * Get as HTML row element
	 * @param doc Parent document.
	 * @param table Table.
	 * @param index Index.
	 * @return Element
	 */
	private Element getAsRowElement (Document doc, Table table, Index index) {
		hh_.setDoc(doc);
		List  list = new ArrayList();
		
		String name = index.getName();
		// The same tag scheme (table dot note, ".", index name) names the files in writePagesDisp,
		// so this link reaches the matching detail page.
		String tag = StrHelper.getDotNoteAsUnderScore(table.getDotNote() + "." + name);
		String href = "../indexes/" + tag + ".html";
		list.add(hh_.getAnchor(name, href, null));
		
		// The table label is the schema's getPrefixIfMany value followed by the table name,
		// matching the Table row on the detail page.
		tag = table.getSchema().getPrefixIfMany() + table.getName();
		href = "../tables/" + StrHelper.getDotNoteAsUnderScore(table.getDotNote()) + ".html";
		list.add(hh_.getAnchor(tag, href, null));
		list.add(index.getColumnsCsv());
		
		list.add(hh_.getBooleanImageElm("../images/ok12d.gif", index.getUnique()));
		list.add(hh_.getBooleanImageElm("../images/ok12d.gif", index.getClusteredFlag()));
		
		return hh_.getRowElement(list, null);
	}
	
	/**
	 * Write index HTML page listing all indexes.
	 * @throws Exception
	 */
	private void writeIndexPage() throws Exception {
		File datPath = basicBldr_.getSubFolder();
		File file = FileHelper.getFile(datPath, "index.html");
		this.setMileStone(file);

		// Create document
		Document doc = basicBldr_.getHtmlDoc(CSS_URL, db_, Index.getClassName());
		hh_.setDoc(doc);

		// Add body element
		Element bodyElm = HtmlHelper.getBodyElement(doc);
	
		// Folder level 1 puts one "../" before each menu link, e.g. "index.html" becomes
		// "../index.html", because this page lives in the indexes sub-folder.
		MiscDocBldr.addPageHeader(doc, 1, db_.getName());
		
		// Add grid
		Element table  = doc.createElement("table");
		bodyElm.appendChild(table);		
		table.setAttribute("class", "flat");
		
		List  hdrs = getHeaderItems();
		table.appendChild(hh_.getBannerRow("Indexes", hdrs.size()));		
		table.appendChild(hh_.getRowElement(hdrs, HEADER));
		hdrs.clear();

		// Total index count across all tables, since every table's indexes go into this one grid.
		hh_.setRowAltProps(true, db_.getTotalTableItems(Index.getClassName()));
		Map map= new TreeMap();
		List<Table> tabs = db_.getAllTables();
		for (Table tab : tabs) {
			List<Index> indexes = tab.values(Index.getClassName());
			for(Index index: indexes) {
				// Rows appear in getAllTables order, then in each table's own index order.
				table.appendChild(getAsRowElement (doc, tab, index ));
			}
		}
		
		// Write XML
		XmlHelper.writeElement(doc.getDocumentElement(), file);
	}

	/**
	 * Set current file processed.
	 * @param file Current file.
	 */
	private void setMileStone(File file) { basicBldr_.setMileStone(file); }

	/**
	 * Write HTML files (internal).
	 * @throws Exception
	 */
	private void writePagesDisp() throws Exception {
		List  aryList = new ArrayList();

		// Create files
		int cnt = db_.getTotalTableItems(Index.getClassName());
		int idx = 0;
		List<Table> tabs = db_.getAllTables();
		for (Table tab : tabs) {
			// Each table becomes current so that table_ and its schema feed the file tag, the
			// table link and the Table row below.
			this.setTable(tab);
			Schema schema = table_.getSchema();
			
			// Get index
			List<Index> indexes = table_.values(Index.getClassName());
			for(Index index: indexes) {
				// Build file
				String tag = StrHelper.getDotNoteAsUnderScore(table_.getDotNote() + 
					"." + index.getName());
				File file  = FileHelper.getFile(basicBldr_.getSubFolder(), tag + ".html");
				
				idx++;
				// idx is incremented before reporting, so with 12 indexes the first file reports 1
				// of 12 and the last 12 of 12.
				setStatus(file, idx, cnt);

				// Clear temp
				aryList.clear();
				
				String title = index.getName();

				// Create document
				Document doc = basicBldr_.getHtmlDoc(CSS_URL, table_, index);
				hh_.setDoc(doc);

				// Add body element
				Element bodyElm = HtmlHelper.getBodyElement(doc);
	
				MiscDocBldr.addPageHeader(doc, 1, db_.getName());
		
				// Add grid
				Element table  = doc.createElement("table");
				bodyElm.appendChild(table);		
				table.setAttribute("class", "flat");
		
				table.appendChild(hh_.getBannerRow(title, "Index"));
				
				table.appendChild(hh_.getKeyValueRowElm("Name", index.getName()));
				
				// tag is reused here as the table link's label; the file name was already derived
				// from it above.
				tag = schema.getPrefixIfMany() + table_.getName();
				Element elm  = hh_.getAnchor(tag,
					"../tables/" + StrHelper.getDotNoteAsUnderScore(table_.getDotNote()) + ".html", null);

				table.appendChild(hh_.getKeyValueRowElm("Table", elm));

				table.appendChild(hh_.getKeyValueRowElm("Columns", index.getColumnsCsv()));

				elm  = hh_.getBoolImgHorzElm("../images/ok12d.gif", index.getUnique());
				table.appendChild(hh_.getKeyValueRowElm("Unique", elm));
	
				elm  = hh_.getBoolImgHorzElm("../images/ok12d.gif", index.getClusteredFlag());
				table.appendChild(hh_.getKeyValueRowElm("Clustered", elm));
			
				// Write XML
				XmlHelper.writeElement(doc.getDocumentElement(), file);
			}
		}
	}

	/**
	 * Set status.
	 * @param file Current file.
	 * @param cnt Current count.
	 * @param siz Total size.
	 */
	private void setStatus(File file, int cnt, int siz) { basicBldr_.setStatus(file, "Index", cnt, siz); }
}
