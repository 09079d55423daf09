package com.seltatro.obdadex.sketch.relation.line;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

/**
 * A line of a link that the user can move across its own direction, with the role it plays in the
 * link and the box it starts at. Its place is also kept relative to that box, so the line follows
 * when the box moves.
 */
public class PositionableLine extends Line
{
    private final LinkRect linkRect;
    private final LineRole lineRole;
    private int relX;
    private int relY;

    /**
     * @param linkRect the box the line starts at; null where it is not known, and then the
     * relative place is measured from the diagram origin until setAbsX or setAbsY places the line.
     */
    public PositionableLine(Point p1, Point p2, LinkRect linkRect, LineRole lineRole)
    {
        super(p1, p2);
        this.linkRect = linkRect;
        this.lineRole = lineRole;
        // For example, a start at x 130 on a box at x 100 gives relX 30. A null box measures from
        // 0.
        this.relX = p1.getX() - (linkRect != null ? linkRect.getX() : 0);
        this.relY = p1.getY() - (linkRect != null ? linkRect.getY() : 0);
    }

    public LinkRect getLinkRect()
    {
        return this.linkRect;
    }

    public LineRole getLineRole()
    {
        return this.lineRole;
    }

    public boolean isMiddleLine()
    {
        return this.lineRole == LineRole.MIDDLE_LINE;
    }

    /**
     * The lines of a link from a box to itself are placed by the layout alone.
     */
    public boolean isMovable()
    {
        return this.lineRole != LineRole.SELF_JOIN_VERTICAL_LINE
                && this.lineRole != LineRole.SELF_JOIN_HORIZONTAL_LINE;
    }

    /**
     * A line that ends on a box may not move past that box's edges; the middle line ends on none.
     */
    public boolean isBoxEdgeLimited()
    {
        return !isMiddleLine();
    }

    public boolean isZeroLength()
    {
        // True only when both ends fall on the same point.
        return getX1() == getX2() && getY1() == getY2();
    }

    /**
     * @return the box the line is measured from first, and the other box of the link second.
     * Child lines and the middle line are measured from the child box, all others from the
     * parent box.
     */
    public LinkRect[] getRects(ForeignKeyGlyph foreignKeyGlyph)
    {
        LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
        LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
        // When a box is known, its name decides. A box named neither Parent nor Child is treated
        // as parent. Without a box, the role decides.
        boolean fromChild = this.linkRect != null ? this.linkRect.isChild()
                : this.lineRole == LineRole.CHILD_LINE || this.lineRole == LineRole.MIDDLE_LINE;
        // Returns a new array on each call. Index 0 is the box that relX and relY are measured
        // from.
        return fromChild ? new LinkRect[]{childRect, parentRect} : new LinkRect[]{parentRect, childRect};
    }

    /**
     * Moves a vertical line to the given x, keeping its length.
     */
    public void setAbsX(ForeignKeyGlyph foreignKeyGlyph, double x)
    {
        // Math.round rounds halves up, so 12.5 gives 13. Both ends get this x, so the line ends up
        // vertical.
        int newX = (int)Math.round(x);
        setEnds(newX, getY1(), newX, getY2());
        // The offset is measured from the first box of getRects, which is also found when linkRect
        // is null.
        this.relX = newX - getRects(foreignKeyGlyph)[0].getX();
    }

    /**
     * Moves a horizontal line to the given y, keeping its length.
     */
    public void setAbsY(ForeignKeyGlyph foreignKeyGlyph, double y)
    {
        // Both ends get this y, so the line ends up horizontal.
        int newY = (int)Math.round(y);
        setEnds(getX1(), newY, getX2(), newY);
        // As with setAbsX, the offset is measured from the first box of getRects.
        this.relY = newY - getRects(foreignKeyGlyph)[0].getY();
    }

    /**
     * @return the x of the line's start, measured from the left edge of its box.
     */
    public int getRelX()
    {
        return this.relX;
    }

    /**
     * @return the y of the line's start, measured from the top edge of its box.
     */
    public int getRelY()
    {
        return this.relY;
    }

    @Override
    public String toString()
    {
        return "PositionableLine{" + "lineRole=" + lineRole + ", " + super.toString() + '}';
    }
}
