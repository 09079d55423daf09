package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.coreclasses.script.ISendReceiveDriver;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.list.IconListCellRenderer;
import com.seltatro.coregui.option.BasicOptionMgrSvr;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.coregui.table.TableMsgPanel;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Displays a formatted grid (JTable) of the data that was returned from an ISendReceiveDriver's
 * sendMessage method, after it has received its inData set. The queries are executed one at a time so as to allow
 * the GUI to remain responsive during the execution of queries.
 * <ul>
 * <li>delegates sending and receiving of queries to an ISendReceiveDriver.
 * <li>allows a connection config to be selected
 * <li>creates a TableMsgPanel or adds the data to one if a TableMsgPanel has already been created.
 * Each TableMsgPanel is placed in its own tab.
 * <li>to comment and uncomment sql statements
 * <li>retains the split pane location using an option manager
 * <li>SendReceivePanel can be Dimensioned and Titled.
 * <li>implements IObservable by delegating to a BasicObservable.
 * <li>has an animator attached to the status label while active.
 */
public final class SendReceivePanel extends JPanel implements IObserver, IObservable, ISized, ITitled, ICloseVerify, IStorable{

	private TextPanel sendTextBox_;  
	private List tableMsgPanels_ = new ArrayList();	// list of panels that display the data that was returned by each query
	private List msgList_ = new ArrayList();		// list of messages to be sent
	private int msgIndex_;							//index of current message being sent or received
	private JTabbedPane tabbedPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
	private StatusPanel statusPanel_;	
	private JSplitPane sp_;
	private Animator animator_ = new Animator(); // animates the status label
	private JButton btnSaveAs_;
	private JButton btnSearch_;
	private JButton saveButton_;
	private JButton openButton_;
	private JButton closeButton_;
	private JButton connectButton_;
	private JButton sendButton_;
	private JButton clearButton_;
	private JButton btnComment_;
	private JButton btnUncomment_;

	private JComboBox configCombo_;
	private JToolBar toolbar_;
	private ISendReceiveDriver driver_;
	private IObservable observable_ = new BasicObservable();
	private IOptionMgrSvr optionMgrSvr_;
	private IFileUseMgr fileUseMgr_;
	private IOptionMgr splitPosOptMgr_;
	private File scriptFile_;
	private long sendTimeStamp_;

	private Dimension lastPanelSize_; // last size of panel - used to detect if divider location was set from resize

	private ActionListener	lisSend_; //named referencing for 'send' command
	private ActionListener	   lisSave_;	//named referencing for 'save' command
	private ActionListener	   lisSaveAs_;	//named referencing for 'save as' command
	private ActionListener	   lisComment_; //to comment sql script text
	private ActionListener 	   lisUncomment_; //to uncomment sql script text
	private PropertyChangeListener lisSp_; //used to save the divider location when the split pane divider is moved
	private SwingThemeCtrl themeCtrl_;

	public static final String   CLAZZ = "SendReceivePanel";
	private static final int        MAX_MSG_LIST_SIZE = 25;
	private static final int        TAB_MAX_CHARS = 30;
	
	/**
	 * Positions in the list passed to StatusPanel: the 40-wide status label comes first and the
	 * 20-wide connection label second.
	 */
	private final int STATUS_ID = 0;	
	private final int CONNECTED_ID = 1;
	
	//cosmetic strings
	private static final String  READY = ResMgr.getRes("ready");
	private static final String  CONNECTED = ResMgr.getRes("connection.connected");	 
	private static final String  DISCONNECTED = ResMgr.getRes("connection.disconnected");
	private static final String  CONNECTING = ResMgr.getRes("connection.connecting");
	private static final String  DISCONNECTING = ResMgr.getRes("connection.disconnecting");

	public SendReceivePanel( ISendReceiveDriver driver ) {
		driver_  = driver;
		sendTextBox_ = new TextPanel("");
		driver_.addObserver(this);
		sendTextBox_.addObserver(this);
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		optionMgrSvr_ = new BasicOptionMgrSvr();

		buildPanel();
		setCosmetics();
		addListeners();
		setNames();
	}
	
	/**
	 * sets the file use manager
	 * @param fileUseMgr
	 */
	public void setFileUseMgr(IFileUseMgr fileUseMgr){
		fileUseMgr_ = fileUseMgr;
	}

