package com.seltatro.coreclasses.security;

import java.util.Arrays;

/**
 * A login as entered: the user name and a copy of the password.
 */
public final class BasicLogin implements ILogin {
	public BasicLogin(String userName, char[] password) {
		userName_ = userName;
		// Copied, so wiping the caller's array leaves this login's password as it was, and the
		// other way round.
		password_ = password.clone();
	}

	/** @return a login of the test user with an empty password */
	public static BasicLogin getTestLogin() {
		// The password is an empty array, not null, so clearPassword and getPassword work on it.
		return new BasicLogin(TEST_USER, new char[0]);
	}

	public String getUserName() {
		return userName_;
	}

	public char[] getPassword() {
		// A copy, so the caller can wipe it after use without clearing this login.
		return password_.clone();
	}

	public void clearPassword() {
		// Overwrites in place with spaces; the array keeps its length.
		Arrays.fill(password_, ' ');
	}

	public String getName() {
		return userName_;
	}

	/**
	 * The user name is the name, so renaming changes the login's user.
	 */
	public void setName(String name) {
		userName_ = name;
	}

	public String getMapName() {
		return clazz();
	}

	public String getDisplayClzNm() {
		return "Login";
	}

	public String getDisplayClzPlural() {
		return "Logins";
	}

	public static String clazz() {
		return "BasicLogin";
	}

	public String toString() {
		return userName_;
	}

	public static final String TEST_USER = "TestUser";

	private String userName_;
	private final char[] password_;
}
