/*
 * Runs a connection test when its button is pressed and shows the outcome as a colored status line
 * and a wrapped detail text. The click calls doTest, which shows the testing state and then runs
 * doTestGuts. When called on the event thread it goes through Worker.post, which blocks the caller
 * until the test returns while Swing keeps painting; on any other thread it calls doTestGuts
 * directly. doTestGuts gets a new ITestCtrl from the source for each test and records pass or fail
 * in statusId_ and detailMsg_. refresh then copies that state into the two fields.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.interfaces.ITestCtrl;
import com.seltatro.coreclasses.interfaces.ITestCtrlSource;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.FileHelper;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel to run connection test.
 * @see com.seltatro.coreclasses.interfaces.ITestCtrl
 * @see com.seltatro.coreclasses.interfaces.ITestCtrlSource
 */

public final class TestPanel extends JPanel
{
	/**
	 * Constructor.
	 * @param source creates a source of type <code>ITestCtrl</code> when connection test is executed.
	 */

	public
	TestPanel(ITestCtrlSource source) {
		ctrlSource_ = source;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		statusId_ = UNTESTED_ID;
		// The status strings must be loaded before the closing refresh call, which puts one of
		// them in the status field.
		initMsgs();
		buildPanel();
		addListeners();
		setCosmetics();
		setNames();
		// Shows the initial untested state with an empty detail.
		refresh();
	}

	private void
	buildPanel() {
		// Creates the button, labels and fields; the layout below and the later listener, cosmetic
		// and naming steps all use them, so this has to run first.
		setTexts();

		setLayout(new BorderLayout(5, 5));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();

		int rowCnt = 0;
		// Status goes in grid row 0 and the scrolled detail area in row 1.
		GuiHelper.addGridbagPair(lblStatus_, txtStatus_, cons, panel, rowCnt++);

		JScrollPane scroll = new JScrollPane(txtDetail_);
		GuiHelper.addGridbagPair(lblDetail_, scroll, cons, panel,
			rowCnt++);

		themeCtrl_.process(panel);
		GuiHelper.setTitledBorderBuffered(this, "Connection Test");
		add(panel, BorderLayout.CENTER);
		add(btnTest_, BorderLayout.EAST);
	}

	private void
	setCosmetics() {
		btnTest_.setMnemonic(KeyEvent.VK_T);
		txtStatus_.setEditable(false);
		txtDetail_.setEditable(false);

		// Both fields are read-only, so they get the theme's background for non-editable columns.
		txtStatus_.setBackground(themeCtrl_.getUneditColumnBackground());
		txtDetail_.setBackground(themeCtrl_.getUneditColumnBackground());

		themeCtrl_.process(this);
		themeCtrl_.process(btnTest_);
		themeCtrl_.process(lblStatus_);
		themeCtrl_.process(txtStatus_);
		themeCtrl_.process(lblDetail_);
		themeCtrl_.process(txtDetail_);
	}

	private void
	initMsgs() {
		untestedStr = FileHelper.getResource("test.status.untested");
		testingStr = FileHelper.getResource("test.status.testing");
		passedStr = FileHelper.getResource("test.status.passed");
		failedStr = FileHelper.getResource("test.status.failed");
	}

	private void
	setTexts() {
		btnTest_ = new JButton(FileHelper.getResource("test.button.label"));
		String strLabelSuffix = "";
		lblStatus_ = new JLabel(FileHelper.getResource("test.status") +
			strLabelSuffix, SwingConstants.RIGHT);
		txtStatus_ = new JTextField();
		lblDetail_ = new JLabel(FileHelper.getResource("test.detail") +
			strLabelSuffix, SwingConstants.RIGHT);

		// Make text area font match the detail label.
		Font font = lblDetail_.getFont();

		txtDetail_ = new JTextArea();
		txtDetail_.setFont(font);
		txtDetail_.setRows(3);
		txtDetail_.setLineWrap(true);
		txtDetail_.setWrapStyleWord(true);
	}

	private void
	addListeners() {

		btnTest_.addActionListener(new  ActionListener() {
			
			public void
			actionPerformed(ActionEvent event) {
				doTest();
			}
		});
	}

	private void
	setNames() {
		btnTest_.setName("btnTest");
		lblStatus_.setName("lblStatus");
		txtStatus_.setName("txtStatus");
		txtDetail_.setName("txtDetail");
	}

	private void
	refresh() {
		txtDetail_.setText(detailMsg_);

		// Each status id picks its own text and color. An id that matches no case leaves the
		// status field as it was, while the detail is still updated above.
		switch (statusId_)
		{
			case UNTESTED_ID:
				txtStatus_.setText(untestedStr);
				txtStatus_.setForeground(Colors.getBlueMild());
			break;

			case TESTING_ID:
				txtStatus_.setText(testingStr);
				txtStatus_.setForeground(Color.BLACK);
			break;

			case PASSED_ID:
				txtStatus_.setText(passedStr);
				txtStatus_.setForeground(Colors.getGreenMilitary());
			break;

			case FAILED_ID:
				txtStatus_.setText(failedStr);
				txtStatus_.setForeground(Color.RED);
			break;
		}
	}

	private void
	doTest() {
		// The testing state is shown before the test starts, and the previous detail is cleared.
		statusId_ = TESTING_ID;
		detailMsg_ = "";
		refresh();
		// Off the event thread the test runs inline, and the caller blocks until it finishes.
		if (SwingUtilities.isEventDispatchThread())
			Worker.post(new Job() {

				public Object run()
				{
					doTestGuts();
					return null;
				}
			});
		else
			doTestGuts();
		// Both paths return only after doTestGuts has finished, so this refresh shows the pass or
		// fail result.
		refresh();
	}

	private void
	doTestGuts() {
		// A new controller is requested from the source for every test.
		ctrl_ = ctrlSource_.getTestCtrl();
		try
		{
			ctrl_.doTest();
			statusId_ = PASSED_ID;
			// On success the detail repeats the passed status text.
			detailMsg_ = passedStr;
		}
		catch (Exception x)
		{
			statusId_ = FAILED_ID;
			// On failure the detail shows the exception's own message.
			detailMsg_ = x.getMessage();
		}
	}

	private ITestCtrlSource ctrlSource_;
	private ITestCtrl ctrl_;
	private String detailMsg_ = "";
	private int statusId_;

	private JButton btnTest_;
	private JLabel lblStatus_;
	private JLabel lblDetail_;
	private JTextField txtStatus_;
	private JTextArea txtDetail_;

	private SwingThemeCtrl themeCtrl_;

	private String untestedStr;
	private String testingStr;
	private String passedStr;
	private String failedStr;

	/** Status ID. */

	public static final int UNTESTED_ID = 0;

	/** Status ID. */

	public static final int TESTING_ID = 1;

	/** Status ID. */

	public static final int PASSED_ID = 2;

	/** Status ID. */

	public static final int FAILED_ID = 4;
}
