/*
 * Writes the foreign key section of the HTML documentation: one index page listing every foreign
 * key in the database, plus one detail page per key. writePages clears the section's subfolder,
 * then, if the section is enabled, writes the index page and then the detail pages. The index page
 * and the grid from getSummaryGrid share one row builder. Its first cell links to the detail page
 * file name that writePagesDisp derives from the key's dot notation. All pages sit one folder
 * below the base, which is why the stylesheet, menu and table links start with "../".
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ForeignKeyDocBuilder implements DocBuilder {

    private final Database db;
    private final File baseFolder;
    private final BasicDocBuilder basicDocBuilder;
    private final HtmlHelper hh;
    /**
     * Relative to pages in the foreignKeys subfolder, one level below the base folder.
     */
    private static final String CSS_URL = "../css/docstyle.css";

    public ForeignKeyDocBuilder(Database db, File baseFolder) {
        this.db = db;
        this.baseFolder = baseFolder;
        // BasicDocBuilder handles the subfolder, enablement under the doc.fks option key,
        // milestones and page skeletons.
        basicDocBuilder = new BasicDocBuilder(this.baseFolder, "foreignKeys", "doc.fks");
        hh = new HtmlHelper();
    }


    @Override
    public ITestResult writePages() {
        ITestResult result = new DataEntryResult(true);

        // clearSubFolder runs whether or not the section is enabled.
        basicDocBuilder.clearSubFolder();

        if ( basicDocBuilder.getDocEnabled() ) {
            // Any exception stops further pages and comes back as a failing result with the
            // exception message instead of being thrown.
            try {
                basicDocBuilder.setMileStone("Writing foreign key HTML files...");
                writeIndexPage();
                writePagesDisp();

            } catch (Exception e) {
                result = new DataEntryResult(false,
                        "Document Generation Error", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Gets a summary grid of the foreign keys associated with the specified table.
     */
    public Element getSummaryGrid( Document doc, Table table, int relationId ) {
        List<ForeignKey> fks = db.getForeignKeyUtil().getFksForTable(table, relationId);
        String relationStr = relationId == ForeignKey.PARENT_ID ? "Parent Relations" : "Foreign Keys";

        if (fks.isEmpty()) {
            return hh.getNoneGrid(doc, relationStr);
        }

        Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");

        hh.setDoc(doc);

        List<Object> items = getHeaderItems();
        Element elmHeader = hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);

        // Row alternation is set up with the row count before any data row is added.
        hh.setRowAltProps(true, fks.size());

        for ( ForeignKey fk : fks ) {
            Element elmRow = getAsRowElement(doc, fk);
            elmGrid.appendChild(elmRow);
        }

        return elmGrid;
    }

    /**
     * Cell order must match getHeaderItems: key name, parent table, child table, parent columns,
     * child columns.
     */
    private Element getAsRowElement(Document doc, ForeignKey fk) {
        hh.setDoc(doc);

        List<Object> items = new ArrayList<>();

        String fkNm = fk.getName();
        String fkDotNote = fk.getDotNote();
        Schema schema = fk.getParentTable().getSchema();

        String fkAnchorText = fkNm;
        // This is the same file-safe dot note name that writePagesDisp uses, so the link resolves
        // to the key's detail page.
        String url = "../foreignKeys/" + FileHelper.getFileSafeName(fkDotNote) + ".html";
        Element anchor = hh.getAnchor(fkAnchorText, url, null);

        items.add(anchor);

        String parTblNm = fk.getParentTable().getName();
        String parTblDotNote = fk.getParentTable().getDotNote();
        // Table links use the table dot notation with dots turned into underscores. The link text
        // gets whatever prefix getPrefixIfMany returns for the schema.
        String parAnchorText = schema.getPrefixIfMany() + parTblNm;
        Element parTblAnchor = hh.getAnchor(parAnchorText,
                "../tables/" + StrHelper.getDotNoteAsUnderScore(parTblDotNote) + ".html", null);

        Table chdTbl = fk.getChildTable();
        String chdTblNm = chdTbl.getName();
        String chdTblDotNote = chdTbl.getDotNote();
        String chdAnchorText = chdTbl.getSchema().getPrefixIfMany() + chdTblNm;
        Element chdTblAnchor = hh.getAnchor(chdAnchorText,
                "../tables/" + StrHelper.getDotNoteAsUnderScore(chdTblDotNote) + ".html", null);

        items.add(parTblAnchor);

        items.add(chdTblAnchor);
        items.add(fk.getParentColumnsCsv());
        items.add(fk.getChildColumnsCsv());

        Element elmRow = hh.getRowElement(items, null);

        return elmRow;
    }

    private List<Object> getHeaderItems() {
        List<Object> items = new ArrayList<>();

        items.add("Name");
        items.add("Parent Table");
        items.add("Child Table");
        items.add("Parent Columns");
        items.add("Child Columns");

        return items;
    }

    private void writeIndexPage() throws Exception {
        File subFolder = basicDocBuilder.getSubFolder();
        File file = FileHelper.getFile(subFolder, "index.html");
        Document doc = basicDocBuilder.getHtmlDoc(CSS_URL, db, ForeignKey.getClassName());

        hh.setDoc(doc);

        Element elmBody = HtmlHelper.getBodyElement(doc);

        // Level 1 makes the menu links start with "../", since this page sits in the foreignKeys
        // subfolder.
        MiscDocBldr.addPageHeader(doc, 1, db.getName());

        elmBody.appendChild(HtmlHelper.getH1(doc, "Foreign Keys"));

        Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        List<Object> items = getHeaderItems();
        Element elmHeader = hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);

        items.clear();

        // The row count comes from the database total for foreign keys, while the rows are
        // gathered by walking schemas, tables and each table's keys.
        hh.setRowAltProps(true, db.getTotalTableItems(ForeignKey.getClassName()));

        for ( Schema schema : db.getSchemas() ) {
            for ( Table table : schema.getTables() ) {
                for ( ForeignKey fk : table.getForeignKeys() ) {
                    elmGrid.appendChild(getAsRowElement(doc, fk));
                }
            }
        }

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception {
        List<ForeignKey> allFks = db.getAllForeignKeys();
        for ( ForeignKey fk : allFks ) {
            Table parTbl = fk.getParentTable();
            Table chdTbl = fk.getChildTable();
            // The child table's schema supplies the prefix for the child link; the parent link
            // below uses the parent table's own schema.
            Schema schema = chdTbl.getSchema();
            String fkName = fk.getName();
            String fileNm = FileHelper.getFileSafeName(fk.getDotNote());
            File file = FileHelper.getFile(basicDocBuilder.getSubFolder(), fileNm + ".html");
            Document doc = basicDocBuilder.getHtmlDoc(CSS_URL, db, fk);

            MiscDocBldr.addPageHeader(doc, 1, db.getName());

            hh.setDoc(doc);

            Element elmBody = HtmlHelper.getBodyElement(doc);
            elmBody.appendChild(HtmlHelper.getH1(doc, "Foreign Key: " + fkName));

            Element elmGrid = doc.createElement("table");
            elmBody.appendChild(elmGrid);

            elmGrid.setAttribute("class", "flat");
            elmGrid.appendChild(hh.getKeyValueRowElm("Name", fk.getName()));
            elmGrid.appendChild(hh.getKeyValueRowElm("Comment", fk.getComment()));

            // Write the url for the table referenced by this foreign key
            String tblParText = parTbl.getSchema().getPrefixIfMany() + parTbl.getName();
            Element tblParAnchor = hh.getAnchor(tblParText, "../tables/" + StrHelper.getDotNoteAsUnderScore(parTbl.getDotNote()) + ".html", null);

            elmGrid.appendChild(hh.getKeyValueRowElm("Parent Table", tblParAnchor));

            // Write the url for the table that owns this foreign key
            String tblChdText = schema.getPrefixIfMany() + chdTbl.getName();
            Element tblChdAnchor = hh.getAnchor(tblChdText, "../tables/" + StrHelper.getDotNoteAsUnderScore(chdTbl.getDotNote()) + ".html", null);

            elmGrid.appendChild(hh.getKeyValueRowElm("Child Table", tblChdAnchor));

            elmGrid.appendChild(hh.getKeyValueRowElm("Parent Columns", fk.getParentColumnsCsv()));
            elmGrid.appendChild(hh.getKeyValueRowElm("Child Columns", fk.getChildColumnsCsv()));

            // Cardinalities are shown through toString, while the delete and update actions
            // already come as strings.
            elmGrid.appendChild(hh.getKeyValueRowElm("Parent Cardinality", fk.getParentCardinality().toString()));
            elmGrid.appendChild(hh.getKeyValueRowElm("Child Cardinality", fk.getChildCardinality().toString()));

            elmGrid.appendChild(hh.getKeyValueRowElm("Delete Action", fk.getDeleteActionStr()));
            elmGrid.appendChild(hh.getKeyValueRowElm("Update Action", fk.getUpdateActionStr()));

            // Each page is written as soon as it is built, so a failure midway leaves earlier
            // pages on disk.
            XmlHelper.writeElement(doc.getDocumentElement(), file);
        }
    }

    @Override
    public void setDocCtrl(IDocCtrl docCtrl) {
        basicDocBuilder.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return basicDocBuilder.getDocEnabled();
    }
}
