/*
 * Stores the user's standard and upgrade PINs, their purchase hashes and the current license type
 * in one process-wide instance. The PIN setters check that a PIN is the right kind and return a
 * DataEntryResult for display; a rejected PIN leaves the stored one unchanged. LicensePolicy reads
 * the instanceof helpers to work out the license type, and it must be called again whenever the
 * PINs change, because nothing here recomputes that type. The hashes' purchase dates set the
 * free-upgrade expiry.
 */
package com.seltatro.obdadex.security.auth.lic;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.security.auth.lic.type.ILicenseType;
import com.seltatro.obdadex.security.auth.lic.type.TrialLicenseType;
import com.seltatro.obdadex.security.auth.pin.ExtendedTrialPinX;
import com.seltatro.obdadex.security.auth.pin.IPin;
import com.seltatro.obdadex.security.auth.pin.Pin3;
import com.seltatro.obdadex.security.auth.pin.Pin4;
import com.seltatro.obdadex.security.auth.pin.Pin4_Upgrade;
import com.seltatro.obdadex.security.auth.pin.Pin5;
import com.seltatro.obdadex.security.auth.pin.Pin5_Upgrade;
import com.seltatro.obdadex.security.auth.pin.PinA;
import com.seltatro.obdadex.security.auth.pin.PinB;
import com.seltatro.obdadex.security.auth.pin.PinHash;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class License {
	/**
	 * Starts as a trial type and changes only through setLicenseType, which
	 * LicensePolicy.refreshLicenseType calls. It is not kept in step with the stored PINs on its
	 * own.
	 */
	private ILicenseType licenseType;
    private IPin standardPin;
    private IPin upgradePin;
    private PinHash standardHash;
    private PinHash upgradeHash;
    
    public static License getInstance() {
      return instance;
    }
    
    public static void setInstance(License instance) {
    	License.instance = instance;
    }
    /**
     * Can be replaced through setInstance, so code that kept an earlier reference from getInstance
     * still holds the old object.
     */
    private static License instance = new License();
    
    public static final String LICENSE_ENTRY_ERR_TITLE = "Licensing Key Entry Error";
    public static final String LICENSE_ENTRY_SUCCESS_TITLE = "License Key Entry Successful";
    public static final String LICENSE_CLEARED_TITLE = "License Key Cleared";
    
    public static final String STANDARD_AS_UPG_ERR = "Attempting to set standard PIN as a upgrade PIN.";
    public static final String UPG_AS_STANDARD_ERR = "Attempting to set an upgrade PIN as a standard PIN.";
    public static final String STANDARD_SUCCESS_MSG = "License key successfully entered and validated.";
    public static final String UPGRADE_SUCCESS_MSG = "Upgrade key successfully entered and validated.";
    public static final String LICENSE_CLEARED_MSG = "License key cleared.";
    
    /**
     * Fallback purchase date for getFreeUpgradesExpireDate when no hash supplies one. It is
     * mutable, so it must be cloned before it is changed, as that method does.
     */
    public static final Calendar DEFAULT_PURCHASE_DATE = new GregorianCalendar(2010, 6, 1);
    
    private License() {
    	licenseType = new TrialLicenseType();//effectively a simple cache.
    }
    
    public ILicenseType getLicenseType() {
    	return licenseType;
    }

	public IPin getStandardPIN() {
		return standardPin;
	}
	
	public IPin getUpgradePIN() {
		return upgradePin;
	}
	
	public void setLicenseType(ILicenseType licenseType) {
		this.licenseType = licenseType;
	}
	
	public void setStandardHash(PinHash hash) {
		this.standardHash = hash;
	}
	
	public PinHash getStandardHash() {
		return standardHash;
	}
	
	public PinHash getUpgradeHash() {
		return upgradeHash;
	}
	
	public void setUpgradeHash(PinHash upgradeHash) {
		this.upgradeHash = upgradeHash;
	}
	
	/**
	 * A null PIN clears the standard slot and still reports success. A PIN whose isStandardPin is
	 * false is rejected and the PIN stored before is kept. The upgrade slot is not touched in any
	 * case.
	 */
	public ITestResult setStandardPin(IPin standardPin) {
        ITestResult result;
		if(standardPin == null) {
            this.standardPin = null;
            result = this.getLicenseKeyClearedResult();
		} else {
			if(standardPin.isStandardPin()) {
                this.standardPin = standardPin;
                result = this.getInputSuccessResult(standardPin, STANDARD_SUCCESS_MSG);
			} else {
			    // The user has entered an upgrade PIN as a standard PIN.
                result = this.getInputErrResult(standardPin, UPG_AS_STANDARD_ERR);
			}
		}
		//The license type is not recalculated here.
		return result;
	}
	
	
	/**
	 * Mirror of setStandardPin with the check reversed. Any non-null PIN for which isStandardPin
	 * is false is stored, whatever its version, but only a Pin5_Upgrade makes hasUpgradePin5 true.
	 */
	public ITestResult setUpgradePin(IPin upgradePin) {
        ITestResult result;
        if(upgradePin == null) {
            this.upgradePin = null;
            result = this.getLicenseKeyClearedResult();
        } else if(!upgradePin.isStandardPin()){
            this.upgradePin = upgradePin;
            result = this.getInputSuccessResult(upgradePin, UPGRADE_SUCCESS_MSG);
        } else {
            // The user has entered a standard PIN as an upgrade PIN.
            result = this.getInputErrResult(upgradePin, STANDARD_AS_UPG_ERR);
        }
		//The license type is not recalculated here.
        return result;
	}
	
	
	/**
	 * Drops both PINs only. The hashes and the cached license type stay as they were until they
	 * are set or refreshed separately.
	 */
	public void clear() {
		this.standardPin = null;
		this.upgradePin = null;
	}
	
	/**
	 * Each has* check is an exact instanceof test on one slot, so an empty slot gives false.
	 * Together they tell LicensePolicy which version of PIN is held.
	 */
	boolean hasStandardPin5() {
		return this.standardPin instanceof Pin5;
	}
	
	boolean hasUpgradePin5() {
		return upgradePin instanceof Pin5_Upgrade;
	}
	
	boolean hasStandardPin4() {
		return this.standardPin instanceof Pin4;
	}
	
	boolean hasUpgradePin4() {
		return upgradePin instanceof Pin4_Upgrade;
	}
	
	boolean hasStandardPin3x() {
		return this.standardPin instanceof Pin3;
	}
	
	
	public boolean hasStandardPIN2x() {
		return standardPin instanceof PinB;
	}
	
	public boolean hasStandardPin1x() {
		return standardPin instanceof PinA;
	}

	public boolean hasExtendedTrialPin() {
		return standardPin instanceof ExtendedTrialPinX;
	}
	
	/**
	 * The comparison is inclusive: a release date on or before the expiry, to the millisecond,
	 * counts as free. With no standard hash the default purchase date is used, so the answer then
	 * depends only on the two stored calendars.
	 */
	public boolean isThisUpgradeFree() {
    	Calendar versionReleaseDate = AppInfo.getInstance().getVersionReleaseDate();
    	Calendar freeUpgradeExpireDate = getFreeUpgradesExpireDate();
    	if(versionReleaseDate.getTimeInMillis() <= freeUpgradeExpireDate.getTimeInMillis()) {
    		return true;
    	}
    	return false;
	}
	
	/**
	 * Cloning before add leaves both the hash's purchase date and DEFAULT_PURCHASE_DATE unchanged.
	 * The result is the purchase date plus one calendar year.
	 */
	public Calendar getFreeUpgradesExpireDate() {
		Calendar purchaseDate = getPurchaseDate();
		Calendar freeUpgradeExpireDate = purchaseDate != null ? 
				(Calendar) purchaseDate.clone() :
					(Calendar) DEFAULT_PURCHASE_DATE.clone();
		
		freeUpgradeExpireDate.add(Calendar.YEAR, 1);
		return freeUpgradeExpireDate;
	}
	
	public String getFreeUpgradeExpireDateStr() {
		Calendar freeUpgradeExpireDate =this.getFreeUpgradesExpireDate(); 
		return StrHelper.getCalendarAsMMMDDYYYY(freeUpgradeExpireDate);
	}
	
	/**
	 * Returns null whenever the standard hash is missing, even if an upgrade hash exists.
	 * Otherwise the upgrade hash's purchase date is preferred, and the standard hash's date is
	 * used when that gives null. A clone is returned, so changes made by callers never reach the
	 * hash.
	 */
	private Calendar getPurchaseDate() {
		if(this.getStandardHash() == null) {
			return null;
		}
		
		Calendar latestPurchaseDate = null;
		
		if(upgradeHash != null) {
			latestPurchaseDate = upgradeHash.getPurchased();
		}
		if(latestPurchaseDate == null) {
			latestPurchaseDate = this.getStandardHash().getPurchased();
		}
		if(latestPurchaseDate != null) {
			return (Calendar) latestPurchaseDate.clone();
		} else {
			return null;
		}
	}
	
	/**
	 * Only the result builders call this, and the setters call those builders only on their
	 * non-null branches, so pin is never null here.
	 */
	private String getPinTextDisplay(IPin pin) {
		return " PIN: " + pin.getPinText();
	}
	
	private ITestResult getInputErrResult(IPin pin, String detail) {
		return new DataEntryResult(false, LICENSE_ENTRY_ERR_TITLE,
				detail + "\n" + this.getPinTextDisplay(pin));		
	}
	
	private ITestResult getInputSuccessResult(IPin pin, String detail) {
		return  new DataEntryResult(true, LICENSE_ENTRY_SUCCESS_TITLE,
				detail + "\n" + this.getPinTextDisplay(pin));
	}
	
	private ITestResult getLicenseKeyClearedResult() {
		return  new DataEntryResult(true, LICENSE_CLEARED_TITLE,
				LICENSE_CLEARED_MSG);		
	}
	
}
