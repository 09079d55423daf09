/*
 * Revalidates the wrapped data editor whenever the observed list model changes, whether entries
 * change, are added or are removed. All three events go through doValidate, which shows an input
 * error dialog with the summary and detail of a failed result and stays silent on success.
 */
package com.seltatro.coregui.listener;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiMessageHelper;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class EditSyncListDataListener implements ListDataListener {

	private DataEditor editor_;
	
	public EditSyncListDataListener(DataEditor _editor) {

		editor_ = _editor;
	}
	
	private void doValidate() {
	
		ITestResult result = editor_.validateData(); 
		
		if(!result.getPassed()) {

			GuiMessageHelper.showInputErrMsg(
					null, 
					result.getSummary(), 
					result.getDetail()
				);
		}		
	}
	
	public void contentsChanged(ListDataEvent _event) {

		doValidate();
	}
	
	public void intervalAdded(ListDataEvent _event) {

		doValidate();
	}
	
	public void intervalRemoved(ListDataEvent _event) {

		doValidate();
	}
}
