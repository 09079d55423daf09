package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the extended trial license.
 */
public class ExtendedTrialPinX extends BasicPin {
	/**
	 * PinFactory makes this for X followed by digits; LicensingCtrl has no validator for it.
	 */
	public ExtendedTrialPinX(String pinText) {
		super(pinText);
	}
}
