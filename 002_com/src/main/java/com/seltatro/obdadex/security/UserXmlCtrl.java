/*
 * Turns a DbUser into one profile element and back again. asXmlElement builds a new document,
 * writes the user's attributes and then appends one child per part, importing any element that
 * another class built in its own document. fromXml reads the same attributes and then acts on each
 * child by its tag name, so the order of the children does not matter and an unknown tag is
 * skipped. Reading also writes into program-wide singletons: the diagram preferences, both name
 * builder servers and the zoom presets. A profile read therefore changes state beyond the user it
 * returns.
 */
package com.seltatro.obdadex.security;

import com.seltatro.obdadex.draw.BoundsStore;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.eula.BasicEulaMgr;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.FkNameBldr;
import com.seltatro.obdadex.element.naming.IndexNameBldr;
import com.seltatro.obdadex.element.naming.PkNameBldr;
import com.seltatro.obdadex.element.naming.SequenceNameBldr;
import com.seltatro.obdadex.element.naming.UniqueConstraintNameBldr;
import com.seltatro.obdadex.file.FileUseMgr;
import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.JdbcConfigXmlCtrl;
import com.seltatro.obdadex.option.OptionMgrSvrXmlCtrl;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.option.template.ColumnTemplateSvrXmlCtrl;
import com.seltatro.obdadex.sketch.prefs.diagram.DiagramPrefXmlCtrl;
import com.seltatro.obdadex.sketch.zoom.presets.ZoomPresetsCtrl;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The user profile as XML: the licence codes, install date, window bounds, abbreviations, panel
 * bounds, EULA state, connections (without passwords, which go to the binary file), option
 * managers, column templates, diagram preferences, recent files, name builders and zoom presets.
 */
public class UserXmlCtrl {
	public static final String USER_NAME_ATTR = "UserName";
	public static final String CODE_TAG = "Code";
	public static final String UPGRADE_CODE_TAG = "UpgradeCode";
	public static final String TEXT_ATTR = "Text";
	public static final String TYPE_ATTR = "Type";
	public static final String PROMPT_FOR_PASSWORD_ATTR = "PromptForPassword";
	public static final String INST_DATE_ATTR = "InstDate";
	public static final String MDI_BOUNDS_TAG = "MdiBounds";
	public static final String ABBREVIATIONS_TAG = "Abbreviations";
	public static final String JDBC_CONFIGS_TAG = "JdbcConfigs";
	public static final String DIAGRAM_PREFS_TAG = "DiagramPrefs";
	public static final String ZOOM_PRESETS_TAG = "ZoomPresets";
	public static final String ZOOM_PRESET_TAG = "ZoomPreset";
	public static final String VALUE_ATTR = "Value";
	/** Holds the name builders of the Swing program, whose XML has the tags of the JavaFX ones. */
	public static final String SWING_NAME_BLDRS_TAG = "SwingNameBldrs";
	/**
	 * Sets which JavaFX builders asXmlElement writes and in what order; nameBldrFromXml reads back
	 * only these five names.
	 */
	private static final List<String> NAME_BLDR_NMS = List.of(DbwNameBldrSvr.PK_NM_BLDR, DbwNameBldrSvr.INDEX_NM_BLDR,
		DbwNameBldrSvr.SEQUENCE_NM_BLDR, DbwNameBldrSvr.FK_NM_BLDR, DbwNameBldrSvr.UNIQUE_CONSTRAINT_NM_BLDR);

