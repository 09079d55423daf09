/*
 * Moves a JViewport to a target point, either in small steps or in one jump, and notifies
 * observers after each step. Before each move, both move methods push the current zoom level, font
 * size and target coordinates into a horizontal and a vertical ViewportCoordinateMover. The
 * stepped move keeps asking the movers for the next coordinates until both report done. It pauses
 * between steps either by sleeping or by a foxtrot job, depending on the calling thread and JRE
 * level. Auto-scrolling and a bounds check both work from the viewport's current size and view
 * rectangle.
 */
package com.seltatro.coregui.panel.viewport;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.panel.ViewportCoordinateMover;
import com.seltatro.util.LogUtil;
import com.seltatro.util.SysUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ViewportMoveCtrl {
	private JViewport viewport_;

	private ViewportCoordinateMover hMover_;
	private ViewportCoordinateMover vMover_;
	private BasicObservable observable_ = new BasicObservable();
	private SysUtil sysUtil_;

	private int fontSize_ = 9;
	private double zoomLevel_ = 1.0d;

	public static final int STEP_DELAY = 2;

	public ViewportMoveCtrl(JViewport viewport) {
		viewport_ = viewport;
		hMover_ = new ViewportCoordinateMover(viewport_, Adjustable.HORIZONTAL);
		vMover_ = new ViewportCoordinateMover(viewport_, Adjustable.VERTICAL);
		sysUtil_ = new SysUtil();
	}

	public void setZoomLevel(double zoomLevel) {
		zoomLevel_ = zoomLevel;
	}

	public void setFontSize(int fontSize) {
		fontSize_ = fontSize;
	}

	/**
	 * Both movers get the zoom and font size before their target, so values set through the
	 * setters apply to the next move.
	 */
	private void initSubMover(Point newPt) {
		hMover_.setZoomLevel(zoomLevel_);
		vMover_.setZoomLevel(zoomLevel_);

		hMover_.setFontSize(fontSize_);
		vMover_.setFontSize(fontSize_);

		hMover_.setNewValue(newPt.x);
		vMover_.setNewValue(newPt.y);
	}

	public void moveViewSlowly(final Point newPt) {
		initSubMover(newPt);

		boolean isEDT = SwingUtilities.isEventDispatchThread();
		boolean useFoxtrot = sysUtil_.getIsJre6Up();
		// Off the event thread, the loop runs at once and pauses with a plain sleep. On the event
		// thread with JRE 6 or later, the loop is deferred to a later event and pauses with
		// foxtrot jobs. Otherwise it runs immediately on the event thread, also pausing with
		// foxtrot.
		if (!isEDT) {
			moveSlowlyGuts(newPt, true);
		}
		else if (isEDT && useFoxtrot) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					moveSlowlyGuts(newPt, false);
				}
			});
		}
		else {
			moveSlowlyGuts(newPt, false);
		}
	}

	private void moveSlowlyByFoxtrot(final Point newPt) {
		Worker.post(new Job() {
			public Object run() {
				moveSlowlyGuts(newPt, true);
				return null;
			}
		});
	}

	private void moveSlowlyGuts(Point newPt, boolean usesFoxtrot) {
		boolean hDone = false;
		boolean vDone = false;
		boolean done = false;

		// step both movers until each has reached its target value
		while (!done) {
			int nextX = hMover_.getNextValue();
			int nextY = vMover_.getNextValue();

			viewport_.setViewPosition(new Point(nextX, nextY));

			// Observers get a fresh chain on every step, so they see each intermediate position,
			// not just the final one.
			notifyObservers(null);

			hDone = hMover_.isDone();
			vDone = vMover_.isDone();
			done = hDone && vDone;

			// A true flag sleeps the current thread. A false flag routes the pause through
			// delayFoxTrot.
			if (usesFoxtrot) {
				delaySleep(STEP_DELAY);
			}
			else {
				delayFoxTrot(STEP_DELAY);
			}
		}
	}

	public void moveViewDirectly(Point newPt) {
		initSubMover(newPt);

		boolean hDone = false;
		boolean vDone = false;
		boolean done = false;

		// Sets the final position in one call and repeats until both movers report done.
		while (!done) {
			viewport_.setViewPosition(newPt);
			viewport_.validate();

			hDone = hMover_.isDone();
			vDone = vMover_.isDone();

			done = hDone && vDone;
		}
	}

	public void autoScrollToShowPoint(Point mousePt, Rectangle maxBounds) {
		Rectangle vpRect = viewport_.getViewRect();

		// The mouse point is relative to the viewport; adding the view origin makes it
		// panel-relative. View at (100,50) and mouse at (20,30) give (120,80).
		Point panelPt = new Point(vpRect.x + mousePt.x, vpRect.y + mousePt.y);
		ViewportAutoScrollCtrl autoScrollCtrl = new ViewportAutoScrollCtrl();

		Point newPoint = autoScrollCtrl.autoScrollToShowPoint(vpRect,
		    panelPt, maxBounds);

		// The view only moves when the auto-scroll helper returns a point.
		if (newPoint != null)
			moveViewSlowly(newPoint);
	}

	public ITestResult checkMoveOk(Point newPt, Dimension panelSz) {
		// The result starts as a pass and is replaced only when either axis fails.
		ITestResult result = new DataEntryResult(true);

		// A move passes on an axis when the coordinate is exactly 0 or from 0 up to panel size
		// minus viewport size. With a width of 500 and a viewport of 300, x = 200 passes and x =
		// 201 fails.
		long newX = Math.round(newPt.getX());
		long newY = Math.round(newPt.getY());
		// If the panel is narrower than the viewport, maxX is negative and only x = 0 passes. For
		// example, a width of 200 and a viewport of 300 give maxX = -100.
		double maxX = panelSz.getWidth() - viewport_.getSize().getWidth();
		double maxY = panelSz.getHeight() - viewport_.getSize().getHeight();

		boolean xOk = (newX == 0) || (newX >= 0 && newX <= maxX);
		boolean yOk = (newY == 0) || (newY >= 0 && newY <= maxY);

		if (!xOk || !yOk)
			result = new DataEntryResult(false, "Beyond Viewport Limit",
			    "Attempted to move viewport beyond panel limit.");

		return result;
	}

	public void delayFoxTrot(final int milliSec) {
		// Worker.post runs the sleeping job on a foxtrot worker thread. Called from the event
		// thread, it keeps dispatching events until the job ends, so each new view position can
		// repaint during the pause.
		Worker.post(new Job() {
			public Object run() {
				try {
					Thread.currentThread();
					Thread.sleep(milliSec);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		});
	}

	public void delaySleep(final int milliSec) {
		try {
			Thread.sleep(milliSec);
		}
		catch (Exception e) {
			// An interrupted sleep is only logged, and the move loop carries on.
			LogUtil.printStackTrace(e);
		}
	}

	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain chain) {
		// A null chain is replaced with an empty one so this controller can always be appended as
		// the latest sender.
		if (chain == null)
			chain = new UpdateChain();

		chain.add(this);

		observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}
}
