package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.IAnimation;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.script.IServerScriptCtrl;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coreclasses.text.scanner.BasicKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel for launching a script. The user can view the status messages
 * provided by a communication between the script and the user.
 * @see com.seltatro.coreclasses.script.IServerScriptCtrl
 */

public final class ServerScriptPanel extends JPanel implements IObserver, IAnimation
{
	/**
	 * Constructor.
	 * @param scriptCtrl an existing script controller implementation.
	 * @param useCornerIcon если установить в true, то будет показываться маленькая иконка внизу справа (как в Word)
	 */

	public
	ServerScriptPanel(IServerScriptCtrl scriptCtrl, boolean useCornerIcon) {
		// The panel registers itself as an observer here, so update() may be called for any later
		// change the controller reports; the controller is expected to be fully usable before this
		// constructor runs.
		scriptCtrl_ = scriptCtrl;
		scriptCtrl_.addObserver(this);

		toServer_ = scriptCtrl_.toServer();

		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		useCornerIcon_ = useCornerIcon;

		// Build order matters: buildPanel() creates every control and the status panel that
		// setCosmetics(), addListeners() and setNames() then use.
		buildPanel();
		setCosmetics();
		addListeners();
		setNames();
	}

	/**

	 * Sets the status message on the status bar, visible only if it is currently visible too.
	 * @param msg message to show.
	 */

	public void
	setStatusMsg(String msg) {
		statusPanel_.getStatusLabel(STATUS_ID).setText(msg);
	}

	/**
	 * Sets the elapsed time message on the status bar, visible only if it is currently visible too.
	 * @param msg message to show.
	 */

	public void
	setElapsedMsg(String msg) {
		statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText(msg);
	}

	boolean toServer_;

	private void
	buildPanel() {
		buildControls();
		buildStatusPanel();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(btnClear_);
		GuiHelper.addTopBottomBorder(buttonPanel);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout(0, 1));
		contentPanel.add(GuiHelper.getTitleLabel("Messages Log"), BorderLayout.NORTH);
		contentPanel.add(txtMilestone_, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		if (useCornerIcon_) {
			GuiHelper.addBodyPanelBorder(contentPanel);
		}
		else {
			GuiHelper.addEmptyBorder(contentPanel);
		}

		themeCtrl_.process(buttonPanel);
		themeCtrl_.process(contentPanel);

		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(statusPanel_, BorderLayout.SOUTH);
	}

	private void
	buildControls() {
		btnClear_ = new JButton(ResMgr.getRes("edit.clear"),
										Icons.ERASE);
		btnClear_.setToolTipText(ResMgr.getRes("log.clear.tooltip"));
		lblMileStone_ = new JLabel(ResMgr.getRes("update.log.label"));
		txtMilestone_ = new TextPanel("");

		txtMilestone_.setKeywordScanner(new
				BasicKeywordScanner(new String[] {"note", "error",
		    	"err"}, "Error"));
		txtMilestone_.setEditable(false);
	}

	private void
	buildStatusPanel() {
		readyStr_ = ResMgr.getRes("ready");
		List list = new ArrayList();
		StatusLabel statusLabel = new StatusLabel(90, readyStr_, null);
		StatusLabel timeLabel = new StatusLabel(10, "", Icons.CLOCK);
		// The animator must be given both labels before startScript() or startAnimation() runs,
		// since it drives them directly.
		animator_.setIconLabel(statusLabel);
		animator_.setTimeLabel(timeLabel);

		list.add(statusLabel);
		list.add(timeLabel);

		// The order of labels in this list fixes the ids: index 0 is STATUS_ID and index 1 is
		// ELAPSED_TIME_ID.
		statusPanel_ = new StatusPanel(list, useCornerIcon_);
	}

	private void
	setCosmetics() {
		btnClear_.setMnemonic(KeyEvent.VK_L);
		themeCtrl_.process(this);
		themeCtrl_.process(lblMileStone_);
		themeCtrl_.process(txtMilestone_);
		themeCtrl_.process(btnClear_);
	}

