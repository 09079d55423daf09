/*
 * Smoke-tests the forward engineering frame. It finds the frame by a title read from App
 * resources, and the panel and controls by name. Then, for connection ids 0 to 3 in order, it sets
 * the config list panel to "[Generic]" with an empty second value and pushes the recalculate
 * button. The frame is closed after the fourth run and a passing result returned.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.JdbcConfigListPanel;
import com.seltatro.dbwrenchgui.panel.ScriptExplorerPanel;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class ForEngDroid extends BasicDroid {

	private ScriptExplorerPanel editPanel_ = null;
	private JDesktopPane desktopPane_;
	private JInternalFrame frame_;

	//Controls
	private JdbcConfigListPanel configPanel_;
	private JComboBox cboConfig_;
	private JButton btnRecalc_;
	private JButton btnStart_;
	private JButton btnClear_;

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
	 * Does not test all options on all dialogs.
	 *
	 * @return the test result
	 */
	@Override
	public ITestResult doSmokeTest() {

		findPanel();

		// Ids run 0, 1, 2, 3 in sequence, each call doing a full set-and-recalculate cycle.
		testGenericRecalc(0);
		testGenericRecalc(1);
		testGenericRecalc(2);
		testGenericRecalc(3);
		GuiHelper.closeParent(frame_);

		return new DataEntryResult(true);
	}

	/**
	 * Each call sets the config, waits 500 ms, moves the mouse from the config combo to the button
	 * and pushes it.
	 */
	private void testGenericRecalc(int connectionID){

		//set config
		configPanel_.setConfig( connectionID, "[Generic]", "");
		delayFoxTrot(500);

		moveMouse(cboConfig_, btnRecalc_);
		pushButton(btnRecalc_);
		delayFoxTrot(500);
	}

	private void findPanel() {
		// The title comes from the resource key, so it follows App resources rather than a literal
		// string.
		String TITLE = App.getResource("engineer.forward.title");

		frame_ = GuiHelper.getFrame(desktopPane_, TITLE);
		// The panel is found by the name ScriptExplorerPanel, not by the title.
		editPanel_ = (ScriptExplorerPanel) findComponent(frame_, "ScriptExplorerPanel");

		findComponents();

	}

	private void findComponents() {
		configPanel_ = (JdbcConfigListPanel) findComponent(editPanel_, "JdbcConfigListPanel");
		
		cboConfig_ = (JComboBox) findComponent(editPanel_, "configCombo");
		btnRecalc_ = (JButton) findComponent(editPanel_, "btnRecalcScript");

		btnStart_ = (JButton) findComponent(editPanel_, "btnStart");
		btnClear_ = (JButton) findComponent(editPanel_, "btnClear");

	}
}
