/*
 * Writes the index section of the HTML documentation: a page listing every index of every table,
 * plus one detail page per index. writePages clears the section's subfolder and, if the section is
 * enabled, writes the listing and then the detail pages. getSummaryGrid gives table pages the same
 * rows for a single table. The mutable table field is shared state: getSummaryGrid and
 * writePagesDisp overwrite it before reading it, so a call to either changes what it holds
 * afterwards. The row builder and writePagesDisp both build detail page names from the table's dot
 * notation plus the index name, so links and files agree.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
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

public final class IndexDocBuilder implements DocBuilder {

    private final Database db;
    /**
     * Set by the constructor, then replaced by getSummaryGrid and by writePagesDisp for each table
     * it visits.
     */
    private Table table;
    private final File baseFolder;
    private final BasicDocBuilder basicBldr;
    private final HtmlHelper hh;
    /**
     * Relative to pages in the indexes subfolder, one level below the base folder.
     */
    public static final String CSS_URL = "../css/docstyle.css";


    public IndexDocBuilder(Database db, Table table, File baseFolder ) {
        this.db = db;
        setTable(table);
        this.baseFolder = baseFolder;
        basicBldr = new BasicDocBuilder(this.baseFolder, "indexes", "doc.indexes");
        hh = new HtmlHelper();
    }

    @Override
    public void setDocCtrl(IDocCtrl docCtrl) {
        basicBldr.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return basicBldr.getDocEnabled();
    }

    public void setTable( Table table ) {
        this.table = table;
    }

    @Override
    public ITestResult writePages()  {
        ITestResult result = new DataEntryResult(true);

        // Runs whether or not the section is enabled.
        basicBldr.clearSubFolder();

        if ( basicBldr.getDocEnabled() ) {
            try {
                basicBldr.setMileStone("Writing index HTML files...");
                writeIndexPage();
                // The listing is written first. An exception from either step is logged, stops
                // further pages, and comes back as a failing result with its message.
                writePagesDisp();

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                result = new DataEntryResult(false,
                        "Document Generation Error", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Obtains a table element consisting of all indexes for the table, along with a link to their associated html file.
     */
    public Element getSummaryGrid( Document doc, Table table ) {
        setTable(table);

        // A table without indexes gets the getNoneGrid result labelled "Indexes" instead of a grid
        // with only a header.
        if (!table.hasIndexes()) {
            return hh.getNoneGrid(doc, "Indexes");
        }

        Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");

        hh.setDoc(doc);

        List<String> items = getHeaderItems();
        Element elmHeader = hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);
        hh.setRowAltProps(true, table.getIndexes().size());

        for ( Index index : table.getIndexes() ) {
            Element elmRow = getAsRowElement(doc, table, index);
            elmGrid.appendChild(elmRow);
        }

        return elmGrid;
    }

    private List<String> getHeaderItems() {
        List<String> items = new ArrayList<>();

        items.add("Name");
        // The column title is whatever Table.getClassName returns, not a fixed word.
        items.add(Table.getClassName());
        items.add("Columns");
        items.add("Unique");
        items.add("Clustered");

        return items;
    }

    private Element getAsRowElement(Document doc, Table tbl, Index index ) {
        hh.setDoc(doc);

        List<Object> items = new ArrayList<>();

        String name = index.getName();
        // For table dot note "s.t" and index "ix1", the link is "../indexes/" plus the file-safe
        // form of "s.t.ix1" plus ".html", which matches the file writePagesDisp writes.
        String dotNote = tbl.getDotNote() + "." + name;
        String fileNm = FileHelper.getFileSafeName(dotNote);
        String url = "../indexes/" + fileNm + ".html";

        Element anchor = hh.getAnchor(name, url, null);

        items.add(anchor);
        String tblText = tbl.getSchema().getPrefixIfMany() + tbl.getName();
        Element tblAnchor = hh.getAnchor(tblText, "../tables/" + StrHelper.getDotNoteAsUnderScore(tbl.getDotNote()) + ".html", null);

        items.add(tblAnchor);

        items.add(index.getIndexColumnDdlTextsCSV());
        // Uses the check icon that checkSupportFiles places at images/ok12d.gif, reached from one
        // folder down; the unique and clustered flags decide each cell.
        items.add(hh.getBooleanImageElm("../images/ok12d.gif", index.getUnique()));
        items.add(hh.getBooleanImageElm("../images/ok12d.gif", index.getClusteredFlag()));

        return hh.getRowElement(items, null);
    }

    private void writeIndexPage() throws Exception {
        File file = FileHelper.getFile(basicBldr.getSubFolder(), "index.html");
        Document doc = basicBldr.getHtmlDoc(CSS_URL, db, Index.getClassName());

        hh.setDoc(doc);

        Element elmBody = HtmlHelper.getBodyElement(doc);

        MiscDocBldr.addPageHeader(doc, 1, db.getName());

        elmBody.appendChild(HtmlHelper.getH1(doc, "Indexes"));

        Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        List<String> items = getHeaderItems();
        Element elmHeader = hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);

        items.clear();

        // The row count is the database total for indexes, while the rows come from walking every
        // table's indexes.
        hh.setRowAltProps(true, db.getTotalTableItems(Index.getClassName()));

        for ( Table table : db.getAllTables() ) {
            for ( Index index : table.getIndexes() ) {
                Element elmRow = getAsRowElement(doc, table, index);
                elmGrid.appendChild(elmRow);
            }
        }

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception {
        List<Table> tables = db.getAllTables();
        for ( Table tableLocal : tables ) {
            // The lines below read the field, not the loop variable, so it must be set first.
            setTable(tableLocal);
            Schema schema = table.getSchema();
            for ( Index index : table.getIndexes() ) {
                String dotNote = table.getDotNote() + "." + index.getName();
                String fileNm = FileHelper.getFileSafeName(dotNote);
                File file = FileHelper.getFile(basicBldr.getSubFolder(), fileNm + ".html");
                String idxName = index.getName();
                // Unlike the listing, this page's skeleton is built from the table and index
                // rather than the database.
                Document doc = basicBldr.getHtmlDoc(CSS_URL, table, index);
                hh.setDoc(doc);
                Element elmBody = HtmlHelper.getBodyElement(doc);

                MiscDocBldr.addPageHeader(doc, 1, db.getName());

                elmBody.appendChild(HtmlHelper.getH1(doc, "Index: " + idxName));

                Element elmGrid = doc.createElement("table");
                elmBody.appendChild(elmGrid);
                elmGrid.setAttribute("class", "flat");
                elmGrid.appendChild(hh.getKeyValueRowElm("Name", index.getName()));


                String tblText = schema.getPrefixIfMany() + table.getName();
                Element tblAnchor = hh.getAnchor(tblText, "../tables/" + StrHelper.getDotNoteAsUnderScore(table.getDotNote()) + ".html", null);

                elmGrid.appendChild(hh.getKeyValueRowElm("Table", tblAnchor));

                elmGrid.appendChild(hh.getKeyValueRowElm("Columns", index.getIndexColumnDdlTextsCSV()));

                // The detail page uses the horizontal boolean image form, where the listing grid
                // uses getBooleanImageElm.
                Element elmBool = hh.getBoolImgHorzElm("../images/ok12d.gif", index.getUnique());
                elmGrid.appendChild(hh.getKeyValueRowElm("Unique", elmBool));

                elmBool = hh.getBoolImgHorzElm("../images/ok12d.gif", index.getClusteredFlag());
                elmGrid.appendChild(hh.getKeyValueRowElm("Clustered", elmBool));

                // Each page is written as soon as it is built, so a failure midway leaves earlier
                // pages on disk.
                XmlHelper.writeElement(doc.getDocumentElement(), file);
            }

        }
    }
}
