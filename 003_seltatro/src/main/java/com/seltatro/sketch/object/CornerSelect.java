/*
 * Returns boxes at the corners of a fixed rectangle, each moved by the same offset. The list runs
 * top-left, bottom-left, bottom-right, top-right.
 */
package com.seltatro.sketch.object;

import com.seltatro.sketch.core.GlyphBox;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the four corner boxes of the rectangle it is given.
 */
public class CornerSelect
{
	/**
	 * Kept by reference, so changes the caller makes to the rectangle affect later calls.
	 */
	private Rectangle objRect_;

public CornerSelect(Rectangle objRect)
{
	objRect_ = objRect;
	}

	public List getCornerShapes(int dx, int dy)
	{
		// Convenience method: calls other methods
		List shapes = new ArrayList();
		List boxes = getCornerBoxes(dx, dy);
		shapes.addAll(boxes);
		return shapes;
	}

	private List getCornerBoxes(int dx, int dy)
	{
		List shapes = new ArrayList();
		// The offset moves every corner equally; e.g. rect (0,0,10,10) with dx 5 and dy 0 gives
		// corners at x 5 and 15.
		int left = objRect_.x + dx;
		int top = objRect_.y + dy;
		int bottom = (int) objRect_.getMaxY() + dy;
		int right = (int) objRect_.getMaxX() + dx;

		Point pt1 = new Point(left, top);
		GlyphBox cornerBox = new GlyphBox(pt1);
		shapes.add(cornerBox);

		Point pt2 = new Point(left, bottom);
		cornerBox = new GlyphBox(pt2);
		shapes.add(cornerBox);

		Point pt3 = new Point(right, bottom);
		cornerBox = new GlyphBox(pt3);
		shapes.add(cornerBox);

		Point pt4 = new Point(right, top);
		cornerBox = new GlyphBox(pt4);
		shapes.add(cornerBox);

		return shapes;
	}

}
