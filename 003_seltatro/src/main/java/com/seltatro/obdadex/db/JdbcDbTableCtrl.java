package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.DateComparator;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.util.LogUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * handles JDBC interaction for db table level
 */
public final class JdbcDbTableCtrl implements IDbTableCtrl {
    private Database db_;
    private Table table_;

    private JdbcConfig config_;
    private DateComparator dateComparator_ = new DateComparator();

    private IOptionMgr tblDataVwOptMgr_;

    /**
     * CTOR
     *
     * @param db
     * @param table
     * @param config
     */
    public JdbcDbTableCtrl(Database db, Table table, JdbcConfig config) {

        this.db_ = db;
        this.table_ = table;

        this.setConfig(config);

        DbUser user = App.getUser();
        this.tblDataVwOptMgr_ = user.getOptionMgr("tbl.data.view.opt.mgr");
    }

    /**
     * sets config
     *
     * @param config
     */
    public void setConfig(JdbcConfig config) {
        this.config_ = config;
    }

    /**
     * returns domain VALUES for column
     *
     * @param columnName
     * @return
     */
    public List getDomainValues(String columnName) {
        // Throws a NullPointerException when the table has no column by this name; callers must
        // pass an existing column name.
        Column column = table_.getColumn(columnName);
        // 706 is the enum data type id
        if (column.getDataTypeId() == 706) {
            return this.getDomainValuesEnum(columnName);
        } else {
            return this.getDomainValuesFk(columnName);
        }
    }

    /**
     * get domain values for foreign key
     *
     * @param colNm
     * @return
     */
    private List getDomainValuesFk(String colNm) {
        // the possible values of a foreign key column
        List domainValues = null;

        // determine what the possible domain values are (if this user's option set
        // is configured)
        if (!tblDataVwOptMgr_.getBoolValue("tbl.data.vw.cbo.fk")) {
            // Returns null rather than an empty list when the user option is off, so callers must
            // handle a null domain.
            return domainValues;
        }

        // get the fk for the table and column
        List fks = db_.getFkUtil().getFksForTable(table_, ForeignKey.CHILD_ID);
        // Each matching foreign key overwrites domainValues, so when several keys cover this
        // column the last one in the list wins.
        for (Iterator it = fks.iterator(); it.hasNext(); ) {
            ForeignKey fk = (ForeignKey) it.next();
            // the child column list should have this value
            if (fk.getChildColumns().contains(colNm)) {
                // get parent table
                Table parentTable = fk.getParTbl();

                List parentCols = fk.getParentColumns();
                // Composite parent keys are skipped, since a single id column is needed to pair
                // one id with one display value.
                if (parentCols.size() == 1) {
                    String idColName = (String) parentCols.get(0);
                    Column idCol = parentTable.getColumn(idColName);

                    boolean intType = idCol.isIntegerColumn();
                    boolean strType = idCol.getDataType().isStringLikeType();

                    // if this is a non-long(will cbo correctly), non-string ID,
                    // don't do combo drop down,
                    // as likely will be too large for a dropdown
                    if (intType || strType) {
                        // determine whether we are displaying ID, or combo list
                        // get the 'descriptive column'
                        Column descCol = this.getDescCol(parentTable, null);
                        // fall back to the id column when there is no descriptive column
                        if (descCol == null) {
                            descCol = idCol;
                        }
                        // Always true after the fallback above; the list is built from the id
                        // column when no descriptive column exists.
                        if (descCol != null) {
                            // get the parent ids
                            domainValues = this.getIdsForParent(parentTable, idCol, descCol);
                        }
                    }
                }
            }
        }

        return domainValues;
    }

    /**
     * Generates a list of FkDataItem objects for an enum column
     */
    private List getDomainValuesEnum(String columnName) {
        List list = new ArrayList();

        Column column = table_.getColumn(columnName);
        // Quotes are stripped per item, so "'a','b'" yields ids "1" and "2" with values a and b; a
        // comma inside a quoted value splits it into two items.
        String[] items = column.getEnumCsv().split(",");
        for (int i = 0; i < items.length; i++) {
            String rawStr = items[i];
            String cleanStr = rawStr.replaceAll("'", "");
            // Ids are 1-based positions in the CSV, leaving "0" free for the blank item added
            // after the loop.
            list.add(new FkDataItem(Integer.toString(i + 1), cleanStr));
        }

        // add the blank item
        list.add(new FkDataItem("0", "''"));

        return list;
    }

