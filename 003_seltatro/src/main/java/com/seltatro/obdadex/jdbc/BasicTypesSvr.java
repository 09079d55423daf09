package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.list.PunctuationLastComparator;
import com.seltatro.obdadex.util.ResMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This singleton maps type IDs to labels and labels to DataType instances. JDBC types use the
 * java.sql.Types values; non-JDBC types use IDs from 700 upward.
 */
public class BasicTypesSvr {

    /**
     * This is built during class initialisation, before the later static maps are reached. It
     * works only because those maps have no initializers, which would otherwise overwrite the
     * values set in the constructor.
     */
    private static BasicTypesSvr instance__ = new BasicTypesSvr();

    private static Map instanceMap__;

    private static Map idMap__;

    public static final String EXT_DB_TYPE_STR = "(From External DB)";

    // Above #700 are type categories.
    // Not values from java.sql.Types.

    public static final int DATE_TIME = 700; // MySQL Date/Time

    public static final int MONEY = 701; // Sql Server Money

    public static final int MEDINT = 702; // MySQL Medium Int

    //Text that is nvarchar, varchar in SQL SERVER.
    public static final int TEXT = 703; // Text.

    public static final int UNIQUE_ID = 704; // Sql Server uniqueidentifier

    // Below are objects that don't have a
    // direct mapping to JDBC, they are
    // only mapped to DBMS specific names.
    public static final int ENUM = 706;

    public static final int TINY_BLOB = 707;

    public static final int MED_BLOB = 708;

    public static final int LONG_BLOB = 709;

    public static final int TINY_TEXT = 710;

    public static final int MED_TEXT = 711;

    public static final int LONG_TEXT = 712;

    //CUSTOM non-JDBC types
    // with IDs from 720 upwards.

    // Non JDBC.
    public static final int IMAGE = 721;

    public static final int NCHAR = 722;

    public static final int NTEXT = 723;

    public static final int NVARCHAR = 724;

    public static final int SQL_VARIANT = 725;

    // Non JDBC.
    public static final int SMALL_DATE_TIME = 726;

    // Non JDBC.
    public static final int XML = 728;

    public static final int NVARCHAR_MAX = 729;

    public static final int VARBINARY_MAX = 730;

    public static final int VARCHAR_MAX = 731;

    public static final int SET = 740;

    // Non JDBC.
    public static final int BYTEA = 760;

    // Non JDBC.
    public static final int BOX = 761;

    // Non JDBC.
    public static final int CIRCLE = 762;

    // Non JDBC.
    public static final int CIDR = 763;

    // Non JDBC.
    public static final int INET = 764;

    // Non JDBC.
    public static final int INTERVAL = 765;

    // Non JDBC.
    public static final int LINE = 766;

    // Non JDBC.
    public static final int LSEG = 767;

    // Non JDBC.
    public static final int MACADDR = 768;

    // Non JDBC.
    public static final int PATH = 769;

    // Non JDBC.
    public static final int POINT = 770;

    // Non JDBC.
    public static final int POLYGON = 771;

    //Non JDBC Timestamps with time zones.
    public static final int TIMESTAMP_TZ = 772;

    //Non JDBC Time with time zone.
    public static final int TIME_TZ = 773;

    //Non JDBC
    public static final int UUID = 774;

    //Non JDBC
    public static final int TS_VECTOR = 775;

    //Non JDBC
    public static final int TS_QUERY = 776;

    // Non JDBC.
    public static final int NUMBER = 780;

    // Non JDBC.
    public static final int VARCHAR2 = 781;

    // Non JDBC.
    public static final int NVARCHAR2 = 782;

    // Non JDBC.
    public static final int CLOB = 783;

    // Non JDBC.
    public static final int NCLOB = 784;

    // Non JDBC.
    public static final int RAW = 785;

    // Non JDBC. PostgreSQL json.
    public static final int JSON = 786;

    // Non JDBC. PostgreSQL jsonb.
    public static final int JSONB = 787;

    //A data-type from another DBMS is being used.
    public static final int FROM_EXTERNAL_DB = 798;

    //Unknown type.
    public static final int UNKNOWN = 799;

    //JDBC DATA TYPES.

    // JDBC.
    public static final int BIGINT = java.sql.Types.BIGINT; // = -5

    // JDBC.
    public static final int BINARY = java.sql.Types.BINARY; // = -2

    // JDBC.
    public static final int BIT = java.sql.Types.BIT; // = -7

    // JDBC.
    public static final int BLOB = java.sql.Types.BLOB; // = 2004

    // JDBC.
    public static final int BOOLEAN = java.sql.Types.BOOLEAN; // = 16

    // JDBC.
    public static final int CHAR = java.sql.Types.CHAR; // = 1

    // JDBC.
    public static final int DATE = java.sql.Types.DATE; // = 91

    // JDBC.
    public static final int DECIMAL = java.sql.Types.DECIMAL; // = 3

