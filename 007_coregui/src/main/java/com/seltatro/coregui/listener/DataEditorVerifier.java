package com.seltatro.coregui.listener;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiMessageHelper;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Runs the editor's validation when Swing asks whether focus may leave the component.
 */
public final class DataEditorVerifier extends InputVerifier {

	private DataEditor editor_;
	
	/**
	 * Creates an instance of <code>DataEditorVerifier</code>.
	 * 
	 * @param _editor is the editor that will be validated when
	 *                verification occurs.
	 */	
	
	public DataEditorVerifier(DataEditor _editor) {

		editor_ = _editor;
	}

	/**
	 * The component argument is not used; only the editor is checked. On failure the error is
	 * shown first and false keeps focus in place.
	 */
	public boolean verify(JComponent c) {

        ITestResult result = editor_.validateData(); 
		
		if(!result.getPassed()) {

			GuiMessageHelper.showInputErrMsg(
					null, 
					result.getSummary(), 
					result.getDetail()
				);
		}
		
		return result.getPassed();
	}
}
