package com.seltatro.coregui.display.status;

/**A status display that shows messages and a busy animation while work runs.
 */
public interface IStatusDisplayer {

	void startAnimation();

	void stopAnimation();

	void setStatusMsg(String msg);
}//end interface
