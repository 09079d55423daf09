package com.seltatro.obdadex.db;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.MathUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of ISqlGenerator.
 */
public final class BasicSqlGenerator implements ISqlGenerator{
    //~ Methods from ISqlGenerator

    /**
     * Sets the Dbms.
     *
     * @param dbms_  The Dbms.
     */
    @Override
    public void setDbms(Dbms dbms_)
    {
        this.dbms_ = dbms_;
    }

    /**
     * Gets the Dbms.
     *
     * @return The Dbms.
     */
    @Override
    public Dbms getDbms()
    {
        return this.dbms_;
    }

    /**
     * Gets the useNullForBlank property.
     * Defaults to true.
     * @return True if auto-converting blanks to null.
     */
    public boolean getUseNullForBlank() {
        return useNullForBlanks_;
    }

    /**
     * Sets the UseNullForBlank property.
     * Defaults to true.
     * @param propVal If true, set this to "on".
     */
    public void setUseNullForBlank(boolean propVal) {
        useNullForBlanks_ = propVal;
    }

    /**
     * Gets delete sql.
     *
     * @param table SQL metadata.
     * @param currentValues Current data Map. Same form as valueMap.
     * @return SQL Delete statement.
     */
    @Override
    public String getDeleteSql(Table table, Map currentValues)
    {
        // Rows are matched by the key columns that getWhereClause picks, using the values in
        // currentValues.
        StringBuffer sqlB = new StringBuffer(
            "\nDELETE FROM " + this.getForEngNm(table) + " ");
        sqlB.append(this.getWhereClause(table, currentValues));

        String retStr = sqlB.toString();

        return retStr;
    }

    /**
     * Gets the insert query.
     *
     * @param  table Table metadata.
     * @param  columnValues Array of values to insert.
     * @return Insert query.
     */
    @Override
    public String getInsertSql(Table table, List columnValues)
    {
        StringBuffer values = new StringBuffer("\nVALUES\n (");
        StringBuffer sql = new StringBuffer("INSERT INTO " +
                              this.getForEngNm(table) +
                              "\n (");

        //compile list of quoted field names.
        int colCount = 0;
        // Names and values are appended in the same pass, so the nth column name lines up with the
        // nth value, in the order columnValues lists them.
        Iterator cols = columnValues.iterator();
        while (cols.hasNext()) {
            IDbValue value = (IDbValue)cols.next();
            Column column = value.getColumn();
            boolean isEx = false;
            if (!isEx) {
                // The separator goes only before the second and later items, so two values give
                // "(a, b)" and a single value gives "(a)".
                if (colCount > 0) {
                    sql.append(", ");
                    values.append(", ");
                }
                sql.append(this.dbms_.getFormattedName(column));
                values.append(this.dbms_.getFormattedValue(value));
                colCount++;
            }
        }
        sql.append(")");
        values.append(")");

        sql.append(values.toString());

        String ret = sql.toString();

        return ret;
    }

    /**
     * Gets update statement.
     * Both Maps are in the same form.
     *
     * @param table SQL metadata.
     * @param currentValues Current data Map.
     * If a key is not found in the new data set,
     * the key is assumed to be involved in the where clause.
     * @param newValues New data Map.
     * @return SQL Update statement.
     */
    @Override
    public String getUpdateSql(Table table, Map currentValues,
                                   Map newValues)
    {
        StringBuffer sql = new StringBuffer(
            "\nUPDATE " + this.getForEngNm(table) + " SET");
        StringBuffer whereClause;
        //iterate through each column
        Iterator values = newValues.values().iterator();
        int colCount = 0;

        while (values.hasNext()) {
            IDbValue newValue = (IDbValue)values.next();
            // The old value is looked up by the new value's name, so currentValues needs an entry
            // for every name in newValues.
            IDbValue oldValue = (IDbValue)
                                 currentValues.get(newValue.getName());

            Object newValueObj = newValue.getValueObject();
            Object oldValueObj = oldValue.getValueObject();
            boolean isEx = false;
            if (!isEx) {
                //if equal, don't add to update.
                if (newValue.isFunction() ||
                    !MathUtil.isEquivalent(newValueObj, oldValueObj)) {
                    if (colCount > 0) {
                        sql.append(", ");
                    }

                    sql.append("\n    ");

                    //this is a changed value.
                    sql.append(this.dbms_.getFormattedName(newValue.getColumn()) +
                               " = ");

                    sql.append(this.dbms_.getFormattedValue(newValue));

                    colCount++;
                }
            }
        } //end of while loop

        // The WHERE clause is built from currentValues, so the row is found by its key values as
        // they were before this update.
        whereClause = new StringBuffer(this.getWhereClause(table,
                                          currentValues));
        sql.append(whereClause.toString());

        String ret = sql.toString();

        return ret;
    }