	private void
	setNames() {
		lblMileStone_.setName("lblMileStone");
		txtMilestone_.setName("txtMilestone");
		statusPanel_.setName("statusPanel");
		btnClear_.setName("btnClear");
	}

	public void
	startAnimation() {
		animator_.start();
	}

	public void
	stopAnimation() {
		animator_.stop();
	}

	public void
	addListeners() {

		btnClear_.addActionListener(new  ActionListener() {
			
			public void
			actionPerformed(ActionEvent event) {
				clearDisplay();
			}
		});
	}

	/**
	 * Runs the script and reports whether it completed.
	 */

	public ITestResult
	startScript()
	{
		ITestResult tr;
		// Cleared up front so that a failed pre-process leaves displayElapsedTime() inert.
		updateTime_ = false;

		if (scriptCtrl_.preProcess())
		{
			updateTime_ = true;
			startTime_ = System.currentTimeMillis();
			animator_.start();
			// Worker.post blocks this caller until run() returns while still letting Swing paint,
			// so the lines after it run only once the script has finished, on the event thread.
			Worker.post(new Job() {
	
				public Object run()
				{
					scriptCtrl_.start();
					return null;
				}
			});
			// Styling and stopping the animator are done here, after the script ends, so
			// keywords in the whole log are highlighted once.
			txtMilestone_.styleFullText();
			animator_.stop();
			txtMilestone_.scrollDown();
			txtMilestone_.setText(txtMilestone_.getText() +
					"\n****************************************************\n");

			// Must run before updateTime_ is reset below, or no elapsed time is shown.
			displayElapsedTime();
			updateTime_ = false;
			txtMilestone_.scrollDown();
			// Post-processing runs only when pre-processing succeeded, after the separator line
			// has been written.
			scriptCtrl_.postProcess();
			txtMilestone_.scrollDown();
			tr = new DataEntryResult(true, "Script Done", "Script Completed");
		}
		else
			tr = new DataEntryResult(false, "Script Stopped", "Script cancelled or failed during pre-process");
		return tr;
	}

	private void
	displayElapsedTime() {
		if (updateTime_) {
			long elapsed = System.currentTimeMillis() - startTime_;
			statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText(QuickTimeFormat.msToTime(elapsed));
		}
	}

	private void
	clearDisplay() {
		txtMilestone_.setText("");
		statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText("");

		// The status text returns to the ready string only if it mentions "complete" in any letter
		// case; other statuses such as errors are kept after a clear.
		if (statusPanel_.getStatusLabel(STATUS_ID).getText().toLowerCase().indexOf("complete") >= 0)
			statusPanel_.getStatusLabel(STATUS_ID).setText(readyStr_);
	}

	public void
	reset() {
		clearDisplay();
	}

	public void update(final UpdateChain chain) {
		// Milestones of a running script arrive on its worker thread. They are shown on the event
		// thread while the worker waits, since the controller keeps a milestone only during the
		// callback.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						update(chain);
					}
				});
			}
			catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return;
		}
		// Only chains that carry the script controller interface are handled; other notifications
		// are ignored.
		if (chain.hasInteface(IServerScriptCtrl.class.getName())) {
			// Each milestone is appended on its own line, and the status bar shows the latest
			// status description. A status-only notice carries no milestone.
			String milestone = scriptCtrl_.getMilestoneDesc() + "\n";
			if (scriptCtrl_.getMilestoneDesc() != null)
     	    txtMilestone_.appendText(milestone);
			setStatusMsg(scriptCtrl_.getStatusDesc());
			txtMilestone_.scrollDown();
		}
	}

	private IServerScriptCtrl scriptCtrl_;
	private StatusPanel	statusPanel_;
	private JButton btnClear_;
	private JLabel lblMileStone_;
	private TextPanel txtMilestone_;

	private Animator animator_ = new Animator();
	private long startTime_;
	private boolean updateTime_;
	private boolean useCornerIcon_;

	private String readyStr_;

	private SwingThemeCtrl themeCtrl_;

	/** Status display field id. */

	private final int STATUS_ID = 0;

	/** Time display field id. */

	private final int ELAPSED_TIME_ID = 1;
}
