/*
 * Holds a table's columns as value widget groups and carries out row insert, update and delete
 * through a JDBC row controller. Each config change that is not equivalent, and each
 * setCurrentValues call, replaces the whole group list, so callers must read getWidgetGroups again
 * afterwards. Insert and update first check every group, then collect the widget values into a map
 * ordered by column and keyed by group name. Delete and the delete SQL use only the row
 * controller's stored values. A table controller exists only while a config is set, and it
 * supplies domain values for each column's group.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.IDbRowCtrl;
import com.seltatro.obdadex.db.IDbTableCtrl;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.db.JdbcDbTableCtrl;
import com.seltatro.obdadex.db.JdbcRowCtrl;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DbRowEditPanelCtrl {
    private Database db_;
    private Table table_;
    private JdbcConfig config_;
    private IDbRowCtrl rowCtrl_;
    /**
     * Null whenever there is no config; in that case every group is built with null domain values.
     */
    private IDbTableCtrl tableCtrl_ = null;
    /**
     * Replaced by a new list on each rebuild; groups handed out earlier are not updated.
     */
    private List widgetGroups_;

    // constants
    public static final int PREFERRED_WIDTH = 350;

    /**
     * setConfig must run before buildWidgetGroups because it creates rowCtrl_, which
     * getCurrentValue reads while the groups are built.
     */
    public DbRowEditPanelCtrl(Database db, Table table, JdbcConfig config) {
        this.db_ = db;
        this.table_ = table;
        setConfig(config);
        buildWidgetGroups();
    }

    public void setConfig(JdbcConfig config) {
        // Computed before config_ is overwritten so the old config is compared with the new one.
        boolean configChanged = !MathUtil.isEquivalent(config_, config);
        this.config_ = config;

        if (rowCtrl_ == null) {
            // The first call creates the row controller with an empty value map; later calls only
            // pass the config on to it.
            rowCtrl_ = new JdbcRowCtrl(table_, config_, new HashMap());
        } else {
            rowCtrl_.setConfig(config_);
        }

        if (isConfigSet()) {
            tableCtrl_ = new JdbcDbTableCtrl(db_, table_, config_);
        } else {
            tableCtrl_ = null;
        }

        // The rebuild runs after rowCtrl_ and tableCtrl_ are updated, so the new groups get the
        // new config's domain values.
        if (configChanged) {
            buildWidgetGroups(); // rebuild
        }
    }

    public void setCurrentValues(Map currValues) {
        rowCtrl_.setCurrentValues(currValues);

        // rebuild the widget groups so they show the new values
        buildWidgetGroups();
    }

    public Map getCurrentValues() {
        return rowCtrl_.getCurrentValues();
    }

    public Object getCurrentValue(String colName) {
        return rowCtrl_.getCurrentValue(colName);
    }

    public List getWidgetGroups() {
        return widgetGroups_;
    }

    public void resetWidgets() {
        DbValueWidgetGroup group = null;

        for (Iterator it = widgetGroups_.iterator(); it.hasNext();) {
            group = (DbValueWidgetGroup) it.next();
            group.reset();
        }
    }

    /**
     * For example, three groups that are 24 pixels high give a height of 72; the width is always
     * 350.
     */
    public Rectangle getPreferredBounds() {
        int prefHgt = 0;

        for (int i = 0; i < widgetGroups_.size(); i++) {
            DbValueWidgetGroup group = (DbValueWidgetGroup) widgetGroups_.get(i);
            prefHgt += group.getHeight();
        }

        return new Rectangle(PREFERRED_WIDTH, prefHgt);
    }

    /**
     * If validation fails, the combined validation result is returned and the database is not
     * touched.
     */
    public ITestResult doInsert() {
        // check gui values are ok.
        ITestResult result = validateGuiValues();

        if (result.getPassed()) {
            Map dbValues = getGuiDbValues();
            final Integer INSERT_ROW_IDX = new Integer(-1);
            result = rowCtrl_.insertRow(dbValues, INSERT_ROW_IDX);
        }

        return result;
    }

    public ITestResult doUpdate() {
        ITestResult result = validateGuiValues();

        if (result.getPassed()) {
            Map dbValues = getGuiDbValues();
            result = rowCtrl_.updateRow(dbValues);
        }

        return result;
    }

    public ITestResult doDelete() {
        return rowCtrl_.deleteRow();
    }

    public String getInsertSql() {
        Map dbValues = getGuiDbValues();
        return rowCtrl_.getInsertSql(dbValues);
    }

    public String getUpdateSql() {
        Map dbValues = getGuiDbValues();
        return rowCtrl_.getUpdateSql(dbValues);
    }

    public String getDeleteSql() {
        return rowCtrl_.getDeleteSql();
    }

    // setup methods
    private void buildWidgetGroups() {
        // create a widget group for each column - that widgetGroup manages all the
        // widgets for that table column.
        widgetGroups_ = new ArrayList();

        String colName;
        Column column;
        Object currValue;
        BasicDbValue dbValue;

        // One group per column, in the order the table returns its columns.
        List dbColList = table_.values(Column.getClassName());
        List domainVals;
        DbValueWidgetGroup editWidgetGroup;

        for (Iterator it = dbColList.iterator(); it.hasNext();) {
            column = (Column) it.next();
            colName = column.getName();

            currValue = getCurrentValue(colName);
            dbValue = new BasicDbValue(column, currValue, false);

            // get domain vals if fkCol
            if (tableCtrl_ != null) {
                domainVals = tableCtrl_.getDomainValues(colName);
            } else {
                domainVals = null;
            }

            editWidgetGroup = new DbValueWidgetGroup(dbValue, domainVals);
            widgetGroups_.add(editWidgetGroup);
        }
    }

    // utility methods
    private Map getGuiDbValues() {
        DbValueWidgetGroup editWidgetGroup;
        Map dbValues = new LinkedHashMap();

        for (Iterator it = getWidgetGroups().iterator(); it.hasNext();) {
            editWidgetGroup = (DbValueWidgetGroup) it.next();

            IDbValue dbValue = editWidgetGroup.getCurrentDbValue();

            if (dbValue == null) {
                LogUtil.logErr("DbRowEditPanelCtrl.widgetGroup: " +
                    editWidgetGroup.getName() + " has NULL dbValue");
            }

            dbValues.put(editWidgetGroup.getName(), dbValue);
        }

        return dbValues; // <colName, dbValue>
    }

    /**
     * Every group is checked instead of stopping at the first failure, and the failure details are
     * joined with newlines; two failures "A" and "B" give "A\nB". When all groups pass, the result
     * passes with no message.
     */
    private ITestResult validateGuiValues() {
        DataEntryResult result = new DataEntryResult(true);
        ITestResult currResult;
        StringBuffer msg = new StringBuffer();
        DbValueWidgetGroup group;

        for (Iterator it = getWidgetGroups().iterator(); it.hasNext();) {
            group = (DbValueWidgetGroup) it.next();
            currResult = group.validateCurrentValue();

            if (!currResult.getPassed()) {
                if (msg.length() > 0) {
                    msg.append("\n");
                }

                msg.append(currResult.getDetail());
            }
        }

        if (msg.length() > 0) {
            result = new DataEntryResult(false, msg.toString());
        }

        return result;
    }

    // checks
    public boolean isConfigSet() {
        return (config_ != null);
    }
}
