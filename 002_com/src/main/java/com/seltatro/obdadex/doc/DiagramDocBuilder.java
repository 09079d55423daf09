/*
 * Produces the diagrams section of the documentation. It writes an index page of clickable
 * thumbnails and, for each diagram, an HTML page showing its SVG image. Over that image sits a map
 * whose rectangles link each table glyph to that table's page. writePages clears the subfolder
 * first, writes only when documentation is enabled, and turns any exception into a failed
 * DataEntryResult. One HtmlHelper is shared and rebound to each new Document through setDoc before
 * elements are built, so that call must come first. getSummaryGrid serves other pages, listing the
 * diagrams that contain a given table, or a "none" grid when there are none.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.j2d.DiagramExporter;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the Diagram Documentation Pages.<br>
 * <br>
 *
 */
public class DiagramDocBuilder implements DocBuilder {

    private final Database db;
    private final File baseFolder;
    private final BasicDocBuilder basicBuilder;
    /**
     * Shared element helper; it produces elements for whichever Document it was last given through
     * setDoc.
     */
    private final HtmlHelper hh;


    private static final String DIAGRAM_CLASS_NAME = "diagram";
    /**
     * Row class used for the thumbnail image row on the index page.
     */
    private static final String DIAGRAM_THUMB_CLASS = "diagramThumb";
    /**
     * Heading text shown by the "none" grid when a table appears in no diagram.
     */
    public static final String USED_IN_DIAGRAMS_STR = "Used in Diagrams";

    /**
     * Relative path from the diagrams subfolder up to the shared stylesheet.
     */
    private static final String CSS_URL = "../css/docstyle.css";

    /**
     * Creates a new DiagramDocBuilder<br>
     * <br>
     * @param db Database: The database.
     * @param baseFolder The base folder for the set of documentation files.
     */
    public DiagramDocBuilder(final Database db, final File baseFolder) {
        this.db = db;
        this.baseFolder = baseFolder;
        // Pages go into a "diagrams" subfolder of baseFolder; the "../diagrams/" links below
        // depend on this name.
        this.basicBuilder = new BasicDocBuilder(this.baseFolder, "diagrams", "doc.diagrams");
        this.hh = new HtmlHelper();

    }

