/*
 * Runs a smoke test on the SQL Communicator frame. It finds the frame in the desktop pane by a
 * fixed title, then the send/receive panel and its named controls. It sets config 0 on the panel,
 * puts three SELECT statements into the send box, clicks and pushes Send. The frame is then closed
 * and a success result is returned whenever no step throws.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.db.SendReceivePanel;

import java.awt.event.InputEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class SqlCommDroid extends BasicDroid
{
	/** The send/receive panel under test. */
	private SendReceivePanel editPanel_ = null;

	/** The JDesktopPane containing the frame, containing the desired component. */
	private JDesktopPane desktopPane_;

	/** The SQL Communicator frame containing the send/receive panel. */
	private JInternalFrame frame_;

	private JComboBox cboConfig_;
	private TextPanel txtSend_;
	private JButton btnSend_;

	/**
	 * Must be set before doSmokeTest, since findPanel searches this pane for the frame.
	 */
	public void setDesktopPane ( JDesktopPane desktopPane )
	{
		desktopPane_ = desktopPane;
	}

	@Override
	public ITestResult doSmokeTest()
	{
		ITestResult result;

		findPanel();

		sendQueries(0);

		GuiHelper.closeParent(frame_);
		result = new DataEntryResult(true);

		return result;
	}

	private void sendQueries(int configId)
	{
			editPanel_.setConfig( configId, "192.168.1.65", "DbmsTestDb");
			delayFoxTrot(500);
			moveMouse(cboConfig_, txtSend_);
			// Three statements go out in one send, one per line and each ending in a semicolon.
			String sql = "SELECT * FROM Patient;\n" +
							"SELECT * FROM Pathologist;\n" +
							"SELECT * FROM Report;";
			txtSend_.setText(sql);

			// Left-button click at the spot the mouse was moved to over the send box, before Send
			// is pushed.
			clickMouse(InputEvent.BUTTON1_MASK);
			pushButton(btnSend_);
			delayFoxTrot(500);
	}

	private void findPanel()
	{
		String title ="SQL Communicator: untitled";
		frame_ = GuiHelper.getFrame(desktopPane_, title);
		editPanel_ = (SendReceivePanel) findComponent(frame_, "SendReceivePanel");
		findComponents();
	}

	private void findComponents()
	{
		txtSend_ = (TextPanel) findComponent(editPanel_, "sendTextBox");
		btnSend_ = (JButton) findComponent(editPanel_, "sendButton");
		cboConfig_ = (JComboBox) findComponent(editPanel_, "configCombo");
	}
}
