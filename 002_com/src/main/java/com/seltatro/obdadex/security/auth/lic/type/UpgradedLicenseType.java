package com.seltatro.obdadex.security.auth.lic.type;

/**
 * A license of a previous version with an upgrade to this version.
 */
public class UpgradedLicenseType extends StandardLicenseType {
	public static final String NAME = "Standard License (Upgraded)";

	public UpgradedLicenseType() {
		super(NAME);
	}

	@Override
	public boolean getUsesUpgradeLicense() {
		return true;
	}
}
