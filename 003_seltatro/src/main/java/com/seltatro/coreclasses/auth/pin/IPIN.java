package com.seltatro.coreclasses.auth.pin;

/**
 * A licence key as entered; the class of the PIN tells its version and kind.
 */
public interface IPIN {
	/**
	 * The class of the PIN chooses its validator in LicensingCtrl.
	 */
	String getPIN_Text();

	/** @return false for an upgrade PIN */
	boolean isStandardPin();
}
