/*
 * Provides an editor window for SQL text with Execute and Save buttons and a status bar. Executing
 * clears and raises the shared results window, checks the current JDBC configuration, and sends
 * either the selection or the whole text through the SqlSender inside a foxtrot job. Both the
 * results window and this editor are registered as result observers, and this editor re-enables
 * Execute once the sender reports it has finished. Saving writes the text to a file, prompting for
 * one if none is set, and records that text as the new baseline. The title shows the file name or
 * "(untitled)", plus "*" whenever the text differs from that baseline, and it refreshes each time
 * the edit panel notifies this observer.
 */
package com.seltatro.dbwrenchnb.editor;

import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.text.TextChangedMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.subPanel.ServerStatusBar;
import com.seltatro.coregui.text.FocusRestorer;
import com.seltatro.obdadex.db.comm.ISqlResultObserver;
import com.seltatro.obdadex.db.comm.SqlSender;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.dbwrenchnb.server.SqlResultsTopComponent;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.util.FileHelper;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

public class SqlEditor extends TopComponent implements ISqlResultObserver, IObserver {

    /**
     * Title shown until a file is set by setFile or chosen when saving.
     */
    public static final String UNTITLED = "(untitled)";

    private JButton btnSaveFile_ = new JButton("Save File");
    private JButton btnExec_ = new JButton("Execute SQL");
    private NbEditPanel editPanel_;
    private JTextComponent txtComp_;

    private ServerStatusBar statusBar_ = new ServerStatusBar();
    /**
     * Holds the last loaded or saved text; refreshTitle compares the current text against it to
     * decide whether to add "*".
     */
    private TextChangedMgr textChangedMgr_ = new TextChangedMgr();

    private SqlSender sqlSender_ = SqlSender.getInstance();
    private IFileUseMgr fileUseMgr_ = App.getFileUseMgr();

    /**
     * Null until setFile or a save prompt supplies a file; while it is null, saving prompts for
     * one.
     */
    private File file_ = null;

    private FocusRestorer focusRestorer_;

    public SqlEditor() {
        // initPanel must run first, because setCosmetics, refreshFileStrs and buildFocusRestorer
        // all read txtComp_, which is assigned only there.
        initPanel();

        layoutPanel();

        setCosmetics();

        addListeners();

        attachResultsObservers();

        refreshFileStrs();

        buildFocusRestorer();
    }

    public void setText(String text) {
        editPanel_.setText(text);
        // Recording the text as the baseline stops freshly loaded text from marking the editor as
        // changed.
        textChangedMgr_.setLastText(text);
    }

    public void setFile(File file) {
        file_ = file;
        // Loads the whole file as the editor text and as the unchanged baseline, then retitles the
        // window with the file's name and path.
        setText(FileHelper.readFileToString(file_));
        refreshFileStrs();
    }

    @Override
    protected void componentActivated() {
        //register the edit panel's actions with this component
        editPanel_.setTCActions(this);
    }

    public UndoRedo getUndoRedo() {
        // Undo and redo come from the edit panel's own undo manager.
        return editPanel_.getUndoMgr();
    }

