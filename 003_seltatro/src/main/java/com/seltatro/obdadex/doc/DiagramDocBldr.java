package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.j2d.DiagramExporter;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the HTML pages for diagrams: an index page of thumbnails, one page per diagram with a
 * clickable image map, and a PNG image for each diagram. It also builds a "Used in Diagrams" grid
 * for table pages.
 */
public class DiagramDocBldr implements IDocBldr {
    private Database db_;

    private File baseFolder_;

    private BasicDocBldr basicBldr_;

    private HtmlHelper hh_;

    private String clazz_ = Diagram.getClassName();

    public static final String USED_IN_DIAGRAMS_STR = "Used in Diagrams";

    public static final String CSS_URL = "../css/doc.css";

    public DiagramDocBldr(Database db, File baseFolder) {
        super();

        db_ = db;
        baseFolder_ = baseFolder;

        // Set the up the generic document builder.
        basicBldr_ = new BasicDocBldr(baseFolder_, "diagrams", "doc.diagrams");

        // Set up the basic HTML helper.
        hh_ = new HtmlHelper();
    }

    public ITestResult writePages() {
        ITestResult result = new DataEntryResult(true);

        // The subfolder is cleared before the enabled check, so old diagram pages are removed even
        // when documentation is disabled.
        basicBldr_.clearSubFolder();

        if (basicBldr_.getDocEnabled()) {
            // Any exception is turned into a failed result carrying its message. Pages already
            // written before the failure stay on disk.
            try {
                // Index page listing all diagrams.
                writeIndexPage();

                // Subordinate detail pages for database.
                writePagesDisp();

            } catch (Exception e) {
                result = new DataEntryResult(false, "Document Generation Error",
                        e.getMessage());
            }
        }

        return result;
    }

    public void setDocCtrl(IDocCtrl docCtrl) {
        basicBldr_.setDocCtrl(docCtrl);
    }

    public boolean getDocEnabled() {
        return basicBldr_.getDocEnabled();
    }

    /**
     * Lists each diagram whose glyph names contain the table's dot-note name. When no diagram
     * matches, a "none" grid replaces the table.
     */
    public Element getSummaryGrid(Document doc, Table table) {
        Element elmGrid = doc.createElement("table");
        elmGrid.setAttribute("class", "flat");

        // Set the document link helper context.
        hh_.setDoc(doc);

        // Banner row.
        List items = new ArrayList();

        // Column header text.
        items.add("Diagram Name");

        elmGrid.appendChild(hh_.getBannerRow(USED_IN_DIAGRAMS_STR,
                items.size()));

        // Column headers.
        Element elmHeader = hh_.getRowElement(items, "Header");
        elmGrid.appendChild(elmHeader);

        boolean hasDiagram = false;

        // Diagram rows.
        Iterator it = db_.values(clazz_).iterator();
        while (it.hasNext()) {
            Diagram diagram = (Diagram) it.next();

            List list = diagram.getGlyphNames();

            // If the diagram contains the table...
            if (list.contains(table.getDotNote())) {
                elmGrid.appendChild(asRowElement(diagram));
                hasDiagram = true;
            }
        }

        if (hasDiagram) {
            return elmGrid;
        } else {
            return hh_.getNoneGrid(doc, USED_IN_DIAGRAMS_STR);
        }
    }

    /**
     * Builds the index page showing a thumbnail of every diagram.
     *
     * @throws Exception
     */
    private void writeIndexPage() throws Exception {
        // Writes index.html into the diagrams subfolder, with one thumbnail grid and a line break
        // for each diagram.
        File subFolder = basicBldr_.getSubFolder();
        File file = FileHelper.getFile(subFolder, "index.html");

        setMileStone(file);

        Document doc = basicBldr_.getHtmlDoc(CSS_URL, db_, Diagram
                .getClassName());

        // enables document link helper.
        hh_.setDoc(doc);

        // Body element used as parent for all document elements.
        Element elmBody = HtmlHelper.getBodyElement(doc);

        // Repeatable page header.
        MiscDocBldr.addPageHeader(doc, 1, db_.getName());

        // Flat table element.
        Element elmGrid = doc.createElement("table");
        elmBody.appendChild(elmGrid);
        elmGrid.setAttribute("class", "flat");

        Iterator it = db_.values(clazz_).iterator();
        while (it.hasNext()) {
            Diagram diagram = (Diagram) it.next();

            elmBody.appendChild(getThumbElm(doc, diagram));
            elmBody.appendChild(doc.createElement("br"));
        }

        XmlHelper.writeElement(doc.getDocumentElement(), file);
    }

