/*
 * Judges a Java version string by its prefix and returns a DataEntryResult. Strings starting with
 * "1.5" or "1.6" give success. Any other string gives a failure whose title and message come from
 * ResMgr, with a separate fixed message when the string starts with "1.7".
 */
package com.seltatro.obdadex.system;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.ResMgr;

public final class JvmUtil {

    public static ITestResult checkVersion(String versionStr) {
        boolean ok = false;
        boolean is17 = false;
        ITestResult result = null;

        //only 1.5 and 1.6 are accepted
        if(versionStr.indexOf("1.5") == 0) {
            ok = true;
        }

        if(versionStr.indexOf("1.6") == 0) {
            ok = true;
        }

        // A "1.7" prefix rules out the other two, so this only selects the message: "1.7.0_01"
        // yields the fixed text, while "17.0.1" yields the resource text naming that version.
        if(versionStr.indexOf("1.7") == 0) {
            is17 = true;
            ok = false;
        }

        
        if(ok == true) {
            result = new DataEntryResult(true);
        } else {
            String title = ResMgr.getCommonValue("jvm.invalid");

            String msgOld = ResMgr.getCommonValue("jvm.required.1.5") + "\n" +
                      ResMgr.getCommonValue("jvm.version.found") +
                      versionStr + "\n" + ResMgr.getCommonValue("jvm.download.free.at");

            String msgBeta = "Java 1.7 is not supported at this time. \n"
                    + "It will be supported after it's beta cycle is completed.\n"
                    + "Java 1.5 and 1.6 are supported.";

            String msg = is17 ? msgBeta : msgOld;
            result = new DataEntryResult(false, title, msg);
        }

        return result;
    }

    public static String getVersionStr() {
        return System.getProperty("java.version");
    }

    public static boolean isJava17(String verStr) {
        boolean isVersion = false;

        // Matches "1.7" anywhere in the string, so "11.7.0" also returns true.
        if(verStr.indexOf("1.7") >= 0) {
            isVersion = true;
        }
        return isVersion;
    }
}
