package com.seltatro.obdadex.util;

import com.seltatro.constants.FilePath;

import java.util.ResourceBundle;

/**
 * Texts of the common bundle and of this application's own bundle. A missing id throws
 * MissingResourceException.
 */
public final class ResMgr
{
	/**
	 * Both bundles load when the class is first used. If one is missing, that first use fails, and
	 * so does every later use of ResMgr.
	 */
	private static final ResourceBundle COMMON = ResourceBundle.getBundle(FilePath.getResourcePathCommon());
	private static final ResourceBundle APP =
		ResourceBundle.getBundle(FilePath.getResourcePathSpecific(FilePath.getAppIdObdaDex()));

	public static String getCommonValue(String id)
	{
		return COMMON.getString(id);
	}

	public static String getAppResourceValue(String id)
	{
		return APP.getString(id);
	}
}
