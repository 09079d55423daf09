package com.seltatro.obdadex.security.auth.pin;

/**
 * Upgrade PIN to the version 4 license.
 */
public class Pin4_Upgrade extends BasicPin {
	/**
	 * Made by PinFactory for H followed by digits; not a standard PIN.
	 */
	public Pin4_Upgrade(String pinText) {
		super(pinText);
	}

	@Override
	public boolean isStandardPin() {
		return false;
	}
}
