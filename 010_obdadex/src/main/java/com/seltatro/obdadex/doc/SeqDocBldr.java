/*
 * Generates HTML documentation for sequences in three forms. The first is an index page of every
 * sequence in the database, sorted by name. The second is one detail page per sequence showing its
 * name, increment and comment. The third is a summary grid that other builders embed in their own
 * pages. The index and the grid share addSummaryRows and getHeaderItems, whose matching boolean
 * flags keep the header and data columns in step and choose the link prefix. writePages clears the
 * output subfolder, writes the index before the detail pages, and turns any exception into a
 * failed result.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeqDocBldr implements IDocBldr{
	private Database db_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	private HtmlHelper hh_;
	public static final String CSS_URL = "../css/doc.css";
	
	/**
	 * Constructor.
	 * @param db
	 * @param baseFolder
	 */
	public SeqDocBldr(Database db, File baseFolder) {
		this.db_ = db;
		this.baseFolder_ = baseFolder;
		// The folder name "sequences" matches the "../sequences/" prefix that addSummaryRows puts
		// on links from other builders' pages.
		this.basicBldr_ = new BasicDocBldr(this.baseFolder_, "sequences", 
				"doc.sequences");
		this.hh_ = new HtmlHelper();
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.seltatro.coreclasses.doc.IDocBldr#writePages()
	 */
	@Override
	public ITestResult writePages() {
		DataEntryResult deResult = new DataEntryResult(true);

		// Runs before the enabled check, so the subfolder is cleared even when sequence
		// documentation is disabled.
		this.basicBldr_.clearSubFolder();
		if (this.basicBldr_.getDocEnabled()) {
			try {
				this.basicBldr_.setMileStone("Writing sequence HTML files...");
				this.writeIndexPage();
				// Detail pages are reached only if the index page is written without an exception.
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
		this.basicBldr_.setDocCtrl(docCtrl);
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
	 * Return List of Header Items.
	 * @param showSchema - If true, a Schema column is included
	 * @return
	 */
	private List getHeaderItems(boolean showSchema) {
		// Column order must match addSummaryRows: Name, Comment, then Schema only when the flag is
		// true. For example, false gives 2 columns and the banner spans 2.
		List items = new ArrayList();
		items.add("Name");
		items.add("Comment");
		if (showSchema) {
			items.add("Schema");
		}
		return items;
	}
	
	/**
	 * Write Index Page listing all sequences.
	 * @throws Exception
	 */
	private void writeIndexPage() throws Exception {
		File del = this.basicBldr_.getSubFolder();
		File f = FileHelper.getFile(del, "index.html");
		this.setMileStone(f);
		Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, Sequence.getClassName());
		this.hh_.setDoc(doc);
		
		Element body = this.hh_.getBodyElement(doc);
		MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
		Element tbl = doc.createElement("table");
		body.appendChild(tbl);
		tbl.setAttribute("class", "flat");
		
		List items = this.getHeaderItems(true);
		// The banner spans items.size(), which is 3 on the index because the Schema column is
		// included.
		tbl.appendChild(this.hh_.getBannerRow("Sequences", items.size()));
		tbl.appendChild(this.hh_.getRowElement(items, "Header"));
		items.clear();

		List sequences = this.db_.getAllSeqs();
		// Sorted in place before the row alternation is primed with the count. writePagesDisp
		// calls getAllSeqs again and does not sort.
		BasicCollector.sortByNames(sequences);		
		this.hh_.setRowAltProps(true, sequences.size());
		this.addSummaryRows(tbl, sequences, true);

		// Write Doc
		XmlHelper.writeElement(doc.getDocumentElement(), f);
	}

	/**
	 * Write Page for Each Sequence.
	 * @throws Exception
	 */
	private void writePagesDisp() throws Exception {
		List sequences = this.db_.getAllSeqs();
		int count = 0;
		int total = sequences.size();
		for (Iterator c = sequences.iterator(); c.hasNext();) {
			Sequence seq = (Sequence) c.next();
			Schema schema = seq.getSchema();
			String name = seq.getName();
			String dn = seq.getDotNote();
			// The file name comes from the dot-notation name via the same StrHelper conversion
			// addSummaryRows uses, so index and grid links resolve to these files.
			String unName = StrHelper.getDotNoteAsUnderScore(dn);
			File f = FileHelper.getFile(this.basicBldr_.getSubFolder(), unName + ".html");
			count++;
			this.setStatus(f, count, total);
			
			// Init Page
			Document doc = this.basicBldr_.getHtmlDoc(CSS_URL, this.db_, seq);
			this.hh_.setDoc(doc);
			Element body = this.hh_.getBodyElement(doc);
			MiscDocBldr.addPageHeader(doc, 1, this.db_.getName());
			Element tbl = doc.createElement("table");
			body.appendChild(tbl);
			tbl.setAttribute("class", "flat");
			
			// Page Title
			tbl.appendChild(this.hh_.getBannerRow(schema.getPrefixIfMany() + name, "Sequence"));
			tbl.appendChild(this.hh_.getKeyValueRowElm("Name", name));
			// The int increment is converted to text because getKeyValueRowElm takes string values
			// here.
			tbl.appendChild(this.hh_.getKeyValueRowElm("Increment", Integer.toString(seq.getIncrement())));
			tbl.appendChild(this.hh_.getKeyValueRowElm("Comment", seq.getComment()));

			// Write Doc
			XmlHelper.writeElement(doc.getDocumentElement(), f);
		}
	}
	
	/**
	 * Add Summary Rows.
	 * @param tbl
	 * @param seqs
	 * @param index - If true, rows are for the index page
	 */
	private void addSummaryRows(Element tbl, List seqs, boolean index) {
		List items = new ArrayList();
		String fromAdd = "";
		String href;
		for (Iterator i = seqs.iterator(); i.hasNext();) {
			Sequence seq = (Sequence) i.next();
			Schema schema = seq.getSchema();
			items.clear();
			String name = seq.getName();
			String dotNote = seq.getDotNote();
			String underScoreDN = StrHelper.getDotNoteAsUnderScore(dotNote);
			// With the converted name X, the index links "X.html" in its own folder. Grids placed
			// on another builder's page link "../sequences/X.html".
			if (index) {
				href = underScoreDN + ".html";
			} else {
				fromAdd = "../sequences/";
				href = fromAdd + underScoreDN + ".html";
			}
			Element anchor = this.hh_.getAnchor(name, href, null);
			items.add(anchor);
			items.add(seq.getComment());
			// The Schema cell is added only on the index, matching getHeaderItems(true).
			if (index) {
				items.add(schema.getName());
			}
			tbl.appendChild(this.hh_.getRowElement(items, null));
		}
	}
	
	/**
	 * Get Summary Grid.
	 * @param doc
	 * @param seqs
	 * @return
	 */
	public Element getSummaryGrid(Document doc, List seqs) {
		Element g;
		// An empty list returns the none grid directly, skipping the header and row setup below.
		if (seqs.isEmpty()) {
			g = this.hh_.getNoneGrid(doc, "Sequences");
		} else {
			g = doc.createElement("table");
			g.setAttribute("class", "flat");
			// doc belongs to the calling page, so hh_ must create this grid's rows in that
			// Document, or appendChild would reject them.
			this.hh_.setDoc(doc);

			List items = this.getHeaderItems(false);
			g.appendChild(this.hh_.getBannerRow("Sequences", items.size()));
			g.appendChild(this.hh_.getRowElement(items, "header"));
			this.hh_.setRowAltProps(true, seqs.size());
			this.addSummaryRows(g, seqs, false);
		}
		return g;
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
		// The "Sequence" label is passed with the 1-based count and total for progress reporting.
		this.basicBldr_.setStatus(f, "Sequence",  count, total);
	}
}