	/** sets the iabbreviation server.
	 * 
	 */
	public void setAbbreviationSvr (IAbbreviationSrv svr){
		sendTextBox_.setAbbreviationSvr(svr);
	}
	
	/** set the ioption manager server
	 * 
	 * @param optionServer
	 */
	public void setOptionMgrSvr(IOptionMgrSvr optionServer){
		optionMgrSvr_ = optionServer;
		
		//go through the list of table panels and assign them the option mgr
		Iterator itr = tableMsgPanels_.iterator();
		TableMsgPanel panel;
		
		while(itr.hasNext()){
			panel = (TableMsgPanel) itr.next();
			
			panel.setOptionMgrSvr(optionMgrSvr_);
		}
		
		//set the send text panel iopt mgr
		sendTextBox_.setEditOptionMgr(optionMgrSvr_.getOptionMgr("editor.option.mgr"));
		
		//set the splitter with the last values.
		splitPosOptMgr_ = optionMgrSvr_.getOptionMgr("splitter.pos.opt.mgr");
		int divLoc = splitPosOptMgr_.getIntValue("split.pos.sql.comm.rslt");
		sp_.setDividerLocation(divLoc);
	}
	
	/**
	 * returns the option manager server
	 */
	public IOptionMgrSvr getOptionMgrSvr(){
		return optionMgrSvr_;
	}
	
	/**
	 * sets the connection config based on the 
	 * parms passed in.
	 * @param dbmsId
	 * @param server
	 * @param instanceName
	 */
	public void setConfig(int dbmsId, String server, String instanceName){
		
		int cnt = configCombo_.getItemCount();
		JdbcConfig config;
		boolean found = false;
		int cfgIndex = -1;
		
		for (int k=0; k<cnt && !found; k++){
			config = (JdbcConfig) configCombo_.getItemAt(k);
			
			if (config.getDbmsId() == dbmsId &&
				config.getServer().equalsIgnoreCase(server) &&
				config.getObjectInstanceName().equalsIgnoreCase(instanceName)){
				found = true;
				cfgIndex = k;
			}
		}
		// Changing the selection fires the combo's action listener, which calls connect().
		if (cfgIndex >= 0){
			configCombo_.setSelectedIndex(cfgIndex);
		}
	}
	
	/** sets the database in the list of databases.
	 * 
	 * @param database
	 */
	public void setDatabase( Database database ){

		String dbInstanceName = database.getName();
		int cnt = configCombo_.getItemCount();
		Object item;
		JdbcConfig config;
		int cfgIndex = -1;
		boolean found = false;
		
		//step 1: set the item in the box.
		for (int k=0; k<cnt && !found; k++){
			item = configCombo_.getItemAt(k);
			config = (JdbcConfig) item;
			if (config.getObjectInstanceName().equalsIgnoreCase(dbInstanceName)){
				found = true;
				cfgIndex = k;
			}
		}
		// Selecting a matching config connects via the combo listener. Without a match, the driver
		// reconnects with whatever config is currently selected.
		if (cfgIndex >= 0){
			configCombo_.setSelectedIndex(cfgIndex);
		}
		else{
			connect();
		}
	}

	/**
	 * builds the components in the send display panel
	 */
	private void buildPanel() {
		
		buildToolbar();
		buildStatusPanel(); 
		
		// build main panel
		sp_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		sp_.setTopComponent(sendTextBox_);
		sp_.setDividerLocation(210);
		sp_.setDividerSize(5);
		sp_.setResizeWeight(1.0); // keep the received area the same size

		// Index 0 always holds this blank default panel. clearResults keeps its tab and
		// initQueryList clears it, so the tab list is never empty.
		tableMsgPanels_.add(new TableMsgPanel(optionMgrSvr_, new Object[][] { {" "} }, "", true, 0)); //add default tableMsgPanel
		addTableMsgTab((TableMsgPanel) tableMsgPanels_.get(0), "", false);
		tabbedPane_.setIconAt(0, Icons.NULL_ICON);
		sp_.setBottomComponent(tabbedPane_);
		
		// set the layout
		setLayout(new BorderLayout());
		add(toolbar_, BorderLayout.NORTH);
		add(sp_, BorderLayout.CENTER);
		add(statusPanel_, BorderLayout.SOUTH);
	}
	
