package com.seltatro.coreclasses.auth.lic.type;

/**
 * A license type implementation for a version 1.x license with a version 2.x upgrade license.
 * @see ILicenseType
 */
public class V1_UpgradedLicenseType extends StandardLicenceType
{
	public static final String NAME = "Version 1.x License (Upgraded)";

	/**
	 * Description, no warning and no purchase option are inherited; only name, id and the upgrade
	 * flag differ.
	 */
	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		return 3;
	}

	@Override
	public boolean getUsesUpgradeLicense()
	{
		return true;
	}
}
