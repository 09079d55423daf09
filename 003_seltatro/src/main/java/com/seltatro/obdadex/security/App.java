package com.seltatro.obdadex.security;

import com.seltatro.coreclasses.display.BlueAngelTheme;
import com.seltatro.coreclasses.display.IColorTheme;
import com.seltatro.coreclasses.display.IFontTheme;
import com.seltatro.coreclasses.display.StandardFontTheme;
import com.seltatro.coreclasses.eula.BasicEulaTextSvr;
import com.seltatro.coreclasses.eula.IEulaTextSvr;
import com.seltatro.coreclasses.file.BasicFilePathSvr;
import com.seltatro.coreclasses.file.BasicFileUseMgr;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.ILoginPrompt;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Process-wide static holder for the open database, current user, command chain, themes, resource
 * bundle and observers; it is used through static methods only.
 */
public final class App {

	private static String appFolder__ = new String(System.getProperty("user.dir") + "/");

	/**
	 * Loaded during class initialization, so a missing bundle fails the first use of App, not just
	 * the first getRes call.
	 */
	private static ResourceBundle rb__ = App.getResourceBundleApp();

	private static CommandChain commandChain__ = new CommandChain("DefaultCommandChain");

	private static IEditorActionFactory editorActionFactory_ = null;

	private static DataTypeSvr dataTypeSvr__ = null;

	private static Database db__;           //The database being worked with.
	private static DbUser user__;

	private static BasicObservable observable__ = new BasicObservable();

	private static IFileUseMgr fileUseMgr__ = null;

	private static IEulaTextSvr eulaTextSvr__ = new BasicEulaTextSvr(0);

	private static int mode__;

