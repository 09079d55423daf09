package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.object.SqlText;

import java.util.ArrayList;
import java.util.List;

/**
 * A container to hold sql texts.
 */
public class SqlTextStore {

    /**
     * Items are kept in insertion order, and duplicates are allowed.
     */
    final private List<SqlText> sqlTexts = new ArrayList<>();

    /**
     * Constructor
     */
    public SqlTextStore() {
    }

    /**
     * Get the SQL texts.
     *
     * @return The SQL texts.
     */
    public List<SqlText> getSqlTexts() {
        return sqlTexts;
    }

    /**
     * Add a SQL item to the list.
     *
     * @param sqlText The SQL text.
     */
    public void addSqlText(final SqlText sqlText) {
        sqlTexts.add(sqlText);
    }

    /**
     * Remove all items.
     */
    public void clear() {
        sqlTexts.clear();
    }
}
