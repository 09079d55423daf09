/*
 * Generates the HTML documentation for database schemas: an index page that lists every schema
 * with a link and its comment, then one page per schema. Each schema page stacks summary grids of
 * that schema's tables, procedures/functions, views and sequences. Those grids come from the four
 * child builders made in the constructor, and each grid is included only when its child reports
 * documentation enabled. setDocCtrl hands one controller to this builder's BasicDocBldr and to all
 * four children. One HtmlHelper is re-pointed at each new Document before that page's rows are
 * built.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaDocBldr implements IDocBldr{
	private Database db_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	private HtmlHelper hh_;
	/**
	 * Scratch list for the two title cells of each schema page; it is cleared before refilling so
	 * cells from the previous page never reach the next row.
	 */
	private List items_ = new ArrayList();
	/**
	 * Relative to the generated page, so the stylesheet is looked up one folder above the page's
	 * own folder.
	 */
	public static final String CSS_URL = "../css/doc.css";
	private TableDocBldr tblBldr_;
	private ProcDocBldr procBldr_;
	private ViewDocBldr viewBldr_;
	private SeqDocBldr seqBldr_;
	
	/**
	 * Constructor.
	 * @param db
	 * @param baseFolder
	 */
	public SchemaDocBldr(Database db, File baseFolder) {
		this.db_ = db;
		this.baseFolder_ = baseFolder;
		this.basicBldr_ = new BasicDocBldr(this.baseFolder_, "schemas", 
				"doc.schemas");
		this.hh_ = new HtmlHelper();
		// Children get the same database and base folder, so the grids they build here link into
		// the same folder tree as their own pages.
		this.tblBldr_ = new TableDocBldr(this.db_, this.baseFolder_);
		this.procBldr_ = new ProcDocBldr(this.db_, this.baseFolder_);
		this.viewBldr_ = new ViewDocBldr(this.db_, this.baseFolder_);
		this.seqBldr_ = new SeqDocBldr(this.db_, this.baseFolder_);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.seltatro.coreclasses.doc.IDocBldr#writePages()
	 */
	@Override
	public ITestResult writePages() {
		DataEntryResult deResult = new DataEntryResult(true);

		// Runs before the enabled check, so the subfolder is cleared even when schema
		// documentation is disabled.
		this.basicBldr_.clearSubFolder();
		if (this.basicBldr_.getDocEnabled()) {
			try {
				this.basicBldr_.setMileStone("Writing schema HTML files...");
				// The index is written before the detail pages, so an exception there skips every
				// detail page. Any exception becomes a failed result carrying only its message
				// instead of propagating.
				this.writeIndexPage();
				this.writePagesDisp();
			} catch(Exception e) {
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
		// Children must share the controller, since their getDocEnabled decides which grids appear
		// on each schema page.
		this.basicBldr_.setDocCtrl(docCtrl);
		this.tblBldr_.setDocCtrl(docCtrl);
		this.viewBldr_.setDocCtrl(docCtrl);
		this.procBldr_.setDocCtrl(docCtrl);
		this.seqBldr_.setDocCtrl(docCtrl);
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
	 * Write Index Page listing all schemas.
	 * @throws Exception
	 */
	private void writeIndexPage() throws Exception {
		File del = this.basicBldr_.getSubFolder();
		File f = FileHelper.getFile(del, "index.html");
		this.setMileStone(f);
		Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, Schema.getClassName());
		// Rows must be created by this Document, because DOM appendChild rejects nodes owned by a
		// different Document.
		this.hh_.setDoc(doc);
		
		Element body = this.hh_.getBodyElement(doc);
		MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
		Element tbl = doc.createElement("table");
		body.appendChild(tbl);
		tbl.setAttribute("class", "flat");
		// The span of 2 matches the two header cells, Name and Comment, appended next.
		tbl.appendChild(this.hh_.getBannerRow("Schemas",2));

		List items = new ArrayList();
		items.add("Name");
		items.add("Comment");
		tbl.appendChild(this.hh_.getRowElement(items, "Header"));
		items.clear();
		
		// Primed with the schema count from db_.size before any data row is appended.
		this.hh_.setRowAltProps(true, this.db_.size(Schema.getClassName()));
		
		for (Schema schema : (List<Schema>)db_.values(Schema.getClassName())) {
			items.clear();
			String schemaName = schema.getName();
			// The link is the bare schema name plus .html, which is the same file name
			// writePagesDisp writes. For example, schema HR links to HR.html in the same folder.
			String href = schemaName + ".html";
			Element anchor = this.hh_.getAnchor(schemaName, href, null);
			items.add(anchor);
			items.add(schema.getComment());
			tbl.appendChild(this.hh_.getRowElement(items, null));
		}
		
		// Write Doc
		XmlHelper.writeElement(doc.getDocumentElement(), f);
	}

	/**
	 * Write a Page for Each Schema.
	 * @throws Exception
	 */
	private void writePagesDisp() throws Exception {
		List<Schema> schemas = this.db_.values(Schema.getClassName());
		int total = schemas.size();
		int count = 0;
		for (Schema schema : schemas) {
			String fn = schema.getName();
			File f = FileHelper.getFile(this.basicBldr_.getSubFolder(), fn + ".html");
			// Incremented before reporting, so with 3 schemas the status goes 1/3, 2/3, 3/3.
			count++;
			this.setStatus(f, count, total);
			
			// Init Page
			Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, schema);
			this.hh_.setDoc(doc);	
			Element body = this.hh_.getBodyElement(doc);
			MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
			Element tbl = doc.createElement("table");
			body.appendChild(tbl);
			tbl.setAttribute("class", "flat");
			Element tblPageTitle = doc.createElement("table");
			body.appendChild(tblPageTitle);
			tblPageTitle.setAttribute("class", "pageTitle");
			
			// Page Title
			Element tdSchemaNm = XmlHelper.createElementSimple(doc , "td", schema.getName()); 
			tdSchemaNm.setAttribute("class", "title_nm");
			Element tdWaterMark = XmlHelper.createElementSimple(doc, "td", "(Schema)");
			tdWaterMark.setAttribute("class", "watermark_right");

			this.items_.clear();
			this.items_.add(tdSchemaNm);
			this.items_.add(tdWaterMark);
			tblPageTitle.appendChild(this.hh_.getRowElement(this.items_, "pageTitle"));

			// Add Tables
			if (this.tblBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				// The grid is built inside this page's Document, which is why doc is passed. For
				// the table and sequence builders, an empty list yields their none grid instead of
				// a table.
				Element g = this.tblBldr_.getSummaryGrid(doc, schema.values(Table.getClassName()));
				body.appendChild(g);
			}

			// Add Proc/Funcs
			if (this.procBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				Element g2 = this.procBldr_.getSummaryGrid(doc, schema.values(Proc.getClassName()));
				body.appendChild(g2);
			}

			// Add Views
			if (this.viewBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				Element g3 = this.viewBldr_.getSummaryGrid(doc, schema.values(View.getClassName()));
				body.appendChild(g3);
			}
			
			// Add Seqs
			if (this.seqBldr_.getDocEnabled()) {
				body.appendChild(doc.createElement("br"));
				Element g4 = this.seqBldr_.getSummaryGrid(doc, schema.values(Sequence.getClassName()));
				body.appendChild(g4);
			}
			
			// Write Doc
			XmlHelper.writeElement(doc.getDocumentElement(), f);
		}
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
		this.basicBldr_.setStatus(f, "Schema",  count, total);
	}
}
