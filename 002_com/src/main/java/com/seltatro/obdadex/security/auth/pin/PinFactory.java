package com.seltatro.obdadex.security.auth.pin;

/**
 * Builds the PIN class that a PIN text stands for, by its leading letter: E version 3, F version 4,
 * H version 4 upgrade, J version 5, K version 5 upgrade, B version 2, X extended trial; a PIN of
 * digits only is version 1. It only tells the kind; the validators decide if a PIN is valid.
 */
public class PinFactory {
	private static final PinFactory INSTANCE = new PinFactory();

	private PinFactory() {
	}

	public static PinFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the PIN, or null for a null or blank text or a text of no known kind.
	 */
	public IPin createPIN(String pinText) {
		if (pinText == null || pinText.trim().isEmpty()) {
			return null;
		}
		// Example: " j12345 " becomes "J12345", a Pin5; lower-case letters are accepted.
		String text = pinText.trim().toUpperCase();
		// Checked before the length test, so a single digit such as "7" is a PinA.
		if (text.chars().allMatch(Character::isDigit)) {
			return new PinA(text);
		}
		// A lone letter, or a letter followed by anything but digits, is of no kind. "J" and
		// "J12A" both give null.
		if (text.length() < 2 || !text.substring(1).chars().allMatch(Character::isDigit)) {
			return null;
		}
		switch (text.charAt(0)) {
			case 'B': return new PinB(text);
			case 'E': return new Pin3(text);
			case 'F': return new Pin4(text);
			case 'H': return new Pin4_Upgrade(text);
			case 'J': return new Pin5(text);
			case 'K': return new Pin5_Upgrade(text);
			case 'X': return new ExtendedTrialPinX(text);
			default: return null;
		}
	}
}
