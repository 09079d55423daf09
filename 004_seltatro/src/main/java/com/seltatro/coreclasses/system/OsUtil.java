package com.seltatro.coreclasses.system;

import org.apache.commons.lang3.SystemUtils;

public class OsUtil {
	public static boolean isMacOs() {
		boolean isMac = SystemUtils.IS_OS_MAC_OSX; // org.apache.commons.lang3.SystemUtils;
		return isMac;
	} //isMacOs
	
	public static boolean isLinuxOs() {
		return SystemUtils.IS_OS_LINUX;
	} //isLinuxOs
	
	public static boolean isWindowsOs() {
		return SystemUtils.IS_OS_WINDOWS;
	} //isWindowsOs
	
	// Mac (getAltMask: 2).
	// Linux, Win (getAltMask: 8).
	public static int getAltMask() {
		// Mac gets 2 and every other platform, including unrecognised ones, gets 8.
		return OsUtil.isMacOs() ? 2 : 8;
	} // getAltMask
} //class
