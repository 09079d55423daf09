package com.seltatro.obdadex.fx.diagram.scroll;

import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.LogUtil;

import java.awt.Adjustable;

/**
 * Responsible for
 * 
 * 1. Centering the viewport on the specified point.
 * 
 * 2. Sliding the viewport to the specified point.
 */
public class ViewportMoveCtrl
{
	private Object viewport;

	private ViewportCoordinateMover horzMover;
	
	private ViewportCoordinateMover vertMover;

	private BasicObservable observable_ = new BasicObservable();

	/**
	 * Font size passed on to the sub-movers.
	 */
	private int fontSize_= 13;

	/**
	 * current zoom level (eg 1.5 for +50%). Default is 1d.
	 */
	private double zoomLevel_ = 1d;

	/**
	 * Number of milliseconds between movements
	 */
	public static final int STEP_DELAY = 2;

	// ********************************************************************
	// * CONSTRUCTORS
	// ********************************************************************
	
	public ViewportMoveCtrl(Object viewport)
	{
		this.viewport = viewport;
		horzMover = new ViewportCoordinateMover(viewport, Adjustable.HORIZONTAL);
		vertMover = new ViewportCoordinateMover(viewport, Adjustable.VERTICAL);
	}

	// ********************************************************************
	// * ACCESSORS
	// ********************************************************************

	/**
	 * @param zoomLevel current zoom level
	 */
	public void setZoomLevel(double zoomLevel)
	{
		zoomLevel_ = zoomLevel;
	}

	/**
	 * @param fontSize default font size, not same as zoom dependent
	 * implicit scaling.
	 */
	public void setFontSize(int fontSize)
	{
		fontSize_ = fontSize;
	}

	/**
	 * Convenience method to initialize values on both horizontal and
	 * vertical movers at the same time.
	 */
	private void initSubMover(Point newPt)
	{
		// Zoom and font go first because each setter recomputes the step size.
		horzMover.setZoomLevel(zoomLevel_);
		vertMover.setZoomLevel(zoomLevel_);
		horzMover.setFontSize(fontSize_);
		vertMover.setFontSize(fontSize_);
		// Target is set last so the direction compares against the current value.
		horzMover.setNewValue(newPt.getX());
		vertMover.setNewValue(newPt.getY());
	}

	public ViewportCoordinateMover getHorzMover()
	{
		return horzMover;
	}

	public ViewportCoordinateMover getVertMover()
	{
		return vertMover;
	}

	public Object getViewport()
	{
		return viewport;
	}

	// ********************************************************************
	// * PUBLIC
	// ********************************************************************

	/**
	 * Move the view slowly to the specified new point.
	 */
	public void moveViewSlowly(Point newPt)
	{
		initSubMover(newPt);
		// Moves on a new thread so the caller returns at once; STEP_DELAY sets the pause between
		// steps.
		ViewportMoveRunnable runnable = new ViewportMoveRunnable(this);
		new Thread(runnable).start();
	}
	
	private void moveSlowlyGuts()
	{
		
	}

	/**
	 * Move the view immediately to the specified new point.
	 */
	public void moveViewDirectly(Point newPt)
	{
		
	}

	/**
	 * To be used to autoscroll to force a glyph manipulation point to display.
	 */
	public void autoScrollToShowPoint(Point mousePt, Rectangle maxBounds)
	{
		
	}
	
	/**
	 * Test to see if it is ok to move the viewport to the new point.
	 */
	public ITestResult checkMoveOk(Point newPt, Dimension panelSz)
	{
		return null;
		
	}

	/**
	 * Sleep the current thread.
	 */
	public void delaySleep(int milliSec)
	{
		try
		{
			// An interrupt is logged and swallowed; the thread's interrupt flag is not restored.
			Thread.sleep(milliSec);
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	// ********************************************************************
	// * NOTIFICATION
	// ********************************************************************

	public int getObserverCount() 
	{
		return observable_.getObserverCount();
	}

	public void removeAllObservers() 
	{
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer) 
	{
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain chain) 
	{
		// A null chain starts a new one so this controller is always recorded before notifying.
		if(chain == null)
		{
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver observer) 
	{
		observable_.removeObserver(observer);
	}
}
