package com.seltatro.obdadex.security.auth.lic.type;

/**
 * A license of a previous version whose free upgrades ended before this version was released.
 */
public class PreviousVersionOldLicenseType extends BasicLicenseType {
	public static final String NAME = "Previous Version Expired License";
	public static final String UPGRADE_REQUIRED_MSG =
			"Your license was purchased for a previous version, and its free upgrades have ended.\n" +
			"In order to use this version an upgrade license will have to be purchased.";

	public PreviousVersionOldLicenseType() {
		// Not operable until an upgrade is bought; the upgrade purchase, not the standard one, is
		// offered.
		super(NAME, UPGRADE_REQUIRED_MSG, upgradePurchase(), true, false);
	}
}
