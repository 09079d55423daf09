/*
 * Provides a dockable SQL editing window with an edit panel plus Execute and Save buttons, wired
 * to a shared results window and a shared SQL sender. Execute clears and raises the results
 * window, then sends either the selection or the whole text, with the current connection config,
 * through a foxtrot Worker. The sender calls back through updateResult and updateGeneral, which
 * re-enable Execute once it reports finished. Save writes to the bound file, prompting for one
 * when none is set. It then resets the change baseline, so the title loses its trailing asterisk.
 */
package com.seltatro.dbwrenchnb.editor;

import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.text.TextChangedMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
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
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

/**
 * Observes two sources: the shared sender, for SQL results, and its own edit panel, whose update
 * calls keep the title's change marker current.
 */
public class SqlEditor extends TopComponent implements ISqlResultObserver, IObserver
{
	public static final String UNTITLED = "(untitled)";
	
	private JButton btnSaveFile_ = new JButton("Save File");
	private JButton btnExec_ = new JButton("Execute SQL");
	private JLabel lblStatus_ = new JLabel("");
	private NbEditPanel editPanel_;
	private JTextComponent txtComp_;
	
	private TextChangedMgr textChangedMgr_ = new TextChangedMgr();
	private SqlSender sqlSender_ = SqlSender.getInstance();
	private IFileUseMgr fileUseMgr_ = App.getFileUseMgr();
	
	private File file_ = null;

	private FocusRestorer focusRestorer_;
	
	public static final String PREFERRED_ID = "SqlEditor";
	
	/**
	 * Order matters: initPanel creates editPanel_ and txtComp_, which layoutPanel, the title
	 * refresh (it reads txtComp_.getText()) and buildFocusRestorer all use.
	 */
	public SqlEditor()
	{
		initPanel();
		layoutPanel();
		setCosmetics();
		addListeners();
		attachResultsObservers();
		refreshFileStrs();
		
		buildFocusRestorer();
	}
	
	/**
	 * The loaded text becomes the change baseline, so it is not reported as modified.
	 */
	public void setText(String text_)
	{
		editPanel_.setText(text_);
		textChangedMgr_.setLastText(text_);
	}
	
	/**
	 * Loads the whole file, then refreshes title and tooltip, because both depend on file_ and the
	 * new baseline.
	 */
	public void setFile(File file_)
	{
		this.file_ = file_;
		setText(FileHelper.readFileToString(this.file_));
		refreshFileStrs();
	}
	
	/**
	 * Each time this window becomes active, the edit panel installs its actions on this component.
	 */
	@Override
    protected void componentActivated() 
	{
		editPanel_.setTCActions(this);
    }
	
	/**
	 * Exposes the edit panel's undo manager, so the platform's Undo and Redo act on this editor's
	 * text.
	 */
	public UndoRedo getUndoRedo()
	{
		return editPanel_.getUndoMgr();
	}
	
