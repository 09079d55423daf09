/*
 * Draws a straight line between two points in a fixed color. The glyph cannot be selected, and it
 * ignores move, name, scale, zoom and angle requests.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.j2d.draw.IDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class GlyphSeperator implements Glyph, IDrawable{
	public GlyphSeperator(final Point2D start,  final Point2D end, final Color color){
		line_ = new Line2D.Double(start, end);
		color_ = color;
	}

	@Override
	public void draw(final Graphics2D g2, final Zoom zoom) {
		// The previous paint is restored so later drawing on the same Graphics2D keeps its own
		// color.
		final Paint oldPaint = g2.getPaint();
		g2.setPaint(color_);
		g2.draw(line_);
		g2.setPaint(oldPaint);
	}

	@Override
	public boolean contains(final Point2D p){
		// Line2D encloses no area, so its contains methods return false and hit tests never match
		// a separator.
		return this.line_.contains(p);
	}

	@Override
	public boolean contains(final double x, final double y){
		return this.line_.contains(x, y);
	}

	@Override
	public Rectangle2D getBounds2D() {
		// Bounds of the segment; a horizontal or vertical line gives a rectangle of zero height or
		// width.
		return line_.getBounds2D();
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void setName(final String name) {
	}

	@Override
	public void setScaleFactor(final double scaleFactor) {
		//do nothing.
	}

	public void setZoom(final double zoomLevel) {
	}

	@Override
	public void setSelected(final boolean selected) {
		selected_ = selected;
	}

	@Override
	public boolean getSelected() {
		return selected_;
	}

	@Override
	public boolean isSelectable() {
		return false;//you can't move separators, only add and delete.
	}

	@Override
	public void move(final Point p) {
		System.out.println("GlyphSeperator.move() not implemented");
	}

	@Override
	public void setAngle(final double angle) {
		//do nothing.
	}

	private Line2D line_;
	private Color color_;
	private boolean selected_;
	private boolean gradientFlag_ = false;
}
