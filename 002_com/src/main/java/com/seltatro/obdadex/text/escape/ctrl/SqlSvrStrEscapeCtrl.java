package com.seltatro.obdadex.text.escape.ctrl;

import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Encloses a SQL Server (and Access) name as [name].
 */
public class SqlSvrStrEscapeCtrl implements IStrEscapeCtrl {

    @Override
    public String escapeStr(final String str) {
        // The name is enclosed as given, so order gives [order].
        return "[" + str + "]";
    }
}
