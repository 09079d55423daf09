package com.seltatro.coregui.display;

/**The parent window that shows frames on request, by name.
 */
public interface IParentMdi {

	/**show the named frame; the param may further configure its display*/
	void showFrame(String frameName, String param);
}//end interface
