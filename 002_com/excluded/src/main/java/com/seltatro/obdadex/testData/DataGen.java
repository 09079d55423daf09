/*
 * Builds a fixed, repeatable set of database-model test objects from constants that tests can
 * compare against. `getDatabaseData` is the central builder: it registers a new `Database` with
 * `DatabaseLookup`, fills schema `schemaA` with the Car, Engine, Tire, Transmission and
 * custom-type tables, foreign keys, views, procs, a custom type and sequences, then adds a second
 * schema, an open editor, stored SQL texts and two data conversions. The table, proc, sequence and
 * column getters can also be called alone, and each call returns brand-new objects. The invoice
 * helpers build maps of `DbValue` keyed by column name, with the "new" map derived from the "old"
 * one.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.obdadex.dataentry.OpenEditorVO;
import com.seltatro.obdadex.dataentry.dataConversion.DbDataConversion;
import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.obdadex.db.DbValue;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.object.SqlText;
import com.seltatro.obdadex.element.db.SqlTextStore;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.id.CollectorIdf;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.coreclasses.rename.RnmData;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a helper class in the tests that generates data, such as Table,
 * Index, Proc, etc. objects that consistently generated the same data &
 * comments in various test cases.
 */
public final class DataGen{
	public static final String BORE_STROKE_UC_NM = "bore_stroke_uc";
	public static final int CUSTOM_TYPE_A_ID = 5000;
	public static final String CAR_COMMENT = "Vehicles in Production";
	public static final String DB_NAME = "MyDatabase";
	public static final String MAKE_COMMENT = "Marketing Name of Vehicle";
	public static final String SCHEMA_NM = "schemaA";
	public static final String SCH_TWO_NM = "schTwo";
	public static final String SCHEMA_CMM = "Comment for Schema";

	public static final String AIR_CONDITIONER_NAME = "AirConditioner";
	public static final String CAR_NM = "Car";
	public static final String TRANSMISSION_NAME = "Transmission";
	public static final String RATIO_NAME = "Ratio";
	public static final String ENGINE_NM = "Engine";
	public static final String TIRE_NM = "Tire";
	public static final String MODEL_NM = "Model";
	public static final String MAKE_NM = "Make";
	public static final String YEAR_NM = "Year";
	public static final String TREAD_ID_NM = "TreadId";
	public static final String BLOCK_ID_NM = "BlockId";
	public static final String BORE_NM = "Bore";
	public static final String STROKE_NM = "Stroke";
	public static final String ENGINE_ID_NM = "EngineId";
	public static final String TIRE_ID_NM = "TireId";
	public static final String TRANSMISSION_ID_NM = "TransmissionId";
	public static final String IDX_MAKE_MODEL_NM = "IdxMakeModel";

	public static final String FK_ENGINE_ID_NM = "fkEngineId";
	public static final String FK_ENGINE_COMMENT = "Comment on Car-Engine Fk";
	public static final int FK_ENGINE_DEL_ACT = 0;
	public static final int FK_ENGINE_UPD_ACT = 2;
	public static final Cardinality FK_ENGINE_PAR_CARDI = new Cardinality(true, true, false);

	public static final String CAR_VIEW_NM = "CarView";
	public static final String TRG_UPD_DEL_CAR = "trgUpdDelCar";
	public static final String TRG_INS_CAR = "trgInsCar";
	public static final String TRG_INS_UPD_CAR = "trgInsUpdCar";

	public static final String CUSTOM_TYPE_A_NM = "typeA";
	public static final String CUSTOM_TYPE_A_NOTE = "notes for type A";

	public static final String COL_CUST_TYPE_NM = "custTypeCol";
	public static final String CUST_TYPE_TBL_NM = "custTypeTbl";

	/**
	 * These invoice values are not final, so a test that reassigns one changes what every later
	 * call to the invoice helpers returns.
	 */
	public static int INVOICE_ID = 9;
	public static String OLD_CODE_NAME = "SqlGen00";
	public static double OLD_AMOUNT = 0.00;
	public static String NEW_CODE_NAME = "SqlGen24";
	public static double NEW_AMOUNT = 2664.65;

