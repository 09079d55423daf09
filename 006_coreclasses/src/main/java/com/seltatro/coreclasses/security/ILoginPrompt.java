package com.seltatro.coreclasses.security;

/**
 * Asks for a login.
 */
public interface ILoginPrompt {
	/**
	 * Asks the user and gives back the login that was entered.
	 */
	ILogin getLogin();
}
