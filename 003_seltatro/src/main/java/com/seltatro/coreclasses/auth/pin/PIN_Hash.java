package com.seltatro.coreclasses.auth.pin;

import java.util.Calendar;

/**
 * The stored hash of a valid PIN with the date its licence was purchased, null when not known.
 */
public class PIN_Hash {
	private final String hash;
	private final Calendar purchased;

	public PIN_Hash(String hash, Calendar purchased) {
		this.hash = hash;
		// purchased is null for a hash added without a date.
		this.purchased = purchased;
	}

	public String getHash() {
		return hash;
	}

	public Calendar getPurchased() {
		return purchased;
	}
}
