package com.seltatro.sketch.core;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Single line of text drawn at a fixed start point with its own font and colour.
 */
public final class GlyphTextLine implements Glyph, IDrawable{
	public GlyphTextLine(final String text,
						 final Point2D start,
						 final Font font,
						 final int alignment,
						 final Color textColor)
	{
		text_ = text;
		name_ = text_;
		start_ = new Point2D.Double(start.getX(), start.getY());
		font_ = font;
		alignment_ =  alignment;
		textColor_ = textColor;
		// These bounds are a rough estimate of 5 px per character and 5 px high; "abc" gives 15x5.
		// They sit above the baseline at start_ and are moved along with it by move().
		bounds_ = new Rectangle2D.Double(start_.getX(), start_.getY() - 5, 5*text_.length(), 5);
	}

	@Override
	public void draw(final Graphics2D g2, final Zoom zoom) {
		final Paint oldPaint = g2.getPaint();
		g2.setPaint(textColor_);
		g2.setFont(font_);
		// drawString treats the y value as the baseline, so the text sits mostly above start_
		// and the bounds lie above it as well. The alignment is not applied when drawing.
		g2.drawString(text_, (int)start_.getX(), (int)start_.getY());
		g2.setPaint(oldPaint);
	}

	@Override
	public boolean contains(final Point2D p) {
		return bounds_.contains(p);
	}

	@Override
	public boolean contains(final double x, final double y) {
		return this.contains(new Point2D.Double(x, y));
	}

	@Override
	public void setScaleFactor(final double scaleFactor) {
		// do nothing.
	}

	@Override
	public void setAngle(final double angle) {
		// do nothing.
	}

	public void setZoom(final double zoomLevel){
		//do nothing
	}

	public void setDataFactory(final Object factory) {
		// do nothing.
	}
	public static String getClassName(){return "DbTableGlyph";}

	@Override
	public String getName(){return new String(name_);}

	@Override
	public void setName(final String name) {
	}

	@Override
	public boolean isSelectable(){return true;}

	public String getText(){return text_;}
	public Font getFont(){return font_;}

	public Rectangle2D getBounds() {
		return bounds_;
	}

	@Override
	public Rectangle2D getBounds2D(){
		return this.getBounds();
	}

	public int getAlignment(){return alignment_;}
	/**
	 * This returns the internal point itself, not a copy.
	 */
	public Point2D getStart(){return start_;}

	public Color getTextColor(){return textColor_;}

	public static int getAlignLeft(){return 0;}
	public static int getAlignCenter(){return 1;}
	public static int getAlignRight(){return 2;}

	@Override
	public void move(final Point p){
		start_ = new Point2D.Double(p.getX(), p.getY());
		bounds_.setRect(start_.getX(), start_.getY() - bounds_.getHeight(), bounds_.getWidth(), bounds_.getHeight());
	}

	@Override
	public void setSelected(final boolean selected) {
		selected_ = selected;
	}

	@Override
	public boolean getSelected() {
		return selected_;
	}

	private String name_;
	private Font font_;
	private Color textColor_;
	private String text_;
	private Point2D start_;
	private int alignment_;
	private Rectangle2D bounds_;
	private boolean selected_;
}
