/*
 * Builds the fixtures for testing DiagramCollector. Once per class it switches DatabaseLookup into
 * unit-test mode and loads a generated database with diagram data. Before each test it fetches
 * diagram A and takes that diagram's collector.
 */
package com.seltatro.obdadex.sketch.object;

import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

public class DiagramCollectorTest {

    private DiagramCollector diagramCollector;
    private static Database db;
    private Diagram diagram;
    private ITestResult result;

    @BeforeAll
    public static void beforeAll() {
        // In unit-test mode, DiagramCollector's add path rebuilds its combined glyph lists
        // directly instead of invalidating the diagram and notifying observers.
        DatabaseLookup.setIsUnitTest(true);
        db = DataGenSketch.getDatabaseAndDiagramData();
    }

    @BeforeEach
    public void beforeEach() {
        // The collector comes from the shared static database, so any glyphs a test adds stay on
        // diagram A for the tests that run after it.
        diagram = db.getDiagram(DataGenSketch.DIAGRAM_A_NAME);
        diagramCollector = diagram.getDiagramCollector();
    }

}
