package com.seltatro.coreclasses.auth.pin;

/**
 * Holds the text of a PIN; a standard PIN unless the subclass says otherwise.
 */
public abstract class BasicPIN implements IPIN {
	private final String pinText;

	protected BasicPIN(String pinText) {
		// Kept exactly as given; LicensingCtrl passes text already trimmed and upper-cased.
		this.pinText = pinText;
	}

	public String getPIN_Text() {
		return pinText;
	}

	public boolean isStandardPin() {
		return true;
	}

	public String toString() {
		return getClass().getSimpleName() + ": " + pinText;
	}
}
