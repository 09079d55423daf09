package com.obdadex.db;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.Optional;

/**
 * Used to get a Table object out of
 * SQL text entered into the SQL editor.
 */
public class SqlTextTableExtractor {


    public static Optional<Table> extractTable(String sqlText) {
        Database designDatabase = getDatabase();
        // No match is possible without SQL text or a loaded design database.
        if (Strings.isNullOrEmpty(sqlText) || designDatabase == null) {
            return Optional.empty();
        }

        // tweak the sql string so it is easier to parse.
        String sqlCleaned = sqlText
                .replace("  ", " ")
                .replace(";", "")
                .replace("\n", "")
                .toLowerCase();
        // Spaces on both sides keep words that merely contain "from" from matching.
        final String FROM_TEXT = " from ";

        // Any text containing "join", even inside a name or a string, stops the lookup.
        if (sqlCleaned.contains(FROM_TEXT) && !hasJoinText(sqlCleaned)) {
            // Only the text after the first " from " is used; a second one later, as in a
            // subquery, is ignored.
            String[] fromParts = sqlCleaned.split(FROM_TEXT);
            if (fromParts.length >= 2) {
                String afterFrom = fromParts[1];
                String[] afterFromParts = afterFrom.split(" ");
                if (afterFromParts.length >= 1) {
                    String tablePart = afterFromParts[0];

                    // Could there be a schema identifier prefixing the table name?
                    if (tablePart.contains(".")) {
                        String[] nameParts = tablePart.split("\\.");
                        if (nameParts.length == 2) {
                            String schemaName = nameParts[0];
                            if (designDatabase.contains(Schema.getClassName(), schemaName)) {
                                Schema schema = designDatabase.getSchema(schemaName);
                                if (schema != null) {
                                    String tableName = nameParts[1];
                                    if (schema.contains(Table.getClassName(), tableName)) {
                                        Table table = schema.getTable(tableName);
                                        if (table != null) {
                                            return Optional.of(table);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // So maybe no schema name was listed before the table name.
                    if (!designDatabase.getHasManySchemas()) {
                        // If the database does NOT have multiple schemas, then assume the current/primary schema
                      return designDatabase.getTableFromTableName(tablePart);
                    }
                }
            }
        }
        return Optional.empty();
    }


    private static Database getDatabase() {
        return DatabaseLookup.getDatabase();
    }

    private static boolean hasJoinText(String sqlText) {
        return sqlText.contains("join");
    }

}
