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
		// Uses the second dot-separated token, so "1.6.0_20" sets the 6, 5 and 4 flags. A version
		// string without a dot sets no flag.
		String[] arr = jreStr_.split("\\.");

		if (arr.length >= 2)
		{
			String firstTokenStr = arr[1];
			boolean gt4 = firstTokenStr.equalsIgnoreCase("4");

			if (gt4) isJre4Up_ = true;

			if (firstTokenStr.equalsIgnoreCase("5"))
			{
				isJre5Up_ = true;
				isJre4Up_ = true;
			}

			if (firstTokenStr.equalsIgnoreCase("6"))
			{
				isJre6Up_ = true;
				isJre5Up_ = true;
				isJre4Up_ = true;
			}

			// Only tokens "4" to "7" are recognised; any other token, such as "8" in "1.8.0",
			// leaves every flag false.
			if (firstTokenStr.equalsIgnoreCase("7"))
			{
				isJre7Up_ = true;
				isJre6Up_ = true;
				isJre5Up_ = true;
				isJre4Up_ = true;
			}
		}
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
