/*
 * Holds application-wide state in static fields: the current Database, the logged-in DbUser, the
 * command chain, the theme controller, the file use manager, the editor action factory and a
 * shared observable. startup records the mode and calls loadConfig, which in both test modes
 * installs generated data through setDb. It then builds the user from a login named for the mode
 * with an empty password. setDb clears the command chain and notifies observers with an
 * UpdateChain to which an App instance is appended. Resource strings all come from one bundle
 * loaded at class initialization.
 */
package com.seltatro.obdadex.security;

import com.seltatro.coreclasses.display.BlueAngelTheme;
import com.seltatro.coreclasses.display.IColorTheme;
import com.seltatro.coreclasses.display.IFontTheme;
import com.seltatro.coreclasses.display.StandardFontTheme;
import com.seltatro.coreclasses.eula.BasicEulaTextSvr;
import com.seltatro.coreclasses.eula.IEulaTextSvr;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILoginPrompt;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Controls general data of the ObdaDex application, such as file structure,
 * Database, User, and KeyWord information.
 */
public final class App {
	/**
	 * The working directory with a trailing slash, so getConfigFolder can append "config/"
	 * directly; setAppFolder stores its argument as given, so callers must supply the trailing
	 * slash too, otherwise "/work" becomes "/workconfig/".
	 */
	private static String appFolder__ = new String(System.getProperty("user.dir") + "/");
    /**
     * Loaded once during class initialization; getRes, getResource and getResouceStringApp all
     * read this bundle, and ResourceBundle.getString throws MissingResourceException for an absent
     * key.
     */
    private static ResourceBundle rb__ = getResourceBundleApp();
	/**
	 * Cleared by every setDb call and replaced outright by setCommandChain, so callers holding an
	 * older reference may not see the current chain.
	 */
	private static CommandChain commandChain__ = new CommandChain("DefaultCommandChain");
	private static IEditorActionFactory editorActionFactory_ = null;
	private static Database db__;
	private static DbUser user__;
	private static BasicObservable observable__ = new BasicObservable();
	private static IFileUseMgr fileUseMgr__ = null;
	private static IEulaTextSvr eulaTextSvr__ = new BasicEulaTextSvr(0);

