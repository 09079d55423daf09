/*
 * A NetBeans window that shows a forward-engineering SQL script, recalculates it by comparing the
 * design database in the central lookup with the current server connection, runs it against that
 * server, and saves its text to a file. The component registers itself as an observer of the
 * connection manager, the central lookup, the script manager, the forward-engineer controller and
 * its own script controller. update() turns their notifications into status-bar text, or into
 * checks that clear or replace the shown script when the config, the lookup database or the
 * selected step changes. fullScript_ holds the whole calculated script and displayStep_ holds what
 * is shown and run; both start as the empty script. Running passes through confirmStart's prompts,
 * executes on a foxtrot worker, and then checks for a rollback before asking the controller
 * whether the database is in sync.
 */
package com.seltatro.dbwrenchnb.server.forward;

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
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.subPanel.ServerStatusBar;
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
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.util.FileHelper;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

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
import org.openide.windows.WindowManager;

public final class ScriptViewerTopComponent extends TopComponent implements IObserver {

    //private fields

    private NbEditPanel textPanel_ = new NbEditPanel(false);
    /**
     * Shared controller that builds the comparison script, supplies status text and the
     * was-executed and backup warnings, and notifies this component through update().
     */
    private ForEngCtrl forEngCtrl_ = ForEngCtrl.getInstance();
    
    private ScriptMgr scriptMgr_ = ScriptMgr.getInstance();
    private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
    private ForEngLogger forEngLogger_;
    /**
     * Marker for "nothing calculated yet"; confirmStart compares displayStep_ with it by name, not
     * by identity, so the fresh empty scripts made by clear() are detected as well.
     */
    private final IScript emptyScript_ = DatabaseScriptBuilder.getEmptyScript();
    private IScript fullScript_ = emptyScript_;
    private IStep displayStep_ = emptyScript_;

    
    private ServerStatusBar statusBar_ = new ServerStatusBar();
    
    private JButton btnRecalcScript_ = new JButton(ResMgr.getRes("recalculate.script.label"),
            Icons.SCRIPT_CALC);
    private JButton btnRun_ = new JButton("Run Script", Icons.START);
    private JButton btnToFile_ = new JButton(ResMgr.getRes("save.to.file"), Icons.SAVE_AS);
    
    /**
     * Design database the current script was calculated from; the script controller is attached to
     * it as a structure tracker. It stays null until recalculate() runs or confirmStart() fills it
     * from the lookup.
     */
    private Database db_ = null;
    /**
     * Config seen at the previous connection-manager notification; checkConfigChanged compares
     * against it.
     */
    private JdbcConfig lastCfg_ = null;
    
    private DbUser user_ = App.getUser();
    private IFileUseMgr fileUseMgr_ = App.getFileUseMgr();
    private IOptionMgr forEngOptMgr_;
    
    private CentralLookup centralLookup_ = CentralLookup.getDefault();
    private ConnMgr connMgr_ = ConnMgr.getInstance();
    
    /**
     * Remembered so the next save dialog opens on the file last written.
     */
    private File lastExportFile_;

    /**
     * Labels of the promptRecalc dialog buttons; each *_ID constant equals the label's index in
     * the options array, which is what JOptionPane.showOptionDialog returns for that button.
     */
    public static final String RECALC_STR = "Recalculate";
    public static final String RUN_SCRIPT_STR = "Run Script";
    public static final String CANCEL_STR = "Cancel";
    public static final int RECALC_ID = 0;
    public static final int RUN_SCRIPT_ID = 1;
    public static final int CANCEL_ID = 2; 

