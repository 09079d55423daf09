package com.seltatro.coreclasses.security;

/**
 * Keeps the licence code across runs, e.g. in the user profile.
 */
public interface ICodeStore {
	/**
	 * The code as it was last stored with setCode.
	 */
	Code getCode();

	void setCode(Code code);
}
