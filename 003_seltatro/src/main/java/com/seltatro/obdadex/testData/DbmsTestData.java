/*
 * Builds two in-memory database models for tests, an older database A and an updated database B,
 * and the SQL that fills them with rows, all shaped for the dbms that a JdbcConfig describes.
 * getDatabases drives the build: addCommonItems gives both models the same schemas, tables, keys,
 * views, procs and sequences. Then addOldViews finishes A, while addUpdateItems, addNewViews and
 * setDataTables turn B into the changed model through updates, renames, table moves and a data
 * conversion. Nearly every builder branches on the cached dbms id, useSchemas_ and
 * dblQuoteMixedCase_, so the setters must run before getDatabases and before any SQL getter.
 * getInsertDataSqlCmds uses A's table and column names for key A, while getPostUpdateInsertSqls
 * uses renamed names that exist only in B.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds all of the data for tests.
*/
public final class DbmsTestData {

	/**
	 * Source of every dbms-dependent choice. setConfig copies its dbms, dbms id, version, now
	 * string and schema support into the fields below, and the builders read those cached copies,
	 * so the copies must be refreshed through setConfig whenever the config changes.
	 */
	private JdbcConfig config_ = null;
	private Dbms dbms_ = null;
	private int dbmsId_;
	private Version version_ = null;
	/**
	 * Text spliced verbatim into insert values wherever a current timestamp is wanted, for example
	 * the ChangedDate, InsertDate and HitTime columns; it is never quoted here, so it must already
	 * be a valid SQL expression for the target dbms.
	 */
	private String nowStr_ = "";
	/**
	 * When false, no named schemas are created and every table, view, proc and sequence goes into
	 * the schema named schemaA; when true, getDatabases removes schemaA first and the builders use
	 * the named schemas.
	 */
	private boolean useSchemas_ = true;
	/**
	 * Tables of database B that hold rows. getDatabases rebuilds the list on each call, and it is
	 * null before the first call.
	 */
	private List dataTbls_ = null;

	public static final String GEN_ID = "Id";
	public static final String GEN_CHNG_BY = "ChangedBy";
	public static final String GEN_CHNG_DATE = "ChangedDate";
	/**
	 * Both databases A and B get this same name, so they differ only in content.
	 */
	public static final String DB_NM = "DbmsTestDb";
	/**
	 * Keys of the map that getDatabases returns, and the only dbKey values getInsertDataSqlCmds
	 * accepts; any other key reaches StrHelper.throwProgExcept.
	 */
	public static final String DB_A_KEY = "A";
	public static final String DB_B_KEY = "B";
	/**
	 * Their values 0 and 1 are the same values getWebSchNm compares its argument against, although
	 * the callers pass literals.
	 */
	public static final int OLD_DB = 0;
	public static final int NEW_DB = 1;
	/**
	 * The company schema carries SCH_CMPY_CMM_OLD in both databases until addUpdateItems sets
	 * SCH_CMPY_CMM_NEW on B.
	 */
	public static final String SCH_CMPY_NM = "Company";
	public static final String SCH_CMPY_CMM_OLD = "Company Lab Report Data";
	public static final String SCH_CMPY_CMM_NEW = "Company Proprietary Data";
	/**
	 * The web schema is created under the old name in both databases. addUpdateItems renames it to
	 * SCH_WEB_NM_NEW in B, except under Oracle, where getWebSchNm returns the new name from the
	 * start.
	 */
	public static final String SCH_WEB_NM_OLD = "Outside";
	public static final String SCH_WEB_NM_NEW = "Website";
	public static final String SCH_WEB_CMM = "Customer Website Data";
	/**
	 * addCommonItems creates the Research schema in both databases and addUpdateItems removes it
	 * from B, so only A keeps it.
	 */
	public static final String SCH_RSH_NM = "Research";
	public static final String SCH_FIN_NM = "Finance";
	public static final String SCH_FIN_CMM = "Finance & Accounting";
	/**
	 * Name of the empty diagram added to each database; getTableGlyphsAll looks the diagram up by
	 * this name.
	 */
	public static final String DIA_A_NM = "zDiagramA";
	/**
	 * Key by which addUpdateItems finds the PostgreSQL GetRecentPatients proc before replacing it.
	 * addCommonProcs builds the old proc from an inline string equal to PROC_SRC_PSQL, and
	 * PROC_SRC_PSQL_NEW differs only in the comparison, less-than versus greater-or-equal.
	 */
	public static final String PROC_NM_PSQL = "Company.GetRecentPatients(integer)";
	public static final String PROC_NM_SQL_SVR = "company.hsr_GetPatientRecent";
	/**
	 * The first proc of each dbms in A gets PROC_COMMENT; the proc that replaces it in B carries
	 * PROC_COMMENT_NEW, so the comment is one of the compared differences.
	 */
	public static final String PROC_COMMENT = "Get Recent Patients";
	public static final String PROC_COMMENT_NEW = "Get Most Recent Patients";
	public static final String PROC_SRC_PSQL = "create or replace function \"Company\".\"GetRecentPatients\"(integer) returns \"Company\".\"Patient\" as $$\nSELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" < $1;\n$$ language 'sql';";
	public static final String PROC_SRC_PSQL_NEW = "create or replace function \"Company\".\"GetRecentPatients\"(integer) returns \"Company\".\"Patient\" as $$\nSELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" >= $1;\n$$ language 'sql';";
	public static final String PROC_NM_PSQL_PIC = "Company.getRecentPics(integer)";
	public static final String PROC_SRC_PSQL_PIC = "create or replace function \"Company\".\"GetRecentPics\"(integer) \nreturns setof \"Company\".\"Picture\" as $BODY$\nSELECT * FROM \"Company\".\"Picture\" WHERE \"PictureId\" >= $1;\n$BODY$ language 'sql';";
	/**
	 * Source of the PostgreSQL proc with named arguments; addCommonProcs adds it only when the
	 * config supports named proc arguments.
	 */
	public static final String PROC_NM_PSQL_PATH = "Company.GetPathInfo(pathId int4, pathAlias character varying)";
	public static final String PROC_SRC_PSQL_PATH = "CREATE FUNCTION \"Company\".\"GetPathInfo\"(pathId int4, pathAlias character varying)\n    RETURNS \"Company\".\"Pathologist\" AS $$\nDECLARE\n    apath \"Company\".\"Pathologist\"%ROWTYPE;\n    str character varying := 'hello';\nBEGIN\n    /* ensure id is valid */\n    IF (pathId < 0)\n    THEN\n\tSELECT * INTO apath FROM \"Company\".\"Pathologist\"    WHERE \"PathologistId\" = 0;\n    END IF;\n    \n    /* pathAlias is just returned as is*/\n    SELECT * INTO apath FROM \"Company\".\"Pathologist\"     WHERE \"PathologistId\" = pathId;\n    RETURN apath;\nEND;\n$$ LANGUAGE plpgsql;";
	/**
	 * addUpdateItems adds the _80 AddTwo source when named proc arguments are supported and the
	 * _74 source otherwise; the _74 form uses positional $1 and $2 and a single-quoted body in
	 * place of dollar quoting.
	 */
	public static final String PROC_NM_PSQL_ADD_TWO_80 = "Company.AddTwo(numa integer, numa integer)";
	public static final String PROC_SRC_PSQL_ADD_TWO_80 = "CREATE FUNCTION \"Company\".\"AddTwo\"(numa integer, numb integer)\n    RETURNS integer AS $$\nBEGIN\n    RETURN numa + numb;\nEND;\n$$ LANGUAGE plpgsql;";
	public static final String PROC_NM_PSQL_ADD_TWO_74 = "Company.AddTwo()";
	public static final String PROC_SRC_PSQL_ADD_TWO_74 = "CREATE FUNCTION \"Company\".\"AddTwo\"(integer, integer)\n    RETURNS integer AS '\nBEGIN\n    RETURN $1 + $2;\nEND;\n' LANGUAGE plpgsql;";
	/**
	 * Trigger function that the PostgreSQL patient trigger calls through PATIENT_TRG_FN_NM;
	 * addCommonProcs creates it from an inline string with the same text as PROC_SRC_PSQL_TRG.
	 */
	public static final String PROC_NM_PSQL_TRG = "Company.ProcTrgPatientClean()";
	public static final String PROC_COMMENT_PSQL_TRG = "Clean patient information";
	public static final String PROC_SRC_PSQL_TRG = "create function \"Company\".\"ProcTrgPatientClean\"() returns trigger AS '\nbegin \nreturn old;\nend;\n' LANGUAGE 'plpgsql';";
	/**
	 * SQL Server pair: addUpdateItems swaps the first proc for the _NEW source, which changes the
	 * schema name's case and turns the less-than test into greater-or-equal, and then adds the
	 * AddTwo proc.
	 */
	public static final String PROC_SRC_SQL_SVR = "CREATE PROCEDURE company.hsr_GetPatientRecent\n   @Id   integer = 0\nAS\nSELECT * FROM Company.Patient\nWHERE Company.Patient.PatientId < @Id\nORDER BY Company.Patient.PatientId\nRETURN";
	public static final String PROC_SRC_SQL_SVR_NEW = "CREATE PROCEDURE Company.hsr_GetPatientRecent\n   @Id   integer = 0\nAS\nSELECT * FROM Company.Patient\nWHERE Company.Patient.PatientId >= @Id\nORDER BY Company.Patient.PatientId\nRETURN";
	public static final String PROC_SRC_SQL_SVR_ADD_TWO = "CREATE PROCEDURE Company.hsr_AddTwo\n   @NumA   integer = 0,\n   @NumB   integer = 0\nAS\nSELECT @NumA + @NumB\nRETURN";
	public static final String PROC_NM_SQL_SVR_ADD_TWO = "Company.hsr_AddTwo";
	/**
	 * MySQL proc and function added by addCommonProcs. Both Proc objects receive PROC_COMMENT,
	 * while the sources embed their own COMMENT clauses equal to PROC_MYSQL_CMM_PR and
	 * PROC_MYSQL_CMM_FN.
	 */
	public static final String PROC_MYSQL_PR_NM = "`simpleproc`";
	public static final String PROC_MYSQL_FN_NM = "`hello`(s CHAR(20))";
	public static final String PROC_MYSQL_CMM_FN = "MySql Function Comment";
	public static final String PROC_MYSQL_CMM_PR = "MySql Proc Comment";
	public static final String PROC_MYSQL_SRC_PR = "CREATE PROCEDURE `simpleproc`(OUT param1 INT)\n    COMMENT 'MySql Proc Comment'\nBEGIN \nEND";
	public static final String PROC_MYSQL_SRC_FN = "CREATE FUNCTION `hello`(s CHAR(20)) RETURNS char(50)\n    COMMENT 'MySql Function Comment'\nRETURN CONCAT('Hello, ',s,'!')";
	/**
	 * Pathologist table and name column. Every builder passes PATH_NAME_DT through getValidTypeId,
	 * so under Oracle the column gets type id 781.
	 */
	public static final String PATH_TBL_NM = "Pathologist";
	public static final String PATH_NAME_NM = "Name";
	public static final int PATH_NAME_DT = java.sql.Types.VARCHAR;

	/**
	 * Caches everything from config at once; config must not be null, because setConfig
	 * dereferences it right away.
	 */
	public DbmsTestData(JdbcConfig config) {
		setConfig(config);
	}

	/**
	 * Calling this again switches the target dbms. Databases and data tables already built keep
	 * their earlier shape until getDatabases runs again.
	 */
	public void setConfig(JdbcConfig config) {
		config_ = config;
		dbms_ = config_.getDbms();
		dbmsId_ = dbms_.getId();
		version_ = config_.getVersion();
		nowStr_ = config_.getNowStr();
		useSchemas_ = config_.supportsSchemas();
	}

	/**
	 * Set to true, DB will be populated with mixed-case within PSQL.
	 */
	private boolean dblQuoteMixedCase_ = false;

	/**
	 * The flag is read while each object, source text and statement is built, so it must be set
	 * before getDatabases or any SQL getter. When false, source and statement text passes through
	 * StrHelper.removeDblQuotes in chkStripQuotes.
	 */
	public void setDblQuoteMixedCase(boolean dblQuoteMixedCase) {
		dblQuoteMixedCase_ = dblQuoteMixedCase;
	}

	/**
	 * Builds A and B from scratch on each call, so repeated calls return new object graphs and a
	 * new dataTbls_ list.
	 */
	public Map getDatabases() {
		Map dbs = new HashMap();
		Database dbA = new Database(DB_NM);
		Database dbB = new Database(DB_NM);

		// Under schema support the schema named schemaA is removed from both databases, so only
		// the named schemas remain; without support the builders look up schemaA and put
		// everything there.
		if(useSchemas_) {
			dbA.remove(Schema.getClassName(), "schemaA");
			dbB.remove(Schema.getClassName(), "schemaA");
		}

		// Reset here because setDataTables appends to it; without the reset a second call would
		// list the tables twice.
		dataTbls_ = new ArrayList();

		// App's database is switched before each build: it holds A during A's items and B during
		// all of B's steps, and B stays set after the method returns.
		App.setDb(dbA);
		addCommonItems(dbA);
		addOldViews(dbA);

		App.setDb(dbB);
		addCommonItems(dbB);
		// B starts with the same common items as A and is then changed by addUpdateItems. Its
		// views come afterwards, because addNewViews looks up the web schema by its renamed name.
		addUpdateItems(dbB);
		addNewViews(dbB);
		// Runs last because it fetches tables by names such as Receivable and WebResource, which
		// exist only after addUpdateItems.
		setDataTables(dbB);

		dbs.put(DB_A_KEY, dbA);
		dbs.put(DB_B_KEY, dbB);

		return dbs;
	}

	public Map getDbResetScripts() {
		Map scripts = new HashMap();

		return scripts;
	}

	public Map getDbDataInsertScripts() {
		Map scripts = new HashMap();

		return scripts;
	}

	/**
	 * Creates every object the two databases share, in a fixed order: schemas and tables first,
	 * then foreign keys, views, procs, sequences and table options that look those tables up by
	 * name, and finally the empty diagram.
	 */
	private void addCommonItems(Database db) {
		Schema schCurrent = null;  //sch == the default sch (schA)
		Schema schCurrentFinance = null; // finance schema for oracle only

		//general schema
		Schema schInternal = null;
		// With schema support the company schema is added to db before addCustomTypes runs, so the
		// custom types are created against the database that holds the schema.
		if(useSchemas_) {
			schInternal = new Schema(SCH_CMPY_NM);
			schInternal.setComment(SCH_CMPY_CMM_OLD);
			db.add(schInternal);
			schCurrent = schInternal;

			addCustomTypes(schInternal);
		}
		else {
			// Without schema support, everything later placed in company, web or finance schemas
			// lands in this one schema.
			schCurrent = db.getSchema("schemaA");
		}

		// Finance tables share the company schema, except under Oracle, where they get a separate
		// Finance schema from the start; for the other dbms, addUpdateItems moves them to Finance
		// in B.
		schCurrentFinance = schCurrent;
		if(isOracle()) {
			schCurrentFinance = new Schema(SCH_FIN_NM);
			db.add(schCurrentFinance);
		}

		schCurrent.add(getPathologistTable());
		schCurrent.add(getReportTable());
		schCurrent.add(getPatientTable());
		schCurrent.add(getPictureTable());
		schCurrent.add(getPictureFileTable());
		schCurrentFinance.add(getInvoiceTable());
		schCurrent.add(getGroupsTable());
		schCurrentFinance.add(getPettyCashTable());
		schCurrentFinance.add(getPayableTable());
		schCurrentFinance.add(getReferralTable());
		schCurrent.add(getManagerTable());
		schCurrent.add(getObsoleteTable());

		// MS Access gets no DataTypes table. For the others, getDataTypesTableDisp picks a
		// dbms-specific layout and reads the custom type from schInternal.
		if(dbmsId_ != Dbms.MS_ACCESS_ID) {
			schCurrent.add(getDataTypesTableDisp(schInternal));
		}
		//this table has an enum, which is only a mysql feature
		if(dbmsId_ == Dbms.MYSQL_ID) {
			schCurrent.add(getCameraTable());
		}

		//schema A also has website related stuff
		if(useSchemas_) {
			// Named through getWebSchNm(0), so Outside except under Oracle; only PostgreSQL gets a
			// schema comment.
			Schema schWeb = new Schema(getWebSchNm(0));
			if(config_.isPsql()) {
				schWeb.setComment(SCH_WEB_CMM);
			}
			db.add(schWeb);
			schCurrent = schWeb;
		}

		// Without schemas schCurrent is still schemaA here, because it is only reassigned inside
		// the useSchemas_ branch, so the web tables join the company tables.
		schCurrent.add(getSubscriberTable());
		schCurrent.add(getSubscriptionTable());
		schCurrent.add(getWebResAccessTypeTable());
		schCurrent.add(getWebResourceHitTable());
		schCurrent.add(getWebResourceTable());
		// Under Oracle, Discount lives in Finance from the start. Elsewhere it sits in the web
		// schema, and addTableTransfers moves it to Finance in B.
		if(isOracle()) {
			schCurrentFinance.add(getDiscountTable());
		} else {
			schCurrent.add(getDiscountTable());
		}

		// MySQL gets no web Account table; for the other dbms, B later gains a Finance Account
		// table of the same name.
		if(dbmsId_ != Dbms.MYSQL_ID) {
			schCurrent.add(getAccountTableWeb());
		}

		if(useSchemas_ ) {
			Schema schResearch = new Schema(SCH_RSH_NM);
			db.add(schResearch);
		}

		// These steps resolve tables by name in the schemas just filled, so they must stay after
		// every table has been added.
		addCommonFks(db);
		addCommonViews(db);
		addCommonProcs(db);
		// Only dbms whose config supports sequences get dbmsTestSequence; addUpdateItems checks
		// the same flag before it updates that sequence.
		if(config_.supportsSequences()) {
			addCommonSeqs(db);
		}
		addTableOptions(db);

		// The diagram is added last and empty; getTableGlyphsAll later finds it by DIA_A_NM.
		Diagram diagram = DataGenSketch.getEmptyDiagram(db, DIA_A_NM);
		db.add(diagram);
	}

	private boolean isOracle() {
		return config_.isOracle();
	}

	private boolean isPsql() {
		return config_.isPsql();
	}

	private boolean isSqlSvr() {
		return config_.isSqlSvr();
	}

	/**
	 * Shorthand for a column that is not nullable and has no default or comment, with the caller
	 * choosing autonumbering.
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId, boolean autoNumber) {
		return getIntegerIdCol(colNm, dataTypeId, "", "", false, autoNumber);
	}

	/**
	 * Shorthand for a column that is not nullable, not autonumbered, and has no default or
	 * comment.
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId) {
		return getIntegerIdCol(colNm, dataTypeId, "", "", false, false);
	}

	/**
	 * For oracle, id columns get the number type with an explicit length and scale.
	 * @param colNm
	 * @return
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId, String defStr, String cmm, boolean nullable,
			boolean autonumber) {
		// Outside Oracle the column keeps dataTypeId and gets no length or scale. Under Oracle the
		// given type id is ignored and type id 780 with length 10 and scale 0 is used:
		// getIntegerIdCol("Id", Types.INTEGER) gives 780(10,0) there and plain Types.INTEGER
		// elsewhere.
		try {
			if(!isOracle()) {
				return new Column(colNm, dataTypeId, null, nullable, autonumber, defStr, null, cmm);
			}

			//for oracle, integer ids are numbers.
			return new Column(colNm, 780, new Integer(10), nullable, autonumber, defStr,
					new Integer(0) , cmm);
		}
		catch(Exception e) {
			// Any failure from the Column constructor is logged, and the method then returns null,
			// so a caller receives null in place of an exception.
			LogUtil.logErr(e.getMessage());
		}
		return null;
	}

	/*
	For oracle, numeric and boolean types become number and varchar becomes varchar2.
	*/
	private int getValidTypeId(int requestedTypeId) {
		// Only Oracle remaps. DECIMAL, INTEGER, FLOAT, DOUBLE, BOOLEAN and 701 become 780, and
		// VARCHAR becomes 781. Any other id, such as Types.CHAR or Types.DATE, comes back
		// unchanged. Example: Types.BOOLEAN yields 780 under Oracle and Types.BOOLEAN elsewhere.
		if(!isOracle()) {
			return requestedTypeId;
		}

		switch(requestedTypeId) {
			case Types.DECIMAL:
				return 780;
			case Types.INTEGER:
				return 780;
			case Types.FLOAT:
				return 780;
			case Types.DOUBLE:
				return 780;
			case Types.VARCHAR:
				return 781;
			case Types.BOOLEAN:
				return 780;
			case 701:
				return 780;
			default:
				return requestedTypeId;
		}
	}

	/**
	 * Outside Oracle the id is returned as is. Under Oracle, RESTRICT and SET_DEFAULT become
	 * SET_NULL, and every other id, for example CASCADE or NO_ACTION, is kept.
	 */
	private int getValidOnDeleteId(int requestedId) {
		if(!isOracle()) {
			return requestedId;
		}

		//oracle doesn't support every on delete action
		switch(requestedId) {
			case ForeignKey.RESTRICT:
				return ForeignKey.SET_NULL;
			case ForeignKey.SET_DEFAULT:
				return ForeignKey.SET_NULL;
			default:
				return requestedId;
		}
	}

	/*
	Only version 8 and gt support reg class, lower number versions need full sequence name
	*/
	private boolean isPsqlVersionWithRegClass() {
		// A null version counts as supporting regclass. Otherwise only getLevel1 is compared: 7
		// gives false, and 8 or more gives true. The result picks which nextval default form the
		// PostgreSQL columns receive.
		Version version = config_.getVersion();
		boolean hasRegClass = true;
		if(version != null) {
			int major = config_.getVersion().getLevel1();
			hasRegClass = (major >= 8);

		}
		return hasRegClass;
	}

