/*
 * Operable, needs no purchase and uses no upgrade license; the protected constructor lets a
 * subclass change only the name.
 */
package com.seltatro.obdadex.security.auth.lic.type;

/**
 * A license of this version.
 */
public class StandardLicenseType extends BasicLicenseType {
	public static final String NAME = "Standard License";
	public static final String DESCR = "This copy is fully licensed. Thank you for your purchase.";

	public StandardLicenseType() {
		this(NAME);
	}

	protected StandardLicenseType(String name) {
		super(name, DESCR, null, false, true);
	}
}
