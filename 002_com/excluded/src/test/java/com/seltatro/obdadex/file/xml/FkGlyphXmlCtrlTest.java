/*
 * Round-trip tests for FkGlyphXmlCtrl, covering a foreign-key glyph written to XML and read back.
 * setUp loads database "B" from DbmsTestData and picks the Picture and PictureFile tables of
 * schema Company, plus the key fkPictureFilePicture found on PictureFile. Each test first sets the
 * two table bounds. It then calls layoutForeignKeyGlyph, which places both table glyphs, runs link
 * layout and returns the key's glyph. The test adjusts offsets on that glyph, writes it with
 * asXmlElement, rebuilds it with fromXml against the same database and diagram, and compares every
 * field.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.Map;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** JUnit tests for FkGlyphXmlCtrl
 *
 */
public class FkGlyphXmlCtrlTest {
  private DiagramLinkSource diagramLinkSource;
  /**
   * Passed to DbmsTestData in setUp, which builds the database map the tests read from.
   */
  private final JdbcConfig jdbcConfig = ConnData.getPSql90Cfg("DbmsTestDb");
  private Database db;
  private Diagram diagram;
  private DiagramCollector diagramCollector;
  private Schema schema;
  private Table pictureTable;
  private Table pictureFileTable;
  private TableGlyph pictureGlyph;
  private TableGlyph pictureFileGlyph;
  private ForeignKey foreignKey;
  private Rectangle pictureBounds;
  private Rectangle pictureFileBounds;
  private Document doc;
  private String foreignKeyDotNote;
  private Map<String, ForeignKeyGlyph> foreignKeyGlyphs;

  /**
   * Set as the stroke color on every glyph before writing. It is compared through toString after
   * reading, so only the printed form has to match, not object identity.
   */
  private static final Color COLOR = new Color(112, 112, 112);
  /**
   * Both table boxes are squares of this side. Only their positions change between tests, which
   * selects the layout shape the test expects.
   */
  private static final int RECT_SIDE = 100;
  /**
   * Each offset is set on the laid-out glyph and must come back unchanged from fromXml.
   * CHILD_OFFSET is not set in the single-line test, which expects 0 instead. MIDDLE_LINE_OFFSET
   * is set only in the three-line test; the others expect null.
   */
  private static final int PARENT_OFFSET = 15;
  private static final int CHILD_OFFSET = 10;
  private static final int MIDDLE_LINE_OFFSET = 35;

  /**
   * Runs before each test, so every test gets a new Document, Diagram and database. Glyphs added
   * by one test never reach another.
   */
  @BeforeEach
  public void setUp() {
    // Elements created by asXmlElement belong to this document.
    this.doc = XmlHelper.getNewDocument();
    DbmsTestData dbmsTestData = new DbmsTestData(this.jdbcConfig);
    // The map from DbmsTestData is keyed by database name. A missing "B" gives null, and the next
    // line then throws.
    this.db = dbmsTestData.getDatabases().get("B");
    this.diagram = new Diagram("testDiagram");
    this.diagramCollector = this.diagram.getDiagramCollector();
    this.schema = this.db.getSchema("Company");
    this.pictureTable = this.schema.getTable("Picture");
    this.pictureFileTable = this.schema.getTable("PictureFile");
    // The key's dot note is used twice: as the lookup key in the map returned by layoutLinks, and
    // as the name expected on the glyph read back.
    this.foreignKey = this.pictureFileTable.getForeignKey("fkPictureFilePicture");
    this.foreignKeyDotNote = this.foreignKey.getDotNote();
  }