	/**
	 * adds a tab with a msg panel
	 * @param msgPanel
	 * @param title
	 * @param isError
	 */
	private void addTableMsgTab(TableMsgPanel msgPanel, String title, boolean isError){
		ImageIcon icon; 
		if (isError){
			icon = Icons.CAUTION;
		}else{
			icon = Icons.CHECK_SM;
		}
		
		String tabTitle = StrHelper.truncateString(title, TAB_MAX_CHARS);  
		
		tabbedPane_.addTab(tabTitle, icon, msgPanel);
	}
	
	/**
	 * builds the toolbar
	 */
	private void buildToolbar() {

		openButton_ = new JButton(Icons.OPEN);
		saveButton_ = new JButton(Icons.SAVE);
		btnSaveAs_ = new JButton( Icons.SAVE_AS);
		btnSearch_ = new JButton(Icons.SEARCH);

		connectButton_ = new JButton(Icons.CONNECT);
		sendButton_ = new JButton(Icons.EXECUTE);
		closeButton_ = new JButton(Icons.DISCONNECT);
		
		clearButton_ = new JButton(Icons.ERASE);
		btnComment_ = new JButton( Icons.COMMENT);
		btnUncomment_ = new JButton(Icons.UNCOMMENT);

		configCombo_ = new JComboBox(); //insert jdbc configs later
		configCombo_.setRenderer(new IconListCellRenderer());
		updateConnectionConfigs();

		openButton_.setToolTipText( ResMgr.getRes("file.open.script"));
		saveButton_.setToolTipText( ResMgr.getRes("file.save.script"));
		btnSaveAs_.setToolTipText( ResMgr.getRes("file.save.as"));
		btnSearch_.setToolTipText( ResMgr.getRes("search.tooltip"));
		connectButton_.setToolTipText(FileHelper.getRes("connection.connect"));
		closeButton_.setToolTipText(FileHelper.getRes("connection.disconnect"));
		sendButton_.setToolTipText(ResMgr.getRes("execute") + " (F5)");
		clearButton_.setToolTipText(FileHelper.getRes("edit.clear"));
		btnComment_.setToolTipText(FileHelper.getRes("comment.text.tooltip"));
		btnUncomment_.setToolTipText(FileHelper.getRes("uncomment.text.tooltip"));

		toolbar_ = new JToolBar();

		toolbar_.add(openButton_);
		toolbar_.add(saveButton_);
		toolbar_.add(btnSaveAs_);
		toolbar_.addSeparator();
		toolbar_.add(btnSearch_);
		toolbar_.add(sendTextBox_.getUndoAction());
		toolbar_.add(sendTextBox_.getRedoAction());
		toolbar_.add(clearButton_);
		toolbar_.addSeparator();
		toolbar_.add(btnComment_);
		toolbar_.add(btnUncomment_);
		toolbar_.addSeparator();
		toolbar_.add(connectButton_);
		toolbar_.add(sendButton_);
		toolbar_.add(closeButton_);
		toolbar_.addSeparator();
		toolbar_.add(configCombo_);
		toolbar_.addSeparator() ;
		toolbar_.addSeparator();
	}
	
	/**
	 * builds the status panel
	 */
	private void buildStatusPanel(){
		
		
		List statusLabels = new ArrayList();
		
		StatusLabel statusLabel = new StatusLabel(40, READY, null);
		StatusLabel connLabel = new StatusLabel(20, getConnectedText(), null);
		
		statusLabels.add(statusLabel);
		statusLabels.add(connLabel);
		
		animator_.setIconLabel(statusLabel);
		
		statusPanel_ = new StatusPanel(statusLabels, true);	
	}

	/**
	 * sets the cosmetics 
	 */
	private void setCosmetics() {
		
		updateDirty();
		themeCtrl_.process(this);
		themeCtrl_.process(sp_);
		themeCtrl_.process(toolbar_);
		themeCtrl_.process(tabbedPane_);
		themeCtrl_.process(configCombo_);
		
		themeCtrl_.process(openButton_);
		themeCtrl_.process(saveButton_);
		themeCtrl_.process(btnSaveAs_); 
		themeCtrl_.process(btnSearch_);
		themeCtrl_.process(clearButton_);
		themeCtrl_.process(connectButton_);
		themeCtrl_.process(sendButton_);
		themeCtrl_.process(closeButton_);
		themeCtrl_.process(btnComment_);
		themeCtrl_.process(btnUncomment_);

		sendTextBox_.setKeywordScanner(driver_.getKeywordScanner());
	}
	
