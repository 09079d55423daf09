/*
 * Validates a new or edited view through validateDispatch with three checks: a non-empty name, no
 * duplicate name, and non-empty SQL text. Each failing check adds its message to the one
 * ValidationException thrown.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.implementation.BasicCollector;

import java.util.Arrays;

public class ViewValidator implements Validator<View> {
    @Override
    public void validate(View oldView, View newView) {
        validateDispatch(
                newView,
                Arrays.asList(
                        getNameCheck(),
                        getDuplicateNameCheck(oldView),
                        getSqlCheck()
                )
        );
    }

    private ValidationCheck<View> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                view -> !Strings.isNullOrEmpty(view.getName()),
                Validator.INVALID_NAME_MESSAGE
        );
    }

    private ValidationCheck<View> getSqlCheck() {
        return new ValidationCheck<>(
                "SQL Text Check",
                view -> !Strings.isNullOrEmpty(view.getSql()),
                Validator.INVALID_SQL_MESSAGE
        );
    }

    /**
     * The old view is captured by the lambda; BasicCollector compares it with the new view inside
     * the new view's collector, and getPassed on the result decides the check.
     */
    private ValidationCheck<View> getDuplicateNameCheck(View oldView) {
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newView -> BasicCollector.verifyNoDupsNoException(newView.getCollector(), oldView, newView).getPassed(),
                getDuplicateNameMessage(View.getClassName())
        );
    }
}
