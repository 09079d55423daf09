/*
 * Lets the user compare a design Database with the server chosen in a JDBC config list, then view,
 * run or save the resulting change script. The constructor builds the buttons, split panes and
 * tree and then wires the listeners. recalculate reverse-engineers the selected server on a
 * foxtrot worker thread and asks DatabaseScriptBuilder for a script that takes that server model
 * to db_. The script is shown as a tree whose selection fills the read-only text pane and the
 * forward-engineer panel. The panel observes the config list, recalculating on a change of
 * connection, and the metadata controller, turning its milestones into status text; splitter
 * positions persist through an option manager.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IRecalcable;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.list.IConfigList;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.ScriptNode;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.svrSync.ISvrSyncCtrl;
import com.seltatro.obdadex.script.svrSync.PsqlSvrSyncCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.treeNode.TreePanel;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class ScriptExplorerPanel extends JPanel implements IObserver, ISized, IStorable, IRecalcable{
	private Database db_;
	private TreePanel treePanel_;
	private TextPanel textPanel_;
	private TablePanel tablePanel_;
	private JSplitPane eastSplitPane_, sp_;
	private AddRemoveContainer addRemoveContainer_;
	private ITableDriver tableDriver_;
	private IScriptCtrl scriptCtrl_;
	private IFileUseMgr fileUseMgr_;
	private IOptionMgr forEngOptMgr_, splitPosOptMgr_;
	private IMetaDataCtrl metaDataCtrlOverall_;
	private ForwardEngineerPanel forwardEngineerPanel_;
	private JButton btnRecalcScript_, btnRun_, btnToFile_;
	/**
	 * Remembered after each save so the next save prompt starts from the same file.
	 */
	private File lastExportFile_ = null;
	/**
	 * rootNode_ is only the initial tree root; recalcNode_ is a placeholder root shown while a
	 * comparison is running.
	 */
	private AbstractBasicTreeNode rootNode_, recalcNode_;
	private JdbcConfigListPanel configPanel_;
	/**
	 * Config seen at the previous config-list notification, so update can tell whether the
	 * connection actually changed.
	 */
	private JdbcConfig lastConfig_;
	private IScript script_;
	private PropertyChangeListener lisSp_;
	private SwingThemeCtrl themeCtrl_;
	/**
	 * Per-run progress counters, zeroed at the start of each reverse-engineering run and raised by
	 * updateRevEngStatus.
	 */
	private int tableCount_ = 0, fkCount_ = 0, procCount_ = 0;
	private long revEngStartTime_;
	public static final String COMPARING_DBS = "Comparing Databases...";

	public static final String CLAZZ = "ScriptExplorerPanel";

	public ScriptExplorerPanel(IScript script, ITableDriver tableDriver, IScriptCtrl scriptCtrl, DbUser user){
		script_ = script;
		rootNode_ = new ScriptNode(script);
		forwardEngineerPanel_ = new ForwardEngineerPanel(script);
		forwardEngineerPanel_.setRecalcable(this);
		tableDriver_ = tableDriver;
		scriptCtrl_ = scriptCtrl;
		configPanel_ = new JdbcConfigListPanel(user);
		configPanel_.setIncludeGenericConfigs(true);
		configPanel_.addObserver(this);
		themeCtrl_ = App.getThemeCtrl();
		forEngOptMgr_ = user.getOptionMgr("forward.engineer.option.mgr");
		splitPosOptMgr_ = user.getOptionMgr("splitter.pos.opt.mgr");
		// Order matters: buildPanel places the buttons created here, and addListeners attaches to
		// treePanel_ and the split panes that buildPanel creates.
		buildControls();
        buildPanel();
        addListeners();
        setNames();
        setCosmetics();
        initRecalcNode();
	}

	/**
	 * Clears the displayed text and the forward-engineer panel, then rebuilds the tree from an
	 * empty script so no stale comparison remains.
	 */
	public void reset(){
		textPanel_.clearText();
		forwardEngineerPanel_.reset();
		script_ = DatabaseScriptBuilder.getEmptyScript();
		refreshTreePanel();
	}

	/**
	 * Builds the placeholder tree root labelled COMPARING_DBS, which recalculate shows until the
	 * new script is ready.
	 */
	private void initRecalcNode(){
		IScript recalcScript = new BasicScript(COMPARING_DBS, COMPARING_DBS);
		recalcNode_ = new ScriptNode(recalcScript);
	}

	private void buildControls(){
		btnRecalcScript_ = new JButton(ResMgr.getRes("recalculate.script.label"), Icons.SCRIPT_CALC);

		btnRun_ = new JButton("Run Script", Icons.START); //todo: localise

		btnToFile_ = new JButton(ResMgr.getRes("save.to.file"), Icons.SAVE_AS);
	}

	private void buildPanel(){
		eastSplitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		sp_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		tablePanel_ = new TablePanel(tableDriver_);
		addRemoveContainer_ = new AddRemoveContainer(tablePanel_);
		JTabbedPane tabPane = new JTabbedPane(SwingConstants.BOTTOM);
		tabPane.addTab(App.getResource("engineer.forward.title"), null, forwardEngineerPanel_, App.getResource("engineer.forward.tooltip"));
		tabPane.addTab(App.getResource("dbconversion.title"), null, addRemoveContainer_, App.getResource("dbconversion.tooltip"));

		eastSplitPane_.setTopComponent(getScriptTextPanel());
		eastSplitPane_.setBottomComponent(tabPane);

		// Divider positions come from the option manager, where checkSplitterSetLocation stores
		// them whenever the user moves a divider.
		int logSplitPos = splitPosOptMgr_.getIntValue("split.pos.for.eng.log");
		eastSplitPane_.setDividerLocation(logSplitPos);
		// A weight of 1.0 gives all extra height to the script text on top, so the tabbed pane
		// below keeps its size.
		eastSplitPane_.setResizeWeight(1.0);

		sp_.setLeftComponent(getHierarchyPanel());
		sp_.setRightComponent(eastSplitPane_);
		int treeSplitPos = splitPosOptMgr_.getIntValue("split.pos.for.eng.tree");
		sp_.setDividerLocation(treeSplitPos);

        eastSplitPane_.setDividerSize(5);
		sp_.setDividerSize(5);
		themeCtrl_.process(sp_);
		themeCtrl_.process(tabPane);

		setLayout(new BorderLayout());
		add(configPanel_, BorderLayout.NORTH);
        add(sp_, BorderLayout.CENTER);
	}

	/**
	 * Side effect: each call creates a new treePanel_, so it must run before addListeners attaches
	 * the selection listener.
	 */
	public JPanel getHierarchyPanel(){
		treePanel_ = new TreePanel(rootNode_);
    	JPanel panel = new JPanel(new BorderLayout(0, 1));
    	JLabel lblTitle = GuiHelper.getTitleLabel(ResMgr.getRes("script.hierarchy.label"));
    	panel.add(lblTitle, BorderLayout.NORTH);
    	panel.add(treePanel_, BorderLayout.CENTER);

    	GuiHelper.addEmptyBorder(panel);
    	return panel;
	}

	/**
	 * Side effect: creates textPanel_ and places the three buttons, so buildControls must already
	 * have run. Keyword styling is applied only when the script controller provides a scanner.
	 */
	public JComponent getScriptTextPanel(){
		textPanel_ = new TextPanel("");
		textPanel_.setEditable(false);
		ISingleWordScanner keywordScanner = scriptCtrl_.getKeywordScanner();
		if(keywordScanner != null){
			textPanel_.setKeywordScanner(keywordScanner);
		}
		JPanel buttonPanel = new JPanel();
		GuiHelper.addTopBottomBorder(buttonPanel);
		themeCtrl_.process(buttonPanel);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(btnRecalcScript_);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(btnRun_);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(btnToFile_);
		JPanel scriptPanel = new JPanel(new BorderLayout(0, 1));
    	JLabel lblTitle = GuiHelper.getTitleLabel(ResMgr.getRes("script.text.label"));
    	scriptPanel.add(lblTitle, BorderLayout.NORTH);
    	scriptPanel.add(textPanel_, BorderLayout.CENTER);
    	scriptPanel.add(buttonPanel, BorderLayout.SOUTH);
    	int extraThick = 6;
    	Border border = BorderFactory.createEmptyBorder(5, extraThick, 5, extraThick);
    	scriptPanel.setBorder(border);
    	themeCtrl_.process(scriptPanel);
    	return scriptPanel;
	}

	private void setCosmetics(){
		btnRun_.setToolTipText(ResMgr.getRes("tooltip.script.start"));
		btnToFile_.setToolTipText(ResMgr.getRes("save.script.to.file.tooltip"));
		btnRecalcScript_.setToolTipText(btnRecalcScript_.getText());

		btnRecalcScript_.setMnemonic(KeyEvent.VK_R);
		btnRun_.setMnemonic(KeyEvent.VK_S);
		btnToFile_.setMnemonic(KeyEvent.VK_F);

		themeCtrl_.process(btnToFile_);
		themeCtrl_.process(btnRun_);
		themeCtrl_.process(btnRecalcScript_);
		themeCtrl_.process(this);
	}

	private void addListeners(){
    	btnRecalcScript_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				recalculate();
			}
		});

    	btnRun_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				startScript();
			}
		});

    	btnToFile_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				promptExportFile();
			}
		});

		lisSp_ = new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				checkSplitterSetLocation(e);
			}
		};
		eastSplitPane_.addPropertyChangeListener(lisSp_);
		sp_.addPropertyChangeListener(lisSp_);

		// Script nodes show the controller's runnable text for the whole script, and step nodes
		// show the step's execute object. Any other selection leaves the text and forward-engineer
		// panel unchanged.
		treePanel_.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e){
				Object obj = treePanel_.getSelectedObject();
				if(obj instanceof IScript){
					setScriptText(scriptCtrl_.asRunnableText((IScript) obj));
					forwardEngineerPanel_.setScript((IScript) obj);
				}
				else if(obj instanceof IStep){
					IStep step = (IStep) obj;
					setScriptText(step.getExecuteObject().toString());
					forwardEngineerPanel_.setSingleStep(step);
				}
			}
		});
    }

	/**
	 * Styling is turned off for text over 15000 characters; for example, a 20000-character script
	 * is shown as plain text, while a 900-character step stays highlighted.
	 */
	private void setScriptText(String text){
		boolean tooLong = text.length() > 15000;
		textPanel_.setStyleEnabled(!tooLong);
		textPanel_.setText(text);
	}

	/**
	 * Both split panes share this listener, so moving either divider saves both positions under
	 * the keys that buildPanel reads at startup.
	 */
	private void checkSplitterSetLocation(PropertyChangeEvent e){
		if(e.getPropertyName().equals("lastDividerLocation") && splitPosOptMgr_ != null){
			int spPos = sp_.getDividerLocation();
			int spEastPos = eastSplitPane_.getDividerLocation();
			splitPosOptMgr_.setIntValue("split.pos.for.eng.tree", spPos);
			splitPosOptMgr_.setIntValue("split.pos.for.eng.log", spEastPos);
		}
	}

	/**
	 * The button is disabled because foxtrot's Worker.post keeps pumping UI events while it waits,
	 * so a second click could otherwise start a nested recalculation.
	 */
	public void recalculate(){
		btnRecalcScript_.setEnabled(false);
		treePanel_.setRootNode(recalcNode_);
		textPanel_.clearText(); //we don't want to displya a big script while recalc in progress

		// With no selected config the result is an empty script; every path ends by rebuilding the
		// tree and re-enabling the button.
		JdbcConfig config = (JdbcConfig) configPanel_.getSelectedConfig();
		if(config != null){
			forwardEngineerPanel_.setConfig(config);
			forwardEngineerPanel_.setDataTruncationWarning(null);
			//we will need this to handle generic dbms
			DatabaseScriptBuilder builder = new DatabaseScriptBuilder(config);
			builder.setForEngOptMgr(forEngOptMgr_);
			builder.setAllowTableDrop(true);
			Database productionDb = null;
			// For a generic connection there is no server to read, so the "from" side is an empty
			// Database named like the design, and the script creates everything in db_.
			if(config.isGeneric()){
				//if generic conn currently selected, build TO script from blnak db
				productionDb = new Database(db_.getName());
				script_ = (IScript) builder.getStep(productionDb, db_);
			}
			else{
				ITestResult result = new DataEntryResult(true);
				if(!result.getPassed()){
					GuiMessageHelper.showOptionPaneMsg(null, result.getSummary(), result.getDetail(), JOptionPane.ERROR_MESSAGE);
					script_ = DatabaseScriptBuilder.getEmptyScript();
				}
				else{
					// Returns null when the connection test fails or reverse engineering throws;
					// the error has already been shown, and an empty script is used.
					productionDb = revEngCurrentDatabase(config);
					if(productionDb != null){
						script_ = (IScript) builder.getStep(productionDb, db_);
						// The builder only knows about a possible data truncation after getStep,
						// so the warning is fetched afterwards and handed to the forward-engineer
						// panel.
						String truncationWarning = builder.getDataTruncationWarning();
						forwardEngineerPanel_.setDataTruncationWarning(truncationWarning);
					}
					else{
						script_ = DatabaseScriptBuilder.getEmptyScript();
					}
				}
				forwardEngineerPanel_.setScript(script_);
			}
		}
		else{
			script_ = DatabaseScriptBuilder.getEmptyScript();
		}
		refreshTreePanel();
		// The freshly built script reflects the current design, so the panel's modified flag is
		// cleared.
		forwardEngineerPanel_.setDbStructureModified(false);
		btnRecalcScript_.setEnabled(true);
	}

	/**
	 * Builds the server-side Database either from the config's object instance name alone or, for
	 * the DBMS id 2 case, by full reverse engineering, then delegates the name comparison to
	 * DatabaseScriptBuilder.
	 */
	private ITestResult checkDbNamesMatch(JdbcConfig config, DatabaseScriptBuilder dbBldr, Database designDb){
		Database productionDb = null;

		if(config.getDbmsId() != 2){
			String dbNameConfig = config.getObjectInstanceName();
			productionDb = new Database(dbNameConfig);
		}
		else{
			productionDb = revEngCurrentDatabase(config);
		}

		return DatabaseScriptBuilder.checkDbNamesMatch(productionDb, designDb);
	}

	/**
	 * Registers this panel as an observer of the config's metadata controller, so update receives
	 * its milestones. It then tests the connection, stores the DBMS version on the config and
	 * reverse-engineers on a worker thread. Returns null on any failure after showing a message.
	 */
	private Database revEngCurrentDatabase(JdbcConfig config){
		Database revEngDb = null;
		try{
			forwardEngineerPanel_.setStatusMsg("Analyzing Server Database: Connecting...");
			final IMetaDataCtrl metaDataCtrl = config.getMetaDataCtrl();
			metaDataCtrlOverall_ = metaDataCtrl;
			metaDataCtrlOverall_.addObserver(this);
			tableCount_ = 0;
			fkCount_ = 0;
			procCount_ = 0;
			revEngStartTime_ = System.currentTimeMillis();
			btnRecalcScript_.getText();
			forwardEngineerPanel_.startAnimation();

			//quickly test db conn before reverse engineering
			ITestResult connResult = testConnection(config);
			// The quick connect-and-close test reports a bad connection at once instead of after a
			// long metadata read.
			if(connResult.getPassed()){
				Version dbmsVersion = getDbmsVersion(metaDataCtrl);
				// The version is stored on the config before reverseEngineer runs.
				config.setVersion(dbmsVersion);
				revEngDb = (Database) Worker.post(
	    	  		new Job(){
	    	  			public Object run(){
	    	  				try{
	    	  					return metaDataCtrl.reverseEngineer();
	    	  				}
	    	  				catch(Exception e){
	    	  					String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
	    	  					GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
	    	  					return null;
	    	  				}
	    	  			}
	    	  		}
	    	  	);
			}

			// The animation is stopped and the status reset whether or not the connection test
			// passed.
			forwardEngineerPanel_.stopAnimation();
			forwardEngineerPanel_.setStatusMsg(StrHelper.READY_STR);
		}
		catch(Exception e){
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		}
		return revEngDb;
	}

	/**
	 * Runs the version query through Worker.post so the UI stays responsive; on an exception it
	 * shows the message and returns null.
	 */
	private Version getDbmsVersion(final IMetaDataCtrl metaDataCtrl){
		Version dbmsVersion = (Version) Worker.post(
  		new Job(){
  			public Object run(){
  				try{
  					return metaDataCtrl.getDbmsVersion();
  				}
  				catch(Exception e){
  					GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
  					return null;
  				}
  			}
  		}
  		);
		return dbmsVersion;
	}

	/**
	 * Opens a connection and closes it straight away. Success yields a passing result; a failure
	 * shows the cleaned error text and also returns it in a failing result.
	 */
	private ITestResult testConnection(final JdbcConfig config){
    	ITestResult result =
    		(ITestResult) Worker.post(
    	  		new Job(){
    	  			public Object run(){
    	  				try{
    	  					Connection conn = ConnectionFactory.getConnection(config);
    	  					ConnectionFactory.close(conn);
    	  					return new DataEntryResult(true);
    	  				}
    	  				catch(Exception e){
    	  					String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
    	  					GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
    	  					return new DataEntryResult(false, "Connection Failed", cleanMsg_);
    	  				}
    	  			}
    	  		}
    	  	);
		return result;
    }

	/**
	 * The server sync check only follows a script run that reported success.
	 */
	private void startScript(){
		ITestResult result = forwardEngineerPanel_.startScript();
		if(result.getPassed()){
			checkDbSynced(); //check synced
		}
	}

	/**
	 * Does nothing when the selected config has no sync controller. Otherwise it refreshes the
	 * server model on a worker thread, where null means an exception was already shown. After a
	 * passing refresh it offers to sync the design with the server, and a failing refresh result
	 * is shown as an input error.
	 */
	private void checkDbSynced(){
		JdbcConfig config = (JdbcConfig) configPanel_.getSelectedConfig();
		final ISvrSyncCtrl svrSyncCtrl = config.getSvrSyncCtrl();
		if(svrSyncCtrl != null){
			forwardEngineerPanel_.setStatusMsg("Checking for automatically created objects...");
			ITestResult refreshResult = (ITestResult) Worker.post(
	    			new Job(){
		    	  		public Object run(){
		    	  			try{
		    	  				return svrSyncCtrl.refreshSvrDb();
		    	  			}
		    	  			catch(Exception e){
		    	  				GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		    	  				return null;
		    	  			}
		    	  		}
		    	  	}
				);
			if(refreshResult != null && refreshResult.getPassed()){
				Database designDb = db_;
				ITestResult isSyncResult = svrSyncCtrl.isDbInSync(designDb);

				if(!isSyncResult.getPassed()){
					boolean doSync = GuiMessageHelper.showYesNoMsg(null, isSyncResult.getSummary(), isSyncResult.getDetail());
					if(doSync){
						svrSyncCtrl.syncAll(designDb);
					}
				}
				if(config.getDbmsId() == 1){
					//psql: refresh and remove obsolete design seqs
					refreshResult = svrSyncCtrl.refreshSvrDb();
					((PsqlSvrSyncCtrl)svrSyncCtrl).removeObsoleteDesignSeqs(designDb);
				}
			}
			else if(refreshResult != null){
				GuiMessageHelper.showInputErrMsg(null, refreshResult);
			}
			forwardEngineerPanel_.setStatusMsg(StrHelper.READY_STR);
		}
	}

	/**
	 * Rebuilds the tree from script_. Selecting row 0 fires the selection listener, which fills
	 * the text pane and the forward-engineer panel with the top-level node.
	 */
	private void refreshTreePanel(){
		treePanel_.setRootNode(new ScriptNode(script_));
		if(treePanel_.getRowCount() > 0){
			treePanel_.refresh();
			treePanel_.setSelectionRow(0);
		}
	}

	/**
	 * The default file is the last exported file, then the file-use manager's default for
	 * "SqlScript", then an empty File. A cancelled prompt returns null and nothing is saved.
	 */
	private void promptExportFile(){
		File defaultFile = null;
		if(lastExportFile_ != null){
			defaultFile = lastExportFile_;
		}
		else{
			//try to get default file from file manager
			defaultFile = fileUseMgr_ != null ? fileUseMgr_.getDefaultFile("SqlScript", null) : new File("");
		}
		File destFile = GuiMessageHelper.promptForSaveFile(defaultFile);
		if(destFile != null){
			exportFile(destFile);
		}
	}

	/**
	 * Saves exactly what the text pane shows, so after a single step is selected only that step's
	 * text is written. The file is then recorded as the latest export and as a recent file.
	 */
	public void exportFile(File destFile){
		GuiHelper.setBusyCursor(this);
		FileHelper.saveStringToFile(textPanel_.getText(), destFile);
		lastExportFile_ = destFile;
		updateFileUseMgr();

		System.gc();
		System.gc();
		GuiHelper.setDefaultCursor(this);
	}

	/**
	 * Fixed component names, so the widgets can be found by name.
	 */
	private void setNames(){
		setName(CLAZZ);
		treePanel_.setName("treePanel");
		textPanel_.setName("textPanel");
		tablePanel_.setName("tablePanel");
		btnRecalcScript_.setName("btnRecalcScript");
		forwardEngineerPanel_.setName("forwardEngineerPanel");
	}

	@Override
	public void update(UpdateChain chain){
		if(chain.hasInteface(IConfigList.class.getName())){
			//recalc reqd on conn changed, only if different conn AND this panel is visible
			JdbcConfig currentConfig = (JdbcConfig) configPanel_.getSelectedConfig();
			// Recalculates only when the config name differs from the previous one and the panel
			// is visible; the first notice recalculates if visible. lastConfig_ is updated even
			// when hidden, so a change made while hidden triggers nothing later.
			if(lastConfig_ != null){
				if(!currentConfig.getName().equals(lastConfig_.getName())){
					if(isVisible()){
						recalculate();
					}
				}
			}
			else if(isVisible()){
				//first time selected
				recalculate();
			}
			lastConfig_ = currentConfig;
		}
		if(chain.hasInteface(IMetaDataCtrl.class.getName())){
			updateRevEngStatus();
		}
	}

	/**
	 * Milestone text is matched by substring, and each match raises its own counter. For example,
	 * with fkCount_ at 2, "Added foreign key fk_order" makes it 3 and sets "Analyzing Server
	 * Database: Analyzed 3 foreign keys...". If several substrings match, the last message wins.
	 */
	private void updateRevEngStatus(){
		String mileStone = metaDataCtrlOverall_.getMilestoneDesc();
		// A status-only notice carries no milestone.
		if(mileStone == null){ return; }
		String prefix = "Analyzing Server Database: Analyzed ";
		String msg = "";
		boolean refresh = false;
		if(mileStone.indexOf("Added table") >= 0) {
			tableCount_ ++;
			msg = prefix + tableCount_ + " tables...";
			refresh = true;
		}
		if(mileStone.indexOf("Added foreign key") >= 0) {
			fkCount_ ++;
			msg = prefix + fkCount_+ " foreign keys...";
			refresh = true;
		}
		if(mileStone.indexOf("Added Proc") >= 0) {
			procCount_ ++;
			msg = prefix + procCount_ + " procedures...";
			refresh = true;
		}
		if(refresh){
			forwardEngineerPanel_.setStatusMsg(msg);
		}
	}

	/**
	 * Default window bounds: x 400, y 50, width 770, height 570.
	 */
	public Rectangle getPreferredBounds(){
		return new Rectangle(400, 50, 770, 570);
	}

	/**
	 * The storage name is the same constant used as the component name in setNames.
	 */
	public String getStorageName(){
		return CLAZZ;
	}

	public void setFileUseMgr(IFileUseMgr fileUseMgr){
		fileUseMgr_ = fileUseMgr;
	}

    /**
     * Resets first so no script built for a previous design stays visible. When the filter option
     * is on, the config list is narrowed to connections for this database.
     */
    public void setDb(Database db){
    	reset();
    	db_ = db;
    	forwardEngineerPanel_.setDb(db);
    	boolean filterConns = forEngOptMgr_.getBoolValue("forward.engineer.filter.conn");
    	if(filterConns){
    		configPanel_.setFilterDatabase(db);
    	}
    }

    public IFileUseMgr geFileUseMgr(){
    	return fileUseMgr_;
    }

    /**
     * Uses the same "SqlScript" key that promptExportFile uses for its default file, and is
     * skipped when no file-use manager was set.
     */
    private void updateFileUseMgr(){
    	if(fileUseMgr_ != null){
    		fileUseMgr_.addRecentFile("SqlScript", lastExportFile_, true);
    	}
    }

    private boolean showCompare(){
    	return LogUtil.isTestMode();
    }
}
