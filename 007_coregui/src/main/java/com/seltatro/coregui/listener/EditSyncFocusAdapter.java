/*
 * Validates the wrapped data editor each time the watched component loses focus, and shows an
 * input error dialog with the failed result's summary and detail; gaining focus does nothing.
 */
package com.seltatro.coregui.listener;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiMessageHelper;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public final class EditSyncFocusAdapter extends FocusAdapter {

	private DataEditor editor_;
	private JTextComponent textParent_;
	
	public EditSyncFocusAdapter(DataEditor _editor) {

		editor_ = _editor;
	}

	public void focusGained(FocusEvent e) {


	}
	
	public void focusLost(FocusEvent e) {
	
		// Runs after focus has already moved, so unlike an InputVerifier it cannot keep the user
		// in the field.
		ITestResult result = editor_.validateData();
		if(!result.getPassed()) {

			GuiMessageHelper.showInputErrMsg(
					null, 
					result.getSummary(), 
					result.getDetail()
				);
		}
	}
}
