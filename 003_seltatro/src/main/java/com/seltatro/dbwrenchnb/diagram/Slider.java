package com.seltatro.dbwrenchnb.diagram;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.core.Diagram;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Pans a diagram's scroll pane while the mouse moves with Shift held: the first move records the
 * anchor and the view origin, later moves pan relative to them.
 */
public class Slider
{
	private JScrollPane scrollPane_;
	private Diagram diagram_;
	private Point slideStart_ = null;
	private Point preSlideOrigin_ = null;

	public Slider(JScrollPane scrollPane, Diagram diagram)
	{
		scrollPane_ = scrollPane;
		diagram_ = diagram;
	}

	/**
	 * The first move only records the anchor; later moves pan only when a diagram is set.
	 */
	public void mouseMoved(MouseEvent mouseEvent)
	{
		Point currentPt = mouseEvent.getPoint();
		if (slideStart_ != null && diagram_ != null)
		{
			slideDiagram(currentPt);
		}
		else if (slideStart_ == null)
		{
			slideStart_ = currentPt;
			// Every pan is measured from this origin, not from the last move, so rounding does not
			// add up over a drag.
			preSlideOrigin_ = scrollPane_.getViewport().getViewPosition();
		}
	}

	/**
	 * Ends the pan and restores the cursor; the next move starts a new anchor.
	 */
	public void clear()
	{
		GuiHelper.setDefaultCursor(scrollPane_);
		slideStart_ = null;
		preSlideOrigin_ = null;
	}

	/**
	 * Dragging left moves the origin right. The origin is kept between 0 and view size minus
	 * viewport size.
	 */
	private void slideDiagram(Point currentPt)
	{
		GuiHelper.setOpenHandCursor(scrollPane_);
		double dragX = slideStart_.getX() - currentPt.getX();
		double dragY = slideStart_.getY() - currentPt.getY();

		JViewport vp = scrollPane_.getViewport();
		Dimension vpSz = vp.getSize();
		Dimension viewSz = vp.getViewSize();

		// When the view is smaller than the viewport this is negative and the max with 0 wins, so
		// the origin stays at 0. For example, anchor x 100, mouse at 60 and origin 200 give 240
		// before clamping.
		double maxOriginX = viewSz.getWidth() - vpSz.getWidth();
		double newOriginX = Math.max(0, Math.min(maxOriginX, preSlideOrigin_.getX() + dragX));
		double maxOriginY = viewSz.getHeight() - vpSz.getHeight();
		double newOriginY = Math.max(0, Math.min(maxOriginY, preSlideOrigin_.getY() + dragY));

		// The casts truncate any fraction of a pixel.
		vp.setViewPosition(new Point((int)newOriginX, (int)newOriginY));
	}
}
