/*
 * Describes a licence that needs nothing more: it is operable, has no warning, leaves nothing to
 * purchase and uses no upgrade licence. V1_UpgradedLicenseType extends it and changes only the
 * name, the id and the upgrade flag.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A license type implementation for a purchased version 2.x license.
 * @see ILicenseType
 */
public class StandardLicenceType implements ILicenseType
{
	public static final String NAME = "Standard License";
	public static final String DESCR = "This copy is fully licensed. Thank you for your purchase.";

	@Override
	public String getWarningMsg(Calendar today)
	{
		// The day is not used, since this licence never warns.
		return null;
	}

	@Override
	public String getFullDescr(Calendar today)
	{
		return DESCR;
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		// V1_UpgradedLicenseType overrides this with 3.
		return 2;
	}

	/**
	 * Nothing is left to purchase.
	 */
	@Override
	public PurchaseOption getPurchaseOption()
	{
		return null;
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
}
