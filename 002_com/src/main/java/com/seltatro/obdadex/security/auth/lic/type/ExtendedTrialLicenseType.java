/*
 * Runs the trial logic of TrialLicenseType under its own name, with 28 days in place of 21.
 */
package com.seltatro.obdadex.security.auth.lic.type;

/**
 * An active extended trial.
 */
public class ExtendedTrialLicenseType extends TrialLicenseType {
	public static final String NAME = "Extended Trial License";
	public static final int TRIAL_DAYS = 28;

	public ExtendedTrialLicenseType() {
		super(NAME);
	}

	@Override
	protected int getTrialDays() {
		return TRIAL_DAYS;
	}
}
