package com.seltatro.obdadex.security.auth.pin;

/**
 * Upgrade PIN to the version 5 license.
 */
public class Pin5_Upgrade extends BasicPin {
	/**
	 * Made by PinFactory for K followed by digits; not a standard PIN.
	 */
	public Pin5_Upgrade(String pinText) {
		super(pinText);
	}

	@Override
	public boolean isStandardPin() {
		return false;
	}
}
