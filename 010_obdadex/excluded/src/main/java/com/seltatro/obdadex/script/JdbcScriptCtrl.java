/*
 * Runs a tree of SQL scripts against a JDBC connection, or renders the same tree as one block of
 * SQL text, depending on which entry point sets the mode. Both execute and asRunnableText reset
 * the transaction state and walk the tree through breakdownScript, which sends each leaf statement
 * to either processExecute or processText. Progress is reported through milestone and status
 * strings that observers and an optional log subscriber read while they are being notified. A
 * TransactionCtrl records the first failing statement, so that execute can roll back instead of
 * committing. The Database this is attached to flags later design changes through
 * notifyStructureChanged.
 */
package com.seltatro.obdadex.script;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.ISubscriber;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.structure.IStructureTrackable;
import com.seltatro.coreclasses.notification.structure.IStructureTracker;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.util.Iterator;

public final class JdbcScriptCtrl implements IScriptCtrl, IStructureTracker
{
	private int mode_; //0 = execute against the connection, 1 = build runnable text
	private Database db_;
	private IScript script_;
	private TransactionCtrl txnCtrl_ = new TransactionCtrl();
	private IObservable observable_ = new BasicObservable();
	private Connection conn_;
	private ISubscriber logSubscriber_;
	private StringBuffer textBuffer_;
	/**
	 * Set once the attached Database reports a structure change, and read by getDbStuctureModified
	 * to warn that the script may be stale.
	 */
	private boolean dbStructureModified_ = false;
	/**
	 * Holds a message only while observers are being notified; setMilestoneDesc empties it again
	 * right afterwards.
	 */
	private String mileStoneDesc_ = "";
	private String errorMsg_ = null; //any error msg that occurs during the execute
	private String plainMsg_ = null; //useful non error message
	private String statusDesc_ = "";
	public static final String DROP_TBL_STR = "DROP TABLE";
	
	public JdbcScriptCtrl()
	{ setStatusDesc("engineer.forward.status.ready"); }
	
	public void setScript(IScript script)
	{ script_ = script; }
	public void setUseTransaction(boolean yesNo)
	{ txnCtrl_.setUseTranaction(yesNo); }
	public boolean getUseTransaction()
	{ return txnCtrl_.getUseTransaction(); }
	/**
	 * Registers this object as a structure tracker, so later design changes on the database set
	 * dbStructureModified_.
	 */
	public void setDb(Database db)
	{
		db_ = db;
		db_.addStructureTracker(this);
	}
	public void setLogSubscriber(ISubscriber s)
	{ logSubscriber_ = s; }
	public IScript getScript()
	{ return script_; }
	public final String getMilestoneDesc()
	{ return mileStoneDesc_; }
	public final String getStatusDesc()
	{ return statusDesc_; }
	public String getErrorMsg()
	{ return errorMsg_; }
	public String getPlainMsg()
	{ return plainMsg_; }
	public TransactionCtrl getTransactionCtrl()
	{ return txnCtrl_; }
	
	/**
	 * Walks the whole tree depth first and adds to dstScript every step whose name contains key,
	 * including matching sub-scripts and matching steps nested inside them.
	 */
	public void copyScripts(IScript srcScript, IScript dstScript, String key) {
		for (Iterator<?> it = srcScript.values().iterator(); it.hasNext();) {
			IStep step = (IStep) it.next();
			
			if (step.getName().indexOf(key) >= 0)
				dstScript.add(step); 
			if (step instanceof IScript) {
				copyScripts((IScript) step, dstScript, key);
			}
		}
	}
	
	/**
	 * Removes matching steps from the script that directly holds them, then recurses into any
	 * sub-script, so nested matches are removed too.
	 */
	public void removeScripts(IScript script, String key) {
		for (Iterator<?> it = script.values().iterator(); it.hasNext();) {

			IStep step = (IStep) it.next();
			
			if (step.getName().indexOf(key) >= 0)
				script.remove(step.getName()); 
			if (step instanceof IScript) {
				removeScripts((IScript) step, key);
			}
		}
	}
	
