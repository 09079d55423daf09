/*
 * Holds a static empty-string check that throws IllegalArgumentException, with a message built
 * from a display name.
 */
package com.seltatro.obdadex.element.db;

/**
 * Checks shared by the database objects.
 */
public final class DbHelper {

    private DbHelper() {
    }

    public static void isStringEmpty(String str, String errDisplayStr)
        throws IllegalArgumentException {
        // A null str fails here with a NullPointerException, before the length test runs.
        if (str.length() <= 0)
            throw new IllegalArgumentException(getErrMsgEmptyString(errDisplayStr));
    }

    public static String getErrMsgEmptyString(String errDisplayStr) {
        return "The " + errDisplayStr + " can not be an empty string.";
    }
}
