package com.seltatro.dbwrenchnb.server.conn;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;

/**
 * Checks the connection configuration a server window is about to use, and tells the user why it
 * can't be used.
 */
public class ConnChecker {

    /**
     * A configuration must be selected; warns when none is.
     */
    public static boolean isConfigSet(JdbcConfig config) {
        // No configuration selected is treated as a user error, not an exception.
        if (config == null) {
            GuiMessageHelper.showWarningMsg(null, StrHelper.INVALID_SEL_STR,
                    "A connection to a database server must be specified.");
            return false;
        }
        return true;
    }

    /**
     * A configuration must be selected and must connect; warns when either fails.
     */
    public static boolean isConfigValid(JdbcConfig config) {
        // The null check comes first, so canConnect is never called on a missing configuration.
        if (!isConfigSet(config)) {
            return false;
        }
        // The warning includes the configuration's string form so the user can see which server
        // failed.
        if (!config.canConnect()) {
            GuiMessageHelper.showWarningMsg(null, "Connection Failed",
                    "Could not connect to the database server: " + config);
            return false;
        }
        return true;
    }
}
