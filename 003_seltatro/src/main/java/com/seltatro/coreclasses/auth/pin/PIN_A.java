package com.seltatro.coreclasses.auth.pin;

/**
 * Standard PIN of the version 1.x licence, all digits.
 */
public class PIN_A extends BasicPIN {
	/**
	 * LicensingCtrl creates this for text made only of digits.
	 */
	public PIN_A(String pinText) {
		super(pinText);
	}
}
