package com.seltatro.coreclasses.auth.pin;

/**
 * Standard PIN of the version 2.x licence.
 */
public class PIN_B extends BasicPIN {
	/**
	 * LicensingCtrl creates this for a B followed by digits.
	 */
	public PIN_B(String pinText) {
		super(pinText);
	}
}
