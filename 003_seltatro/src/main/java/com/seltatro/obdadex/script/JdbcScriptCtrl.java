package com.seltatro.obdadex.script;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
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

/**
 * Jdbc implementation of the Script Control object.
 */
public final class JdbcScriptCtrl implements IScriptCtrl, IStructureTracker {
    /**
     * Set at the start of execute() and asRunnableText(). It selects whether leaf steps run
     * against the database or are appended to textBuffer_.
     */
    private int mode_; // 0=execute, 1=text
    private Database db_;
    private IScript script_;
    private TransactionCtrl txnCtrl_ = new TransactionCtrl();
    private IObservable observable_ = new BasicObservable();
    private Connection conn_;
    private ISubscriber logSubscriber_;
    private StringBuffer textBuffer_;
    private boolean dbStructureModified_ = false;
    private String mileStoneDesc_ = "";
    private String errorMsg_ = null;
    private String plainMsg_ = null;
    private String statusDesc_ = "";
    public static final String DROP_TBL_STR = "DROP TABLE";

    /**
     * Constructor.
     */
    public JdbcScriptCtrl() {
        setStatusDesc("engineer.forward.status.ready");
    }

    /**
     * Set the script to execute.
     *
     * @param script The script
     */
    public void setScript(IScript script) {
        script_ = script;
    }

    /**
     * Set use transaction.
     *
     * @param use True if should use transaction; false otherwise
     */
    public void setUseTransaction(boolean use) {
        txnCtrl_.setUseTranaction(use);
    }

    /**
     * Determine if should use transaction.
     *
     * @return true if should use transaction; false otherwise
     */
    public boolean getUseTransaction() {
        return txnCtrl_.getUseTransaction();
    }

    /**
     * Set the Database the script is going to affect.
     *
     * @param db The Database
     */
    public void setDb(Database db) {
        db_ = db;
        // Registers this controller with the database on every call. Switching to another Database
        // does not unregister from the previous one.
        db_.addStructureTracker(this);
    }

    /**
     * Set the subscriber that receives notification on asynchronous
     * text log entries.
     *
     * @param subscriber The observer
     */
    public void setLogSubscriber(ISubscriber subscriber) {
        logSubscriber_ = subscriber;
    }

    /**
     * Return the script.
     *
     * @return The script
     */
    public IScript getScript() {
        return script_;
    }

    /**
     * Get the current milestone description.
     *
     * @return Description
     */
    public final String getMilestoneDesc() {
        return mileStoneDesc_;
    }

    /**
     * Get the current status description.
     *
     * @return The current status
     */
    public final String getStatusDesc() {
        return statusDesc_;
    }

    /**
     * Get the current error message.
     *
     * @return Summary error message if error; null otherwise
     */
    public String getErrorMsg() {
        return errorMsg_;
    }

    /**
     * Get last executed message. Returns null if error.
     *
     * @return  Plain message
     */
    public String getPlainMsg() {
        return plainMsg_;
    }

    /**
     * Get the transaction controller
     *
     * @return Transaction controller
     */
    public TransactionCtrl getTransactionCtrl() {
        return txnCtrl_;
    }

    /**
     * Find all steps whose name contains this name,
     * and add them to another script.
     *
     * @param fromScript Script to get scripts from
     * @param toScript Script to copy to
     * @param findName The name to find
     */
    public void copyScripts(IScript fromScript, IScript toScript, String findName) {
        Iterator it = fromScript.values().iterator();
        Object obj;
        IStep step;

        while (it.hasNext()) {
            obj = it.next();
            step = (IStep) obj;

            // indexOf matches substrings, so an empty findName matches every step.
            if (step.getName().indexOf(findName) >= 0) {
                toScript.add(step);
            }

            // A matching sub-script is added whole and is also searched, so its matching children
            // can end up in toScript twice.
            if (obj instanceof IScript) {
                copyScripts((IScript) step, toScript, findName);
            }
        } // while
    }

