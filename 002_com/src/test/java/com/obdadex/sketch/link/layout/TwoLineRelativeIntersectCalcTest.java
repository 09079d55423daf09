/*
 * Lays out the foreign keys of the shipping test diagram and checks that the calculated intersect
 * of one link's two lines has the parent line's x and the child line's y.
 */
package com.obdadex.sketch.link.layout;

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

public class TwoLineRelativeIntersectCalcTest {

    @Test
    public void intersectIsWhereParentAndChildLinesMeet() {
        DatabaseLookup.setIsUnitTest(true);
        Diagram diagram = ShippingDbUtils.getDatabase().getDiagram("ShippingDiagram");
        // Rectangles need sizes before links can be laid out against them.
        DiagramTestUtils.setDefaultRectSizes(diagram);
        // Parent joint on SOUTH, child joint on EAST: a vertical parent line and a horizontal child line.
        ForeignKeyGlyph fk = new DiagramLinkSource(diagram).layoutLinks().get("schemaA.Cargo.fkCargoType");
        // Guards the premise the expected values rest on.
        Assertions.assertEquals(Edge.SOUTH, fk.getParentJoint().getEdge());

        // The calculation is given the parent link rectangle and SOUTH for both edges.
        Point intersect = new TwoLineRelativeIntersectCalc().calcIntersect(fk, fk.getParentLinkRect(), Edge.SOUTH, Edge.SOUTH);

        Assertions.assertEquals(fk.findLineByRole(LineRole.PARENT_LINE).get().getX1(), intersect.getX());
        Assertions.assertEquals(fk.findLineByRole(LineRole.CHILD_LINE).get().getY1(), intersect.getY());
    }
}
