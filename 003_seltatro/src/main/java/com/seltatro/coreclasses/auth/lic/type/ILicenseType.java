package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.PurchaseOption;

import java.util.Calendar;

/**
 * A kind of licence: what it is called, what it tells the user, and whether the program may run
 * under it.
 */
public interface ILicenseType
{
	String getName();

	/**
	 * StandardLicenceType returns 2 and V1_UpgradedLicenseType returns 3.
	 */
	int getId();

	/** @return a warning to show on the given day, or null for none */
	String getWarningMsg(Calendar today);

	String getFullDescr(Calendar today);

	PurchaseOption getPurchaseOption();

	/** @return whether an upgrade licence is part of this kind */
	boolean getUsesUpgradeLicense();

	/**
	 * False means the program may not run under this kind.
	 */
	boolean isOperableLicense();
}
