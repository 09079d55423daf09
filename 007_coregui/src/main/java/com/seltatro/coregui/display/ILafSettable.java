package com.seltatro.coregui.display;

/**A window whose look and feel can be set by class name.
 */
public interface ILafSettable {

	/**set the look and feel by its class name*/
	void setLaf(String lookAndFeel);
}//end interface
