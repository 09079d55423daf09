/*
 * Round-trips a sample database with diagrams through DatabaseXmlCtrl and checks that the
 * unmarshalled copy keeps its diagrams and their contents. beforeEach builds the sample data, a
 * fresh DOM document and a new controller before every test. toFromXml converts the database to an
 * element, reads it straight back, and compares the result with the input. It checks diagram
 * count, render font, table glyph count, one table glyph's table, colour and bounds, one foreign
 * key glyph's line settings, and note and zone counts.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static com.seltatro.obdadex.diagram.DataGenSketch.CAR_FILL_COLOR;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertAll;

public class DiagramXmlCtrlTest {

    private DatabaseXmlCtrl databaseXmlCtrl;
    private Document doc;
    /**
     * Input fixtures rebuilt for each test; diagramAIn and its collector are the baseline that the
     * unmarshalled diagram A is compared against.
     */
    private Database dbIn;
    private List<Diagram> diagramsIn;
    private Diagram diagramAIn;
    private DiagramCollector diagramCollectorIn;

    @BeforeEach
    public void beforeEach() {

        // Set before the sample database is built, so that building it already runs in unit-test
        // mode.
        DatabaseLookup.setIsUnitTest(true);

        this.dbIn = DataGenSketch.getDatabaseAndDiagramData();
        this.diagramsIn = dbIn.getDiagrams();
        this.diagramAIn = dbIn.getDiagram(DataGenSketch.DIAGRAM_A_NAME);
        this.diagramCollectorIn = diagramAIn.getDiagramCollector();

        // A fresh DOM document per test; the element made by asXmlElement is created in it.
        this.doc = XmlHelper.getNewDocument();

        this.databaseXmlCtrl = new DatabaseXmlCtrl();
    }

    @Test
    public void toFromXml() {

        // Marshall then unmarshall
        Element element = databaseXmlCtrl.asXmlElement(doc, dbIn);
        // Reads back from the in-memory element with no file written, so marshalling and
        // unmarshalling are tested together.
        Database dbOut = databaseXmlCtrl.fromXml(element);

        List<Diagram> diagramsOut = dbOut.getDiagrams();
        Diagram diagramAOut = dbOut.getDiagram(DataGenSketch.DIAGRAM_A_NAME);
        Diagram diagramBOut = dbOut.getDiagram(DataGenSketch.DIAGRAM_B_NAME);

        // assertAll runs every check and reports all failures together instead of stopping at the
        // first one.
        assertAll(
             () -> assertThat("Size", diagramsOut.size(), is(diagramsIn.size())),
             () -> assertThat("diagramAOut Present", diagramAOut, is(notNullValue())),
             () -> assertThat("diagramBOut Present", diagramBOut, is(notNullValue())));

        DiagramCollector diagramCollectorOut = diagramAOut.getDiagramCollector();
        RenderConfig renderConfigOut = diagramAOut.getRenderConfig();
        List<TableGlyph> tableGlyphsIn = diagramCollectorIn.getTableGlyphs();
        List<TableGlyph> tableGlyphsOut = diagramCollectorOut.getTableGlyphs();

        // Font name and size are fixed expectations, not compared with the input render config.
        assertAll(
            () -> assertThat("Font name", renderConfigOut.getFont().getName(), is("Verdana")),
            () -> assertThat("Font size", renderConfigOut.getFont().getSize(), is(13)),
            () -> assertThat("TableGlyphs present", !tableGlyphsOut.isEmpty(), is(true)),
            () -> assertThat("TableGlyphs count", tableGlyphsOut.size(), is(tableGlyphsIn.size())));

        // Table glyphs are looked up by their schema.table dot note.
        TableGlyph carGlyphOut = diagramCollectorOut.getTableGlyph("schemaA.Car");
        Rectangle carBoundsOut = carGlyphOut.getBounds();

        // Exact expected bounds: any change to the saved geometry, or to how bounds are set while
        // loading, shows up here.
        assertAll(
                () -> assertThat("Name", carGlyphOut.getTable().getName(), is("Car")),
                () -> assertThat("Scheam", carGlyphOut.getTable().getSchema().getName(), is("schemaA")),
                () -> assertThat("Fill color", carGlyphOut.getFillColor(), is(CAR_FILL_COLOR)),
                () -> assertThat("X", carBoundsOut.getX(), is(25)),
                () -> assertThat("Y", carBoundsOut.getY(), is(25)),
                () -> assertThat("Width", carBoundsOut.getWidth(), is(100)),
                () -> assertThat("Height", carBoundsOut.getHeight(), is(105)));

        // With orElse(null), a missing glyph makes each check below throw a NullPointerException,
        // which assertAll collects and reports.
        ForeignKeyGlyph fkGlyphOut = diagramAOut.getLinkSource().getForeignKeyGlyph("schemaA.Car.fkEngineId").orElse(null);

        // Joint offsets are checked only for presence, while the middle line offset must be null
        // after the round trip.
        assertAll(
                () -> assertThat("Fk glyph name", fkGlyphOut.getName(), is("schemaA.Car.fkEngineId")),
                () -> assertThat("Fk glyph color", fkGlyphOut.getStrokeColor().toString(), is(Colors.BLACK.toString())),
                () -> assertThat("Fk glyph bearing", fkGlyphOut.getBearing(), is(Bearing.SOUTH_EAST)),
                () -> assertThat("Fk glyph parent edge", fkGlyphOut.getParentJoint().getEdge(), is(Edge.NORTH)),
                () -> assertThat("Fk glyph parent offset", fkGlyphOut.getParentJoint().getOffset(), is(notNullValue())),
                () -> assertThat("Fk glyph child edge", fkGlyphOut.getChildJoint().getEdge(), is(Edge.EAST)),
                () -> assertThat("Fk glyph child offset", fkGlyphOut.getChildJoint().getOffset(), is(notNullValue())),
                () -> assertThat("Fk glyph middle line offset", fkGlyphOut.getMiddleLineOffset(), is(nullValue())));

        List<NoteGlyph> noteGlyphsIn = diagramCollectorIn.getNoteGlyphs();
        List<NoteGlyph> noteGlyphsOut = diagramCollectorOut.getNoteGlyphs();

        // The IN checks ensure the sample data has notes, so that an empty output list cannot pass
        // the count check against an empty input.
        assertAll(
                () -> assertThat("Notes IN present", !noteGlyphsIn.isEmpty(), is(true)),
                () -> assertThat("Notes OUT present", !noteGlyphsOut.isEmpty(), is(true)),
                () -> assertThat("Notes count", noteGlyphsOut.size(), is(noteGlyphsIn.size())));

        List<ZoneGlyph> zoneGlyphsIn = diagramCollectorIn.getZoneGlyphs();
        List<ZoneGlyph> zoneGlyphsOut = diagramCollectorOut.getZoneGlyphs();

        assertAll(
                () -> assertThat("Zones IN present", !zoneGlyphsIn.isEmpty(), is(true)),
                () -> assertThat("Zones OUT present", !zoneGlyphsOut.isEmpty(), is(true)),
                () -> assertThat("Zones count", zoneGlyphsOut.size(), is(zoneGlyphsIn.size())));
    }
}
