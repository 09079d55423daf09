/*
 * Keeps a rectangular glyph that paints itself from a cached off-screen image: a rounded rectangle
 * filled with the "MainBox" color, with any added shapes drawn over it. The image is only
 * allocated on the first getImage call, and refresh recomputes the image size and redraws into the
 * image once it exists. setBoxRect and setAddedShapes call refresh, while the corner radius,
 * gradient and shading setters only store values that the next refresh uses. Box rectangle, corner
 * radius and main color carry through asXml/fromXml and copy.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.element.ICopyable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.glyph.RectGlyph;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.j2d.highLight.RoundRectHighLighter;
import com.seltatro.sketch.support.DrawableUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class GlyphBox implements Glyph, IDirtyTrackable, IColorable,
						IPreImagedGlyph, IHilightableGlyph, ICopyable, IDrawable{
	/**
	 * Defaults to a 70x50 box at the origin; field initializers have already run, so refresh here
	 * only sizes the image because img_ is still null.
	 */
	public GlyphBox(){
		setBoxRect(0, 0, 70, 50);
	}

	public GlyphBox(final Rectangle boxRect, final int cornerRadius){
		// The radius is set before the rectangle, so it is in place for the refresh that
		// setBoxRect triggers.
		setCornerRadius(cornerRadius);
		this.setBoxRect(boxRect.x, boxRect.y, boxRect.width, boxRect.height);
	}

	public GlyphBox(final Point center){
		final int length = 7;
		// Centers a 7x7 box on the point: round(3.5) is 4, so center (10,10) starts at (6,6) and
		// spans 6 to 12.
		final int halfLength = (int)Math.round(.5 * length);
		final Point start = new Point(center.x - halfLength, center.y - halfLength);
		setColor("MainBox", Color.BLUE);
		setBoxRect(start.x, start.y, length, length);
	}

	public void setBoxRect(final int x, final int y, final int width, final int height){
		// A new Rectangle replaces the old one, so holders of an earlier getBounds result are not
		// affected.
		boxRect_ = new Rectangle(x, y, width, height);
		this.refresh();
	}

	public void setUseGradient(final boolean flag){
		useGradient_ = flag;
	}

	public void setAddedShapes(final List addedShapes){
		// The list is copied, so the caller's later changes are not drawn; a null list throws from
		// the ArrayList constructor.
		addedShapes_ = new ArrayList(addedShapes);
		this.refresh();
	}

	/**
	 * Its zoom is handed to DrawableUtil when the added shapes are drawn into the image.
	 */
	public void setRenderConfig(final RenderConfig rc){
		rc_ = rc;
	}

	public void setCornerRadius(final int radius){
		cornerRadius_ = radius;
	}

	public void setShadingWidth(final int width){
		shadingWidth_ = width;
	}

	public void setShadingFlag(final boolean flag){
		shadingFlag_ = flag;
	}

	public int getCornerRadius(){
		return cornerRadius_;
	}

	public boolean contains(final Point2D p){
		return this.boxRect_.contains(p);
	}

	public boolean contains(final double x, final double y){
		return this.contains(new Point2D.Double(x, y));
	}

	@Override
	public Rectangle2D getBounds2D() {
		return boxRect_.getBounds2D();
	}

	public Rectangle getBounds(){
		return this.boxRect_.getBounds();
	}

	private void drawRectGlyph(final Graphics2D gfx){
		final RectGlyph rectGlyph = new RectGlyph(this.getRoundedRect(new Point(0, 0)));
		rectGlyph.setBgColor(this.colorable_.getColor("MainBox"));
		rectGlyph.setUseGradient(this.useGradient_);
		rectGlyph.draw(gfx);
	}

	/**
	 * Width and height shrink by 1 so a 70-wide box spans pixels 0 to 69. The radius is passed as
	 * both arc width and arc height, which RoundRectangle2D treats as full arc diameters.
	 */
	private RoundRectangle2D.Double getRoundedRect(final Point origin){
		final double r = this.cornerRadius_;
		return new RoundRectangle2D.Double(origin.x, origin.y, boxRect_.getWidth()-1, boxRect_.getHeight()-1, r, r);
	}

	public void refresh(){
		// The size must be current before renderImage compares it with the existing image.
		this.calcImageSize();
		this.renderImage();
	}

	private void createImage(){
		this.calcImageSize();
		img_ = GuiHelper.getBufferedImage(imgRect_.width, imgRect_.height, true);
	}

	public BufferedImage getImage(){
		// The first call creates the image and then draws into it; later calls return the cached
		// image as is.
		if(img_ == null){
			createImage();
			refresh();
		}
		return img_;
	}

	private void renderImage() throws IllegalArgumentException{
		// Before getImage has created the image there is nothing to draw into, so calls from
		// setters do nothing.
		if(img_ != null){
			// After a size change, for example setBoxRect with a new width, a fresh image replaces
			// the old one before drawing.
			if(this.needNewImage()){
				this.createImage();
			}

			final Graphics2D gfx = (Graphics2D)img_.getGraphics();
			gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			gfx.setPaint(Color.BLACK);
			// The box is drawn at 0,0 in image coordinates, so its page location never affects the
			// image.
			drawRectGlyph(gfx);
			// draw the added shapes on top of the box
			DrawableUtil.drawMixedItems(buildShapes(), gfx, rc_.getZoom());
		}
	}

	private boolean needNewImage(){
		boolean need = false;
		if(this.img_ != null && (img_.getWidth() != imgRect_.width || img_.getHeight() != imgRect_.height))
			need = true;
		return need;
	}

	private void calcImageSize(){
		// Shading only enlarges the image: a 70x50 box with shading width 3 gives a 73x53 image,
		// or 70x50 when the flag is false.
		final int shadingWidth = shadingFlag_ ? shadingWidth_ : 0;
		final int width = this.boxRect_.width + shadingWidth;
		final int height = this.boxRect_.height + shadingWidth;
		this.imgRect_ = new Rectangle(width, height);
	}

	private ArrayList buildShapes(){
		final ArrayList list = new ArrayList();
		list.addAll(addedShapes_);
		return list;
	}

	@Override
	public void setAngle(final double angle) {
	}

	@Override
	public void setName(final String name){
		name_ = name;
	}

	public static String getClassName(){return "GlyphBox";}

	@Override
	public String getName(){
		// Without a set name, the name is built from the current bounds, so it changes when the
		// box moves.
		final String nameOut = name_ != null ? name_ : new String("Box: " + this.getBounds().toString());
		return nameOut;
	}

	@Override
	public String toString(){
		return this.getName();
	}

	@Override
	public boolean isSelectable(){
		return false;
	}

	/**
	 * Writes only the rectangle, corner radius and MainBox color; gradient, shading, added shapes
	 * and name are not stored.
	 */
	public Element asXml(){
		final Document doc = XmlHelper.getNewDocument();
		final Element element = doc.createElement(getClassName());
		element.appendChild(XmlHelper.asXml(doc, this.boxRect_));
		XmlHelper.addElementSimple(doc, element, "CornerRadius", this.cornerRadius_);
		IColorable colorable_ = this.colorable_;
		element.appendChild(XmlHelper.asXml(doc, this.getColor("MainBox")));
		return element;
	}

	public static GlyphBox fromXml(final Element element) {
		final Element elmRect = XmlHelper.getFirstElementByTagName(element, XmlHelper.getNameRectangle());
		// A missing or non-numeric CornerRadius value makes parsing fail, since Integer.parseInt
		// throws NumberFormatException.
		final int lCornerRadius = Integer.parseInt(XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(element, "CornerRadius")));
		final Element elmColor = XmlHelper.getFirstElementByTagName(element, XmlHelper.getNameColor());

		final GlyphBox box = new GlyphBox(XmlHelper.fromXmlRectangle(elmRect), lCornerRadius);
		box.setColor("MainBox", XmlHelper.fromXmlColor(elmColor));
		return box;
	}

	@Override
	public void move(final Point p){
		// Only the location changes and the size is kept; the cached image needs no redraw because
		// it is drawn at 0,0.
		this.boxRect_.setLocation(p.getLocation());
		this.notifyDirty();
	}

	@Override
	public void setSelected(final boolean selected){
		selected_ = selected;
	}

	@Override
	public boolean getSelected(){
		return selected_;
	}

	@Override
	public void setScaleFactor(final double scaleFactor){
	}

	@Override
	public void setDirtyTracker(final IDirtyTracker tracker) {
		this.dirtyTracker_ = tracker;
	}

	private void notifyDirty(){
		if(this.dirtyTracker_ != null)
			this.dirtyTracker_.notifyDirty(this);
	}

	@Override
	public void setColor(final String key, final Color color) {
		// Colors are kept in a BasicColorable created with Color.GREEN.
		this.colorable_.setColor(key, color);
	}

	@Override
	public Color getColor(final String key) {
		return this.colorable_.getColor(key);
	}

	@Override
	public List getKeys() {
		return this.colorable_.getKeys();
	}

	@Override
	public List<IDrawable> getHilightShapes(final Diagram diagram) {
		// Unlike the image, the highlight shape is placed at the box's page location.
		final Point origin = new Point(this.boxRect_.x, this.boxRect_.y);
		final RoundRectHighLighter highLighter = new RoundRectHighLighter(this.getRoundedRect(origin));
		return highLighter.getHilightShapes(diagram.getZoom());
	}

	@Override
	public void draw(final Graphics2D g2, final Zoom zoom) {
		DrawableUtil.drawPreImaged(this, g2, zoom);
	}

	@Override
	public ICopyable copy() {
		// The constructor copies the rectangle's values into a new Rectangle, so the copy and the
		// original move independently; shading, gradient, added shapes and render config are not
		// carried over.
		final GlyphBox copy = new GlyphBox(this.boxRect_, this.cornerRadius_);
		copy.setName(this.name_);
		copy.setColor("MainBox", this.colorable_.getColor("MainBox"));
		return copy;
	}

	/**
	 * Stays null until getImage is first called.
	 */
	private BufferedImage img_;
	private Rectangle boxRect_;
	/**
	 * Image size, including the shading strip on the right and bottom.
	 */
	private Rectangle imgRect_;

	private IColorable colorable_ = new BasicColorable(Color.GREEN);
	private RenderConfig rc_ = new RenderConfig(1.0);
	private List addedShapes_ = new ArrayList();

	private int cornerRadius_ = 0;
	private boolean selected_;
	private IDirtyTracker dirtyTracker_;

	private boolean useGradient_ = true;
	private boolean shadingFlag_ = true;
	private int shadingWidth_ = 3;

	private String name_;
}
