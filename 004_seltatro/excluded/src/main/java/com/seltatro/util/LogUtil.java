/*
 * Sends messages to standard output and to the OutputMgr singleton's log. Informational messages
 * are written only in test mode, which the fixed RUN_MODE constant selects. Errors are always
 * written. The overloads that take an object put the object's simple class name in front of the
 * message.
 */
package com.seltatro.util;

import com.seltatro.coreclasses.help.StrHelper;

public final class LogUtil {
	public static final int TESTING_ID = 0;
	public static final int PRODUCTION_ID = 1;
	/**
	 * This is a compile-time constant, so isTestMode returns true here and logMsg always writes.
	 */
	private static final int RUN_MODE = TESTING_ID;

	public static boolean isTestMode() {
		return (RUN_MODE == TESTING_ID);
	}

	public static void logMsg(final String msg) {
		if (isTestMode()) {
			System.out.println(msg);
			log(msg);
		}
	}

	public static void logMsg(final Object objectWithError, final String msg) {
		// For example, an object of class Foo with msg "bad" gives "Foo - bad".
		final String className = objectWithError.getClass().getSimpleName();
		logMsg(className + " - " + msg);
	}

	public static void logErr(final String msg) {
		System.out.println(msg);
		log(msg);
	}

	public static void logErr(final Object objectWithError, final String msg) {
		final String className = objectWithError.getClass().getSimpleName();
		logErr(className + " - " + msg);
	}

	public static void logRevEngError(final Exception ex, final String metaCtrlNm, final String objDesc) {
		StrHelper.throwProgExcept("");
		logErr(metaCtrlNm + " - Reverse Engineer Error - " + objDesc + ": " + ex.getMessage());
	}

	public static void printStackTrace(final Exception ex) {
		ex.printStackTrace();
	}

	private static void log(final String msg) {
		OutputMgr.getInstance().log(msg);
	}
}
