package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.LogUtil;
import com.seltatro.util.SysUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p>Class that provides methods to move a JViewport about in 
 * 		a controlled manner.
 * 
 */
public class ViewportMoveCtrl {

	/**
	 * Every move sets the view position of this viewport, and all steps are driven through the two
	 * single-axis movers below.
	 */
	private JViewport viewport_;
	private ViewportCoordinateMover hMover_;
	private ViewportCoordinateMover vMover_;
	private BasicObservable observable_ = new BasicObservable();
	private SysUtil sysUtil_;
	private Robot robot_;
	private int fontSize_= 9;
	private double zoomLevel_ = 1.0;
	public final static int STEP_DELAY = 15;
	
	public ViewportMoveCtrl (JViewport viewport) {
		viewport_ = viewport;
		hMover_ = new ViewportCoordinateMover(viewport_,SwingConstants.HORIZONTAL);
		vMover_ = new ViewportCoordinateMover(viewport_,SwingConstants.VERTICAL);		
		sysUtil_ = new SysUtil();
		try {
			robot_ = new Robot();
		} catch (Exception excp) {
			LogUtil.logErr("ViewportMoveCtrl.err: " + excp.getMessage());
		}
	}

	public void setZoomLevel(double zoomLevel) { zoomLevel_ = zoomLevel; }

	public void setFontSize(int fontSize) { fontSize_ = fontSize; }

	/**
	 * Zoom and font size are pushed into both movers before each new target, so a change made with
	 * the setters only takes effect on the next move.
	 */
	private void initSubMover(final Point newPt) {
		hMover_.setZoomLevel(zoomLevel_);
		vMover_.setZoomLevel(zoomLevel_);
		hMover_.setFontSize(fontSize_);
		vMover_.setFontSize(fontSize_);
		hMover_.setNewValue(newPt.x);
		vMover_.setNewValue(newPt.y);		
	}
		