	public void removeEmptyScripts(IScript script) {
		removeEmptyScriptDisp(script, null);
	}
	
	/**
	 * Returns true when the script holds no non-script step at any depth, and an empty script
	 * removes itself from its parent. Scanning stops at the first step with content, so empty
	 * sub-scripts after that step are left in place. The root is passed with a null parent and is
	 * never removed. For example, root A holding only an empty script B: B returns true and is
	 * removed from A, and A then reports itself empty.
	 */
	private boolean removeEmptyScriptDisp(IScript script, IScript parentScript) {
		boolean hasContent = false;

		for (Iterator<?> it = script.values().iterator(); it.hasNext() && !hasContent;) {
			IStep step = (IStep) it.next();
			
			// if this is a script step
			if (step instanceof IScript) {
				hasContent = !removeEmptyScriptDisp((IScript) step, script);
			} else {
				hasContent = true;
			}
		}
		if ((!hasContent) && (parentScript != null))
			parentScript.remove(script.getName());
		
		return !hasContent;
	}
	
	/**
	 * Autocommit is switched off only when transactions are in use. Otherwise each statement
	 * commits on its own, and a failure only updates the status and milestone. Any exception from
	 * connecting or closing marks the run failed, but the script is still flagged as executed.
	 */
	public void execute(IConnectionConfig config, IScript script)
	{
		mode_ = 0;
		txnCtrl_.reset();
		setStatusDesc("engineer.forward.status.started");
		setMilestoneDesc("engineer.forward.milestone.script.started", script.getName());
		try
		{
			conn_ = ConnectionFactory.getConnection(config);
			conn_.setAutoCommit(!getUseTransaction());
			if(getUseTransaction())
				setMilestoneDesc("Transaction started...");
			breakdownScript(script);
			if(getUseTransaction())
			{
				if(txnCtrl_.getIsInRollback())
					rollback();
				else
					commitTransaction();

			}
			ConnectionFactory.close(conn_);
			setStatusDesc("engineer.forward.status.completed");
			if(txnCtrl_.getIsInRollback())
				setMilestoneDesc("Script was rolled back.");
			else
				setMilestoneDesc("engineer.forward.milestone.script.completed", script.getName());
		}
		catch(Exception exception)
		{
			setMilestoneDesc("engineer.forward.milestone.error", exception.getMessage());
			setStatusDesc("engineer.forward.status.failed");
		}
		markWasExecuted(script);
	}
	private void markWasExecuted(IScript script) {
		
		script.setWasExecuted(true);
	}
	/**
	 * Runs the same tree walk in text mode: statements and comments are appended to a fresh
	 * buffer, and no milestone notifications are sent. mode_ stays at 1 after this returns.
	 */
	public String asRunnableText(IScript script)
	{
		mode_ = 1;
		textBuffer_ = new StringBuffer(2000);
		txnCtrl_.reset();
		breakdownScript(script);
		return textBuffer_.toString().trim();
	}
	
	public ISingleWordScanner getKeywordScanner()
	{
		return SqlKeywordScanner.instance();
	}
	
	/**
	 * Lists every generated line containing DROP COLUMN, and every DROP TABLE line except those
	 * containing "_old" or dropping a table named in a "Drop Old Transfer Table" comment in the
	 * same text. Returns an empty string when no line qualifies.
	 */
	public String getDataLossWarning(IScript script) {

		String text = asRunnableText(script);
		String[] lines = text.split("\n");
		String newLine = "\n";
		StringBuffer buf = new StringBuffer();
		String msg = "";
		String oldSuffix = "_old";
		
		for (int i = 0; i < lines.length; i++) {
			
			String line = lines[i];
			
			if (line.indexOf("DROP COLUMN") >= 0)
				buf.append(line + newLine);
			else if (line.indexOf(DROP_TBL_STR) >= 0)
				if (line.indexOf(oldSuffix) < 0 && !getIsSchemaTransferTblDrop(text, line))
					buf.append(line + newLine);
		}
		if (buf.length() > 0) {
			msg = App.getRes("warn.drop.data.entities") + newLine + buf.toString();
		}
		return msg;
	}
	
