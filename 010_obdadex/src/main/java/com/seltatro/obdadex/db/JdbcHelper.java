/*
 * Helpers for reading JDBC results: Integer, Double and BasicId readers use wasNull to tell SQL
 * NULL from zero, and rsToMatrix turns a whole ResultSet into a grid whose first row holds column
 * names and whose cells are mostly display strings. getNextId asks PostgreSQL for one past the
 * largest id of a table, and cleanMySqlConnErrMsg trims a driver error down to the text after its
 * "MESSAGE: " marker.
 */
package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.element.BasicId;
import com.seltatro.coreclasses.element.IId;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;

import net.sourceforge.jtds.jdbc.ClobImpl;

/**
 * Provides common JDBC related logic and functionality.
 */
public final class JdbcHelper {

    /**
     * Returns null when the id column is SQL NULL or the name is null; wasNull must be called
     * right after getInt, before another column is read.
     */
    public static IId buildBasicId(ResultSet rs, String idColName,
        String nameColName) throws Exception {
        IId id = null;
        int idValue = rs.getInt(idColName);
        if (rs.wasNull()) {
            return id;
        }
        String name = rs.getString(nameColName);
        if (name == null) {
            return id;
        }
        id = new BasicId(idValue, name);
        return id;
    }

    /**
     * getInt yields 0 for SQL NULL, so wasNull separates a stored 0, returned as 0, from NULL,
     * returned as null.
     */
    public static Integer getIntObj(ResultSet rs, String identif) throws
        Exception {
        Integer value = null;
        int intVal = rs.getInt(identif);
        if (rs.wasNull()) {
            return value;
        }
        value = new Integer(intVal);
        return value;
    }

    /**
     * Same pattern as getIntObj: a stored 0.0 comes back as 0.0 while SQL NULL comes back as null.
     */
    public static Double getDoubleObj(ResultSet rs, String identif) throws
    Exception {
Double value = null;
double dbIValue = rs.getDouble(identif);
if (rs.wasNull()) {
    return value;
}
value = new Double(dbIValue);
return value;
    }

