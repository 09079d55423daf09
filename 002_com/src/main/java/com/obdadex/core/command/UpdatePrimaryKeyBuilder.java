/*
 * Computes the primary key a table would have after toggling one column in or out of it, without
 * changing the table itself. The constructor records the table's current key and whether the
 * column is already in it. buildNewPrimaryKey copies the key's column names, adds or removes the
 * column, and then asks the shared PkNameBldr for a name formed from the table name and the
 * resulting column list.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.PkNameBldr;

import java.util.ArrayList;
import java.util.List;

public class UpdatePrimaryKeyBuilder {

    private final PrimaryKey currentPk;
    private final Column column;
    private final boolean pkExists;
    /**
     * Stays false when the table has no key, so in that case the column is always added.
     */
    private boolean isColumnInPk;
    private final Table table;

    public UpdatePrimaryKeyBuilder(Table table, Column column) {
        this.table = table;
        this.currentPk = table.getPrimaryKeyOpt().orElse(null);
        this.column = column;

        pkExists = currentPk != null;

        if(pkExists) {
            isColumnInPk = currentPk.containsColumnName(column.getName());
        }

    }

    public PrimaryKey buildNewPrimaryKey() {
        List<String> existingColumnNames = pkExists ? currentPk.getKeyColumnNames() : new ArrayList<>();
        List<String> pkColumnNames = addOrRemoveColNm(existingColumnNames);
        String newPkName = getNewPkNm(pkColumnNames);

        // For example, toggling column id on a key over [id] leaves an empty list, so null is
        // returned and the table ends up with no primary key. Toggling code instead gives [id,
        // code] with a newly formed name.
        PrimaryKey newPk = !pkColumnNames.isEmpty() ?  new PrimaryKey(newPkName, pkColumnNames) : null;

        return newPk;
    }

    private List<String> addOrRemoveColNm(List<String> pkColNames) {

        // copy the names from the existing pk
        List<String> newColumnNames = new ArrayList<>(pkColNames);

        String colName = column.getName();

        // remove(Object) drops only the first matching name. add appends, so a new column goes at
        // the end of the key order.
        if(isColumnInPk) {
            // remove
            newColumnNames.remove(colName);
        }
        else {
            // add
            newColumnNames.add(colName);
        }

        return newColumnNames;
    }

    private String getNewPkNm(List<String> pkColumnNames) {
        PkNameBldr nameBuilder = DbwNameBldrSvr.instance().getPrimaryKeyNameBldr();
        String newPkName = nameBuilder.getFormedName(table.getName(), pkColumnNames);
        return newPkName;
    }

}
