/*
 * Reads a user's existing profile XML and the older per-user config files so their contents can be
 * carried forward. The constructor loads the profile document only if the file exists, and the
 * instance getters pull versions, window bounds, file paths, abbreviations, connection configs and
 * option managers from it or from files under App.getConfigFolder(). deleteObsoleteFiles removes
 * the very files that getConfigMap and getOptionMgrMap read, so it must run after those reads.
 * updateMsSqlDriver is static and edits a DbUser's JdbcConfig entries directly.
 */
package com.seltatro.obdadex.security;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.coregui.option.UserOptionMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VersionUpdate {
	private DbUser user_;
	private Document profileDoc_;
	private Element elmOldProfile_;
	
	public VersionUpdate(DbUser user) {
		if (user == null) {
			StrHelper.throwProgExcept("User can not be null.");
		}
		user_ = user;
		File profileFile = user_.getProfileFile();
		// When the profile file is missing, profileDoc_ and elmOldProfile_ stay null;
		// getFilePathMap and getAbbreviationMap dereference elmOldProfile_ directly, so callers
		// should check profileFileExists first.
		if (profileFile.exists()) {
			profileDoc_ = XmlHelper.loadDocument(profileFile);
			elmOldProfile_ = profileDoc_.getDocumentElement();
		}
	}
	
	/**
	 * Returns true if the Document was loaded.
	 * */
	public boolean profileFileExists() {
		return profileDoc_ != null;
	}
	
	/**
	 * Returns Version String loaded from ProfileVersion tag.
	 * Returns null if tag does not exist.
	 * */
	public String getVersionStr() {
		String profileVersion = null;
		Element elmProfileVersion = XmlHelper.getFirstElementByTagName(elmOldProfile_, "ProfileVersion");
		if (elmProfileVersion != null) {
			profileVersion = XmlHelper.getElementValue(elmProfileVersion);
		}
		return profileVersion;
	}
	
	/**
	 * Returns Version Object from old profile Document.
	 * Returns null if Tag does not exist.
	 * */
	public Version getVersionObj() {
		Version version = null;
		Element elmVersion = XmlHelper.getFirstElementByTagName(elmOldProfile_, Version.clazz());
		if (elmVersion != null) {
			version = Version.fromXml(elmVersion);
		}
		return version;
	}
	
	/**
	 * Returns the profile's version value, falling back to a default
	 * version when the profile has no Version tag.
	 * */
	public double getVersionValue() {
		// Three cases: a Version element gives its own value; with only a ProfileVersion tag, a
		// Version built with 1 in its second slot is used; with neither, one with 9 in its third
		// slot; the tag's text is never parsed, only its presence matters.
		String str = getVersionStr();
		Version obj = getVersionObj();
		double value = 0;
		
		if (obj == null) {
			if (str == null) {
				obj = new Version(0, null, new Integer(9), null, null, null, null);
				value = obj.getVersionValue();
			}
			else {  // str != null
				obj = new Version(0, new Integer(1), 
					null, null, null, null, null);
				value = obj.getVersionValue();
			}
		}
		else {
			value = obj.getVersionValue();
		}
		
		return value;
	}
	
	public static Version getCurrentVersion() {
		// Built with the same constructor shape as the fallbacks in getVersionValue, with 1 and 4
		// in the second and third slots.
		return new Version(0, new Integer(1), new Integer(4), 
			null, null, null, null);
	}
	
	/**
	 * Adds a copy using the dbms default driver for each JdbcConfig
	 * whose driver is a Microsoft driver.
	 * */
	public static void updateMsSqlDriver(DbUser user) {
		List existingConfigs = (List) user.values(JdbcConfig.clazz());
		ArrayList newConfigs = new ArrayList();
		
		for (Object object : existingConfigs) {
			JdbcConfig config = (JdbcConfig) object;
			String oldName = config.getDriverClassName();
			// Any driver class name containing "com.microsoft" matches; the copy keeps server,
			// instance, DSN, credentials and port and changes only the driver, to the dbms
			// default.
			if (oldName.indexOf("com.microsoft") >= 0) {
				String oldProdName = config.getDbms().getName();
				String server = config.getServer();
				String dbInstance = config.getObjectInstanceName();
				String dsn = config.getDsn();
				String name = config.getUserName();
				String pwd = config.getPassword();
				String newDriverName = config.getDbms().getDefaultDriverName();
				
				JdbcConfig newConfig = new JdbcConfig(oldProdName, server, dbInstance, dsn, name, pwd, config.getPort(), newDriverName);
				newConfigs.add(newConfig);
				System.out.println("updating: " + config.getName());
			}
		}
		
		// add new ones, but dont delete old ones
		for (Object object : newConfigs) {
			user.add((JdbcConfig) object);
		}
	}
	
	private Map getBasicTreeMap() {
		// Keys compare case-insensitively, so entries named "Scripts" and "scripts" collapse into
		// one, with the later one in document order kept.
		Map map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		return map;
	}
	
	public Rectangle getMdiBounds() {
		Element elmMdiBounds = XmlHelper.getFirstElementByTagName(elmOldProfile_, "MdiBounds");
		return XmlHelper.fromXmlRectangle(elmMdiBounds);
	}
	
	public Map getFilePathMap() {
		Map map = getBasicTreeMap();
		String tag = FilePath.clazz();
		// getElementsByTagName matches descendants at any depth, not only direct children of the
		// profile root.
		NodeList nodes = elmOldProfile_.getElementsByTagName(tag);
		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			Element elmFilePath = (Element) nodes.item(i);
			FilePath filePath = FilePath.fromXml(elmFilePath);
			map.put(filePath.getName(), filePath);
		}
		return map;
	}
	
	public Map getAbbreviationMap() {
		Map map = getBasicTreeMap();
		String tag = Abbreviation.clazz();
		NodeList nodes = elmOldProfile_.getElementsByTagName(tag);
		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			Element elmAbbrev = (Element) nodes.item(i);
			Abbreviation abbrev = Abbreviation.fromXml(elmAbbrev);
			map.put(abbrev.getName(), abbrev);
		}
		return map;
	}
	
	public Map getConfigMap() {
		Map map = getBasicTreeMap();
		// For user "DefaultUser" this reads "<config folder>DefaultUser.conn", decrypted through
		// the user; any exception from reading, decrypting or parsing is logged and the map is
		// returned as filled so far, possibly empty.
		String configDocName = App.getConfigFolder() + user_.getUserName() + ".conn";
		File configDocFile = new File(configDocName);
		try {
			String contents = user_.readEncrypted(configDocFile);
			String tag = JdbcConfig.clazz();
			// Content not containing the JdbcConfig tag name is skipped without parsing, leaving
			// the map empty.
			if (contents.indexOf(tag) >= 0) {
				Document configDoc = XmlHelper.getDocFromString(contents);
				Element configsElm = configDoc.getDocumentElement();
				NodeList nodes = configsElm.getElementsByTagName(tag);
				int length = nodes.getLength();
				for (int i = 0; i < length; i++) {
					Element elmConfig = (Element) nodes.item(i);
					JdbcConfig config = JdbcConfig.fromXml(elmConfig);
					map.put(config.getName(), config);
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return map;
	}
	
	public Map getOptionMgrMap() {
		// map: name => optionMgr 
		Map optionMgrs = new HashMap();
		
		// Both option files must exist and parse, since getOptionMgr loads them without an
		// existence check; keys are the manager names read from the files, so two files naming the
		// same manager leave one entry.
		String fileNameEditOpts = App.getConfigFolder() + "EditOpts." + user_.getUserName() + ".xml";
		IOptionMgr editOptMgr = getOptionMgr(fileNameEditOpts);
		optionMgrs.put(editOptMgr.getName(), editOptMgr);
		
		String fileNameResGridOpts = App.getConfigFolder() + "ResGridOpts." + user_.getUserName() + ".xml";
		IOptionMgr resGridOptMgr = getOptionMgr(fileNameResGridOpts);
		optionMgrs.put(resGridOptMgr.getName(), resGridOptMgr);
		
		return optionMgrs;
	}
	
	private IOptionMgr getOptionMgr(String fileName) {
		File optMgrFile = new File(fileName);
		Document optMgrDoc = XmlHelper.loadDocument(optMgrFile);
		Element optMgrElm = optMgrDoc.getDocumentElement();
		Element optMgrNameElm = XmlHelper.getFirstElementByTagName(optMgrElm, BasicOptionMgr.clazz());
		IOptionMgr optMgr = BasicOptionMgr.fromXml(optMgrNameElm);
		// The loaded options are rewrapped in a UserOptionMgr bound to user_, so the returned
		// manager is tied to this user.
		return new UserOptionMgr(optMgr.getName(), optMgr.getAllOptions(), user_);
	}
	
	public void deleteObsoleteFiles() {
		String configFolder = App.getConfigFolder();
		String userName = user_.getUserName();
		
		// delete app.config.xml (old App Config File)
		deleteFile(new File(configFolder + "app.config.xml"));
		
		// delete: userName.conn, EditOpts.userName.xml, ResGridOpts.userName.xml
		deleteFile(new File(configFolder + "EditOpts." + userName + ".xml"));
		deleteFile(new File(configFolder + "ResGridOpts." + userName + ".xml"));
		deleteFile(new File(configFolder + userName + ".conn"));
	}
	
	private void deleteFile(File file) {
		// Missing files are skipped; the boolean from delete is not inspected, so this method
		// reports nothing either way.
		if (file.exists()) {
			file.delete();
		}
	}
}