	private static IFontTheme fontTheme__ = new StandardFontTheme();
	private static IColorTheme colorTheme__ = new BlueAngelTheme();
	private static SwingThemeCtrl themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);

	public static final String DELIM_DATE = "%date%";
	public static final String DELIM_USER = "%user%";
	public static final String DELIM_TABLE = "%table%";
	public static final String DELIM_EACH_COLUMN = "%eachColumn%";

	public static final String SCRIPT_STORE_PROC = "Stored Procedures";
	public static final String SCRIPT_TRIGGER = "Trigger";

	public static final int KEYWORDS_DB = 0;
	public static final int KEYWORDS_GENERAL = 1;

	public static final int MODE_REGULAR = 0;
	public static final int MODE_TEST = 1;
	public static final int MODE_TEST_APP = 2;

	public static String clazz() {
		return "App";
	}

	public static String getAppName() {
		return getRes("global.title");
	}

	public static String getVersion() {
		return getRes("version.major") + "." + getRes("version.minor") + "." + getRes("version.sub.minor");
	}

	/**
	 * Sets the mode before loadConfig, which reads it to decide whether to install the generated
	 * test database. A failure building the login is only printed, leaving getUser() null, and
	 * later calls such as getDefaultFolder then fail.
	 */
	public static void startup(ILoginPrompt loginPrompt, int startupMode) {
		BasicLogin login = null;

		mode__ = startupMode;

		long startTime = System.currentTimeMillis();

		//Load any config files(not indicative of a user), in the app directory
		App.loadConfig();

		long endTime = System.currentTimeMillis();

		//Get user settings
		try {
			// The login carries an empty password; only the user name depends on the mode.
			login = new BasicLogin(getUserNameForMode(startupMode), "".toCharArray());
			// As in the JavaFX program: the user's saved profile is read back when there is one,
			// and the user is set in UserLookup, through which option changes are saved at once.
			user__ = UserFileUtils.getUserFile(login.getName()).exists()
				? UserFileReader.readFiles(login.getName()) : new DbUser(login);
			UserLookup.setUser(user__);
			initDataTypeSvr();
		} catch (Exception e) {e.printStackTrace();}//end catch

		// Recent files and last folders of the Swing menus, kept for the session.
		if (fileUseMgr__ == null) {
			setFileUseMgr(new BasicFileUseMgr(new BasicFilePathSvr()));
		}
	}//end startup

	public static DbUser getUser() {
		return user__;
	}

	/**
	 * Both test modes share one user name. An unknown mode only prints a message and returns
	 * "error", so startup carries on with that name.
	 */
	private static String getUserNameForMode(int startupMode) {
		String name = "error";

		switch (startupMode) {
			case MODE_REGULAR:
				name = "DefaultUser";
				break;
			case MODE_TEST:
				name = "TestUser";
				break;
			case MODE_TEST_APP:
				name = "TestUser";
				break;
			default:
				System.out.println("Error: App.GetUserNameForMode did not match a startupmode.");
				break;
		}//end switch

		return name;
	}//end getUserNameForMode

	private static void loadConfig() {
		if (mode__ == MODE_TEST ||
				mode__ == MODE_TEST_APP) {
			// setDb also clears the command chain and notifies observers, so observers added
			// before startup receive this update.
			setDb(DataGenSketch.getDatabaseAndDiagramData());
		}//end if
		// Currently this branch does nothing for MODE_TEST beyond what the block above already
		// did.
		if (mode__ == MODE_TEST) { //so when we have a database read/write:

		}
	}//end loadConfig

	private static void initDataTypeSvr() {
		// Needs user__ to be set first. The server is kept in the field returned by getDataTypeSvr.
		dataTypeSvr__ = new DataTypeSvr(user__.getOptionMgr("data.type.opt.mgr"));
	}//end method


	/**
	 * The value is used as a prefix as-is, so it should end with "/" or getConfigFolder will join
	 * the names without a separator.
	 */
	public static void setAppFolder(String folderStr) {
		appFolder__ = folderStr;
	}

	public static String getAppFolder() {
		return appFolder__;
	}

	public static String getConfigFolder() {
		return getAppFolder() + "config/";
	}

	public static DataTypeSvr getDataTypeSvr() { 	return dataTypeSvr__;	}

	//********************************Beginning of Db Methods*********************************************************
	public static void setDb(Database db) {
		db__ = db;
		commandChain__.clear();
		App.notifyObservers(new UpdateChain(db));

	}//end setDb

	public static Database getDb() {return db__;}

	public static boolean isDbSet() {
		return db__ != null;
	}
	//end Db

	public static IFileUseMgr getFileUseMgr() {return fileUseMgr__;}

	public static void setFileUseMgr(IFileUseMgr fileUseMgr) {
		fileUseMgr__ = fileUseMgr;
	}//end setFileUse

	public static CommandChain getCommandChain() {
		return commandChain__;
	}

	public static void setCommandChain(CommandChain commandChain) { commandChain__ = commandChain;}


	//********************************End of Db Methods***************************************************************

	
	/*============ Beginning of KeyWords Methods (Script Editor) ====================================*/
	public static ArrayList getKeyWords(int type) {
		ArrayList list = new ArrayList();
		
		switch(type) {
			case KEYWORDS_DB :
				list.add(DELIM_TABLE);
				list.add(DELIM_EACH_COLUMN);
				break;
			case KEYWORDS_GENERAL :
				list.add(DELIM_TABLE);
				list.add(DELIM_EACH_COLUMN);
				break;
			default:
				System.out.println("ERROR: fell thru App.getKeyWordsDb switch-case statement.");
				break;
		}//end switch
			
		
		return list;
	}//end getKeyWords
	
	public static ArrayList getScriptTypes() {
		ArrayList list = new ArrayList();

		list.add( SCRIPT_STORE_PROC );
		list.add( SCRIPT_TRIGGER );

		return list;
	}//end getScriptTypes

	/*============ End of KeyWords Methods =======================================================================*/

	public static File getDefaultFolder(String filePathKey) {
		File filePath = null;
		FilePath userPath = (FilePath) (getUser().get(FilePath.clazz(), filePathKey));
		LogUtil.logMsg("App.filePathKey: " + filePathKey);
		LogUtil.logMsg("App.userPath: " + userPath);
		if(userPath != null) {filePath = new File(userPath.getPath());}
		return filePath;
	}//end getDefaultFolder


	//Beginning of ResourceBundle(type) methods
	public static ResourceBundle getResourceBundleApp() {
		return ResourceBundle.getBundle(com.seltatro.constants.FilePath.getResourcePathSpecific(com.seltatro.constants.FilePath.getAppIdObdaDex()));
	}//end getResourceBundleApp


	public static String getResouceStringApp(String key) {
		//Get the string from the rb
		return rb__.getString(key);
	}//end getResouceStringApp

	public static String getResource(String key) { return getResouceStringApp(key); }
	public static String getRes(String key) { return getResouceStringApp(key); }
	//End of ResourceBundle(type) methods




	//********************************Beginning of EditorActionFactory Methods****************************************

	public static void setEditorActionFactory(IEditorActionFactory editorActionFactory) {
		editorActionFactory_ = editorActionFactory;
	}//end setEditorActionFactory

	public static IEditorActionFactory getEditorActionFactory() { return editorActionFactory_; }

	//********************************End of EditorActionFactory Methods****************************************

	public static IEulaTextSvr getEulaTextSvr() { return eulaTextSvr__; }


	//Beginning fontColorTheme Methods
	public static IFontTheme getFontTheme() {
		return fontTheme__;
	}//end getFontTheme

	public static IColorTheme getColorTheme() {
		return colorTheme__;
	}//end getColorTheme

	public static SwingThemeCtrl getThemeCtrl() { return themeCtrl__; }

	/**
	 * The theme control is rebuilt here, so getThemeCtrl returns the new themes.
	 */
	public static void setFontTheme(IFontTheme theme) {
		fontTheme__ = theme;
		reloadThemeCtrl();
	}//end setFontTheme

	public static void setColorTheme(IColorTheme theme) {
		colorTheme__ = theme;
		reloadThemeCtrl();
	}//end setColorTheme

	private static void reloadThemeCtrl() {
		themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);
	}//end reloadThemeCtrl
	//Ending fontColorTheme Methods



	//Beginning observer methods
	public static void addObserver(IObserver observer) {
		observable__.addObserver(observer);
	}//end addObserver

	public static int getObserverCount() {
		return observable__.getObserverCount();
	}//end getObserverCount

	public static void removeAllObservers() {
		observable__.removeAllObservers();
	}//end removeAllObservers

	public static void removeObserver(IObserver observer) {
		observable__.removeObserver(observer);
	}//end removeObserver

	//Ending observer methods

	//Notify
	public static void notifyObservers(UpdateChain chain) {
		chain.add(new App());
		observable__.notifyObservers(chain);
	}//end notifyObservers
	//End notify


}//end App
