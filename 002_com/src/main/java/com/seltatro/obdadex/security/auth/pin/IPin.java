package com.seltatro.obdadex.security.auth.pin;

/**
 * A license PIN: its text as entered and whether it is a standard (not an upgrade) PIN.
 */
public interface IPin {
	/**
	 * Trimmed and upper-cased when PinFactory built it.
	 */
	String getPinText();

	boolean isStandardPin();
}
