package com.seltatro.util;

/**
 * Checks of entered values, and the texts that ask for a remove to be confirmed.
 */
public final class Validator
{
	/**
	 * A string is valid when it is not null and holds more than white space.
	 */
	public static boolean isStringValid(String str)
	{
		// trim removes tabs and line breaks as well as spaces, so " \t " is not valid.
		return str != null && str.trim().length() > 0;
	}
	
	/**
	 * Throws IllegalArgumentException, naming the field, when the value is not a valid string.
	 */
	public static void isStringEmpty(String value, String fieldDesc)
	{
		// Returns normally only when the value is valid.
		if (!isStringValid(value))
		{
			throw new IllegalArgumentException("The " + fieldDesc + " can not be empty.");
		}
	}
	
	public static String confirmRemoveMsg(String objType, int count)
	{
		// For example, 3 and "table" give "Are you sure you want to remove the 3 selected table
		// items?".
		return "Are you sure you want to remove the " + count + " selected " + objType + " items?";
	}
	
	public static String confirmRemoveMsg(String objType, String name)
	{
		return "Are you sure you want to remove the " + objType + " '" + name + "'?";
	}
}
