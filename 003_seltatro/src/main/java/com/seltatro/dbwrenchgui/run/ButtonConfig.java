/*
 * Supplies the shared label, icon, tooltip, mnemonic and keyboard shortcut for named Swing menus,
 * menu items and toolbar buttons from five static maps keyed by the strings the getName methods
 * return. A caller names a component with a three-character prefix followed by one of those keys
 * and passes it to setMenuProps, setMenuItemProps or setToolBarButtonProps, which strip the prefix
 * and look up each property. Each of the five getters fills its own map on first use while that
 * map is empty, so the static setters work without the constructor ever running. Labels and
 * tooltips come either from FileHelper or App resource lookups or from literal strings, and a key
 * missing from a map yields null, or '0' for mnemonics.
 */
package com.seltatro.dbwrenchgui.run;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Holds no instance state: every field and every member apart from the constructor is static, so
 * all callers share one set of maps.
 */
public final class ButtonConfig {
	
	// These maps hold the shared text, icon, tooltip, mnemonic and accelerator
	// of buttons and menu items, so their appearance and behavior stay consistent
	// throughout the application.
	
	// NOTE: The strings returned from the getNameXXXX() methods in this class are
	// the keys used to retrieve data from the maps, so load the maps using the
	// getNameXXXX() methods.
	
	// Component names carry a three character prefix in front of the key, which
	// is stripped by getParsedName().
	
	private static Map toolTipMap_ = new HashMap();	
	/**
	 * Icon per key; keys left out entirely, such as Edit or File, get a null icon from getIcon.
	 */
	private static Map iconMap_ = new HashMap();	
	/**
	 * Label per key, read both for menu headings and for menu items; each value is either a
	 * resource lookup or a literal.
	 */
	private static Map textMap_ = new HashMap();
	/**
	 * Single-letter strings per key; getMnemonic uses only the first character, so every value
	 * must be non-empty.
	 */
	private static Map mnemonicMap_ = new HashMap();
	/**
	 * KeyStroke per key; only setMenuItemProps applies it, since menus and toolbar buttons never
	 * get an accelerator here.
	 */
	private static Map acceleratorMap_ = new HashMap();
	
	/**
	 * Fetched once when the class is initialized, so it keeps whatever App.getThemeCtrl returned
	 * at that moment; only setToolBarButtonProps uses it.
	 */
	private static SwingThemeCtrl themeCtrl__ = App.getThemeCtrl();
	
	/** The constructor just loads all the maps with the button names */
	public ButtonConfig() {
		// Fills the same static maps the getters use; because put replaces the value under an
		// existing key, a second instance re-reads every resource but adds no entries.
		loadMaps();
	}
	
	/** Loads every property map */
	private static void loadMaps() {
		// Each loader writes a separate map, so their order does not change the result; the text
		// and tooltip loaders read resources while they run.
		loadIconMap();
		loadToolTipMap();
		loadTextMap();
		loadMnemonicMap();
		loadAcceleratorMap();
	}
	
