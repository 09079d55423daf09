/*
 * Writes the HTML documentation for the database's stored procedures. It produces an index page
 * that lists every procedure with a link, its comment and its schema, and one page per procedure
 * that shows its name, comment and source text. writePages clears the output subfolder, writes the
 * index, then writes the per-procedure pages, and turns any exception from either step into a
 * failed result. Both page writers and getSummaryGrid share one HtmlHelper and point it at the
 * document they are building before asking it for rows, anchors or blocks. getSummaryGrid lets
 * another page, such as a schema page, embed a procedure table whose links lead back into this
 * builder's folder.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.implementation.BasicCollector;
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

/** Basic Documentation for all stored procedures. */
public class ProcDocBuilder implements DocBuilder {
	private final Database db;

	private final File baseFolder;
	/**
	 * Holds the output subfolder, the enabled flag and the page skeleton; it is created with the
	 * "procedures" folder name, and the link prefix in addSummaryRows repeats that name, so the
	 * two must change together.
	 */
	private final BasicDocBuilder basicBldr;

	/**
	 * This helper keeps state: setDoc decides which document later calls build into, so each
	 * method that builds a page or grid calls setDoc first.
	 */
	private final HtmlHelper hh;

	/**
	 * The path is relative to a page inside the subfolder, so it climbs one level to reach the css
	 * folder.
	 */
	private static final String CSS_URL = "../css/docstyle.css";
	/** constructor. */
	public ProcDocBuilder(final Database dbase, final File baseFolder) {
	    this.db = dbase;
	    this.baseFolder = baseFolder;
	    this.basicBldr = new BasicDocBuilder(this.baseFolder, "procedures", "doc.procs");
	    this.hh = new HtmlHelper();
	}

	/**
     * Generate .HTML files for all procedures
     * {Index Page}
     * {One Page Per Procedure}
     * At the top of each page, a page header is placed.
     */
	@Override
	public ITestResult writePages() {
	    final ITestResult result = new DataEntryResult(true);
	    // The clear runs before the enabled check, so it happens whether or not any pages are
	    // written afterwards.
	    this.basicBldr.clearSubFolder();
        if(this.basicBldr.getDocEnabled())
        {
            try
            {
                this.basicBldr.setMileStone("Writing stored procedure HTML files...");

                // The index is written first; if it throws, no per-procedure page is written and
                // the run reports failure.
                writeIndexPage();
                writePagesDisp();
            }
            catch(final Exception e)
            {
                LogUtil.logMsg("ProDocBldr.err: " + e.getMessage());
                // The exception message is both logged and carried in the failed result, and the
                // success result built above is discarded.
                return new DataEntryResult(false, "Document Generation Error", e.getMessage());

            }
        }

        return result;
    }

    /**
     * These are the column titles of a summary table; their order must match the cells
     * addSummaryRows adds, and Schema appears only when showSchema is true.
     */
    private List<Object> getHeaderItems(final boolean showSchema) {
        final List<Object> items = new ArrayList<Object>();

        items.add("Name");
        items.add("Comment");

        if(showSchema)
            items.add("Schema");

        return items;
    }