	public static final String DOC_PATH = "C:/build/docs";
	public static final String DB_PATH = "C:\\User\\ObdaDex\\Database Files";
	public static final String JPEG_PATH = "home/usr/obdadex files/jpegs";
	public static final String VERSION_LABEL = "v3.3.3(b)";
	public static final String VERSION_NOTES = "This version featured a major release\n"
										+" including many new features.";
	public static final String TABLE_OPTS_CAR = "WITH OIDS";
	public static final String DEF_TABLE_OPTS = "WITH OIDS";

	public static final File DB_RECENT_A = new File("C:\\dbwrench\\dbfiles\\DbA.xml");
	public static final File DB_RECENT_B = new File("C:\\dbwrench\\dbfiles\\DbB.xml");

	public static final File PNG_RECENT_A = new File("/home/usr/obdadex/imageFiles/pngA.png");

	public static final String ENUM_B = "enumB";
	public static final String ENUM_NM = "colEnum";
	/**
	 * Three quoted, comma-separated values are passed as the last argument of the column built by
	 * `getEnumCol`; `ENUM_B` matches the second of them without its quotes.
	 */
	public static final String ENUM_CSV = "'enumA','enumB','enumC'";

	public static final String SQL_TEXT_A = "sqlTextA";
	public static final String SQL_TEXT_B = "sqlTextB";

	/** Foreign Key name in MyDatabase that is on table Car */
	public static String getForeignKeyName(){
		// Delegates to `getFkEngineName`, so this name and the Engine key's name always stay the
		// same value.
		return getFkEngineName();
	}

	public static String getFkEngineName(){
		return FK_ENGINE_ID_NM;
	}

	public static String getFkTireName(){
		return "fkTireId";
	}

	public static String getFkTransmissionName(){
		return "fkTransmission";
	}

	public static String getViewNameCar(){
		return CAR_VIEW_NM;
	}

	public static String getViewNameEngine(){
		return "EngineView";
	}

	public static String getIndexMakeModelName(){
		return IDX_MAKE_MODEL_NM;
	}

	public static String getIndexMakeYearName(){
		return "IdxMakeYear";
	}

	public static String getIndexTreadIdName(){
		return "IdxTreadId";
	}

	public static ForeignKey getFkTransmission(){
		// Builds its own new Transmission and Car tables through the getters, so the key is not
		// attached to, or shared with, the tables inside the database from `getDatabaseData`.
		ForeignKey fkTransmission = new ForeignKey(getFkTransmissionName(),
												getTableTransmission(),
												getTableCar(),
												TRANSMISSION_ID_NM,
												TRANSMISSION_ID_NM);
		return fkTransmission;
	}

