/*
 * NetBeans module lifecycle hook that starts the application and runs checks when it closes. On
 * restore it loads the user profile, connects the recent-files menu and the JDBC connection
 * manager to that profile, creates the application-wide command chain and registers the table-SQL
 * and open-SQL-file providers. The window title, undo/redo toolbar, licence check and EULA check
 * wait until the main window is ready. The user_ field, filled by loadDbUser, is read later by the
 * observer and by those deferred checks. On closing it offers to save unsaved designs and checks
 * the editor font setting.
 */
package com.seltatro.nb8.lifecycle;

import com.seltatro.coreclasses.auth.lic.AppInfo;
import com.seltatro.coreclasses.auth.lic.LicensingCtrl;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.panel.EulaPanel;
import com.seltatro.obdadex.command.provider.Nb8ActionBuilderProvider;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.panel.lic.LicensingUI_Ctrl;
import com.seltatro.dbwrenchnb.lifecycle.EditorFontInitializer;
import com.seltatro.dbwrenchnb.lifecycle.db.DbSaveChecker;
import com.seltatro.dbwrenchnb.menu.RecentFilesMenu;
import com.seltatro.dbwrenchnb.menu.UndoRedoToolbar;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.nb8.action.file.OpenSqlFileDispatch;
import com.seltatro.nb8.action.table.ShowTableSqlActionBuilder;

import java.time.ZoneId;
import java.util.GregorianCalendar;

import org.openide.LifecycleManager;
import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall
{
    private DbUser user_;
    
    private static final String DEMARC = "**** ";
    private static final String MAIN_TITLE = "ObdaDex Database Design and Synchronization";

    @Override
    public void restored() {
        // Order matters: loadDbUser fills user_ before anything reads it, and the command chain
        // exists before initUI's callback hands it to the undo/redo toolbar.
        this.loadDbUser();
        this.setCommandChain();
        this.initUI();
        this.initShowSqlActions();
    }

	@Override
	public boolean closing()
    {
		// The platform's default answer is kept and returned unchanged, so the save check below
		// cannot stop the shutdown.
		boolean superValue = super.closing();
		@SuppressWarnings("UnusedAssignment")
        boolean useMultithreadedSave = false;
        DbSaveChecker saveChecker = new DbSaveChecker();
		saveChecker.checkSave(false);
		// Runs on every closing call, after the save check has finished.
		Installer.initEditorFont();
		return superValue;
	}

	private static void initEditorFont()
	{
		EditorFontInitializer fontInitializer = new EditorFontInitializer();
		fontInitializer.checkEditorFontSet();
	}
	
	private void exitApp()
	{
		LifecycleManager.getDefault().exit();
	}
    
    private void loadDbUser()
    {			
        App.startup(null, 0);
        user_ = App.getUser();
        this.setRecentFileMenuMgr();
        this.setConnMgrCfg();
    }

    /**
     * The server windows read ConnMgr's config: it follows the user's current config, which
     * changes when a connection is added or edited.
     */
    private void setConnMgrCfg()
    {
        ConnMgr.getInstance().setCurrentCfg(user_.getCurrentJdbcConfig());
        user_.addObserver(new IObserver(){
            @Override
            public void update(UpdateChain chain) {
                // Re-reads the current config on every notification from the user, whatever
                // changed.
                ConnMgr.getInstance().setCurrentCfg(user_.getCurrentJdbcConfig());
            }
        });
    }
    
    private void initUI()
    {
        // Deferred until the main window exists, because the title, the parent frame and the
        // dialogs below all need it.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable(){
            @Override
            public void run() {
                WindowManager.getDefault().getMainWindow().setTitle(MAIN_TITLE);
                UndoRedoToolbar undoRedoToolbar = UndoRedoToolbar.getInstance();
                undoRedoToolbar.setCommandChain(CommandChainMgr.getInstance().getCommandChain());    
                // The licence check runs before the EULA check, and either one can end the
                // application through exitApp.
                validateCode();
                checkEula();
                initLogs();
                ParentFrameSvr.instance().setParentFrame(NbUtil.getMainWindow());
            }
        });
    }
    
    private void setCommandChain()
    {
        // The manager and App are given the same chain instance, so the undo/redo toolbar and App
        // refer to one chain.
        CommandChainMgr.getInstance().setCommandChain(new CommandChain("ApplicationCmdChain"));
        App.setCommandChain(CommandChainMgr.getInstance().getCommandChain());
    }
	
	private void setRecentFileMenuMgr()
	{
        IFileUseMgr recentFileMenuMgr = this.getFileUserMgr();
		RecentFilesMenu.getInstance().setFileUseMgr(recentFileMenuMgr);
	}
    
    private void initLogs()    {   }

    private IFileUseMgr getFileUserMgr()
    {
      return App.getFileUseMgr();
    }
		
    private void validateCode()
    {
        // The trial days count from the install date kept in the user's profile.
        AppInfo.getInstance().setInstallCalendar(GregorianCalendar.from(
            user_.getInstDate().atStartOfDay(ZoneId.systemDefault())));
        // The licensing controller uses the user profile as its code store.
        LicensingCtrl.getInstance().setCodeStore(user_);
        ITestResult result = LicensingUI_Ctrl.getInstance().hasOperableLicense();
        // A failed licence test exits the application; a passing test may still open the licence
        // information window if the licensing controller asks for it.
        if(!result.getPassed()) this.exitApp();
        if(LicensingUI_Ctrl.getInstance().getShowLicensePanel())
           {
            NbUtil.openActivateTc("LicenseInformationTopComponent");
           }
    }

    private void checkEula()
    {
        
        // Only a user who has not yet accepted the EULA sees the dialog.
        if(!user_.getEulaAccepted())
            {
                EulaPanel eulaPanel = new EulaPanel(App.getEulaTextSvr(), user_);
                CloseDialog dlg = new CloseDialog(null, true, eulaPanel, false);
                eulaPanel.setParentDialog(dlg);
                dlg.setResizable(false);
                dlg.setVisible(true);
                boolean termsAccepted = eulaPanel.getEulaAccepted();
                // The answer is read from the panel after setVisible returns; if the terms were
                // not accepted, the application exits.
                if(!termsAccepted) this.exitApp();
            }
    }
    
	private void initShowSqlActions()
	{
		Nb8ActionBuilderProvider actionBuilderProvider = Nb8ActionBuilderProvider.getInstance();
		// Puts this module's implementations into the shared provider so other code can reach them
		// through it.
		actionBuilderProvider.setShowTableSqlActionBuilder(new ShowTableSqlActionBuilder());
		actionBuilderProvider.setOpenSqlFile(new OpenSqlFileDispatch());
	}

}
