package com.seltatro.obdadex.text.escape.ctrl;

import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Encloses a Oracle name as "name".
 */
public class OracleStrEscapeCtrl implements IStrEscapeCtrl {

    @Override
    public String escapeStr(final String str) {
        // Order gives "Order", which Oracle then matches case-sensitively.
        return "\"" + str + "\"";
    }
}
