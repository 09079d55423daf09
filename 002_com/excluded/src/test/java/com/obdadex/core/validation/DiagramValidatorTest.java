/*
 * Tests DiagramValidator against one in-memory database that DataGenSketch builds once and that is
 * registered with DatabaseLookup again before each test. A fresh diagram named "newName" must
 * pass, while diagrams with an empty, null or already-used name must make validate throw a
 * ValidationException. The failing case then compares the exception's result with an expected
 * DataEntryResult on its passed flag, detail and summary. Every call passes a fresh "newName"
 * diagram first and the diagram under test second.
 */
package com.obdadex.core.validation;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class DiagramValidatorTest {
    private DiagramValidator validator = new DiagramValidator();
    private static Database db;

    @BeforeAll
    public static void beforeAll() {
        // Unit-test mode is switched on before DataGenSketch builds the shared database, and this
        // order is kept here.
        DatabaseLookup.setIsUnitTest(true);

        // Stored in a static field, so the generated data is built once and shared by every test
        // in the class.
        db = DataGenSketch.getDatabaseAndDiagramData();
    }

    @BeforeEach
    public void beforeEach() {
        // Registered again before each test, so each test reaches the same generated database
        // through DatabaseLookup.
        DatabaseLookup.setDatabase(db);
        validator = new DiagramValidator();
    }

    @Test
    public void validate_success() {
        // Passes when no exception is thrown, since "newName" is not among the generated diagram
        // names.
        validator.validate(getDiagram(), getDiagram());
    }

    @ParameterizedTest
    @MethodSource("getFailures")
    public void validate_failure(String description, Diagram diagram, ITestResult expected) {
        // The description goes into the failure message so that a failing parameter row can be
        // identified.
        ValidationException ve = Assertions.assertThrows(ValidationException.class, () -> validator.validate(getDiagram(), diagram), "Exception failed for test: " + description);
        ITestResult result = ve.getResult();
        // assertAll reports every mismatch among the three fields instead of stopping at the first
        // one.
        Assertions.assertAll(
                () -> MatcherAssert.assertThat(description + ": Passed", result.getPassed(), CoreMatchers.is(expected.getPassed())),
                () -> MatcherAssert.assertThat(description + ": Detail", result.getDetail(), CoreMatchers.is(expected.getDetail())),
                () -> MatcherAssert.assertThat(description + ": Summary", result.getSummary(), CoreMatchers.is(expected.getSummary()))
        );
    }

    public static Stream<Arguments> getFailures() {
        Diagram emptyName = getDiagram();
        emptyName.setName("");

        Diagram nullName = getDiagram();
        nullName.setName(null);

        Diagram dupName = getDiagram();
        // Takes a name that DataGenSketch already used, so the duplicate can only be found through
        // the registered database when validate runs.
        dupName.setName(DataGenSketch.DIAGRAM_B_NAME);

        return Stream.of(
                Arguments.of("Empty name", emptyName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Null Name", nullName, new DataEntryResult(false, "Invalid", "Name is invalid.")),
                Arguments.of("Duplicate Name", dupName, new DataEntryResult(false, "Invalid", "Duplicate name. A diagram with this name already exists."))
        );
    }

    private static Diagram getDiagram() {
        Diagram diagram = new Diagram("newName");
        return diagram;
    }
}
