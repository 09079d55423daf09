package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;

/**
 * A normal graph / image added to the diagram.
 * Positioned using 1 point.
 * 
 */
public final class GlyphImageOld implements Glyph, IDrawable {
    
    private Point start_;
    private boolean selected_;
    private final Image image_;
    private double scaleFactor_ = 1.0D;
    private Point coordSpace;
    private String svgIconIdStr = null;



    public GlyphImageOld(Image image, Point start){
        image_ = image;
        // The point is copied so that later changes to the caller's Point cannot move this glyph,
        // and getStart returns a fresh copy for the same reason.
        start_ = new Point(start.getX(), start.getY());
    }




    public void setScaleFactor(double scaleFactor){
        scaleFactor_ = scaleFactor;
    }

    public double getScaleFactor(){
        return scaleFactor_;
    }

    /**
     * @return a multiplier for the image before it is rendered:
     * RENDER_RATIO times the scale factor, so the image is not
     * rendered at 1:1 ratio with the diagram
     */
    public double getRenderFactor(){
        // For example, with the default scale factor of 1.0 the render factor is 0.6.
        return RENDER_RATIO * scaleFactor_;
    }

    /** 
     * @return image saved in this Glyph
     */
    public Object getBufferedImage(){
        return image_;
    }

    /** 
     * @return start point
     */
    public Point getStart(){
        return new Point(start_.getX(), start_.getY());
    }

    /** 
     * @return scaled width of image; currently always 0
     */
    public int getScaledWidth(){
        return 0;
    }

    /** 
     * @return scaled height of image; currently always 0
     */
    public int getScaledHeight(){
        return 0;
    }

    /** 
     * set the coord space that image glyph is in for drawing, etc
     * does not actually change the image itself, just how it is drawn
     * @param coordSpace
     */
    public void setCoordSpace(Point coordSpace) {
        this.coordSpace = coordSpace;
    }


    public void setSvgIconIdStr(String svgIconIdStr) {
        this.svgIconIdStr = svgIconIdStr;
    }


    @Override
    public void draw(GraphicsContext gc, Zoom zoom) {
        // The image is drawn at its start point in native pixels; the zoom, coordSpace and scale
        // factor are not applied.
        gc.drawImage(image_, getStart().getX(), getStart().getY());
    }

    @Override
    public Rectangle getBounds() {
        // The bounds are null here, so contains tests the area covered by the drawn image directly.
        return null;
    }

    public List getDrawables() {
        return new ArrayList();
    }

    @Override
    public void move(Point p) {
        start_ = new Point(p.getX(), p.getY());
    }

    @Override
    public boolean contains(Point p) {
        return contains(p.getX(), p.getY());
    }

    public boolean contains(double x, double y) {
        double left = start_.getX();
        double top = start_.getY();
        // A glyph without an image, such as a click action's icon glyph, covers no area.
        return image_ != null && x >= left && x <= left + image_.getWidth()
                && y >= top && y <= top + image_.getHeight();
    }

    @Override
    public String getName(){
        return "Image: " + start_.toString();
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        selected_ = selected;
    }
           
    @Override
    public boolean getSelected(){
        return selected_;
    }

    public void setAngle(double angle) { }

    @Override
    public void invalidate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public static final double RENDER_RATIO = 0.6D;
}