    /**
     * The UI is built before the observers are registered. The logger is handed scriptCtrl_ so
     * both work with the same script controller. The option manager may come back null; execScript
     * then treats transactions as off.
     */
    private ScriptViewerTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(ScriptViewerTopComponent.class, "CTL_ScriptViewerTopComponent"));
        setToolTipText(NbBundle.getMessage(ScriptViewerTopComponent.class, "HINT_ScriptViewerTopComponent"));
        setDisplayName("Forward Engineer");
        buildControls();
        buildPanel();
        addListeners();
        setCosmetics();
        
        forEngLogger_ = ForEngLogger.getInstance();
        
        connMgr_.addObserver(this);
        centralLookup_.addObserver(this);
        scriptMgr_.addObserver(this);
        forEngCtrl_.addObserver(this);
        scriptCtrl_.addObserver(this);
        forEngLogger_.setScriptCtrl(scriptCtrl_);
        forEngOptMgr_ = user_.getOptionMgr("forward.engineer.option.mgr");
    }

    /**
     * Sets only the shown step and its text; fullScript_ and the script manager are left
     * unchanged.
     */
    public void setDisplayStep(IStep step) {
        displayStep_ = step;
        String text = getStepText(step);
        textPanel_.setText(text);
    }

    /**
     * Copies the step's name, the string form of its execute object and any comment into a new
     * BasicStep, then wraps it in a one-step script. The wrapper makes getStepText render it as
     * runnable script text and lets getExecutableScript run it as is.
     */
    public void setSingleStep(IStep step) {
        IStep newStep = new BasicStep(step.getName(), step.getExecuteObject().toString());
        if(step.getComment() != null) {
            newStep.setComment(step.getComment());
        }
        IScript wrapScript = new BasicScript(newStep.getName());
        wrapScript.add(newStep);
        setDisplayStep(wrapScript);
    }

    private void activateWindows() {
        //always start the script compare tree as well
        NbUtil.openActivateTc("ScriptHierarchyTopComponent");
        requestActive();
    }

    /**
     * Keeps the script manager's full script in step with this component's copy.
     */
    private void setFullScript(IScript script) {
        fullScript_ = script;
        scriptMgr_.setFullScript(script);
    }

    /**
     * A different config means the shown script was calculated for another server, so it is
     * cleared; lastCfg_ is updated whether or not the config changed.
     */
    private void checkConfigChanged() {
        JdbcConfig currentCfg = getConfig();
        if(!MathUtil.isEquivalent(currentCfg, lastCfg_)) {
            clear();
        }
        lastCfg_ = currentCfg;
    }

    /**
     * The equality check skips resetting the text when the script manager reports the step that is
     * already shown.
     */
    private void checkDisplayStepChanged() {
        IStep newStep = scriptMgr_.getSelectedStep();
        if(!newStep.equals(displayStep_)) {
            setDisplayStep(newStep);
        }
    }

    /**
     * When the lookup holds a different database, the tracker is detached from the old one so its
     * later edits no longer mark scriptCtrl_ as modified. db_ itself is reassigned only by
     * recalculate() or confirmStart().
     */
    private void checkDbChanged() {
        if(LookupUtil.isNewDbSet(db_, LookupUtil.getLookupDb())) {
            if(db_ != null) {
                //check script structure notifier
                db_.removeStructureTracker(scriptCtrl_);
            }
            //clear script
            clear();

        }
    }

    /**
     * Only a failed calculation result produces a message; a passing one is silent.
     */
    private void displayResultMsg(ITestResult calcResult) {
        if(!calcResult.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, calcResult);
        }
    }

    /**
     * JdbcScriptCtrl executes scripts, so a single step is wrapped in a new container script with
     * an empty log entry; each call builds a fresh wrapper.
     */
    private IScript getExecutableScript() {
        IScript script;
        if(displayStep_ instanceof IScript) {
            script = (IScript) displayStep_;
        } else {
            script = new BasicScript("containing script");
            script.setLogEntry("");
            script.add(displayStep_);
        }
        return script;
    }

    private String getStepText(IStep step) {
        //displays the script simply to sql statement separated by semicolons
        String text;
        if(step instanceof IScript ) { 
            text = scriptCtrl_.asRunnableText((IScript)step);
        } else {
            text = step.getExecuteObject().toString();
        }
        return text;
    }

    private void addListeners() {
        btnRecalcScript_.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt) {
                recalculate();
            }

        });

        btnRun_.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt) {
                execScript();
            }

        });
       
        btnToFile_.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsFile();
            }

        });
    }

    /**
     * Resets this component's script fields and text to a new empty script; the script manager is
     * not told.
     */
    private void clear() {
        fullScript_ = DatabaseScriptBuilder.getEmptyScript();
        setDisplayStep(fullScript_);
    }

    private JdbcConfig getConfig() {
        return connMgr_.getCurrentCfg();
    }

    /**
     * Shows the "comparing" placeholder and disables the button while working. The calculation
     * runs only when the lookup holds a design and the config is either generic or passes
     * ConnChecker. A generic config skips the validity check because of short-circuiting. If the
     * calculation is skipped, the placeholder stays on screen and the button is re-enabled below.
     */
    private void recalculate() {
        JdbcConfig config = getConfig();
        setFullScript(DatabaseScriptBuilder.getComparingScript());
        setDisplayStep(fullScript_);
        statusBar_.setStatusMsg("Locating Server...");
        btnRecalcScript_.setEnabled(false);
        statusBar_.startAnimation();
        boolean isGeneric = (config != null) && config.isGeneric();
        // Without a design in the lookup there is nothing to compare, so the calculation is
        // skipped as for a rejected config.
        if(getLookupDb() != null && (isGeneric ||  ConnChecker.isConfigValid(config))) {
            // The config is read again from the connection manager after the check, so the
            // calculation uses whatever config is current at that point.
            config = ConnMgr.getInstance().getCurrentCfg();
            long startTime = System.currentTimeMillis();
            statusBar_.setStatusMsg("Connecting to Server...");
            activateWindows();
            db_ = getLookupDb();

            //check for db structure changes
            db_.addStructureTracker(scriptCtrl_);

            //get new and old scripts;
            IScript newScript = forEngCtrl_.recalculate(config, db_);
            
            ITestResult calcResult = forEngCtrl_.getRecalculateResult();
            displayResultMsg(calcResult);
            // The new script becomes the selected step, the shown step and the full script. The
            // modified flag is then reset because the script now reflects the current design.
            scriptMgr_.setSelectedStep(newScript);
            setDisplayStep(newScript);
            setFullScript(newScript);
            scriptCtrl_.setDbStructureModified(false);
            statusBar_.setElapsedTime(startTime);
        }
        btnRecalcScript_.setEnabled(true);
        statusBar_.stopAnimation();
        statusBar_.setStatusMsg(StrHelper.READY_STR);
    }
    /////////////////////////////////////GUI/////////////////////////////////////

    private void buildControls() {
        textPanel_.setEditable(false);
    }

    private void buildPanel() {
        layoutPanel();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        int gap = 5;
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
        // The status bar was already placed in the south panel by getCenterPanel(); adding it here
        // moves it, because a Swing component has only one parent, so it ends up at the bottom of
        // this component.
        add(statusBar_, BorderLayout.SOUTH);
    }

    private JPanel getHeaderPanel() {
        XpHeaderPanel header = new XpHeaderPanel(
                    "Forward Engineer Script",
                    "Forward Engineer Database Design Changes to a Server");
        return(header);
    }

    private JPanel getCenterPanel(){
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textPanel_, BorderLayout.CENTER);
        panel.add(getSouthPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getSouthPanel(){
        JPanel panel = new JPanel();
        BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(layout);
        panel.add(new JSeparator());

        panel.add(getBtnPanel());
        panel.add(statusBar_);
        return panel;
    }

    /**
     * Leading glue pushes the three buttons to the right edge, with 5-pixel struts between them
     * and a 5/10-pixel empty border around the row.
     */
    private JPanel getBtnPanel(){
        //arrange panel with 3 buttons
        JPanel panel = new JPanel();
        BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
        panel.setLayout(layout);
        panel.add(Box.createGlue());
        
        panel.add(btnRecalcScript_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnRun_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnToFile_);
        
        Border border = BorderFactory.createEmptyBorder(5,10,5,10);
        panel.setBorder(border);
        return panel;
    }    

    private Database getLookupDb() {
        // Reads whichever Database the central lookup currently holds, or null when it holds none.
        return centralLookup_.lookup(Database.class);
    }

    /**
     * Mnemonics give Alt+R for recalculate, Alt+S for run and Alt+F for save to file.
     */
    private void setCosmetics() {
        setIcon(Icons.TO_SERVER.getImage());

        btnRun_.setToolTipText(ResMgr.getRes("tooltip.script.start"));
        btnToFile_.setToolTipText(ResMgr.getRes("save.script.to.file.tooltip"));
        btnRecalcScript_.setToolTipText(btnRecalcScript_.getText());

        //set mnemonics
        btnRecalcScript_.setMnemonic(KeyEvent.VK_R);
        btnRun_.setMnemonic(KeyEvent.VK_S);
        btnToFile_.setMnemonic(KeyEvent.VK_F);
    }

  private void execScript(){
        JdbcConfig config = getConfig();
        // A generic config has no real server to execute against, so the user is warned and the
        // method returns before the Run button is disabled.
        if(config != null && config.isGeneric()) {
            //check for generic mode
            String msg = StrHelper.getGenericCfgMsg("execute a script");
            GuiMessageHelper.showWarningMsg(null,
                    "Forward Engineer",
                    msg);
            return;
        }
        btnRun_.setEnabled(false);
        
        // The config is validated before confirmStart, so an invalid config shows no prompts at
        // all; the Run button is re-enabled on every path below.
        if(ConnChecker.isConfigValid(config) && confirmStart()) {
            forEngLogger_.clear();
            statusBar_.setStatusMsg("Connecting to Server...");
            statusBar_.startAnimation();
            if(ConnChecker.isConfigValid(config)) {
                config = ConnMgr.getInstance().getCurrentCfg();
                // Transaction use comes from the forward-engineer options and defaults to false
                // when the option manager is missing.
                boolean useTxn = (forEngOptMgr_ != null)
                        ? forEngOptMgr_.getBoolValue("forward.engineer.z.use.transactions")
                        : false;
                scriptCtrl_.setUseTransaction(useTxn);
                statusBar_.setStatusMsg(StrHelper.READY_STR);
                
                // Final copies are needed so the anonymous Job can capture them.
                final JdbcConfig localConfig = config;
                final IScript executableScript = getExecutableScript();
                
                // foxtrot runs the job on a worker thread while the event thread keeps dispatching
                // events, and returns only after the job finishes, so the rollback check below
                // sees the completed execution.
                Worker.post(new Job () {
                    @Override
                    public Object run() {
                        scriptCtrl_.execute(localConfig, executableScript);
                        return null;
                    }
                });

                // The sync check runs only when no rollback occurred.
                if(checkRollback().getPassed()) {
                    forEngCtrl_.checkDbSynced(config, db_);
                }

                // The step is marked executed whether or not a rollback occurred; confirmStart
                // passes displayStep_ to getWasExecuted before the next run.
                displayStep_.setWasExecuted(true);
            }
            statusBar_.stopAnimation();
        }
        btnRun_.setEnabled(true);
        statusBar_.setStatusMsg(StrHelper.READY_STR);
        
    }

    /**
     * Passes unless the script controller's transaction controller reports that it is in rollback,
     * in which case the error dialog is shown first.
     */
    private ITestResult checkRollback() {
        ITestResult result = new DataEntryResult(true, "Transaction Check OK");
        TransactionCtrl txnCtrl = scriptCtrl_.getTransactionCtrl();
        if(txnCtrl.getIsInRollback()) {
            showRollbackMsg(txnCtrl);
            result = new DataEntryResult(false, "Rollback Occured", "Rollback Occured");
        }
        return result;
    }

    private void showRollbackMsg(TransactionCtrl txnCtrl) {
        // The userAlerted flag limits the modal error dialog to one showing per rollback.
        if(txnCtrl.getIsInRollback() && !txnCtrl.getUserAlerted()) {
            TransactionErrorPanel errPanel =
                    new TransactionErrorPanel(txnCtrl.getErrMsg(), txnCtrl.getSqlStr());
            //show in dialog
            CloseDialog dlg = new CloseDialog(null, true, errPanel);
            dlg.setVisible(true);
            txnCtrl.setUserAlerted(true);
        }
    }

    /**
     * Prompts run in a fixed order and any refusal returns false at once: empty script, then
     * already-executed warning, then design-modified choice, then the final backup confirmation.
     */
    private boolean confirmStart() {
        if(displayStep_.getName().equals(emptyScript_.getName())) {
            GuiMessageHelper.showWarningMsg(null,
                    "No Script to Run",
                    "No script has been generated. \nUse the Recalculate button to generate a script.");
            return false;
        }

        boolean wasExecOk = true;
        getExecutableScript();
        //prompt user to see if materialized script was run, did not delete tables etc
        ITestResult wasExecResult = forEngCtrl_.getWasExecuted(displayStep_);
        // A passing result from getWasExecuted means there is something to warn about. The
        // question defaults to No, and answering No cancels the run.
        if(wasExecResult.getPassed()) {
            boolean yesHit = GuiMessageHelper.showYesNoMsgDefaultNo(
                    null,
                    wasExecResult.getSummary(),
                    wasExecResult.getDetail());
            if(!yesHit) {
                wasExecOk = false;
            }
        }

        if(!wasExecOk) {
            return false;
        }

        boolean dbModifiedOk = true;
        //prompt user to see if db was modified where re-calculation required
        ITestResult dbModifiedResult = scriptCtrl_.getDbStuctureModified();
        // Choosing Recalculate recalculates and still cancels the run, so the user sees the new
        // script before running it. Run Script continues. Cancel, or closing the dialog (which
        // returns -1), stops the run.
        if(dbModifiedResult.getPassed()) {
            int dbModifiedResponse = promptRecalc(dbModifiedResult);
            if(dbModifiedResponse == RECALC_ID) {
                dbModifiedOk = false;
                recalculate();
            } else if(dbModifiedResponse != RUN_SCRIPT_ID) {
                dbModifiedOk = false;
            }
        }

        if(!dbModifiedOk) {
            return  false;
        }

        //warn user that a backup should be performed
        if(db_ == null) {
            db_ = getLookupDb();
        }
        String warnBackupStr = forEngCtrl_.getBackupWarningStr(getConfig(), getExecutableScript(), db_.getName());
        String title = App.getRes("engineer.forward.confirm.title");
        return GuiMessageHelper.showYesNoMsg(null, title, warnBackupStr);
    }

    /**
     * Returns the index of the chosen button: 0 recalculate, 1 run, 2 cancel, or -1 if the dialog
     * was closed. If the dialog throws, the response stays CANCEL_ID, so the run is cancelled.
     */
    private int promptRecalc(ITestResult inputResult) {
        Frame parentFrame = GuiMessageHelper.getDefaultParent();
        Object[] options = {RECALC_STR, RUN_SCRIPT_STR, CANCEL_STR};
        int response = CANCEL_ID;
        try {
            response = JOptionPane.showOptionDialog(
                    parentFrame,
                    inputResult.getDetail(),
                    inputResult.getSummary(),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    RECALC_STR);
        } catch (Exception e){
        }
        return response;
    }

    private void saveAsFile() {
        File defaultFile = null;

        // The default file is the last exported file, else the file manager's default for
        // "SqlScript", else an empty File when no file manager exists.
        if(lastExportFile_ != null) {
            defaultFile = lastExportFile_;
        } else {
            defaultFile = (fileUseMgr_ != null)
                    ? fileUseMgr_.getDefaultFile("SqlScript", null)
                    : new File("");
        }
        File destFile = GuiMessageHelper.promptForSaveFile(defaultFile);
        if(destFile != null) {
            exportFile(destFile);
        }
    }

    /**
     * Writes exactly the text shown in the panel, then records the file as the next default and as
     * a recent "SqlScript" file.
     */
    public void exportFile(File destFile) {
        FileHelper.saveStringToFile(textPanel_.getText(), destFile);
        lastExportFile_ = destFile;
        fileUseMgr_.addRecentFile("SqlScript", lastExportFile_, true);

    }

    @Override
    public void update(UpdateChain chain) {
        // The checks are independent, so one chain can trigger several. When a chain names both
        // controllers, the script controller's status text overwrites the forward-engineer text.
        if(chain.hasClassName(ForEngCtrl.class.getName())) {
            //update status bar as required
            statusBar_.setStatusMsg(forEngCtrl_.getStatusMsg());
        }

        if(chain.hasClassName(JdbcScriptCtrl.class.getName())) {
            //update status bar as required
            statusBar_.setStatusMsg(scriptCtrl_.getStatusDesc());
        }

        if(chain.hasClassName(ConnMgr.class.getName())) {
            checkConfigChanged();
        }

        if(LookupUtil.isDbLookupUpdate(chain)) {
            checkDbChanged();
        }

        if(chain.hasClassName(ScriptMgr.class.getName())) {
            checkDisplayStepChanged();
        }
    }
    ////////////////Boilerplate///////////////////

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized ScriptViewerTopComponent getDefault() {
        // Lazily creates the single shared instance; synchronized so concurrent callers get the
        // same one.
        if (instance == null) {
            instance = new ScriptViewerTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the ScriptViewerTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized ScriptViewerTopComponent findInstance() {
        // Prefers the instance the window system knows by PREFERRED_ID; otherwise it logs a
        // warning and falls back to the shared instance.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(ScriptViewerTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof ScriptViewerTopComponent) {
            return (ScriptViewerTopComponent) win;
        }
        Logger.getLogger(ScriptViewerTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window is always persisted by the window system, through writeReplace below.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    /**
     * Nothing happens on open or close; the observers registered in the constructor stay
     * registered for the life of the instance.
     */
    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /** replaces this in object stream */
    @Override
    public Object writeReplace() {
        // Serializes as a small helper whose readResolve returns getDefault(), so restoring the
        // window yields the shared instance rather than a new copy.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Always returns this fixed text, so the display name set in the constructor is not what this
     * getter reports.
     */
    @Override
    public String getDisplayName() {
        return "Script Viewer";
    }


    final static class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return ScriptViewerTopComponent.getDefault();
        }
    }

    /**
     * Must match the ID the window system uses, since findInstance looks the component up by it.
     */
    public static final String PREFERRED_ID = "ScriptViewerTopComponent";
    private static ScriptViewerTopComponent instance;

    }
