/*
 * Describes the expired extended trial: it gives no warning, returns a fixed text urging a
 * purchase as its full description, offers a regular purchase option, and reports itself as not
 * operable.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A license type implementation for a trial extended expired license.
 * @see ILicenseType
 */
public class ExtendedTrialExpiredLicenseType implements ILicenseType
{
	public static final String NAME = "Expired Extended Trial License";
	
	@Override
	public String getWarningMsg(Calendar today)
	{
		// Null means no warning, so the expired state is shown only through getFullDescr.
		return null;
	}

	@Override
	public String getFullDescr(Calendar today)
	{
		return "Your trial version has expired. \n" +
			"You will need to purchase a license to continue using this software.\n\n" +
			"Join the hundreds of other satisfied customers and purchase your license today.\n" +
			"All license purchases come with a full 30-day money back gaurantee.";
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		return 7;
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
