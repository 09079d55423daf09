/*
 * Inserts, updates and deletes one table row through JDBC, using SQL produced by a
 * BasicSqlGenerator for the configured DBMS. currentValues_ holds the row as last loaded, a map of
 * column name to IDbValue, and supplies the WHERE clause for update and delete. Each write first
 * checks that a configuration is set, runs its SQL with ConnectionFactory.doUpdateSql and reports
 * the outcome as a DataEntryResult whose title comes from ResMgr resources; updateRow also refuses
 * to run when no value differs from the loaded row.
 */
package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controller of a Db (database) Table Row obtained over a JDBC Connection.
 */
public final class JdbcRowCtrl implements IDbRowCtrl {
    private Table table_;
    private ISqlGenerator sqlGenerator_;
    private JdbcConfig config_;
    /**
     * Column name to IDbValue for the row as loaded; while it is null, getCurrentValue returns
     * null.
     */
    private Map currentValues_ = null;

    public JdbcRowCtrl(Table table, JdbcConfig config, Map currentValues) {
        super();
        table_ = table;
        setConfig(config);
        setCurrentValues(currentValues);
    }

    /**
     * The generator is rebuilt for each new config and cleared by a null one, so sqlGenerator_ is
     * non-null exactly when isConfigSet is true.
     */
    public void setConfig(JdbcConfig config) {
        config_ = config;
        if (config_ != null) {
            sqlGenerator_ = new BasicSqlGenerator(config_.getDbms());
        } else {
            sqlGenerator_ = null;
        }

    }

    public void setCurrentValues(Map currentValues) {
        currentValues_ = currentValues;
    }

    public Map getCurrentValues() {
        return currentValues_;
    }

    /**
     * Returns the plain value inside the column's IDbValue, or null when no row is loaded or the
     * column has no entry.
     */
    public Object getCurrentValue(String columnName) {
        Object value = null;
        if (currentValues_ != null) {
            IDbValue dbValue = (IDbValue) currentValues_.get(columnName);
            if (dbValue != null) {
                value = dbValue.getValueObject();
            }
        }
        return value;
    }

    public ITestResult insertRow(Map values, Integer countryId) {
        if (!isConfigSet()) {
            return getConfigNotSetResult();
        }
        String tstResultMessage;
        String tstResultTitle;
        boolean passed;
        tstResultMessage = ResMgr.getRes("insert.success.into.table") +
                table_.getName();
        tstResultTitle = ResMgr.getRes("insert.success.title");
        passed = true;

        // The same SQL string is both executed and searched afterwards for its VALUES part, which
        // is shown to the user as what was inserted.
        String insertionString = getInsertSql(values);
        try {
            ConnectionFactory.doUpdateSql(config_, insertionString);
            String insertedString = getInsertedValueStr(insertionString);
            tstResultMessage += "\n" + insertedString;
        } catch (Exception ex) {
            passed = false;
            // On failure the exception text replaces the whole message, including the table name.
            tstResultMessage = ex.getMessage();
            tstResultTitle = ResMgr.getRes("insert.fail.title");
        }
        String tstResultFix = new Integer(-1).toString();
        ITestResult tstResult = new DataEntryResult(
                passed,
                tstResultTitle,
                tstResultMessage);
        return tstResult;
    }

    public ITestResult updateRow(Map updateValues) {
        if (!isConfigSet()) {
            return getConfigNotSetResult();
        }
        ITestResult passResult;
        // Returns early with a failed result when every submitted value is equivalent to the
        // loaded one, so no SQL is sent.
        passResult = ensureValuesChanged(updateValues);
        if (!passResult.getPassed()) {
            return passResult;
        }
        String tstResultMessage;
        String tstResultTitle;
        boolean passed;
        tstResultMessage = ResMgr.getRes("update.success.table") +
                ": " + table_.getName();
        tstResultTitle = ResMgr.getRes("update.success.title");
        passed = true;

        String updateString = getUpdateSql(updateValues);
        try {
            ConnectionFactory.doUpdateSql(config_, updateString);
            // The WHERE clause comes from currentValues_, the row before the update, and is
            // appended directly after the table name in the success message.
            String whereClause = sqlGenerator_.getWhereClause(table_,
                    currentValues_);
            tstResultMessage += whereClause;
        } catch (Exception ex) {
            passed = false;
            tstResultMessage = ex.getMessage();
            tstResultTitle = ResMgr.getRes("update.fail.title");
        }
        ITestResult tstResult = new DataEntryResult(
                passed,
                tstResultTitle,
                tstResultMessage);
        return tstResult;

    }