    /**
     * Compiles entire where clause on demand.
     *
     * @param table Table metadata.
     * @param currentValues Keys and values Map to generate where clause.
     * @return Where clause.
     */
    @Override
    public String getWhereClause(Table table, Map currentValues)
    {
        StringBuffer sql = new StringBuffer("\nWHERE ");

        Collection keys;
        // Primary key columns are used when the table has a primary key. Otherwise every column
        // key of the table is used.
        PrimaryKey keyColumn = table.getPrimaryKey();
        if (keyColumn != null) {
            keys = keyColumn.getKeyColumnNames();
        } else {
            keys = new ArrayList(table.getKeys(Column.getClassName()));
        }

        Iterator keyCols = keys.iterator();
        int keyCount = 0;
        while (keyCols.hasNext()) {
            // keyCount is raised before the check, so "AND " goes before every key after the
            // first. Each key ends in "\n", so each condition starts on its own line.
            keyCount++;
            String keyColumn2 = (String)keyCols.next();
            Column column = table.getColumn(keyColumn2);
            if (keyCount > 1) {
                sql.append("AND ");
            }

            sql.append(this.dbms_.getFormattedName(column));

            //KEY
            IDbValue keyValue = (IDbValue)currentValues
                                               .get(keyColumn2);

            // In SQL, "=" never matches a NULL, so a null key value is compared with IS instead.
            if (keyValue.getValueObject() == null) {
                sql.append(" IS ");
            } else {
                sql.append(" = ");
            }
            sql.append(this.dbms_.getFormattedValue(keyValue)).
                append("\n");
        }

        String retStr = sql.toString();
        return retStr;
    }

    /**
     * Gets name for table.
     *
     * @param  table Table metadata.
     * @return A usable name.
     */
    private String getForEngNm(Table table)
    {
        boolean isRW = this.dbms_.checkDblQuotePsqlNm(table.getDotNote());
        return table.getForEngNm(table.getName(), this.dbms_.supportsSchemas(), isRW);
    }

    /**
     * Dbms.
     */
    private Dbms dbms_;

    /**
     * UseNull.
     */
    private boolean useNullForBlanks_ = true;

    /**
     * Determines whether a value should be excluded because it is empty
     * and its column has a default.
     *
     * @param val  The current value.
     * @return True if should exclude empty default value.
     */
    @Override
    public boolean getExcludeEmptyDefault(IDbValue val) {
        //data does not necessarily have all values -
        //ex if it comes form an OrderedMap in DW may only have
        //changed values.  If value is empty, and db has default,
        //exclude the value.  This will allow it
        //to have the default when it runs on its own.
        boolean isEx = val.getColumn().getDefault().length() > 0;
        Object vObj = val.getValueObject();
        boolean isInFillData = false;

        // Only an empty String counts as empty here. Null, non-String values and whitespace such
        // as " " are never excluded.
        if (vObj instanceof String) {
            String vStr = (String)vObj;
            isInFillData = vStr.equals("");
        }

        // The value is excluded only when the column's default is non-empty and the value is
        // exactly "".
        isEx = isEx && isInFillData;
        return isEx;
    }

    //~ Constructor

    /**
     * Constructor.
     *
     * @param dbms  The Dbms.
     */
    public BasicSqlGenerator(Dbms dbms)
    {
        // Goes through setDbms so the constructor and later changes set the Dbms the same way.
        this.setDbms(dbms);
    }
}
