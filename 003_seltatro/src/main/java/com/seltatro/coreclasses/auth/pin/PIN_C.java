package com.seltatro.coreclasses.auth.pin;

/**
 * Upgrade PIN to the version 2.x licence.
 */
public class PIN_C extends BasicPIN {
	public PIN_C(String pinText) {
		super(pinText);
	}

	/**
	 * The only PIN class here that reports itself as an upgrade PIN.
	 */
	public boolean isStandardPin() {
		return false;
	}
}