    /**
     * Find all steps whose name contains the given name, and remove them.
     *
     * @param fromScript Script to get scripts from
     * @param findName The name to find
     */
    public void removeScripts(IScript fromScript, String findName) {
        Iterator it = fromScript.values().iterator();
        Object obj;
        IStep step;

        while (it.hasNext()) {
            obj = it.next();
            step = (IStep) obj;

            if (step.getName().indexOf(findName) >= 0) {
                // Removes from fromScript while iterating over its values(). Whether the iterator
                // tolerates this depends on the IScript implementation.
                fromScript.remove(step.getName());
            }

            if (obj instanceof IScript) {
                removeScripts((IScript) step, findName);
            }
        } // while
    }

    /**
     * Remove all sub scripts that are empty, and have no steps.
     *
     * @param script The script to search through
     */
    public void removeEmptyScripts(IScript script) {
        removeEmptyScriptDisp(script, null);
    }

    /**
     * Remove all sub scripts that are empty, and have no steps.
     *
     * @param script The script to search through
     * @param parentScript The parent of script
     * @return true if script has no leaf node (single step); false otherwise
     */
    private boolean removeEmptyScriptDisp(IScript script, IScript parentScript) {
        Iterator it = script.values().iterator();
        IStep step;
        boolean stepFound = false;
        IScript subScript;

        // Stops scanning as soon as any leaf step is found anywhere beneath this script. Sibling
        // sub-scripts after that point are not visited, so empty ones there are not removed.
        while (it.hasNext() && !stepFound) {
            step = (IStep) it.next();

            if (step instanceof IScript) {
                subScript = (IScript) step;
                // The recursive call returns true when the sub-script holds no leaf. In that case
                // it has already removed itself from this script while this script's value
                // iterator is still open.
                stepFound = !removeEmptyScriptDisp(subScript, script);
            } else {
                stepFound = true;
            }
        }

        // The root (parentScript null) is never removed, even when it is empty.
        if (!stepFound && (parentScript != null)) {
            parentScript.remove(script.getName());
        }

        // Returns true when this script contains no leaf step at any depth.
        return !stepFound;
    }

    /////////////////////////////////////////////////////////////////
    // Script
    /////////////////////////////////////////////////////////////////
    /** {@inheritDoc} */
    public void execute(IConnectionConfig config, IScript script) {
        mode_ = 0;
        txnCtrl_.reset();

        setStatusDesc("engineer.forward.status.started");
        setMilestoneDesc("engineer.forward.milestone.script.started", script.getName());

        try {
            conn_ = ConnectionFactory.getConnection(config);
            // Auto-commit is turned off only when a transaction is in use. Without a transaction,
            // every statement commits on its own and nothing can be rolled back.
            conn_.setAutoCommit(!getUseTransaction());

            if (getUseTransaction()) {
                setMilestoneDesc("Transaction started...");
            }

            breakdownScript(script);

            // Commit or rollback is decided once, after the whole tree has been processed.
            // processExecute records failures in txnCtrl_ and does not throw, so this point is
            // still reached after a step fails.
            if (getUseTransaction()) {
                if (txnCtrl_.getIsInRollback()) {
                    rollback();
                } else {
                    commitTransaction();
                }
            }

            // This is not in a finally block. If getConnection succeeds but a later statement in
            // this try throws, the connection is left open.
            ConnectionFactory.close(conn_);
            setStatusDesc("engineer.forward.status.completed");

            if (txnCtrl_.getIsInRollback()) {
                setMilestoneDesc("Script was rolled back.");
            } else {
                setMilestoneDesc("engineer.forward.milestone.script.completed", script.getName());
            }
        } catch (Exception e) {
            setMilestoneDesc("engineer.forward.milestone.error", e.getMessage());
            setStatusDesc("engineer.forward.status.failed");
        }

        // Runs even after a failure, so a script that fails part-way is still reported as executed
        // by getWasExecuted.
        markWasExecuted(script);
    }

    /**
     * Executes a single step too: a step that is no script is wrapped in a container script with
     * an empty log entry, so the run always gets an IScript.
     */
    public void execute(IConnectionConfig config, IStep step) {
        if (step instanceof IScript) {
            execute(config, (IScript) step);
            return;
        }
        IScript script = new BasicScript("containing script");
        script.setLogEntry("");
        script.add(step);
        execute(config, script);
    }

