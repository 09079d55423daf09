package com.seltatro.coregui.panel.viewport;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Works out where a viewport must move so that a point near or past its edge can be seen.
 */
public final class ViewportAutoScrollCtrl {
	/** Distance kept between the point and the edge of the view. */
	public static final int MARGIN = 20;

	/**
	 * Returns the new view origin that shows panelPt with a margin, kept inside maxBounds; null
	 * when the point is already shown and no move is needed.
	 */
	public Point autoScrollToShowPoint(Rectangle vpRect, Point panelPt, Rectangle maxBounds) {
		// Each axis is worked out on its own, so a point past a corner can move the view both ways
		// in one call.
		int x = getNewOrigin(vpRect.x, vpRect.width, panelPt.x, maxBounds.x, maxBounds.width);
		int y = getNewOrigin(vpRect.y, vpRect.height, panelPt.y, maxBounds.y, maxBounds.height);
		if (x == vpRect.x && y == vpRect.y)
			return null;
		return new Point(x, y);
	}

	/**
	 * Moves the origin just far enough to put pt MARGIN inside the view. For example, a view at
	 * 100 of length 300 with pt at 390: 390 is past 380, so the origin becomes 110.
	 */
	private int getNewOrigin(int viewPos, int viewLen, int pt, int maxPos, int maxLen) {
		int pos = viewPos;
		if (pt < viewPos + MARGIN)
			pos = pt - MARGIN;
		else if (pt > viewPos + viewLen - MARGIN)
			pos = pt + MARGIN - viewLen;
		// The lower limit is applied last, so when the view is longer than maxLen the origin ends
		// up at maxPos.
		pos = Math.min(pos, maxPos + maxLen - viewLen);
		return Math.max(pos, maxPos);
	}
}
