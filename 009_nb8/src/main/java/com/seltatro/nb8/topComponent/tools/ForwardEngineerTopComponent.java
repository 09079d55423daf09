/*
 * Shows a forward-engineering SQL script for the open database design in a read-only editor, and
 * lets the user recalculate it, run it against the current JDBC connection, or save it to a file.
 * The component observes the connection manager, the central lookup, ScriptMgr, ForEngCtrl and its
 * own JdbcScriptCtrl. update() sends each notification to a check: a changed connection or
 * database resets the script to the empty script, and a new selected step in ScriptMgr is shown in
 * the editor. Recalculation is handed to ForEngCtrl with this component as the IScriptClient, and
 * setForEngScript stores a new script in ScriptMgr. Running passes through the confirmStart
 * prompts to a SqlScriptWorker, and threadDone then checks for a rollback and recalculates.
 * displayStep_ holds the step that is shown, run and saved.
 */
package com.seltatro.nb8.topComponent.tools;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.system.OsUtil;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.ScriptMgr;
import com.seltatro.obdadex.script.TransactionCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.db.TransactionErrorPanel;
import com.seltatro.dbwrenchgui.db.worker.meta.SqlScriptWorker;
import com.seltatro.dbwrenchgui.sub.editor.DbwEditor;
import com.seltatro.dbwrenchnb.server.display.FadingStatusPanel;
import com.seltatro.dbwrenchnb.server.forward.ForEngCtrl;
import com.seltatro.dbwrenchnb.server.forward.ForEngLogger;
import com.seltatro.dbwrenchnb.server.forward.IScriptClient;
import com.seltatro.util.FileHelper;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Displays text of a SqlScript and executes the script to a selected server.
 */
