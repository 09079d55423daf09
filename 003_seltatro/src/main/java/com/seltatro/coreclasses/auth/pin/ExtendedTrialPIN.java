package com.seltatro.coreclasses.auth.pin;

/**
 * PIN of the extended trial licence.
 */
public class ExtendedTrialPIN extends BasicPIN {
	/**
	 * LicensingCtrl has no validator for this class, so such keys are refused there.
	 */
	public ExtendedTrialPIN(String pinText) {
		super(pinText);
	}
}