	public static Database getDatabaseData(){
		// The database is registered with `DatabaseLookup` before any schema content is built, so
		// the lookup already points at this instance while the tables, keys and views below are
		// created and added.
		Database db = new Database(DB_NAME);

		// Init database 'singleton' instance
		DatabaseLookup.setDatabase(db);

		db.setDocFolder(new File(DOC_PATH));
		db.setVersionLabel(VERSION_LABEL);
		db.setVersionNotes(VERSION_NOTES);
		db.setDefaultTableOpts(DEF_TABLE_OPTS);
		db.setRenameMgr(RnmData.getRenameMgrA());

		// The tables, views, procs, custom type and sequences below all go into this one schema
		// named `schemaA`, which also gets the schema comment.
		Schema schema = db.getSchema(SCHEMA_NM);
		schema.setComment(SCHEMA_CMM);

		Table tabCar = getTableData();
		Table tabEngine = getTableEngine();
		Table tabTire = getTableTire();

		schema.add(tabCar);
		schema.add(tabEngine);
		schema.add(tabTire);
		// This Transmission table is added without a variable, so the foreign keys built here
		// never reference it; `getFkTransmission` works on separate instances.
		schema.add(getTableTransmission());
		schema.add(new Table(AIR_CONDITIONER_NAME));

		// *** Car has Fk to Engine ***
		List<StringPair> fkColPairs = new ArrayList<>();
		// The Engine key spans two column pairs, EngineId to EngineId and BlockId to BlockId; Car
		// and Engine both declare both columns, so the pairs resolve by identical names on each
		// side.
		fkColPairs.add(new StringPair(ENGINE_ID_NM, ENGINE_ID_NM));
		fkColPairs.add(new StringPair(BLOCK_ID_NM, BLOCK_ID_NM));

		// Engine is passed as the first table and Car as the second, the same order the Tire key
		// uses below, and the key is then added to Car; the delete and update actions and comment
		// come from the public constants so tests can assert them.
		ForeignKey fkEngine = new ForeignKey(getFkEngineName(),
				tabEngine,
				tabCar,
				fkColPairs,
				FK_ENGINE_DEL_ACT,
				FK_ENGINE_UPD_ACT,
				FK_ENGINE_COMMENT,
				ForeignKey.getDefaultCardinality(1),
				ENGINE_ID_NM);
		tabCar.add(fkEngine);

		// *** Car has Fk to Tire ***
		ForeignKey fkTire = new ForeignKey(getFkTireName(), tabTire, tabCar, TIRE_ID_NM, TIRE_ID_NM);
		// The Tire key uses the short constructor with a single TireId column pair and no actions,
		// comment or cardinality.
		tabCar.add(fkTire);

		// View.
		View vewCar = null;
		// Both views start as null; if either `View` constructor throws, the catch only logs, so
		// neither view is added to the schema and `viewEngine` may still be null when the open
		// editor is built below.
		View viewEngine = null;

		try{
			vewCar = new com.seltatro.obdadex.element.db.View(getViewNameCar(), "SELECT make, model FROM Car");
			viewEngine = new com.seltatro.obdadex.element.db.View(getViewNameEngine(), "SELECT bore FROM Engine");
			// Both views are added only after both constructors have succeeded, so a failure in
			// the Engine view also leaves out the Car view.
			schema.add(vewCar);
			schema.add(viewEngine);
		}
		catch (Exception ex){
			LogUtil.logErr(ex.getMessage());
		}

		// *** Postgres Proc to schema ***
		schema.add(getPsqlProc());

		// *** Sql Server Proc to schema ***
		schema.add(getSqlSvrProc());

		// *** Custom Type to Schema ***
		schema.add(getCustomTypeA());
		// The custom type is added before the table whose column uses its id, so the type already
		// exists in the schema when that table is added.
		schema.add(getCustTypeTbl());

		// *** Sequences within Schema ***
		schema.add(getSeqA());
		schema.add(getSeqB());

		// A schema with a view.
		Schema schTwo = new Schema("schTwo");
		// The literal here equals `SCH_TWO_NM`; this second schema holds only the view `view2A`
		// and is added to the database directly, not through `getSchema`.
		db.add(schTwo);

		try{
			View view2a = new View("view2A", "SELECT * FROM table_2a");
			schTwo.add(view2a);
		}
		catch (Exception ex){
			LogUtil.logErr(ex.getMessage());
		}

		List<OpenEditorVO> openEditors = new ArrayList<>();
		// The open editor points at the Engine view in `schemaA`, so the database starts with one
		// open editor entry.
		CollectorIdf collIdfVw = new CollectorIdf(schema, viewEngine);
		OpenEditorVO openEditor = new OpenEditorVO(collIdfVw,  true);
		openEditors.add(openEditor);
		db.setOpenEditors(openEditors);

		List<String> expPaths = new ArrayList<>();
		String pathCar = SCHEMA_NM + "."
			+ "Tables" + "."
			+ tabCar.getName();

		expPaths.add(pathCar);

		// The two SQL texts are stored under the names `SQL_TEXT_A` and `SQL_TEXT_B` in the
		// database's own store, not in a schema.
		SqlTextStore sqlTextStore = db.getSqlTextStore();

		sqlTextStore.addSqlText(new SqlText(SQL_TEXT_A, "select * from A"));
		sqlTextStore.addSqlText(new SqlText(SQL_TEXT_B, "select * from B"));


		// Each conversion looks up its column by class name and column name and casts the result
		// to `Column`; the table and column are the EngineId of Engine with "1" and the TireId of
		// Tire with "21".
		IDataConversion conversionA = new DbDataConversion(
			(Column)tabEngine.get(Column.getClassName(), ENGINE_ID_NM),
			tabEngine, schema, "1");
		IDataConversion conversionB = new DbDataConversion(
			(Column)tabTire.get(Column.getClassName(), TIRE_ID_NM),
			tabTire, schema, "21");

		db.add(conversionA);
		db.add(conversionB);

		return db;
	}

