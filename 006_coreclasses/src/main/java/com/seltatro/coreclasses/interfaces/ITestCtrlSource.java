package com.seltatro.coreclasses.interfaces;

/**
 * A panel whose data can be tested, e.g. a connection setting.
 */
public interface ITestCtrlSource
{
	ITestCtrl getTestCtrl();

	/**
	 * The title the test of this panel is shown under.
	 */
	String getTestTitle();
}
