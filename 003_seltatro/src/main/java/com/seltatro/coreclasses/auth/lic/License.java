/*
 * Keeps one shared licence record: the current license type, which starts as a trial type, a
 * standard PIN, an upgrade PIN, and a PIN hash whose purchase date sets the free-upgrade window.
 * setStandardPIN and setUpgradePIN clear the slot on null, store a PIN of the right kind, and
 * otherwise leave the slot unchanged; each returns a DataEntryResult with a title and message for
 * display. The has methods test the concrete PIN class, and LicensePolicy reads them to choose a
 * type, which it stores back through setLicenseType. The free-upgrade window runs one year from
 * the hash's purchase date, or from DEFAULT_PURCHASE_DATE, and is compared with AppInfo's version
 * release date.
 */
package com.seltatro.coreclasses.auth.lic;

import com.seltatro.coreclasses.auth.lic.type.ILicenseType;
import com.seltatro.coreclasses.auth.lic.type.TrialType;
import com.seltatro.coreclasses.auth.pin.ExtendedTrialPIN;
import com.seltatro.coreclasses.auth.pin.IPIN;
import com.seltatro.coreclasses.auth.pin.PIN_A;
import com.seltatro.coreclasses.auth.pin.PIN_B;
import com.seltatro.coreclasses.auth.pin.PIN_C;
import com.seltatro.coreclasses.auth.pin.PIN_Hash;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * License contains the current license type, PINs and PIN hash.
 *
 */

public class License {

  //*************************
  // Attributes
  //*************************

  private ILicenseType licenseType = new TrialType();

  /**
   * Each slot is checked by concrete class in the has methods below; null means no key is held.
   */
  private IPIN standardPIN;
  private IPIN upgradePIN;

  /**
   * The hash is the only source of the purchase date; while it is null, the free-upgrade window
   * falls back to DEFAULT_PURCHASE_DATE.
   */
  private PIN_Hash hash;

  //*************************
  // Singleton
  //*************************
  private static License instance = new License();

  //*************************
  // Constructor can be called privately only.
  //*************************
  private License(){
  }

  // Start Singleton
  public static License getIntance(){
    // The instance is created eagerly when the class loads, so every caller reads and writes the
    // same PINs and type.
    return instance;
  }
  // End Singleton

  //*************************
  // Constants
  //*************************
  public static final String LICENSE_ENTRY_ERR_TITLE = "Licensing Key Entry Error";
  public static final String LICENSE_ENTRY_SUCCESS_TITLE = "License Key Entry Successful";
  public static final String LICENSE_CLEARED_TITLE = "License Key Cleared";

  public static final String STANDARD_AS_UPG_ERR = "Attempting to set" +
		  "standard PIN as a upgrade PIN.";
  public static final String UPG_AS_STANDARD_ERR = "Attempting to set " +
		  "upgrade PIN as a standard PIN.";

  public static final String STANDARD_SUCCESS_MSG = "License key successfully entered and validated.";
  public static final String UPGRADE_SUCCESS_MSG = "Upgrade key successfully entered and validated.";
  public static final String LICENSE_CLEARED_MSG = "License key cleared.";

  //*************************
  // Constant: The assumed purchase date when it can't be determined.
  //*************************
  public static final Calendar DEFAULT_PURCHASE_DATE = new GregorianCalendar(2010,GregorianCalendar.JULY,1);

  //*************************
  // get Logic
  //*************************
  public ILicenseType getLicenseType(){
    return licenseType;
  }

  public IPIN getStandardPIN(){
    return standardPIN;
  }

  public IPIN getUpgradePIN(){
    return upgradePIN;
  }

  //*************************
  // set Logic
  //*************************
  public void setLicenseType(ILicenseType licenseType){
    // Nothing here checks the type against the PINs; setting a PIN does not change the type until
    // LicensePolicy.refreshLicenseType runs and stores a recalculated one.
    this.licenseType = licenseType;
  }

  /**
   * Nothing is cached, so a new hash changes the purchase date and the expiry returned by the next
   * getFreeUpgradesExpireDate call.
   */
  public void setStandardHash(PIN_Hash hash) {
	  this.hash = hash;
  }

  public PIN_Hash getStandardHash() {
	  return hash;
  }

  //*************************
  // Public Methods
  //*************************
  public ITestResult setStandardPIN(IPIN standardPIN){
	  
	  ITestResult result;
	  // Clearing counts as a success and uses the cleared title and message rather than the
	  // entry-success text.
	  if ( standardPIN == null ) {
		  this.standardPIN = null;
		  result = getLicenseKeyClearedResult();
		  
	  } else if ( standardPIN.isStandardPin() ){
	      // The PIN is stored only when isStandardPin() reports true.
	      this.standardPIN = standardPIN;
		  result = getInputSuccessResult(standardPIN, STANDARD_SUCCESS_MSG);
	  
	  } else {
		  // Upgrade PIN passed in when standard PIN needed
		  result = getInputErrResult(standardPIN, UPG_AS_STANDARD_ERR); 
	  }
     
	 // When the PIN is the wrong kind, the field keeps its earlier value and the caller gets a
	 // failure result that names the rejected PIN text.
	 return result;
  }

