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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class ScriptExplorerPanel extends JPanel implements IObserver, ISized, IStorable, IRecalcable{
	private Database db_;
	private TreePanel treePanel_;
	private TextPanel textPanel_;
	private TablePanel tablePanel_;
	private JSplitPane eastSplitPane_;
	private JSplitPane sp_;
	private AddRemoveContainer addRemoveContainer_;
	private ITableDriver tableDriver_;
	private IScriptCtrl scriptCtrl_;
	private File lastExportFile_ = null;
	private IFileUseMgr fileUseMgr_;
	private IOptionMgr forEngOptMgr_;
	private IOptionMgr splitPosOptMgr_;
	private IMetaDataCtrl metaDataCtrlOverall_;
	private ForwardEngineerPanel forwardEngineerPanel_;

	private JButton btnRecalcScript_;
	private JButton btnRun_;
	private JButton btnToFile_;

	private AbstractBasicTreeNode rootNode_;
	private AbstractBasicTreeNode recalcNode_;
	private JdbcConfigListPanel configPanel_;
	private JdbcConfig lastConfig_;
	private IScript script_;
	private PropertyChangeListener lisSp_;
	private SwingThemeCtrl themeCtrl_;

	private int tableCount_ = 0;
	private int fkCount_ = 0;
	private int procCount_ = 0;
	private long revEngStartTime_;

	public static final String COMPARING_DBS = "Comparing Databases...";
	public static final String CLAZZ = "ScriptExplorerPanel";

	public ScriptExplorerPanel(IScript script, ITableDriver tableDriver, IScriptCtrl scriptCtrl, DbUser user){
	super();
	script_ = script;
	rootNode_ = new ScriptNode(script_);
	forwardEngineerPanel_ = new ForwardEngineerPanel(script_);
	forwardEngineerPanel_.setRecalcable(this);
	tableDriver_ = tableDriver;
	scriptCtrl_ = scriptCtrl;
	configPanel_ = new JdbcConfigListPanel(user);
	configPanel_.setIncludeGenericConfigs(true);
	configPanel_.addObserver(this);
	themeCtrl_ = App.getThemeCtrl();
	forEngOptMgr_ = user.getOptionMgr("forward.engineer.option.mgr");
	splitPosOptMgr_ = user.getOptionMgr("splitter.pos.opt.mgr");
	// The order matters. buildControls must run before buildPanel, which places the buttons, and
	// buildPanel creates treePanel_ and the split panes that addListeners and setNames use.
	buildControls();
	buildPanel();
	addListeners();
	setNames();
	setCosmetics();
	initRecalcNode();
}

	public void reset(){
	textPanel_.clearText();
	forwardEngineerPanel_.reset();
	script_ = DatabaseScriptBuilder.getEmptyScript();
	refreshTreePanel();
}

	private void initRecalcNode(){
	BasicScript script = new BasicScript(COMPARING_DBS, COMPARING_DBS);

	recalcNode_ = new ScriptNode(script);
}

	private void buildControls(){
	btnRecalcScript_ = new JButton(ResMgr.getRes("recalculate.script.label"), Icons.SCRIPT_CALC);
	btnRun_ = new JButton("Run Script", Icons.START);
	btnToFile_ = new JButton(ResMgr.getRes("save.to.file"), Icons.SAVE_AS);
}

	private void buildPanel(){
	eastSplitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	sp_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	tablePanel_ = new TablePanel(tableDriver_);
	addRemoveContainer_ = new AddRemoveContainer(tablePanel_);

	JTabbedPane pane = new JTabbedPane(JTabbedPane.BOTTOM);

	pane.addTab(App.getResource("engineer.forward.title"), null, forwardEngineerPanel_, App.getResource("engineer.forward.tooltip"));
	pane.addTab(App.getResource("dbconversion.title"), null, addRemoveContainer_, App.getResource("dbconversion.tooltip"));
	
	eastSplitPane_.setTopComponent(getScriptTextPanel());
	eastSplitPane_.setBottomComponent(pane);
	
	int eastPos = splitPosOptMgr_.getIntValue("split.pos.for.eng.log");
	
	eastSplitPane_.setDividerLocation(eastPos);
	// A resize weight of 1 gives all extra height to the script text, and the bottom tabs keep
	// their size.
	eastSplitPane_.setResizeWeight(1);
	
	sp_.setLeftComponent(getHierarchyPanel());
	sp_.setRightComponent(eastSplitPane_);
	
	int pos = splitPosOptMgr_.getIntValue("split.pos.for.eng.tree");
	
	sp_.setDividerLocation(pos);
	eastSplitPane_.setDividerSize(5);
	sp_.setDividerSize(5);
	
	themeCtrl_.process(sp_);
	themeCtrl_.process(pane);
	
	setLayout(new BorderLayout());
	add(configPanel_, BorderLayout.NORTH);
	add(sp_, BorderLayout.CENTER);
}

	public JPanel getHierarchyPanel(){
	treePanel_ = new TreePanel(rootNode_);
	
	JPanel panel = new JPanel(new BorderLayout(0, 1));
	
	panel.add(GuiHelper.getTitleLabel(ResMgr.getRes("script.hierarchy.label")), BorderLayout.NORTH);
	panel.add(treePanel_, BorderLayout.CENTER);
	GuiHelper.addEmptyBorder(panel);
	
	return (panel);
}

	public JComponent getScriptTextPanel(){
	textPanel_ = new TextPanel("");
	textPanel_.setEditable(false);
	
	ISingleWordScanner keywordScanner = scriptCtrl_.getKeywordScanner();
	if (keywordScanner != null){
		textPanel_.setKeywordScanner(keywordScanner);
	}
	JPanel panel = new JPanel();
	
	GuiHelper.addTopBottomBorder(panel);
	themeCtrl_.process(panel);
	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	panel.add(Box.createGlue());
	panel.add(btnRecalcScript_);
	panel.add(Box.createHorizontalStrut(5));
	panel.add(btnRun_);
	panel.add(Box.createHorizontalStrut(5));
	panel.add(btnToFile_);
	
	JPanel panel1 = new JPanel(new BorderLayout(0, 1));
	
	panel1.add(GuiHelper.getTitleLabel(ResMgr.getRes("script.text.label")), BorderLayout.NORTH);
	panel1.add(textPanel_, BorderLayout.CENTER);
	panel1.add(panel, BorderLayout.SOUTH);
	int i = 6;
	
	panel1.setBorder(BorderFactory.createEmptyBorder(5, i, 5, i));
	themeCtrl_.process(panel1);
	
	return (panel1);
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

				/**
				 * Called when the button is clicked upon, a recalculation to
				 * work out the differences in the database is started
				 * 
				 * @param e
				 * Action event fired from GUI
				 */
				@Override
				public void actionPerformed(ActionEvent e){
				recalculate();
			}
		});
	btnRun_.addActionListener(new ActionListener(){

				/**
				 * Called when the button is clicked upon, the currently
				 * selected connection is used to executed running script
				 * 
				 * @param e
				 * Action event fired from GUI
				 */
				@Override
				public void actionPerformed(ActionEvent e){
				startScript();
			}
		});
	btnToFile_.addActionListener(new ActionListener(){

				/**
				 * Called when the button is clicked upon, the filename of the
				 * script is prompted for via a dialog box
				 * 
				 * @param e
				 * Action event fired from GUI
				 */
				@Override
				public void actionPerformed(ActionEvent e){
				promptExportFile();
			}
		});
	lisSp_ = new PropertyChangeListener(){

				/**
				 * Called when a property on one of the split panes is changed.
				 * Checks the split panes' divider location for changes
				 * 
				 */
				@Override
				public void propertyChange(PropertyChangeEvent evt){
				checkSplitterSetLocation(evt);
			}
		};
	eastSplitPane_.addPropertyChangeListener(lisSp_);
	sp_.addPropertyChangeListener(lisSp_);
	treePanel_.addTreeSelectionListener(new TreeSelectionListener(){

				/**
				 * Called when value changed, sets fields on this class to
				 * selected element
				 * 
				 * @param e
				 * Tree selection event fired from GUI
				 */
				@Override
				public void valueChanged(TreeSelectionEvent e){
				Object selectedObject = treePanel_.getSelectedObject();
				
				// Selecting a whole script shows its runnable text. Selecting a step shows only
				// that step's execute object and limits the forward engineer panel to that one
				// step.
				if(selectedObject instanceof IScript){
					setScriptText(scriptCtrl_.asRunnableText((IScript)selectedObject));
					forwardEngineerPanel_.setScript((IScript)selectedObject);
				}
				else if (selectedObject instanceof IStep){
					IStep step = (IStep)selectedObject;
					setScriptText(step.getExecuteObject().toString());
					forwardEngineerPanel_.setSingleStep(step);
				}
			}
		});
}
	
	/**
	 * Sets the text of the text panel to that of the given string parameter. Styling is disabled if the text is too large.
	 * @param text
	 * The script text
	 */
	private void setScriptText(String text){
		// Above 15000 characters the panel shows plain text with styling turned off, because
		// highlighting a large script slows the display. Exactly 15000 characters still gets
		// styled.
		boolean bigScript = text.length() > 15000;
		textPanel_.setStyleEnabled(!bigScript);
		textPanel_.setText(text);
	}

	/**
	 * Called when the split panes are changed and property changed Checks to see
	 * if property changed is last divider location and sets settings of split
	 * pane position for next time
	 * 
	 * @param evt
	 * Property change event fired from split panes
	 */
	private void checkSplitterSetLocation(PropertyChangeEvent evt){
	// Reacting only to "lastDividerLocation" saves both divider positions together after a drag,
	// instead of on every property change. The keys match the ones read in buildPanel, so the
	// layout is restored next time.
	if (evt.getPropertyName().equals("lastDividerLocation")){
		if (splitPosOptMgr_ != null){
			int pos = sp_.getDividerLocation();
			int eastPos = eastSplitPane_.getDividerLocation();
			
			splitPosOptMgr_.setIntValue("split.pos.for.eng.tree", pos);
			splitPosOptMgr_.setIntValue("split.pos.for.eng.log", eastPos);
		}
	}
}

	/**
	 * Works out the differences in the database between the current state
	 * and script required
	 */
	@Override
	public void recalculate(){
	btnRecalcScript_.setEnabled(false);
	// The placeholder "Comparing Databases..." node is shown while the comparison runs.
	// refreshTreePanel at the end replaces it on every path, including when no config is selected.
	treePanel_.setRootNode(recalcNode_);
	textPanel_.clearText();
	JdbcConfig config = (JdbcConfig)configPanel_.getSelectedConfig();
	
	if (config != null){
		forwardEngineerPanel_.setConfig(config);
		forwardEngineerPanel_.setDataTruncationWarning(null);
		DatabaseScriptBuilder builder = new DatabaseScriptBuilder(config);
		builder.setForEngOptMgr(forEngOptMgr_);
		builder.setAllowTableDrop(true);
		Database db = null;
		// A generic config has no server to read from, so the script is built by comparing an
		// empty Database with the same name against db_. The forward engineer panel's script is
		// only updated in the non-generic branch.
		if (config.isGeneric()){
			script_ = (IScript)builder.getStep(new Database(db_.getName()), db_);
		}
		else{
			// This result is always created as passed, so the error dialog below is never reached
			// here.
			ITestResult result = new DataEntryResult(true);
			
			if (!result.getPassed()){
				GuiMessageHelper.showOptionPaneMsg(null, result.getSummary(), result.getDetail(), JOptionPane.ERROR_MESSAGE);
				script_ = DatabaseScriptBuilder.getEmptyScript();
			}
			else{
				db = revEngCurrentDatabase(config);
				
				if (db == null){
					script_ = DatabaseScriptBuilder.getEmptyScript();
				}
				else{
					script_ = (IScript)builder.getStep(db, db_);
					String warning = builder.getDataTruncationWarning();
					forwardEngineerPanel_.setDataTruncationWarning(warning);
				}
			}
			forwardEngineerPanel_.setScript(script_);
		}
	}
	else{
		script_ = DatabaseScriptBuilder.getEmptyScript();
	}
	
	refreshTreePanel();
	// The recalc button is disabled at the start and enabled again only here. If anything throws
	// before this line, the button stays disabled.
	forwardEngineerPanel_.setDbStructureModified(false);
	btnRecalcScript_.setEnabled(true);
}

	/**
	 * Checks whether the database name of the given configuration matches the
	 * given server database
	 * 
	 * @param config
	 * Configuration used to check names against
	 * @param svrDb
	 * Server database retrieved from reverse engineering
	 * @return Result of the name comparison
	 */
	private ITestResult checkDbNamesMatch(JdbcConfig config, DatabaseScriptBuilder builder, Database svrDb){
	Database currentSvrDb;
	Object obj = null;
	// DBMS id 2 compares against the live database read back from the server. Every other id
	// compares against a Database named only by the config's object instance name.
	if (config.getDbmsId() != 2){
		String dbName = config.getObjectInstanceName();
		currentSvrDb = new Database(dbName);
	}
	else{
		currentSvrDb = revEngCurrentDatabase(config);
	}
	return (DatabaseScriptBuilder.checkDbNamesMatch(currentSvrDb, svrDb));
}

	/**
	 * Reverse engineers the database of the given server connection
	 * 
	 * @return Database read from the server, or null if it could not be read
	 */
	private Database revEngCurrentDatabase(JdbcConfig config){
	Database db = null;
	
	try{
		forwardEngineerPanel_.setStatusMsg("Analyzing Server Database: Connecting...");
		IMetaDataCtrl metaDataCtrl = config.getMetaDataCtrl();
		metaDataCtrlOverall_ = metaDataCtrl;
		// This panel registers for metadata notifications so that update() can count the tables,
		// foreign keys and procedures as they are added. The counters are reset to zero just
		// below, so each run starts again from 0.
		metaDataCtrlOverall_.addObserver(this);
		tableCount_ = 0;
		fkCount_ = 0;
		procCount_ = 0;
		revEngStartTime_ = System.currentTimeMillis();
		String recalcText = btnRecalcScript_.getText();
		forwardEngineerPanel_.startAnimation();
		ITestResult result = testConnection(config);
		
		if (result.getPassed()){
			// The version is read and stored on the config before the reverse engineering starts.
			// If the version lookup fails, getDbmsVersion returns null and that null is stored.
			Version version = getDbmsVersion(metaDataCtrl);
			config.setVersion(version);
			// Worker.post runs the job off the event thread but blocks this caller until the job
			// returns, so the panel keeps painting while the result is still returned in order. If
			// the job fails it shows its own error and returns null, and callers then treat that
			// as "no database".
			db = (Database)Worker.post(new Job(){

						public Object run(){
						try{
							return (metaDataCtrl.reverseEngineer());
						}
						catch (Exception e){
							GuiMessageHelper.showGeneralAppErrMsg(null, JdbcHelper.cleanMySqlConnErrMsg(e.getMessage()));
							return (null);
						}
					}
				});
		}
		// These lines are inside the try, so if a step above throws, the animation is not stopped
		// and the status message stays as it was.
		forwardEngineerPanel_.stopAnimation();
		forwardEngineerPanel_.setStatusMsg(StrHelper.READY_STR);
	}
	catch (Exception e){
		GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
	}
	return (db);
}

	private Version getDbmsVersion(final IMetaDataCtrl metaDataCtrl){
	return ((Version)Worker.post(new Job(){

				public Object run(){
				try{
					return (metaDataCtrl.getDbmsVersion());
				}
				catch (Exception e){
					GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
					return (null);
				}
			}
		}));
}

	/**
	 * Tests the connection to the database
	 * 
	 * @param config
	 * Configuration of the connection to test
	 */
	private ITestResult testConnection(final JdbcConfig config){
	return ((ITestResult)Worker.post(new Job(){

				public Object run(){
				try{
					// The connection is opened and closed at once; only whether it can be opened
					// is checked. A failure shows the message and also returns it as a failed
					// result with the summary "Connection Failed".
					ConnectionFactory.close(ConnectionFactory.getConnection(config));
					return (new DataEntryResult(true));
				}
				catch (Exception e){
					String msg = e.getMessage();
					msg = JdbcHelper.cleanMySqlConnErrMsg(msg);
					GuiMessageHelper.showGeneralAppErrMsg(null, msg);
					return (new DataEntryResult(false, "Connection Failed", msg));
				}
			}
		}));
}

	/**
	 * Starts the script running on the currently selected connection from the
	 * combo box and then checks whether the database is in sync
	 */
	private void startScript(){
	ITestResult result = forwardEngineerPanel_.startScript();
	
	// The sync check runs only after the script ran with a passed result.
	if (result.getPassed()){
		checkDbSynced();
	}
}

	/**
	 * Checks database is in sync if its connection provides a server sync controller
	 */
	private void checkDbSynced(){
	JdbcConfig config = (JdbcConfig)configPanel_.getSelectedConfig();
	// This assumes a config is selected; if none is, this line fails with a null reference.
	final ISvrSyncCtrl svrSyncCtrl = config.getSvrSyncCtrl();
	
	if (svrSyncCtrl != null){
		forwardEngineerPanel_.setStatusMsg("Checking for automatically created objects...");
		ITestResult result = (ITestResult)Worker.post(new Job(){

					public Object run(){
					try{
						return (svrSyncCtrl.refreshSvrDb());
					}
					catch (Exception e){
						GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
						return (null);
					}
				}
			});
		
		// A null result means the job caught an exception and has already shown it.
		if (result == null){
			// the error has already been shown by the job
		}
		else if (result.getPassed()){
			Database db = db_;
			ITestResult inSyncResult = svrSyncCtrl.isDbInSync(db);
			if (!inSyncResult.getPassed()){
				if (GuiMessageHelper.showYesNoMsg(null, inSyncResult.getSummary(), inSyncResult.getDetail())){
					svrSyncCtrl.syncAll(db);
				}
			}
			
			// For DBMS id 1 the controller is cast to PsqlSvrSyncCtrl, so that id must always come
			// with that controller type. The server state is refreshed again before obsolete
			// design sequences are removed, so the removal sees any objects that syncAll just
			// created.
			if (config.getDbmsId() == 1){
				svrSyncCtrl.refreshSvrDb();
				PsqlSvrSyncCtrl pgSyncCtrl = (PsqlSvrSyncCtrl)svrSyncCtrl;
				pgSyncCtrl.removeObsoleteDesignSeqs(db);
			}
		}
		else{
			GuiMessageHelper.showInputErrMsg(null, result);
		}
		forwardEngineerPanel_.setStatusMsg(StrHelper.READY_STR);
	}
}

	/**
	 * Refreshes the tree panel and displays the new restore script
	 */
	private void refreshTreePanel(){
	treePanel_.setRootNode(new ScriptNode(script_));
	
	// A row is selected only when the tree has rows, so an empty script leaves no selection and
	// the text panel is not updated.
	if (treePanel_.getRowCount() > 0){
		treePanel_.refresh();
		treePanel_.setSelectionRow(0);
	}
}

	/**
	 * Prompts the user to specify where they would like the script to be saved
	 */
	private void promptExportFile(){
	// The default file is chosen in this order: the last export, then the file-use manager's
	// default for "SqlScript", then an empty File.
	File defaultFile = null;
	if (lastExportFile_ != null){
		defaultFile = lastExportFile_;
	}
	else{
		if (fileUseMgr_ != null){
			defaultFile = fileUseMgr_.getDefaultFile("SqlScript", null);
		}
		else{
			defaultFile = new File("");
		}
	}
	File file = GuiMessageHelper.promptForSaveFile(defaultFile);
	
	if (file != null){
		exportFile(file);
	}
}

	/**
	 * Writes the restore script to the file specified as a parameter
	 * 
	 * @param file
	 * File to save script to
	 */
	public void exportFile(File file){
	GuiHelper.setBusyCursor(this);
	// The saved text is what the text panel shows, which may be a single selected step rather than
	// the whole script.
	FileHelper.saveStringToFile(textPanel_.getText(), file);
	lastExportFile_ = file;
	updateFileUseMgr();
	System.gc();
	System.gc();
	GuiHelper.setDefaultCursor(this);
}

	private void setNames(){
	setName(CLAZZ);
	treePanel_.setName("treePanel");
	textPanel_.setName("textPanel");
	tablePanel_.setName("tablePanel");
	btnRecalcScript_.setName("btnRecalcScript");
	forwardEngineerPanel_.setName("forwardEngineerPanel");
}

	/**
	 * Called when an associated sub class (observable) has changed and notifies
	 * this object with a parameter describing the action as a string that has
	 * been passed to its observers. This method then acts on the notification
	 * depending on the message and the kind of observable that has changed.
	 * 
	 * @param chain
	 * Update chain which models the change of state for this object
	 */
	@Override
	public void update(UpdateChain chain){
	if (chain.hasInteface(IConfigList.class.getName())){
		JdbcConfig config = (JdbcConfig)configPanel_.getSelectedConfig();
		
		// A recalculation happens on the first config notification, and afterwards only when the
		// selected config's name changes, and in both cases only while the panel is visible. When
		// lastConfig_ is set, a null selection counts as a change.
		if (lastConfig_ != null){
			if (config == null || !config.getName().equals(lastConfig_.getName())){
				if (isVisible()){
					recalculate();
				}
			}
		}
		else{
			if (isVisible()){
				recalculate();
			}
		}
		// This is recorded even when the panel is hidden, so a change made while hidden does not
		// trigger a recalculation later.
		lastConfig_ = config;
	}
	if (chain.hasInteface(IMetaDataCtrl.class.getName())){
		updateRevEngStatus();
	}
}

	private void updateRevEngStatus(){
	String msg = metaDataCtrlOverall_.getMilestoneDesc();
	String status = "Analyzing Server Database: Analyzed ";
	String total = "";
	boolean show = false;
	// The checks are independent: a message matching more than one phrase raises each matching
	// count, and the last match decides the text shown. For example, after 3 tables have been
	// seen, "Added table" shows "Analyzed 4 tables...".
	if (msg.indexOf("Added table") >= 0){
		tableCount_++;
		total = status + tableCount_ + " tables...";
		show = true;
	}
	if (msg.indexOf("Added foreign key") >= 0){
		fkCount_++;
		total = status + fkCount_ + " foreign keys...";
		show = true;
	}
	if (msg.indexOf("Added Proc") >= 0){
		procCount_++;
		total = status + procCount_ + " procedures...";
		show = true;
	}
	
	if (show){
		forwardEngineerPanel_.setStatusMsg(total);
	}
}

	/**
	 * Supplies the preferred bounds for this panel.
	 * 
	 * @return Optimum dimensions of this panel in a rectangle object.
	 */
	@Override
	public Rectangle getPreferredBounds(){
	return (new Rectangle(400, 50, 770, 570));
}

	/**
	 * The string identifier used for save and restore operations.
	 * 
	 * @return String name of this panel for save and restore.
	 */
	@Override
	public String getStorageName(){
	return (CLAZZ);
}

	public void setFileUseMgr(IFileUseMgr fileUseMgr){
	fileUseMgr_ = fileUseMgr;
}

	public void setDb(Database db){
	// reset() clears the text and empties the script before the new database is stored, so the
	// previous comparison is never shown against the new database.
	reset();
	db_ = db;
	forwardEngineerPanel_.setDb(db);
	
	// When this option is set, the connection list is filtered to this database.
	if (forEngOptMgr_.getBoolValue("forward.engineer.filter.conn")){
		configPanel_.setFilterDatabase(db);
	}
}

	public IFileUseMgr geFileUseMgr(){
	return (fileUseMgr_);
}

	private void updateFileUseMgr(){
	if (fileUseMgr_ != null){
		fileUseMgr_.addRecentFile("SqlScript", lastExportFile_, true);
	}
}

	private boolean showCompare(){
	return (LogUtil.isTestMode());
}
}
