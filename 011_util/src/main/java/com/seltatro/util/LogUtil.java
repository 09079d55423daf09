/*
 * Writes log text to standard output and to the shared OutputMgr writer. RUN_MODE is copied from
 * PRODUCTION_ID when the class loads, so with the values as initialized isTestMode is false and
 * logMsg writes nothing, while logErr always writes.
 */
package com.seltatro.util;

import java.io.PrintWriter;

public final class LogUtil
{
	public static boolean isTestMode()
	{
		return (RUN_MODE == TESTING_ID);
	}
	
	public static void logMsg(String msg)
	{
		if (isTestMode())
		{
			System.out.println(msg);
			log(msg);
		}
	}
	
	public static void logErr(String msg)
	{
		System.out.println(msg);
		log(msg);
	}
	
	/**
	 * The trace always goes to standard error, and it is repeated to the OutputMgr writer only
	 * when one has been set.
	 */
	public static void printStackTrace(Exception e)
	{
		e.printStackTrace();
		PrintWriter writer = OutputMgr.getInstance().getWriter();
		if (writer != null)
		{
			e.printStackTrace(writer);
		}
	}
	
	private static void log(String toLog)
	{
		OutputMgr.getInstance().log(toLog);
	}
	
	public static int TESTING_ID = 0;
	public static int PRODUCTION_ID = 1;
	
	private static final int RUN_MODE = PRODUCTION_ID;
}
