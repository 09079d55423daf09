/*
 * Builds fixed test data for diagrams: a database from DataGen with two diagrams attached, each
 * holding a Car and an Engine table glyph, a note and a zone at set positions. There are two
 * parallel sets of overloads. One is for the Diagram model with a DiagramCollector. The other,
 * after the separator banner, is for the Swing sketch classes that take the object package's
 * Database. In each set the two diagrams get the same items and differ in their render settings
 * and link strategy, and the constants give the names and coordinates that tests can check
 * against.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.sketch.core.TestData;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Font;

import java.util.ArrayList;
import java.util.List;

/** 
 * Class to assist in data generation of glyphs and {@link Diagram}.
 */
public final class DataGenSketch {
	public static final String CAR_NM = "Car";
	/**
	 * Dot-notation names join the schema name, the table name and, for the link, the key name with
	 * dots, so CAR_DOT_NOTE is SCH_NM plus "." plus CAR_NM.
	 */
	public static final String CAR_DOT_NOTE = "schemaA.Car";
	public static final String ENGINE_NM = "Engine";
	public static final String ENGINE_DOT_NOTE = "schemaA.Engine";
	public static final Color CAR_FILL_COLOR = Colors.BLUE;	

	public static String DIAGRAM_A_NAME = "diagramA";
	public static String DIAGRAM_B_NAME = "diagramB";

	public static String ZONE_A_NM = "zoneA";
	public static String ZONE_B_NM = "zoneB";
	
	public static String NOTE_A_NM = "noteA";
	public static String NOTE_B_NM = "noteB";
	
	
	public static final int CAR_X = 25;
	public static final int CAR_Y = 25;
	public static final int ENGINE_X = 300;
	public static final int ENGINE_Y = 300;
	public static final Point START_CAR_PT = new Point(CAR_X, CAR_Y);
	public static final Point START_ENGINE_PT = new Point(ENGINE_X, ENGINE_Y);
	public static final String SCH_NM = "schemaA";
	public static final String LINK_FQN_NAME = "schemaA.Car.fkEngineId";

	public static final int WIDTH = 100;
	public static final int HEIGHT = 105;
	
	public static boolean showAllCols_ = false;
	
	public static boolean showFk = true;
	public static boolean showPk = false;

	public static com.seltatro.obdadex.object.Database getDatabaseAndDiagramData() {
		com.seltatro.obdadex.object.Database db = DataGen.getDatabaseData();
		// The argument has the object package's Database type, so this call resolves to the Swing
		// overload of attachDiagrams below, which attaches Swing sketch diagrams.
		attachDiagrams(db);

		return db;
	}
	
	private static void attachDiagrams(Database dbByRef) {
		// Builds fresh diagrams through getDiagrams and adds each one to the database.
		getDiagrams(dbByRef).stream().forEach(diagram -> dbByRef.add(diagram));
		
	}
	
	public static RenderConfig getRenderConfigDefault(Database db) {
		RenderConfig rc = new RenderConfig(
				1.0,
				new KeyToKeyStrategy(db),
				new DbVerbosity()
		);
		
		return rc;
	}

	public static void addDiagramItems(Database db, Diagram diagram) {
		DiagramCollector diagramCollector = diagram.getDiagramCollector();
		
		Schema schema = db.getSchema(SCH_NM);
		Table tabCar = schema.getTable(CAR_NM);
		Table tabEngine = schema.getTable(ENGINE_NM);

		TableGlyph glyphCar = new TableGlyph(START_CAR_PT, tabCar, diagram);
		glyphCar.setFillColor(CAR_FILL_COLOR);
		// Bounds are set explicitly at 100 by 105 from the origin, so Car covers x 25 to 125 and y
		// 25 to 130.
		glyphCar.setBounds(new Rectangle(CAR_X, CAR_Y, WIDTH, HEIGHT));
		diagramCollector.addGlyph(glyphCar);

		TableGlyph glyphEngine = new TableGlyph(START_ENGINE_PT, tabEngine, diagram);
		glyphEngine.setFillColor(Colors.GREEN);
		glyphEngine.setBounds(new Rectangle(ENGINE_X, ENGINE_Y, WIDTH, HEIGHT));
		diagramCollector.addGlyph(glyphEngine);

		// Add Notes and Zones to the Diagrams
		NoteGlyph noteA = new NoteGlyph(diagram, "First Note", new Point(ENGINE_X, ENGINE_Y - 40));
		// The note sits 40 above the Engine glyph, at (300, 260).
		noteA.setColor(Colors.BLUE);
		diagramCollector.addGlyph(noteA);

		// The zone spans x 5 to 265 and y 10 to 210, so it encloses Car's bounds but not Engine at
		// (300, 300).
		ZoneGlyph zoneA = new ZoneGlyph(diagram, ZONE_A_NM, new Rectangle(5, 10, 260, 200));
		zoneA.setColor(Colors.GREEN);
		diagramCollector.addGlyph(zoneA);

		// Lay out the links between the glyphs.
		diagram.getLinkSource().layoutLinks();
	}

	public static List<Diagram> getDiagrams(Database db) {
		// Both diagrams are filled by addDiagramItems with the same tables and positions. A uses
		// 1.0 and the key-to-key strategy, and B uses 0.8 and OffsetDirect. Each call to
		// getVerbosity returns a new DbVerbosity, so the two configs do not share flags.
		RenderConfig configA = new RenderConfig(
				1.0,
				new KeyToKeyStrategy(db),
				getVerbosity()
		);
		RenderConfig configB = new RenderConfig(
				0.8,
				new OffsetDirect(),
				getVerbosity()
		);

		Diagram diagramA = new Diagram(DIAGRAM_A_NAME, configA);
		Diagram diagramB = new Diagram(DIAGRAM_B_NAME, configB);

		addDiagramItems(db, diagramA);
		addDiagramItems(db, diagramB);
		
		
		List<Diagram> diagrams = new ArrayList<>();
		
		diagrams.add(diagramA);
		diagrams.add(diagramB);
		
		return diagrams;
	}

