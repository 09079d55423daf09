/*
 * Prepares the desktop for editing at startup. Some windows are closed and toolbar and
 * editor-action settings applied right away, and the rest waits for the window system to report
 * the UI ready. Then undo and redo are bound to the shared command chain, and the most recent
 * "Database" file is loaded, or a new database with a default diagram is created when no such file
 * is recorded. After that it logs runtime details, warns about an old JRE, gives one
 * window-utility instance to three collaborators and may open the licence panel. Shared state is
 * held in the singletons it calls, so no fields are kept here.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.element.CollectorProvider;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.command.DbwCmdFactory;
import com.seltatro.dbwrenchgui.panel.lic.LicensingUI_Ctrl;
import com.seltatro.dbwrenchnb.action.db.LoadDb;
import com.seltatro.dbwrenchnb.action.diagram.ShowDiagram;
import com.seltatro.dbwrenchnb.action.edit.EditorActionFactory;
import com.seltatro.dbwrenchnb.action.edit.RedoAction;
import com.seltatro.dbwrenchnb.action.edit.UndoAction;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.nb.NbWindowUtil;
import com.seltatro.dbwrenchnb.panel.status.DesignFileStatusPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.support.clipboard.GlyphClipboard;
import com.seltatro.util.LogUtil;
import com.seltatro.util.SysUtil;

import java.io.File;

import org.openide.awt.ToolbarPool;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DevSetup {
    /**
     * Name given to the database built by openFirstTimeDb when no recent file exists.
     */
    public static final String NEW_DB_NM = "newDb";

    /**
     * Window closing, icon size and the editor-action factory are applied at once on the calling
     * thread, while everything that touches a loaded design is deferred by doDelayed.
     */
    public static void loadDevSetup(){
        initInstall();

        ToolbarPool.getDefault().setPreferredIconSize(16);
        App.setEditorActionFactory(EditorActionFactory.getInstance());

        doDelayed();
    }

    private static void closeUnneededWindows(){
        closeTc("runtime");
        closeTc("projectTab_tc");
        closeTc("projectTabLogical_tc");
    }

    /**
     * Looks a component up by its window-system ID; an unknown ID or a component that is already
     * closed is skipped, so calling this twice is harmless.
     */
    private static void closeTc(String tcId){
        WindowManager winMgr = WindowManager.getDefault();
        TopComponent tc = winMgr.findTopComponent(tcId);
        if (tc != null && tc.isOpened()){
            tc.close();
        }
    }


    private static void doDelayed(){
        // The Runnable is queued until the main window is ready, so loading a design and opening
        // windows never run against a window system that is not yet set up.
        WindowManager.getDefault().invokeWhenUIReady(
                new Runnable() {

                    @Override
                    public void run() {
                        // Undo and redo are given their command chain before any design is loaded.
                        initUndoRedoActions();
                        loadDb();
                        
                        logRuntimeInfoDisp();
                        checkJavaVersion();
                        setWindowUtil();
                        checkShowLicensePanel();
                    }

                    // The version test is delegated to SysUtil; the property string only feeds the
                    // warning text.
                    private void checkJavaVersion(){
                        String jreStr = System.getProperty("java.version");
                        SysUtil sysUtil = new SysUtil();

                        boolean isNewerVersion = sysUtil.getIsJre5Up();

                        if (!isNewerVersion){
                            String msg ="ObdaDex is optimized to run on Java 1.5 and up.\n"+
                                "Please upgrade your Java Runtime (JRE) from www.java.com\n"+
                                "Your current JRE version is: "+jreStr;

                            // No owner window is passed to the warning.
                            GuiMessageHelper.showWarningMsg(null, "Java Version Outdated", msg);
                        }
                    }
                    
                    private void checkShowLicensePanel(){
                        
                        // The info window opens only when the licensing controller reports that
                        // its panel should be shown.
                        if (LicensingUI_Ctrl.getInstance().getShowLicensePanel()){

                            NbUtil.openActivateTc("CodeInfoTopComponent");
                        }
                    }

                    // One NbWindowUtil instance is handed to the collector provider, the command
                    // factory and the glyph clipboard, so all three route window operations
                    // through the same object.
                    private void setWindowUtil(){
                        NbWindowUtil windowUtil = NbWindowUtil.getInstance();
                        
                        CollectorProvider collProvider = CollectorProvider.getInstance();
                        collProvider.setWindowUtil(windowUtil);
                        
                        DbwCmdFactory cmdFactory = DbwCmdFactory.getInstance();
                        cmdFactory.setWindowUtil(windowUtil);
                        
                        GlyphClipboard glyphClipboard = GlyphClipboard.getInstance();
                        glyphClipboard.setWindowUtil(windowUtil);
                    }




                });

    }

    private static void initInstall(){
        closeUnneededWindows();
    }

    private static void loadDb(){
        // The status text is set before loading so the panel shows progress while the load runs; a
        // missing panel is ignored by setDesignFileStatusText.
        setDesignFileStatusText("(Loading last design...)");
        loadMostRecent();
    }

    private static void loadDbFromFile(File file){
        LoadDb loadDb = new LoadDb(file);
        // The load action is run directly, with a null event.
        loadDb.actionPerformed(null);
    }

    private static void loadMostRecent(){
        IFileUseMgr fileUseMgr = App.getFileUseMgr();
        // A null result means no database file has been recorded yet, for example on a first
        // launch, and that case falls through to openFirstTimeDb.
        File file = fileUseMgr.getMostRecentFile("Database");

        if (file != null){
            loadDbFromFile(file);
        } else {
            openFirstTimeDb();
        }
    }

    /**
     * Both actions take the same chain from CommandChainMgr, so undo and redo work on one shared
     * history.
     */
    private static void initUndoRedoActions(){
        CommandChain cmdChain = CommandChainMgr.getCmdChain();

        UndoAction undoAction = UndoAction.getInstance();
        RedoAction redoAction = RedoAction.getInstance();

        undoAction.setCmdChain(cmdChain);
        redoAction.setCmdChain(cmdChain);
    }

    /**
     * Builds a database named by NEW_DB_NM, adds its default diagram, installs it through SetDb
     * and then opens the diagram named "diagramA" with ShowDiagram.
     */
    private static void openFirstTimeDb(){
        long start = System.currentTimeMillis();

        // Create a new database
        Database newDb = new Database(NEW_DB_NM);
        newDb.addDefaultDiagram();

        SetDb setDb = SetDb.getInstance();
        // SetDb.set handles the save prompt, editor reopening and dirty-state reset for the new
        // database.
        setDb.setDatabase(newDb);

        Diagram diagram = newDb.getDiagram("diagramA");
        ShowDiagram showDiagram = new ShowDiagram(diagram);

        showDiagram.actionPerformed(null);

        long elapsedTime = System.currentTimeMillis()-start;
    }

    private static void setDesignFileStatusText(String text){
        DesignFileStatusPanel panel = DesignFileStatusPanel.getInstance();
        if (panel != null){
            panel.setText(text);
        }
    }

    /**
     * Writes "label: value" through the error log; an absent property appears as "null" because of
     * string concatenation.
     */
    private static void logRuntimeProp(String text, String propNm){
        LogUtil.logErr(text+": "+System.getProperty(propNm));
    }


    private static void logRuntimeValue(String text, String valueStr){
        LogUtil.logErr(text+": "+valueStr);
    }


    /**
     * Logs the application version, three system properties and the heap limit in megabytes;
     * maxMemory is the most memory the JVM will try to use, not what it currently holds.
     */
    private static void logRuntimeInfoDisp(){

        Runtime runtime_ = Runtime.getRuntime();

        LogUtil.logErr("ObdaDex Version: "+App.getVersion());
        logRuntimeProp("Java Version", "java.version");
        logRuntimeProp("OS Name", "os.name");
        logRuntimeProp("OS Version", "os.version");
    
        logRuntimeValue("Memory Allocated", StrHelper.getMegaBytesFormatted(runtime_.maxMemory())+" MB");
    }

}
