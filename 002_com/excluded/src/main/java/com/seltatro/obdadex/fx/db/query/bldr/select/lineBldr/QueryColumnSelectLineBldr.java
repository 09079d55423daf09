package com.seltatro.obdadex.fx.db.query.bldr.select.lineBldr;

import com.seltatro.obdadex.fx.db.query.QueryTable;
import com.seltatro.obdadex.fx.db.query.bldr.select.alias.ColumnAliasBldrFactory;
import com.seltatro.obdadex.fx.db.query.bldr.select.alias.IColumnAliasBldr;
import com.seltatro.obdadex.fx.db.query.objects.query.QueryColumn;

/**
 * Build a SELECT line for a {@link QueryColumn}.
 * <p></p>
 * eg for QueryColumn x in table y: y.x
 */
public final class QueryColumnSelectLineBldr {

    /**
     * Held only for the duration of one buildSelectLine call; the builder is not safe to share
     * across threads.
     */
    private QueryColumn queryColumn;

    /**
     * Build a line for the input {@link QueryColumn}.
     * @param queryColumn column to build the line for
     * @return select line
     */
    public String buildSelectLine(QueryColumn queryColumn) {
        this.queryColumn = queryColumn;
        String lineStr  = buildLine();
        return lineStr;
    }

    /**
     * Build a line for the {@link QueryColumn}.
     * @return line
     */
    private String buildLine() {
        String tblRefStr = getTableReferenceStr();
        // Order matters: the column is qualified first, then wrapped in a function, then aliased,
        // giving e.g. "COUNT(t.id)" followed by the alias text.
        String tblColStr = tblRefStr + "." +  queryColumn.getColumnNm();
        String enclosedStr = encloseInFunction( tblColStr);
        String aliasAddedStr = enclosedStr + getAliasStr();
        return aliasAddedStr;
    }

    /**
     * Get string of the table reference for the table associated with this column.
     * <p></p>
     * This could be either the table name or a table alias name.
     * @return "table name"
     */
    private String getTableReferenceStr() {
        // Uses whatever reference the table gives, which may be its alias rather than its name.
        QueryTable queryTable =  queryColumn.getQueryTable();
        String tableReferenceStr = queryTable.getTableReferenceStr();
        return tableReferenceStr;
    }

    private String encloseInFunction(String tblColStr) {
        String outStr = tblColStr;
        // Without a function the qualified column is returned unchanged.
        if(queryColumn.isFunctionSet())
            outStr =  queryColumn.getFunctionStr() + "(" + tblColStr + ")";
        return outStr;
    }

    private String getAliasStr() {
        // A fresh factory per line, so the alias builder is chosen at call time.
        ColumnAliasBldrFactory factory = new ColumnAliasBldrFactory();
        IColumnAliasBldr bldr = factory.getAliasBldr();
        return bldr.getColumnAlias(queryColumn);
    }


}
