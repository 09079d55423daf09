/*
 * Holds one shared, changeable version release date. License compares it against an expiry based
 * on the purchase date to decide whether this version counts as a free upgrade.
 */
package com.seltatro.obdadex.security.auth.lic;

import java.util.Calendar;
import java.util.GregorianCalendar;

//TODO: move this to a more appropriate package/namespace. 
@Deprecated
public class AppInfo {
	private Calendar versionReleaseDate = new GregorianCalendar(2019, 8, 17);
	
	private static AppInfo instance = new AppInfo();
	
	public static AppInfo getInstance() {
		return instance;
	}
	
	public Calendar getVersionReleaseDate() {
		return versionReleaseDate;
	}
	
	public void setVersionReleaseDate(Calendar versionReleaseDate) {
		this.versionReleaseDate = versionReleaseDate;
	}
}
