package com.seltatro.obdadex.metaData.helper;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.util.LogUtil;

/**
 * Provides derivation of a Version from the result of an SqlServer query like
 * <pre>SELECT @@VERSION AS 'SQL Server Version';</pre> 
 */
public class SqlSvrVersionHelper {

	/**
	 * The last-resort version object, to be used if version code cannot be ascertained from a query.
	 * 
	 * <pre>1.10.5</pre>
	 */
	public static final Version DEFAULT_VERSION 
			= new Version(1, new Integer(10), new Integer(5), null, null, null, null);
	
	/**
	 * Accepts both forms a version can take: a raw major number such as 9 or 10, or one already
	 * converted to a year such as 2005. Null counts as new enough.
	 */
	public static final boolean is2005orNewer(Version version) {
		if (version == null) {
			// If version is null, presumably not sql svr, so return true not to downgrade connection version.
			return true;
		}
		int level1 = version.getLevel1();
		if (level1 >= 2005) { // the version has already been converted.
			return true;
		} else {
			if (level1 >= 9 ) { // not converted yet: raw major version 9 or above.
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static Version parseVersionFromQueryStr(String queryStr) {
		// Checks run from most to least specific; the "- 10.x" patterns need a character before
		// them, so a match at index 0 is ignored, while "2005" may match anywhere.
		if (queryStr.indexOf("- 10.5") > 0) {
			// major version is 10;
			return new Version(1, new Integer(10), new Integer(5), null, null, null, null);
		} else if (queryStr.indexOf("- 10.0") > 0) {
			// major version is 10;
			return new Version(1, new Integer(10), new Integer(0), null, null, null, null);
		} else  if ( queryStr.indexOf("2005") >= 0) {
			// presumably 9.x
			return new Version(1, new Integer(9), new Integer(0), null, null, null, null);
		} else {
			// Any other string, such as a later release, falls through to the 10.5 default rather
			// than failing.
			LogUtil.logErr("MS SQL Server could not be parsed from string: \n" + queryStr);
			LogUtil.logErr("\tUsing default version: " + DEFAULT_VERSION.toString());
			return DEFAULT_VERSION;
		}
	}
}
