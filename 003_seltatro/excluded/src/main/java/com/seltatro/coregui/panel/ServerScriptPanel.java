/*
 * Shows the progress of a server-side script as a read-only message log with a clear button, above
 * a status bar that holds a status text and an elapsed time. The panel registers itself as an
 * observer of the script controller. Each notification appends the controller's current milestone
 * to the log and copies its status text to the bar. startScript runs the controller's pre-process,
 * then the script on a worker thread, then post-process, animating the status bar while the script
 * runs and showing the elapsed time once it ends.
 */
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ServerScriptPanel extends JPanel implements IObserver, IAnimation{
	private IServerScriptCtrl scriptCtrl_;
	boolean toServer_;

	private StatusPanel statusPanel_;
	private JButton btnClear_;
	private JLabel lblMileStone_;
	private TextPanel txtMilestone_;
	private Animator animator_ = new Animator();
	private long startTime_;
	/**
	 * True only from a successful pre-process until the elapsed time is shown; displayElapsedTime
	 * does nothing while it is false.
	 */
	private boolean updateTime_;
	private boolean useCornerIcon_;
	private String readyStr_;
	private SwingThemeCtrl themeCtrl_;
	/**
	 * Indexes into the status bar's labels, matching the order in which buildStatusPanel adds
	 * them: status text first, elapsed time second.
	 */
	private final int STATUS_ID = 0;
	private final int ELAPSED_TIME_ID = 1;

	public ServerScriptPanel(IServerScriptCtrl scriptCtrl,
			boolean useCornerIcon){
		scriptCtrl_ = scriptCtrl;
		scriptCtrl_.addObserver(this);
		toServer_ = scriptCtrl_.toServer();
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		useCornerIcon_ = useCornerIcon;
		buildPanel();
		setCosmetics();
		addListeners();
		setNames();
	}
	public void setStatusMsg(String msg){
		statusPanel_.getStatusLabel(STATUS_ID).setText(msg);
	}
	public void setElapsedMsg(String timeStr){
		statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText(timeStr);
	}
	private void buildPanel(){
		buildControls();
		buildStatusPanel();
		JPanel buttonPanel = new JPanel();
		// Axis 0 is BoxLayout.X_AXIS, and the leading glue pushes the clear button to the right
		// edge.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, 0));
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(btnClear_);
		GuiHelper.addTopBottomBorder(buttonPanel);
		JPanel pnlLog = new JPanel();
		pnlLog.setLayout(new BorderLayout(0, 1));
		JLabel lblTitle = GuiHelper.getTitleLabel("Messages Log");
		pnlLog.add(lblTitle, BorderLayout.NORTH);
		pnlLog.add(txtMilestone_, BorderLayout.CENTER);
		pnlLog.add(buttonPanel, BorderLayout.SOUTH);
		// The corner-icon flag picks the log border here and is also passed on to the status
		// panel.
		if(useCornerIcon_){
			GuiHelper.addBodyPanelBorder(pnlLog);
		}else{
			GuiHelper.addEmptyBorder(pnlLog);
		}
		themeCtrl_.process(buttonPanel);
		themeCtrl_.process(pnlLog);
		setLayout(new BorderLayout());
		add(pnlLog, BorderLayout.CENTER);
		add(statusPanel_, BorderLayout.SOUTH);
	}
	private void buildControls(){
		btnClear_ = new JButton(ResMgr.getRes("edit.clear"), Icons.ERASE);
		btnClear_.setToolTipText(ResMgr.getRes("log.clear.tooltip"));
		lblMileStone_ = new JLabel(ResMgr.getRes("update.log.label"));
		txtMilestone_ = new TextPanel("");
		txtMilestone_.setKeywordScanner(	new BasicKeywordScanner(new String[]{"note","error","err"}, "Error") );
		txtMilestone_.setEditable(false);
	}
	private void buildStatusPanel(){
		readyStr_ = ResMgr.getRes("ready");
		List labels = new ArrayList();
		StatusLabel mileStoneStatus = new StatusLabel(90, readyStr_, null);
		StatusLabel timeStatus = new StatusLabel(10, "", Icons.CLOCK);
		// Between start and stop, the animator drives the status label's icon and the time label.
		animator_.setIconLabel(mileStoneStatus);
		animator_.setTimeLabel(timeStatus);
		labels.add(mileStoneStatus);
		labels.add(timeStatus);
		statusPanel_ = new StatusPanel(labels, useCornerIcon_);
	}
	private void setCosmetics(){
		btnClear_.setMnemonic('L');
		themeCtrl_.process(this);
		themeCtrl_.process(lblMileStone_);
		themeCtrl_.process(txtMilestone_);
		themeCtrl_.process(btnClear_);
	}
	private void setNames(){
		lblMileStone_.setName("lblMileStone");
		txtMilestone_.setName("txtMilestone");
		statusPanel_.setName("statusPanel");
		btnClear_.setName("btnClear");
	}
	public void startAnimation(){
		animator_.start();
	}
	public void stopAnimation(){
		animator_.stop();
	}
	public void addListeners(){
		btnClear_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				clearDisplay();
			}
		});
	}
	public ITestResult startScript(){
		updateTime_ = false;
		// A false pre-process stops here, before the start time is taken or the animation begins,
		// and the caller gets a failed result.
		if(!scriptCtrl_.preProcess()){
			return new DataEntryResult(false, "Script Stopped",
					"Script cancelled or failed during pre-process");
		}else{
			updateTime_ = true;
			startTime_ = System.currentTimeMillis();
			animator_.start();
			// foxtrot's Worker.post runs the job on a worker thread and returns only once it
			// finishes, while the event thread keeps dispatching. The lines after this call
			// therefore run after the script ends, on the event thread.
			Worker.post(new Job() {
				public Object run(){
					scriptCtrl_.start();
					return null;
				}
			});
			txtMilestone_.styleFullText();
			animator_.stop();
			txtMilestone_.scrollDown();
			txtMilestone_.setText(txtMilestone_.getText() + "\n"
					+ "****************************************************"
					+ "\n");
			// Must run before updateTime_ is cleared below, because displayElapsedTime shows
			// nothing once the flag is false.
			displayElapsedTime();
			updateTime_ = false;
			txtMilestone_.scrollDown();
			// Post-processing runs only after the worker job has returned and the separator and
			// elapsed time are in place.
			scriptCtrl_.postProcess();
			txtMilestone_.scrollDown();
			return new DataEntryResult(true, "Script Done", "Script Completed");
		}
	}
	private void displayElapsedTime(){
		if(updateTime_){
		long stopTime = System.currentTimeMillis();
		// For example, a start at 1000 ms and a stop at 4500 ms give 3500 ms for QuickTimeFormat
		// to render. Index 1 here is ELAPSED_TIME_ID.
		long elapsed = stopTime - startTime_;
		statusPanel_.getStatusLabel(1).setText(QuickTimeFormat.msToTime(elapsed));
		}
	}
	private void clearDisplay(){
		txtMilestone_.setText("");
		statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText("");
		
		String currentTextLc = statusPanel_.getStatusLabel(STATUS_ID).getText().toLowerCase();
				
		// The status goes back to the ready text only if it contains "complete" in any case. For
		// example, "Script Completed" lowercases to "script completed" and matches; any other
		// status is left as it is.
		if(currentTextLc.indexOf("complete") >= 0){
			statusPanel_.getStatusLabel(STATUS_ID).setText(readyStr_);

		}
	}
	public void reset(){
		clearDisplay();
	}
	public void update(final UpdateChain chain){
		// Milestones of a running script arrive on its worker thread. They are shown on the event
		// thread while the worker waits, since the controller keeps a milestone only during the
		// callback.
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run(){
						update(chain);
					}
				});
			}catch(Exception e){
				LogUtil.printStackTrace(e);
			}
			return;
		}
		// Only notifications whose chain carries the script-controller interface are handled;
		// others are ignored. A newline is added to each milestone so it sits on its own log line.
		if(chain.hasInteface(IServerScriptCtrl.class.getName())){
			String milestoneDesc = scriptCtrl_.getMilestoneDesc() + "\n";
			txtMilestone_.appendText(milestoneDesc);
			String statusStr = scriptCtrl_.getStatusDesc();
			setStatusMsg(statusStr);
			txtMilestone_.scrollDown();
		}
	}
}
