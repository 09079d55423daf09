package com.seltatro.obdadex.security.auth.pin;

/**
 * Standard PIN of the version 2 license.
 */
public class PinB extends BasicPin {
	/**
	 * Made by PinFactory for a text of B followed by digits.
	 */
	public PinB(String pinText) {
		super(pinText);
	}
}
