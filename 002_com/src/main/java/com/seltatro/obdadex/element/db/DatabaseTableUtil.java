package com.seltatro.obdadex.element.db;

/**
 * Table lookups of a database from names as they are written in SQL text.
 */
public final class DatabaseTableUtil {

    private DatabaseTableUtil() {
    }

    /**
     * "schema.table" looks in that schema; a bare table name (no dot) looks in every schema.
     * Null when no table matches.
     */
    public static Table getTableFromPossibleDotNote(final Database db, final String possibleDotNote) {
        // A null name throws here. Any dot, even more than one, sends the name to the dot-note
        // lookup.
        if (possibleDotNote.contains(".")) {
            return db.getTableFromDotNote(possibleDotNote);
        }
        return db.getTableFromTableName(possibleDotNote).orElse(null);
    }
}
