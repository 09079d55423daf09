package com.seltatro.obdadex.system;

import com.seltatro.obdadex.security.UserFileUtils;
import com.seltatro.obdadex.util.SysUtil;

public class AppLookup
{
    static public String getAppVersion()
    {
        // AppLookupTest expects the text to begin with "5.1.", so changing the major or minor
        // number breaks that test.
        return "5.1.1";
    }

    /**
     * Formats information about ObdaDex, the Java Runtime, the OS, etc
     * @return Returned in a format that is not I18N, since this is technical data
     */
    public final static String getVersionsInformation()
    {
        StringBuilder data = new StringBuilder();

        // app info
        data.append("ObdaDex Version: ").append(AppLookup.getAppVersion()).append("\n");

        // java info
        data.append("Java Version: ").append(SysUtil.getJavaVersion()).append("\n");

        // os info
        data.append("OS Name: ").append(SysUtil.getOperatingSystemName()).append("\n");
        data.append("OS Version: ").append(SysUtil.getOperatingSystemVersion()).append("\n");
        data.append("\n");
        // The config folder and user home end the report, after a blank line that separates them
        // from the version lines.
        data.append("Config Folder: ").append(UserFileUtils.APP_FOLDER_PATH).append("\n");
        data.append("User Home: " ).append(System.getProperty("user.home")).append("\n");

        return data.toString();
    }
}
