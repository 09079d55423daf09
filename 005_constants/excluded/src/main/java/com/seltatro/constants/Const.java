/*
 * Holds the shared constants for a database GUI, all as static finals read directly from the
 * class, which cannot be instantiated. They cover layout spacing and a bold font, server hosts,
 * user names, ports and database names, a user data folder, status messages, and labels, including
 * HTML tag and attribute names. A few fields are built from others at class load, so changing a
 * base value changes the values derived from it.
 */
package com.seltatro.constants;

import java.awt.Font;

/**
 * Define some commonly used Constants.
 */
public final class Const {

	//UI related constants
	public static final int PAD_Y = 4;
	public static final int PAD_X = 4;
	public static final int PAD_SMALL = 2;
	public static final int SPLIT_DIVIDER_WIDTH = 5;
	public static final int RADIO_INDENT = 25;
	public static final int INDENT = 25;
	public static final int BUTTON_GAP = 5;
	public static final int PANEL_Y_MARGIN = 10;
	public static final int PANEL_X_MARGIN = 20;
	/**
	 * One Font object serves every caller; Font cannot be changed after it is created, so sharing
	 * it needs no copying.
	 */
	public static final Font FONT_16_B = new Font("Dialog", Font.BOLD, 16);
	
	// Some server constants
	public static final String LOCAL_HOST = "localhost"; 
	
	public static final String USER_HARNEK = "devuser";
	public static final String USER_SECURE = "secureguy";
	public static final String USER_TEST = "testuser";
	
	public static final String PWD_PWD = "YOUR_PASSWORD";
	public static final String TEST_PWD = "YOUR_TEST_PASSWORD";
	
	public static final int PORT_33 = 33;
	
	public static final String BASIC_DB = "BasicDb";
	public static final String DB_BP_SIMPLE = "bpsimple";
    public static final String DB_DBMS_TEST_DB = "DbmsTestDb";
	
	public static final String SARP_IP = "192.168.1.65";
	/**
	 * The last part of this host is computed at class load as twice PORT_33, so editing PORT_33
	 * changes this host too.
	 */
	public static final String NOOTKA_IP = "192.168.1."+(2*PORT_33);
	public static final int PORT_SQL_2005 = 1032;
	public static final int PORT_PSQL = 5432;
	/**
	 * Points at PORT_PSQL instead of repeating the number, so the two stay equal if that port is
	 * changed.
	 */
	public static final int SARP_PORT = PORT_PSQL;
	

	
	//Misc constants
	public static final String USER_DATA_PATH = "C:\\Software\\Dbw\\dbwrenchgui\\userData\\";
	/**
	 * Built by appending a databases folder to USER_DATA_PATH. Both paths end in a backslash, so a
	 * file name can be concatenated directly, and the results are Windows-style paths only.
	 */
	public static final String USER_DB_PATH = USER_DATA_PATH+"databases\\";
	
	//Status messages
	public static final String INVALID_SELECT = "Invalid Selection";
	public static final String INVALID_ENTRY = "Invalid Entry";
	public static final String EXECUTING_CMD = "Executing Command...";
	public static final String VALIDATING_CONN = "Validating Connection...";
	public static final String CONN_TO_SERVER = "Connecting to Server...";
	public static final String LOCATING_SERVER = "Locating Server...";
	public static final String READY_STR = "Ready";
	
	//Labels
	public static final String NO_DB_OPEN_BR_STR = "<no database open>";
	public static final String NO_DIAGRAMS_BR_STR = "<no diagrams>";
	public static final String NO_DB_OPEN_STR = "No Database Open";
	
	public static final String OBDADEX_NM = "ObdaDex";//Application name
	public static final String UNTITLED = "untitled";
	public static final String RENAME = "Rename";
	public static final String CLZ = "Clz";
	public static final String PROP_STR = "Properties";
	public static final String DATA_STR = "Data";
	public static final String HTML_STR = "HTML";
	public static final String HEADER_STR = "Header";
	public static final String TITLE_STR = "Title";
	public static final String LINK_STR = "Link";
	public static final String BODY_STR = "Body";
	public static final String HREF_STR = "href";
	public static final String TABLE_STR = "table";
	public static final String CLASS_STR = "class";
	public static final String SRC_STR = "src";
	public static final String FLAT_NM = "flat";
	public static final String TD_STR = "td";
	public static final String TR_STR = "tr";
	public static final String COLSPAN_STR = "colspan";
	public static final String SPAN_STR = "span";
	
	/**
	 * These are capitalised category names. Lowercase copies further down exist for only three of
	 * them: columns, indexes and triggers.
	 */
	public static final String TABLES_STR = "Tables";
	public static final String COLUMNS_STR = "Columns";
	public static final String INDEXES_STR = "Indexes";
	public static final String FOREIGN_KEYS_STR = "Foreign Keys";
	public static final String TRIGGERS_STR = "Triggers";
	public static final String VIEWS_STR = "Views";
	public static final String PROCS_STR = "Procedures";
	public static final String SEQS_STR = "Sequences";
	
	public static final String COLUMNS_LC_STR = "columns";//lowercase
	public static final String INDEXES_LC_STR = "indexes";
	public static final String TRIGGERS_LC_STR = "triggers";

	
	//Others
	public static final String MODE_EDITOR_NM = "editor";
	public static final String EAST_STR = "East";
	public static final String WEST_STR = "West";
	
	// Private constructor
    private Const() {
    }
    
}