	/**
	 * Builds a new Car table on each call, with six columns, two indexes, three triggers and a
	 * two-column primary key. An exception at any step is printed and the partly built table is
	 * still returned, so later parts may be missing.
	 */
	public static Table getTableData(){
		Table tabCar = new Table("Car");
		tabCar.setUseManualSort(true);
		final String sql_ = "SELECT make FROM car";

		try{
			// Only Make uses the longer constructor that carries `MAKE_COMMENT`; the other columns
			// use the four-argument form.
			Column colMake = new Column(MAKE_NM, Types.VARCHAR, 20, false, false, "", null, MAKE_COMMENT);
			Column colModel = new Column(MODEL_NM, Types.VARCHAR, 10, false);

			Column colYear = new Column(YEAR_NM, Types.INTEGER, null, true);
			Column colEngineId = new Column(ENGINE_ID_NM, Types.INTEGER, null, true);
			Column colTireId = new Column(TIRE_ID_NM, Types.INTEGER, null, false);
			Column colBlockId = new Column(BLOCK_ID_NM, Types.INTEGER, null, true);

			tabCar.add(colMake);
			tabCar.add(colModel);
			tabCar.add(colYear);
			tabCar.add(colEngineId);
			tabCar.add(colTireId);
			tabCar.add(colBlockId);

			tabCar.setComment(CAR_COMMENT);
			tabCar.setTableOptions(TABLE_OPTS_CAR);

			List<IIndexColumn> colsA = new ArrayList<IIndexColumn>();
			colsA.add(colMake);
			colsA.add(colModel);

			List<IIndexColumn> colsB = new ArrayList<IIndexColumn>();
			colsB.add(colMake);
			colsB.add(colYear);

			// Both indexes lead with Make: the first covers Make and Model, the second Make and
			// Year, and they differ in both boolean flags.
			Index idxA = new Index(getIndexMakeModelName(), colsA, true, true);
			Index idxB = new Index(getIndexMakeYearName(), colsB, false, false);

			tabCar.add(idxA);
			tabCar.add(idxB);

			// Triggers on Car table.
			Trigger ta = new Trigger(TRG_UPD_DEL_CAR, true, false, true, sql_, false, false);
			// All three triggers share the same SQL body `sql_` and differ only in their boolean
			// flags and names.
			Trigger tb = new Trigger(TRG_INS_CAR, false, true, false, sql_, true, false);
			Trigger tc = new Trigger(TRG_INS_UPD_CAR, false, true, true, sql_, true, true);
			tabCar.add(ta);
			tabCar.add(tb);
			tabCar.add(tc);

			// *** Set multi-col pk ***
			ArrayList alsPk = new ArrayList<>();
			// The primary key is given column names, not `Column` objects, so it names Make and
			// Model only by matching text.
			alsPk.add(colMake.getName());
			alsPk.add(colModel.getName());

			PrimaryKey pk = new PrimaryKey("myPk", alsPk);
			tabCar.setPrimaryKey(pk);
		}
		catch (Exception e){
			// Catching here keeps one failed column or index from making every test that uses this
			// table throw during setup.
			e.printStackTrace(); // This is for testing only and is a fatal error.
		}

		return tabCar;
	}

	/** Calls getTableData */
	public static Table getTableCar(){
		return getTableData();
	}

	/**
	 * Builds Engine with EngineId as the primary key, a unique BlockId, and a unique constraint
	 * spanning Bore and Stroke. Of the four columns, only Bore is given a non-empty default text.
	 */
	public static Table getTableEngine(){
		Table tabEngine = new Table(ENGINE_NM);
		tabEngine.setUseManualSort(true);

		try{
			Column colEngineId = new Column(ENGINE_ID_NM, Types.INTEGER, null, false, true, "", null, "");
			Column colBore = new Column(BORE_NM, Types.DECIMAL, 8, true, false, "12.5", 3, "");
			Column colStroke = new Column(STROKE_NM, Types.DECIMAL, 8, true, false, "", 3, "");
			Column colBlockId = new Column(BLOCK_ID_NM, Types.INTEGER, null, false);
			// BlockId is marked unique on its own, separate from the Bore and Stroke constraint;
			// it is the second column of the Car-to-Engine key pairs.
			colBlockId.setUnique(true);

			tabEngine.add(colEngineId);
			tabEngine.add(colBlockId);
			tabEngine.add(colBore);
			tabEngine.add(colStroke);

			// *** Set pk ***
			ArrayList pkCols = new ArrayList<>();
			pkCols.add(ENGINE_ID_NM);
			PrimaryKey pk = new PrimaryKey("pkEngineID", pkCols);
			tabEngine.setPrimaryKey(pk);

			// Add Unique Constraint
			List<Column> ucCols = new ArrayList<Column>();
			ucCols.add(colBore);
			ucCols.add(colStroke);

			// The constraint is given the table, its two columns in order Bore then Stroke, and
			// the name `BORE_STROKE_UC_NM`, and is then added to the same table.
			UniqueConstraint uniqueConstraint = new UniqueConstraint(tabEngine, ucCols, BORE_STROKE_UC_NM);
			tabEngine.add(uniqueConstraint);

		}
		catch (Exception e){
			e.printStackTrace(); // This is for testing only and is a fatal error.
		}

		return tabEngine;
	}

