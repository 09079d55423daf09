/*
 * Checks a new column template for a non-empty name, then for a name not already taken in the
 * user's column template service, in that order.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.system.UserLookup;

import java.util.Arrays;

public class ColumnTemplateValidator implements Validator<BasicColumnTemplate> {
    @Override
    public void validate(BasicColumnTemplate oldTemplate, BasicColumnTemplate newTemplate) {
        validateDispatch(newTemplate, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(newTemplate)
        ));
    }

    // Validation checks. ----------------------------------------------------------------------------------------------
    private ValidationCheck<BasicColumnTemplate> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                columnTemplate -> !Strings.isNullOrEmpty(columnTemplate.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<BasicColumnTemplate> getDuplicateNameCheck(BasicColumnTemplate columnTemplate) {
        // The duplicate lookup runs here, while validate builds the check list, not when the
        // predicate is applied. Its result is captured, so the predicate ignores its argument and
        // the failure message is the detail text from that same lookup. A null first argument goes
        // to checkDuplicateName, and the lookup happens even when the name is empty.
        ColumnTemplateSvr columnTemplateSvr = UserLookup.getUser().getColumnTemplateSvr();
        ITestResult result = columnTemplateSvr.checkDuplicateName(null, columnTemplate.getName());
        return new ValidationCheck<>(
                "Duplicate Name Check",
                colTemplate -> result.getPassed(),
                result.getDetail()
        );
    }
    // -----------------------------------------------------------------------------------------------------------------
}
