/*
 * Describes a version 1.x license whose free-upgrade year has passed, so it cannot run this 2.x
 * version. It shows no warning and explains the need for an upgrade in its full description. It
 * offers the "Upgrade Now" purchase option and reports itself as not operable.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A license type implementation for version 1 expired license.
 * @see ILicenseType
 */
public class V1_ExpiredLicenseType implements ILicenseType
{
	public static final String NAME = "Version 1.x Expired License";
	
	private static String UPGRADE_REQUIRED_MSG =
		"Your purchase of a version 1.x license entitled you to free version upgrades for all 1.x versions.\n" +
		"Users who purchased 1.x licenses in the last year are entitled to free upgrades regardless of the version for a period of 1 year.\n\n" +
		"This is a 2.x version and your license was purchased more than a year ago.\n" +
		"In order to use this version an upgrade license will have to be purchased.\n\n" +
		"We have very much appreciated your business in the past and hope it will continue with version 2.x";

	@Override
	public String getWarningMsg(Calendar today)
	{
		return null;
	}

	@Override
	public String getFullDescr(Calendar today)
	{
		return UPGRADE_REQUIRED_MSG;
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		return 5;
	}

	@Override
	public PurchaseOption getPurchaseOption()
	{
		return new PurchaseOption("Upgrade Now", "http://www.vendor.example/purchase/purchase_upgrade.shtml");
	}

	@Override
	public boolean getUsesUpgradeLicense()
	{
		// This returns true, unlike the trial types, matching the upgrade purchase option above.
		return true;
	}

	@Override
	public boolean isOperableLicense()
	{
		// Not operable: an upgrade license must be bought before this version is used.
		return false;
	}

}