    /**
     * Converts a JDBC ResultSet to a two-dimensional Object array.
     */
    public static Object[][] rsToMatrix(ResultSet rs) throws Exception {
        int c;
        ResultSetMetaData rsMeta;

        rsMeta = rs.getMetaData();
        int colCt = rsMeta.getColumnCount();
        // Values are gathered column by column, each list starting with the column's name from the
        // metadata, so list index r matches matrix row r.
        ArrayList[] colVals = new ArrayList[colCt];
        for (c = 1; c <= colCt; c++) {
            colVals[c - 1] = new ArrayList();
            colVals[c - 1].add(rsMeta.getColumnName(c));
        }
        int rowCt = 0;
        while (rs.next()) {
            rowCt++;
            for (c = 1; c <= colCt; c++) {
                // Each branch adds exactly one entry to the column's list for this row, keeping
                // every list at rowCt + 1 entries for the copy below.
                Object rsValue = null;
                try {
                    rsValue = rs.getObject(c);
                    if (rs.wasNull()) {
                        colVals[c - 1].add(null);
                    } else if (rsValue instanceof ClobImpl) {
                        // jTDS CLOBs are read whole into a String, from position 1 through their
                        // length cast to int.
                        ClobImpl impl = (ClobImpl) rsValue;
                        String subString = impl.getSubString(1, (int) impl.length());
                        colVals[c - 1].add(subString);
                    } else if (rsValue instanceof BigDecimal) {
                        // Numeric wrappers become their toString text, e.g. a BigDecimal of 12.50
                        // stays "12.50" with its scale.
                        BigDecimal bigD = (BigDecimal) rsValue;
                        String numStr = bigD.toString();
                        colVals[c - 1].add(numStr);

                    } else if (rsValue instanceof Float) {
                        Float fval = (Float) rsValue;
                        colVals[c - 1].add(fval.toString());
                    } else if (rsValue instanceof Byte) {
                        Byte bval = (Byte) rsValue;
                        colVals[c - 1].add(bval.toString());
                    } else if (rsValue instanceof Short) {
                        Short val = (Short) rsValue;
                        colVals[c - 1].add(val.toString());
                    } else if (rsValue instanceof Float) {
                        Float val = (Float) rsValue;
                        colVals[c - 1].add(val.toString());
                    } else if (rsValue instanceof Long) {
                        Long val = (Long) rsValue;
                        colVals[c - 1].add(val.toString());
                    } else if (rsValue instanceof Integer) {
                        Integer val = (Integer) rsValue;
                        colVals[c - 1].add(val.toString());
                    } else if (rsValue instanceof Date) {
                        // Dates and timestamps are formatted in the default locale's MEDIUM style,
                        // so the text form depends on the JVM locale.
                        java.sql.Date sqlDt = (java.sql.Date) rsValue;
                        java.util.Date date = new java.util.Date(sqlDt.getTime());
                        DateFormat df = DateFormat.getDateInstance(
                                DateFormat.MEDIUM);
                        String dateStr = df.format(date);
                        colVals[c - 1].add(dateStr);
                    } else if (rsValue instanceof Timestamp) {
                        Timestamp tmStmp = (Timestamp) rsValue;
                        DateFormat tsFormat =
                                DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.MEDIUM);
                        String dtStr = tsFormat.format(tmStmp);
                        colVals[c - 1].add(dtStr);
                    } else if (rsValue instanceof String) {
                        String str = (String) rsValue;
                        colVals[c - 1].add(str);
                    } else {
                        // Other types are tried as text via getString; if that fails or returns
                        // null, the raw object is kept.
                        String str = null;
                        try {
                            str = rs.getString(c);
                        } catch (Exception ex) {
                            LogUtil.logErr("JdbcHelper.could not read JDBC data object: " +
                                    rsValue);
                        }
                        if (str != null) {
                            colVals[c - 1].add(str);
                        } else {
                            colVals[c - 1].add(rsValue);
                        }
                    }
                } catch (Exception ex) {
                    // MySQL zero dates cannot be read as dates; keep them as text
                    String msg = ex.getMessage();
                    // The zero-date message adds its text here; any other failure adds null,
                    // so every column list keeps one entry per row.
                    if (msg != null && msg.indexOf("0000-00-00 00:00:00") >= 0) {
                        colVals[c - 1].add("0000-00-00 00:00:00");
                    } else {
                        colVals[c - 1].add(null);
                    }
                }

            }
        }
        // Example: 2 columns and 3 rows give a 4 by 2 array with the names in row 0; an empty
        // result gives only the header row.
        Object[][] matrix = new Object[rowCt + 1][colCt];
        for (int r = 0; r < matrix.length; r++) {
            for (c = 0; c < colCt; c++) {
                matrix[r][c] = colVals[c].get(r);
            }
        }
        return matrix;
    }

    /**
     * Instance method; returns 0 for any DBMS other than PostgreSQL, when the query fails, or when
     * no row comes back.
     */
    public int getNextId(JdbcConfig config, Table table) {
        Connection conn = null;
        int nextId = 0;
        // only supported for DBMS id 1
        if (config.getDbmsId() != Dbms.POSTGRESQL_ID) {
            return nextId;
        }
        try {
            String tblFrEngNm = table.getName();
            // Uses the raw table name both as the table and as the prefix of its id column, e.g.
            // table item gives SELECT (MAX(itemid) + 1) FROM item; on an empty table MAX is NULL
            // and getInt reads it as 0.
            String cmd = "SELECT (MAX(" + tblFrEngNm + "id) + 1)" +
                " FROM " + tblFrEngNm;
            conn = ConnectionFactory.getConnection(config);
            ResultSet rs = ConnectionFactory.doSql(conn, cmd);
            if (rs.next()) {
                nextId = rs.getInt(1);
            }
            ConnectionFactory.close(rs);
        } catch (Exception e) {
            System.out.println("JdbcHelper.getNextId Error: " + e.getMessage());
        } finally {
            if (conn != null) {
                ConnectionFactory.close(conn);
            }
        }
        return nextId;
    }

    /**
     * Example: "Error\nMESSAGE: Access denied\nSTACK" becomes "Access denied"; without "MESSAGE: "
     * the text is returned unchanged, and with no later newline everything after the marker is
     * kept.
     */
    public static String cleanMySqlConnErrMsg(String msg) {
        String retMsg = msg;
        String bookEnd = "MESSAGE: ";
        int idx1 = retMsg.indexOf(bookEnd);
        if (idx1 < 0) {
            return retMsg;
        }
        int idx2 = retMsg.indexOf("\n", idx1);
        if (idx2 < 0) {
            idx2 = retMsg.length();
        }
        retMsg = retMsg.substring(idx1 + bookEnd.length(), idx2);
        return retMsg;
    }

}
