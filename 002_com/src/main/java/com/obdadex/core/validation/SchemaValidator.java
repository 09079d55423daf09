/*
 * Checks a schema for a non-empty name, then for a name that verifyNoDupsNoException accepts
 * within the schema's database.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class SchemaValidator implements Validator<Schema> {

    @Override
    public void validate(Schema oldSchema, Schema newSchema) {
        validateDispatch(newSchema, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldSchema)
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<Schema> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                procedure -> !Strings.isNullOrEmpty(procedure.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Schema> getDuplicateNameCheck(Schema oldSchema) {
        // Unlike the other element validators here, uniqueness is tested against getDatabase() of
        // the new schema rather than a collector, with the old schema passed along. The message is
        // built from the literal "Schema".
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newSchema -> BasicCollector.verifyNoDupsNoException(newSchema.getDatabase(), oldSchema, newSchema).getPassed(),
                this.getDuplicateNameMessage("Schema")
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
