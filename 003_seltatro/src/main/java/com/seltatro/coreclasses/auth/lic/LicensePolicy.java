/*
 * Decides which license type applies and answers operability and warning queries from it.
 * refreshLicenseType reads the shared License, picks a type through an ordered chain of PIN checks
 * and install-day counts from AppInfo, and stores it back. The other public methods only read the
 * stored type, so refreshLicenseType must run after a PIN or the install date changes before they
 * reflect that change. Each type object builds its own description and warning for the current
 * date.
 */
package com.seltatro.coreclasses.auth.lic;

import com.seltatro.coreclasses.auth.lic.type.ExtendedTrialExpiredLicenseType;
import com.seltatro.coreclasses.auth.lic.type.ExtendedTrialLicenseType;
import com.seltatro.coreclasses.auth.lic.type.ILicenseType;
import com.seltatro.coreclasses.auth.lic.type.StandardLicenceType;
import com.seltatro.coreclasses.auth.lic.type.TrialExpiredType;
import com.seltatro.coreclasses.auth.lic.type.TrialType;
import com.seltatro.coreclasses.auth.lic.type.V1_ExpiredLicenseType;
import com.seltatro.coreclasses.auth.lic.type.V1_RecentLicenseType;
import com.seltatro.coreclasses.auth.lic.type.V1_UpgradedLicenseType;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.GregorianCalendar;

/**
 * LicensePolicy drives the licensing business rules.
 *
 */

public class LicensePolicy {

  //*************************
  // Singleton
  //*************************
  private static LicensePolicy instance = new LicensePolicy();

  // Start Singleton
  public static LicensePolicy getInstance(){
    // The class holds no fields, so the single eager instance shares only the License and AppInfo
    // singletons it reads.
    return instance;
  }
  // End Singleton

  //*************************
  // Constants
  //*************************
  public static final String EXPIRED_TITLE = "Trial License Expired";

  //*************************
  // LicenseRefresh
  //*************************
  public void refreshLicenseType(){
    License license = getLicense();
    // A new type object is built on every refresh and replaces the old one.
    ILicenseType licenseType = calcLicenseTypeId(license) ;
    license.setLicenseType(licenseType);
  }

  //*************************
  // Operable License Check
  //*************************
  public ITestResult hasOperableLicense(){
    ITestResult testResult ;
    ILicenseType licenseType = getLicenseType();
    // An operable type yields a result carrying only the flag; otherwise the failure uses
    // EXPIRED_TITLE and the type's full description for today.
    boolean isOperable = licenseType.isOperableLicense();
    if (isOperable){
      testResult = new DataEntryResult(isOperable);
    } else {
       testResult = new DataEntryResult(false, EXPIRED_TITLE,
       getLicenseType().getFullDescr(getToday()) );
    }
    return testResult ;
  }

  /**
   * Package-private; it delegates to the stored type, so the answer can be stale until
   * refreshLicenseType runs.
   */
  boolean getNeedsUpgradeLicense(){
     return getLicenseType().getUsesUpgradeLicense();
  }

  public String getWarningMsg(){
    // A fresh calendar on each call means the warning reflects the moment it is asked for.
    String warningMsg = getLicenseType().getWarningMsg(getToday());
    return warningMsg;
  }

  //*************************
  // License Type Selection
  //*************************
  private ILicenseType calcLicenseTypeId(License license){
    ILicenseType type;
    // Order decides the outcome: a 2.x standard key wins whatever the upgrade slot holds, then 1.x
    // with a 2.x upgrade, then 1.x alone, and the extended trial is reached only when the standard
    // slot holds no 1.x or 2.x key.
    if (license.hasStandardPIN2x()) {
      type = new StandardLicenceType();
    } else if (license.hasStandardPIN1x() && license.hasUpgradePIN2x() ){
      type = new V1_UpgradedLicenseType();
    } else if (license.hasStandardPIN1x() && ! license.hasUpgradePIN2x() ){
      type = selectV1_LicenseType(license );
    } else if ( license.hasExtendedTrialPIN()){
      type = selectExtendedLicenseType();
    } else if ( hasDaysRemaining(7)) {
      type = new TrialType();
    } else {
      type = new TrialExpiredType();
    }
    return type;
  }

  //*************************
  // Private Methods
  //*************************
  // When 1 version old, then must be either recent or expired but not upgraded.
  private ILicenseType selectV1_LicenseType(License license){
    ILicenseType v1_LicenseType ;
    // A 1.x key is recent or expired depending only on whether this version was released within
    // its free-upgrade year.
    if (license.isThisUpgradeFree()){
      v1_LicenseType = new V1_RecentLicenseType();
    } else {
      v1_LicenseType = new  V1_ExpiredLicenseType();
    }
    return v1_LicenseType;
  }

  // The extended trial stays active while installed fewer than 14 days.
   private ILicenseType selectExtendedLicenseType(){
    ILicenseType licenseType ;
    // After 13 days installed, 14 - 13 = 1 keeps the extended trial active; after 14 days, 0
    // expires it.
    boolean has14Days = hasDaysRemaining(14);
    if (has14Days) {
       licenseType = new  ExtendedTrialLicenseType();
    } else {
       licenseType = new  ExtendedTrialExpiredLicenseType();
    }
    return licenseType;
  }

  private GregorianCalendar getToday(){
    // new GregorianCalendar() is the current time in the default time zone and locale.
    return new GregorianCalendar();
  }

  //*************************
  // hasDaysRemaining - True if installed fewer than daysAllowed days ago.
  //*************************
  private int getDaysRemaining(int daysAllowed){
    // getDaysInstalled returns -1 when no install date is set, which makes the remaining count
    // daysAllowed + 1.
    int installDays = AppInfo.getInstance().getDaysInstalled();
    int daysRemaining = daysAllowed - installDays;
    return daysRemaining;
  }

  private boolean hasDaysRemaining(int daysAllowed){
	  // Strictly greater than zero, so the final day of the allowance, where the count reaches 0,
	  // already counts as none left.
	  return getDaysRemaining(daysAllowed)>0;
  }

  //*************************
  // Shortcuts
  //*************************
  private License getLicense(){
    // The License accessor is spelled getIntance, and that spelling is what must be called.
    return License.getIntance();
  }

  private ILicenseType getLicenseType(){
    return getLicense().getLicenseType();
  }

}
