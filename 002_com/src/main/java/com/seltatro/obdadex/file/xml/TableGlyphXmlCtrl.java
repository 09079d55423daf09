/*
 * Writes a table glyph as a TbGl element and rebuilds a glyph from such an element. The element
 * does not embed the table but names it by table and schema. fromXml resolves those names through
 * the Database it is given, so the schema and table must be loaded before the glyphs. Bounds are
 * kept as integer attributes x, y, w and h, and the fill color as a hex string in bkCl.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.draw.BasicColorable;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableGlyphXmlCtrl implements IXmlCtrl {
  /**
   * The writer and the reader both use these attribute names, so a renamed constant changes what
   * is written and what is looked up alike.
   */
  public static final String DB_TBL_GLYPH = "TbGl";
  public static final String X = "x";
  public static final String Y = "y";
  public static final String W = "w";
  public static final String H = "h";
  public static final String TBL = "tbl";
  public static final String SCHEMA = "sch";

  /**
   * Creates new xml element for a table glyph.
   * @param doc the document
   * @param glyph the table glyph
   * @return new table glyph xml
   */
  public Element asXmlElement(Document doc, TableGlyph glyph) {
    Element elmGlyph = doc.createElement(DB_TBL_GLYPH);
    elmGlyph.setAttribute(TBL, glyph.getTableName());
    // The table must belong to a schema, because its name is read here without a check.
    elmGlyph.setAttribute(SCHEMA, glyph.getTable().getSchema().getName());

    Rectangle bounds = glyph.getBounds();
    XmlHelper.setAttr(elmGlyph, X, bounds.getX());
    XmlHelper.setAttr(elmGlyph, Y, bounds.getY());
    XmlHelper.setAttr(elmGlyph, W, bounds.getWidth());
    XmlHelper.setAttr(elmGlyph, H, bounds.getHeight());
    Color bkColor = glyph.getFillColor();
    elmGlyph.setAttribute("bkCl", bkColor.toHex());
    return elmGlyph;
  }


  /**
   * Creates a new table glyph based on the xml.
   * @param element the xml element
   * @param db the database
   * @param diagram the diagram to add glyph to
   * @return new table glyph
   */
  public static TableGlyph fromXml(Element element, Database db, Diagram diagram) {
    String tblName = element.getAttribute(TBL);
    String schemaNm = element.getAttribute(SCHEMA);
    // These lookups run before the try block below, so any exception they raise reaches the caller
    // instead of being logged.
    Schema schema = db.getSchema(schemaNm);
    Table table = schema.getTable(tblName);

    int x = XmlHelper.getAttrInt(element, X);
    int y = XmlHelper.getAttrInt(element, Y);
    // Width and height may be absent and then default to 0. For example, x=10, y=15 and no w or h
    // give bounds (10, 15, 0, 0).
    Integer w = XmlHelper.getNullableIntAttr(element, W);
    Integer h = XmlHelper.getNullableIntAttr(element, H);

    Point start = new Point(x, y);
    Rectangle bounds = new Rectangle(x, y, w == null ? 0 : w, h == null ? 0 : h);
    Color bkColor = BasicColorable.fromXmlHexString(element, "bkCl");

    // If the constructor throws, the error is logged and null is returned. If a later step throws,
    // the glyph built so far is returned.
    TableGlyph newGlyph = null;
    try {
      newGlyph = new TableGlyph(start, table, diagram);
      newGlyph.setBounds(bounds);
      newGlyph.setFillColor(bkColor);
      // The glyph is added to the resolved table only after its bounds and color are set.
      table.addGlyph(newGlyph);
    }
    catch (Exception e) {
      LogUtil.logErr("DbTableGlyphXmlCtrl.fromXml.error: " + e.getMessage());
    }
    return newGlyph;
  }
}