	/**
	 * Builds Tire with TireId as the primary key and a non-unique index on TreadId; unlike Car,
	 * Engine and Transmission, this table does not turn on manual sort.
	 */
	public static Table getTableTire(){
		Table tabTire = new Table(TIRE_NM);

		try{
			Column colTireId = new Column(TIRE_ID_NM, Types.INTEGER, null, false);
			Column colTread = new Column(TREAD_ID_NM, Types.INTEGER, null, false);

			tabTire.add(colTireId);
			tabTire.add(colTread);

			List<IIndexColumn> idxCols = new ArrayList<IIndexColumn>();
			idxCols.add(colTread);
			Index idx = new Index(DataGen.getIndexTreadIdName(), idxCols, false, false);
			tabTire.add(idx);

			ArrayList cols = new ArrayList<>();
			cols.add(TIRE_ID_NM);

			PrimaryKey pk = new PrimaryKey("pkTireID", cols);
			tabTire.setPrimaryKey(pk);
		}
		catch (Exception e){
			e.printStackTrace(); // This is for testing only and is a fatal error.
		}

		return tabTire;
	}

	/**
	 * Creates the Transmission table.  This will set up the following:
	 * 
	 * Columns:
	 * 
	 * Column TransmissionId, type = int
	 * Column Ratio, type = decimal  size of 6 with scale of 3.
	 */
	private static Table getTableTransmission(){
		// Transmission gets only two columns and no primary key, index or key of its own.
		Table tabTransmission = new Table(TRANSMISSION_NAME);
		tabTransmission.setUseManualSort(true);

		try{
			Column colTransmissionId = 
				new Column(TRANSMISSION_ID_NM, Types.INTEGER, null, false);

			Column colRatio = 
				new Column(RATIO_NAME, Types.DECIMAL, 6, false, false, "", 3, "");

			tabTransmission.add(colTransmissionId);
			tabTransmission.add(colRatio);
		}
		catch (Exception e){
			e.printStackTrace(); // This is for testing only and is a fatal error.
		}

		return tabTransmission;
	}

	/**
	 * Creates Table that uses custom type.
	 * 
	 * Column that uses type = custom type A
	 * 
	 */
	private static Table getCustTypeTbl(){
		Table tbl = new Table(CUST_TYPE_TBL_NM);
		try{
			// The type argument here is `CUSTOM_TYPE_A_ID` rather than a `java.sql.Types` value;
			// it is the same id given to `getCustomTypeA`, which is how the column is tied to that
			// type.
			Column colCustomType = new Column(COL_CUST_TYPE_NM, 
											CUSTOM_TYPE_A_ID, 
											null, 
											false, 
											false, 
											"", 
											null, 
											"", 
											false, 
											"");

			tbl.add(colCustomType);
		}
		catch (Exception e){
			e.printStackTrace(); // This is for testing only and is a fatal error.
		}

		return tbl;
	}

	public static String PROC_COMMENT = "This proc is from DataGen";
	public static String PROC_DEFAULT_NAME = "untitled1";
	public static String PSQL_PROC_NAME = "geom_avg(integer, integer)";
	public static String SQL_SVR_PROC_NAME = "usp_CustomersByName";

	public static String FUNC_SQL_SVR_NAME = "usf_subtract(@N1 int, @N2 int)";
	public static String FUNC_COMMENT = "Sql Svr Function to Subtract";
	public static String FUNC_DEFAULT_NAME = "untitled1";

