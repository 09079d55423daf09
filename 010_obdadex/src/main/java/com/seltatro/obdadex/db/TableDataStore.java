package com.seltatro.obdadex.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the rows last read for each table, so a data panel can show them again without a new
 * query. Keyed by the table object itself.
 */
public final class TableDataStore {

    /**
     * A single store shared by the whole application, created when the class loads.
     */
    private static final TableDataStore instance__ = new TableDataStore();

    /**
     * Arrays are stored as given, so later changes to them show through getData.
     */
    private final Map<Object, Object[][]> dataMap_ = new HashMap<Object, Object[][]>();

    private TableDataStore() {}

    public static TableDataStore getInstance() {
        return instance__;
    }

    /** @return the rows stored for the table, or null if none are. */
    public Object[][] getData(Object table) {
        return dataMap_.get(table);
    }

    public void setData(Object table, Object[][] data) {
        // Replaces any rows stored earlier for the same table.
        dataMap_.put(table, data);
    }

    public void removeTblData(Object table) {
        dataMap_.remove(table);
    }

    public void clear() {
        dataMap_.clear();
    }
}
