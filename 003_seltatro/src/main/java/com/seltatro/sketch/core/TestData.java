/*
 * Static factories that build test fixtures for the sketch package: glyph boxes, a note, a zone, a
 * link, two diagrams, a diagram server, a command chain, a verbosity config and a file use
 * manager. Each call builds new objects, so tests can change what they get without affecting other
 * tests. Diagram A is assembled from boxes A and B, a link, note A and zone A, and the diagram
 * server combines diagrams A and B, so these factories call one another.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.file.BasicFilePathSvr;
import com.seltatro.coreclasses.file.BasicFileUseMgr;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.file.IFilePathSvr;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * holds data for tests.
 */
public class TestData
{

    /**
     * Names given to the built objects, public so tests can look objects up by name or check their
     * names.
     */
    public static final String DIAGRAM_A_NM = "Diagram A";
    public static final String DIAGRAM_B_NM = "Diagram B";
    public static final String LINK_AB_NM = "LinkAB";
    public static final String ZONE_A_NM = "zoneA";
    
    ///////////////////////////////////////////////////////////////////////////
    // GLYPH BOX
    public static final String BOX_A_NM = "BoxA";
    /**
     * Box A spans x 10 to 30 and y 10 to 60, since the rectangle is built as x, y, width, height
     * with width 20 and height 50.
     */
    public static final int BOX_A_X = 10;
    public static final int BOX_A_Y = 10;
    public static final int BOX_A_H = 50;
    public static final int BOX_A_W = 20;
    
    public static final String BOX_B_NM = "BoxB";
    /**
     * Box B spans x 90 to 105 and y 90 to 130, so it does not overlap box A.
     */
    public static final int BOX_B_X = 90;
    public static final int BOX_B_Y = 90;
    public static final int BOX_B_H = 40;
    public static final int BOX_B_W = 15;
    
    public static final String BOX_C_NM = "BoxC";
    /**
     * Box C spans x 50 to 70 and y 15 to 65, which puts it between boxes A and B horizontally.
     */
    public static final int BOX_C_X = 50;
    public static final int BOX_C_Y = 15;
    public static final int BOX_C_H = 50;
    public static final int BOX_C_W = 20;
    
    /**
     * Directory strings that getBasicFileUseMgr registers as file paths.
     */
    public static final String PNG_PATH = "home/usr/obdadex files/pngs";
    public static final String JPEG_PATH = "home/usr/obdadex files/jpegs";
    public static final File PNG_RECENT_A = new File("/home/usr/obdadex/imageFiles/pngA.png");
    public static final File JPG_RECENT_A = new File("/home/usr/obdadex/imageFiles/jpgA.jpg");
    
    /**
     * GLYPH BOX
     */
        
    /**
     * Builds and returns a glyph box for test
     * @return boxA
     */
    public static GlyphBox getGlyphBoxA()
    {
        // Width is passed before height, matching the Rectangle constructor order.
        final Rectangle rect = new Rectangle(BOX_A_X, BOX_A_Y, BOX_A_W, BOX_A_H);
        final GlyphBox box = new GlyphBox(rect, 0);
        box.setName(BOX_A_NM);
        return box;
    }
    
    /**
     * Builds and returns a glyph box for test
     * @return boxB
     */
    public static GlyphBox getGlyphBoxB()
    {
        final Rectangle rect = new Rectangle(BOX_B_X, BOX_B_Y, BOX_B_W, BOX_B_H);
        final GlyphBox box = new GlyphBox(rect, 0);
        box.setName(BOX_B_NM);
        return box;
    }
    
    /**
     * Builds and returns a glyph box for test
     * @return boxC
     */
    public static GlyphBox getGlyphBoxC()
    {
        final Rectangle rect = new Rectangle(BOX_C_X, BOX_C_Y, BOX_C_W, BOX_C_H);
        final GlyphBox box = new GlyphBox(rect, 0);
        box.setName(BOX_C_NM);
        return box;
    }
    
    /**
     * NoteA
     */
    
    /**
     * Builds and returns a note for test
     * @return noteA
     */
    public static Note getNoteA()
    {
        final Note note = new Note("noteAText", new Point(10, 20));
        note.setColor(Color.RED);
        return note;
    }

    /**
     * ZoneA
     */

    /**
     * Builds and returns a zone for test.
     * @return zoneA
     */
    public static Zone getZoneA()
    {
        // The zone covers x 60 to 170 and y 70 to 150.
        final Rectangle bounds = new Rectangle(60, 70, 110, 80);
        final Zone zone = new Zone(ZONE_A_NM, "zoneAText", bounds);
        zone.setColor(Color.GREEN);
        return zone;
    }
    
    /**
     * DiagramA
     */
    
