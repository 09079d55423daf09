package com.seltatro.coreclasses.security;

import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A user name with the password entered for it.
 */
public interface ILogin extends Identifiable {

	/**
	 * The black circle shown in place of each typed password character.
	 */
	char PASSWORD_ECHO_CHAR = '\u25CF';

	String getUserName();

	char[] getPassword();

	/** Overwrites the password, so it is not kept in memory after use. */
	void clearPassword();
}
