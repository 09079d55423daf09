/*
 * Builds sample diagram data for a generated database. It takes DataGen's database, creates two
 * diagrams with different render settings (scale 1 with KeyToKeyStrategy, and scale 0.8 with
 * OffsetDirect), puts Car and Engine table glyphs, a zone and a note in each, gives both one
 * shared DbLinkSource, and adds the diagrams to the database. It relies on DataGen's data having
 * schema SCH_NM with tables Car and Engine, and on Car holding the foreign key named by
 * DataGen.getForeignKeyName. The public static names and points are the values the sample uses, so
 * callers can find its items by them.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.TestData;
import com.seltatro.sketch.interfaces.ILinkSource;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public final class DataGenSketch {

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
    /**
     * These points are built from the coordinates at class load, so changing CAR_X or ENGINE_X
     * afterwards does not move them.
     */
    public static Point START_CAR_PT = new Point(CAR_X, CAR_Y);
    public static Point START_ENGINE_PT = new Point(ENGINE_X, ENGINE_Y);

    public final static String SCH_NM = "schemaA";
    public final static String CAR_NM = "Car";
    public final static String ENGINE_NM = "Engine";

    public static boolean showAllCols_ = false;
    public static boolean showFk = true;
    public static boolean showPk = false;

    /**
     * Each call builds new diagrams and attaches them to the database before returning it.
     */
    public static Database getDatabaseAndDiagramData() {
        Database db = DataGen.getDatabaseData();
        attachDiagrams(db);
        return db;
    }

    /**
     * getDiagrams returns a raw ArrayList, so each element is cast back to Diagram.
     */
    private static void attachDiagrams(Database dbByRef) {
        for (Object diagram : getDiagrams(dbByRef)) {
            dbByRef.add((Diagram) diagram);
        }
    }

    public static RenderConfig getRenderConfigDefault(Database db) {
        RenderConfig rc = new RenderConfig(1d, new KeyToKeyStrategy(db), new DbVerbosity());
        return rc;
    }

    /**
     * Places Car at (25,25) in white and Engine at (300,100) in green, then adds a zone at (80,90)
     * sized 100 by 60 and a note at (10,60). Colors are set before the glyphs go into the diagram.
     */
    public static void addDiagramItems(Database db, Diagram diagram) {
        Schema schema = db.getSchema(SCH_NM);

        Table tabCar = schema.getTable(CAR_NM);
        Table tabEngine = schema.getTable(ENGINE_NM);

        RenderConfig rc = getRenderConfigDefault(db);
        DbTableGlyph glyphCar = new DbTableGlyph(START_CAR_PT, tabCar, diagram);

        glyphCar.setColor("MainBox", Color.WHITE);
        DbTableGlyph glyphEngine = new DbTableGlyph(START_ENGINE_PT, tabEngine, diagram);
        glyphEngine.setColor("MainBox", Color.GREEN);
        ArrayList glyphs = new ArrayList();
        glyphs.add(glyphCar);
        glyphs.add(glyphEngine);
        diagram.addGlyphs(glyphs);

        Zone zoneA = new Zone(ZONE_A_NM, "First Zone", new Rectangle(80, 90, 100, 60));
        diagram.add(zoneA);
        Note noteA = new Note("First Note", new Point(10, 60));
        diagram.add(noteA);
    }

    public static ArrayList getDiagrams(Database db) {
        RenderConfig configA = new RenderConfig(1d, new KeyToKeyStrategy(db),
                getVerbosity());
        RenderConfig configB = new RenderConfig(0.8d, new OffsetDirect(),
                getVerbosity());
        Diagram diagramA = new Diagram(DIAGRAM_A_NAME, configA);
        Diagram diagramB = new Diagram(DIAGRAM_B_NAME, configB);

        addDiagramItems(db, diagramA);
        addDiagramItems(db, diagramB);

        // One link source serves both diagrams; DbLinkSource.getLinks yields only foreign keys
        // whose two tables both have glyphs in the diagram in question.
        ILinkSource linkSource = new DbLinkSource(db);
        diagramA.setLinkSource(linkSource);
        diagramB.setLinkSource(linkSource);

        Schema schema = db.getSchema(SCH_NM);

        Table tabCar = schema.getTable(CAR_NM);
        String fkName = DataGen.getForeignKeyName();
        ForeignKey fk = tabCar.getForeignKey(fkName);
        ForeignKeyGlyph fkGlyph = new ForeignKeyGlyph(fk);
        fkGlyph.setDirtyTracker(db);
        // Looks up diagram A's link by the foreign key's dot-notation name and casts it, so that
        // link must already exist in diagram A; only diagram A's link is colored blue.
        ForeignKeyGlyph fkGlyphA = (ForeignKeyGlyph)diagramA.getLink(fk.getDotNote());
        fkGlyphA.setColor("BackColor", Color.BLUE);

        ArrayList diagrams = new ArrayList();
        diagrams.add(diagramA);
        diagrams.add(diagramB);

        return diagrams;
    }


    /**
     * Shows column name, length, data type and nullability, and hides auto-number, default and
     * check details.
     */
    public static DbVerbosity getVerbosity() {

        DbVerbosity config = new DbVerbosity();
        config.setShowFlag(DbVerbosity.getKeyColumName(), true);
        config.setShowFlag(DbVerbosity.getKeyLength(), true);
        config.setShowFlag(DbVerbosity.getKeyDataType(), true);
        config.setShowFlag(DbVerbosity.getKeyNullable(), true);

        config.setShowFlag(DbVerbosity.getKeyAutoNumber(), false);
        config.setShowFlag(DbVerbosity.getKeyDefault(), false);
        config.setShowFlag(DbVerbosity.getKeyCheck(), false);
        return config;
    }

    /**
     * Gives a diagram with default verbosity and an empty glyph list.
     */
    public static Diagram getEmptyDiagram(Database db, String name) {
        RenderConfig rc = new RenderConfig(1d, new KeyToKeyStrategy(db), new DbVerbosity());
        Diagram diagram = new Diagram(name, rc, new ArrayList());
        return diagram;
    }


    /**
     * Passes through to the sketch library's test fonts.
     */
    public static Font getFont9() {
        return TestData.getFont9();
    }

    public static Font getFont7() {
        return TestData.getFont7();
    }
}
