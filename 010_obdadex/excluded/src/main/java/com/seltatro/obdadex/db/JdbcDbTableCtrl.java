/*
 * Supplies a table's data and editing aids for a data view. getTableData selects every column, in
 * the order getColumnNameSql lists them, over a new JDBC connection and hands the rows to
 * JdbcHelper.rsToMatrix. getDomainValues builds pick lists of FkDataItem id and label pairs,
 * either from a column's enum definition or, when the user's option allows, by querying the parent
 * table of a single-column foreign key and labelling each key with a guessed description column.
 * getColumnComparators gives date-like columns a shared comparator for sorting. Each query opens
 * its own connection from config_ and closes it in a finally block.
 */
package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.DateComparator;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Controller of a Db (database) Table obtained over a JDBC Connection.
 */
public final class JdbcDbTableCtrl implements IDbTableCtrl {
    /**
     * Source of the foreign-key utility used to find the keys defined on table_.
     */
    private Database db_;
    private Table table_;
    private JdbcConfig config_;
    /**
     * One comparator instance shared by every date-like column that getColumnComparators returns.
     */
    private DateComparator dateComparator_ = new DateComparator();
    /**
     * Option manager for the table data view; its "tbl.data.vw.cbo.fk" flag decides whether
     * foreign-key pick lists are built at all.
     */
    private IOptionMgr tblDataVwOptMgr_;

    public JdbcDbTableCtrl(Database db, Table table, JdbcConfig config) {
        super();
        db_ = db;
        table_ = table;
        setConfig(config);
        // Requires App.getUser() to return a user at construction time, since its option manager
        // is dereferenced directly.
        tblDataVwOptMgr_ =
                App.getUser().getOptionMgr("tbl.data.view.opt.mgr");
    }

    public void setConfig(JdbcConfig config) {
        config_ = config;
    }

    /**
     * Enum columns go to the CSV parser and all others to the foreign-key lookup, which may return
     * null when no list applies; columnName must name a column of table_, because getColumn's
     * result is dereferenced without a check.
     */
    public List getDomainValues(String columnName) {
        final Column column;
        column = table_.getColumn(columnName);
        final int dataTypeId = column.getDataTypeId();

        // 706 is the enum data type
        if (dataTypeId == 706) {
            return getDomainValuesEnum(columnName);
        } else {
            return getDomainValuesFk(columnName);
        }
    }