    private void writePagesDisp() throws Exception {

        List<Element> items = new ArrayList<Element>();

        // The total feeds the progress status only. The counter below is 1-based because it is
        // incremented before setStatus.
        int totalItems = db_.size(Diagram.getClassName());
        int i = 0;

        // For each diagram this writes "<name>.html" and "<name>.png" into the subfolder. Two
        // diagrams with the same name write over each other's files.
        Iterator it = db_.values(clazz_).iterator();
        while (it.hasNext()) {
            Diagram diagram = (Diagram) it.next();
            // A new document is built for each diagram, so the helper has to be pointed at it
            // again further down.
            Document doc = basicBldr_.getHtmlDoc(CSS_URL, db_, diagram);

            // Repeatable page header.
            MiscDocBldr.addPageHeader(doc, 1, db_.getName());

            // enables document link helper.
            hh_.setDoc(doc);

            // Body element used as parent for all document elements.
            Element elmBody = HtmlHelper.getBodyElement(doc);

            String diagramName = diagram.getName();
            File file = FileHelper.getFile(basicBldr_.getSubFolder(), diagramName + ".html");
            setMileStone(file);

            i++;
            setStatus(file, i, totalItems);

            // Add the page title to the top.
            Element pageTitleGrid = doc.createElement("table");
            // Add this to the body.
            elmBody.appendChild(pageTitleGrid);
            pageTitleGrid.setAttribute("class", "pageTitle");

            // Title on left.
            Element elmName = XmlHelper.createElementSimple(doc, "td", diagramName);
            elmName.setAttribute("class", "title_nm");

            // Type is on the right.
            Element elmType = XmlHelper.createElementSimple(doc, "td", "(Diagram)");
            elmType.setAttribute("class", "watermark_right");

            // Row.
            items.clear();
            items.add(elmName);
            items.add(elmType);
            pageTitleGrid.appendChild(hh_.getRowElement(items, "pageTitle"));

            elmBody.appendChild(doc.createElement("br"));

            // The map's id and name are both "imgmap". This must match the usemap value set on the
            // image below, or the table links do nothing.
            elmBody.appendChild(getImageLinkMap(doc, diagram));

            String imgName = diagramName + ".png";

            // Image tag that displays the diagram itself.
            Element elmImg = hh_.getImageElm(imgName, null);

            // Add link part to the above.
            elmImg.setAttribute("usemap", "#imgmap");

            // Add the image to the body.
            elmBody.appendChild(elmImg);

            // Now write the page.
            XmlHelper.writeElement(doc.getDocumentElement(), FileHelper
                    .getFile(basicBldr_.getSubFolder(), diagramName + ".html"));

            // The PNG is exported after the HTML page is written. The page's image reference and
            // the map coordinates both assume this file exists in the same folder.
            File pngFile = FileHelper.getFile(basicBldr_.getSubFolder(), imgName);
            DiagramExporter.export(diagram, new DbDrawableOrderer(), "png", pngFile);
        }
    }

    private Element asRowElement(Diagram diagram) {
        List<Element> items = new ArrayList<Element>();

        String diagramName = diagram.getName();

        // This relative link assumes the calling page sits in a sibling subfolder of "diagrams",
        // such as the table pages.
        String url = "../diagrams/" + diagramName + ".html";
        Element anchor = hh_.getAnchor(diagramName, url, null);
        items.add(anchor);

        Element elmRow = hh_.getRowElement(items, null);

        return elmRow;
    }

