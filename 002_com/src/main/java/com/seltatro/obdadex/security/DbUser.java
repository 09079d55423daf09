/*
 * Holds one user's profile in memory: the login and its authenticated flag, three case-insensitive
 * maps of named items, option managers, column templates, window bounds, licence codes, install
 * date and licence-agreement state. Construction logs in first; initDefaults then marks the user
 * authenticated and fills defaults, including nine SQL abbreviations. Items added, updated or
 * removed go through getInnerMap, are written by UserFileWriter unless a unit test runs, and are
 * announced to observers as an UpdateChain. The Swing-form bounds store and template server are
 * copied from the main ones through XML on first use, and the main getters read them back while
 * they exist.
 */
package com.seltatro.obdadex.security;

import com.obdadex.prefs.BinUtils;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.draw.BoundsStore;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.file.FileUseMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.option.OptionMgrSvr;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.option.template.ColumnTemplateSvrXmlCtrl;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.coreclasses.eula.BasicEulaMgr;
import com.seltatro.coreclasses.eula.IEulaMgr;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.security.ICodeStore;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public final class DbUser implements Collector, com.seltatro.coreclasses.interfaces.Collector, IAbbreviationSrv,
		IObservable, IUser, ICodeStore, IOptionMgrSvr, IEulaMgr {
	/**
	 * Maps each map name to its items; each inner map is keyed by item name without case, and only
	 * buildMaps fills the outer map.
	 */
	private Map<String, TreeMap<String, Identifiable>> outerMap;
	private OptionMgrSvr optionMgrSvr;
	private FileUseMgr fileUseMgr;
	private Version profileVersion;
	private BasicEulaMgr eulaMgr = new BasicEulaMgr();
	private ColumnTemplateSvr colTemplateSrv; // default templates
	private com.seltatro.obdadex.template.ColumnTemplateSvr swingTemplateSvr = null; // Swing program's form
	/**
	 * Main window-bounds store; getBoundsStore replaces it from the Swing frames' store whenever
	 * that one exists.
	 */
	private BoundsStore boundsStore = new BoundsStore();
	private com.seltatro.coreclasses.display.BoundsStore frameBoundsStore = null; // Swing frames' form
	private Rectangle mdiBounds = null;
	private LocalDate instDate; // install date
	/**
	 * code starts as an empty Code in initDefaults, while upgradeCode stays null until
	 * setUpgradeCode is called.
	 */
	private Code code, upgradeCode;
	/**
	 * The JDBC config in use, or null; remove clears it and updateItem moves it when that exact
	 * object is removed or replaced.
	 */
	private JdbcConfig currentJdbcConfig;
	private BasicObservable observable = new BasicObservable();
	private boolean testingFlag = false;
	private boolean initFontConfigFile = false;
	/**
	 * The current login. login sets it and logout replaces it with the default login, so after
	 * construction it is not null.
	 */
	private BasicLogin login_ = null;
	private boolean authenticated_ = false;
	private boolean promptForPassword_ = false;

	public static final String XML_PROFILE = "Profile";
	public static final String DEFAULT_USER = "DefaultUser";
	public static final String TEST_USER = "TestUser";
	/**
	 * Profile version given to a new profile by initDefaults, held until setProfileVersion
	 * replaces it.
	 */
	static final Version VERSION_5_0
            = new Version(50, 5, 0, null, null, null, null);
	static final Version VERSION_1_4
            = new Version(14, 1, 4, null, null, null, null);

	//===========================================================================
	/** 
	 * Authenticated user. An active instance of user must be created to indicate
	 *  user is authenticated.
	 * @throws java.lang.Exception
	 */
	public DbUser() throws Exception {
		// The cast selects the BasicLogin constructor, which turns null into the default login.
		this((BasicLogin) null);
	}

        /**
         * Authenticated user. An active instance of user must be created to indicate
         * user is authenticated.
         * @throws Exception
         */
	public DbUser(BasicLogin login) throws Exception {
		// A null login becomes the default user with an empty password.
		if (login == null) login = new BasicLogin(DEFAULT_USER, new char[0]);
		// A failed login, such as an exception while reading the binary file, is only printed;
		// construction goes on with login_ already set.
		try {
			login(login);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		// initDefaults runs after login, so its setAuthenticated(true) overrides whatever
		// authenticate returned: every new instance starts authenticated.
		initDefaults();
	}
	//===========================================================================
	private void initDefaults() throws Exception {
		setAuthenticated(true);
		// The maps must exist before setDefaultAbbreviations, which stores into them through
		// getInnerMap.
		buildMaps();
		profileVersion = VERSION_5_0;
		code = new Code(""); // no code defined
		instDate = LocalDate.now(); // set to today
		// Default main window at x 50, y 50, 750 wide and 550 high, in the same argument order
		// that setMdiBounds(java.awt.Rectangle) uses.
		mdiBounds = new Rectangle(50, 50, 750, 550);
		fileUseMgr = new FileUseMgr(this);
		setDefaultAbbreviations();
		colTemplateSrv = new ColumnTemplateSvr(ColumnTemplateSvr.getDefaultTemplates());
		// The same back reference is set again in getColumnTemplateSvr each time the server is
		// rebuilt from the Swing form.
		colTemplateSrv.setUser(this);
	}

	/** Log in under the default login **/
    private void loginDefault() {
		// Exceptions are printed and dropped, so logout still finishes when the default login
		// cannot be authenticated.
		try {
			login(new BasicLogin(DEFAULT_USER, new char[0]));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	//===========================================================================
	private void buildMaps() {
		// Only three maps exist: abbreviations, JDBC configs and the file paths the Swing
		// preferences list (kept for the session only). Any other map name makes getInnerMap
		// throw. Keys compare without case, so "SE" and "se" are the same entry.
		Comparator<String> comparator = String.CASE_INSENSITIVE_ORDER;
		outerMap = new TreeMap();
		outerMap.put(Abbreviation.clazz(), new TreeMap(comparator));
		outerMap.put(JdbcConfig.clazz(), new TreeMap(comparator));
		outerMap.put(com.seltatro.coreclasses.file.FilePath.clazz(), new TreeMap(comparator));
	}
	//===========================================================================
        /**
         * Returns true if the user's binary file can be read
	 * @param login
         * @return true if the user's binary file can be read
	 * @throws java.lang.Exception
         */
	public boolean authenticate(ILogin login) throws Exception {
		// The login argument is not read. The name comes from login_, which login stores first,
		// and the file is decrypted with the licence PIN from getPass rather than with a login
		// password.
		String fileName = UserFileUtils.getBinaryFileName(getUserName());
		String fileText = BinUtils.readData(fileName, UserFileUtils.getPass());
        // Any non-null text counts as success; an exception from readData reaches the caller
        // instead of returning false.
        return fileText != null; //successful if text can be read in
    }
	//===========================================================================
	public void logout() throws Exception {
		login_ = null;
		loginDefault();
		// This runs after loginDefault, which sets the flag from authenticate, so the user ends
		// logged in as the default user yet not authenticated.
		setAuthenticated(false);
	}

	/** Logs the user in: authenticated when the user's check accepts the login **/
	public void login(BasicLogin login) throws Exception {
		// Stored before authenticate, which reads the user name from login_.
		login_ = login;
		// The option server is built once, so the preferences survive logout and login.
		if (optionMgrSvr == null) optionMgrSvr = new OptionMgrSvr();
		// If authenticate throws, the flag keeps its old value and the exception reaches the
		// caller; the option server already exists by then.
		setAuthenticated(authenticate(login));
	}
	//===========================================================================
	private void setDefaultAbbreviations() throws Exception {
		// Seeding passes saveFile false, so no profile is written while the user is being built,
		// though observers are still notified. Example: a later add of Abbreviation "SE" replaces
		// "se", because keys ignore case.
		addDisp(new Abbreviation("de", "DESCRIBE"), false);
		addDisp(new Abbreviation("fr", "FROM"), false);
		addDisp(new Abbreviation("ii", "INSERT INTO"), false);
		addDisp(new Abbreviation("ins", "INSERT"), false);
		addDisp(new Abbreviation("lj", "LEFT JOIN"), false);
		addDisp(new Abbreviation("ob", "ORDER BY"), false);
		addDisp(new Abbreviation("se", "SELECT"), false);
		addDisp(new Abbreviation("ssf", "SELECT * FROM"), false);
		addDisp(new Abbreviation("wh", "WHERE"), false);
	}
	//===========================================================================
	public OptionMgr getOptionMgr(String key) {
		// optionMgrSvr is set by login during construction, even when authentication fails.
		return optionMgrSvr.getOptionMgr(key);
	}

	/** Registers a manager; one of another kind is taken over as an OptionMgr holding its options. */
	@Override
	public void addOptionMgr(String key, IOptionMgr optionMgr) {
		if (optionMgr instanceof OptionMgr) {
			optionMgrSvr.addOptionMgr(key, (OptionMgr) optionMgr);
		} else {
			// Options are copied into a new OptionMgr under the same name at this moment, so
			// options added to the source later are not seen; each option must be an IOption or
			// the cast fails.
			OptionMgr userMgr = new OptionMgr(optionMgr.getName(), new ArrayList<>());
			for (Object option : optionMgr.getAllOptions()) {
				userMgr.addOption((com.seltatro.coreclasses.option.IOption) option);
			}
			optionMgrSvr.addOptionMgr(key, userMgr);
		}
	}

	/** The user's profile as written to the profile file. */
	@Override
	public Element asXmlElement() {
		return new UserXmlCtrl().asXmlElement(this);
	}
	//===========================================================================
	@SuppressWarnings("unchecked")
        Map getInnerMap(String mapName)
		throws IllegalArgumentException {
		// Example: getInnerMap("Foo") throws with a message listing the three valid names in
		// sorted order.
		Map map = outerMap.get(mapName);
		if (map == null) {
			throw new IllegalArgumentException("Could not find mapName: "
				+ mapName
				+ ".\nValid map names are: "
				+ outerMap.keySet().toString()
				+ ".");
		}
		return outerMap.get(mapName);
	}
	//===========================================================================
	@Override
    public ITestResult add(Identifiable idf) {
		try {
			// addDisp writes the profile and notifies; a JdbcConfig then becomes current, which
			// notifies a second time.
			addDisp(idf, true);
			if (idf instanceof JdbcConfig) {
				setCurrentJdbcConfig((JdbcConfig) idf);
			}
		} catch (Exception ex) {
			Logger.getLogger(DbUser.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Any failure, including an unknown map name, is logged and still yields a success result,
		// even though the item may not be stored.
		return new DataEntryResult(true);
	}

	@SuppressWarnings("unchecked")
	void addDisp(Identifiable idf, boolean saveFile) {
		// Throws IllegalArgumentException for an item whose map name is not one of the three maps.
		Map innerMap = getInnerMap(idf.getMapName());
		// An item with the same name, ignoring case, replaces the earlier one; the put comes
		// before write so the written file holds it.
		innerMap.put(idf.getName(), idf);
		if (saveFile) write();
		notifyObservers(new UpdateChain(idf));
	}

	/** Writes the user's details to the file system.
	 * Ignores the call if a unit test is being executed.
	 */
	public void write() {
		// In a unit test nothing is written. Errors are logged and swallowed, so callers cannot
		// tell that a write failed; save throws instead.
		if (!DatabaseLookup.isUnitTest()) {
			try {
				UserFileWriter.writeFiles(this);
			} catch (Exception ex) {
				LogUtil.logErr("Could not write DbUser file, error: " + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	//===========================================================================
	@Override
        public Identifiable get(String mapName, String identifiableName) {
		// Lookup ignores case; a miss logs a resource message with the item, map and user names,
		// then returns null.
		if (getInnerMap(mapName).containsKey(identifiableName)) {
			return (Identifiable) getInnerMap(mapName).get(identifiableName);
		}
		LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found")
			+ "\nIdentifiable: "
			+ identifiableName
			+ "\nMapName:      "
			+ mapName
			+ "\nCollector:    "
			+ this.getName()
		       );
		return null;
	}
	//===========================================================================
	@Override
    public boolean contains(String mapName, String identifiableName) {
		return getInnerMap(mapName).containsKey(identifiableName);
	}
	//===========================================================================
	@Override
	public String getDisplayName(String mapName) {
		// Abbreviation names come from FileHelper resources and all others from the application
		// resources, both under "display.name." plus the map name.
		if (mapName.equals(Abbreviation.clazz())) {
			return FileHelper.getRes("display.name." + mapName);
		} else {
			return ResMgr.getAppResourceValue("display.name." + mapName);
		}
	}
	//===========================================================================
	@Override
	public String getDisplayPlural(String mapName) {
		// Same split as getDisplayName, under "display.plural." plus the map name.
		if (mapName.equals(Abbreviation.clazz())) {
			return FileHelper.getRes("display.plural." + mapName);
		} else {
			return ResMgr.getAppResourceValue("display.plural." + mapName);
		}
	}
	//===========================================================================
	@Override
        public Set getKeys(String mapName) {
		// The map's own key set, ordered and compared without case, not a copy.
		return getInnerMap(mapName).keySet();
	}

	//===========================================================================
	@Override
    public String getName() {
		// Same value as getUserName: the login's name, or empty when no login is set.
		String name = login_ != null ? login_.getName() : "";
		return name;
	}

	@Override
    public void setName(String newName) {
		//unused for this class
	}

	@Override
    public String getMapName() {
		// A fixed name for this collector itself, not one of its inner maps.
		return "DbUser";
	}

	/** Sets the testing flag, defaults to false */
	public void setTestingFlag(boolean flag) {
		testingFlag = flag;
	}

	public boolean getTestingFlag() {
		return testingFlag;
	}
	//===========================================================================
	@Override
    @SuppressWarnings("unchecked")
	public void remove(String mapName, String identifiableName) {
		// Starts as an empty chain, so a name that is missing or not an Identifiable still writes
		// and notifies, carrying no item.
		UpdateChain updateChain = new UpdateChain();
		Map innerMap = getInnerMap(mapName);
		Object obj = innerMap.get(identifiableName);
		if ( (obj != null) && (obj instanceof Identifiable)) {
			Identifiable idf = (Identifiable) innerMap.get(identifiableName);
			updateChain = new UpdateChain(idf);
			// Clearing the current config sends no notification of its own; the single
			// notification below covers it.
			if (idf == currentJdbcConfig) {
				setCurrentJdbcConfigNoNotify(null);
			}
		}
		// Removal ignores case, like every lookup on the inner maps.
		innerMap.remove(identifiableName);
		write();
		notifyObservers(updateChain);
	}
	//===========================================================================
	@Override
	public void rename(Identifiable idf, String oldName, String newName) {
		StrHelper.throwProgExcept("Rename() not implemented");
	}
	//===========================================================================
	@Override
	public int size(String mapName) {
		return getInnerMap(mapName).size();
	}
	//===========================================================================
	@Override
	public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {
		// The old name is dropped first when it differs. Then the new item is added, which writes
		// and notifies.
		if (!oldIdf.getName().equals(newIdf.getName())) {
			Map innerMap = getInnerMap(oldIdf.getMapName());
			innerMap.remove(oldIdf.getName());
		}
		addDisp(newIdf, true);
		write();
		// Identity check: the current selection moves only when the replaced object itself was
		// current. NoNotify is used because the notification below follows.
		if ( (newIdf instanceof JdbcConfig) && (currentJdbcConfig == oldIdf)) {
			setCurrentJdbcConfigNoNotify((JdbcConfig) newIdf);
		}
		notifyObservers(new UpdateChain(newIdf));
		return new DataEntryResult(true);
	}
	//===========================================================================
	@Override
        @SuppressWarnings("unchecked")
	public List values(String mapName) {
		// A fresh list in name order ignoring case, so callers may change it without touching the
		// map.
		return new ArrayList(getInnerMap(mapName).values());
	}
	//===========================================================================
	@Deprecated
	private void setDefaultFilePaths() {
	}

	//===========================================================================
	public void setAuthenticated(boolean authenticated) {
		this.authenticated_ = authenticated;
	}
	//===========================================================================
	public void setColumnTemplateSvr(ColumnTemplateSvr colTemplateSvr) {
		this.colTemplateSrv = colTemplateSvr;
		// Drops the Swing-form server so that getColumnTemplateSvr keeps the new server instead of
		// rebuilding from the old Swing copy, and the next getSwingColumnTemplateSvr copies the
		// new one.
		swingTemplateSvr = null;
	}
	//===========================================================================
	public boolean getInitFontConfigFile() {
		return initFontConfigFile;
	}
	//===========================================================================
	public void setInitFontConfigFile(boolean flag) {
		initFontConfigFile = flag;
	}
	//===========================================================================
	public Version getVersion() {
		return profileVersion;
	}
	//===========================================================================
	public FileUseMgr getFileUseMgr() {
		return fileUseMgr;
	}
	//===========================================================================
	public void setFileUseMgr(FileUseMgr basicFileUseMgr) {
		this.fileUseMgr = basicFileUseMgr;
	}
	//===========================================================================
	public String getUserName() {
		String name = login_ != null ? login_.getName() : "";
		return name;
	}
	//===========================================================================
	public boolean isAuthenticated() {
		return authenticated_;
	}
	//===========================================================================
	public BasicLogin getLogin() {
		return login_;
	}
	//===========================================================================
	public boolean getPromptForPassword() {
		return promptForPassword_;
	}
	//===========================================================================
	public void setPromptForPassword(boolean promptForPassword) {
		promptForPassword_ = promptForPassword;
	}
	//===========================================================================
	@Override
    public ITestResult checkDuplicateName(String mapNm, String newNm) {
		// Always a success result, whatever the names; a later add with a duplicate name replaces
		// the stored item.
		return new DataEntryResult(true);
	}
	//===========================================================================
	public Code getCode() {
		return code;
	}
	//===========================================================================
	public Code getUpgradeCode() {
		return upgradeCode;
	}
	//===========================================================================
	public void setCode(Code code) {
		this.code = code;
	}

	/** Stores a code entered in the Swing program as the standard code and writes the profile. */
	@Override
	public void setCode(com.seltatro.coreclasses.security.Code code) {
		// null passes through as null, a Code of this package is kept as is, and any other code is
		// copied as a standard code with the same text. Unlike setCode(Code), this overload writes
		// the profile.
		setCode(code == null || code instanceof Code ? (Code) code : new Code(code.getText(), Code.STANDARD));
		write();
	}
	//===========================================================================
	public void setUpgradeCode(Code upgradeCode) {
		this.upgradeCode = upgradeCode;
	}
	//===========================================================================
	public List<JdbcConfig> getJdbcConfigs() {
		List list = values(JdbcConfig.clazz());
		return (List<JdbcConfig>) list.stream()
			.map(object -> (JdbcConfig) object)
			.collect(Collectors.toList());
	}
	//===========================================================================
	/**
	 * Sorts the JdbcConfig names by name order first and then by generic order
	 * @return JdbcConfig names sorted by regular name and generic name
	 */
	public List<String> getJdbcConfigNames() {
		// Plain TreeSets sort with case, so uppercase comes first. Example: regular "b" and "A"
		// with generic "g" and "a" give [A, b, a, g].
		Set<String> regularNames = new TreeSet();
		Set<String> genericNames = new TreeSet();
		this.getJdbcConfigs().forEach(jdbcConfig -> {
			if (jdbcConfig.isGeneric()) {
				genericNames.add(jdbcConfig.getName());
			} else {
				regularNames.add(jdbcConfig.getName());
			}
		});
		//make new list sorted by name first. then generic
		List<String> sortedNames = new ArrayList();
		sortedNames.addAll(regularNames);
		sortedNames.addAll(genericNames);
		return sortedNames;
	}
	//===========================================================================
	public Optional<JdbcConfig> getJdbcConfig(String configName) {
		// Matching ignores case; no match gives an empty Optional.
		return this.getJdbcConfigs().stream()
			.filter(jdbcConfig -> jdbcConfig.getName().equalsIgnoreCase(configName))
			.findAny();
	}
	//===========================================================================
	public JdbcConfig getCurrentJdbcConfig() {
		return currentJdbcConfig;
	}
	//===========================================================================
	public void setCurrentJdbcConfigNoNotify(JdbcConfig jdbcConfig) {
		currentJdbcConfig = jdbcConfig;
	}
	//===========================================================================
	public void setCurrentJdbcConfig(String jdbcConfigName) {
		// An unknown name sets the current config to null and still notifies observers with a
		// chain for null.
		setCurrentJdbcConfig(getJdbcConfig(jdbcConfigName).orElse(null));
	}
	//===========================================================================
	public void setCurrentJdbcConfig(JdbcConfig jdbcConfig) {
		setCurrentJdbcConfigNoNotify(jdbcConfig);
		notifyObservers(new UpdateChain(jdbcConfig));
	}
	//===========================================================================
	@Override
        public Abbreviation getAbbreviation(String shortText) {
		// The key set of the case-insensitive map also ignores case, and a miss returns null
		// without the error that get logs.
		Abbreviation abbr = getKeys(Abbreviation.clazz()).contains(shortText)
				    ? (Abbreviation) get(Abbreviation.clazz(), shortText)
				    : null;
		return abbr;
	}
	//===========================================================================
	public List<Abbreviation> getAbbreviations() {
		List list = values(Abbreviation.clazz());
		return (List<Abbreviation>) list.stream()
			.map(object -> (Abbreviation) object)
			.collect(Collectors.toList());
	}
	//===========================================================================
	public Rectangle getMdiBounds() {
		return mdiBounds;
	}

	/** The main window bounds as java.awt bounds, for the Swing main frame. */
	public java.awt.Rectangle getMdiAwtBounds() {
		// Null main bounds give null; otherwise a new java.awt.Rectangle, so changing it does not
		// move the stored bounds.
		return mdiBounds == null ? null
			: new java.awt.Rectangle(mdiBounds.getX(), mdiBounds.getY(), mdiBounds.getWidth(), mdiBounds.getHeight());
	}
	//===========================================================================
	public void setBoundsStore(BoundsStore boundStore) {
		this.boundsStore = boundStore;
		// Drops the Swing-form store so getBoundsStore does not overwrite the new store from the
		// old frames' copy.
		frameBoundsStore = null;
	}
	//===========================================================================
	public BoundsStore getBoundsStore() {
		// Once the Swing frames keep their bounds, their store is the current one; both stores
		// write the same XML.
		if (frameBoundsStore != null) {
			// Rebuilt on every call while the frames' store exists, so the returned object
			// changes, and edits made to an earlier returned store are not carried over.
			boundsStore = BoundsStore.fromXml(frameBoundsStore.asXmlElement());
		}
		return boundsStore;
	}

	/**
	 * The bounds store in the form the Swing frames use (java.awt bounds), read from this user's
	 * bounds store on first use; getBoundsStore takes the frames' changes back from it.
	 */
	public com.seltatro.coreclasses.display.BoundsStore getFrameBoundsStore() {
		if (frameBoundsStore == null) {
			// Copied once from the current store; setBoundsStore drops it so the next call copies
			// again.
			frameBoundsStore = com.seltatro.coreclasses.display.BoundsStore.fromXml(boundsStore.asXmlElement());
		}
		return frameBoundsStore;
	}
	//===========================================================================
	public void setMdiBounds(Rectangle mdiBounds) {
		this.mdiBounds = mdiBounds;
	}

	public void setMdiBounds(java.awt.Rectangle bounds) {
		// Copies x, y, width and height from the AWT rectangle; a null argument throws.
		setMdiBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
	}
	//===========================================================================
	public void save() {
		// Unlike write(), errors from writing are not swallowed here: they reach the caller.
		if (!DatabaseLookup.isUnitTest()) {
			try {
				UserFileWriter.writeFiles(this);
			} catch (Exception ex) {
				throw new IllegalStateException("Could not write DbUser file", ex);
			}
		}
	}

	//===========================================================================
	void setEulaManager(BasicEulaMgr eulaManager) {
		this.eulaMgr = eulaManager;
	}

	public BasicEulaMgr getEulaMgr() {
		return eulaMgr;
	}

	public boolean getEulaAccepted() {
		return eulaMgr.getEulaAccepted();
	}

	/** Keeps the answer to the licence agreement in the profile. */
	@Override
	public void setEulaAccepted(boolean eulaAccepted) {
		eulaMgr.setEulaAccepted(eulaAccepted);
		// The answer is written at once; in a unit test write does nothing.
		write();
	}

	/** The profile XML file of this user. */
	public File getProfileFile() {
		// The path follows the unit-test flag, giving profile.<name>.xml in the config folder.
		return UserFileUtils.getUserFile(getUserName());
	}

	/** Reads a file encrypted with the password of this user's login. */
	public String readEncrypted(File file) throws Exception {
		// Goes through the deprecated helper, which builds a BasicPasswordCipher from login_.
		return UserFileUtils.readEncrypted(login_, file);
	}
	//===========================================================================

	/**
	 * Returns the column template server
	 */
	public ColumnTemplateSvr getColumnTemplateSvr() {
		// Once the Swing program edits the templates, its server is the current one; both
		// servers write the same XML.
		if (swingTemplateSvr != null) {
			// Rebuilt on every call while the Swing server exists, so the returned server reflects
			// the Swing edits and needs its user set again.
			colTemplateSrv = ColumnTemplateSvrXmlCtrl.fromXml(swingTemplateSvr.asXmlElement());
			colTemplateSrv.setUser(this);
		}
		return colTemplateSrv;
	}

	/**
	 * The column templates in the form the Swing program edits, read from this user's templates on
	 * first use. It saves through this user; getColumnTemplateSvr takes its changes back.
	 */
	public com.seltatro.obdadex.template.ColumnTemplateSvr getSwingColumnTemplateSvr() {
		if (swingTemplateSvr == null) {
			// Copied once through a new XML document from the current server; setColumnTemplateSvr
			// drops it so the next call copies again.
			swingTemplateSvr = com.seltatro.obdadex.template.ColumnTemplateSvr.fromXml(
				ColumnTemplateSvrXmlCtrl.asXmlElement(XmlHelper.getNewDocument(), colTemplateSrv));
			swingTemplateSvr.setUser(this);
		}
		return swingTemplateSvr;
	}

	//===========================================================================

	/*
	 * Stores the version of the previous user profile file.
	 */
	void setProfileVersion(Version profileVersion) {
		// Replaces the 5.0 version that initDefaults sets.
		this.profileVersion = profileVersion;
	}

	Version getProfileVersion() {
		return profileVersion;
	}

	public LocalDate getInstDate() {
		return instDate;
	}

	public void setInstDate(LocalDate instDate) {
		this.instDate = instDate;
	}

	public OptionMgrSvr getOptionMgrSvr() {
		return optionMgrSvr;
	}

	public static String getAbbrMapName() {
		return Abbreviation.clazz();
	}

	void setOptionMgrSvr(OptionMgrSvr dbwOptionMgrSvr) {
		this.optionMgrSvr = dbwOptionMgrSvr;
	}

	@Override
	public void addObserver(IObserver observer) {
		observable.addObserver(observer);
	}

	@Override
	public void notifyObservers(UpdateChain chain) {
		observable.notifyObservers(chain);
	}

	@Override
	public void removeObserver(IObserver observer) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void removeAllObservers() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getObserverCount() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	//===========================================================================
}