	/**
	 * Lists the B tables that carry data: company tables from Company, web tables from the renamed
	 * web schema and the renamed invoice table from Finance. Without schemas every lookup goes to
	 * schemaA. FileType is included because addUpdateItems creates it in B.
	 */
	private void setDataTables(Database dbB) {
		Schema schCurrent = null;
		//create a list of all those tables that currently contain data
		if(useSchemas_ ) {
			schCurrent = dbB.getSchema(SCH_CMPY_NM);
		}
		else {
			schCurrent = dbB.getSchema("schemaA");
		}
		dataTbls_.add(schCurrent.getTable(PATH_TBL_NM));
		dataTbls_.add(schCurrent.getTable(RPT_TBL_NM));
		dataTbls_.add(schCurrent.getTable(PATIENT_TBL_NM));
		dataTbls_.add(schCurrent.getTable(PIC_TBL_NM));
		dataTbls_.add(schCurrent.getTable(PIC_FILE_TBL_NM));
		dataTbls_.add(schCurrent.getTable(GROUPS_TBL_NM));
		dataTbls_.add(schCurrent.getTable(FILE_TYPE_TBL_NM));
		dataTbls_.add(schCurrent.getTable(MGR_TBL_NM));
		// Camera exists only under MySQL, so only then is it listed.
		if(config_.isMySql()) {
			dataTbls_.add(schCurrent.getTable(CAM_TBL_NM));
		}
		if(useSchemas_) {
			// getWebSchNm(1) gives the renamed web schema name, which matches B once
			// addUpdateItems has run.
			schCurrent = dbB.getSchema(getWebSchNm(1));
		}
		dataTbls_.add(schCurrent.getTable(SBR_TBL_NM));
		dataTbls_.add(schCurrent.getTable(SBN_TBL_NM));
		dataTbls_.add(schCurrent.getTable(WBA_TBL_NM));
		dataTbls_.add(schCurrent.getTable(WBR_TBL_NM_NEW));
		dataTbls_.add(schCurrent.getTable(WBH_TBL_NM));
		if(useSchemas_) {
			schCurrent = dbB.getSchema(SCH_FIN_NM);
		}
		// Receivable is the name doTblRenames gives the invoice table; addTableTransfers, or
		// addCommonItems under Oracle, put that table in Finance.
		dataTbls_.add(schCurrent.getTable(INV_TBL_NM_NEW));
	}

	/**
	 * Returns the list itself, not a copy, and null if getDatabases has not yet run.
	 */
	public List getDataTables() {
		return dataTbls_;
	}

	/**
	 * Makes one DbTableGlyph per table across all schemas, each placed at the origin and bound to
	 * the diagram named DIA_A_NM, and returns them in schema-then-table iteration order.
	 */
	public List getTableGlyphsAll(Database db) {
		Diagram diagram = db.getDiagram(DIA_A_NM);
		List tableGlyphs = new ArrayList();
		Iterator itSch = db.values(Schema.getClassName()).iterator();
		while(itSch.hasNext()) {
			Schema schema = (Schema)itSch.next();
			Iterator it = schema.values(Table.getClassName()).iterator();
			while (it.hasNext()) {
				Table table = (Table)it.next();
				Glyph glyph = new DbTableGlyph(new Point(0, 0), table, diagram);
				tableGlyphs.add(glyph);
			}
		}

		return tableGlyphs;
	}

	/**
	 * The websites schema has been renamed from outside to website.
	 * @param dbVersion
	 * @return
	 */
	private String getWebSchNm(int dbVersion) {
		// dbVersion 1 selects Website and any other value selects Outside. Oracle returns Website
		// for both, so getWebSchNm(0) and getWebSchNm(1) agree there, which is why the web schema
		// is never renamed under Oracle.
		String schNm = SCH_WEB_NM_OLD;
		if(dbVersion == 1) {
			schNm = SCH_WEB_NM_NEW;
		}
		//all oracle tests use the newer schema name
		if(isOracle()) {
			schNm = SCH_WEB_NM_NEW;
		}
		return schNm;
	}

