/*
 * Holds the static final values shared across the program, grouped by use: GUI spacing, a font and
 * a small double limit, network hosts and ports, a file path, status and validation message
 * strings, and the tag names and section labels used by parsing code. Several values are defined
 * from others, so changing a base value also moves its dependents. The int and String entries are
 * compile-time constants, so other classes copy their values in when they are compiled and must be
 * recompiled after a change. The class holds no state and cannot be instantiated.
 */
package com.seltatro.constants;

import java.awt.Font;

/**
 * String constants that are shared among the controller and gui packages.
 */
public final class Const {

    //********************
    // GuiI Values
    //********************

    public final static int PAD_Y = 4;
    /**
     * PAD_X is defined from PAD_Y, so the two paddings always stay equal.
     */
    public final static int PAD_X = PAD_Y;
    /**
     * Integer division halves the padding: 4 / 2 = 2, and an odd PAD_Y such as 5 would round down
     * to 2.
     */
    public final static int PAD_SMALL = PAD_Y / 2;

    /**
     * Derived from the padding, so it is 4 + 1 = 5 with the current values and follows any change
     * to PAD_Y.
     */
    public final static int SPLIT_DIVIDER_WIDTH = PAD_Y + 1;

    public final static int RADIO_INDENT = 25;
    /**
     * INDENT reuses the radio indent, so both indents change together.
     */
    public final static int INDENT = RADIO_INDENT;

    public static final int BUTTON_GAP = 5;

    public final static int PANEL_Y_MARGIN = 10;
    public final static int PANEL_X_MARGIN = 20;

    /**
     * The Font is built once when the class is initialized, and every caller shares that one
     * object.
     */
    public final static Font FONT_16_B = new Font("Dialog",Font.BOLD,16);

    public static final double LIMIT_DBL = .001;

    //********************
    // Network Values
    //********************

    public final static String LOCAL_HOST = "localhost";
    public final static String USER_HARNEK = "devuser";
    public final static String USER_SECURE = "secureguy";
    public final static String USER_BETTY = "Betty";
    public final static String USER_TEST = "testuser";
    public final static String PWD_PWD = "pwd";
    public final static String TEST_PWD = "testpwd";
    public final static String PWD_A = "a";

    public final static int PORT_33 = 33;

    public final static String BASIC_DB = "BasicDb";
    public final static String DB_BP_SIMPLE = "bpsimple";
    public final static String DB_DBMS_TEST_DB = "DbmsTestDb";

    public final static String LOCAL_HOST_IP = "127.0.0.1";
    public final static String SARP_IP = "192.168.1.66";
    /**
     * NOOTKA_IP is defined from SARP_IP, so changing that one host address moves both names.
     */
    public final static String NOOTKA_IP = SARP_IP;

    public final static int PORT_SQL_2005 = 1032;
    public final static int PORT_SQL_2008 = 3219;
    public final static int PORT_PSQL = 5432;
    /**
     * SARP_PORT follows PORT_PSQL, so editing the PostgreSQL port also changes it.
     */
    public final static int SARP_PORT = PORT_PSQL;

    //********************
    // FileIO Values
    //********************

    public static final String USER_DATA_PATH = "C:\\Software\\Dbw\\dbwrenchgui\\userData\\";
    /**
     * Both paths end with a backslash, so a file or folder name can be appended directly without
     * adding a separator; USER_DB_PATH follows any change to USER_DATA_PATH.
     */
    public static final String USER_DB_PATH = USER_DATA_PATH + "databases\\";


    //********************
    // SVC Values
    //********************

    // Validation Errors
    public static final String INVALID_SELECT = "Invalid Selection";
    public static final String INVALID_ENTRY = "Invalid Entry";
    public static final String INVALID_REMOVE = "Could Not Remove";

    // Status Values
    public static final String EXECUTING_CMD = "Executing Command...";
    public static final String VALIDATING_CONN = "Validating Connection...";
    public static final String CONN_TO_SERVER = "Connecting to Server...";
    public static final String LOCATING_SERVER = "Locating Server...";

    public static final String READY_STR = "Ready";

    /**
     * The angle-bracketed forms are separate values from the plain-worded ones below, so each set
     * can change on its own.
     */
    public static final String NO_DB_OPEN_BR_STR = "<no database open>";
    public static final String NO_DIAGRAMS_BR_STR = "<no diagrams>";

    public static final String NO_DB_OPEN_STR = "No Database Open";
    public static final String NO_DIAGRAM_SHOWING_STR = "No Diagram Showing";
    public static final String NO_DIAGRAM_SHOWING_ZM_STR = "No Diagram Showing to Zoom";

    public static final String UNSUPPORTED_DBMS_STR = "(Unsupported Dbms)";

    //*************************
    // DW Values
    //*************************
    public static final String OBDADEX_NM = "ObdaDex";
    public static final String UNTITLED = "untitled";

    //************************
    // Resource Values
    //************************
    public static final String RENAME = "Rename";
    public static final String CLZ = "Clz";
    public static final String PROP_STR = "Properties";
    public static final String DATA_STR = "Data";

    //************************
    // Parser Values
    //************************
    public static final String NODE_PATH_DELIM = "/";

    /**
     * These capitalized names differ in case from the lowercase tag and attribute names that
     * follow, and String.equals is case sensitive, so callers must compare against the matching
     * spelling.
     */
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
     * Section labels are display words, and FOREIGN_KEYS_STR contains a space, so they should not
     * be used as single tokens.
     */
    public static final String TABLES_STR = "Tables";
    public static final String COLUMNS_STR = "Columns";
    public static final String INDEXES_STR = "Indexes";
    public static final String FOREIGN_KEYS_STR = "Foreign Keys";
    public static final String TRIGGERS_STR = "Triggers";
    public static final String VIEWS_STR = "Views";
    public static final String PROCS_STR = "Procedures";
    public static final String SEQS_STR = "Sequences";

    public static final String FN_STR = "Function";
    public static final String PROC_STR = "Procedure";

    //************************
    // Test Value Creep
    //************************
    public static final String P_A_SCH_MYSCH_NM = "MySch";
    public static final String P_A_TBL_MYTBL_NM = "MyTbl";
    public static final String P_A_IDX_MIXED_NM = "idxMixed";

    /**
     * The lowercase forms are independent literals, so changing COLUMNS_STR or INDEXES_STR does
     * not change these.
     */
    public static final String COLUMNS_LC_STR = "columns";
    public static final String INDEXES_LC_STR = "indexes";

    public static final String TRIGGERS_LC_STR = "triggers";

    public static final String MODE_EDITOR_NM = "editor";

    //************************
    // Cript Values
    //************************
    public static final String EAST_STR = "East";
    public static final String WEST_STR = "West";

    public static final String REMINDER = "Reminder";

    /**
     * PurchaseOption builds its own purchase URLs from a separate prefix, so this value is not
     * tied to those.
     */
    public static final String PURCHASE_URL = "http://vendor.example/purchase/default.shtml";

    /**
     * With the class final and the constructor private, it can be neither created nor subclassed
     * from outside.
     */
    private Const(){
    }

}