	// Maps that must be updated with new key/value pairs when new controls are added
	// throughout application.	  
	private static void loadToolTipMap() {
		
		// Keys come from the getName methods so they match the parsed component names; keys such
		// as Exit, About or File have no tooltip, so getToolTip returns null and Swing shows none.
		toolTipMap_.put(getNameAlignCenter(), getCommonRes("tooltip.align.center"));
		toolTipMap_.put(getNameAlignLeft(), getCommonRes("tooltip.align.left"));
		toolTipMap_.put(getNameAlignRight(), getCommonRes("tooltip.align.right"));
		toolTipMap_.put(getNameBold(), getCommonRes("tooltip.bold"));
		toolTipMap_.put(getNameCancel(), getCommonRes("tooltip.cancel"));
		toolTipMap_.put(getNameCascade(), getCommonRes("cascade.tooltip"));
		toolTipMap_.put(getNameConnConfig(), getAppRes("connection.config.tooltip"));
		toolTipMap_.put(getNameCopy(), getCommonRes("tooltip.copy"));	
		toolTipMap_.put(getNameCreateDocs(), "Create Database Documentation");
		toolTipMap_.put(getNameCut(), getCommonRes("tooltip.cut"));
		toolTipMap_.put(getNameDelete(), getCommonRes("tooltip.delete"));
		toolTipMap_.put(getNameEdit(), getCommonRes("tooltip.edit"));
		toolTipMap_.put(getNameFind(), getCommonRes("tooltip.find"));
		toolTipMap_.put(getNameItalic(), getCommonRes("tooltip.italic"));
		toolTipMap_.put(getNameLicense(), getCommonRes("license.info.tooltip"));
		toolTipMap_.put(getNameLogin(), getCommonRes("tooltip.login"));
		toolTipMap_.put(getNameLogout(), getCommonRes("logout.tooltip"));
		toolTipMap_.put(getNameHelpContents(), getCommonRes("help.contents.tooltip"));
		toolTipMap_.put(getNameMinimizeAll(), getCommonRes("minimize.all.tooltip"));
		toolTipMap_.put(getNameNew(), getCommonRes("tooltip.new"));
		toolTipMap_.put(getNameOpen(), getCommonRes("tooltip.open"));
		toolTipMap_.put(getNameOptions(), getCommonRes("options.tooltip"));		
		toolTipMap_.put(getNamePaste(), getCommonRes("tooltip.paste"));
		toolTipMap_.put(getNamePreferences(), getCommonRes("tooltip.preferences"));	
		toolTipMap_.put(getNameRedo(), getCommonRes("tooltip.redo"));
		toolTipMap_.put(getNameRenameHistory(), "Rename History");
		toolTipMap_.put(getNameReplace(), getCommonRes("tooltip.replace"));
		toolTipMap_.put(getNameRestoreAll(), getCommonRes("restore.all.tooltip"));		
		toolTipMap_.put(getNameDatabaseExplorer(), getAppRes("database.explorer.tooltip"));
		toolTipMap_.put(getNameNavigator(), "Diagram Navigator");
		toolTipMap_.put(getNameForwardEngineer(), getAppRes("engineer.forward.tooltip"));
		toolTipMap_.put(getNameReverseEngineer(), getAppRes("engineer.reverse.tooltip"));
		toolTipMap_.put(getNameRuntimeInfo(), "Runtime Information");
		toolTipMap_.put(getNameRevSync(), "Reverse Synchronize");
		toolTipMap_.put(getNameSave(), getCommonRes("tooltip.save"));
		toolTipMap_.put(getNameSaveAs(), getCommonRes("tooltip.save.as"));
		toolTipMap_.put(getNameSchemaTransfer(), "Table Schema Transfer History");
		toolTipMap_.put(getNameSqlComm(), getAppRes("sql.comm.tooltip"));
		toolTipMap_.put(getNameUnderline(), getCommonRes("tooltip.underline"));
		toolTipMap_.put(getNameUndo(), getCommonRes("tooltip.undo"));	
		toolTipMap_.put(getNameDiagram(), getCommonRes("tooltip.diagram"));
		// Uses the same application resource key as the CreateDiagram label in loadTextMap, so the
		// tooltip and the label show the same string.
		toolTipMap_.put(getNameCreateDiagram(), getAppRes("diagram.create"));
	}	
		
