/*
 * Checks a diagram for a non-empty name, then for a name not repeated in the collector holding the
 * new diagram. The old diagram is passed along to that duplicate test.
 */
package com.obdadex.core.validation;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.Arrays;

public class DiagramValidator implements Validator<Diagram> {
    static final String ON_EVENT_NOT_SPECIFIED = "On which event must be specified";

    @Override
    public void validate(Diagram oldDiagram, Diagram newDiagram) {
        // Checks run in list order, name first. Both predicates receive the new diagram, and the
        // old diagram only reaches the duplicate test.
        validateDispatch(newDiagram, Arrays.asList(
                this.getNameCheck(),
                this.getDuplicateNameCheck(oldDiagram)
        ));
    }

    private ValidationCheck<Diagram> getNameCheck() {
        return new ValidationCheck<>(
                "Name Check",
                diagram -> !Strings.isNullOrEmpty(diagram.getName()),
                "Name is invalid."
        );
    }

    private ValidationCheck<Diagram> getDuplicateNameCheck(Diagram oldDiagram) {
        // The message names the element kind through the static Diagram.getClassName(), so it does
        // not depend on either diagram being non-null.
        return new ValidationCheck<>(
                "Duplicate Name Check",
                newDiagram -> BasicCollector.verifyNoDupsNoException(newDiagram.getCollector(), oldDiagram, newDiagram).getPassed(),
                this.getDuplicateNameMessage(Diagram.getClassName())
        );
    }

    private boolean isDuplicateName(Diagram diagram) {
        String diagramName = diagram.getName();
        Database db = DatabaseLookup.getDatabase();
        if(db != null) {
            ITestResult dupResult = db.checkDuplicateName(Diagram.getClassName(), diagramName);
            return !dupResult.getPassed();
        }
        return false;
    }
}