    /**
     * This builds a two row, one column grid.
     * The first row is the caption of the diagram.
     * The second is an image of the diagram itself.
     * Both are hyperLinked to the diagram itself.
     * (In case the image is bigger than the screen.)
     */
    private Element getThumbElm(Document doc, Diagram diagram) {
        String diagramName = diagram.getName();

        String href = "../diagrams/" + diagramName + ".html";
        String src = "../diagrams/" + diagramName + ".png";

        // The Bounding Rectangle.
        Rectangle2D bounds = diagram.getBounds2D();

        // The ratio is height over width of the diagram bounds. For example, bounds of 800 by 400
        // give 0.5, so the thumbnail is 500 by 250. The cast to int truncates any fraction.
        double ratio = bounds.getHeight() / bounds.getWidth();

        int width = 500;
        int height = (int) (width * ratio);

        List<Element> items = new ArrayList<Element>();

        Element miniGrid = doc.createElement("table");
        miniGrid.setAttribute("class", "flat");

        // The text hyperlink.
        Element elmTxtAnchor = hh_.getAnchor(diagram.getName(), href, null);
        items.clear(); items.add(elmTxtAnchor);
        Element elmTxtRow = hh_.getRowElement(items, "header");

        miniGrid.appendChild(elmTxtRow);


        // The image hyperlink.
        Element elmImgAnchor = hh_.getAnchor("", href, null);

        Element elmImg = hh_.getImageElm(src, null);

        elmImgAnchor.appendChild(elmImg);

        // Set size of image.
        elmImg.setAttribute("width", Integer.toString(width));
        elmImg.setAttribute("height", Integer.toString(height));

        // Image placed in a table.

        items.clear(); items.add(elmImgAnchor);
        Element elmImgRow = hh_.getRowElement(items, "diagramThumb");

        miniGrid.appendChild(elmImgRow);

        return miniGrid;
    }


    /**
     * This builds an HTML map element used to overlay
     * hyperlinks onto an existing image. The links are written
     * as area elements and are mapped with co-ordinates
     * to the picture. The coordinates are scaled by
     * the zoom level of the diagram.
     *
     * Usage of this map tag:
     *
     * <IMG SRC = "MyBigDiagram.png" usemap = "#imgmap">
     * ...
     * <map id="imgmap" name="imgmap">
     *      <area shape="rect" href="../tables/sch_tbl.html" coords="151, 434, 623, 470" >
     * </map>
     *
     * Only table glyphs are written as area links.
     */
    private Element getImageLinkMap(Document doc, Diagram diagram) {
        Element elmMap = doc.createElement("map");
        elmMap.setAttribute("id", "imgmap");
        elmMap.setAttribute("name", "imgmap");

        Iterator it = diagram.getGlyphs().iterator();
        while (it.hasNext()) {
            Glyph glyph = (Glyph) it.next();

            // Only db table glyphs get a link.
            if (glyph instanceof DbTableGlyph) {
                String glyphNm = glyph.getName(); // Might be qualified table nm.

                // Bounds are in diagram units while the exported image is drawn at the zoom level.
                // For example, at zoom 1.5 a glyph from x 100 to 300 maps to coords 150 to 450.
                // Each edge is truncated by the int cast.
                double zmLevel = diagram.getZoom().getLevel();
                Rectangle2D bounds = glyph.getBounds2D();

                // coordinates
                int x1 = (int) (bounds.getMinX() * zmLevel);
                int y1 = (int) (bounds.getMinY() * zmLevel);
                int x2 = (int) (bounds.getMaxX() * zmLevel);
                int y2 = (int) (bounds.getMaxY() * zmLevel);

                Element elmArea = doc.createElement("area");
                elmArea.setAttribute("shape", "rect");

                // Href.
                //
                String href = "../tables/" + StrHelper.getDotNoteAsUnderScore(glyphNm) + ".html";
                elmArea.setAttribute("href", href);

                // Coords.
                //
                String coordStr = x1 + ", " + y1 + ", " + x2 + ", " + y2;
                elmArea.setAttribute("coords", coordStr);

                // Add to map.
                elmMap.appendChild(elmArea);
            }
        }


        return elmMap;

    }

    private void setMileStone(File file) {
        basicBldr_.setMileStone(file);
    }

    private void setStatus(File file, int currentItem, int totalItems) {
        basicBldr_.setStatus(file, "Diagram", currentItem, totalItems);
    }

}