	/**
	 * Keys mapped to Icons.NULL_ICON get that icon explicitly, unlike keys left out of this map,
	 * for which setIcon receives null.
	 */
	private static void loadIconMap() {
		
		iconMap_.put(getNameAbout(), Icons.QUESTION_DLG);
		iconMap_.put(getNameAlignCenter(), Icons.ALIGN_CENTER);
		iconMap_.put(getNameAlignLeft(), Icons.ALIGN_LEFT);
		iconMap_.put(getNameAlignRight(), Icons.ALIGN_RIGHT);
		iconMap_.put(getNameAutoTest(), Icons.NULL_ICON);
		iconMap_.put(getNameBold(), Icons.BOLD);
		iconMap_.put(getNameCancel(), Icons.CANCEL);
		iconMap_.put(getNameCascade(), Icons.CASCADE);
		iconMap_.put(getNameConnConfig(), Icons.CONN_CFG);
		iconMap_.put(getNameCopy(), Icons.COPY);		
		iconMap_.put(getNameCreateDocs(), Icons.DB_DOC);				
		iconMap_.put(getNameCut(), Icons.CUT);
		iconMap_.put(getNameDatabaseExplorer(), Icons.DB_EXPL);
		iconMap_.put(getNameDelete(), Icons.DELETE);
		iconMap_.put(getNameExit(), Icons.EXIT);
		iconMap_.put(getNameForwardEngineer(), Icons.TO_SERVER);
		iconMap_.put(getNameFind(), Icons.FIND);
		iconMap_.put(getNameGoto(), Icons.NULL_ICON);
		iconMap_.put(getNameHelpContents(), Icons.QUESTION);
		iconMap_.put(getNameItalic(), Icons.ITALIC);
		iconMap_.put(getNameLicense(), Icons.NULL_ICON);
		iconMap_.put(getNameLaf(), Icons.NULL_ICON);
		iconMap_.put(getNameLogin(), Icons.SECURITY);
		iconMap_.put(getNameLogout(), Icons.NULL_ICON);
		iconMap_.put(getNameNavigator(), Icons.NAVIGATOR);
		iconMap_.put(getNameNew(), Icons.NEW);
		iconMap_.put(getNameOpen(), Icons.OPEN);
		// Options and Preferences share one icon while keeping separate keys for their other
		// properties.
		iconMap_.put(getNameOptions(), Icons.PREFERENCES);
		iconMap_.put(getNamePaste(), Icons.PASTE);
		iconMap_.put(getNamePreferences(), Icons.PREFERENCES);
		iconMap_.put(getNameRedo(), Icons.REDO);	
		iconMap_.put(getNameRenameHistory(), Icons.NULL_ICON);
		iconMap_.put(getNameReplace(), Icons.REPLACE);
		iconMap_.put(getNameReverseEngineer(), Icons.FROM_SERVER);	
		iconMap_.put(getNameRuntimeInfo(), Icons.NULL_ICON);
		iconMap_.put(getNameRevSync(), Icons.REV_SYNC);
		iconMap_.put(getNameSave(), Icons.SAVE);
		iconMap_.put(getNameSaveAs(), Icons.NULL_ICON);
		iconMap_.put(getNameSchemaTransfer(), Icons.NULL_ICON);
		iconMap_.put(getNameSqlComm(), Icons.SQL_COMM);
		iconMap_.put(getNameTableDataViewer(), Icons.TABLE_DATA_VIEWER);
		iconMap_.put(getNameUnderline(), Icons.UNDERLINE);
		iconMap_.put(getNameUndo(), Icons.UNDO);			
	}
	
