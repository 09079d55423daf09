/*
 * Models a rectangular box glyph on a diagram, with optional rounded corners. It keeps its plain
 * rectangle together with two rounded rectangles rebuilt from it: one in diagram coordinates and
 * one anchored at (0, 0). Size changes go through setBoxRect, which calls refresh to resize and
 * reposition an optional footer; moves only relocate the rectangle and report to a dirty tracker.
 * Colors are delegated to an internal colorable keyed by name, and "MainBox" is the fill key used
 * for drawing, XML saving and copying. Highlight shapes come from the absolute rounded rectangle,
 * scaled by the diagram zoom.
 */
package com.seltatro.obdadex.sketch.core;

import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.seltatro.obdadex.draw.BasicColorable;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.IColorable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IDiagramCopyable;
import com.seltatro.obdadex.sketch.glyph.FooterGlyph;
import com.seltatro.obdadex.sketch.glyph.RectGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.GlyphStore;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.sketch.j2d.draw.RoundRectHighLighter;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class GlyphBox implements Glyph, IDirtyTrackable, IRenderConfigSrc, IColorable, HighlightableGlyph, IDiagramCopyable {
    private String name_;
    private Rectangle boxRect_;

    /**
     * Declared before colorable_ so it is already set when the field initializer below builds the
     * colorable with it.
     */
    private final Color DEFAULT_COLOR = Colors.BLUE;

    private final IColorable colorable_ = new BasicColorable(DEFAULT_COLOR);
    private RenderConfig rc_ = new RenderConfig(1.0D);

    private final RoundRectHighLighter hiLighter;

    private List addedShapes_ = new ArrayList();

    /**
     * Kept in both int and double form; setCornerRadius updates the two together, and the double
     * feeds the rounded rectangles.
     */
    private int cornerRadius_ = 0;
    private double cornerRadiusD_ = 0.0D;
    private RoundedRectangle roundRectAbs; // box rect in actual coord space 
    private RoundedRectangle roundRectRelative; // box rect , starting from (0, 0)

    private boolean selected_;
    private IDirtyTracker dirtyTracker_;

    private FooterGlyph footer = null;

    private boolean useGradient_ = false;
    private boolean shadingFlag_ = true;
    /**
     * Added to the width passed to the footer only while shadingFlag_ is true.
     */
    private int shadingWidth_ = SHADING_THICKNESS;

    private final GlyphStore glyphStore = new GlyphStore();

    public GlyphBox(){
        super();
        hiLighter = new RoundRectHighLighter();
        setBoxRect(0,0 ,100 ,50);
    }

    public GlyphBox(Rectangle boxRect, int cornerRadius){
        super();
        hiLighter = new RoundRectHighLighter();
        // Must come before setBoxRect, because setBoxRect bakes the current radius into both
        // rounded rectangles; setCornerRadius on its own does not rebuild them.
        setCornerRadius(cornerRadius);
        setBoxRect(boxRect.getX(), boxRect.getY(), boxRect.getWidth(), boxRect.getHeight());
    }

    public GlyphBox(Point center, boolean useFooter){
        super();
        hiLighter = new RoundRectHighLighter();
        // Makes a 10 by 10 box centred on the point: halfLength rounds 5.0 to 5, so a center of
        // (50, 40) gives a box at (45, 35).
        int length = 10;
        int halfLength = (int)Math.round(0.5D * length);
        Point start = new Point(center.getX() - halfLength, center.getY() - halfLength);
        setColor("MainBox", DEFAULT_COLOR);
        setBoxRect(start.getX(), start.getY(), length, length);
        // The footer is attached after setBoxRect because createFooter reads the box bounds, so
        // the refresh inside setBoxRect ran without a footer.
        setUseFooter(useFooter);
    }

    public void setBoxRect(int x, int y, int width, int height){
        Rectangle newRect = new Rectangle(x, y, width, height);
        // On the first call boxRect_ is null, so the size counts as changed and refresh always
        // runs.
        boolean isSameSize = boxRect_ != null ? RectangleHelper.isRectSameSize(boxRect_, newRect) : false;
        boxRect_ = newRect;
        // Both rounded rectangles are one pixel smaller than the box in each direction, so a 100
        // by 50 box gives a 99 by 49 rounded rectangle.
        roundRectAbs = new RoundedRectangle(x,y,this.getRoundRectWidth(), this.getRoundRectHeight(), cornerRadiusD_);
        roundRectRelative = new RoundedRectangle(0.0D,0.0D,this.getRoundRectWidth(), this.getRoundRectHeight(), cornerRadiusD_);
        if (!isSameSize){
            refresh(); // only refresh when the size changed
        }
    }

    public void setUseGradient(boolean flag){
        useGradient_ = flag;
    }

    private Point getOrigin() {
        return boxRect_.getLocation();
    }

    private void setUseFooter(boolean use){
        if(use){
            createFooter();
        }else{
            footer = null;
        }
    }


    public void setAddedShapes(List addedShapes){
        // Copied so later changes to the caller's list do not reach this box; getAddedShapes hands
        // out a copy in turn.
        addedShapes_ = new ArrayList(addedShapes);
        refresh();
    }

    private List getAddedShapes(){
        return new ArrayList(addedShapes_);
    }

    public void setRenderConfig(RenderConfig rc){
        rc_ = rc;
    }

    public void setShadingWidth(int width) {
        shadingWidth_ = width;
    }

    public void setShadingFlag(boolean flag){
        shadingFlag_ = flag;
    }

    /** 
     * @return rounded radius in pixels
     */
    public int getCornerRadius(){
        return (int)cornerRadius_;
    }
    
    @Override
    public boolean contains(Point p){
        // Tests against the plain rectangle, so points in the cut-off rounded corners still count
        // as inside.
        return boxRect_.contains(p);
    }

    public void setCornerRadius(int radius){
        cornerRadius_ = radius;
        cornerRadiusD_ = (double)radius;
    }

    public boolean contains(double x, double y){
        return contains(new Point(x, y));
    }

    /**
     * @return rectangular coord of the Glyph
     * excluding anything like cornerRadius shadows
     */
    @Override
    public Rectangle getBounds(){
        return boxRect_.getBounds();
    }

    /**
     * @return rect glyph for the box, relative to its origin
     */
    private RectGlyph getRectGlyph(){
        // Built from the rectangle anchored at (0, 0) and placed with the box origin as its
        // coordinate space, carrying the MainBox color, the gradient flag and the footer if one
        // exists.
        RectGlyph rectGlyph = new RectGlyph(getRoundRectRelative());
        rectGlyph.setBgColor(colorable_.getColor("MainBox"));
        rectGlyph.setUseGradient(useGradient_);
        rectGlyph.setCoordSpace(getOrigin());
        if(this.hasFooter()){
             rectGlyph.setFooter(footer);
        }

        return rectGlyph;
    }



    /** 
     * resize and image to the exact size it needs
     * call this whenever the rect or shading is changed
     */
    public void refresh(){
        // Order matters: the footer width is set from the new size before refreshFooter positions
        // it.
        this.calcImageSize();
        if(hasFooter()){
            this.refreshFooter();
        }
        this.renderImage();
    }

    /**
     * renders the box image; currently does nothing
     */
    private void renderImage() throws IllegalArgumentException { }


    private void calcImageSize(){
        // last pixel of the image , root is always 0,
        // = roundRect X and Y, so height/width is rect size +1 for start
        // add one for each extra pixel to get the size that the image needs to be

        int shadingWidth = shadingFlag_ ? shadingWidth_ : 0;
        // Shading is added only when enabled, so a 100 wide box with the default shading gives the
        // footer a width of 100 plus SHADING_THICKNESS, which is 103.
        int width = boxRect_.getWidth() + shadingWidth;
        int height = boxRect_.getHeight() + shadingWidth;

        if(hasFooter()){
            footer.setWidth(width);
        }
    }

    private boolean hasFooter() {
        return (footer!= null);

    }

    private void createFooter() {
        footer = new FooterGlyph(this, getBounds().getWidth());
        this.refreshFooter();
    }

    private void refreshFooter() {
        // Places the footer at the bottom inside the box, leaving VERT_SPACER_PIXELS below it: a
        // 50 high box with a 10 high footer puts the footer's top at 50 - 10 - 2 = 38, relative to
        // the box.
        int y = (int)getBounds().getHeight() - footer.getHeight() - VERT_SPACER_PIXELS;
        footer.setOrigin(new Point(
               0,
               y
        )
        );

        footer.setRadius(cornerRadius_);
    }

    public FooterGlyph getFooterGlyph() {
        return footer;
    }

    public static String getClassName(){
        return "GlyphBox";
    }

    @Override
    public String getName(){
        // Falls back to a label built from the bounds when no name is set.
        String nameOut = name_!= null ? name_ : "Box: " + getBounds().toString();
        return nameOut;
    }

    @Override
    public String toString(){
        return getName();
    }

    @Override
    public boolean isSelectable(){
        return false;
    }

    public Element asXml() {
        // Each call builds a fresh document; only the rectangle, corner radius and MainBox color
        // are written, so footer, shading and gradient settings are not saved.
        Document doc = XmlHelper.getNewDocument();
        Element element = doc.createElement(GlyphBox.getClassName());

        element.appendChild(XmlHelper.asXml(doc, boxRect_));
        XmlHelper.addElementSimple(doc, element, "CornerRadius", cornerRadius_);
        element.appendChild(XmlHelper.asXml(doc, getColor("MainBox")));
        return element;
    }

    public static GlyphBox fromXml(Element element){
        Element elmRect = XmlHelper.getFirstElementByTagName(element, XmlHelper.getNameRectangle());
        // Integer.parseInt throws NumberFormatException if the stored radius is not a whole
        // number.
        int lCornerRadius = Integer.parseInt(XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(element, "CornerRadius")));
        Element elmColor = XmlHelper.getFirstElementByTagName(element, XmlHelper.getNameColor());
        // The constructor applies the radius before the rectangle, so the rounded rectangles get
        // the saved radius.
        GlyphBox box = new GlyphBox(XmlHelper.fromXmlRectangle(elmRect), lCornerRadius);
        box.setColor("MainBox", XmlHelper.fromXmlColor(elmColor));
        return box;
    }

    @Override
    public void move(Point p) {
        // Moving updates boxRect_'s location and rebuilds roundRectAbs at the new position.
        boxRect_.setLocation(p);
        roundRectAbs = new RoundedRectangle(boxRect_.getX(), boxRect_.getY(), this.getRoundRectWidth(), this.getRoundRectHeight(), cornerRadiusD_);
        // Only the location changed, so refresh is not needed; the move is reported through the
        // dirty tracker, if one is set.
        this.notifyDirty();
    }

    @Override
    public void setSelected(boolean selected) {
        selected_ = selected;
    }

    @Override
    public boolean getSelected() {
        return selected_;
    }

    @Override
    public void setDirtyTracker(IDirtyTracker tracker) {
        dirtyTracker_ = tracker;
    }

    private void notifyDirty(){
        if(dirtyTracker_ != null){
            dirtyTracker_.notifyDirty(this);
        }
    }

    @Override
    public void setColor(String key, Color color) {
        colorable_.setColor(key, color);
    }

    @Override
    public Color getColor(String key) {
        return colorable_.getColor(key);
    }

    @Override
    public List getKeys() {
        return colorable_.getKeys();
    }

    @Override
    public List<IDrawable> getHilightDrawables(Diagram diagram) {
        // Uses the absolute rounded rectangle so the highlight sits at the box's diagram position,
        // scaled by the diagram zoom.
        return hiLighter.getHilightShapes(this.getRoundRectAbs(), diagram.getZoom());
    }



    private RoundedRectangle getRoundRectRelative() {
        return roundRectRelative;
    }


    private RoundedRectangle getRoundRectAbs() {
        return roundRectAbs;
    }

    /** 
     * @return round rect( eg cornerRadius) width based
     * on box rect size
     */
    private long getRoundRectWidth(){
        long roundRectWidth = Math.round(boxRect_.getWidth()) - 1; // a rounded rect given width=8 fills coord 8, so go 1 lower
        return roundRectWidth;
    }

    private long getRoundRectHeight(){
        // Same one-pixel reduction as the width: a height of 50 gives 49.
        long roundRectHeight = Math.round(boxRect_.getHeight()) - 1;
        return roundRectHeight;
    }

    @Override
    public IDiagramCopyable copy(Diagram targetDiagram) {
        // The constructor builds a new Rectangle from these values, so the copy does not share
        // boxRect_ with this box; like asXml, it carries only the rectangle, radius and MainBox
        // color.
        GlyphBox copy = new GlyphBox(this.boxRect_, this.cornerRadius_);
        copy.setColor("MainBox", this.colorable_.getColor("MainBox"));
        return copy;
    }

    @Override
    public RenderConfig getRenderConfig() {
        return rc_;
    }

    @Override
    public void setName(String newName){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void invalidate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
