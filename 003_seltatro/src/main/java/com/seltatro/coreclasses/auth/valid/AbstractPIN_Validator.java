package com.seltatro.coreclasses.auth.valid;

import com.seltatro.coreclasses.auth.pin.IPIN;
import com.seltatro.coreclasses.auth.pin.PIN_Hash;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PIN is valid when the hash that convert makes of its text is one of the hashes the subclass
 * holds.
 */
public abstract class AbstractPIN_Validator {
	public static final String VALID_TITLE = "License Key Valid";
	public static final String INVALID_TITLE = "Invalid License Key";
	public static final String INVALID_MSG = "The license key entered is not valid.";

	/**
	 * Never assigned in this class; a subclass must create the list before addHash is called.
	 */
	protected List<String> hashes;
	/**
	 * Only hashes added with a date have an entry; others give null.
	 */
	private final Map<String, Calendar> purchaseDates = new HashMap<String, Calendar>();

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
	 * The number that the digits of the text make.
	 */
	protected int reduce(String text) {
		// For example, "B0042" gives 42. Text with no digits, or too many for an int, throws
		// NumberFormatException, which isValid catches.
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}

	public boolean isValid(String pinText) {
		if (pinText == null || pinText.length() == 0) {
			return false;
		}
		try {
			return hashes.contains(convert(pinText));
		} catch (RuntimeException e) {
			// a text whose digits make no number can not be converted
			return false;
		}
	}

	/**
	 * @return the hash of a valid PIN with its purchase date, or null for a PIN that is not valid
	 */
	public PIN_Hash getPinHash(IPIN pin) {
		if (pin == null || !isValid(pin.getPIN_Text())) {
			return null;
		}
		String hash = convert(pin.getPIN_Text());
		return new PIN_Hash(hash, purchaseDates.get(hash));
	}

	public ITestResult validate(IPIN pin) {
		if (pin != null && isValid(pin.getPIN_Text())) {
			// The message repeats the PIN text.
			return new DataEntryResult(true, VALID_TITLE, "PIN: " + pin.getPIN_Text());
		}
		return new DataEntryResult(false, INVALID_TITLE, INVALID_MSG);
	}
}
