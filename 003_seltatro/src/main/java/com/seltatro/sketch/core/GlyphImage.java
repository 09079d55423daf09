/*
 * Places a BufferedImage at a start point and draws it scaled by RENDER_RATIO times the scale
 * factor. Bounds and hit tests use the same scaled size, so they match the drawn area. Null inputs
 * are passed to StrHelper.throwProgrammingException in the constructor, and the start point is
 * held as its own copy.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.util.MathUtil;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public final class GlyphImage implements Glyph, IDrawable{
	public GlyphImage(final BufferedImage image, final Point2D start){
		this.checkInputs(image, start);
		image_ = image;
		// Copying the start point means later changes to the caller's point do not move the glyph.
		start_ = new Point2D.Double(start.getX(), start.getY());
	}

	private void checkInputs(final BufferedImage image, final Point2D start){
		if(image == null)
			StrHelper.throwProgrammingException("GlyphImage BufferedImage 'image' can not be null.");
		if(start == null)
			StrHelper.throwProgrammingException("GlyphImage Point2D 'start' can not be null.");
	}

	public void setScaleFactor(final double scaleFactor){
		scaleFactor_ = scaleFactor;
	}

	public double getRenderFactor(){
		// scaleFactor_ defaults to 0.0, so until setScaleFactor is called the render factor and
		// the scaled size are 0. With factor 1.0 the result is 0.6, and a 200-pixel-wide image is
		// drawn 120 wide.
		return RENDER_RATIO * scaleFactor_;
	}

	public BufferedImage getBufferedImage(){return image_;}
	public Point2D getStart(){return new Point2D.Double(start_.getX(), start_.getY());}

	public int getScaledWidth(){return MathUtil.round(image_.getWidth() * this.getRenderFactor());}
	public int getScaledHeight(){return MathUtil.round(image_.getHeight() * this.getRenderFactor());}

	@Override
	public void draw(final Graphics2D g2, final Zoom zoom) {
		final AffineTransform tx = new AffineTransform();
		tx.scale(this.getRenderFactor(), this.getRenderFactor());
		final AffineTransformOp txOp = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
		// The start coordinates are cut to int before drawing, while the bounds keep the double
		// values.
		g2.drawImage(this.getBufferedImage(), txOp, (int)this.getStart().getX(), (int)this.getStart().getY());
	}

	/**
	 * These bounds use the scaled size, so hit tests and lasso selection match
	 * the drawn area.
	 */
	@Override
	public Rectangle2D getBounds2D() {
		final Rectangle2D bounds;
		if(image_ != null)
			bounds = new Rectangle2D.Double(start_.getX(), start_.getY(), this.getScaledWidth(), this.getScaledHeight());
		else
			bounds = new Rectangle2D.Double(0,0,0,0);
		return bounds;
	}

	@Override
	public void move(final Point p) {
		// The bounds are computed from start_, so they follow the move.
		start_ = new Point2D.Double(p.getX(), p.getY());
	}

	@Override
	public boolean contains(final Point2D p) {
		return this.contains(p.getX(), p.getY());
	}

	@Override
	public boolean contains(final double x, final double y) {// Rectangle image bounds
		return this.getBounds2D().contains(x, y);
	}

	@Override
	public String getName(){return "Image: " + start_.toString();}
	@Override
	public void setName(final String name){}
	@Override
	public boolean isSelectable(){return true;}

	@Override
	public void setSelected(final boolean selected) {
		selected_ = selected;
	}

	@Override
	public boolean getSelected() {
		return selected_;
	}

	@Override
	public void setAngle(final double angle) {
		//do nothing.
	}

	private Point2D start_;
	private boolean selected_;
	private double angle;
	private BufferedImage image_;
	private double scaleFactor_;
	private static final double RENDER_RATIO = .6;
}