	/**
	 * A null step counts as not executed, so only the script flag decides. A true result means the
	 * caller should confirm a re-run.
	 */
	public ITestResult getWasExecuted(IScript script, IStep step) {
		DataEntryResult result;
		
		boolean stepExecuted = false;
		if (step != null)
			stepExecuted = step.getWasExecuted();
		boolean scriptExecuted = script.getWasExecuted();
		
		if (!stepExecuted && !scriptExecuted) {
			result = new DataEntryResult(false, "Script not been executed", "Script not been executed");
		}
		else {
			result = new DataEntryResult(true, "Warning - Script Previously Executed", "This script has already been executed." + '\n' + "Are you sure you want to execute it again?");
		}
		
		return result;
	}
	
	public ITestResult getDbStuctureModified() {
		DataEntryResult result;
		
		if (dbStructureModified_)
			result = new DataEntryResult(true, "Warning - Database Design Modified", "The database design has been modified since this script was calculated.\nDo you want to recalculate the script or run it?");
		else
			result = new DataEntryResult(false, "Db Design not Modified", "Db Design not Modified");
		
		return result;
	}
	
	/**
	 * Takes the third space-separated word before the first semicolon as the table name: "DROP
	 * TABLE orders;" gives "orders", which is then searched for after "Drop Old Transfer Table ".
	 */
	private boolean getIsSchemaTransferTblDrop(String text, String line) {
		boolean val = false;
		
		if (line.indexOf(DROP_TBL_STR) < 0)
			return val;
		
		String[] entities = line.split(";");
		String splitString1 = entities[0];
		String[] splits = splitString1.split(" ");
		String tblName = splits[2];

		val = text.indexOf("Drop Old Transfer Table " + tblName) >= 0;
		return val;
	}
	
	public void setDbStructureModified(boolean val) {
		dbStructureModified_ = val;
	}
	
	/**
	 * Emits the script's own comment first, then visits its children in order. A child whose
	 * execute object is a String is a statement; any other child is treated as a nested script and
	 * visited recursively.
	 */
	private void breakdownScript(IScript script)
	{
		processScript(script);
		boolean inRollback = txnCtrl_.getIsInRollback();
		for(Iterator<?> it = script.values().iterator(); it.hasNext() && !inRollback;)
		{
			IStep step = (IStep)it.next();
			checkMileStone(step);
			if(step.getExecuteObject() instanceof String)
				processStep(step);
			else
				breakdownScript((IScript)step);
		}
	}
	
	private void processStep(IStep aStep)
	{
		if(mode_ == 0)
			processExecute(aStep);
		else
			processText(aStep);
	}
	
	private void processScript(IScript aScript)
	{
		if(mode_ == 1 && Validator.isStringValid(aScript.getComment()))
		{
			textBuffer_.append(formatComment(aScript.getComment()));
		}
	}
	
	/**
	 * A failing statement is caught here so the walk carries on. The error is reported as a
	 * milestone and recorded in txnCtrl_, which marks a rollback only when transactions are on.
	 */
	private void processExecute(IStep aStep)
	{
		String cmd = (String)aStep.getExecuteObject();
		try
		{
			if(Validator.isStringValid(cmd))
				ConnectionFactory.doSql(conn_, cmd);
		}
		catch(Exception exception)
		{
			String errMsg = exception.getMessage();
			setStatusDesc("engineer.forward.status.failed");
			setMilestoneDesc("engineer.forward.milestone.error", errMsg);
			txnCtrl_.setError(errMsg, cmd);
		}
	}
	
	private void checkMileStone(IStep aStep)
	{
		String msg = aStep.getLogEntry();
		if(Validator.isStringValid(msg))
			setMilestoneDesc(msg);
	}
	
