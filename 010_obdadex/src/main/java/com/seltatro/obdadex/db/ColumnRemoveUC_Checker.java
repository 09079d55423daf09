package com.seltatro.obdadex.db;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether a column can be removed from its table with regard to the table's
 * unique constraints: a column used in a unique constraint can not be removed.
 */
public class ColumnRemoveUC_Checker
{
    /**
     * Returns a failed result naming every unique constraint that uses the column, or a passed
     * result when none does.
     */
    public ITestResult isOkToRemove(Table table, Column column)
    {
        String columnName = column.getName();
        List<String> useUcs = new ArrayList<>();

        for (UniqueConstraint uc : table.getUniqueConstraints()) {
            for (Column ucColumn : uc.getColumns()) {
                // Names match case-insensitively, so "ID" and "id" count as the same column.
                if (ucColumn.getName().equalsIgnoreCase(columnName)) {
                    useUcs.add(uc.getName());
                    // Stops scanning this constraint after the first match, so each constraint's
                    // name is listed only once.
                    break;
                }
            }
        }

        if (useUcs.isEmpty()) {
            return new DataEntryResult(true);
        }
        return new DataEntryResult(false, "Column in use",
                "Column '" + columnName + "' can not be removed while used in unique constraint(s): "
                + useUcs + "\nRemove the unique constraint(s) first.");
    }
}