    // JDBC.
    public static final int DOUBLE = java.sql.Types.DOUBLE; // = 8

    // JDBC.
    public static final int FLOAT = java.sql.Types.FLOAT; // = 6

    // JDBC.
    public static final int INTEGER = java.sql.Types.INTEGER; // = 4

    // JDBC.
    public static final int NUMERIC = java.sql.Types.NUMERIC; // = 2

    // JDBC.
    public static final int REAL = java.sql.Types.REAL; // = 7

    // JDBC.
    public static final int SMALLINT = java.sql.Types.SMALLINT; // = 5

    // JDBC.
    public static final int TIME = java.sql.Types.TIME; // = 92

    // JDBC.
    public static final int TIMESTAMP = java.sql.Types.TIMESTAMP; // = 93

    // JDBC.
    public static final int TINYINT = java.sql.Types.TINYINT; // = -6

    // JDBC.
    public static final int VARBINARY = java.sql.Types.VARBINARY; // = -3

    // JDBC.
    // For JDBC note the following from documentation:
    // LONGVARBINARY = -4
    // LONGVARCHAR = -1
    public static final int VARCHAR = java.sql.Types.VARCHAR;

    private BasicTypesSvr() {

        ensureInit();

    }

    /**
     * static instance
     */
    public static BasicTypesSvr instance() {
        return instance__;
    }

    /**
     * Requires ID Param.
     */
    public DataType getType(int id) {

        // An ID that is not registered throws a programming exception here, so the null check
        // below is reached only when a registered ID has a null label.
        checkId(id);

        String desc = (String) idMap__.get(Integer.valueOf(id));

        if (desc == null) {
            System.out.println("DataType.instance.not find id:" + id);
        }

        return getType(desc);

    }

    public DataType getType(final String desc) {

        if (desc == null) {
            System.out.println("DataType.instance: Desc is NULL!");
        }

        return (DataType) instanceMap__.get(desc);

    }

    public String getDesc(int id) {

        return (String) idMap__.get(Integer.valueOf(id));

    }

    /**
     * Matching ignores case. "int" is accepted as an alias for INTEGER. A description that matches
     * nothing returns UNKNOWN. If two IDs share a label, which one is returned depends on HashMap
     * iteration order.
     */
    public int getIdFromDesc(String desc) {

        int id = UNKNOWN; // Just init to unknown.

        // A null description throws NullPointerException here.
        if (desc.equalsIgnoreCase("int")) {
            return INTEGER;
        }

        for (Iterator it = idMap__.keySet().iterator(); it.hasNext();) {

            Integer keyInt = (Integer) it.next();

            String mapDesc = getDesc(keyInt);

            if (desc.equalsIgnoreCase(mapDesc)) {
                return keyInt.intValue();
            }
        }

        return id;

    }

    /**
     * Initialises the data types once.
     */
    private void ensureInit() {

        // idMap__ acts as the "already initialised" flag, so a repeat call leaves both maps as
        // they are.
        if (idMap__ == null) {
            initDataTypes();
        }

    }

    /**
     * Initialises DataType data.
     */
    private void initDataTypes() {

        // This must run before buildInstances, which reads the ID map.
        loadIdMap();

        buildInstances();

    }

    /**
     * Called after IDMMap has been loaded.
     */
    private void buildInstances() {

        // Keys are labels sorted by PunctuationLastComparator, and this sets the order of getList
        // and getStringArray. IDs whose labels are equal under the comparator collapse into one
        // entry, and the last one put wins.
        instanceMap__ = new TreeMap(new PunctuationLastComparator());

        // Build instances and put into Map.
        for (Iterator it = idMap__.keySet().iterator(); it.hasNext();) {
            Integer intObj = (Integer) it.next();
            int id = intObj.intValue();
            String desc = getDesc(id);

            DataType dt = new DataType(id, desc);

            // Use Desc For Map Key.
            instanceMap__.put(dt.getDesc(), dt);

        }

    }

    private void putPair(int typeId) {
        // The label is looked up from the application resources under the key "<id>.label", for
        // example "4.label" for INTEGER.
        String key = Integer.toString(typeId) + ".label";
        String label = ResMgr.getAppResourceValue(key);
        idMap__.put(Integer.valueOf(typeId), label);
    }

    // Utility function.
    private void checkId(int id) {

        Integer intId = Integer.valueOf(id);

        Set keys = idMap__.keySet();

        if (!keys.contains(intId)) {
            StrHelper.throwProgrammingException("ID: " + intId
                    + " is not a valid DataType ID.");
        }

    }

    public List getList() {
        // Returns a new list each call, so changing it does not change the map.
        return new ArrayList(instanceMap__.values());
    }

    /**
     * Returns the sorted type descriptions.
     */
    public String[] getStringArray() {

        // Keys of the sorted map.
        Object[] arrayStr = instanceMap__.keySet().toArray();

        int count = instanceMap__.size();

        // The array follows the key order of the sorted map.
        String[] array = new String[instanceMap__.size()];

        for (int i = 0; i < count; i++) {
            array[i] = (String) arrayStr[i];
        }

        return array;

    }

