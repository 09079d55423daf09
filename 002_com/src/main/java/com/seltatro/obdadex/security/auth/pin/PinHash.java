package com.seltatro.obdadex.security.auth.pin;

import java.util.Calendar;

/**
 * The stored hash of a PIN with the date the license was purchased.
 */
public class PinHash {
	private final String hash;
	private final Calendar purchased;

	public PinHash(String hash, Calendar purchased) {
		this.hash = hash;
		// Null when the validator held no date for this hash.
		this.purchased = purchased;
	}

	public String getHash() {
		return hash;
	}

	public Calendar getPurchased() {
		return purchased;
	}
}
