/*
 * Generates HTML documentation for tables: an index page of every table sorted by name, one detail
 * page per table, and a summary grid that other builders such as the schema builder embed. Each
 * detail page has a title row, then a column grid that is always shown. It adds grids for indexes,
 * foreign keys in both directions, triggers and a diagram, each only when its child builder
 * reports documentation enabled. The index and the grid share getHeaderItems and
 * addTableCommentRows, whose boolean flags decide the Schema column and the link prefix.
 * setDocCtrl forwards one controller to BasicDocBldr and all five child builders. writePages
 * clears the subfolder, then writes the index before the detail pages.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableDocBldr implements IDocBldr{
	private Database db_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	/**
	 * Shared scratch list used by writeIndexPage, addTableCommentRows and writePagesDisp, so
	 * getSummaryGrid, through addTableCommentRows, reuses it too. Each user clears it before
	 * filling a row.
	 */
	private List items_ = new ArrayList();
	private HtmlHelper hh_;
	private ColumnDocBldr colBldr_;
	private IndexDocBldr indexBldr_;
	private TriggerDocBldr trgBldr_;
	private FkDocBldr fkBldr_;
	private DiagramDocBldr diagramBldr_;
	public static final String CSS_URL = "../css/doc.css";

	/**
	 * Constructor.
	 * @param db
	 * @param baseFolder
	 */
	public TableDocBldr(Database db, File baseFolder) {
		this.db_ = db;
		this.baseFolder_ = baseFolder;
		// The folder name "tables" matches the "../tables/" prefix addTableCommentRows puts on
		// links from other builders' pages.
		this.basicBldr_ = new BasicDocBldr(this.baseFolder_, "tables", 
				"doc.tables");
		this.hh_ = new HtmlHelper();
		// These five children supply the per-table grids in writePagesDisp, each getting this
		// builder's database and base folder.
		this.colBldr_ = new ColumnDocBldr(this.db_, null, baseFolder_);
		this.indexBldr_ = new IndexDocBldr(this.db_, null, baseFolder_);
		this.trgBldr_ = new TriggerDocBldr(this.db_, null, baseFolder_);
		this.fkBldr_ = new FkDocBldr(this.db_, this.baseFolder_);	
		this.diagramBldr_ = new DiagramDocBldr(this.db_, this.baseFolder_); 
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.seltatro.coreclasses.doc.IDocBldr#writePages()
	 */
	@Override
	public ITestResult writePages() {
		DataEntryResult deResult = new DataEntryResult(true);

		// Runs before the enabled check, so the subfolder is cleared even when table documentation
		// is disabled.
		this.basicBldr_.clearSubFolder();
		if (this.basicBldr_.getDocEnabled()) {
			try {
				this.basicBldr_.setMileStone("Writing table HTML files...");
				this.writeIndexPage();
				this.writePagesDisp();
			} catch(Exception e) {
				// An exception from the index stops the detail pages as well, and only its message
				// is kept in the failed result.
				deResult = new	DataEntryResult(false, "Document Generation Error", e.getMessage());
			}
		}
		return deResult;
	}

	/**
	 * (non-Javadoc)
	 * @see com.seltatro.coreclasses.doc.IDocBldr#setDocCtrl(com.seltatro.coreclasses.doc.IDocCtrl)
	 */
	@Override
	public void setDocCtrl(IDocCtrl docCtrl) {
		this.basicBldr_.setDocCtrl(docCtrl);
		this.colBldr_.setDocCtrl(docCtrl);
		this.indexBldr_.setDocCtrl(docCtrl);
		this.trgBldr_.setDocCtrl(docCtrl);
		this.fkBldr_.setDocCtrl(docCtrl);
		this.diagramBldr_.setDocCtrl(docCtrl);
	}
	
	/**
	 * Return Doc Enabled
	 * @return
	 */
	@Override
	public boolean getDocEnabled() {
		return this.basicBldr_.getDocEnabled();
	}
	
	/**
	 * Write Index Page listing all tables.
	 * @throws Exception
	 */
	private void writeIndexPage() throws Exception {
		File del = this.basicBldr_.getSubFolder();
		File f = FileHelper.getFile(del, "index.html");
		this.setMileStone(f);
		Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, Table.getClassName());
		this.hh_.setDoc(doc);	
		
		Element body = this.hh_.getBodyElement(doc);
		MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
		Element tbl = doc.createElement("table");
		body.appendChild(tbl);
		tbl.setAttribute("class", "flat");
		
		this.items_.clear();
		// items_ is replaced by a fresh 3-column header list; the clear on the line before only
		// empties the old list.
		this.items_ = this.getHeaderItems(true);
		// The span of 3 matches Table Name, Comment and Schema.
		tbl.appendChild(this.hh_.getBannerRow("Tables", this.items_.size()));
		tbl.appendChild(this.hh_.getRowElement(this.items_, "header"));

		List tables = this.db_.getAllTables();
		// Sorted in place before the row alternation is primed with the count. writePagesDisp
		// calls getAllTables again and does not sort.
		BasicCollector.sortByNames(tables);		
		this.hh_.setRowAltProps(true, tables.size());
		this.addTableCommentRows(tbl, tables, true);

		// Write Doc
		XmlHelper.writeElement(doc.getDocumentElement(), f);
	}
	
	/**
	 * Return List of Header Items.
	 * @param showSchema - If true, a Schema column is included
	 * @return
	 */
	private List getHeaderItems(boolean showSchema) {
		// Column order must match addTableCommentRows: Table Name, Comment, then Schema only when
		// the flag is true.
		List items = new ArrayList();
		items.add("Table Name");
		items.add("Comment");
		if (showSchema) {
			items.add("Schema");
		}
		return items;
	}
	
	/**
	 * Add a Row with Name and Comment for Each Table.
	 * @param tbl
	 * @param tables
	 * @param index - If true, rows are for the index page
	 */
	private void addTableCommentRows(Element tbl, List tables, boolean index) {
		String fromAdd = "";
		String href;
		for (Iterator t = tables.iterator(); t.hasNext();) {
			// The same list carries every row, so it is emptied per table before the anchor and
			// comment are added.
			this.items_.clear();
			Table table = (Table) t.next();
			String name = table.getName();
			String dotNote = table.getDotNote();

			String underScoreDN = StrHelper.getDotNoteAsUnderScore(dotNote);
			// With the converted name X, the index links "X.html". Grids on another builder's page
			// link "../tables/X.html".
			href = underScoreDN + ".html";
			if (!index) {
				fromAdd = "../tables/";
				href = fromAdd + href;
			}
			Element anchor = this.hh_.getAnchor(name, href, null);
			this.items_.add(anchor);
			this.items_.add(table.getComment());
			// The Schema cell is added only on the index, keeping each row as wide as
			// getHeaderItems(true).
			if (index) {
				Schema schema = table.getSchema();
				this.items_.add(schema.getName());
			}
			tbl.appendChild(this.hh_.getRowElement(this.items_, null));
		}
	}
	
	/**
	 * Write a Page for Each Table.
	 * @throws Exception
	 */
	private void writePagesDisp() throws Exception {
		List tables = this.db_.getAllTables();
		Iterator t = tables.iterator();
		int total = tables.size();
		int count = 0;
		while (t.hasNext()) {
			Table table = (Table) t.next();
			table.getSchema();
			// The file name uses the same dot-notation-to-underscore conversion as the links in
			// addTableCommentRows, so links resolve to these files.
			String unName = StrHelper.getDotNoteAsUnderScore(table.getDotNote());
			File f = FileHelper.getFile(this.basicBldr_.getSubFolder(), unName + ".html");
			count++;
			// Incremented before reporting, so the first table reports 1 of total.
			this.setStatus(f, count, total);
			
			// Init Page
			items_.clear();
			Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, table);
			Element body = this.hh_.getBodyElement(doc);
			this.hh_.setDoc(doc);
			MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
			Element tbl = doc.createElement("table");
			body.appendChild(tbl);
			tbl.setAttribute("class", "pageTitle");
			
			// Page Title
			Element tdTableNm = XmlHelper.createElementSimple(doc , "td", table.getName());
			tdTableNm.setAttribute("class", "title_nm");
			Element tdWaterMark = XmlHelper.createElementSimple(doc, "td", "(Table)");
			tdWaterMark.setAttribute("class", "watermark_right");
			
			items_.clear();
			items_.add(tdTableNm);
			items_.add(tdWaterMark);
			tbl.appendChild(this.hh_.getRowElement(items_, "pageTitle"));

			// Add Columns
			body.appendChild(doc.createElement("br"));
			// Unlike the other grids, the column grid has no enabled check and appears on every
			// table page.
			body.appendChild(this.colBldr_.getSummaryGrid(doc, table));

			// Add Indexes
			if (this.indexBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				body.appendChild(this.indexBldr_.getSummaryGrid(doc, table));
			}

			// Add Foreign Keys
			if (this.fkBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				// The foreign key grid is added twice for the same table, with CHILD_ID and then
				// PARENT_ID as the last argument, giving two separate grids.
				Element g2a = this.fkBldr_.getSummaryGrid(doc, table, ForeignKey.CHILD_ID);
				body.appendChild(g2a);
				body.appendChild(doc.createElement("br"));
				Element g2b = this.fkBldr_.getSummaryGrid(doc, table, ForeignKey.PARENT_ID);
				body.appendChild(g2b);
			}
			
			// Add Triggers
			if (this.trgBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				Element g3 = this.trgBldr_.getSummaryGrid(doc, table);
				body.appendChild(g3);
			}
			
			// Add ERD
			if (this.diagramBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				Element g4 = this.diagramBldr_.getSummaryGrid(doc, table);
				body.appendChild(g4);
			}
			
			// Write Doc
			XmlHelper.writeElement(doc.getDocumentElement(), f);
		}
	}
	
	/**
	 * Get Summary Grid.
	 * @param doc
	 * @param tables
	 * @return
	 */
	public Element getSummaryGrid(Document doc, List tables) {
		Element tbl;
		if (tables.isEmpty()) {
			// An empty list returns the none grid directly, skipping the header and rows.
			tbl = this.hh_.getNoneGrid(doc, "Tables");
		} else {
			tbl = doc.createElement("table");
			tbl.setAttribute("class", "flat");
			// doc belongs to the calling page, so rows must be created in it or DOM appendChild
			// would reject them.
			this.hh_.setDoc(doc);

			List items = this.getHeaderItems(false);
			tbl.appendChild(this.hh_.getBannerRow("Tables", items.size()));
			tbl.appendChild(this.hh_.getRowElement(items, "header"));
			this.hh_.setRowAltProps(true, tables.size());
			// false drops the Schema column and prefixes links with "../tables/", since this grid
			// sits on a page outside the tables folder.
			this.addTableCommentRows(tbl, tables, false);
		}
		return tbl;
	}
	
	/**
	 * Set MileStone.
	 * @param f
	 */
	private void setMileStone(File f) {
		this.basicBldr_.setMileStone(f);
	}

	/**
	 * Set Status
	 * @param f
	 * @param count
	 * @param total
	 */
	private void setStatus (File f, int count, int total) {
		this.basicBldr_.setStatus(f, "Table",  count, total);
	}
}
