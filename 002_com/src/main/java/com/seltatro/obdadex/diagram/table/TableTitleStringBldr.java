package com.seltatro.obdadex.diagram.table;

import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.util.Validator;

/**
 * The title of a table glyph: the table name, led by the schema name and followed by the comment
 * in brackets when the verbosity shows them, for example "sales.orders (open orders)".
 */
public class TableTitleStringBldr {

    public String getTitleStr(final Table table, final DbVerbosity verbosity) {
        StringBuilder sb = new StringBuilder();
        if (verbosity.getShowFlag(DbVerbosity.getKeySchemaName())) {
            // When this flag is on, the table must have a schema.
            sb.append(table.getSchema().getName()).append(".");
        }
        sb.append(table.getName());
        // An empty comment adds nothing, rather than empty brackets.
        if (Validator.isStringValid(table.getComment()) && verbosity.getShowFlag(DbVerbosity.getKeyComment())) {
            sb.append(" (").append(table.getComment()).append(")");
        }
        return sb.toString();
    }
}
