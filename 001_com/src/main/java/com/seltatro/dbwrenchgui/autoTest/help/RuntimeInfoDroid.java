/*
 * Smoke test for the Runtime Information internal frame. It finds the frame on the desktop pane by
 * title, presses Refresh, waits 500 ms and presses Close. The desktop pane must be set first,
 * since the frame lookup searches it; both buttons are found by name inside the panel.
 */
package com.seltatro.dbwrenchgui.autoTest.help;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.RuntimeInfoPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class RuntimeInfoDroid extends BasicDroid
{
	public RuntimeInfoDroid()
	{
	}

	@SuppressWarnings("unused")
	public void setDesktopPane(JDesktopPane desktopPane)
	{
		desktopPane_ = desktopPane;
	}

	public ITestResult doSmokeTest()
	{
		findPanel();
		pushButton(btnRefresh_);

		// The 500 ms pause separates the Refresh press from the Close press.
		delayFoxTrot(500);

		pushButton(btnClose_);

		return(new DataEntryResult(true));
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private RuntimeInfoPanel editPanel_ = null;
	private JDesktopPane desktopPane_;
	private JInternalFrame frame_;

	private JButton btnRefresh_;
	private JButton btnClose_;


	private void findPanel()
	{
		String titleTxt = "Runtime Information";
		frame_ = GuiHelper.getFrame(desktopPane_, titleTxt);
		// The frame and the panel share one title string, and the panel lookup depends on the
		// frame found just above.
		editPanel_ = (RuntimeInfoPanel)findComponent(frame_, titleTxt);

		findComponents();
	}

	private void findComponents()
	{
		btnRefresh_ = (JButton)findComponent(editPanel_, "btnRefresh");
		btnClose_ = (JButton)findComponent(editPanel_, "btnClose");
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
