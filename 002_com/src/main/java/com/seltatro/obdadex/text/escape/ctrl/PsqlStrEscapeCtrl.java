package com.seltatro.obdadex.text.escape.ctrl;

import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Encloses a PostgreSQL name as "name".
 */
public class PsqlStrEscapeCtrl implements IStrEscapeCtrl {

    @Override
    public String escapeStr(final String str) {
        // Order gives "Order", which PostgreSQL then matches case-sensitively.
        return "\"" + str + "\"";
    }
}
