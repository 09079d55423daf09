package com.seltatro.coreclasses.auth.lic;

import com.seltatro.util.MathUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * AppInfo contains information for the current installation.
 *
 * This includes the version release date and the install
 * date for the currently running version.
 *
 */

public class AppInfo {

  //*************************
  // Attribute
  //*************************
  private Calendar installCalendar;
  // Default is October 5, 2011
  private Calendar versionReleaseDate = new GregorianCalendar(2011,GregorianCalendar.OCTOBER,5);

  //*************************
  // Singleton
  //*************************
  private static AppInfo instance = new AppInfo();

  // Start Singleton
  public static AppInfo getInstance(){
    // The instance is built eagerly when the class loads, so it is never null.
    return instance;
  }
  // End Singleton

  //*************************
  // get Logic
  //*************************
  public Calendar getInstallCalendar(){
    // Stays null until setInstallCalendar is called; getDaysInstalled checks for that.
    return installCalendar;
  }

  public Calendar getVersionReleaseDate(){
    // Returns the stored object itself, so a caller that changes it changes the shared release
    // date.
    return versionReleaseDate;
  }

  //*************************
  // set Logic
  //*************************
  public void setVersionReleaseDate(Calendar versionReleaseDate){
    this.versionReleaseDate = versionReleaseDate;
  }

  public void setInstallCalendar(Calendar installCalendar) {
    this.installCalendar = installCalendar;
  }

  //*************************
  // Public Methods
  //*************************
  public int getDaysRemaining(int daysAllowed){
      // With no install date the count is -1, so the result is daysAllowed + 1.
      int installDays = getDaysInstalled();// Get installation day
      int daysRemaining = daysAllowed - installDays;
    return daysRemaining;
  }

  // Returns -1 when no install date is known.
  public int getDaysInstalled(){
	  // An unknown install date yields -1 rather than failing in MathUtil.
	  if (installCalendar == null) {
		  return -1;
	  }
	  Calendar today = GregorianCalendar.getInstance();
	  // Counts from the install date to the current moment.
	  int daysInstalled = MathUtil.getDaysElapsed(installCalendar, today);
	  return daysInstalled;
  }

}
