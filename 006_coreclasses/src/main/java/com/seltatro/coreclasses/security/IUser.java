package com.seltatro.coreclasses.security;

/**
 * The user whose settings are stored and who logs in with a password.
 */
public interface IUser {
	String getUserName();

	/** @return whether the login is the one of this user */
	boolean authenticate(ILogin login) throws Exception;

	/** Stores the settings of the user. */
	void save();
}
