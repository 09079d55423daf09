/*
 * Starts the application when the NetBeans module is restored and runs shutdown work when it
 * closes. restored() first loads the DbUser through App.startup, and the later UI checks read that
 * user through user_. It then installs one application CommandChain that App and the undo/redo
 * toolbar share, sets 16-pixel toolbar icons, and queues the UI work until the main window is
 * ready. The queued work sets the title, checks the user's code and the EULA and requests an exit
 * if either fails, then wires the log output. closing() runs SetDb's save check and the SQL editor
 * font setup.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.panel.EulaPanel;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.security.SwingCodeMgr;
import com.seltatro.dbwrenchnb.menu.RecentFilesMenu;
import com.seltatro.dbwrenchnb.menu.UndoRedoToolbar;
import com.seltatro.util.LogUtil;
import com.seltatro.util.OutputMgr;

import org.openide.LifecycleManager;
import org.openide.awt.ToolbarPool;
import org.openide.modules.ModuleInstall;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.WindowManager;

/**
 * Manages a module's lifecycle.
 */
public class Installer extends ModuleInstall {

   /**
    * Set true at the end of loadDbUser once the user and its data type options are loaded; being
    * static, it is shared by every Installer instance.
    */
   private static boolean userLoaded__ = false;
   private DbUser user_;
   private static final String DEMARC = "**** ";
   private static final String MAIN_TITLE = "ObdaDex Database Design and Synchronization";

   /**
    * loadDbUser must come first because validateCode and checkEula, queued by initUI, read user_.
    * setCommandChain must run before the queued task hands the chain to the undo/redo toolbar.
    */
   @Override
   public void restored() {
      loadDbUser();
      setCommandChain();
      initSmallIcons();
      initUI();

   }

   @Override
   public boolean closing() {
      // The superclass result is kept and returned unchanged, so the save check and font setup
      // below never change whether closing proceeds.
      boolean superValue = super.closing();
      SetDb.getInstance().checkSave();
      initEditorFont();
      return superValue;
   }
   
   private static void initEditorFont(){
      EditorFontInitializer fontInitializer = new EditorFontInitializer();
      fontInitializer.checkEditorFontSet();
   }

   private void exitApp() {
      LifecycleManager.getDefault().exit();
   }

   /**
    * Any exception from the toolbar pool is logged and swallowed, so startup continues with the
    * current icon size.
    */
   private void initSmallIcons() throws IllegalArgumentException {
      try {
         final int PREF_ICON_SZ = 16;
         final int currentSize = ToolbarPool.getDefault().getPreferredIconSize();
         if (currentSize != PREF_ICON_SZ) {
            ToolbarPool.getDefault().setPreferredIconSize(16);
         }

      } catch (Exception e) {
         LogUtil.logMsg("Installer.initSmallIcons.exception: " + e.getMessage());
      }
   }

   /**
    * Used to test how the system catches NetBeans errors
    * in the logs
    */
   private void intentionalError() {
      String nullStr = null;
      nullStr.length();
   }

   private void loadDbUser() {
      // Runs before the other App calls in this method, which read the user and the file use
      // manager from App.
      App.startup(null, 0);
      user_ = App.getUser();

      setRecentFileMenuMgr();

      final DataTypeSvr dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
      StrHelper.getCsvList(dataTypeSvr_.getEnabledTypes());
      userLoaded__ = true;

   }

   private void initUI() {

      // Requesting an exit from here leaves the remaining steps of run in order: code check, then
      // EULA, then logs.
      final Runnable runMethod = new Runnable() {

         public void run() {

            WindowManager.getDefault().getMainWindow().setTitle(MAIN_TITLE);
            // Gives the toolbar the same CommandChain that setCommandChain stored in
            // CommandChainMgr and App.
            UndoRedoToolbar.getInstance().setCommandChain(CommandChainMgr.getInstance().getCommandChain());
            validateCode();
            checkEula();
            initLogs();
            openDb();

         }

         private void openDb() {
            getFileUserMgr();
         }
      };
      // invokeWhenUIReady defers the run until the main window exists, so the title and the EULA
      // dialog have a window to work with.
      WindowManager.getDefault().invokeWhenUIReady(runMethod);
   }

   private void setCommandChain() {
      CommandChainMgr.getInstance().setCommandChain(new CommandChain("ApplicationCmdChain"));
      App.setCommandChain(CommandChainMgr.getInstance().getCommandChain());

   }

   private void setRecentFileMenuMgr() {
      final IFileUseMgr recentFileMenuMgr = getFileUserMgr();
      RecentFilesMenu.getInstance().setFileUseMgr(recentFileMenuMgr);
   }

   private void initLogs() {
      // Passing false reuses an existing output tab of that name instead of opening a new one; the
      // Forward Engineer Log tab is only created here, not written to.
      IOProvider.getDefault().getIO("Forward Engineer Log", false);
      final InputOutput ioObdaDexLog = IOProvider.getDefault().getIO("ObdaDex Log", false);

      // From here on, OutputMgr writes to the ObdaDex Log tab.
      OutputMgr.getInstance().setWriter(ioObdaDexLog.getOut());
   }

   private IFileUseMgr getFileUserMgr() {
      return App.getFileUseMgr();
   }

   private void validateCode() {
      final SwingCodeMgr codeMgr = SwingCodeMgr.getInstance();
      codeMgr.setCodeStore(user_);
      // checkValid tests the code stored on the user; a result that did not pass requests an
      // application exit.
      final ITestResult result = codeMgr.checkValid(user_.getCode());

      if (!result.getPassed()) {
         exitApp();
      }
   }

   private void checkEula() {
      // The panel's accepted flag is read after setVisible returns; if it is still false, an
      // application exit is requested.
      if (!user_.getEulaAccepted()) {
         final EulaPanel eulaPanel = new EulaPanel(App.getEulaTextSvr(), user_);
         final CloseDialog dlg = new CloseDialog(null, true, eulaPanel, false);
         eulaPanel.setParentDialog(dlg);
         dlg.setResizable(false);
         dlg.setVisible(true);
         if (!eulaPanel.getEulaAccepted()) {
            exitApp();
         }
      }
   }
}
