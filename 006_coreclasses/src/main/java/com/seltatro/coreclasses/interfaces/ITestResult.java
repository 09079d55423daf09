package com.seltatro.coreclasses.interfaces;

/**
 * Outcome of a check: pass flag plus summary and detail text.
 */
public interface ITestResult
{

	/** @return boolean passed_ */
	boolean getPassed();

	/** @return String summary*/
	String getSummary();

	/** @return String detail*/
	String getDetail();
}