	// Postgres proc source text.
	public static final String PROC_SRC_PSQL =
		"create function geom_avg(integer, integer) returns float8 as '\n"
		+"declare\n"
		+"   first alias for $1;\n"
		+"   second alias for $2;\n"
		+"begin\n"
		+"   return sqrt(first * second::float8);\n"
		+"end; '\n"
		+"language 'plpgsql';";

	// Sql Server proc text.
	public static final String PROC_SRC_SQL_SVR =
		"CREATE PROCEDURE usp_CustomersByName\n"
		+"   @Name   nvarchar(40) = '%'\n"
		+"WITH RECOMPILE\n"
		+"AS\n"
		+"SELECT * FROM Customers\n"
		+"WHERE CompanyName LIKE @Name\n"
		+"ORDER BY CompanyName\n"
		+"RETURN";

	// Sql Server function text.
	public static final String FUNC_SRC_SQL_SVR =
		"CREATE FUNCTION usf_subtract(@N1 int, @N2 int)\n"
		+"WITH RECOMPILE\n"
		+"AS\n"
		+"RETURN @N1 - @N2";

	public static final String FUNC_NM_MYSQL = "hello";
	public static final String PROC_NM_MYSQL = "simpleproc";

	// MySql function.
    public static final String FUNC_SRC_MYSQL =
    	"CREATE FUNCTION `hello`(s CHAR(20)) RETURNS char(50) \n"
    	+"RETURN CONCAT('Hello, ',s,'!')";

    public static final String PROC_SRC_MYSQL =
    	"CREATE PROCEDURE `simpleproc`(OUT param1 INT) \n"
    	+"BEGIN \n"
    	+"END";

	// Updated MySql function text.
    public static final String FUNC_SRC_MYSQL_B =
    	"CREATE FUNCTION `hello`(s CHAR(20)) RETURNS char(51) \n"
    	+"RETURN CONCAT('Hello, ',s,'!')";

    public static final String PROC_SRC_MYSQL_B =
    	"CREATE PROCEDURE `simpleproc`(OUT param1 INT) \n"
    	+"BEGIN \n"
    	+";END";

	/** Gets a Postgres procedure. */
	public static Proc getPsqlProc(){
		// Each `Proc` is built from source text, comment and name in that order; the two named
		// procs carry their signature or identifier as the name.
		return new Proc(PROC_SRC_PSQL, PROC_COMMENT, PSQL_PROC_NAME);
	}

	/** Gets a Sql Server procedure. */
	public static Proc getSqlSvrProc(){
		return new Proc(PROC_SRC_SQL_SVR, PROC_COMMENT, SQL_SVR_PROC_NAME);
	}

	public static Proc getSqlSvrFunction(){
		// The function's name is `FUNC_DEFAULT_NAME` ("untitled1"), not `FUNC_SQL_SVR_NAME`, even
		// though its source text declares `usf_subtract`.
		return new Proc(FUNC_SRC_SQL_SVR, FUNC_COMMENT, FUNC_DEFAULT_NAME);
	}

	/** Gets a MySql function. */
	public static Proc getMySqlFunction(){
		// The MySQL getters pass an empty comment and the shared default name "untitled1", so
		// these procs differ only by their source text.
		return new Proc(FUNC_SRC_MYSQL, "", FUNC_DEFAULT_NAME);
	}

	/** Gets a MySql procedure. */
	public static Proc getMySqlProc(){
		return new Proc(PROC_SRC_MYSQL, "", PROC_DEFAULT_NAME);
	}

	/** Gets a MySql function. */
	public static Proc getMySqlFunctionB(){
		// `FUNC_SRC_MYSQL_B` differs from `FUNC_SRC_MYSQL` only in its return type, char(51)
		// instead of char(50).
		return new Proc(FUNC_SRC_MYSQL_B, "", FUNC_DEFAULT_NAME);
	}

	/** Gets a MySql procedure. */
	public static Proc getMySqlProcB(){
		// `PROC_SRC_MYSQL_B` differs from `PROC_SRC_MYSQL` only by the added semicolon before END.
		return new Proc(PROC_SRC_MYSQL_B, "", PROC_DEFAULT_NAME);
	}

