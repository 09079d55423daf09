/*
 * Maps the PINs held by the License singleton to a license type and stores that type back on it.
 * refreshLicenseType must run after the PINs change, because License's setters leave the cached
 * type alone. The warning getters read whichever type was stored last. Trial types depend on how
 * many days have passed since the install date of the user from UserLookup.
 */
package com.seltatro.obdadex.security.auth.lic;

import com.seltatro.obdadex.security.auth.lic.type.ExtendedTrialExpiredLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.ExtendedTrialLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.ILicenseType;
import com.seltatro.obdadex.security.auth.lic.type.PreviousVersionOldLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.PreviousVersionRecentLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.StandardLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.TrialExpiredLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.TrialLicenseType;
import com.seltatro.obdadex.security.auth.lic.type.UpgradedLicenseType;
import com.seltatro.obdadex.system.UserLookup;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class LicensePolicy {
	private static final LicensePolicy INSTANCE = new LicensePolicy();
	
	private LicensePolicy() {
		
	}
	public static LicensePolicy getInstance() {
		return INSTANCE;
	}
	
	public void refreshLicenseType() {
		License license = this.getLicense();
		ILicenseType licenseType = this.calcLicenseType(license);
		license.setLicenseType(licenseType);
	}
	
	boolean getNeedsUpgradeLicense() {
		return this.getLicenseType().getUsesUpgradeLicense();
	}
	
	public String getWarningMsg() {
		return this.getLicenseType().getWarningMsg();
	}
	
	/**
	 * Same test as getWarningMsg() != null. Both read the last stored type, not a freshly
	 * calculated one.
	 */
	public boolean showExpirationWarning() {
		return License.getInstance().getLicenseType().getWarningMsg() != null;
	}
	
	/**
	 * The purpose of this is to select a license type based on what PINs, if any, the user
	 * has entered.
	 */
	ILicenseType calcLicenseType(License license) {
		// A v5 standard PIN wins outright, whatever upgrade PIN is held.
		if(license.hasStandardPin5()) {
			return new StandardLicenseType();
		}
		boolean hasV1License = license.hasStandardPin1x();
		boolean hasV2License = license.hasStandardPIN2x();
		boolean hasV3License = license.hasStandardPin3x();
		boolean hasV4License = license.hasStandardPin4();
		boolean hasPreviousVersionLicense = 
				hasV1License || hasV2License || hasV3License ||
				hasV4License;
		
		// Only a v5 upgrade PIN counts here. An older upgrade PIN leaves a previous-version
		// license on the recent/old path, and an upgrade PIN without an older standard PIN has no
		// effect.
		boolean hasUpgradePIN = license.hasUpgradePin5();
		if(hasPreviousVersionLicense && hasUpgradePIN) {
			return new UpgradedLicenseType();
		} else if(hasPreviousVersionLicense && !hasUpgradePIN) {
			return selectPreviousLicenseType(license);
		} else if(license.hasExtendedTrialPin()) {
			return this.selectExtendedLicenseType();
		} else {
			if(this.hasDaysRemaining(21)) {
				return new TrialLicenseType();
			} else {
				return new TrialExpiredLicenseType();
			}
		}
		
	}

	private ILicenseType selectPreviousLicenseType(License license) {
		if(license.isThisUpgradeFree()) {
			return new PreviousVersionRecentLicenseType();
		} else {
			return new PreviousVersionOldLicenseType();
		}
	}
	
	private ILicenseType selectExtendedLicenseType() {
		if(this.hasDaysRemaining(28)) {
			return new ExtendedTrialLicenseType();
		} else {
			return new ExtendedTrialExpiredLicenseType();
		}
	}

	
	
	/**
	 * Counts whole days from the install date to today. An install date in the future gives a
	 * negative count and therefore more days remaining.
	 */
	private int getDaysInstalled() {
		LocalDate instDate = UserLookup.getUser().getInstDate();
		LocalDate today = LocalDate.now();
		return (int)ChronoUnit.DAYS.between(instDate, today);
	}
	
	/**
	 * The result can be zero or negative. For example, 21 days allowed with an install 22 days ago
	 * gives 21 - 22 = -1.
	 */
	public int getDaysRemaining(int daysAllowed) {
		int daysRemaining = daysAllowed - this.getDaysInstalled();
		return daysRemaining;
	}
	
	/**
	 * The test is strictly greater than zero, so the trial ends on the day the count reaches
	 * daysAllowed: 21 allowed with an install 21 days ago gives 0, which is false.
	 */
	private boolean hasDaysRemaining(int daysAllowed) {
		return this.getDaysRemaining(daysAllowed) > 0;
	}
	
	public static final String EXPIRED_TITLE = "Trial License Expired";
	
	private License getLicense() {
		return License.getInstance();
	}
	
	private ILicenseType getLicenseType() {
		return this.getLicense().getLicenseType();
	}
	
}
