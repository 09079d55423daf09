package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Performs JDBC operations related to a single row, e.g update the row
 */
public final class JdbcRowCtrl implements IDbRowCtrl {
    private Table table_;
    private ISqlGenerator sqlGenerator_;
    private JdbcConfig config_;
    private Map currentValues_ = null;

    /**
     * CTOR
     *
     * @param table the table object
     * @param config the JdbcConfig for this session
     * @param currentValues the current values(loaded from database)
     */
    public JdbcRowCtrl(Table table, JdbcConfig config, Map currentValues) {
        this.table_ = table;

        // set internal fields from params
        this.setConfig(config);
        this.setCurrentValues(currentValues);
    }

    /**
     * Sets the JdbcConfig config
     *
     * @param config
     */
    public void setConfig(JdbcConfig config) {
        // The SQL generator is rebuilt for each config and is null with no config; every public
        // operation checks isConfigSet before using it.
        this.config_ = config;

        if (config_ != null) {
            this.sqlGenerator_ = new BasicSqlGenerator(config_.getDbms());
        } else {
            this.sqlGenerator_ = null;
        }
    }

    /**
     * Sets the value of the current values
     */
    public void setCurrentValues(Map currentValues) {
        this.currentValues_ = currentValues;
    }

    /**
     * Retrieves the current values
     */
    public Map getCurrentValues() {
        return currentValues_;
    }

    /**
     * Retrieves the current value for the specific column
     */
    public Object getCurrentValue(String columnName) {
        Object valObject = null;
        if (currentValues_ != null) {
            // Values are stored as IDbValue keyed by column name; a missing column returns null.
            IDbValue value = (IDbValue) currentValues_.get(columnName);
            if (value != null) {
                valObject = value.getValueObject();
            }
        }
        return valObject;
    }

    /**
     * Inserts a new record into the table based on the specified IDbValue objects. This method
     * returns an ITestResult object, containing success and failure information. The new id is not
     * retrieved.
     */
    public ITestResult insertRow(Map dbValues, Integer newIdByRef) {

        if (!isConfigSet()) {
            return this.getConfigNotSetResult();
        }

        String msg = ResMgr.getRes("insert.success.into.table") + table_.getName();
        String title = ResMgr.getRes("insert.success.title");

        boolean passed = true;

        String sql = getInsertSql(dbValues);

        // do sql
        try {
            // insert the row
            ConnectionFactory.doUpdateSql(config_, sql);

            // The success message is extended with the VALUES part of the statement only after the
            // insert succeeds.
            String valueStr = getInsertedValueStr(sql);
            msg += "\n" + valueStr;
        } catch (Exception e) {
            passed = false;
            msg = e.getMessage();
            title = ResMgr.getRes("insert.fail.title");
        }

        // Only the local parameter is reassigned, so the caller's Integer does not change and the
        // new id is never returned.
        newIdByRef = new Integer(-1);

        ITestResult result = new DataEntryResult(passed, title, msg);

        return result;
    }

    /**
     * Updates an existing record in the table
     */
    public ITestResult updateRow(Map newDbValues) {

        if (!isConfigSet()) {
            return this.getConfigNotSetResult();
        }

        // if no changes, then method fails
        ITestResult changedResult = this.ensureValuesChanged(newDbValues);
        // An update with no changed value fails before any SQL is sent.
        if (!changedResult.getPassed()) {
            return changedResult;
        }

        String msg = ResMgr.getRes("update.success.table") + ": " + table_.getName();
        String title = ResMgr.getRes("update.success.title");

        boolean passed = true;

        String sql = getUpdateSql(newDbValues);

        // do sql
        try {
            // update the row
            ConnectionFactory.doUpdateSql(config_, sql);
            // The where clause is built from the values loaded before the update, which still
            // identify the row.
            String whereStr = sqlGenerator_.getWhereClause(table_, currentValues_);
            msg += whereStr;
        } catch (Exception e) {
            passed = false;
            msg = e.getMessage();
            title = ResMgr.getRes("update.fail.title");
        }

        // result
        ITestResult result = new DataEntryResult(passed, title, msg);

        return result;
    }

