package com.seltatro.obdadex.security;

/**
 * A license code as the user entered it, kept in the user profile. The type tells a standard
 * code (0) from an upgrade code (1).
 */
public class Code extends com.seltatro.coreclasses.security.Code {
	public static final int STANDARD = 0;
	public static final int UPGRADE = 1;

	private final int type;

	public Code(String text) {
		// A code made from text alone is a standard code.
		this(text, STANDARD);
	}

	public Code(String text, int type) {
		super(text);
		// The type is not checked, and any int is kept.
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