    /**
     * The step as text: a script as runnable text, a single step as its execute object, no step as
     * "".
     */
    public String getStepText(IStep step) {
        if (step instanceof IScript) {
            return asRunnableText((IScript) step);
        }
        return step != null ? step.getExecuteObject().toString() : "";
    }

    /**
     * Mark the script as having been executed.
     *
     * @param script Script to mark as executed
     */
    private void markWasExecuted(IScript script) {
        script.setWasExecuted(true);
    }

    /**
     * Return the script as runnable text in the destination DBMS.
     *
     * @return The the script as runnable text
     */
    public String asRunnableText(IScript script) {
        mode_ = 1;
        textBuffer_ = new StringBuffer(2000);
        txnCtrl_.reset();
        breakdownScript(script);

        return textBuffer_.toString().trim();
    }

    /** {@inheritDoc} */
    public ISingleWordScanner getKeywordScanner() {
        return SqlKeywordScanner.instance();
    }

    /**
     * Generate a data loss (drop) warning message.
     *
     * @param script Script being tested
     * @return The warning message, or empty string if none
     */
    public String getDataLossWarning(IScript script) {
        // This switches mode_ to 1 and resets the transaction controller and textBuffer_, so it
        // must not be called while execute() is running.
        String scriptText = asRunnableText(script);
        String[] strs = scriptText.split("\n");
        StringBuffer sb = new StringBuffer();
        String warnStr = "";
        String str;
        String tmpSuffix = "_old";

        for (int i = 0; i < strs.length; i++) {
            str = strs[i];

            if (str.indexOf("DROP COLUMN") >= 0) {
                sb.append(str + "\n");
            } else if ((str.indexOf(DROP_TBL_STR) >= 0) && (str.indexOf(tmpSuffix) < 0)) {
                if (!getIsSchemaTransferTblDrop(scriptText, str)) {
                    sb.append(str + "\n");
                }
            }
        }

        if (sb.length() > 0) {
            warnStr = App.getRes("warn.drop.data.entities") +
                "\n" + sb.toString();
        }

        return warnStr;
    }

    /**
     * Check if the script was previously executed.
     *
     * @param script The Script to check
     * @param singleStep The script have been executed for that particular step.
     * May be null
     * @return The test result
     */
    public ITestResult getWasExecuted(IScript script, IStep singleStep) {
        boolean stepExec = false;

        if (singleStep != null) {
            stepExec = singleStep.getWasExecuted();
        }

        boolean scriptExec = script.getWasExecuted();
        ITestResult result;

        if (!stepExec && !scriptExec) {
            result = new DataEntryResult(false, "Script not been executed", "Script not been executed");
        } else {
            result = new DataEntryResult(
                true, "Warning - Script Previously Executed",
                "This script has already been executed." + "\n" +
                "Are you sure you want to execute it again?");
        }

        return result;
    }

    /**
     * Check to see if the database design has been
     * modified, rendering the script use invalid.
     *
     * @return The test result
     */
    public ITestResult getDbStuctureModified() {
        ITestResult result;

        if (dbStructureModified_) {
            result = new DataEntryResult(
                true, "Warning - Database Design Modified",
                "The database design has been modified since this script was calculated." +
                "\n" + "Do you want to recalculate the script or run it?");
        } else {
            result = new DataEntryResult(false, "Db Design not Modified", "Db Design not Modified");
        }

        return result;
    }