	/**
	 * The returned element's owner document is new on each call, and the element is not attached
	 * to it, so the caller decides where it goes.
	 */
	public Element asXmlElement(DbUser user) {
		Document doc = XmlHelper.getNewDocument();
		Element profile = doc.createElement(DbUser.XML_PROFILE);
		profile.setAttribute(USER_NAME_ATTR, user.getUserName());
		profile.setAttribute(PROMPT_FOR_PASSWORD_ATTR, Boolean.toString(user.getPromptForPassword()));
		// LocalDate.toString gives the ISO yyyy-MM-dd form, which LocalDate.parse in fromXml reads
		// back unchanged.
		profile.setAttribute(INST_DATE_ATTR, user.getInstDate().toString());
		// importNode with deep set to true copies the element and its subtree into this document,
		// since DOM refuses to append a node owned by another document.
		profile.appendChild(doc.importNode(user.getProfileVersion().asXmlElement(), true));
		// A null code still gives an element, but one with no Text attribute, which codeFromXml
		// turns back into null.
		profile.appendChild(codeElement(doc, CODE_TAG, user.getCode()));
		profile.appendChild(codeElement(doc, UPGRADE_CODE_TAG, user.getUpgradeCode()));
		profile.appendChild(boundsElement(doc, user.getMdiBounds()));

		Element abbreviations = doc.createElement(ABBREVIATIONS_TAG);
		user.getAbbreviations().forEach(abbr -> abbreviations.appendChild(doc.importNode(abbr.asXmlElement(), true)));
		profile.appendChild(abbreviations);

		profile.appendChild(doc.importNode(user.getBoundsStore().asXmlElement(), true));
		profile.appendChild(doc.importNode(user.getEulaMgr().asXmlElement(), true));

		Element jdbcConfigs = doc.createElement(JDBC_CONFIGS_TAG);
		// JdbcConfigXmlCtrl is handed this document and builds in it, so its element needs no
		// import.
		user.getJdbcConfigs().forEach(config -> jdbcConfigs.appendChild(JdbcConfigXmlCtrl.asXmlElement(doc, config)));
		profile.appendChild(jdbcConfigs);

		profile.appendChild(OptionMgrSvrXmlCtrl.asXmlElement(doc, user.getOptionMgrSvr()));
		profile.appendChild(ColumnTemplateSvrXmlCtrl.asXmlElement(doc, user.getColumnTemplateSvr()));

		Element diagramPrefs = doc.createElement(DIAGRAM_PREFS_TAG);
		// The preferences come from state the user does not hold; fromXml puts them back through
		// DiagramPrefXmlCtrl.loadFromXml.
		diagramPrefs.appendChild(DiagramPrefXmlCtrl.asXmlElement(doc));
		profile.appendChild(diagramPrefs);

		profile.appendChild(recentFilesElement(doc, user.getFileUseMgr()));
		// The name builders and zoom presets are shared singletons, kept in the profile of the user.
		Element nameBldrs = doc.createElement(DbwNameBldrSvr.XML_NM);
		// Reads from the JavaFX builder server singleton.
		NAME_BLDR_NMS.forEach(nm -> nameBldrs.appendChild(DbwNameBldrSvr.instance().getNameBldr(nm).asXmlElement(doc)));
		profile.appendChild(nameBldrs);
		Element swingNameBldrs = doc.createElement(SWING_NAME_BLDRS_TAG);
		// The Swing server is a different class with the same simple name, so it is named in full.
		// Its element sits inside SwingNameBldrs so that its tags are not read as JavaFX builders.
		swingNameBldrs.appendChild(doc.importNode(com.seltatro.obdadex.naming.DbwNameBldrSvr.instance().asXmlElement(), true));
		profile.appendChild(swingNameBldrs);
		Element zoomPresets = doc.createElement(ZOOM_PRESETS_TAG);
		ZoomPresetsCtrl.getInstance().getPresets().forEach(preset -> {
			Element elmPreset = doc.createElement(ZOOM_PRESET_TAG);
			elmPreset.setAttribute(VALUE_ATTR, Integer.toString(preset));
			zoomPresets.appendChild(elmPreset);
		});
		profile.appendChild(zoomPresets);
		return profile;
	}

