/*
 * GUI test of the code-info internal frame. It finds the frame by CodeInfoPanel.TITLE, clicks
 * Update twice and types into whatever then has focus, checking the type field after each round.
 * The first round clears the entry and expects a type containing Trial or trial; the second types
 * a code string and expects Standard. A mismatch ends the test with a program exception instead of
 * a result, and the frame is closed after the job returns.
 */
package com.seltatro.dbwrenchgui.autoTest.edit;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.security.CodeInfoPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

public class SwingCodeDroid extends BasicDroid
{
	public SwingCodeDroid()
	{
	}

	public ITestResult testLicense()
	{
		findPanel();

		// The pointer moves from Close to Update, so the left click inside the job lands on
		// Update.
		moveMouse(btnClose_, btnUpdate_);
		Job job = new Job()
		{
			public Object run()
			{
				clickMouseInvokeLater(InputEvent.BUTTON1_MASK);
				delayFoxTrot(1200);
				pressKey(KeyEvent.VK_A, false, true);
				pressKey(KeyEvent.VK_DELETE, false, false);
				delayRobot(500);
				pressKey(KeyEvent.VK_ENTER);
				delayRobot(500);

				// The field is read after a 500 ms wait so the entry has been applied; indexOf
				// below zero means the word is absent.
				String type = txtType_.getText();
				if(type.indexOf("Trial") < 0 && type.indexOf("trial") < 0)
					StrHelper.throwProgExcept("SwingCode GUI test: Invalid License FAILED!!");

				moveMouse(btnClose_, btnUpdate_);
				clickMouseInvokeLater(InputEvent.BUTTON1_MASK);
				delayFoxTrot(1200);
				pressKeys("LICENSE_CODE");
				delayRobot(500);
				pressKey(KeyEvent.VK_ENTER);

				// A second Enter follows 1200 ms later, and another 500 ms passes before the
				// Standard check.
				delayFoxTrot(1200);
				pressKey(KeyEvent.VK_ENTER);
				delayRobot(500);

				type = txtType_.getText();
				if(type.indexOf("Standard") < 0)
					StrHelper.throwProgExcept("SwingCode GUI test: Standard License FAILED!!");

				return(null);
			}
		};

		Worker.post(job);
		GuiHelper.closeParent(frame_);

		return(new DataEntryResult(true));
	}

	@SuppressWarnings("unused")
	public void setDesktopPane(JDesktopPane desktopPane)
	{
		desktopPane_ = desktopPane;
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private CodeInfoPanel editPanel_ = null;
	private JInternalFrame frame_;
	private DiagramPropertyPanel diagramPropPanel_;
	private JDesktopPane desktopPane_;

	private JTextField txtType_;
	private JButton btnUpdate_;
	private JButton btnClose_;


	private void findPanel()
	{
		String titleTxt = CodeInfoPanel.TITLE;
		frame_ = GuiHelper.getFrame(desktopPane_, titleTxt);
		editPanel_ = (CodeInfoPanel)findComponent(frame_, titleTxt);

		findComponents();
	}

	private void findComponents()
	{
		btnUpdate_ = (JButton)findComponent(editPanel_, "btnUpdate");
		btnClose_ = (JButton)findComponent(editPanel_, "btnClose");
		txtType_ = (JTextField)findComponent(editPanel_, "txtType");
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
