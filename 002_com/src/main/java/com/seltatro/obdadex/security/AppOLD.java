package com.seltatro.obdadex.security;

import com.seltatro.obdadex.util.ResMgr;

/**
 * The former application class's text lookups: texts of this application's bundle by key. An
 * unknown key throws MissingResourceException.
 */
public final class AppOLD
{
	public static String getResource(String key)
	{
		return ResMgr.getAppResourceValue(key);
	}

	/**
	 * This gives the same lookup and the same result as getResource.
	 */
	public static String getRes(String key)
	{
		return ResMgr.getAppResourceValue(key);
	}
}
