/*
 * Maps integer type codes to labels and hands out one shared DataType object per label, along with
 * predicates that sort a type into families such as length, scale, number, text, date and blob.
 * Static state is built lazily: every static entry point calls ensureInit, which fills idMap__
 * (code to label, with labels fetched through App.getRes) and then instanceMap__ (label to
 * instance, ordered by PunctuationLastComparator). A lookup by code goes through idMap__ to a
 * label and then through instanceMap__, so the two maps must stay in step. Instance methods only
 * read the fixed id_ and desc_.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.list.PunctuationLastComparator;
import com.seltatro.obdadex.security.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class DataType 
{
	/**
	 * Label to instance, built after idMap__ as a TreeMap ordered by PunctuationLastComparator, so
	 * getList and getStringArray return entries in that order. If two codes have labels that
	 * compare equal, they share one key and the later put replaces the earlier instance.
	 */
	private static Map instanceMap__;
	/**
	 * Code to label. Being non-null is the only thing ensureInit tests, so once loaded it must not
	 * be set back to null.
	 */
	private static Map idMap__;

	private int id_;
	private String desc_;

		/**
		 * Vendor-specific codes are kept in the 700-799 block, apart from the standard codes
		 * below. UNKNOWN (799) is what getIdFromDesc returns when no label matches.
		 */
		public static final int DATE_TIME			= 700;
		public static final int MONEY				= 701;
		public static final int MEDINT				= 702;
		public static final int TEXT				= 703;
		public static final int UNIQUE_ID			= 704;
		public static final int ENUM				= 706;
		public static final int TINY_BLOB			= 707;
		public static final int MED_BLOB			= 708;
		public static final int LONG_BLOB			= 709;
		public static final int TINY_TEXT			= 710;
		public static final int MED_TEXT			= 711;
		public static final int LONG_TEXT			= 712;
		public static final int IMAGE				= 721;  
		public static final int NCHAR				= 722;  
		public static final int NTEXT				= 723;
		public static final int NVARCHAR			= 724;
		public static final int SQL_VARIANT			= 725;
		public static final int SMALL_DATE_TIME		= 726;
		public static final int XML					= 728;
		public static final int NVARCHAR_MAX		= 729;
		public static final int VARBINARY_MAX		= 730;
		public static final int VARCHAR_MAX			= 731;
		public static final int SET					= 740;
		public static final int BYTEA				= 760;  
		public static final int BOX					= 761;  
		public static final int CIRCLE				= 762;  
		public static final int CIDR				= 763;  
		public static final int INET				= 764;  
		public static final int INTERVAL			= 765;  
		public static final int LINE				= 766;  
		public static final int LSEG				= 767;  
		public static final int MACADDR				= 768;  
		public static final int PATH				= 769;  
		public static final int POINT				= 770;  
		public static final int POLYGON				= 771;  
		public static final int TIMESTAMP_TZ		= 772;  
		public static final int TIME_TZ				= 773;  
		public static final int UNKNOWN				= 799;
	
	/**
	 * These values equal the java.sql.Types constants, so a code read from JDBC metadata can be
	 * passed straight to instance(int).
	 */
	public static final int BIGINT			= -5;
	public static final int BINARY			= -2;
	public static final int BIT 			= -7;
	public static final int BLOB			= 2004;
	public static final int BOOLEAN			= 16;
	public static final int CHAR			= 1;
	public static final int DATE			= 91;
	public static final int DECIMAL			= 3;
	public static final int DOUBLE			= 8;
	public static final int FLOAT			= 6;
	public static final int INTEGER			= 4;
	public static final int NUMERIC			= 2;
	public static final int REAL			= 7;
	public static final int SMALLINT		= 5;
	public static final int TIME			= 92;
	public static final int TIMESTAMP		= 93;
	public static final int TINYINT			= -6;
	public static final int VARBINARY		= -3;
	public static final int VARCHAR			= 12;
	
	/**
	 * These defaults are returned by getDefaultLength and getDefaultScale; for example, NUMERIC
	 * and DECIMAL get precision 10 and scale 2.
	 */
	public static final Integer BIT_DEFAULT_LENGTH = new Integer(1);
	public static final Integer BINARY_DEFAULT_LENGTH = new Integer(1);
	public static final Integer CHAR_DEFAULT_LENGTH = new Integer(1);
	public static final Integer NUMERIC_DEFAULT_LENGTH = new Integer(10);
	public static final Integer DECIMAL_DEFAULT_LENGTH = new Integer(10);
	
	public static final Integer NUMERIC_DEFAULT_SCALE = new Integer(2);
	public static final Integer DECIMAL_DEFAULT_SCALE = new Integer(2);
	
	/**
	 * Only buildInstances calls this constructor. ensureInit does nothing here during building
	 * because idMap__ is already assigned, so there is no recursion. checkId screens out codes
	 * missing from idMap__ before the label is copied.
	 */
	private DataType(int id)
	{
		super();
		ensureInit();
		checkId(id);
		id_ = id;
		desc_ = (String)idMap__.get(new Integer(id_));
	}
	
	/**
	 * Resolves the code to a label, then the label to an instance. An unknown code only prints a
	 * message, and the null label is still passed on to instance(String).
	 */
	public static DataType instance(int id)
	{
		ensureInit();
		String desc = (String)idMap__.get(new Integer(id));
		if (desc == null)
			System.out.println("DataType.instance.not find id:" + id);
		return instance(desc);
	}
	
	/**
	 * Returns the shared instance stored under this exact label; a label with no entry yields
	 * null.
	 */
	public static DataType instance(String desc)
	{
		ensureInit();
		
		if (desc == null)
			System.out.println("DataType.instance: Desc is NULL!" );
		
		return (DataType)instanceMap__.get(desc);
	}
	
	/**
	 * Equality rests on the type code alone, so two instances with the same id_ are equal whatever
	 * their labels.
	 */
	public boolean equals(Object o)
	{
		boolean res = false;
		if (o == null)
			res = false;
		else if (o == this)
			res = true;
		else if (!(o instanceof DataType))
			res = false;
		else if (((DataType)o).getId() != getId())
			res = false;
		else
			res = true;
		return res;
	}
	
	/**
	 * VARCHAR is the one type here for which isLengthRequired is false, so its length may be used
	 * but left out.
	 */
	public boolean isLengthUsed() {
		boolean res = false;
		if (id_ == BINARY || id_ == BIT || id_ == CHAR || id_ == DECIMAL || id_ == NUMERIC || id_ == VARBINARY || id_ == VARCHAR
				|| id_ == NCHAR || id_ == NVARCHAR)
			res = true;
		return res;
	}
	
	public boolean isLengthRequired() {
		boolean res = false;
		if (id_ == BINARY || id_ == BIT || id_ == CHAR || id_ == DECIMAL || id_ == NUMERIC || id_ == VARBINARY || 
				id_ == NCHAR || id_ == NVARCHAR)
			res = true;
		return res;
	}
	
	/**
	 * Only DECIMAL and NUMERIC carry a scale, which matches getDefaultScale and getScaleUnitsDesc.
	 */
	public boolean isScaleUsed() {
		boolean res = false;
		if (id_ == DECIMAL || id_ == NUMERIC)
			res = true;
		return res;
	}
	
	/**
	 * Returns a default-locale java.text.DateFormat for date, time and timestamp codes (with or
	 * without time zone, plus DATE_TIME). Every other code gets null.
	 */
	public java.text.DateFormat getFormmatter()
	{
		java.text.DateFormat fmtr = null;
		switch (id_)
		{
		case DATE:
			fmtr = java.text.DateFormat.getDateInstance();
			break;
		case TIME:
		case TIME_TZ:
			fmtr = java.text.DateFormat.getTimeInstance();
			break;
		case TIMESTAMP:
		case TIMESTAMP_TZ:
		case DATE_TIME:
			fmtr = java.text.DateFormat.getDateTimeInstance();
			break;
		}
		return fmtr;
	}
	
	/**
	 * Picks a resource key by type family, defaulting to the not-applicable key, and returns the
	 * text App.getRes gives for it. For example, BIT uses length.desc.bits and DECIMAL uses
	 * length.desc.precision.
	 */
	public String getLengthUnitsDesc() {
		String res = null;
		String resProp = "length.desc.not.applicable";
		switch (id_) 
		{
		case BINARY:
		case BIT:
		case VARBINARY:
			resProp = "length.desc.bits";
			break;
		case CHAR:
		case VARCHAR: 
		case NCHAR:
		case NVARCHAR:
			resProp = "length.desc.chars";
			break;
		case DECIMAL:
		case NUMERIC:
			resProp = "length.desc.precision";
			break;
		}
		res = App.getRes(resProp);
		return res;
	}
	
	/**
	 * Follows the same scheme as getLengthUnitsDesc: scale.desc for DECIMAL and NUMERIC, otherwise
	 * scale.desc.not.applicable.
	 */
	public String getScaleUnitsDesc() {
		String res = null;
		String resProp = "scale.desc.not.applicable";
		switch (id_) 
		{
		case DECIMAL:
		case NUMERIC:
			resProp = "scale.desc";
			break;
		}
		res = App.getRes(resProp);
		return res;
	}
	
	/**
	 * Returns a fresh ArrayList, so callers may change it without touching the shared map.
	 */
	public static List getList()
	{
		ensureInit();
		return new ArrayList(instanceMap__.values());
	}
	
	/**
	 * Copies the map's labels into a String array in the map's key order.
	 */
	public static String[] getStringArray()
	{
		ensureInit();
		Object[] oa = instanceMap__.keySet().toArray();
		int sz = instanceMap__.size();
		String[] res = new String[instanceMap__.size()];
		for (int i=0; i<sz; i++)
			res[i] = (String)oa[i];
		return res;
	}
	
	public int getId()
	{
		return id_;
	}
	
	public String getIdStr()
	{
		return Integer.toString(id_);
	}
	
	/**
	 * Looks the label up in idMap__ by code rather than returning desc_.
	 */
	public String toString()
	{
		return getDesc(getId());
	}
	
	public String getDesc()
	{
		return desc_;
	}
	
	public static String getDesc(int id)
	{
		ensureInit();
		return (String)idMap__.get(new Integer(id));
	}
	
	/**
	 * The input "int", in any case, is taken as INTEGER. Any other label is matched
	 * case-insensitively against every label in idMap__; the first hit in HashMap iteration order
	 * wins, or UNKNOWN (799) is returned if none matches. A null desc fails at the first
	 * equalsIgnoreCase call with a NullPointerException.
	 */
	public static int getIdFromDesc(String desc) {
		ensureInit();
		int res = UNKNOWN;
		if(desc.equalsIgnoreCase("int")){
			return INTEGER;
		}else{
			Set keys = idMap__.keySet();
			Iterator keyIter = keys.iterator();
			while(keyIter.hasNext())
			{
				Integer key = (Integer)keyIter.next();
				if (desc.equalsIgnoreCase(getDesc(key.intValue())))
				{
					res = key.intValue();
					break;
				}
			}
			return res;
		}
	}
	
	/**
	 * Only BIT, BINARY, CHAR, NUMERIC and DECIMAL have a default length; every other code, VARCHAR
	 * included, gives null.
	 */
	public Integer getDefaultLength() {
		ensureInit();
		Integer res = null;
		switch (getId())
		{
		case BIT: res = BIT_DEFAULT_LENGTH; break;
		case BINARY: res = BINARY_DEFAULT_LENGTH; break;
		case CHAR: res = CHAR_DEFAULT_LENGTH; break;
		case NUMERIC: res = NUMERIC_DEFAULT_LENGTH; break;
		case DECIMAL: res = DECIMAL_DEFAULT_LENGTH; break;
		}
		return res;
	}
	
	public Integer getDefaultScale() {
		ensureInit();
		Integer res = null;
		switch (getId())
		{
		case NUMERIC: res = NUMERIC_DEFAULT_SCALE; break;
		case DECIMAL: res = DECIMAL_DEFAULT_SCALE; break;
		}
		return res;
	}
	
	/**
	 * MEDINT is the one vendor code counted as integer-like, and isNumberLikeType builds on this
	 * set.
	 */
	public boolean isIntegerLikeType()
	{
		return (id_ == INTEGER || id_ == TINYINT || id_ == SMALLINT || 
				id_ == MEDINT || id_ == BIGINT);
	}
	
	public boolean isNumberLikeType()
	{
		return isIntegerLikeType() || id_ == NUMERIC || id_ == DECIMAL ||
			id_ == FLOAT || id_ == REAL || id_ == DOUBLE || id_ == MONEY;
	}
	
	public boolean isDateLikeType()
	{
		return id_ == DATE || id_ == DATE_TIME || id_ == TIME ||
				id_ == TIMESTAMP;			
	}

	public boolean isStringLikeType()
	{
		return id_ == CHAR || id_ == VARCHAR || id_ == TEXT || id_ == TINY_TEXT || 
				id_ == NCHAR || id_ == NVARCHAR || 
				id_ == NTEXT || id_ == VARCHAR_MAX || id_ == NVARCHAR_MAX || 
				id_ == MED_TEXT || id_ == LONG_TEXT;
	}
	
	public boolean isBooleanLikeType()
	{
		return id_ == BOOLEAN || id_ == BIT;
	}
	
	public boolean isBlobLikeType()
	{
		return id_ == BLOB || id_ == BYTEA || id_ == TINY_BLOB || id_ == MED_BLOB 
				|| id_ == IMAGE || id_ == LONG_BLOB;
	}
	
	public boolean isGeometricType()
	{
		return id_ == POINT || id_ == LINE || id_ == LSEG || id_ == BOX || 
				id_ == PATH || id_ == POLYGON || id_ == CIRCLE;
	}
	
	public boolean isInternetType()
	{
		return id_ == CIDR || id_ == INET || id_ == MACADDR;
	}
	
	/**
	 * A code not present in idMap__ is passed to StrHelper.throwProgrammingException with a
	 * message naming the code.
	 */
	private static void checkId(int id)
	{
		ensureInit();
		Integer n_id = new Integer(id);
		if (!idMap__.keySet().contains(n_id))
			StrHelper.throwProgrammingException("ID: " + n_id + " is not a valid DataType ID.");
	}
	
	/**
	 * The first call from any static method or from the constructor runs initDataTypes; later
	 * calls do nothing.
	 */
	private static void ensureInit()
	{
		if (idMap__ == null)
			initDataTypes();
	}
	
	/**
	 * The label comes from a resource key formed from the code: VARCHAR (12) reads "12.label" and
	 * BIGINT (-5) reads "-5.label".
	 */
	private static void putPair(int id)
	{
		String desc = App.getRes(Integer.toString(id) + ".label");
		idMap__.put(new Integer(id), desc);
	}
	
	/**
	 * The order matters because buildInstances iterates idMap__ and each constructor looks its
	 * label up there.
	 */
	private static void initDataTypes()
	{
		loadIdMap();
		buildInstances();
	}
	
	private static void buildInstances()
	{
		instanceMap__ = new TreeMap(new PunctuationLastComparator());
		Set keys = idMap__.keySet();
		Iterator keyIter = keys.iterator();
		while(keyIter.hasNext())
		{
			Integer key = (Integer)keyIter.next();
			DataType dt = new DataType(key.intValue());
			instanceMap__.put(dt.getDesc(), dt);
		}
	}
	
	/**
	 * Every declared constant, UNKNOWN included, is registered here and so gets an instance. A new
	 * constant must also be added here, or checkId rejects it and instance(int) finds no label.
	 */
	private static void loadIdMap()
	{
		idMap__ = new HashMap();
		putPair(BIGINT);
		putPair(BINARY);
		putPair(BIT);
		putPair(BLOB);
		putPair(BOOLEAN);
		putPair(CHAR);
		putPair(DATE);
		putPair(DECIMAL);
		putPair(DOUBLE);
		putPair(FLOAT);
		putPair(INTEGER);
		putPair(NUMERIC);
		putPair(REAL);
		putPair(SMALLINT);
		putPair(TIME);
		putPair(TIMESTAMP);
		putPair(TINYINT);
		putPair(VARBINARY);
		putPair(VARCHAR);
		
		putPair(TEXT);
		putPair(DATE_TIME);
		putPair(UNIQUE_ID);
		putPair(MONEY);
		putPair(MEDINT);
		putPair(ENUM);
		putPair(TINY_BLOB);
		putPair(MED_BLOB);
		putPair(LONG_BLOB);
		putPair(TINY_TEXT);
		putPair(MED_TEXT);
		putPair(LONG_TEXT);
		putPair(IMAGE);
		putPair(NCHAR);
		putPair(NTEXT);
		putPair(NVARCHAR);
		putPair(SQL_VARIANT);
		putPair(SMALL_DATE_TIME);
		putPair(XML);
		putPair(SET);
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
		putPair(UNKNOWN);
		
		putPair(VARCHAR_MAX);
		putPair(NVARCHAR_MAX);
		putPair(VARBINARY_MAX);
	}
}
