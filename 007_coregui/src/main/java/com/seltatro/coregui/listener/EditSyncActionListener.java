/*
 * Validates the wrapped data editor on every action event it receives. When validation fails, it
 * shows an input error dialog with the result's summary and detail; on success nothing happens.
 */
package com.seltatro.coregui.listener;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiMessageHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class EditSyncActionListener implements ActionListener {

	private DataEditor editor_;
	
	public EditSyncActionListener(DataEditor _editor) {

		editor_ = _editor;
	}

	public void actionPerformed(ActionEvent e) {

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
