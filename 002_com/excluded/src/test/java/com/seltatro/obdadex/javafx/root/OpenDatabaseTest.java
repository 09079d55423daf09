/*
 * Checks that OpenDatabase.openForSingleThread reads both a version 5 design file and an older
 * version 4 file into a Database. It also checks two side effects on shared state: the loaded
 * database becomes the one DatabaseLookup returns, and the file's folder becomes FileUtils' most
 * recent folder. Each test opens a fixture file found through TestUtils, walks into the loaded
 * model and compares names, versions, colors, bounds and link geometry with values stored in that
 * file.
 */
package com.seltatro.obdadex.javafx.root;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.utils.TestUtils;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class OpenDatabaseTest {
    /**
     * Fixture folders and file paths come from TestUtils, so the folder assertions compare against
     * the same strings the files were opened from.
     */
    private static final String V4_DATABASE_FOLDER = TestUtils.getV4_databaseFolder();
    private static final String V4_DATABASE_FILE_PATH = TestUtils.getV4_databaseFilePath();
    private static final String V5_DATABASE_FOLDER = TestUtils.getV5_databaseFolder();
    private static final String V5_DATABASE_FILE_PATH = TestUtils.getV5_databaseFilePath();

    @BeforeEach
    public void setUp() throws Exception {
        // Runs before every test, so each open starts in unit-test mode with a freshly installed
        // DbUser rather than one left by an earlier test.
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
    }

    @Test
    public void openV5_database() {
        File file = new File(V5_DATABASE_FILE_PATH);
        Database dbOut = OpenDatabase.openForSingleThread(file);
        // Index 1 selects the second diagram, and index 0 on each glyph list below takes the first
        // glyph of that kind, so the fixture needs at least two diagrams and one glyph of each
        // kind.
        Diagram diagramOut = dbOut.getDiagrams().get(1);
        DiagramCollector collectorOut = diagramOut.getDiagramCollector();
        TableGlyph tableGlyphOut = collectorOut.getTableGlyphs().get(0);
        NoteGlyph noteGlyphOut = collectorOut.getNoteGlyphs().get(0);
        ZoneGlyph zoneGlyphOut = collectorOut.getZoneGlyphs().get(0);
        // The link is looked up by schema, table and key name; orElse(null) lets a missing key
        // show up as a failure inside assertAll instead of stopping the method here.
        ForeignKeyGlyph foreignKeyGlyphOut = diagramOut.getLinkSource().getForeignKeyGlyph("schemaA.Cargo.fkCargoShip").orElse(null);

        // assertAll runs every check even after one fails and reports all failures together. The
        // folder is expected as the parent path plus a trailing slash, and colors are compared
        // through toHex as eight-digit strings.
        assertAll(
                () -> assertThat("Name", dbOut.getName(), is("ShippingDb")),
                () -> assertThat("Folder", dbOut.getFolder(), is(file.getParent() + "/")),
                () -> assertThat("Version", dbOut.getVersion(), is("5.0.0")),
                () -> assertThat("DatabaseLookup set", DatabaseLookup.getDatabase().getName(), is("ShippingDb")),
                () -> assertThat("Diagram name", diagramOut.getName(), is("ShippingDiagram")),
                () -> assertThat("Table glyph name", tableGlyphOut.getName(), is("schemaA.Ships")),
                () -> assertThat("Table glyph fill color", tableGlyphOut.getFillColor().toHex(), is("#6699ff64")),
                () -> assertThat("Table glyph table name", tableGlyphOut.getTable().getName(), is("Ships")),
                () -> assertThat("Table glyph bounds", tableGlyphOut.getBounds(), is(new Rectangle(25, 50, 270, 82))),
                () -> assertThat("Note text", noteGlyphOut.getText(), containsString("Lorem ipsum dolor")),
                () -> assertThat("Note color", noteGlyphOut.getColor().toHex(), is("#ffff9964")),
                () -> assertThat("Zone name", zoneGlyphOut.getText(), is("TestZone")),
                () -> assertThat("Zone colors", zoneGlyphOut.getColor().toHex(), is("#6666ff64")),
                () -> assertThat("Foreign key glyph foreign key", foreignKeyGlyphOut.getForeignKey(), is(notNullValue())),
                () -> assertThat("Foreign key glyph bearing", foreignKeyGlyphOut.getBearing(), is(Bearing.NORTH)),
                () -> assertThat("Foreign key glyph parent edge", foreignKeyGlyphOut.getParentJoint().getEdge(), is(Edge.SOUTH)),
                () -> assertThat("Foreign key glyph child edge", foreignKeyGlyphOut.getChildJoint().getEdge(), is(Edge.NORTH)),
                () -> assertThat("Most recent folder set", FileUtils.getMostRecentFolder().getAbsolutePath(), is(V5_DATABASE_FOLDER))
        );
    }

    @Test
    public void openV4_database() {
        File file = new File(V4_DATABASE_FILE_PATH);
        // The older format is checked only for name, version and the two shared-state side
        // effects, not for diagram contents.
        Database dbOut = OpenDatabase.openForSingleThread(file);
        assertAll(
                () -> assertThat("Name", dbOut.getName(), is("dbmstestdb")),
                () -> assertThat("Version", dbOut.getVersion(), is("1.3.4")),
                () -> assertThat("DatabaseLookup set", DatabaseLookup.getDatabase().getName(), is("dbmstestdb")),
                () -> assertThat("Most recent folder set", FileUtils.getMostRecentFolder().getAbsolutePath(), is(V4_DATABASE_FOLDER))
        );
    }
}