  public ITestResult setUpgradePIN(IPIN upgradePIN){
	  
	  ITestResult result;
	  if ( upgradePIN == null ) {
		  this.upgradePIN = null;
		  result = getLicenseKeyClearedResult();
		  
	  } else if ( ! upgradePIN.isStandardPin() ){
	      // This is the inverse test, so any non-null PIN whose isStandardPin() is false is
	      // accepted as an upgrade key.
	      this.upgradePIN = upgradePIN;
		  result = getInputSuccessResult(upgradePIN, UPGRADE_SUCCESS_MSG);
	  
	  } else {
		  // Standard PIN passed in when Upgrade PIN needed
		  result = getInputErrResult(upgradePIN, STANDARD_AS_UPG_ERR); 
	  }
     
	 return result;
  }

  /**
   * instanceof is false for null, so an empty slot answers false here and in the checks below.
   */
  public boolean hasStandardPIN2x(){
	return  standardPIN instanceof PIN_B  ;
  }

  public boolean hasUpgradePIN2x(){
	return  upgradePIN instanceof PIN_C;
  }

  /**
   * The 1.x check and the extended-trial check both look at the standard slot, so an extended
   * trial PIN takes the place of a standard key.
   */
  public boolean hasStandardPIN1x(){
	return  standardPIN instanceof PIN_A;
  }
  
  public boolean hasExtendedTrialPIN(){
	return  standardPIN instanceof ExtendedTrialPIN;
  }
  
  //*************************
  // isThisUpgradeFree
  //*************************
  public boolean isThisUpgradeFree(){
	  Calendar versionReleaseDate = AppInfo.getInstance().getVersionReleaseDate();
	  Calendar freeUpgradeExpireDate = getFreeUpgradesExpireDate();
      // Equal instants count as free because of <=, so a release at exactly the expiry moment
      // still qualifies.
      if ( versionReleaseDate.getTimeInMillis() <= freeUpgradeExpireDate.getTimeInMillis()){
    	  return true;
      } else {
    	  return false;
      }
  }

  public Calendar getFreeUpgradesExpireDate(){
	  Calendar purchaseDate = getPurchaseDate();
	  Calendar freeUpgradeExpireDate;
	  if ( purchaseDate != null ){
		  // Cloning is required because add() changes the Calendar in place; without it the
		  // public, mutable DEFAULT_PURCHASE_DATE would shift forward a year on every call.
		  freeUpgradeExpireDate = (Calendar)purchaseDate.clone();
	  } else {
		  // When None can be determined from HASH. 
		  freeUpgradeExpireDate = (Calendar)DEFAULT_PURCHASE_DATE.clone();
	  }
	  // Calendar.add moves the year and, when needed, clamps the day to the target month's last
	  // day, so a Feb 29 purchase ends on Feb 28 of the next year.
	  freeUpgradeExpireDate.add(Calendar.YEAR, 1);
	  return freeUpgradeExpireDate;
  }
  
 // MMM DD, YYYY
  public String getFreeUpgradeExpireDateStr() {
     Calendar freeUpgradeExpireDate = getFreeUpgradesExpireDate() ;
     // The text is built by StrHelper from the same expiry that isThisUpgradeFree uses, so the
     // shown date and the free/paid decision agree.
     return StrHelper.getCalendarAsMMMDDYYYY(freeUpgradeExpireDate);
  }
  
  private Calendar getPurchaseDate(){
	  if ( getStandardHash() == null){
		  return null;
	  }
	  // getPurchased is read once for the null test and again for the clone; the clone keeps any
	  // change a caller makes away from the calendar that getPurchased returned.
	  Calendar date = getStandardHash().getPurchased();
	  if ( date != null){
		  return (Calendar)getStandardHash().getPurchased().clone();
	  } else {
		  return null;
	  }
  }

  //*************************
  // IPIN Result Logic
  //*************************
  
  private String getPinTextDisplay(IPIN pin){
	  // The leading space sets the PIN apart on its own line after the newline that the result
	  // builders insert.
	  return " PIN: "+pin.getPIN_Text();
  }
  
  private ITestResult getInputErrResult(IPIN pin, String detail ) {
	  // The message is the detail text, a newline, then the PIN line; the false flag marks the
	  // entry as rejected.
	  return new DataEntryResult(false, LICENSE_ENTRY_ERR_TITLE, 
			  detail+"\n"+getPinTextDisplay(pin) );
  }
  
  private ITestResult getInputSuccessResult(IPIN pin, String detail ) {
      return new DataEntryResult(true, LICENSE_ENTRY_SUCCESS_TITLE, 
			  detail+"\n"+getPinTextDisplay(pin) );
  }

  private ITestResult getLicenseKeyClearedResult(  ) {
     // A cleared key carries no PIN text, since there is none to show.
     return new DataEntryResult(true, LICENSE_CLEARED_TITLE, 
			  LICENSE_CLEARED_MSG );
  }
}