	/** Gets a CustomType instance. */
	public static CustomType getCustomTypeA(){
		// The id given here must equal the type argument used by the column in `getCustTypeTbl`;
		// both read `CUSTOM_TYPE_A_ID`.
		CustomType type = new CustomType(CUSTOM_TYPE_A_ID,
										CUSTOM_TYPE_A_NM, 
										CUSTOM_TYPE_A_NOTE);

		return type;
	}

	public static String SEQ_NAME_A = "SeqIncr1";
	public static String SEQ_NAME_B = "SeqIncr5";

	public static String SEQ_COMMENT_A = "This sequence increments by 1";
	public static String SEQ_COMMENT_B = "This sequence increments by 5";

	public static int SEQ_INCR_A = 1;
	public static int SEQ_INCR_B = 5;

	public static long SEQ_START_A = 1;
	public static long SEQ_START_B = 5;

	/** Gets a Sequence instance. */
	public static Sequence getSeqA(){
		// Each sequence takes a name, increment and comment, so A steps by 1 and B by 5; the
		// `SEQ_START` values are not passed to these constructors.
		return new Sequence(SEQ_NAME_A, SEQ_INCR_A, SEQ_COMMENT_A);
	}

	/** Gets a Sequence instance. */
	public static Sequence getSeqB(){
		return new Sequence(SEQ_NAME_B, SEQ_INCR_B, SEQ_COMMENT_B);
	}

	/* Gets DbValues of Old Invoice.  
	 * Map of DbValue is keyed by column name */
	public static Map getOldDbValuesInvoice(DbmsTestData td, Table invoice){
		// Builds eight values for columns looked up by name on the given invoice table; Amount,
		// CodeName and Id come from the mutable statics, the rest are fixed values. The `td`
		// argument is not read.
		DbValue amount = new DbValue(invoice.getColumn("Amount"), OLD_AMOUNT, false);
		DbValue codeName =  new DbValue(invoice.getColumn("CodeName"), OLD_CODE_NAME, false);
		DbValue invoiceId = new DbValue(invoice.getColumn("Id"), INVOICE_ID, false);
		DbValue labor = new DbValue(invoice.getColumn("Labor"), new Double(120.00), false);
		DbValue legacy = new DbValue(invoice.getColumn("LegacyId"), 3, false);
		DbValue paid = new DbValue(invoice.getColumn("PaidFlag"), true, false);
		DbValue report = new DbValue(invoice.getColumn("ReportId"), 4, false);
		DbValue sent = new DbValue(invoice.getColumn("SentFlag"), false, false);

		// Each value is stored under its own `getName()`, so a later put with the same name
		// replaces the earlier entry.
		Map values = new HashMap();
		values.put(amount.getName(), amount);
		values.put(codeName.getName(), codeName);
		values.put(invoiceId.getName(), invoiceId);
		values.put(labor.getName(), labor);
		values.put(legacy.getName(), legacy);
		values.put(paid.getName(), paid);
		values.put(report.getName(), report);
		values.put(sent.getName(), sent);

		return values;
	}

	/* Gets DbValues of New Invoice.  
	 * Map of DbValue is keyed by column name */
	public static Map getNewDbValuesInvoice(DbmsTestData td, Table invoice){
		// Only Amount and CodeName get new values here: Amount goes from 0.00 to 2664.65 and
		// CodeName from "SqlGen00" to "SqlGen24".
		DbValue amount = new DbValue(invoice.getColumn("Amount"), NEW_AMOUNT, false);
		DbValue codeName =  new DbValue(invoice.getColumn("CodeName"), NEW_CODE_NAME, false);

		// A fresh "old" map is built and then overwritten, so the result keeps the other six old
		// values (Id 9, Labor 120.00, and so on) and callers never share a map between the two
		// methods.
		Map values = getOldDbValuesInvoice(td, invoice);
		values.put(amount.getName(), amount);
		values.put(codeName.getName(), codeName);

		return values;
	}

	/* Gets Column with enum details.  
	 */
	public static Column getEnumCol(){
		Column col = null;
		try{
			// This uses the ten-argument column constructor, with a numeric type code and the enum
			// value list `ENUM_CSV` as the final argument; if construction throws, the error is
			// logged and the method returns null.
			col = new Column(ENUM_NM, 706, null, true, false, "", null, "", true, ENUM_CSV);
		}
		catch (Exception e){
			LogUtil.logMsg("DataGen.getEnumCol().err: " + e.getMessage());
		}
		return col;
	}
}
