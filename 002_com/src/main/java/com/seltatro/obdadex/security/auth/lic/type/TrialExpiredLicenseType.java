/*
 * Not operable, and offers the standard purchase after the expiry message and PURCHASE_MSG; the
 * protected constructor lets a subclass keep all this under another name.
 */
package com.seltatro.obdadex.security.auth.lic.type;

/**
 * The trial has run out.
 */
public class TrialExpiredLicenseType extends BasicLicenseType {
	public static final String NAME = "Trial Period Expired";
	public static final String TRIAL_EXPIRED_MSG = "Your trial version has expired.\n" +
			"You will need to purchase a license to continue using this software.\n\n";

	public TrialExpiredLicenseType() {
		this(NAME);
	}

	protected TrialExpiredLicenseType(String name) {
		super(name, TRIAL_EXPIRED_MSG + PURCHASE_MSG, standardPurchase(), false, false);
	}
}
