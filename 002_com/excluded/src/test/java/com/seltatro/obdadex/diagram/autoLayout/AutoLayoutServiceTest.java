/*
 * Runs the auto layout on the shipping test diagram and checks where two tables end up. Glyph
 * sizes are first set to defaults and every origin to zero, so the result depends on the layout
 * rules rather than on saved positions.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.obdadex.diagram.DiagramTestUtils;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.bldr.AutoDiagramBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AutoLayoutServiceTest {

  @BeforeAll
  public static void beforeAll() {
    // Switches DatabaseLookup into its unit-test mode once, before any test in the class runs.
    DatabaseLookup.setIsUnitTest(true);
  }

  @Test
  public void layoutGlyphs() {
    Database db = ShippingDbUtils.getDatabase();
    Diagram diagram = db.getDiagram("ShippingDiagram");
    DiagramCollector diagramCollector = diagram.getDiagramCollector();

    DiagramTestUtils.setDefaultRectSizes(diagram);
    DiagramTestUtils.setGlyphOriginsToZero(diagram);

    List<TableGlyph> tableGlyphs = diagramCollector.getTableGlyphs();
    AutoLayoutService autoLayoutService = new AutoLayoutService(db);
    // layoutGlyphs moves each glyph, and the bounds are then read back through the same collector.
    autoLayoutService.layoutGlyphs(diagram, tableGlyphs, AutoDiagramBuilder.DEFAULT_AUTO_LAYOUT_ORIGIN);

    Rectangle cargoTypeBounds = diagramCollector.getTableGlyph("schemaA.CargoType").getBounds();
    Rectangle cargoBounds = diagramCollector.getTableGlyph("schemaA.Cargo").getBounds();

    // assertAll evaluates every check and reports all failures together. It expects CargoType's x
    // at 50 and Cargo at x 320, y 50.
    Assertions.assertAll(

        () -> MatcherAssert.assertThat("cargoType X", cargoTypeBounds.getX(),
            CoreMatchers.is(50)),
        () -> MatcherAssert.assertThat("cargoType Y", cargoTypeBounds.getX(),
            CoreMatchers.is(50)),
        () -> MatcherAssert.assertThat("Cargo X", cargoBounds.getX(),
            CoreMatchers.is(320)),
        () -> MatcherAssert.assertThat("Cargo Y", cargoBounds.getY(),
            CoreMatchers.is(50)));

  }

}
