/*
 * Declares a single method that supplies an ILogin.
 */
package com.seltatro.obdadex.security;

public interface ILoginPrompt {
	public ILogin getLogin();
}
