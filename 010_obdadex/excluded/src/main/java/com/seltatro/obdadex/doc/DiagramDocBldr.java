package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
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

public class DiagramDocBldr implements IDocBldr {
  private Database db_;
  private File baseFolder_;
  private BasicDocBldr basicBldr_;
  private HtmlHelper hh_;
  private String clazz_= Diagram.getClassName();

  public static final String USED_IN_DIAGRAMS_STR= "Used in Diagrams";
  public static final String CSS_URL= "../css/doc.css";

  /**
   * creates a DiagramDocBldr
   * @param db - parent database object
   * @param baseFolder - folder where HTML files are written (db root folder)
   */
  public DiagramDocBldr(Database db, File baseFolder) {
    db_= db;
    baseFolder_= baseFolder;
    basicBldr_= new BasicDocBldr(
      baseFolder_, "diagrams", DbDocOptionMgr.DOC_DIAGRAMS);
    hh_= new HtmlHelper();
  }

  /* Writes: [a] Index page, [b] individual diagram pages, [c] image files */
  public ITestResult writePages() {
    ITestResult result= new DataEntryResult(true);
    // The sub folder is cleared before the enabled check, so turning diagram documentation off
    // also removes pages written by earlier runs.
    basicBldr_.clearSubFolder();
    if (basicBldr_.getDocEnabled() == false) return result;
    try {
      writeIndexPage();
      writePagesDisp();
    }
    catch (Exception e) {
      // An exception from either step stops all remaining pages. The failure is returned as a
      // result with the exception message rather than being thrown.
      result= new DataEntryResult(false, "Document Generation Error",
        e.getMessage());
    }
    return result;
  }

  public void setDocCtrl(IDocCtrl docCtrl) {
		basicBldr_.setDocCtrl(docCtrl);
	}

  public boolean getDocEnabled() {
    return basicBldr_.getDocEnabled();
  }

  /************************* Helper Routines ************************/
  /**
   * gets 'used in diagrams' element for a table page.
   * @param doc - document object to which element is appended
   * @param table - table looked up in the diagrams
   * @return Element of some description
   */
  public Element getSummaryGrid(Document doc, Table table) {
    Element tableEl= doc.createElement("table");
    tableEl.setAttribute("class", "flat");
    hh_.setDoc(doc);
    // ********************** header row **********************
    List itemList= new ArrayList();
    itemList.add("Diagram Name");
    Element rowEl= hh_.getBannerRow(USED_IN_DIAGRAMS_STR, itemList.size());
    tableEl.appendChild(rowEl);

    // Counts the matching diagrams. If none match, the whole table, header included, is replaced
    // by a "none" grid.
    int numRows= 0;
    rowEl= hh_.getRowElement(itemList, "Header");
    tableEl.appendChild(rowEl);
    List diagrams= db_.values(clazz_);
    Iterator it= diagrams.iterator();
    while (it.hasNext()) {
      Diagram diagram= (Diagram) it.next();
      // only add if table object is present in the diagram
      List dotNoteList= diagram.getGlyphNames();
      String dotNote= table.getDotNote();
      if (dotNoteList.contains(dotNote)) {
        Element el= asRowElement(diagram);
        tableEl.appendChild(el);
        numRows++;
      }
    }

    // no rows present
    if (numRows == 0)
      return hh_.getNoneGrid(doc, USED_IN_DIAGRAMS_STR);

    return tableEl;
  }


  /**************************** WRITE PAGES *************************/
  /**
   * Create index HTML file for diagram objects in database object
   * and write it to the current sub folder.
   * @throws Exception - problem with writing diagram pages.
   */
  private void writeIndexPage() throws Exception {
    File subFolder= basicBldr_.getSubFolder();
    HtmlHelper hh= hh_;
    File toFile= FileHelper.getFile(subFolder, "index.html");
    setMileStone(toFile);
    Document doc= basicBldr_.getHtmlDoc(CSS_URL, db_, Diagram.getClassName());
    hh_.setDoc(doc);
    Element body= HtmlHelper.getBodyElement(doc);
    // page header
    MiscDocBldr.addPageHeader(doc, 1, db_.getName());
    // create table page
    Element tableEl= doc.createElement("table");
    body.appendChild(tableEl);
    tableEl.setAttribute("class", "flat");
    List diagrams= db_.values(clazz_);
    Iterator it= diagrams.iterator();
    while (it.hasNext()) {
      Diagram diagram= (Diagram) it.next();
      Element el= getThumbElm(doc, diagram);
      body.appendChild(el);
      el= doc.createElement("br");
      body.appendChild(el);
    }

    XmlHelper.writeElement(doc.getDocumentElement(), toFile);
  }

