package com.seltatro.obdadex.db;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.util.MathUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generates the SQL that changes one row of a table of the JavaFX model (the Swing model uses
 * BasicSqlGenerator). The text holds a "?" for each value; the values go with it, in the same
 * order, to be bound to a PreparedStatement. Function values (e.g. NOW()) are written into the text
 * as they are.
 */
public final class SqlGenerator
{
    /**
     * Formats every name and decides whether table names get a schema prefix.
     */
    private final Dbms dbms;

    /** SQL text with "?" placeholders and the values that go in them, in order. */
    public static final class ParamSql
    {
        private final String sql;
        private final List<Object> values;

        public ParamSql(String sql, List<Object> values)
        {
            this.sql = sql;
            // A read-only view: callers cannot change the bound values through it.
            this.values = Collections.unmodifiableList(values);
        }

        public String getSql()
        {
            return this.sql;
        }

        public List<Object> getValues()
        {
            return this.values;
        }
    }

    public SqlGenerator(Dbms dbms)
    {
        this.dbms = dbms;
    }

    /** DELETE FROM TABLE WHERE KEY_COLUMN = ? ... */
    public ParamSql getDeleteSql(Table table, Map<String, DbValue> oldDbValues)
    {
        List<Object> values = new ArrayList<>();
        // The WHERE clause is the only part that adds values, so their order follows its
        // placeholders.
        String sql = "\nDELETE FROM " + getTableNm(table) + " " + getWhereClause(table, oldDbValues, values);
        return new ParamSql(sql, values);
    }

    /** INSERT INTO TABLE (column_list) VALUES (?, ...), in the list order. */
    public ParamSql getInsertSql(Table table, List<DbValue> dbValues)
    {
        List<Object> values = new ArrayList<>();
        StringBuilder sbMain = new StringBuilder("INSERT INTO " + getTableNm(table) + "\n (");
        StringBuilder sbValues = new StringBuilder("\nVALUES\n (");
        int count = 0;
        // Column names and values are appended in the same pass, so each "?" lines up with its
        // column.
        for (DbValue dbValue : dbValues) {
            if (count++ > 0) {
                sbMain.append(", ");
                sbValues.append(", ");
            }
            sbMain.append(this.dbms.getFormattedName(dbValue.getColumn()));
            sbValues.append(getValueText(dbValue, values));
        }
        sbMain.append(")").append(sbValues).append(")");
        return new ParamSql(sbMain.toString(), values);
    }

    /**
     * UPDATE TABLE SET COLUMN = ? ... WHERE ...: only function values and values that differ from
     * the old value of their column are set, or the last value when nothing else was.
     */
    public ParamSql getUpdateSql(Table table, Map<String, DbValue> oldDbValues, Map<String, DbValue> newDbValues)
    {
        List<Object> values = new ArrayList<>();
        StringBuilder sb = new StringBuilder("\nUPDATE " + getTableNm(table) + " SET");
        int count = 0;
        Iterator<DbValue> it = newDbValues.values().iterator();
        while (it.hasNext()) {
            DbValue newDbValue = it.next();
            // Every new value's name must have an entry in oldDbValues.
            DbValue oldDbValue = oldDbValues.get(newDbValue.getName());
            // If nothing changed, the last value is still set, so the SET list is never empty.
            // E.g. A and B both unchanged gives "SET B = ?". The order follows the map's iteration
            // order.
            if (newDbValue.isFunction()
                    || !MathUtil.isEquivalent(newDbValue.getValueObject(), oldDbValue.getValueObject())
                    || (count == 0 && !it.hasNext())) {
                if (count++ > 0) {
                    sb.append(", ");
                }
                sb.append("\n    ").append(this.dbms.getFormattedName(newDbValue.getColumn())).append(" = ");
                sb.append(getValueText(newDbValue, values));
            }
        }
        // WHERE values go after the SET values, matching the order of the placeholders in the
        // text.
        sb.append(getWhereClause(table, oldDbValues, values));
        return new ParamSql(sb.toString(), values);
    }

    /**
     * WHERE KEY_COLUMN = ? AND ...; without a primary key every column is used. A null value uses
     * IS NULL, since SQL never matches NULL with '='.
     */
    private String getWhereClause(Table table, Map<String, DbValue> oldDbValues, List<Object> values)
    {
        StringBuilder sb = new StringBuilder("\nWHERE ");
        PrimaryKey pk = table.getPrimaryKey();
        // Without a primary key every column is matched, so oldDbValues must then hold a value for
        // each column.
        List<String> colNames = (pk != null) ? pk.getColumnNames() : new ArrayList<>(table.getKeys(Column.getClassName()));
        int count = 0;
        for (String colName : colNames) {
            // Each condition ends with "\n", so "AND " starts a new line.
            if (count++ > 0) {
                sb.append("AND ");
            }
            sb.append(this.dbms.getFormattedName(table.getColumn(colName)));
            DbValue dbValue = oldDbValues.get(colName);
            // IS NULL binds no parameter, so only non-null key values are added to values.
            sb.append(dbValue.getValueObject() == null ? " IS NULL" : " = " + getValueText(dbValue, values)).append("\n");
        }
        return sb.toString();
    }

    /** The function text, NULL, or "?" with its value added to values. */
    private String getValueText(DbValue dbValue, List<Object> values)
    {
        Object obj = dbValue.getValueObject();
        // Null is checked before the function flag, so a null function value is also written as
        // NULL.
        if (obj == null) {
            return "NULL";
        }
        if (dbValue.isFunction()) {
            // Written into the text verbatim and not bound, so the call runs on the server.
            return obj.toString();
        }
        values.add(getParamValue(dbValue.getColumn(), obj));
        return "?";
    }

    /**
     * Dates go as their JDBC type (92 time, 93 and 700 timestamp, others date); boolean text as a
     * Boolean, read as the data grid shows it ("true", PostgreSQL's "t", MySQL's "1").
     */
    private static Object getParamValue(Column column, Object obj)
    {
        if (obj instanceof java.util.Date) {
            long time = ((java.util.Date) obj).getTime();
            int dataTypeId = column.getDataTypeId();
            // java.sql.Types: 92 is TIME, 93 is TIMESTAMP.
            if (dataTypeId == 92) {
                return new java.sql.Time(time);
            }
            // Any other type id gets java.sql.Date. All three keep the same millisecond value.
            return (dataTypeId == 93 || dataTypeId == 700) ? new java.sql.Timestamp(time) : new java.sql.Date(time);
        }
        if (obj instanceof String && column.getDataType().isBooleanLikeType()) {
            // Any other text, e.g. "0", becomes false.
            return StrHelper.getPsqlBoolean((String) obj) || "1".equals(obj);
        }
        return obj;
    }

    /** The table name, qualified with its schema where the DBMS has schemas. */
    private String getTableNm(Table table)
    {
        String tableNm = this.dbms.getFormattedName(table.getName());
        // E.g. schema s and table t give s.t, each part formatted by the DBMS.
        return this.dbms.supportsSchemas() ? this.dbms.getFormattedName(table.getSchema().getName()) + "." + tableNm : tableNm;
    }
}
