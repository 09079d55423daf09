/*
 * Checks ZoneGlyph's getters on a glyph built in an empty diagram from fixed text, bounds and a
 * beige color. It also checks that a glyph built without setColor still has a color.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.DiagramTest;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

// Tests to verify data contained in Zone Glyph object.
public class ZoneGlyphTest {
    private ZoneGlyph zoneGlyph;

    /**
     * Static builder for a glyph with TEXT, BOUNDS and COLOR in whatever diagram is supplied.
     */
    public static ZoneGlyph getZoneGlyph(final Diagram diagram) {
        final ZoneGlyph zoneGlyph = new ZoneGlyph(diagram, TEXT, BOUNDS);
        zoneGlyph.setColor(COLOR);

        return zoneGlyph;
    }

    @BeforeEach
    public void setUp() {
        // Set before the glyph is built, so any redraw returns early instead of running
        // ZoneDrawer.
        DatabaseLookup.setIsUnitTest(true);

        diagram = DiagramTest.createEmptyDiagram();

        zoneGlyph = ZoneGlyphTest.getZoneGlyph(diagram);
    }

    @Test
    public void getBounds() {
        final Rectangle bounds = zoneGlyph.getBounds();
        MatcherAssert.assertThat(bounds, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
    }
    
    @Test
    public void testGets() {
        // assertAll runs all three checks and reports every failure together instead of stopping
        // at the first; the colors are compared as toHex strings.
        Assertions.assertAll(new Executable[]{
                () -> MatcherAssert.assertThat("verify text", zoneGlyph.getText(), CoreMatchers.is(ZoneGlyphTest.TEXT)),
                () -> MatcherAssert.assertThat("verify color", zoneGlyph.getColor().toHex(), CoreMatchers.is(COLOR.toHex())),
                () -> MatcherAssert.assertThat("verify bounds", zoneGlyph.getBounds(), CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())))
                });

        // Built without setColor, to show that the field's default color is non-null.
        final ZoneGlyph noColor = new ZoneGlyph(diagram, TEXT, BOUNDS);
        MatcherAssert.assertThat(noColor.getColor(), CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
    }

    public static final String TEXT = "someText";
    private static final Color COLOR = Colors.getBeige();
    /**
     * Every glyph built by getZoneGlyph receives this same Rectangle instance.
     */
    private static final Rectangle BOUNDS = new Rectangle(5, 5, 20, 10);

    private Diagram diagram;
}
