/*
 * Builds a fixed sample model in code: a "ShippingDb" database whose schema "schemaA" holds seven
 * linked tables, a procedure, a view, a sequence and a custom type, plus two diagrams drawn over
 * that schema. getDatabase runs the steps in order: it adds the schema extras, then calls
 * getDiagram(schema), then getDiagramTwo, which adds one more table to the same schema. In
 * getDiagram, each create*Glyph helper adds a Table to the schema and returns a TableGlyph at a
 * fixed point, and the foreign keys are created once both ends of each key exist. The tables and
 * glyphs are shared through the schema and through each diagram's DiagramCollector.
 * setTableGlyphsBounds can later find four of the glyphs by their "schema.table" key and give them
 * fixed sizes.
 */
package com.obdadex.sketch.core;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.sketch.core.CreateDiagram;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.GlyphFactory;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShippingDbUtils
{
    public static final String DATABASE_NAME = "ShippingDb";

    public static final String SHIPPING_DIAGRAM_NAME = "ShippingDiagram";

    public static final String DIAGRAM_TWO_NAME = "Diagram Two";

    public static final String CARGO_TABLE_NAME = "Cargo";

    /**
     * Dot notes join the schema, the table and, for keys, the key name with periods:
     * CARGO_DOT_NOTE is "schemaA.Cargo" and FK_CARGO_SHIP_DOT_NOTE is "schemaA.Cargo.fkCargoShip".
     * setTableGlyphBounds uses the table forms as lookup keys into the diagram collector, so they
     * must match the schema name and the table names used when the tables are built.
     */
    public static final String CARGO_DOT_NOTE = "schemaA" + "." + CARGO_TABLE_NAME;

    public static final String SHIP_DOT_NOTE= "schemaA" + "." + "Ship";

    public static final String SHIP_NAME= "Ship";

    public static final String CARGO_TYPE_DOT_NOTE = "schemaA" + "." + "CargoType";

    public static final String JOURNEY_DOT_NOTE = "schemaA" + "." + "Journey";

    /**
     * MAX_SPEED_NAME equals the literal column name in createShipGlyph, and VERSION_NAME is used
     * directly when Journey's version column is created and again when it is fetched for the
     * sorted list.
     */
    public static final String MAX_SPEED_NAME = "maxSpeed";

    public static final String VERSION_NAME = "version";

    /**
     * These three key names are passed to createForeignKey in getDiagram; the other three keys
     * made there use literal names and have no constants.
     */
    public static final String FK_CARGO_SHIP_NAME = "fkCargoShip";

    public static final String FK_CARGO_TYPE_NAME = "fkCargoType";

    public static final String FK_JOURNEY_SELF_NAME = "fkJourneySelf";

    public static final String FK_CARGO_SHIP_DOT_NOTE = CARGO_DOT_NOTE
            + "." + FK_CARGO_SHIP_NAME;

    public static final String FK_CARGO_TYPE_DOT_NOTE = CARGO_DOT_NOTE
            + "." + FK_CARGO_TYPE_NAME;

    public static final String FK_JOURNEY_SELF_DOT_NOTE = JOURNEY_DOT_NOTE
            + "." + FK_JOURNEY_SELF_NAME;
    
    /**
     * Top-left points, in diagram coordinates, where each table glyph is placed. Only Ship, Cargo,
     * CargoType and Journey also have width and height constants, and those are used by
     * setTableGlyphsBounds.
     */
    public static final int SHIP_X = 15;
    public static final int SHIP_Y = 10;

    public static final int CARGO_X = 20;
    public static final int CARGO_Y = 320;
    
    public static final int CARGO_TYPE_X = 220;
    public static final int CARGO_TYPE_Y = 150;
    
    static final int CARGO_RESTRICTION_X = 720;
    static final int CARGO_RESTRICTION_Y = 10;
    
    /**
     * Classification and Category are placed relative to Cargo Restriction. Classification sits at
     * (720+10, 10+160) = (730, 170) and Category at (730+120, 170+180) = (850, 350), so changing
     * CARGO_RESTRICTION_X or CARGO_RESTRICTION_Y moves all three tables together.
     */
    static final int CLASSIFICATION_X = CARGO_RESTRICTION_X+10;
    static final int CLASSIFICATION_Y = CARGO_RESTRICTION_Y + 160;
    
    static final int CATEGORY_X = CLASSIFICATION_X + 120;
    static final int CATEGORY_Y = CLASSIFICATION_Y + 180;
    
    
    public static final int JOURNEY_X = 340;
    public static final int JOURNEY_Y = 375;

    /**
     * These sizes are applied only by setTableGlyphsBounds, because glyph creation itself takes
     * just a Point.
     */
    public static final int SHIPS_WIDTH = 267;
    public static final int SHIPS_HEIGHT = 82;

    public static final int CARGO_WIDTH = 198;
    public static final int CARGO_HEIGHT = 82;
    
    public static final int CARGO_TYPE_WIDTH = 220;
    public static final int CARGO_TYPE_HEIGHT = 66;
    
    public static final int JOURNEY_WIDTH = 310;
    public static final int JOURNEY_HEIGHT = 178;
    
    /**
     * Both diagrams share the note and zone geometry: each gets a note at (720, 510) and a zone
     * rectangle 380 wide and 280 high at (300, 315).
     */
    static final int NOTE_X = 720;
    static final int NOTE_Y = 510;
    
    static final int ZONE_X = 300;
    static final int ZONE_Y = 315;
    static final int ZONE_WIDTH = 380;
    static final int ZONE_HEIGHT = 280;

    
    /*
     * Populates the database 
     */
    public static final Database getDatabase()
    {
        // Both diagram builders fill the schema returned here. getDiagram adds the seven shipping
        // tables and their keys, and getDiagramTwo adds BusinessType, so the returned database
        // holds eight tables and both diagrams.
        Database db = new Database(DATABASE_NAME);
        Schema schema = db.getSchema("schemaA");
        addSchemaItems(schema);
        
        db.add(getDiagram(schema));
        db.add(getDiagramTwo(schema));
        
        return db;
    }
    
    public static final Diagram getDiagram()
    {
        // Builds the shipping diagram against a new Database that is not returned, so the caller
        // receives only the diagram. The tables made for it still have setSchema pointing at that
        // database's schema.
        Database db = new Database(DATABASE_NAME);
        Schema schema = db.getSchema("schemaA");
        
        return getDiagram(schema);
    }
    
    /*
     * Get populated diagram
     */
    private final static Diagram getDiagram(Schema schema)
    {
        // Glyphs are gathered in a local list and handed to the collector in one addGlyphs call at
        // the end. The create* helpers do not add to the collector themselves, so a glyph left out
        // of this list is missing from the diagram even though its table is in the schema.
        Diagram diagram = CreateDiagram.create(SHIPPING_DIAGRAM_NAME);

        DiagramCollector diagramCollector = diagram.getDiagramCollector();
        List<Glyph> glyphs = new ArrayList<>();

        TableGlyph shipGlyph = createShipGlyph(schema, diagram);
        glyphs.add(shipGlyph);
        
        // Create Cargo Glyph
        TableGlyph cargoGlyph = createCargoGlyph(schema, diagram);
        glyphs.add(cargoGlyph);
        
        // Cargo Type Glyph
        TableGlyph cargoTypeGlyph = createCargoTypeGlyph(schema, diagram);
        glyphs.add(cargoTypeGlyph);
        
        // add cargo restriction
        TableGlyph cargoRestriction = createCargoRestrictionGlyph(schema, diagram);
        glyphs.add(cargoRestriction);
        
        // add classification
        TableGlyph classification = createClassificationGlyph(schema, diagram);
        glyphs.add(classification);
        
        // add category
        TableGlyph category = createCategoryGlyph(schema, diagram);
        glyphs.add(category);
        
        // Create Journey Glyph
        TableGlyph journeyGlyph = createJourneyGlyph(schema, diagram);
        // All seven tables exist once Journey is built, which is why the foreign keys below come
        // after it: each key needs both its child and its parent Table, and Journey's key points
        // back at Journey itself.
        glyphs.add(journeyGlyph);
        
        // Create Cargo.shipId -> Ship.id Foreign Key
        createForeignKey(FK_CARGO_SHIP_NAME, "shipId", cargoGlyph.getTable(),
                shipGlyph.getTable());
        
        // Create Cargo.typeId -> CargoType.id Foreign Key
        createForeignKey(FK_CARGO_TYPE_NAME, "typeId", cargoGlyph.getTable(),
                cargoTypeGlyph.getTable());
        
        // Create Journey.containingJourneyId -> Journey.id
        // i.e self referential table
        createForeignKey(FK_JOURNEY_SELF_NAME, "containingJourneyId",
                journeyGlyph.getTable(), journeyGlyph.getTable());
        
        // Cargo Type Classification
        createForeignKey("fkCargoTypeClassication", "Classification_id",
                cargoTypeGlyph.getTable(), classification.getTable());
        
        // cargo type restrictions
        createForeignKey("fkRestrictionCargoType", "cargoTypeId",
                cargoRestriction.getTable(), cargoTypeGlyph.getTable());
        
        // classification to category
        createForeignKey("fkClassificationCategory", "categoryId",
                classification.getTable(), category.getTable());
        
        // The zone spans x 300 to 680 and y 315 to 595, so Journey's point (340, 375) lies inside
        // it, while the note sits to its right at (720, 510).
        glyphs.add(createNoteGlyph(diagram));
        
        glyphs.add(createZoneGlyph(diagram));
        
        diagramCollector.addGlyphs(glyphs);
        return diagram;
    }

    public final static Diagram getDiagramTwo(Schema schema)
    {
        // Diagram two gets its own RenderConfig with scale 1.0 and a font of size 13, and a 0.75
        // zoom. Unlike the first diagram, each of its glyphs is added to the collector as soon as
        // it is made.
        RenderConfig rc = new RenderConfig(1.0);
        rc.setFont(Font.Builder.newInstance("Verdana", 13)
                .build());
        Diagram diagram = new Diagram(DIAGRAM_TWO_NAME, rc);
        diagram.setZoom(new Zoom(.75));
        addBusinessTypeTable(schema, diagram);
        createSecondNote(diagram);
        createSecondZone(diagram);
        return diagram;
    }
    
    private static void createSecondNote(Diagram diagram)
    {
        String text = "Busines types and business classifications are "
                + "required by regulations.\n"
                + "Regulation vary by jurisdation, however some "
                + "regulations span multiple jurisdictions.";
        
        NoteGlyph noteGlyph = new NoteGlyph(diagram, text, 
                new Point(NOTE_X, NOTE_Y));
        
        diagram.getDiagramCollector().add(noteGlyph);

    }
    
    private static void createSecondZone(Diagram diagram)
    {
        String text = "Business Regulations";
        ZoneGlyph zoneGlyph = new ZoneGlyph(diagram, text, new Rectangle
                (ZONE_X, ZONE_Y, ZONE_WIDTH, ZONE_HEIGHT));
        diagram.getDiagramCollector().add(zoneGlyph);

    }
    
    /**
     * Adds the business type table, for use in diagram two.
     */
    private static void addBusinessTypeTable(Schema schema, Diagram diagram)
    {
        // BusinessType reuses CargoType's point (220, 150), which is possible because it is drawn
        // in a separate diagram.
        Column id = new Column("id");
        Column type = new Column("type", Types.VARCHAR, 100, false);
        
        Table table = new Table("BusinessType");
        table.setSchema(schema);
        schema.add(table);
        
        table.add(id);
        table.add(type);
        // Every table in this file uses the key name "pk" over its id column.
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));
        
        TableGlyph businessGlyph = GlyphFactory.createTableGlyph(new Point(CARGO_TYPE_X, 
                CARGO_TYPE_Y), table, diagram);
        
        diagram.getDiagramCollector().addGlyph(businessGlyph);
        
    }
    
    private static NoteGlyph createNoteGlyph(Diagram diagram)
    {
        String text = "Lorem ipsum dolor sit amet,\nconsectetur adipiscing elit,"
                + "\nsed do eiusmod tempor incididunt ut\nlabore et dolore magna aliqua.";
        NoteGlyph noteGlyph = new NoteGlyph(diagram, text, 
                new Point(NOTE_X, NOTE_Y));
        
        return noteGlyph;
    }
    
    private static ZoneGlyph createZoneGlyph(Diagram diagram)
    {
        String text = "TestZone";
        ZoneGlyph zoneGlyph = new ZoneGlyph(diagram, text, new Rectangle
                (ZONE_X, ZONE_Y, ZONE_WIDTH, ZONE_HEIGHT));
        
        return zoneGlyph;
    }

    private static TableGlyph createShipGlyph(Schema schema, Diagram diagram)
    {
        Column id = new Column("id");
        Column name = new Column("name", Types.VARCHAR, 255, false);
        // maxSpeed is a DECIMAL of size 10 with scale 1 and carries its own column comment.
        Column maxSpeed = new Column("maxSpeed", Types.DECIMAL, 10, false);
        maxSpeed.setScale(1);
        maxSpeed.setComment("Maximum speed of the vessel");

        Table table = new Table("Ship");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(name);
        table.add(maxSpeed);
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));

        return GlyphFactory.createTableGlyph(new Point(SHIP_X,
                SHIP_Y), table, diagram);
    }

    private static TableGlyph createCargoGlyph(Schema schema, Diagram diagram)
    {
        // Besides its columns and key, Cargo carries an index and a unique constraint, both over
        // shipId, and an insert trigger.
        Column id = new Column("id");

        Column shipId = new Column("shipId", Types.BIGINT, null, false);

        Column type = new Column("typeId", Types.BIGINT, null, false);
        type.setComment("General cargo classification under HAV-1104");

        Table table = new Table(CARGO_TABLE_NAME);
        table.setComment("Tracks various shipping cargo");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(shipId);
        table.add(type);

        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));

        // The index has all four flags set at once (full text, spatial, unique and clustered) plus
        // option text. setTable links it back to Cargo before table.add stores it.
        Index idx1 = new Index("idxName", shipId);
        idx1.setFullText(true);
        idx1.setSpatial(true);
        idx1.setUnique(true);
        idx1.setClusteredFlag(true);
        idx1.setOptionText("some options");
        idx1.setTable(table);
        table.add(idx1);
        
        // setSql returns the trigger, so the insert flag can be chained onto it.
        Trigger trigger = new Trigger("trgName", table);
        trigger.setSql("company.fnPublishReport()")
            .setFireOnInsertFlag(true);
        table.add(trigger);
        
        // The constraint covers shipId alone. Since shipId is also the child column of
        // fkCargoShip, it allows at most one Cargo row per ship id.
        UniqueConstraint uc = new UniqueConstraint(table, 
                Arrays.asList(shipId), "a unique constraint");
        
        table.add(uc);

        
        return GlyphFactory.createTableGlyph(new Point(CARGO_X, CARGO_Y), table,
                diagram);
    }
    
    private static TableGlyph createCargoTypeGlyph(Schema schema,  
            Diagram diagram)
    {
        Column id = new Column("id");
        Column type = new Column("type", Types.VARCHAR, 35, false);
        
        Table table = new Table("CargoType");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(type);
        // Classification_id is the child end of fkCargoTypeClassication, created later in
        // getDiagram. It must exist under exactly this name because createForeignKey passes the
        // column only by name.
        table.add(new Column("Classification_id", Types.BIGINT, null, false));
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));
        
        TableGlyph cargoTypeGlyph = GlyphFactory.createTableGlyph(new Point
                (CARGO_TYPE_X, CARGO_TYPE_Y), table, diagram);
        
        return cargoTypeGlyph;
        
    }
    
    private static TableGlyph createCargoRestrictionGlyph(Schema schema,
            Diagram diagram)
    {
        Column id = new Column("id");
        // cargoTypeId is built with the one-argument constructor, like id, and is the child column
        // of fkRestrictionCargoType. It is added to the table last, after publishYear.
        Column cargoTypeId = new Column("cargoTypeId");
        Column name = new Column("name", Types.VARCHAR, 100, false);
        // A type id from BasicTypesSvr rather than java.sql.Types goes straight into the column.
        // The same holds for DATE_TIME in the Category table.
        Column description = new Column("description", BasicTypesSvr.TEXT, null, false);
        Column publishYear = new Column("publish year", Types.INTEGER, null, true);
        
        // The table name "Cargo Restriction" and the column name "publish year" contain spaces and
        // are stored as given.
        Table table = new Table("Cargo Restriction");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(name);
        table.add(description);
        table.add(publishYear);
        table.add(cargoTypeId);
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));
        
        return GlyphFactory.createTableGlyph(new Point(CARGO_RESTRICTION_X,
                CARGO_RESTRICTION_Y), table, diagram);
    } 
    
    private static TableGlyph createClassificationGlyph(Schema schema,
            Diagram diagram)
    {
        Column id = new Column("id");
        Column name = new Column("name", Types.VARCHAR, 100, false);
        Column description = new Column("description", BasicTypesSvr.TEXT, null, false);
        // The variable named publishYear holds the BIGINT categoryId column, which is the child
        // end of fkClassificationCategory and points at Category.id.
        Column publishYear = new Column("categoryId", Types.BIGINT, null, false);
        
        Table table = new Table("Classification");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(name);
        table.add(description);
        table.add(publishYear);
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));
        
        return GlyphFactory.createTableGlyph(new Point(CLASSIFICATION_X,
                CLASSIFICATION_Y), table, diagram);
    } 
    
    private static TableGlyph createCategoryGlyph(Schema schema,
            Diagram diagram)
    {
        Column id = new Column("id");
        Column name = new Column("Category Name", Types.VARCHAR, 30, false);
        Column activationDate = new Column("activationDate", BasicTypesSvr.DATE_TIME, null,
                false);
        Column creationDate = new Column("CreationDate", Types.DATE, null, false);
        
        Table table = new Table("Category");
        table.setSchema(schema);
        schema.add(table);
        table.add(id);
        table.add(name);
        table.add(activationDate);
        table.add(creationDate);
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));
        
        return GlyphFactory.createTableGlyph(new Point(CATEGORY_X,
                CATEGORY_Y), table, diagram);
    }

    private static TableGlyph createJourneyGlyph(Schema schema, 
            Diagram diagram)
    {
        // Journey is created and added to the schema before its columns, the reverse of the other
        // builders. Its id is also an explicit BIGINT, while the other tables use Column("id").
        Table table = new Table("Journey");
        table.setSchema(schema);
        schema.add(table);

        Column id = new Column("id", Types.BIGINT, null, false);
        table.add(id);
        table.add(new Column("containingJourneyId", Types.BIGINT, null, true));
        table.add(new Column("startCode", Types.VARCHAR, 9, false));
        table.add(new Column("destinationCode", Types.VARCHAR, 9, false));
        table.add(new Column("dateUpdated", Types.TIMESTAMP, null, false));
        table.add(new Column("dateCreated", Types.TIMESTAMP, null, false));
        table.add(new Column("createdBy", Types.INTEGER, null, false));
        table.add(new Column("updatedBy", Types.INTEGER, null, false));
        table.add(new Column(VERSION_NAME, Types.INTEGER, null, false));
        table.setPrimaryKey(new PrimaryKey("pk", id.getName()));

        // The sorted list names all nine columns in the order they were added, each fetched back
        // from the table by name. A column added above without an entry here is left out of this
        // list.
        List<Column> sortedColumns = new ArrayList<>();
        sortedColumns.add(table.getColumn("id"));
        sortedColumns.add(table.getColumn("containingJourneyId"));
        sortedColumns.add(table.getColumn("startCode"));
        sortedColumns.add(table.getColumn("destinationCode"));
        sortedColumns.add(table.getColumn("dateUpdated"));
        sortedColumns.add(table.getColumn("dateCreated"));
        sortedColumns.add(table.getColumn("createdBy"));
        sortedColumns.add(table.getColumn("updatedBy"));
        sortedColumns.add(table.getColumn(VERSION_NAME));
        table.setSortedList(sortedColumns);

        return GlyphFactory.createTableGlyph(new Point(JOURNEY_X, JOURNEY_Y),
                table, diagram);
    }

    private static void createForeignKey(String fkName, String childColumnName,
            Table childTable, 
                Table parentTable)
    {
        // ForeignKey takes the parent table before the child, and the parent column is always
        // "id", so every key built here points at its parent's primary key. For example,
        // createForeignKey(FK_CARGO_SHIP_NAME, "shipId", Cargo, Ship) gives Cargo.shipId ->
        // Ship.id.
        ForeignKey fk = new ForeignKey(fkName, parentTable, childTable, "id", childColumnName);
        // Delete and update get different action ids.
        fk.setDeleteActionId(ForeignKey.RESTRICT);
        fk.setUpdateActionId(ForeignKey.CASCADE);
        fk.setComment("This is a foreign key comment");
        
        // The key is stored on the child table, so Journey's self key ends up on the same table it
        // references.
        childTable.add(fk);
    }

    public static void setTableGlyphsBounds(Diagram diagram)
    {
        // The diagram must already hold glyphs under these four dot-note keys, as one built by
        // getDiagram does. Ship, for example, ends up at (15, 10) with size 267 by 82, and the
        // other three tables keep their current bounds.
        setTableGlyphBounds(diagram, SHIP_DOT_NOTE, SHIP_X, SHIP_Y, SHIPS_WIDTH, 
                SHIPS_HEIGHT);
        
        setTableGlyphBounds(diagram, CARGO_DOT_NOTE, CARGO_X, CARGO_Y, CARGO_WIDTH, 
                CARGO_HEIGHT);

        setTableGlyphBounds(diagram, CARGO_TYPE_DOT_NOTE, CARGO_TYPE_X, CARGO_TYPE_Y, CARGO_TYPE_WIDTH, 
                CARGO_TYPE_HEIGHT);
        
        setTableGlyphBounds(diagram, JOURNEY_DOT_NOTE, JOURNEY_X, JOURNEY_Y,
                JOURNEY_WIDTH, JOURNEY_HEIGHT);

    }

    private static void setTableGlyphBounds(Diagram diagram, String dotNote,
            int x, int y, int w, int h)
    {
        // The glyph is found by its dot note, and its bounds are replaced with a new Rectangle
        // made from x, y, width and height.
        TableGlyph tableGlyph = diagram.getDiagramCollector().getTableGlyph(dotNote);
        Rectangle bounds = new Rectangle(x, y, w, h);
        tableGlyph.setBounds(bounds);
    }

    private static void addSchemaItems(Schema schema)
    {
        // Gives the schema one procedure, one view, one sequence and one custom type, each with
        // placeholder text. The argument order differs between them: Proc takes its sql first and
        // its name last, while View takes its name first.
        schema.setComment("A schema comment");
        schema.add(new Proc("some proc sql", "some procedure comment", "procName"));
        schema.add(new View("viewName", "some view sql"));
        schema.add(new Sequence("sequenceName", 1, "some sequence comment"));
        schema.add(new CustomType(1, "someCustomType", "some notes"));
    }
}
