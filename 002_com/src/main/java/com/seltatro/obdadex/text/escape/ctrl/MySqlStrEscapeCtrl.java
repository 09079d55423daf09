package com.seltatro.obdadex.text.escape.ctrl;

import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Encloses a MySQL name as `name`.
 */
public class MySqlStrEscapeCtrl implements IStrEscapeCtrl {

    @Override
    public String escapeStr(final String str) {
        // The name is enclosed as given, so order gives `order`.
        return "`" + str + "`";
    }
}