    private void addSummaryRows(final Element elmGrid, final List<Proc> procs, final boolean showSchema)
    {
        // One list is reused for every row and cleared before each row, so no row carries cells
        // left over from the previous one.
        final List<Object> items = new ArrayList<Object>();
        for(final Proc proc :procs)
        {
            final Schema schema = proc.getSchema();
            final String procName = proc.getName();
            // The file name comes from the dot notation rather than the bare name, so two
            // procedures with the same name in different schemas get different pages.
            // This must stay the same two-step cleanup that writePagesDisp uses to name each page,
            // or index links will miss their files.
            String fileNm = StrHelper.getFileSafeStr(FileHelper.getFileSafeName(proc.getDotNote()));
            // Without the schema column, the table is embedded in a page outside this folder, so
            // links climb one level into the procedures folder: a procedure whose cleaned name is
            // X is linked as X.html from the index and as ../procedures/X.html from such a page.
            if(!showSchema)
                fileNm = "../procedures/" + fileNm;

            final String url = fileNm + ".html";
            final Element anchor = this.hh.getAnchor(procName, url, null);

            items.clear();
            items.add(anchor);
            items.add(proc.getComment());

            if(showSchema)
                items.add(schema.getName());

            final Element elmRow = this.hh.getRowElement(items, null);
            elmGrid.appendChild(elmRow);
        }

    }
  // Single Index page for the whole database
    private void writeIndexPage() throws Exception
    {
        File file = FileHelper.getFile(this.basicBldr.getSubFolder(), "index.html");
        Document doc = this.basicBldr.getHtmlDoc(CSS_URL
                                                , this.db
                                                , Proc.getClassName());
        // getAnchor and getRowElement take no document, so the helper must be pointed at this one
        // before any row is built.
        this.hh.setDoc(doc);
        Element elmBody = HtmlHelper.getBodyElement(doc);
        MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
        elmBody.appendChild(HtmlHelper.getH1(doc, "Procedures"));

        final Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        // The index mixes procedures from all schemas, so it shows the Schema column and keeps its
        // links relative to this folder.
        List<Object> items = getHeaderItems(true);
        Element elmHeader = this.hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);

        List<Proc> procs = this.db.getAllProcs();
        // Only the index is sorted by name; the per-procedure pages are written in whatever order
        // getAllProcs returns.
        BasicCollector.sortByNames(procs);
        // Alternating row styling is set up for the procedure count before any row is added.
        this.hh.setRowAltProps(true, procs.size());

        addSummaryRows(elmGrid, procs, true);

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception
    {
        for(final Proc proc : this.db.getAllProcs())
        {
            final String procName = proc.getName();
            // This is the same two-step cleanup that addSummaryRows uses, so each page lands at
            // the name the index links to.
            final String fileNmRaw = FileHelper.getFileSafeName(proc.getDotNote());
            final String fileNm = StrHelper.getFileSafeStr(fileNmRaw);
            final File file = FileHelper.getFile(this.basicBldr.getSubFolder(), fileNm + ".html");

            final Document doc = this.basicBldr.getHtmlDoc(CSS_URL
                             , this.db
                             , proc);
            this.hh.setDoc(doc);
            final Element elmBody = HtmlHelper.getBodyElement(doc);
            Element elmGrid = doc.createElement("table");
            MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
            elmBody.appendChild(HtmlHelper.getH1(doc, "Procedure: " + procName));
            elmBody.appendChild(elmGrid);
            elmGrid.setAttribute("class", "flat");

            elmGrid.appendChild(this.hh.getKeyValueRowElm("Name", procName));
            elmGrid.appendChild(this.hh.getKeyValueRowElm("Comment", proc.getComment()));

            String src = proc.getSource();
            // CRLF line endings become LF so the preformatted source shows one break per line;
            // replaceAll takes a regex, but this pattern has no special characters.
            src = src.replaceAll("\r\n", "\n");
            elmGrid.appendChild(this.hh.getKeyValueRowElm("Src", this.hh.getPreElm(src)));

            // Finally  write the page
            XmlHelper.writeElement(doc.getDocumentElement(), file);

        }

    }
    /** Get Summary Grid of Procedures. */
    public Element getSummaryGrid(final Document doc, List<Proc> procs) {

        // An empty list returns the helper's placeholder grid instead of a table that holds only a
        // header.
        if(procs.isEmpty())
            return this.hh.getNoneGrid(doc, "Procedures");

        final Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");
        // The shared helper may still point at an earlier page's document, so it is switched to
        // the caller's document before any row is built.
        this.hh.setDoc(doc);

        // There is no Schema column because the caller's page covers a single schema; rows keep
        // the caller's list order, since nothing is sorted here.
        List<Object> headerItems = getHeaderItems(false);

        Element elmHeader = this.hh.getRowElement(headerItems, "header");
        elmGrid.appendChild(elmHeader);

        this.hh.setRowAltProps(true, procs.size());
        addSummaryRows(elmGrid, procs, false);

        return elmGrid;
    }

    @Override
    public void setDocCtrl(final IDocCtrl docCtrl) {
        // Only the inner builder holds the control, and getDocEnabled reads its state back through
        // it.
        this.basicBldr.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return this.basicBldr.getDocEnabled();
    }


}