    /**
     * Loads the map of type IDs to their labels.
     */
    private void loadIdMap() {

        // Every type constant meant to be usable must be registered here. An unregistered ID fails
        // checkId and never gets a DataType.
        idMap__ = new HashMap();

        //BIGINT
        putPair(BIGINT);

        //BINARY
        putPair(BINARY);

        //BIT
        putPair(BIT);

        //BLOB
        putPair(BLOB);

        //BOOLEAN(Postgres)
        putPair(BOOLEAN);

        //CHAR
        putPair(CHAR);

        //DATE
        putPair(DATE);

        //DECIMAL
        putPair(DECIMAL);

        //DOUBLE
        putPair(DOUBLE);

        //FLOAT
        putPair(FLOAT);

        //INTEGER
        putPair(INTEGER);

        //NUMERIC
        putPair(NUMERIC);

        //REAL
        putPair(REAL);

        //SMALLINT
        putPair(SMALLINT);

        //TIME
        putPair(TIME);

        //TIMESTAMP
        putPair(TIMESTAMP);

        //TINYINT
        putPair(TINYINT);

        //VARBINARY
        putPair(VARBINARY);

        //VARCHAR
        putPair(VARCHAR);

        //TEXT.
        putPair(TEXT);

        //DATETIME. non-JDBC
        putPair(DATE_TIME);

        //Sql Server 'Money'.
        putPair(MONEY);

        //MySQL 'MediumInt'.
        putPair(MEDINT);

        //Sql Server 'Unique Identifier'.
        putPair(UNIQUE_ID);

        // Non JDBC
        putPair(ENUM);

        // Non JDBC MySQL TinyBlob
        putPair(TINY_BLOB);

        // Non JDBC MySQL MediumBlob
        putPair(MED_BLOB);

        // Non JDBC MySQL LongBlob
        putPair(LONG_BLOB);

        // Non JDBC MySQL TinyText
        putPair(TINY_TEXT);

        // Non JDBC MySQL MediumText
        putPair(MED_TEXT);

        // Non JDBC MySQL LongText
        putPair(LONG_TEXT);

        // Non JDBC SQL Server.
        putPair(IMAGE);

        // Non JDBC SQL Server.
        putPair(NCHAR);

        // Non JDBC SQL Server.
        putPair(NTEXT);

        // Non JDBC SQL Server.
        putPair(NVARCHAR);

        // Non JDBC SQL Server
        putPair(SQL_VARIANT);

        // Non JDBC SQL SERVER
        putPair(SMALL_DATE_TIME);

        // Non JDBC SQL SERVER XML DATA TYPE
        putPair(XML);

        putPair(SET); // MySQL SET.
        
        putPair(BYTEA);
        
        putPair(BOX);
        
        putPair(CIRCLE);
        
        putPair(CIDR);
        
        putPair(INET);
        
        putPair(INTERVAL);
        
        putPair(LINE);
        
        putPair(LSEG);
        
        putPair(MACADDR);
        
        putPair(PATH);
        
        putPair(POINT);
        
        putPair(POLYGON);
        
        putPair(TIMESTAMP_TZ);
        
        putPair(TIME_TZ);
               
      //Unknown.
        putPair(UNKNOWN);
        
      //From external DB.
        putPair(FROM_EXTERNAL_DB);

        putPair(UUID);

        putPair(TS_VECTOR);

        putPair(TS_QUERY);

        putPair(VARCHAR_MAX);

        putPair(NVARCHAR_MAX);

        putPair(VARBINARY_MAX);

        //Non-JDBC
        putPair(NUMBER);

        //Non-JDBC
        putPair(VARCHAR2);

        //Non-JDBC
        putPair(NVARCHAR2);

        //Non-JDBC
        putPair(CLOB);

        //Non-JDBC
        putPair(NCLOB);

        //Non-JDBC
        putPair(RAW);

        //Non-JDBC
        putPair(JSON);

        //Non-JDBC
        putPair(JSONB);


    }

    /**
     * Default lengths.
     */
    public static final Integer BIT_DEFAULT_LENGTH = new Integer(1);

    public static final Integer BINARY_DEFAULT_LENGTH = new Integer(1);

    public static final Integer CHAR_DEFAULT_LENGTH = new Integer(1);

    /**
     * The numeric and decimal defaults are precision 10 with scale 2, which means, for example, up
     * to 8 digits before the decimal point.
     */
    public static final Integer NUMERIC_DEFAULT_LENGTH = new Integer(10);

    public static final Integer DECIMAL_DEFAULT_LENGTH = new Integer(10);

    // Default scales.
    public static final Integer NUMERIC_DEFAULT_SCALE = new Integer(2);

    public static final Integer DECIMAL_DEFAULT_SCALE = new Integer(2);

}
