package com.seltatro.sketch.glyph;

import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.sketch.command.MoveGlyphs;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Drives one mouse drag of the selected glyphs: the glyphs follow the mouse while it is dragged,
 * and on release one undoable MoveGlyphs command is filed for the whole drag.
 */
public class GlyphMoveCtrl
{
    /**
     * Null until initDrag; moveGlyphsWithDrag reads it on every call.
     */
    private Point dragStart_;
    private List<Glyph> movedGlyphs_ = new ArrayList<Glyph>();
    /**
     * Start top left of each moved glyph, keyed by glyph name, so glyphs that share a name share
     * one entry.
     */
    private Map<String, Point> oldLocations_ = new TreeMap<String, Point>();

    /**
     * Starts a drag at the given point in view coordinates.
     */
    public void initDrag(Point dragStart)
    {
        dragStart_ = dragStart;
        movedGlyphs_.clear();
        oldLocations_.clear();
    }

    /**
     * Moves the selected glyphs by the distance from the drag start to dragPt (view coordinates).
     */
    public void moveGlyphsWithDrag(Diagram diagram, Point dragPt)
    {
        // The selection and its start positions are read on the first move of a drag only.
        if (movedGlyphs_.isEmpty())
        {
            movedGlyphs_.addAll(diagram.getSelectedGlyphs(false));
            for (Glyph glyph : movedGlyphs_)
            {
                Rectangle2D bounds = glyph.getBounds2D();
                oldLocations_.put(glyph.getName(), new Point((int) bounds.getX(), (int) bounds.getY()));
            }
        }
        double level = diagram.getZoom().getLevel();
        // The offset is in view pixels, so it is divided by the zoom to get diagram units: 40 px
        // at zoom 2 moves 20. It is always measured from the drag start, not the last point, so
        // truncation does not build up over many moves.
        int moveX = (int) ((dragPt.x - dragStart_.x) / level);
        int moveY = (int) ((dragPt.y - dragStart_.y) / level);
        for (Glyph glyph : movedGlyphs_)
        {
            Point location = new Point(oldLocations_.get(glyph.getName()));
            location.translate(moveX, moveY);
            // Clamped at 0 so no glyph goes past the top or left edge.
            glyph.move(new Point(Math.max(location.x, 0), Math.max(location.y, 0)));
        }
        diagram.refresh();
    }

    /**
     * Puts the dragged glyphs back at their start and files the move from the drag start to
     * mousePt as one command on the command chain, so it can be undone.
     */
    public void moveGlyphsOnMouseUp(Diagram diagram, Point mousePt)
    {
        // A click with no drag moved nothing, so no command is filed.
        if (movedGlyphs_.isEmpty())
        {
            return;
        }
        // Glyphs go back to their start first, since the command is given the whole drag offset.
        for (Glyph glyph : movedGlyphs_)
        {
            glyph.move(new Point(oldLocations_.get(glyph.getName())));
        }
        MoveGlyphs cmd = new MoveGlyphs(new ArrayList<Glyph>(movedGlyphs_), diagram.getZoom(),
                                        mousePt.x - dragStart_.x, mousePt.y - dragStart_.y);
        cmd.setDiagram(diagram);
        cmd.setCommandChain(CommandChainMgr.getInstance().getCommandChain());
        cmd.actionPerformed(null);
        movedGlyphs_.clear();
        oldLocations_.clear();
    }
}
