/*
 * Smoke-tests the documentation panel. It finds the frame titled Documentation and its controls,
 * checks all five option boxes and pushes Create, then pushes Clear. It then unchecks the boxes,
 * pushes Create again and pushes Close. The boxes are set with setSelected rather than keystrokes,
 * and each button push is preceded by moving the mouse onto it. Close is the panel's own button,
 * so no closeParent call is made here.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.doc.DocCtrlPanel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTextField;

public class DbDocDroid extends BasicDroid {

	private DocCtrlPanel editPanel_ = null;
	private JDesktopPane desktopPane_;

	/**
	 * Folder Name
	 */
	private JTextField txtFolder_;
	private JList lstProgress_;
	private JButton btnCreate_;
	private JButton btnClear_;
	private JButton btnClose_;
	private JCheckBox chkCss_;
	private JCheckBox chkProcs_;
	private JCheckBox chkSeqs_;
	private JCheckBox chkView_;
	private JCheckBox chkFks_;


	/**
	 * Sets the desktop pane to use.
	 *
	 * @param desktopPane
	 */
	public void setDesktopPane(JDesktopPane desktopPane) {
		desktopPane_ = desktopPane;
	}

	/**
	 * Runs a smoke test and reports the result. Tests at least some of the key functions.
	 *
	 * @return the test result
	 */
	@Override
	public ITestResult doSmokeTest() {

		findPanel();

		//create it
		chkCss_.setSelected(true);
		chkProcs_.setSelected(true);
		chkSeqs_.setSelected(true);
		chkView_.setSelected(true);
		chkFks_.setSelected(true);

		delayRobot(500);

		// moveMouse runs from the first control to the button, and only then is the button pushed.
		moveMouse(chkCss_, btnCreate_);
		pushButton(btnCreate_);
		delayFoxTrot(500);

		//clear the progress list
		moveMouse(btnCreate_, btnClear_);
		pushButton(btnClear_);
		delayFoxTrot(500);

		//create again with the options cleared
		chkCss_.setSelected(false);
		chkProcs_.setSelected(false);
		chkSeqs_.setSelected(false);
		chkView_.setSelected(false);
		chkFks_.setSelected(false);

		delayRobot(500);

		moveMouse(chkCss_, btnCreate_);
		pushButton(btnCreate_);
		delayFoxTrot(500);


		//close
		moveMouse(btnCreate_, btnClose_);
		pushButton(btnClose_);
		

		return new DataEntryResult(true);
	}

	private void findPanel() {
		final String TITLE = "Documentation";

		JInternalFrame frame = GuiHelper.getFrame(desktopPane_, TITLE);
		// The frame and the panel are both found by the string Documentation.
		editPanel_ = (DocCtrlPanel) findComponent(frame, TITLE);

		findComponents();

	}

	private void findComponents() {

		btnCreate_ = (JButton) findComponent( editPanel_, "btnCreate");
		btnClear_ = (JButton) findComponent( editPanel_, "btnClear");
		btnClose_ = (JButton) findComponent( editPanel_, "btnClose");

		lstProgress_ = (JList) findComponent( editPanel_, "lstProgress");
		
		// Each checkbox is found by its dotted component name.
		chkCss_ = (JCheckBox)findComponent( editPanel_, "doc.overwrite.css");
		chkFks_ = (JCheckBox)findComponent( editPanel_, "doc.fks");
		chkProcs_ = (JCheckBox)findComponent( editPanel_, "doc.procs");
		chkSeqs_ = (JCheckBox)findComponent( editPanel_, "doc.sequences");
		chkView_ = (JCheckBox)findComponent( editPanel_, "doc.views");

	}
}
