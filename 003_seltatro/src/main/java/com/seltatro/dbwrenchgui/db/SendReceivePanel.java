/*
 * Provides a Swing workspace for a send/receive driver: the user edits command text, chooses a
 * connection configuration, connects, and sends. On send, the selected text (or all of it) is
 * split on semicolons into at most 25 commands. The commands go to the driver one at a time:
 * sendNextMsg sends one, the driver reports back through update, and updateInData loads that
 * result into a table tab before advancing to the next command. The panel also opens and saves
 * script files, passes dirty-state changes on to its own observers, stores the splitter position
 * through an option manager, and asks whether to save before closing.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel containing all Send Receive driver specific functionality. This
 * includes a Send text panel, a toolbar, a status panel and a tabbed
 * results panel with one table per sent command.
 * 
 */
public final class SendReceivePanel extends JPanel
    implements IObserver, IObservable, ISized, ITitled, ICloseVerify, IStorable {

  // Controls.
  private TextPanel sendTextBox_;
  /**
   * Result panels, reused from one send to the next; index 0 is the greeting panel created in
   * buildPanel, and loadInData either reuses the panel at msgIndex_ or appends a new one.
   */
  private List tableMsgPanels_ = new ArrayList();
  /**
   * Trimmed commands of the current batch, rebuilt by each parseQueries call and capped at
   * MAX_MSG_LIST_SIZE entries.
   */
  private List msgList_ = new ArrayList();
  /**
   * Index into msgList_ of the command whose response is awaited; initQueryList resets it to 0 and
   * updateInData increments it after each result.
   */
  private int msgIndex_;
  private JTabbedPane tabbedPane_ = new JTabbedPane(SwingConstants.BOTTOM);
  private StatusPanel statusPanel_;
  private JSplitPane sp_;
  /**
   * Animates the icon of the ready status label while a batch runs; initQueryList starts it and
   * sendNextMsg stops it once the list is exhausted.
   */
  private Animator animator_ = new Animator();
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

  // Internal members.
  private ISendReceiveDriver driver_;
  /**
   * Delegate that carries out every IObservable method of this panel.
   */
  private IObservable observable_ = new BasicObservable();
  private IOptionMgrSvr optionMgrSvr_;
  private IFileUseMgr fileUseMgr_;
  /**
   * Stays null until setOptionMgrSvr runs, and checkSplitterSetLocation saves nothing while it is
   * null.
   */
  private IOptionMgr splitPosOptMgr_;
  private File scriptFile_;
  /**
   * Set just before each driver send; loadInData subtracts it from the current time to get the
   * elapsed milliseconds shown with the result.
   */
  private long sendTimeStamp_;
  /**
   * Panel size seen at the previous divider event, used to tell a divider drag from a move caused
   * by resizing.
   */
  private Dimension lastPanelSize_;
  
  private ActionListener lisSend_;
  private ActionListener lisSave_;
  private ActionListener lisSaveAs_;
  private ActionListener lisComment_;
  private ActionListener lisUncomment_;
  private PropertyChangeListener lisSp_;
  
  private SwingThemeCtrl themeCtrl_;

  // Constants.
  public static final String CLAZZ = "SendReceivePanel";
  /**
   * Upper bound on the commands sent per batch; parseQueries drops the rest and sendNextMsg warns
   * when the list is at this size.
   */
  private static final int MAX_MSG_LIST_SIZE = 25;
  /**
   * Longest tab title; sent commands are truncated to this many characters by addTableMsgTab.
   */
  private static final int TAB_MAX_CHARS = 30;
  /**
   * These indices follow the order in which buildStatusPanel adds the labels: the ready label
   * first, then the connection label.
   */
  private final int STATUS_ID = 0;
  private final int CONNECTED_ID = 1;
  // Resources.
  private static final String READY = ResMgr.getRes("ready");
  private static final String CONNECTED = ResMgr.getRes("connection.connected");
  private static final String DISCONNECTED = ResMgr.getRes("connection.disconnected");
  private static final String CONNECTING = ResMgr.getRes("connection.connecting");
  private static final String DISCONNECTING = ResMgr.getRes("connection.disconnecting");


  
  /**
   * The text box is created before buildPanel because the toolbar and split pane hold it, and
   * listeners are added only after building so that loading the config combo does not trigger
   * connect. A BasicOptionMgrSvr serves until setOptionMgrSvr replaces it.
   */
  public SendReceivePanel(ISendReceiveDriver driver) {
    this.driver_ = driver;
    this.sendTextBox_ = new TextPanel("");
    this.driver_.addObserver(this);
    this.sendTextBox_.addObserver(this);
    this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
    this.optionMgrSvr_ = new BasicOptionMgrSvr();
    this.buildPanel();
    this.setCosmetics();
    this.addListeners();
    this.setNames();
  } // SendReceivePanel


  public void setFileUseMgr(IFileUseMgr fileUseMgr) {
    this.fileUseMgr_ = fileUseMgr;
  } // setFileUseMgr
  
  
  public void setAbbreviationSvr(IAbbreviationSrv abbreviationSrv) {
    this.sendTextBox_.setAbbreviationSvr(abbreviationSrv);
  } // setAbbreviationSvr

  /**
   * Pushes the new option manager into every existing result panel and the editor. It then
   * restores the divider from the "split.pos.sql.comm.rslt" value, which relies on sp_ having been
   * built by the constructor.
   */
  public void setOptionMgrSvr(IOptionMgrSvr optionMgrSvr) {
    this.optionMgrSvr_ = optionMgrSvr;
    Iterator it = this.tableMsgPanels_.iterator();
    TableMsgPanel msgPanel;
    while (it.hasNext()) {
      msgPanel = (TableMsgPanel) it.next();
      msgPanel.setOptionMgrSvr(this.optionMgrSvr_);
    }
    this.sendTextBox_.setEditOptionMgr(this.optionMgrSvr_.getOptionMgr("editor.option.mgr"));
    this.splitPosOptMgr_ = this.getOptionMgrSvr().getOptionMgr("splitter.pos.opt.mgr");
    int rsltSplitPos = this.splitPosOptMgr_.getIntValue("split.pos.sql.comm.rslt");
    this.sp_.setDividerLocation(rsltSplitPos);
  } // setOptionMgrSvr
  
  public IOptionMgrSvr getOptionMgrSvr() {
    return this.optionMgrSvr_;
  } // getOptionMgrSvr
  
  /**
   * Selects the first config whose DBMS id matches and whose server and instance names match
   * ignoring case. If none matches, the selection is left as is. A JComboBox fires its action
   * event on setSelectedIndex, so a match also runs connect through the combo listener.
   */
  public void setConfig(int dbmsId, String serverNm, String dbNm) {
    int itemCount = this.configCombo_.getItemCount();
    boolean itemFound = false;
    int foundIdx = -1;
    for (int i = 0; i < itemCount && !itemFound; i++) {
      JdbcConfig config = (JdbcConfig) this.configCombo_.getItemAt(i);
      if (config.getDbmsId() == dbmsId) {
        if (config.getServer().equalsIgnoreCase(serverNm)) {
          if (config.getObjectInstanceName().equalsIgnoreCase(dbNm)) {
            itemFound = true;
            foundIdx = i;
          }
        }
      }
    } // for
    if (foundIdx >= 0) {
      this.configCombo_.setSelectedIndex(foundIdx);
    }
  } // setConfig
  
  /**
   * Matches on instance name only, case-insensitively. For example, database "Sales" selects a
   * config whose instance is "sales", and the combo listener then connects. With no match, connect
   * runs directly on the current selection.
   */
  public void setDatabase(Database db) {
    String dbNm = db.getName();
    int itemCount = this.configCombo_.getItemCount();
    int foundIdx = -1;
    for (int i = 0; i < itemCount && foundIdx < 0; i++) {
      JdbcConfig config = (JdbcConfig) this.configCombo_.getItemAt(i);
      if (config.getObjectInstanceName().equalsIgnoreCase(dbNm)) {
        foundIdx = i;
      }
    } // for
    if (foundIdx >= 0) {
      this.configCombo_.setSelectedIndex(foundIdx);
    } else {
      this.connect();
    }
  } // setDatabase

  
  // ##################################################################
  // Building Panel.
  // ##################################################################
  private void buildPanel() {
    this.buildToolbar();
    this.buildStatusPanel();

    // Split pane.
    this.sp_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.sp_.setTopComponent(this.sendTextBox_);
    this.sp_.setDividerLocation(210);
    this.sp_.setDividerSize(5);
    this.sp_.setResizeWeight(1.0);
    
    // Add default "greeting" table panel.
    this.tableMsgPanels_.add(new TableMsgPanel(this.optionMgrSvr_, new Object[][] {{" "}}, "", true, 0));
    this.addTableMsgTab((TableMsgPanel) tableMsgPanels_.get(0), "", false);
    // Replaces the check icon given by addTableMsgTab so the greeting tab shows no status icon.
    this.tabbedPane_.setIconAt(0, Icons.NULL_ICON);
    
    // Add result tabs.
    this.sp_.setBottomComponent(this.tabbedPane_);

    // Add panels.
    this.setLayout(new BorderLayout());
    this.add(this.toolbar_, BorderLayout.NORTH);
    this.add(this.sp_, BorderLayout.CENTER);
    this.add(this.statusPanel_, BorderLayout.SOUTH);
  } // buildPanel
  
  
  /**
   * Uses a caution icon for failed commands and a check icon otherwise, and labels the tab with
   * the command cut to TAB_MAX_CHARS.
   */
  private void addTableMsgTab(TableMsgPanel tableMsgPanel, String sendMsg, boolean errorFlag) {
    ImageIcon icon = errorFlag ? Icons.CAUTION : Icons.CHECK_SM;
    String tabStr = StrHelper.truncateString(sendMsg, SendReceivePanel.TAB_MAX_CHARS);
    this.tabbedPane_.addTab(tabStr, icon, tableMsgPanel);
  } // addTableMsgTab
  

  private void buildToolbar() {
    this.openButton_ = new JButton(Icons.OPEN);
    this.saveButton_ = new JButton(Icons.SAVE);
    this.btnSaveAs_ = new JButton(Icons.SAVE_AS);
    this.btnSearch_ = new JButton(Icons.SEARCH);
    this.connectButton_ = new JButton(Icons.CONNECT);
    this.sendButton_ = new JButton(Icons.EXECUTE);
    this.closeButton_ = new JButton(Icons.DISCONNECT);
    this.clearButton_ = new JButton(Icons.ERASE);
    this.btnComment_ = new JButton(Icons.COMMENT);
    this.btnUncomment_ = new JButton(Icons.UNCOMMENT);

    
    this.configCombo_ = new JComboBox();
    this.configCombo_.setRenderer(new IconListCellRenderer());
    // Fills the combo from the driver's configurations while no action listener is attached yet,
    // so this initial load does not connect.
    this.updateConnectionConfigs();
    
    this.openButton_.setToolTipText(ResMgr.getRes("file.open.script"));
    this.saveButton_.setToolTipText(ResMgr.getRes("file.save.script"));
    this.btnSaveAs_.setToolTipText(ResMgr.getRes("file.save.as"));
    this.btnSearch_.setToolTipText(ResMgr.getRes("search.tooltip"));
    this.connectButton_.setToolTipText(FileHelper.getRes("connection.connect"));
    this.closeButton_.setToolTipText(FileHelper.getRes("connection.disconnect"));
    this.sendButton_.setToolTipText(ResMgr.getRes("execute") + " (F5)");
    this.clearButton_.setToolTipText(FileHelper.getRes("edit.clear"));
    this.btnComment_.setToolTipText(FileHelper.getRes("comment.text.tooltip"));
    this.btnUncomment_.setToolTipText(FileHelper.getRes("uncomment.text.tooltip"));
    
    // Toolbar.
    this.toolbar_ = new JToolBar();
    this.toolbar_.add(this.openButton_);
    this.toolbar_.add(this.saveButton_);
    this.toolbar_.add(this.btnSaveAs_);
    this.toolbar_.addSeparator();
    this.toolbar_.add(this.btnSearch_);
    this.toolbar_.add(this.sendTextBox_.getUndoAction());
    this.toolbar_.add(this.sendTextBox_.getRedoAction());
    this.toolbar_.add(this.clearButton_);
    this.toolbar_.addSeparator();
    this.toolbar_.add(this.btnComment_);
    this.toolbar_.add(this.btnUncomment_);
    this.toolbar_.addSeparator();
    this.toolbar_.add(this.connectButton_);
    this.toolbar_.add(this.sendButton_);
    this.toolbar_.add(this.closeButton_);
    this.toolbar_.addSeparator();
    this.toolbar_.add(this.configCombo_);
    this.toolbar_.addSeparator();

    this.toolbar_.addSeparator();
  } // buildToolbar


  /**
   * Ready label width 40 and connection label width 20; the ready label is also handed to the
   * animator so its icon can animate during sends.
   */
  private void buildStatusPanel() {
    List labels = new ArrayList();
    StatusLabel readyStatus = new StatusLabel(40, READY, null);
    StatusLabel connStatus = new StatusLabel(20, getConnectedText(), null);
    labels.add(readyStatus);
    labels.add(connStatus);
    animator_.setIconLabel(readyStatus);
    
    this.statusPanel_ = new StatusPanel(labels, true);
  } // buildStatusPanel
  // ##################################################################

  
  
  private void setCosmetics() {
    // Sets the save button's initial enabled state from the text box's dirty flag before theming.
    this.updateDirty();
    themeCtrl_.process(this);
    themeCtrl_.process(this.sp_);
    themeCtrl_.process(this.toolbar_);
    themeCtrl_.process(this.tabbedPane_);
    themeCtrl_.process(this.configCombo_);
    themeCtrl_.process(this.openButton_);
    themeCtrl_.process(this.saveButton_);
    themeCtrl_.process(this.btnSaveAs_);
    themeCtrl_.process(this.btnSearch_);
    themeCtrl_.process(this.clearButton_);
    themeCtrl_.process(this.connectButton_);
    themeCtrl_.process(this.sendButton_);
    themeCtrl_.process(this.closeButton_);
    themeCtrl_.process(this.btnComment_);
    themeCtrl_.process(this.btnUncomment_);
    // Highlighting keywords come from the driver, so the editor colours match whatever command
    // language the driver uses.
    this.sendTextBox_.setKeywordScanner(this.driver_.getKeywordScanner());
  } // setCosmetics
  
  
  private void updateConnectionConfigs() {
    GuiHelper.loadComboBox(this.configCombo_, this.driver_.getConnectionConfigs().toArray());
  } // updateConnectionConfigs
  
  
  private void addListeners() {
    // Send, save, save-as and comment listeners are kept in fields because addKeyMaps registers
    // the same instances for keyboard shortcuts.
    this.lisSend_ = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        initQueryList();
      } // actionPerformed
    };
    this.lisSave_ = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        save();
      } // actionPerformed
    };
    this.lisSaveAs_ = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        saveAs();
      } // actionPerformed
    };
    this.lisComment_ = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // 1 = add comment.
        commentText(1);
      } // actionPerformed
    };
    this.lisUncomment_ = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // 0 = remove comment.
        commentText(0);
      } // actionPerformed
    };
    
    this.sendButton_.addActionListener(this.lisSend_);
    this.saveButton_.addActionListener(this.lisSave_);
    this.btnSaveAs_.addActionListener(this.lisSaveAs_);
    this.connectButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        connect();
      }
    });
    this.closeButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        disconnect();
      }
    });
    this.clearButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        clearSendBox();
      }
    });
    this.openButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openFile();
      }
    });
    this.btnSearch_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sendTextBox_.showSearchPanel();
      }
    });
    this.btnComment_.addActionListener(this.lisComment_);
    this.btnUncomment_.addActionListener(this.lisUncomment_);
    // Every combo action, whether from the user or from setConfig or setDatabase, opens a
    // connection with the newly selected config.
    this.configCombo_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        connect();
      }
    });
    
    this.lisSp_ = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        checkSplitterSetLocation(e);
      } // propertyChange
    };
    this.sp_.addPropertyChangeListener(this.lisSp_);
    this.addKeyMaps();
  } // addListeners
  
  
  /**
   * Saves the divider only when the panel size equals the size recorded at the previous divider
   * event, so moves caused by resizing are not stored. For example, the first event only records
   * the size. A later drag at the same size saves the position, while an event after a resize just
   * records the new size.
   */
  private void checkSplitterSetLocation(PropertyChangeEvent e) {
    // Check for divider set.
    if (e.getPropertyName().equals("lastDividerLocation")) {
      Dimension newPanelSize = SendReceivePanel.this.getSize();
      if (this.lastPanelSize_ != null && this.splitPosOptMgr_ != null) {
        if (this.lastPanelSize_.equals(newPanelSize)) {
          // Must save position.
          int spPos = sp_.getDividerLocation();
          this.splitPosOptMgr_.setIntValue("split.pos.sql.comm.rslt", spPos);
        }
      } // if
      this.lastPanelSize_ = newPanelSize;
    } // if
  } // checkSplitterSetLocation
  
  
  /**
   * Alt+X and F5 send, Ctrl+S saves, Alt+S saves as, Ctrl+T comments and Ctrl+D uncomments.
   * WHEN_IN_FOCUSED_WINDOW makes them work wherever focus is inside the window.
   */
  private void addKeyMaps() {
    this.registerKeyboardAction(this.lisSend_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK, false), 
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.registerKeyboardAction(this.lisSend_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.registerKeyboardAction(this.lisSave_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.registerKeyboardAction(this.lisSaveAs_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.registerKeyboardAction(this.lisComment_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.registerKeyboardAction(this.lisUncomment_, 
        KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
  } // addKeyMaps
  
  
  /**
   * Breaks up the internal SQL text into individual queries.
   * Then, calls the Send method.
   */
  private void initQueryList() {
    // Starts a batch: marks the panel busy, drops old result tabs, reparses the commands and
    // resets the index. Only the first command is sent from here; the rest follow through update
    // callbacks.
    this.setStatusBusy();
    this.animator_.start();
    
    this.clearResults();    
    
    this.parseQueries();

    this.msgIndex_ = 0;
    
    TableMsgPanel firstMsgPanel = (TableMsgPanel) this.tableMsgPanels_.get(0);
    if (firstMsgPanel != null) {
      firstMsgPanel.clear();
    } // if
    
    // On the event thread, foxtrot's Worker.post runs the job on a worker thread while Swing
    // events keep being dispatched, and it returns once the job ends. Off the event thread, the
    // call is made directly.
    if (SwingUtilities.isEventDispatchThread()) {
      Worker.post(new Job() {
        public Object run() {
          sendNextMsg();
          return null;
        } // run
      });
    } else {
      this.sendNextMsg();
    } // else
  } // initQueryList


  /**
   * Removes tabs from the end until only the first remains.
   */
  private void clearResults() {
    // Remove all tab pages but the first.
    while (this.tabbedPane_.getTabCount() > 1) {
      tabbedPane_.removeTabAt(this.tabbedPane_.getTabCount() - 1);
    }
    
  } // clearResults


  private void commentText(int operation) {
    this.sendTextBox_.commentText(operation);
  } // commentText

  
  /**
   * Splits the send text on every semicolon and trims each piece, keeping it only if Validator
   * accepts it; for example "a ; b;" gives "a" and "b".
   */
  private void parseQueries() {
    this.msgList_ = new ArrayList();
    
    // Get individual msgs.
    String[] messages = this.getSendText().split(";");
    
    String msg;

    for (int i = 0; i < messages.length; i++) {
      msg = messages[i].trim();
      if (Validator.isStringValid(msg)) {
        this.msgList_.add(msg);
      } // if
    } // for
    
    // Remove extra items to limit number of messages.
    int lastIndex = this.msgList_.size() - 1;
    // Removes from the end down to index MAX_MSG_LIST_SIZE, so 30 commands lose indices 29 to 25
    // and keep the first 25.
    for (int i = lastIndex; i >= SendReceivePanel.MAX_MSG_LIST_SIZE; i--) {
      this.msgList_.remove(i);
    }
  } // parseQueries
  
  
  private void setStatusBusy() {
    GuiHelper.setBusyCursor(this);
    this.statusPanel_.getStatusLabel(STATUS_ID).setText("Executing Command...");
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    this.statusPanel_.revalidate();
    this.invalidate();
  } // setStatusBusy


  /**
   * Restores the ready text and default cursor, and refreshes the connection text, though not its
   * icon, from the driver's current state.
   */
  private void setStatusReady() {
    this.statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.statusPanel_.getStatusLabel(CONNECTED_ID).setText(this.getConnectedText());
    GuiHelper.setDefaultCursor(this);
  } // setStatusReady

  
  public void setSendText(String text) {
    this.sendTextBox_.setText(text);
  } // setSendText


  /**
   * Hands the selected combo item to the driver and opens the connection. On failure the message
   * is cleaned by JdbcHelper and shown, and the method returns. The finally block runs in both
   * cases, so the status labels, connection icon and cursor are always refreshed.
   */
  public void connect() {
    GuiHelper.setBusyCursor(this);
    this.statusPanel_.getStatusLabel(CONNECTED_ID).setText(CONNECTING);
    try {
      this.driver_.setConnectionConfig((IConnectionConfig) this.configCombo_.getSelectedItem());
      this.driver_.openConnection();
    } catch (Exception e) {
      String msg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
      GuiMessageHelper.showOptionPaneMsg(null, "Error Connecting to Server", 
          msg, JOptionPane.INFORMATION_MESSAGE);
      return;
    } finally {
      this.statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
      this.statusPanel_.getStatusLabel(CONNECTED_ID).setText(this.getConnectedText());
      this.statusPanel_.getStatusLabel(CONNECTED_ID).setIcon(this.getConnectedIcon());
      GuiHelper.setDefaultCursor(this);
    }
  } // connect

  
  /**
   * Sends the next message.
   */
  private void sendNextMsg() {
    // When the list is exhausted, which happens at once for an empty list, the batch ends: status
    // goes back to ready and the animator stops.
    if (msgIndex_ < this.msgList_.size()) {
      String msg = (String) msgList_.get(msgIndex_);
      this.sendMessage(msg);
    } else {
      setStatusReady();
      this.animator_.stop();
      
      if (this.msgList_.size() == SendReceivePanel.MAX_MSG_LIST_SIZE) {
        GuiMessageHelper.showOptionPaneMsg(null, "Warning",
            "Only the first " + SendReceivePanel.MAX_MSG_LIST_SIZE + " commands are transmitted to the server.",
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
  } // sendNextMsg
  
  
  /**
   * Sends a single message.
   * 
   * @param msg The message to send.
   */
  private void sendMessage(String msg) {
    // Busy cursors are set on the panel, the split pane and the editor; updateInData resets all
    // three when the response arrives.
    GuiHelper.setBusyCursor(this);
    GuiHelper.setBusyCursor(this.sp_);
    this.sendTextBox_.setBusyCursor();

    this.statusPanel_.getStatusLabel(STATUS_ID).setText("Executing Command...");
    this.invalidate();
    
    // Timestamp is taken right before the send so the elapsed time covers only the driver round
    // trip.
    this.sendTimeStamp_ = System.currentTimeMillis();
    this.driver_.sendMessage(msg);
  } // sendMessage
  
  
  /**
   * Closes through the driver. An error is shown as a general application error, and the finally
   * block still refreshes labels, icon and cursor.
   */
  private void disconnect() {
    GuiHelper.setBusyCursor(this);

    this.statusPanel_.getStatusLabel(STATUS_ID).setText(SendReceivePanel.DISCONNECTING);

    try {
      this.driver_.closeConnection();
    } catch (Exception e) {
      GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
      return;
    } finally {
      this.statusPanel_.getStatusLabel(STATUS_ID).setText(READY);
      this.statusPanel_.getStatusLabel(CONNECTED_ID).setText(this.getConnectedText());
      this.statusPanel_.getStatusLabel(CONNECTED_ID).setIcon(this.getConnectedIcon());
      GuiHelper.setDefaultCursor(this);
    }
  } // disconnect
  

  /**
   * After confirmation, forgets the script file so the next save prompts for one. It also empties
   * the text and notifies observers with a fresh chain holding only this panel.
   */
  private void clearSendBox() {
    boolean confirmed = GuiMessageHelper.showYesNoMsg(null, 
        ResMgr.getRes("edit.clear.confirm.title"), 
        ResMgr.getRes("edit.clear.confirm.msg"));

    if (confirmed) {
      this.scriptFile_ = null;
      this.sendTextBox_.setText("");
      this.notifyObservers(null);
    } // if
  } // clearSendBox

  
  /**
   * Prefers the current script file, then the file manager's default for "SqlScript", and finally
   * an empty File when there is no file manager.
   */
  private File getDefaultPromptFile() {
    File defaultFile = (this.fileUseMgr_ != null) ?
        this.fileUseMgr_.getDefaultFile("SqlScript", null) : new File("");
    return this.scriptFile_ != null ? this.scriptFile_ : defaultFile;
  } // getDefaultPromptFile


  /**
   * Proceeds only once checkScriptFileSet has a target file. Observers get a chain holding the
   * file before the text is written; the file is then recorded as recent and the editor marked
   * clean.
   */
  private void save() {
    if (this.checkScriptFileSet()) {
      GuiHelper.setBusyCursor(this);
      this.sendTextBox_.setBusyCursor();
      
      this.notifyObservers(new UpdateChain(this.scriptFile_));
      FileHelper.saveStringToFile(this.sendTextBox_.getText(), this.scriptFile_);
      this.updateFileUseMgr();
      this.sendTextBox_.setDirty(false);
      
      this.sendTextBox_.setDefaultCursor();
      GuiHelper.setDefaultCursor(this);
    }
  } // save


  private void saveAs() {
    // Dialog type 2 is the save dialog. After a choice, save finds scriptFile_ set and writes
    // without an overwrite prompt.
    File defaultFile = (this.scriptFile_ != null) ? this.scriptFile_ : this.getDefaultPromptFile();
    // 2 = save dialog.
    File promptFile = this.promptForFile(defaultFile, 2);
    if (promptFile != null) {
      this.scriptFile_ = promptFile;
      this.save();
    }
  } // saveAs

  
  /**
   * Returns true at once when a file is known. Otherwise it prompts with the save dialog: a new
   * file is accepted, an existing one only after the overwrite warning is confirmed, and
   * cancelling or declining returns false with scriptFile_ still null.
   */
  private boolean checkScriptFileSet() {
    if (this.scriptFile_ != null) {
      return true;
    }
    File promptFile = this.promptForFile(this.getDefaultPromptFile(), 2);
    if (promptFile != null) {
      if (promptFile.exists()) {
        // Check if ok to overwrite existing file.
        String warnTitle = FileHelper.getRes("file.over.write.warn.title");
        String warnMsg = FileHelper.getRes("file.over.write.warn.msg") + promptFile.getName();
        boolean yesHit = GuiMessageHelper.showYesNoMsg(null, warnTitle, warnMsg);
        if (yesHit) {
          // Yes hit.
          this.scriptFile_ = promptFile;
          return true;
        } else {
          return false;
        }
      } else {
        this.scriptFile_ = promptFile;
        return true;
      }
    } else {
      // User cancelled.
      return false;
    }
  } // checkScriptFileSet
  

  private File promptForFile(File defaultFile, int dialogType) {
    return GuiMessageHelper.showFileDialog(defaultFile, dialogType);
  } // promptForFile


  /**
   * Opens the file and loads the contents into the send box.
   */
  private void openFile() {
    // 1 = open dialog.
    File openFile = promptForFile(this.getDefaultPromptFile(), 1);
    // Replaces the editor text with the file contents, makes the file current, records it as
    // recent and notifies observers with a chain holding the file.
    if (openFile != null) {
      GuiHelper.setBusyCursor(this);
      this.sendTextBox_.setText(FileHelper.readFileToString(openFile));
      this.scriptFile_ = openFile;
      this.updateFileUseMgr();
      this.notifyObservers(new UpdateChain(this.scriptFile_));
      GuiHelper.setDefaultCursor(this);
    } // if
  } // openFile
  
  
  private void updateFileUseMgr() {
    if (this.fileUseMgr_ != null) {
      this.fileUseMgr_.addRecentFile("SqlScript", scriptFile_, true);
    }
  } // updateFileUseMgr
  
  
  /**
   * Reads the driver's state at call time, so the text matches the last connect or disconnect.
   */
  private String getConnectedText() {
    return this.driver_.isConnected() ? CONNECTED : DISCONNECTED;
  } // getConnectedText
  
  
  private ImageIcon getConnectedIcon() {
    return this.driver_.isConnected() ? Icons.CONNECT : Icons.DISCONNECT;
  } // getConnectedIcon
  
  
  /**
   * Non-empty selected text takes precedence, so only the highlighted commands are sent; otherwise
   * the whole text is used.
   */
  private String getSendText() {
    String selectedText = this.sendTextBox_.getSelectedText();
    String sendText;
    if (selectedText != null && selectedText.length() > 0) {
      sendText = selectedText;
    } else {
      sendText = this.sendTextBox_.getText();
    } // else
    return sendText;
  } // getSendText
  
  
  /**
   * Sets the names of controls.
   */
  private void setNames() {
    this.setName(CLAZZ);
    this.connectButton_.setName("connectButton");
    this.sendButton_.setName("sendButton");
    this.closeButton_.setName("closeButton");
    this.sendTextBox_.setName("sendTextBox");
    this.configCombo_.setName("configCombo");
    this.statusPanel_.setName("statusPanel");
    this.tabbedPane_.setName("tabbedPane");
  } // setNames

  
  // ##################################################################
  // Interface implementations.
  // ##################################################################
  public void update(UpdateChain chain) {
    // A Boolean in the chain signals a dirty-flag change, which updates the save button and is
    // passed on to this panel's observers. A chain naming a class that starts with "[L", the JVM
    // prefix for object array class names, means a result from the driver. A chain with an
    // IConnectionConfig reloads the config combo.
    if (chain.hasClassName(Boolean.class.getName())) {
      this.updateDirty();
      this.notifyObservers(chain);
    } // if

    if (chain.hasClassName("[L")) {
      this.updateInData();
    } else if (chain.hasInteface(IConnectionConfig.class.getName())) {
      this.updateConnectionConfigs();
    }
  } // update


  private void updateDirty() {
    this.saveButton_.setEnabled(this.sendTextBox_.getDirty());
  } // updateDirty
  
  
  /**
   * Closes the send loop: the result is loaded, the cursors set in sendMessage are reset, and the
   * index advances before the next command is sent.
   */
  private void updateInData() {
    this.loadInData();
    
    GuiHelper.setDefaultCursor(this);
    GuiHelper.setDefaultCursor(this.sp_);
    this.sendTextBox_.setDefaultCursor();
    
    this.msgIndex_++;
    this.sendNextMsg();
  } // updateInData
  
  
  /**
   * Reads result rows, reply text and error flag from the driver. Success is the negated error
   * flag, and elapsed time is measured from sendTimeStamp_.
   */
  private void loadInData() {
    Object[][] data = this.driver_.getInData();
    String inMsg = this.driver_.getInMessage();
    long elapsedTime = System.currentTimeMillis() - this.sendTimeStamp_;
    boolean success = !this.driver_.getErrorFlag();
    
    TableMsgPanel tableMsgPanel = null;
    
    // In the first batch, the result for index 0 reuses the greeting panel and index 1 appends a
    // new panel. Later batches reuse panels up to the most commands sent before and append beyond
    // that.
    if (msgIndex_ >= this.tableMsgPanels_.size()) {
      tableMsgPanel = new TableMsgPanel(this.optionMgrSvr_, data, inMsg, success, elapsedTime);
      this.tableMsgPanels_.add(tableMsgPanel);
    } else {
      tableMsgPanel = (TableMsgPanel) this.tableMsgPanels_.get(msgIndex_);
      tableMsgPanel.setData(data, inMsg, success, elapsedTime);
    }
    
    // Save tab information.
    String sentMsg = (String) msgList_.get(msgIndex_);
    // The tab is titled with the command text that produced this result, and the caution icon
    // marks failures.
    this.addTableMsgTab(tableMsgPanel, sentMsg, !success);
  } // loadInData
  
  
  private String getScriptName() {
    return this.scriptFile_ != null ? this.scriptFile_.getName() : FileHelper.getRes("global.untitled");
  } // getScriptName
  
  
  /**
   * ITitled interface implementation.
   */
  public String getTitle() {
    // Builds "driver title: script name", adding "*" when the text is unsaved; for a driver titled
    // "X" and a modified "a.sql" it gives "X: a.sql*".
    StringBuffer sb = new StringBuffer(15);
    sb.append(this.driver_.getTitle() + ": ");
    sb.append(this.getScriptName());
    if (this.sendTextBox_.getDirty()) {
      sb.append("*");
    }
    return sb.toString();
  } // getTitle

  
  public String getToolTip() {
    return this.driver_.getToolTip();
  } // getToolTip
  
  
  public ImageIcon getIcon() {
    return this.driver_.getIcon();
  } // getIcon
 
  
  /**
   * ISized interface implementation.
   */
  public Rectangle getPreferredBounds() {
    // Fixed bounds: x 600, y 50, width 645, height 570.
    return new Rectangle(600, 50, 645, 570);
  } // getPreferredBounds
  
 
  /**
   * IObservable implementation.
   * Simply use an observable to facilitate this.
   */
  public int getObserverCount() {
    return this.observable_.getObserverCount();
  } // getObserverCount


  public void removeAllObservers() {
    this.observable_.removeAllObservers();
  } // removeAllObservers
  
  
  public void addObserver(IObserver observer) {
    this.observable_.addObserver(observer);
  } // addObserver

  
  public void notifyObservers(UpdateChain chain) {
    // A null chain becomes a new one, and this panel is added before broadcasting so observers can
    // tell which panel sent the change.
    if (chain == null) {
      chain = new UpdateChain();
    }
    chain.add(this);
    this.observable_.notifyObservers(chain);
  } // notifyObservers


  public void removeObserver(IObserver observer) {
    this.observable_.removeObserver(observer);
  } // removeObserver
  
  
  /**
   * ICloseVerify interface implementation.
   */
  public boolean allowClose() {
    // When the text is dirty, only Yes (save) or No allows closing. Cancel or closing the dialog
    // keeps the panel open. On Yes, closing is allowed only if the text was saved.
    boolean allow = false;
    if (this.sendTextBox_.getDirty()) {
      String title = FileHelper.getRes("editor.save.changes.title");
      String msg = FileHelper.getRes("editor.doc.modified.msg")
      + this.getScriptName()
      + "\n" + FileHelper.getRes("editor.save.changes.prompt");
      int option = GuiMessageHelper.showYesNoCancelMsg(null, title, msg);
      switch (option) {
      case JOptionPane.YES_OPTION:
        this.save();
        // Save may end without writing if the file prompt is cancelled or the overwrite warning
        // declined, so closing is allowed only when the editor is now clean.
        allow = !this.sendTextBox_.getDirty();
        break;
      case JOptionPane.NO_OPTION:
        allow = true;
        break;
      case JOptionPane.CANCEL_OPTION:
        allow = false;
        break;
      default:
        break;
      } // switch
    } else {
      allow = true;
    }

    return allow;
  } // allowClose


  /**
   * IStorable interface implementation.
   */
  public String getStorageName() {
    // Uses CLAZZ, the same string setNames gives as this component's name.
    return CLAZZ;
  } // getStorageName

  
}
