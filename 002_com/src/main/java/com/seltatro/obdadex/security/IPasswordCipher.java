/*
 * Declares a deprecated ICipher that also takes its password from an ILogin.
 */
package com.seltatro.obdadex.security;

@Deprecated
public interface IPasswordCipher extends ICipher {
	public void setPassword(ILogin login) throws Exception;
}
