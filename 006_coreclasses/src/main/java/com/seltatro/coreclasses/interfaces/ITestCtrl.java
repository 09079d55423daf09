/*
 * A runnable test with a title, where doTest may throw any Exception.
 */
package com.seltatro.coreclasses.interfaces;

public interface ITestCtrl
{
	void doTest() throws Exception;

	/** @return String         */
	String getTitle();
}
