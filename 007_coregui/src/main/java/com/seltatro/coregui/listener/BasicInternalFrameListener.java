/*
 * Tracks the internal frames of a desktop from Swing internal-frame events: which frames are open
 * and which one is active. Opening or activating a frame adds it to the list. Closing removes it
 * unless the frame refuses. Opened, activated, closed and deactivated events each notify observers
 * through a shared BasicObservable, with this listener added to the update chain. Activation
 * builds its chain from the activated frame; the other events start a chain from this listener
 * alone.
 */
package com.seltatro.coregui.listener;

import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.IFrameTracker;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public final class BasicInternalFrameListener 
	implements InternalFrameListener,
			   IFrameTracker,
			   IObservable {

	private List frames_;
	private JInternalFrame activeFrame_;
	private BasicObservable observable_;
	private JDesktopPane desktopPane_;
	
	public BasicInternalFrameListener() {
		
		activeFrame_ = null;
		frames_ = new ArrayList();
		observable_ = new BasicObservable();
	}
	
	public List getFrames() {
		
		// Returns a copy, so callers cannot add or remove entries in the tracked list; the frame
		// objects themselves are the same ones.
		return new ArrayList(frames_);
	}
	
	public int getFrameCount() {
		
		return frames_.size();
	}
	
	public JInternalFrame getActiveFrame() {
		
		return activeFrame_;
	}	

	public void internalFrameClosed(InternalFrameEvent _event) {

		frames_.remove(_event.getInternalFrame());
		notifyObservers(null);
	}
	
	public void internalFrameOpened(InternalFrameEvent _event) {

		frames_.add(_event.getInternalFrame());
		// A newly opened frame becomes the active one before observers hear about it.
		activeFrame_ = _event.getInternalFrame();
		notifyObservers(null);
	}
	
	public void internalFrameActivated(InternalFrameEvent _event) {

		activeFrame_ = _event.getInternalFrame();
		// Adds a frame first seen through activation; the contains check keeps the same frame from
		// being listed twice.
		if(!frames_.contains(activeFrame_))
			frames_.add(activeFrame_);
		notifyObservers(new UpdateChain(activeFrame_));
	}
	
	/**
	 * Removes the frame from tracking only if the close goes ahead. HIDE_ON_CLOSE
	 * is the default; a frame implementing ICloseVerify that refuses switches to
	 * DO_NOTHING_ON_CLOSE so it stays shown. Observers are not notified here.
	 */
	public void internalFrameClosing(InternalFrameEvent _event) {

		boolean closing = true;

		activeFrame_ = _event.getInternalFrame();

		activeFrame_.setDefaultCloseOperation(
			JInternalFrame.HIDE_ON_CLOSE
		);

		if(
			(activeFrame_ instanceof ICloseVerify) &&
			!((ICloseVerify)activeFrame_).allowClose()
		) {
		
			activeFrame_.setDefaultCloseOperation(
				JInternalFrame.DO_NOTHING_ON_CLOSE
			);
			closing = false;
		}
		if(closing)
			frames_.remove(activeFrame_);
	}
	
	public void internalFrameDeactivated(InternalFrameEvent _event) {
		
		activeFrame_ = _event.getInternalFrame();
		Container cp = activeFrame_.getContentPane();
		Component comp;
		for(int i = 0; i < cp.getComponentCount(); i++) {

			comp = cp.getComponent(i);

			comp = null;
		}
		// No frame counts as active after deactivation, so getActiveFrame returns null until
		// another event sets one.
		activeFrame_ = null;
		notifyObservers(null);
	}
	
	public void internalFrameDeiconified(InternalFrameEvent _event) {
	}
	
	public void internalFrameIconified(InternalFrameEvent _event) {
	}
	
	public int getObserverCount() {

		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver _obs) {

		observable_.addObserver(_obs);
	}

	public void notifyObservers(UpdateChain chain) {

		// A null chain starts a new one from this listener; a given chain has this listener
		// appended, so observers see each step the update passed through.
		if(chain == null)
			chain = new UpdateChain(this);
		else
			chain.add(this);
			
		observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver _obs) {
		
		observable_.removeObserver(_obs);
	}
}