    private void addListeners() {
        btnExec_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                execSql();
            }
        });

        btnSaveFile_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
    }

    private void attachResultsObservers() {
        SqlResultsTopComponent resultsTC = getResultsTC();
        // Both observers are added each time an editor is constructed; the results component
        // receives the results, while this editor uses the notifications only to update its
        // Execute button.
        sqlSender_.addSqlResultObserver(resultsTC);
        sqlSender_.addSqlResultObserver(this);
    }

    private void clearResults() {
        SqlResultsTopComponent resultsTC = getResultsTC();
        resultsTC.clear();
    }

    private void refresh() {
        // Execute stays disabled while the sender is still working on a statement.
        btnExec_.setEnabled(sqlSender_.isFinished());
    }

    private void refreshFileStrs() {
        refreshTitle();
        refreshToolTip();
    }

    private void refreshTitle() {
        // For example, a file named report.sql with unsaved edits gives "report.sql*", and a new
        // editor with no file gives "(untitled)".
        String title = isFileSet() ? file_.getName() : UNTITLED;

        if(textChangedMgr_.getHasChanged(txtComp_.getText())) {
            title += "*";
        }

        setDisplayName(title);
    }

    private void refreshToolTip() {
        String tip = isFileSet() ? file_.getPath() : "SQL Editor & Communicator";
        setToolTipText(tip);
    }

    private void buildFocusRestorer() {
        List comps = new ArrayList();
        // The text component is the only component handed to the restorer that save uses after
        // writing.
        comps.add(txtComp_);

        focusRestorer_ = new FocusRestorer(comps);
    }

    private void showResultsWindow() {
        SqlResultsTopComponent resultsTC = getResultsTC();

        // Opens the results window only if it is closed, then activates it and requests attention.
        if(!resultsTC.isOpened()) {
            resultsTC.open();
        }

        resultsTC.requestActive();
        resultsTC.requestAttention(true);
    }

    private void save() {
        // Nothing is written when no file is set and the user cancels the prompt.
        if(checkFileSet()) {
            FileHelper.saveStringToFile(txtComp_.getText(), file_);

            // The saved text becomes the new baseline, so the refresh below drops the "*" from the
            // title.
            textChangedMgr_.setLastText(txtComp_.getText());

            refreshFileStrs();

            // Adds the file to the "SqlScript" recent-files list when a file use manager is
            // available.
            updateFileUseMgr();

            focusRestorer_.restoreFocus();
        }
    }

    private boolean checkFileSet() {
        boolean isSet = false;

        if(isFileSet()) {
            isSet = true;
        }
        else {
            // The prompt suggests getDefaultPromptFile; a chosen file becomes the editor's file
            // for later saves, while a null result leaves it unset.
            File promptFile = GuiMessageHelper.promptForSaveFile(getDefaultPromptFile());

            if(promptFile != null) {
                isSet = true;
                file_ = promptFile;
            }
        }

        return isSet;
    }

    private File getDefaultPromptFile() {
        File defaultFile;

        if(fileUseMgr_ != null) {
            defaultFile = fileUseMgr_.getDefaultFile("SqlScript", null);
        }
        else {
            // Without a file use manager, the suggestion falls back to a File with an empty path.
            defaultFile = new File("");
        }

        // A file that is already set takes precedence over the category default.
        return file_ != null ? file_ : defaultFile;
    }

    private void updateFileUseMgr() {
        if(fileUseMgr_ != null) {
            fileUseMgr_.addRecentFile("SqlScript", file_, true);
        }
    }

    private SqlResultsTopComponent getResultsTC() {
        return SqlResultsTopComponent.findInstance();
    }

    private void execSql() {
        // Results are cleared and the window shown before the connection check, so an invalid
        // configuration still leaves an empty, visible results window.
        clearResults();

        showResultsWindow();

        JdbcConfig currentCfg = ConnMgr.getInstance().getCurrentCfg();
        // Nothing is sent unless ConnChecker accepts the current configuration.
        if(ConnChecker.isConfigValid(currentCfg)) {
            currentCfg = ConnMgr.getInstance().getCurrentCfg();

            long startTime = System.currentTimeMillis();
            statusBar_.setStatusMsg("Executing Command...");
            statusBar_.startAnimation();
            // Execute is disabled here and is re-enabled by refresh once the sender reports it has
            // finished.
            btnExec_.setEnabled(false);
            // The text and configuration go into final locals so the anonymous Job can capture
            // them.
            final String localSendText = getSendText();
            final JdbcConfig localConfig = currentCfg;

            //send the sql through a foxtrot worker job
            Worker.post(new Job() {
                public Object run() {
                sqlSender_.sendSql(localSendText, localConfig);
                    return null; //arbitrary object
                }
            });

            statusBar_.stopAnimation();
            // Elapsed time runs from just before the status message was set until the send
            // returned.
            statusBar_.setElapsedTime(startTime);
            statusBar_.setStatusMsg(StrHelper.READY_STR);
        }
    }

    private String getSendText() {
        String selectedText = editPanel_.getSelectedText();
        String sendText;

        // A non-empty selection is sent on its own; an empty or missing selection sends the whole
        // text. For example, selecting only "SELECT 1" runs just that statement.
        if(selectedText != null && selectedText.length() > 0) {
            sendText = selectedText;
        }
        else {
            sendText = editPanel_.getText();
        }

        return sendText;
    }

    private void initPanel() {
        initEditor();
    }

    private void initEditor() {
        editPanel_ = new NbEditPanel(false);
        txtComp_ = editPanel_.getTextComponenet();
        // Registering as an observer lets text edits reach update, which recomputes the "*" in the
        // title.
        editPanel_.addObserver(this);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());

        add(getHeaderPanel(), BorderLayout.NORTH);
        add(editPanel_, BorderLayout.CENTER);
        add(getSouthPanel(), BorderLayout.SOUTH);
    }

    private JPanel getHeaderPanel() {
        return new XpHeaderPanel("SQL Editor & Communicator", null);
    }

    private JPanel getSouthPanel() {
        JPanel panel = new JPanel();
        // Stacks the separator, button row and status bar vertically.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JSeparator());
        panel.add(getBtnPanel());
        panel.add(statusBar_);

        return panel;
    }

    private JPanel getBtnPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // The leading glue pushes both buttons to the right edge.
        panel.add(Box.createGlue());

        panel.add(btnExec_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnSaveFile_);

        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        panel.setBorder(border);

        return panel;
    }

    private void setCosmetics() {
        refreshTitle();
        refreshToolTip();

        setIcon(Icons.SQL_COMM.getImage());

        btnSaveFile_.setMnemonic(KeyEvent.VK_S);
        btnSaveFile_.setIcon(Icons.SAVE_AS);
        btnExec_.setMnemonic(KeyEvent.VK_X);
        btnExec_.setIcon(Icons.EXECUTE);
    }

    private boolean isFileSet() {
        return file_ != null;
    }

    private void setDummyText() {
        setText("INSERT INTO public.account \n" +
        "(id, descr, insert_by_id, update_by_id, insert_time, update_time)\n" +
            "VALUES (1, 'myAcct', 1, 1, now(), now());\n" +
            "DELETE FROM public.account WHERE id = 1;");

    }

    @Override
    public int getPersistenceType() {
        // The editor is never persisted, so it is not restored when the IDE restarts.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Every result or general notification only re-evaluates whether Execute should be enabled.
     */
    public void updateResult(SqlResult result, int resultIdx) {
        refresh();
    }

    public void updateGeneral() {
        refresh();
    }

    @Override
    public void update(UpdateChain chain) {
        refreshTitle();
    }

    /**
     * ID returned by preferredID to the window system.
     */
    public static final String PREFERRED_ID = "SqlEditor";
}
