/*
 * Holds the single application user in static state. init loads the "DefaultUser" files when they
 * exist. Otherwise it builds a user holding only the generic configs whose DBMS type is currently
 * supported. Either way setUser stores the user, initialises licensing and applies the log level
 * saved in the user's options.
 */
package com.seltatro.obdadex.system;

import com.obdadex.core.util.LogLevel;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.security.UserFileReader;
import com.seltatro.obdadex.security.UserFileUtils;
import com.seltatro.obdadex.security.auth.lic.LicensingCtrl;
import com.seltatro.obdadex.util.LogUtil;

public class UserLookup {
    
    private static DbUser user;

    /**
     * The field is set before loadLogLevel because that method reads the user back through
     * getUser.
     */
    public static void setUser(DbUser user) {
        UserLookup.user = user;
        //init the license manager
        LicensingCtrl.getInstance().init();
        loadLogLevel();
    }

    public static DbUser getUser() {
        return user;
    }

    public static void init() throws Exception {
        if (UserFileUtils.getUserFile("DefaultUser").exists()) {
            setUser(UserFileReader.readFiles("DefaultUser"));
        } else {
            setUser(createNewUser());
        }
    }

    private static DbUser createNewUser() throws Exception {
        DbUser newUser = new DbUser();
        // Generic configs only of the DBMSs that the program supports.
        JdbcConfig.getGenericConfigs().stream()
            .filter(config -> config.getDbms().getDbmsType().isCurrentlySupported())
            .forEach(config -> newUser.add(config));
        return newUser;
    }

    private static void loadLogLevel() {
        LogUtil.info("Reading log level from configuration");
        String textValue = getUser().getOptionMgr("db.explorer.option.mgr").getTextValue("db.explorer.log.level");
        // valueOf needs the stored text to match a LogLevel constant name exactly; otherwise it
        // throws IllegalArgumentException, or NullPointerException for null.
        LogLevel logLevel = LogLevel.valueOf(textValue);
        LogUtil.setLogLevel(logLevel, false);
    }
}
