/*
 * Checks an index for a non-empty name, a name unique within the collector that holds the new
 * index, and at least one column, in that order.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class IndexValidator implements Validator<Index> {
    static final String NO_COLUMN_SPECIFIED = "At least one column must be specified.";

    @Override
    public void validate(Index oldIndex, Index newIndex) {
        validateDispatch(newIndex, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldIndex),
                this.getColumnsCheck()
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<Index> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                idx -> !Strings.isNullOrEmpty(idx.getName()),
                "Name is invalid."
        );
    }

    /**
     * Only the column count is read, so an index with zero columns fails with NO_COLUMN_SPECIFIED
     * whatever else is set.
     */
    private ValidationCheck<Index> getColumnsCheck() {
        return new ValidationCheck<>(
                "Columns Check",
                idx -> idx.getColumnCount() > 0,
                NO_COLUMN_SPECIFIED
        );
    }

    /**
     * The old index is handed to verifyNoDupsNoException along with the new index and its
     * collector. The message uses the static Index.getClassName(), so it needs no index instance.
     */
    private ValidationCheck<Index> getDuplicateNameCheck(Index oldIndex) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newIndex -> BasicCollector.verifyNoDupsNoException(newIndex.getCollector(), oldIndex, newIndex).getPassed(),
                this.getDuplicateNameMessage(Index.getClassName())
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
