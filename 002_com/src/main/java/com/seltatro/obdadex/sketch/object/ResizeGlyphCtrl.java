/*
 * Tracks one mouse drag that resizes the selected zone glyph. initDrag and setOldBounds must be
 * called first to set the diagram, anchor store, drag start and starting bounds. Each resize call
 * then builds bounds from the starting bounds plus the total drag offset and applies them at once.
 * handleMouseReleased submits a single command covering the starting bounds to the last dragged
 * bounds to the shared CommandChain.
 */
package com.seltatro.obdadex.sketch.object;

import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.obdadex.sketch.highlight.AnchorPosition;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

public class ResizeGlyphCtrl {
    private ZoneGlyph zoneGlyph;
    private Point dragStart;
    /**
     * Starting bounds; every resize step is measured from these, not from the previous step.
     */
    private Rectangle oldBounds;
    private Diagram diagram;
    /**
     * Set by resize and cleared on release, so a click with no drag submits no command.
     */
    private boolean resized;
    private Rectangle lastDraggedBounds;
    private AnchorStore anchorStore;
    private static final int MINIMUM_DIMENSION = 70;

    public final void initDrag(Diagram diagram, Point dragStart) {
        this.diagram = diagram;
        this.anchorStore = diagram.getAnchorStore();
        this.dragStart = dragStart;
    }

    public final void setOldBounds(Rectangle oldBounds) {
        this.oldBounds = oldBounds;
    }

    /**
     * Each step runs its command directly rather than through CommandChain, so intermediate sizes
     * are applied without each becoming its own chain entry.
     */
    public final void resize(AnchorPosition anchorPosition, Point unZoomedEventPoint) {
        Rectangle newBounds = this.getResizeRect(anchorPosition, unZoomedEventPoint);
        this.zoneGlyph = this.anchorStore.getSelectedZoneGlyph();
        ResizeGlyphCommand command = new ResizeGlyphCommand(this.diagram, this.zoneGlyph, this.oldBounds, newBounds);
        command.actionPerformed();
        this.lastDraggedBounds = newBounds;
        this.resized = true;
    }

    public void handleMouseReleased() {
        if (this.resized) {
            // One command covers the whole drag, from oldBounds to lastDraggedBounds.
            CommandChain.getInstance().processCommand(this.createAggregateCommand());
            this.resized = false;
        }
    }

    private Command createAggregateCommand() {
        ResizeGlyphCommand aggregate = new ResizeGlyphCommand(this.diagram, this.zoneGlyph, this.oldBounds, this.lastDraggedBounds);
        return aggregate;
    }

    /**
     * Moves only the edges the anchor names, by the offset from dragStart. Example: oldBounds
     * x=100, width=200, dragged WEST from x=50 to x=80 gives dragX=30, so x1 becomes 130, x2 stays
     * 300 and width is 170. Any anchor not listed leaves the bounds unchanged.
     */
    private Rectangle getResizeRect(AnchorPosition anchorPosition, Point dragPoint) {
        int x1 = this.oldBounds.getX();
        int y1 = this.oldBounds.getY();
        int x2 = x1 + this.oldBounds.getWidth();
        int y2 = y1 + this.oldBounds.getHeight();
        int dragX = dragPoint.getX() - this.dragStart.getX();
        int dragY = dragPoint.getY() - this.dragStart.getY();
        switch (anchorPosition) {
            case NORTH_WEST:
                x1 += dragX;
                y1 += dragY;
                break;
            case NORTH:
                y1 += dragY;
                break;
            case NORTH_EAST:
                x2 += dragX;
                y1 += dragY;
                break;
            case EAST:
                x2 += dragX;
                break;
            case SOUTH_EAST:
                x2 += dragX;
                y2 += dragY;
                break;
            case SOUTH:
                y2 += dragY;
                break;
            case SOUTH_WEST:
                x1 += dragX;
                y2 += dragY;
                break;
            case WEST:
                x1 += dragX;
                break;
            default:
                break;
        }
        Rectangle currentResizableBounds = this.anchorStore.getSelectedZoneGlyph().getBounds();
        // a dimension below the minimum keeps the glyph's current position and size on that axis
        int width = x2 - x1;
        if (width < MINIMUM_DIMENSION) {
            x1 = currentResizableBounds.getX();
            width = currentResizableBounds.getWidth();
        }
        int height = y2 - y1;
        if (height < MINIMUM_DIMENSION) {
            y1 = currentResizableBounds.getY();
            height = currentResizableBounds.getHeight();
        }
        return new Rectangle(x1, y1, width, height);
    }
}