	/**
	 * @return The verbosity to use in this test.
	 */
	public static DbVerbosity getVerbosity() {
		// Only the flags set below are fixed, and the signed and comment flags keep DbVerbosity's
		// defaults. With this set, ColumnTextBuilder draws data type and length but skips the
		// auto-number and default texts.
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
	
	public static Diagram getEmptyDiagram(Database db, String name) {
		RenderConfig rc = new RenderConfig(
				1.0,
				new KeyToKeyStrategy(db),
				new DbVerbosity()
		);
		
		// The empty list passed as the third argument leaves the diagram without items, and its
		// DbVerbosity is a default one rather than the one from getVerbosity.
		Diagram diagram = new Diagram(name, rc, new ArrayList<>());

		return diagram;
	}
	
	/************************ Swing diagram (com.seltatro.sketch) ***************************/

	private static void attachDiagrams(com.seltatro.obdadex.object.Database dbByRef) {
		// The Swing getDiagrams returns a raw list, so each element is cast to the Swing Diagram
		// before it is added.
		for (Object diagram : getDiagrams(dbByRef)) {
			dbByRef.add((com.seltatro.sketch.core.Diagram) diagram);
		}
	}

	public static void addDiagramItems(com.seltatro.obdadex.object.Database db, com.seltatro.sketch.core.Diagram diagram) {
		com.seltatro.obdadex.object.Schema schema = db.getSchema(SCH_NM);
		com.seltatro.obdadex.object.Table tabCar = schema.getTable(CAR_NM);
		com.seltatro.obdadex.object.Table tabEngine = schema.getTable(ENGINE_NM);

		DbTableGlyph glyphCar = new DbTableGlyph(new java.awt.Point(CAR_X, CAR_Y), tabCar, diagram);
		// Swing glyph colours are set under string keys such as MainBox.
		glyphCar.setColor("MainBox", java.awt.Color.WHITE);
		DbTableGlyph glyphEngine = new DbTableGlyph(new java.awt.Point(ENGINE_X, ENGINE_Y), tabEngine, diagram);
		glyphEngine.setColor("MainBox", java.awt.Color.GREEN);
		ArrayList glyphs = new ArrayList();
		glyphs.add(glyphCar);
		glyphs.add(glyphEngine);
		diagram.addGlyphs(glyphs);

		// The Swing variant places its zone at (80, 90), sized 100 by 60, and its note at (10,
		// 60), unlike the zone and note of the other model.
		Zone zoneA = new Zone(ZONE_A_NM, "First Zone", new java.awt.Rectangle(80, 90, 100, 60));
		diagram.add(zoneA);
		Note noteA = new Note("First Note", new java.awt.Point(10, 60));
		diagram.add(noteA);
	}

	public static ArrayList getDiagrams(com.seltatro.obdadex.object.Database db) {
		com.seltatro.sketch.core.RenderConfig configA = new com.seltatro.sketch.core.RenderConfig(1d, new KeyToKeyStrategy(db),
				getVerbosity());
		com.seltatro.sketch.core.RenderConfig configB = new com.seltatro.sketch.core.RenderConfig(0.8d,
				new com.seltatro.sketch.linkStrategies.OffsetDirect(), getVerbosity());
		com.seltatro.sketch.core.Diagram diagramA = new com.seltatro.sketch.core.Diagram(DIAGRAM_A_NAME, configA);
		com.seltatro.sketch.core.Diagram diagramB = new com.seltatro.sketch.core.Diagram(DIAGRAM_B_NAME, configB);

		addDiagramItems(db, diagramA);
		addDiagramItems(db, diagramB);

		// One DbLinkSource instance serves both diagrams.
		DbLinkSource linkSource = new DbLinkSource(db);
		diagramA.setLinkSource(linkSource);
		diagramB.setLinkSource(linkSource);

		// Diagram A holds a link under the key's dot-notation name once the link source is set.
		com.seltatro.obdadex.object.ForeignKey fk = db.getSchema(SCH_NM).getTable(CAR_NM).getForeignKey(DataGen.getForeignKeyName());
		// The cast expects a ForeignKeyGlyph for Car's key. Only diagram A's link is recoloured
		// blue; diagram B's link is left as it is.
		ForeignKeyGlyph fkGlyphA = (ForeignKeyGlyph)diagramA.getLink(fk.getDotNote());
		fkGlyphA.setColor("BackColor", java.awt.Color.BLUE);

		ArrayList diagrams = new ArrayList();
		diagrams.add(diagramA);
		diagrams.add(diagramB);
		return diagrams;
	}

	public static com.seltatro.sketch.core.Diagram getEmptyDiagram(com.seltatro.obdadex.object.Database db, String name) {
		com.seltatro.sketch.core.RenderConfig rc = new com.seltatro.sketch.core.RenderConfig(1d, new KeyToKeyStrategy(db), new DbVerbosity());
		return new com.seltatro.sketch.core.Diagram(name, rc, new ArrayList());
	}

	public static Font getFont9() {
		// These fonts come from TestData as java.awt fonts, not the ui Font used by the diagram
		// classes.
		return TestData.getFont9();
	}
	
	public static Font getFont7() {
		return TestData.getFont7();
	}

}