  /**
   * Both boxes sit at x 5, Picture at y 5 and PictureFile at y 200. With side 100 they share a
   * column with a gap between them, and the test expects bearing NORTH, parent edge SOUTH and
   * child edge NORTH. Only the parent offset is set.
   */
  @Test
  public void toFromXml_singleLineFk() {
    this.pictureBounds = new Rectangle(5, 5, RECT_SIDE, RECT_SIDE);
    this.pictureFileBounds = new Rectangle(5, 200, RECT_SIDE, RECT_SIDE);
    ForeignKeyGlyph fkGlyph = this.layoutForeignKeyGlyph();

    // Offsets can only be set once layoutForeignKeyGlyph has returned the glyph.
    fkGlyph.getParentJoint().setOffset(PARENT_OFFSET);

    Element element = FkGlyphXmlCtrl.asXmlElement(doc, fkGlyph);
    // orElseThrow makes the test fail at once if fromXml returns an empty Optional. The remaining
    // checks then do not run.
    ForeignKeyGlyph glyphOut = FkGlyphXmlCtrl.fromXml(element, this.db, this.diagram).orElseThrow();

    // assertAll runs every check and reports all failures together, rather than stopping at the
    // first one.
    Assertions.assertAll(
        () -> MatcherAssert.assertThat("Name",
            glyphOut.getName(), CoreMatchers.is(this.foreignKeyDotNote)),

        () -> MatcherAssert.assertThat("Stroke color",
            glyphOut.getStrokeColor().toString(), CoreMatchers.is(COLOR.toString())),

        () -> MatcherAssert.assertThat("Bearing",
            glyphOut.getBearing(), CoreMatchers.is(Bearing.NORTH)),

        () -> MatcherAssert.assertThat("Parent edge",
            glyphOut.getParentJoint().getEdge(), CoreMatchers.is(Edge.SOUTH)),

        () -> MatcherAssert.assertThat("Parent offset",
            glyphOut.getParentJoint().getOffset(), CoreMatchers.is(PARENT_OFFSET)),

        () -> MatcherAssert.assertThat("Child edge",
            glyphOut.getChildJoint().getEdge(), CoreMatchers.is(Edge.NORTH)),

        () -> MatcherAssert.assertThat("Child offset",
            glyphOut.getChildJoint().getOffset(), CoreMatchers.is(0)),

        () -> MatcherAssert.assertThat("Middle line offset",
            glyphOut.getMiddleLineOffset(), CoreMatchers.is(CoreMatchers.nullValue()))
    );
  }

  /**
   * PictureFile moves to (200, 200), diagonal from Picture at (5, 5). The expected bearing becomes
   * NORTH_WEST and the child edge becomes WEST. Both joint offsets are set and must survive the
   * round trip.
   */
  @Test
  public void toFromXml_twoLineFk() {
    this.pictureBounds = new Rectangle(5, 5, RECT_SIDE, RECT_SIDE);
    this.pictureFileBounds = new Rectangle(200, 200, RECT_SIDE, RECT_SIDE);
    ForeignKeyGlyph fkGlyph = this.layoutForeignKeyGlyph();

    fkGlyph.getParentJoint().setOffset(PARENT_OFFSET);
    fkGlyph.getChildJoint().setOffset(CHILD_OFFSET);

    Element element = FkGlyphXmlCtrl.asXmlElement(doc, fkGlyph);
    ForeignKeyGlyph glyphOut = FkGlyphXmlCtrl.fromXml(element, this.db, this.diagram).orElseThrow();

    Assertions.assertAll(
        () -> MatcherAssert.assertThat("Name",
            glyphOut.getName(), CoreMatchers.is(this.foreignKeyDotNote)),

        () -> MatcherAssert.assertThat("Stroke color",
            glyphOut.getStrokeColor().toString(), CoreMatchers.is(COLOR.toString())),

        () -> MatcherAssert.assertThat("Bearing",
            glyphOut.getBearing(), CoreMatchers.is(Bearing.NORTH_WEST)),

        () -> MatcherAssert.assertThat("Parent edge",
            glyphOut.getParentJoint().getEdge(), CoreMatchers.is(Edge.SOUTH)),

        () -> MatcherAssert.assertThat("Parent offset",
            glyphOut.getParentJoint().getOffset(), CoreMatchers.is(PARENT_OFFSET)),

        () -> MatcherAssert.assertThat("Child edge",
            glyphOut.getChildJoint().getEdge(), CoreMatchers.is(Edge.WEST)),

        () -> MatcherAssert.assertThat("Child offset",
            glyphOut.getChildJoint().getOffset(), CoreMatchers.is(CHILD_OFFSET)),

        () -> MatcherAssert.assertThat("Middle line offset",
            glyphOut.getMiddleLineOffset(), CoreMatchers.is(CoreMatchers.nullValue()))
    );
  }

