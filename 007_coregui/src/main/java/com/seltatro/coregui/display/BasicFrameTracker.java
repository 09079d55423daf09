package com.seltatro.coregui.display;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;

/**This is a simple frame tracker implementation.
 *it is not thread safe.
 */
public class BasicFrameTracker
	implements IFrameTracker{

	//PRIVATE DATA MEMBERS__________
	/**holds the frames that are registered with this object*/
	private List frames_;

	/**holds a ref to the active frame:
	 * This is set by the active frame setter method
	 */
	private JInternalFrame activeFrame_;

	//CONSTRUCTOR________________

	public BasicFrameTracker(){
		frames_ = new ArrayList();
	}//end constructor

	//METHODS__________________________

	/**Sets the current 'active' internal frame.
	 * This may be used by some implementations to keep
	 * track of the current selected frame.
	 */
	public void setActiveFrame(JInternalFrame activeFrame){
		this.activeFrame_ = activeFrame;
	}//end m()

	/**remove internal frame from tracking*/
	public void removeFrame(JInternalFrame frame){
		// Removes only the first equal entry; removing an untracked frame does nothing.
		frames_.remove(frame);
	}//end m()

	/**add internal frame to tracking*/
	public void addFrame(JInternalFrame frame){
		// Duplicates are kept, so adding a frame twice counts it twice.
		frames_.add(frame);
	}//end m()

	/**get the latest 'active' or 'focused' frame*/
	public JInternalFrame getActiveFrame(){
		return activeFrame_ ;
	}//end m()

	/**get the number of frames*/
	public int getFrameCount() {
		return frames_.size();
	}

	/**get a list of the current frames*/
	public List getFrames(){
		// Returns a copy, so callers can change it without affecting tracking.
		return new ArrayList(frames_);
	}//end m()
}//end class
