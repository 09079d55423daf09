/*
 * Writes the schema part of the documentation: an index of every schema with its comment, then one
 * page per schema that gathers summary tables of that schema's tables, procedures, views and
 * sequences. It holds four child builders over the same database and base folder, but uses them
 * only for their enabled flags and summary grids and never calls their writePages. setDocCtrl
 * passes one control to this builder and to all four children, so the sections that appear on a
 * schema page follow the same control as the schema pages themselves. Any exception while writing
 * the index or the schema pages becomes one failed result.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Basic Documentation for all Schemas. */
public class SchemaDocBuilder implements DocBuilder
{
    private final Database db;
    private final File baseFolder;
    private final BasicDocBuilder basicBldr;

    private final HtmlHelper hh;

    /**
     * This is the relative path from a page in the schemas subfolder up to the stylesheet; the
     * procedure and sequence builders use the same value.
     */
    public static final String CSS_URL = "../css/docstyle.css";

    /**
     * These child builders are used only through getDocEnabled and getSummaryGrid; each grid is
     * built with the child's own helper on the schema page's document.
     */
    private final TableDocBuilder tblBuilder;
    private final ProcDocBuilder procBuilder;
    private final ViewDocBuilder viewBuilder;
    private final SequenceDocBuilder seqBuilder;

    /** constructor. */
    public SchemaDocBuilder(final Database dbase, final File baseFolder) {
        this.db = dbase;
        this.baseFolder = baseFolder;
        this.basicBldr = new BasicDocBuilder(this.baseFolder, "schemas", "doc.schemas");

        this.hh = new HtmlHelper();

        this.tblBuilder = new TableDocBuilder(this.db, this.baseFolder);
        this.procBuilder = new ProcDocBuilder(this.db, this.baseFolder);
        this.viewBuilder = new ViewDocBuilder(this.db, this.baseFolder);
        this.seqBuilder = new SequenceDocBuilder(this.db, this.baseFolder);
    }

    /**
     * Generate .HTML Files.
     * {Index Page}
     * {One Page Per Schema}
     * At the top of each page, a page header is placed.
     */
    @Override
    public ITestResult writePages() {
        ITestResult result = new DataEntryResult(true);

        // The clear runs before the enabled check, so it happens even when no schema page is
        // written.
        this.basicBldr.clearSubFolder();

        if(this.basicBldr.getDocEnabled())
        {
            try
            {
                this.basicBldr.setMileStone("Writing schema HTML files...");

                // If the index throws, no schema page is written; the exception message goes into
                // the failed result and is not logged here.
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
        // The children receive the same control, so their getDocEnabled answers, which decide the
        // sections on each schema page, come from it as well.
        this.basicBldr.setDocCtrl(docCtrl);
        this.tblBuilder.setDocCtrl(docCtrl);
        this.viewBuilder.setDocCtrl(docCtrl);
        this.procBuilder.setDocCtrl(docCtrl);
        this.seqBuilder.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return this.basicBldr.getDocEnabled();
    }

    private void writeIndexPage() throws Exception
    {
        File file = FileHelper.getFile(this.basicBldr.getSubFolder(), "index.html");
        Document doc = this.basicBldr.getHtmlDoc(CSS_URL
                                                , this.db
                                                , Schema.getClassName());
        this.hh.setDoc(doc);
        Element elmBody = HtmlHelper.getBodyElement(doc);
        MiscDocBldr.addPageHeader(doc, 1, this.db.getName());

        final Element elmGrid = doc.createElement("table");
        elmBody.appendChild(HtmlHelper.getH1(doc, "Schemas"));
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        // The header titles are built inline, and there is no Schema column because each row is
        // itself a schema.
        List<Object> items = new ArrayList<Object>();

        items.add("Name");
        items.add("Comment");

        Element elmHeader = this.hh.getRowElement(items, "header");
        elmGrid.appendChild(elmHeader);
        // The header's list is reused for the rows; the loop clears it again before each schema,
        // so every row holds exactly its two cells.
        items.clear();

        // Alternating row styling is set for getSchemaCount rows before any row is added.
        this.hh.setRowAltProps(true, this.db.getSchemaCount());

        for(final Schema schema : this.db.getSchemas() ) {

           items.clear();
           final String schNm = schema.getName();
           // Only getFileSafeName is applied, and writePagesDisp names each page the same way, so
           // changing one without the other breaks the index links; schemas are listed in
           // getSchemas order, unsorted.
           final String fileNm = FileHelper.getFileSafeName(schNm);
           final String url = fileNm + ".html";
           final Element anchor = this.hh.getAnchor(schNm, url, null);

           items.add(anchor);
           items.add(schema.getComment());
           final Element elmRow = this.hh.getRowElement(items, null);
           elmGrid.appendChild(elmRow);
        }

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception
    {

        for(final Schema schema : this.db.getSchemas() ) {
            final String schemaName = schema.getName();
            // This must match the name the index links to, so it uses the same single cleanup
            // step.
            String fileNm = FileHelper.getFileSafeName(schemaName);

            File file = FileHelper.getFile(this.basicBldr.getSubFolder(), fileNm + ".html");
            // The schema object itself is passed, while the index passes only the class name.
            Document doc = this.basicBldr.getHtmlDoc(CSS_URL
                             , this.db
                             , schema);
            this.hh.setDoc(doc);
            final Element elmBody = HtmlHelper.getBodyElement(doc);

            MiscDocBldr.addPageHeader(doc, 1, this.db.getName());
            elmBody.appendChild(HtmlHelper.getH1(doc, "Schema: " + schemaName));

            final Element elmGrid = doc.createElement("table");
            elmBody.appendChild(elmGrid);
            elmGrid.setAttribute("class", "flat");

            final Element pageTitleGrid = doc.createElement("table");
            elmBody.appendChild(pageTitleGrid);
            pageTitleGrid.setAttribute("class", "pageTitle");

            // A section, heading and grid together, is added only when the matching child builder
            // reports that documentation is enabled; the sections always come in the order tables,
            // procedures, views, sequences.
            if(this.tblBuilder.getDocEnabled()) {
                elmBody.appendChild(XmlHelper.createElementSimple(doc, "h2", "Tables"));

                // schema.values with a class name picks this schema's members of one kind, and the
                // same pattern feeds every section below.
                elmBody.appendChild(this.tblBuilder.getSummaryGrid(doc, schema.values(Table.getClassName())));
            }

            if(this.procBuilder.getDocEnabled()) {
                elmBody.appendChild(XmlHelper.createElementSimple(doc, "h2", "Procedures"));

                // The procedure grid shows a placeholder for an empty list; otherwise it links
                // each row to ../procedures/ followed by the cleaned dot notation and .html.
                elmBody.appendChild(this.procBuilder.getSummaryGrid(doc, schema.values(Proc.getClassName())));
            }

            if(this.viewBuilder.getDocEnabled()) {
                elmBody.appendChild(XmlHelper.createElementSimple(doc, "h2", "Views"));

                elmBody.appendChild(this.viewBuilder.getSummaryGrid(doc, schema.values(View.getClassName())));
            }

            if(this.seqBuilder.getDocEnabled()) {
                elmBody.appendChild(XmlHelper.createElementSimple(doc, "h2", "Sequences"));

                elmBody.appendChild(this.seqBuilder.getSummaryGrid(doc, schema.values(Sequence.getClassName())));
            }



            // Each schema page is written only after all of its enabled sections are attached.
            XmlHelper.writeElement(doc.getDocumentElement(), file);
        }

    }



}
