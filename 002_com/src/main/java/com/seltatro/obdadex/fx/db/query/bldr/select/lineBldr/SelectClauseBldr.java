/*
 * Builds a SELECT clause that is always the empty string, whatever query is given.
 */
package com.seltatro.obdadex.fx.db.query.bldr.select.lineBldr;

import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;

public final class SelectClauseBldr {

    public String buildSelectClause(DbQuery query) {
        return "";
    }

}
