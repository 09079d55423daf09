/*
 * Builds an in-memory database of eight tables in schemaA, each joined by a foreign key to one
 * central table, and a single diagram that places a glyph for every table around that centre.
 * getDatabaseWithDiagrams creates the tables with helper builders, adds the extra columns and
 * foreign keys to DataTbl, then lays out the glyphs and attaches a DbLinkSource so the diagram can
 * derive its links from the foreign keys. The helpers look tables up by name in schemaA, so a
 * table must be added before any column or key that refers to it. Construction errors are logged
 * rather than thrown, so a failed step leaves the data partial instead of stopping the build.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Builds Test Databases and Diagrams for diagram testing.
 *
 */
public class DbDiagramTestData {

    /**
     * Each table name pairs with an id column that becomes that table's primary key, and DataTbl
     * later gets a column with the same id name for each foreign key.
     */
    public static final String DATA_TB_NM = "DataTbl";
    public static final String DATA_ID_COL_NM = "DataTblId";
    public static final String NW_TB_NM = "NorthWest";
    public static final String NW_ID_COL_NM = "NorthWestId";
    public static final String NE_TB_NM = "NorthEast";
    public static final String NE_ID_COL_NM = "NorthEastId";
    public static final String SW_TB_NM = "SouthWest";
    public static final String SW_ID_COL_NM = "SouthWestId";
    public static final String SE_TB_NM = "SouthEast";
    public static final String SE_ID_COL_NM = "SouthEastId";
    public static final String SC_TB_NM = "SouthCenter";
    public static final String SC_ID_A_COL_NM = "SouthCenterIdA";
    public static final String SC_ID_B_COL_NM = "SouthCenterIdB";
    /**
     * Child column of the self-referencing key on DataTbl, pointing back at DataTblId.
     */
    public static final String SELF_ID_COL_NM = "SelfId";
    public static final String BW_TB_NM = "BendWest";
    public static final String BW_ID_COL_NM = "BendWestId";
    public static final String BE_TB_NM = "BendEast";
    public static final String BE_ID_COL_NM = "BendEastId";
    public static final String SC_DESC_COL_NM = "SouthCenterDescription";
    /**
     * Every foreign key below has DataTbl as its child table; fkSelf also has it as the parent.
     */
    public static final String FK_NW_NM = "fkNw";
    public static final String FK_NE_NM = "fkNe";
    public static final String FK_SW_NM = "fkSw";
    public static final String FK_SE_NM = "fkSe";
    public static final String FK_SC_NM = "fkSc";
    public static final String FK_SELF_NM = "fkSelf";
    public static final String FK_BW_NM = "fkBw";
    public static final String FK_BE_NM = "fkBe";
    public static final String DIAGRAM_NM = "DiagramA";