	/**
	 * Builds Pathologist with a hire-date default chosen per dbms, an ObsoleteCol that B later
	 * drops, a primary key and up to two indexes; a failure is printed and the partly filled table
	 * is returned.
	 */
	private Table getPathologistTable() {
		Table table = new Table(PATH_TBL_NM);
		String defaultStr = getHireDateDefaultFunction();

		try {
			Column nameCol = new Column(PATH_NAME_NM, this.getValidTypeId(PATH_NAME_DT),
				PATH_NAME_LN, false, false, "", null, PATH_NAME_COM);
			Column hireCol = new Column(PATH_HIRE_DATE_NM, PATH_HIRE_DATE_DT, null, false, false, defaultStr, null, "");
			Column idCol = getIntegerIdCol(PATH_ID_NM, PATH_ID_DT);
			Column empIdCol = getIntegerIdCol(PATH_EMP_ID_NM, PATH_EMP_ID_DT);
			// Nullable integer column with default 13; addUpdateItems removes it from B, so A and
			// B differ by this column.
			Column obsoleteCol = new Column(PATH_OBS_NM, this.getValidTypeId(Types.INTEGER), null, true, false, "13",
				null, "");
			// Column-level unique flag; the name column rebuilt in B sets the same flag, so the
			// change there is only the comment.
			nameCol.setUnique(PATH_NAME_UNIQUE_FLAG);
			table.add(nameCol);
			table.add(idCol);
			table.add(hireCol);
			table.add(empIdCol);
			table.add(obsoleteCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(PATH_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			// The name index is non-unique here and becomes unique in B. Under Oracle it is left
			// out, and addUpdateItems also skips its update there.
			if(!isOracle()) {
				List idxCols = new ArrayList();
				idxCols.add(PATH_NAME_NM);
				Index nameIndex = new Index(PATH_IDX_NAME_NM, idxCols, false, PATH_IDX_NAME_UNQ_OLD);
				table.add(nameIndex);
			}

			List idxColsC = new ArrayList();
			idxColsC.add(PATH_ID_NM);
			idxColsC.add(PATH_NAME_NM);
			// Unique two-column index over id then name, the same in both databases.
			Index idxIdNm = new Index(PATH_IDX_ID_NM_NM, idxColsC, false, true);
			table.add(idxIdNm);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * MySQL and any unknown dbms get an empty default, so their hire date column has none; the
	 * other three take the matching PATH_HIRE_DATE_DEF constant as is.
	 */
	private String getHireDateDefaultFunction() {
		String defaultStr = "";
		int dbmsId = dbms_.getId();
		switch(dbmsId) {
			case Dbms.MYSQL_ID:
				defaultStr = "";
				break;
			case Dbms.POSTGRESQL_ID:
				defaultStr = PATH_HIRE_DATE_DEF_PSQL;
				break;
			case Dbms.MS_SQL_SERVER_ID:
				defaultStr = PATH_HIRE_DATE_DEF_SQL_SVR;
				break;
			case Dbms.ORACLE_ID:
				defaultStr = PATH_HIRE_DATE_DEF_ORACLE;
				break;
			default:
				break;
		}
		return defaultStr;
	}

	/**
	 * Builds Report with an autonumber id, a pathologist id defaulting to -1, a nullable publish
	 * time, a text column whose type id depends on Oracle, two indexes and the publish trigger.
	 */
	private Table getReportTable() {
		Table table = new Table(RPT_TBL_NM);
		table.setUseManualSort(true);

		// 783 under Oracle and 703 elsewhere; this id does not pass through getValidTypeId.
		int textTypeId = (isOracle() ? 783 : 703);
		try {
			Column idCol = getIntegerIdCol(RPT_ID_NM, RPT_ID_DT, true);
			Column pathIdCol = getIntegerIdCol(PATH_ID_NM, PATH_ID_DT, "-1", "", false, false);
			Column publishCol =  new Column(RPT_PUBLISH_TIME_NM, this.getTimeStampTypeId(),
				null, true);
			Column textCol = new Column(RPT_REPORT_TEXT_NM, textTypeId, RPT_REPORT_TEXT_LN, true);
			// PATIENT_ID_LN is null, so no length is given, and the type goes through
			// getValidTypeId instead of getIntegerIdCol.
			Column patientIdCol = new Column(PATIENT_ID_NM, this.getValidTypeId(PATIENT_ID_DT), PATIENT_ID_LN, false);

			table.add(idCol);
			table.add(pathIdCol);
			table.add(publishCol);
			table.add(textCol);
			table.add(patientIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(RPT_ID_NM);
			PrimaryKey pk = new PrimaryKey(RPT_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxColsPath = new ArrayList();
			idxColsPath.add(PATH_ID_NM);
			Index pathIndex = new Index(RPT_IDX_PATH_ID_NM, idxColsPath, false, false);
			table.add(pathIndex);

			List idxColsPatient = new ArrayList();
			idxColsPatient.add(PATIENT_ID_NM);
			Index patientIndex = new Index(RPT_IDX_PATIENT_ID_NM, idxColsPatient, false, false);
			table.add(patientIndex);

			// Fires on insert and update but not delete. addUpdateItems replaces it in B with a
			// trigger that also fires on delete and has the same body text from getReportTrgSql.
			String sql = getReportTrgSql();
			Trigger trg = new Trigger(RPT_TRG_NM, RPT_TRG_DEL, RPT_TRG_INS, RPT_TRG_UPD,
					sql, RPT_TRG_FOR_ROW, RPT_TRG_EXEC_AFTER);
			table.add(trg);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * PostgreSQL triggers refer to a function, so that case returns the function name
	 * RPT_TRG_FN_NM rather than a body. SQL Server and Oracle get SQL text, any other dbms gets
	 * the text (Unsupported Dbms), and each result then passes through chkStripQuotes.
	 */
	private String getReportTrgSql() {
		String sql = "(Unsupported Dbms)";
		switch(config_.getDbmsId()) {
			case Dbms.POSTGRESQL_ID:
				sql = RPT_TRG_FN_NM;
				break;
			case Dbms.MS_SQL_SERVER_ID:
				sql = RPT_TRG_SQL;
				break;
			case Dbms.ORACLE_ID:
				sql = RPT_TRG_SQL_ORACLE;
				break;
			default:
				break;
		}
		sql = chkStripQuotes(sql);
		return sql;
	}

	/**
	 * Subscriber has the two-column key CompanyId, BranchId that Subscription's foreign key points
	 * at, plus a nullable DiscountId that B links to Discount under every dbms except Oracle.
	 */
	private Table getSubscriberTable() {
		Table table = new Table(SBR_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column companyIdCol = getIntegerIdCol(SBR_COMPANY_ID_NM, Types.INTEGER);
			Column branchIdCol = getIntegerIdCol(SBR_BRANCH_ID_NM, Types.INTEGER);
			// Types.CHAR is used directly; getValidTypeId would return it unchanged anyway.
			Column contactCol = new Column(SBR_CONTACT_NM, Types.CHAR, new Integer(50), false);
			Column discIdCol = new Column(DIS_ID_COL_NM, this.getValidTypeId(Types.INTEGER),
					null, true);

			table.add(companyIdCol);
			table.add(branchIdCol);
			table.add(contactCol);
			table.add(discIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(SBR_COMPANY_ID_NM);
			pkCols.add(SBR_BRANCH_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxColsA = new ArrayList();
			idxColsA.add(SBR_CONTACT_NM);
			Index nameIndex = new Index(SBR_IDX_NAME_NM, idxColsA, false, false);
			table.add(nameIndex);

			List idxColsB = new ArrayList();
			idxColsB.add(DIS_ID_COL_NM);
			Index disIndex = new Index(SBR_IDX_DIS_NM, idxColsB, false, false);
			table.add(disIndex);
		} catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Subscription's own key is SubscriptionId. Its CompanyId and BranchId are the child columns
	 * of fk_Subscription_Subscriber, added in addCommonFks.
	 */
	private Table getSubscriptionTable() {
		Table table = new Table(SBN_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = new Column(SBN_ID_NM, this.getValidTypeId(Types.INTEGER), null, false);
			Column companyIdCol = new Column(SBN_COMPANY_ID_NM, this.getValidTypeId(Types.INTEGER), null, false);
			Column branchIdCol = new Column(SBN_BRANCH_ID_NM, this.getValidTypeId(Types.INTEGER), null, false);
			Column yearCol = new Column(SBN_YEAR_NM, this.getValidTypeId(Types.INTEGER), null, true);

			table.add(idCol);
			table.add(companyIdCol);
			table.add(branchIdCol);
			table.add(yearCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(SBN_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBN_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			// Only for MySQL with a known version, an index is added over the same two columns the
			// foreign key uses.
			if(dbmsId_ == Dbms.MYSQL_ID && version_ != null) {
				List idxCols = new ArrayList();
				idxCols.add(SBN_COMPANY_ID_NM);
				idxCols.add(SBN_BRANCH_ID_NM);
				Index fkIdx = new Index("SubscriptionMysqlFkIdx", idxCols, false, false);
				table.add(fkIdx);
			}
		} catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;

	}

	/**
	 * Patient has an autonumber PatientId, so the non-Oracle insert rows give only the name, and
	 * the report rows refer to patient ids 1 to 4.
	 */
	private Table getPatientTable() {
		Table table = new Table(PATIENT_TBL_NM);
		try {
			Column nameCol = new Column(PATIENT_NAME_NM, this.getValidTypeId(PATIENT_NAME_DT),
				PATIENT_NAME_LN, false);
			Column idCol = getIntegerIdCol(PATIENT_ID_NM, PATIENT_ID_DT, true);

			table.add(nameCol);
			table.add(idCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(PATIENT_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATIENT_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(PATIENT_NAME_NM);
			Index nameIndex = new Index(PATIENT_IDX_NAME_NM, idxCols, false, PATIENT_IDX_NAME_UNQ);
			table.add(nameIndex);

			// PostgreSQL only: the trigger calls the ProcTrgPatientClean function that
			// addCommonProcs creates. In the positions where getReportTable passes delete, insert
			// and update, the values are true, false, false, followed by true for row level and
			// true for after.
			if(dbmsId_ == Dbms.POSTGRESQL_ID) {
				String trgFuncNm = chkStripQuotes(PATIENT_TRG_FN_NM);
				Trigger trg = new Trigger(PATIENT_TRG_NM, true, false, false,
					trgFuncNm, true, true);
				table.add(trg);
			}
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Builds Picture with a caption, a color level, an autonumber id and a nullable report id,
	 * plus two indexes; B lengthens the caption and changes the table comment.
	 */
	private Table getPictureTable() {
		Table table = new Table(PIC_TBL_NM);
		table.setComment(PIC_TBL_COM);

		try {
			Column captionCol = new Column(PIC_CAPTION_NM, this.getValidTypeId(PIC_CAPTION_DT),
				PIC_CAPTION_LN, false);
			Column idCol = getIntegerIdCol(PIC_ID_NM, PIC_ID_DT, true);
			Column colorLevelCol = new Column(PIC_COLOR_LEVEL_NM, this.getValidTypeId(PIC_COLOR_LEVEL_DT),
				null, false);
			// Nullable report id; it is the child column of fkPictureReport, which in A has
			// SET_NULL as one of its actions.
			Column reportIdCol = getIntegerIdCol(RPT_ID_NM, RPT_ID_DT, "", "", true, false);

			table.add(captionCol);
			table.add(colorLevelCol);
			table.add(idCol);
			table.add(reportIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(PIC_ID_NM);
			PrimaryKey pk = new PrimaryKey(PIC_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(PIC_CAPTION_NM);
			Index nameIndex = new Index(PIC_IDX_CAPTION_NM, idxCols, false, PIC_IDX_CAPTION_UNQ);
			table.add(nameIndex);

			List rptCols = new ArrayList();
			rptCols.add(RPT_ID_NM);
			Index rptIndex = new Index(PIC_IDX_RPT_ID_NM, rptCols, false, false);
			table.add(rptIndex);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

/**
 * This table has an enum column, a mysql only feature.
 * @return
 */
	private Table getCameraTable() {
		// Added only under MySQL. B changes exactly two things here: the id's signed flag and the
		// CameraType enum value list.
		Table table = new Table(CAM_TBL_NM);

		try {
			// Ten-argument Column form. Its ninth argument is CAM_ID_SIGN_OLD, which B replaces
			// with CAM_ID_SIGN_NEW, and its tenth is an empty value list.
			Column idCol = new Column(CAM_ID_NM, CAM_ID_DT,
					 null, true, false, "2", null, "", CAM_ID_SIGN_OLD, "");
			// Here the ninth argument is true and the tenth is the enum value list. The default
			// Digital appears in both the old and the new lists.
			Column typeCol = new Column(CAM_TYPE_NM, CAM_TYPE_DT, null, true,
					false, "Digital", null, "", true,CAM_TYPE_ENUM_CSV_OLD);
			table.add(idCol);
			table.add(typeCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(CAM_ID_NM);
			PrimaryKey pk = new PrimaryKey(CAM_PK_NM, pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * PictureFile starts without a link to Picture. B adds fkPictureFilePicture on PictureId with
	 * SET_NULL actions, and that column is already nullable and indexed here.
	 */
	private Table getPictureFileTable() {
		Table table = new Table(PIC_FILE_TBL_NM);

		try {
			Column idCol = getIntegerIdCol(PIC_FILE_ID_NM, PIC_FILE_ID_DT, true);
			// Default text www is given inline; it equals PIC_FILE_URL_DEF, the unquoted form.
			Column urlCol = new Column(PIC_FILE_URL_NM, this.getValidTypeId(PIC_FILE_URL_DT),
				PIC_FILE_URL_LN, false, false, "www", null, "");
			Column picIdCol = getIntegerIdCol(PIC_ID_NM, PIC_ID_DT, "", "", true, false);
			Column colFileTypeId = new Column(FILE_TYPE_ID_NM, this.getValidTypeId(Types.INTEGER), null, true);

			table.add(idCol);
			table.add(urlCol);
			table.add(picIdCol);
			table.add(colFileTypeId);

			ArrayList pkCols = new ArrayList();
			pkCols.add(PIC_FILE_ID_NM);
			PrimaryKey pk = new PrimaryKey(PIC_FILE_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List picCols = new ArrayList();
			picCols.add(PIC_ID_NM);
			Index rptIndex = new Index(PIC_FILE_IDX_PIC_ID_NM, picCols, false, false);
			table.add(rptIndex);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Later on, this table is renamed to Receivable.
	 * @return
	 */
	private Table getInvoiceTable() {
		// Invoice starts in the company schema, or in Finance under Oracle. In B,
		// addTableTransfers moves it to Finance and doTblRenames renames it Receivable.
		Table table = new Table(INV_TBL_NM_OLD);
		table.setComment(INV_TBL_COM);

		// Under Oracle the decimal columns get no length or scale, leaving only the type id that
		// getValidTypeId maps DECIMAL to.
		Integer laborLen = (!isOracle() ? INV_LABOR_LN : null);
		Integer laborScale = (!isOracle() ? INV_LABOR_SCALE : null);
		Integer amtLen = (!isOracle() ? INV_AMOUNT_LN : null);
		Integer amtScale = (!isOracle() ? INV_AMOUNT_SCALE : null);
		// SentFlag gets no length here, although INV_SENT_LN is 1.
		Integer sentLen = null;
		try {

			Column idCol = getIntegerIdCol(INV_ID_NM, INV_ID_DT, true);
			Column amountCol = new Column(INV_AMOUNT_NM, this.getValidTypeId(INV_AMOUNT_DT),
				amtLen, false, false, INV_AMOUNT_DEF,
				amtScale, INV_AMOUNT_COM);
			Column laborCol = new Column(INV_LABOR_NM, this.getValidTypeId(INV_LABOR_DT),
				laborLen, true, false, INV_LABOR_DEF, laborScale,
				"");
			Column paidCol = new Column(INV_PAID_NM, this.getValidTypeId(INV_PAID_DT),
				INV_PAID_LN, false, false, INV_PAID_DEF, null,
				INV_PAID_COM);
			Column sentCol = new Column(INV_SENT_NM, this.getValidTypeId(INV_SENT_DT),
				sentLen, false);
			Column legacyCol = new Column(INV_LEGACY_ID_NM, this.getValidTypeId(INV_LEGACY_ID_DT),
				INV_LEGACY_ID_LN, true);
			Column codeNameCol = new Column(INV_CODENAME_NM, this.getValidTypeId(INV_CODENAME_DT),
				INV_CODENAME_LN, true);
			Column reportIdCol = getIntegerIdCol(RPT_ID_NM, RPT_ID_DT);

			table.setUseManualSort(true);

			table.add(idCol);
			table.add(codeNameCol);
			table.add(amountCol);
			table.add(laborCol);
			table.add(paidCol);
			table.add(sentCol);
			table.add(legacyCol);
			table.add(reportIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(INV_ID_NM);
			PrimaryKey pk = new PrimaryKey(INV_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(INV_CODENAME_NM);
			Index index = new Index(INV_IDX_CODENAME_NM, idxCols, false, false);
			table.add(index);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Added in the update db.
	 * @return
	 */
	private Table getFileTypeTable() {
		// Only B gets FileType, added by addUpdateItems after the renames; its rows come from the
		// B insert list and from getPostUpdateInsertSqls.
		Table table = new Table(FILE_TYPE_TBL_NM);

		try {
			Column nameCol = new Column(FILE_TYPE_NAME_NM, this.getValidTypeId(FILE_TYPE_NAME_DT),
				FILE_TYPE_NAME_LN, false);
			Column idCol = getIntegerIdCol(FILE_TYPE_ID_NM, FILE_TYPE_ID_DT, true);

			table.add(nameCol);
			table.add(idCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(FILE_TYPE_ID_NM);
			PrimaryKey pk = new PrimaryKey(FILE_TYPE_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(FILE_TYPE_NAME_NM);
			Index nameIndex = new Index(FILE_TYPE_IDX_NAME_NM, idxCols, false, FILE_TYPE_IDX_NAME_UNQ);
			table.add(nameIndex);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Builds Groups with a Desc column, a BLOB icon, audit by/date columns and an index on Desc.
	 * The insert builders also call it just to read how the config formats the Desc column name.
	 */
	private Table getGroupsTable() {
		Table table = new Table(GROUPS_TBL_NM);
		try {
			// Desc starts at length 25; addUpdateItems widens it to GROUPS_DESC_LN_NEW, 75, in B.
			Column descCol = new Column(GROUPS_DESC_NM, this.getValidTypeId(GROUPS_DESC_DT), GROUPS_DESC_LN, false);
			Column idCol = getIntegerIdCol(GROUPS_ID_NM, GROUPS_ID_DT, true);
			// Types.BLOB is passed directly, without getValidTypeId, so Oracle gets the same id.
			Column iconCol = new Column(GROUPS_ICON_NM, Types.BLOB, null, true);
			Column misStmtCol = new Column(GROUPS_MIS_STMT_NM, this.getValidTypeId(Types.VARCHAR), new Integer(500), true);
			Column insertByCol = new Column(GROUPS_INSERT_BY_NM, this.getValidTypeId(GROUPS_INSERT_BY_DT),
					GROUPS_INSERT_BY_LN, false);
			Column updateByCol = new Column(GROUPS_UPDATE_BY_NM, this.getValidTypeId(GROUPS_UPDATE_BY_DT),
					GROUPS_UPDATE_BY_LN, true);
			// getTimeStampTypeId supplies Types.DATE under Oracle and 700 elsewhere.
			Column insertDateCol = new Column(GROUPS_INSERT_DATE_NM, this.getTimeStampTypeId(),
					null, false);
			Column updateDateCol = new Column(GROUPS_UPDATE_DATE_NM, this.getTimeStampTypeId(),
					null, true);

			table.setUseManualSort(true);

			table.add(idCol);
			table.add(descCol);
			table.add(iconCol);
			table.add(misStmtCol);
			table.add(insertByCol);
			table.add(updateByCol);
			table.add(insertDateCol);
			table.add(updateDateCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(GROUPS_ID_NM);
			PrimaryKey pk = new PrimaryKey(GROUPS_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(GROUPS_DESC_NM);
			Index nameIndex = new Index(GROUPS_IDX_DESC_NM, idxCols, false, GROUPS_IDX_DESC_UNQ);
			table.add(nameIndex);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Web page table under its old name WebPage. addWebResourceUpdateItems renames it WebResource
	 * and renames Url to OfficialUrl, then makes that column non-null with a default. The literals
	 * Url and Id must equal WBR_URL_NM_OLD and the Id that fkWebHitWebRes names.
	 */
	private Table getWebResourceTable() {
		Table table = new Table(WBR_TBL_NM_OLD);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER, true);
			Column urlCol = new Column("Url", this.getValidTypeId(Types.VARCHAR), new Integer(100),
				true, false, "", null, "Allows null");
			Column accTypIdCol = getIntegerIdCol(WBR_ACC_TYPE_ID_NM, Types.INTEGER);
			Column changeBy = new Column("ChangedBy", Types.CHAR, new Integer(50), false);
			Column changeDate = new Column("ChangedDate", this.getTimeStampTypeId(), null, false);

			table.add(idCol);
			table.add(urlCol);
			table.add(accTypIdCol);
			table.add(changeBy);
			table.add(changeDate);

			ArrayList pkCols = new ArrayList();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey(WBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(WBR_ACC_TYPE_ID_NM);
			Index idx = new Index(WBR_IDX_ACC_ID_NM, idxCols, false, false);
			table.add(idx);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Hit table with an autonumber id. B renames HitTime and WebPageId, so the constants here must
	 * match the ones addWebResourceUpdateItems looks up.
	 */
	private Table getWebResourceHitTable() {
		Table table = new Table(WBH_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER, "", "", false, true);
			Column hitDateCol = new Column(WBH_HIT_DATE_NM_OLD, this.getTimeStampTypeId(), null, false);
			Column webResIdCol = new Column(WBH_WBR_NM_OLD, this.getValidTypeId(Types.INTEGER), null, false);
			Column subscriberCol = new Column(WBH_SBR_ID_NM, this.getValidTypeId(Types.INTEGER), null, false);
			// The ninth argument false is the signed flag and the tenth is an empty value list;
			// the column defaults to 1.
			Column incrCol = new Column(WBH_INCR_NM, this.getValidTypeId(Types.INTEGER),
					null, true, false, "1", null, WBH_INCR_CMM, false, "");
			Column changeBy = new Column("ChangedBy", Types.CHAR, new Integer(50), false);
			Column changeDate = new Column("ChangedDate", this.getTimeStampTypeId(), null, false);

			table.add(idCol);
			table.add(hitDateCol);
			table.add(webResIdCol);
			table.add(subscriberCol);
			table.add(incrCol);
			table.add(changeBy);
			table.add(changeDate);

			ArrayList pkCols = new ArrayList();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey(WBH_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(WBH_WBR_NM_OLD);
			Index idxWbr = new Index(WBH_IDX_RES_ID_NM, idxCols, false, false);
			table.add(idxWbr);

			idxCols = new ArrayList();
			idxCols.add(WBH_SBR_ID_NM);
			Index idxSbr = new Index(WBH_IDX_SBR_ID_NM, idxCols, false, false);
			table.add(idxSbr);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * The primary key and the index name their columns with the literals uid and accessDes. These
	 * must equal WBA_ID_NM_OLD and WBA_ACC_DES_NM_OLD, because B finds and renames those columns
	 * by the constants.
	 */
	private Table getWebResAccessTypeTable() {
		Table table = new Table(WBA_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol(WBA_ID_NM_OLD, Types.INTEGER, true);
			Column desCol = new Column(WBA_ACC_DES_NM_OLD, this.getValidTypeId(Types.VARCHAR),
					new Integer(100), false);
			Column changeBy = new Column("ChangedBy", Types.CHAR, new Integer(50), false);
			Column changeDate = new Column("ChangedDate", this.getTimeStampTypeId(), null, false);

			table.add(idCol);
			table.add(desCol);
			table.add(changeBy);
			table.add(changeDate);

			ArrayList pkCols = new ArrayList();
			pkCols.add("uid");
			PrimaryKey pk = new PrimaryKey("pkWebResAccTbl", pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add("accessDes");
			Index nameIndex = new Index("idxWbaName", idxCols, false, false);
			table.add(nameIndex);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Discount holds only its id. Its placement depends on the dbms, and B links Subscriber to it
	 * except under Oracle.
	 */
	private Table getDiscountTable() {
		Table table = new Table(DIS_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol(DIS_ID_COL_NM, Types.INTEGER);
			table.add(idCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(DIS_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkDiscount", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Picks one DataTypes layout per dbms. The SQL Server, PostgreSQL and Oracle variants take the
	 * custom type myIntType from schCmpy, which addCustomTypes filled; a dbms outside the four
	 * gets null.
	 */
	private Table getDataTypesTableDisp(Schema schCmpy) {
		if(config_.isSqlSvr()) {
			return getDTTableSqlSvr(schCmpy);
		}
		else if(config_.isPsql()) {
			return getDTTablePsql(schCmpy);
		}
		else if(config_.isMySql()) {
			return getDTTableMySql();
		}
		else if(isOracle()) {
			return getDTTableOracle(schCmpy);
		}
		return null;
	}

	/**
	 * SQL Server layout: an autonumber id plus one column per listed type id and one custom-type
	 * column, all nullable.
	 */
	private Table getDTTableSqlSvr(Schema schInt) {
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);

		//get the correct type object:
		IDataType customType = schInt.getCustomType(CUSTOM_TYPE_INT_NM);

		try {
			table.add(new Column("id", Types.INTEGER, null, false, true, "", null, ""));
			table.add(new Column("xSmallDataTime", 726, null, true));
			table.add(new Column("xNumeric", Types.NUMERIC, new Integer(10), true, false, "", new Integer(3), ""));
			table.add(new Column("xNChar", 722, new Integer(10), true));
			table.add(new Column("xNText", 723, null, true));
			table.add(new Column("xNVarChar", 724, new Integer(125), true));
			table.add(new Column("xImage", 721, null, true));
			table.add(new Column("xSqlVariant", 725, null, true));
			table.add(new Column("xMyTypeInt", customType, null, true, false, "", null, "", ""));
			// The extra column with type id 728 is added only when the config reports SQL Server
			// 2005.
			if(config_.isSqlSvr2005()) {
				table.add(new Column("xXml", 728, null, true));
			}

			ArrayList pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Oracle layout: ids 780 to 785 plus TIMESTAMP and the custom type. NVARCHAR2_COL_LN is reused
	 * as the length of the 782 column.
	 */
	private Table getDTTableOracle(Schema schCmpy) {
		Table table = new Table(DT_TBL_NM);

		table.setUseManualSort(true);

		//get the correct type object:
		IDataType customType = schCmpy.getCustomType(CUSTOM_TYPE_INT_NM);

		try {
			table.add(new Column("id", this.getValidTypeId(Types.INTEGER), null, false, true, "", null, ""));
			table.add(new Column("xNumber", 780, null, true));
			table.add(new Column("xVarChar2", 781, new Integer(125), true));
			table.add(new Column(NVARCHAR2_COL_NM, 782, new Integer(NVARCHAR2_COL_LN), true));
			table.add(new Column("xCLOB", 783, null, true));
			table.add(new Column("xNCLOB", 784, null, true));
			table.add(new Column("xRAW", 785, new Integer(125), true));
			table.add(new Column("xTIMESTAMP", Types.TIMESTAMP, null, true));

			table.add(new Column(CUSTOM_TYPE_INT_COL_NM, customType, null, true, false, "", null, "", ""));

			ArrayList pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * PostgreSQL layout with one nullable column per type id, a custom-type column and a column
	 * whose name contains a dash; getInsertDTDataPsql fills only some of them.
	 */
	private Table getDTTablePsql(Schema schInt) {
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);

		//get the correct type object:
		IDataType customType = schInt.getCustomType(CUSTOM_TYPE_INT_NM);

		try {
			table.add(new Column("id", Types.INTEGER, null, false, true, "", null, ""));
			table.add(new Column("xBigint", Types.BIGINT, null, true));
			table.add(new Column("xBytea", 760, null, true));
			table.add(new Column("xBit", Types.BIT, new Integer(5), true));
			table.add(new Column("xBox", 761, null, true));
			table.add(new Column("xBinary", Types.BINARY, null, true));
			table.add(new Column("xChar", Types.CHAR, new Integer(10), true));
			table.add(new Column("xCidr", 763, null, true));
			table.add(new Column("xCircle", 762, null, true));
			table.add(new Column("xDate", Types.DATE, null, true));
			table.add(new Column("xDecimal", Types.DECIMAL, null, true));
			table.add(new Column("xDouble", Types.DOUBLE, null, true));
			table.add(new Column("xFloat", Types.FLOAT, null, true));
			table.add(new Column("xInet", 764, null, true));
			table.add(new Column("xInterval", 765, null, true));
			table.add(new Column("xLine", 766, null, true));
			table.add(new Column("xLseg", 767, null, true));
			table.add(new Column("xMacaddr", 768, null, true));
			table.add(new Column("xMoney", 701, null, true));
			table.add(new Column("xNumeric", Types.NUMERIC, null, true));
			table.add(new Column("xPath", 769, null, true));
			table.add(new Column("xPoint", 770, null, true));
			table.add(new Column("xPolygon", 771, null, true));
			table.add(new Column("xReal", Types.REAL, null, true));
			table.add(new Column("xSmallInt", Types.SMALLINT, null, true));
			table.add(new Column("xText", 703, null, true));
			table.add(new Column("xTime", Types.TIME, null, true));
			table.add(new Column("xTimeTz", 773, null, true));
			table.add(new Column("xTimestamp", Types.TIMESTAMP, null, true));
			table.add(new Column("xTimestampTz", 772, null, true));
			table.add(new Column("xTsQuery", 776, null, true));
			table.add(new Column("xTsVector", 775, null, true));
			table.add(new Column("xUnique", 704, null, true));
			table.add(new Column("xUuid", 774, null, true));
			table.add(new Column("xVarbinary", Types.VARBINARY, null, true));
			// VARCHAR with a null length, named as VAR_CHAR_NULL_LEN_COL_NM holds.
			table.add(new Column("xVarCharNullLength", Types.VARCHAR, null, true));

			table.add(new Column(CUSTOM_TYPE_INT_COL_NM, customType, null, true, false, "", null, "", ""));

			table.add(new Column(DASH_COL_NM, Types.INTEGER, null, true));

			ArrayList pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Creates myIntType and myVCharType through the shared CustomTypeIdCtrl instance for the
	 * schema's database, then adds both to the schema; the DataTypes and Loan builders look them
	 * up by these names.
	 */
	private void addCustomTypes(Schema sch) {
		CustomType intType = CustomTypeIdCtrl.instance().createCustomType(sch.getDb(), CUSTOM_TYPE_INT_NM, "");
		CustomType vcharType = CustomTypeIdCtrl.instance().createCustomType(sch.getDb(), CUSTOM_TYPE_VCHAR_NM, "");
		sch.add(intType);
		sch.add(vcharType);
	}

	/**
	 * MySQL layout: an autonumber id and one column of type id 740 whose value list is itemA,
	 * itemB and itemC; the single insert row stores itemB,itemC.
	 */
	private Table getDTTableMySql() {
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);

		try {
			table.add(new Column("id", Types.INTEGER, null, false, true, "", null, ""));
			table.add(new Column("xSet", 740, null, true, false, "", null, "", true,
					"'itemA', 'itemB', 'itemC'"));

			ArrayList pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Builds Loan for B's Finance schema, with a decimal amount, a float rate and two columns
	 * whose types come from custom types or, when the config lacks custom types, from DataTypeSvr.
	 */
	private Table getLoanTable(Schema schInt) {
		Table table = new Table(LOAN_TBL_NM);
		table.setUseManualSort(true);
		int textTypeId = (isOracle() ? 783 : 703);

		Integer amtLen = (!isOracle() ? new Integer(10) : null);
		Integer amtScale = (!isOracle() ? new Integer(2) : null);

		boolean supportsCustomTypes = config_.supportsCustomTypes();

		// With custom types, schInt must already hold myVCharType and myIntType. Otherwise the
		// broker column uses the same text id that Report uses, and the institute column uses the
		// mapped INTEGER id.
		IDataType vCharCustomType = (supportsCustomTypes ? schInt.getCustomType(CUSTOM_TYPE_VCHAR_NM) :
				DataTypeSvr.getDataType(textTypeId));

		IDataType intCustomType = (supportsCustomTypes ? schInt.getCustomType(CUSTOM_TYPE_INT_NM) :
			DataTypeSvr.getDataType(this.getValidTypeId(Types.INTEGER)));

		try {
			String defStr = "";
			// PostgreSQL default drawn from seqFinanceItems, for example
			// nextval(('"Finance"."seqFinanceItems"'::text)::regclass) when regclass is supported,
			// or the form without the regclass cast otherwise; other dbms get an empty default.
			if(config_.isPsql()) {
				if(isPsqlVersionWithRegClass()) {
					defStr = "nextval(('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)::regclass)";
				}
				else {
					defStr = "nextval('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)";
				}
				defStr = chkStripQuotes(defStr);
			}
			Column idCol = getIntegerIdCol("Id", Types.INTEGER, defStr, "", false, true);
			Column amtCol = new Column("Amount", this.getValidTypeId(Types.DECIMAL), amtLen,
				true, false, "", amtScale, "");
			Column rateCol = new Column("Rate", this.getValidTypeId(Types.FLOAT), null, true);
			Column brokerCol = new Column("BrokerNm", vCharCustomType,
				null, true, false, "", null, "", "");
			Column instCol = new Column("InstituteId", intCustomType,
				null, true, false, "", null, "", "");

			table.add(idCol);
			table.add(amtCol);
			table.add(rateCol);
			table.add(brokerCol);
			table.add(instCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey("pkLoan", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}

		return table;
	}

	/**
	 * Account in the web schema, with an id and three boolean flags that become the mapped id 780
	 * under Oracle.
	 */
	private Table getAccountTableWeb() {
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_WEB);
		try {
			Column idCol = getIntegerIdCol(ACC_ID_COL_NM, Types.INTEGER);
			Column superCol = new Column(ACC_SUP_COL_NM, this.getValidTypeId(Types.BOOLEAN), null, true);
			Column adminCol = new Column(ACC_CMP_ADM_COL_NM, this.getValidTypeId(Types.BOOLEAN), null, true,
				false, "", null, ACC_CMP_ADM_COL_CMM);
			Column suspendCol = new Column(ACC_SUS_COL_NM, this.getValidTypeId(Types.BOOLEAN), null, true,
				false, "", null, ACC_SUS_COL_CMM);

			table.add(idCol);
			table.add(superCol);
			table.add(adminCol);
			table.add(suspendCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(ACC_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Account for Finance in B, with the same name as the web Account but different columns, an
	 * autonumber id defaulting to seqFinanceItems on PostgreSQL, and an indexed LegacyIdStr
	 * column.
	 */
	private Table getAccountTableFinance() {
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_FIN);
		try {
			String defStr = "";
			if(config_.isPsql()) {
				if(isPsqlVersionWithRegClass()) {
					defStr = "nextval(('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)::regclass)";
				}
				else {
					defStr = "nextval('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)";
				}
				defStr = chkStripQuotes(defStr);
			}
			Column idCol = getIntegerIdCol(ACC_ID_COL_NM, Types.INTEGER, defStr, "", false, true);
			Column taxCol = new Column(ACC_TAX_COL_NM, this.getValidTypeId(Types.BOOLEAN), null, true);
			Column fiscalCol = new Column(ACC_FIS_COL_NM, this.getValidTypeId(Types.INTEGER), null, true,
				false, "", null, ACC_FIS_COL_CMM);
			Column legacyIdCol = new Column(ACC_FIS_LEG_COL_NM, this.getValidTypeId(Types.VARCHAR), new Integer(10),
				true, false, "", null, "");

			table.add(idCol);
			table.add(taxCol);
			table.add(fiscalCol);
			table.add(legacyIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(ACC_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);

			// The index takes the column name from the column object, so it always matches
			// ACC_FIS_LEG_COL_NM.
			List idxCols = new ArrayList();
			idxCols.add(legacyIdCol.getName());
			Index idxLegacy = new Index(ACC_FIS_LEG_IDX_NM, idxCols, false, false);
			table.add(idxLegacy);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Legacy has only a VARCHAR(10) key, the parent side of fkAccountLegacy.
	 */
	private Table getLegacyTable() {
		Table table = new Table(LEG_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idStrCol = new Column(LEG_ID_STR_COL_NM, this.getValidTypeId(Types.VARCHAR), new Integer(10), false);
			table.add(idStrCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idStrCol.getName());
			PrimaryKey pk = new PrimaryKey("pkLegacy", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Manager with a BossId column indexed for the self-referencing key fkMgrMgrBoss.
	 */
	private Table getManagerTable() {
		Table table = new Table(MGR_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol(MGR_ID_NM, Types.INTEGER);
			Column desCol = new Column(MGR_NM_NM, this.getValidTypeId(Types.VARCHAR), new Integer(100), false);
			Column bossIdCol = getIntegerIdCol(MGR_BOSS_ID, Types.INTEGER);

			table.add(idCol);
			table.add(desCol);
			table.add(bossIdCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkManager", pkCols);
			table.setPrimaryKey(pk);

			List idxCols = new ArrayList();
			idxCols.add(bossIdCol.getName());
			Index bossIndex = new Index("idxBossId", idxCols, false, false);
			table.add(bossIndex);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Payment table under its old name. B moves it to Finance, outside Oracle, and renames it
	 * Payable.
	 */
	private Table getPayableTable() {
		Table table = new Table(PAY_TBL_NM_OLD);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER);
			// Type 701 passes through getValidTypeId, so Oracle receives 780 and the other dbms
			// keep 701.
			Column amtCol = new Column(PAY_AMT_COL_NM, this.getValidTypeId(701), null, false);
			Column taxCol = new Column(PAY_TAX_COL_NM, this.getValidTypeId(Types.DOUBLE), null, false);
			Column paidCol = new Column(PAY_PAID_COL_NM, this.getValidTypeId(Types.BOOLEAN), null, false);

			table.add(idCol);
			table.add(amtCol);
			table.add(taxCol);
			table.add(paidCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPayable", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * PettyCash starts in company, or in Finance under Oracle; addTableTransfers moves it to
	 * Finance in B elsewhere.
	 */
	private Table getPettyCashTable() {
		Table table = new Table(PET_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER);
			Column amtCol = new Column(PET_COL_AMT_NM, this.getValidTypeId(701), null, false);

			table.add(idCol);
			table.add(amtCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPettyCash", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Referral starts in company, or in Finance under Oracle; addTableTransfers moves it to the
	 * web schema in B elsewhere.
	 */
	private Table getReferralTable() {
		Table table = new Table(REF_TBL_NM);
		table.setUseManualSort(true);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER);

			table.add(idCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkReferral", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * This table will be removed in the update db.
	 * @return
	 */
	private Table getObsoleteTable() {
		// Added to both databases; addUpdateItems removes it from B.
		Table table = new Table(OBSOLETE_TBL_NM);
		try {
			Column idCol = getIntegerIdCol("Id", Types.INTEGER);
			table.add(idCol);

			ArrayList pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkObsolete", pkCols);
			table.setPrimaryKey(pk);

		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return table;
	}

	/**
	 * Adds the foreign keys both databases share. Each key is built with parent table first and
	 * child table second, and is stored on the child table.
	 */
	private void addCommonFks(Database db) {
		//sets db and schemas depending on useSchemas_
		Schema schDefault = (useSchemas_ ? null : db.getSchema("schemaA"));
		// With schemas, company and web tables come from their named schemas; without them, both
		// lookups resolve to schemaA.
		Schema schInt = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : schDefault);
		Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(0)) : schDefault);

		Table tblPath = schInt.getTable(PATH_TBL_NM);
		Table tblReport = schInt.getTable(RPT_TBL_NM);
		Table tblPic = schInt.getTable(PIC_TBL_NM);
		Table tblPatient = schInt.getTable(PATIENT_TBL_NM);
		Table tblMgr = schInt.getTable(MGR_TBL_NM);
		Table tblSbr = schWeb.getTable(SBR_TBL_NM);
		Table tblSbn = schWeb.getTable(SBN_TBL_NM);
		Table tblWbr = schWeb.getTable(WBR_TBL_NM_OLD);
		Table tblWbh = schWeb.getTable(WBH_TBL_NM);
		Table tblWba = schWeb.getTable(WBA_TBL_NM);

		//pathologist -> report
		ForeignKey fkReportPath = new ForeignKey(FK_RPT_PATH_NM, tblPath, tblReport, PATH_ID_NM, PATH_ID_NM);
		//patient -> report
		ForeignKey fkReportPatient = new ForeignKey(FK_RPT_PATIENT_NM, tblPatient, tblReport,
			PATIENT_ID_NM, PATIENT_ID_NM);

		//report -> Pictures
		List fkCols = new ArrayList();
		// Report's ReportId is paired with Picture's ReportId of the same name.
		fkCols.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
		// This is a foreign key with column pairs, two action ids, a comment, the cardinality of
		// each side, and a name column. In the new version both action ids become CASCADE, and the
		// comment changes.
		ForeignKey fkPictureReport = new ForeignKey(FK_PIC_RPT_NM, tblReport, tblPic,
			fkCols, ForeignKey.CASCADE, ForeignKey.SET_NULL, FK_PIC_RPT_COMM_A,
			new Cardinality(true, true, false), new Cardinality(false, true, true), RPT_ID_NM);

		//Subscriber -> Subscription
		fkCols = new ArrayList();
		fkCols.add(new StringPair(SBN_COMPANY_ID_NM, SBR_COMPANY_ID_NM));
		fkCols.add(new StringPair(SBN_BRANCH_ID_NM, SBR_BRANCH_ID_NM));
		// On delete goes through getValidOnDeleteId, but NO_ACTION is not one of the remapped ids,
		// so both actions stay NO_ACTION on every dbms.
		ForeignKey fkSubscriptionSubscriber = new ForeignKey(FK_SBN_SBR_NM, tblSbr, tblSbn,
			fkCols, getValidOnDeleteId(ForeignKey.NO_ACTION),
			ForeignKey.NO_ACTION, "",
			new Cardinality(true, true, false), new Cardinality(true, true, true), SBR_BRANCH_ID_NM);

		// Report receives the pathologist and patient keys, and Subscription the subscriber key.
		// MS Access gets no Picture-to-Report key, and addUpdateItems skips replacing that key
		// there as well.
		tblReport.add(fkReportPath);
		tblReport.add(fkReportPatient);
		tblSbn.add(fkSubscriptionSubscriber);
		if(dbmsId_ != Dbms.MS_ACCESS_ID) {
			tblPic.add(fkPictureReport);
		}

		//subscription -> web hit.
		ForeignKey fkWebHitSbr = new ForeignKey(FK_WBH_SBN_NM, tblSbn, tblWbh, SBN_ID_NM, WBH_SBR_ID_NM);
		// The parent column is Subscription's SubscriptionId, while the child column in the hit
		// table is named SubscriberId.
		tblWbh.add(fkWebHitSbr);

		//WebAccType -> web res
		ForeignKey fkWebResWebAcc = new ForeignKey(FK_WBR_WBA_NM, tblWba, tblWbr, WBA_ID_NM_OLD,
				WBR_ACC_TYPE_ID_NM);
		tblWbr.add(fkWebResWebAcc);

		// The parent column is given as the literal Id, the WebPage id column.
		ForeignKey fkWebHitWebRes = new ForeignKey(FK_WBH_WBR_NM, tblWbr, tblWbh, "Id", WBH_WBR_NM_OLD);
		tblWbh.add(fkWebHitWebRes);

		//fk Self ref
		ForeignKey fkMgrMgrBoss = new ForeignKey(FK_MGR_MGR_NM, tblMgr, tblMgr, "Id", MGR_BOSS_ID);
		// Manager refers to itself: BossId points at Id in the same table, so a row may name
		// itself as boss, as the first and fourth insert rows do.
		tblMgr.add(fkMgrMgrBoss);
	}

	/**
	 * Adds vwReportSummary to the company schema in both databases, with its SQL adjusted by
	 * getCompatibleSrc.
	 */
	private void addCommonViews(Database db) {
		try {
			Schema schInt = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));

			View reportView = new View(VW_RPT_SUMM_NM, getCompatibleSrc(VW_RPT_SUMM_SQL));
			schInt.add(reportView);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Adds the views of the old db version; vwWbhOld differs from the new version's view,
	 * vwSame stays the same.
	 * @param db
	 */
	private void addOldViews(Database db) {
		// Only A gets vwWbhOld, in the web schema, while vwSame goes to company with the same SQL
		// that B gets.
		try {
			Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(0)) : db.getSchema("schemaA"));
			Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
			// Oracle's web schema is already named Website, so its old view reads from Website in
			// place of Outside.
			String oldSql = (isOracle() ? VW_WBH_OLD_SQL_ORCL : VW_WBH_OLD_SQL);
			View vwOld = new View(VW_WBH_OLD_NM, getCompatibleSrc(oldSql));
			schWeb.add(vwOld);

			View vwSame = new View(VW_SAME_NM, getCompatibleSrc(VW_SAME_SQL));
			schCompany.add(vwSame);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Only B gets vwWbhNew, in the renamed web schema, plus vwSame with the same SQL as in A; it
	 * runs after addUpdateItems because getWebSchNm(1) names the renamed schema.
	 */
	private void addNewViews(Database db) {
		try {
			Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(1)) : db.getSchema("schemaA"));
			Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
			View vwNew = new View(VW_WBH_NEW_NM, getCompatibleSrc(VW_WBH_NEW_SQL));
			schWeb.add(vwNew);

			View vwSame = new View(VW_SAME_NM, getCompatibleSrc(VW_SAME_SQL));
			schCompany.add(vwSame);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Add a few random test procs to the database.
	 * @param db
	 */
	private void addCommonProcs(Database db) {
		// Adds dbms-specific procs to the company schema, or to schemaA without schemas; a dbms
		// not matched below gets none.
		String defNm = "defName";
		Schema schema = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		// Five PostgreSQL sources, including the two trigger functions that the Report and Patient
		// triggers call; each passes through getPsql74ProcSrc.
		if(dbmsId_ == Dbms.POSTGRESQL_ID) {
			Proc proc = new Proc(getPsql74ProcSrc("create or replace function \"Company\".\"GetRecentPatients\"(integer) " +
				"returns \"Company\".\"Patient\" as $$\n" +
				"SELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" < $1;\n" +
				"$$ language 'sql';"), PROC_COMMENT, defNm);
			schema.add(proc);

			Proc procPic = new Proc(
				getPsql74ProcSrc("create or replace function \"Company\".\"GetRecentPics\"(integer) \n" +
				"returns setof \"Company\".\"Picture\" as $BODY$\n" +
				"SELECT * FROM \"Company\".\"Picture\" WHERE \"PictureId\" >= $1;\n" +
				"$BODY$ language " +
				"'sql';"), "", defNm);
			schema.add(procPic);

			Proc procTrg = new Proc(
				getPsql74ProcSrc("create function \"Company\".\"ProcTrgPatientClean\"() returns trigger AS '\n" +
				"begin \n" +
				"return old;\n" +
				"end;\n" +
				"' LANGUAGE 'plpgsql';"), PROC_COMMENT_PSQL_TRG, defNm);
			schema.add(procTrg);

			Proc procRptTrg = new Proc(
				getPsql74ProcSrc("create function \"Company\".\"fnPublishReport\"() returns trigger AS '\n" +
				"begin \n" +
				"return NEW;\n" +
				"end;\n" +
				"' LANGUAGE 'plpgsql';"), "", defNm);
			schema.add(procRptTrg);

			//only when named proc args are supported
			if(config_.supportsPgProcArgNms()) {
				Proc procPath = new Proc(chkStripQuotes(PROC_SRC_PSQL_PATH), "", defNm);
				schema.add(procPath);
			}
		}
		else if(dbmsId_ == Dbms.MS_SQL_SERVER_ID) {
			// SQL Server gets only the GetPatientRecent proc here; B replaces it and adds AddTwo.
			Proc proc = new Proc(chkStripQuotes(PROC_SRC_SQL_SVR), PROC_COMMENT, defNm);
			schema.add(proc);
		}
		else if(config_.isMySql()) {
			Proc proc = new Proc(PROC_MYSQL_SRC_PR, PROC_COMMENT, defNm);
			schema.add(proc);

			Proc function = new Proc(PROC_MYSQL_SRC_FN, PROC_COMMENT, defNm);
			schema.add(function);
		}
		else if(isOracle()) {
			// The three Oracle procedures, each with an empty comment.
			Proc procA = new Proc(chkStripQuotes(PROC_ORCL_FACT_SRC), "", defNm);
			schema.add(procA);

			Proc procB = new Proc(chkStripQuotes(PROC_ORCL_RM_PIC_FL_SRC), "", defNm);
			schema.add(procB);

			Proc procC = new Proc(chkStripQuotes(PROC_ORCL_IN_OUT_SRC), "", defNm);
			schema.add(procC);
		}
	}

	/**
	 * Strips quotes as needed and, without named proc arg support, replaces dollar quoting with single quotes.
	 * @return
	 */
	private String getPsql74ProcSrc(String src) {
		// Quotes are handled first; then, without named proc argument support, $$ and $BODY$
		// delimiters become single quotes. For example, as $$ SELECT ... $$ language 'sql' becomes
		// as ' SELECT ... ' language 'sql'.
		String newSrc = chkStripQuotes(src);
		if(config_.supportsPgProcArgNms()) {
			return newSrc;
		}
		// $$ is replaced before $BODY$; $BODY$ holds no $$, so the second replaceAll still finds
		// it.
		String noDollarSrc = newSrc.replaceAll("\\$\\$", "'");
		noDollarSrc = noDollarSrc.replaceAll("\\$BODY\\$", "'");
		return noDollarSrc;
	}

	/**
	 * If a test is performed where the dbms doesn't support schema's or
	 * there is no double quoting used then table names must be striped 'company.' out.
	 * @param src
	 * @return
	 */
	private String getCompatibleSrc(String src) {
		// Quotes are stripped unless dblQuoteMixedCase_ is set, and without schema support the
		// schema prefixes are removed.
		String newSrc = src;
		if(!dblQuoteMixedCase_) {
			newSrc = chkStripQuotes(src);
		}

		// These patterns match only the unquoted form, such as Company.Report; a schema name left
		// in double quotes is followed by a quote, not a dot.
		if(!config_.supportsSchemas()) {
			newSrc = newSrc.replaceAll("Finance\\.", "");
			newSrc = newSrc.replaceAll("Company\\.", "");
			newSrc = newSrc.replaceAll("Website\\.", "");
			newSrc = newSrc.replaceAll("Outside\\.", "");
		}

		return newSrc;
	}

	/**
	 * Add a few table properties to the database.
	 * @param db
	 */
	private void addTableOptions(Database db) {
		// Sets dbms-specific table options: PostgreSQL gives Report WITHOUT OIDS and Subscriber
		// WITH OIDS, MySQL gives Picture and Invoice MAX_ROWS=10000, and other dbms get none.
		Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(0)) : db.getSchema("schemaA"));

		if(dbmsId_ == Dbms.POSTGRESQL_ID) {
			Table tblReport = schCompany.getTable(RPT_TBL_NM);
			tblReport.setTableOptions(RPT_TBL_OPT);
			Table tblSubscribers = schWeb.getTable(SBR_TBL_NM);
			tblSubscribers.setTableOptions(SBR_TBL_OPT);
		}
		else if(dbmsId_ == Dbms.MYSQL_ID) {
			Table tblPicture = schCompany.getTable(PIC_TBL_NM);
			tblPicture.setTableOptions(PIC_TBL_OPT);
			Table tblInvoice = schCompany.getTable(INV_TBL_NM_OLD);
			tblInvoice.setTableOptions(INV_TBL_OPT);
		}
	}

	/**
	 * Adds one sequence with the old comment; addUpdateItems swaps it in B for one with
	 * SEQ_NEW_COMMENT.
	 */
	private void addCommonSeqs(Database db) {
		Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		Sequence seq = new Sequence(SEQ_NM, SEQ_INCR, SEQ_OLD_COMMENT);
		schCompany.add(seq);
	}

	/**
	 * Applies the changes that turn the old db version into the new one.
	 * @return void
	 */
	private void addUpdateItems(Database db) {
		//sets db and schemas depending on useSchemas_
		Schema schDefault = (useSchemas_ ? null : db.getSchema("schemaA"));
		// Turns B, built with the same common items as A, into the new database. Schema changes
		// come first, then table edits, moves, renames, new keys, procs and the trigger, and last
		// the patient conversion. Later lookups depend on the names that earlier steps give.
		Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : schDefault);

		if(useSchemas_) {
			schCompany.setComment(SCH_CMPY_CMM_NEW);
		}

		// Outside Oracle a new Finance schema is created here; Oracle reuses the one from
		// addCommonItems; without schemas it is schemaA.
		Schema schFinance = schDefault;
		if(useSchemas_) {
			if(isOracle()) {
				schFinance = db.getSchema(SCH_FIN_NM);
			}
			else {
				schFinance = new Schema(SCH_FIN_NM);
			}
		}

		// The same RenameMgr from db is handed to each rename below.
		RenameMgr renameMgr = db.getRenameMgr();
		Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(0)) : schDefault);
		if(useSchemas_) {
			// Research exists only in A after this removal.
			db.remove(Schema.getClassName(), SCH_RSH_NM);

			schFinance.setComment(SCH_FIN_CMM);
			db.add(schFinance);

			//oracle already uses the 'website' schema name
			if(!isOracle()) {
				// schWeb was fetched under the old name, so it still refers to the same schema
				// object after the rename; later methods find it through getWebSchNm(1).
				doRename(db, schWeb, SCH_WEB_NM_OLD, SCH_WEB_NM_NEW, renameMgr);
			}
		}

		try {
			// The obsolete column and table are removed, so A has objects that B lacks.
			Table tblPath = schCompany.getTable(PATH_TBL_NM);
			tblPath.remove(Column.getClassName(), PATH_OBS_NM);
			schCompany.remove(Table.getClassName(), OBSOLETE_TBL_NM);

			// Loan reads its custom types from the company schema, which addCustomTypes filled.
			schFinance.add(getAccountTableFinance());
			schFinance.add(getLoanTable(schCompany));
			schFinance.add(getLegacyTable());

			//picture caption gets longer
			Column newCaption = new Column(PIC_CAPTION_NM, this.getValidTypeId(PIC_CAPTION_DT),
				PIC_CAPTION_NEW_LN, false);
			// The caption column is swapped for a copy with length 255 in place of 150, and the
			// table comment changes.
			Table pictureTable = schCompany.getTable(PIC_TBL_NM);
			Column oldCaption = pictureTable.getColumn(PIC_CAPTION_NM);
			ITestResult updRslt = pictureTable.updateItem(oldCaption, newCaption);
			pictureTable.setComment(PIC_TBL_COM_NEW);

			//add new columns to subscription
			Table tblSubscription = schWeb.getTable(SBN_TBL_NM);

			Column ExpDateCol = new Column(SBN_EXP_DATE_NM, Types.DATE, null, true);

			// PostgreSQL takes the boolean default false; the others take 0.
			String defStr = (dbmsId_ == Dbms.POSTGRESQL_ID ? "false" : "0");
			Column isTrialCol = new Column(SBN_IS_TRIAL_NM, this.getValidTypeId(Types.BOOLEAN), null,
				false, false, defStr, null, "Is Free Trial");

			// IsTrial is added before ExpirationDate, so the columns are appended in that order.
			tblSubscription.add(isTrialCol);
			tblSubscription.add(ExpDateCol);

			// Under MySQL the camera id loses its signed flag and the type list gains Laser, which
			// getPostUpdateInsertSqls later inserts.
			if(dbmsId_ == Dbms.MYSQL_ID) {
				//camera id becomes unsigned and the enum gets a new value
				Table tblCamera = schCompany.getTable(CAM_TBL_NM);
				Column idCol = new Column(CAM_ID_NM,
						CAM_ID_DT, null, true, false, "2", null, "",
						CAM_ID_SIGN_NEW, "");
				Column typeCol = new Column(CAM_TYPE_NM,
						CAM_TYPE_DT, null, true,
						false, "Digital", null, "", true,
						CAM_TYPE_ENUM_CSV_NEW);
				//find the orignally built cols
				Column oldIdCol = tblCamera.getColumn(CAM_ID_NM);
				Column oldTypeCol = tblCamera.getColumn(CAM_TYPE_NM);
				updRslt = tblCamera.updateItem(oldIdCol, idCol);
				updRslt = tblCamera.updateItem(oldTypeCol, typeCol);
			}

			//alter groups table
			Column newDesc = new Column(GROUPS_DESC_NM, this.getValidTypeId(GROUPS_DESC_DT),
				GROUPS_DESC_LN_NEW, false);
			// Desc widens from 25 to 75.
			Table groupsTable = schCompany.getTable(GROUPS_TBL_NM);
			Column oldDesc = groupsTable.getColumn(GROUPS_DESC_NM);
			updRslt = groupsTable.updateItem(oldDesc, newDesc);

			//pathologist name comment updated
			Table pathTable = schCompany.getTable(PATH_TBL_NM);
			// Only the comment differs from A's name column; type, length, nullability and unique
			// flag stay the same.
			Column nameColOld = pathTable.getColumn(PATH_NAME_NM);
			Column nameColNew = new Column(PATH_NAME_NM, this.getValidTypeId(PATH_NAME_DT), PATH_NAME_LN, false,
					false, "", null, "Doc's Full Dr. Name");
			nameColNew.setUnique(PATH_NAME_UNIQUE_FLAG);
			updRslt = pathTable.updateItem(nameColOld, nameColNew);

			List idxCols = new ArrayList();
			// The name index turns unique outside Oracle, where A has no such index.
			if(!isOracle()) {
				idxCols.add(PATH_NAME_NM);
				Index newNameIdx = new Index(PATH_IDX_NAME_NM, idxCols, false, PATH_IDX_NAME_UNQ_NEW);
				pathTable = schCompany.getTable(PATH_TBL_NM);
				Index oldNameIdx = pathTable.getIndex(PATH_IDX_NAME_NM);
				updRslt = pathTable.updateItem(oldNameIdx, newNameIdx);
			}

			// The primary key is set again with the same name and column as in A.
			ArrayList pkCols = new ArrayList();
			pkCols.add(PATH_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			pathTable.setPrimaryKey(pk);

			//new index on pathologist emp id
			idxCols = new ArrayList();
			idxCols.add(PATH_EMP_ID_NM);
			Index idxEmpId = new Index(PATH_IDX_EMP_ID_NM, idxCols, false, false);
			pathTable.add(idxEmpId);

			// Outside Oracle, PettyCash, Referral, Payment, Invoice and Discount are moved first,
			// because doTblRenames looks Payment and Invoice up in Finance.
			if(!isOracle()) {
				addTableTransfers(db);
			}
			// Renames Payment to Payable and Invoice to Receivable.
			doTblRenames(db);

			// Renames the web tables and columns; it looks the web schema up by the new name, so
			// it runs after the schema rename.
			addWebResourceUpdateItems(db);
			schCompany.add(getFileTypeTable());

			// The picture summary view is added only to B.
			View imageView = new View(VW_PIC_SUMM_NM, getCompatibleSrc(VW_PIC_SUMM_SQL));
			schCompany.add(imageView);

			// The sequence update and seqFinanceItems depend on sequence support, although the
			// PostgreSQL column defaults above already name seqFinanceItems.
			if(config_.supportsSequences()) {
				Sequence oldSeq = schCompany.getSequence(SEQ_NM);
				Sequence newSeq = new Sequence(SEQ_NM, SEQ_INCR, SEQ_NEW_COMMENT);
				updRslt = schCompany.updateItem(oldSeq, newSeq);

				Sequence seqFin = new Sequence(SEQ_FIN_ITEMS, SEQ_INCR, "");
				schFinance.add(seqFin);
			}

			// These lookups follow the moves and renames, so Discount is in Finance under every
			// dbms here, and Account is the Finance one.
			Table tblReport = schCompany.getTable(RPT_TBL_NM);
			Table tblPic = schCompany.getTable(PIC_TBL_NM);
			Table tblPicFile = schCompany.getTable(PIC_FILE_TBL_NM);
			Table tblSbr = schWeb.getTable(SBR_TBL_NM);
			Table tblDiscount = schFinance.getTable(DIS_TBL_NM);
			Table tblAccFin = schFinance.getTable(ACC_TBL_NM);
			Table tblLegacy = schFinance.getTable(LEG_TBL_NM);

			//pic's link to pic files
			List fkColsA = new ArrayList();
			fkColsA.add(new StringPair(PIC_ID_NM, PIC_ID_NM));
			// The new key from Picture to PictureFile uses SET_NULL for both actions.
			ForeignKey fkPictureFilePicture = new ForeignKey(FK_PIC_FILE_PIC_NM, tblPic, tblPicFile,
				fkColsA, ForeignKey.SET_NULL, ForeignKey.SET_NULL, "newly added fk",
				new Cardinality(false, true, false), new Cardinality(true, true, true), PIC_ID_NM);

			tblPicFile.add(fkPictureFilePicture);

			// Under MySQL the action id is always RESTRICT. Elsewhere SET_DEFAULT goes through
			// getValidOnDeleteId, which turns it into SET_NULL under Oracle. The same id is used
			// for both actions of both foreign keys below.
			int fkActionId = (config_.isMySql() ? ForeignKey.RESTRICT : getValidOnDeleteId(ForeignKey.SET_DEFAULT));

			//report fk now has different delete and update actions
			List fkColsB = new ArrayList();
			fkColsB.add(new StringPair(PATH_ID_NM, PATH_ID_NM));
			// Replaces A's key on Report with one whose two actions are fkActionId.
			ForeignKey fkReportPathNew = new ForeignKey(FK_RPT_PATH_NM, tblPath, tblReport,
				fkColsB, fkActionId, fkActionId, "", new Cardinality(false, true, false),
				new Cardinality(true, true, true), PATH_ID_NM);

			ForeignKey fkReportPathOld = tblReport.getForeignKey(FK_RPT_PATH_NM);
			updRslt = tblReport.updateItem(fkReportPathOld, fkReportPathNew);

			//new table, new fk
			List fkColsLeg = new ArrayList();
			fkColsLeg.add(new StringPair(LEG_ID_STR_COL_NM, LEG_ID_STR_COL_NM));
			// Legacy's LegacyIdStr is paired with Account's column of the same name,
			// ACC_FIS_LEG_COL_NM.
			ForeignKey fkAccountLegacy = new ForeignKey(FK_ACC_LEG_NM, tblLegacy, tblAccFin, fkColsLeg,
				fkActionId, fkActionId, "", new Cardinality(false, true, false),
				new Cardinality(true, true, true), LEG_ID_STR_COL_NM);
			tblAccFin.add(fkAccountLegacy);

			// Replaces A's key with CASCADE for both actions and comment B, except under MS
			// Access, which has no such key.
			if(dbmsId_ != Dbms.MS_ACCESS_ID) {
				//modify pics report relationship so that it differs
				List fkColsC = new ArrayList();
				fkColsC.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
				ForeignKey fkPictureReportNew = new ForeignKey(FK_PIC_RPT_NM, tblReport, tblPic,
					fkColsC, ForeignKey.CASCADE, ForeignKey.CASCADE,
					FK_PIC_RPT_COMM_B, new Cardinality(false, true, false),
					new Cardinality(true, true, true), RPT_ID_NM);
				ForeignKey fkPictureReportOld = tblPic.getForeignKey(FK_PIC_RPT_NM);
				updRslt = tblPic.updateItem(fkPictureReportOld, fkPictureReportNew);
			}

			// Discount is linked to Subscriber outside Oracle.
			if(!isOracle()) {
				List fkColsD = new ArrayList();
				fkColsD.add(new StringPair(DIS_ID_COL_NM, DIS_ID_COL_NM));
				ForeignKey fkSubscriberDiscount = new ForeignKey(FK_SBR_DIS_NM, tblDiscount, tblSbr,
					fkColsD, ForeignKey.CASCADE, ForeignKey.SET_NULL, "",
					new Cardinality(false, true, false), new Cardinality(true, true, true), DIS_ID_COL_NM);
				tblSbr.add(fkSubscriberDiscount);
			}

			// PostgreSQL and SQL Server swap the first proc for its new source and add AddTwo;
			// other dbms keep their procs unchanged.
			if(dbmsId_ == Dbms.POSTGRESQL_ID) {
				Proc newProc = new Proc(getPsql74ProcSrc(PROC_SRC_PSQL_NEW), PROC_COMMENT_NEW, "defName");
				Proc oldProc = schCompany.getProc(PROC_NM_PSQL);
				updRslt = schCompany.updateItem(oldProc, newProc);

				String addTwoSrc = config_.supportsPgProcArgNms() ? PROC_SRC_PSQL_ADD_TWO_80 : PROC_SRC_PSQL_ADD_TWO_74;
				Proc addProc = new Proc(getPsql74ProcSrc(addTwoSrc), "",
					"defName");
				schCompany.add(addProc);
			}
			else if(dbmsId_ == Dbms.MS_SQL_SERVER_ID) {
				Proc newProc = new Proc(PROC_SRC_SQL_SVR_NEW, PROC_COMMENT_NEW, "defName");
				Proc oldProc = schCompany.getProc(PROC_NM_SQL_SVR);
				updRslt = schCompany.updateItem(oldProc, newProc);

				Proc addProc = new Proc(PROC_SRC_SQL_SVR_ADD_TWO, "", "defName");
				schCompany.add(addProc);
			}

			//report trigger now also fires on delete
			String sql = getReportTrgSql();
			// The new trigger reuses the body text from getReportTrgSql and sets the delete flag
			// RPT_TRG_DEL_NEW.
			Trigger trgNew = new Trigger(RPT_TRG_NM, RPT_TRG_DEL_NEW, RPT_TRG_UPD,
				RPT_TRG_INS, sql, RPT_TRG_FOR_ROW, RPT_TRG_EXEC_AFTER);
			Trigger trgOld = tblReport.getTrigger(RPT_TRG_NM);
			updRslt = tblReport.updateItem(trgOld, trgNew);

			//patients table gets a new column
			Column sourceIdCol = new Column(PATIENT_SOURCE_ID_NM, this.getValidTypeId(PATIENT_SOURCE_ID_DT),
				PATIENT_SOURCE_ID_LN, true);

			// SourceId is a nullable VARCHAR(25) added only in B; getUpdateDataSqlPatient fills
			// it.
			Table patientTable = schCompany.getTable(PATIENT_TBL_NM);
			patientTable.add(sourceIdCol);

			// The patient name widens from 100 to 255.
			Column newName = new Column(PATIENT_NAME_NM, this.getValidTypeId(PATIENT_NAME_DT),
				PATIENT_NAME_NEW_LN, false);
			Column oldName = patientTable.getColumn(PATIENT_NAME_NM);
			updRslt = patientTable.updateItem(oldName, newName);

			// Registers a conversion for the new SourceId column of Patient with the value -1, the
			// same text as PATIENT_SOURCE_ID_CONV_VAL.
			DbDataConversion conversion = new DbDataConversion(sourceIdCol, patientTable, db, "-1");
			db.add(conversion);
		}
		catch(Exception e) {
			// A failure at any step prints the trace and skips all later steps, leaving B partly
			// updated.
			e.printStackTrace();
		}
	}

	/**
	 * Moves some tables from the company and web schemas to other schemas.
	 * @param db
	 */
	private void addTableTransfers(Database db) {
		// Moves tables between schemas by removing each from its old schema before adding it to
		// the new one; getMapName serves as the class key for the removal.
		Schema schCompany = (useSchemas_ ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(1)) : db.getSchema("schemaA"));
		Schema schFinance = (useSchemas_ ? db.getSchema(SCH_FIN_NM) : db.getSchema("schemaA"));
		try {
			Table tblPettyCash = schCompany.getTable(PET_TBL_NM);
			schCompany.remove(tblPettyCash.getMapName(), tblPettyCash.getName());
			schFinance.add(tblPettyCash);

			Table tblRef = schCompany.getTable(REF_TBL_NM);
			schCompany.remove(tblRef.getMapName(), tblRef.getName());
			schWeb.add(tblRef);

			Table tblPayable = schCompany.getTable(PAY_TBL_NM_OLD);
			schCompany.remove(tblPayable.getMapName(), tblPayable.getName());
			schFinance.add(tblPayable);

			Table tblInvoice = schCompany.getTable(INV_TBL_NM_OLD);
			schCompany.remove(tblInvoice.getMapName(), tblInvoice.getName());
			schFinance.add(tblInvoice);

			Table tblDis = schWeb.getTable(DIS_TBL_NM);
			schWeb.remove(tblDis.getMapName(), tblDis.getName());
			schFinance.add(tblDis);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Renames Payment to Payable and Invoice to Receivable inside Finance through doRename, so the
	 * rename goes through the database's RenameMgr.
	 */
	private void doTblRenames(Database db) {
		RenameMgr renameMgr = db.getRenameMgr();
		Schema schFinance = (useSchemas_ ? db.getSchema(SCH_FIN_NM) : db.getSchema("schemaA"));
		Table tblPayable = schFinance.getTable(PAY_TBL_NM_OLD);
		doRename(schFinance, tblPayable, PAY_TBL_NM_OLD, PAY_TBL_NM_NEW, renameMgr);

		Table tblInvoice = schFinance.getTable(INV_TBL_NM_OLD);
		doRename(schFinance, tblInvoice, INV_TBL_NM_OLD, INV_TBL_NM_NEW, renameMgr);
	}

	/**
	 * Renames WebPage and four of its related columns, and updates properties of the renamed Url
	 * column. Under PostgreSQL it also sets sequence defaults on two id columns.
	 */
	private void addWebResourceUpdateItems(Database db) {
		Schema schWeb = (useSchemas_ ? db.getSchema(getWebSchNm(1)) : db.getSchema("schemaA"));

		try {
			RenameMgr renameMgr = db.getRenameMgr();

			Table tblWebRes = schWeb.getTable(WBR_TBL_NM_OLD);
			// The table object keeps its identity after the rename, so tblWebRes is still used to
			// find the Url column.
			doRename(schWeb, tblWebRes, WBR_TBL_NM_OLD, WBR_TBL_NM_NEW, renameMgr); //rename tbl name
			Column colWebResUrl = tblWebRes.getColumn(WBR_URL_NM_OLD);
			doRename(tblWebRes, colWebResUrl, WBR_URL_NM_OLD, WBR_URL_NM_NEW, renameMgr); //rename col name

			// The column is fetched by its new name because the rename just above has changed it.
			Column oldRnmWbrUrlCol = tblWebRes.getColumn(WBR_URL_NM_NEW);
			Column newWbrUrlCol = new Column(WBR_URL_NM_NEW, this.getValidTypeId(Types.VARCHAR), new Integer(100),
				WBR_URL_NULL_NEW, false, WBR_URL_DEF_NEW, null, WBR_URL_CMM_NEW);
			ITestResult updRslt = tblWebRes.updateItem(oldRnmWbrUrlCol, newWbrUrlCol); //update changable properties

			if(config_.isPsql()) {
				// Both PostgreSQL defaults draw from the sequence WebResourceAccessType_uid_seq,
				// with or without the regclass cast depending on isPsqlVersionWithRegClass.
				String defStr = (isPsqlVersionWithRegClass() ?
						"nextval(('\"Website\".\"WebResourceAccessType_uid_seq\"'::text)::regclass)" :
						"nextval('\"Website\".\"WebResourceAccessType_uid_seq\"'::text)");

				defStr = chkStripQuotes(defStr);
				Column oldWbrIdCol = tblWebRes.getColumn("Id");
				// The replacement copies every property of the old id column except the default.
				Column newWbrIdCol = new Column(oldWbrIdCol.getName(),
						oldWbrIdCol.getDataTypeId(), oldWbrIdCol.getLength(), oldWbrIdCol.getIsNullable(),
						oldWbrIdCol.getAutoNumber(), defStr, oldWbrIdCol.getScale(), oldWbrIdCol.getComment(),
						oldWbrIdCol.getSignedFlag(), oldWbrIdCol.getEnumCsv());
				updRslt = tblWebRes.updateItem(oldWbrIdCol, newWbrIdCol);

			}

			Table tblWebHit = schWeb.getTable(WBH_TBL_NM);
			Column colHitDate = tblWebHit.getColumn(WBH_HIT_DATE_NM_OLD);
			doRename(tblWebHit, colHitDate, WBH_HIT_DATE_NM_OLD, WBH_HIT_DATE_NM_NEW, renameMgr);

			Column colWebResId = tblWebHit.getColumn(WBH_WBR_NM_OLD);
			doRename(tblWebHit, colWebResId, WBH_WBR_NM_OLD, WBH_WBR_NM_NEW, renameMgr);

			Table tblWebAccType = schWeb.getTable(WBA_TBL_NM);
			Column colId = tblWebAccType.getColumn(WBA_ID_NM_OLD);
			// The id default is updated before the rename, while the column is still named uid.
			if(config_.isPsql()) {
				String defStr = (isPsqlVersionWithRegClass() ?
						"nextval(('\"Website\".\"WebResourceAccessType_uid_seq\"'::text)::regclass)" :
						"nextval('\"Website\".\"WebResourceAccessType_uid_seq\"'::text)");
				defStr = chkStripQuotes(defStr);
				Column newColId = new Column(colId.getName(),
						colId.getDataTypeId(), colId.getLength(), colId.getIsNullable(),
						colId.getAutoNumber(), defStr, colId.getScale(), colId.getComment(),
						colId.getSignedFlag(), colId.getEnumCsv());


				updRslt = tblWebAccType.updateItem(colId, newColId);
				// updateItem put a new column object in place of colId, so the column is fetched
				// again by its old name before it is renamed.
				colId = tblWebAccType.getColumn(WBA_ID_NM_OLD);
			}
			doRename(tblWebAccType, colId, WBA_ID_NM_OLD, WBA_ID_NM_NEW, renameMgr);
			Column colName = tblWebAccType.getColumn(WBA_ACC_DES_NM_OLD);
			// accessDes becomes AccessDes, a rename that changes only letter case.
			doRename(tblWebAccType, colName, WBA_ACC_DES_NM_OLD, WBA_ACC_DES_NM_NEW, renameMgr);
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Returns the string as given when mixed-case quoting is on, and otherwise
	 * StrHelper.removeDblQuotes's result.
	 */
	private String chkStripQuotes(String str) {
		if(!dblQuoteMixedCase_) {
			return StrHelper.removeDblQuotes(str);
		}
		return str;
	}

	/**
	 * The caller's list is modified in place: strings are converted into a new list, then the
	 * original list is cleared and refilled in the same order.
	 */
	private void chkStripQuotes(List list) {
		if(!dblQuoteMixedCase_) {
			List newList = new ArrayList();
			Iterator it = list.iterator();
			while(it.hasNext()) {
				String str = (String)it.next();
				String newStr = StrHelper.removeDblQuotes(str);
				newList.add(newStr);
			}
			list.clear();
			list.addAll(newList);
		}
	}

	/**
	 * Puts the dbms quoted form of a reserved word back after quotes were stripped (psql only).
	 * @param wholeStr - The whole string to search through
	 * @param searchStr - Contains word without the quotes that we'll replace with the qouted str
	 * @param quotedStr - The string surrounded by quotes that will replace our search str within wholeStr.
	 * @return
	 */
	private String reAddQuotes(String wholeStr, String searchStr, String quotedStr) {
		// Applies only to PostgreSQL with quote stripping on. replaceAll treats searchStr as a
		// regular expression and replaces every match, so Desc must appear in the statements only
		// as the column name, which holds for the statements built here.
		if(config_.isPsql() && !dblQuoteMixedCase_) {
			return wholeStr.replaceAll(searchStr, quotedStr);
		}
		return wholeStr;
	}

	/**
	 * Same rewrite over a list, refilled in place and in the same order.
	 */
	private void reAddQuotes(List strs, String searchStr, String quotedStr) {
		if(config_.isPsql() && !dblQuoteMixedCase_) {
			List newList = new ArrayList();
			Iterator it = strs.iterator();
			while(it.hasNext()) {
				String str = (String)it.next();
				String newStr = str.replaceAll(searchStr, quotedStr);
				newList.add(newStr);
			}
			strs.clear();
			strs.addAll(newList);
		}
	}

	/**
	 * Builds a RenameIdf command with the database's RenameMgr and runs it at once through
	 * actionPerformed(null).
	 */
	private void doRename(Collector collector, Identifiable idf, String oldName, String newName, RenameMgr renameMgr) {
		RenameIdf rnmCmd = new RenameIdf(collector, idf, oldName, newName, null);
		rnmCmd.setRenameMgr(renameMgr);
		rnmCmd.actionPerformed(null);
	}

	/*
	gets the insert statement cmds to populate the generated db
	A - get for A only
	B - get for B only
	*/
	public List getInsertDataSqlCmds(String dbKey) {
		// Collects statements table by table in an order where parent rows come first: Pathologist
		// and Patient before Report, Report before Picture, Subscriber before Subscription, access
		// types before web pages before hits.
		List sqlList = new ArrayList();
		if(dbKey.equals(DB_A_KEY)) {
			sqlList.addAll(getInsertDataSql(PATH_TBL_NM));
			sqlList.addAll(getInsertDataSql(PATIENT_TBL_NM));
			sqlList.addAll(getInsertDataSql(RPT_TBL_NM));
			sqlList.addAll(getInsertDataSql(PIC_TBL_NM));
			sqlList.addAll(getInsertDataSql(PIC_FILE_TBL_NM));
			sqlList.addAll(getInsertDataSql(MGR_TBL_NM));
			// Oracle loads only the first six tables.
			if(!isOracle()) {
				sqlList.addAll(getInsertDataSql(INV_TBL_NM_OLD));
				sqlList.addAll(getInsertDataSql(GROUPS_TBL_NM));
				sqlList.addAll(getInsertDataSql(CAM_TBL_NM));
				sqlList.addAll(getInsertDataSql(SBR_TBL_NM));
				sqlList.addAll(getInsertDataSql(SBN_TBL_NM));
				sqlList.addAll(getInsertDataSql(WBA_TBL_NM));
				sqlList.addAll(getInsertDataSql(WBR_TBL_NM_OLD));
				sqlList.addAll(getInsertDataSql(WBH_TBL_NM));
				sqlList.addAll(getInsertDataSql(DT_TBL_NM));
			}
		}
		else if(dbKey.equals(DB_B_KEY)) {
			// B's list adds FileType and Legacy rows and then sets SourceId on existing patients;
			// Oracle gets none of these.
			if(!isOracle()) {
				sqlList.addAll(getInsertDataSql(FILE_TYPE_TBL_NM));
				sqlList.addAll(getInsertDataSql(LEG_TBL_NM));
				sqlList.addAll(getUpdateDataSqlPatient());
			}
		}
		else {
			StrHelper.throwProgExcept("DbKey: " + dbKey + " couldn't be matched!!");
		}

		return sqlList;
	}

	private List getInsertDataSql(String tableName) {
		// Matches table names ignoring case. Oracle gets variants that supply explicit ids for the
		// tables whose non-Oracle rows leave the id out.
		if(tableName.equalsIgnoreCase(PATH_TBL_NM)) {
			return getInsertDataSqlPathologist();
		}
		else if(tableName.equalsIgnoreCase(RPT_TBL_NM)) {
			if(isOracle()) {
				return getInsertDataSqlReportOracle();
			}
			return getInsertDataSqlReport();
		}
		else if(tableName.equalsIgnoreCase(PATIENT_TBL_NM)) {
			if(isOracle()) {
				return getInsertDataSqlPatientOracle();
			}
			return getInsertDataSqlPatient();
		}
		else if(tableName.equalsIgnoreCase(PIC_TBL_NM)) {
			if(isOracle()) {
				return getInsertDataSqlPictureOracle();
			}
			return getInsertDataSqlPicture();
		}
		else if(tableName.equalsIgnoreCase(PIC_FILE_TBL_NM)) {
			if(isOracle()) {
				return getInsertDataSqlPictureFileOracle();
			}
			return getInsertDataSqlPictureFile();
		}
		else if(tableName.equalsIgnoreCase(INV_TBL_NM_OLD)) {
			return getInsertDataSqlInvoice();
		}
		else if(tableName.equalsIgnoreCase(FILE_TYPE_TBL_NM)) {
			return getInsertDataSqlFileType();
		}
		else if(tableName.equalsIgnoreCase(GROUPS_TBL_NM)) {
			return getInsertDataGroups();
		}
		else if(tableName.equalsIgnoreCase(CAM_TBL_NM)) {
			return getInsertDataSqlCamera();
		}
		else if(tableName.equalsIgnoreCase(SBR_TBL_NM)) {
			return getInsertDataSqlSubscriber();
		}
		else if(tableName.equalsIgnoreCase(SBN_TBL_NM)) {
			return getInsertDataSqlSubscription();
		}
		else if(tableName.equalsIgnoreCase(WBA_TBL_NM)) {
			return getInsertDataSqlWebResAccType();
		}
		else if(tableName.equalsIgnoreCase(WBR_TBL_NM_OLD)) {
			return getInsertDataSqlWebRes();
		}
		else if(tableName.equalsIgnoreCase(WBH_TBL_NM)) {
			return getInsertDataSqlWebResHit();
		}
		else if(tableName.equalsIgnoreCase(MGR_TBL_NM)) {
			return getInsertDataManager();
		}
		else if(tableName.equalsIgnoreCase(DT_TBL_NM)) {
			// DataTypes and Legacy rows are skipped under MS Access; those calls end with the
			// empty list below.
			if(!config_.isMsAccess()) {
				return getInsertDataSqlDataTypesDisp();
			}
		}
		else if(tableName.equalsIgnoreCase(LEG_TBL_NM)) {
			if(!config_.isMsAccess()) {
				return getInsertDataLegacy();
			}
		}
		// Any name not matched above yields an empty list.
		return new ArrayList();
	}

	private String getInsertString(String schNm, String tblNm) {
		// Example: schema Company and table Patient give INSERT INTO "Company"."Patient", a
		// newline and a tab. The quotes stay; callers strip them later through chkStripQuotes.
		return "INSERT INTO " + getForEngNm(schNm, tblNm) + "\n\t";
	}

	private String getUpdateString(String schNm, String tblNm) {
		return "UPDATE " + getForEngNm(schNm, tblNm) + " SET\n\t";
	}

	/**
	 * With schema support it returns "Company"."Patient"; without it, only "Patient".
	 */
	private String getForEngNm(String schNm, String tblNm) {
		String tblNmFull = "\"" + tblNm + "\"";
		if(config_.supportsSchemas()) {
			return "\"" + schNm + "\"." + tblNmFull;
		}
		return tblNmFull;
	}

	private List getInsertDataSqlPathologist() {
		String insertStr = getInsertString(SCH_CMPY_NM, PATH_TBL_NM);
		// Pathologist ids are given explicitly, because PathologistId is not autonumbered.
		String prefix = insertStr + "(\"" + PATH_ID_NM + "\", \"" + PATH_NAME_NM + "\", " +
			"\"" + PATH_HIRE_DATE_NM + "\", \"" + PATH_EMP_ID_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		// Five pathologists, ids 1 to 5, which the report rows refer to.
		sqlList.add(prefix + "(1, 'DoctorA', '1985-01-19', 1021)");
		sqlList.add(prefix + "(2, 'DoctorB', '2005-02-02', 10023)");
		sqlList.add(prefix + "(3, 'DoctorC', '1995-12-24', 1002)");
		sqlList.add(prefix + "(4, 'DoctorD', '1995-5-26', 1049)");
		sqlList.add(prefix + "(5, 'DoctorE', '2001-11-10', 1031)");
		return sqlList;
	}

	private List getInsertDataSqlPatient() {
		String insertStr = getInsertString(SCH_CMPY_NM, PATIENT_TBL_NM);
		// Only the name is given; the autonumbered id supplies patients 1 to 4.
		String prefix = insertStr + "(\"" + PATIENT_NAME_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('NameA')");
		sqlList.add(prefix + "('NameB')");
		sqlList.add(prefix + "('NameC')");
		sqlList.add(prefix + "('NameD')");
		return sqlList;
	}

	private List getInsertDataSqlPatientOracle() {
		String insertStr = getInsertString(SCH_CMPY_NM, PATIENT_TBL_NM);
		// The Oracle variant writes ids 1 to 4 explicitly.
		String prefix = insertStr + "(\"" + PATIENT_NAME_NM + "\", \"" +
			PATIENT_ID_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('NameA', 1)");
		sqlList.add(prefix + "('NameB', 2)");
		sqlList.add(prefix + "('NameC', 3)");
		sqlList.add(prefix + "('NameD', 4)");
		return sqlList;
	}

	private List getInsertDataSqlReport() {
		String insertStr = getInsertString(SCH_CMPY_NM, RPT_TBL_NM);
		// Report ids are left to the autonumber; each row names a pathologist from 1 to 5 and a
		// patient from 1 to 4.
		String prefix = insertStr + "(\"" + PATH_ID_NM + "\", \"" + PATIENT_ID_NM +
			"\", \"" + RPT_REPORT_TEXT_NM + "\", \"" + RPT_PUBLISH_TIME_NM +
			"\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		// Twelve reports; the picture rows use report ids 1 to 7 of these.
		sqlList.add(prefix + "(1, 1, 'Some report Text', '2003-8-19 01:30:45')");
		sqlList.add(prefix + "(1, 2, 'Report one tissue', null)");
		sqlList.add(prefix + "(2, 1, 'done for some customer', '2005-1-22 01:30:45')");
		sqlList.add(prefix + "(2, 2, 'Was strongly positive', '2004-1-31 01:30:45')");
		sqlList.add(prefix + "(2, 4, 'was Strongly negative', null)");
		sqlList.add(prefix + "(3, 3, 'No conclusive results', '2001-4-22 01:30:45')");
		sqlList.add(prefix + "(4, 3, 'Needs further study', '1999-5-15 01:30:45')");
		sqlList.add(prefix + "(4, 4, 'Inclusive results', null)");
		sqlList.add(prefix + "(4, 1, 'Further Analysis Required', '2004-12-1 01:30:45')");
		sqlList.add(prefix + "(5, 2, 'Incomplete due to tissue problems', null)");
		sqlList.add(prefix + "(5, 3, 'Results comprimized by faulty reagents', null)");
		sqlList.add(prefix + "(5, 4, 'Used new analysis software', '2002-10-15 01:30:45')");
		return sqlList;
	}

	private List getInsertDataSqlReportOracle() {
		String insertStr = getInsertString(SCH_CMPY_NM, RPT_TBL_NM);
		// Oracle writes report ids 1 to 12 explicitly and uses SYSDATE for the publish time.
		String prefix = insertStr + "(\"" + RPT_ID_NM + "\", \"" + PATH_ID_NM + "\", \"" + PATIENT_ID_NM +
			"\", \"" + RPT_REPORT_TEXT_NM + "\", \"" + RPT_PUBLISH_TIME_NM +
			"\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "(1, 1, 1, 'Some report Text', SYSDATE)");
		sqlList.add(prefix + "(2, 1, 2, 'Report one tissue', SYSDATE)");
		sqlList.add(prefix + "(3, 2, 1, 'done for some customer', SYSDATE)");
		sqlList.add(prefix + "(4, 2, 2, 'Was strongly positive', SYSDATE)");
		sqlList.add(prefix + "(5, 2, 4, 'was Strongly negative', null)");
		sqlList.add(prefix + "(6, 3, 3, 'No conclusive results', SYSDATE)");
		sqlList.add(prefix + "(7, 4, 3, 'Needs further study', SYSDATE)");
		sqlList.add(prefix + "(8, 4, 4, 'Inclusive results', null)");
		sqlList.add(prefix + "(9, 4, 1, 'Further Analysis Required', SYSDATE)");
		sqlList.add(prefix + "(10, 5, 2, 'Incomplete due to tissue problems', null)");
		sqlList.add(prefix + "(11, 5, 3, 'Results comprimized by faulty reagents', null)");
		sqlList.add(prefix + "(12, 5, 4, 'Used new analysis software', SYSDATE)");
		return sqlList;
	}

	private List getInsertDataSqlSubscriber() {
		String insertStr = getInsertString(getWebSchNm(0), SBR_TBL_NM);
		// Three subscribers keyed by company and branch: (1,1), (1,2) and (2,1).
		String prefix = insertStr + "(\"" + SBR_COMPANY_ID_NM + "\", \"" + SBR_BRANCH_ID_NM +
			"\", \"" + SBR_CONTACT_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);

		List sqlList = new ArrayList();
		sqlList.add(prefix + "(1, 1, 'Contact One')");
		sqlList.add(prefix + "(1, 2, 'Contact Two')");
		sqlList.add(prefix + "(2, 1, 'Contact Three')");
		return sqlList;
	}

	private List getInsertDataSqlSubscription() {
		String insertStr = getInsertString(getWebSchNm(0), SBN_TBL_NM);

		// Every company and branch pair in these eight rows exists among the three subscriber
		// rows.
		String prefix = insertStr + "(\"" + SBN_ID_NM + "\", \"" + SBN_COMPANY_ID_NM +
			"\", \"" + SBN_BRANCH_ID_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);

		List sqlList = new ArrayList();
		sqlList.add(prefix + "(1, 1, 2)");
		sqlList.add(prefix + "(2, 1, 2)");
		sqlList.add(prefix + "(3, 1, 2)");
		sqlList.add(prefix + "(4, 1, 1)");
		sqlList.add(prefix + "(5, 1, 1)");
		sqlList.add(prefix + "(6, 2, 1)");
		sqlList.add(prefix + "(7, 2, 1)");
		sqlList.add(prefix + "(8, 1, 2)");

		return sqlList;
	}

	private List getInsertDataSqlInvoice() {
		String insertStr = getInsertString(SCH_CMPY_NM, INV_TBL_NM_OLD);
		String prefix = insertStr + "(\"" + INV_AMOUNT_NM +
			"\", \"" + INV_LABOR_NM + "\", \"" + INV_PAID_NM +
			"\", \"" + INV_LEGACY_ID_NM + "\", \"" + INV_CODENAME_NM + "\", \"" +
			RPT_ID_NM + "\", \"" + INV_SENT_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
			// Only the boolean values differ: PostgreSQL quotes 1 and 0 in both flags, MySQL
			// leaves them bare, and other dbms quote only the first two rows' paid flag.
			if(config_.isPsql()) {
				sqlList.add(prefix + "(2600.02, null, '1', null, null, 1, '1')");
				sqlList.add(prefix + "(4568, 152, '1', 4, 'Hon4b', 2, '1')");
				sqlList.add(prefix + "(1546, 68, '0', null, 'Merc3d', 3, '1')");
				sqlList.add(prefix + "(16858, 195, '0', 3, null, 4, '1')");
				sqlList.add(prefix + "(1536.25, null, '0', 3, 'Merc3d', 5, '1')");
				sqlList.add(prefix + "(5698.62, 78.95, '0', null, 'Merc3d', 6, '1')");
				sqlList.add(prefix + "(48596.65, 375.95, '0', 3, null, 7, '0')");
				sqlList.add(prefix + "(14998.50, null, '0', 3, 'Hon4b', 8, '0')");
			}
			else if(config_.isMySql()) {
				sqlList.add(prefix + "(2600.02, null, 1, null, null, 1, 1)");
				sqlList.add(prefix + "(4568, 152, 1, 4, 'Hon4b', 2, 1)");
				sqlList.add(prefix + "(1546, 68, 0, null, 'Merc3d', 3, 1)");
				sqlList.add(prefix + "(16858, 195, 0, 3, null, 4, 1)");
				sqlList.add(prefix + "(1536.25, null, 0, 3, 'Merc3d', 5, 1)");
				sqlList.add(prefix + "(5698.62, 78.95, 0, null, 'Merc3d', 6, 1)");
				sqlList.add(prefix + "(48596.65, 375.95, 0, 3, null, 7, 0)");
				sqlList.add(prefix + "(14998.50, null, 0, 3, 'Hon4b', 8, 0)");
			}
			else {
				sqlList.add(prefix + "(2600.02, null, '1', null, null, 1, 1)");
				sqlList.add(prefix + "(4568, 152, '1', 4, 'Hon4b', 2, 1)");
				sqlList.add(prefix + "(1546, 68, 0, null, 'Merc3d', 3, 1)");
				sqlList.add(prefix + "(16858, 195, 0, 3, null, 4, 1)");
				sqlList.add(prefix + "(1536.25, null, 0, 3, 'Merc3d', 5, 1)");
				sqlList.add(prefix + "(5698.62, 78.95, 0, null, 'Merc3d', 6, 1)");
				sqlList.add(prefix + "(48596.65, 375.95, 0, 3, null, 7, 0)");
				sqlList.add(prefix + "(14998.50, null, 0, 3, 'Hon4b', 8, 0)");
			}
		return sqlList;
	}

	private List getInsertDataSqlPicture() {
		String insertStr = getInsertString(SCH_CMPY_NM, PIC_TBL_NM);
		String prefix = insertStr + "(\"" + RPT_ID_NM + "\", \"" + PIC_CAPTION_NM + "\", \"" +
			PIC_COLOR_LEVEL_NM + "\") VALUES\n\t(";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		// Eighteen pictures referring to report ids 1 to 7.
		sqlList.add(prefix + "1, 'Adipocytes', 256)");
		sqlList.add(prefix + "1, 'Glia', 256)");
		sqlList.add(prefix + "2, 'Neurons', 16000)");
		sqlList.add(prefix + "2, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "3, 'Adipocytes', 256)");
		sqlList.add(prefix + "3, 'Glia', 16000)");
		sqlList.add(prefix + "3, 'Glomerulus', 256)");
		sqlList.add(prefix + "4, 'Neurons', 256)");
		sqlList.add(prefix + "4, 'Glomerulus', 32000)");
		sqlList.add(prefix + "4, 'Adipocytes', 256)");
		sqlList.add(prefix + "5, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "5, 'Glia', 32000)");
		sqlList.add(prefix + "5, 'Adipocytes', 256)");
		sqlList.add(prefix + "5, 'Adipocytes', 16000)");
		sqlList.add(prefix + "6, 'Myocardium', 256)");
		sqlList.add(prefix + "6, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "6, 'Adipocytes', 32000)");
		sqlList.add(prefix + "7, 'Glia', 32000)");
		return sqlList;
	}

	private List getInsertDataSqlPictureOracle() {
		String insertStr = getInsertString(SCH_CMPY_NM, PIC_TBL_NM);
		String prefix = insertStr + "(\"" + PIC_ID_NM + "\", \"" + RPT_ID_NM +
			"\", \"" + PIC_CAPTION_NM + "\", \"" + PIC_COLOR_LEVEL_NM + "\") VALUES\n\t(";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "1, 1, 'Adipocytes', 256)");
		sqlList.add(prefix + "2, 1, 'Glia', 256)");
		sqlList.add(prefix + "3, 2, 'Neurons', 16000)");
		sqlList.add(prefix + "4, 2, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "5, 3, 'Adipocytes', 256)");
		sqlList.add(prefix + "6, 3, 'Glia', 16000)");
		sqlList.add(prefix + "7, 3, 'Glomerulus', 256)");
		sqlList.add(prefix + "8, 4, 'Neurons', 256)");
		sqlList.add(prefix + "9, 4, 'Glomerulus', 32000)");
		sqlList.add(prefix + "10, 4, 'Adipocytes', 256)");
		sqlList.add(prefix + "11, 5, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "12, 5, 'Glia', 32000)");
		sqlList.add(prefix + "13, 5, 'Adipocytes', 256)");
		sqlList.add(prefix + "14, 5, 'Adipocytes', 16000)");
		sqlList.add(prefix + "15, 6, 'Myocardium', 256)");
		sqlList.add(prefix + "16, 6, 'Perkingje Fibre', 256)");
		sqlList.add(prefix + "17, 6, 'Adipocytes', 32000)");
		sqlList.add(prefix + "18, 7, 'Glia', 32000)");
		return sqlList;
	}

	private List getInsertDataSqlPictureFile() {
		String insertStr = getInsertString(SCH_CMPY_NM, PIC_FILE_TBL_NM);
		String prefix = insertStr + "(\"" + PIC_ID_NM + "\", \"" + PIC_FILE_URL_NM +
			"\") VALUES\n\t(";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		// Each row pair reads id before the post-increment: rows one and two give picture 1 with
		// 1.png and 1.jpg, then id becomes 2. Eleven pairs cover pictures 1 to 11 in 22 rows.
		int id = 1;
		String filePath = "//imageSvr/imgFolder/";
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + id + ", '" + filePath + id++ + ".jpg')");
		return sqlList;
	}

	private List getInsertDataSqlPictureFileOracle() {
		String insertStr = getInsertString(SCH_CMPY_NM, PIC_FILE_TBL_NM);
		// The same eleven picture pairs as the non-Oracle list, plus explicit file ids 1 to 22.
		String prefix = insertStr + "(\"" + PIC_FILE_ID_NM  + "\", \"" + PIC_ID_NM + "\", \"" + PIC_FILE_URL_NM +
			"\") VALUES\n\t(";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		int id = 1;
		String filePath = "//imageSvr/imgFolder/";
		sqlList.add(prefix + "1, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "2, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "3, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "4, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "5, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "6, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "7, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "8, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "9, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "10, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "11, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "12, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "13, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "14, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "15, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "16, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "17, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "18, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "19, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "20, " + id + ", '" + filePath + id++ + ".jpg')");
		sqlList.add(prefix + "21, " + id + ", '" + filePath + id + ".png')");
		sqlList.add(prefix + "22, " + id + ", '" + filePath + id++ + ".jpg')");
		return sqlList;
	}

	private List getInsertDataSqlCamera() {
		// Rows exist only under MySQL, the only dbms with a Camera table; any other dbms gets an
		// empty list.
		if(dbmsId_ == Dbms.MYSQL_ID) {
			String insertStr = getInsertString(SCH_CMPY_NM, CAM_TBL_NM);
			String prefix = insertStr + "(\"" + CAM_ID_NM + "\", \"" +
				CAM_TYPE_NM + "\") VALUES\n\t";
			prefix = chkStripQuotes(prefix);
			List sqlList = new ArrayList();
			sqlList.add(prefix + "(1, 'Digital')");
			sqlList.add(prefix + "(2, 'CCD')");
			sqlList.add(prefix + "(3, 'Digital')");
			sqlList.add(prefix + "(4, 'Film')");
			return sqlList;
		}
		return new ArrayList();
	}

	/**
	 * Add the various forms of a datatypes object.
	 * @return
	 */
	private List getInsertDataSqlDataTypesDisp() {
		// Dispatches on the dbms the same way getDataTypesTableDisp does; a dbms outside the four
		// gets null.
		if(config_.isSqlSvr()) {
			return getInsertDTDataSqlSvr();
		}
		else if(config_.isPsql()) {
			return getInsertDTDataPsql();
		}
		else if(config_.isMySql()) {
			return getInsertDTDataMySql();
		}
		else if(isOracle()) {
			return getInsertDTDataOracle();
		}
		return null;
	}

	private List getInsertDTDataSqlSvr() {
		String insertStr = getInsertString(SCH_CMPY_NM, DT_TBL_NM);
		// One row filling six SQL Server-specific columns; id is autonumbered.
		String prefix = insertStr + "(\"xSmallDataTime\", \"xNChar\", \"xNText\", " +
			"\"xNVarChar\", \"xImage\", \"xSqlVariant\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List list = new ArrayList();
		list.add(prefix +
			 "('2003-05-08 12:35:29', " +     // small date time
			 "'someNchar', 'someNtext', 'someNvarchar'," + // NChar, NText, NVarChar
			 "'someblobdata3iheiad', 'sqlVariant')");     // Image,  SQL VARIANT:
		return list;
	}

	private List getInsertDTDataOracle() {
		String insertStr = getInsertString(SCH_CMPY_NM, DT_TBL_NM);
		// Column names are written in upper case here, while getDTTableOracle names them in mixed
		// case such as xNumber.
		String prefix = insertStr + "(\"" + "XNUMBER" + "\", \"" + "XVARCHAR2" + "\", \"" +
				"XNVARCHAR2" + "\", \"" + "XCLOB" + "\", \"" + "XNCLOB" + "\", \"" + "XRAW" +
			"\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);

		List list = new ArrayList();
		list.add(prefix +
			 "('2011', " +
			 "'someVarchar2', 'someNVarchar2', 'someCLOB'," +
			 "'someNCLOB', 'sqlRaw')");
		return list;
	}

	private List getInsertDTDataPsql() {
		String insertStr = getInsertString(SCH_CMPY_NM, DT_TBL_NM);
		// One row with literals for thirteen PostgreSQL-specific columns; the trailing comments
		// give each column's name.
		String prefix = insertStr + "(\"xBytea\", \"xTimestampTz\", \"xInterval\"," +
			"\"xTimeTz\", \"xPoint\", \"xLseg\", \"xBox\", \"xPath\", \"xPolygon\", " +
			"\"xCircle\", \"xCidr\", \"xInet\", \"xMacaddr\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List list = new ArrayList();
		list.add(prefix +
			"('someblobdata3iheiad', " +             // bytea
			"'2004-10-19 10:23:54+02', '1 12:59:10', " +    // timestampTz, interval
			"'04:05:06 PST', '(5, 3)', "+                    // timeTz, point
			"'(6, 7), (8, 9)', "+                     // LSEG
			"'(10, 11), (12, 13)', "+                  // BOX
			"'(18, 19), (20, 21), (22, 23)', "+                // path
			"'(24, 25), (26, 27), (28, 29)', "+            // Polygon
			"'( (30 , 31 ) , 5 )', "+                 // circle
			"'192.168.100.128/25', "+                 // CIDR
			"'192.168.100.128', "+             // INET
			"'08-00-2b-01-02-03'"+             // MacAddr
		")");
		return list;
	}

	private List getInsertDTDataMySql() {
		String insertStr = getInsertString(SCH_CMPY_NM, DT_TBL_NM);
		// Stores two of the three list items, itemB and itemC, in one value.
		String prefix = insertStr + "(\"xSet\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List list = new ArrayList();
		list.add(prefix + "('itemB,itemC')");
		return list;
	}

	private List getInsertDataSqlFileType() {
		// Four file types for B, whose ids come from the autonumber.
		String insertStr = getInsertString(SCH_CMPY_NM, FILE_TYPE_TBL_NM);
		String prefix = insertStr + "(\"" + FILE_TYPE_NAME_NM + "\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('JPG')");
		sqlList.add(prefix + "('PNG')");
		sqlList.add(prefix + "('GIF')");
		sqlList.add(prefix + "('TIF')");
		return sqlList;
	}

	/*
	Desc is a reserved word, so its column name is formatted by the dbms config and
	put back after the other quotes are stripped.
	*/
	private List getInsertDataGroups() {
		// A fresh Groups table is built only to read how the config formats the Desc column name;
		// that formatted name goes into the column list.
		Table tabGroup = getGroupsTable();
		Column colDesc = tabGroup.getColumn(GROUPS_DESC_NM);
		String descStr = config_.getFormattedName(colDesc);

		String insertStr = getInsertString(SCH_CMPY_NM, GROUPS_TBL_NM);
		String prefix = insertStr + "(" + descStr + ", \"" + GROUPS_MIS_STMT_NM + "\", \"" +
			GROUPS_ICON_NM + "\", \"" + GROUPS_INSERT_BY_NM + "\", \"" + GROUPS_UPDATE_BY_NM +
			"\", \"" + GROUPS_INSERT_DATE_NM + "\", \"" + GROUPS_UPDATE_DATE_NM + "\") VALUES\n\t(";
		// Stripping also removes the quotes from descStr's form, so reAddQuotes then puts descStr
		// back for PostgreSQL.
		prefix = chkStripQuotes(prefix);
		prefix = reAddQuotes(prefix, colDesc.getName(), descStr);

		List sqlList = new ArrayList();
		sqlList.add(prefix + "'Pathologists', 'Score tissues', null, 'TesterA', 'TesterB', " +
			nowStr_ + ", " + nowStr_ + ")");
		sqlList.add(prefix + "'Imagers', 'Capture images', null, 'TesterC', 'TesterD', " +
			nowStr_ + ", " + nowStr_ + ")");
		// The third and fourth rows store BLOB_DATA as a quoted string literal in the icon column.
		sqlList.add(prefix + "'Labs', null, '" + BLOB_DATA +
			"', 'TesterB', 'TesterE', " + nowStr_ + ", " +
			nowStr_ + ")");
		sqlList.add(prefix + "'Publishers', 'Edit reports', '" + BLOB_DATA +
			"', 'TesterF', 'TesterG', " + nowStr_ + ", " +
			nowStr_ + ")");
		return sqlList;
	}

	private List getInsertDataSqlWebResAccType() {
		String insertStr = getInsertString(getWebSchNm(0), WBA_TBL_NM);
		// The uid key is left out, so the autonumber supplies ids 1 to 3, which the web page rows
		// refer to.
		String prefix = insertStr + "(\"" + WBA_ACC_DES_NM_OLD + "\", \"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('External', 'TesterB', " + nowStr_ + ")");
		sqlList.add(prefix + "('Company Only', 'TesterB', " + nowStr_ + ")");
		sqlList.add(prefix + "('DMZ Only', 'TesterB', " + nowStr_ + ")");
		return sqlList;
	}

	private List getInsertDataSqlWebRes() {
		// Four web pages using access types 1 and 2; their autonumbered ids 1 to 3 are used by the
		// hit rows.
		String insertStr = getInsertString(getWebSchNm(0), WBR_TBL_NM_OLD);
		String prefix = insertStr + "(\"" + WBR_URL_NM_OLD + "\", \"" +
			WBR_ACC_TYPE_ID_NM + "\", \"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('index.html', 1, 'TesterB', " +
			nowStr_ + ")");
		sqlList.add(prefix + "('features.html', 1, 'TesterB', " +
			nowStr_ + ")");
		sqlList.add(prefix + "('download.html', 1, 'TesterB', " +
			nowStr_ + ")");
		sqlList.add(prefix + "('stats.html', 2, 'TesterB', " +
			nowStr_ + ")");
		return sqlList;
	}

	private List getInsertDataSqlWebResHit() {
		String insertStr = getInsertString(getWebSchNm(0), WBH_TBL_NM);
		// SubscriberId values 1 and 2 refer to SubscriptionId through fkSubWebHit.
		String prefix = insertStr + "(\"" + WBH_SBR_ID_NM + "\", \"" + WBH_HIT_DATE_NM_OLD +
			"\", \"" + WBH_WBR_NM_OLD + "\", \"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "(1, " + nowStr_ + ", 1, 'TesterH', " + nowStr_ + ")");
		sqlList.add(prefix + "(1, " + nowStr_ + ", 2, 'TesterH', " + nowStr_ + ")");
		sqlList.add(prefix + "(2, " + nowStr_ + ", 1, 'TesterH', " + nowStr_ + ")");
		sqlList.add(prefix + "(2, " + nowStr_ + ", 3, 'TesterH', " + nowStr_ + ")");
		return sqlList;
	}

	private List getInsertDataManager() {
		String insertStr = getInsertString(SCH_CMPY_NM, MGR_TBL_NM);
		// Ids are explicit; each boss id is either the row's own id or an earlier id, so the self
		// reference holds at each insert.
		String prefix = insertStr + "(\"" + MGR_ID_NM + "\", \"" + MGR_NM_NM + "\", \"" + MGR_BOSS_ID +
			"\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "(1, 'TesterI', 1)");
		sqlList.add(prefix + "(2, 'TesterJ', 1)");
		sqlList.add(prefix + "(3, 'TesterH', 1)");
		sqlList.add(prefix + "(4, 'TesterL', 4)");
		return sqlList;
	}

	private List getInsertDataLegacy() {
		// Legacy lives in Finance, which exists only in B, so this list is part of B's statements.
		String insertStr = getInsertString(SCH_FIN_NM, LEG_TBL_NM);
		String prefix = insertStr + "(\"" + LEG_ID_STR_COL_NM +
			"\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		List sqlList = new ArrayList();
		sqlList.add(prefix + "('19-4586')");
		sqlList.add(prefix + "('20-4586')");
		sqlList.add(prefix + "('21-8475')");
		sqlList.add(prefix + "('22-5846c')");
		sqlList.add(prefix + "('23-9847')");
		sqlList.add(prefix + "('24-7848')");
		return sqlList;
	}

	/**
	 * Gets a list of update commands to modify patient records in existing database to set the SourceId.
	 * @return
	 */
	private List getUpdateDataSqlPatient() {
		// Sets SourceId on patients 1 to 4; the column exists only in B, and quotes are stripped
		// across the whole list at the end.
		String updateStr = getUpdateString(SCH_CMPY_NM, PATIENT_TBL_NM);
		List sqlList = new ArrayList();
		//SourceId
		sqlList.add(updateStr + "\"SourceId\"='393-39-93' WHERE \"PatientId\" = 1");
		sqlList.add(updateStr + "\"SourceId\"='362-68-585' WHERE \"PatientId\" = 2");
		sqlList.add(updateStr + "\"SourceId\"='22-586-236' WHERE \"PatientId\" = 3");
		sqlList.add(updateStr + "\"SourceId\"='19-858-69' WHERE \"PatientId\" = 4");
		chkStripQuotes(sqlList);
		return sqlList;
	}

	/**
	 * 	A list of sql commands to execute AFTER the the update db generation process is completed and
	 *  AFTER the data conversion from patient source ID to patient ID has been done.
	 * @return List
	 */
	public List getPostUpdateInsertSqls() {
		// Uses B's names throughout: Website, Receivable in Finance, WebResource, OfficialUrl and
		// AccessDes, and the new camera value Laser. Statements that refer to earlier ones follow
		// them, so Pathologist 6 is inserted before the report naming it.
		List sqlStrs = new ArrayList();
		String sql = "";
		// Laser is accepted only after B's enum update, so this row exists only for MySQL.
		if(dbmsId_ == Dbms.MYSQL_ID) {
			sql = getInsertString(SCH_CMPY_NM, CAM_TBL_NM) + "(\"" + CAM_ID_NM + "\", \"" +
			CAM_TYPE_NM + "\") VALUES\n\t(5, 'Laser')";
			sqlStrs.add(sql);
		}

		// The same formatted Desc name as in getInsertDataGroups; reAddQuotes restores it after
		// stripping at the end.
		Table tabGroup = getGroupsTable();
		Column colDesc = tabGroup.getColumn(GROUPS_DESC_NM);
		String descStr = config_.getFormattedName(colDesc);

		sql = getInsertString(SCH_CMPY_NM, GROUPS_TBL_NM) + "(" + descStr + ", \"" +
		GROUPS_MIS_STMT_NM + "\", \"" + GROUPS_ICON_NM + "\", \"" + GROUPS_INSERT_BY_NM +
		"\", \"" + GROUPS_UPDATE_BY_NM + "\", \"" + GROUPS_INSERT_DATE_NM +
		"\", \"" + GROUPS_UPDATE_DATE_NM + "\") VALUES\n\t" +
			"('Post Analysis', 'Analyze Biz Success', null, " +
			"'TesterF', 'TesterG', " + nowStr_ + ", " + nowStr_ + ")";
		sqlStrs.add(sql);

		// Pathologist 6 is inserted here so that the report two statements later can refer to it.
		sql = getInsertString(SCH_CMPY_NM, PATH_TBL_NM) + "(\"" + PATH_ID_NM + "\", \"" + PATH_NAME_NM +
			"\", \"" + PATH_HIRE_DATE_NM + "\", \"" + PATH_EMP_ID_NM + "\") VALUES\n\t" +
			"(6, 'DoctorF', '1971-12-30', 1109)";
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, PATIENT_TBL_NM) + "(\"" + PATIENT_NAME_NM + "\", \"" +
			PATIENT_SOURCE_ID_NM + "\") VALUES\n\t" + "('NamePost', '222-2515')";
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, RPT_TBL_NM) + "(\"" + PATH_ID_NM + "\", \"" +
			PATIENT_ID_NM + "\", \"" + RPT_REPORT_TEXT_NM + "\", \"" + RPT_PUBLISH_TIME_NM +
			"\") VALUES\n\t" + "(6, 1, 'Post Update Report', '2005-7-29 02:20:23')";
		sqlStrs.add(sql);

		sql = getInsertString(getWebSchNm(1), SBR_TBL_NM) + "(\"" + SBR_COMPANY_ID_NM + "\", \"" +
			SBR_BRANCH_ID_NM + "\", \"" + SBR_CONTACT_NM + "\") VALUES\n\t" +
				"(2, 2, 'Contact Four')";
		sqlStrs.add(sql);

		sql = getInsertString(getWebSchNm(1), SBN_TBL_NM) + "(\"" + SBN_ID_NM + "\", \"" +
			SBN_COMPANY_ID_NM + "\", \"" + SBN_BRANCH_ID_NM + "\") VALUES\n\t" +
			"(9, 1, 1)";
		sqlStrs.add(sql);

		// PostgreSQL keeps quoted column names and quotes the sent flag; other dbms get unquoted
		// names and a bare 0.
		if(config_.isPsql()) {
			sql = getInsertString(SCH_FIN_NM, INV_TBL_NM_NEW) + "(\"" + INV_AMOUNT_NM +
					"\", \"" + INV_LABOR_NM + "\", \"" + INV_PAID_NM + "\", \"" +
					INV_LEGACY_ID_NM + "\", \"" + INV_CODENAME_NM + "\", \"" + RPT_ID_NM +
					"\", \"" + INV_SENT_NM + "\") VALUES\n\t(1159.00, null, '1', 2, 'Zen3c', 7, '0')";
		}
		else {
			sql = getInsertString(SCH_FIN_NM, INV_TBL_NM_NEW) + "(" + INV_AMOUNT_NM +
					", " + INV_LABOR_NM + ", " + INV_PAID_NM + ", " +
					INV_LEGACY_ID_NM + ", " + INV_CODENAME_NM + ", " + RPT_ID_NM +
					", " + INV_SENT_NM + ") VALUES\n\t(1159.00, null, '1', 2, 'Zen3c', 7, 0)";
		}
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, PIC_TBL_NM) + "(\"" + RPT_ID_NM + "\", \"" +
			PIC_CAPTION_NM + "\", \"" + PIC_COLOR_LEVEL_NM + "\") VALUES\n\t" +
			"(7, 'Post Mortem', 32000)";
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, PIC_FILE_TBL_NM) + "(\"" + PIC_ID_NM + "\", \"" +
			PIC_FILE_URL_NM + "\") VALUES\n\t" +
			"(6, '//postSvr/imgFolder/1.jpg')";
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, FILE_TYPE_TBL_NM) + "(\"" + FILE_TYPE_NAME_NM + "\") VALUES\n\t" +
			"('MP3')";
		sqlStrs.add(sql);

		sql = getInsertString(SCH_CMPY_NM, MGR_TBL_NM) + "(\"" + MGR_ID_NM + "\", \"" + MGR_NM_NM + "\", \"" +
			MGR_BOSS_ID + "\") VALUES\n\t" +
			"(5, 'TesterK', 4)";
		sqlStrs.add(sql);

		sql = getInsertString(getWebSchNm(1), WBA_TBL_NM) + "(\"" + WBA_ACC_DES_NM_NEW + "\", \"" +
				"ChangedBy" + "\", \"" + "ChangedDate" + "\") VALUES\n\t" +
			"('Guest Area', 'TesterB', " + nowStr_ + ")";
		sqlStrs.add(sql);

		// Access type 2 already exists from A's rows, because B's web tables carry over the data.
		sql = getInsertString(getWebSchNm(1), WBR_TBL_NM_NEW) + "(\"" + WBR_URL_NM_NEW + "\", \"" +
			WBR_ACC_TYPE_ID_NM + "\", \"" + "ChangedBy" + "\", \"" + "ChangedDate" + "\") VALUES\n\t" +
				"('privacy.html', 2, 'TesterB', " + nowStr_ + ")";
		sqlStrs.add(sql);

		// Stripping and re-quoting run once over the whole list after every statement has been
		// built.
		chkStripQuotes(sqlStrs);
		reAddQuotes(sqlStrs, colDesc.getName(), descStr);
		return sqlStrs;
	}

	/**
	 * Lowercases column names, table names or both across all schemas. Commands are gathered
	 * during iteration and run only after all loops end, so the collections are not changed while
	 * being iterated.
	 */
	public static void dbLowerCase(Database db, boolean lowerCaseTables, boolean lowerCaseColumns) {
		List tableCmds = new ArrayList();
		List colCmds = new ArrayList();
		Iterator itSch = db.values(Schema.getClassName()).iterator();
		while(itSch.hasNext()) {
			Schema schema = (Schema)itSch.next();
			Iterator itTbl = schema.values(Table.getClassName()).iterator();
			while(itTbl.hasNext()) {
				Table table = (Table)itTbl.next();
				if(lowerCaseColumns) {
					Iterator itCol = table.values(Column.getClassName()).iterator();
					while(itCol.hasNext()) {
						Column oldCol = (Column)itCol.next();
						// getRenameDup gives a copy under the lower-case name, which
						// UpdateInCollector swaps in for the old column.
						Column newCol = oldCol.getRenameDup(oldCol.getName().toLowerCase());
						UpdateInCollector cmd = new UpdateInCollector(table, oldCol, newCol,
								Command.getStateDo());
						colCmds.add(cmd);
					}
				}
				if(lowerCaseTables) {
					String tblNmLc = table.getName().toLowerCase();
					RenameIdf cmd = new RenameIdf(schema, table, table.getName(), tblNmLc, null);
					tableCmds.add(cmd);
				}
			}
		}

		// All column commands run before any table rename; these RenameIdf commands get no
		// RenameMgr, unlike those from doRename.
		Iterator colCmdIt = colCmds.iterator();
		while(colCmdIt.hasNext()) {
			Command cmd = (Command)colCmdIt.next();
			cmd.actionPerformed(null);
		}

		Iterator tblCmdIt = tableCmds.iterator();
		while(tblCmdIt.hasNext()) {
			Command cmd = (Command)tblCmdIt.next();
			cmd.actionPerformed(null);
		}
	}

	/**
	 * Oracle uses Types.DATE for every timestamp column; other dbms use type id 700.
	 */
	private int getTimeStampTypeId() {
		if(isOracle()) {
			return java.sql.Types.DATE;
		}
		return 700;
	}

	/**
	 * Pathologist name length 255, the same in both databases.
	 */
	public static final Integer PATH_NAME_LN = new Integer(255);
	public static final String PATH_EMP_ID_NM = "EmployeeId";
	public static final int PATH_EMP_ID_DT = java.sql.Types.INTEGER;
	public static final String PATH_NAME_COM = "Docs Full Name";
	/**
	 * Same text as the comment literal that addUpdateItems gives the new name column.
	 */
	public static final String PATH_NAME_COM_NEW = "Doc's Full Dr. Name";
	public static final boolean PATH_NAME_UNIQUE_FLAG = true;
	public static final String PATH_ID_NM = "PathologistId";
	public static final int PATH_ID_DT = java.sql.Types.INTEGER;
	public static final String PATH_HIRE_DATE_NM = "HireDate";
	public static final int PATH_HIRE_DATE_DT = java.sql.Types.DATE;
	public static final String PATH_OBS_NM = "ObsoleteCol";
	public static final String PATH_PK_NM = "PkPathologist";
	public static final String PATH_IDX_NAME_NM = "idxPathologistName";
	public static final boolean PATH_IDX_NAME_UNQ_OLD = false;
	public static final boolean PATH_IDX_NAME_UNQ_NEW = true;
	public static final String PATH_IDX_ID_NM = "idxPathologistId";
	public static final String PATH_IDX_EMP_ID_NM = "idxPathologistEmployeeId";
	public static final String PATH_IDX_ID_NM_NM = "idxPathologistIdName";
	/**
	 * Hire date defaults passed to the Column as is, including the leading character the
	 * PostgreSQL and Oracle forms carry.
	 */
	public static final String PATH_HIRE_DATE_DEF_PSQL = "`('now'::text)::timestamp without time zone";
	public static final String PATH_HIRE_DATE_DEF_SQL_SVR = "getDate()";
	public static final String PATH_HIRE_DATE_DEF_MYSQL = "now()";
	public static final String PATH_HIRE_DATE_DEF_ORACLE = "`SYSDATE";


	public static final String PATIENT_TBL_NM = "Patient";
	public static final String PATIENT_NAME_NM= "Name";
	public static final int PATIENT_NAME_DT = java.sql.Types.VARCHAR;
	public static final Integer PATIENT_NAME_LN = new Integer(100);
	public static final Integer PATIENT_NAME_NEW_LN = new Integer(255);
	public static final String PATIENT_ID_NM = "PatientId";
	public static final int PATIENT_ID_DT = java.sql.Types.INTEGER;
	public static final Integer PATIENT_ID_LN = null;
	public static final String PATIENT_SOURCE_ID_NM = "SourceId";
	public static final int PATIENT_SOURCE_ID_DT = java.sql.Types.VARCHAR;
	public static final Integer PATIENT_SOURCE_ID_LN = new Integer(25);
	/**
	 * Same value as the literal that addUpdateItems gives DbDataConversion.
	 */
	public static final String PATIENT_SOURCE_ID_CONV_VAL = "-1";
	public static final String PATIENT_PK_NM = "PkPatient";
	public static final String PATIENT_IDX_NAME_NM = "idxPatientName";
	public static final boolean PATIENT_IDX_NAME_UNQ = false;
	public static final String PATIENT_TRG_NM = "trgPatientClean";
	/**
	 * Quoted function name; getPatientTable passes it through chkStripQuotes before handing it to
	 * the trigger.
	 */
	public static final String PATIENT_TRG_FN_NM = "\"Company\".\"ProcTrgPatientClean\"()";

	public static final String RPT_TBL_NM = "Report";
	public static final String RPT_ID_NM = "ReportId";
	public static final int RPT_ID_DT = java.sql.Types.INTEGER;
	public static final String RPT_PUBLISH_TIME_NM = "PublishTime";
	/**
	 * Same id that getTimeStampTypeId gives outside Oracle; getReportTable uses that method, not
	 * this constant.
	 */
	public static final int RPT_PUBLISH_TIME_DT = 700;
	public static final String RPT_REPORT_TEXT_NM = "ReportText";
	public static final int RPT_REPORT_TEXT_DT = 703;
	public static final Integer RPT_REPORT_TEXT_LN = null;
	public static final String RPT_PK_NM = "PkReport";
	public static final String RPT_IDX_PATH_ID_NM = "idxRptPathologistId";
	public static final String RPT_IDX_PATIENT_ID_NM = "idxPatientId";
	public static final String RPT_TRG_NM = "trgPublishReport";
	public static final boolean RPT_TRG_DEL = false;
	public static final boolean RPT_TRG_DEL_NEW = true;
	public static final boolean RPT_TRG_UPD = true;
	public static final boolean RPT_TRG_INS = true;
	public static final boolean RPT_TRG_FOR_ROW = true;
	public static final boolean RPT_TRG_EXEC_AFTER = true;
	/**
	 * SQL Server trigger body selected by getReportTrgSql.
	 */
	public static final String RPT_TRG_SQL = "Select * From Report"; // for sqlsvr
	/**
	 * Same text as the fnPublishReport source that addCommonProcs builds inline; the PostgreSQL
	 * trigger refers to that function by RPT_TRG_FN_NM.
	 */
	public static final String RPT_TRG_SQL_PSQL = "create function \"Company\".\"fnPublishReport\"() " +
		"returns trigger AS '\n" +
		"begin \n" +
		"return NEW;\n" +
		"end;\n" +
		"' LANGUAGE 'plpgsql';";
	public static final String RPT_TRG_SQL_ORACLE = "CREATE OR REPLACE\n" +
		"TRIGGER Company.trgPublishReport \n" +
		"BEFORE DELETE OR INSERT OR UPDATE \n" +
		" ON Company.Report FOR EACH ROW \n" +
		"BEGIN \n" +
		" NULL;\n" +
		"END;";
	public static final String RPT_TRG_FN_NM = "\"Company\".\"fnPublishReport\"()";
	/**
	 * PostgreSQL option for Report, set by addTableOptions.
	 */
	public static final String RPT_TBL_OPT = "WITHOUT OIDS";

	public static final String PIC_TBL_NM = "Picture";
	public static final String PIC_TBL_COM = "Images";
	public static final String PIC_TBL_COM_NEW = "Report Images";
	public static final String PIC_ID_NM = "PictureId";
	public static final int PIC_ID_DT = java.sql.Types.INTEGER;
	public static final String PIC_CAPTION_NM = "Caption";
	public static final int PIC_CAPTION_DT = java.sql.Types.VARCHAR;
	public static final Integer  PIC_CAPTION_LN = new Integer(150);
	public static final Integer PIC_CAPTION_NEW_LN = new Integer(255);
	public static final String PIC_COLOR_LEVEL_NM = "ColorLevel";
	public static final int PIC_COLOR_LEVEL_DT = java.sql.Types.INTEGER;
	public static final String PIC_PK_NM = "PkPicture";
	public static final String PIC_IDX_CAPTION_NM = "idxPictureCaption";
	public static final boolean PIC_IDX_CAPTION_UNQ = false;
	public static final String PIC_IDX_RPT_ID_NM = "idxPictureReportId";
	/**
	 * MySQL option for Picture, set by addTableOptions; Invoice gets the same value.
	 */
	public static final String PIC_TBL_OPT = "MAX_ROWS=10000";

	/*mysql table*/
	public static final String CAM_TBL_NM = "Camera";
	/**
	 * SMALLINT id whose signed flag is true in A and false in B.
	 */
	public static final String CAM_ID_NM = "CameraId";
	public static final int CAM_ID_DT = java.sql.Types.SMALLINT;
	public static final boolean CAM_ID_SIGN_OLD = true;
	public static final boolean CAM_ID_SIGN_NEW = false;
	public static final String CAM_TYPE_NM = "CameraType";
	public static final int CAM_TYPE_DT = 706;
	public static final String CAM_PK_NM = "pkCamera";
	public static final String CAM_TYPE_ENUM_CSV_OLD = "'CCD','Film','Digital'";
	/**
	 * The new list is the old one with Laser appended.
	 */
	public static final String CAM_TYPE_ENUM_CSV_NEW = "'CCD','Film','Digital','Laser'";

	//data types table section
	/*Table 'DataTypes' holds columns of many dbms specific types*/
	public static final String DT_TBL_NM = "DataTypes";
	public static final String VAR_CHAR_NULL_LEN_COL_NM = "xVarCharNullLength";
	public static final String NUM_NULL_LEN_COL_NM = "xNumericNullLength";
	/**
	 * Names under which addCustomTypes creates the two custom types and the table builders look
	 * them up.
	 */
	public static final String CUSTOM_TYPE_INT_NM = "myIntType";
	public static final String CUSTOM_TYPE_INT_COL_NM = "xMyTypeInt";
	public static final String CUSTOM_TYPE_VCHAR_NM = "myVCharType";
	public static final String CUSTOM_TYPE_VCHAR_COL_NM = "xMyVCharType";
	public static final String NVARCHAR2_COL_NM = "xNVarChar2";
	public static final int NVARCHAR2_COL_LN = 125;

	/*column name with unusual characters*/
	public static final String DASH_COL_NM = "dash-col";


	//end data types table section

	public static final String PIC_FILE_TBL_NM = "PictureFile";
	/**
	 * The id is autonumbered outside Oracle, so only the Oracle insert rows name it.
	 */
	public static final String PIC_FILE_ID_NM = "PictureFileId";
	public static final int PIC_FILE_ID_DT = java.sql.Types.INTEGER;
	public static final Integer PIC_FILE_ID_LN = null;
	public static final String PIC_FILE_URL_NM = "URL";
	public static final int PIC_FILE_URL_DT = java.sql.Types.CHAR;
	public static final Integer PIC_FILE_URL_LN = new Integer(150);
	/**
	 * Unquoted default form; getPictureFileTable passes the same text www inline.
	 */
	public static final String PIC_FILE_URL_DEF = "www";
	public static final String PIC_FILE_URL_DEF_ORCL = "'www'"; //must be surrounded by quotes for oracle
	public static final String PIC_FILE_PK_NM = "PkPictureFile";
	public static final String PIC_FILE_IDX_PIC_ID_NM = "idxPictureFilePictureId";

	public static final String INV_TBL_NM_OLD = "Invoice";

	/**
	 * Name Invoice takes in B after doTblRenames.
	 */
	public static final String INV_TBL_NM_NEW = "Receivable";
	public static final String INV_TBL_COM = "Company's Receivable Statements";
	public static final String INV_ID_NM = "Id";
	public static final int INV_ID_DT = java.sql.Types.INTEGER;
	public static final Integer INV_ID_LN = null;
	public static final String INV_AMOUNT_NM = "Amount";
	public static final int INV_AMOUNT_DT = java.sql.Types.DECIMAL;
	public static final Integer INV_AMOUNT_LN = new Integer(10);
	public static final String INV_AMOUNT_DEF = "0";
	public static final Integer INV_AMOUNT_SCALE = new Integer(2);
	public static final String INV_AMOUNT_COM = "Total Payable";
	public static final String INV_PAID_NM = "PaidFlag";
	public static final int INV_PAID_DT = java.sql.Types.BOOLEAN;
	public static final Integer INV_PAID_LN = null;
	/**
	 * Boolean default given as 0 for every dbms.
	 */
	public static final String INV_PAID_DEF = "0";
	public static final String INV_PAID_COM = "Account Paid in Full";
	public static final String INV_SENT_NM = "SentFlag";
	public static final int INV_SENT_DT = java.sql.Types.BOOLEAN;
	/**
	 * Not used for SentFlag; getInvoiceTable passes a null length.
	 */
	public static final Integer INV_SENT_LN = new Integer(1);
	public static final String INV_LABOR_NM = "Labor";
	public static final int INV_LABOR_DT = java.sql.Types.DECIMAL;
	public static final Integer INV_LABOR_SCALE = new Integer(3);
	public static final Integer INV_LABOR_LN = new Integer(8);
	public static final String INV_LEGACY_ID_NM = "LegacyId";
	public static final int INV_LEGACY_ID_DT = java.sql.Types.INTEGER;
	public static final Integer INV_LEGACY_ID_LN = null;
	public static final String INV_CODENAME_NM = "CodeName";
	public static final int INV_CODENAME_DT = java.sql.Types.VARCHAR;
	public static final Integer INV_CODENAME_LN = new Integer(35);
	public static final String INV_LABOR_DEF = "10";
	public static final String INV_PK_NM = "PkInvoice";
	public static final String INV_TBL_OPT = "MAX_ROWS=10000";
	public static final String INV_IDX_CODENAME_NM = "idxCodeName";

	public static final String FILE_TYPE_TBL_NM = "FileType";
	public static final String FILE_TYPE_ID_NM = "FileTypeId";
	public static final int FILE_TYPE_ID_DT = java.sql.Types.INTEGER;
	public static final Integer FILE_TYPE_ID_LN = null;
	public static final String FILE_TYPE_NAME_NM = "Name";
	public static final int FILE_TYPE_NAME_DT = java.sql.Types.VARCHAR;
	public static final Integer FILE_TYPE_NAME_LN = new Integer(25);
	public static final String FILE_TYPE_PK_NM = "PkFileType";
	public static final String FILE_TYPE_IDX_NAME_NM = "idxFileTypeName";
	public static final boolean FILE_TYPE_IDX_NAME_UNQ = false;

	/**
	 * Groups table with a Desc column whose name getInsertDataGroups formats through the config.
	 */
	public static final String GROUPS_TBL_NM = "Groups";
	public static final String GROUPS_ID_NM = "Id";
	public static final int GROUPS_ID_DT = java.sql.Types.INTEGER;
	public static final Integer GROUPS_ID_LN = null;
	/**
	 * Desc is re-quoted in PostgreSQL statements by reAddQuotes after stripping.
	 */
	public static final String GROUPS_DESC_NM = "Desc";
	public static final int GROUPS_DESC_DT = java.sql.Types.VARCHAR;
	public static final Integer GROUPS_DESC_LN = new Integer(25);
	public static final Integer GROUPS_DESC_LN_NEW = new Integer(75);
	public static final String GROUPS_ICON_NM = "GroupIcon";
	public static final String GROUPS_MIS_STMT_NM = "MissionStmt";
	public static final String GROUPS_PK_NM = "PkGroups";
	public static final String GROUPS_IDX_DESC_NM = "idxGroupsDesc";
	public static final boolean GROUPS_IDX_DESC_UNQ = false;
	public static final String GROUPS_INSERT_BY_NM = "InsertBy";
	public static final int GROUPS_INSERT_BY_DT = java.sql.Types.VARCHAR;
	public static final Integer GROUPS_INSERT_BY_LN = new Integer(50);
	public static final String GROUPS_UPDATE_BY_NM = "UpdateBy";
	public static final int GROUPS_UPDATE_BY_DT = java.sql.Types.VARCHAR;
	public static final Integer GROUPS_UPDATE_BY_LN = new Integer(50);
	public static final String GROUPS_INSERT_DATE_NM = "InsertDate";
	public static final int GROUPS_INSERT_DATE_DT = 700;
	public static final String GROUPS_UPDATE_DATE_NM = "UpdateDate";
	public static final int GROUPS_UPDATE_DATE_DT = 700;

	/*Note that this "Subscriber" has a composite primary key,
	as apposed to the "Subscription" table witch has a primary key and foreign key */
	public static final String SBR_TBL_NM = "Subscriber";
	public static final String SBR_TBL_COM = "Company Branches with subscriptions";
	/**
	 * Subscriber and Subscription share the names CompanyId and BranchId, so the key's column
	 * pairs join columns of the same name.
	 */
	public static final String SBR_COMPANY_ID_NM = "CompanyId";
	public static final String SBR_BRANCH_ID_NM = "BranchId";
	public static final String SBR_CONTACT_NM = "ContactName";
	public static final String SBR_PK_NM = "SubscriberPk";
	public static final String SBR_IDX_NAME_NM = "SubscriberNameIdx";
	public static final String SBR_IDX_DIS_NM = "SubscriberDisIdx";
	/**
	 * PostgreSQL option for Subscriber, set by addTableOptions.
	 */
	public static final String SBR_TBL_OPT = "WITH OIDS";

	public static final String SBN_TBL_NM = "Subscription";
	public static final String SBN_TBL_COM = "All Subscriptions";
	public static final String SBN_ID_NM = "SubscriptionId";
	public static final String SBN_COMPANY_ID_NM = "CompanyId";
	public static final String SBN_BRANCH_ID_NM = "BranchId";
	public static final String SBN_IS_TRIAL_NM = "IsTrial";
	public static final String SBN_YEAR_NM = "Year";
	public static final String SBN_EXP_DATE_NM = "ExpirationDate";
	public static final String SBN_PK_NM = "SubscriptionPk";
	//end customer demographics web stuff

	public static final String WBR_TBL_NM_OLD = "WebPage";
	/**
	 * Name the web page table takes in B; setDataTables and getPostUpdateInsertSqls use it.
	 */
	public static final String WBR_TBL_NM_NEW = "WebResource";
	public static final String WBR_URL_NM_OLD = "Url";
	public static final String WBR_URL_NM_NEW = "OfficialUrl";
	/**
	 * Nullability, default and comment of the Url column before and after B's update.
	 */
	public static final boolean WBR_URL_NULL_OLD = true;
	public static final boolean WBR_URL_NULL_NEW = false; //should have a default now instead
	public static final String WBR_URL_DEF_OLD = "";
	public static final String WBR_URL_DEF_NEW = ".html";
	public static final String WBR_URL_CMM_OLD = "Allows null";
	public static final String WBR_URL_CMM_NEW = "No more nulls, has default";
	public static final String WBR_ACC_TYPE_ID_NM = "WebResourceAccessTypeId";
	public static final String WBR_PK_NM = "pkWebResource";
	public static final String WBR_IDX_ACC_ID_NM = "idxAccTypId";

	public static final String WBH_TBL_NM = "WebResourceHit";
	/**
	 * Old and new names of the hit table's web page column; B renames it from WebPageId to
	 * WebResourceId.
	 */
	public static final String WBH_WBR_NM_OLD = "WebPageId";
	public static final String WBH_WBR_NM_NEW = "WebResourceId";
	public static final String WBH_INCR_NM = "Increment";
	/**
	 * The Increment column carries this comment.
	 */
	public static final String WBH_INCR_CMM = "Psql keyword, but not reserved";
	public static final String WBH_HIT_DATE_NM_OLD = "HitTime";
	public static final String WBH_HIT_DATE_NM_NEW = "HitDate";
	public static final String WBH_SBR_ID_NM = "SubscriberId";
	public static final String WBH_PK_NM = "PkWebResHit";
	public static final String WBH_IDX_RES_ID_NM = "idxWbhWbrId";
	public static final String WBH_IDX_SBR_ID_NM = "idxWbhSbrId";

	public static final String WBA_TBL_NM = "WebResourceAccessType";
	/**
	 * The access type id is renamed from uid to Id and the description from accessDes to
	 * AccessDes.
	 */
	public static final String WBA_ID_NM_OLD = "uid";
	public static final String WBA_ID_NM_NEW = "Id";
	public static final String WBA_ACC_DES_NM_OLD = "accessDes";
	public static final String WBA_ACC_DES_NM_NEW = "AccessDes";


	public static final String ACC_TBL_NM = "Account";
	/**
	 * Column names shared by the web Account and the Finance Account, which have the same table
	 * name in different schemas.
	 */
	public static final String ACC_ID_COL_NM = "Id";
	public static final String ACC_TBL_CMM_WEB = "IT Access Accounts";
	public static final String ACC_SUP_COL_NM = "SuperUser";
	public static final String ACC_CMP_ADM_COL_NM = "CompanyAdmin";
	public static final String ACC_SUS_COL_NM = "Suspended";
	public static final String ACC_CMP_ADM_COL_CMM = "Administrator for client company";
	public static final String ACC_SUS_COL_CMM = "Temporarily Disabled";
	public static final String ACC_TBL_CMM_FIN = "Financial Accounts";
	public static final String ACC_TAX_COL_NM = "Taxable";
	public static final String ACC_FIS_COL_NM = "YearEnd";
	public static final String ACC_FIS_COL_CMM = "Month of Fiscal Year End";
	/**
	 * Must equal LEG_ID_STR_COL_NM, because fkAccountLegacy pairs that name with itself.
	 */
	public static final String ACC_FIS_LEG_COL_NM = "LegacyIdStr";
	public static final String ACC_FIS_LEG_IDX_NM = "idxLegacyId";

	/**
	 * Key from Legacy to the Finance Account, added only in B.
	 */
	public static final String FK_ACC_LEG_NM = "fkAccountLegacy";


	public static final String LEG_TBL_NM = "Legacy";
	/**
	 * Key column of Legacy and the column fkAccountLegacy joins on.
	 */
	public static final String LEG_ID_STR_COL_NM = "LegacyIdStr";

	public static final String DIS_TBL_NM = "Discount";
	public static final String DIS_ID_COL_NM = "DiscountId";

	public static final String MGR_TBL_NM = "Manager";
	/**
	 * Manager's id is Id, the same literal that fkMgrMgrBoss names as its parent column.
	 */
	public static final String MGR_ID_NM = "Id";
	public static final String MGR_NM_NM = "Name"; //assumes type varchar 100
	public static final String MGR_BOSS_ID = "BossId";

	// the following items will be changed (ex: name) and some not (ex: amount)
	public static final String PAY_TBL_NM_OLD = "Payment";
	/**
	 * Name Payment takes in B after doTblRenames.
	 */
	public static final String PAY_TBL_NM_NEW = "Payable";
	public static final String PAY_AMT_COL_NM = "Amount";
	public static final String PAY_TAX_COL_NM = "Tax";
	public static final String PAY_PAID_COL_NM = "Paid";

	public static final String PET_TBL_NM = "PettyCash";
	public static final String PET_COL_AMT_NM = "Amount";

	//oracle procedure stuff
	public static final String PROC_ORCL_RM_PIC_FL_NM = "REMOVE_PIC_FILE";
	/**
	 * Oracle procedure names; addCommonProcs uses only their sources.
	 */
	public static final String PROC_ORCL_FACT_NM = "FACTORI";
	public static final String PROC_ORCL_IN_OUT_NM = "INOUT";
	public static final String PROC_ORCL_RM_PIC_FL_SRC = "CREATE OR REPLACE PROCEDURE COMPANY.REMOVE_PIC_FILE (pic_file_id NUMBER) AS \n" +
	"tot_pics NUMBER; \nBEGIN  \n  DELETE FROM picturefile \n  " +
	"WHERE picturefile.picturefileid = pic_file_id; \n" +
	"tot_pics := tot_pics - 1; \nEND;";
	public static final String PROC_ORCL_FACT_SRC = "CREATE OR REPLACE PROCEDURE COMPANY.FACTORI(a in out number) \n" +
	"is \n" +
	"b number:=1; \n" +
	"begin \n" +
	"for i in 1..a loop \n b:=b*i; \n" +
	"end loop; \na:=b; \nend;";
	public static final String PROC_ORCL_IN_OUT_SRC = "CREATE OR REPLACE PROCEDURE COMPANY.INOUT(x IN OUT VARCHAR) IS  \n" +
	"BEGIN  \n" +
	"INSERT INTO filetype(filetypeid, name) VALUES(1, x);    \n" +
	"x := 'outvalue';  \nEND;";

	/**
	 * Loan's column names; getLoanTable writes the same names as literals.
	 */
	public static final String LOAN_TBL_NM = "Loan";
	public static final String LOAN_COL_AMT_NM = "Amount";
	public static final String LOAN_COL_RATE_NM = "Rate";
	public static final String LOAN_COL_BR_NM_NM = "BrokerNm";
	public static final String LOAN_COL_INST_ID_NM = "InstituteId";

	public static final String REF_TBL_NM = "Referral";
	public static final String OBSOLETE_TBL_NM = "ObsoleteTbl";

	/**
	 * Key names shared by both databases; addUpdateItems finds the Report-Pathologist and
	 * Picture-Report keys by these names to replace them.
	 */
	public static final String FK_RPT_PATH_NM = "FkReportPathologist";
	public static final String FK_RPT_PATIENT_NM = "fkReportPatient";
	public static final String FK_PIC_RPT_NM = "fkPictureReport";
	public static final String FK_PIC_FILE_PIC_NM = "fkPictureFilePicture";
	public static final String FK_PIC_FILE_FILE_TYPE_NM = "fkPictureFileFileType";
	public static final String FK_SBN_SBR_NM = "fk_Subscription_Subscriber";

	/**
	 * Comments of fkPictureReport in A and B respectively.
	 */
	public static final String FK_PIC_RPT_COMM_A = "Each Pic must be in a report";
	public static final String FK_PIC_RPT_COMM_B = "All pics require report (b)";
	public static final String FK_WBH_SBN_NM = "fkSubWebHit";
	public static final String FK_WBR_WBA_NM = "fkWebResWebAccType";
	public static final String FK_WBH_WBR_NM = "fkWebHitWebRes";
	public static final String FK_MGR_MGR_NM = "fkMgrMgrBoss";
	public static final String FK_SBR_DIS_NM = "fkSubscriberDiscount";


	public static final String VW_RPT_SUMM_NM = "vwReportSummary";
	/**
	 * Summary view over Pathologist, Report and Patient, in both databases.
	 */
	public static final String VW_RPT_SUMM_SQL =
		"SELECT p.\"Name\", pa.\"Name\" AS PatientName, rp.\"ReportId\" \n" +
		"FROM \"Company\".\"Pathologist\" p \n" +
		"\tJOIN \"Company\".\"Report\" rp ON p.\"PathologistId\" = rp.\"PathologistId\" \n" +
		"\tJOIN \"Company\".\"Patient\" pa ON rp.\"PatientId\" = pa.\"PatientId\" ";
	public static final String VW_PIC_SUMM_NM = "vwPictureSummary";
	public static final String VW_PIC_SUMM_SQL =
		"SELECT pa.\"Name\", pic.\"Caption\"\n" +
		"FROM \"Company\".\"Patient\" pa \n" +
		"\tJOIN \"Company\".\"Report\" rp ON pa.\"PatientId\" = rp.\"PatientId\" \n" +
		"\tJOIN \"Company\".\"Picture\" pic ON rp.\"ReportId\" = pic.\"ReportId\" ";

	public static final String VW_WBH_OLD_NM = "vwWbhOld";
	public static final String VW_SAME_NM = "vwSame";
	public static final String VW_WBH_NEW_NM = "vwWbhNew";
	/**
	 * Old and new web views differ only in the schema name they read from.
	 */
	public static final String VW_WBH_OLD_SQL =
		"SELECT \"ContactName\" FROM \"Outside\".\"Subscriber\"";
	public static final String VW_SAME_SQL =
		"SELECT \"PathologistId\" FROM \"Company\".\"Pathologist\"";
	public static final String VW_WBH_NEW_SQL =
		"SELECT \"ContactName\" FROM \"Website\".\"Subscriber\"";
	/**
	 * Oracle's old view already reads from Website because Oracle's web schema starts under that
	 * name.
	 */
	public static final String VW_WBH_OLD_SQL_ORCL =
		"SELECT \"ContactName\" FROM \"Website\".\"Subscriber\"";

	public static final String SEQ_OLD_COMMENT = "Old Seq Comment";
	public static final String SEQ_NEW_COMMENT = "New Seq Comment";
	/**
	 * The sequence whose comment changes from SEQ_OLD_COMMENT to SEQ_NEW_COMMENT in B, with an
	 * increment of 1.
	 */
	public static final String SEQ_NM = "dbmsTestSequence";
	public static final int SEQ_INCR = 1;
	/**
	 * Finance sequence added only in B; the PostgreSQL defaults of Loan and the Finance Account
	 * draw from it.
	 */
	public static final String SEQ_FIN_ITEMS = "seqFinanceItems";

	/**
	 * Text stored in the Groups icon column by two insert rows.
	 */
	public static final String BLOB_DATA =
	"SOME_LONG-BLOB!DATA,339DK39SJWILSJFI323093LJAFJI3020930JAJF" +
	"\nSO2348UASNDFOI2O7349213NAOWE9R0283423987AFHAWEFAOWFEJAWEOFPJ" ;
}
