/*
 * Smoke-tests the data viewer frame. It finds the frame, panel and controls by name, then sets the
 * connection list panel to config 0 with a server and the DbmsTestDb database. Inside a foxtrot
 * Worker.post job it sends A, S and Enter, and then it closes the frame. findEditFrame has to run
 * first because configPanel_ is assigned there.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.db.DataViewerPanel;
import com.seltatro.dbwrenchgui.panel.JdbcConfigListPanel;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;

public class DataViewerDroid extends BasicDroid {

	private DataViewerPanel editPanel_ = null;
	private JDesktopPane desktopPane_;
	private JInternalFrame frame_;

	//Controls
	private JdbcConfigListPanel configPanel_;
	private JTable dataGrid_;
	private JButton btnAddDataView_;
	private JButton btnRefresh_;
	private JButton btnInsert_;
	private JButton btnUpdate_;
	private JButton btnDelete_;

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

		findEditFrame();

		//set config
		configPanel_.setConfig( 0, "192.168.1.65", "DbmsTestDb");
		// The 500 ms pause follows the config change before any keys are sent.
		delayFoxTrot(500);

		Worker.post(new Job() {
			public Object run() {

				pressKeyInvokeLater(KeyEvent.VK_A, true, false);
				delayFoxTrot(700);

				pressKey(KeyEvent.VK_S);
				delayFoxTrot(700);

				// Enter goes through pressKeyInvokeLater like the first key, unlike the plain
				// pressKey used for S.
				pressKeyInvokeLater( KeyEvent.VK_ENTER, false, false);
				return null;
			}

		});
		delayFoxTrot(500);

		GuiHelper.closeParent(frame_);
		return new DataEntryResult(true);
	}

	private void findEditFrame() {
		final String TITLE = DataViewerPanel.TITLE;

		frame_ = GuiHelper.getFrame(desktopPane_, TITLE);
		// The panel's component name equals DataViewerPanel.TITLE, the same string used to find
		// the frame.
		editPanel_ = (DataViewerPanel) findComponent(frame_, TITLE);

		findFrameComponents();

	}

	private void findFrameComponents() {
		configPanel_ = (JdbcConfigListPanel) findComponent(editPanel_, "JdbcConfigListPanel");
		btnAddDataView_ = (JButton) findComponent(editPanel_, "btnAddDataView");

	}

	private void findTabComponents() {
		dataGrid_ = (JTable) findComponent(editPanel_, "dataGrid");

	}
}