    /**
     * Returns a test Database with linked tables and a Diagram showing them
     *
     * @return
     */
    public static Database getDatabaseWithDiagrams() {

        // Create database
        Database db = new Database("DiagramTestDb");
        // All tables go into the schema named schemaA, the same name every helper below looks up.
        Schema schema = db.getSchema("schemaA");
        // Create tables
        schema.add(getBasicTable(DATA_TB_NM, DATA_ID_COL_NM));
        schema.add(getBasicTable(NW_TB_NM, NW_ID_COL_NM));
        schema.add(getBasicTable(NE_TB_NM, NE_ID_COL_NM));
        schema.add(getBasicTable(SW_TB_NM, SW_ID_COL_NM));
        schema.add(getBasicTable(SE_TB_NM, SE_ID_COL_NM));
        // SouthCenter gets a two-column primary key so that fkSc can be a composite key.
        schema.add(getScTable());
        schema.add(getBasicTable(BW_TB_NM, BW_ID_COL_NM));
        schema.add(getBasicTable(BE_TB_NM, BE_ID_COL_NM));

        // Add extra items to tables (columns, foreign keys)
        Table sc = schema.getTable(SC_TB_NM);
        Table data = schema.getTable(DATA_TB_NM);
        // A single try block covers both steps, so if the description column fails the self key is
        // not added either.
        try {
            Column desc = new Column(SC_DESC_COL_NM, Types.VARCHAR, new Integer(255), false);
            sc.add(desc);
            // Add Self fk
            Column idCol = new Column(SELF_ID_COL_NM, Types.INTEGER, null, false);
            data.add(idCol);
            // DataTbl is both parent and child, with SelfId referencing DataTblId, which gives a
            // key that loops back onto one glyph.
            ForeignKey fkSelf = new ForeignKey(FK_SELF_NM, data, data, DATA_ID_COL_NM, idCol.getName());
            data.add(fkSelf);
        } catch (Exception e) {
            LogUtil.logErr("DbDiagramTestData.extraTableError: " + e.getMessage());
        }

        // Add foreign keys
        addDataTableFk(db, FK_NW_NM, NW_TB_NM, NW_ID_COL_NM);
        addDataTableFk(db, FK_NE_NM, NE_TB_NM, NE_ID_COL_NM);
        addDataTableFk(db, FK_SW_NM, SW_TB_NM, SW_ID_COL_NM);
        addDataTableFk(db, FK_SE_NM, SE_TB_NM, SE_ID_COL_NM);
        addScFk(db);
        addDataTableFk(db, FK_BW_NM, BW_TB_NM, BW_ID_COL_NM);
        addDataTableFk(db, FK_BE_NM, BE_TB_NM, BE_ID_COL_NM);

        // Create diagram layout: Center, NW, SE, NE, SW
        // Link settings - Key to Key
        // No Zones or Notes
        RenderConfig rc = new RenderConfig(1.0d, new KeyToKeyStrategy(db), new DbVerbosity());
        Diagram diagram = new Diagram(DIAGRAM_NM, rc, new ArrayList());
        // The constructor registers the link source as an observer of db.
        DbLinkSource linkSource = new DbLinkSource(db);

        // DataTbl sits at (400, 400) and the corner tables at x 10 or 800 and y 10 or 800. The
        // Bend tables sit on the top row at x 250 and 550, between NorthWest and NorthEast, and
        // SouthCenter sits at (360, 800) on the bottom row.
        int center = 400;
        int left = 10;
        int right = 800;
        int bend = 250;
        int bendRight = 550;
        int top = 10;
        int bottom = 800;

        addGlyph(db, diagram, DATA_TB_NM, center, center);
        addGlyph(db, diagram, NW_TB_NM, left, top);
        addGlyph(db, diagram, NE_TB_NM, right, top);
        addGlyph(db, diagram, SW_TB_NM, left, bottom);
        addGlyph(db, diagram, SE_TB_NM, right, bottom);
        addGlyph(db, diagram, SC_TB_NM, center - 40, bottom);
        addGlyph(db, diagram, BW_TB_NM, bend, top);
        addGlyph(db, diagram, BE_TB_NM, bendRight, top);

        // Add diagram to the database
        db.add(diagram);
        diagram.setLinkSource(linkSource);
        return db;
    }

    /**
     * Return a single table with one column
     *
     * @param tableNm
     * @param idColNm
     *
     * @return
     */
    private static Table getBasicTable(String tableNm, String idColNm) {
        // Stays null if the Column or Table constructor throws; a failure after that returns the
        // table partly built.
        Table tb = null;
        try {
            Column id = new Column(idColNm, Types.INTEGER, null, false);
            tb = new Table(tableNm);
            tb.add(id);
            ArrayList colNames = new ArrayList();
            colNames.add(idColNm);
            // The key is named "pk" plus the table name, e.g. pkNorthWest, over the single id
            // column.
            PrimaryKey pk = new PrimaryKey("pk" + tableNm, colNames);
            tb.setPrimaryKey(pk);
        } catch (Exception e) {
            LogUtil.logErr("DbDiagramTestData Error: " + e.getMessage());
        }
        return tb;
    }

