/*
 * Builds a ready foreign-key glyph for tests. It uses the sample database's key fkEngineId on
 * table Car, two rectangles, and a parent line and child line that meet at (250,50). The joints
 * keep their initial origins and edges.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.Arrays;

/**
 * Static utilities for generating foreign key glyphs at runtime, for testing.
 */
@Deprecated
public class ForeignKeyGlyphTestUtils
{
    /**
     * HALF_CROW_FOOT_WIDTH is CROW_FOOT_WIDTH halved and rounded up: 11 / 2 = 5.5, giving 6.
     */
    public static final int CROW_FOOT_WIDTH = 11;
    public static final int BACK_BONE_LENGTH = 14;
    public static final int HALF_CROW_FOOT_WIDTH = 6;

    public static ForeignKeyGlyph createTwoLineForeignKeyGlyph()
    {
        final Database db = DataGenSketch.getDatabaseAndDiagramData();
        final Diagram diagram = db.getDiagram(DataGenSketch.DIAGRAM_A_NAME);
        final ForeignKey foreignKey = db.getSchema("schemaA").getTable("Car").getForeignKey("fkEngineId");
        final LinkRect parentRect = new LinkRect(new Rectangle(10, 10, 90, 90), "Parent");
        final LinkRect childRect = new LinkRect(new Rectangle(210, 210, 90, 90), "Child");
        final Point parentJointPoint = new Point(100, 50);
        final Point intersect = new Point(250, 50);
        final Point childJointPoint = new Point(100, 50);
        // The parent line runs from the parent joint point to the shared intersect point, and the
        // child line starts at that same point, so the two lines join end to end.
        final PositionableLine parentLine = new PositionableLine(parentJointPoint, intersect, parentRect,
                LineRole.PARENT_LINE);
        final PositionableLine childLine = new PositionableLine(intersect, childJointPoint, childRect, LineRole.CHILD_LINE);
        // Lines are set after construction because the constructor leaves the glyph with an empty
        // line list.
        final ForeignKeyGlyph foreignKeyGlyph = new ForeignKeyGlyph(foreignKey, diagram, childRect, parentRect, Colors.BLACK);
        foreignKeyGlyph.setLines(Arrays.asList(parentLine, childLine));
        return foreignKeyGlyph;
    }
}
