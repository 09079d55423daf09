/*
 * Reads the non-primary indexes of the connected MySQL database in two phases and adds them to the
 * design's tables. First, one query over information_schema.STATISTICS gives a row per index
 * column, and the rows are grouped into IndexData by table and index name. Then each group becomes
 * an Index on its table. A failure while reading returns at once, before any index is added.
 */
package com.seltatro.obdadex.metaData.mysql;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.LogStep;
import com.seltatro.obdadex.util.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reverse engineers the indexes of the connected MySQL database (primary keys excluded) into the
 * tables of the design that have the same names, with the index type as option text, for example
 * "USING HASH".
 */
public class MySqlIndexRevEngCtrl {

    /**
     * Rows are added to IndexData in the order read, so sorting by SEQ_IN_INDEX keeps each index's
     * columns in key order. The parameter holds the index name to exclude.
     */
    private static final String SQL = "SELECT TABLE_NAME, INDEX_NAME, NON_UNIQUE, COLUMN_NAME, INDEX_TYPE\n"
            + "FROM information_schema.STATISTICS\n"
            + "WHERE TABLE_SCHEMA = DATABASE() AND INDEX_NAME <> ?\n"
            + "ORDER BY TABLE_NAME, INDEX_NAME, SEQ_IN_INDEX";

    /** Each index failing to build is logged and the result fails with its message; others are still added. */
    public ITestResult addIndexes(final Connection conn, final Database db) {
        ITestResult result = new DataEntryResult(true);
        // Keys are lower-cased so server names match design names in any case. If two design
        // tables differ only in case, the later one wins.
        final Map<String, Table> tables = new LinkedHashMap<>();
        for (Table table : db.getAllTables()) {
            tables.put(table.getName().toLowerCase(), table);
        }
        final Map<String, IndexData> indexes = new LinkedHashMap<>();
        try (PreparedStatement stmt = conn.prepareStatement(SQL)) {
            stmt.setString(1, "PRIMARY");
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    final Table table = tables.get(rs.getString("TABLE_NAME").toLowerCase());
                    // Rows of tables not in the design are skipped.
                    if (table == null) {
                        continue;
                    }
                    final String idxNm = rs.getString("INDEX_NAME");
                    // Including the table name keeps equal index names in different tables apart.
                    // The LinkedHashMap keeps first-seen order, which is table order and then
                    // index order.
                    final IndexData data = indexes.computeIfAbsent(table.getName() + "." + idxNm,
                            key -> new IndexData(table, idxNm));
                    // Each row of an index sets these again, so the last row read decides them.
                    data.unique = !rs.getBoolean("NON_UNIQUE");
                    data.indexType = rs.getString("INDEX_TYPE");
                    final Column column = table.getColumn(rs.getString("COLUMN_NAME"));
                    // A column the design table lacks is left out, so the index may end up with
                    // fewer columns than on the server, or with none.
                    if (column != null) {
                        data.columns.add(column);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
            return new DataEntryResult(false, e.getMessage());
        }
        for (IndexData data : indexes.values()) {
            try {
                LogUtil.revengDebug("adding index", data.name, LogStep.STARTED);
                final Index index = new Index(data.name, data.columns, false, data.unique);
                // For example, the type BTREE gives the option text "USING BTREE". With a null or
                // empty type, no option text is set.
                if (data.indexType != null && !data.indexType.isEmpty()) {
                    index.setOptionText("USING " + data.indexType);
                }
                index.setTable(data.table);
                data.table.add(index);
                LogUtil.revengDebug("adding index", data.name, LogStep.COMPLETED);
            } catch (Exception e) {
                LogUtil.exception(e);
                // The loop goes on with the remaining indexes. Only the last failure's message is
                // returned.
                result = new DataEntryResult(false, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Collects one index across its rows until all rows have been read.
     */
    private static final class IndexData {
        private final Table table;
        private final String name;
        private final List<IIndexColumn> columns = new ArrayList<>();
        private boolean unique;
        private String indexType;

        private IndexData(final Table table, final String name) {
            this.table = table;
            this.name = name;
        }
    }
}
