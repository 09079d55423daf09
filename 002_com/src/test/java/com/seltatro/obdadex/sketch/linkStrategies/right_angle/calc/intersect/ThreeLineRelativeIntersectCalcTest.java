/*
 * Lays out the shipping test diagram and gives the schemaA.Cargo.fkCargoShip link a middle line
 * offset, so the link is drawn as three lines. It then checks that ThreeLineRelativeIntersectCalc
 * puts the parent corner at the X of the parent line and the child corner at the X of the child
 * line.
 */
package com.seltatro.obdadex.sketch.linkStrategies.right_angle.calc.intersect;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.DiagramTestUtils;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class ThreeLineRelativeIntersectCalcTest {

    @Test
    public void cornersLieOnTheParentAndChildLines() {
        DatabaseLookup.setIsUnitTest(true);
        Diagram diagram = ShippingDbUtils.getDatabase().getDiagram("ShippingDiagram");
        DiagramTestUtils.setDefaultRectSizes(diagram);
        // Parent joint on SOUTH, child joint on NORTH: a middle line offset makes three lines.
        DiagramLinkSource linkSource = new DiagramLinkSource(diagram);
        // layoutLinks returns the link glyphs keyed by schema, table and foreign key name.
        ForeignKeyGlyph fk = linkSource.layoutLinks().get("schemaA.Cargo.fkCargoShip");
        // These two checks pin the joint sides this test depends on; if the sample layout changes
        // sides, the test fails here rather than at the corner checks.
        Assertions.assertEquals(Edge.SOUTH, fk.getParentJoint().getEdge());
        Assertions.assertEquals(Edge.NORTH, fk.getChildJoint().getEdge());
        fk.setMiddleLineOffset(100);
        // The glyph is looked up again after the second layout, so the calculation works on what
        // that layout produced with the offset applied.
        fk = linkSource.layoutLinks().get("schemaA.Cargo.fkCargoShip");

        // Index 0 is the parent corner and index 1 the child corner, as the assertions below
        // compare them.
        Point[] intersects = new ThreeLineRelativeIntersectCalc().calcParentAndChildIntersects(fk);

        Assertions.assertEquals(fk.findLineByRole(LineRole.PARENT_LINE).get().getX1(), intersects[0].getX());
        Assertions.assertEquals(fk.findLineByRole(LineRole.CHILD_LINE).get().getX1(), intersects[1].getX());
    }
}
