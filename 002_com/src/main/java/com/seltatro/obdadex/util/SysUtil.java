package com.seltatro.obdadex.util;

/**
 * The Java and operating system versions that this program runs on.
 */
public final class SysUtil
{
	public static String getJavaVersion()
	{
		// The property is read again on each call, so a property cleared at runtime gives null.
		return System.getProperty("java.version");
	}

	public static String getOperatingSystemName()
	{
		return System.getProperty("os.name");
	}

	public static String getOperatingSystemVersion()
	{
		return System.getProperty("os.version");
	}
}
