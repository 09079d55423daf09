/*
 * Renders a sample diagram and runs the self-join positioner on a table's self-referencing foreign
 * key. It then checks the two returned lines and their roles, and the edges and origins of both
 * joints. setUp builds and renders a fresh diagram and a new positioner before each test.
 */
package com.seltatro.obdadex.sketch.linkStrategies;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.DiagramTestUtils;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;

@Disabled
public class SelfJoinPositionerTest {
    private Diagram diagram;
    private List<PositionableLine> lines;
    private SelfJoinPositioner selfJoinPositioner;
    private ForeignKeyGlyph foreignKeyGlyph;

    @BeforeEach
    public void setUp() {
        diagram = ShippingDbUtils.getDiagram();
        this.selfJoinPositioner = new SelfJoinPositioner();

        DiagramTestUtils.renderDiagram(diagram);
    }

    @Test
    public void getLinkLines() {
        foreignKeyGlyph = getForeignKeyGlyph("schemaA.Journey.fkJourneySelf");

        // The expected values fit a link rect whose top-left corner is (100, 430), with joint ends
        // lying 15 pixels outside the rect: the parent end at (85, 445) and the child end at (115,
        // 415).
        lines = selfJoinPositioner.getLinkLines(foreignKeyGlyph);

        MatcherAssert.assertThat(lines.size(), is(2));
        PositionableLine parentLine = lines.get(0);
        MatcherAssert.assertThat(parentLine.isVertical(), is(true));
        // The vertical line runs from the parent joint end (85, 445) up to the corner (85, 415).
        MatcherAssert.assertThat(parentLine.getX1(), is(85));
        MatcherAssert.assertThat(parentLine.getY1(), is(445));
        MatcherAssert.assertThat(parentLine.getX2(), is(85));
        MatcherAssert.assertThat(parentLine.getY2(), is(415));
        MatcherAssert.assertThat(parentLine.getLineRole(), is(LineRole.SELF_JOIN_VERTICAL_LINE));

        PositionableLine childLine = lines.get(1);
        MatcherAssert.assertThat(childLine.isHorizontal(), is(true));
        // The horizontal line starts at that corner and ends at the child joint end (115, 415).
        MatcherAssert.assertThat(childLine.getX1(), is(85));
        MatcherAssert.assertThat(childLine.getY1(), is(415));
        MatcherAssert.assertThat(childLine.getX2(), is(115));
        MatcherAssert.assertThat(childLine.getY2(), is(415));
        MatcherAssert.assertThat(childLine.getLineRole(), is(LineRole.SELF_JOIN_HORIZONTAL_LINE));

        JointGlyph parentJoint = foreignKeyGlyph.getParentJoint();
        MatcherAssert.assertThat(parentJoint.getEdge(), is(Edge.WEST));
        // The parent origin is FROM_EDGE below the rect's top (430 + 15 = 445), on the west side
        // at x = 100.
        MatcherAssert.assertThat(parentJoint.getOrigin().getX(), is(100));
        MatcherAssert.assertThat(parentJoint.getOrigin().getY(), is(445));

        JointGlyph childJoint = foreignKeyGlyph.getChildJoint();
        MatcherAssert.assertThat(childJoint.getEdge(), is(Edge.NORTH));
        // The child origin is FROM_EDGE right of the rect's left side (100 + 15 = 115), on the
        // north side at y = 430.
        MatcherAssert.assertThat(childJoint.getOrigin().getX(), is(115));
        MatcherAssert.assertThat(childJoint.getOrigin().getY(), is(430));
    }

    /**
     * Looks up the foreign key glyph by name in the rendered diagram's link source.
     */
    private ForeignKeyGlyph getForeignKeyGlyph(String name) {
        return diagram.getLinkSource().getForeignKeyGlyph(name).get();
    }
}
