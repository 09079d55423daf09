package com.seltatro.obdadex.security.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * The kind of license the user holds, as LicensePolicy works it out from the PINs entered.
 */
public interface ILicenseType {
	String getName();

	/**
	 * @return a message to show at start, or null when there is nothing to warn about.
	 */
	String getWarningMsg();

	/**
	 * today may be null: TrialLicenseType passes null and the shown types ignore it.
	 */
	String getFullDescr(Calendar today);

	/**
	 * @return the purchase the user is offered, or null when none is needed.
	 */
	PurchaseOption getPurchaseOption();

	/**
	 * True for the previous-version types and UpgradedLicenseType.
	 */
	boolean getUsesUpgradeLicense();

	/**
	 * False for the expired trials and the previous-version expired type.
	 */
	boolean isOperableLicense();
}