  private void writePagesDisp() throws Exception {
    List itemList= new ArrayList();
    int total= db_.size(Diagram.getClassName());
    int counter= 0;
    List diagrams= db_.values(clazz_);
    Iterator it= diagrams.iterator();
    while (it.hasNext()) {
      Diagram diagram= (Diagram) it.next();
      // create document shell
      Document doc= basicBldr_.getHtmlDoc(CSS_URL, db_, diagram);
      MiscDocBldr.addPageHeader(doc, 1, db_.getName());
      hh_.setDoc(doc);
      Element body= HtmlHelper.getBodyElement(doc);
      // output file
      String diagramName= diagram.getName();
      File toFile= FileHelper.getFile(
        basicBldr_.getSubFolder(), diagramName + ".html");
      setMileStone(toFile);
      // The counter is incremented before the call, so the status runs from 1 to total.
      setStatus(toFile, ++counter, total);
      // *********************** page title **********************
      Element tableEl= doc.createElement("table");
      body.appendChild(tableEl);
      tableEl.setAttribute("class", "pageTitle");
      Element el= XmlHelper.createElementSimple(doc, "td", diagramName);
      el.setAttribute("class", "title_nm");
      Element wmEl= XmlHelper.createElementSimple(doc, "td", "(Diagram)");
      wmEl.setAttribute("class", "watermark_right");
      itemList.clear();
      itemList.add(el);
      itemList.add(wmEl);
      el= hh_.getRowElement(itemList, "pageTitle");
      tableEl.appendChild(el);
      // ********************* link image ************************
      el= doc.createElement("br");
      body.appendChild(el);
      // build image map
      el= getImageLinkMap(doc, diagram);
      body.appendChild(el);
      // image element
      String pngName= diagramName + ".png";
      el= hh_.getImageElm(pngName, null);
      // Every diagram page holds exactly one map, so the fixed name "imgmap" is enough. It must
      // match the id and name set in getImageLinkMap.
      el.setAttribute("usemap", "#imgmap");
      body.appendChild(el);

      // write diagram document
      XmlHelper.writeElement(
        doc.getDocumentElement(),
        FileHelper.getFile(
          basicBldr_.getSubFolder(), diagramName + ".html")
      );
      // write diagram image
      DiagramExporter.export(diagram, "png", FileHelper.getFile(
        basicBldr_.getSubFolder(), pngName));
    }
  }

  /**
   * make a row element linking to the diagram page
   * @param diagram - current diagram
   * @return Element to be added to the grid
   */
  private Element asRowElement(Diagram diagram) {
    List itemList= new ArrayList();
    String diagramName= diagram.getName();
    // The path is relative, going up one level and into the diagrams folder, so the link works
    // from a page in any sibling sub folder.
    String fName= "../diagrams/" + diagramName + ".html";
    Element el= hh_.getAnchor(diagramName, fName, null);
    itemList.add(el);
    el= hh_.getRowElement(itemList, null);
    return el;
  }

  private Element getThumbElm(Document doc, Diagram diagram) {
    // sub file names
    String diagramName= diagram.getName();
    String diagramFName= "../diagrams/" + diagramName + ".html";
    String pngFName= "../diagrams/" + diagramName + ".png";

    Rectangle2D dmBounds= diagram.getBounds2D();
    // The thumbnail is always 500 pixels wide, and its height keeps the diagram's aspect ratio.
    // For bounds of 1000 by 400 the ratio is 0.4, giving a height of 200, truncated toward zero.
    double ratio= dmBounds.getHeight() / dmBounds.getWidth();
    int width= 500;
    int height= (int) ((double) width * ratio);
    List itemList= new ArrayList();
    Element tableEl= doc.createElement("table");
    tableEl.setAttribute("class", "flat");

    // header
    Element el= hh_.getAnchor(diagram.getName(), diagramFName, null);
    Element rowEl;
    itemList.clear();
    itemList.add(el);
    rowEl= hh_.getRowElement(itemList, "header");
    tableEl.appendChild(rowEl);

    // diagram thumb
    el= hh_.getAnchor("", diagramFName, null);
    Element imgEl= hh_.getImageElm(pngFName, null);
    el.appendChild(imgEl);
    imgEl.setAttribute("width", Integer.toString(width));
    imgEl.setAttribute("height", Integer.toString(height));
    itemList.clear();
    itemList.add(el);
    rowEl= hh_.getRowElement(itemList, "diagramThumb");
    tableEl.appendChild(rowEl);
    return tableEl;
  }

  /**
   * get image map element for this diagram
   * @param doc - source document
   * @param diagram - diagram object
   * @return image map [Element]
   */
  private Element getImageLinkMap(Document doc, Diagram diagram) {
    Element map= doc.createElement("map");
    map.setAttribute("id", "imgmap");
    map.setAttribute("name", "imgmap");
    // image links to files in tables folder
    Iterator it= diagram.getGlyphs().iterator();
    while (it.hasNext()) {
      Glyph itglyph= (Glyph) it.next();
      // Only table glyphs get a clickable area; all other glyph kinds are skipped.
      if (itglyph instanceof DbTableGlyph == false) continue;
      // url
      String name= itglyph.getName();
      // Glyph bounds are scaled by the diagram's zoom level and then truncated. For example, minX
      // 100 at zoom 1.5 becomes left 150.
      double mult= diagram.getZoom().getLevel();
      Rectangle2D bounds= itglyph.getBounds2D();
      int left= (int) (bounds.getMinX() * mult);
      int top= (int) (bounds.getMinY() * mult);
      int right= (int) (bounds.getMaxX() * mult);
      int bottom= (int) (bounds.getMaxY() * mult);
      Element el= doc.createElement("area");
      map.appendChild(el);
      el.setAttribute("shape", "rect");
      // Dots in the glyph name become underscores. This matches the way table page file names are
      // built from dot notes elsewhere in these builders.
      el.setAttribute("href", "../tables/"
        + StrHelper.getDotNoteAsUnderScore(name) + ".html");
      // ex: <area shape='rect' coords='147, 0, 327, 300' href='../tables/Person.html'>
      String coords= (left + ", " + top + ", " + right + ", " + bottom);
      el.setAttribute("coords", coords);
    }
    return map;
  }

  /***************************************************************/
  private void setMileStone(File toFile) {
    basicBldr_.setMileStone(toFile);
  }

  private void setStatus(File toFile, int current, int total) {
    basicBldr_.setStatus(toFile, "Diagram", current, total);
  }
}
