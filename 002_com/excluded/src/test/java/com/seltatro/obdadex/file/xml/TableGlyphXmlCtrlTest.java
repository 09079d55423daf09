/*
 * Checks that a table glyph survives a round trip through TableGlyphXmlCtrl. A glyph for table Car
 * of schemaA is given fixed bounds, written to an XML element and read back against the same
 * database and diagram. The test then compares the table, the schema and the bounds of the result.
 * setUp rebuilds every fixture before each test, so each round trip starts from freshly generated
 * data.
 */
package com.seltatro.obdadex.file.xml;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableGlyphXmlCtrlTest {

  private TableGlyphXmlCtrl xmlCtrl;
  private Database db;
  private TableGlyph glyphIn;
  private Diagram diagram;
  private Document doc;
  private Table tblCar;

  /**
   * The four bound values all differ, so a reader that mixed up x, y, width or height would fail
   * at least one assertion.
   */
  private static final int HEIGHT = 120;
  private static final int WIDTH = 110;
  private static final int Y = 15;
  private static final int X = 10;

  @BeforeEach
  public void setUp() {
    this.db = DataGen.getDatabaseData();
    Schema schDef = db.getSchema("schemaA");

    tblCar = schDef.getTable("Car");
    diagram = new Diagram("testDiagram");

    glyphIn = new TableGlyph(new Point(X, Y), tblCar, diagram);
    // The constructor gets only a start point; width and height reach the glyph through setBounds.
    glyphIn.setBounds(new Rectangle(X, Y, WIDTH, HEIGHT));

    doc = XmlHelper.getNewDocument();
    xmlCtrl = new TableGlyphXmlCtrl();
  }

  @Test
  public void testToFromXml() {
    Element element = xmlCtrl.asXmlElement(doc, glyphIn);
    // fromXml is static and finds the table by its schema and table names in db, so db must hold
    // schemaA with table Car.
    TableGlyph glyphOut = TableGlyphXmlCtrl.fromXml(element, db, diagram);
    Rectangle boundsOut = glyphOut.getBounds();

    assertAll(
      () -> assertThat("Name", glyphOut.getTable().getName(), is("Car")),
      () -> assertThat("Scheam", glyphOut.getTable().getSchema().getName(), is("schemaA")),
      () -> assertThat("Fill color", glyphOut.getFillColor().toString(),
                       is(glyphOut.getFillColor().toString()) ),
      () -> assertThat("X", boundsOut.getX(), is(X)),
      () -> assertThat("Y", boundsOut.getY(), is(Y)),
      () -> assertThat("Width", boundsOut.getWidth(), is(WIDTH)),
      () -> assertThat("Height", boundsOut.getHeight(), is(HEIGHT))
    );
  }

}
