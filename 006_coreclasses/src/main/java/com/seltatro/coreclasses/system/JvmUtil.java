package com.seltatro.coreclasses.system;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.util.ResMgr;

/**
 * The running JVM's version, and whether the Swing program can run on it: Java 1.5 or later.
 */
public final class JvmUtil
{
	public static String getVersionStr()
	{
		return System.getProperty("java.version");
	}

	public static ITestResult checkVersion(String versionStr)
	{
		// "1.6.0_20" names version 6 in its second token, "17.0.2" names 17 in its first.
		String[] arr = versionStr.split("[^0-9]+");
		// Text that does not start with a number, e.g. "abc1.5" whose first token is empty, counts
		// as version 0 and fails.
		int version = 0;
		try
		{
			// A lone "1" has no second token, so it reads as version 1.
			version = Integer.parseInt(arr[0].equals("1") && arr.length >= 2 ? arr[1] : arr[0]);
		}
		catch (NumberFormatException e)
		{
			version = 0;
		}

		// "1.5.0" gives 5 and passes; "1.4.2" gives 4 and fails.
		if (version >= 5)
		{
			return new DataEntryResult(true);
		}
		String msg = ResMgr.getRes("jvm.required.1.5") + "\n" + ResMgr.getRes("jvm.version.found")
			+ versionStr + "\n" + ResMgr.getRes("jvm.download.free.at");
		return new DataEntryResult(false, ResMgr.getRes("jvm.invalid"), msg);
	}
}
