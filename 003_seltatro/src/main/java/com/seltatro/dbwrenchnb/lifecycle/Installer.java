/*
 * Hooks the application into the module lifecycle. On restore it starts App, loads the user,
 * recent-files manager and data types, creates the application command chain and forces 16-pixel
 * toolbar icons. It then defers the UI work: window title, undo/redo toolbar, licence check, EULA
 * dialog and output tabs, any of which can request exit. On closing it offers to save the current
 * database and checks the editor font before returning the base class's answer.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.auth.lic.LicensingCtrl;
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
import com.seltatro.dbwrenchgui.panel.lic.LicensingUI_Ctrl;
import com.seltatro.dbwrenchnb.menu.RecentFilesMenu;
import com.seltatro.dbwrenchnb.menu.UndoRedoToolbar;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.util.LogUtil;
import com.seltatro.util.OutputMgr;

import org.openide.LifecycleManager;
import org.openide.awt.ToolbarPool;
import org.openide.modules.ModuleInstall;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.WindowManager;

/**
 * Manages a module's lifecycle. Remember that an installer is optional and
 * often not needed at all.
 */
public class Installer extends ModuleInstall {
    /**
     * Set to true once loadDbUser has finished.
     */
    private static boolean userLoaded__ = false;

    private DbUser user_;
    
    private static final String DEMARC = "**** ";
    
    private static final String MAIN_TITLE = "ObdaDex Database Design and Synchronization";

    /**
     * loadDbUser must come first, because the deferred licence and EULA checks read user_.
     * setCommandChain must also run before initUI, which hands the chain to the undo/redo toolbar.
     */
    public void restored() {
        loadDbUser();
        setCommandChain();
        initSmallIcons();
        
        initUI();


    }


    @Override
    public boolean closing(){
        // The base value is returned unchanged, so the save prompt never vetoes shutdown, even
        // when the user declines to save.
        boolean superValue = super.closing();
        
        SetDb.getInstance().checkSave();
        
        initEditorFont();
        
        return superValue;
    }
    
    private static void initEditorFont(){
        EditorFontInitializer fontInitializer = new EditorFontInitializer();
        fontInitializer.checkEditorFontSet();
    }

    private void exitApp(){
        LifecycleManager.getDefault().exit();
    }
    
    /**
     * The size is changed only when it differs from 16; any exception is logged rather than
     * propagated, despite the throws clause.
     */
    private void initSmallIcons() throws IllegalArgumentException{
        try {
            final int PREF_ICON_SZ = 16;
            
            int currentSize = ToolbarPool.getDefault().getPreferredIconSize();
            if (currentSize != PREF_ICON_SZ){
                ToolbarPool.getDefault().setPreferredIconSize(PREF_ICON_SZ);
            }
        } catch (Exception e){
            LogUtil.logMsg("Installer.initSmallIcons.exception: "+e.getMessage());
        }
    }
  
    private void intentionalError(){
        String nullStr = null;
        nullStr.length();
    }

    private void loadDbUser(){
        
        // App.startup runs before App.getUser, which reads the user it set up.
        App.startup(null, 0);

        user_ = App.getUser();
        setRecentFileMenuMgr();
        // A data-type server is built from the user's "data.type.opt.mgr" option manager; the CSV
        // list produced from its enabled types is not kept.
        DataTypeSvr dataTypeSvr_ = new DataTypeSvr(
                user_.getOptionMgr("data.type.opt.mgr"));
        StrHelper.getCsvList(dataTypeSvr_.getEnabledTypes());
        userLoaded__ = true;
    }


    private void initUI(){

        // Runs once the main window is ready; validateCode runs before checkEula, and both may
        // request exit.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {


                @Override
                public void run() {
                    WindowManager.getDefault().getMainWindow().setTitle(MAIN_TITLE);
                    UndoRedoToolbar.getInstance().setCommandChain(CommandChainMgr.getInstance().getCommandChain());
                    
                    validateCode();
                    checkEula();
                    initLogs();
                }

        });

    }


    private void setCommandChain(){
        // One named chain is created and registered both with CommandChainMgr and with App, so
        // both refer to the same history.
        CommandChainMgr.getInstance().setCommandChain(new CommandChain("ApplicationCmdChain"));
        App.setCommandChain(CommandChainMgr.getInstance().getCommandChain());
    }

    private void setRecentFileMenuMgr(){
        IFileUseMgr recentFileMenuMgr = getFileUserMgr();
        RecentFilesMenu.getInstance().setFileUseMgr(recentFileMenuMgr);
    }

    private void initLogs() {
        // With false, getIO reuses an existing tab of the same name instead of opening a new one;
        // only the second tab's writer is given to OutputMgr.
        IOProvider.getDefault().getIO("Forward Engineer Log",false);
        InputOutput ioObdaDexLog = IOProvider.getDefault().getIO("ObdaDex Log",false);
        
        OutputMgr.getInstance().setWriter(ioObdaDexLog.getOut());
    }

    private IFileUseMgr getFileUserMgr(){
        return App.getFileUseMgr();

    }

    /**
     * The user acts as the code store for the licensing controller; a failed licence test requests
     * exit, and the licence-panel check still runs afterwards.
     */
    private void validateCode() {
        LicensingCtrl.getInstance().setCodeStore(user_);

        ITestResult result = LicensingUI_Ctrl.getInstance().hasOperableLicense();

        if (!result.getPassed()) {
           exitApp();
        }
        
        if (LicensingUI_Ctrl.getInstance().getShowLicensePanel()){
            NbUtil.openActivateTc("CodeInfoTopComponent");
        }
    }
    
    private void checkEula(){
        // The dialog is built only for users who have not yet accepted; after setVisible returns,
        // the panel's accepted flag decides, and a refusal requests exit.
        if (!user_.getEulaAccepted()){
            EulaPanel eulaPanel = new EulaPanel(App.getEulaTextSvr(), user_);
            CloseDialog dlg = new CloseDialog(null, true, eulaPanel, false);
            
            eulaPanel.setParentDialog(dlg);
            
            dlg.setResizable(false);
            dlg.setVisible(true);
            
            if (!eulaPanel.getEulaAccepted()){
                exitApp();
            }
            
            
        }
    }




}
