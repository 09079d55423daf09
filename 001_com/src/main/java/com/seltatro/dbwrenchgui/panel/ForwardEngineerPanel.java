package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.interfaces.IRecalcable;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IServerScriptCtrl;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.ServerScriptPanel;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.TransactionCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.security.App;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
	Runs the forward engineer script, or the single step selected, on the server of the
	configuration set, and shows the log of the run. Before a run the user confirms it when the
	script ran before, when the design changed since the script was calculated, and when the script
	drops data.
**/
public class ForwardEngineerPanel extends JPanel implements IServerScriptCtrl, IObserver {
	private IScript script_;
	private JdbcConfig config_;
	private Database db_;
	private IRecalcable recalcable_;
	private String dataTruncationWarning_;
	private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
	private ServerScriptPanel serverScriptPanel_;
	private BasicObservable observable_ = new BasicObservable();

	public static final String RECALC_STR = "Recalculate";
	public static final String RUN_SCRIPT_STR = "Run Script";
	public static final String CANCEL_STR = "Cancel";

	public ForwardEngineerPanel(IScript script) {
		script_ = script;
		// Run progress arrives through update and is passed to this panel's observers.
		scriptCtrl_.addObserver(this);
		serverScriptPanel_ = new ServerScriptPanel(this, false);
		setLayout(new BorderLayout());
		add(serverScriptPanel_, BorderLayout.CENTER);
	}

	public void setRecalcable(IRecalcable recalcable) {
		recalcable_ = recalcable;
	}

	public void setConfig(JdbcConfig config) {
		config_ = config;
	}

	/**
		The script controller tracks the design, so a change to it marks the script as outdated.
	**/
	public void setDb(Database db) {
		db_ = db;
		scriptCtrl_.setDb(db);
	}

	public void setDataTruncationWarning(String warning) {
		dataTruncationWarning_ = warning;
	}

	public void setDbStructureModified(boolean modified) {
		scriptCtrl_.setDbStructureModified(modified);
	}

	public void setScript(IScript script) {
		script_ = script;
	}

	/**
		Only the step's name, text and comment are run, wrapped in a script of its own.
	**/
	public void setSingleStep(IStep step) {
		// Only the text of the execute object is kept.
		IStep newStep = new BasicStep(step.getName(), step.getExecuteObject().toString());
		if (step.getComment() != null) {
			newStep.setComment(step.getComment());
		}
		IScript wrapScript = new BasicScript(newStep.getName());
		wrapScript.add(newStep);
		// Replaces the script; setScript or reset is needed before the whole script runs again.
		script_ = wrapScript;
	}

	public void setStatusMsg(String msg) {
		serverScriptPanel_.setStatusMsg(msg);
	}

	public void startAnimation() {
		serverScriptPanel_.startAnimation();
	}

	public void stopAnimation() {
		serverScriptPanel_.stopAnimation();
	}

	public void reset() {
		serverScriptPanel_.reset();
		// preProcess recognises this empty script by its name.
		script_ = DatabaseScriptBuilder.getEmptyScript();
	}

	public ITestResult startScript() {
		return serverScriptPanel_.startScript();
	}

	/**
		@return true when there is a script and a server to run it on and the user confirms the run
	**/
	public boolean preProcess() {
		// Any script with the empty script's name counts as no script.
		if (script_.getName().equals(DatabaseScriptBuilder.getEmptyScript().getName())) {
			GuiMessageHelper.showWarningMsg(null, "No Script to Run",
				"No script has been generated. \nUse the Recalculate button to generate a script.");
			return false;
		}
		// A generic configuration counts as no server.
		if ((config_ == null) || config_.isGeneric()) {
			GuiMessageHelper.showWarningMsg(null, "No Server Connection",
				"Please select a connection to a server to run the script on.");
			return false;
		}
		// Passed here means the script ran before; the question defaults to No.
		ITestResult wasExecResult = scriptCtrl_.getWasExecuted(script_, null);
		if (wasExecResult.getPassed() && !GuiMessageHelper.showYesNoMsgDefaultNo(null,
			wasExecResult.getSummary(), wasExecResult.getDetail())) {
			return false;
		}
		// Prompts come in a fixed order: no script, no server, ran before, design changed, data
		// loss. Any refusal ends the checks before the transaction option is read.
		ITestResult modifiedResult = scriptCtrl_.getDbStuctureModified();
		if (modifiedResult.getPassed() && !confirmRunModified(modifiedResult)) {
			return false;
		}
		String warning = scriptCtrl_.getDataLossWarning(script_);
		// The truncation warning is appended on a new line; a confirmation is asked only if the
		// combined text is not blank.
		if ((dataTruncationWarning_ != null) && (dataTruncationWarning_.length() > 0)) {
			warning = warning + "\n" + dataTruncationWarning_;
		}
		if ((warning.trim().length() > 0) && !GuiMessageHelper.showYesNoMsgDefaultNo(null,
			App.getRes("engineer.forward.confirm.title"), warning)) {
			return false;
		}
		// Read on each run, so an option change applies to the next run. Without the option
		// manager no transaction is used.
		IOptionMgr forEngOptMgr = App.getUser().getOptionMgr("forward.engineer.option.mgr");
		scriptCtrl_.setUseTransaction((forEngOptMgr != null)
			&& forEngOptMgr.getBoolValue("forward.engineer.z.use.transactions"));
		return true;
	}

	/**
		Recalculate stops this run and calculates the script again; Cancel stops the run.
	**/
	private boolean confirmRunModified(ITestResult modifiedResult) {
		Object[] options = {RECALC_STR, RUN_SCRIPT_STR, CANCEL_STR};
		int response = JOptionPane.showOptionDialog(GuiMessageHelper.getDefaultParent(),
			modifiedResult.getDetail(), modifiedResult.getSummary(),
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
			RECALC_STR);
		// Indexes follow the options array: 0 Recalculate, 1 Run Script, 2 Cancel. Closing the
		// dialog returns -1 and stops the run, as Recalculate does.
		if ((response == 0) && (recalcable_ != null)) {
			recalcable_.recalculate();
		}
		return (response == 1);
	}

	/**
		Called by the script panel off the event thread.
	**/
	public void start() {
		scriptCtrl_.execute(config_, script_);
	}

	/**
		A rollback is reported once.
	**/
	public void postProcess() {
		TransactionCtrl txnCtrl = scriptCtrl_.getTransactionCtrl();
		// The alerted flag keeps a later postProcess from reporting the same rollback again.
		if (txnCtrl.getIsInRollback() && !txnCtrl.getUserAlerted()) {
			GuiMessageHelper.showInputErrMsg(null, "Rollback Occured", txnCtrl.getErrMsg());
			txnCtrl.setUserAlerted(true);
		}
	}

	/**
		Stopping is not supported
	**/
	public void stop() {
	}

	public String getMilestoneDesc() {
		return scriptCtrl_.getMilestoneDesc();
	}

	public String getStatusDesc() {
		return scriptCtrl_.getStatusDesc();
	}

	public boolean toServer() {
		return true;
	}

	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}

	public void notifyObservers(UpdateChain chain) {
		// This panel is added to the chain before it is passed on.
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	/**
		Progress of the script controller is passed on to the script panel.
	**/
	public void update(UpdateChain chain) {
		// Only chains from a script controller are passed on; other notifications stop here.
		if (chain.hasInteface(IScriptCtrl.class.getName())) {
			notifyObservers(chain);
		}
	}
}
