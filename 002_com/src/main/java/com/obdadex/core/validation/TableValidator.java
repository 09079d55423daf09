/*
 * Checks a table for a non-empty name, then for a name not repeated in the collector that holds
 * the new table.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class TableValidator implements Validator<Table> {
    @Override
    public void validate(Table oldTable, Table newTable) {
        // The name check runs first and the duplicate check second. Both predicates receive the
        // new table, and the old one is only handed to the duplicate test.
        validateDispatch(newTable, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldTable)
        ));
    }

    private ValidationCheck<Table> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Table> getDuplicateNameCheck(Table oldTable) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newTable -> BasicCollector.verifyNoDupsNoException(newTable.getCollector(), oldTable, newTable).getPassed(),
                getDuplicateNameMessage(Table.getClassName())
        );
    }
}
