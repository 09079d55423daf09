/*
 * Builds one edit widget group for each table column that has a current value, in column order,
 * and marks the group at the selected grid column index for focus.
 */
package com.obdadex.sql;

import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.db.dataEdit.DbValueWidgetGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetGroupService {


    public static List<DbValueWidgetGroup> buildWidgets(Table table, Map<String,DbValue> currentValues, Integer selectedGridColumnIndex){
        List<DbValueWidgetGroup> widgetGroups = new ArrayList<DbValueWidgetGroup>();
        // i advances for every column, including those skipped for having no value, so it tracks
        // the column's position in getColumns().
        int i = 0;
        for (Column column : table.getColumns()){
            DbValue dbValue = currentValues.get(column.getName());
            List domainValues = null;
            if (dbValue != null){
                final DbValueWidgetGroup widgetGroup = new DbValueWidgetGroup(dbValue, domainValues);
                widgetGroups.add(widgetGroup);
                // If the selected index points at a column with no value, no group gets focus.
                if (selectedGridColumnIndex != null && i == selectedGridColumnIndex){
                    widgetGroup.setWantsFocus(true);
                }
            }
            i++;
        }

        return widgetGroups;
    }
}
