/*
 * Drives the reverse engineer internal frame as a scripted smoke test. doSmokeTest first finds the
 * frame by its title in the desktop pane given to setDesktopPane, then the panel and its named
 * child controls. It turns on autoload, sets a config on the config list panel, then moves the
 * mouse to Start and pushes it, and then to Clear and pushes that, with pauses between. It closes
 * the frame and reports success whenever the steps finish without throwing.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.JdbcConfigListPanel;
import com.seltatro.dbwrenchgui.panel.ReverseEngineerPanel;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class RevEngDroid extends BasicDroid
{
	/** The reverse engineer panel under test. */
	private ReverseEngineerPanel editPanel_ = null;

	/** The JDesktopPane containing the frame, containing the desired component. */
	private JDesktopPane desktopPane_;

	/** The frame containing the reverse engineer panel. */
	private JInternalFrame frame_;

	/** The JDBC config list panel. */
	private JdbcConfigListPanel configPanel_;

	/**
	 * Controls looked up by component name in findComponents; the mouse is moved from the combo to
	 * Start, then from Start to Clear.
	 */
	private JComboBox cboConfig_;
	private JButton btnStart_;
	private JButton btnClear_;

	/**
	 * Must be called before doSmokeTest, since findPanel searches this pane for the frame.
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

		editPanel_.setAutoloadDb(true);

		configPanel_.setConfig(0, "192.168.2.13", "DbmsTestDb");

		delayRobot(500);

		moveMouse(cboConfig_, btnStart_);

		pushButton(btnStart_);

		delayFoxTrot(500);

		moveMouse(btnStart_, btnClear_);
		pushButton(btnClear_);


		delayFoxTrot(1200);
		GuiHelper.closeParent(frame_);
		result = new DataEntryResult(true);

		return result;
	}

	private void findPanel()
	{
		String title = ReverseEngineerPanel.TITLE;
		frame_ = GuiHelper.getFrame(desktopPane_, title);
		editPanel_ = (ReverseEngineerPanel) findComponent(frame_, title);
		findComponents();
	}

	private void findComponents()
	{
		configPanel_ = (JdbcConfigListPanel) findComponent(editPanel_, "JdbcConfigListPanel");
		cboConfig_ = (JComboBox) findComponent(editPanel_, "configCombo");
		btnStart_ = (JButton) findComponent(editPanel_, "btnStart");
		btnClear_ = (JButton) findComponent(editPanel_, "btnClear");
	}
}
