/*
 * Static holder for application-wide state: the open database, current user, data type service,
 * command chain, observers, themes and resource strings. startup must run before getOptionMgr,
 * getDefaultFolder or getDataTypeSvr are used. It records the mode, preloads sample data in test
 * modes, picks a per-OS application folder, and then builds the user and the data type service.
 * setDb clears the command chain and notifies observers. Resource strings come from a bundle
 * loaded when the class initializes.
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
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.ILoginPrompt;
import com.seltatro.coreclasses.system.OsUtil;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

public final class App
{
	/**
	 * Default folder taken from the working directory with a trailing slash. startup replaces it
	 * through setAppFolder.
	 */
	private static String appFolder__ = new String(System.getProperty("user.dir") + "/");
	/**
	 * Loaded once during class initialization. If the bundle is missing, ResourceBundle.getBundle
	 * throws and the class fails to load.
	 */
	private static ResourceBundle rb__ = getResourceBundleApp();
	
	public static String clazz()
	{
		return "App";
	}
	
	public static String getAppName()
	{
		return getRes("global.title");
	}
	
	public static String getVersion()
	{
		// Joins three bundle entries with dots, for example "1", "2" and "3" give "1.2.3". A
		// missing key throws MissingResourceException.
		return getRes("version.major") + "." + getRes("version.minor") + "." + getRes("version.sub.minor");
	}

	/**
	 * Cleared on every setDb, so commands recorded against one database do not carry over to the
	 * next.
	 */
	private static CommandChain commandChain__ = new CommandChain("DefaultCommandChain");
	private static IEditorActionFactory editorActionFactory_ = null;
	private static DataTypeSvr dataTypeSvr__ = null;
	private static Database db__;
	/**
	 * Stays null until startup builds it, or remains null if that step throws. getOptionMgr and
	 * getDefaultFolder dereference it without a check.
	 */
	private static DbUser user__;
	private static BasicObservable observable__ = new BasicObservable();
	private static IFileUseMgr fileUseMgr__ = null;
	private static IEulaTextSvr eulaTextSvr__ = new BasicEulaTextSvr(0);

	private static int mode__;

	private static boolean diagramNeedsRedraw = false;

/* Themes and ThemeCtrls */
	private static IFontTheme fontTheme__ = new StandardFontTheme();
	private static IColorTheme colorTheme__ = new BlueAngelTheme();
	/**
	 * Static initializers run in textual order, so the two theme fields must stay declared above
	 * this one or it would receive nulls.
	 */
	private static SwingThemeCtrl themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);