  /**
   * PictureFile is placed farther away at (400, 400). The test sets a middle line offset of 35 and
   * expects it back, while the other two tests expect null for that field.
   */
  @Test
  public void toFromXml_threeLineFk() {
    this.pictureBounds = new Rectangle(5, 5, RECT_SIDE, RECT_SIDE);
    this.pictureFileBounds = new Rectangle(400, 400, RECT_SIDE, RECT_SIDE);
    ForeignKeyGlyph fkGlyph = this.layoutForeignKeyGlyph();

    fkGlyph.getParentJoint().setOffset(PARENT_OFFSET);
    fkGlyph.getChildJoint().setOffset(CHILD_OFFSET);
    fkGlyph.setMiddleLineOffset(MIDDLE_LINE_OFFSET);
    Map<String, ForeignKeyGlyph> layoutLinks = this.diagramLinkSource.layoutLinks();
    layoutLinks.get(this.foreignKeyDotNote);

    Element element = FkGlyphXmlCtrl.asXmlElement(doc, fkGlyph);
    ForeignKeyGlyph glyphOut = FkGlyphXmlCtrl.fromXml(element, this.db, this.diagram).orElseThrow();

    Assertions.assertAll(
        () -> MatcherAssert.assertThat("Name",
            glyphOut.getName(), CoreMatchers.is(this.foreignKeyDotNote)),

        () -> MatcherAssert.assertThat("Stroke color",
            glyphOut.getStrokeColor().toString(), CoreMatchers.is(COLOR.toString())),

        () -> MatcherAssert.assertThat("Bearing",
            glyphOut.getBearing(), CoreMatchers.is(Bearing.NORTH_WEST)),

        () -> MatcherAssert.assertThat("Parent edge",
            glyphOut.getParentJoint().getEdge(), CoreMatchers.is(Edge.SOUTH)),

        () -> MatcherAssert.assertThat("Parent offset",
            glyphOut.getParentJoint().getOffset(), CoreMatchers.is(PARENT_OFFSET)),

        () -> MatcherAssert.assertThat("Child edge",
            glyphOut.getChildJoint().getEdge(), CoreMatchers.is(Edge.WEST)),

        () -> MatcherAssert.assertThat("Child offset",
            glyphOut.getChildJoint().getOffset(), CoreMatchers.is(CHILD_OFFSET)),

        () -> MatcherAssert.assertThat("Middle line offset",
            glyphOut.getMiddleLineOffset(), CoreMatchers.is(MIDDLE_LINE_OFFSET))
    );
  }

  /** Lays out a foreign key glyph.
   * @return foreign key glyph that has been laid out in the diagram
   */
  private ForeignKeyGlyph layoutForeignKeyGlyph() {
    // Each TableGlyph is built at its box's origin, and setBounds then applies the full size.
    // Callers must assign both bounds fields first, or getOrigin throws.
    this.pictureGlyph = new TableGlyph(this.pictureBounds.getOrigin(), this.pictureTable, this.diagram);
    this.pictureGlyph.setBounds(this.pictureBounds);
    this.pictureFileGlyph = new TableGlyph(this.pictureFileBounds.getOrigin(), this.pictureFileTable, this.diagram);
    this.pictureFileGlyph.setBounds(this.pictureFileBounds);

    // Both glyphs are added to the diagram's collector before the link source is created from that
    // same diagram. layoutLinks therefore runs with both tables present.
    this.diagramCollector.addGlyph(this.pictureGlyph);
    this.diagramCollector.addGlyph(this.pictureFileGlyph);

    this.diagramLinkSource = new DiagramLinkSource(this.diagram);
    // The result maps each foreign key's dot note to its laid-out glyph, and is also kept in a
    // field.
    this.foreignKeyGlyphs = this.diagramLinkSource.layoutLinks();

    // If layout produced no glyph for this key, get returns null and setStrokeColor throws.
    ForeignKeyGlyph fkGlyph = this.foreignKeyGlyphs.get(this.foreignKeyDotNote);

    fkGlyph.setStrokeColor(COLOR);

    return fkGlyph;
  }
}
