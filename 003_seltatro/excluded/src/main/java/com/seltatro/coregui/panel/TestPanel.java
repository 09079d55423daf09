/*
 * Runs a connection test through a controller fetched from a source, then shows the outcome as a
 * colored status text plus a detail message. The constructor loads the four status texts, builds
 * and styles the controls, and calls refresh to show the untested state. Pressing the test button
 * sets the testing state, runs the controller's test off the event thread when pressed from it,
 * records a pass or a failure, and refreshes again. Help links supplied by the controller are
 * added hidden and shown only after a failed test.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.element.InternetLink;
import com.seltatro.coreclasses.interfaces.ITestCtrl;
import com.seltatro.coreclasses.interfaces.ITestCtrlSource;
import com.seltatro.coregui.dataEntry.internet.InternetLinksPanel;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class TestPanel extends JPanel{
	private ITestCtrlSource ctrlSource_;
	private InternetLinksPanel helpLinksPanel = null;
	private String detailMsg_ = "";
	/**
	 * Holds one of the *_ID constants; refresh maps it to a status text and a color.
	 */
	private int statusId_;
	private JButton btnTest_;
	private JLabel lblStatus_;
	private JLabel lblDetail_;
	private JTextField txtStatus_;
	private JTextArea txtDetail_;
	private String untestedStr;
	private String testingStr;
	private String passedStr;
	private String failedStr;
	private SwingThemeCtrl themeCtrl_;
	public static final int UNTESTED_ID = 0;
	public static final int TESTING_ID = 1;
	public static final int PASSED_ID = 2;
	/**
	 * refresh handles only these four values; any other value would leave the status text
	 * unchanged.
	 */
	public static final int FAILED_ID = 4;

	public TestPanel(ITestCtrlSource ctrlSource){
		ctrlSource_ = ctrlSource;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		statusId_ = UNTESTED_ID;
		// Messages must load before refresh, which writes them into the status field. buildPanel
		// must come before addListeners and setCosmetics, because setTexts inside it creates the
		// controls they use.
		initMsgs();
		buildPanel();
		addListeners();
		setCosmetics();
		setNames();
		refresh();
	}
	private void buildPanel(){
		setTexts();
		setLayout(new BorderLayout(5, 5));
		JPanel panLabel = new JPanel(new GridBagLayout());
		GridBagLayout gbl = new GridBagLayout();
		panLabel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		int row = 0;
		GuiHelper.addGridbagPair(lblStatus_, txtStatus_, gbc,
				panLabel, row++);
		JScrollPane scr = new JScrollPane(txtDetail_);
		GuiHelper.addGridbagPair(lblDetail_, scr, gbc, panLabel,
				row++);
		themeCtrl_.process(panLabel);
		GuiHelper.setTitledBorderBuffered(this, "Connection Test");
		add(panLabel, BorderLayout.CENTER);
		add(btnTest_, BorderLayout.EAST);
		// Runs last so the links panel takes the south slot of this panel's border layout.
		checkAddLinksPanel();
	}
	private void checkAddLinksPanel(){
		List<InternetLink> links = getCtrl().getHelpLinks();
		// With no help links, helpLinksPanel stays null and showHelpLinks does nothing.
		if(!links.isEmpty()){
			helpLinksPanel = new InternetLinksPanel(links);
			helpLinksPanel.showLinks(false);
			add(helpLinksPanel, BorderLayout.SOUTH);
		}
	}
	private void showHelpLinks(){
		if(helpLinksPanel != null){
			helpLinksPanel.showLinks(true);
		}
	}
	private void setCosmetics(){
		btnTest_.setMnemonic('T');
		txtStatus_.setEditable(false);
		txtDetail_.setEditable(false);
		txtStatus_.setBackground(themeCtrl_.getUneditColumnBackground());
		txtDetail_.setBackground(themeCtrl_.getUneditColumnBackground());
		themeCtrl_.process(this);
		themeCtrl_.process(btnTest_);
		themeCtrl_.process(lblStatus_);
		themeCtrl_.process(txtStatus_);
		themeCtrl_.process(lblDetail_);
		themeCtrl_.process(txtDetail_);
	}
	private void initMsgs(){
		untestedStr = FileHelper.getResource("test.status.untested");
		testingStr = FileHelper.getResource("test.status.testing");
		passedStr = FileHelper.getResource("test.status.passed");
		failedStr = FileHelper.getResource("test.status.failed");
	}
	private void setTexts(){
		btnTest_ = new JButton(FileHelper.getResource("test.button.label"));
		String div = "";
		lblStatus_ = new JLabel(FileHelper.getResource("test.status") + div, JLabel.RIGHT);
		txtStatus_ = new JTextField();
		lblDetail_ = new JLabel(FileHelper.getResource("test.detail") + div, JLabel.RIGHT);
		Font defaultFont = lblDetail_.getFont();
		txtDetail_ = new JTextArea();
		// The detail area uses the label's font so the two read alike. Three rows with word
		// wrapping keep long error text inside that height.
		txtDetail_.setFont(defaultFont);
		txtDetail_.setRows(3);
		txtDetail_.setLineWrap(true);
		txtDetail_.setWrapStyleWord(true);
	}
	private void addListeners(){
		btnTest_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				doTest();
			}
		});
	}
	private void setNames(){
		btnTest_.setName("btnTest");
		lblStatus_.setName("lblStatus");
		txtStatus_.setName("txtStatus");
		txtDetail_.setName("txtDetail");
	}
	private void refresh(){
		// The detail text is rewritten on every call, but the status text only for the four known
		// IDs.
		txtDetail_.setText(detailMsg_);
		switch(statusId_){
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
	private void doTest(){
		statusId_ = TESTING_ID;
		detailMsg_ = "";
		// This first refresh shows the testing state and an empty detail before the test begins.
		refresh();
		
		// On the event thread, foxtrot's Worker.post runs the test on a worker thread and returns
		// once it ends, while events keep being dispatched, so the final refresh sees the result.
		// Off the event thread the test runs directly.
		if(SwingUtilities.isEventDispatchThread()){

			Worker.post(new Job() {
				public Object run(){
					doTestGuts();
					return null;
				}
			});
		}else{
			doTestGuts();
		}
		refresh();
	}
	private void doTestGuts(){
		ITestCtrl ctrl = getCtrl();
		try{
			ctrl.doTest();
			// Any exception from the controller counts as a failure, and its message becomes the
			// detail text; an exception's message can be null.
			statusId_ = PASSED_ID;
			detailMsg_ = passedStr;
		}catch(Exception e){
			statusId_ = FAILED_ID;
			detailMsg_ = e.getMessage();
			// Nothing in this class hides the links again, so they stay visible through later
			// tests.
			showHelpLinks();
		}
	}
	private ITestCtrl getCtrl(){
		// The controller is fetched from the source on every call, so each test uses whatever
		// controller the source returns at that moment.
		return ctrlSource_.getTestCtrl();
	}
}