    /**
     * Return a south center table with 2 columns
     *
     * @return
     */
    private static Table getScTable() {
        Table tb = null;
        try {
            Column aId = new Column(SC_ID_A_COL_NM, Types.INTEGER, null, false);
            Column bId = new Column(SC_ID_B_COL_NM, Types.INTEGER, null, false);
            tb = new Table(SC_TB_NM);
            tb.add(aId);
            tb.add(bId);
            ArrayList colNames = new ArrayList();
            colNames.add(SC_ID_A_COL_NM);
            colNames.add(SC_ID_B_COL_NM);
            // Key columns are ordered A then B, the same order as the column pairs in addScFk.
            PrimaryKey pk = new PrimaryKey("pk" + SC_TB_NM, colNames);
            tb.setPrimaryKey(pk);
        } catch (Exception e) {
            LogUtil.logErr("DbDiagramTestData Error: " + e.getMessage());
        }
        return tb;
    }

    /**
     * Add a single foreign key referencing the parent table
     *
     * @param db
     * @param fkNm
     * @param parTableNm
     * @param parIdColNm
     */
    private static void addDataTableFk(Database db, String fkNm, String parTableNm, String parIdColNm) {
        try {
            // The DataTbl column reuses the parent's id column name, so the key's parent and child
            // column names are the same string, e.g. NorthEastId on both sides.
            Column dataColumn = new Column(parIdColNm, Types.INTEGER, null, true);
            Schema schema = db.getSchema("schemaA");
            Table parTb = schema.getTable(parTableNm);
            Table dataTb = schema.getTable(DATA_TB_NM);
            // Add column to data table
            dataTb.add(dataColumn);
            // Add parent FK
            ForeignKey fk = new ForeignKey(fkNm, parTb, dataTb, parIdColNm, dataColumn.getName());
            // The key is stored on the child table, DataTbl, not on the parent.
            dataTb.add(fk);
        } catch (Exception e) {
            LogUtil.logErr("DbDiagramTestData Error: " + e.getMessage());
        }
    }

    /**
     * Add a two-column fk referencing the south center table.
     *
     * @param db
     */
    private static void addScFk(Database db) {
        try {
            Schema schema = db.getSchema("schemaA");
            Table sc = schema.getTable(SC_TB_NM);
            Table dataTb = schema.getTable(DATA_TB_NM);
            // Add new columns to data table
            Column dataColA = new Column(SC_ID_A_COL_NM, Types.INTEGER, null, true);
            Column dataColB = new Column(SC_ID_B_COL_NM, Types.INTEGER, null, true);
            dataTb.add(dataColA);
            dataTb.add(dataColB);
            // Link cols for fk
            ArrayList linkCols = new ArrayList();
            // Each StringPair names the same column on both tables, pairing SouthCenterIdA with
            // SouthCenterIdA and SouthCenterIdB with SouthCenterIdB.
            linkCols.add(new StringPair(SC_ID_A_COL_NM, SC_ID_A_COL_NM));
            linkCols.add(new StringPair(SC_ID_B_COL_NM, SC_ID_B_COL_NM));
            // Add fk
            ForeignKey fk = new ForeignKey(FK_SC_NM, sc, dataTb, linkCols, 3, 3, "",
                    ForeignKey.getDefaultCardinality(ForeignKey.PARENT_ID), ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID),
                    SC_ID_A_COL_NM);
            dataTb.add(fk);
        } catch (Exception e) {
            LogUtil.logErr("DbDiagramTestData Error: " + e.getMessage());
        }
    }

    /**
     * Create and add a glyph for the table to the diagram
     *
     * @param db
     * @param diagram
     * @param tableNm
     * @param x
     * @param y
     */
    private static void addGlyph(Database db, Diagram diagram, String tableNm, int x, int y) {
        Schema schema = db.getSchema("schemaA");
        Table table = schema.getTable(tableNm);
        // The glyph gets both the database and the diagram and is added on its own rather than in
        // a batch list.
        DbTableGlyph glyph = new DbTableGlyph(new Point(x, y), table, db, diagram);
        diagram.addGlyph(glyph);
    }
}