    /**
     * Retrieves table data
     *
     * @return
     */
    public DbDataResult getTableData() {
        // Stays an empty matrix when the query fails, so the result never carries null data.
        Object[][] data = new Object[0][0];

        // did user see any select error?
        ITestResult basicResult = new DataEntryResult(true);

        // The column list comes from getColumnNameSql, so an empty table model produces "SELECT
        // FROM" and the query fails into the error branch.
        String sql = "SELECT " + this.getColumnNameSql() + " FROM " + this.getForEngNm(table_);

        Connection conn = null;
        try {
            conn = ConnectionFactory.getConnection(config_);
            ResultSet rs = ConnectionFactory.doSql(conn, sql);

            // get data
            data = JdbcHelper.rsToMatrix(rs);
        } catch (Exception e) {
            // cannot perform action
            String title = "Data Retrieval Failed";
            // The server message is shown inside the dialog text, and the result is marked failed
            // so the caller can report it.
            String cleanMsg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
            String fullMsg =
                    "Server Message: "
                            + cleanMsg
                            + "\n\n"
                            + "Ensure the correct Connection is selected above\n"
                            + "and that this table exists on that server.";

            basicResult = new DataEntryResult(false, title, fullMsg);
        } finally {
            // Closing in finally releases the connection on both success and failure; a close
            // error is only printed and does not change the result.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    System.out.println("JdbcDbTablCtrl.tableData Conn Close Err:" + e.getMessage());
                }
            }
        }

        // set result
        DbDataResult dbResult = new DbDataResult(basicResult, data, false);

        return dbResult;
    }

    /**
     * Fully qualified engine name
     *
     * @param idf
     * @return
     */
    private String getForEngNm(Identifiable idf) {
        return this.config_.getForEngNm(idf);
    }

    /**
     * Override the compare for date column
     *
     * @return
     */
    public Map getColumnComparators() {
        Map comparatorMap = new HashMap();
        // Only date-like columns get an entry; other columns are absent from the map and keep
        // their default ordering.
        for (Iterator it = table_.values(Column.getClassName()).iterator(); it.hasNext(); ) {
            Column column = (Column) it.next();
            if (column.getDataType().isDateLikeType()) {
                comparatorMap.put(column.getName(), dateComparator_);
            }
        }
        return comparatorMap;
    }

    /**
     * Returns the comma separated, formatted column names of the table
     */
    public String getColumnNameSql() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = table_.values(Column.getClassName()).iterator(); it.hasNext(); ) {
            Column column = (Column) it.next();
            // A separator is added before every name except the first, giving "a, b, c".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(config_.getFormattedName(column));
        }
        return sb.toString();
    }

    /**
     * Returns a list of FkDataItem items for the table, using the idColumn and descColumn as the
     * id, and display values, respectively.
     *
     * @param parentTable
     * @param idColumn
     * @param descColumn
     * @return
     */
    private List getIdsForParent(Table parentTable, Column idColumn, Column descColumn) {
        // ids
        List ids = new ArrayList();

        // get
        String tblForEngNm = this.getForEngNm(parentTable);

        // Both selected columns are qualified with the engine table name, and the rows are ordered
        // by the display column.
        String parTblPrefix = tblForEngNm + ".";
        String idColSql = parTblPrefix + config_.getDbms().getFormattedName(idColumn.getName());
        String descColSql = parTblPrefix + config_.getDbms().getFormattedName(descColumn.getName());

        String sql =
                "SELECT "
                        + idColSql
                        + ", "
                        + descColSql
                        + "\nFROM "
                        + tblForEngNm
                        + "\nORDER BY "
                        + descColSql;
        Connection conn = null;
        try {
            conn = ConnectionFactory.getConnection(config_);
            ResultSet rs = ConnectionFactory.doSql(conn, sql);
            while (rs.next()) {
                // get the first id
                String strId = rs.getString(idColumn.getName());
                String desc = strId;

                // get desc column column; dbms id 2 may fail here, so fall back to the id
                if (config_.getDbmsId() == Dbms.MS_ACCESS_ID) {
                    try {
                        desc = rs.getString(descColumn.getName());
                    } catch (Exception e) {
                        LogUtil.logErr("JdbcDbTableCtrl.ODBC.err: " + e.getMessage());
                    }
                } else {
                    desc = rs.getString(descColumn.getName());
                }

                // set fk data item
                FkDataItem fkDataItem = new FkDataItem(strId, desc);
                ids.add(fkDataItem);
            }

        } catch (Exception e) {
            // Any failure ends the read and returns the items collected so far, possibly an empty
            // list, never null.
            System.out.println("JdbcDbTableCtrl.parentIds.error: " + e.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    System.out.println("JdbcDbTablCtrl.parentIds Conn Close Err:" + e.getMessage());
                }
            }
        }

        return ids;
    }

    /**
     * Retrieves the 'descriptive column' of the table, optionally given a user defined part of the
     * column name.
     */
    private Column getDescCol(Table table, String userWildCard) {
        Column column = null;

        // get user defined wild card
        if (userWildCard != null) {
            // Checked first so a caller-given fragment overrides the built-in name lookups.
            column = this.getColumnContainsName(table, userWildCard);
        }

        // no user defined wild card 'descriptive column' is just named 'Name'
        if (column == null) {
            // Exact, case-insensitive matches are tried before substring matches, so a column
            // "name" wins over "username".
            column = this.getColumnWithName(table, "name");
        }

        // try a column named 'desc'
        if (column == null) {
            column = this.getColumnWithName(table, "desc");
        }

        // try another, as we really what to show the users a column that looks good
        // if no such column the idColumn will be shown
        if (column == null) {
            column = this.getColumnContainsName(table, "name");
        }
        if (column == null) {
            column = this.getColumnContainsName(table, "desc");
        }

        // Null when no column matches; the caller then falls back to the id column.
        return column;
    }

    /**
     * Retrieves the column with the specified name
     *
     * @param table
     * @param name
     * @return
     */
    public Column getColumnWithName(Table table, String name) {
        Column matchColumn = null;
        for (Iterator it = table.values(Column.getClassName()).iterator();
             it.hasNext() && matchColumn == null; ) {
            Column column = (Column) it.next();
            if (column.getName().equalsIgnoreCase(name)) {
                matchColumn = column;
            }
        }
        return matchColumn;
    }

    /**
     * Retrieves the column that contains the given name
     *
     * @param table
     * @param name
     * @return
     */
    public Column getColumnContainsName(Table table, String name) {
        Column matchColumn = null;

        // The returned string is discarded and name is not changed; the lowercasing that takes
        // effect is the one in the comparison below.
        name.toLowerCase();

        for (Iterator it = table.values(Column.getClassName()).iterator();
             it.hasNext() && matchColumn == null; ) {
            Column column = (Column) it.next();

            String colNameLc = column.getName().toLowerCase();
            // The match is a case-insensitive substring test, so "desc" also matches
            // "description".
            if (colNameLc.indexOf(name.toLowerCase()) >= 0) {
                matchColumn = column;
            }
        }
        return matchColumn;
    }
}
