package com.seltatro.obdadex.security.auth.valid;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.security.auth.pin.IPin;

import com.seltatro.obdadex.security.auth.pin.PinHash;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PIN is valid when the hash that convert makes of its text is one of the hashes the subclass
 * holds.
 */
public abstract class AbstractPinValidator {
	public static final String VALID_TITLE = "License Key Valid";
	public static final String INVALID_TITLE = "Invalid License Key";
	public static final String INVALID_MSG = "The license key entered is not valid.";

	/**
	 * Must be set by the subclass, normally in initHashes, before addHash or isValid are called.
	 */
	protected List<String> hashes;
	/**
	 * Keyed by hash. A hash added without a date has no entry, so its PinHash gets a null date.
	 */
	private final Map<String, Calendar> purchaseDates = new HashMap<>();

	protected abstract void initHashes();

	protected abstract String convert(String PIN_Text);

	protected void addHash(String hash) {
		hashes.add(hash);
	}

	/**
	 * A hash of a PIN sold on the given date (month counted from 0, as in Calendar).
	 */
	protected void addHash(String hash, int year, int month, int day) {
		addHash(hash);
		purchaseDates.put(hash, new GregorianCalendar(year, month, day));
	}

	/**
	 * @return the hash of a valid PIN with its purchase date (null when none is held), or null
	 * for a PIN that is not valid.
	 */
	public PinHash getPinHash(IPin pin) {
		// convert runs twice, here and in isValid. It must give the same hash each time for the
		// lookup to match.
		if (pin == null || !isValid(pin.getPinText())) {
			return null;
		}
		String hash = convert(pin.getPinText());
		return new PinHash(hash, purchaseDates.get(hash));
	}

	/**
	 * The number that the digits of the text make.
	 */
	protected int reduce(String text) {
		// Example: "J12345" gives 12345. Parsing throws for a text with no digits, such as "X", or
		// one above the int range.
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}

	public boolean isValid(String pinText) {
		if (pinText == null || pinText.isEmpty()) {
			return false;
		}
		try {
			// Any RuntimeException from convert counts as invalid, not only a parse failure.
			return hashes.contains(convert(pinText));
		} catch (RuntimeException e) {
			// a text whose digits make no number cannot be converted
			return false;
		}
	}

	public ITestResult validate(IPin pin) {
		if (pin != null && isValid(pin.getPinText())) {
			// The accepted PIN text is shown back in the message.
			return new DataEntryResult(true, VALID_TITLE, "PIN: " + pin.getPinText());
		}
		return new DataEntryResult(false, INVALID_TITLE, INVALID_MSG);
	}
}
