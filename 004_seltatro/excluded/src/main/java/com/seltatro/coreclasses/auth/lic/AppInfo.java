/*
 * Holds one shared install date and release date, and turns the install date into days installed
 * and days left from an allowance.
 */
package com.seltatro.coreclasses.auth.lic;

import com.seltatro.util.MathUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppInfo {
	private Calendar installCalendar;
	private Calendar versionReleaseDate = new GregorianCalendar(2016, 11, 14);
	private static AppInfo instance = new AppInfo();
	
	public static AppInfo getInstance() {
		return instance;
	}
	
	public Calendar getInstallCalendar() {
		return installCalendar;
	}
	
	public Calendar getVersionReleaseDate() {
		return versionReleaseDate;
	}
	
	public void setVersionReleaseDate(Calendar versionReleaseDate) {
		this.versionReleaseDate = versionReleaseDate;
	}
	
	public void setInstallCalendar(Calendar installCalendar) {
		this.installCalendar = installCalendar;
	}
	
	/**
	 * Subtracts the days installed from the allowance, so with no install date set the -1 from
	 * getDaysInstalled gives daysAllowed + 1, for example 30 gives 31.
	 */
	public int getDaysRemaining(int daysAllowed) {
		int installDays = getDaysInstalled();
		int daysRemaining = daysAllowed - installDays;
		return daysRemaining;
	} //getDaysRemaining
	
	public int getDaysInstalled() {
		// Uses -1 as a marker for no recorded install date, because a real elapsed count is not
		// expected to be negative.
		if (installCalendar == null) {return -1;}
		Calendar today = GregorianCalendar.getInstance();
		int daysInstalled = MathUtil.getDaysElapsed(installCalendar, today);
		return daysInstalled;
	} //getDaysInstalled
} //class