    /**
     * Builds and returns a diagram for test
     * @return a Diagram A
     */
    public static Diagram getDiagramA()
    {
        final List glyphs = new ArrayList();
        final Glyph glyphA = TestData.getGlyphBoxA();
        final Glyph glyphB = TestData.getGlyphBoxB();
        glyphs.add(glyphA);
        glyphs.add(glyphB);
        // Zoom 1.0 with the default link strategy and a new default verbosity, and the font set to
        // the standard theme font.
        final RenderConfig configA = new RenderConfig(1.0);
        final Link link = getLinkAB(glyphA, glyphA);
        final NamedList links = new NamedList();
        links.add((INamed) link);
        
        // The diagram is built from the glyph list first, and the link source is attached
        // afterwards.
        final BasicLinkSource linkSource = new BasicLinkSource(links);
        final Diagram diagram = new Diagram(DIAGRAM_A_NM, configA, glyphs);
        diagram.setLinkSource(linkSource);
        // The note and zone are added after construction, alongside the two glyph boxes.
        diagram.add(TestData.getNoteA());
        diagram.add(TestData.getZoneA());
        return diagram;
    }
    
    /**
     * Builds and returns a diagram for test
     * @return a Diagram A
     */
    public static Diagram getDiagramAFont9()
    {
        // setFont on the config also rebuilds the bold header font and recomputes the scale
        // factor, here 9 divided by the default size 9, giving 1.0.
        final Font font9 = new Font("Verdana", Font.PLAIN, 9);
        Diagram diagram = TestData.getDiagramA();
        diagram.getRenderConfig().setFont(font9);
        return diagram;
    }
    
    /**
     * @return font 9
     */
    public static Font getFont9()
    {
        return new Font("Verdana", Font.PLAIN, 9);
    }
    
    /**
     * @return font 7
     */
    public static Font getFont7()
    {
        // Passed to RenderConfig.calcScaleFactor, this size gives 7 / 9, about 0.78.
        final Font font = new Font("Verdana", Font.PLAIN, 7);
        return font;
    }
  
    /**
     * DiagramB
     */
    
    /**
     * Builds and returns a diagram for test
     * @return a Diagram B
     */
    public static Diagram getDiagramB()
    {
        final List glyphs = new ArrayList();
        glyphs.add(TestData.getGlyphBoxC());
        glyphs.add(TestData.getGlyphBoxB());
        // Zoom 1.5 differs from diagram A's 1.0, so RenderConfig.equals reports the two configs as
        // different on zoom level alone.
        final RenderConfig configA = new RenderConfig(1.5);
        return new Diagram(DIAGRAM_B_NM, configA, glyphs);
    }
    
    /**
     * Link AB
     */
    
    /**
     * @return a link.
     */
    public static Link getLinkAB(final Glyph glyphA, final Glyph glyphB)
    {
        // The link's boxes are set to the two given glyphs in the order they are passed.
        final Link link = new BasicLink(LINK_AB_NM);
        final NamedList glyphs = new NamedList();
        glyphs.add(glyphA);
        glyphs.add(glyphB);
        link.setBoxes(glyphs);
        return link;
    }
    
    /**
     * Diagram Svr
     */
    
    /**
     * @return a DiagramSvr for testing
     */
    public static BasicDiagramSvr getDiagramSvr()
    {
        // Diagram A is added before diagram B, and both are freshly built on each call.
        final List diagrams = new ArrayList();
        diagrams.add(TestData.getDiagramA());
        diagrams.add(TestData.getDiagramB());
        return new BasicDiagramSvr(diagrams);
    }
    
    /**
     * Command Chain
     */
    
    /**
     * @return a new Command Chain
     */
    public static CommandChain getCommandChain()
    {
        return new CommandChain("cmdChnTestSketch");
    }
    
    /**
     * Verbosity Config
     */
    
    public static final String SHOW_TYPE_KEY = "Type";
    public static final String SHOW_LENGTH_KEY = "Length";
    
    /**
     * @return Verbosity Config for glyphs.
     */
    public static VerbosityConfig getVerbosityConfig()
    {
        final TreeMap tm = new TreeMap();
        final VerbosityConfig verbosity = new VerbosityConfig();
        // Type is switched on and length off, so tests can check both a shown and a hidden flag.
        verbosity.setShowFlag(SHOW_TYPE_KEY, true);
        verbosity.setShowFlag(SHOW_LENGTH_KEY, false);
        return verbosity;
    }
    
    /**
     * @return a file use manager.
     */
    public static BasicFileUseMgr getBasicFileUseMgr()
    {
        final IFilePathSvr basicSvr = new BasicFilePathSvr();
        // Two file paths are registered under separate description keys, one for the PNG directory
        // and one for the JPEG directory.
        final FilePath dbFilePath = new FilePath("filePath.desc.png", PNG_PATH);
        final FilePath jpegFilePath = new FilePath("filePath.desc.jpeg", JPEG_PATH);
        basicSvr.setFilePath(dbFilePath);
        basicSvr.setFilePath(jpegFilePath);
        final BasicFileUseMgr fileUseMgr = new BasicFileUseMgr(basicSvr);
        // One recent file is added under each image type, with different boolean arguments for the
        // two calls.
        fileUseMgr.addRecentFile("PNG", PNG_RECENT_A, true);
        fileUseMgr.addRecentFile("JPEG", JPG_RECENT_A, false);
        return fileUseMgr;
    }
 
}
