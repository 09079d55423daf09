/*
 * Writes the sequence documentation: an index of every sequence in the database, sorted by name,
 * with links, comments and schema names, plus one page per sequence that shows its name, increment
 * and comment. writePages clears the output subfolder, writes the index, then writes the
 * per-sequence pages, and returns a failed result with the exception message if either step
 * throws. One HtmlHelper serves every page and also getSummaryGrid, which builds a table without
 * the schema column, with links adjusted for embedding in another page such as a schema page.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Basic Documentation for all Sequences. */
public class SequenceDocBuilder implements DocBuilder
{
    private final Database db;

    private final File baseFolder;
    /**
     * Supplies the "sequences" subfolder, the enabled flag and the page skeleton; the
     * ../sequences/ link prefix in addSummaryRows repeats that folder name.
     */
    private final BasicDocBuilder basicBuilder;

    /**
     * This helper keeps state: setDoc picks the document that later calls build into, so each page
     * and grid resets it first.
     */
    private final HtmlHelper hh;

    public static final String CSS_URL = "../css/docstyle.css";

    public SequenceDocBuilder(final Database db, final File baseFolder) {
        this.db = db;
        this.baseFolder = baseFolder;
        this.basicBuilder = new BasicDocBuilder(this.baseFolder, "sequences", "doc.sequences");
        this.hh = new HtmlHelper();
    }


    /**
     * Generate .HTML Files.
     * {Index Page}
     * {One Page Per Sequence}
     * At the top of each page, a page header is placed.
     */
    @Override
    public ITestResult writePages() {
        ITestResult result = new DataEntryResult(true);

        // The clear runs before the enabled check, so the subfolder is emptied even when nothing
        // is written afterwards.
        this.basicBuilder.clearSubFolder();
        if(this.basicBuilder.getDocEnabled())
        {
            try
            {

                this.basicBuilder.setMileStone("Writing sequence HTML files...");
                // The index is written first; if it throws, no sequence page is written.
                writeIndexPage();
                writePagesDisp();
            }
            catch(final Exception e)
            {
                // The success result is replaced instead of returned early, so the single return
                // below serves both outcomes; the exception is not logged here.
                result = new DataEntryResult(false, "Document Generation Error", e.getMessage());

            }
        }

        return result;
    }

    @Override
    public void setDocCtrl(final IDocCtrl docCtrl) {
        this.basicBuilder.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return this.basicBuilder.getDocEnabled();
    }

    /**
     * These are the column titles; their order must match the cells addSummaryRows adds, with
     * Schema last and present only on the index.
     */
    private List<Object> getHeaderItems(final boolean showSchema) {
        final List<Object> items = new ArrayList<Object>();

        items.add("Name");
        items.add("Comment");

        if(showSchema)
            items.add("Schema");

        return items;
    }

    private void writeIndexPage() throws Exception
    {
        File file = FileHelper.getFile(this.basicBuilder.getSubFolder(), "index.html");
        Document doc = this.basicBuilder.getHtmlDoc(CSS_URL
                                                , this.db
                                                , Sequence.getClassName());
        this.hh.setDoc(doc);
        Element elmBody = HtmlHelper.getBodyElement(doc);
        MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
        elmBody.appendChild(HtmlHelper.getH1(doc, "Sequences"));

        final Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        List<Object> items = getHeaderItems(true);
        Element elmHeader = this.hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);

        items.clear();

        List<Sequence> sequences = this.db.getAllSeqs();
        // sortByNames receives the list just returned, so index rows follow name order, while the
        // per-sequence pages are written in whatever order getAllSeqs gives.
        BasicCollector.sortByNames(sequences);
        // Alternating row styling is set for the sequence count before any row is added.
        this.hh.setRowAltProps(true, sequences.size());

        addSummaryRows(elmGrid, sequences, true);

        // Write the page
        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception
    {
        for(final Sequence sequence : this.db.getAllSeqs())
        {
            final String seqName = sequence.getName();
            // Only getFileSafeName is applied to the dot notation, matching addSummaryRows; using
            // the dot notation keeps same-named sequences in different schemas on separate pages.
            final String fileNm = FileHelper.getFileSafeName(sequence.getDotNote());
            final File file = FileHelper.getFile(this.basicBuilder.getSubFolder(), fileNm + ".html");

            final Document doc = this.basicBuilder.getHtmlDoc(CSS_URL
                             , this.db
                             , sequence);

            this.hh.setDoc(doc);
            final Element elmBody = HtmlHelper.getBodyElement(doc);
            MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
            elmBody.appendChild(HtmlHelper.getH1(doc, "Sequence: " + seqName));

            final Element elmGrid = doc.createElement("table");
            elmBody.appendChild(elmGrid);
            elmGrid.setAttribute("class", "flat");

            elmGrid.appendChild(this.hh.getKeyValueRowElm("Name", seqName));
            // The int increment is turned into text for the key/value row, so a negative step
            // appears with its minus sign.
            elmGrid.appendChild(this.hh.getKeyValueRowElm("Increment", Integer.toString(sequence.getIncrement())));
            elmGrid.appendChild(this.hh.getKeyValueRowElm("Comment", sequence.getComment()));

            XmlHelper.writeElement(doc.getDocumentElement(), file);
        }
    }

    private void addSummaryRows(final Element elmGrid, final List<Sequence> sequences, final boolean showSchema)
    {
        // One list is reused for every row and cleared at the start of each pass.
        final List<Object> elements = new ArrayList<Object>();
        for(final Sequence sequence : sequences)
        {
            final Schema schema = sequence.getSchema();
            elements.clear();
            final String seqName = sequence.getName();
            String fileNm = FileHelper.getFileSafeName(sequence.getDotNote());

            // Without the schema column, the grid is embedded in a page elsewhere, so links climb
            // one level into the sequences folder: a sequence whose cleaned name is X is linked as
            // X.html from the index and as ../sequences/X.html from such a page.
            if(!showSchema)
                fileNm = "../sequences/" + fileNm;

            final String url = fileNm + ".html";
            final Element anchor = this.hh.getAnchor(seqName, url, null);

            elements.add(anchor);
            elements.add(sequence.getComment());

            if(showSchema)
                elements.add(schema.getName());

            final Element elmRow = this.hh.getRowElement(elements, null);
            elmGrid.appendChild(elmRow);

        }
    }

    /** Get Summary Grid of Sequences.
     * @param doc Document
     * @param sequences list of Sequences. */
    public Element getSummaryGrid(final Document doc, List<Sequence> sequences) {

        // An empty list returns the helper's placeholder grid built on doc, before setDoc is ever
        // called.
        if(sequences.isEmpty())
            return this.hh.getNoneGrid(doc, "Sequences");

        final Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");
        // setDoc runs before any row is built, because getRowElement and getAnchor work on the
        // stored document.
        this.hh.setDoc(doc);
        // There is no Schema column, and rows keep the caller's order because nothing is sorted
        // here.
        List<Object> headerItems = getHeaderItems(false);

        Element elmHeader = this.hh.getRowElement(headerItems, "header");
        elmGrid.appendChild(elmHeader);

        this.hh.setRowAltProps(true, sequences.size());

        addSummaryRows(elmGrid, sequences, false);

        return elmGrid;
    }


}