	// Theme Controls
	private static int mode__;
	private static IFontTheme fontTheme__ = new StandardFontTheme();
	private static IColorTheme colorTheme__ = new BlueAngelTheme();
	/**
	 * Built from the theme values at class load; setFontTheme and setColorTheme replace the fields
	 * and rebuild this controller from the new themes.
	 */
	private static SwingThemeCtrl themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);
	
	//KeyWord Types
	/** Key word type for getKeyWords(). */
  	public static final int KEYWORDS_DB      = 0;
  	/** Key word type for getKeyWords(). */
  	public static final int KEYWORDS_GENERAL = 1;

	// script delimiters
	public static final String DELIM_DATE = "%date%";
	public static final String DELIM_USER = "%user%";

	// script keywords
	public static final String DELIM_TABLE = "%table%";
	public static final String DELIM_EACH_COLUMN = "%eachColumn%";

	// script types
	public static final String SCRIPT_STORE_PROC = "Stored Procedures";
	public static final String SCRIPT_TRIGGER = "Trigger";

  	// startup modes that determine how the app will initially load
  	public static final int MODE_REGULAR = 0;
  	public static final int MODE_TEST = 1;
  	public static final int MODE_TEST_APP = 2;

  	//App constants
	public static String clazz(){
	    return "App";
    }

    public static String getAppName(){
	    return getRes("global.title");
    }
  	
  	/**
  	 * Joins three bundle values with dots, e.g. "1", "4" and "0" give "1.4.0"; each key must exist
  	 * in the bundle.
  	 */
  	public static String getVersion() {
	    String major = getRes("version.major");
	    String minor = getRes("version.minor");
	    String subMinor = getRes("version.sub.minor");
  		return major + "." + minor + "." + subMinor;
	}

  	/** 
  	 * Startup application details based on mode type specified.
  	 * */
  	public static void startup(ILoginPrompt prompt, int mode) {
  		Object o = null;
  		mode__ = mode;
        long startTime = System.currentTimeMillis();
		// Must follow the assignment of mode__ because loadConfig branches on it; it also runs
		// before user__ is built, so in test modes observers hear of the new database while the
		// user is still unset.
		loadConfig();

        long endTime = System.currentTimeMillis();

        try {
            // The login name depends on the mode and the password is an empty char array; if
            // construction fails the exception is only logged and user__ keeps its earlier value,
            // null on a first startup.
            BasicLogin defaultLogin = new BasicLogin(getUserNameForMode(mode), "".toCharArray());
            user__ = new DbUser(defaultLogin);
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
	}
  	
  	public static DbUser getUser(){
  		return user__;
	}

  	/**
  	 * Both test modes map to "TestUser"; an unknown mode prints an error and returns "error",
  	 * which startup then uses as the login name.
  	 */
  	private static String getUserNameForMode(int startupMode) {
  		String userName = "error";
  		switch(startupMode) {
  			case MODE_REGULAR:
  				userName = "DefaultUser";
  				break;
  			case MODE_TEST :
  				userName = "TestUser";
  				break;
  			case MODE_TEST_APP :
  				userName = "TestUser";
  				break;
  			default :
  				System.out.println("Error: App.GetUserNameForMode did not match a startupmode.");
  		}
  		return userName;
  	}
  	
  	private static void loadConfig() {
  		
  		// Only the two test modes get a database here, built by DataGenSketch and installed
  		// through setDb; in MODE_REGULAR db__ stays null and isDbSet returns false until a caller
  		// sets one.
  		if (mode__ == App.MODE_TEST || mode__ == App.MODE_TEST_APP) {
  			Database testDb = DataGenSketch.getDatabaseAndDiagramData();
  			setDb(testDb);
  		}
  		
  		if (mode__ == App.MODE_TEST) {
  		}
  		
	}
  	
  	//  Folder Methods
  	public static void setAppFolder(String appFolderName) {
  		appFolder__ = appFolderName;
  	}
  	
	public static String getAppFolder() {
		return appFolder__;
	}

	public static String getConfigFolder() {
	    return getAppFolder() + "config/";
    }

	// Db, KeyWord and FileUseManager Methods Methods
	public static void setDb(Database db) {
		// The database is stored before observers are notified, so observers calling getDb during
		// notification see the new value.
		db__ = db;
		commandChain__.clear();
		notifyObservers(new UpdateChain(db));
	}
	
	public static Database getDb() {
		return db__;
	}
	
	public static boolean isDbSet() {
		return db__ != null;
	}
	
	public static IFileUseMgr getFileUseMgr() {
		return fileUseMgr__;
	}
	
	public static void setFileUseMgr(IFileUseMgr fileUseMgr) {
		fileUseMgr__ = fileUseMgr;
	}

	public static CommandChain getCommandChain() {
		return commandChain__;
	}
	
	public static void setCommandChain(CommandChain cc) {
		commandChain__ = cc;
	}
	
	/** 
	 * Returns the script key words for the given key word type
	 * (KEYWORDS_DB or KEYWORDS_GENERAL).
	 * */
	public static ArrayList getKeyWords(int keyWordType) {
  		// KEYWORDS_DB and KEYWORDS_GENERAL currently yield the same two delimiters, table then
  		// each-column; any other type prints an error and returns an empty list.
  		ArrayList sets = new ArrayList();
  		
  		switch(keyWordType) {
  			case KEYWORDS_DB :
  				sets.add(DELIM_TABLE);
  				sets.add(DELIM_EACH_COLUMN);
  				break;
  			case KEYWORDS_GENERAL:
				sets.add(DELIM_TABLE);
				sets.add(DELIM_EACH_COLUMN);
  				break;
  			default :
  				System.out.println("ERROR: fell thru App.getKeyWordsDb switch-case statement.");
  		}
  		
  		
  		return sets;
  	}

  	public static ArrayList getScriptTypes() {
  		ArrayList stored_scripts = new ArrayList();
		stored_scripts.add(SCRIPT_STORE_PROC);
		stored_scripts.add(SCRIPT_TRIGGER);
  		
  		return stored_scripts;
  	}

	/**
	 * Returns default folder of <br>fileTypeKey</br> from user settings.<br>
	 * <br>fileTypeKey</br> can be any key - including custom.<br>
	 * Returns null if the user has no path for the key.
	 * */
	public static File getDefaultFolder(String fileTypeKey) {
		File defaultFolder = null;
		// Needs startup to have created the user, since getUser() is dereferenced without a null
		// check; the lookup is keyed by the FilePath class name plus the given key.
		FilePath filePath = (FilePath) getUser().get(FilePath.clazz(), fileTypeKey);
		LogUtil.logMsg("App.filePathKey: " + fileTypeKey);
		LogUtil.logMsg("App.userPath: " + filePath);
		if (filePath != null) {
			defaultFolder = new File(filePath.getPath());
		}
		return defaultFolder;
	}

	public static ResourceBundle getResourceBundleApp(){
    	// The bundle name comes from the constants FilePath class, not the coreclasses FilePath
    	// imported above.
    	return ResourceBundle.getBundle(com.seltatro.constants.FilePath.getResourcePathSpecific(
    			com.seltatro.constants.FilePath.getAppIdObdaDex()));
    }

    public static String getResouceStringApp(String key){
	    return rb__.getString(key);
    }

	public static String getResource(String key){
	    return getResouceStringApp(key);
    }

    public static String getRes(String key){
	    return getResouceStringApp(key);
    }

	/**
	 * Sets implementation of IEditorActionFactory.
	 * */
	public static void setEditorActionFactory(IEditorActionFactory factory) {
		editorActionFactory_ = factory;
	}

	public static IEditorActionFactory getEditorActionFactory() {
		return editorActionFactory_;
	}

	public static IEulaTextSvr getEulaTextSvr() {
		return eulaTextSvr__;
	}
	
	/*
	 * Theme getters and setters
	 */
	public static IFontTheme getFontTheme() {
		return fontTheme__;
	}
	
	public static IColorTheme getColorTheme() {
		return colorTheme__;
	}
	
	public static SwingThemeCtrl getThemeCtrl() {
		return themeCtrl__;
	}
	
	public static void setFontTheme(IFontTheme fontTheme) {
		// Callers that kept the previous SwingThemeCtrl keep the old themes; only getThemeCtrl
		// returns the rebuilt controller.
		fontTheme__ = fontTheme;
		reloadThemeCtrl();
	}
	
	public static void setColorTheme(IColorTheme colorTheme) {
		colorTheme__ = colorTheme;
		reloadThemeCtrl();
	}
	
	private static void reloadThemeCtrl() {
		themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);
	}

	/*
	 * Observer methods
	 */
	public static void addObserver(IObserver observer) {
		observable__.addObserver(observer);
	}
	
	public static int getObserverCount() {
		return observable__.getObserverCount();
	}
	
	public static void removeAllObservers() {
		observable__.removeAllObservers();
	}
	
	public static void removeObserver(IObserver observer) {
		observable__.removeObserver(observer);
	}
	
	public static void notifyObservers(UpdateChain chain) {
		// The caller's chain is modified in place by appending a new App instance before it is
		// passed to every observer.
		chain.add(new App());
		observable__.notifyObservers(chain);
	}
}
