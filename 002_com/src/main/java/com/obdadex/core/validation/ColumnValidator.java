/*
 * Checks an edited or new column in three steps: a non-empty name, a name unique within its table,
 * and a non-null default value. The duplicate step combines the collector's own duplicate test
 * with an identity check against the column the table already stores under that name.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class ColumnValidator implements Validator<Column> {

    static final String NULL_DEFAULT_VALUE_MESAGE = "Default field for column can not be null.";

    @Override
    public void validate(Column oldColumn, Column newColumn) {
        validateDispatch(newColumn, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldColumn),
                this.getDefaultCheck()
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<Column> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                column -> !Strings.isNullOrEmpty(column.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Column> getDefaultCheck() {
        return new ValidationCheck<>(
                "Null Default Check",
                column -> column.getDefault() != null,
                NULL_DEFAULT_VALUE_MESAGE
        );
    }

    /**
     * The old column goes to the duplicate check so an edited column can keep its own name; a name
     * the table holds for another column fails even when it equals the old column's name.
     */
    private ValidationCheck<Column> getDuplicateNameCheck(Column oldColumn) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                column -> BasicCollector.verifyNoDupsNoException(column.getTable(), oldColumn, column).getPassed()
                        && !isNameHeldByOther(oldColumn, column),
                this.getDuplicateNameMessage(Column.getClassName())
        );
    }

    /**
     * True when the table stores some object under the column's map name and name that is not the
     * very old column instance; the comparison is by reference, not equals. Example: renaming old
     * column NAME to CODE while the table holds another column CODE gives true, so the check
     * fails. Saving NAME unchanged finds the old column itself and gives false. A null name
     * short-circuits to false, leaving it to the name check.
     */
    private boolean isNameHeldByOther(Column oldColumn, Column column) {
        Table table = column.getTable();
        return column.getName() != null && table.contains(column.getMapName(), column.getName())
                && table.get(column.getMapName(), column.getName()) != oldColumn;
    }
    // -----------------------------------------------------------------------------------------------------------------
}