/* Option Keys & Constants */
	// Constants.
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

	public static void startup(ILoginPrompt loginPrompt, int startupMode)
	{
		BasicLogin login = null;
		// The mode must be stored before loadConfig, which reads mode__ to decide whether to
		// preload data.
		mode__ = startupMode;
		loadConfig();
		String appPath = System.getProperty("user.home");

		// Each branch appends a folder ending in a separator so that getConfigFolder can append
		// "config/". On any other OS appPath stays the bare home path with no trailing separator.
		if (OsUtil.isMacOs())
		{
			appPath += "/Library/Application Support/obdadex/";
		}
		else if (OsUtil.isWindowsOs())
		{
			appPath+= "\\AppData\\Roaming\\DbWrench\\";
		}
		else if (OsUtil.isLinuxOs())
		{
			appPath += "/AppData/Roaming/obdadex/";
		}

		LogUtil.logMsg("App.appPath: " + appPath);
		App.setAppFolder(appPath);
		try
		{
			// Logs in with an empty password. Any exception here is printed and swallowed, which
			// leaves user__ or dataTypeSvr__ null for later callers.
			login = new BasicLogin(getUserNameForMode(startupMode),"".toCharArray());
			user__ = new DbUser(login);
			// Must come after user__ is assigned, because initDataTypeSvr reads its option manager
			// from the user.
			initDataTypeSvr();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	} //startup

	public static DbUser getUser()
	{
		return user__;
	}

	public static IOptionMgr getOptionMgr(String mgrNm)
	{
		return getUser().getOptionMgr(mgrNm);
	}

	/**
	 * MODE_TEST and MODE_TEST_APP both map to "TestUser". An unknown mode prints an error and
	 * returns "error".
	 */
	private static String getUserNameForMode(int startupMode)
	{
		String name="error";
		switch(startupMode)
		{
			case MODE_REGULAR:
			{
				name = "DefaultUser";
				break;
			}

			case MODE_TEST:
			{
				name = "TestUser";
				break;
			}

			case MODE_TEST_APP:
			{
				name = "TestUser";
				break;
			}

			default:
			{
				System.out.println("Error: App.GetUserNameForMode did not match a startupmode.");
				break;
			}
		}

		return name;
	}

	private static void loadConfig()
	{
		// Only the test modes preload a database. In regular mode db__ stays null until setDb is
		// called, so isDbSet reports false.
		if(mode__ == MODE_TEST || mode__ == MODE_TEST_APP)
		{
			setDb(DataGenSketch.getDatabaseAndDiagramData());
		}
	}

	private static void initDataTypeSvr()
	{
		dataTypeSvr__ = new DataTypeSvr(user__.getOptionMgr("data.type.opt.mgr"));
	}

	public static void setAppFolder(String folderStr)
	{
		appFolder__= folderStr;
	}

	public static String getAppFolder()
	{
		// Logs on every call, including each call made through getConfigFolder.
		LogUtil.logMsg("App.getAppFolder: " + appFolder__);
		return appFolder__;
	}

	public static boolean isDiagramNeedsRedraw()
	{
		return diagramNeedsRedraw;
	}

	public static void setDiagramNeedsRedraw(boolean diagramNeedsRedraw)
	{
		App.diagramNeedsRedraw = diagramNeedsRedraw;
	}

	public static String getConfigFolder()
	{
		return getAppFolder() + "config/";
	}

	public static DataTypeSvr getDataTypeSvr()
	{
		return dataTypeSvr__;
	}

	/**
	 * Assigns the database before notifying, so observers that call getDb see the new value. A
	 * null database is accepted and makes isDbSet false.
	 */
	public static void setDb(Database db)
	{
		db__ = db;
		commandChain__.clear();
		notifyObservers(new UpdateChain(db));
	}

	public static Database getDb()
	{
		return db__;
	}

	public static boolean isDbSet()
	{
		return db__ != null;
	}

	public static IFileUseMgr getFileUseMgr()
	{
		return fileUseMgr__;
	}

	public static void setFileUseMgr(IFileUseMgr fileUseMgr)
	{
		fileUseMgr__ = fileUseMgr;
	}

	public static CommandChain getCommandChain()
	{
		return commandChain__;
	}

	public static void setCommandChain(CommandChain commandChain)
	{
		commandChain__ = commandChain;
	}

	/**
	 * Both known types currently return the same two delimiters, and DELIM_DATE and DELIM_USER are
	 * never included. An unknown type prints an error and returns an empty list.
	 */
	public static ArrayList getKeyWords(int type)
	{
		ArrayList list = new ArrayList();

		switch(type)
		{
			case KEYWORDS_DB: //keywordsDb
			{
				list.add(DELIM_TABLE);
				list.add(DELIM_EACH_COLUMN);
				break;
			}

			case KEYWORDS_GENERAL: //keywordsGeneral
			{
				list.add(DELIM_TABLE);
				list.add(DELIM_EACH_COLUMN);
				break;
			}

			default:
			{
				System.out.println("ERROR: fell thru App.getKeyWordsDb switch-case statement.");
				break;
			}
		}


		return list;
	}

	public static ArrayList getScriptTypes()
	{
		ArrayList list = new ArrayList();
		list.add(SCRIPT_STORE_PROC);
		list.add(SCRIPT_TRIGGER);

		return list;
	}


	/**
	 * Returns null when the user has no FilePath stored under the key, so callers must handle
	 * null.
	 */
	public static File getDefaultFolder(String filePathKey)
	{
		File filePath = null;
		FilePath userPath = (FilePath) getUser().get(FilePath.clazz(), filePathKey);

    	LogUtil.logMsg("App.filePathKey: " + filePathKey);
		LogUtil.logMsg("App.userPath: " + userPath);

		if (userPath != null)
		{
			filePath = new File(userPath.getPath());
		}

		return filePath;
	}


	public static ResourceBundle getResourceBundleApp()
	{
		return ResourceBundle.getBundle(com.seltatro.constants.FilePath.getResourcePathSpecific(com.seltatro.constants.FilePath.getAppIdObdaDex()));
	}

	public static String getResouceStringApp(String key)
	{
		// Throws MissingResourceException for an unknown key. getResource and getRes below are
		// plain aliases of this method.
		return rb__.getString(key);
	}

	public static String getResource(String key)
	{
		return getResouceStringApp(key);
	}

	public static String getRes(String key)
	{
		return getResouceStringApp(key);
	}

	public static void setEditorActionFactory(IEditorActionFactory editorActionFactory)
	{
		editorActionFactory_ = editorActionFactory;
	}
	
	public static IEditorActionFactory getEditorActionFactory()
	{
		return editorActionFactory_;
	}

	public static IEulaTextSvr getEulaTextSvr()
	{
		return eulaTextSvr__;
	}

/* Themes and ThemeCtrls */
	public static IFontTheme getFontTheme()
	{
		return fontTheme__;
	}

	public static IColorTheme getColorTheme()
	{
		return colorTheme__;
	}

	public static SwingThemeCtrl getThemeCtrl()
	{
		return themeCtrl__;
	}

	/**
	 * Rebuilds themeCtrl__ as a new object, so references obtained earlier from getThemeCtrl still
	 * point to the previous controller.
	 */
	public static void setFontTheme(IFontTheme theme)
	{
		fontTheme__ = theme;
		reloadThemeCtrl();
	}

	public static void setColorTheme(IColorTheme theme)
	{
		colorTheme__ = theme;
		reloadThemeCtrl();
	}

	/**
	 * Rebuilds themeCtrl__ from the current font and colour themes.
	 */
	private static void reloadThemeCtrl()
	{
		themeCtrl__ = new SwingThemeCtrl(fontTheme__, colorTheme__);
	}

/* IObservable Functions */
	public static void addObserver(IObserver observer)
	{
		observable__.addObserver(observer);
	}

	public static int getObserverCount()
	{
		return observable__.getObserverCount();
	}

	public static void removeAllObservers()
	{
		observable__.removeAllObservers();
	}

	public static void removeObserver(IObserver observer)
	{
		observable__.removeObserver(observer);
	}

	public static void notifyObservers(UpdateChain chain)
	{
		// Appends a new App instance to the caller's chain, which changes the chain passed in. A
		// null chain throws NullPointerException here.
		chain.add(new App());
		observable__.notifyObservers(chain);
	}

} //class