	/** updates the connection configs loaded in
	 * the config combo.
	 * 
	 */
	private void updateConnectionConfigs(){
		List configs = driver_.getConnectionConfigs();
		GuiHelper.loadComboBox(configCombo_, configs.toArray());
	}


	/**adds the listeners 
	 */
	private void addListeners() {
		
		//used for both toolbar and accelerator combination
		lisSend_ = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				initQueryList();
			}
		};
		lisSave_ = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		};
		lisSaveAs_ = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAs();
			}
		};
		lisComment_ = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				commentText(1);
			}
		};
		lisUncomment_ = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				commentText(0);
			}
		};

		sendButton_.addActionListener(lisSend_);

		saveButton_.addActionListener(lisSave_);

		btnSaveAs_.addActionListener(lisSaveAs_);

		connectButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				connect();
			}
		});

		closeButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				disconnect();
			}
		});
		
		clearButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearSendBox();
			}
		});
		
		openButton_.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openFile();
			}
		});
		
		btnSearch_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sendTextBox_.showSearchPanel();
			}
		});
		
		btnComment_.addActionListener(lisComment_);		
		btnUncomment_.addActionListener(lisUncomment_);
		
		configCombo_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {	 
				connect();
			}
		});

		//track changes in the split pane
		lisSp_ = new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt){
				checkSplitterSetLocation(evt);				
			}			
		};		
		sp_.addPropertyChangeListener(lisSp_);
		
		addKeyMaps();
	}
	
	/**
	 * interrogates property change events.
	 * @param evt
	 */
	private void checkSplitterSetLocation( PropertyChangeEvent evt ){
		String propName = evt.getPropertyName();
		int splitPos;

		// Only "lastDividerLocation" changes are examined. A change counts as a user drag only
		// when the panel size equals the size recorded on the previous event, meaning the move was
		// not caused by a resize. This requires a previous event and an option manager to have
		// been set.
		if ( propName.equals("lastDividerLocation") ){
			Dimension panelSize =this.getSize();

			if (lastPanelSize_ != null && 
				splitPosOptMgr_ != null &&
				lastPanelSize_.equals( panelSize ) ){ // the user moved the split pane

				splitPos = sp_.getDividerLocation();
				splitPosOptMgr_.setIntValue("split.pos.sql.comm.rslt", splitPos);
			}

			// The size is recorded on every divider event, so the first event after a resize never
			// stores a position.
			lastPanelSize_ = panelSize;
		}
	}
	
	/**
	 * adds the key actions when this panel is a child window
	 * 
	 */
	private void addKeyMaps(){
		
		// Registered with WHEN_IN_FOCUSED_WINDOW, so these keys act whenever any component in this
		// window has focus, not only the editor.
		registerKeyboardAction(lisSend_, KeyStroke.getKeyStroke(KeyEvent.VK_X, 
				InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);		
		registerKeyboardAction(lisSend_, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 
				0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		registerKeyboardAction(lisSave_, KeyStroke.getKeyStroke(KeyEvent.VK_S, 
				InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		registerKeyboardAction(lisSaveAs_, KeyStroke.getKeyStroke(KeyEvent.VK_S, 
				InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		registerKeyboardAction(lisComment_, KeyStroke.getKeyStroke(KeyEvent.VK_T, 
				InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		registerKeyboardAction(lisUncomment_, KeyStroke.getKeyStroke(KeyEvent.VK_D, 
				InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * clears the res panel, parses the queries from the text panel
	 * and begins to send.
	 */
	private void initQueryList() {

		//clear the results pane
		setStatusBusy();
		animator_.start();
		
		//clear the tabs and results
		clearResults();
		
		//parse the queries from the text box
		parseQueries();

		// Must be reset after parseQueries and before the first send. loadInData and sendNextMsg
		// both index msgList_ and tableMsgPanels_ with it.
		msgIndex_ = 0; //reset message counter
		
		TableMsgPanel msgPnl = (TableMsgPanel) tableMsgPanels_.get(0);
		
		if (msgPnl != null ){
			msgPnl.clear();
		}
		
		// On the event dispatch thread the first send goes through a foxtrot Worker job. This
		// keeps the GUI repainting while the driver runs. Off that thread, the first send is made
		// directly.
		if ( SwingUtilities.isEventDispatchThread()){
			
		  	Worker.post(new Job(){
		  		public Object run(){
					sendNextMsg();
					return null;
		  		}
		  	});
		}
		else {
			sendNextMsg();
		}
	}
	
	/**
	 * clears the results
	 *
	 */
	private void clearResults(){
		
		int cnt = tabbedPane_.getTabCount();
		
		
		// Removes tabs from the end down to one, so the first (blank) tab survives every run.
		while (cnt > 1 ){ //leave the blank tab
			tabbedPane_.removeTabAt(cnt-1);
			cnt = tabbedPane_.getTabCount();
		}
	}	
	
	private void commentText(int commentFlag){
		sendTextBox_.commentText(commentFlag);
	}
	
	/**
	 * Breaks the text from the send text box up into commands based on ';'.
	 * Each command is trimmed, valid commands are added to msgList_, and 
	 * the number of commands is limited to MAX_MSG_LIST_SIZE.
	 */
	private void parseQueries() {

	  msgList_ = new ArrayList();
	  String sql = getSendText();
	  
	  // Splitting on every ';' also splits at semicolons inside string literals or comments. Blank
	  // pieces, such as the empty piece after a trailing ';', are skipped by the validity check
	  // below.
	  String[] sqlList = sql.split(";");
	  String msg;
	    
	  for (int k=0; k<sqlList.length; k++){
	      msg = sqlList[k];
		  msg = msg.trim();
		  
		  if (Validator.isStringValid(msg)){

		  msgList_.add(msg);
		  }
	  }
	  	  
	  // Drops entries from the end until at most MAX_MSG_LIST_SIZE remain. For example, 30 parsed
	  // commands become the first 25, with the last 5 discarded.
	  for (int j = msgList_.size()-1; j >= MAX_MSG_LIST_SIZE; j--) {
			msgList_.remove(j);
	  }
	}
			
	/**
	 * sets the cursor busy
	 */
	private void setStatusBusy() {
		
		GuiHelper.setBusyCursor(this);
		statusPanel_.getStatusLabel(STATUS_ID).setText("Executing Command...");
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		statusPanel_.revalidate();
		invalidate();
	}

	/**
	 * sets the status to ready, releases the cursor from the wait state
	 * and updates the connection status.
	 */
	private void setStatusReady() {

		statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		statusPanel_.getStatusLabel(CONNECTED_ID).setText(getConnectedText());
		GuiHelper.setDefaultCursor(this);
	}

	/**
	 * sets the Send text box to the passed in String.
	 * @param text 
	 */
	public void setSendText(String text) {		
		sendTextBox_.setText(text);
	}
	
	/**
	 * opens a connection through the driver using the selected config
	 *
	 */
	public void connect(){
		// The finally block resets the status labels and cursor even on failure. The return in the
		// catch still passes through it.
		GuiHelper.setBusyCursor(this);		
		statusPanel_.getStatusLabel(CONNECTED_ID).setText(CONNECTING);
		
		try {
			driver_.setConnectionConfig((IConnectionConfig) configCombo_.getSelectedItem() );
			driver_.openConnection();
	    } catch (Exception e) {
	    	
	    	// The error dialog is shown while the cursor is still busy; finally restores it
	    	// afterwards.
	    	String msg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage()); //removes colon code
			GuiMessageHelper.showOptionPaneMsg(null, "Error Connecting to Server", msg, 1 );
			return;
	    } finally {			
			statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
			statusPanel_.getStatusLabel(CONNECTED_ID).setText(getConnectedText());
			statusPanel_.getStatusLabel(CONNECTED_ID).setIcon(getConnectedIcon());
			GuiHelper.setDefaultCursor(this);
		}
	}
	
	/**
	 * Sends the next message in the queue when an inData event is received, 
	 * or when this object receives control after all the messages on the message queue have been sent. 
	 * If all the commands have not been
	 * sent a message is sent, otherwise the animator stops and the activity icon becomes ready.
	 */
	private void sendNextMsg(){
		// When msgList_ is empty, the first call lands here at once: status returns to ready and
		// the animator stops without anything being sent.
		if ( msgIndex_ < msgList_.size() ){
			sendMessage( (String) msgList_.get(msgIndex_));
		}
		else {
			setStatusReady();
			animator_.stop();
			
			// The warning fires whenever exactly MAX_MSG_LIST_SIZE commands were sent. That
			// includes a script that had exactly 25 commands and lost nothing.
			if (msgList_.size() == MAX_MSG_LIST_SIZE){
				
				GuiMessageHelper.showOptionPaneMsg(null, "Warning", "Only the first " + 
						MAX_MSG_LIST_SIZE + " commands are transmitted to the server.", 1 );
			}	
		}
	}

	/**
	 * sends a message through the driver as a complete sql
	 * command.
	 */
	private void sendMessage(String msg) {
		
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(sp_);
		sendTextBox_.setBusyCursor();		
		statusPanel_.getStatusLabel(STATUS_ID).setText("Executing Command...");
		invalidate();  

		// The timestamp is taken just before the driver call. loadInData subtracts it from the
		// current time to get the elapsed milliseconds shown for this query.
		sendTimeStamp_ = System.currentTimeMillis();
		
		driver_.sendMessage(msg); 
	}

	/**
	 * calls the driver to disconnect the 
	 * current session from the server.
	 */
	private void disconnect(){
		GuiHelper.setBusyCursor(this);
		statusPanel_.getStatusLabel(STATUS_ID).setText(DISCONNECTING);
	
		try {
    		driver_.closeConnection();
    		
    	} catch (Exception e) {
    		GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
			return;
		} finally {			
			statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
			statusPanel_.getStatusLabel(CONNECTED_ID).setText(getConnectedText());
			statusPanel_.getStatusLabel(CONNECTED_ID).setIcon(getConnectedIcon());
			GuiHelper.setDefaultCursor(this);
		}
	}
	
	/**
	 * Clears the send text box of any characters after confirmation
	 *
	 */
	private void clearSendBox(){
		
		if (GuiMessageHelper.showYesNoMsg(null, ResMgr.getRes("edit.clear.confirm.title"), 
				ResMgr.getRes("edit.clear.confirm.msg"))){
			// Forgetting the file means the next save prompts for a new one instead of overwriting
			// the old script with empty text.
			scriptFile_ = null;
			sendTextBox_.setText("");
			notifyObservers(null);
		}
	}
	
	/**
	 * returns either the default prompt file
	 * or the explicit script file set or opened.
	 */
	private File getDefaultPromptFile(){
		File tmpFile;
		
		if (fileUseMgr_ != null){
			tmpFile = fileUseMgr_.getDefaultFile("SqlScript", null);
		}
		else {			
			tmpFile = new File( "" );
		}
		// An explicitly opened or saved script always wins over the file use manager's default.
		if (scriptFile_ != null){
			tmpFile = scriptFile_;
		}
		
		return tmpFile;	
	}
	
	/**
	 * saves the current script file to disk.
	 *
	 */
	private void save(){

		// Prompts for a file first if none is set. Cancelling, or refusing to overwrite an
		// existing file, skips the save entirely.
		if (checkScriptFileSet()){
			GuiHelper.setBusyCursor(this);
			sendTextBox_.setBusyCursor();			
			// Observers are notified before the text is written to disk.
			notifyObservers(new UpdateChain(scriptFile_));
			FileHelper.saveStringToFile(sendTextBox_.getText(), scriptFile_);
			updateFileUseMgr();
			sendTextBox_.setDirty(false);
			sendTextBox_.setDefaultCursor();
			GuiHelper.setDefaultCursor(this);
		}
	}
	
	/**
	 * prompts the user for a new file and saves the script to it
	 * if a file was selected.
	 */
	private void saveAs(){

		// Starts the dialog at the current script file when one exists, otherwise at the default
		// prompt file. Because scriptFile_ is set before save() is called, no overwrite
		// confirmation is asked here.
		File tmpFile = promptForFile(
				(scriptFile_ != null) ? scriptFile_ : getDefaultPromptFile(),
				2);
		
		if (tmpFile != null){
			scriptFile_ = tmpFile;
			save();
		}
	}

	/**
	 * returns true if a file was selected or opened or saved.
	 * false if the user cancelled.
	 */
	private boolean checkScriptFileSet(){
		boolean isFileSet = false;
		File tempFile = null;
		
		if (scriptFile_ != null ){ //saved before
			isFileSet = true;
		}
		else{ //prompt for new file
			tempFile = promptForFile(getDefaultPromptFile(), 2);
			
			if (tempFile != null){
				if (tempFile.exists() ){
				    if (GuiMessageHelper.showYesNoMsg(null, 
				    		FileHelper.getRes("file.over.write.warn.title"),
			        	    FileHelper.getRes("file.over.write.warn.msg") +
			        	    tempFile.getName())){
				    	
				    	scriptFile_ = tempFile;
				    	isFileSet = true;
			        }
			    }
			    else {
			        scriptFile_ = tempFile;
			        isFileSet = true;
			    }
			}
		}
		
		return isFileSet;
	}

	/**
	 * loads a file selection dialog.
	 * @param file
	 * @param type
	 */
	private File promptForFile(File file, int type){
		return GuiMessageHelper.showFileDialog(file, type);
	}

	/**
	 * prompts the user for a script to open
	 */
	private void openFile(){
		File openFile;
		openFile = promptForFile(getDefaultPromptFile(), 1);

		if (openFile != null){
			GuiHelper.setBusyCursor(this);
			sendTextBox_.setText(FileHelper.readFileToString(openFile));
			scriptFile_ = openFile;
			updateFileUseMgr();
			notifyObservers(new UpdateChain(scriptFile_));
			GuiHelper.setDefaultCursor(this);
		}
	
	}
	
	/**
	 * handles the update of the file use manager.
	 *
	 */
	private void updateFileUseMgr(){ //updates the file use manager.
		
		if (fileUseMgr_ != null){
			fileUseMgr_.addRecentFile("SqlScript", scriptFile_, true);
		}
	}
	
	/**
	 * returns the connected text based on driver_.isConnected()
	 */
	private String getConnectedText(){
		return (driver_.isConnected()) ? CONNECTED : DISCONNECTED;
	}
	
	/**
	 * returns the connected icon
	 */
	private ImageIcon getConnectedIcon(){
		return (driver_.isConnected()) ? Icons.CONNECT : Icons.DISCONNECT;
	}
	
	/**
	 * returns the text to use in sending sql.
	 * depends on if any text is selected.
	 */
	private String getSendText(){
		String tmpSel = sendTextBox_.getSelectedText();
		String sendStr; 
		
		// A non-empty selection takes priority, so only the highlighted statements are executed.
		// Otherwise the whole editor text is sent.
		if (tmpSel != null && tmpSel.length() > 0){
			sendStr = tmpSel;
		}
		else{
			sendStr = sendTextBox_.getText();
		}
		return sendStr;
	}

	/**
	 * sets the component names.
	 *
	 */
	private void setNames(){
		this.setName(CLAZZ);
		connectButton_.setName("connectButton");
		sendButton_.setName("sendButton");
		closeButton_.setName("closeButton");
		sendTextBox_.setName("sendTextBox");
		configCombo_.setName ("configCombo");
		statusPanel_.setName("statusPanel");
		tabbedPane_.setName("tabbedPane");
	}

	/**
	 * handles dirty state changes, received inData and connection config changes
	 */
	public void update( UpdateChain loop ) {
		
		// Boolean notifications carry dirty-state changes from the text panel. They are passed on
		// to this panel's own observers so that titles showing the "*" marker can refresh.
		if (loop.hasClassName(Boolean.class.getName())){
			updateDirty();
			notifyObservers(loop);
		}
		
		// An update chain carrying an array class name ("[L" prefix) is taken to mean the driver
		// has delivered result data. That drives the next step of the send loop. Connection-config
		// changes are only checked when no array is present.
		if ( loop.hasClassName("[L") ){ //inData was received;
			updateInData();
		}
		else if (loop.hasInteface(IConnectionConfig.class.getName())){
			updateConnectionConfigs();
		}
	}
	
	/**
	 * updates the save button when the send text panel becomes dirty
	 *
	 */
	private void updateDirty(){
		saveButton_.setEnabled(sendTextBox_.getDirty());
	}

	/**
	 * updates the display after the data was received
	 *
	 */
	private void updateInData() {
		
		loadInData();
		GuiHelper.setDefaultCursor(this);
		GuiHelper.setDefaultCursor(sp_);		
		sendTextBox_.setDefaultCursor();
		// Advancing the index after loading is what moves the send loop forward. Each driver
		// inData notification sends exactly one more query, so the queries run one after another
		// rather than all at once.
		msgIndex_++;
		sendNextMsg();
	}

	
	/**
	 * sets the table model and message properties for this component
	 * 
	 *
	 */
	private void loadInData() {
		Object[][] data = null; 
		String msg = driver_.getInMessage();
		// Elapsed time is measured from the most recent sendMessage. It therefore covers only the
		// query whose result is being loaded.
		long elapsedMs = System.currentTimeMillis() - sendTimeStamp_;
		TableMsgPanel msgPanel;
		boolean statusFlag;
		
		statusFlag = !driver_.getErrorFlag(); 
	
		data = driver_.getInData();
		
		if (msgIndex_ >= tableMsgPanels_.size()){
			// Reuses a panel from an earlier run when one exists at this index; otherwise creates
			// one and appends it. Because msgIndex_ only ever goes up by one from 0, the new panel
			// always lands at index msgIndex_, so list position matches query position.
			msgPanel = new TableMsgPanel(optionMgrSvr_, data, msg, statusFlag, elapsedMs);
			tableMsgPanels_.add(msgPanel);
		}
		else {
			msgPanel = (TableMsgPanel) tableMsgPanels_.get(msgIndex_);			
			msgPanel.setData(data, msg, statusFlag, elapsedMs);
		}
		// Titles the tab with the query text itself, cut to TAB_MAX_CHARS, and marks it with a
		// caution icon when the driver reported an error. A reused panel is re-added as a new tab
		// here, since clearResults removed its old one.
		addTableMsgTab(msgPanel, (String) msgList_.get(msgIndex_), !statusFlag);
	}
	
	/**
	 *  Returns the name of the file associated with this panel
	 *  @return String Returns the name of the file associated with this panel
	 */

	private String getScriptName(){
		return (scriptFile_ != null) ? scriptFile_.getName() : FileHelper.getRes("global.untitled");
	}
	
	/**
	 * returns the title of the send receive panel
	 * uses the driver title, the file name and dirty state of the send text box
	 *
	 * @return The title for the component
	 */
	public String getTitle(){
		// The title has the form "<driver title>: <script name>", with "*" appended while the
		// editor has unsaved changes.
		StringBuffer tmp = new StringBuffer(15);
		
		tmp.append (driver_.getTitle() + ": ");
		tmp.append (getScriptName());
		
		if (sendTextBox_.getDirty()) 
		{
			tmp.append("*"); // indicate it has changed
		}
		
		return tmp.toString();
		
	}
	
	/** 
	 * returns the display's tooltip.
	 */
	public String getToolTip(){	
		return driver_.getToolTip();
	}
	
	/** 
	 * returns the display's icon.
	 */
	public ImageIcon getIcon(){
		return driver_.getIcon();
	}
	
	/** 
	 * returns the preferred bounds of this display
	 */
	public Rectangle getPreferredBounds( ){
		return new Rectangle(600,50,645,570);
	}
	
	/** 
	 * returns the observer count
	 */
	public int getObserverCount(){
		return observable_.getObserverCount();
	} 
	
	/**
	 * removes all observers.
	 */
	public void removeAllObservers(){
		observable_.removeAllObservers();
	}
	
	/**
	 * adds an observer
	 */
	public void addObserver(IObserver observer){
	 	observable_.addObserver(observer);
	} 
	
	/** 
	 * notifies observers with the specified chain
	 */
	public void notifyObservers(UpdateChain chain){
		// A null chain is replaced with a new one. This panel is appended before delegating, so
		// observers can see the source.
		if (chain == null) chain = new UpdateChain();
		chain.add(this);
		observable_.notifyObservers(chain);
	}
	
	/**
	 * removes an observer.
	 */
	public void removeObserver(IObserver observer){
		observable_.removeObserver(observer);
	}
	
	/** 
	 * determines if this panel is allowed to be closed.
	 */
	public boolean allowClose(){		
		int selection;
		boolean closeFlag = false;
		
		if (sendTextBox_.getDirty()){
			
			selection = GuiMessageHelper.showYesNoCancelMsg(null,
					FileHelper.getRes("editor.save.changes.title"), 
					FileHelper.getRes("editor.doc.modified.msg") + //doc header
					getScriptName() + "\n" +
					FileHelper.getRes("editor.save.changes.prompt")); //instructional header
			
			// Yes saves and allows closing only if the save completed. No
			// discards the changes. Cancel keeps the panel open. Any other return value leaves
			// closeFlag false.
			switch (selection) {
				case 0: // yes
					save();
					closeFlag = !sendTextBox_.getDirty();
					break;
				case 1: // no
					closeFlag = true;
					break;
				case 2: // cancel
					closeFlag = false;
					break;
			}
		}
		else {
			closeFlag = true;
		}
		return closeFlag;
	}
	
	/**
	 * returns the storage name
	 */
	public String getStorageName(){
		return CLAZZ;
	}
}
