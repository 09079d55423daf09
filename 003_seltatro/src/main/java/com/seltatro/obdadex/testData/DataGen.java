/*
 * Builds an in-memory sample database model and related fixtures for tests, all through static
 * methods and public constants. getDatabaseData is the main entry point: it creates a Database and
 * fills one schema with tables from the table builders. It then links those tables with foreign
 * keys and adds views, procedures, a custom type, a custom-typed table, sequences, saved editor
 * and explorer state, and two data conversions. Each builder constructs new objects on every call,
 * so two calls never return the same instance. Shared state is limited to the public static
 * fields, and several are not final, so reassigning one changes what every later builder call
 * produces.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.file.BasicFilePathSvr;
import com.seltatro.coreclasses.file.BasicFileUseMgr;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.rename.RnmData;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class DataGen{
	/**
	 * Type code shared by getCustomTypeA and the column in getCustTypeTbl, so the column's type id
	 * (5000) matches the custom type's id.
	 */
	public static final int CUSTOM_TYPE_A_ID = 5000;
	public static String colEngineIdName = "EngineId";
	public static String colTireIdName = "TireId";
	public static String colTransmissionIdName = "TransmissionId";
	public static String colCarMakeName = "Make";
	public static String CAR_COMMENT = "Vehicles in Production";
	public static String MAKE_COMMENT = "Marketing Name of Vehicle";

	public static final String SCHEMA_NM = "schemaA";
	public static final String SCH_TWO_NM = "schTwo";
	public static final String SCHEMA_CMM = "Comment for Schema";

	public static String AIR_CONDITIONER_NAME = "AirConditioner";
	public static String CAR_NM = "Car";
	public static String TRANSMISSION_NAME = "Transmission";
	public static String RATIO_NAME = "Ratio";
	public static String ENGINE_NM = "Engine";
	public static final String TIRE_NM = "Tire";
	public static String MODEL_NM = "Model";
	public static String YEAR_NM = "Year";
	public static String THREAD_ID_NM = "TreadId";
	public static String BLOCK_ID_NM = "BlockId";
	public static final String BORE_NM = "Bore";

	public static String FK_ENGINE_COMMENT = "Comment on Car-Engine Fk";
	public static int FK_ENGINE_DEL_ACT = ForeignKey.CASCADE;
	public static int FK_ENGINE_UPD_ACT = ForeignKey.SET_NULL;
	/**
	 * Parent-side cardinality for the Car-Engine key; getDatabaseData takes the other side from
	 * ForeignKey.getDefaultCardinality with CHILD_ID.
	 */
	public static Cardinality FK_ENGINE_PAR_CARDI = new Cardinality(true, true, false);

	/**
	 * Delegates to getFkEngineName, so both return "fkEngineId" and renaming that key changes
	 * both.
	 */
	public static String getForeignKeyName(){
		return getFkEngineName();
	}

	public static String getFkEngineName(){
		return "fkEngineId";
	}

	public static String getFkTireName(){
		return "fkTireId";
	}

	public static String getFkTransmissionName(){
		return "fkTransmission";
	}

	public static String getViewNameCar(){
		return "CarView";
	}

	public static String getViewNameEngine(){
		return "EngineView";
	}

	public static String getIndexMakeModelName(){
		return "IdxMakeModel";
	}

	public static String getIndexMakeYearName(){
		return "IdxMakeYear";
	}

	public static String getIndexTreadIdName(){
		return "IdxTreadId";
	}

	/**
	 * Builds the Transmission-Car key on TransmissionId from new tables returned by
	 * getTableTransmission and getTableCar. These are separate instances from the tables
	 * getDatabaseData puts in the schema, and getDatabaseData does not add this key.
	 */
	public static ForeignKey getFkTransmission(){
		return new ForeignKey(getFkTransmissionName(), getTableTransmission(), getTableCar(), colTransmissionIdName, colTransmissionIdName);
	}

	/**
	 * The order of steps matters where later steps read earlier objects. The tables must hold
	 * their columns before the foreign keys name them. viewEngine must be built before the
	 * open-editor record wraps it. The Engine and Tire id columns must exist when the conversions
	 * look them up by name.
	 */
	public static Database getDatabaseData(){
		Database db = new Database("MyDatabase");
		LookupUtil.postDb(db);
		db.setDocFolder(new File(DOC_PATH));
		db.setVersionLabel(VERSION_LABEL);
		db.setVersionNotes(VERSION_NOTES);
		db.setDefaultTableOpts(DEF_TABLE_OPTS);
		db.setRenameMgr(RnmData.getRenameMgrA());

		// The schema is fetched from the database by name ("schemaA"), and every table, view,
		// proc, type and sequence below is added to this one schema.
		Schema sch = db.getSchema(DataGen.SCHEMA_NM);
		sch.setComment(DataGen.SCHEMA_CMM);
		Table tabCar = getTableData();
		Table tabEngine = DataGen.getTableEngine();
		Table tabTire = DataGen.getTableTire();

		sch.add(tabCar);
		sch.add(tabEngine);
		sch.add(tabTire);
		sch.add(getTableTransmission());
		// AirConditioner is added as a bare table with no columns, keys or indexes.
		sch.add(new Table(AIR_CONDITIONER_NAME));

		// Each pair maps one column to a column of the same name; both EngineId and BlockId exist
		// in Car (getTableData) and in Engine (getTableEngine), making this a two-column key.
		List<StringPair> fkCols = new ArrayList<>();
		fkCols.add(new StringPair(colEngineIdName, colEngineIdName));
		fkCols.add(new StringPair(BLOCK_ID_NM, BLOCK_ID_NM));

		// Passes Engine before Car, in the same order as the shorter constructor used for fkTire.
		// Unlike fkTire, it carries explicit delete and update actions, a comment, both
		// cardinalities and EngineId as the final argument.
		ForeignKey fkEngine = new ForeignKey(getFkEngineName(), tabEngine, tabCar, fkCols, FK_ENGINE_DEL_ACT,	FK_ENGINE_UPD_ACT, FK_ENGINE_COMMENT, FK_ENGINE_PAR_CARDI, ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID), colEngineIdName);
		tabCar.add(fkEngine);
		ForeignKey fkTire = new ForeignKey(getFkTireName(), tabTire, tabCar, colTireIdName, colTireIdName);
		tabCar.add(fkTire);

		View viewEngine = null;
		View vewCar = null;
		// If either View constructor throws, the stack trace is logged and the method carries on.
		// viewEngine can then still be null when it is wrapped in the CollectorIdf below.
		try{
			vewCar = new View(getViewNameCar(), "SELECT make, model FROM Car");
			viewEngine = new View(getViewNameEngine(), "SELECT bore FROM Engine");	
			sch.add(vewCar);
			sch.add(viewEngine);	
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		sch.add(getPsqlProc());
		sch.add(getSqlSvrProc());
		sch.add(getCustomTypeA());
		sch.add(getCustTypeTbl());
		sch.add(getSeqA());
		sch.add(getSeqB());

		//For testing the saving of open editors and explorerpaths.
		List<OpenEditorVO> openEditors = new ArrayList<>();
		// Records the Engine view as an open editor with flag true, giving the database saved
		// editor state to round-trip.
		CollectorIdf collIdfVw = new CollectorIdf(sch, viewEngine);
		OpenEditorVO openEditor  = new OpenEditorVO(collIdfVw, true);
		openEditors.add(openEditor);
		db.setOpenEditors(openEditors);

		List<String> expPaths = new ArrayList<>();
		// Explorer path is schema name + ".Tables." + table name, which gives
		// "schemaA.Tables.Car".
		String pathCar = new String(SCHEMA_NM + ".Tables." + tabCar.getName());
		expPaths.add(pathCar);
		db.setExplorerPaths(expPaths);

		// Test Data for Conversions.
		IDataConversion conversionA = new DbDataConversion((Column)tabEngine.get(Column.getClassName(), colEngineIdName), tabEngine, sch, "1");
		// Like conversionA, this fetches a table's id column by class name and column name and
		// casts it to Column. The final argument differs per conversion: "1" for Engine's EngineId
		// and "21" for Tire's TireId.
		IDataConversion conversionB = new DbDataConversion((Column)tabTire.get(Column.getClassName(), colTireIdName), tabTire, sch, "21");
		db.add(conversionA);
		db.add(conversionB);
		return db;
	}

	/**
	 * Builds the Car table with six columns, a primary key, two indexes and three triggers. Any
	 * exception from a constructor is printed, and the table is returned with whatever was added
	 * before the failure.
	 */
	public static Table getTableData(){
		Table tabCar = new Table(DataGen.CAR_NM);
		tabCar.setUseManualSort(true);
		String sql_ = "SELECT make FROM car";
		Vector vIndexA = new Vector();
		Vector vIndexB = new Vector();

		try{
			// Make is the only Car column built with the eight-argument constructor and given a
			// comment; its size is 20, against 10 for Model.
			Column colMake = new Column(colCarMakeName, 12, new Integer(20), false, false, "", null, MAKE_COMMENT);
			Column colModel = new Column(MODEL_NM, 12, new Integer(10), false);
			Column colYear = new Column(YEAR_NM, 4, null, true);
			Column colEngineId = new Column(colEngineIdName, 4, null, true);
			Column colTireId = new Column(colTireIdName, 4, null, false);
			Column colBlockId = new Column(BLOCK_ID_NM, 4, null, true);

			tabCar.add(colMake);
			tabCar.add(colModel);
			tabCar.add(colYear);
			tabCar.add(colEngineId);
			tabCar.add(colTireId);
			tabCar.add(colBlockId);
			tabCar.setComment(CAR_COMMENT);
			tabCar.setTableOptions(TABLE_OPTS_CAR);

			// Index vectors hold column names rather than Column objects; index A covers Make then
			// Model, and index B covers Make then Year.
			vIndexA.add(colMake.getName());
			vIndexA.add(colModel.getName());
			vIndexB.add(colMake.getName());
			vIndexB.add(colYear.getName());

			getIndexMakeModelName();
			// The two indexes differ in both boolean flags: true/true for IdxMakeModel and
			// false/false for IdxMakeYear.
			Index idxA = new Index(getIndexMakeModelName(), vIndexA, true, true);
			Index idxB = new Index(getIndexMakeYearName(), vIndexB, false, false);
			tabCar.add(idxA);
			tabCar.add(idxB);

			// All three triggers run the same SQL text sql_ and differ only in name and their six
			// boolean flags.
			Trigger ta = new Trigger(TRG_UPD_DEL_CAR
					, true
					, false
					, true
					, sql_
					,false
					,false);
			Trigger tb = new Trigger(TRG_INS_CAR
					, false
					, true
					, false
					, sql_
					, true
					, false);
			Trigger tc = new Trigger(TRG_INS_UPD_CAR
					, false
					, true
					, true
					, sql_
					, true
					, true);
			tabCar.add(ta);
			tabCar.add(tb);
			tabCar.add(tc);

			// Primary key "myPk" covers Make then Model, the same column pair as IdxMakeModel.
			ArrayList alsPk = new ArrayList();
			alsPk.add(colMake.getName());
			alsPk.add(colModel.getName());
			PrimaryKey pk = new PrimaryKey("myPk", alsPk);
			tabCar.setPrimaryKey(pk);
		}catch(Exception e){
			e.printStackTrace();
		}
		return (tabCar);
	}

	/**
	 * Same as getTableData, so each call yields a new Car table with identical content.
	 */
	public static Table getTableCar(){
		return getTableData();
	}

	/**
	 * Builds the Engine table, whose primary key pkEngineID covers EngineId alone. Columns are
	 * added in the order EngineId, BlockId, Bore, not the order in which they are built. Bore is
	 * the only column here with a non-empty default, "12.5".
	 */
	public static Table getTableEngine(){
		Table tabEngine = new Table(DataGen.ENGINE_NM);
		tabEngine.setUseManualSort(true);
		try{
			Column colEngineId = new Column(DataGen.colEngineIdName, 4, null, false, true, "", null, "");
			Column colBore = new Column(DataGen.BORE_NM, 3, new Integer(8), true, false, "12.5", new Integer(3), "");
			Column colBlockId = new Column(BLOCK_ID_NM, 4, null, false);
			tabEngine.add(colEngineId);
			tabEngine.add(colBlockId);
			tabEngine.add(colBore);
			ArrayList cols = new ArrayList();
			cols.add(colEngineIdName);
			PrimaryKey pk = new PrimaryKey("pkEngineID", cols);
			tabEngine.setPrimaryKey(pk);
		}catch(Exception e){
			e.printStackTrace();
		}
		return (tabEngine);
	}

	/**
	 * Unlike Car, Engine and Transmission, Tire does not turn on manual sort. Its index IdxTreadId
	 * covers TreadId alone, and primary key pkTireID covers TireId.
	 */
	public static Table getTableTire(){
		Table tabTire = new Table(DataGen.TIRE_NM);
		try{
			Column colTireId = new Column(colTireIdName, 4, null, false);
			Column colTread = new Column(THREAD_ID_NM, 4, null, false);
			tabTire.add(colTireId);
			tabTire.add(colTread);
			ArrayList idxCols = new ArrayList();
			idxCols.add(THREAD_ID_NM);
			Index idx = new Index(getIndexTreadIdName(), idxCols, false, false);
			tabTire.add(idx);
			ArrayList cols = new ArrayList();
			cols.add(colTireIdName);
			PrimaryKey pk = new PrimaryKey("pkTireID", cols);
			tabTire.setPrimaryKey(pk);
		}catch(Exception e){
			e.printStackTrace();
		}
		return (tabTire);
	}

	/**
	 * Transmission gets two columns, TransmissionId and Ratio, and no primary key or index; only
	 * getDatabaseData and getFkTransmission call it.
	 */
	private static Table getTableTransmission(){
		Table tabTransmission = new Table(DataGen.TRANSMISSION_NAME);
		tabTransmission.setUseManualSort(true);
		try{
			Column colTransmissionId = new Column(colTransmissionIdName, 4, null, false);
			Column colRatio = new Column(RATIO_NAME, 3, new Integer(6), false, false, "", new Integer(3), "");
			tabTransmission.add(colTransmissionId);
			tabTransmission.add(colRatio);
		}catch(Exception e){
			e.printStackTrace();
		}
		return (tabTransmission);
	}

	/**
	 * Builds a table with a single column whose type code is CUSTOM_TYPE_A_ID, tying it to the
	 * type built by getCustomTypeA. It uses the ten-argument Column constructor, with false and ""
	 * as the last two values.
	 */
	private static Table getCustTypeTbl(){
		Table tbl = new Table(CUST_TYPE_TBL_NM);
		try{
			Column colCustomType = new Column(COL_CUST_TYPE_NM, CUSTOM_TYPE_A_ID,null,false,false, "", null, "", false, "");
			tbl.add(colCustomType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return tbl;
	}

	// ---- Test Data for other files in the filesystem besides the database.
	public static BasicFileUseMgr getBasicFileUseMgr(){
		// Registers two file paths under description keys, then three recent files. Two go under
		// "Database", with the B file added before the A file. One goes under "PNG", and its flag
		// is true while the others are false.
		BasicFilePathSvr basicSvr = new BasicFilePathSvr();
		FilePath dbFilePath = new FilePath("filePath.desc.db", DB_PATH);
		FilePath jpegFilePath = new FilePath("filePath.desc.jpeg", JPEG_PATH);
		basicSvr.setFilePath(dbFilePath);
		basicSvr.setFilePath(jpegFilePath);
		BasicFileUseMgr fileUseMgr = new BasicFileUseMgr(basicSvr);
		fileUseMgr.addRecentFile("Database", DB_RECENT_B, false);
		fileUseMgr.addRecentFile("Database", DB_RECENT_A, false);
		fileUseMgr.addRecentFile("PNG", PNG_RECENT_A, true);
		return fileUseMgr;
	}

	/**
	 * Path constants are only wrapped in File or FilePath objects or handed to setters; nothing in
	 * this class reads or writes those locations.
	 */
	public static final String DOC_PATH = "C:/build/docs";
	public static final String DB_PATH = "C:\\User\\ObdaDex\\Database Files";
	public static final String JPEG_PATH = "home/usr/obdadex files/jpegs";
	public static final String VERSION_LABEL = "v3.3.3(b)";
	public static final String VERSION_NOTES = "This version featured a major release\n including many new features.";
	public static final String TABLE_OPTS_CAR = "WITH OIDS";
	public static final String DEF_TABLE_OPTS = "WITH OIDS";
	public static final String TRG_UPD_DEL_CAR = "trgUpdDelCar";
	public static final String TRG_INS_CAR = "trgInsCar";
	public static final String TRG_INS_UPD_CAR = "trgInsUpdCar";
	public static final File DB_RECENT_A = new File("C:\\dbwrench\\dbfiles\\DbA.xml");
	public static final File DB_RECENT_B = new File("C:\\dbwrench\\dbfiles\\DbB.xml");
	public static final File PNG_RECENT_A = new File("/home/usr/obdadex/imageFiles/pngA.png");
	//===== Custom Type.
	public static final String CUSTOM_TYPE_A_NM = "typeA";
	public static final String CUSTOM_TYPE_A_NOTE = "notes for type A";
	public static final String COL_CUST_TYPE_NM = "custTypeCol";
	public static final String CUST_TYPE_TBL_NM = "custTypeTbl";

	//===== Test Data for Sample Update.
	public static int INVOICE_ID = 9;
	/**
	 * Old and new values for the invoice update test: code name and amount change between the two
	 * maps, while INVOICE_ID (9) is the same in both.
	 */
	public static String OLD_CODE_NAME = "SqlGen00";
	public static double OLD_AMOUNT = 0.0;
	public static String NEW_CODE_NAME = "SqlGen24";
	public static double NEW_AMOUNT = 2664.65;

	//=== Stored procedure and function test data.
	public static String PROC_COMMENT = "This proc is from DataGen";
	/**
	 * Procedures and functions share the default name "untitled1", which is passed as the third
	 * Proc argument.
	 */
	public static String PROC_DEFAULT_NAME = "untitled1";
	public static String PSQL_PROC_NAME = "geom_avg(integer, integer)";
	public static String SQL_SVR_PROC_NAME = "usp_CustomersByName";
	public static String FUNC_SQL_SVR_NAME = "usf_subtract(@N1 int, @N2 int)";
	public static String FUNC_COMMENT ="Sql Svr Function to Subtract";
	public static String FUNC_DEFAULT_NAME = "untitled1";
	public static final String PROC_SRC_PSQL =
		"create function geom_avg(integer, integer) returns float8 as '\ndeclare\n   first alias for $1;\n   second alias for $2;\nbegin\n   return sqrt(first * second::float8);\nend; '\nlanguage 'plpgsql';"
		;

	public static final String PROC_SRC_SQL_SVR = "CREATE PROCEDURE usp_CustomersByName\n   @Name   nvarchar(40) = '%'\nWITH RECOMPILE\nAS\nSELECT * FROM Customers\nWHERE CompanyName LIKE @Name\nORDER BY CompanyName\nRETURN";
	public static final String FUNC_SRC_SQL_SVR = "CREATE FUNCTION usf_subtract(@N1 int, @N2 int)\nWITH RECOMPILE\nAS\nRETURN @N1 - @N2";
	public static final String FUNC_NM_MYSQL = "hello";
	public static final String PROC_NM_MYSQL = "simpleproc";
	public static final String FUNC_SRC_MYSQL=
		"CREATE FUNCTION `hello`(s CHAR(20)) RETURNS char(50) \nRETURN CONCAT('Hello, ',s,'!')"
		;
	public static final String PROC_SRC_MYSQL = "CREATE PROCEDURE `simpleproc`(OUT param1 INT) \nBEGIN \nEND";
	/**
	 * Each B source differs from its base version in one spot. The function returns char(51)
	 * instead of char(50), and the procedure body gains ";" before END, giving pairs of
	 * near-identical sources.
	 */
	public static final String FUNC_SRC_MYSQL_B =
		"CREATE FUNCTION `hello`(s CHAR(20)) RETURNS char(51) \nRETURN CONCAT('Hello, ',s,'!')"
		;
	public static final String PROC_SRC_MYSQL_B = "CREATE PROCEDURE `simpleproc`(OUT param1 INT) \nBEGIN \n;END";

	/**
	 * Each Proc is built from source text, comment and default name. The getters below differ only
	 * in the constants they pass, and the B-suffixed ones supply the altered sources.
	 */
	public static Proc getPsqlProc(){
		return new Proc(PROC_SRC_PSQL, PROC_COMMENT, PROC_DEFAULT_NAME);
	}

	public static Proc getSqlSvrProc(){
		return new Proc(PROC_SRC_SQL_SVR, PROC_COMMENT, PROC_DEFAULT_NAME);
	}

	public static Proc getSqlSvrFunction(){
		return new Proc(FUNC_SRC_SQL_SVR, FUNC_COMMENT, FUNC_DEFAULT_NAME);
	}

	public static Proc getMySqlFunction(){
		return new Proc(FUNC_SRC_MYSQL, "", FUNC_DEFAULT_NAME);
	}

	public static Proc getMySqlProc(){
		return new Proc(PROC_SRC_MYSQL, "", PROC_DEFAULT_NAME);
	}

	public static Proc getMySqlFunctionB(){
		return new Proc(FUNC_SRC_MYSQL_B, "", FUNC_DEFAULT_NAME);
	}

	public static Proc getMySqlProcB(){
		return new Proc(PROC_SRC_MYSQL_B, "", PROC_DEFAULT_NAME);
	}

	/**
	 * The type is added to a local schema named "localSch" before being returned; getDatabaseData
	 * then adds the same returned instance to schemaA as well.
	 */
	public static CustomType getCustomTypeA(){
		Schema sch = new Schema("localSch");
		CustomType type = new CustomType(CUSTOM_TYPE_A_ID, CUSTOM_TYPE_A_NM, CUSTOM_TYPE_A_NOTE);
		sch.add(type);
		return type;
	}

	// ====== SEQUENCE.
	public static String SEQ_NAME_A = "SeqIncr1";
	public static String SEQ_NAME_B = "SeqIncr5";
	public static String SEQ_COMMENT_A = "This sequence increments by 1";
	public static String SEQ_COMMENT_B = "This sequence increments by 5";
	public static int SEQ_INCR_A = 1;
	public static int SEQ_INCR_B = 5;

	/**
	 * The two sequences differ only in name, increment (1 for A, 5 for B) and comment.
	 */
	public static Sequence getSeqA(){
		return new Sequence(SEQ_NAME_A, SEQ_INCR_A, SEQ_COMMENT_A);
	}

	public static Sequence getSeqB(){
		return new Sequence(SEQ_NAME_B, SEQ_INCR_B, SEQ_COMMENT_B);
	}


	//====== UPDATE TEST DATA

	public static Map getOldDbValuesInvoice(DbmsTestData td, Table invoice){
		// Builds one value per invoice column, looked up by name, eight in all, each flagged
		// false. The invoice table is expected to hold columns Amount, CodeName, Id, Labor,
		// LegacyId, PaidFlag, ReportId and SentFlag.
		IDbValue amount = new BasicDbValue(invoice.getColumn("Amount"), new Double(OLD_AMOUNT), false);
		IDbValue codeName = new BasicDbValue(invoice.getColumn("CodeName"), OLD_CODE_NAME, false);
		IDbValue invoiceId = new BasicDbValue(invoice.getColumn("Id"),new Integer(INVOICE_ID), false);
		IDbValue labor = new BasicDbValue(invoice.getColumn("Labor"), new Double(120d), false);
		IDbValue legacy= new BasicDbValue(invoice.getColumn("LegacyId"),new Integer(3), false);
		IDbValue paid= new BasicDbValue(invoice.getColumn("PaidFlag"),new Boolean(true), false);
		IDbValue report= new BasicDbValue(invoice.getColumn("ReportId"),new Integer(4), false);
		IDbValue sent= new BasicDbValue(invoice.getColumn("SentFlag"),new Boolean(false), false);
		Map values = new HashMap();
		// Values are keyed by their getName result, so the map holds one entry per distinct name.
		values.put(amount.getName(),amount);
		values.put(codeName.getName(),codeName);
		values.put(invoiceId.getName(),invoiceId);
		values.put(labor.getName(),labor);
		values.put(legacy.getName(),legacy);
		values.put(paid.getName(),paid);
		values.put(report.getName(),report);
		values.put(sent.getName(),sent);
		return values;
	}

	public static Map getNewDbValuesInvoice(DbmsTestData td, Table invoice){
		// Only Amount and CodeName get new values; every other entry comes from
		// getOldDbValuesInvoice.
		IDbValue amount = new BasicDbValue(invoice.getColumn("Amount"), new Double(NEW_AMOUNT), false);
		IDbValue codeName = new BasicDbValue(invoice.getColumn("CodeName"), NEW_CODE_NAME, false);
		// Starts from a newly built old-value map and overwrites the Amount and CodeName entries
		// by name. The result has the same keys, with Amount 2664.65 instead of 0.0 and CodeName
		// "SqlGen24" instead of "SqlGen00".
		Map values = getOldDbValuesInvoice(td, invoice);
		values.put(amount.getName(),amount);
		values.put(codeName.getName(),codeName);
		return values;
	}

	// === ENUM.
	public static final String ENUM_B = "enumB";
	public static final String ENUM_NM = "colEnum";
	public static final String ENUM_CSV = "'enumA','enumB','enumC'";
	/**
	 * Builds an enum column whose allowed values come from ENUM_CSV ("enumA", "enumB", "enumC" in
	 * quotes). If the constructor throws, the message is logged and null is returned, so callers
	 * must be ready for a null column.
	 */
	public static Column getEnumCol(){
		Column col = null;
		try{
			col = new Column(ENUM_NM, 706, null, true, false, "", null, "", true, ENUM_CSV);
		}catch(Exception e){
			LogUtil.logMsg("DataGen.getEnumCol().err: " + e.getMessage());
		}
		return col;
	}

}
