/*
 * Builds a fixed sample database of 21 tables in schemaA, joined by 24 foreign keys, and makes one
 * glyph per table. It then runs DbLayoutCtrl over the glyphs to obtain a TableCluster. getDb
 * creates every table before any key, because addFk looks tables up by name. Counting keys as
 * links in either direction, every table can be reached from Zoo through Keeper.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class AutoLayoutData {
	/**
	 * Each call builds a fresh database. The layout is given a newly made empty diagram, while the
	 * glyphs reference the diagram that getDb stored in the database. The first cluster in the
	 * layout's list is returned.
	 */
	public static TableCluster getCluster() {
		Database db = getDb();
		Diagram diagram = DataGenSketch.getEmptyDiagram(db, DIAGRAM_NM);
		Schema schema = db.getSchema("schemaA");
		List<Table> tables = new ArrayList(schema.values(Table.getClassName()));
		
		DbLayoutCtrl layoutCtrl = new DbLayoutCtrl(db);
		Point origin = new Point(0, 0);
		layoutCtrl.getTablePositions(diagram, getTableGlyphsAll(db), origin);
		
		return (TableCluster) layoutCtrl.getClusters().get(0);
	}
	/**
	 * Creates tables, then keys, then the diagram. The diagram named DIAGRAM_NM is the one
	 * getTableGlyphsAll looks up later.
	 */
	public static Database getDb() {
		Database db = new Database(DB_NM);
		
		addTables(db);
		
		addFksDisp(db);
		
		Diagram diagram = DataGenSketch.getEmptyDiagram(db, DIAGRAM_NM);
		db.add(diagram);
		
		return db;
	}
	/**
	 * Makes one DbTableGlyph per table of schemaA, all placed at (0, 0), so any position comes
	 * from the layout.
	 */
	public static List getTableGlyphsAll(Database db) { 
		List glyphs = new ArrayList();
		Diagram diagram = db.getDiagram(DIAGRAM_NM);
		Schema schema = db.getSchema("schemaA");
		List<Table> tables = new ArrayList(schema.values(Table.getClassName()));
		for (Table table : tables) {
			DbTableGlyph glyph = new DbTableGlyph(new Point(0, 0), table, db, diagram);
			glyphs.add(glyph);
		}
		return glyphs;
	}
	/**
	 * The number after each name is how many Desc columns that table gets. An exception is only
	 * logged: tables added before it stay, the rest are skipped, and the method returns normally.
	 */
	private static void addTables(Database db) {
		try {
		Schema schema = db.getSchema("schemaA");
		schema.add(createTable(FISH_TBL_NM, 3));
		schema.add(createTable(WHALE_TBL_NM, 3));
		schema.add(createTable(ZOO_TBL_NM, 4));
		schema.add(createTable(KEEPER_TBL_NM, 6));
		schema.add(createTable(RODENT_TBL_NM, 3));
		schema.add(createTable(QUAD_TBL_NM, 7));
		schema.add(createTable(CAT_TBL_NM, 3));
		schema.add(createTable(CARNIVORE_TBL_NM, 3));
		schema.add(createTable(DOLPHIN_TBL_NM, 3));
		schema.add(createTable(RAT_TBL_NM, 1));
		schema.add(createTable(MOUSE_TBL_NM, 3));
		schema.add(createTable(SHREW_TBL_NM, 1));
		schema.add(createTable(WHEEL_TBL_NM, 3));
		schema.add(createTable(RABBIT_TBL_NM, 3));
		schema.add(createTable(MEAT_TBL_NM, 3));
		schema.add(createTable(PROTEIN_TBL_NM, 7));
		schema.add(createTable(AMINO_TBL_NM, 4));
		schema.add(createTable(POOL_TBL_NM, 3));
		schema.add(createTable(SHOW_TBL_NM, 3));
		schema.add(createTable(TRAINER_TBL_NM, 3));
		schema.add(createTable(POD_TBL_NM, 3));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	/**
	 * The first name is the parent and the second is the child. One try block covers every key, so
	 * the first failure skips the rest. Cat gets three parents, Dolphin five, and Rodent, Mouse
	 * and Rabbit two each.
	 */
	private static void addFksDisp(Database db) {
		try {
			addFk(db, ZOO_TBL_NM, KEEPER_TBL_NM);
			addFk(db, KEEPER_TBL_NM, FISH_TBL_NM);
			addFk(db, KEEPER_TBL_NM, WHALE_TBL_NM);
			addFk(db, KEEPER_TBL_NM, RODENT_TBL_NM);
			addFk(db, KEEPER_TBL_NM, QUAD_TBL_NM);
			addFk(db, KEEPER_TBL_NM, CAT_TBL_NM);
			addFk(db, KEEPER_TBL_NM, CARNIVORE_TBL_NM);
			addFk(db, KEEPER_TBL_NM, DOLPHIN_TBL_NM);
			addFk(db, RODENT_TBL_NM, RAT_TBL_NM);
			addFk(db, RODENT_TBL_NM, MOUSE_TBL_NM);
			addFk(db, MOUSE_TBL_NM, SHREW_TBL_NM);
			addFk(db, WHEEL_TBL_NM, MOUSE_TBL_NM);
			addFk(db, WHEEL_TBL_NM, RABBIT_TBL_NM);
			addFk(db, QUAD_TBL_NM, RODENT_TBL_NM);
			addFk(db, QUAD_TBL_NM, RABBIT_TBL_NM);
			addFk(db, QUAD_TBL_NM, CAT_TBL_NM);
			addFk(db, CARNIVORE_TBL_NM, CAT_TBL_NM);
			addFk(db, CARNIVORE_TBL_NM, MEAT_TBL_NM);
			addFk(db, MEAT_TBL_NM, PROTEIN_TBL_NM);
			addFk(db, PROTEIN_TBL_NM, AMINO_TBL_NM);
			addFk(db, POOL_TBL_NM, DOLPHIN_TBL_NM);
			addFk(db, SHOW_TBL_NM, DOLPHIN_TBL_NM);
			addFk(db, TRAINER_TBL_NM, DOLPHIN_TBL_NM); 
			addFk(db, POD_TBL_NM, DOLPHIN_TBL_NM);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * Adds to the child a nullable INTEGER column named after the parent's id column, plus a key
	 * joining the two tables on that same name. For example, addFk(db, "Zoo", "Keeper") adds
	 * column ZooId to Keeper and key fkKeeperZoo, matching the ZooId column that createTable gave
	 * Zoo. A child with several parents gets one distinct column per parent.
	 */
	private static void addFk(Database db, String parTblNm, String chdTblNm) throws Exception {
		Schema schema = db.getSchema("schemaA");
		boolean nullAllowed = true;
		String fkColNm = parTblNm + "Id";
		Column fkCol = new Column(fkColNm, Types.INTEGER, null, nullAllowed);
		Table chdTbl = schema.getTable(chdTblNm);
		Table parTbl = schema.getTable(parTblNm);
		chdTbl.add(fkCol);
		ForeignKey fk = new ForeignKey("fk" + chdTblNm + parTblNm, parTbl, chdTbl, fkColNm, fkColNm);
		chdTbl.add(fk);
	}
	
	/**
	 * Adds columns in this order: <name>Id as INTEGER, Desc0 up to Desc(n-1) as VARCHAR of length
	 * 10 + i, ChangeBy as VARCHAR(50), and ChangeDate with type code 700. The id column alone
	 * forms the primary key. For example, createTable("Rat", 1) yields RatId, Desc0 (10), ChangeBy
	 * and ChangeDate.
	 */
	private static Table createTable(String tableName, int descColCount) throws Exception {
		Table table = null;
		table = new Table(tableName);
		table.setUseManualSort(true);
    	boolean nullAllowed = true;
    	Column idCol = new Column(tableName + "Id", Types.INTEGER, null, nullAllowed);
    	table.add(idCol);
    	for (int i = 0; i < descColCount; i++) {
    		String colName = "Desc" + Integer.toString(i);
    		int length = i + 10;
    		Column descCol = new Column(colName, Types.VARCHAR, new Integer(length), nullAllowed);
    		table.add(descCol);
    	}
    	Column changeByCol = new Column("ChangeBy", Types.VARCHAR, new Integer(50), nullAllowed);
    	Column changeDateCol = new Column("ChangeDate", 700, null, nullAllowed);
    	table.add(changeByCol);
    	table.add(changeDateCol);
    	ArrayList<String> pkColNms = new ArrayList<String>();
    	pkColNms.add(idCol.getName());
    	PrimaryKey pk = new PrimaryKey("pk" + tableName, pkColNms);
    	table.setPrimaryKey(pk);
    	return table;
	}
	public static final String DB_NM = "AutoLayoutDb";
	public static final String DIAGRAM_NM = "Zoo";
	
	public static final String FISH_TBL_NM = "Fish";
	public static final String WHALE_TBL_NM = "Whale";
	public static final String ZOO_TBL_NM = "Zoo";
	public static final String KEEPER_TBL_NM = "Keeper";
	public static final String RODENT_TBL_NM = "Rodent";
	public static final String QUAD_TBL_NM = "Quad";
	public static final String CAT_TBL_NM = "Cat";
	public static final String CARNIVORE_TBL_NM = "Carnivore";
	public static final String DOLPHIN_TBL_NM = "Dolphin";
	public static final String RAT_TBL_NM = "Rat";
	public static final String MOUSE_TBL_NM = "Mouse";
	public static final String SHREW_TBL_NM = "Shrew";
	public static final String WHEEL_TBL_NM = "Wheel";
	public static final String RABBIT_TBL_NM = "Rabbit";
	public static final String MEAT_TBL_NM = "Meat";
	public static final String PROTEIN_TBL_NM = "Protein";
	public static final String AMINO_TBL_NM = "Amino";

	public static final String POOL_TBL_NM = "Pool";
	public static final String SHOW_TBL_NM = "Show";
	public static final String TRAINER_TBL_NM = "Trainer";
	public static final String POD_TBL_NM = "Pod";
}