	/**
	 * Menu headings such as File, Tools and Help need only a label and a mnemonic, the two
	 * properties setMenuProps reads.
	 */
	private static void loadTextMap() {
		
		textMap_.put(getNameAbout(), getCommonRes("about.label"));
		textMap_.put(getNameAlignCenter(), "Align Center");
		textMap_.put(getNameAlignLeft(), "Align Left");
		textMap_.put(getNameAlignRight(), "Align Right");
		textMap_.put(getNameAutoTest(), "Auto Test");
		textMap_.put(getNameBold(), "Bold");
		textMap_.put(getNameCancel(), getCommonRes("cancel"));
		textMap_.put(getNameCascade(), getCommonRes("cascade.label"));
		textMap_.put(getNameConnConfig(), getAppRes("display.plural.JdbcConfig"));
		textMap_.put(getNameCreateDocs(), "Create Documentation");
		textMap_.put(getNameDatabaseExplorer(), getAppRes("database.explorer.title"));
		textMap_.put(getNameNavigator(), "Navigator");
		textMap_.put(getNameFile(), getCommonRes("file"));		
		textMap_.put(getNameNew(), getCommonRes("file.new"));
		textMap_.put(getNameOpen(), getCommonRes("file.open"));
		textMap_.put(getNameSave(), getCommonRes("file.save"));
		textMap_.put(getNameSaveAs(), getCommonRes("file.save.as"));	
		textMap_.put(getNameLicense(), getCommonRes("license.info.title"));
		textMap_.put(getNameLaf(), "Set Look and Feel");
		textMap_.put(getNameLogin(), getCommonRes("file.login"));
		textMap_.put(getNameLogout(), getCommonRes("logout.label"));
		textMap_.put(getNameExit(), getCommonRes("file.exit"));
		textMap_.put(getNameEdit(), getCommonRes("edit"));
		textMap_.put(getNameForwardEngineer(), getAppRes("engineer.forward.title"));
		textMap_.put(getNameCopy(), getCommonRes("edit.copy"));
		textMap_.put(getNameCut(), getCommonRes("edit.cut"));
		textMap_.put(getNameDelete(), getCommonRes("edit.delete"));
		textMap_.put(getNameFind(), getCommonRes("edit.find"));
		textMap_.put(getNameGoto(), getCommonRes("edit.goto"));
		textMap_.put(getNameHelp(), getCommonRes("help.label"));
		textMap_.put(getNameHelpContents(), getCommonRes("help.contents.label"));
		textMap_.put(getNameMinimizeAll(), getCommonRes("minimize.all.label"));		
		textMap_.put(getNameOptions(), getCommonRes("options.label"));
		textMap_.put(getNamePaste(), getCommonRes("edit.paste"));
		textMap_.put(getNamePreferences(), getCommonRes("edit.preferences"));
		textMap_.put(getNameRedo(), getCommonRes("edit.redo"));
		textMap_.put(getNameRenameHistory(), "Rename History");
		textMap_.put(getNameRestoreAll(), getCommonRes("restore.all.label"));		
		textMap_.put(getNameReverseEngineer(), getAppRes("engineer.reverse.title"));
		textMap_.put(getNameRuntimeInfo(), "Runtime Information");
		textMap_.put(getNameRevSync(), "Reverse Synchronize");
		textMap_.put(getNameReplace(), getCommonRes("edit.replace"));
		// SchTransfer gets a shorter label than its tooltip, "Table Schema Transfer History",
		// since the two come from separate maps.
		textMap_.put(getNameSchemaTransfer(), "Table Transfer History");
		textMap_.put(getNameSqlComm(), getAppRes("sql.comm.label"));		
		textMap_.put(getNameTableDataViewer(), getCommonRes("table.data.viewer"));		
		textMap_.put(getNameTools(), getCommonRes("tools"));
		textMap_.put(getNameUndo(), getCommonRes("edit.undo"));
		textMap_.put(getNameWindow(), getCommonRes("window.label"));
		textMap_.put(getNameItalic(), "Italic");
		textMap_.put(getNameUnderline(), "Underline");	
		textMap_.put(getNameDiagram(), getAppRes("diagram"));
		textMap_.put(getNameCreateDiagram(), getAppRes("diagram.create"));		
	}
	