	/**
	 * A part missing from the element keeps the default that a new user has.
	 */
	public static DbUser fromXml(Element profile) throws Exception {
		String userName = profile.getAttribute(USER_NAME_ATTR);
		// DOM's getAttribute returns an empty string for an absent attribute, so a profile without
		// UserName loads as DEFAULT_USER. The password is always empty here.
		DbUser user = new DbUser(new BasicLogin(userName.isEmpty() ? DbUser.DEFAULT_USER : userName, new char[0]));
		// Like a new user, the user holds the generic configs of the supported DBMSs; a saved config
		// of the same name replaces its generic one.
		JdbcConfig.getGenericConfigs().stream()
			.filter(config -> config.getDbms().getDbmsType().isCurrentlySupported())
			.forEach(config -> user.addDisp(config, false));
		// An absent attribute gives parseBoolean an empty string, which yields false.
		user.setPromptForPassword(Boolean.parseBoolean(profile.getAttribute(PROMPT_FOR_PASSWORD_ATTR)));
		// Without an InstDate the date a new DbUser starts with is kept.
		if (!profile.getAttribute(INST_DATE_ATTR).isEmpty()) {
			user.setInstDate(LocalDate.parse(profile.getAttribute(INST_DATE_ATTR)));
		}
		// A tag seen twice is applied twice: a setter keeps the last value, while abbreviations
		// and configs are added again.
		for (Element child : children(profile)) {
			switch (child.getTagName()) {
				case CODE_TAG:
					user.setCode(codeFromXml(child));
					break;
				case UPGRADE_CODE_TAG:
					user.setUpgradeCode(codeFromXml(child));
					break;
				case MDI_BOUNDS_TAG:
					// A missing coordinate makes parseInt throw NumberFormatException, which ends
					// the whole read.
					user.setMdiBounds(new Rectangle(intAttr(child, XmlHelper.X), intAttr(child, XmlHelper.Y),
						intAttr(child, XmlHelper.W), intAttr(child, XmlHelper.H)));
					break;
				case ABBREVIATIONS_TAG:
					children(child).forEach(abbr -> user.addDisp(Abbreviation.fromXml(abbr), false));
					break;
				case JDBC_CONFIGS_TAG:
					children(child).forEach(config -> user.addDisp(JdbcConfigXmlCtrl.fromXml(config), false));
					break;
				case OptionMgrSvrXmlCtrl.OPTION_MGRS_TAG:
					user.setOptionMgrSvr(OptionMgrSvrXmlCtrl.fromXml(child));
					break;
				case ColumnTemplateSvrXmlCtrl.CLASS_TAG:
					ColumnTemplateSvr templateSvr = ColumnTemplateSvrXmlCtrl.fromXml(child);
					// The template server gets its owner before it is stored on the user.
					templateSvr.setUser(user);
					user.setColumnTemplateSvr(templateSvr);
					break;
				case DIAGRAM_PREFS_TAG:
					for (Element pref : children(child)) {
						DiagramPrefXmlCtrl.loadFromXml(pref);
					}
					break;
				case BasicEulaMgr.NAME_XML:
					user.setEulaManager(BasicEulaMgr.fromXml(child));
					break;
				case IFileUseMgr.RECENT_FILES_XML:
					recentFilesFromXml(child, user.getFileUseMgr());
					break;
				case DbwNameBldrSvr.XML_NM:
					children(child).forEach(UserXmlCtrl::nameBldrFromXml);
					break;
				case SWING_NAME_BLDRS_TAG:
					// The builders read replace the Swing defaults; the user is then saved on each change.
					com.seltatro.obdadex.naming.DbwNameBldrSvr.fromXmlInit(children(child).get(0), user);
					break;
				case ZOOM_PRESETS_TAG:
					// Clearing first makes the saved presets replace the defaults rather than add
					// to them.
					ZoomPresetsCtrl.getInstance().removeAll();
					children(child).forEach(preset -> ZoomPresetsCtrl.getInstance().addPreset(intAttr(preset, VALUE_ATTR)));
					break;
				default:
					// BoundsStore and Version give their tags through method calls, and a switch
					// case needs a compile-time constant, so these two tags are matched here.
					if (child.getTagName().equals(BoundsStore.clazz())) {
						user.setBoundsStore(BoundsStore.fromXml(child));
					} else if (child.getTagName().equals(Version.clazz())) {
						user.setProfileVersion(profileVersion(Version.fromXml(child)));
					}
			}
		}
		return user;
	}

	/**
	 * The profile versions the program knows keep their constants, so they compare equal.
	 */
	private static Version profileVersion(Version version) {
		// Matches by id only. For example, a read version with the id of VERSION_5_0 becomes that
		// very constant.
		if (version.getId() == DbUser.VERSION_1_4.getId()) {
			return DbUser.VERSION_1_4;
		}
		return version.getId() == DbUser.VERSION_5_0.getId() ? DbUser.VERSION_5_0 : version;
	}

	/**
	 * Type is written as a decimal string and parsed back with Integer.parseInt.
	 */
	private static Element codeElement(Document doc, String tag, Code code) {
		Element element = doc.createElement(tag);
		if (code != null) {
			element.setAttribute(TEXT_ATTR, code.getText());
			element.setAttribute(TYPE_ATTR, Integer.toString(code.getType()));
		}
		return element;
	}

