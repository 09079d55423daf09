/*
 * Declares an empty public class with no fields or methods.
 */
package com.obdadex.db;

public class DbConnector {
}
