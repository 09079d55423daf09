/*
 * Prepares the IDE window for development use. loadDevSetup closes the runtime and project
 * windows, sets 16-pixel toolbar icons, registers the editor action factory with App and queues
 * the rest until the main window is ready. The queued run connects the shared undo and redo
 * actions to the command chain. It then opens the most recently used database file or, when none
 * is recorded, a new database with a default diagram. Last, it logs version, OS and memory details
 * and warns when the Java runtime check fails. All members are static and the class holds no
 * mutable state.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchnb.action.db.LoadDb;
import com.seltatro.dbwrenchnb.action.edit.EditorActionFactory;
import com.seltatro.dbwrenchnb.action.edit.RedoAction;
import com.seltatro.dbwrenchnb.action.edit.UndoAction;
import com.seltatro.dbwrenchnb.panel.status.DesignFileStatusPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.SysUtil;

import java.io.File;

import org.openide.awt.ToolbarPool;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/*
 *
 * Loads a development container to work with
 */
public class DevSetup {

   /**
    * Name given to the database created when no recent database file is recorded.
    */
   public static final String NEW_DB_NM = "newDb";

   /**
    * Loads the development container with environment
    * configuration that is suited  for development
    *
    */
   public static void loadDevSetup() {
      initInstall();
      ToolbarPool.getDefault().setPreferredIconSize(16);
      App.setEditorActionFactory(EditorActionFactory.getInstance());
      doDelayed();
   }

   /**
    * Closes the windows that we don't want open
    * at startup time.
    */
   private static void closeUnneededWindows() {
      closeTc("runtime");
      closeTc("projectTab_tc");
      closeTc("projectTabLogical_tc");
   }

   private static void closeTc(final String tcId) {
      final WindowManager winMgr = WindowManager.getDefault();
      final TopComponent tc = winMgr.findTopComponent(tcId);
      // A window id that is not found, or whose window is already closed, is skipped without
      // error.
      if (tc != null && tc.isOpened()) {
         tc.close();
      }

   }

   /**
    * Actions that run once the main window
    * is ready are placed in here.
    */
   private static void doDelayed() {

      final Runnable runMethod = new Runnable() {

         public void run() {
            // Order: the undo and redo actions get the command chain, then the design loads, then
            // runtime info is logged, and the Java check runs last.
            initUndoRedoActions();
            loadDb();
            logRuntimeInfoDisp();
            checkJavaVersion();
         }

         private void checkJavaVersion() {
            final String jreStr = System.getProperty("java.version");
            final SysUtil sysUtil = new SysUtil();
            // getIsJre5Up alone decides whether the warning shows; the version string read above
            // is used only in the message.
            final boolean isNewerVersion = sysUtil.getIsJre5Up();
            if (!isNewerVersion) {
               final String msg = "ObdaDex is optimized to run on Java 1.5 and up.\n"
                       + "Please upgrade your Java Runtime (JRE) from www.java.com\n"
                       + "Your current JRE version is: " + jreStr;
               GuiMessageHelper.showWarningMsg(null, "Java Version Outdated", msg);
            }
         }
      };
      // Defers the run until the main window is shown; loadDevSetup returns without waiting for
      // it.
      WindowManager.getDefault().invokeWhenUIReady(runMethod);
   }

   private static void initInstall() {
      closeUnneededWindows();
   }

   /**
    * Loads the most recent database as default
    */
   private static void loadDb() {
      // The status text is set before loading starts; setDesignFileStatusText skips it when the
      // panel instance is null.
      setDesignFileStatusText("(Loading last design...)");
      loadMostRecent();
   }

   private static void loadDbFromFile(final File file) {
      final LoadDb loadDb = new LoadDb(file);
      // Runs the LoadDb action directly, passing a null event instead of one from the UI.
      loadDb.actionPerformed(null);
   }

   private static void loadMostRecent() {
      final IFileUseMgr fileUseMgr = App.getFileUseMgr();
      // Asks for the most recent file of the "Database" kind; null means none is recorded, and a
      // new database is created instead.
      final File file = fileUseMgr.getMostRecentFile("Database");
      if (file != null) {
         loadDbFromFile(file);
      } else {
         
         openFirstTimeDb();
      }
   }

   /**
    * Sets up the undo/redo actions that require
    * the command chain
    */
   private static void initUndoRedoActions() {
      final CommandChain cmdChain = CommandChainMgr.getCmdChain();
      final UndoAction undoAction = UndoAction.getInstance();
      final RedoAction redoAction = RedoAction.getInstance();
      undoAction.setCmdChain(cmdChain);
      redoAction.setCmdChain(cmdChain);
   }

   private static void openFirstTimeDb() {
      final long start = System.currentTimeMillis();
      // The new database gets a default diagram before SetDb takes it as the current database.
      final Database newDb = new Database(NEW_DB_NM);
      newDb.addDefaultDiagram();

      final SetDb setDb = SetDb.getInstance();
      setDb.setDatabase(newDb);
      final long elapsedTime = System.currentTimeMillis() - start;
   }

   /**
    * Shows the given text in the design file
    * status panel
    */
   private static void setDesignFileStatusText(final String text) {
      final DesignFileStatusPanel panel = DesignFileStatusPanel.getInstance();
      if (panel != null) {
         panel.setText(text);
      }

   }

   private static void logRuntimeProp(final String text, final String propNm) {
      // Every line of the runtime report, here and in logRuntimeValue and logRuntimeInfoDisp, goes
      // through logErr.
      LogUtil.logErr(text + ": " + System.getProperty(propNm));
   }

   private static void logRuntimeValue(final String text, final String valueStr) {
      LogUtil.logErr(text + ": " + valueStr);
   }

   private static void logRuntimeInfoDisp() {
      final Runtime runtime_ = Runtime.getRuntime();
      LogUtil.logErr("ObdaDex Version: " + App.getVersion());

      logRuntimeProp("Java Version", "java.version");
      logRuntimeProp("OS Name", "os.name");
      logRuntimeProp("OS Version", "os.version");
      // maxMemory is the most memory the JVM will try to use, formatted in megabytes by StrHelper.
      logRuntimeValue("Memory Allocated", StrHelper.getMegaBytesFormatted(runtime_.maxMemory()) + " MB");
   }
}
