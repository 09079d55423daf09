package com.seltatro.obdadex.script.compare;

import com.seltatro.obdadex.jdbc.JdbcConfig;

/**
 * Compares objects in a MySQL database. MySQL keeps the case of names, so names are compared
 * case sensitive; all other comparisons are the base controller's.
 */
public class MySqlCompareCtrl extends BasicDbmsCompareCtrl {

    public MySqlCompareCtrl (JdbcConfig aConfig) {
        // The flag true makes the base controller compare names case sensitive.
        super (aConfig, true);
    }
}
