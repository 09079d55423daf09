/*
 * Drives the rename-history internal frame in a GUI smoke test. It finds the frame on the desktop
 * pane by its title, then the panel inside it, then the chain list and delete button by component
 * name. It selects the first chain, sends key presses and closes the frame. The desktop pane must
 * be set before doSmokeTest runs, since findPanel searches that pane for the frame.
 */
package com.seltatro.dbwrenchgui.autoTest.edit;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.naming.RenameMgrPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;

public class RenameDroid extends BasicDroid
{
	public RenameDroid()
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

		// Selecting index 0 gives the key presses below a chain to act on.
		lstGroups_.setSelectedIndex(0);

		Job job = new Job()
		{
			public Object run()
			{
				pressKeyInvokeLater(KeyEvent.VK_D, true, false);
				delayFoxTrot(700);
				pressKeyInvokeLater(KeyEvent.VK_ENTER, false, false);

				return(null);
			}
		};

		Worker.post(job);
		delayFoxTrot(500);

		// The enclosing frame is closed after a 500 ms wait, so the desktop no longer holds this
		// window when the test returns.
		GuiHelper.closeParent(frame_);
		return(new DataEntryResult(true));
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private RenameMgrPanel editPanel_ = null;
	private JDesktopPane desktopPane_;
	private JInternalFrame frame_;

	private JList lstGroups_;
	private JButton btnDelete_;


	private void findPanel()
	{
		String titleTxt = "Rename History";
		frame_ = GuiHelper.getFrame(desktopPane_, titleTxt);
		editPanel_ = (RenameMgrPanel)findComponent(frame_, titleTxt);

		findComponents();
	}

	private void findComponents()
	{
		btnDelete_ = (JButton)findComponent(editPanel_, "btnDeleteChain");
		lstGroups_ = (JList)findComponent(editPanel_, "chainsList");
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
