/*
 * Provides an SQL editor window that sends the edited text to the server through the shared
 * SqlSender, with results shown in the SqlResultsTopComponent, and saves the text to a file. A
 * TextChangedMgr holds the last loaded or saved text as a baseline, and the title gets a "*"
 * whenever the editor text differs from it. Execution is started by the button or by the editor
 * calling executeCommand. The job runs through a Foxtrot worker, and the execute button stays
 * disabled until the sender's result callbacks report that it has finished.
 */
package com.seltatro.nb8.topComponent.tools;

import com.seltatro.coreclasses.dataEntry.ITextEditor;
import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.system.OsUtil;
import com.seltatro.coreclasses.text.TextChangedMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.FocusRestorer;
import com.seltatro.obdadex.db.comm.ISqlResultObserver;
import com.seltatro.obdadex.db.comm.SqlSender;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.sub.editor.DbwEditor;
import com.seltatro.dbwrenchgui.sub.editor.ICommandExecutor;
import com.seltatro.dbwrenchnb.server.SqlResultsTopComponent;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import org.openide.windows.TopComponent;

import foxtrot.Job;
import foxtrot.Worker;

@TopComponent.Description(
        preferredID = "SqlCommunicatorTopComponent",
        iconBase = "com/seltatro/nb8/topComponent/tools/SqlCommEc16.gif",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class SqlCommunicatorTopComponent extends TopComponent
    implements ISqlResultObserver, IObserver, ICommandExecutor, ITextEditor {
    
    /**
     * The title used when no file is attached.
     */
    public static final String UNTITLED = "(untitled)"; 
    
    private final JButton btnSaveFile_ = new JButton("Save File");
    private final JButton btnExec_ = new JButton("Execute SQL");
    private final JLabel lblStatus_ = new JLabel("");
    
    private DbwEditor editor;
    /**
     * Holds the baseline text; setText and save reset it, and refreshTitle compares the editor
     * against it.
     */
    private final TextChangedMgr textChangedMgr_ = new TextChangedMgr();
    
    //gui references 
    private final SqlSender sqlSender_;
    private final IFileUseMgr fileUseMgr_;
    
    //private vars
    private File file_;
    /**
     * Returns keyboard focus to the editor after a save.
     */
    private FocusRestorer focusRestorer_;
    /**
     * The last display name computed by refreshTitle.
     */
    private String title;
    
    
    /**
     * initPanel must create the editor before layoutPanel and setCosmetics, because both use it;
     * setCosmetics calls refreshTitle, which reads the editor text.
     */
    public SqlCommunicatorTopComponent() {
        sqlSender_ = SqlSender.getInstance();
        fileUseMgr_ = App.getFileUseMgr();
        
        file_ = null;
        
        initComponents();
        setName(Bundle.CTL_SqlCommunicatorTopComponent());
        setToolTipText(Bundle.HINT_SqlCommunicatorTopComponent());
        initPanel();
        layoutPanel();
        setCosmetics();
        addListeners();
        attachSqlProcessObservers();
        refreshFileStrs();
        buildFocusRestorer();
        
        setText("");//start with empty text
    }
    
    /**
     * Because the baseline is updated together with the editor, text loaded this way does not mark
     * the window as changed.
     */
    public final void setText(String text) {
        editor.setText(text);
        textChangedMgr_.setLastText(text);
    }
    
    /**
     * Loads the whole file as the new unchanged baseline, then shows the file name in the title
     * and its path in the tooltip.
     */
    public void setFile(File file) {
        file_ = file;
        setText(FileHelper.readFileToString(file_));
        refreshFileStrs();
    }
    
    @Override
    protected void componentActivated() {
    }
    
    private void addListeners() {
        btnExec_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                execSql();
            }
        });
        
        btnSaveFile_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
    }
    
    /**
     * The results window and this window both listen to the shared sender; this window uses only
     * the callbacks to re-enable the execute button.
     */
    private void attachSqlProcessObservers() {
        SqlResultsTopComponent resultsTC = getResultsTC();
        sqlSender_.addSqlResultObserver(resultsTC);
        sqlSender_.addSqlResultObserver(this);
    }
    
    private void clearResults() {
        SqlResultsTopComponent resultsTC = getResultsTC();
        resultsTC.clear();
    }
    
    /**
     * Called from the result callbacks; the button is usable only once the sender reports that it
     * has finished.
     */
    private void refresh() {
        btnExec_.setEnabled(sqlSender_.isFinished());
    }
    
    private void refreshFileStrs() {
        refreshTitle();
        refreshToolTip();
    }
    
    /**
     * For example, a file named "a.sql" with unsaved edits gives the title "a.sql*", and with no
     * file it gives "(untitled)*".
     */
    private void refreshTitle() {
        title = (isFileSet()) ? file_.getName() : UNTITLED;
        if (textChangedMgr_.getHasChanged(editor.getText())) {
            title += "*";
        }
        setDisplayName(title);
    }
    
    private void refreshToolTip() {
        String tip = (isFileSet()) ? file_.getPath() : "SQL Editor & Communicator";
        setToolTipText(tip);
    }
    
    private void buildFocusRestorer() {
        List comps = new ArrayList();
        
        comps.add(editor);
        focusRestorer_ = new FocusRestorer(comps);
    }
    
    /**
     * Opens the results window only if it is closed, then activates it and asks for attention.
     */
    private void showResultsWindow() {
        SqlResultsTopComponent resultsTC = getResultsTC();
        if (!resultsTC.isOpened()) {
            resultsTC.open();
        }
        resultsTC.requestActive();
        resultsTC.requestAttention(true);
    }

    public String getText() {
        return editor.getText();
    }

    public String getFilePath() {
        if (isFileSet()) {
            return file_.getPath();
        }
        return null;
    }
    
    public void saveFile() {
        save();
    }
    
    /**
     * Nothing happens if no file is set and the user cancels the prompt. A successful save resets
     * the baseline, so the "*" disappears, records the file as recent, and returns focus to the
     * editor.
     */
    private void save() {
        if (checkFileSet()) {
            FileHelper.saveStringToFile(editor.getText(), file_);
            textChangedMgr_.setLastText(editor.getText());
            refreshFileStrs();
            
            updateFileUseMgr();
            focusRestorer_.restoreFocus();
        }
    }
    
    /**
     * Prompts only when no file is attached; a chosen file is kept for later saves, while a cancel
     * leaves file_ null and returns false.
     */
    private boolean checkFileSet() {
        boolean isSet = false;
        if (isFileSet()) {
            isSet = true;
        } else {
            File promptFile = GuiMessageHelper.promptForSaveFile(getDefaultPromptFile());
            if (promptFile != null) {
                isSet = true;
                file_ = promptFile;
            }
        }
        return isSet;
    }
    
    /**
     * An attached file always wins; otherwise the default comes from the file-use manager's
     * "SqlScript" entry, or is a newly built File when there is no manager.
     */
    private File getDefaultPromptFile() {
        File defaultFile = null;
        if (fileUseMgr_ != null) {
            defaultFile = fileUseMgr_.getDefaultFile("SqlScript", null);
        } else {
            defaultFile = new File("");
        }
        return (file_ != null) ? file_ : defaultFile;
    }
    
    private void updateFileUseMgr() {
        if (fileUseMgr_ != null) {
            fileUseMgr_.addRecentFile("SqlScript", file_, true);
        }
    }
    
    private SqlResultsTopComponent getResultsTC() {
        return SqlResultsTopComponent.findInstance();
        
    }
    
    /**
     * The results are cleared and shown even when the connection check fails, so an invalid config
     * leaves an empty results window. The button is disabled here and is re-enabled only through
     * refresh once the sender has finished.
     */
    private void execSql() {
        clearResults();
        showResultsWindow();
        
        JdbcConfig currentCfg = ConnMgr.getInstance().getCurrentCfg();
        if (ConnChecker.isConfigValid(currentCfg)) {
            // The text and config are captured into final locals before the job is posted, because
            // the anonymous Job can read only effectively final values.
            final String sqlText = getSendText();
            final JdbcConfig config = currentCfg;
            btnExec_.setEnabled(false);
            // Foxtrot keeps the window painting while the statements run.
            Worker.post(new Job() {
                public Object run() {
                    sqlSender_.sendSql(sqlText, config);
                    return null;
                }
            });
            
        }
    }

    /**
     * get the text to send to the server
     *
     * @return whole sql if nothing is selected, otherwise, selected text
     */
    private String getSendText() {
        // A selection of length zero is treated like no selection, so the whole text is sent.
        String selectedText = editor.getSelectedText();
        String sendText;
        if (selectedText != null && selectedText.length() > 0) {
            sendText = selectedText;
        } else {
            sendText = editor.getText();
        }
        return sendText;
    }
    
    private void initPanel() {
        initEditor();
    }
    
    private void initEditor() {
        // Registering this as executor and observer routes execute commands to executeCommand and
        // text changes to update, which keeps the "*" in the title current.
        editor = new DbwEditor();
        editor.setCommandExecutor(this);
        editor.addObserver(this);
    }
    
    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(editor, BorderLayout.CENTER);
        add(getSouthPanel(), BorderLayout.SOUTH);
    }
    
    private JPanel getHeaderPanel() {
        return new XpHeaderPanel("SQL Editor & Communicator", "Send SQL statements to the server");
    }
    
    private JPanel getSouthPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JSeparator());
        panel.add(getBtnPanel());
        return panel;
    }
    
    /**
     * The status label sits on the left, and the glue pushes both buttons to the right edge with
     * 10-pixel side padding.
     */
    private JPanel getBtnPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(lblStatus_);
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
        btnExec_.setMnemonic(KeyEvent.VK_X);
        btnExec_.setToolTipText("Ctrl + Enter");
        
        // Buttons carry icons except on macOS, as in the other tool windows.
        if(!OsUtil.isMacOs())
        {
            btnSaveFile_.setIcon(Icons.SAVE_AS);
            btnExec_.setIcon(Icons.EXECUTE);
        }
    }
    
    private boolean isFileSet() {
        return file_ != null;
    }
    
    /**
     * Returning NEVER overrides the ALWAYS given in the annotation, so the NetBeans window system
     * does not keep this editor across sessions.
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }
    
    @Override
    protected String preferredID() {
        // Differs from the preferredID in the annotation; this is the ID the window system takes
        // from this instance.
        return "SqlEditor";
    }
    
    //ISqlResultObserver, to update when sql is done to refresh exec button
    @Override
    public void updateResult(SqlResult result, int resultIdx) {
        // Every result and every general notification re-checks whether the sender has finished.
        refresh();
    }
    
    @Override
    public void updateGeneral() {
        refresh();
    }
    
    public void setCmdCount(int cmdCount) {
    }
    
    @Override
    public void update(UpdateChain chain) {
        // Called when the editor reports a change, so the "*" follows each edit.
        refreshTitle();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // A 400 by 300 placeholder layout that layoutPanel replaces in the constructor.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(Properties p) {
        // Persists only a format version string.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }

    @Override
    public void executeCommand() {
       // Runs the same path as the Execute SQL button.
       execSql();
    }
}
