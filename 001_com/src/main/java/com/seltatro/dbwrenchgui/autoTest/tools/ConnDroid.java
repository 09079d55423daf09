/*
 * Smoke-tests the connection configurations frame. It finds the frame and its table, then inside
 * one foxtrot Worker.post job sends A and finds the edit panel in the dialog that appears. Still
 * in that job, it types a connection through keystrokes, selects the table row whose Database
 * value is AUTO_GUI_TEST_DB, and sends R followed by Enter. Running in the job keeps events
 * flowing while it waits, so the dialog can be found and filled. The frame is closed afterwards
 * and a passing result returned.
 */
package com.seltatro.dbwrenchgui.autoTest.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.JdbcConfigEditPanel;
import com.seltatro.util.SysUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;

public class ConnDroid extends BasicDroid {

	private JdbcConfigEditPanel editPanel_ = null;
	private JInternalFrame frame_;
	private JDesktopPane desktopPane_;

	/**
	 * Config Table
	 */
	private JTable table_;
	/**
	 * Database name matched against the table's Database column; it equals LOCAL_DB in
	 * addAutoGuiTestConn, which lets the row lookup find the connection just added.
	 */
	public static final String AUTO_GUI_TEST_DB = "AutoGuiTest";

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

		findEditFrame();

		Worker.post(new Job() {
			public Object run() {

				pressKeyInvokeLater(KeyEvent.VK_A, true, false);
				delayFoxTrot(2000);

				// Called only after the 2000 ms pause, because the panel lives in the dialog
				// opened by the key above.
				findEditPanel();

				addAutoGuiTestConn();

				delayFoxTrot(2000);

				String col = "Database";
				GuiHelper.selectTableRow(table_, col, AUTO_GUI_TEST_DB);

				delayRobot(500);
				pressKeyInvokeLater(KeyEvent.VK_R, true, false);
				delayFoxTrot(700);
				pressKey(KeyEvent.VK_ENTER);

				return null;
			}
		});

		GuiHelper.closeParent(frame_);
		return new DataEntryResult(true);
	}

	private void findEditFrame() {
		// Title used to find the internal frame; it must match the frame's title text exactly.
		final String TITLE = "Connection Configuations";

		frame_ = GuiHelper.getFrame(desktopPane_, TITLE);

		findFrameComponents();

	}

	private void findEditPanel() {
		final String PANEL_NAME = "JdbcConfigEditPanel";

		Dialog d;

		// Takes the dialog at position 0 from getShowingDialog and searches it by component name.
		d = getShowingDialog(0);
		editPanel_ = (JdbcConfigEditPanel) findComponent( d, PANEL_NAME);

	}

	private void findFrameComponents() {

		table_ = (JTable) findComponent( frame_, "table");
	}

	private void addAutoGuiTestConn() {

		final String LOCAL_DB = "AutoGuiTest";
		final String SERVER = "localhost";

		SysUtil sysUtil = new SysUtil();
		boolean isJre6Up = sysUtil.getIsJre6Up();

		// Fields are filled in tab order, each Tab moving to the next one, so the typed values
		// depend on that order.
		pressKeys("my");
		pressKey(KeyEvent.VK_TAB);
		delayRobot(500);

		// On JRE 6 or later one extra Tab skips a field, per the inline note.
		if (isJre6Up) {
			pressKey(KeyEvent.VK_TAB);	//skip db Type
			delayRobot(500);
		}

		// On Windows XP a server, database, user and password are typed; elsewhere only localhost
		// and the database.
		if (sysUtil.getIsWinXp()) {

			pressKeys("192.168.1.65");
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
			pressKeys(LOCAL_DB);
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
			pressKeys("testuser");
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
			pressKeys("PASSWORD");
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
		} else {

			pressKeys(SERVER);
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
			pressKeys(LOCAL_DB);
			pressKey(KeyEvent.VK_TAB);
			delayRobot(500);
		}

		// The T and then A keys follow the filled fields, with 1200 ms pauses between them.
		pressKey(KeyEvent.VK_T, true, false);
		delayRobot(1200);

		delayRobot(1200);

		pressKey(KeyEvent.VK_A, true, false);
		delayRobot(1200);
	}

	private void addMySqlDbmsTestDbConn() {

		pressKeys("my");
		pressKey(KeyEvent.VK_TAB);
		pressKeys("localhost");
		pressKey(KeyEvent.VK_TAB);
		pressKeys("DbmsTestDb");
		pressKey(KeyEvent.VK_TAB);
		delayRobot(500);

		pressKey(KeyEvent.VK_T, true, false);
		delayRobot(500);

		pressKey(KeyEvent.VK_ENTER);
		delayRobot(1200);
	}

	private boolean hasMySqlDbmsTestDbConn() {

		List<JdbcConfig> configs;
		boolean result = false;

		// Reads every stored JdbcConfig for the current user.
		configs = (List<JdbcConfig>) App.getUser().values(JdbcConfig.clazz());

		for (JdbcConfig config : configs) {
			// True when any stored config has DBMS id MYSQL_ID, server "localhost" and instance
			// "DbmsTestDb", compared without case.
			if( config.getDbmsId() == Dbms.MYSQL_ID
			&& config.getServer().equalsIgnoreCase("localhost")
			&& config.getObjectInstanceName().equalsIgnoreCase("DbmsTestDb")){
				result = true;
			}
		}

		// Stays true once any config has matched; an empty list gives false.
		return result;
	}
}
