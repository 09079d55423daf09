/*
 * Moves a group of glyphs by one offset as an undoable command. The public constructor turns the
 * screen offset into diagram units by dividing it by the zoom level. Before any glyph moves, it
 * also records each glyph's top-left corner, keyed by glyph name. Execute and undo both start from
 * those recorded corners, so running execute twice does not move the glyphs twice as far.
 * setDiagram is optional; when a diagram is set, it is refreshed after each move.
 */
package com.seltatro.sketch.command;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MoveGlyphs extends Command {
    public MoveGlyphs(List glyphs, Zoom zoom, int moveX, int moveY) {
        this.zoom_ = zoom;
        double level = this.zoom_.getLevel();
        // The cast truncates toward zero: a 25-pixel drag at level 2.0 gives 12, and -3 pixels
        // gives -1.
        this.absMoveX_ = (int)((double)moveX / level);
        this.absMoveY_ = (int)((double)moveY / level);
        this.glyphs_ = glyphs;
        this.setName();
        this.setProps();
        // This must come after glyphs_ is assigned, and while the glyphs are still at their
        // starting places.
        this.setOldLocations();
    }

    /**
     * Used by duplicate: it takes offsets that are already converted and reuses the same map of
     * old locations, so no zoom is needed.
     */
    private MoveGlyphs(List glyphs, int moveX, int moveY, Map oldLocations) {
        this.glyphs_ = glyphs;
        this.oldLocations_ = oldLocations;
        this.absMoveX_ = moveX;
        this.absMoveY_ = moveY;
        this.setName();
        this.setProps();
    }

    public void setDiagram(Diagram diagram) {
        this.diagram_ = diagram;
    }

    private void setOldLocations() {
        // The corners are keyed by name, so two glyphs with the same name share one entry, and the
        // last glyph recorded wins.
        this.oldLocations_ = new TreeMap();
        Iterator i = this.glyphs_.iterator();

        while(i.hasNext()) {
            Glyph glyph = (Glyph)i.next();
            Rectangle2D location = glyph.getBounds2D();
            // The bounds are truncated to whole units, e.g. x 10.8 is stored as 10.
            Point point = new Point((int)location.getX(), (int)location.getY());
            this.oldLocations_.put(glyph.getName(), point);
        }

    }

    private void setName() {
        this.name_ = ResMgr.getRes("glyph.move.label");
    }

    public Command duplicate() {
        MoveGlyphs cmd = new MoveGlyphs(this.glyphs_, this.absMoveX_, this.absMoveY_, this.oldLocations_);
        cmd.setDiagram(this.diagram_);
        this.cloneCommon(cmd);
        return cmd;
    }

    protected void execute() {
        Iterator i = this.glyphs_.iterator();

        while(i.hasNext()) {
            Glyph glyph = (Glyph)i.next();
            // Each glyph's name must still match the name recorded at construction, because the
            // looked-up point is copied with no check.
            Point oldLocation = (Point)this.oldLocations_.get(glyph.getName());
            Point newLocation = new Point(oldLocation);
            newLocation.translate(this.absMoveX_, this.absMoveY_);
            glyph.move(this.getSafeLocation(newLocation));
        }

        if(this.diagram_ != null) {
            this.diagram_.refresh();
        }

    }

    /**
     * Negative coordinates are clamped to zero, so an old corner (5, 40) moved by (-8, 0) lands at
     * (0, 40) instead of (-3, 40).
     */
    private Point getSafeLocation(Point location) {
        double x = location.getX();
        double y = location.getY();
        x = location.getX() < 0.0D?0.0D:x;
        y = location.getY() < 0.0D?0.0D:y;
        return new Point(MathUtil.round(x), MathUtil.round(y));
    }

    protected void setProps() {
        String name = this.getDoPrefix() + this.name_;
        this.putValue("Name", name);
        this.putValue("ShortDescription", name);
        this.putValue("LongDescription", name);
    }

    protected void undo() {
        Iterator i = this.glyphs_.iterator();

        while(i.hasNext()) {
            Glyph glyph = (Glyph)i.next();
            Point oldLocation = (Point)this.oldLocations_.get(glyph.getName());
            // Undo puts back the recorded corner without clamping. It passes a copy, so the stored
            // point stays unchanged.
            glyph.move(new Point(oldLocation));
        }

        if(this.diagram_ != null) {
            this.diagram_.refresh();
        }

    }

    private List glyphs_;
    private Map oldLocations_;
    private int absMoveX_;
    private int absMoveY_;
    private Zoom zoom_;
    private String name_;
    private Diagram diagram_;
}
