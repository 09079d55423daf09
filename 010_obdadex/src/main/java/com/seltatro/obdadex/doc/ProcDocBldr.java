/*
 * Generates HTML documentation for stored procedures: a listing page of all procedures sorted by
 * name, then one detail page per procedure showing its name, comment and source. All pages go into
 * the "procedures" sub-folder held by a BasicDocBldr. writePages clears that folder, and only when
 * documentation is enabled writes the listing page before the detail pages, turning any exception
 * into a failed result. getSummaryGrid reuses the same row builder for a caller-supplied list,
 * with links that work from a sibling folder. The shared HtmlHelper must be given each new
 * document through setDoc before rows are built.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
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

/**
 * Main class for procedure HTML file generation.
 */
public class ProcDocBldr implements IDocBldr {
	/**
	 * Supplies the procedure list for both page kinds and the database name for page headers.
	 */
	private Database db_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	private HtmlHelper hh_;

	public static final String CSS_URL = "../css/doc.css";

	public ProcDocBldr(Database db, File baseFolder ) {
		this.db_ = db; 
		this.baseFolder_ = baseFolder;
		// Output goes to the "procedures" sub-folder, which the "../procedures/" links in
		// getSummaryGrid rows point into.
		this.basicBldr_ = new BasicDocBldr(baseFolder_, "procedures", "doc.procs");
		this.hh_ = new HtmlHelper();
	}

