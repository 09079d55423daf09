package com.seltatro.coregui.dataEntry;

/**A panel that puts the focus on its first control when it is shown.
 */
public interface IFocusable {

	/**Transfers the focus to the first control in the form.*/
	void transferFocus();
}//end interface
