/*
 * Runs the ExportDiagram command on a diagram holding one blue zone, writes PNG or JPEG into a
 * JUnit temporary directory and reads the file back with ImageIO. The checks cover the image size,
 * one pixel, and the recent-file lists, which the file-use manager keeps per format name.
 */
package com.seltatro.sketch.command;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;

import com.seltatro.coreclasses.file.BasicFilePathSvr;
import com.seltatro.coreclasses.file.BasicFileUseMgr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.j2d.DiagramExporter;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exporting a diagram to an image file, which then counts as a recent file of its format.
 */
class ExportDiagramTest
{
    /**
     * JUnit supplies a fresh temporary directory for the test.
     */
    @TempDir
    File dir_;

    private Diagram diagram_;
    private BasicFileUseMgr fileUseMgr_ = new BasicFileUseMgr(new BasicFilePathSvr());
    /**
     * Draws glyphs in the diagram's own order. The cast requires each glyph to be an IDrawable.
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
        diagram_ = new Diagram("Exported", new RenderConfig(1.0));
        Zone zone = new Zone("zoneA", "zoneA", new Rectangle(60, 70, 110, 80));
        zone.setColor(Color.BLUE);
        diagram_.addGlyph(new ZoneGlyph(diagram_, zone));
    }

    private BufferedImage export(String format, File file) throws Exception
    {
        // The command is run directly with a null event.
        new ExportDiagram(diagram_, orderer_, format, file, fileUseMgr_).actionPerformed(null);
        return ImageIO.read(file);
    }

    @Test
    void pngHoldsTheDiagramAndIsARecentPngFile() throws Exception
    {
        File file = new File(dir_, "diagram.png");

        BufferedImage img = export("png", file);

        // The zone reaches x 60+110=170 and y 70+80=150. The image covers the diagram out to that
        // corner, plus the margin.
        assertThat(img.getWidth(), is(170 + DiagramExporter.BUFFER_MARGIN));
        assertThat(img.getHeight(), is(150 + DiagramExporter.BUFFER_MARGIN));
        // (120,140) lies inside the zone's rectangle, which spans 60..170 by 70..150.
        assertThat(img.getRGB(120, 140), is(not(Color.WHITE.getRGB())));
        // Recent files are keyed by upper-case format name: "PNG" here, "JPEG" for a jpg.
        assertThat(fileUseMgr_.getMostRecentFile("PNG"), is(file));
    }

    @Test
    void jpgIsWrittenAndIsARecentJpegFile() throws Exception
    {
        File file = new File(dir_, "diagram.jpg");

        BufferedImage img = export("jpg", file);

        assertThat(img.getWidth(), is(170 + DiagramExporter.BUFFER_MARGIN));
        assertThat(fileUseMgr_.getMostRecentFile("JPEG"), is(file));
        // A JPEG export adds nothing to the PNG list.
        assertThat(fileUseMgr_.getRecentFiles("PNG").isEmpty(), is(true));
    }
}
