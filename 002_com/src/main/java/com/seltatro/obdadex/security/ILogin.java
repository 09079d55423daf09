/*
 * Declares a deprecated Identifiable login giving a user name and a password as a char array that
 * can be cleared.
 */
package com.seltatro.obdadex.security;

import com.seltatro.coreclasses.interfaces.Identifiable;

@Deprecated
public interface ILogin extends Identifiable {

	public static final char PASSWORD_ECHO_CHAR = '\u25CF';

	public String getUserName();

	public char[] getPassword();

	public void clearPassword();
}
