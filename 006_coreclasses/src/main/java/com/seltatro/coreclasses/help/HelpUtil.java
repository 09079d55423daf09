package com.seltatro.coreclasses.help;

import com.seltatro.util.LogUtil;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Opens the help sets of the program.
 */
public final class HelpUtil
{
	/**
	 * Gives the broker of the help set at the path; a help set that can't be found or read is
	 * logged and an empty one is used, so the help menu still opens.
	 */
	public static HelpBroker getHelpBroker(String helpSetPath, ClassLoader loader)
	{
		HelpSet helpSet = null;
		// Null when no help set is found at the path through the loader.
		URL url = HelpSet.findHelpSet(loader, helpSetPath);
		if (url != null)
		{
			try
			{
				// A help set that can't be read is logged, and helpSet stays null.
				helpSet = new HelpSet(loader, url);
			}
			catch (Exception e)
			{
				LogUtil.printStackTrace(e);
			}
		}
		else
		{
			LogUtil.logErr("Help set not found: " + helpSetPath);
		}
		if (helpSet == null)
		{
			// An empty help set, so a broker is still made and the help menu opens.
			helpSet = new HelpSet(loader);
		}
		return helpSet.createHelpBroker();
	}
}