    /**
     * For the command and script text, get if this
     * command to drop a table is a transfer temp table and therefore
     * don't need to be included in warning message.
     *
     * @param scriptText Runnable script text
     * @param cmdText The command to check if is for dropping a table
     * @return true if dropping temp transfer table; false otherwise
     */
    private boolean getIsSchemaTransferTblDrop(String scriptText, String cmdText) {
        boolean isTransferDrop = false;

        if (cmdText.indexOf(DROP_TBL_STR) < 0) {
            return isTransferDrop;
        }

        // Takes the command before the first ';' and uses its third space-separated word as the
        // table name. For "DROP TABLE s.t;" that is "s.t". A line with fewer than three words
        // throws ArrayIndexOutOfBoundsException.
        String cmdOnly = cmdText.split(";")[0];
        String[] parts = cmdOnly.split(" ");
        String tblFullNm = parts[2];
        // A DROP TABLE counts as a transfer-table drop only when the script text elsewhere
        // contains exactly this phrase followed by the same table name.
        String transferMsg = "Drop Old Transfer Table " + tblFullNm;
        boolean hasTransferMsg = scriptText.indexOf(transferMsg) >= 0;

        isTransferDrop = hasTransferMsg;

        return isTransferDrop;
    }

    /**
     * Set whether the database structure has been modified
     * since the script was calculated.
     *
     * @param dbStructureModified If the database structure
     * was modified
     */
    public void setDbStructureModified(boolean dbStructureModified) {
        dbStructureModified_ = dbStructureModified;
    }

    /**
     * Process each step within a script.
     *
     * @param script The script to breakdown
     */
    private void breakdownScript(IScript script) {
        processScript(script);

        boolean inRollback = txnCtrl_.getIsInRollback();

        // Stops walking siblings as soon as a step puts the transaction into rollback. The
        // recursive calls check the same flag, so the whole tree stops after the first failing
        // step.
        for (Iterator it = script.values().iterator(); it.hasNext() && !inRollback;) {
            IStep step = (IStep) it.next();
            checkMileStone(step);

            // A step whose execute object is a String is a leaf. Anything else is cast to IScript
            // and recursed into, so a non-String, non-IScript step throws ClassCastException.
            if (step.getExecuteObject() instanceof String) {
                processStep(step);
            } else {
                IScript subScript = (IScript) step;
                breakdownScript(subScript);
            }

            inRollback = txnCtrl_.getIsInRollback();
        }
    }

    /**
     * Process the Step.
     *
     * @param step The Step to process
     */
    private void processStep(IStep step) {
        if (mode_ == 0) { // execute
            processExecute(step);
        } else { // text
            processText(step);
        }
    }

    /**
     * Process the script.
     *
     * @param script The script to process
     */
    private void processScript(IScript script) {
        if (mode_ == 1) { // text

            if (Validator.isStringValid(script.getComment()
                    )) {
                textBuffer_.append(formatComment(script.getComment()));
            }
        }
    }

    /**
     * Execute the step.
     *
     * @param step The Step to process
     */
    private void processExecute(IStep step) {
        String commandStr = (String) step.getExecuteObject();

        // An empty or invalid command is skipped without contacting the database. A SQL failure is
        // recorded in txnCtrl_ and does not stop traversal by itself.
        try {
            if (Validator.isStringValid(commandStr)) {
                ConnectionFactory.doSql(conn_, commandStr);
            }
        } catch (Exception e) {
            String errMsg = e.getMessage();
            setStatusDesc("engineer.forward.status.failed");
            setMilestoneDesc("engineer.forward.milestone.error", errMsg);
            txnCtrl_.setError(errMsg, commandStr);
        }
    }

    /**
     * Set the milestone description, if the step contains one.
     *
     * @param step The Step to check
     */
    private void checkMileStone(IStep step) {
        String logEntry = step.getLogEntry();

        if (Validator.isStringValid(logEntry)) {
            setMilestoneDesc(logEntry);
        }
    }

