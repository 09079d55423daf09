package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the version 4 license.
 */
public class Pin4 extends BasicPin {
	/**
	 * Made by PinFactory for a text of F followed by digits.
	 */
	public Pin4(String pinText) {
		super(pinText);
	}
}