@TopComponent.Description(preferredID = "ForwardEngineerTopComponent",
              iconBase = "com/seltatro/nb8/topComponent/tools/ForEngEc16.gif",
                          persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class ForwardEngineerTopComponent extends TopComponent
        implements IObserver, IScriptClient, IThreadObserver {
    /**
     * Read-only view of the script text; exportFile saves exactly what it shows.
     */
    private final DbwEditor editor = new DbwEditor();
    private final ForEngCtrl forEngCtrl_ = ForEngCtrl.getInstance();
    private final ScriptMgr scriptMgr_ = ScriptMgr.getInstance();
    private final JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
    private final ForEngLogger forEngLogger_;
    private final IScript emptyScript_ = DatabaseScriptBuilder.getEmptyScript();
    /**
     * Starts as the empty script; confirmStart compares its name with the empty script's name to
     * decide that no script has been generated yet.
     */
    private IStep displayStep_ = emptyScript_;
    /**
     * One status panel is shared by ForEngCtrl, for recalculation, and by each SqlScriptWorker
     * that runs a script.
     */
    private final FadingStatusPanel statusDisplayer
            = new FadingStatusPanel(0);
    private final JButton btnRecalcScript_ = new JButton(ResMgr.getRes("recalculate.script.label"));
    private final JButton btnRun_ = new JButton("Run Script");
    private final JButton btnToFile_ = new JButton(ResMgr.getRes("save.to.file"));
    /**
     * Database last taken from the central lookup by recalculate or confirmStart; it is null until
     * one of them finds an open design.
     */
    private Database db_ = null;
    /**
     * Connection config seen at the last ConnMgr notification; checkConfigChanged compares the
     * current config with it to detect a switch.
     */
    private JdbcConfig lastCfg_ = null;
    private final DbUser user_ = App.getUser();
    private final IFileUseMgr fileUseMgr_ = App.getFileUseMgr();
    private final IOptionMgr forEngOptMgr_;
    private final CentralLookup centralLookup_ = CentralLookup.getDefault();
    private final ConnMgr connMgr_ = ConnMgr.getInstance();
    /**
     * Target of the last export, offered as the default file in the next saveAsFile.
     */
    private File lastExportFile_;

    public static final String TITLE = "Script Viewer";
    public static final String RECALC_STR = "Recalculate";
    public static final String RUN_SCRIPT_STR = "Run Script";
    public static final String CANCEL_STR = "Cancel";
    /**
     * These IDs are the indices of the matching labels in the options array of promptRecalc,
     * because JOptionPane.showOptionDialog returns the index of the chosen option.
     */
    public static final int RECALC_ID = 0;
    public static final int RUN_SCRIPT_ID = 1;
    public static final int CANCEL_ID = 2;


    /** Creates a new instance of ForwardEngineerTopComponent */
    public ForwardEngineerTopComponent() {
        // The generated GroupLayout set here is later replaced by layoutPanel's BorderLayout, so
        // this call must stay before buildPanel.
        this.initComponents();
        this.setName(Bundle.CTL_ForwardEngineerTopComponent());
        this.setToolTipText(Bundle.HINT_ForwardEngineerTopComponent());
        buildControls();
        buildPanel();
        addListeners();
        setCosmetics();
        // The logger is assigned before setScriptCtrl below uses it, because the final field can
        // only be set in the constructor.
        forEngLogger_ = ForEngLogger.getInstance();
        // Every one of these sources reports through update(UpdateChain), which works out from the
        // chain which one changed.
        connMgr_.addObserver(this);
        centralLookup_.addObserver(this);
        scriptMgr_.addObserver(this);
        forEngCtrl_.addObserver(this);
        scriptCtrl_.addObserver(this);
        // The logger gets the same controller that execScript later uses to run scripts.
        forEngLogger_.setScriptCtrl(scriptCtrl_);
        // The option manager can be null; execScript checks for that and then does not use a
        // transaction.
        forEngOptMgr_ = user_.getOptionMgr("forward.engineer.option.mgr");
        forEngCtrl_.setStatusDisplayer(statusDisplayer);
        // Hands the recalculate button to ForEngCtrl, which receives it again before each
        // recalculation.
        forEngCtrl_.setDisabledButton(btnRecalcScript_);
        editor.setEditable(false);
    } // --------------------------------------  ForwardEngineerTopComponent() --

     /**
     * Sets the Step to be displayed in this TopComponent.
     * @param step The Step to set.
     */
    public void setDisplayStep(IStep step) {
        // Stores the step first so later runs and saves use it, then renders it as text with
        // getStepText.
        displayStep_ = step;
        String text = getStepText(step);
        editor.setText(text);
    } // ---------------------------------------------  setDisplayStep() --

    /**
     * Sets the Script to be displayed in this TopComponent using a single
     * Step.
     * @param step The Step to wrap in a Script.
     */
    public void setSingleStep(IStep step) {
        // Copies only the name and the text of the execute object into a fresh BasicStep, so the
        // caller's step object is not put inside the wrapper script.
        IStep newStep = new BasicStep(step.getName(), step.getExecuteObject().toString());
        // A null comment is not copied, so the new step keeps its default comment.
        if (step.getComment() != null) {
            newStep.setComment(step.getComment());
        } // if (step.getComment() != null
        IScript wrapScript = new BasicScript(newStep.getName());
        wrapScript.add(newStep);
        // Because the wrapper is an IScript, getStepText renders it through asRunnableText and not
        // as bare text followed by ";".
        setDisplayStep(wrapScript);
    } // ------------------------------------------------  setSingleStep() --

    /**
     * Return the title of the TopComponent.
     * @return the title from the resource bundle
     * @throws java.util.MissingResourceException
     */
    public static String getTitle() throws MissingResourceException {
        // Reads the same bundle key that the constructor uses through Bundle for the window name.
        return NbBundle.getMessage(ForwardEngineerTopComponent.class,
                    "CTL_ForwardEngineerTopComponent");
    } // -----------------------------------------------------  getTitle() --

    private void checkConfigChanged() {
        // Reached from update when the chain names ConnMgr.
        JdbcConfig currentCfg = getConfig();
        // Any change of connection resets the script, since a script calculated for one server is
        // not kept for another.
        if (!MathUtil.isEquivalent(currentCfg, lastCfg_)) {
            clear();
        } // if (!MathUtil.isEquivalent(currentCfg, lastCfg_)
        // Updated whether or not the script was cleared, so only the next real change clears it
        // again.
        lastCfg_ = currentCfg;
    } // ----------------------------------------  checkConfigChanged() --

    private void checkDisplayStepChanged() {
        // Reached whenever ScriptMgr notifies, including after this component's own setFullScript
        // and setSelectedStep calls.
        IStep newStep = scriptMgr_.getSelectedStep();
        // Redraws only when the selection really differs from what is shown, which avoids
        // rebuilding the editor text for repeated notifications.
        if (!newStep.equals(displayStep_)) {
            setDisplayStep(newStep);
        } // if (!newStep.equals(displayStep_))
    } // ----------------------------------  checkDisplayStepChanged() --

    private void checkDbChanged() {
        // Runs only when LookupUtil reports that the database in the lookup differs from db_.
        if (LookupUtil.isNewDbSet(db_, LookupUtil.getLookupDb())) {
            if (db_ != null) {
                // Detaches scriptCtrl_ from the old design's structure tracking, which recalculate
                // attached, before the script is reset.
                db_.removeStructureTracker(scriptCtrl_);
            } // if (db_ != null)
            clear();
        }
    } // --------------------------------------------  checkDbChanged() --

    private void displayResultMsg(ITestResult calcResult) {
        // Successful results are not shown; only a failed calculation produces an error dialog.
        if (!calcResult.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, calcResult);
        } // if (!calcResult.getPassed())
    } // --------------------------------------------  displayResultMsg() --

    private IScript getExecutableScript() {
        IScript script;
        // A script is run as it is, so its steps and its log entry are kept.
        if (displayStep_ instanceof IScript) {
            script = (IScript) displayStep_;
        } else {
            // A single step is wrapped in a new script with an empty log entry, and each call
            // builds a new wrapper.
            script = new BasicScript("containing script");
            script.setLogEntry("");
            script.add(displayStep_);
        } // if (displayStep_ instanceof IScript) else
        return script;
    } // ---------------------------------------  getExecutableScript() --

    private String getStepText(IStep step) {
        // A script becomes runnable text through scriptCtrl_, while a single step becomes its
        // execute object text plus ";". For example, an execute object "DROP TABLE t" is shown as
        // "DROP TABLE t;".
        String text = (step instanceof IScript)
                ? scriptCtrl_.asRunnableText((IScript) step)
                : step.getExecuteObject().toString() + ";";
        return text;
    } // ---------------------------------------------  getStepText() --

    private void addListeners() {
        // Each button only forwards its click to the matching method, so the buttons can also be
        // driven by calling recalculate, execScript or saveAsFile directly.
        btnRecalcScript_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                recalculate();
            } // -------------------------------------  actionPerformed() --
        } // ---------------------------------------------------------  ActionListener() --
        ); // --------------------------------------------  addActionListener() --

        // Handle Run Script button clicks
        btnRun_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                execScript();
            } // -------------------------------------  actionPerformed() --
        } // ---------------------------------------------------------  ActionListener() --
        ); // --------------------------------------------  addActionListener() --

        // Handle Save to File button clicks
        btnToFile_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAsFile();
            } // -------------------------------------  actionPerformed() --
        } // ---------------------------------------------------------  ActionListener() --
        ); // --------------------------------------------  addActionListener() --
    } // -------------------------------------------  addListeners() --

    private void clear() {
        // Sets the empty script as both the full and the selected script; confirmStart then
        // refuses to run and asks for a recalculation.
        scriptMgr_.setFullScript(emptyScript_);
        scriptMgr_.setSelectedStep(emptyScript_);
    } // --------------------------------------------------------  clear() --

    private JdbcConfig getConfig() {
        // Every step reads the current config from ConnMgr at the time it needs it, and nothing
        // caches it here except lastCfg_ for change detection.
        return connMgr_.getCurrentCfg();
    }

    /**
     * Recalculates the script.
     */
    public void recalculate() {
        // The config is captured before the design is looked up, and that config is what the
        // calculation runs against.
        JdbcConfig config = getConfig();
        IScript comparingScript = DatabaseScriptBuilder.getComparingScript();
        // The comparing script from DatabaseScriptBuilder is shown as full and selected script
        // while ForEngCtrl builds the real one.
        scriptMgr_.setFullScript(comparingScript);
        scriptMgr_.setSelectedStep(comparingScript);
        db_ = getLookupDb();
        if (db_ != null) {
            // Registers scriptCtrl_ as a structure tracker, so that confirmStart can later ask it
            // through getDbStuctureModified whether the design changed after this calculation.
            db_.addStructureTracker(scriptCtrl_);
            forEngCtrl_.setDisabledButton(btnRecalcScript_);
            // This component is passed as the IScriptClient of the calculation.
            forEngCtrl_.startRecalculate(config, this, db_);
        } else {
            // The comparing script set above stays in ScriptMgr when no design is open.
            GuiMessageHelper.showWarningMsg(null,
                    "No Database Design Open",
                    "Please open or create a database design before recalculating a script");
        } // if (db_ != null)
    } // -----------------------------------------------  recalculate() --

    private void buildControls() {
        editor.setEditable(false);
    } // --------------------------------------------  buildControls() --

    private void buildPanel() {
        layoutPanel();
    } // --------------------------------------------------  buildPanel() --

    private void layoutPanel() {
        // Replaces the GroupLayout installed by initComponents.
        this.setLayout(new BorderLayout());
        int gap = 5;
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    } // -----------------------------------------------  layoutPanel() --

    private JPanel getHeaderPanel() {
        return new XpHeaderPanel("Forward Engineer Script",
                "Forward engineer database design changes to a server");
    } // --------------------------------------------  getHeaderPanel() --

    private JPanel getCenterPanel() {
        // The editor takes the center so it grows with the window, and the separator and buttons
        // stay at the bottom.
        JPanel panel  = new JPanel(new BorderLayout());
        panel.add(editor, BorderLayout.CENTER);
        panel.add(getSouthPanel(), BorderLayout.SOUTH);
        return panel;
    } // -----------------------------------------  getCenterPanel() --

    private JPanel getSouthPanel() {
        JPanel panel = new JPanel();
        // Stacks the separator above the button row vertically.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JSeparator());
        panel.add(getBtnPanel());

        return panel;
    } // --------------------------------------------  getSouthPanel() --

    private JPanel getBtnPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(statusDisplayer);

        // The glue keeps the status panel on the left and pushes the three buttons to the right
        // edge, with 5-pixel struts between them.
        panel.add(Box.createGlue());
        panel.add(btnRecalcScript_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnRun_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnToFile_);
        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        panel.setBorder(border);
        return panel;
    } // --------------------------------------------  getBtnPanel() --

    private Database getLookupDb() {
        // Returns whatever Database the central lookup holds, or null when no design is open, as
        // recalculate checks.
        return centralLookup_.lookup(Database.class);
    } // ----------------------------------------------  getLookupDb() --

    private void setCosmetics() {
        setIcon(Icons.TO_SERVER.getImage());

        btnRun_.setToolTipText(ResMgr.getRes("tooltip.script.start"));
        btnToFile_.setToolTipText(ResMgr.getRes("save.script.to.file.tooltip"));
        // The recalculate button's tooltip repeats its label text.
        btnRecalcScript_.setToolTipText(btnRecalcScript_.getText());
        btnRecalcScript_.setMnemonic(KeyEvent.VK_R);
        btnRun_.setMnemonic(KeyEvent.VK_S);
        btnToFile_.setMnemonic(KeyEvent.VK_A);

        // Button icons are set only on platforms other than macOS; there the buttons show text
        // only.
        if (!OsUtil.isMacOs()) {
            btnRecalcScript_.setIcon(Icons.SCRIPT_CALC);
            btnRun_.setIcon(Icons.START);
            btnToFile_.setIcon(Icons.SAVE_AS);
        } // if (!OsUtil.isMacOs())
    } // ---------------------------------------------  setCosmetics() --

    private void execScript() {
        JdbcConfig config = getConfig();
        // A generic config only gets a warning and stops, while a null config goes on to the
        // confirmation prompts.
        if ((config != null) && config.isGeneric()) {
            String msg = StrHelper.getGenericCfgMsg("execute a script");
            GuiMessageHelper.showWarningMsg(null, "Forward Engineer", msg);
            return;
        } // if ((config != null) && config.isGeneric())
        if (confirmStart()) {
            // The logger is cleared only after the user confirms, so a cancelled run keeps the
            // previous log.
            forEngLogger_.clear();
            // The config is read again after the confirmation dialogs, so the worker gets the
            // connection that is current when the run starts.
            config = ConnMgr.getInstance().getCurrentCfg();

            // Get the option to perform this in a transaction
            boolean useTxn
                    = (forEngOptMgr_ != null)
                    ? forEngOptMgr_.getBoolValue("forward.engineer.z.use.transactions")
                    : false;
            scriptCtrl_.setUseTransaction(useTxn);

            // Wraps a single displayed step in a script, because the worker takes an IScript.
            IScript executableScript = getExecutableScript();
            SqlScriptWorker scriptWorker = new SqlScriptWorker();
            scriptWorker.setSvrStatusBar(statusDisplayer);
            // The worker is given the Run button, and this component is passed as the observer
            // whose threadDone follows the run.
            scriptWorker.setDisabledButton(btnRun_);
            scriptWorker.startScript(config, scriptCtrl_, executableScript, this);
        } // if (confirmStart())
    } // -------------------------------------------------  execScript() --

    private ITestResult checkRollback() {
        // Passes by default and fails only when the transaction controller reports a rollback.
        ITestResult result = new DataEntryResult(true, "Transaction Check OK");

        // The transaction controller belongs to scriptCtrl_, the same controller that ran the
        // script, so it reflects the last run.
        TransactionCtrl txnCtrl = scriptCtrl_.getTransactionCtrl();
        if (txnCtrl.getIsInRollback()) {
            showRollbackMsg(txnCtrl);
            result = new DataEntryResult(false, "Rollback Occured", "Rollback Occured");
        }
        return result;
    } // ----------------------------------------------  checkRollback() --

    private void showRollbackMsg(TransactionCtrl txnCtrl) {
        // The userAlerted flag makes sure one rollback shows the error panel only once, even if
        // this check runs again.
        if (txnCtrl.getIsInRollback() && !txnCtrl.getUserAlerted()) {
            TransactionErrorPanel errPanel
                    = new TransactionErrorPanel(txnCtrl.getErrMsg(), txnCtrl.getSqlStr());
            CloseDialog dlg = new CloseDialog(null, true, errPanel);
            dlg.setVisible(true);
            // The flag is set after the dialog call returns.
            txnCtrl.setUserAlerted(true);
        } // if (txnCtrl.getIsInRollback() && !txnCtrl.getUserAlerted())
    } // -------------------------------------------  showRollbackMsg() --

    private boolean confirmStart() {
        // Detects the empty script by name only, so any step named like the empty script is
        // treated as "nothing to run".
        if (displayStep_.getName().equals(emptyScript_.getName())) {
            GuiMessageHelper.showWarningMsg(null,
                    "No Script to Run",
                    "No script has been generated. \nUse the Recalculate button to generate a script.");
            return false;
        } // No script

        // Was Executed
        boolean wasExecOk = true; // default
        getExecutableScript();
        // A passed result here means the displayed script was already executed; the user must then
        // answer Yes to a question whose default is No.
        ITestResult wasExecResult = forEngCtrl_.getWasExecuted(displayStep_);
        if (wasExecResult.getPassed()) {
            boolean yesHit
                    = GuiMessageHelper.showYesNoMsgDefaultNo(null,
                    wasExecResult.getSummary(), wasExecResult.getDetail());
            if (!yesHit) {
                wasExecOk = false;
            } // if (!yesHit)
        } // if (wasExecResult.getPassed())
        if (!wasExecOk) {
            return false;
        }

        // DB Modified
        boolean dbModifiedOk = true; // default
        // See if the DbStructure changed and prompt to recalculate
        ITestResult dbModifiedResult = scriptCtrl_.getDbStuctureModified();
        if (dbModifiedResult.getPassed()) {
            int dbModifiedResponse = promptRecalc(dbModifiedResult);
            // Recalculate starts a new calculation and stops the run, Cancel only stops it, and
            // Run Script lets the checks go on.
            if (dbModifiedResponse == RECALC_ID) {
                dbModifiedOk = false;
                recalculate();
            } // if (dbModifiedResponse == RECALC_ID)
            else if (dbModifiedResponse == CANCEL_ID) {
                dbModifiedOk = false;
            } // else if (dbModifiedResponse == CANCEL_ID)
        } // (dbModifiedResult.getPassed())
        if (!dbModifiedOk) {
            return false;
        }

        // Confirm start
        if (db_ == null) {
            db_ = getLookupDb();
        } // if (db_ == null)
        String warnBackupStr
                = forEngCtrl_.getBackupWarningStr(getConfig(), getExecutableScript(), db_.getName());
        String title = App.getRes("engineer.forward.confirm.title");
        return GuiMessageHelper.showYesNoMsg(null, title, warnBackupStr);
    } // ------------------------------------------------  confirmStart() --

    private int promptRecalc(ITestResult inputResult) {
        Frame parentFrame = GuiMessageHelper.getDefaultParent();

        // The order of these labels must match RECALC_ID, RUN_SCRIPT_ID and CANCEL_ID. For
        // example, clicking "Run Script" returns index 1, which is RUN_SCRIPT_ID.
        Object[] options = {RECALC_STR, RUN_SCRIPT_STR, CANCEL_STR};
        // Starts as Cancel, so an exception from the dialog acts like a cancel.
        int response = CANCEL_ID;
        try {
            response = JOptionPane.showOptionDialog(parentFrame,
                    inputResult.getDetail(),
                    inputResult.getSummary(),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, // icon
                    options, // button group
                    RECALC_STR); // default button
        } catch (Exception e) {
            // NOP
    } // try / catch block
        return response;
    } // ------------------------------------------------  promptRecalc() --
     
     /**
     * Prompts for a destination file and saves the editor text to it.
     */
    private void saveAsFile() {
        File defaultFile = null;
        // The default file comes from the last export first, then from the file-use manager's
        // default for "SqlScript", and without a manager from new File("").
        if (lastExportFile_ != null) {
            defaultFile = lastExportFile_;
        } // if (lastExportFile_ != null)
        else {
            File chosenDefault
                    = (fileUseMgr_ != null)
                       ? fileUseMgr_.getDefaultFile("SqlScript", null)
                       : new File("");
            defaultFile = chosenDefault;
        }

        // Prompt for directory and filename
        File destFile = GuiMessageHelper.promptForSaveFile(defaultFile);
        // A null result means the user cancelled, and then nothing is written.
        if (destFile != null) {
            exportFile(destFile);
        } // if (destFile != null)
    } // ---------------------------------------------  saveAsFile() --

    /**
     * Saves the editor text to the file destFile.
     * @param destFile The File to save to.
     */
    public void exportFile(File destFile) {
        // Saves the editor text, so the saved file always matches what is displayed.
        FileHelper.saveStringToFile(editor.getText(), destFile);
        lastExportFile_ = destFile;
        // Records the file as a recent "SqlScript" file.
        fileUseMgr_.addRecentFile("SqlScript", lastExportFile_, true);
    } // ---------------------------------------------  exportFile() --

    /**
     * Sets notification that an Observable object has changed.
     * @param chain the chain of objects, the last of which changed
     * and the 1st of which was the original Observable object that was
     * registered as an observer.
     * @see UpdateChain
     */
    public void update(UpdateChain chain) {
        // The three checks are independent, so one chain can trigger several of them, in the order
        // connection, database, selected step.
        if (chain.hasClassName(ConnMgr.class.getName())) {
            checkConfigChanged();
        } // if (chain.hasClassName(ConnMgr.class.getName())
        if (LookupUtil.isDbLookupUpdate(chain)) {
            checkDbChanged();
        } // if (LookupUtil.isDbLookupUpdate(chain))
        if (chain.hasClassName(ScriptMgr.class.getName())) {
            checkDisplayStepChanged();
        } // if (chain.hasClassName(ScriptMgr.class.getName()))
    } // ------------------------------------------------------  update() --

  /**
   * Called by the SqlScriptWorker when a run started in execScript ends.
   */
  public void threadDone(SwingWorker threadWorker) {
        // Check for a rollback that occured
        if (checkRollback().getPassed()) {
            forEngCtrl_.checkDbSynced(getConfig(), db_);
            // Immediately recalculate
            recalculate();
        } // if (checkRollback().getPassed())
        // Marks the displayed step as executed whether or not a rollback occurred.
        displayStep_.setWasExecuted(true);
    } // ----------------------------------------------  threadDone() --

    /**
     * Sets the newly calculated forward engineer script in the ScriptMgr.
     * @param newScript The Script object to set.
     */
  public void setForEngScript(IScript newScript) {
        // Shows an error dialog only if ForEngCtrl reports a failed calculation, and the new
        // script is stored in either case.
        ITestResult calcResult = forEngCtrl_.getRecalculateResult();
        displayResultMsg(calcResult);

        scriptMgr_.setFullScript(newScript);
        scriptMgr_.setSelectedStep(newScript);
        // Resets the structure-modified flag, so confirmStart does not prompt for a recalculation
        // until the design changes again.
        scriptCtrl_.setDbStructureModified(false);
    } // -----------------------------------------  setForEngScript() --
     
     /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout with a 400 by 300 default size; layoutPanel replaces it right after the
        // constructor calls this.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

   
    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(java.util.Properties p) {
        // Writes only a version property for the window's persisted state.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }

    
} // -----------------------------------  ForwardEngineerTopComponent --
