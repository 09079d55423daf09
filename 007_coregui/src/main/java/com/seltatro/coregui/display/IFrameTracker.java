package com.seltatro.coregui.display;

import java.util.List;

import javax.swing.JInternalFrame;

/**Keeps track of the internal frames that are open and of the active one.
 */
public interface IFrameTracker {

	/**get the latest 'active' or 'focused' frame*/
	JInternalFrame getActiveFrame();

	/**get a list of the current frames*/
	List getFrames();
}//end interface