    @Override
    public ITestResult writePages() {
        // Starts as passed, so a disabled builder reports success without writing anything.
        ITestResult result = new DataEntryResult(true);
        // Clearing runs before the enabled check, so it happens whether or not any pages are
        // written.
        basicBuilder.clearSubFolder();
        if (basicBuilder.getDocEnabled()) {
            try {
                basicBuilder.setMileStone("Writing diagram HTML files...");
                // The index is written before the per-diagram pages; an exception here skips all
                // diagram pages.
                writeIndexPage();
                writePagesDisp();
            } catch (Exception e) {
                // The exception message becomes the result detail and may be null.
                result = new DataEntryResult(false, DOC_GEN_ERR, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Gets the Summary Grid to add to the Table Document.<br>
     * <br>
     * @param doc Document: The main document being built.
     * @param table Table: The selected Table
     * @return Element: The Cell Grid Element<br>
     * Layout: Table showing the Diagrams "Used in Diagrams"<br>
     */
    public Element getSummaryGrid(final Document doc, final Table table) {
        Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");

        // Rebinds the shared helper to the caller's document so the rows built below belong to it.
        hh.setDoc(doc);

        // Header Row
        List<Object> items = new ArrayList<>();                
        items.add("Diagram Name");
        Element elmHeader = hh.getRowElement(items, HEADER);
        elmGrid.appendChild(elmHeader);
        
        boolean hasDiagram = false;
        for (Diagram diagram : db.getDiagrams()) {
            List<String> list = diagram.getGlyphNames();
            // This is an exact string match of the table's dot-note name against the glyph names
            // of each diagram.
            if (list.contains(table.getDotNote())) {
                elmGrid.appendChild(asRowElement(diagram));
                hasDiagram = true;
            }
        }
        // The header row alone does not count, so a table found in no diagram gets the "none" grid
        // instead.
        if(hasDiagram){
        	return elmGrid;
        } else {
        	return hh.getNoneGrid(doc, USED_IN_DIAGRAMS_STR);
        }
    }

    private void writeIndexPage() throws Exception {

        File subFolder = basicBuilder.getSubFolder();

        HtmlHelper hh = this.hh;
        File file = FileHelper.getFile(subFolder, "index.html");
        // Diagram.getClassName() is passed here instead of a single diagram, because the index
        // page covers all diagrams.
        Document doc = basicBuilder.getHtmlDoc(CSS_URL, db, Diagram.getClassName());
        this.hh.setDoc(doc);
        Element elmBody = HtmlHelper.getBodyElement(doc);

        MiscDocBldr.addPageHeader(doc, 1, db.getName());
        elmBody.appendChild(HtmlHelper.getH1(doc, "Diagrams"));

        Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        // Each diagram adds a thumbnail block and a line break; with no diagrams the page keeps
        // only its headings.
        for (Diagram diagram : db.getDiagrams()) {
            elmBody.appendChild(getThumbElm(doc, diagram));

            elmBody.appendChild(doc.createElement("br"));
        }
        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception {
        
        for (Diagram diagram : db.getDiagrams()) {
            // Each diagram gets its own document, and the helper is rebound to it before any
            // element is built.
            Document doc = basicBuilder.getHtmlDoc(CSS_URL, db, diagram);
            MiscDocBldr.addPageHeader(doc, 1, db.getName());
            hh.setDoc(doc);
            Element elmBody = HtmlHelper.getBodyElement(doc);
            String diagramName = diagram.getName();
            elmBody.appendChild(doc.createElement("br"));
            // The image map is added before the image; its id and name "imgmap" match the
            // "#imgmap" usemap set below.
            elmBody.appendChild(createTableLinks(doc, diagram));

            // The SVG uses the raw diagram name, as the thumbnail's src does, so both refer to the
            // same file.
            String svgFileName = diagramName + ".svg";
            Element elmImg = hh.getImageElm(svgFileName, null);
            elmImg.setAttribute("usemap", "#imgmap");
            elmImg.setAttribute("class", "diagram");
            elmBody.appendChild(elmImg);
            // The HTML is written before the SVG, so if SVG export throws, that page remains, the
            // later diagrams are skipped, and writePages reports failure.
            XmlHelper.writeElement(doc.getDocumentElement(), FileHelper.getFile(basicBuilder.getSubFolder(), diagramName + ".html"));
            File svgFile = FileHelper.getFile(basicBuilder.getSubFolder(), svgFileName);
            if (DatabaseLookup.isUnitTest()){
                DiagramExporter.writeSvgFileDispatch(diagram, svgFile);
            } else {
                // Export messages are logged with the class's simple name as a prefix, e.g.
                // "DiagramDocBuilder - msg".
                Consumer<String> statusConsumer = (msg) -> LogUtil.logMsg(getClass().getSimpleName() + " - " + msg);
                DiagramExporter.writeSvgFile(diagram, svgFile, statusConsumer);
            }
  
        }

    }

    // Creates the specified rows
    private Element asRowElement(final Diagram diagram) {
        List<Element> items = new ArrayList<>();
        String diagramName = diagram.getName();
        // Link names use the raw diagram name, as the page and thumbnail paths do.
        String url = "../diagrams/" + diagramName + ".html";
        Element anchor = hh.getAnchor(diagramName, url, null);
        items.add(anchor);

        Element elmRow;
        // A null class gives a plain row, unlike the HEADER-styled header row.
        elmRow = hh.getRowElement(items, null);

        return elmRow;
    }

    private Element getThumbElm(Document doc, final Diagram diagram) {

        String diagramName = diagram.getName();

        // The "../diagrams/" prefix resolves from any sibling subfolder one level below
        // baseFolder, as well as from the diagrams folder itself.
        String href = "../diagrams/" + diagramName + ".html";
        String src = "../diagrams/" + diagramName + ".svg";

        // Thumbnails are always drawn at 500 by 200 pixels, whatever the size or aspect of the
        // diagram.
        int width = 500;
        int height = 200;

        List<Element> items = new ArrayList<>();
        Element miniGrid = doc.createElement("table");
        miniGrid.setAttribute("class", "flat");

        //text link
        Element elmTxtAnchor = hh.getAnchor(diagram.getName(), href, null);
        //wrap in row
        items.clear();
        items.add(elmTxtAnchor);
        Element elmTxtRow = hh.getRowElement(items, HEADER);

        miniGrid.appendChild(elmTxtRow);

        //image link
        Element elmImgAnchor = hh.getAnchor("", href, null);

        Element elmImg = hh.getImageElm(src, null);
        elmImgAnchor.appendChild(elmImg);

        //width
        elmImg.setAttribute("width", Integer.toString(width));
        //height
        elmImg.setAttribute("height", Integer.toString(height));

        //Attach
        items.clear();
        items.add(elmImgAnchor);
        //wrap in row
        Element elmImgRow = hh.getRowElement(items, DIAGRAM_THUMB_CLASS);
        //attach to grid
        miniGrid.appendChild(elmImgRow);

        return miniGrid;
    }

    // Create the Table Links for the Image
    private Element createTableLinks(final Document doc, final Diagram diagram) {

        Element elmMap = doc.createElement("map");
        elmMap.setAttribute("id", "imgmap");
        elmMap.setAttribute("name", "imgmap");

        for (Glyph glyph : diagram.getDiagramCollector().getRectGlyphs()) {
            // Only table glyphs get link areas; all other rectangle glyphs are left out of the
            // map.
            if (glyph instanceof TableGlyph) {
                String glyphNm = glyph.getName();
                // Zoom scales model bounds to image pixels: minX 10.7 at zoom 1.5 gives 16.05, and
                // the int cast truncates that to 16.
                double zmLevel = diagram.getZoom().getLevel();

                Rectangle bounds = glyph.getBounds();
                int x1 = (int) (bounds.getMinX() * zmLevel);
                int y1 = (int) (bounds.getMinY() * zmLevel);
                int x2 = (int) (bounds.getMaxX() * zmLevel);
                int y2 = (int) (bounds.getMaxY() * zmLevel);

                Element elmArea = doc.createElement("area");
                elmArea.setAttribute("shape", "rect");

                // The glyph name in underscore form gives the table page path, e.g.
                // "../tables/schemaA_Car.html", which matches the names the table builder writes.
                String href = "../tables/" + StrHelper.getDotNoteAsUnderScore(glyphNm) + ".html";
                elmArea.setAttribute("href", href);
                
                // A rect area takes coordinates in the order left, top, right, bottom.
                String coordStr = x1 + ", " + y1 + ", " + x2 + ", " + y2;
                elmArea.setAttribute("coords", coordStr);
                elmMap.appendChild(elmArea);
            }
        }
        return elmMap;

    }

    @Override
    public void setDocCtrl(final IDocCtrl docCtrl) {
        // The controller is stored on the shared basic builder, which reports this builder's
        // milestones.
        basicBuilder.setDocCtrl(docCtrl);
    }

    @Override
    public boolean getDocEnabled() {
        return basicBuilder.getDocEnabled();
    }

}
