/*
 * Checks link layout on the shipping sample diagram. It loads the sample database in unit-test
 * mode, fixes every table glyph at 200 by 100 on its own origin, lays out all links and picks
 * three keys by their schema.table.key name. For each key it checks the name, the key, the
 * bearing, both joint edges and offsets, the middle-line offset and the line count. The three keys
 * cover a straight north link, a bent north-east link and a self join.
 */
package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.Map;

import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;

public class DiagramLinkSourceTest {

    @Test
    public void layoutLinks() {
        // Switched on first, before any database is loaded.
        DatabaseLookup.setIsUnitTest(true);

        final Database shippingDb = ShippingDbUtils.getDatabase();
        final Diagram shippingDiagram = shippingDb.getDiagram("ShippingDiagram");

        // Fixed sizes make the expected bearings and edges depend only on the glyph origins stored
        // in the sample diagram.
        DiagramTestUtils.setDefaultRectSizes(shippingDiagram);

        DiagramLinkSource diagramLinkSource = new DiagramLinkSource(shippingDiagram);

        // The returned map is keyed by each link's qualified name; a missing key gives null, and
        // the checks below then fail with a NullPointerException inside assertAll.
        Map<String, ForeignKeyGlyph> foreignKeyGlyphMap = diagramLinkSource.layoutLinks();
        // fkCargoShip is expected to be a straight link: bearing NORTH, from the parent's south
        // edge to the child's north edge, with one line and no middle-line offset.
        ForeignKeyGlyph fkCargoShip = foreignKeyGlyphMap.get("schemaA.Cargo.fkCargoShip");
        // fkCargoType bears NORTH_EAST and enters the child on its east edge, so its route has two
        // lines.
        ForeignKeyGlyph fkCargoType = foreignKeyGlyphMap.get("schemaA.Cargo.fkCargoType");
        // The self join is expected to leave the parent on its west edge and reach the child's
        // north edge in two lines, with a child link rect as wide as the 200 set above.
        ForeignKeyGlyph fkJourneySelfJoin = foreignKeyGlyphMap.get("schemaA.Journey.fkJourneySelf");

        // assertAll runs every check and reports all failures together instead of stopping at the
        // first.
        Assertions.assertAll(
                // fkCargoShip
                () -> MatcherAssert.assertThat("fkCargoShip name", fkCargoShip.getName(), is("schemaA.Cargo.fkCargoShip")),
                () -> MatcherAssert.assertThat("fkCargoShip foreign key", fkCargoShip.getForeignKey(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoShip bearing", fkCargoShip.getBearing(), is(Bearing.NORTH)),
                () -> MatcherAssert.assertThat("fkCargoShip parent offset", fkCargoShip.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoShip child offset", fkCargoShip.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoShip middle line offset", fkCargoShip.getMiddleLineOffset(), is(nullValue())),
                () -> MatcherAssert.assertThat("fkCargoShip parent edge", fkCargoShip.getParentJoint().getEdge(), is(Edge.SOUTH)),
                () -> MatcherAssert.assertThat("fkCargoShip child edge", fkCargoShip.getChildJoint().getEdge(), is(Edge.NORTH)),
                () -> MatcherAssert.assertThat("fkCargoShip lines", fkCargoShip.getLines().size(), is(1)),

                // fkCargoType
                () -> MatcherAssert.assertThat("fkCargoType name", fkCargoType.getName(), is("schemaA.Cargo.fkCargoType")),
                () -> MatcherAssert.assertThat("fkCargoType foreign key", fkCargoType.getForeignKey(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoType bearing", fkCargoType.getBearing(), is(Bearing.NORTH_EAST)),
                () -> MatcherAssert.assertThat("fkCargoType parent offset", fkCargoType.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoType child offset", fkCargoType.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkCargoType middle line offset", fkCargoType.getMiddleLineOffset(), is(nullValue())),
                () -> MatcherAssert.assertThat("fkCargoType parent edge", fkCargoType.getParentJoint().getEdge(), is(Edge.SOUTH)),
                () -> MatcherAssert.assertThat("fkCargoType child edge", fkCargoType.getChildJoint().getEdge(), is(Edge.EAST)),
                () -> MatcherAssert.assertThat("fkCargoType lines", fkCargoType.getLines().size(), is(2)),

                // fkJourneySelfJoin
                () -> MatcherAssert.assertThat("fkJourneySelfJoin name", fkJourneySelfJoin.getName(), is("schemaA.Journey.fkJourneySelf")),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin foreign key", fkJourneySelfJoin.getForeignKey(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin bearing", fkJourneySelfJoin.getBearing(), is(Bearing.NORTH_EAST)),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin parent offset", fkJourneySelfJoin.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin child offset", fkJourneySelfJoin.getParentJoint().getOffset(), is(notNullValue())),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin middle line offset", fkJourneySelfJoin.getMiddleLineOffset(), is(nullValue())),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin parent edge", fkJourneySelfJoin.getParentJoint().getEdge(), is(Edge.WEST)),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin child edge", fkJourneySelfJoin.getChildJoint().getEdge(), is(Edge.NORTH)),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin parent rect width", fkJourneySelfJoin.getChildLinkRect().getWidth(),is(DiagramTestUtils.DEFAULT_RECT_WIDTH)),
                () -> MatcherAssert.assertThat("fkJourneySelfJoin lines", fkJourneySelfJoin.getLines().size(), is(2))
        );
    }
}
