/*
 * Reports an active seven-day trial. Its warning and description fill a wildcard in a
 * resource-loaded message with the days left, as counted by AppInfo against TRIAL_DAYS. A warning
 * is returned only once the remainder drops to REMINDER_DAYS. The license stays operable, with a
 * regular purchase option.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.AppInfo;
import com.seltatro.coreclasses.auth.lic.PurchaseOption;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.util.ResMgr;

import java.util.Calendar;

/**
 * A license type implementation for an active trial.
 * @see ILicenseType
 */
public class TrialType implements ILicenseType
{	
	public static final String NAME = "Trial License";

	public static final int TRIAL_DAYS = 7;
	public static final int REMINDER_DAYS = 4;
	
	/**
	 * Loaded once when the class initializes; ExtendedTrialLicenseType copies this value for its
	 * own messages.
	 */
	public static String TRIAL_WILD_CARD_MSG = ResMgr.getRes("license.trial.will.expire.msg");

	@Override
	public String getWarningMsg(Calendar today)
	{
		// The test is inclusive: 4 days left gives the message, and 5 gives null.
		if(getDaysRemaining() <= REMINDER_DAYS)
		{
			return buildDescr();
		}
		return null;
	}
	
	@Override
	public String getFullDescr(Calendar today)
	{
		return buildDescr();
	}
	
	@Override
	public String getName()
	{
		return NAME;
	}
	

	@Override
	public int getId()
	{
		return 1;
	}
	
	@Override
	public PurchaseOption getPurchaseOption()
	{
		return new PurchaseOption("Purchase Now", "http://www.vendor.example/purchase/purchase_base.shtml");
	}
	
	@Override
	public boolean getUsesUpgradeLicense()
	{
		return false;
	}


	@Override
	public boolean isOperableLicense()
	{
		return true;
	}

	private String buildDescr()
	{
		int daysRemaining = getDaysRemaining();
		String warningMsg = StrHelper.replaceWildCard(TRIAL_WILD_CARD_MSG, Integer.toString(daysRemaining));
		return warningMsg;
	}

	private int getDaysRemaining()
	{		
		return AppInfo.getInstance().getDaysRemaining(TRIAL_DAYS);
	}

}
