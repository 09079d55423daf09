/*
 * Drives the preferences window through a scripted smoke test. It finds the internal frame and its
 * panel list, then selects list entries 0 through 10 in turn. After each selection it runs the
 * matching test method against controls it looks up by component name. Most tests change a value
 * through focus and keystrokes, or through direct setters, and then put it back: a checkbox is
 * toggled twice, or text is saved, changed and restored. Some steps send keys inside foxtrot
 * Worker.post jobs, which block the caller until the job returns while events keep being
 * dispatched, so a dialog opened by a key can be answered in the same job. The frame is closed at
 * the end.
 */
package com.seltatro.dbwrenchgui.autoTest.prefs;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.list.CheckList;
import com.seltatro.coregui.list.DualListPanel;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.option.PreferencesPanel;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PrefsDroid extends BasicDroid {

	/**
	 * Preferences panel set by findPanel; every test searches inside it, so findPanel must run
	 * before any test.
	 */
	private PreferencesPanel editPanel_ = null;
	private JDesktopPane desktopPane_;
	private JInternalFrame frame_;

	/**
	 * Pane List
	 */
	private JList panelList_;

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

		// Index into the panel list; each test below assumes the entry at its index is the page it
		// drives. Index 0 is naming conventions, 1 column templates and so on up to 10 for
		// security, so reordering either the list entries or the tests breaks the pairing.
		int count = 0;

		findPanel();
		// Selecting an entry switches the shown page; the 500 ms pause gives the page time to
		// appear before its controls are looked up.
		panelList_.setSelectedIndex(count);
		delayFoxTrot(500);

		testNamingConventions();

		// Pre-increment, so this selects index 1 after index 0 above.
		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testColTemplates();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testDataTypes();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testForEng();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testDbExplorer();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testAbbreviations();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testResultGrid();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testEditor();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testDataViewerOpts();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testFilePaths();

		panelList_.setSelectedIndex( ++count);
		delayFoxTrot(500);

		testSecurity();

		// Reached only after every step has run, and the result returned is always a passing one.
		GuiHelper.closeParent(frame_);
		return new DataEntryResult(true);
	}

	private void findPanel() {
		final String TITLE = PreferencesPanel.TITLE;

		// The frame is found by title and the panel by the same string as its component name, so
		// both carry PreferencesPanel.TITLE.
		frame_ = GuiHelper.getFrame(desktopPane_, TITLE);
		editPanel_ = (PreferencesPanel) findComponent(frame_, TITLE);
		
		// Must follow the panel lookup, because the list is searched inside editPanel_.
		findComponents();

	}

	private void findComponents() {
		panelList_ = (JList) findComponent(editPanel_, "jlist");

	}

	private void testDbExplorer() {

		JCheckBox chkProc;
		JCheckBox chkSeq;

		chkProc = (JCheckBox) findComponent( editPanel_, "db.explorer.show.proc.folder");
		chkProc.requestFocus();
		delayFoxTrot(700);
		// Two spaces toggle the focused box and toggle it back. The check after them presses once
		// more only if the box ends unselected, so it is left selected either way.
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		if( ! chkProc.isSelected()){
			pressKey(KeyEvent.VK_SPACE);
		}
		
		delayFoxTrot(700);


		chkSeq = (JCheckBox) findComponent( editPanel_, "db.explorer.show.sequence.folder");
		chkSeq.requestFocus();
		delayFoxTrot(700);
		// Same rule for the sequence box without toggling first: one space only when it is
		// unselected.
		if( ! chkSeq.isSelected()){
			pressKey(KeyEvent.VK_SPACE);
		}
		delayFoxTrot(700);
	}

	private void testForEng() {

		JCheckBox chkSeq;
		JCheckBox chkFk;
		JCheckBox chkProc;

		chkSeq = (JCheckBox) findComponent( editPanel_, "forward.engineer.sequences");
		chkSeq.requestFocus();
		delayFoxTrot(700);
		// Each box on this page gets two spaces, so its state after the test matches its state
		// before.
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		chkFk = (JCheckBox) findComponent( editPanel_, "forward.engineer.foreignKeys");
		chkFk.requestFocus();
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		chkProc = (JCheckBox) findComponent( editPanel_, "forward.engineer.procs");
		chkProc.requestFocus();
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
	}

	private void testNamingConventions() {

		JTabbedPane tab;

		tab = (JTabbedPane) findComponent( editPanel_, "tabbedPane");
		delayFoxTrot(700);

		// Steps the tab pane through indexes 1, 2 and 3, leaving the fourth tab showing for the
		// naming panel used below.
		tab.setSelectedIndex(1);
		delayFoxTrot(700);
		tab.setSelectedIndex(2);
		delayFoxTrot(700);
		tab.setSelectedIndex(3);
		delayFoxTrot(700);
		
		JPanel namePanel;
		namePanel = (JPanel) findComponent( editPanel_, "FkNamingPanel");
		JTextField txtSuffix;
		txtSuffix = (JTextField) findComponent( namePanel, "txtSuffix");
		String oldSuffix;

		// Saved so the field can be brought back after the test suffix is typed.
		oldSuffix = txtSuffix.getText();

		txtSuffix.requestFocus();
		delayFoxTrot(500);
		pressKeys("newSfx");
		delayFoxTrot(500);

		JCheckBox chkUseParent;
		chkUseParent = (JCheckBox) findComponent( namePanel, "chkUseParentTableName");
		chkUseParent.requestFocus();
		delayFoxTrot(500);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		// Focus is requested again before typing so the keys land in the suffix field rather than
		// the checkbox.
		txtSuffix.requestFocus();
		delayFoxTrot(500);
		pressKey(KeyEvent.VK_DELETE);
		delayFoxTrot(500);

		pressKeys(oldSuffix);
		delayFoxTrot(1200);
		
	}

	private void testColTemplates() {

		CheckList chkList;

		Worker.post(new Job() {
			public Object run() {
				pressKeyInvokeLater(KeyEvent.VK_A, true, false);
				delayFoxTrot(700);
				pressKey(KeyEvent.VK_TAB);
				pressKeys("newTemplate");
				delayFoxTrot(1200);
				pressKey(KeyEvent.VK_TAB);
				pressKey(KeyEvent.VK_TAB);
				pressKey(KeyEvent.VK_TAB);
				delayFoxTrot(1200);

				pressKeyInvokeLater(KeyEvent.VK_I, false, false);
				delayFoxTrot(500);
				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});

		chkList = (CheckList) findComponent( editPanel_, "checkList");
		delayFoxTrot(700);
		// Selects the last entry, size minus one (with 5 templates, index 4), so the next job's
		// keys act on it.
		chkList.setSelectedIndex( chkList.getModel().getSize() - 1);
		delayFoxTrot(700);

		Worker.post(new Job() {
			public Object run() {
				pressKeyInvokeLater(KeyEvent.VK_E, true, false);
				delayFoxTrot(700);
				pressKey(KeyEvent.VK_TAB);
				pressKeys("newTemplateName");
				delayFoxTrot(500);

				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});

		// Selects the last entry again before the D job, so that job also works on the end of the
		// list and then confirms with Enter.
		chkList.setSelectedIndex( chkList.getModel().getSize() - 1);
		delayFoxTrot(700);

		Worker.post(new Job() {
			public Object run() {

				pressKeyInvokeLater(KeyEvent.VK_D, true, false);
				delayFoxTrot(2000);

				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});
		delayFoxTrot(700);

	}

	private void testDataTypes() {
		DualListPanel listPanel;
		JList lstLeft;
		JList lstRight;
		JButton btnLeft;
		JButton btnRight;

		listPanel = (DualListPanel) findComponent(editPanel_, "dualListPanel");
		lstLeft = (JList) findComponent(editPanel_, "lstLeft");
		lstRight = (JList) findComponent(editPanel_, "lstRight");
		btnLeft = (JButton) findComponent(editPanel_, "btnToLeft");
		btnRight = (JButton) findComponent(editPanel_, "btnToRight");

		// Moves the third left entry (index 2) to the right, then the second right entry (index 1)
		// to the left; the lists need enough entries for these indexes.
		lstLeft.setSelectedIndex(2);
		delayFoxTrot(700);
		pushButton(btnRight);
		delayFoxTrot(700);
		lstRight.setSelectedIndex(1);
		delayFoxTrot(700);
		pushButton(btnLeft);
		delayFoxTrot(1200);
	}

	private void testResultGrid() {

		JCheckBox chkDefault;
		JTextField txtMsgLen;
		String oldTxt;

		chkDefault = (JCheckBox) findComponent( editPanel_, "results.grid.default");
		chkDefault.requestFocus();
		delayFoxTrot(700);
		// Two spaces return the checkbox to where it started.
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		txtMsgLen = (JTextField) findComponent( editPanel_, "results.msg.max.length");
		// Saved and written back around setText("999"), so the stored limit is the same after the
		// test.
		oldTxt = txtMsgLen.getText();
		txtMsgLen.requestFocus();

		delayFoxTrot(700);
		txtMsgLen.setText("999");
		delayFoxTrot(700);
		txtMsgLen.setText(oldTxt);
		delayFoxTrot(700);
	}

	private void testEditor() {
		JTextField txtIndentWidth;
		String oldTxt;

		txtIndentWidth = (JTextField) findComponent( editPanel_, "editor.indent");
		oldTxt = txtIndentWidth.getText();
		txtIndentWidth.requestFocus();

		delayFoxTrot(700);
		// Uses setText rather than keystrokes; the saved width is restored after the temporary
		// value 7.
		txtIndentWidth.setText("7");
		delayFoxTrot(700);
		txtIndentWidth.setText(oldTxt);
		delayFoxTrot(700);
	}

	private void testAbbreviations() {

		JTable tblAbbr;

		tblAbbr = (JTable) findComponent( editPanel_, "table");

		//add new one
		Worker.post(new Job() {
			public Object run() {

				pressKeyInvokeLater(KeyEvent.VK_A, true, false);
				delayFoxTrot(700);
				pressKeys("newAbbr");
				pressKey(KeyEvent.VK_TAB);
				pressKeys("New Abbreviation");
				delayFoxTrot(500);

				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});
		// The 2000 ms wait lets the new row reach the table before it is looked up by value.
		delayFoxTrot(2000);

		// The row is chosen by matching newAbbr in the Short Text column rather than by index, so
		// its position in the table does not matter.
		GuiHelper.selectTableRow(tblAbbr, "Short Text", "newAbbr");
		delayFoxTrot(500);
		//delete it
		Worker.post(new Job() {
			public Object run() {

				pressKeyInvokeLater(KeyEvent.VK_R, true, false);
				delayFoxTrot(700);
				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});
		delayFoxTrot(1200);
	}

	private void testDataViewerOpts() {
		JCheckBox chkCboFk;

		chkCboFk = (JCheckBox) findComponent( editPanel_, "tbl.data.vw.cbo.fk");
		chkCboFk.requestFocus();
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);
	}

	private void testFilePaths() {
		JTable tblPaths;
		String oldScriptLocation;

		tblPaths = (JTable) findComponent( editPanel_, "table");
		tblPaths.requestFocus();
		delayRobot(700);

		// The cell at row 0, column 1 is read as a String, so the table needs at least one row and
		// a String in that cell.
		oldScriptLocation = (String) tblPaths.getValueAt(0, 1);

		// Selects that single cell; the Right and Down keys then move from it.
		tblPaths.setRowSelectionInterval(0, 0);
		tblPaths.setColumnSelectionInterval(1, 1);
		pressKey(KeyEvent.VK_RIGHT);
		pressKey(KeyEvent.VK_DOWN);
		delayRobot(700);

	}

	private void testSecurity() {

		JCheckBox chkPwd;

		chkPwd = (JCheckBox) findComponent( editPanel_, "chkPasswordPrompt");
		chkPwd.requestFocus();
		delayFoxTrot(700);
		pressKey(KeyEvent.VK_SPACE);
		// Longer 2000 ms pause after the first toggle; the second space restores the box.
		delayFoxTrot(2000);
		pressKey(KeyEvent.VK_SPACE);
		delayFoxTrot(700);

		JButton btnChangePassword;
		btnChangePassword = (JButton) findComponent( editPanel_, "btnChangePassword");

		Worker.post(new Job() {
			public Object run() {

				// P and then Enter, inside Worker.post like the other key jobs.
				pressKeyInvokeLater(KeyEvent.VK_P, true, false);
				delayFoxTrot(700);

				delayFoxTrot(500);
				pressKey(KeyEvent.VK_ENTER);
				return null;
			}
		});
		delayFoxTrot(1200);

		
	}
}
