/*
 * Holds the five values that a subclass passes to the constructor, and returns them unchanged.
 * Subclasses override only what depends on other state. By default there is no start-up warning,
 * and the description ignores the date it is given.
 */
package com.seltatro.obdadex.security.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A license type with a fixed name, description and purchase option.
 */
public abstract class BasicLicenseType implements ILicenseType {
	/**
	 * Trial types append this to their own text.
	 */
	public static final String PURCHASE_MSG =
			"Join the hundreds of other satisfied customers and purchase your license today.\n" +
			"All license purchases come with a full 30-day money back guarantee.";

	private final String name;
	private final String descr;
	private final PurchaseOption purchaseOption;
	private final boolean usesUpgradeLicense;
	private final boolean operable;

	protected BasicLicenseType(String name, String descr, PurchaseOption purchaseOption,
			boolean usesUpgradeLicense, boolean operable) {
		this.name = name;
		this.descr = descr;
		this.purchaseOption = purchaseOption;
		this.usesUpgradeLicense = usesUpgradeLicense;
		this.operable = operable;
	}

	/**
	 * Builds a new PurchaseOption on each call, so each license type holds its own.
	 */
	protected static PurchaseOption standardPurchase() {
		return new PurchaseOption(PurchaseOption.STANDARD_BTN_STR, PurchaseOption.URL_STANDARD);
	}

	protected static PurchaseOption upgradePurchase() {
		return new PurchaseOption(PurchaseOption.UPGRADE_BTN_STR, PurchaseOption.URL_UPGRADE);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getWarningMsg() {
		// Null means nothing is shown at start.
		return null;
	}

	@Override
	public String getFullDescr(Calendar today) {
		// The date is not read here, so callers may pass null.
		return descr;
	}

	@Override
	public PurchaseOption getPurchaseOption() {
		return purchaseOption;
	}

	@Override
	public boolean getUsesUpgradeLicense() {
		return usesUpgradeLicense;
	}

	@Override
	public boolean isOperableLicense() {
		return operable;
	}
}
