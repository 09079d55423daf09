/*
 * Loads a database file in the V4 format and checks that its first diagram comes back with the
 * expected font, table glyph, note and zone values, and with four named foreign-key links. Before
 * each test the setup puts process-wide state in place: the unit-test flag on DatabaseLookup and a
 * fresh DbUser on UserLookup. The test then opens the file, reads the first glyph of each kind
 * from the diagram's collector, lays out links, and fetches foreign-key glyphs from the link
 * source by dotted name. All checks run inside one assertAll, so every mismatch is reported
 * together rather than only the first.
 */
package com.seltatro.obdadex.file.xml;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.root.OpenDatabase;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.utils.TestUtils;

import java.io.File;
import java.util.Map;

import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DiagramV4XmlCtrlTest {

  /**
   * Both calls set static state, so they run before every test, not once per class; each test then
   * starts from the same lookup state whatever ran before it.
   */
  @BeforeEach
  public void beforeEach() throws Exception {
    DatabaseLookup.setIsUnitTest(true);

    UserLookup.setUser(new DbUser());
  }

  @Test
  public void toFromXml_V4() {
    // The V4 sample file path comes from TestUtils; all expected values below are tied to the
    // contents of that file.
    File file = new File(TestUtils.getV4_databaseFilePath());
    // The whole database, including its diagrams, is loaded here on the calling thread; every
    // later read works on this in-memory model.
    Database dbOut = OpenDatabase.openForSingleThread(file);
    // get(0) assumes the file holds at least one diagram; with none, the test fails here with
    // IndexOutOfBoundsException before any assertion runs.
    Diagram diagramOut = dbOut.getDiagrams().get(0);
    DiagramCollector collectorOut = diagramOut.getDiagramCollector();
    // Each glyph list is taken at index 0, so the order the collector keeps decides which table,
    // note and zone glyph the expected values must match.
    TableGlyph tableGlyphOut = collectorOut.getTableGlyphs().get(0);
    NoteGlyph noteGlyphOut = collectorOut.getNoteGlyphs().get(0);
    ZoneGlyph zoneGlyphOut = collectorOut.getZoneGlyphs().get(0);
    // Link layout runs before the foreign-key glyphs and their link rectangles are read, so the
    // rectangle width 218 and height 55 checked below come from a completed layout.
    diagramOut.getLinkSource().layoutLinks();
    RenderConfig renderConfigOut = diagramOut.getRenderConfig();
    // The map is keyed by dotted names of the form schema.table.key, as in the four lookups that
    // follow.
    Map<String, ForeignKeyGlyph> foreignKeyGlyphsMap = diagramOut.getLinkSource().getForeignKeyGlyphsMap();
    // Map.get returns null for an absent key; the lambdas that use a null glyph then throw
    // NullPointerException, which assertAll records as a failure of those checks only.
    ForeignKeyGlyph oneLineFkGlyphOut = foreignKeyGlyphsMap.get("company.picture.fkpicturereport");
    ForeignKeyGlyph twoLineFkGlyphOut = foreignKeyGlyphsMap.get("website.webresourcehit.fkwebhitwebres");
    ForeignKeyGlyph threeLineVertFkGlyphOut = foreignKeyGlyphsMap.get("company.report.fkreportpatient");
    ForeignKeyGlyph threeLineHorzFkGlyphOut = foreignKeyGlyphsMap.get("finance.account.fkaccountlegacy");

    // Colors are compared as hex strings from toHex, the bounds through Rectangle equality, and
    // each foreign-key name against that glyph's own foreign key dot note instead of a fixed
    // string.
    Assertions.assertAll(
        () -> MatcherAssert.assertThat("Font name", renderConfigOut.getFont().getName(), is("Verdana")),
        () -> MatcherAssert.assertThat("Font size", renderConfigOut.getFont().getSize(), is(13)),

        () -> MatcherAssert.assertThat("Table glyph name", tableGlyphOut.getName(), is("company.datatypes")),
        () -> MatcherAssert.assertThat("Table glyph fill color", tableGlyphOut.getFillColor().toHex(), is("#6666ff64")),
        () -> MatcherAssert.assertThat("Table glyph table name", tableGlyphOut.getTable().getName(), is("datatypes")),
        () -> MatcherAssert.assertThat("Table glyph bounds", tableGlyphOut.getBounds(), is(new Rectangle(2100, 50, 0, 0))),

        () -> MatcherAssert.assertThat("Note text", noteGlyphOut.getText(), containsString("This is sample test")),
        () -> MatcherAssert.assertThat("Note color", noteGlyphOut.getColor().toHex(), is("#ccffcc64")),

        () -> MatcherAssert.assertThat("Zone name", zoneGlyphOut.getText(), is("Zone A")),
        () -> MatcherAssert.assertThat("Zone colors", zoneGlyphOut.getColor().toHex(), is("#ccffcc64")),

        () -> MatcherAssert.assertThat("OneLine name", oneLineFkGlyphOut.getName(), is(oneLineFkGlyphOut.getForeignKey().getDotNote())),
        () -> MatcherAssert.assertThat("OneLine foreign key", oneLineFkGlyphOut.getForeignKey(), is(notNullValue())),
        () -> MatcherAssert.assertThat("OneLine bearing", oneLineFkGlyphOut.getBearing(), is(Bearing.WEST)),
        () -> MatcherAssert.assertThat("OneLine parent offset", oneLineFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("OneLine child offset", oneLineFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("OneLine middle line offset", oneLineFkGlyphOut.getMiddleLineOffset(), is(nullValue())),
        () -> MatcherAssert.assertThat("OneLine parent edge", oneLineFkGlyphOut.getParentJoint().getEdge(), is(Edge.EAST)),
        () -> MatcherAssert.assertThat("OneLine child edge", oneLineFkGlyphOut.getChildJoint().getEdge(), is(Edge.WEST)),

        () -> MatcherAssert.assertThat("TwoLine name", twoLineFkGlyphOut.getName(), is(twoLineFkGlyphOut.getForeignKey().getDotNote())),
        () -> MatcherAssert.assertThat("TwoLine foreign key", twoLineFkGlyphOut.getForeignKey(), is(notNullValue())),
        () -> MatcherAssert.assertThat("TwoLine bearing", twoLineFkGlyphOut.getBearing(), is(Bearing.SOUTH_EAST)),
        () -> MatcherAssert.assertThat("TwoLine parent offset", twoLineFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("TwoLine child offset", twoLineFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("TwoLine middle line offset", twoLineFkGlyphOut.getMiddleLineOffset(), is(nullValue())),
        () -> MatcherAssert.assertThat("TwoLine parent edge", twoLineFkGlyphOut.getParentJoint().getEdge(), is(Edge.WEST)),
        () -> MatcherAssert.assertThat("TwoLine child edge", twoLineFkGlyphOut.getChildJoint().getEdge(), is(Edge.SOUTH)),

        () -> MatcherAssert.assertThat("ThreeLine vert name", threeLineVertFkGlyphOut.getName(), is(threeLineVertFkGlyphOut.getForeignKey().getDotNote())),
        () -> MatcherAssert.assertThat("ThreeLine vert foreign key", threeLineVertFkGlyphOut.getForeignKey(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine vert bearing", threeLineVertFkGlyphOut.getBearing(), is(Bearing.SOUTH_EAST)),
        () -> MatcherAssert.assertThat("ThreeLine vert parent offset", threeLineVertFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine vert child offset", threeLineVertFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine vert middle line offset", threeLineVertFkGlyphOut.getMiddleLineOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine vert parent edge", threeLineVertFkGlyphOut.getParentJoint().getEdge(), is(Edge.WEST)),
        () -> MatcherAssert.assertThat("ThreeLine vert child edge", threeLineVertFkGlyphOut.getChildJoint().getEdge(), is(Edge.EAST)),
        () -> MatcherAssert.assertThat("ThreeLine vert parent rect width", threeLineVertFkGlyphOut.getChildLinkRect().getWidth(), is(218)),

        () -> MatcherAssert.assertThat("ThreeLine horz name", threeLineHorzFkGlyphOut.getName(), is(threeLineHorzFkGlyphOut.getForeignKey().getDotNote())),
        () -> MatcherAssert.assertThat("ThreeLine horz foreign key", threeLineHorzFkGlyphOut.getForeignKey(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine horz bearing", threeLineHorzFkGlyphOut.getBearing(), is(Bearing.NORTH_WEST)),
        () -> MatcherAssert.assertThat("ThreeLine horz parent offset", threeLineHorzFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine horz child offset", threeLineHorzFkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine horz middle line offset", threeLineHorzFkGlyphOut.getMiddleLineOffset(), is(notNullValue())),
        () -> MatcherAssert.assertThat("ThreeLine horz parent edge", threeLineHorzFkGlyphOut.getParentJoint().getEdge(), is(Edge.SOUTH)),
        () -> MatcherAssert.assertThat("ThreeLine horz child edge", threeLineHorzFkGlyphOut.getChildJoint().getEdge(), is(Edge.NORTH)),
        () -> MatcherAssert.assertThat("ThreeLine horz parent rect height", threeLineHorzFkGlyphOut.getParentLinkRect().getHeight(), is(55))
    );
  }
}
