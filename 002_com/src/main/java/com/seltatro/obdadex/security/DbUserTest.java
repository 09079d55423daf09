/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.seltatro.obdadex.security;

public class DbUserTest {

	public DbUserTest() {
	}
}