	private static Code codeFromXml(Element element) {
		// If Text is present but Type is missing, parseInt gets an empty string and throws
		// NumberFormatException.
		if (!element.hasAttribute(TEXT_ATTR)) {
			return null;
		}
		return new Code(element.getAttribute(TEXT_ATTR), Integer.parseInt(element.getAttribute(TYPE_ATTR)));
	}

	/**
	 * Each kind of file has its own element under RecentFiles, the newest file first.
	 */
	private static Element recentFilesElement(Document doc, FileUseMgr fileUseMgr) {
		// Every FileUseType gets a child element, even one with no files, and its tag is the
		// type's name. codeFromXml's counterpart recentFilesFromXml reads that tag back as the
		// type.
		Element recentFiles = doc.createElement(IFileUseMgr.RECENT_FILES_XML);
		for (FileUseType type : FileUseType.values()) {
			Element files = doc.createElement(type.getNm());
			fileUseMgr.getRecentFiles(type).forEach(file -> {
				Element elmFile = doc.createElement(IFileUseMgr.FILE_XML);
				elmFile.setAttribute(IFileUseMgr.PATH_XML, file.getPath());
				files.appendChild(elmFile);
			});
			recentFiles.appendChild(files);
		}
		return recentFiles;
	}

	/**
	 * Adds the oldest file first, since each add puts the file at the front of its list.
	 */
	private static void recentFilesFromXml(Element recentFiles, FileUseMgr fileUseMgr) {
		for (Element files : children(recentFiles)) {
			List<Element> elmFiles = children(files);
			// Example: the list is written as c, b, a, newest first. Reading adds a, then b, then
			// c, each at the front, which rebuilds c, b, a.
			for (int i = elmFiles.size() - 1; i >= 0; i--) {
				fileUseMgr.addRecentFile(files.getTagName(), new File(elmFiles.get(i).getAttribute(IFileUseMgr.PATH_XML)), false);
			}
		}
	}

	/**
	 * A builder read replaces the builder of its name; one of an unknown name is left out.
	 */
	private static void nameBldrFromXml(Element elmBldr) {
		// Each builder read replaces the one of the same name in the shared JavaFX server.
		switch (elmBldr.getTagName()) {
			case DbwNameBldrSvr.PK_NM_BLDR:
				DbwNameBldrSvr.instance().addNameBldr(PkNameBldr.fromXml(elmBldr));
				break;
			case DbwNameBldrSvr.INDEX_NM_BLDR:
				DbwNameBldrSvr.instance().addNameBldr(IndexNameBldr.fromXml(elmBldr));
				break;
			case DbwNameBldrSvr.SEQUENCE_NM_BLDR:
				DbwNameBldrSvr.instance().addNameBldr(SequenceNameBldr.fromXml(elmBldr));
				break;
			case DbwNameBldrSvr.FK_NM_BLDR:
				DbwNameBldrSvr.instance().addNameBldr(FkNameBldr.fromXml(elmBldr));
				break;
			case DbwNameBldrSvr.UNIQUE_CONSTRAINT_NM_BLDR:
				DbwNameBldrSvr.instance().addNameBldr(UniqueConstraintNameBldr.fromXml(elmBldr));
				break;
			default:
		}
	}

	private static Element boundsElement(Document doc, Rectangle bounds) {
		Element element = doc.createElement(MDI_BOUNDS_TAG);
		element.setAttribute(XmlHelper.X, Integer.toString(bounds.getX()));
		element.setAttribute(XmlHelper.Y, Integer.toString(bounds.getY()));
		element.setAttribute(XmlHelper.W, Integer.toString(bounds.getWidth()));
		element.setAttribute(XmlHelper.H, Integer.toString(bounds.getHeight()));
		return element;
	}

	private static int intAttr(Element element, String name) {
		return Integer.parseInt(element.getAttribute(name));
	}

	/**
	 * getChildNodes also returns text nodes, such as the whitespace between tags, so only element
	 * nodes are kept.
	 */
	private static java.util.List<Element> children(Element parent) {
		java.util.List<Element> elements = new java.util.ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}
}
