/*
 * Each OS query here throws IllegalArgumentException with a message pointing to JavaFX utilities;
 * getMainCommandButtonText calls isMacOs, so it throws as well and never returns either label.
 */
package com.seltatro.obdadex.system;

public class OsUtil {

    public static boolean isMacOs() {
        throw new IllegalArgumentException("Use javafx OS util");
    }

    public static boolean isLinuxOs() {
        throw new IllegalArgumentException("Use javafx OS util");
    }

    public static boolean isWindowsOs() {
        throw new IllegalArgumentException("Use javafx OS util");
    }

    public static int getAltMask()  {
       throw new IllegalArgumentException("Use javafx mask utils");
    }

    public static String getMainCommandButtonText() {
        return isMacOs() ? "Cmd" : "Ctrl";
    }

}