	private void addListeners()
	{
		btnExec_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e_)
			{
				execSql();
			}
		});
		
		btnSaveFile_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e_)
			{
				save();
			}
		});
	}
	
	/**
	 * Both the results window and this editor subscribe to the sender singleton. The window
	 * receives the results, and this editor hears when sending ends so it can re-enable Execute.
	 */
	private void attachResultsObservers()
	{
		SqlResultsTopComponent resultsTC = getResultsTC();
		sqlSender_.addSqlResultObserver(resultsTC);
		sqlSender_.addSqlResultObserver(this);
	}
	
	private void clearResults()
	{
		SqlResultsTopComponent resultsTC = getResultsTC();
		resultsTC.clear();
	}
	
	private void refresh()
	{
		// Execute stays disabled until the sender reports that the current run has finished.
		btnExec_.setEnabled(sqlSender_.isFinished());
	}
	
	private void refreshFileStrs()
	{
		refreshTitle();
		refreshToolTip();
	}
	
	private void refreshTitle()
	{
		String title_ = (isFileSet()) ? file_.getName() : UNTITLED;
		
		// The asterisk marks text that differs from the last loaded or saved text. For example,
		// editing orders.sql after a save gives the title "orders.sql*".
		if (textChangedMgr_.getHasChanged(txtComp_.getText()))
		{
			title_ += "*";
		}
		setDisplayName(title_);
	}
	
	private void refreshToolTip()
	{
		String tip_ = (isFileSet()) ? file_.getPath() : "SQL Editor & Communicator";
		setToolTipText(tip_);
	}
	
	/**
	 * The restorer is built over the text component alone, and save uses it to return focus after
	 * a button press.
	 */
	private void buildFocusRestorer()
	{
		List<Component> comps_ = new ArrayList<Component>();
		comps_.add(txtComp_);
		
		focusRestorer_ = new FocusRestorer(comps_);
	}
	
	private void showResultsWindow()
	{
		SqlResultsTopComponent resultsTC = getResultsTC();
		
		// Opens the window only if it is not already open, then activates it and asks for
		// attention.
		if (! resultsTC.isOpened())
		{
			resultsTC.open();
		}
		
		resultsTC.requestActive();
		resultsTC.requestAttention(true);
	}
	
	/**
	 * Does nothing when the user cancels the file prompt. The baseline is updated before
	 * refreshFileStrs so the asterisk is dropped, and the file is then recorded as recent under
	 * the SqlScript category.
	 */
	private void save()
	{
		if (checkFileSet())
		{
			FileHelper.saveStringToFile(txtComp_.getText(), file_);
			textChangedMgr_.setLastText(txtComp_.getText());
			
			refreshFileStrs();
			updateFileUseMgr();
			focusRestorer_.restoreFocus();
		}
	}
	
	/**
	 * Returns true at once when a file is bound. Otherwise it prompts and, as a side effect, binds
	 * the chosen file, so later saves reuse it without prompting.
	 */
	private boolean checkFileSet()
	{
		boolean isSet_ = false;
		
		if (isFileSet())
		{
			isSet_ = true;
		}
		else 
		{
			File promptFile_ = GuiMessageHelper.promptForSaveFile(getDefaultPromptFile());
			
			if (promptFile_ != null)
			{
				isSet_ = true;
				file_ = promptFile_; //now it is set
			}
		}
		
		return isSet_;
	}
	
	private File getDefaultPromptFile()
	{
		// Without a file-use manager, the prompt starts from an empty-path File.
		File defaultFile_ = (this.fileUseMgr_ != null) ? fileUseMgr_.getDefaultFile("SqlScript", null) : new File("");
		defaultFile_ = (file_ != null) ? file_ : defaultFile_;
		
		return defaultFile_;
	}
	
	private void updateFileUseMgr()
	{
		if (this.fileUseMgr_ != null)
		{
			fileUseMgr_.addRecentFile("SqlScript", this.file_, true);
		}
	}
	
	private SqlResultsTopComponent getResultsTC()
	{
		SqlResultsTopComponent tc_ = SqlResultsTopComponent.findInstance();
		return tc_;
	}
	
	/**
	 * Results are cleared and shown before the connection check, so an invalid config still leaves
	 * an empty, raised results window. Worker.post does not return until sendSql ends, but keeps
	 * dispatching events meanwhile. That is why the status label is cleared only after sending.
	 */
	private void execSql()
	{
		clearResults();
		showResultsWindow();
		
		JdbcConfig cfg_ = ConnMgr.getInstance().getCurrentCfg();
		
		if (ConnChecker.isConfigValid(cfg_))
		{
			cfg_ = ConnMgr.getInstance().getCurrentCfg();
			lblStatus_.setText("Executing Command...");
			btnExec_.setEnabled(false);
			
			// The anonymous Job can only read final locals, hence these copies.
			final String localSendText = getSendText();
			final JdbcConfig localConfig = cfg_;
			
			Worker.post(new Job()
			{
				public Object run()
				{
					sqlSender_.sendSql(localSendText, localConfig);
					
					return null;
				}
			});
			
			lblStatus_.setText("");
		}
	}
	
	/**
	 * A non-empty selection wins; a null or empty one falls back to the whole text. For example,
	 * selecting just the DELETE line sends only that statement.
	 */
	private String getSendText()
	{
		String selectedText_ = editPanel_.getSelectedText();
		String sendText_ = null;
		
		if (selectedText_ != null && selectedText_.length() > 0)
		{
			sendText_ = selectedText_;
		}
		else 
		{
			sendText_ = editPanel_.getText();
		}
		
		return sendText_;
	}
	
	private void initPanel()
	{
		initEditor();
	}
	
	private void initEditor()
	{
		editPanel_ = new NbEditPanel(false);
		txtComp_ = editPanel_.getTextComponenet();
		// Registers for the panel's update calls, which refresh the title as the text changes.
		editPanel_.addObserver(this);
	}
	
	private void layoutPanel()
	{
		setLayout(new BorderLayout());
		
		add(getHeaderPanel(), BorderLayout.NORTH);
		add(editPanel_, BorderLayout.CENTER);
		add(getSouthPanel(), BorderLayout.SOUTH);
	}

	private JPanel getHeaderPanel()
	{
		XpHeaderPanel header_ = new XpHeaderPanel("SQL Editor & Communicator", null);
		
		return header_;
	}
	
	private JPanel getSouthPanel()
	{
		JPanel panel_ = new JPanel();
		panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));
		
		panel_.add(new JSeparator());
		panel_.add(getBtnPanel());
		
		return panel_;
	}
	
	private JPanel getBtnPanel()
	{
		JPanel panel_ = new JPanel();
		panel_.setLayout(new BoxLayout(panel_, BoxLayout.X_AXIS));
		
		panel_.add(lblStatus_);
		// The glue pushes the buttons to the right and leaves the status label on the left.
		panel_.add(Box.createGlue());
		panel_.add(btnExec_);
		panel_.add(Box.createHorizontalStrut(5));
		panel_.add(btnSaveFile_);

		Border border_ = BorderFactory.createEmptyBorder(5, 10, 5, 10);
		panel_.setBorder(border_);
		
		return panel_;
	}
	
	private void setCosmetics()
	{
		refreshTitle();
		refreshToolTip();
		
		setIcon(Icons.SQL_COMM.getImage());
		
		// Mnemonics give Alt+S for Save and Alt+X for Execute.
		btnSaveFile_.setMnemonic(KeyEvent.VK_S);
		btnSaveFile_.setIcon(Icons.SAVE_AS);
		btnExec_.setMnemonic(KeyEvent.VK_X);
		btnExec_.setIcon(Icons.EXECUTE);
	}
	
	private boolean isFileSet()
	{
		return (file_ != null);
	}
	
	private void setDummyText()
	{
		setText(
		"INSERT INTO public.account \n" +
		"(id, descr, insert_by_id, update_by_id, insert_time, update_time)\n" +
		"VALUES (1, 'myAcct', 1, 1, now(), now());\n" + 
		"DELETE FROM public.account WHERE id = 1;");
	}
	
	
	/**
	 * The window is never persisted, so it is not restored when the platform restarts.
	 */
	@Override
	public int getPersistenceType()
	{
		return TopComponent.PERSISTENCE_NEVER;
	}
	
    protected String preferredID() 
    {
        return PREFERRED_ID;
    }

	@Override
	public void updateResult(SqlResult result_, int resultIdx_) 
	{
		refresh();
	}

	@Override
	public void updateGeneral()
	{
		refresh();
	}
	
	@Override
	public void setCmdCount(int cmdCount_) 
	{
	}

	/**
	 * Called by the edit panel. Only the title is refreshed here, since the tooltip depends on the
	 * file alone.
	 */
	public void update(UpdateChain chain_)
	{
		refreshTitle();
	}
}
