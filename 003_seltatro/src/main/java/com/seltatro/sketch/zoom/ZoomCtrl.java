package com.seltatro.sketch.zoom;

import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.MathUtil;

import java.awt.geom.Rectangle2D;

/**
 * Controls zooming a diagram. Also used to calculate internal line/control
 * point scaling.
 * 
 */
public class ZoomCtrl
{
	private Diagram diagram_;// Diagram to be zoomed
	private double lastZm_;// Zoom factor from last scrollbar position
	private Rectangle2D idealRect_;// Used to calculate zoomed rectangle, not
									// bounded by any container.
	private Rectangle2D newRect_;// Real, bounded rectangle, used to scroll
									// correct position of viewport.
	private boolean zoomingInProgress_ = false;// Used to determine if zoom
												// buttons are pressed.
	
	public ZoomCtrl(Diagram diagram)
	{
		setDiagram(diagram);
	}
	
	private void setDiagram(Diagram diagram)
	{
		diagram_ = diagram;
		// The starting level is needed so the first ratio in doCalcs is relative to the diagram's
		// current zoom.
		lastZm_ = diagram_.getZoom().getLevel();
	}
	
	/**
	 * Returns zoomed rectangle.
	 */
	public Rectangle2D getZoomedRect(double zoomLevel, Rectangle2D vr)
	{
		doCalcs(zoomLevel, vr);
		// New rect now made - save current zoom (for use next zooms)
		lastZm_ = zoomLevel;
		return newRect_;
	}
	
	/**
	 * Must be called when leaving 'zooming state' -- idealRect is invalid once
	 * real rect has changed.
	 */
	public void clearIdealRect()
	{
		// dont clear if zooming in progress.
		if (!zoomingInProgress_)
			idealRect_ = null;
	}
	
	/**
	 * Sets whether zooming is in progress.
	 */
	public void setZoomingInProgress(boolean yes)
	{
		zoomingInProgress_ = yes;
	}
	
	/**
	 * Here is where zoomed rect calculation happens.
	 */
	private void doCalcs(double zoomLevel, Rectangle2D viewRect)
	{
		double ratio;
		Rectangle2D maxRect;
		
		// Relative change since the last call, e.g. 1.5 after 1.0 gives 1.5; a lastZm_ of zero
		// would give an infinite ratio.
		ratio = zoomLevel / lastZm_;
		
		// Zoom ideal ZOOMED rctangle.
		if (idealRect_ != null)
			viewRect = idealRect_;
		viewRect = Zoomer.zoomCentered(viewRect, ratio);
		idealRect_ = Zoomer.zoom(viewRect, ratio);
		
		// Copy of the diagram bounds.
		Rectangle2D bnds = MathUtil.dupRect(diagram_.getBounds2D());
		
		// Maximum size: diagram bounds plus 200 in width and height, at this
		// zoom level
		maxRect = new Rectangle2D.Double(bnds.getX(), bnds.getY(), bnds
				.getWidth() + 200, bnds.getHeight() + 200);
		// The bounds, padded by 200 in each direction, are scaled to the target level so they
		// compare with the zoomed view rect.
		maxRect = Zoomer.zoom(maxRect, zoomLevel);
		
		if (maxRect.contains(idealRect_.getX(), idealRect_.getY(), idealRect_
				.getWidth(), idealRect_.getHeight()))
		{
			newRect_ = MathUtil.dupRect(idealRect_);
		}
		else
			newRect_ = getInBoundsRect(idealRect_, maxRect);
	}
	
	/**
	 * Returns valid scrolled rectangle based on viewport size and ideal
	 * rectangle.
	 */
	private Rectangle2D getInBoundsRect(Rectangle2D idealRect, Rectangle2D maxRect)
	{
		double rx, ry, rw, rh, rx2, ry2, vw, vh;
		double newX, newY;
		
		rx = idealRect.getX();
		ry = idealRect.getY();
		rw = idealRect.getWidth();
		rh = idealRect.getHeight();
		rx2 = idealRect.getMaxX();
		ry2 = idealRect.getMaxY();
		vw = maxRect.getMaxX();
		vh = maxRect.getMaxY();
		
		// If contains, or too small - show all.
		boolean tooSmall =
				rw >= maxRect.getWidth() || rh >= maxRect.getHeight();
		if (tooSmall)
			return getMaxRect(maxRect);
		
		// to get here the rectangle is too big for bounds.
		newX = rx;
		newY = ry;
		
		// Shift left or up so the far edge lies on the bounds edge; the negative checks come
		// later, so the origin edge wins when both overflow.
		if (rx2 > vw)
			newX = rx - (rx2 - vw);
		if (ry2 > vh)
			newY = ry - (ry2 - vh);
		if (rx < 0)
			newX = 0;// or show at least something
		if (ry < 0)
			newY = 0;// or show at least something
		return new Rectangle2D.Double(
				newX,
				newY,
				idealRect.getWidth(),
				idealRect.getHeight());
	}
	
	/**
	 * Returns a rectangle that shows the entire bounds.
	 */
	private Rectangle2D getMaxRect(Rectangle2D maxRect)
	{
		// Origin is fixed at 0,0 and the size is reduced by 2, so the view sits just inside the
		// padded bounds.
		return new Rectangle2D.Double(0, 0,
				maxRect.getWidth() - 2,
				maxRect.getHeight() - 2);
	}
}
