package com.seltatro.obdadex.security.auth.lic.type;

/**
 * The extended trial has run out.
 */
public class ExtendedTrialExpiredLicenseType extends TrialExpiredLicenseType {
	/**
	 * Same text and purchase option as the expired trial; only the name differs.
	 */
	public static final String NAME = "Expired Extended Trial License";

	public ExtendedTrialExpiredLicenseType() {
		super(NAME);
	}
}
