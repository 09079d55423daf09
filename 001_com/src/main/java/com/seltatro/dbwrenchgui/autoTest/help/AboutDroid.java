/*
 * Smoke test that finds the Runtime Information internal frame on the desktop pane, waits half a
 * second and presses its Close button. It logs each lookup along the way. setDesktopPane must be
 * called first, because findPanel searches that pane.
 */
package com.seltatro.dbwrenchgui.autoTest.help;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.RuntimeInfoPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.util.LogUtil;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class AboutDroid extends BasicDroid
{
	public AboutDroid()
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

		delayFoxTrot(500);

		// The method returns a success result once the button press completes; nothing on screen
		// is checked.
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
		LogUtil.logMsg("AboutDroid.findPanel()");
		String titleTxt = "Runtime Information";
		frame_ = GuiHelper.getFrame(desktopPane_, titleTxt);
		editPanel_ = (RuntimeInfoPanel)findComponent(frame_, titleTxt);
		// Logs whether the frame was found, so a failed lookup shows in the log before the button
		// search below uses the frame.
		LogUtil.logMsg("AboutDroid.frame_.null: " + (frame_ == null));

		findComponents();
	}

	private void findComponents()
	{
		// The Close button is searched in the whole frame rather than the panel, and whether it
		// was found is logged.
		btnClose_ = (JButton)findComponent(frame_, "btnClose");
		LogUtil.logMsg("AboutDroid.btnClose_.null: " + (btnClose_ == null));
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