	/**
	 * Error messages are stored in errorMsg_ and wrapped by StrHelper.getEnclosedInDoubleDash; all
	 * other messages clear errorMsg_ and go to plainMsg_. Observers and the log subscriber are
	 * told only in execute mode, and the description is cleared afterwards, so readers must fetch
	 * it during the notification.
	 */
	private void setMilestoneDesc(String key, String extra)
	{
		String str = App.getRes(key) + extra;
		String finalStr = str;
		
		if(key.equals("engineer.forward.milestone.error"))
		{
			errorMsg_ = str;
			finalStr = StrHelper.getEnclosedInDoubleDash(str);
			plainMsg_ = null;
		}
		else 
		{
			errorMsg_ = null;
			plainMsg_ = finalStr;
		}
		mileStoneDesc_ = finalStr;
		if(mode_ == 0)
		{
			notifyObservers(null);
			if(logSubscriber_ != null)
				logSubscriber_.notifyInfoReady();
		}
		mileStoneDesc_ = "";
	}
	
	/**
	 * Free text is passed as the suffix of the "engineer.forward.milestone.none" resource, not
	 * looked up as a key itself.
	 */
	private void setMilestoneDesc(String key)
	{ setMilestoneDesc("engineer.forward.milestone.none", key); }
	
	private void setStatusDesc(String status)
	{
		statusDesc_ = App.getResource(status);
		notifyObservers(null);
	}
	
	private String formatComment(String aComment)
	{
		String topComment = "/* ";
		String bottomComment = " */";
		String index = "/*";
		String midText = aComment;
		if(midText.indexOf(index) >= 0)
			topComment = "";
		index = "*/";
		if(midText.indexOf(index) >= 0)
			bottomComment = "";
		return "\n" + topComment + midText + bottomComment + "\n";
	}
	
	/**
	 * Adds ";\n" unless the character before the last one in the buffer is a semicolon. A buffer
	 * ending in "x;\n" is left alone, while one ending in "SELECT 1" gets the terminator. Buffers
	 * of three characters or fewer are never changed.
	 */
	private void processText(IStep aStep)
	{
		String comment = aStep.getComment();
		if(Validator.isStringValid(comment))
			textBuffer_.append(formatComment(comment));
		String txt = (String)aStep.getExecuteObject();
		textBuffer_.append(txt);
		int len = textBuffer_.length();
		if(len > 3)
		{
			String str = textBuffer_.substring(len - 2, len - 1);
			if(!str.equals(";"))
				textBuffer_.append(";\n");
		}
	}
	
	private void commitTransaction()
	{
		try
		{
			setMilestoneDesc("engineer.forward.milestone.commit", "");
			conn_.commit();
		}
		catch(Exception exception)
		{
			LogUtil.printStackTrace(exception);
			setMilestoneDesc("engineer.forward.milestone.error", exception.getMessage());
		}
	}
	
	/**
	 * Each milestone is published as soon as it is set, so observers see the pending, started,
	 * result and completed messages in that order.
	 */
	private void rollback()
	{
		setMilestoneDesc("Error within transaction. Rollback Pending...");
		setStatusDesc("engineer.forward.status.rollback.progress");
		setMilestoneDesc("engineer.forward.milestone.rollback.start", "");
		ITestResult result = txnCtrl_.rollback(conn_);
		setMilestoneDesc(result.getDetail());
		setMilestoneDesc("engineer.forward.milestone.rollback.complete", "");
	}
	
	public void addObserver(IObserver anObserver)
	{ observable_.addObserver(anObserver); }
	
	public int getObserverCount()
	{ return observable_.getObserverCount(); }
	
	public void removeAllObservers()
	{ observable_.removeAllObservers(); }
	public void removeObserver(IObserver anObserver)
	{ observable_.removeObserver(anObserver); }
	/**
	 * Appends this controller to the chain, so observers can tell which object sent the update.
	 */
	public void notifyObservers(UpdateChain uc)
	{
		if(uc == null)
			uc = new UpdateChain();
		uc.add(this);
		observable_.notifyObservers(uc);
	}
	
	public void notifyStructureChanged(IStructureTrackable sender)
	{
		dbStructureModified_ = true; 
	}
}