	/** 
	 * {@inheritDoc}
	 */
	public ITestResult writePages() {
		ITestResult rc = new DataEntryResult(true);

		// Called before the enabled check, so it runs even when procedure documentation is off.
		basicBldr_.clearSubFolder();

		if (basicBldr_.getDocEnabled()) {
			// Do it
			try {
				basicBldr_.setMileStone("Writing foreign key HTML files...");
				// Listing page first; if it throws, no detail pages are written.
				writeIndexPage();
				writePagesDisp();
			}
			catch (Exception ex) {
				// Only the message is logged, and the error is returned as a failed result instead
				// of thrown.
				LogUtil.logMsg("ProDocBldr.err: " + ex.getMessage());
				rc = new DataEntryResult(false, "Document Generation Error", ex.getMessage());
			}
		}

		return rc;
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
	 * Get header items for a procedure grid.
	 * @param full true to include the schema column.
	 * @return Header items.
	 */
	private List getHeaderItems(boolean full) {
		List  aryList = new ArrayList();
		aryList.add("Name");
		aryList.add("Comment");
		// The schema column appears only on the listing page; embedded grids omit it.
		if (full) aryList.add("Schema");
		
		return aryList;
	}
	
	/**
	 * Appends one row per procedure: a link to its detail page, its comment, and with full also
	 * its schema name. With full the link is a bare file name, because the listing page sits in
	 * the same folder as the detail pages. Without it the link gets "../procedures/" so it
	 * resolves from another sub-folder. The file part uses the same dot-note and file-safe
	 * conversions that name the files in writePagesDisp. Each element of plist is cast to Proc
	 * without a check.
	 */
	private void addSummaryRows(Element tbl, List plist, boolean full) {
		List  aryList = new ArrayList();
		
		Iterator iter = plist.iterator();
		while (iter.hasNext()) {
			Proc p = (Proc)iter.next();
			Schema s = p.getSchema();
			String tag = p.getName();
			String href = StrHelper.getDotNoteAsUnderScore(p.getDotNote());
			if (!full)
				href = "../procedures/" + href;

			href = StrHelper.getFileSafeStr(href) + ".html";
			Element elm  = hh_.getAnchor(tag, href, null);
			
			// One list is reused for every row and cleared before each.
			aryList.clear();
			aryList.add(elm);
			aryList.add(p.getComment());
			if (full)
				aryList.add(s.getName());
		
			tbl.appendChild(hh_.getRowElement(aryList, null));
		}
	}
	
	private void writeIndexPage() throws Exception {
		File datPath = basicBldr_.getSubFolder();
		File file = FileHelper.getFile(datPath, "index.html");
		this.setMileStone(file);

		// Create document
		Document doc = basicBldr_.getHtmlDoc(CSS_URL, db_, Proc.getClassName());
		hh_.setDoc(doc);

		// Add body element
		Element bodyElm = HtmlHelper.getBodyElement(doc);

		MiscDocBldr.addPageHeader(doc, 1, db_.getName());
		
		// Add grid
		Element table  = doc.createElement("table");

		bodyElm.appendChild(table);

		table.setAttribute("class", "flat");

		List  hdrs = this.getHeaderItems(true);
		String ttl  = "Procedures";
		table.appendChild(hh_.getBannerRow(ttl, hdrs.size()));
		
		table.appendChild(hh_.getRowElement(hdrs, "Header"));

		List prcs = db_.getAllProcs();
		// Sorts only the listing rows by name; detail pages are written in getAllProcs order.
		BasicCollector.sortByNames(prcs);
		// The row count is passed to the helper before any rows are added.
		hh_.setRowAltProps(true, prcs.size());

		addSummaryRows(table, prcs, true);
		
		// Write XML
		XmlHelper.writeElement(doc.getDocumentElement(), file);
	}

	/**
	 * Write HTML files (internal).
	 * @throws Exception
	 */
	private void writePagesDisp() throws Exception {
		Schema schema;

		// Create files
		List procs = db_.getAllProcs();
		// Total for progress reports; idx runs from 1 to cnt.
		int cnt = procs.size();
		int idx = 0;
		Iterator iter = procs.iterator();
		while(iter.hasNext()) {
			Proc proc = (Proc)iter.next();
			schema = proc.getSchema();
			String title = proc.getName();
			// Same conversion as the links built in addSummaryRows, so each link opens this file.
			String tag = StrHelper.getFileSafeStr(StrHelper.getDotNoteAsUnderScore(proc.getDotNote()));
			File file  = FileHelper.getFile(basicBldr_.getSubFolder(), tag + ".html");
			
			idx++;
			setStatus(file, idx, cnt);
			
			Document doc = basicBldr_.getHtmlDoc(CSS_URL, db_,  proc);
			hh_.setDoc(doc);

			Element bodyElm = HtmlHelper.getBodyElement(doc);
	
			// Add table element
			Element table  = doc.createElement("table");
			// The grid element is created first but appended after the page header, so it appears
			// below the logo, menu and rule.
			MiscDocBldr.addPageHeader(doc, 1, db_.getName());
			
			bodyElm.appendChild(table);		
			
			table.setAttribute("class", "flat");

			// add banner row
			table.appendChild(hh_.getBannerRow(title, "Procedure"));
			
			// Add name row
			table.appendChild(hh_.getKeyValueRowElm("Name", title));

			// Add comment row
			table.appendChild(hh_.getKeyValueRowElm("Comment", proc.getComment()));

			// add Script row
			String src = proc.getSrc().replaceAll("\r\n", "\n"); 
			// The source text, with \r\n line endings already reduced to \n, goes into a
			// preformatted element so its layout is kept.
			table.appendChild(hh_.getKeyValueRowElm("Src", hh_.getPreElm(src)));

			// Write XML
			XmlHelper.writeElement(doc.getDocumentElement(), file);
		}
	}
	
	/**
	 * Get summary grid for the given procedures.
	 * @param doc HTML document.
	 * @param procs Procedures.
	 * @return Grid element.
	 */
	public Element getSummaryGrid(Document doc, List procs) {
		// No procedures?
		if (procs.isEmpty()) {
			// Returned before hh_.setDoc, so the helper's current document stays unchanged when
			// the list is empty.
			return hh_.getNoneGrid(doc, "Procedures");
		}

		Element tbl  = doc.createElement("table");
		tbl.setAttribute("class", "flat");
		
		hh_.setDoc(doc);

		List  hdrs = getHeaderItems(false);
		tbl.appendChild(hh_.getBannerRow("Procedures", hdrs.size()));		
		tbl.appendChild(hh_.getRowElement(hdrs, "header"));

		// Row count of the caller's list.
		hh_.setRowAltProps(true, procs.size());

		// full=false drops the schema column and prefixes links with "../procedures/" for pages
		// outside this folder.
		addSummaryRows(tbl, procs, false);
		
		return tbl;
	}
	
	/**
	 * Set current file processed.
	 * @param file Current file.
	 */
	private void setMileStone(File file) { basicBldr_.setMileStone(file); }

	/**
	 * Set status.
	 * @param file Current file.
	 * @param cnt Current count.
	 * @param siz Total size.
	 */
	private void setStatus(File file, int cnt, int siz) { basicBldr_.setStatus(file, "Procedure", cnt, siz); }

}
