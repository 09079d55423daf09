package com.seltatro.obdadex.security.auth.lic.type;

import com.seltatro.obdadex.security.auth.lic.License;

import java.util.Calendar;

/**
 * A license of a previous version bought less than a year before this version was released, so
 * the upgrade is free.
 */
public class PreviousVersionRecentLicenseType extends BasicLicenseType {
	public static final String NAME = "Previous Version License";
	/**
	 * Ends in ": " because getFullDescr appends the date.
	 */
	public static final String FREE_UPGRADES_UNTIL_MSG =
			"Your license entitles you to free version upgrades until: ";

	public PreviousVersionRecentLicenseType() {
		// No purchase option, as the upgrade is free.
		super(NAME, FREE_UPGRADES_UNTIL_MSG, null, true, true);
	}

	@Override
	public String getFullDescr(Calendar today) {
		// The date comes from License, not from today.
		return super.getFullDescr(today) + License.getInstance().getFreeUpgradeExpireDateStr();
	}
}
