/*
 * Builds a diagram with a green zone and a red note. It renders the diagram with
 * DiagramExporter.getRenderedImage and paints a DiagramPanel into an off-screen image. The orderer
 * hands over glyphs in the diagram's own order, so the note and the zone are both drawn. The
 * checks test image size and whether chosen pixels are white.
 */
package com.seltatro.sketch.j2d;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drawing a diagram of zones and notes, on screen and into an image.
 */
class DiagramDrawingTest
{
    /**
     * Packed ARGB value of white, used in the pixel comparisons.
     */
    private static final int WHITE = Color.WHITE.getRGB();

    private Diagram diagram_;
    /**
     * The cast requires every glyph to be an IDrawable.
     */
    private IDrawableOrderer orderer_ = diagram -> {
        List<IDrawable> drawables = new ArrayList<IDrawable>();
        for (Glyph glyph : diagram.getGlyphs())
        {
            drawables.add((IDrawable) glyph);
        }
        return drawables;
    };

    @BeforeEach
    void setUp()
    {
        diagram_ = new Diagram("Drawn", new RenderConfig(1.0));
        Zone zone = new Zone("zoneA", "zone text", new Rectangle(60, 70, 110, 80));
        zone.setColor(Color.GREEN);
        diagram_.addGlyph(new ZoneGlyph(diagram_, zone));
        Note note = new Note("note text", new Point(10, 20));
        note.setColor(Color.RED);
        diagram_.addGlyph(new NoteGlyph(diagram_, note));
    }

    @Test
    void imageHoldsEveryGlyphOnWhite()
    {
        // The test relies on the returned image being a BufferedImage.
        BufferedImage img = (BufferedImage) DiagramExporter.getRenderedImage(diagram_, orderer_);

        // The size comes from the zone's far corner (170,150) plus the margin. The note, at
        // (10,20), adds no extra width or height.
        assertThat(img.getWidth(), is(170 + DiagramExporter.BUFFER_MARGIN));
        assertThat(img.getHeight(), is(150 + DiagramExporter.BUFFER_MARGIN));
        // (195,30) lies to the right of the zone's right edge at 170 and is expected to show the
        // white background.
        assertThat(img.getRGB(195, 30), is(WHITE));
        // (120,140) lies inside the zone.
        assertThat(img.getRGB(120, 140), is(not(WHITE)));
        // (25,45) lies just below and to the right of the note's origin at (10,20). It is expected
        // to be drawn over.
        assertThat(img.getRGB(25, 45), is(not(WHITE)));
    }

    @Test
    void imageScalesWithZoom()
    {
        diagram_.setZoom(new Zoom(2.0));

        BufferedImage img = (BufferedImage) DiagramExporter.getRenderedImage(diagram_, orderer_);

        // At zoom 2 the width becomes 2*170=340, and the margin is added unscaled. (300,280) falls
        // inside the scaled zone, which spans 120..340 by 140..300.
        assertThat(img.getWidth(), is(340 + DiagramExporter.BUFFER_MARGIN));
        assertThat(img.getRGB(300, 280), is(not(WHITE)));
    }

    @Test
    void panelPaintsTheDiagram()
    {
        DiagramPanel panel = new DiagramPanel(diagram_, orderer_);
        // The panel is given a size so that paint has an area to fill; 300x300 covers the whole
        // zone.
        panel.setSize(300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);

        panel.paint(img.createGraphics());

        // A pixel inside the zone is compared with one far from every glyph, so the check does not
        // depend on the panel's background colour.
        assertThat(img.getRGB(120, 140), is(not(img.getRGB(250, 250))));
    }
}
