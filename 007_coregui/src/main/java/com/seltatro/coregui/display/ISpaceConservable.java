package com.seltatro.coregui.display;

/**A panel that can shrink its display when space is short.
 */
public interface ISpaceConservable {

	/**true to show the compact display*/
	void setConserveSpace(boolean conserveSpace);
}//end interface