    /**
     * Deletes an existing record from the table
     */
    public ITestResult deleteRow() {
        if (!isConfigSet()) {
            return this.getConfigNotSetResult();
        }

        String msg = ResMgr.getRes("delete.success.table") + ": " + table_.getName();
        String title = ResMgr.getRes("delete.success.title");

        boolean passed = true;

        // get the sql
        String sql = this.getDeleteSql();

        // do sql
        try {
            // delete the row
            ConnectionFactory.doUpdateSql(config_, sql);
            String whereStr = sqlGenerator_.getWhereClause(table_, currentValues_);
            msg += whereStr;
        } catch (Exception e) {
            passed = false;
            // The SQL sent is added to the failure text for deletes only.
            msg = e.getMessage() + "\n\nSQL Sent:" + sql;
            title = ResMgr.getRes("delete.fail.title");
        }

        // create result
        ITestResult result = new DataEntryResult(passed, title, msg);

        return result;
    }

    /**
     * Retrieves the delete SQL that would be used to delete the record associated with this object
     *
     * @return String
     */
    public String getDeleteSql() {
        return (isConfigSet()) ? sqlGenerator_.getDeleteSql(table_, currentValues_) : "";
    }

    /**
     * Generates the INSERT database SQL statement
     *
     * @return
     */
    public String getInsertSql(Map dbValues) {
        String sql = "";
        if (isConfigSet()) {
            // remove any auto-numbers
            Map filteredValues = new LinkedHashMap();
            for (Iterator it = dbValues.values().iterator(); it.hasNext(); ) {
                IDbValue dbValue = (IDbValue) it.next();
                Column column = dbValue.getColumn();
                if (!column.getAutoNumber()) {
                    filteredValues.put(dbValue.getName(), dbValue);
                }
            }

            // make the insert sql
            sql = sqlGenerator_.getInsertSql(table_, new ArrayList(filteredValues.values()));
        }
        return sql;
    }

    /**
     * Generates and returns the UPDATE database SQL statement
     *
     * @return
     */
    public String getUpdateSql(Map newDbValues) {
        return (isConfigSet()) ? sqlGenerator_.getUpdateSql(table_, currentValues_, newDbValues) : "";
    }

    /**
     * Retrieves the inserted value(s) of the last query SQL.
     *
     * @return String str
     */
    private String getInsertedValueStr(String fullSql) {
        String valueStr = "";

        // the values part of the generated insert statement
        String findStr = "VALUES\n (";
        // When the marker is missing, indexOf returns -1 and substring throws; the exception is
        // printed and an empty string is returned.
        int start = fullSql.indexOf(findStr);
        try {
            valueStr = fullSql.substring(start, fullSql.length());
        } catch (Exception e) {
            System.out.println("JdbcRowCtrl.insertValue: " + e.getMessage());
        }

        return valueStr;
    }

    /** HELPER Method. Ensures values changed */
    private ITestResult ensureValuesChanged(Map newDbValues) {
        // initial result is fail
        ITestResult result = new DataEntryResult(false, ResMgr.getRes("values.not.modified.err"));

        // iterate over all values and check for different
        // now test if anything even changed
        for (Iterator it = newDbValues.values().iterator(); it.hasNext() && !result.getPassed(); ) {
            IDbValue newDbValue = (IDbValue) it.next();

            // get old one
            IDbValue oldDbValue = (IDbValue) currentValues_.get(newDbValue.getName());

            Object newObj = newDbValue.getValueObject();
            Object oldObj = oldDbValue.getValueObject();

            // if neq, good to go
            if (!MathUtil.isEquivalent(newObj, oldObj)) {
                result = new DataEntryResult(true);
            }
        }

        // done
        return result;
    }

    /**
     * Determines if JDBC Config is set
     *
     * @return
     */
    private boolean isConfigSet() {
        return (config_ != null);
    }

    /**
     * Retrieves a standard ITestResult object used when the JDBC config option has not been set
     *
     * @return
     */
    private ITestResult getConfigNotSetResult() {
        String msg = ResMgr.getRes("connection.not.defined");
        return new DataEntryResult(false, msg);
    }
}
