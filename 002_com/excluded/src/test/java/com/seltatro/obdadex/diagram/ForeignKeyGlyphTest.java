/*
 * Checks that a foreign-key glyph with two joined lines reports hits near its joints and lines,
 * and picks the right line for a point. The key, rectangles and lines are built once for all
 * tests. Each test gets a new glyph that uses those lines. Its parent joint sits on the east edge
 * at (100,50) and its child joint on the north edge at (250,200). The parent line runs along y=50
 * from x=100 to 250, and the child line along x=250 from y=50 to 200. Each "far" point lies 7
 * units from the nearest line, one more than the glyph's click proximity of 6.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.Arrays;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ForeignKeyGlyphTest {
    /**
     * The close points lie 1 to 5 units from a line. (101,45) is 5 above the parent line and
     * (245,199) is 5 left of the child line, so both joint points are also near their own line.
     */
    private static final Point POINT_CLOSE_TO_PARENT_JOINT = new Point(101, 45);
    private static final Point POINT_CLOSE_TO_CHILD_JOINT = new Point(245, 199);
    private static final Point POINT_CLOSE_TO_PARENT_LINE = new Point(240, 49);
    private static final Point POINT_CLOSE_TO_CHILD_LINE = new Point(251, 60);

    private static Diagram diagram;
    private static ForeignKey foreignKey;
    private static LinkRect childRect;
    private static LinkRect parentRect;
    private static Point parentJointPoint;
    private static Point intersect;
    private static Point childJointPoint;
    private static PositionableLine parentLine;
    private static PositionableLine childLine;

    private PositionableLine selectedLine;

    private ForeignKeyGlyph foreignKeyGlyph;

    /**
     * The unit-test flag is set before the sample database and diagram are loaded. Everything
     * built here is shared by every test and never changed by them.
     */
    @BeforeAll
    public static void beforeAll(){
        DatabaseLookup.setIsUnitTest(true);
        final Database db = DataGenSketch.getDatabaseAndDiagramData();
        diagram = db.getDiagram(DataGenSketch.DIAGRAM_A_NAME);
        foreignKey = db.getSchema("schemaA").getTable("Car").getForeignKey("fkEngineId");
        parentRect = new LinkRect(new Rectangle(10, 10, 90, 90), "Parent");
        childRect = new LinkRect(new Rectangle(200, 200, 100, 100), "Child");
        parentJointPoint = new Point(100, 50);
        intersect = new Point(250, 50);
        childJointPoint = new Point(250, 200);
        parentLine = new PositionableLine(parentJointPoint, intersect, parentRect, LineRole.PARENT_LINE);
        childLine = new PositionableLine(intersect, childJointPoint, childRect, LineRole.CHILD_LINE);
    }

    /**
     * A new glyph per test keeps selection and flag state from leaking between tests. Joint
     * origins and edges are set because contains and getSelectedLine check joint bounds before
     * line proximity.
     */
    @BeforeEach
    public void setUp(){
        foreignKeyGlyph = new ForeignKeyGlyph(foreignKey, diagram, childRect, parentRect, Colors.BLACK);
        foreignKeyGlyph.setLines(Arrays.asList(parentLine, childLine));

        foreignKeyGlyph.getParentJoint().setOrigin(parentJointPoint);
        foreignKeyGlyph.getParentJoint().setEdge(Edge.EAST);

        foreignKeyGlyph.getChildJoint().setOrigin(childJointPoint);
        foreignKeyGlyph.getChildJoint().setEdge(Edge.NORTH);
    }

    @Test
    public void isClose_toParentLine(){
        assertThat("Is close", foreignKeyGlyph.contains(POINT_CLOSE_TO_PARENT_LINE), is(true));
        // (240,43) is 7 above the parent line at y=50, one unit past the proximity of 6.
        assertThat("Is far", foreignKeyGlyph.contains(new Point(240, 43)), is(false));
    }

    @Test
    public void isClose_toChildLine(){
        assertThat("Is close", foreignKeyGlyph.contains(POINT_CLOSE_TO_CHILD_LINE), is(true));
        // (257,60) is 7 right of the child line at x=250.
        assertThat("Is far", foreignKeyGlyph.contains(new Point(257, 60)), is(false));
    }

    @Test
    public void isClose_toParentJoint(){
        assertThat("Is close", foreignKeyGlyph.contains(POINT_CLOSE_TO_PARENT_JOINT), is(true));
        assertThat("Is far", foreignKeyGlyph.contains(POINT_FAR_FROM_PARENT_LINE), is(false));
    }

    /**
     * Declared after its first use, which is allowed because it is only read inside test methods.
     * It is 7 above the parent line and is expected to fall outside the parent joint's bounds.
     */
    private static final Point POINT_FAR_FROM_PARENT_LINE = new Point(101, 43);

    @Test
    public void isClose_toChildJoint(){
        assertThat("Is close", foreignKeyGlyph.contains(POINT_CLOSE_TO_CHILD_JOINT), is(true));
        // (243,199) is 7 left of the child line and is expected to fall outside the child joint's
        // bounds.
        assertThat("Is far", foreignKeyGlyph.contains(new Point(243, 199)), is(false));
    }

    /**
     * The glyph has two lines, so a point inside a joint is mapped straight to that joint's line
     * role. This happens before any distance check.
     */
    @Test
    public void getSelectedLine_fromChildJoint(){
        this.selectedLine = foreignKeyGlyph.getSelectedLine(POINT_CLOSE_TO_CHILD_JOINT).get();
        assertThat(this.selectedLine.getLineRole(), is(LineRole.CHILD_LINE));
    }

    @Test
    public void getSelectedLine_fromParentJoint(){
        this.selectedLine = foreignKeyGlyph.getSelectedLine(POINT_CLOSE_TO_PARENT_JOINT).get();
        assertThat(this.selectedLine.getLineRole(), is(LineRole.PARENT_LINE));
    }

    @Test
    public void getSelectedLine_fromChildLine(){
        this.selectedLine = foreignKeyGlyph.getSelectedLine(POINT_CLOSE_TO_CHILD_LINE).get();
        assertThat(this.selectedLine.getLineRole(), is(LineRole.CHILD_LINE));
    }

    @Test
    public void getSelectedLine_fromParentLine(){
        this.selectedLine = foreignKeyGlyph.getSelectedLine(POINT_CLOSE_TO_PARENT_LINE).get();
        assertThat(this.selectedLine.getLineRole(), is(LineRole.PARENT_LINE));
    }

    /**
     * (101,43) hits neither joint nor any line, so no line is selected and the Optional is empty.
     */
    @Test
    public void getSelectedLine_pointTooFar(){
        assertThat(this.foreignKeyGlyph.getSelectedLine(POINT_FAR_FROM_PARENT_LINE).isPresent(), is(false));
    }
}
