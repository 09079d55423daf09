package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the version 3 license.
 */
public class Pin3 extends BasicPin {
	/**
	 * Made by PinFactory for a text of E followed by digits.
	 */
	public Pin3(String pinText) {
		super(pinText);
	}
}