    /**
     * Retrieves the domain values for the combo box associated with the given
     * column.
     */
    private List getDomainValuesFk(String columnName) {
        // Check to see if the foreign key combo box option for the table
        // is turned off. If it is, return null.
        List values = null;
        String optionName = "tbl.data.vw.cbo.fk";
        boolean foreignKeysOn = tblDataVwOptMgr_.getBoolValue(optionName);
        if (!foreignKeysOn) {
            return values;
        }

        // Each foreign key on table_ whose child columns include this column is considered; when
        // several qualify, the list built for the last one is returned because values is
        // reassigned each time.
        List fksForTable;
        fksForTable = (List) db_.getFkUtil().getFksForTable(table_, 1);
        ForeignKey tblForeignKey;
        Iterator tblForeignKeysIT = fksForTable.iterator();
        while (tblForeignKeysIT.hasNext()) {
            tblForeignKey = (ForeignKey) tblForeignKeysIT.next();
            if (tblForeignKey.getChildColumns().contains(columnName)) {
                Table parentTable;
                parentTable = tblForeignKey.getParTbl();
                List parentCols = tblForeignKey.getParentColumns();

                // Only single-column keys whose parent key is integer-like or string-like produce
                // a list; composite keys and other types leave values as it was, so the method
                // returns null when nothing qualifies.
                if (parentCols.size() == 1) {
                    Column parentKeyColumn;
                    String keyColName;
                    keyColName = (String) parentCols.get(0);

                    parentKeyColumn = parentTable.getColumn(keyColName);
                    boolean isInteger;
                    isInteger = parentKeyColumn.getDataType().isIntegerLikeType();
                    boolean isString;
                    isString = parentKeyColumn.getDataType().isStringLikeType();
                    if (isInteger || isString) {
                        Column parDescCol;
                        // The label column is guessed from the parent table's column names; with
                        // no "desc" or "name" match the key column labels itself, so a parent with
                        // only an id column yields items whose id and label are equal.
                        parDescCol = getDescCol(parentTable, null);
                        if (parDescCol == null) {
                            parDescCol = parentKeyColumn;
                        }
                        if (parDescCol != null) {
                            values = getIdsForParent(
                                    parentTable,
                                    parentKeyColumn,
                                    parDescCol);
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     * Get the domain values for an enum data type.
     */
    private List getDomainValuesEnum(String columnName) {
        // Example: an enum CSV of 'red','green' yields items ("1","red") and ("2","green"), with
        // ids counting from 1 in CSV order, followed by ("0","''") for the blank value.
        List values = new ArrayList();

        Column column = table_.getColumn(columnName);
        String csv = column.getEnumCsv();
        // Splits on every comma and keeps surrounding whitespace; only single quotes are removed
        // from each part.
        String[] enums = csv.split(",");
        for (int i = 0; i < enums.length; i++) {
            String value;
            String id = Integer.toString(i + 1);
            // strip out single-quote.
            value = enums[i].replaceAll("'", "");
            values.add(new FkDataItem(id, value));
        }
        // add db enum equivalent to null or blank value
        values.add(new FkDataItem("0", "''"));
        return values;
    }

    /**
     * Queries the data source for the data in the table, and returns it as a
     * two dimensional object array wrapped in a result.
     *
     * @return the data result.
     */
    public DbDataResult getTableData() {
        // Stays an empty 0 by 0 array if the query fails, so callers receive empty data together
        // with the failed result.
        Object[][] data = new Object[0][0];
        DbDataResult result;
        DataEntryResult tstResult;
        tstResult = new DataEntryResult(true);
        String cmnds;
        // The column list comes from getColumnNameSql and the table name from the configuration,
        // so the matrix columns follow table_'s column order.
        cmnds = "SELECT " + getColumnNameSql() + " FROM " + getForEngNm(table_);
        Connection conn = null;
        try {
            conn = ConnectionFactory.getConnection(config_);
            ResultSet resultSet = ConnectionFactory.doSql(conn, cmnds);
            data = JdbcHelper.rsToMatrix(resultSet);
        } catch (Exception e) {
            String title = "Data Retrieval Failed";
            String basicMessage = "Ensure the correct Connection is selected above\n" +
                    "and that this table exists on that server.";
            // Any exception, including a failed connection, replaces the passing result with a
            // failed one that carries the trimmed server text followed by the fixed advice.
            String msg = "Server Message: " + 
                    JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
            msg += "\n\n" + basicMessage;
            tstResult = new DataEntryResult(false, title, msg);
        } finally {
            // The connection is closed whether or not the query succeeded; a failure while closing
            // is printed and does not change the result.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex2) {
                    System.out.println("JdbcDbTablCtrl.tableData Conn Close Err:" +
                        ex2.getMessage());
                }
            }
        }
        result = new DbDataResult(tstResult, data, false);
        return result;
    }

    /**
     * Returns the appropriate name (or name literal) for the given item as
     * provided by the connection configuration.
     */
    private String getForEngNm(Identifiable item) {
        // Naming is delegated to the connection configuration, so the form of the name follows
        // whichever config_ is currently set.
        return config_.getForEngNm(item);
    }

    public Map getColumnComparators() {
        Map comparators;
        comparators = new HashMap();
        // Only date-like columns get an entry, keyed by column name; other columns have no key in
        // the returned map.
        Iterator cols = table_.values(Column.getClassName()).iterator();
        Column col;
        while (cols.hasNext()) {
            col = (Column) cols.next();
            if (col.getDataType().isDateLikeType()) {
                comparators.put(col.getName(), dateComparator_);
            }

        }

        return comparators;
    }

    /**
     * Constructs the comma-separated string of formatted Column names.
     */
    public String getColumnNameSql() {
        // Example: columns id and name produce "<id>, <name>", with each part formatted by
        // config_; the separator is added only once the buffer already holds a name.
        StringBuffer sql = new StringBuffer();
        Column col;
        List cols = table_.values(Column.getClassName());
        Iterator colsIt = cols.iterator();
        while (colsIt.hasNext()) {
            col = (Column) colsIt.next();
            if (sql.length() > 0) {
                sql.append(", ");
            }
            sql.append(config_.getFormattedName(col));
        }
        return sql.toString();
    }

    /**
     * Queries the database to get the Ids of the parent table which are used
     * in a Foreign Key.
     */
    private List getIdsForParent(Table parentTbl,
            Column keyCol, Column descCol) {
        List idItems = new ArrayList();
        String value;
        String parSchazForEngNm = getForEngNm(parentTbl);
        String parFromClause = parSchazForEngNm + ".";

        String keyCmnd = parFromClause +
                config_.getDbms().getFormattedName(keyCol.getName());
        String descCmnd = parFromClause +
                config_.getDbms().getFormattedName(descCol.getName());
        Connection conn = null;

        // Builds a query of the form SELECT P.key, P.desc FROM P ORDER BY P.desc, with P the
        // configured parent table name and each column formatted by the DBMS, so items come back
        // sorted by their label.
        String cmnds = "SELECT " + keyCmnd + ", " + descCmnd +
                "\nFROM " + parSchazForEngNm +
                "\nORDER BY " + descCmnd;
        try {
            conn = ConnectionFactory.getConnection(config_);
            ResultSet resultSet;
            resultSet = ConnectionFactory.doSql(conn, cmnds);
            while (resultSet.next()) {
                // Values are read back by the bare column name, not by the qualified names used in
                // the SELECT.
                value = resultSet.getString(keyCol.getName());
                String nm = value;
                // 2 is the ODBC DBMS id
                if (config_.getDbmsId() == 2) {
                    // For that DBMS a failure while reading the label is only logged and the key
                    // value stays as the label; for other DBMS ids the same failure ends the loop
                    // through the outer catch.
                    try {
                        nm = resultSet.getString(descCol.getName());
                    } catch (Exception ex) {
                        LogUtil.logErr("JdbcDbTableCtrl.ODBC.err: " + ex.getMessage());
                    }
                } else {
                    nm = resultSet.getString(descCol.getName());
                }
                idItems.add(new FkDataItem(value, nm));
            }
        } catch (Exception e) {
            // Any failure is printed and the items read so far are returned, so callers can get a
            // partial or empty list but never null from this method.
            System.out.println("JdbcDbTableCtrl.parentIds.error: " + e.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex2) {
                    System.out.println("JdbcDbTablCtrl.parentIds Conn Close Err:" +
                        ex2.getMessage());
                }
            }
        }
        return idItems;
    }

    /**
     * Picks a label column in priority order: a colNm match, exactly "desc", exactly "name", a
     * name containing "desc", then one containing "name", all case-insensitive; e.g. columns id,
     * productname and description give description at the contains-"desc" step, and null comes
     * back if none match.
     */
    private Column getDescCol(Table tbl, String colNm) {
        Column col = null;

        if (colNm != null) {
            col = this.getColumnContainsName(tbl, colNm);
        }

        if (col == null) {
            col = this.getColumnWithName(tbl, "desc");
        }
        if (col == null) {
            col = this.getColumnWithName(tbl, "name");
        }
        if (col == null) {
            col = this.getColumnContainsName(tbl, "desc");
        }
        if (col == null) {
            col = this.getColumnContainsName(tbl, "name");
        }
        return col;
    }

    /**
     * Searches for the first Column in the given table that matches the given
     * name (case insensitive).
     */
    public Column getColumnWithName(Table tbl, String name) {
        // Returns null when no column matches; with several matches the first in tbl's column
        // order wins, because the loop stops once col is set.
        Column col = null;
        Iterator cols = tbl.values(Column.getClassName()).iterator();
        while (cols.hasNext() && col == null) {
            Column c = (Column) cols.next();
            if (c.getName().equalsIgnoreCase(name)) {
                col = c;
            }
        }
        return col;
    }

    /**
     * Searches for the first Column in the given table whose name CONTAINS the
     * given String (case insensitive).
     */
    public Column getColumnContainsName(Table tbl, String partName) {
        Column col = null;
        // partName must be non-null; e.g. "Desc" matches columns named "ProductDescription" or
        // "desc".
        partName = partName.toLowerCase();
        Iterator cols = tbl.values(Column.getClassName()).iterator();
        while (cols.hasNext() && col == null) {
            Column c = (Column) cols.next();
            if (c.getName().toLowerCase().indexOf(partName.toLowerCase()) >= 0) {
                col = c;
            }
        }
        return col;
    }

}
