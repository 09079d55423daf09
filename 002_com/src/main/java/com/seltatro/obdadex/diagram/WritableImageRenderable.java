/*
 * Wraps a JavaFX WritableImage with the position and size it is drawn at, plus flags telling the
 * renderer whether it moved or changed. It can lazily build one rounded highlight rectangle from
 * its bounds. update keeps that rectangle sized, and updatePositions places it from the linked
 * glyph. Selection changes are found by comparing the glyph's current selection with the snapshot
 * taken by syncSelected.
 */
package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.highlight.RectangleHighlighter;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RenderableType;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.diagram.TrackableRectangle;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.Optional;

import javafx.scene.image.WritableImage;

public class WritableImageRenderable implements Renderable{

    private WritableImage writeableImage;

    private RectangleHighlighter highlighter;
    private TrackableRectangle highlightTrackable;
    private Glyph glyph;

    private String name;
    private double x, y, width, height;
    private int radius;
    private boolean isMoved;
    /**
     * Starts true, so a new renderable counts as changed until the flag is cleared with
     * setIsUpdated.
     */
    private boolean isUpdated = true;
    /**
     * Snapshot of the glyph's selection from the last syncSelected call, used to detect
     * transitions.
     */
    private boolean isSelected;


    public WritableImageRenderable(WritableImage writeableImage, double x, double y, double width, double height,
                                   String name){
        this.writeableImage = writeableImage;
        // setOrigin also sets isMoved, so every new instance starts out marked as moved.
        setOrigin(x, y);
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public void update(WritableImage writeableImage, Point origin, double width, double height){
        this.writeableImage = writeableImage;
        setOrigin(origin.getX(), origin.getY());
        this.width = width;
        this.height = height;

        // Only the highlight's size follows here; its position is set separately in
        // updatePositions.
        if (highlightTrackable != null){

            highlightTrackable.setWidth(this.width);
            highlightTrackable.setHeight(this.height);
        }
    }

    public void buildHightlights(){
        // Builds the highlight once, and later calls do nothing, so the bounds and radius in
        // effect on the first call are kept. Set the radius before calling this.
        if (highlighter == null) {
            highlighter = new RectangleHighlighter(getBounds(), radius);
            RoundedRectangleRenderable highlightRenderable = highlighter.buildRenderable();
            highlightTrackable = new TrackableRectangle(highlightRenderable);
        }
    }

    public void updatePositions(double zoomLevel){
        if (highlightTrackable != null ){
            // The position comes from the glyph's bounds scaled by the zoom level, not from this
            // renderable's x and y. A glyph must be set whenever a highlight exists.
            Point origin = Zoomer.zoom(glyph.getBounds().getOrigin(), zoomLevel);
            highlightTrackable.setX(origin.getX());
            highlightTrackable.setY(origin.getY());
        }
    }

    public void syncSelected(){
        isSelected = glyph.getSelected();
    }

    /**
     * True only on a transition. With a snapshot of false and the glyph now selected, this returns
     * true, and it stays true until syncSelected records the new state.
     */
    public boolean getBecameSelected(){
        return glyph.getSelected() && !isSelected;
    }
    public boolean getBecameUnselected(){
        return !glyph.getSelected() && isSelected;
    }

    /**
     * Empty until buildHightlights has run.
     */
    public Optional<TrackableRectangle> getHighlightTrackable(){
        return Optional.ofNullable(highlightTrackable);
    }

    public void setGlyph(Glyph glyph) {
        this.glyph = glyph;
    }

    public Glyph getGlyph(){return this.glyph;}

    @Override
    public RenderableType getType() {
        return RenderableType.WRITABLE_IMAGE;
    }

    public void setRadius(int radius){
        this.radius = radius;
    }



    public void setName(String name) {
        this.name = name;
    }

    /**
     * Final because the constructor calls it. Every call marks the renderable as moved, even when
     * x and y are unchanged.
     */
    public final void setOrigin(double x, double y){
        this.x = x;
        this.y = y;
        setIsMoved(true);
    }

    public WritableImage getWriteableImage(){
        return this.writeableImage;
    }

    public final Rectangle getBounds() {
        // Builds a new Rectangle on each call, so changing the result does not move this
        // renderable.
        return new Rectangle(x, y, width, height);
    }

    public boolean getIsMoved() {
        return isMoved;
    }

    public void setIsMoved(boolean hasMoved) {
        isMoved = hasMoved;
    }

    public boolean getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHasMoved() {
        return isMoved;
    }

    @Override
    public String toString() {
        return "WritableImageRenderable{" +
                "name=" + name +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", hasMoved=" + isMoved +
                ", isUpdated=" + isUpdated +
                '}';
    }
}
