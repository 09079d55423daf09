package com.seltatro.obdadex.security.auth.pin;

/**
 * Holds the text of a PIN; the subclass tells its version and kind.
 */
public abstract class BasicPin implements IPin {
	private final String pinText;

	protected BasicPin(String pinText) {
		this.pinText = pinText;
	}

	@Override
	public String getPinText() {
		return pinText;
	}

	@Override
	public boolean isStandardPin() {
		// The upgrade PIN classes override this to return false.
		return true;
	}

	@Override
	public String toString() {
		// Shows the PIN text itself, e.g. "Pin5: J12345".
		return getClass().getSimpleName() + ": " + pinText;
	}
}
