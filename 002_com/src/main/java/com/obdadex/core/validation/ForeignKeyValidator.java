/*
 * Checks a foreign key in four steps, in this order: a non-empty name, a name unique in the
 * collector holding the new key, a parent table that is set, and at least one column pair. Each
 * predicate receives the new key; the old one serves only the duplicate test and its message.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class ForeignKeyValidator implements Validator<ForeignKey> {
    static final String COLUMNS_NOT_SPECIFIED = "At least one column pair must be specified for an foreign key.";
    static final String PARENT_TABLE_NOT_SPECIFIED = "A parent table must be specified.";

    @Override
    public void validate(ForeignKey oldForeignKey, ForeignKey newForeignKey) {
        validateDispatch(newForeignKey, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldForeignKey),
                this.getParentTableCheck(),
                this.getColumnPairCheck()
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<ForeignKey> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                fk -> !Strings.isNullOrEmpty(fk.getName()),
                "Name is invalid."
        );
    }

    /**
     * getColumnPairs must not return null here, since size is called on it directly. An empty list
     * fails with COLUMNS_NOT_SPECIFIED.
     */
    private ValidationCheck<ForeignKey> getColumnPairCheck() {
        return new ValidationCheck<>(
                "Column Pairs Check",
                fk -> fk.getColumnPairs().size() > 0,
                COLUMNS_NOT_SPECIFIED
        );
    }

    private ValidationCheck<ForeignKey> getParentTableCheck() {
        return new ValidationCheck<>(
                "Parent Table Check",
                fk -> fk.getParentTable() != null,
                PARENT_TABLE_NOT_SPECIFIED
        );
    }

    /**
     * The message text comes from oldForeignKey.getDisplayClzNm(), which is read while the list is
     * built. So validate needs a non-null old key even before any check runs.
     */
    private ValidationCheck<ForeignKey> getDuplicateNameCheck(ForeignKey oldForeignKey) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newForeignKey -> BasicCollector.verifyNoDupsNoException(newForeignKey.getCollector(), oldForeignKey, newForeignKey).getPassed(),
                this.getDuplicateNameMessage(oldForeignKey.getDisplayClzNm())
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
