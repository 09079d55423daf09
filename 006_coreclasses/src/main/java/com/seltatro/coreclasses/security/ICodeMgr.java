package com.seltatro.coreclasses.security;

import com.seltatro.coreclasses.interfaces.ITestResult;

/**
 * Checks licence codes and tells the licence they give.
 */
public interface ICodeMgr {
	/** @return whether the program may run with the code */
	ITestResult checkValid(Code code);

	/** @return whether the code is a valid licence key */
	ITestResult validateCode(Code code);

	/** @return the id of the licence type the code gives */
	int getValidateId(Code code);

	/**
	 * Describes the licence type validateId, as getValidateId gives it for the code.
	 */
	String getValidateDesc(Code code, int validateId);
}
