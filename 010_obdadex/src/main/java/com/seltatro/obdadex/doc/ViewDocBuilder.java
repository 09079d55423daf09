/*
 * Writes view documentation from a Database into the "views" subfolder, under the "doc.views"
 * option. writePages clears old files, then writes a name-sorted index page followed by one page
 * per view. getSummaryGrid builds the same list for embedding in pages of other folders. The
 * showSchema flag tells the shared header and row builders which form to produce: true for the
 * index, with a Schema column and links relative to the views folder; false for embedded grids,
 * with no Schema column and links through "../views/".
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.View;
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

/** Basic Documentation for all Views: an index page and one page per view, in "views". */
public class ViewDocBuilder implements DocBuilder
{
    private final Database db;
    private final File baseFolder;
    private final BasicDocBuilder basicBldr;
    private final HtmlHelper hh;

    public static final String CSS_URL = "../css/docstyle.css";

    public ViewDocBuilder(final Database db, final File baseFolder) {
        this.db = db;
        this.baseFolder = baseFolder;
        // The option is read through the doc controller's option manager; until a controller is
        // set, getDocEnabled returns true.
        this.basicBldr = new BasicDocBuilder(this.baseFolder, "views", "doc.views");
        this.hh = new HtmlHelper();
    }

    @Override
    public ITestResult writePages() {
        ITestResult result = new DataEntryResult(true);

        // The subfolder is cleared even when view documentation is off.
        this.basicBldr.clearSubFolder();
        if(this.basicBldr.getDocEnabled())
        {
            try
            {
                this.basicBldr.setMileStone("Writing view HTML files...");
                // The index comes first; if it throws, no view page is written, and the failure
                // result carries only the message, with nothing logged here.
                writeIndexPage();
                writePagesDisp();
            }
            catch(final Exception e)
            {
                result = new DataEntryResult(false, "Document Generation Error", e.getMessage());
            }
        }

        return result;
    }

    @Override
    public void setDocCtrl(final IDocCtrl docCtrl) {
        this.basicBldr.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return this.basicBldr.getDocEnabled();
    }

    /**
     * The header cells must match the cell order in addSummaryRows: Name, SQL and, on the index,
     * Schema.
     */
    private List<Object> getHeaderItems(final boolean showSchema) {
        final List<Object> items = new ArrayList<Object>();

        items.add("Name");
        items.add("SQL");

        if(showSchema)
            items.add("Schema");

        return items;
    }

    private void addSummaryRows(final Element elmGrid, final List<View> views, final boolean showSchema)
    {
        // One list is reused for every row, so it is cleared before each view's cells are added.
        final List<Object> items = new ArrayList<Object>();
        for(final View view : views)
        {
            // Must match the file name writePagesDisp gives each view page.
            String url = FileHelper.getFileSafeName(view.getDotNote()) + ".html";
            // Grids embedded in pages of other folders link back into "views".
            if(!showSchema)
                url = "../views/" + url;

            items.clear();
            items.add(this.hh.getAnchor(view.getName(), url, null));
            // A shortened form of the SQL; the full text is on the view's own page.
            items.add(view.getSqlMaxLength(40));
            if(showSchema)
                items.add(view.getSchema().getName());

            elmGrid.appendChild(this.hh.getRowElement(items, null));
        }
    }

    private void writeIndexPage() throws Exception
    {
        File file = FileHelper.getFile(this.basicBldr.getSubFolder(), "index.html");
        Document doc = this.basicBldr.getHtmlDoc(CSS_URL, this.db, View.getClassName());
        this.hh.setDoc(doc);
        Element elmBody = HtmlHelper.getBodyElement(doc);
        MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
        elmBody.appendChild(HtmlHelper.getH1(doc, "Views"));

        final Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");
        elmGrid.appendChild(this.hh.getRowElement(getHeaderItems(true), "header"));

        // writePagesDisp calls getAllViews again and writes the pages in that order.
        List<View> views = this.db.getAllViews();
        // Only the index is sorted by name.
        BasicCollector.sortByNames(views);
        // Row alternation is set for exactly the number of views added below.
        this.hh.setRowAltProps(true, views.size());
        addSummaryRows(elmGrid, views, true);

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception
    {
        for(final View view : this.db.getAllViews())
        {
            // Each view gets one file named by getFileSafeName of its dot note plus ".html".
            final String fileNm = FileHelper.getFileSafeName(view.getDotNote());
            final File file = FileHelper.getFile(this.basicBldr.getSubFolder(), fileNm + ".html");

            final Document doc = this.basicBldr.getHtmlDoc(CSS_URL, this.db, view);
            this.hh.setDoc(doc);
            final Element elmBody = HtmlHelper.getBodyElement(doc);
            MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
            // The heading joins getPrefixIfMany's result with the view name, while the Name row
            // below shows only the bare name.
            elmBody.appendChild(HtmlHelper.getH1(doc, "View: " + view.getSchema().getPrefixIfMany() + view.getName()));

            final Element elmGrid = doc.createElement("table");
            elmBody.appendChild(elmGrid);
            elmGrid.setAttribute("class", "flat");
            elmGrid.appendChild(this.hh.getKeyValueRowElm("Name", view.getName()));

            // Windows line endings become plain newlines in the preformatted SQL.
            final String sql = view.getSql().replaceAll("\r\n", "\n");
            elmGrid.appendChild(this.hh.getKeyValueRowElm("SQL", this.hh.getPreElm(sql)));

            XmlHelper.writeElement(doc.getDocumentElement(), file);
        }
    }

    /** Get Summary Grid of Views. */
    public Element getSummaryGrid(final Document doc, final List<View> views) {
        // An empty list yields the shared "none" grid.
        if(views.isEmpty())
            return this.hh.getNoneGrid(doc, "Views");

        // Built like the index grid but without the Schema column; the helper is pointed at the
        // caller's document before any row is created.
        final Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");
        this.hh.setDoc(doc);
        elmGrid.appendChild(this.hh.getRowElement(getHeaderItems(false), "header"));

        this.hh.setRowAltProps(true, views.size());
        addSummaryRows(elmGrid, views, false);

        return elmGrid;
    }
}
