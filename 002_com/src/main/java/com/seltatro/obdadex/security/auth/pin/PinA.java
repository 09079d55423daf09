package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the version 1 license.
 */
public class PinA extends BasicPin {
	/**
	 * Made by PinFactory for a text of digits only; LicensingCtrl validates it.
	 */
	public PinA(String pinText) {
		super(pinText);
	}
}
