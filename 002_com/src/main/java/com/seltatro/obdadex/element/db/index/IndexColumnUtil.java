package com.seltatro.obdadex.element.db.index;

import com.seltatro.obdadex.element.db.Table;

/**
 * Utility methods to work with IIndexColumns.
 *
 * Either a column or a column function e.g lower ( first name ).
 * A name that matches a table column gives the column, anything else a column function.
 */
@Deprecated
public final class IndexColumnUtil
{
    /**
     * Any name that is not a column of the table, including a misspelt one, becomes a function
     * entry without any error.
     */
    public static IIndexColumn getColumnOrColumnFunction(Table table, String possibleColumnName)
    {
        if (table.hasColumn(possibleColumnName))
        {
            return table.getColumn(possibleColumnName);
        }
        return new ColumnFunction(possibleColumnName);
    }
}