    public ITestResult deleteRow() {
        if (!isConfigSet()) {
            return getConfigNotSetResult();
        }
        String tstResultMessage;
        String tstResultTitle;
        boolean passed;
        tstResultMessage = ResMgr.getRes("delete.success.table") +
                ": " + table_.getName();
        tstResultTitle = ResMgr.getRes("delete.success.title");
        passed = true;

        String deleteString = getDeleteSql();
        try {
            ConnectionFactory.doUpdateSql(config_, deleteString);
            String whereClause = sqlGenerator_.getWhereClause(table_,
                    currentValues_);
            tstResultMessage += whereClause;
        } catch (Exception ex) {
            passed = false;
            // On failure the message also carries the DELETE text that was sent, showing which row
            // condition was used.
            tstResultMessage = ex.getMessage() +
                    "\n\nSQL Sent:" + deleteString;
            tstResultTitle = ResMgr.getRes("delete.fail.title");
        }
        ITestResult tstResult = new DataEntryResult(
                passed,
                tstResultTitle,
                tstResultMessage);
        return tstResult;

    }

    /**
     * @return the SQL deletion string for the row.
     */
    public String getDeleteSql() {
        // Empty string when no configuration is set; otherwise the generator's DELETE keyed on
        // currentValues_.
        String deleteSql = "";
        if (isConfigSet()) {
            deleteSql = sqlGenerator_.getDeleteSql(table_, currentValues_);
        }
        return deleteSql;
    }

    /**
     * Produces an SQL insertion string based on the given Map of values,
     * leaving out auto-number columns.
     *
     * @return the insertion SQL string
     */
    public String getInsertSql(Map values) {
        String insertSql = "";
        if (isConfigSet()) {
            // The LinkedHashMap keeps the submitted order; e.g. values id (auto-number), name and
            // price reach the generator as [name, price], and a later value with the same name
            // replaces an earlier one.
            Map valuesNoKey = new LinkedHashMap();
            Iterator vals = values.values().iterator();
            while (vals.hasNext()) {
                IDbValue value = (IDbValue) vals.next();
                if (!value.getColumn().getAutoNumber()) {
                    valuesNoKey.put(value.getName(), value);
                }

            }
            insertSql = sqlGenerator_.getInsertSql(table_, new ArrayList(
                    valuesNoKey.values()));
        }
        return insertSql;
    }

    public String getUpdateSql(Map updatedValues) {
        // Empty string without a configuration; otherwise the generator receives both the loaded
        // row and the new values.
        return isConfigSet() ?
                sqlGenerator_.getUpdateSql(table_, currentValues_,
                        updatedValues) : "";
    }

    private String getInsertedValueStr(String insertSql) {
        String str = "";
        ISqlGenerator gen = sqlGenerator_;
        // Relies on the generator writing "VALUES", a newline, a space and "(" exactly; if the
        // marker is absent, indexOf gives -1, substring throws, the error is printed and an empty
        // string is returned.
        String valueStart = "VALUES\n (";
        int startIdx = insertSql.indexOf(valueStart);
        try {
            str = insertSql.substring(startIdx, insertSql.length());
        } catch (Exception ex) {
            System.out.println("JdbcRowCtrl.insertValue: " + ex.getMessage());
        }

        return str;

    }

    private ITestResult ensureValuesChanged(Map newValues) {
        ITestResult passResult;
        // Starts as a failure and flips to a pass at the first value whose object is not
        // equivalent under MathUtil.isEquivalent, which also ends the loop; each submitted name is
        // expected in currentValues_, since the old value is dereferenced directly.
        passResult = new DataEntryResult(
                false,
                ResMgr.getRes("values.not.modified.err"));
        Iterator newVals = newValues.values().iterator();
        IDbValue newValue;
        while (newVals.hasNext() && !passResult.getPassed()) {
            newValue = (IDbValue) newVals.next();
            IDbValue oldValue;
            oldValue = (IDbValue) currentValues_.get(newValue.getName());
            Object newObj = newValue.getValueObject();
            Object oldObj = oldValue.getValueObject();
            if (!MathUtil.isEquivalent(newObj, oldObj)) {
                passResult = new DataEntryResult(true);
            }
        }
        return passResult;
    }

    private boolean isConfigSet() {
        return config_ != null;
    }

    private ITestResult getConfigNotSetResult() {
        String error = ResMgr.getRes("connection.not.defined");
        ITestResult result = new DataEntryResult(
                false,
                error);
        return result;
    }
}
