package com.seltatro.obdadex.security;

import com.seltatro.obdadex.element.test.ITestResult;

/**
 * Manages license codes.
 */
public interface ICodeMgr {

	/**
	 * License level ids. EXPIRED is 0, and higher ids are the paid tiers.
	 */
	public static final int EXPIRED = 0;
	public static final int TRIAL = 1;
	public static final int STANDARD = 2;
	public static final int ACADEMIC = 3;
	public static final int PROFESSIONAL = 4;
	public static final int ENTERPRISE = 5;

	/**
	 * Validates the license key
	 * @param code
	 * @return Test result if the code is valid
	 */
	public ITestResult checkValid(Code code);

	/**
	 * Validates the code
	 *
	 * @param code
	 * @return Test result if the code is valid
	 */
	public ITestResult validateCode(Code code);

	/**
	 * Returns the code description
	 * @param code
	 * @param validateId
	 * @return The descriptor of the code
	 */
	public String getValidateDesc(Code code, int validateId);

	/**
	 * Returns the code ID
	 * @param code
	 * @return The code id
	 */
	public int getValidateId(Code code);
}
