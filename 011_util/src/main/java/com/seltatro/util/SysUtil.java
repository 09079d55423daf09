package com.seltatro.util;

/**
 * Reads JRE and OS properties once at construction and derives version flags from them.
 */
public class SysUtil
{
	private String jreStr_ = "unknown";
	private String osNmStr_ = "unknown";
	private String osVerStr_ = "unknown";

	private boolean isJre4Up_ = false;
	private boolean isJre5Up_ = false;
	private boolean isJre6Up_ = false;
	private boolean isJre7Up_ = false;

	private boolean isWinXp_ = false;

	public SysUtil()
	{
		fetchValues();
		parseValueDisp();
	}

	/**
	 * Shows the purchase page in the system browser; where no browser can be opened the address
	 * is logged.
	 */
	public static void openPurchasePage(String url)
	{
		try
		{
			java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
		}
		catch (Exception e)
		{
			LogUtil.logErr("Could not open the purchase page: " + url);
			LogUtil.printStackTrace(e);
		}
	}

	private void fetchValues()
	{
		try
		{
			jreStr_ = System.getProperty("java.version");
			osNmStr_ = System.getProperty("os.name");
			osVerStr_ = System.getProperty("os.version");
		}
		catch (Exception e)
		{
			LogUtil.logErr(e.getMessage());
		}
	}

	private void parseValueDisp()
	{
		parseJre();
		parseOsVersion();
	}

	/**
	 * Determine JRE features.
	 */
	private void parseJre()
	{
		// "1.6.0_20" names version 6 in its second token, "17.0.2" names 17 in its first.
		String[] arr = jreStr_.split("[^0-9]+");
		int version = 0;
		try
		{
			version = Integer.parseInt(arr[0].equals("1") && arr.length >= 2 ? arr[1] : arr[0]);
		}
		catch (NumberFormatException e)
		{
			LogUtil.logErr("Unknown JRE version: " + jreStr_);
		}
		isJre4Up_ = version >= 4;
		isJre5Up_ = version >= 5;
		isJre6Up_ = version >= 6;
		isJre7Up_ = version >= 7;
	}

	private void parseOsVersion()
	{
		// Exact name match ignoring case; other Windows versions give false.
		isWinXp_ = osNmStr_.equalsIgnoreCase("Windows XP");
	}

	/**
	 * Query JRE.
	 * @return Whether jre is version 7 or above.
	 */
	public boolean getIsJre7Up()
	{
		return isJre7Up_;
	}

	/**
	 * Query JRE.
	 * @return Whether jre is version 6 or above.
	 */
	public boolean getIsJre6Up()
	{
		return isJre6Up_;
	}

	/**
	 * Query JRE.
	 * @return Whether jre is version 5 or above.
	 */
	public boolean getIsJre5Up()
	{
		return isJre5Up_;
	}

	/**
	 * Query JRE.
	 * @return Whether jre is version 4 or above.
	 */
	public boolean getIsJre4Up()
	{
		return isJre4Up_;
	}

	/**
	 * @return Windows XP Query.
	 */
	public boolean getIsWinXp()
	{
		return isWinXp_;
	}

	/**
	 * @return A String representation of the JRE.
	 */
	public String getJreStr()
	{
		return jreStr_;
	}

	/**
	 * @return A String representation of the operating system, for example
	 * a common value is 'Windows XP'.
	 */
	public String getOsNameStr()
	{
		return osNmStr_;
	}

	/**
	 * @return A String representation of the operating system version.
	 */
	public String getOsVersionStr()
	{
		return osVerStr_;
	}

	@Override
	public String toString()
	{
		// Lists JRE flags 4 to 6 only; the 7 flag is left out.
		String toRet = "SysUtil: Jre: " + getJreStr() + ", OsNm: " + getOsNameStr()
				+ "\nJre4: " + getIsJre4Up() + ", Jre5: " + getIsJre5Up() + ", Jre6: " + getIsJre6Up()
				+ "\nWinXP: " + getIsWinXp();
		return toRet;
	}
}
