package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the version 5 license.
 */
public class Pin5 extends BasicPin {
	/**
	 * Made by PinFactory for J followed by digits; LicensingCtrl validates it.
	 */
	public Pin5(String pinText) {
		super(pinText);
	}
}
