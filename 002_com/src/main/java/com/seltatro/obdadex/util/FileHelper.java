package com.seltatro.obdadex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File names, file copies and the texts of the common resource bundle.
 */
public final class FileHelper
{
	public static File getFile(File parentDir, String childFileName)
	{
		// Joins with "/" onto the absolute parent path, so the result is always absolute.
		return new File(parentDir.getAbsolutePath() + "/" + childFileName);
	}

	/**
	 * Every character other than a letter, digit, "_" or "-" becomes "_", so "a.b(c,d)" gives
	 * "a_b_c_d_".
	 */
	public static String getFileSafeName(String name)
	{
		// Letters outside A to Z, such as accented ones, also become "_".
		return name.replaceAll("[^A-Za-z0-9_\\-]", "_");
	}

	/**
	 * Closes both streams once the copy ends, also when it fails.
	 */
	public static void copy(InputStream in, File outputFile)
			throws IOException
	{
		// Ensure directory has been created.
		outputFile.getParentFile().mkdirs();

		// FileOutputStream replaces the content of an existing file.
		try (InputStream input = in; OutputStream out = new FileOutputStream(outputFile))
		{
			input.transferTo(out);
		}
	}

	public static String getResourceStringCommon(String id)
	{
		return ResMgr.getCommonValue(id);
	}

	public static String getResource(String id)
	{
		// Reads only the common bundle, never the application bundle.
		return getResourceStringCommon(id);
	}

	public static String getRes(String id)
	{
		return getResourceStringCommon(id);
	}

	/**
	 * Fetch an errMsg from resource.  If not found, register as unknown msg.
	 */
	public static String getResUnkown(String id)
	{
		String toRet;
		try
		{
			// A missing id makes ResMgr throw MissingResourceException, which ends up in the catch
			// below.
			toRet = getRes(id);
		}
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
			LogUtil.logErr("Resource: '" + id + "' not in Constants.");
			// Callers get this marker text instead of an exception, so this method never throws
			// for a missing id.
			toRet = "[app.getRes().fail]";
		}
		return toRet;
	}
}
