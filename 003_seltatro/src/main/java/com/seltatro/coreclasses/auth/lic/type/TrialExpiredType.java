/*
 * Describes the expired regular trial: it gives no warning, returns TRIAL_EXPIRED_MSG as its full
 * description, offers a regular purchase, and reports itself as not operable.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A license type implementation for expired trial.
 * @see ILicenseType
 */
public class TrialExpiredType implements ILicenseType
{
	public static final String NAME = "Expired Trial License";
	
	/**
	 * This is public plain text, unlike the active trial message, which is read from resources.
	 */
	public static final String TRIAL_EXPIRED_MSG = 
		"Your trial version has expired. \n" +
		"You will need to purchase a license to continue using this software.\n\n" +
		"Join the hundreds of other satisfied customers and purchase your license today.\n" +
		"All license purchases come with a full 30-day money back gaurantee.";

	@Override
	public String getWarningMsg(Calendar today)
	{
		// No warning text is given; callers get the expiry notice only from getFullDescr.
		return null;
	}

	@Override
	public String getFullDescr(Calendar today)
	{
		return TRIAL_EXPIRED_MSG;
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		return 0;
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
		return false;
	}

}