	/**
	 * Letters repeat across keys, e.g. AlignCenter, Cancel, Cascade, ConnConfig and Copy all use
	 * C; whether items shown in one menu get distinct letters depends on which keys that menu
	 * holds.
	 */
	private static void loadMnemonicMap() {
		mnemonicMap_.put(getNameAbout(), "A");
		mnemonicMap_.put(getNameAlignCenter(), "C");
		mnemonicMap_.put(getNameAlignLeft(), "L");
		mnemonicMap_.put(getNameAlignRight(), "R");
		mnemonicMap_.put(getNameAutoTest(), "T");
		mnemonicMap_.put(getNameBold(), "B");
		mnemonicMap_.put(getNameCancel(), "C");
		mnemonicMap_.put(getNameCascade(), "C");
		mnemonicMap_.put(getNameConnConfig(), "C");
		mnemonicMap_.put(getNameCopy(), "C");			
		mnemonicMap_.put(getNameCreateDocs(), "D");		
		mnemonicMap_.put(getNameCut(), "T");
		mnemonicMap_.put(getNameDatabaseExplorer(), "E");
		mnemonicMap_.put(getNameExit(), "X");
		mnemonicMap_.put(getNameNavigator(), "N");
		mnemonicMap_.put(getNameDelete(), "D");
		mnemonicMap_.put(getNameEdit(), "E");
		mnemonicMap_.put(getNameFile(), "F");
		mnemonicMap_.put(getNameFind(), "F");
		mnemonicMap_.put(getNameForwardEngineer(), "F");
		mnemonicMap_.put(getNameItalic(), "I");
		mnemonicMap_.put(getNameHelp(), "H");
		mnemonicMap_.put(getNameHelpContents(), "C");
		mnemonicMap_.put(getNameLicense(), "L");
		mnemonicMap_.put(getNameLogin(), "L");
		mnemonicMap_.put(getNameMinimizeAll(), "M");
		mnemonicMap_.put(getNameNew(), "N");
		mnemonicMap_.put(getNameOpen(), "O");
		mnemonicMap_.put(getNameOptions(), "O");
		mnemonicMap_.put(getNamePaste(), "P");
		mnemonicMap_.put(getNamePreferences(), "E");
		mnemonicMap_.put(getNameRedo(), "O");	
		mnemonicMap_.put(getNameRenameHistory(), "R");
		mnemonicMap_.put(getNameReplace(), "P");
		mnemonicMap_.put(getNameReverseEngineer(), "R");
		mnemonicMap_.put(getNameRevSync(), "Y");
		mnemonicMap_.put(getNameRestoreAll(), "R");
		mnemonicMap_.put(getNameRuntimeInfo(), "R");	
		mnemonicMap_.put(getNameSave(), "S");
		mnemonicMap_.put(getNameSaveAs(), "A");	
		mnemonicMap_.put(getNameSqlComm(), "Q");
		mnemonicMap_.put(getNameTableDataViewer(), "V");		
		mnemonicMap_.put(getNameTools(), "T");
		mnemonicMap_.put(getNameUnderline(), "L");			
		mnemonicMap_.put(getNameUndo(), "U");	
		mnemonicMap_.put(getNameWindow(), "W");				
		mnemonicMap_.put(getNameDiagram(), "V");
		mnemonicMap_.put(getNameDiagram(), "D");		
		mnemonicMap_.put(getNameCreateDiagram(), "C");		
	}
	
