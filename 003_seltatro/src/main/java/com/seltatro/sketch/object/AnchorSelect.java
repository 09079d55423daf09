/*
 * Produces the eight resize handles around a rectangle and turns a drag of one handle into a new
 * rectangle. getAnchors stores the rectangle and rebuilds the handle list. getResizeRect later
 * starts from that stored rectangle, so getAnchors must be called first, or the resize starts from
 * an empty rectangle at the origin.
 */
package com.seltatro.sketch.object;

import com.seltatro.sketch.glyph.AnchorGlyph;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AnchorSelect
{
	/**
	 * Set by getAnchors and read by getResizeRect; it holds the caller's own rectangle, so later
	 * changes the caller makes to it show up here.
	 */
	private Rectangle objRect_ = new Rectangle();
	private List<AnchorGlyph> anchors_ = new ArrayList<AnchorGlyph>();
	public static final String POS_NW = "NW";
	public static final String POS_N = "N";
	public static final String POS_NE = "NE";
	public static final String POS_E = "E";
	public static final String POS_SE = "SE";
	public static final String POS_S = "S";
	public static final String POS_SW = "SW";
	public static final String POS_W = "W";

	public AnchorSelect()
	{
	}

	public List<AnchorGlyph> getAnchors(Rectangle objRect)
	{
		objRect_ = objRect;
		buildAnchors();
		return anchors_;
	}

	/**
	 * Handles, the drag point and the returned rectangle are in unzoomed coordinates. Only the
	 * edges named by the handle move, to the drag point, so a drag past the opposite edge gives
	 * a negative width or height. An unknown position string returns the rectangle unchanged.
	 */
	public Rectangle getResizeRect(AnchorGlyph anchor, Point dragPt, double zoomVal)
	{
		Rectangle dragRect = new Rectangle(objRect_);
		String pos = anchor.getPosStr();

		// Working with edges lets each handle move only its own sides; e.g. rect (10,20,100,50)
		// dragged by SE to (150,90) gives right 150, bottom 90, so the result is (10,20,140,70).
		int left = dragRect.x;
		int top = dragRect.y;
		int right = dragRect.x + dragRect.width;
		int bottom = dragRect.y + dragRect.height;
		// Fractional drag coordinates are truncated toward zero.
		int dragX = (int) dragPt.getX();
		int dragY = (int) dragPt.getY();

		if (pos.equals(POS_NW))
		{
			left = dragX;
			top = dragY;
		}
		
		if (pos.equals(POS_N))
		{
			top = dragY;
		}

		if (pos.equals(POS_NE))
		{
			right = dragX;
			top = dragY;
		}

		if (pos.equals(POS_E))
		{
			right = dragX;
		}

		if (pos.equals(POS_SE))
		{
			right = dragX;
			bottom = dragY;
		}

		if (pos.equals(POS_S))
		{
			bottom = dragY;
		}

		if (pos.equals(POS_SW))
		{
			left = dragX;
			bottom = dragY;
		}

		if (pos.equals(POS_W))
		{
			left = dragX;
		}

		int width = right - left;
		int height = bottom - top;
		return new Rectangle(left, top, width, height);
	}

	private void buildAnchors()
	{
		// A fresh list is made on each call, so a list returned earlier keeps its old handles.
		anchors_ = new ArrayList<AnchorGlyph>();
		int left = objRect_.x;
		int top = objRect_.y;
		// Max and center values are doubles cast to int, so a width of 5 at x 0 puts the middle
		// handles at x 2.
		int bottom = (int) objRect_.getMaxY();
		int right = (int) objRect_.getMaxX();
		int centerH = (int) objRect_.getCenterX();
		int centerV = (int) objRect_.getCenterY();

		// Handles are added clockwise from the top-left, alternating corners and edge midpoints.
		anchors_.add(getAnchor(left, top, POS_NW));
		anchors_.add(getAnchor(centerH, top, POS_N));
		anchors_.add(getAnchor(right, top, POS_NE));
		anchors_.add(getAnchor(right, centerV, POS_E));
		anchors_.add(getAnchor(right, bottom, POS_SE));
		anchors_.add(getAnchor(centerH, bottom, POS_S));
		anchors_.add(getAnchor(left, bottom, POS_SW));
		anchors_.add(getAnchor(left, centerV, POS_W));
	}

	private AnchorGlyph getAnchor(int x, int y, String pos)
	{
		Point pt = new Point(x, y);
		return new AnchorGlyph(pt, pos);
	}
}
