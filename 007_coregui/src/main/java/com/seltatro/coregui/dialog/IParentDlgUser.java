package com.seltatro.coregui.dialog;

import javax.swing.JDialog;

/**
 * A panel that is told which dialog shows it, e.g. to close that dialog itself.
 */
public interface IParentDlgUser
{
	/**
	 * Lets the panel keep the dialog, e.g. to retitle it or dispose of it.
	 */
	void setParentDialog(JDialog dlg);
}
