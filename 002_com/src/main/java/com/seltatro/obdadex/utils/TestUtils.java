/*
 * Builds paths for test output folders and for the v4 and v5 database XML files. Each public
 * getter appends to getTestOutputFolder, which appends /test/output to a source folder chosen from
 * the operating system version.
 */
package com.seltatro.obdadex.utils;

import com.seltatro.obdadex.util.SysUtil;

public class TestUtils {
    public static final String OUTPUT_PATH = "src/test/output";
    public static final String V5_DATABASE_NAME = "ShippingDb";
    public static final String V4_DATABASE_NAME = "dbmstestdb";


    private static final String SRC_FOLDER = "/Users/devuser/NetBeansProjects/xeon/src";
    private static final String SRC_FOLDER_OLD = "/Users/devuser/Documents/NetBeansProjects/MavenFXApp/HelloFX/src";

    public static final String getDbDocTestFolder() {
        return getTestOutputFolder() + "/dbDocs";
    }

    public static final String getV4_databaseFilePath() {
        // For example, this returns the source folder followed by
        // /test/output/v4_database/dbmstestdb_v4.xml.
        return getV4_databaseFolder() + "/" + V4_DATABASE_NAME +  "_v4.xml";
    }

    public static final String getV4_databaseFolder() {
        return getTestOutputFolder() + "/v4_database";
    }

    public static final String getV5_databaseFilePath() {
        return getV5_databaseFolder() + "/" + V5_DATABASE_NAME + ".xml";
    }

    public static final String getV5_databaseFolder() {
        return getTestOutputFolder() + "/v5_database";
    }

    private static String getTestOutputFolder() {
        return getSrcFolder() + "/test/output";
    }

    private static String getSrcFolder() {

        // SRC_FOLDER_OLD is chosen only when the version string equals "10.14" exactly; any other
        // value gives SRC_FOLDER.
        if (SysUtil.getOperatingSystemVersion().equals("10.14")) {
            return SRC_FOLDER_OLD;
        } else {
            return SRC_FOLDER;
        }
    }
}
