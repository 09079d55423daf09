/*
 * Reports an active extended trial of TRIAL_DAYS days. The warning and the full description both
 * fill the shared trial message template with the days left, as counted by AppInfo. The warning
 * appears only in the last REMINDER_DAYS days. The license stays operable and offers a regular
 * purchase rather than an upgrade.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.AppInfo;
import com.seltatro.coreclasses.auth.lic.PurchaseOption;
import com.seltatro.coreclasses.help.StrHelper;

import java.util.Calendar;

/**
 * A license type implementation for an active extended trial license.
 * @see ILicenseType
 */
public class ExtendedTrialLicenseType implements ILicenseType
{	
	public static final String NAME = "Extended Trial License";

	public static final int TRIAL_DAYS = 14;
	public static final int REMINDER_DAYS = 5;
	
	/**
	 * This is copied from TrialType when the class initializes, so both active trial types show
	 * the same resource-loaded wording.
	 */
	private static String TRIAL_WILD_CARD_MSG = TrialType.TRIAL_WILD_CARD_MSG;

	@Override
	public String getWarningMsg(Calendar today)
	{	
		// The today argument is not consulted here. With 5 days left the message is returned; with
		// 6 the result is null.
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
		return 6;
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
