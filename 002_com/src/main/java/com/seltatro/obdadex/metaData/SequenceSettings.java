package com.seltatro.obdadex.metaData;

/**
 * The start value and increment of a sequence as read from the server.
 */
public class SequenceSettings {

	private final long start;
	private final int increment;

	/**
	 * Values are kept exactly as given, and nothing checks their range or sign.
	 */
	public SequenceSettings(final long start, final int increment) {
		this.start = start;
		this.increment = increment;
	}

	public long getStart() {
		return start;
	}

	public int getIncrement() {
		return increment;
	}
}