    /**
     * Set the milestone description. Notify any listeners.
     *
     * @param mileStoneName The key where the final value came from.
     * This is pulled from the app. resource bundle
     * @param itemName Name of an item
     */
    private void setMilestoneDesc(String mileStoneName, String itemName) {
        // The item name is appended to the resolved resource text with no separator. The
        // one-argument overload passes the "none" key for free text.
        String raw = (App.getRes(mileStoneName) + itemName);
        String msg = raw;

        // An error key records the raw text as errorMsg_ and clears plainMsg_. Any other key does
        // the reverse, so at most one of the two is non-null after each call.
        if (mileStoneName.equals("engineer.forward.milestone.error")) {
            errorMsg_ = raw;
            msg = StrHelper.getEnclosedInDoubleDash(raw);
            plainMsg_ = null;
        } else {
            errorMsg_ = null;
            plainMsg_ = msg;
        }

        mileStoneDesc_ = msg;

        // Text mode (mode_ 1) sends no milestone notifications. asRunnableText can therefore run,
        // for example from getDataLossWarning, without flooding listeners with log entries.
        if (mode_ == 0) { // no need to do for text
            notifyObservers(null);

            if (logSubscriber_ != null) {
                logSubscriber_.notifyInfoReady();
            }
        }

        // The description is only non-empty while observers and the log subscriber are being
        // notified. Once this returns, getMilestoneDesc() yields "" again, so listeners have to
        // read it during the callback.
        mileStoneDesc_ = "";
    }

    /**
     * Set the milestone description. Notify any listeners.
     *
     * @param milestoneDesc Description
     */
    private void setMilestoneDesc(String milestoneDesc) {
        setMilestoneDesc("engineer.forward.milestone.none", milestoneDesc);
    }

    /**
     * Set status description, and notify observers.
     *
     * @param statusName Referenced name of resource
     */
    private void setStatusDesc(String statusName) {
        statusDesc_ = App.getResource(statusName);
        notifyObservers(null);
    }

    /**
     * Format comment.
     *
     * @param comment Comment to format.
     * @return Tweaked comment with format
     */
    private String formatComment(String comment) {
        String preDelimit = (comment.indexOf("/*") >= 0) ? "" : "/* ";
        String postDelimit = (comment.indexOf("*/") >= 0) ? "" : " */";

        return "\n" + preDelimit + comment + postDelimit + "\n";
    }

    /**
     * Append as text.
     *
     * @param step The Step to process
     */
    private void processText(IStep step) {
        String comment = step.getComment();

        if (Validator.isStringValid(comment)) {
            textBuffer_.append(formatComment(comment));
        }

        String msg = (String) step.getExecuteObject();
        textBuffer_.append(msg);

        int length = textBuffer_.length();

        if (length > 3) {
            // Reads the second-to-last character because each statement is assumed to end with a
            // newline, so for "X;\n" this picks up the ';'. Statements that already end in ';' get
            // no second terminator. Buffers of 3 characters or fewer are left as they are.
            String endStr = textBuffer_.substring(length - 2, length - 1);

            if (!endStr.equals(";")) {
                textBuffer_.append(";" + "\n");
            }
        }
    }

    /**
     * Commit the transaction.
     */
    private void commitTransaction() {
        try {
            setMilestoneDesc("engineer.forward.milestone.commit", "");
            conn_.commit();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            ConnectionFactory.close(conn_);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Rollback the transaction.
     */
    private void rollback() {
        setMilestoneDesc("Error within transaction. Rollback Pending...");
        setStatusDesc("engineer.forward.status.rollback.progress");
        setMilestoneDesc("engineer.forward.milestone.rollback.start", "");

        ITestResult result = txnCtrl_.rollback(conn_);

        setMilestoneDesc(result.getDetail());
        setMilestoneDesc("engineer.forward.milestone.rollback.complete", "");
    }

    /////////////////////////////////////////////////////////////////
    // IObservable
    /////////////////////////////////////////////////////////////////
    /** {@inheritDoc} */
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    /** {@inheritDoc} */
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    /** {@inheritDoc} */
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    /** {@inheritDoc} */
    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }

    /** {@inheritDoc} */
    public void notifyObservers(UpdateChain chain) {
        // A null chain starts a new one. This controller is always appended before observers are
        // notified.
        if (chain == null) {
            chain = new UpdateChain();
        }

        chain.add(this);
        observable_.notifyObservers(chain);
    }

    /////////////////////////////////////////////////////////////////
    // IStructureTracker
    /////////////////////////////////////////////////////////////////
    /** {@inheritDoc} */
    public void notifyStructureChanged(IStructureTrackable src) {
        // Any structure change in the tracked Database flags the script as stale until
        // setDbStructureModified(false) is called.
        dbStructureModified_ = true;
    }
}
