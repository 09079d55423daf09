package com.seltatro.coregui.display;

import com.seltatro.coregui.listener.BasicInternalFrameListener;
import com.seltatro.util.LogUtil;

import javax.swing.JInternalFrame;

/** This class encapsulates the state machine for selecting frames,
 * specifically in response to the user pressing the nextFrame shortcut key.
 * Behaviour is as follows: Pressing keys will move to the next frame if
 * the current frame in determined by the last selected index is still
 * selected i.e. the user has not clicked on a new frame.
 *
 *uses a lisInternalFrame listener to get the frames for selection according
 *to last selected tab
 */
public class FrameSelector{

	//PRIVATE DATA MEMBERS____________

	/**holds the inner internal frame listener*/
	private BasicInternalFrameListener lisInternalFrame_;

	/**holds a reference to silly indexes for the frames*/
	private int frameIdx_ = 0;

	/**holds the last count, required to assess how many frames
	 *have been created - needed to adjust for the discount
	 * of these new frames...
	 */
	private int lastFrameCount_ = 0;

	//CONSTRUCTOR__________________________

	public FrameSelector(BasicInternalFrameListener lisInternalFrame){
		this.lisInternalFrame_ = lisInternalFrame;
	}//end ()

	//METHODS______________________

	/**selects the next frame, de-iconifying it if needed.
	 */

	public void nextFrame(){
		// The index moves one step plus the number of frames added since the last call, so new
		// frames at the end are reached next.
		frameIdx_++;
		int frameCount = lisInternalFrame_.getFrameCount();
		int offset = (frameCount - lastFrameCount_);
		//adjust idx for new frames
		frameIdx_ += offset;
		lastFrameCount_ = frameCount;
		// With no frames nothing is selected.
		if(frameCount>0){
			JInternalFrame frame = getNextFrame();
			try{
				// An iconified frame is restored first, because selecting an icon leaves it
				// minimized.
				if( frame.isIcon()){
					frame.setIcon(false);
				}
				frame.setSelected(true);
			}
			catch(Exception e){
      			//select not allowed most likely due to veto.
      			LogUtil.logErr("FrameSelector.err: "+e.getMessage());
			}
		}
	}//end m()


	public JInternalFrame getNextFrame(){
		JInternalFrame frame = getFrameForIdx();
		// Skips the frame already selected, so repeated presses do not stay on the same frame.
		if(frame.isSelected()){
			frameIdx_ = frameIdx_+1;
			frame = getFrameForIdx();
		}
		return frame;
	}//end m()

	/**gets a frame in the list for the given index*/
	public JInternalFrame getFrameForIdx(){
		int count = this.lisInternalFrame_.getFrameCount();
		// Out of range indexes, including after frames were closed, wrap to the first frame.
		if( frameIdx_ >= count || frameIdx_ < 0 ){
			frameIdx_ = 0;
		}
		return (JInternalFrame)lisInternalFrame_.getFrames().get(frameIdx_);
	}//end m()

} //end class
