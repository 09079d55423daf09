/*
 * Converts a diagram to and from a DOM element tagged "Dgm", whose "nm" attribute holds the
 * diagram name. Writing appends, in order, the render config, the diagram properties, one element
 * per table glyph, one per link, then a single notes element and a single zones element, each
 * built by its own converter. Reading rebuilds the diagram starting from the render config, then
 * properties, table glyphs, foreign-key glyphs, zones and notes, picking the foreign-key reader
 * from the database's current-version flag.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.sketch.xml.NoteGlyphXmlCtrl;
import com.seltatro.obdadex.sketch.xml.RenderConfigXmlCtrl;
import com.seltatro.obdadex.sketch.xml.ZoneGlyphXmlCtrl;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DiagramXmlCtrl implements IXmlCtrl {

  /**
   * Created once per instance; rcXmlCtrl serves both writing and reading, while the table, note
   * and zone converters are used only by asXmlElement, since reading calls their static fromXml.
   */
  private final RenderConfigXmlCtrl rcXmlCtrl;
  private final TableGlyphXmlCtrl tableGlyphXmlCtrl;
  private final NoteGlyphXmlCtrl noteGlyphXmlCtrl;
  private final ZoneGlyphXmlCtrl zoneGlyphXmlCtrl;
  /**
   * Tag of the diagram element; child parts are found by their own tag names ("RnCf", "DiaProps",
   * "TbGl", "FkGl", "Zones", "Notes").
   */
  public static final String DIAGRAM = "Dgm";

  public DiagramXmlCtrl() {
    this.rcXmlCtrl = new RenderConfigXmlCtrl();
    this.tableGlyphXmlCtrl = new TableGlyphXmlCtrl();
    this.noteGlyphXmlCtrl = new NoteGlyphXmlCtrl();
    this.zoneGlyphXmlCtrl = new ZoneGlyphXmlCtrl();
  }

  public Element asXmlElement(Document doc, Diagram diagram) {
    DiagramCollector diagramCollector = diagram.getDiagramCollector();
    Element elmDiagram = doc.createElement(DIAGRAM);
    elmDiagram.setAttribute("nm", diagram.getName());

    // The render config goes first because fromXml needs it to construct the Diagram before
    // anything else can be added.
    Element elmRc = rcXmlCtrl.asXmlElement(doc, diagram.getRenderConfig());
    elmDiagram.appendChild(elmRc);

    elmDiagram.appendChild(diagram.getDiagramProps().asXmlElement(doc));

    // One element is appended per table glyph, in the collector's list order.
    diagramCollector
        .getTableGlyphs()
        .stream()
        .forEach(tableGlyph -> elmDiagram.appendChild(tableGlyphXmlCtrl.asXmlElement(doc, tableGlyph)));

    // Foreign-key elements come from diagram.getLinks(), written after all table glyphs.
    diagram
        .getLinks()
        .stream()
        .forEach(foreignKeyGlyph ->
            elmDiagram.appendChild(FkGlyphXmlCtrl.asXmlElement(doc, foreignKeyGlyph))
        );

    // Notes and zones are each written as one element wrapping the whole list, unlike tables and
    // links, which get one element each.
    elmDiagram.appendChild(noteGlyphXmlCtrl.asXmlElement(doc, diagramCollector.getNoteGlyphs()));

    elmDiagram.appendChild(zoneGlyphXmlCtrl.asXmlElement(doc, diagramCollector.getZoneGlyphs()));
    
    return elmDiagram;
  }

  /**
   * The version flag is read once here for the render config; the foreign-key step asks the
   * database again for each element.
   */
  public Diagram fromXml(Element element, Database database) {
    boolean isCurrentVersion = database.isCurrentVersion();
    String name = element.getAttribute("nm");
    RenderConfig rc = getRenderConfigFromXml(element, isCurrentVersion);
    Diagram newDiagram = new Diagram(name, rc);
    newDiagram.setDiagramProps(getPropsFromXml(element));
    // Table glyphs are added before foreign-key glyphs, so the diagram passed to the foreign-key
    // readers already holds every table glyph.
    addTableGlyphsFromXml(element, newDiagram, database);
    addForeignKeyGlyphsFromXml(element, newDiagram, database);

    // Zones are read before notes although notes are written first; each is found by tag name, so
    // element order in the file does not matter.
    addZoneGlyphsFromXml(element, newDiagram);
    addNoteGlyphsFromXml(element, newDiagram);

    return newDiagram;
  }

  private RenderConfig getRenderConfigFromXml(Element elmDiagram, boolean isCurrentVersion) {
    Element elmRc = XmlHelper.getFirstElementByTagName(elmDiagram, "RnCf");
    RenderConfig rcOut = rcXmlCtrl.fromXml(elmRc, isCurrentVersion);
    // The config's own database verbosity is passed back through set once loading finishes, so
    // whatever set derives from it reflects the loaded value.
    rcOut.set(rcOut.getDbVerbosity());
    return rcOut;
  }

  private void addTableGlyphsFromXml(Element elmDiagram, Diagram newDiagram, Database database) {
    // getElementsByTagName matches "TbGl" elements at any depth below the diagram element, not
    // only direct children, in document order.
    NodeList nodeList = elmDiagram.getElementsByTagName("TbGl");
    List<TableGlyph> glyphs = new ArrayList<>();
    for (int i = 0; i < nodeList.getLength(); i++) {
      TableGlyph tableGlyph =
          TableGlyphXmlCtrl.fromXml(
              (Element) nodeList.item(i),
              database,
              newDiagram);

      glyphs.add(tableGlyph);
    }
    // All parsed table glyphs go to the collector in one addGlyphs call, after the loop has read
    // every element.
    newDiagram.getDiagramCollector().addGlyphs(glyphs);
  }

  private void addForeignKeyGlyphsFromXml(Element elmDiagram, Diagram diagram, Database database) {
    DiagramLinkSource linkSource = diagram.getLinkSource();
    NodeList nodeList = elmDiagram.getElementsByTagName("FkGl");
    for (int i = 0; i < nodeList.getLength(); i++) {
      if (database.isCurrentVersion()) {
        // An empty Optional from the reader means no glyph is added for that element and reading
        // moves on to the next one.
        FkGlyphXmlCtrl.fromXml(
            (Element) nodeList.item(i),
            database,
            diagram)
            .ifPresent(
                foreignKeyGlyph -> linkSource.addForeignKeyGlyph(foreignKeyGlyph)
            );
      } else {
        // Files of older versions are read with the V4 format reader
        FkGlyphV4XmlCtrl fkGlyphV4XmlCtrl = new FkGlyphV4XmlCtrl();
        fkGlyphV4XmlCtrl
            .fromXml(
                (Element) nodeList.item(i),
                database,
                diagram)
            .ifPresent(
                foreignKeyGlyph -> linkSource.addForeignKeyGlyph(foreignKeyGlyph)
            );
      }
    }
  }

  private void addZoneGlyphsFromXml(Element elmDiagram, Diagram newDiagram) {
    Element elmZones =
        XmlHelper.getFirstElementByTagName(elmDiagram, "Zones");
    // When there is no "Zones" element the diagram simply gets no zone glyphs; the same holds for
    // notes below.
    if (elmZones != null) {
      ZoneGlyphXmlCtrl.fromXml(newDiagram, elmZones).stream()
          .forEach(zoneGlyph -> newDiagram.getDiagramCollector().addGlyph(zoneGlyph));
    }
  }

  private void addNoteGlyphsFromXml(Element elmDiagram, Diagram newDiagram) {
    Element elmNotes =
        XmlHelper.getFirstElementByTagName(elmDiagram, "Notes");
    if (elmNotes != null) {
      NoteGlyphXmlCtrl.fromXml(newDiagram, elmNotes).stream()
          .forEach(noteGlyph -> newDiagram.getDiagramCollector().addGlyph(noteGlyph));
    }
  }

  private DiagramProps getPropsFromXml(Element elmDiagram) {
    // A fresh DiagramProps is filled from the first "DiaProps" element found under the diagram
    // element.
    DiagramProps props = new DiagramProps();
    Element elmProps =
        XmlHelper.getFirstElementByTagName(elmDiagram, "DiaProps");
    props.fromXml(elmProps);
    return props;
  }
}
