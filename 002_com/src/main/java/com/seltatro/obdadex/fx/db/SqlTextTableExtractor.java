/*
 * Resolves the table behind a simple select statement: the name extractor pulls a possibly
 * dot-noted table name from the SQL text, and the database utility looks that name up.
 */
package com.seltatro.obdadex.fx.db;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.DatabaseTableUtil;
import com.seltatro.obdadex.element.db.Table;

public class SqlTextTableExtractor {

    public static Table extractTable(Database db, String sql){
        SqlTextTableNameExtractor tableExtractor = new SqlTextTableNameExtractor(sql);
        String tableDotNote = tableExtractor.extractTableName();
        Table table = null;
        // A null name, from no match or from a comma or join in the text, skips the lookup and
        // yields null.
        if(tableDotNote != null){
            table = DatabaseTableUtil.getTableFromPossibleDotNote(db, tableDotNote);
        }
        return table;
    }
}