	/**
	 * <p>Move the viewport in a controlled manner to position the 
	 * 		JViewport top/left corner at ('x'/'y') co-ordinate.
	 * <p>'newPt' is the point of the top/left corner in the JViewport.
	 * @param newPt Point Defines offset for JViewport top left corner of visible area. 
	 */		
	public void moveViewSlowly(final Point newPt) { 
		initSubMover(newPt);
		// Sleeping on the event dispatch thread would freeze painting, so EDT callers get Foxtrot
		// delays instead of a plain sleep.
		boolean isEdt = SwingUtilities.isEventDispatchThread();
		boolean isJre6Up = sysUtil_.getIsJre6Up();
		if (isEdt == false) { //Is a background thread then loop, just set viewport while loop 
			moveSlowlyGuts(newPt,true);		
		} else if (isEdt == true && isJre6Up == true) {
			//on the event dispatch thread with Jre 6 or later, defer the move to a later event
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				moveSlowlyGuts(newPt,false);
			}});
		} else {
			moveSlowlyGuts(newPt,false);
		}
	}

	@SuppressWarnings("unused")	private void moveSlowlyByFoxtrot(final Point newPt) {
		Worker.post ( new Job() {
			public Object run() {			
				moveSlowlyGuts(newPt,true);
				return null;
			}
		});
		
	}
	
	/**
	 * The view is positioned and observers are notified once per step, so observers fire at least
	 * once even when the target is already reached.
	 */
	private void moveSlowlyGuts(final Point newPt, final boolean isuseSleep) {
		int x = 0;
		int y = 0;
		boolean doneHoriz = false;
		boolean doneVert = false;
		boolean isfin = false;
		while (isfin == false) {
			x = hMover_.getNextValue();
			y = vMover_.getNextValue();
			viewport_.setViewPosition(new Point(x,y));
			notifyObservers(null);
			doneHoriz = hMover_.isDone();
			doneVert = vMover_.isDone();
			// The loop ends only when both axes report done, so the faster axis keeps returning
			// its final value while the other catches up.
			isfin = (doneHoriz == true && doneVert == true);
			// Plain sleep is used only off the EDT; on the EDT the Foxtrot worker keeps events
			// pumping during the delay.
			if (isuseSleep == true) {
				delaySleep(STEP_DELAY);
			} else {
				delayFoxTrot(STEP_DELAY);
			}
		}		
	}
	
	/**
	 * <p>Move the viewport directly to position the JViewport top/left corner
	 *		at ('x'/'y') co-ordinate.
	 * @param newPt Point Defines offset for JViewport top left corner of visible area. 
	 */	
	public void moveViewDirectly(Point newPt) { 
		initSubMover(newPt);
		int x = 0;
		int y = 0;
		boolean doneHoriz = false;
		boolean doneVert = false;
		boolean isfin = false;
		// The loop ends only when the movers report done, and setting the position itself does not
		// step them, so it spins until their state changes.
		while (isfin == false) {
			viewport_.setViewPosition(newPt);
			viewport_.validate();
			doneHoriz = hMover_.isDone();
			doneVert = vMover_.isDone();
			isfin = (doneHoriz == true && doneVert == true);
		}
	}
	
	/**
	 * <p>Check that the move is okay not beyond designated panel minimum size or 
	 * 		beyond maximum.
	 * 
	 * @param newVisPt Point the new view port corner point if viewport moved.
	 * @param maxPanelSize Dimension the maximum panel size.
	 * @return ITestResult success or fail, failure due to beyond maximum.
	 */
	public ITestResult checkMoveOk(Point newVisPt, Dimension maxPanelSize) {
		DataEntryResult result = new DataEntryResult(true);
		long newViewX = Math.round(newVisPt.getX());
		long newViewY = Math.round(newVisPt.getY());
		double maxX = maxPanelSize.getWidth() - viewport_.getSize().getWidth();
		double maxY = maxPanelSize.getHeight() - viewport_.getSize().getHeight();
		// A coordinate of 0 always passes, even when the panel is smaller than the viewport and
		// the maximum is negative; any other value must be from 0 up to panel size minus
		// viewport size. For example, a 1000 wide panel in a 400 wide viewport allows x from 0 to
		// 600.
		boolean isokX = (newViewX == 0 || (newViewX >= 0 && newViewX <= maxX));
		boolean isokY = (newViewY == 0 || (newViewY >= 0 && newViewY <= maxY));
		if (isokX == false || isokY == false) {
			result = new DataEntryResult(false,"Beyond Viewport Limit","Attempted to move viewport beyond panel limit.");
		}
		return result;
	}
	
	/**
	 * <p>Delay method, using Foxtrot lib and it's worker, specify the millsecond time.
	 * @param refreshMillis the time to delay in millis.
	 */
	public void delayFoxTrot(final int refreshMillis) {
		Worker.post ( new Job() {
			public Object run() {			
				try {
					// This sleep runs on the Foxtrot worker thread, not the calling thread.
					Thread.currentThread().sleep(refreshMillis);
				} catch (Exception excp) {
					excp.printStackTrace();
				}
				return null;	
			}});
			
	}
	
	
	/**
	 *<p>Delay method, pass how many millisec to sleep/pause.
	 * @param millisec millisec wait time in (1/1000)secs. 
	 */
	public void delaySleep(int millisec) {
		try {
			 Thread.sleep(millisec);} catch (Exception ex) {
			 LogUtil.printStackTrace(ex);
		}
	}

	/**
	 * <p>Method to return the number of registered listeners (or observers).
	 * @return int number of observers.
	 */
	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	/**
	 * <p>Remove all the registered observers.
	 */
	public void removeAllObservers() {
		observable_.removeAllObservers();
	}
	
	/**
	 * <p>Add an observer (or listener).
	 * 
	 * @param observer observer to be added.
	 */
	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}
	
	/**
	 * <p>Notify all observers that have been added.
	 * <p>The parameter is an update chain.
	 * 
	 * @param updateChain the update chain object, a new one is created if null.
	 */
	public void notifyObservers(UpdateChain updateChain) {
		// A null chain starts a new one; this controller is always appended before observers see
		// the chain.
		if (updateChain == null) {
			updateChain = new UpdateChain();
		}
		updateChain.add(this);		
		observable_.notifyObservers(updateChain);
	}
	
	/**
	 * <p>Remove observer listener if holds listener
	 * 
	 * @param observer observer to remove.
	 */
	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}	

}
