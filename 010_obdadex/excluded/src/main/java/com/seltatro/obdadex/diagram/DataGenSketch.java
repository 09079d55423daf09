package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.TestData;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Generates test data for Sketch objects.
 *
 */
public final class DataGenSketch {

    public static final String CAR_NM = "Car";
    public static final String ENGINE_NM = "Engine";
    public static String DIAGRAM_A_NAME = "diagramA";
    public static String DIAGRAM_B_NAME = "diagramB";
    public static String ZONE_A_NM = "zoneA";
    public static String ZONE_B_NM = "zoneB";
    public static String NOTE_A_NM = "noteA";
    public static String NOTE_B_NM = "noteB";
    public static int CAR_X = 25;
    public static int CAR_Y = 25;
    public static int ENGINE_X = 300;
    public static int ENGINE_Y = 100;
    public static Point START_CAR_PT = new Point(CAR_X, CAR_Y);
    public static Point START_ENGINE_PT = new Point(ENGINE_X, ENGINE_Y);
    public static boolean showAllCols_ = false;
    public static boolean showFk = true;
    public static boolean showPk = false;

    /**
     * Returns a Database containing one or more diagrams
     *
     * @return
     */
    public static Database getDatabaseAndDiagramData() {
        // The diagrams are attached after the database data is built, because getDiagrams looks up
        // tables and a foreign key in it.
        Database db = DataGen.getDatabaseData();
        attachDiagrams(db);
        return db;
    }

    /**
     * Attaches one or more Diagrams to the target db
     *
     * @param db
     */
    private static void attachDiagrams(Database db) {
        ArrayList diagrams = getDiagrams(db);
        for (Object item : diagrams) {
            Diagram diagram = (Diagram) item;
            db.add(diagram);
        }
    }

    /**
     * Returns a RenderConfig with with standard / default settings
     *
     * @param db
     *
     * @return
     */
    public static RenderConfig getRenderConfigDefault(Database db) {
        return new RenderConfig(1.0d, new KeyToKeyStrategy(db), new DbVerbosity());
    }

    /**
     * Adds the items to be displayed to the target diagram
     *
     * @param diagram
     */
    public static void addDiagramItems(Database db, Diagram diagram) {
        Schema schema = db.getSchema("schemaA");
        Table car = schema.getTable(CAR_NM);
        Table engine = schema.getTable(ENGINE_NM);
        // The returned RenderConfig is not kept, so this call does not affect the diagram.
        getRenderConfigDefault(db);

        // Car glyph
        DbTableGlyph carGlyph = new DbTableGlyph(START_CAR_PT, car, db, diagram);
        carGlyph.setColor("MainBox", Color.WHITE);

        // Engine Glyph
        DbTableGlyph engineGlyph = new DbTableGlyph(START_ENGINE_PT, engine, db, diagram);
        engineGlyph.setColor("MainBox", Color.GREEN);

        // Add glyphs to diagram
        ArrayList glyphs = new ArrayList();
        glyphs.add(carGlyph);
        glyphs.add(engineGlyph);
        diagram.addGlyphs(glyphs);

        // Add zones and notes
        diagram.add(new Zone(ZONE_A_NM, "First Zone", new Rectangle(80, 90, 100, 60)));
        diagram.add(new Note("First Note", new Point(10, 60)));
    }

    /**
     * Create two Diagrams both showing Car / Engine tables at start points
     *
     * @return two Diagrams containing items
     */
    public static ArrayList getDiagrams(Database db) {

        // First diagram
        double scale = 1.0d;
        // The first diagram is at scale 1.0 with key-to-key links. The second, below, is at 0.8
        // with OffsetDirect links. Both use the same verbosity settings.
        RenderConfig rc = new RenderConfig(scale, new KeyToKeyStrategy(db), getVerbosity());
        Diagram diagram = new Diagram(DIAGRAM_A_NAME, rc);

        // Second diagram
        scale = 0.8d;
        rc = new RenderConfig(scale, new OffsetDirect(), getVerbosity());
        Diagram diagram2 = new Diagram(DIAGRAM_B_NAME, rc);

        // Put items in diagrams
        addDiagramItems(db, diagram);
        addDiagramItems(db, diagram2);

        // Set the same link source
        DbLinkSource linkSource = new DbLinkSource(db);
        diagram.setLinkSource(linkSource);
        diagram2.setLinkSource(linkSource);

        // Set fk color
        Schema schema = db.getSchema("schemaA");
        Table table = schema.getTable(CAR_NM);
        ForeignKey fk = table.getForeignKey(DataGen.getForeignKeyName());
        ForeignKeyGlyph fkGlyph = new ForeignKeyGlyph(fk);
        fkGlyph.setDirtyTracker(db);
        String dotNote = fk.getDotNote();
        // The link is looked up by the fk's dot-notation name. The link source must be set first
        // for the diagram to hold the link, and the cast assumes it is a ForeignKeyGlyph.
        fkGlyph = (ForeignKeyGlyph)diagram.getLink(dotNote);
        fkGlyph.setColor("BackColor", Color.BLUE);

        ArrayList diagrams = new ArrayList();
        diagrams.add(diagram);
        diagrams.add(diagram2);
        return diagrams;
    }

    /**
     * Create verbosity with custom settings
     *
     * @return
     */
    public static DbVerbosity getVerbosity() {
        DbVerbosity verb = new DbVerbosity();
        // Shown: name, length, data type, nullable. Hidden: auto-number, default, check.
        verb.setShowFlag(DbVerbosity.getKeyColumName(), true);
        verb.setShowFlag(DbVerbosity.getKeyLength(), true);
        verb.setShowFlag(DbVerbosity.getKeyDataType(), true);
        verb.setShowFlag(DbVerbosity.getKeyNullable(), true);
        verb.setShowFlag(DbVerbosity.getKeyAutoNumber(), false);
        verb.setShowFlag(DbVerbosity.getKeyDefault(), false);
        verb.setShowFlag(DbVerbosity.getKeyCheck(), false);
        return verb;
    }

    /**
     * @param name
     *
     * @return a Diagram with the specified name but has not contents
     */
    public static Diagram getEmptyDiagram(Database database, String name) {
        RenderConfig rc = new RenderConfig(1.0, new KeyToKeyStrategy(database), new DbVerbosity());
        // Passing an empty list gives a diagram with no glyphs.
        Diagram diagram = new Diagram(name, rc, new ArrayList());
        return diagram;
    }

    /**
     * Getter for Font 9
     *
     * @return
     */
    public static Font getFont9() {
        return TestData.getFont9();
    }

    /**
     * Getter for Font 7
     *
     * @return
     */
    public static Font getFont7() {
        return TestData.getFont7();
    }

}