	/**
	 * Only keys listed here get a shortcut; for any other key getAccelerator returns null, and
	 * setAccelerator(null) leaves the item without one. A modifier of 0 means the bare key, so
	 * HelpContents is plain F1, and F7 alone is ForwardEngineer while Alt+F7 is ReverseEngineer.
	 */
	private static void loadAcceleratorMap() {
		acceleratorMap_.put(getNameUndo(), KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameRedo(), KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameNew(), KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameNavigator(), KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK));		
		acceleratorMap_.put(getNameSave(), KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameCopy(), KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameCut(), KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNamePaste(), KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameReplace(), KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameFind(), KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameOpen(), KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
		acceleratorMap_.put(getNameGoto(), KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));	
		acceleratorMap_.put(getNameDiagram(), KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));	
		acceleratorMap_.put(getNameWindow(), KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));		
		acceleratorMap_.put(getNameSqlComm(), KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));	
		acceleratorMap_.put(getNameRevSync(), KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.ALT_MASK));	
		acceleratorMap_.put(getNameHelpContents(), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		// Modifier masks combine with bitwise OR, giving Alt+Shift+T.
		acceleratorMap_.put(getNameAutoTest(),  KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK));
		acceleratorMap_.put(getNameForwardEngineer(),  KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		acceleratorMap_.put(getNameReverseEngineer(),  KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.ALT_MASK));
		acceleratorMap_.put(getNameDatabaseExplorer(),  KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));		
		acceleratorMap_.put(getNameTableDataViewer(),  KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		acceleratorMap_.put(getNameCreateDocs(),  KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.ALT_MASK));		
	}
	
	/**
	 * Set the properties that are defined in this class of a menu element.
	 * @param menu
	 */
	public static void setMenuProps(JMenu menu) {
		// The menu must carry a name of at least three characters; a null name reaches substring
		// in getParsedName and throws NullPointerException.
		String name = getParsedName(menu.getName());
		menu.setText(getText(name));			
		// A JMenu rejects setAccelerator, so label and mnemonic are the only mapped properties
		// applied to menus; for an unmapped key getMnemonic returns '0', which setMnemonic(char)
		// turns into the 0 key.
		menu.setMnemonic(getMnemonic(name));
		// Re-installs the current look-and-feel UI delegates on the menu and its children after
		// the property changes.
		SwingUtilities.updateComponentTreeUI(menu);
	}
				
	/**
	 * Set the properties that are defined in this class of a menu item
	 * @param menuItem
	 */
	public static void setMenuItemProps(JMenuItem menuItem) {	
		// Unnamed items are left untouched, so a caller can pass every item of a menu, including
		// ones with no shared properties.
		if (menuItem.getName() == null) {
			return;
		}
		String name = getParsedName(menuItem.getName());		
		// All four properties are set even when a key is missing, so a null value clears whatever
		// the item had; an item named prefix + "Exit" gets an icon, label and mnemonic X, but its
		// accelerator is set to null.
		menuItem.setIcon(getIcon(name));							
		menuItem.setText(getText(name));
		menuItem.setAccelerator(getAccelerator(name));						
		menuItem.setMnemonic(getMnemonic(name));
		
		SwingUtilities.updateComponentTreeUI(menuItem);			
	}
	
	/**
	 * Set the properties that are defined in this class of a toolbar button
	 * @param item
	 */
	public static void setToolBarButtonProps(JButton item) {
		// Same precondition as setMenuProps: a null name throws NullPointerException here because
		// there is no guard.
		String name = getParsedName(item.getName());		
		
		item.setIcon(getIcon(name));
		// The label is blanked so the button shows only its icon, and the tooltip map supplies the
		// description instead.
		item.setText("");
		item.setToolTipText(getToolTip(name));
		
		// Unlike the menu setters, restyling goes through the theme controller captured at class
		// initialization rather than updateComponentTreeUI.
		themeCtrl__.process(item);
	}
	
	private static String getParsedName(String rawName) {
		// Drops the first three characters, e.g. "abcSave" becomes "Save"; a name shorter than
		// three characters throws StringIndexOutOfBoundsException, and one of exactly three yields
		// the empty string, which matches no key.
		return rawName.substring(3);
	}
	
	public static Icon getIcon(String name) {
		// Loads only the icon map, and only while it has no entries; the cast requires every
		// stored value to be an Icon.
		if (iconMap_.size() == 0) {
			loadIconMap();
		}
		
		return (Icon)iconMap_.get(name);
	}
	
	/**
	 * Both resource helpers are called only from the loaders, so lookups happen when a map is
	 * filled, not on each get; a changed resource is seen only when the constructor refills the
	 * maps.
	 */
	private static String getCommonRes(String key) {
		return FileHelper.getResource(key);
	}
	
	private static String getAppRes(String key) {
		return App.getResource(key);
	}
	
	public static String getText(String name) {
		// Lazy-loads the text map the same way getIcon does; an unknown key returns null, which
		// setText accepts.
		if (textMap_.size() == 0) {
			loadTextMap();
		}
		
		return (String)textMap_.get(name);
	}
	
	public static String getToolTip(String name){
		// isEmpty here is equivalent to the size() == 0 test in getIcon and getText.
		if (toolTipMap_.isEmpty()) {
			loadToolTipMap();
		}
		
		return (String)toolTipMap_.get(name);		
	}
	
	public static KeyStroke getAccelerator(String name) {
		// An empty accelerator map triggers loadAcceleratorMap alone, leaving the other maps as
		// they are.
		if (acceleratorMap_.isEmpty()) {
			loadAcceleratorMap();
		}
		
		return (KeyStroke)acceleratorMap_.get(name);
	}
	
	public static char getMnemonic(String name) {
		if (mnemonicMap_.isEmpty()) {
			loadMnemonicMap();
		}	
		
		String value = (String)mnemonicMap_.get(name);
		// Keys without a mnemonic, such as Logout, get the character '0' instead of null because
		// the return type is a primitive char.
		if (value == null) {
			return '0';
		}
		// Otherwise the first character is used, e.g. "X" for Exit returns 'X'.
		return value.toCharArray()[0];
	}
	
	/**
	 * These strings are both the map keys and the part of a component name after its prefix; the
	 * component must use the returned string, which can differ from the method name, e.g.
	 * getNameRuntimeInfo returns "RuntimeInformation" and getNameSchemaTransfer returns
	 * "SchTransfer".
	 */
	public static String getNameAbout() {return "About";}
	public static String getNameAlignCenter() {return "AlignCenter";}
	public static String getNameAlignLeft() {return "AlignLeft";}
	public static String getNameAlignRight() {return "AlignRight";}
	public static String getNameAutoTest() {return "AutoTest";}
	public static String getNameBold() {return "Bold";}
	public static String getNameCascade() {return "Cascade";}
	public static String getNameCancel() {return "Cancel";}
	public static String getNameConnConfig() {return "ConnConfig";}
	public static String getNameCopy() {return "Copy";}	
	public static String getNameCreateDocs() {return "CreateDocs";}	
	public static String getNameCut() {return "Cut";}
	public static String getNameDatabaseExplorer() {return "DatabaseExplorer";}
	public static String getNameNavigator() {return "Navigator";}	
	public static String getNameDelete() {return "Delete";}
	public static String getNameEdit() {return "Edit";}
	public static String getNameExit() {return "Exit";}
	public static String getNameFind() {return "Find";}
	public static String getNameForwardEngineer() {return "ForwardEngineer";}	
	public static String getNameFile() {return "File";}	
	public static String getNameGoto() {return "Goto";}
	public static String getNameHelp() {return "Help";}
	public static String getNameHelpContents() {return "HelpContents";}	
	public static String getNameItalic() {return "Italic";}
	public static String getNameLicense() {return "License";}
	public static String getNameLaf() {return "Laf";}
	public static String getNameLogin() {return "Login";}
	public static String getNameLogout() {return "Logout";}
	public static String getNameMinimizeAll() {return "MinimizeAll";}	
	public static String getNameNew() {return "New";}
	public static String getNameOptions() {return "Options";}
	public static String getNameOpen() {return "Open";}
	public static String getNamePaste() {return "Paste";}
	public static String getNamePreferences() {return "Preferences";}
	public static String getNameRedo() {return "Redo";}	
	/**
	 * This key contains a space, so a component that uses it needs a name of prefix + "Rename
	 * History" with the space kept.
	 */
	public static String getNameRenameHistory() {return "Rename History";}
	public static String getNameReplace() {return "Replace";}
	public static String getNameRestoreAll() {return "RestoreAll";}	
	public static String getNameReverseEngineer() {return "ReverseEngineer";}
	public static String getNameRuntimeInfo() {return "RuntimeInformation";}	
	public static String getNameRevSync() {return "RevSync";}	
	public static String getNameSave() {return "Save";}
	public static String getNameSaveAs() {return "SaveAs";}
	public static String getNameSchemaTransfer() {return "SchTransfer";}
	public static String getNameSqlComm() {return "SqlComm";}	
	public static String getNameTools() {return "Tools";}	
	public static String getNameTableDataViewer() {return "TableDataViewer";}	
	public static String getNameUndo() {return "Undo";}
	public static String getNameUnderline() {return "Underline";}
	public static String getNameWindow() {return "Window";}	
	public static String getNameDiagram() {return "Diagram";}
	/**
	 * A new control needs a name method here plus entries in whichever loaders supply its
	 * properties; any map lacking its key yields null for that property.
	 */
	public static String getNameCreateDiagram() {return "CreateDiagram";}	
}
