/*
 * The application's main Swing window: an MDI frame whose shared desktop pane hosts the tool
 * panels as internal frames, and which owns the Database design held in App. main shows a splash
 * screen while App starts, then the constructor sets the look and feel and builds menus, toolbars
 * and listeners, and main then runs the EULA, licence-code and optional login checks in that
 * order. Menu and toolbar listeners call show methods. Each either brings back an open internal
 * frame found by title or creates a panel and passes it to FrameDisplayCtrl. The frame observes
 * the Database, the command chain and App, and as dirty tracker keeps dbDirty_, which drives the
 * title star and the save prompts on new, open and exit. Menu enabling depends on two inputs:
 * whether a database is set, and whether the user is authenticated.
 */
package com.seltatro.dbwrenchgui.run;

import com.seltatro.coreclasses.auth.lic.AppInfo;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.file.IFileOpener;
import com.seltatro.coreclasses.help.HelpUtil;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.ILoginPrompt;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.display.FrameDisplayCtrl;
import com.seltatro.coregui.display.FrameSelector;
import com.seltatro.coregui.display.ILafSettable;
import com.seltatro.coregui.display.IParentMdi;
import com.seltatro.coregui.display.LafPanel;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.layout.AKDockLayout2;
import com.seltatro.coregui.listener.BasicInternalFrameListener;
import com.seltatro.coregui.listener.TextSelector;
import com.seltatro.coregui.menu.OpenFrameMenuItem;
import com.seltatro.coregui.menu.RecentFileMenuMgr;
import com.seltatro.coregui.naming.RenameMgrPanel;
import com.seltatro.coregui.panel.EulaPanel;
import com.seltatro.coregui.panel.LoginPanel;
import com.seltatro.coregui.panel.RuntimeInfoPanel;
import com.seltatro.coregui.security.CodeInfoPanel;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcSendReceiveDriver;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.IDatabaseStore;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.coreclasses.system.JvmUtil;
import com.seltatro.dbwrenchgui.autoTest.AutoTestPanel;
import com.seltatro.dbwrenchgui.db.ConnCfgListPanel;
import com.seltatro.dbwrenchgui.db.DataViewerPanel;
import com.seltatro.dbwrenchgui.db.SendReceivePanel;
import com.seltatro.dbwrenchgui.diagram.NavigatorPanel;
import com.seltatro.dbwrenchgui.diagram.TreeExplorerPanel;
import com.seltatro.dbwrenchgui.doc.DocCtrlPanel;
import com.seltatro.dbwrenchgui.option.PreferencesPanel;
import com.seltatro.dbwrenchgui.panel.ReverseEngineerPanel;
import com.seltatro.dbwrenchgui.panel.ScriptExplorerPanel;
import com.seltatro.dbwrenchgui.panel.help.AboutPanel;
import com.seltatro.dbwrenchgui.panel.help.SplashPanel;
import com.seltatro.dbwrenchgui.security.SwingCodeMgr;
import com.seltatro.dbwrenchgui.sync.RevSyncPanel;
import com.seltatro.dbwrenchgui.table.ConversionTableDriver;
import com.seltatro.dbwrenchgui.transfer.SchemaTransferHistoryPanel;
import com.seltatro.dbwrenchgui.treeNode.DatabaseNode;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.j2d.NavPrototypePanel;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.sketch.panel.ExportDiagramMenuMgr;
import com.seltatro.sketch.zoom.ZoomToolbar;
import com.seltatro.util.ErrMsg;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;
import com.seltatro.util.SysUtil;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public final class MdiFrame extends JFrame implements IObserver, 
    ILoginPrompt, IFileOpener, IDatabaseStore, IParentMdi, IDirtyTracker, ILafSettable {
  
  private static Container contentPane;
  
	private DbUser user_;
  private Image mdiImage_;
  private SwingCodeMgr codeMgr_;
  private DataTypeSvr dataTypeSvr_;
  private RecentFileMenuMgr recentFileMenuMgr_;
  private ExportDiagramMenuMgr exportDiagramMenuMgr_;
  private FrameSelector frameSelector_;
  private SysUtil sysUtil_;
  private ScriptExplorerPanel scriptExplorerPanel_;
  private DataViewerPanel dataViewerPanel_;
  private DocCtrlPanel docCtrlPanel_;
  private ConnCfgListPanel connCfgListPanel_;
	private RevSyncPanel revSyncPanel_;
  
  /**
   * Created on the first showNavigator call and kept afterwards, so closing and reopening the
   * navigator reuses the same panel.
   */
  private NavigatorPanel nvPanel_ = null;
  private RenameMgrPanel renamePanel_ = null;
  private PreferencesPanel prefsPanel_ = null;
  private SchemaTransferHistoryPanel schTransferPanel_ = null;
  private FrameDisplayCtrl frameDisplayCtrl_;
  private TreeExplorerPanel explorerPanel_;
  /**
   * Root node currently given to the tree explorer; updateExplorerNode cleans up the previous one
   * before building its replacement.
   */
  private DatabaseNode dbRootNode_;
  private Runtime runtime_ = Runtime.getRuntime();
  /**
   * Set by notifyDirty; cleared by setDatabase and by a save whose write job returned no error.
   * checkSave and checkExit prompt only while it is true.
   */
  private boolean dbDirty_;
  /**
   * Window bounds used by setCosmetics when the user profile holds none: x 50, y 50, 750 wide, 550
   * high.
   */
  public static final Rectangle defaultBounds_ = new Rectangle(50, 50, 750, 550);
	private SwingThemeCtrl themeCtrl_;
	
	/**
	 * Frame name accepted by showFrame; any other name is reported as unsupported.
	 */
	public static final String TABLE_DATA_VWR_NM = DataViewerPanel.TITLE;

  private JMenuBar mbrMain = new JMenuBar();
  private JMenu mnuFile = new JMenu();
  private JMenuItem mniOpen = new JMenuItem();
  private JSeparator jSeparator2 = new JSeparator();
  private JMenuItem mniStoredProcs = new JMenuItem();
  private JMenuItem mniFind = new JMenuItem();
  private JMenuItem mniPaste = new JMenuItem();
  private JMenuItem mniSaveAs = new JMenuItem();
  private JSeparator sepLogin = new JSeparator();
  private JMenuItem mniLogin = new JMenuItem();
  private JMenuItem mniLogout = new JMenuItem();
  private JMenuItem mniGoto = new JMenuItem();
  private JSeparator sepDelete = new JSeparator();
  private JMenuItem mniReplace = new JMenuItem();
  private JMenuItem mniCut = new JMenuItem();
  private JMenuItem mniCopy = new JMenuItem();
  private JMenuItem mniUndo = new JMenuItem();
  private JMenuItem mniRenameHistory = new JMenuItem();
  private JMenuItem mniSchTransfer = new JMenuItem();
  private JSeparator sepPreferences = new JSeparator();
  private JMenuItem mniPreferences = new JMenuItem();
  private JMenuItem mniLicense = new JMenuItem();
  private JMenuItem mniAutoTest = new JMenuItem();
  private JMenuItem mniLaf = new JMenuItem();
  private JMenuItem mniExit = new JMenuItem();
  private JMenu mnuEdit = new JMenu();
  private JSeparator sepRedo = new JSeparator();
  private JMenuItem mniDelete = new JMenuItem();
  private JSeparator jSeparator1 = new JSeparator();
  private JMenuItem mniSave = new JMenuItem();
  private JMenuItem mniNewDatabase = new JMenuItem();
  private JSeparator jSeparator3 = new JSeparator();
  private JMenuItem mniRedo = new JMenuItem();
  private JMenu mnuDiagram = new JMenu();
  private JMenuItem mniDiagram = new JMenuItem();
  private JMenuItem mniCreateDiagram = new JMenuItem();
  private JMenu mnuTools = new JMenu();
  private JMenuItem mniDatabaseExplorer = new JMenuItem();
  private JMenuItem mniNavigator = new JMenuItem();
  private JMenuItem mniReverseEngineer = new JMenuItem();
  private JMenuItem mniForwardEngineer = new JMenuItem();
	private JMenuItem mniRevSync = new JMenuItem();
  private JMenuItem mniCreateDocumentation = new JMenuItem();
  private JSeparator sepToolsA = new JSeparator();
  private JMenuItem mniSqlComm = new JMenuItem();
  private JMenuItem mniTableDataViewer = new JMenuItem();
  private JMenuItem mniConnConfig = new JMenuItem();
  private JSeparator sepToolsB = new JSeparator();
  private JMenuItem mniOptions = new JMenuItem();
  private JMenu mnuWindow = new JMenu();
  private JMenuItem mniCascade = new JMenuItem();
  private JMenuItem mniMinimizeAll = new JMenuItem();
  private JMenuItem mniRestoreAll = new JMenuItem();
  private JSeparator sepOpenFrame_ = new JSeparator();
  private JMenu mnuHelp = new JMenu();
  private JMenuItem mniHelpContents = new JMenuItem();
  private JMenuItem mniAbout = new JMenuItem();
  private JMenuItem mniRuntimeInfo = new JMenuItem();
  private JMenuItem mniTest = new JMenuItem("Test");
  private ZoomToolbar zoomToolbar_;
	private JToolBar tbarStandard;
	private JToolBar tbarServer;
  private JButton btnNew = new JButton();
  private JButton btnOpen = new JButton();
  private JButton btnSave = new JButton();
  private JButton btnCut = new JButton();
  private JButton btnCopy = new JButton();
  private JButton btnPaste = new JButton();
  private JButton btnUndo = new JButton();
  private JButton btnRedo = new JButton();
  private JButton btnFind = new JButton();
  private JButton btnReplace = new JButton();
  private JButton btnSqlComm = new JButton();
  private JButton btnConnCfg = new JButton();
  private JButton btnDbExplorer = new JButton();
  private JButton btnForewardEng = new JButton();
  private JButton btnReverseEng = new JButton();
  /**
   * Created in setToolbar and shared by FrameDisplayCtrl, FrameSelector and the zoom toolbar. It
   * notifies this frame, which rebuilds the Window menu's open-frame list.
   */
  private BasicInternalFrameListener lisInternalFrame_;
  private ActionListener lisNewDatabase;
  private ActionListener lisOpen;
  private ActionListener lisSave;
  private ActionListener lisSaveAs;
  private ActionListener lisExit;
  private ActionListener lisEditScript;
  private ActionListener lisDiagram;
  private ActionListener lisCreateDiagram;
  private ActionListener lisPreferences;
  private ActionListener lisLicense;
  private ActionListener lisRenameHistory;
  private ActionListener lisSchTransfer;
  private ActionListener lisLaf;
  private ActionListener lisAutoTest;
  private ActionListener lisLogin;
  private ActionListener lisLogout;
  private ActionListener lisDatabaseExplorer;
  private ActionListener lisNavigator;
  private ActionListener lisReverseEngineer;
	private ActionListener lisRevSync;
  private ActionListener lisForwardEngineer;
  private ActionListener lisCreateDocumentation;
  private ActionListener lisSqlComm;
  private ActionListener lisTableDataViewer;
  private ActionListener lisConnConfig;
  private ActionListener lisOptions;
  private ActionListener lisCascade;
  private ActionListener lisMinimizeAll;
  private ActionListener lisRestoreAll;
  private ActionListener lisHelpContents;
  private ActionListener lisAbout;
  private ActionListener lisRuntimeInfo;
  private ActionListener lisTest;
  /**
   * Static, so it is one pane per class: initComponents replaces it on each construction, and
   * getDesktopPane returns the most recently created pane.
   */
  private static JDesktopPane desktopPane;

  /**
   * Order matters here. sysUtil_ must exist before setLaf, which reads the OS and JRE flags.
   * desktopPane (initComponents) must exist before buildForm lays it out. user_ and themeCtrl_
   * must be set before buildForm, whose updateDisplay and setCosmetics use them. frameDisplayCtrl_
   * and frameSelector_ come last because they need lisInternalFrame_, which setToolbar creates.
   */
  public MdiFrame() {
		sysUtil_ = new SysUtil();
    setLaf(null);
		initComponents();
    checkJvmVersion();
		user_ = App.getUser();
    themeCtrl_ = App.getThemeCtrl();
    CommandChainMgr.getInstance().setCommandChain(App.getCommandChain());
    buildForm();
    this.setIconImage(Icons.LOGO.getImage());
    mdiImage_ = getIconImage();
    ParentFrameSvr.instance().setParentFrame(this);
    ParentFrameSvr.instance().setParentMdi(this);
    
    // Internal-frame placement is read from and stored in the user's frame bounds store, and
    // opened frames are reported through lisInternalFrame_.
    frameDisplayCtrl_ =
			new FrameDisplayCtrl(user_.getFrameBoundsStore(), desktopPane,
      lisInternalFrame_);
    dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
    // The window does not close itself: closing goes through the windowClosing handler from
    // initComponents to exitForm, which ends the process with System.exit only after the save
    // check.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setKeyBoardMgrWorkAround();
    frameSelector_ = new FrameSelector(lisInternalFrame_);
  }

  /**
  * Set the Look-n-Feel to use.
  * @param lookAndFeel Name of look and feel class.  If null auto detect theme based
  * on OS.
  */
  public void setLaf(String lookAndFeel) {
    // Any failure while installing a look and feel is only printed, and the previously installed
    // look and feel stays in effect.
    try {
      if (lookAndFeel == null) {
        setLafAuto();
      } else {
        UIManager.setLookAndFeel(lookAndFeel);
      }
      // The menu bar is updated on its own because it may not be attached yet. On the
      // constructor's call, setMenus has not yet run setJMenuBar, so updating only the frame would
      // miss it.
      SwingUtilities.updateComponentTreeUI(mbrMain);
      SwingUtilities.updateComponentTreeUI(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setLafAuto() throws Exception {
    // Windows XP look and feel only on Windows XP with JRE 5 or later
    if (sysUtil_.getIsWinXp() && sysUtil_.getIsJre5Up()) {
      setWinXPLaf();
    }
    else {
      setJGoodiesLaf();
    }
  }

  private void setJGoodiesLaf() throws Exception {
    // The Plastic theme is a static setting and is chosen before the look and feel is installed,
    // so it takes effect on installation.
    PlasticXPLookAndFeel.setPlasticTheme(new ExperienceBlue());
    UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
  }

  private void setWinXPLaf() throws Exception {
    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
  }

  public static void main(String[] args) {
    // The splash window is shown before App.startup and disposed after it returns, so it covers
    // the whole startup time.
    JWindow splashWindow = getSplashWindow();
    splashWindow.setVisible(true);

		App.startup(null, 0);
    
    splashWindow.dispose();

		MdiFrame frame = new MdiFrame();
		frame.setVisible(true);
    // A declined EULA ends the process before the code check. A failed code check exits through
    // exitForm. Only after both pass is the login prompt offered, and then only when the user
    // profile asks for a password.
    frame.checkEula();
    frame.validateCode();
    if (App.getUser().getPromptForPassword()) {
      frame.loginUser();
    }
    // The icon is set again after the modal dialogs above have run.
    frame.setIconImage(Icons.LOGO.getImage());
  }

  public JDesktopPane getDesktopPane() {
    return desktopPane;
  }

  /**
   * The licence code stored for the user is checked through SwingCodeMgr, which also receives the
   * user as its code store.
   */
  private void validateCode() {
    user_.getCode();
    // The trial days count from the install date kept in the user's profile.
    AppInfo.getInstance().setInstallCalendar(GregorianCalendar.from(
      user_.getInstDate().atStartOfDay(ZoneId.systemDefault())));
    codeMgr_ = SwingCodeMgr.getInstance();
    codeMgr_.setCodeStore(user_);

    // A failed check goes through exitForm rather than System.exit directly, so the save prompt
    // and saveLocation still run.
    if (! codeMgr_.checkValid(user_.getCode()).getPassed()) {
      exitForm(null);
    }
  }

  private void checkEula() {
    if (! user_.getEulaAccepted()) {
      EulaPanel panel = new EulaPanel(App.getEulaTextSvr(), user_);
      // A modal dialog with no owner frame. setVisible blocks until the user closes it, and only
      // then is the accepted flag read.
      CloseDialog dialog = new CloseDialog(null, true, panel, false);
      panel.setParentDialog(dialog);
      dialog.setResizable(false);

      dialog.setVisible(true);

      if (! panel.getEulaAccepted()) {
        // The process ends with status 0 when the EULA is not accepted, so the main window is
        // never used.
        System.exit(0);
      }
    }

  }

  /**
   * Runs inside the constructor, before the user and command chain are read. A version that fails
   * JvmUtil.checkVersion is logged, shown to the user, and ends the process with status 0.
   */
  private void checkJvmVersion() {
    String javaVersion = JvmUtil.getVersionStr();
    ITestResult result = JvmUtil.checkVersion(javaVersion);
    if (! result.getPassed()) {
      LogUtil.logErr(result.getSummary());
      LogUtil.logErr(result.getDetail());
      GuiMessageHelper.showInputErrMsg(null, result.getSummary(),
        result.getDetail());
      System.exit(0);
    }
  }

  /**
   * The window is centred using the panel's preferred size and then packed, so it is placed before
   * it is first shown.
   */
  private static JWindow getSplashWindow() {
    JWindow window = new JWindow();
    SplashPanel panel = new SplashPanel(App.getVersion());
    window.getContentPane().add(panel);
    GuiHelper.centerWindow(window, panel.getPreferredSize());
    window.pack();
    return window;
  }

  /**
   * Later steps depend on earlier ones. setToolbar creates lisInternalFrame_ and zoomToolbar_,
   * which addListeners uses. setCosmetics themes the toolbars built just before. createListeners
   * fills the listener fields that addListeners attaches. updateDisplay and updateUndo then set
   * the initial enabled states and title.
   */
  private void buildForm() {
    setNames();
    setMenus();
    setToolbar();
    setRecentFileMenuMgr();
    setCosmetics();
    addActions();
    createListeners();
    addListeners();

    updateDisplay();
    updateUndo();
  }

  private void addActions() {
  }

  /**
   * The auto-test item is always added but is visible only in test mode, while the look-and-feel
   * item is added to the menu only in test mode.
   */
  private void setMenus() {
    mbrMain.add(mnuFile);
    
    mnuFile.add(mniNewDatabase);
    mnuFile.add(jSeparator3);
    mnuFile.add(mniOpen);
    mnuFile.add(jSeparator1);
    mnuFile.add(mniSave);
    mnuFile.add(mniSaveAs);
    
    mnuFile.add(sepLogin);
    mnuFile.add(mniLogin);
    mnuFile.add(mniLogout);
    
    mnuFile.add(jSeparator2);
    mnuFile.add(mniExit);

    mbrMain.add(mnuEdit);
    mnuEdit.add(mniUndo);
    mnuEdit.add(mniRedo);
    mnuEdit.add(mniRenameHistory);
    mnuEdit.add(mniSchTransfer);
    mnuEdit.add(sepPreferences);
    mnuEdit.add(mniPreferences);
    mnuEdit.add(mniLicense);
    mnuEdit.add(mniAutoTest);
    mniAutoTest.setVisible(LogUtil.isTestMode());
    
    if (LogUtil.isTestMode()) {
      mnuEdit.add(mniLaf);
    }

    setJMenuBar(mbrMain);

    mnuDiagram.add(mniDiagram);
    mnuDiagram.add(mniCreateDiagram);
    mbrMain.add(mnuDiagram);
    
    mnuTools.add(mniDatabaseExplorer);
    mnuTools.add(mniForwardEngineer);
    mnuTools.add(mniReverseEngineer);
		mnuTools.add(mniRevSync);
    mnuTools.add(sepToolsA);
    mnuTools.add(mniConnConfig);
    mnuTools.add(mniTableDataViewer);
    mnuTools.add(mniSqlComm);
    mnuTools.add(mniCreateDocumentation);
    // The export manager gets the database present at build time; setDatabase later hands it each
    // newly loaded database through setDiagramSvr.
    exportDiagramMenuMgr_ =
    		new ExportDiagramMenuMgr(mnuTools, App.getDb(), App.getFileUseMgr());
    
    mbrMain.add(mnuTools);
    
    mnuWindow.add(mniCascade);
    mnuWindow.add(mniMinimizeAll);
    mnuWindow.add(mniRestoreAll);
    mnuWindow.add(sepOpenFrame_);
    
    mbrMain.add(mnuWindow);
    
    mnuHelp.add(mniHelpContents);
    mnuHelp.add(mniAbout);
    mnuHelp.add(mniRuntimeInfo);
    mbrMain.add(mnuHelp);
  }

  /**
   * Both toolbars use the rollover client property, so their buttons draw borders only under the
   * mouse.
   */
  private void setToolbar() {
		tbarStandard = new JToolBar();
    tbarStandard.setName("tbrMain");
    tbarStandard.putClientProperty(
    	"JToolBar.isRollover", Boolean.TRUE);

    tbarStandard.add(btnNew);
    tbarStandard.add(btnOpen);
    tbarStandard.add(btnSave);
    tbarStandard.addSeparator();
    tbarStandard.add(btnUndo);
    tbarStandard.add(btnRedo);
    tbarStandard.addSeparator();

		tbarServer = new JToolBar();
    tbarServer.setName("tbarServer");
    tbarServer.putClientProperty(
    	"JToolBar.isRollover", Boolean.TRUE);
    tbarServer.add(btnDbExplorer);
    tbarServer.add(btnForewardEng);
    tbarServer.add(btnReverseEng);
    tbarServer.add(btnSqlComm);
    tbarServer.add(btnConnCfg);
    
    zoomToolbar_ = new ZoomToolbar(App.getCommandChain());
    lisInternalFrame_ = new BasicInternalFrameListener();
    lisInternalFrame_.addObserver(this);
    // After the layout is switched to AKDockLayout2, desktopPane is added again so the new layout
    // manager knows it. Swing removes a component from its old position before adding it again, so
    // the pane appears once.
    getContentPane().setLayout(new AKDockLayout2());
    getContentPane().add(tbarStandard, BorderLayout.NORTH);
    getContentPane().add(zoomToolbar_, BorderLayout.NORTH);
    getContentPane().add(tbarServer, BorderLayout.NORTH);
    getContentPane().add(desktopPane, BorderLayout.CENTER);
    // pack sizes the frame to the new toolbars; setCosmetics later replaces these bounds with the
    // stored or default ones.
    pack();
  }

  /**
   * The recent-file menu is appended to the File menu and receives this frame; loginUser later
   * points it at the user's file-use manager and rebuilds it.
   */
  private void setRecentFileMenuMgr() {
    recentFileMenuMgr_ =
      new RecentFileMenuMgr(this, mnuFile, App.getFileUseMgr(), "Database");
  }

  /**
   * Makes a database the current design. The frame registers as its observer and dirty tracker,
   * starts it clean, publishes it through App and the central lookup, and enables its data types.
   * It then refreshes undo, export, the dependent panels and the display. The "(loading...)" title
   * suffix lasts only until updateDisplay rebuilds the title at the end.
   */
  public void setDatabase(Database database) {
    database.addObserver(this);
    database.setDirtyTracker(this);
    // A freshly set database counts as unchanged, even if it was built in memory by
    // promptNewDatabase.
    dbDirty_ = false;
    App.setDb(database);
    // The glyph clipboard and the diagram drop find the design in the central lookup.
    CentralLookup.getDefault().addOrReplace(database, IDiagramSrv.class);
    setBusyTitle("(loading...)");
    dataTypeSvr_.autoEnableDbType(database);
    updateUndo();
    exportDiagramMenuMgr_.setDiagramSvr(database);
    // This runs before updateDisplay, so the panels already show the new database when the menus
    // are re-enabled.
    updateDbRelatedFrames();
    updateDisplay();
  }

  public Database getDatabase() {
    return App.getDb();
  }

  /**
   * A chain may carry several class names, so the three checks are independent and more than one
   * refresh can run for a single notification.
   */
  public void update(UpdateChain chain) {
    if (chain.hasClassName(Database.getClassName())) {
      updateDisplay();
    }
    if (chain.hasClassName(BasicInternalFrameListener.class.getName())) {
      updateOpenFrameMenu();
    }
    if (chain.hasClassName(CommandChain.class.getName())) {
      updateUndo();
    }
  }

  /**
   * Rebuilds the open-frame entries of the Window menu from the frame listener. Old entries are
   * removed from a snapshot array, so removing during the loop is allowed. The separator is shown
   * only when at least one frame is open.
   */
  private void updateOpenFrameMenu() {
    // remove OpenFrameMenuItem menu items
    Component[] comps = mnuWindow.getMenuComponents();
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof OpenFrameMenuItem) {
        mnuWindow.remove(comps[i]);
      }
    }
    if (lisInternalFrame_.getFrameCount() > 0) {
      sepOpenFrame_.setVisible(true);
      int idx = 0;
      JInternalFrame frame;
      JMenuItem menuItem;
      List list = lisInternalFrame_.getFrames();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        frame = (JInternalFrame) iter.next();
        // Items are numbered from 1 in listener order; with three open frames the entries get 1, 2
        // and 3.
        menuItem = new OpenFrameMenuItem(frame, ++idx);
        themeCtrl_.process(menuItem);
        menuItem.setIcon(frame.getFrameIcon());
				mnuWindow.add(menuItem);
      }
    }
    else {
      sepOpenFrame_.setVisible(false);
    }
  }

  /**
   * The database is posted to the lookup first. The tree explorer is created on first use and
   * re-rooted afterwards. Other panels are updated only if they have been opened; panels opened
   * later read App.getDb() when they are built.
   */
  private void updateDbRelatedFrames() {
    Database db = App.getDb();
    LookupUtil.postDb(db);
    
    if (explorerPanel_ != null) {
      updateExplorerNode();
    }
    else {
      showTreeExplorer();
    }
    if (scriptExplorerPanel_ != null) {
      scriptExplorerPanel_.setDb(db);
    }
    if (dataViewerPanel_ != null) {
      dataViewerPanel_.setDb(db);
    }
    if (renamePanel_ != null) {
      renamePanel_.setRenameMgr(db.getRenameMgr());
    }
    if (schTransferPanel_ != null) {
    	schTransferPanel_.setDb(db);
    }
		if (revSyncPanel_!=null) {
			revSyncPanel_.setDb(db);
		}
  }

  /**
   * Builds the application title, a colon and either the database's display title or the untitled
   * text, then adds "*" when dbDirty_ is set. For a changed database the result has the shape
   * "title: name*".
   */
  private void updateTitle() {
    StringBuffer title = new StringBuffer(App.getResouceStringApp("global.title") + ": ");
    Database db = App.getDb();
    if (db != null) {
    	title.append(db.getDisplayTitle());
    }
    else {
      title.append(FileHelper.getResourceStringCommon("global.untitled"));
    }
    if (getDbDirty()) {
      title.append("*");
    }
    String tempTitle = title.toString();
    this.setTitle(tempTitle);
  }

  /**
   * Appends a status to whatever title is current; the next updateTitle call replaces the whole
   * title and so removes it.
   */
  private void setBusyTitle(String status) {
    String title = getTitle();
    this.setTitle(title + " " + status);
  }

  /**
   * Called only from exitForm, just before System.exit, so the bounds saved are those of the
   * closing window.
   */
  private void saveLocation() {
    Rectangle bounds = new Rectangle(getX(), getY(),
      getWidth(), getHeight());
    App.getUser().setMdiBounds(bounds);
    // Written to the profile, from which the next start restores them.
    App.getUser().write();
  }

  /**
   * Prompts only when a database is loaded and dirty. Yes saves through saveDatabaseDisp; No keeps
   * the changes unsaved in memory, and callers then go on to replace the database. No cancel
   * choice is offered here.
   */
  public void checkSave() {  	
    Database db = App.getDb();
    if (db != null) { 
    	if (getDbDirty()) {
        String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();
        boolean yesHit = GuiMessageHelper.showYesNoMsg(null,
          FileHelper.getRes("save.changes.title"), msg);
        if (yesHit) {
          saveDatabaseDisp();
        }
      }
    }
  }

  private boolean getDbDirty() {
    return dbDirty_;
  }

  /**
   * Items needing a database follow App.isDbSet(). Engineering items need a database and an
   * authenticated user. updateSecure runs last and sets the login-dependent items again from the
   * same two flags.
   */
  private void updateDisplay() {
    boolean dbSet = App.isDbSet();
		boolean authenticated = isAuthenticated();
    
    mniSave.setEnabled(dbSet);
    
    mniSaveAs.setEnabled(dbSet);
    btnSave.setEnabled(mniSave.isEnabled());
    mniRenameHistory.setEnabled(dbSet);
    mniSchTransfer.setEnabled(dbSet);

    mniDiagram.setEnabled(dbSet);
    mniNavigator.setEnabled(dbSet);
    mniCreateDiagram.setEnabled(dbSet);
    mniForwardEngineer.setEnabled(dbSet && authenticated);
    btnForewardEng.setEnabled(dbSet && authenticated);
		mniRevSync.setEnabled(dbSet && authenticated);

    this.updateTitle();
    updateSecure();
  }

  /**
   * Sets the items that depend on the login state. It is also called alone after login and logout,
   * when the database state has not changed.
   */
  private void updateSecure() {
		boolean dbSet = App.isDbSet();
		boolean authenticated = isAuthenticated();
    mniLogin.setEnabled(! authenticated);
    mniLogout.setEnabled(authenticated);
    
    mniReverseEngineer.setEnabled(authenticated);
    mniForwardEngineer.setEnabled(dbSet && authenticated);
		mniRevSync.setEnabled(dbSet && authenticated);
    mniConnConfig.setEnabled(authenticated);
    mniTableDataViewer.setEnabled(dbSet && authenticated);
    mniSqlComm.setEnabled(authenticated);
    // Must follow the forward-engineer line, because documentation copies that item's enabled
    // state.
    mniCreateDocumentation.setEnabled(mniForwardEngineer.isEnabled());
    
    
    btnForewardEng.setEnabled(dbSet && authenticated);
    btnReverseEng.setEnabled(authenticated);
    btnConnCfg.setEnabled(authenticated);
    btnSqlComm.setEnabled(authenticated);
	}

  /**
   * Each button and menu item is bound to the chain's current undo or redo Command, and Ctrl-Z and
   * Ctrl-Y are bound on the root pane. When no command exists, the controls are disabled and the
   * keystroke is bound to null.
   */
  private void updateUndo() {
    Command undoCommand = App.getCommandChain().getUndoCommand();
    Command redoCommand = App.getCommandChain().getRedoCommand();
    JRootPane rootPane = getRootPane();

    if (redoCommand != null) {
      // setAction copies the command's name into the button text, so the text is cleared
      // afterwards to leave an icon-only toolbar button, with the name kept as its tooltip.
      btnRedo.setAction(redoCommand);
      btnRedo.setToolTipText((String) redoCommand.getValue(Action.NAME));
      btnRedo.setText("");

      // register Ctrl-Y keyboard shortcut with the rootPane
      rootPane.registerKeyboardAction(redoCommand,
        KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK, false),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      mniRedo.setAction(redoCommand);
      mniRedo.setToolTipText((String) redoCommand.getValue(Action.NAME));
    }
    else {
      // Only the enabled state changes here; the action set by an earlier call stays attached
      // until a new command replaces it.
      btnRedo.setEnabled(false);
      mniRedo.setEnabled(false);

      // deregister Ctrl-Y keyboard shortcut with the rootPane
      rootPane.registerKeyboardAction(null,
        KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK, false),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    if (undoCommand != null) {
      btnUndo.setAction(undoCommand);
      btnUndo.setToolTipText((String) undoCommand.getValue(Action.NAME));
      btnUndo.setText("");

      // register Ctrl-Z keyboard shortcut with the rootPane
      rootPane.registerKeyboardAction(undoCommand,
        KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK, false),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      mniUndo.setAction(undoCommand);
      mniUndo.setToolTipText((String) undoCommand.getValue(Action.NAME));
    }
    else {
      btnUndo.setEnabled(false);
      mniUndo.setEnabled(false);

      // deregister Ctrl-Z keyboard shortcut with the rootPane
      rootPane.registerKeyboardAction(null,
        KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK, false),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
  }

  /**
   * The isDbSet test comes first, so size is not called when no database is loaded.
   */
  private boolean hasDiagrams() {
    Database db = App.getDb();
    return (App.isDbSet() && db.size(Diagram.getClassName()) > 0);
  }

  /**
   * Writes the current database on a Foxtrot worker thread. A database with no folder has never
   * been saved, so the user is asked for a file first; cancelling returns before the write and
   * before updateDisplay. The busy title suffix is removed by the final updateDisplay.
   */
  private void saveDatabaseDisp() {
    Database db = App.getDb();
    if (db != null) {
      // Replaced by the chosen file when the database has no folder yet; otherwise the database's
      // own path is used.
      File file = new File(db.getFilePath());
      if (db.getFolder() == null) {
        file = promptDbSaveFile();
        if (file != null) {
          setDbFileName(db, file);
          db.setFolder(file.getParent());
        }
        else {
          return;
        }
      }

      setBusyTitle("(saving...)");
      Job job = new Job() {
        public Object run() {
          try {
            db.write();
          }
          catch (IOException e) {
            e.printStackTrace();
            GuiMessageHelper.showInputErrMsg(null, ErrMsg.getTitleIoError(),
              e.getMessage());
            return e;
          }

          // call garbage collection twice
          System.gc();
          // The job returns the IOException on failure and null on success, and the dirty flag
          // below relies on that.
          System.gc();
          return null;
        }
      };
      // Foxtrot's Worker.post runs the job on a worker thread but returns only when the job ends,
      // pumping Swing events meanwhile. So the lines below run after the write has finished, and
      // the UI stays repainted while it runs.
      // Dirty is cleared only when the write succeeded; after an IOException the unsaved changes
      // stay flagged.
      if (Worker.post(job) == null) {
        dbDirty_ = false;
      }
      App.getFileUseMgr().addRecentFile("Database", file, true);
    }
    updateDisplay();
  }

  /**
   * Sets a new file name and folder, then saves. The folder is now set, so saveDatabaseDisp writes
   * without prompting again; cancelling the chooser changes nothing.
   */
  private void savaAs() {
    Database db = App.getDb();
    File file = promptDbSaveFile();

    if (file != null) {
      setDbFileName(db, file);
      db.setFolder(file.getParent() + File.separator);
      saveDatabaseDisp();
    }
  }

  /**
   * replaceAll removes every exact ".xml" or ".XML" anywhere in the name, not only at the end. For
   * example, orders.xml becomes orders, while a mixed-case orders.Xml keeps its extension.
   */
  private void setDbFileName(Database database, File file) {
    database.setFileName(file.getName().replaceAll("\\.xml", "").
        replaceAll("\\.XML", ""));
  }

  /**
   * Picks the file the chooser starts on. If the file-use manager has a default for this database
   * and the file name differs from the database name, ignoring case, the database's own path is
   * used. With no default, the chooser starts in the default database folder.
   */
  private File promptDbSaveFile() {
    File defaultFile = null;
    Database db = App.getDb();
    defaultFile = App.getFileUseMgr().getDefaultFile("Database", db);
    if (defaultFile != null) {
      // Example: a database named Sales with file name Sales keeps the manager's default, while
      // file name Sales2 switches to the database's own file path.
      if (! db.getFileName().equalsIgnoreCase(db.getName())) {
        defaultFile = new File(db.getFilePath());
      }
    }
    else {
      defaultFile = new File(Database.getDefaultFolder());
    }
    return promptSaveFile(defaultFile);
  }

  /**
   * Returns null when the user cancels or the dialog fails, so callers treat null as "do not
   * save".
   */
  private File promptSaveFile(File defaultFile) {
    File chosenFile = null;
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(ResMgr.getRes("save.as.label"));
    chooser.setSelectedFile(defaultFile);
    int returnVal = chooser.showSaveDialog(MdiFrame.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      chosenFile = chooser.getSelectedFile();
    }
    return chosenFile;
  }
  
  /**
   * Asks to save pending changes first, then lets the user pick a file, starting in the default
   * database location.
   */
  private void promptForDatabase() {
    checkSave();
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(App.getFileUseMgr().getDefaultFile("Database", null));
    
    int returnVal = chooser.showOpenDialog(MdiFrame.this);
    File file = chooser.getSelectedFile();

    // getSelectedFile can return a file even when the user cancelled, so both the file and the
    // approve result are checked.
    if (file != null) {
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        // The current database is cleared before loading the chosen file, and put back if the file
        // is not loaded. Cancelling the chooser leaves it untouched.
        Database current = App.getDb();
        App.setDb(null);
        openFile(file);
        if (App.getDb() == null) {
          App.setDb(current);
        }
      }
    }
  }

  /**
   * The file is validated before anything changes; an invalid file leaves the current database and
   * title as they were. Loading runs on a Foxtrot worker while Swing events are still pumped. The
   * result is then recorded as a recent file and set as the current database.
   */
  public void openFile(File file) {
    checkSave();
    ITestResult result = Database.validateFile(file);
    if (! result.getPassed()) {
      GuiMessageHelper.showInputErrMsg(null, result.getSummary(),
          result.getDetail());
    }
    else {
      GuiHelper.setBusyCursor(desktopPane);
      setTitle(App.getResouceStringApp("global.title") + ": " +
          file.getName() + " (opening...)");
      Database database = getDatabase();
      // The outgoing database reclaims its memory before the new file is read.
      if (database != null) {
        database.reclaimMemory();
      }
      Job job = new Job() {
        public Object run() {
          return Database.fromFile(file);
        }
      };
      // Worker.post returns only when Database.fromFile has finished, so db is complete on the
      // next line.
      Database db = (Database) Worker.post(job);
      App.getFileUseMgr().addRecentFile("Database", file, true);
      db.setFolder(file.getParent() + File.separator);
      // Here the stored file name keeps its extension as given by the file.
      db.setFileName(file.getName());
      setDatabase(db);
      GuiHelper.setDefaultCursor(desktopPane);
    }
  }

  /**
   * Builds a new database in memory with a default diagram. It has no folder, so its first save
   * prompts for a file.
   */
  private void promptNewDatabase() {
    checkSave();
    String name = JOptionPane.showInputDialog(this,
      App.getRes("database.new.prompt"),
      App.getRes("database.new.label"), JOptionPane.QUESTION_MESSAGE);
    // null means the dialog was cancelled. Any other text, even empty, is passed to the Database
    // constructor, and a rejected name is shown as an invalid-entry error.
    if (name != null) {
      try {
        Database db = new Database(name);
        db.addDefaultDiagram();
        setDatabase(db);
      }
      catch (Exception e) {
        GuiMessageHelper.showInputErrMsg(null,
            ResMgr.getRes("err.data.entry.invalid.title"),
            e.getMessage());
      }
    }
  }

  /**
   * Each listener only delegates to a method of this frame, so one listener can be shared by a
   * menu item and its toolbar button in addListeners.
   */
  private void createListeners() {
    lisNewDatabase = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptNewDatabase();
      }
    };

    lisOpen = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptForDatabase();
      }
    };

    lisSave = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveDatabaseDisp();
      }
    };

    lisSaveAs = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        savaAs();
      }
    };

    lisExit = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exitForm(null);
      }
    };

    lisEditScript = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GuiMessageHelper.showGeneralAppErrMsg(null, "Not implemented.");
      }
    };

    lisDiagram = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GuiMessageHelper.showGeneralAppErrMsg(null, "Not implemented.");
      }
    };

    lisCreateDiagram = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptForDiagramName();
      }
    };

    lisLicense = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLicenseInfo();
      }
    };

    lisRenameHistory = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showRenameHistory();
      }
    };

    lisSchTransfer = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		showSchTransferHistory();
    	}
    };

    lisLaf = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLaf();
      }
    };

    lisAutoTest = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showAutoTest();
      }
    };

    lisLogin = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loginUser();
      }
    };

    lisLogout = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        logoutUser();
      }
    };

    lisPreferences = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showPreferencesPanel();
      }
    };

    lisDatabaseExplorer = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showDatabaseExplorer();
      }
    };

    lisNavigator = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showNavigator();
      }
    };

    lisReverseEngineer = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showReverseEngineerPanel();
      }
    };

    lisForwardEngineer = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showScriptPanel();
      }
    };

		lisRevSync = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showRevSyncPanel();
			}
		};

    lisCreateDocumentation = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showDocPanel();
      }
    };
    
    lisCascade = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        frameDisplayCtrl_.cascade();
      }
    };

    lisMinimizeAll = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        minimizeAll();
      }
    };

    lisRestoreAll = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        restoreAll();
      }
    };

    lisConnConfig = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showConnConfig();
      }
    };

    lisTableDataViewer = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showTableDataViewer(null);
      }
    };

    lisSqlComm = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSqlComm();
      }
    };

    lisOptions = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GuiMessageHelper.showGeneralAppErrMsg(null,
          "Options - Not implemented yet");
      }
    };

    lisTest = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    };

    // Help contents open through JavaHelp. The helpset is located with this class's class loader,
    // and CSH.DisplayHelpFromSource shows help for the item that fired.
    HelpBroker broker = HelpUtil.getHelpBroker("com/seltatro/obdadex/help/helpset.hs",
      getClass().getClassLoader());
    mniHelpContents.addActionListener(new CSH.DisplayHelpFromSource(broker));

    lisAbout = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showAboutBox();
      }
    };

    lisRuntimeInfo = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showRuntimeInfo();
      }
    };    
  }
  
  /**
   * Every login-gated action reads the user's state at call time, so a logout takes effect without
   * rebuilding panels.
   */
  private boolean isAuthenticated() {
  	return user_.isAuthenticated();
  }

	private void showLoginRequiredMsg() {
    GuiMessageHelper.showInputErrMsg(null,
      FileHelper.getResource("err.login.required.title"),
      FileHelper.getResource("err.login.required.msg"));
	}
  
  /**
   * Reuses an open configuration frame found by this title; otherwise it creates a new panel for
   * the user. Without a login it only shows the login-required message.
   */
  private void showConnConfig() {
		if (isAuthenticated()) {
			String title = "Connection Configuations";
			if (! frameSelectTry(title)) {
				connCfgListPanel_ = new ConnCfgListPanel(user_);
      	frameDisplayCtrl_.showFrame(connCfgListPanel_);
			}
		}
		else {
			showLoginRequiredMsg();			
		}
  }

  /**
   * Opens or reuses the data viewer and, when tableNm is given, adds the table found through
   * getTableFromDotNote. A name that matches no table adds nothing. Nothing happens when no
   * database is loaded.
   */
  private void showTableDataViewer(String tableNm) {
		if (isAuthenticated()) {
			Database db = App.getDb();
			if (db != null) {
				String title = DataViewerPanel.TITLE;
				
				if (! frameSelectTry(title)) {
					dataViewerPanel_ = new DataViewerPanel(user_, db, null);
					frameDisplayCtrl_.showFrame(dataViewerPanel_);
				}
        // add table
        if (tableNm != null) {
          // When the frame already existed, dataViewerPanel_ still refers to the panel created for
          // it, so the table goes into the open viewer.
          Table table = db.getTableFromDotNote(tableNm);
          if (table != null) {
            dataViewerPanel_.addTable(table);
          }
        }
			}
		}
		else {
			showLoginRequiredMsg();			
		}
  }

	/**
	 * Returns true only when a frame with this title exists on the desktop and could be selected;
	 * callers create a new panel on false.
	 */
	private boolean frameSelectTry(String title) {
    boolean retVal = false;
    JInternalFrame frame = GuiHelper.getFrame(desktopPane, title);
    if (frame != null) {
      retVal = selectFrame(frame);
    }
    return retVal;
  }

	/**
	 * Restores an iconified frame, shows it and selects it. setSelected or setIcon may throw when
	 * the change is vetoed, and then false is returned.
	 */
	private boolean selectFrame(JInternalFrame frame) {
  	boolean retVal = false;
    try {
      if (frame.isIcon()) {
        frame.setIcon(false);
      }
      frame.setVisible(true);
      frame.setSelected(true);
      retVal = true;
    }
    catch (Exception e) {
      // The failure is only printed, and the caller treats the frame as not found.
      System.out.println("MdiFrame.frameSelectTry: " + frame.getTitle() +
        ", " + e.getMessage());
    }
		return retVal;
  }

	/**
	 * Finds a JdbcSendReceivePanel that is not currently being used
   * and places it in the focus.
   * @return boolean true if successful.
	 */
  private boolean setAvailabeSqlComm() {
  	// A send-and-receive frame counts as free when its title contains this text and it is hidden
  	// or iconified; a visible, non-iconified frame counts as in use. With one open frame and one
  	// minimized frame, the minimized one is restored. With none free, the method returns false.
  	String title = JdbcSendReceiveDriver.TITLE;

    JInternalFrame frame, internalFrameArr[] = null;
    internalFrameArr = desktopPane.getAllFrames();
    for (int i = 0; i < internalFrameArr.length; i++) {
      frame = internalFrameArr[i];
      if ((frame.getTitle().indexOf(title) >= 0) && ((! frame.isVisible()) ||
      		(frame.isIcon()))) {
        if (selectFrame(frame)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reuses a free SQL frame if one exists; otherwise it builds a new panel with its own driver and
   * attaches the user's abbreviation, option and file-use services.
   */
  private void showSqlComm() {
		if (isAuthenticated()) {
			boolean set = setAvailabeSqlComm();
      if (! set) {
				JdbcSendReceiveDriver driver = new JdbcSendReceiveDriver(App.getUser());
				SendReceivePanel panel = new SendReceivePanel(driver);
				panel.setAbbreviationSvr(App.getUser());
				panel.setOptionMgrSvr(App.getUser());
        panel.setFileUseMgr(App.getFileUseMgr());

        // With a loaded database the panel is given that database; without one it connects by
        // itself.
        if (getDatabase() != null) {
          panel.setDatabase(getDatabase());
        }
        else {
          panel.connect();
        }

				frameDisplayCtrl_.showFrame(panel);
			}
    }
		else {
			showLoginRequiredMsg();
		}
  }

  private void showHelpContents() {
  }

  /**
   * The About panel is shown in a modal CloseDialog, with the EULA included; the call blocks until
   * the dialog is closed.
   */
  private void showAboutBox() {
		String title = AboutPanel.TITLE;

		if (! frameSelectTry(title)) {
			boolean showEula = true;
      AboutPanel panel = new AboutPanel(codeMgr_, user_, App.getVersion(),
        showEula);
      new CloseDialog(null, true, panel, true).setVisible(true);
    }
  }
  
  private void showRuntimeInfo() {
    String title = "Runtime Information";

    if (! frameSelectTry(title)) {
      RuntimeInfoPanel panel =
        new RuntimeInfoPanel(App.getAppName(), App.getVersion(), Icons.QUESTION);
      frameDisplayCtrl_.showFrame(panel);
    }
  }  

  /**
   * Reads the rename manager of the current database. Its menu item is enabled only while a
   * database is set, and updateDbRelatedFrames gives an open panel the manager of each new
   * database.
   */
  private void showRenameHistory() {
    String title = "Rename History";
    Database db = App.getDb();

    if (! frameSelectTry(title)) {
      renamePanel_ = new RenameMgrPanel(db.getRenameMgr());
      frameDisplayCtrl_.showFrame(renamePanel_);
    }
  }

  private void showSchTransferHistory() {
    String title = "Table Transfer History";
    Database db = App.getDb();

    if (! frameSelectTry(title)) {
    	schTransferPanel_ = new SchemaTransferHistoryPanel(db);
      frameDisplayCtrl_.showFrame(schTransferPanel_);
    }
  }

  /**
   * Wires components to the listeners made in createListeners, which must already have run. It
   * also subscribes this frame to the command chain, for undo changes, and to App.
   */
  private void addListeners() {
    mniNewDatabase.addActionListener(lisNewDatabase);
    mniOpen.addActionListener(lisOpen);    
    mniSave.addActionListener(lisSave);
    mniSaveAs.addActionListener(lisSaveAs);
    mniExit.addActionListener(lisExit);

    mniDiagram.addActionListener(lisDiagram);
    mniCreateDiagram.addActionListener(lisCreateDiagram);

    mniLogin.addActionListener(lisLogin);
    mniLogout.addActionListener(lisLogout);

    mniRenameHistory.addActionListener(lisRenameHistory);
    mniSchTransfer.addActionListener(lisSchTransfer);
    mniLicense.addActionListener(lisLicense);
    mniPreferences.addActionListener(lisPreferences);
    mniLaf.addActionListener(lisLaf);
    mniAutoTest.addActionListener(lisAutoTest);

    mniDatabaseExplorer.addActionListener(lisDatabaseExplorer);
    mniNavigator.addActionListener(lisNavigator);
    mniReverseEngineer.addActionListener(lisReverseEngineer);
    mniForwardEngineer.addActionListener(lisForwardEngineer);
		mniRevSync.addActionListener(lisRevSync);
    mniSqlComm.addActionListener(lisSqlComm);
    mniTableDataViewer.addActionListener(lisTableDataViewer);
    mniConnConfig .addActionListener(lisConnConfig);
    mniCreateDocumentation.addActionListener(lisCreateDocumentation);
    mniOptions.addActionListener(lisOptions);

    mniCascade.addActionListener(lisCascade);
    mniMinimizeAll.addActionListener(lisMinimizeAll);
    mniRestoreAll.addActionListener(lisRestoreAll);
    mniAbout.addActionListener(lisAbout);
    mniHelpContents.addActionListener(lisHelpContents);
    mniRuntimeInfo.addActionListener(lisRuntimeInfo);
    mniTest.addActionListener(lisTest);

    btnNew.addActionListener(lisNewDatabase);
    btnOpen.addActionListener(lisOpen);
    btnSave.addActionListener(lisSave);
    btnDbExplorer.addActionListener(lisDatabaseExplorer);
    btnReverseEng.addActionListener(lisReverseEngineer);
    btnForewardEng.addActionListener(lisForwardEngineer);
    btnSqlComm.addActionListener(lisSqlComm);
    btnConnCfg.addActionListener(lisConnConfig);

    // The zoom toolbar follows the same frame listener, so it can act on the selected internal
    // frame.
    zoomToolbar_.setInternalFrameListener(lisInternalFrame_);

    addTextSelector();

    // These registrations make update receive CommandChain notifications, which refresh undo and
    // redo.
    App.getCommandChain().addObserver(this);
    App.addObserver(this);
  }

  private void addTextSelector() {
    new TextSelector();
    TextSelector.install();
  }

  /**
   * Opens the explorer once. The panel is first built on a new Database named "lowMemoryDb";
   * updateExplorerNode then gives it a node for the App database.
   */
  private void showTreeExplorer() {
    String title = TreeExplorerPanel.TITLE;
    if (! frameSelectTry(title)) {
      Database db = App.getDb();
      db = new Database("lowMemoryDb");
      explorerPanel_ =
      	new TreeExplorerPanel(new DatabaseNode(db, App.getUser()));
      frameDisplayCtrl_.showFrame(explorerPanel_);
      updateExplorerNode();
    }
  }

  /**
   * Rebuilds the explorer root for the current database. The explorer frame must already be on the
   * desktop, since its frame is fetched by title and made visible. The node gets the user's
   * explorer option manager, and the panel also gets the zoom toolbar.
   */
  private void updateExplorerNode() {
    Database db = App.getDb();
    if (dbRootNode_ != null) {
      // The old node is cleaned up before it is dropped.
      dbRootNode_.cleanUp();
    }
    dbRootNode_ = new DatabaseNode(db, App.getUser());
    
    JInternalFrame frame =
        GuiHelper.getFrame(desktopPane, TreeExplorerPanel.TITLE);
    frame.setVisible(true);
    IOptionMgr optionMgr = user_.getOptionMgr("db.explorer.option.mgr");
    dbRootNode_.setDbExplorerOptionMgr(optionMgr);
    explorerPanel_.setRootNode(dbRootNode_);
		explorerPanel_.setZoomToolbar(zoomToolbar_);    
  }

  /**
   * With no database loaded, the explorer request becomes an Open dialog; a database opened there
   * makes setDatabase show the explorer.
   */
  private void showDatabaseExplorer() {
    if (App.getDb() != null) {
      showTreeExplorer();
    } else {
      promptForDatabase();
    }
  }

  /**
   * Cancel returns null and adds nothing. The new diagram starts at scale 1.0 with no members. Its
   * menu item is enabled only while a database is set, so db is present when the item is used.
   */
  private void promptForDiagramName() {
    String name =
      JOptionPane.showInputDialog(App.getResouceStringApp("prompt.new.diagram"));
    Database db = App.getDb();
    if (name != null) {
      db.add(new Diagram(name, new RenderConfig(1.0, new OffsetDirect(), new DbVerbosity()), new ArrayList()));
    }
  }

  /**
   * Like the other show methods, it reuses an open frame with the panel's title before creating a
   * new panel.
   */
  public void showPreferencesPanel() {
    String frameTitle = PreferencesPanel.TITLE;
    if (! frameSelectTry(frameTitle)) {
			prefsPanel_ = new PreferencesPanel(App.getUser());
      frameDisplayCtrl_.showFrame(prefsPanel_);
    }
  }

  /**
   * The panel receives this frame as well as the user.
   */
  public void showReverseEngineerPanel() {
  	String frameTitle = ReverseEngineerPanel.TITLE;
  	if (! frameSelectTry(frameTitle)) {
			ReverseEngineerPanel panel =
				new ReverseEngineerPanel(App.getUser(), this);
			frameDisplayCtrl_.showFrame(panel);
		}
  }

	/**
	 * The panel is built for the current database; updateDbRelatedFrames keeps it on the current
	 * database after a new one is loaded.
	 */
	public void showRevSyncPanel() {
		String title = "Reverse Synchronize";
		if (! frameSelectTry(title)) {
			revSyncPanel_ = new RevSyncPanel(App.getUser(), getDatabase(), null);
			frameDisplayCtrl_.showFrame(revSyncPanel_);
		}
	}

  /**
   * Opens forward engineering: a conversion-table driver for the current database, an empty script
   * and a JDBC script control, shown under the localized title with the to-server icon. That same
   * title is used to find the frame again.
   */
  public void showScriptPanel() {
    String title = App.getResource("engineer.forward.title");
    if (! frameSelectTry(title)) {
      Database db = App.getDb();
      ConversionTableDriver tableDriver =
        new ConversionTableDriver(db, DbDataConversion.getClassName());
    
      IScript script = DatabaseScriptBuilder.getEmptyScript();
      JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
      scriptExplorerPanel_ = new ScriptExplorerPanel(script, tableDriver, scriptCtrl,
          App.getUser());
      scriptExplorerPanel_.setFileUseMgr(App.getFileUseMgr());
      scriptExplorerPanel_.setDb(db);
      // The title is passed explicitly, so frameSelectTry can find the frame by the same resource
      // string.
      frameDisplayCtrl_.showFrame(scriptExplorerPanel_, title, Icons.TO_SERVER);
    }
  }

  private void showDocPanel() {
  	String title = "Documentation";
  	if (! frameSelectTry(title)) {
      docCtrlPanel_ = new DocCtrlPanel();
      frameDisplayCtrl_.showFrame(docCtrlPanel_);
    }
  }

  private void showLicenseInfo() {
    String frameTitle = CodeInfoPanel.TITLE;
    if (! frameSelectTry(frameTitle)) {
      CodeInfoPanel panel =
        new CodeInfoPanel(codeMgr_, user_, true);
      frameDisplayCtrl_.showFrame(panel);
    }
  }

  private void showLaf() {
    LafPanel panel = new LafPanel(this);
    frameDisplayCtrl_.showFrame(panel);
  }

  public void showAutoTest() {
    AutoTestPanel panel = new AutoTestPanel(this);
    frameDisplayCtrl_.showFrame(panel);
  }

  /**
   * Because the panel is kept, its title is known before the search. refresh runs only when the
   * frame is newly shown, not when an open one is reselected.
   */
  public void showNavigator() {
    if (nvPanel_ == null) {
      nvPanel_ = new NavigatorPanel();
    }
    if (! frameSelectTry(nvPanel_.getTitle())) {
      frameDisplayCtrl_.showFrame(nvPanel_);
      nvPanel_.refresh();
    }
  }

  /**
   * Loads the database file named "ApptDb" and shows its "Appointment" diagram in the prototype
   * panel.
   */
  public void showNavigatorPrototype() {
    String title = "Navigator Prototype";
    if (! frameSelectTry(title)) {
      NavPrototypePanel panel = new NavPrototypePanel(null);
      panel.setDiagram(Database.fromFile("ApptDb").getDiagram("Appointment"));
      frameDisplayCtrl_.showFrame(panel);
    }
  }

  private void addPanels() {
  }

  /**
   * Restores the window bounds saved by saveLocation, or uses defaultBounds_ when none are stored.
   * It then sets the title and colours, hides the open-frame separator until a frame opens, and
   * themes the menus and toolbars.
   */
  private void setCosmetics() {
    // Outline drag mode makes internal frames move as an outline while dragged.
    desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    desktopPane.setDoubleBuffered(true);
    Rectangle bounds = App.getUser().getMdiAwtBounds();
    if (bounds == null) {
      bounds = defaultBounds_;
    }
    this.setBounds(bounds);
    this.setTitle(App.getResouceStringApp("global.title"));
    setBackground(Colors.getBeige());
    getContentPane().setBackground(Colors.getBeige());

    sepOpenFrame_.setVisible(false);

		themeCtrl_.process(mbrMain);
		themeCtrl_.process(tbarStandard);
		themeCtrl_.process(tbarServer);

    mnuFile.setText(FileHelper.getResourceStringCommon("file"));
    ButtonConfig.setMenuProps(mnuFile);
    ButtonConfig.setMenuProps(mnuEdit);
    ButtonConfig.setMenuProps(mnuDiagram);
    ButtonConfig.setMenuProps(mnuTools);
    ButtonConfig.setMenuProps(mnuWindow);
    ButtonConfig.setMenuProps(mnuHelp);
    ButtonConfig.setMenuItemProps(mniNewDatabase);
    ButtonConfig.setMenuItemProps(mniOpen);
    ButtonConfig.setMenuItemProps(mniSave);
    ButtonConfig.setMenuItemProps(mniSaveAs);
    ButtonConfig.setMenuItemProps(mniLicense);
    ButtonConfig.setMenuItemProps(mniRenameHistory);
    ButtonConfig.setMenuItemProps(mniSchTransfer);
    ButtonConfig.setMenuItemProps(mniLaf);
    ButtonConfig.setMenuItemProps(mniAutoTest);
    ButtonConfig.setMenuItemProps(mniLogin);
    ButtonConfig.setMenuItemProps(mniLogout);
    ButtonConfig.setMenuItemProps(mniExit);
    ButtonConfig.setMenuItemProps(mniUndo);
    ButtonConfig.setMenuItemProps(mniRedo);
    ButtonConfig.setMenuItemProps(mniCut);
    ButtonConfig.setMenuItemProps(mniCopy);
    ButtonConfig.setMenuItemProps(mniPaste);
    ButtonConfig.setMenuItemProps(mniDelete);
    ButtonConfig.setMenuItemProps(mniFind);
    ButtonConfig.setMenuItemProps(mniReplace);
    ButtonConfig.setMenuItemProps(mniGoto);
    ButtonConfig.setMenuItemProps(mniPreferences);
    ButtonConfig.setMenuItemProps(mniDiagram);
    ButtonConfig.setMenuItemProps(mniCreateDiagram);
    ButtonConfig.setMenuItemProps(mniDatabaseExplorer);
    ButtonConfig.setMenuItemProps(mniNavigator);
    ButtonConfig.setMenuItemProps(mniReverseEngineer);
    ButtonConfig.setMenuItemProps(mniForwardEngineer);
		ButtonConfig.setMenuItemProps(mniRevSync);
    ButtonConfig.setMenuItemProps(mniConnConfig);
    ButtonConfig.setMenuItemProps(mniSqlComm);
    ButtonConfig.setMenuItemProps(mniCreateDocumentation);
    ButtonConfig.setMenuItemProps(mniTableDataViewer);
    ButtonConfig.setMenuItemProps(mniOptions);
    ButtonConfig.setMenuItemProps(mniCascade);
    ButtonConfig.setMenuItemProps(mniMinimizeAll);
    ButtonConfig.setMenuItemProps(mniRestoreAll);
    ButtonConfig.setMenuItemProps(mniHelpContents);
    ButtonConfig.setMenuItemProps(mniAbout);
    ButtonConfig.setMenuItemProps(mniRuntimeInfo);
    ButtonConfig.setToolBarButtonProps(btnNew);
    ButtonConfig.setToolBarButtonProps(btnOpen);
    ButtonConfig.setToolBarButtonProps(btnSave);
    ButtonConfig.setToolBarButtonProps(btnCut);
    ButtonConfig.setToolBarButtonProps(btnCopy);
    ButtonConfig.setToolBarButtonProps(btnPaste);
    ButtonConfig.setToolBarButtonProps(btnUndo);
    ButtonConfig.setToolBarButtonProps(btnRedo);
    ButtonConfig.setToolBarButtonProps(btnFind);
    ButtonConfig.setToolBarButtonProps(btnReplace);

    ButtonConfig.setToolBarButtonProps(btnDbExplorer);
    ButtonConfig.setToolBarButtonProps(btnForewardEng);
    ButtonConfig.setToolBarButtonProps(btnReverseEng);
    ButtonConfig.setToolBarButtonProps(btnConnCfg);
    ButtonConfig.setToolBarButtonProps(btnSqlComm);
  }

  /**
   * Component names are a type prefix plus a ButtonConfig name, so a menu item and a toolbar
   * button with the same base name, such as open, still get distinct names.
   */
  private void setNames() {
    String prefix = "mnu";
    mnuFile.setName(prefix + ButtonConfig.getNameFile());
    mnuEdit.setName(prefix + ButtonConfig.getNameEdit());
    mnuDiagram.setName(prefix + ButtonConfig.getNameDiagram());
    mnuTools.setName(prefix + ButtonConfig.getNameTools());
    mnuWindow.setName(prefix + ButtonConfig.getNameWindow());
    mnuHelp.setName(prefix + ButtonConfig.getNameHelp());

    prefix = "mni";
    mniNewDatabase.setName(prefix + ButtonConfig.getNameNew());
    mniOpen.setName(prefix + ButtonConfig.getNameOpen());
    mniSave.setName(prefix + ButtonConfig.getNameSave());
    mniSaveAs.setName(prefix + ButtonConfig.getNameSaveAs());
    mniLicense.setName(prefix + ButtonConfig.getNameLicense());
    mniLaf.setName(prefix + ButtonConfig.getNameLaf());
    mniAutoTest.setName(prefix + ButtonConfig.getNameAutoTest());
    mniLogin.setName(prefix + ButtonConfig.getNameLogin());
    mniLogout.setName(prefix + ButtonConfig.getNameLogout());
    mniExit.setName(prefix + ButtonConfig.getNameExit());
    mniUndo.setName(prefix + ButtonConfig.getNameUndo());
    mniRedo.setName(prefix + ButtonConfig.getNameRedo());
    mniCut.setName(prefix + ButtonConfig.getNameCut());
    mniCopy.setName(prefix + ButtonConfig.getNameCopy());
    mniPaste.setName(prefix + ButtonConfig.getNamePaste());
    mniRenameHistory.setName(prefix + ButtonConfig.getNameRenameHistory());
    mniSchTransfer.setName(prefix + ButtonConfig.getNameSchemaTransfer());
    mniDelete.setName(prefix + ButtonConfig.getNameDelete());
    mniFind.setName(prefix + ButtonConfig.getNameFind());
    mniReplace.setName(prefix + ButtonConfig.getNameReplace());
    mniDatabaseExplorer.setName(prefix + ButtonConfig.getNameDatabaseExplorer());
    mniNavigator.setName(prefix + ButtonConfig.getNameNavigator());
    mniForwardEngineer.setName(prefix + ButtonConfig.getNameForwardEngineer());
    mniReverseEngineer.setName(prefix + ButtonConfig.getNameReverseEngineer());
		mniRevSync.setName(prefix + ButtonConfig.getNameRevSync());
    mniConnConfig.setName(prefix + ButtonConfig.getNameConnConfig());
    mniTableDataViewer.setName(prefix + ButtonConfig.getNameTableDataViewer());
    mniSqlComm.setName(prefix + ButtonConfig.getNameSqlComm());
    mniCreateDocumentation.setName(prefix + ButtonConfig.getNameCreateDocs());
    mniOptions.setName(prefix + ButtonConfig.getNameOptions());
    mniGoto.setName(prefix + ButtonConfig.getNameGoto());
    mniPreferences.setName(prefix + ButtonConfig.getNamePreferences());
    mniDiagram.setName(prefix + ButtonConfig.getNameDiagram());
    mniCreateDiagram.setName(prefix + ButtonConfig.getNameCreateDiagram());
    mniCascade.setName(prefix + ButtonConfig.getNameCascade());
    mniMinimizeAll.setName(prefix + ButtonConfig.getNameMinimizeAll());
    mniRestoreAll.setName(prefix + ButtonConfig.getNameRestoreAll());
    mniHelpContents.setName(prefix + ButtonConfig.getNameHelpContents());
    mniAbout.setName(prefix + ButtonConfig.getNameAbout());
    mniRuntimeInfo.setName(prefix + ButtonConfig.getNameRuntimeInfo());

    prefix = "btn";
    btnOpen.setName(prefix + ButtonConfig.getNameOpen());
    btnNew.setName(prefix + ButtonConfig.getNameNew());
    btnSave.setName(prefix + ButtonConfig.getNameSave());
    btnCut.setName(prefix + ButtonConfig.getNameCut());
    btnCopy.setName(prefix + ButtonConfig.getNameCopy());
    btnPaste.setName(prefix + ButtonConfig.getNamePaste());
    btnUndo.setName(prefix + ButtonConfig.getNameUndo());
    btnRedo.setName(prefix + ButtonConfig.getNameRedo());
    btnFind.setName(prefix + ButtonConfig.getNameFind());
    btnReplace.setName(prefix + ButtonConfig.getNameReplace());

    btnDbExplorer.setName(prefix + ButtonConfig.getNameDatabaseExplorer());
    btnReverseEng.setName(prefix + ButtonConfig.getNameReverseEngineer());
    btnForewardEng.setName(prefix + ButtonConfig.getNameForwardEngineer());
    btnConnCfg.setName(prefix + ButtonConfig.getNameConnConfig());
    btnSqlComm.setName(prefix + ButtonConfig.getNameSqlComm());
  }

  /**
   * Creates the desktop pane, which setToolbar and setCosmetics use later, and routes window
   * closing to exitForm.
   */
  private void initComponents() {
    desktopPane = new JDesktopPane();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exitForm(e);
      }
    });
    getContentPane().add(desktopPane, BorderLayout.CENTER);
    pack();
  }

  /**
   * Returns true when the application may exit. With no database or no unsaved changes it exits at
   * once. Otherwise Yes saves and exits only if the save cleared the dirty flag, No exits without
   * saving, and Cancel stays.
   */
  private boolean checkExit() {
    boolean exit = true;
    Database db = App.getDb();
    if (db != null) { 
    	if (getDbDirty()) {
        String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();
        int option = GuiMessageHelper.showYesNoCancelMsg(null,
          FileHelper.getRes("save.changes.title"), msg);
        exit = false;

        // Any other result, such as closing the dialog, matches no case, so exit stays false and
        // the application keeps running.
        switch (option) {
          case JOptionPane.YES_OPTION:
            // Yes saves; the caller exits only if the save left no unsaved changes.
            saveDatabaseDisp();
            exit = ! getDbDirty();
            break;
          case JOptionPane.NO_OPTION:
            exit = true;
            break;
          case JOptionPane.CANCEL_OPTION:
            exit = false;
        }
      }
    }
    return exit;
  }

  /**
   * The event is unused. Both the window close and the Exit menu come here, and bounds are saved
   * only when the exit goes ahead.
   */
  private void exitForm(WindowEvent evt) {
    if (checkExit()) {
	    saveLocation();
      System.exit(0);
    }
  }

  private void resetIconImage() {
    this.setIconImage(mdiImage_);
  }

  /**
   * Shows the login panel in a modal EditDialog and returns its login data on OK. On cancel it
   * returns null and logs the user out, with any logout failure only printed.
   */
  public ILogin getLogin() {
    ILogin login = null;
    LoginPanel panel = new LoginPanel(user_);
    EditDialog dialog =
      new EditDialog(this, true, panel, panel.getPreferredBounds(), panel.getTitle());
    dialog.setVisible(true);
    // The frame icon is set back to the image stored at construction after the dialog closes.
    resetIconImage();
    if (dialog.getOkHit()) {
      login = (ILogin) panel.getDataObject();
    }
    else {
      try {
        user_.logout();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return login;
  }

  /**
   * Passes the entered login to the App user. A failed login is shown and printed. updateSecure
   * runs either way, so the menus match the resulting state.
   */
  private void loginUser() {
    ILogin login = getLogin();
    if (login != null) {
      try {
        App.getUser().login((BasicLogin) login);
        // After login the recent-file menu is pointed at App.getFileUseMgr() again and rebuilt.
        recentFileMenuMgr_.setFileUseMgr(App.getFileUseMgr());
        recentFileMenuMgr_.refreshMenu();
      }
      catch (Exception e) {
        GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
        e.printStackTrace();
      }
    }
    updateSecure();
  }

  /**
   * A logout failure is shown and printed. updateSecure still runs and sets the items from the
   * user's state after the attempt.
   */
  private void logoutUser() {
    try {
      App.getUser().logout();
    }
    catch (Exception e) {
      GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
      e.printStackTrace();
    }
    updateSecure();
  }
  
  /**
   * Iconifies each frame not already iconified. A veto on one frame is printed and does not stop
   * the others.
   */
  private void minimizeAll() {
    JInternalFrame frame, internalFrameArr[] = null;
    internalFrameArr = desktopPane.getAllFrames();
    for (int i = 0; i < internalFrameArr.length; i++) {
      frame = internalFrameArr[i];
      if (! frame.isIcon()) {
        try {
          frame.setIcon(true);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Restores each iconified frame in turn. A frame that refuses is printed and skipped, and the
   * loop continues.
   */
  private void restoreAll() {
    JInternalFrame frame, internalFrameArr[] = null;
    internalFrameArr = desktopPane.getAllFrames();
    for (int i = 0; i < internalFrameArr.length; i++) {
      frame = internalFrameArr[i];
      if (frame.isIcon()) {
        try {
          frame.setIcon(false);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  //////////////////////////////////
  ////// IParentMdi           //////
  ////////////////////////////////// 
  /**
   * Shows the named frame; only the table data viewer is supported.
   */
  public void showFrame(String frameName, String tableDotNote) {
    // frameName must not be null, because equals is called on it.
    if (frameName.equals(TABLE_DATA_VWR_NM)) {
      showTableDataViewer(tableDotNote);
    }
    else {
      String msg = "MdiMain.showFrame does not support: " + frameName;
      GuiMessageHelper.showGeneralAppErrMsg(null, msg);
    }
  }

  /**
   * Called by the database set in setDatabase when its contents change. The flag only becomes true
   * here; only setDatabase or a successful save clear it. updateDisplay then adds the "*" to the
   * title.
   */
  public void notifyDirty(Object source) {
    dbDirty_ = true;
    updateDisplay();
  }  

  /**
   * Ctrl-Tab selects the next internal frame.
   */
  private void setKeyBoardMgrWorkAround() {
    // Registered with the global KeyboardFocusManager, so it sees key events before the focused
    // component does. A Ctrl-Tab press moves to the next internal frame and is consumed by
    // returning true; all other events pass on.
    KeyEventDispatcher dispatcher =  new KeyEventDispatcher() {
      public boolean dispatchKeyEvent(KeyEvent e)    {
        boolean retVal = false;
        int mods = e.getModifiers();
        boolean ctrlDown = e.isControlDown();
        boolean showNext = e.getKeyCode() == KeyEvent.VK_TAB;

        // Only KEY_PRESSED counts, so the matching release and typed events do not advance again.
        // Shift is not checked, so Ctrl-Shift-Tab also moves forward.
        if ((e.getID() == KeyEvent.KEY_PRESSED) && (ctrlDown && showNext)) {
          frameSelector_.nextFrame();
          retVal = true;
        }
        return retVal;
      }
    };
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
      .addKeyEventDispatcher(dispatcher);
  }

}
