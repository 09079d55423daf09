/*
 * Looks up strings in the same Common bundle as FileHelper, loaded once when this class
 * initializes.
 */
package com.seltatro.util;

import java.util.ResourceBundle;

public final class ResMgr
{
	public static String getRes(String id)
	{
		return rb__.getString(id);
	}
	
	private static ResourceBundle rb__ = FileHelper.getResourceBundleCommon();
}
