/*
 * Operable; LicensePolicy counts the days left from the trial length that getTrialDays gives, and
 * a subclass overrides that length.
 */
package com.seltatro.obdadex.security.auth.lic.type;

import com.seltatro.obdadex.security.auth.lic.LicensePolicy;

import java.util.Calendar;

/**
 * An active trial; it warns once few days are left.
 */
public class TrialLicenseType extends BasicLicenseType {
	public static final String NAME = "Trial License";
	public static final int TRIAL_DAYS = 21;
	public static final int REMINDER_DAYS = 5;
	public static final String DAYS_LEFT_MSG = "Your trial version will expire in %d day(s).\n\n";

	public TrialLicenseType() {
		this(NAME);
	}

	protected TrialLicenseType(String name) {
		super(name, PURCHASE_MSG, standardPurchase(), false, true);
	}

	protected int getTrialDays() {
		return TRIAL_DAYS;
	}

	@Override
	public String getWarningMsg() {
		// With REMINDER_DAYS at 5, six days left gives null and five days gives the full text.
		// Passing null as the date works because the base description does not read it.
		return getDaysRemaining() <= REMINDER_DAYS ? getFullDescr(null) : null;
	}

	@Override
	public String getFullDescr(Calendar today) {
		return String.format(DAYS_LEFT_MSG, getDaysRemaining()) + super.getFullDescr(today);
	}

	private int getDaysRemaining() {
		return LicensePolicy.getInstance().getDaysRemaining(getTrialDays());
	}
}
