/*
 * Builds two in-memory database models for install and update tests, along with the SQL text that
 * loads rows into them. getDatabases runs the same addCommonItems base for an old model under key
 * A and an updated model under key B. B then gets the changes from addUpdateItems and its own
 * views, and its tables are recorded for later inserts. Each builder shapes its tables, keys,
 * views, procs and sequences from the JdbcConfig cached by setConfig and from the
 * dblQuoteMixedCase flag, which decides whether double quotes survive in generated SQL.
 * getInsertDataSqlCmds, getUpdateDataSqlPatient and getPostUpdateInsertSqls then emit INSERT and
 * UPDATE text that names the tables in these models.
 */
package com.seltatro.obdadex.testData;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.idf.RenameIdf;
import com.seltatro.obdadex.command.idf.UpdateInCollector;
import com.seltatro.obdadex.dataentry.dataConversion.DbDataConversion;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.coreclasses.element.Cardinality;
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
import com.seltatro.obdadex.element.db.index.ColumnFunction;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Creates an original and an updated version of a test database object model. <br> 
 * Updated version used for testing install and update 
 *
 */
public final class DbmsTestData
{
	/**
	 * Takes every dbms-dependent setting at once by delegating to setConfig, so the config must
	 * not be null.
	 */
	public DbmsTestData(JdbcConfig config)
	{
		setConfig(config);
	}
	
	/**
	 * Caches the dbms, version, now-string and schema support from the config. Several builders
	 * read these cached fields rather than the config, so after switching configs this must run
	 * again before getDatabases or the insert methods.
	 */
	public void setConfig(JdbcConfig config)
	{
		this.config = config;
		this.dbms = this.config.getDbms();
		this.version_ = this.config.getVersion();
		this.nowStr = this.config.getNowStr();
		// useSchemas decides whether tables go into the Company, Finance and Website schemas or
		// all into the single default schemaA.
		this.useSchemas = this.config.supportsSchemas();
	}
	
	/**
	 * Read by chkStripQuotes and reAddQuotes. The field starts false, so double quotes are removed
	 * from generated SQL and object sources unless this is set to true before building.
	 */
	public void setDblQuoteMixedCase(boolean dblQuoteMixedCase)
	{
		this.dblQuoteMixedCase = dblQuoteMixedCase;
	}
	
	/**
	 * Returns a new map with the original model under DB_A_KEY and the updated one under DB_B_KEY.
	 * Both are created with the same name DB_NM, so callers tell them apart only by key. Each call
	 * rebuilds both from scratch and replaces the list that getDataTables returns.
	 */
	public Map<String, Database> getDatabases()
	{
		final Map<String, Database> dbs = new HashMap<String, Database>();
		final Database dbA = new Database(DB_NM);
		final Database dbB = new Database(DB_NM);

		// Without schema support the default schemaA is kept, and every table, view, proc and
		// sequence of both models lands in it.
		if (useSchemas)
		{
			//remove the default schema, named schemas are added instead
			dbA.remove(Schema.getClassName(), "schemaA");
			dbB.remove(Schema.getClassName(), "schemaA");
		}

		// Recreated on each call so repeated calls do not accumulate tables. setDataTables refills
		// it from dbB only.
		this.dataTbls = new ArrayList<Table>();

		// DatabaseLookup is pointed at each model just before that model is built. Every builder
		// call for dbA therefore runs while dbA is set, and every call for dbB while dbB is set.
		// Moving a build step across these lines would run it with the other model set.
		DatabaseLookup.setDatabase(dbA);
		this.addCommonItems(dbA);
		this.addOldViews(dbA);
		
		DatabaseLookup.setDatabase(dbB);
		// dbB starts from the same addCommonItems calls as dbA, so the update items that follow
		// act as a diff over that shared base: they remove, replace and add items by name.
		this.addCommonItems(dbB);
		this.addUpdateItems(dbB);
		// The models differ in views here as well: dbA gets addOldViews and dbB gets addNewViews,
		// and both write vwWbhNew and vwSame.
		this.addNewViews(dbB);
		
		// Must run after addUpdateItems, because the list includes FileType, which only
		// addUpdateItems adds to dbB.
		this.setDataTables(dbB);
		
		dbs.put(DB_A_KEY, dbA);
		dbs.put(DB_B_KEY, dbB);
	
		return dbs;
	}
	
	/**
	 * Builds the part shared by both models: Company tables first, then Finance, then Website,
	 * followed by foreign keys, views, procs, sequences, table options and an empty diagram. The
	 * tables must exist before addCommonFks and addTableOptions run, because those look the tables
	 * up by name in their schemas.
	 */
	private void addCommonItems(Database db)
	{
		// Stays null without schema support and is passed to getDataTypesTableDisp as it is.
		Schema schInternal = null;
		
		Schema schCurrent; //the schema being operated on
		
		if (useSchemas)
		{
			// The Company schema starts with the old comment; addUpdateItems replaces it with
			// SCH_CMPY_CMM_NEW in dbB.
			schInternal = new Schema(SCH_CMPY_NM);
			schInternal.setComment(SCH_CMPY_CMM_OLD);
			db.add(schInternal);
			schCurrent = schInternal;
			
			//add custom types to the schemas
			addCustomTypes(schInternal);
		}
		else
		{
			schCurrent = db.getSchema("schemaA");
		}
		
		//add the tables to 1st schemas
		schCurrent.add(getPathologistTable());
		// With schemas these go into Company; without them they go into schemaA, together with the
		// Finance and Website tables added further down.
		schCurrent.add(getReportTable());
		schCurrent.add(getPatientTable());
		schCurrent.add(getPictureTable());
		schCurrent.add(getGroupsTable());
		schCurrent.add(getPictureFileTable());
		schCurrent.add(getManagerTable());
		schCurrent.add(getObsoleteTable());
		
		// The DataTypes table is skipped on MS Access. On other dbms types the dispatcher returns
		// null when none of its four branches matches.
		if (!dbms.isMsAccess())
		{
			schCurrent.add(getDataTypesTableDisp(schInternal));
		}
			
		//mySql camera table (different on both)
		if (dbms.isMySql())
			schCurrent.add(getCameraTable());
		
		//add a second (finance) schemas
		if (useSchemas)
		{	
			// From here the Finance tables go into the new schema. Without schemas schCurrent
			// still points at schemaA, so they join the Company tables there.
			final Schema schFinance = new Schema(SCH_FIN_NM);
			schFinance.setComment(SCH_FIN_CMM);
			db.add(schFinance);
			schCurrent = schFinance;
		}

		schCurrent.add(getDiscountTable());
		schCurrent.add(getReceivableTable());
		schCurrent.add(getPettyCashTable());
		schCurrent.add(getPayableTable());
		schCurrent.add(getReferralTable());
		
		//add third schemas (website)
		if (useSchemas)
		{
			// The Website schema is created on every schema-supporting dbms, but it gets a comment
			// only on psql.
			final Schema schWeb = new Schema(SCH_WEB_NM_NEW);
			if (config.isPsql())
				schWeb.setComment(SCH_WEB_CMM);
			db.add(schWeb);
			schCurrent = schWeb;
		}
		
		// These Website tables must be built here, before addCommonFks links Subscription to
		// Subscriber, hits to resources and resources to access types.
		schCurrent.add(getSubscriberTable());
		schCurrent.add(getSubscriptionTable());
		schCurrent.add(getWebResAccessTypeTable());
		schCurrent.add(getWebResourceHitTable());
		schCurrent.add(getWebResourceTable());
		
		// The web Account table is left out on mysql. The Finance Account table is added to dbB
		// later by addUpdateItems regardless of dbms.
		if (!dbms.isMySql())
			schCurrent.add(getAccountTableWeb());
		
		// Keys, views and procs are added only after every table above exists, since they refer to
		// tables by name.
		this.addCommonFks(db);
		this.addCommonViews(db);
		this.addCommonProcs(db);
		
		// Sequences are added only where the config supports them. The psql nextval defaults set
		// on the id columns above name sequences such as webresourcehit_id_seq, which
		// addCommonSeqs adds in its psql branch.
		if (config.supportsSequences())
			this.addCommonSeqs(db);
		
		// Table options come last; they are applied to tables looked up by name after the tables
		// are in place.
		addTableOptions(db);
		
		//add an empty diagram
		Diagram diagram = DataGenSketch.getEmptyDiagram(db, DIA_A_NM);
		// The diagram gets the name DIA_A_NM, zDiagramA, which is the name getTableGlyphsAll looks
		// up.
		db.add(diagram);
	}
	
	/**
	 * These four helpers ask the config. Other code in this class instead uses the cached dbms
	 * object, for example dbms.isPsql().
	 */
	private boolean isMySql()
	{
		return config.isMySql();
	}
	
	private boolean isPsql()
	{
		return config.isPsql();
	}
	
	private boolean isSqlSvr()
	{
		return config.isSqlSvr();
	}
	
	private boolean isOracle()
	{
		return config.isOracle();
	}
	
	/**
	 * Non-nullable id column with an empty default and comment; the caller chooses whether it is
	 * autonumbered.
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId, boolean autoNumber)
	{
		return this.getIntegerIdCol(colNm, dataTypeId, "", "", false, autoNumber);		
	}
	
	/**
	 * Non-nullable id column that is not autonumbered and has an empty default and comment.
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId)
	{
		return this.getIntegerIdCol(colNm, dataTypeId, "", "", false, false);		
	}
	
	/**
	 * Returns null after logging only the exception message when the Column constructor throws, so
	 * callers get null rather than an exception.
	 */
	private Column getIntegerIdCol(String colNm, int dataTypeId, String defStr, String cmm, boolean nullable, boolean autonumber)
	{
		Column col = null;
		
		try
		{
			// Passes null for the length and for the scale slot. Only the name, type id,
			// nullability, autonumber flag, default and comment come from the arguments.
			col = new Column(colNm, dataTypeId, null, nullable, autonumber, defStr, null, cmm);
		} 
		catch (Exception e)
		{
			LogUtil.logErr(e.getMessage());
		}
		
		return col;
	}
	
	/**
	 * Returns the requested type id unchanged.
	 */
	private int getValidTypeId(int requestedTypeId)
	{
		return requestedTypeId;
	}	
	
	/**
	 * Used by addCommonFks with 3, which comes back unchanged, and by addUpdateItems with 4, which
	 * comes back as 2. That 2 becomes fkActionId on every dbms except mysql, where 1 is used
	 * directly without passing through this mapping.
	 */
	private int getValidOnDeleteId(int requestedId)
	{
		//fk actions 1 and 4 fall back to action 2
		switch (requestedId)
		{
			case 1:
				return 2;
			
			case 4:
				return 2;
				
			default:
				return requestedId;
		}
	}
	
	/**
	 * True when the config has no version, or when the version's first level is 8 or more; a first
	 * level of 7 gives false. getLoanTable and getAccountTableFinance use it to choose between a
	 * nextval default cast through regclass and one without that cast.
	 */
	private boolean isPsqlVersionWithRegClass()
	{
		Version version = config.getVersion();
		boolean hasRegClass = true; //lets assume yes, if unknown version ok
		if (version != null)
		{
			//get major version
			int major = config.getVersion().getLevel1();
			hasRegClass = major >= 8;
		}
		return hasRegClass;
	}
	
	//------------------------------ set data tables ---------------
	
	private void setDataTables(Database dbB)
	{
		// Fills dataTbls from dbB only. The list order is exactly the order of these add calls,
		// and getDataTables returns it as insert order. Without schemas every lookup, including
		// the later Website and Finance ones, resolves to schemaA.
		Schema schCurrent = ((useSchemas) ? dbB.getSchema(SCH_CMPY_NM) : dbB.getSchema("schemaA"));
		
		
		//add all the data tables
		this.dataTbls.add(schCurrent.getTable(PATH_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(RPT_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(PATIENT_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(PIC_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(PIC_FILE_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(GROUPS_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(FILE_TYPE_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(MGR_TBL_NM));
		
		// Camera exists only on mysql, because addCommonItems adds it only there.
		if (config.isMySql())
			this.dataTbls.add(schCurrent.getTable(CAM_TBL_NM));
		
		// This switch and the Finance one below change nothing without schema support, since
		// schCurrent is already schemaA.
		schCurrent = ((useSchemas) ? dbB.getSchema(SCH_WEB_NM_NEW) : schCurrent);
		this.dataTbls.add(schCurrent.getTable(SBR_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(SBN_TBL_NM));
		this.dataTbls.add(schCurrent.getTable(WBA_TBL_NM));		
		this.dataTbls.add(schCurrent.getTable(WBR_TBL_NM_NEW));
		this.dataTbls.add(schCurrent.getTable(WBH_TBL_NM));
		
		schCurrent = ((useSchemas) ? dbB.getSchema(SCH_FIN_NM) : schCurrent);
		this.dataTbls.add(schCurrent.getTable(REC_TBL_NM));
	}
	
	/**
	 * Tables that receive insert data, in insert order.
	 */
	public List<Table> getDataTables()
	{
		// Returns the field itself, not a copy, so callers see later rebuilds. It stays null until
		// getDatabases has run once.
		return this.dataTbls;
	}
	
	/**
	 * Creates glyphs for all the tables in the Database; 1 Glyph per table.
	 */
	public List<Glyph> getTableGlyphsAll(Database db)
	{
		// Looks up the diagram by the name addCommonItems gives it. Every glyph is placed at (0,
		// 0), and the list follows schema order, then table order within each schema.
		Diagram diagram = db.getDiagram("zDiagramA");
		List<Glyph> tableGlyphs = new ArrayList<Glyph>();
		
		for (Schema schema : db.getSchemas())
		{
			for (Table table : schema.getTables())
			{
				Glyph glyph = new TableGlyph(new Point(0, 0), table, diagram);
				tableGlyphs.add(glyph);
			}
		}
		
		return tableGlyphs;
	}

	//----------------------------- Org Items -----------	
	
	private Table getPathologistTable()
	{
		// Pathologist gets a unique Name, a hire date whose default comes from
		// getHireDateDefaultFunction, and an ObsoleteCol that addUpdateItems removes in dbB. The
		// name index starts non-unique under PATH_IDX_NAME_UNQ_OLD and is replaced by a unique one
		// in dbB except on oracle; a second index covers Id and Name with true as its last
		// argument.
		Table table = new Table(PATH_TBL_NM);
		String defaultStr = getHireDateDefaultFunction();
		try
		{
			Column nameCol = new Column(PATH_NAME_NM, getValidTypeId(PATH_NAME_DT), PATH_NAME_LN, false, false, "", null, PATH_NAME_COM);
			Column hireCol = new Column(PATH_HIRE_DATE_NM, PATH_HIRE_DATE_DT, null, false, false, defaultStr, null, "");
			Column idCol =  getIntegerIdCol(PATH_ID_NM, PATH_ID_DT);
			Column empIdCol =  getIntegerIdCol(PATH_EMP_ID_NM, PATH_EMP_ID_DT);
			// ObsoleteCol is nullable, has no length and has the default text 13. It exists so
			// that the dbB update drops a column.
			Column obsoleteCol = new Column(PATH_OBS_NM, getValidTypeId(4), //type
					null, true, false, "13", null, ""); //size
			
			nameCol.setUnique(true);
			table.add(nameCol);
			table.add(idCol);
			table.add(hireCol);
			table.add(empIdCol);
			table.add(obsoleteCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(PATH_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			List<IIndexColumn> idxCols = new ArrayList<IIndexColumn>();
			idxCols.add(nameCol); 
			Index nameIndex = new Index(PATH_IDX_NAME_NM, idxCols, false, PATH_IDX_NAME_UNQ_OLD);
			// checkSetPsqlOptionText sets using btree on this index on psql when it has no option
			// text yet; on other dbms it leaves the index as it is.
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);
			
			List<IIndexColumn> idxColsC = new ArrayList<IIndexColumn>();
			idxColsC.add(idCol);
			idxColsC.add(nameCol);
			// Column order in the list is Id then Name, so the composite index leads with Id.
			Index idxIdNm = new Index(PATH_IDX_ID_NM_NM, idxColsC, false, true);
			this.checkSetPsqlOptionText(idxIdNm);
			table.add(idxIdNm);
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * There are different built in date gen functions for different vendors 
	 */
	private String getHireDateDefaultFunction()
	{
		// psql and oracle get a value that starts with a backtick followed by the expression, and
		// sql server gets getDate(). mysql and every unlisted dbms type get an empty string, so
		// their hire date has no default.
		String defaultStr = "";
		
		switch (this.dbms.getDbmsType())
		{
			case POSTGRESQL:
				defaultStr = "`" + "('now'::text)::timestamp without time zone";
				break;
				
			case SQL_SERVER:
				defaultStr = "getDate()";
				break;
				
			case MYSQL:
				defaultStr = "";
				break;
				
			case ORACLE:
				defaultStr = "`" + "SYSDATE";
				break;
				
			default:
				break;
		}
		
		return defaultStr;
	}

	/**
	 * Report is the child of Pathologist and Patient through the keys in addCommonFks and carries
	 * the trigger trgPublishReport. Its id is autonumbered and, on psql, defaults to nextval on
	 * company.report_reportid_seq.
	 */
	private Table getReportTable()
	{
		Table table = new Table(RPT_TBL_NM);
		table.setUseManualSort(true);
		
		String auto = "";
		if (isPsql())
			auto = "nextval('company.report_reportid_seq'::regclass)";
		
		// On oracle the report text uses type id 783 instead of RPT_REPORT_TEXT_DT, which is 703.
		// getLoanTable makes the same choice for its fallback text type.
		int textTypeId = (isOracle() ? 783 : RPT_REPORT_TEXT_DT);
		
		try
		{
			Column idCol = getIntegerIdCol(RPT_ID_NM, RPT_ID_DT, true);
			idCol.setDefaultValue(auto);
			// PathologistId here is not nullable and defaults to -1.
			Column pathIdCol = this.getIntegerIdCol(PATH_ID_NM, PATH_ID_DT, "-1", "", false, false);
			// The publish time takes its type id from getTimeStampTypeId: 91 on oracle and 700 on
			// every other dbms.
			Column publishCol = new Column(RPT_PUBLISH_TIME_NM, getTimeStampTypeId(), null, true);
			Column textCol = new Column(RPT_REPORT_TEXT_NM, textTypeId, RPT_REPORT_TEXT_LN, true);
			Column patientIdCol = new Column(PATIENT_ID_NM, getValidTypeId(4), PATIENT_ID_LN, false);
			
			table.add(idCol);
			table.add(pathIdCol);
			table.add(publishCol);
			table.add(textCol);
			table.add(patientIdCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(RPT_ID_NM);
			PrimaryKey pk = new PrimaryKey(RPT_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index pathIndex = new Index(RPT_IDX_PATH_ID_NM, pathIdCol, false, false);
			this.checkSetPsqlOptionText(pathIndex);
			table.add(pathIndex);
			
			Index patientIndex = new Index(RPT_IDX_PATIENT_ID_NM, patientIdCol, false, false);
			this.checkSetPsqlOptionText(patientIndex);
			table.add(patientIndex);
			
			//trigger
			String sql = getReportTrgSql();
			// The flags come from the RPT_TRG_* constants. In dbB's replacement trigger in
			// addUpdateItems, the only flag that differs is the delete flag, which is false here
			// and true there.
			Trigger trg = new Trigger(RPT_TRG_NM, RPT_TRG_DEL, RPT_TRG_INS, RPT_TRG_UPD, sql, RPT_TRG_FOR_ROW, RPT_TRG_EXEC_AFTER);
			table.add(trg);
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	private String getReportTrgSql()
	{
		// Unlisted dbms types keep the placeholder text (Unsupported Dbms). psql gets the
		// schema-qualified function name company.fnPublishReport(), which addCommonProcs registers
		// as fnPublishReport(); sql server gets a plain SELECT; oracle gets a full trigger body.
		// The result then passes through chkStripQuotes.
		String sql = "(Unsupported Dbms)";
		
		switch (config.getDbms().getDbmsType())
		{
			case POSTGRESQL:
				sql = RPT_TRG_FN_FQN;
				break;
				
			case SQL_SERVER:
				sql = RPT_TRG_SQL;
				break;
				
			case ORACLE:
				sql = RPT_TRG_SQL_ORACLE;
				break;
			default:
				break;
		}
		
		sql = chkStripQuotes(sql);
		
		return sql;
	}
	
	/**
	 * Subscriber is keyed on the pair (CompanyId, BranchId), which the composite foreign key from
	 * Subscription in addCommonFks references. DiscountId is nullable here; dbB adds
	 * fkSubscriberDiscount on it everywhere except oracle.
	 */
	private Table getSubscriberTable()
	{
		Table table = new Table(SBR_TBL_NM);
		table.setUseManualSort(true);
		
		try 
		{
			Column companyIdCol = this.getIntegerIdCol(SBR_COMPANY_ID_NM, PATH_ID_DT);
			Column branchIdCol = this.getIntegerIdCol(SBR_BRANCH_ID_NM, PATH_ID_DT);
			// ContactName uses type id 1, has length 50 and is not nullable; both its index and
			// its unique constraint cover it.
			Column contactCol = new Column(SBR_CONTACT_NM, 1, 50, false);
			Column discIdCol = new Column(DIS_ID_COL_NM, getValidTypeId(4), null, true);
			
			table.add(companyIdCol);
			table.add(branchIdCol);
			table.add(contactCol);
			table.add(discIdCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(SBR_COMPANY_ID_NM);
			pkCols.add(SBR_BRANCH_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index(SBR_IDX_NAME_NM, contactCol, false, false);
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);
			
			Index disIndex = new Index(SBR_IDX_DIS_NM, discIdCol, false, false);
			this.checkSetPsqlOptionText(disIndex);
			table.add(disIndex);
			
			//unique constraint
			if (config.supportUniqueConstraint())
			{
				// The constraint is named uc_sbr_contact_disc but holds only ContactName here.
				// addUpdateItems replaces it in dbB with a constraint of the same name over
				// ContactName and DiscountId.
				List<Column> ucCols = new ArrayList<Column>();
				ucCols.add(table.getColumn(SBR_CONTACT_NM));
				UniqueConstraint uc = new UniqueConstraint(table, ucCols, SBR_CONTACT_DISC_UC_NM);
				table.add(uc);
			}
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		
		return table;
	}
	
	/**
	 * Public constant because getSubscriberTable and addUpdateItems must both use this exact name;
	 * updateItem in dbB finds the old constraint through it.
	 */
	public static final String SBR_CONTACT_DISC_UC_NM = "uc_sbr_contact_disc";
	
	/**
	 * Subscription holds plain integer columns keyed on SubscriptionId, with Year as the only
	 * nullable one. addUpdateItems adds IsTrial, which has a default, and the nullable
	 * ExpirationDate in dbB, so inserts that name only the original columns still fill every
	 * column.
	 */
	private Table getSubscriptionTable()
	{
		Table table = new Table(SBN_TBL_NM);
		table.setUseManualSort(true);
		
		try
		{
			Column idCol = new Column(SBN_ID_NM, getValidTypeId(4), null, false);
			Column companyIdCol = new Column(SBN_COMPANY_ID_NM, getValidTypeId(4), null, false);
			Column branchIdCol = new Column(SBN_BRANCH_ID_NM, getValidTypeId(4), null, false);
			Column yearCol = new Column(SBN_YEAR_NM, getValidTypeId(4), null, true);
			
			table.add(idCol);
			table.add(companyIdCol);
			table.add(branchIdCol);
			table.add(yearCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(SBN_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBN_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			//mysql needs an index on the fk columns
			if (this.dbms.isMySql() && this.version_ != null)
			{
				// Added only when a version is known. Without a version the mysql model has no
				// index on the CompanyId and BranchId columns.
				List<IIndexColumn> idxCols = new ArrayList<IIndexColumn>();
				idxCols.add(companyIdCol);
				idxCols.add(branchIdCol);
				Index fkIdx = new Index("SubscriptionMysqlFkIdx", idxCols, false, false);
				this.checkSetPsqlOptionText(fkIdx);
				table.add(fkIdx);
			}
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		
		return table;
	}
	
	/**
	 * Patient has an autonumbered PatientId, so the insert data names only Name. On psql the id
	 * defaults to nextval on company.patient_patientid_seq, and a row trigger with only the delete
	 * flag set calls ProcTrgPatientClean, which addCommonProcs creates.
	 */
	private Table getPatientTable()
	{
		Table table = new Table(PATIENT_TBL_NM);
		
		String auto = "";
		if (isPsql())
			auto = "nextval('company.patient_patientid_seq'::regclass)";
		
		try
		{
			Column nameCol = new Column(PATIENT_NAME_NM, getValidTypeId(PATIENT_NAME_DT), PATIENT_NAME_LN, false);
			Column idCol = this.getIntegerIdCol(PATIENT_ID_NM, PATIENT_ID_DT, true);
			idCol.setDefaultValue(auto);
			table.add(nameCol);
			table.add(idCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(PATIENT_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATIENT_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index(PATIENT_IDX_NAME_NM, nameCol, false, PATIENT_IDX_NAME_UNQ);
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);
			
			//psql trigger
			if (dbms.isPsql())
			{
				// The function name is stripped of quotes unless mixed case is kept, matching how
				// addCommonProcs strips the function source it names.
				String trgFuncNm = chkStripQuotes(PATIENT_TRG_FN_NM);
				Trigger trg = new Trigger(PATIENT_TRG_NM, true, false, false, trgFuncNm, true, true);
				table.add(trg);
			}
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	//------------------------- Picture Items -------------

	
	private Table getPictureTable()
	{
		// Picture is the child of Report through a nullable ReportId and, in dbB, the parent of
		// PictureFile. Caption has a non-unique index that addUpdateItems drops, and its length
		// grows from 150 to 255 in dbB. On psql the id defaults to nextval on
		// company.picture_pictureid_seq.
		Table table = new Table(PIC_TBL_NM);
		table.setComment(PIC_TBL_COM);
						
		String auto = "";
		if (isPsql())		
			auto = "nextval('company.picture_pictureid_seq'::regclass)";
		
		try
		{
			Column captionCol = new Column(PIC_CAPTION_NM, getValidTypeId(PIC_CAPTION_DT), PIC_CAPTION_LN, false);
			Column idCol =  this.getIntegerIdCol(PIC_ID_NM, PIC_ID_DT, true);
			idCol.setDefaultValue(auto);
			Column colorLevelCol =  new Column(PIC_COLOR_LEVEL_NM, getValidTypeId(4), null, false);
			Column reportIdCol =  this.getIntegerIdCol(RPT_ID_NM, RPT_ID_DT, "", "", true, false);
			
			table.add(captionCol);
			table.add(colorLevelCol);
			table.add(idCol);
			table.add(reportIdCol);
						
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(PIC_ID_NM);
			
			PrimaryKey pk = new PrimaryKey(PIC_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index(PIC_IDX_CAPTION_NM, captionCol, false, PIC_IDX_CAPTION_UNQ);
			table.add(nameIndex);
			this.checkSetPsqlOptionText(nameIndex);
			
			Index rptIndex = new Index(PIC_IDX_RPT_ID_NM, reportIdCol, false, false);
			this.checkSetPsqlOptionText(rptIndex);
			table.add(rptIndex);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}	
	
	/**
	 * A strange mysql table
	 */
	private Table getCameraTable()
	{
		// Camera is built only for mysql. Both columns use the ten-argument constructor; the type
		// column's last argument is the enum list CAM_TYPE_ENUM_CSV_OLD. addUpdateItems swaps in
		// the list that adds Laser, the value used by the post-update insert (5, 'Laser').
		Table table = new Table(CAM_TBL_NM);
	
		try
		{
			//identity col
			Column idCol = new Column(CAM_ID_NM, CAM_ID_DT, null, true, false, "2", null, "", true, "");
			
			Column typeCol = new Column(CAM_TYPE_NM, CAM_TYPE_DT, null, 
					true, false, "Digital", null, "", true, CAM_TYPE_ENUM_CSV_OLD);
			
			table.add(idCol);
			table.add(typeCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(CAM_ID_NM);
			PrimaryKey pk = new PrimaryKey(CAM_PK_NM, pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * PictureFile has an autonumbered id whose default is an empty string on every dbms, a URL
	 * with default www, and a nullable PictureId. That PictureId is indexed here and becomes the
	 * child side of fkPictureFilePicture in dbB.
	 */
	private Table getPictureFileTable()
	{
		Table table = new Table(PIC_FILE_TBL_NM);
		
		String defaultValue = "";
		
		try
		{
			boolean autoNumber = true;
			
			Column idCol = getIntegerIdCol(PIC_FILE_ID_NM, PIC_FILE_ID_DT, autoNumber);
			idCol.setDefaultValue(defaultValue);
			
			Column urlCol =
				new Column(PIC_FILE_URL_NM, getValidTypeId(PIC_FILE_URL_DT), PIC_FILE_URL_LN, 
						false, false, PIC_FILE_URL_DEF, null, "");
			
			Column picIdCol = getIntegerIdCol(PIC_ID_NM, PIC_ID_DT, "", "", true, false);

			// FileTypeId is a nullable integer column, present in both models; no key links it to
			// FileType.
			Column colFileTypeId = new Column("FileTypeId", getValidTypeId(4), null, true);
			
			table.add(idCol);
			table.add(urlCol);
			table.add(picIdCol);
			table.add(colFileTypeId);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(PIC_FILE_ID_NM);
			PrimaryKey pk = new PrimaryKey(PIC_FILE_PK_NM, pkCols);
			table.setPrimaryKey(pk);			
			
			Index rptIndex = new Index(PIC_FILE_IDX_PIC_ID_NM, picIdCol, false, false);
			this.checkSetPsqlOptionText(rptIndex);
			table.add(rptIndex);
			
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * Receivable lives in Finance, or in schemaA without schemas. Amount gets length 10 with scale
	 * 2 and Labor length 8 with scale 3, except on oracle, where all four stay null. On psql the
	 * id defaults to nextval on finance.receivable_id_seq.
	 */
	private Table getReceivableTable()
	{
		Table table = new Table(REC_TBL_NM);
		table.setComment(REC_TBL_COM);
		
		Integer amtLen = null;
		Integer amtScale = null;
		Integer laborLen = null;
		Integer laborScale = null;
		// sentLen is never assigned, so SentFlag has a null length on every dbms.
		Integer sentLen = null;
		
		//no sizes for the numeric columns on oracle
		if (!isOracle())
		{
			amtLen = REC_AMOUNT_LN;
			amtScale = REC_AMOUNT_SCALE;
			
			laborLen = REC_LABOR_LN;
			laborScale = REC_LABOR_SCALE;
		}
		
		String auto = "";
		if (isPsql())
			auto = "nextval('finance.receivable_id_seq'::regclass)";
		
		try
		{
			Column idCol = this.getIntegerIdCol(REC_ID_NM, REC_ID_DT, true);
			idCol.setDefaultValue(auto);
			
			Column amountCol = new Column(REC_AMOUNT_NM, getValidTypeId(REC_AMOUNT_DT), amtLen, false, false, REC_AMOUNT_DEF, amtScale, REC_AMOUNT_COM);
			Column laborCol = new Column(REC_LABOR_NM, getValidTypeId(REC_LABOR_DT), laborLen, true, false, REC_LABOR_DEF, laborScale, "");
			Column paidCol = new Column(REC_PAID_NM, getValidTypeId(REC_PAID_DT), REC_PAID_LN, false, false, REC_PAID_DEF, null, REC_PAID_COM);
			Column sentCol = new Column(REC_SENT_NM, getValidTypeId(REC_SENT_DT), sentLen, false);
			Column legacyCol = new Column(REC_LEGACY_ID_NM, getValidTypeId(REC_LEGACY_ID_DT), REC_LEGACY_ID_LN, true);
			Column codeNameCol = new Column(REC_CODENAME_NM, getValidTypeId(REC_CODENAME_DT), REC_CODENAME_LN, true);
			Column reportIdCol = this.getIntegerIdCol(RPT_ID_NM, RPT_ID_DT);
			
			//add cols
			table.setUseManualSort(true);
			table.add(idCol);
			table.add(codeNameCol);
			table.add(amountCol);
			table.add(laborCol);
			table.add(paidCol);
			table.add(sentCol);
			table.add(legacyCol);
			table.add(reportIdCol);
			
			//pk
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(REC_ID_NM);
			PrimaryKey pk = new PrimaryKey(REC_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			//add index
			Index index = new Index(REC_IDX_CODENAME_NM, codeNameCol, false, false);
			this.checkSetPsqlOptionText(index);
			table.add(index);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * FileType exists only in dbB: addUpdateItems adds it, setDataTables lists it, and its rows
	 * are emitted only for key B. On psql its id defaults to nextval on
	 * company.filetype_filetypeid_seq.
	 */
	private Table getFileTypeTable()
	{
		Table table = new Table(FILE_TYPE_TBL_NM);
		
		String auto = "";
		if (isPsql())
			auto = "nextval('company.filetype_filetypeid_seq'::regclass)";
		
		try
		{
			Column nameCol = new Column(FILE_TYPE_NAME_NM, getValidTypeId(FILE_TYPE_NAME_DT), FILE_TYPE_NAME_LN, false);
			Column idCol = this.getIntegerIdCol(FILE_TYPE_ID_NM, FILE_TYPE_ID_DT, true);
			idCol.setDefaultValue(auto);
			
			table.add(nameCol);
			table.add(idCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(FILE_TYPE_ID_NM);		
			PrimaryKey pk = new PrimaryKey(FILE_TYPE_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index(FILE_TYPE_IDX_NAME_NM, nameCol, false, FILE_TYPE_IDX_NAME_UNQ);
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * Groups has an autonumbered Id and a Desc column whose length grows from 25 to 75 in dbB. It
	 * also has a nullable icon with type id 2004, a 500-long mission statement, and audit columns
	 * whose dates use getTimeStampTypeId. getInsertDataGroups and getPostUpdateInsertSqls build a
	 * fresh copy of this table just to ask the config for Desc's formatted name.
	 */
	private Table getGroupsTable()
	{
		Table table = new Table(GROUPS_TBL_NM);
		
		String auto = "";
		if (isPsql())
			auto = "nextval('company.groups_id_seq'::regclass)";
		
		try
		{
			Column descCol = new Column(GROUPS_DESC_NM, getValidTypeId(GROUPS_DESC_DT), GROUPS_DESC_LN, false);
			Column idCol = this.getIntegerIdCol(GROUPS_ID_NM, GROUPS_ID_DT, true);
			idCol.setDefaultValue(auto);
			Column iconCol = new Column(GROUPS_ICON_NM, 2004, null, true);
			Column misStmtCol = new Column(GROUPS_MIS_STMT_NM, getValidTypeId(12), 500, true);
			
			Column insertByCol = new Column(GROUPS_INSERT_BY_NM, getValidTypeId(GROUPS_INSERT_BY_DT), GROUPS_INSERT_BY_LN, false);
			Column updateByCol = new Column(GROUPS_UPDATE_BY_NM, getValidTypeId(GROUPS_UPDATE_BY_DT), GROUPS_UPDATE_BY_LN, true);
			
			Column insertDateCol = new Column(GROUPS_INSERT_DATE_NM, getTimeStampTypeId(), null, false);
			Column updateDateCol = new Column(GROUPS_UPDATE_DATE_NM, getTimeStampTypeId(), null, true);
			
			//order of the cols
			table.setUseManualSort(true);
			table.add(idCol);
			table.add(descCol);
			table.add(iconCol);
			table.add(misStmtCol);
			table.add(insertByCol);
			table.add(updateByCol);
			table.add(insertDateCol);
			table.add(updateDateCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(GROUPS_ID_NM);		
			PrimaryKey pk = new PrimaryKey(GROUPS_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index(GROUPS_IDX_DESC_NM, descCol, false, GROUPS_IDX_DESC_UNQ);
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);		
			
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * WebResource names its id with GROUPS_ID_NM, so the column is Id; its primary key and the
	 * fkWebHitWebRes target in addCommonFks use the same constant. On psql the id defaults to
	 * nextval on website.webpage_id_seq.
	 */
	private Table getWebResourceTable()
	{
		Table table = new Table(WBR_TBL_NM_NEW);
		table.setUseManualSort(true);
		
		String auto = "";
		
		if (isPsql())
			auto = "nextval('website.webpage_id_seq'::regclass)";
		
		try
		{
			Column idCol = this.getIntegerIdCol(GROUPS_ID_NM, GROUPS_ID_DT, true);
			idCol.setDefaultValue(auto);
			Column urlCol = new Column(WBR_URL_NM_OLD, getValidTypeId(12), 100, true, false, "", null, "Allows null");
			Column accTypIdCol = this.getIntegerIdCol(WBR_ACC_TYPE_ID_NM, PATH_ID_DT);
			
			Column changeBy = new Column(GEN_CHNG_BY, 1, 
					50, false);
			Column changeDate = new Column(GEN_CHNG_DATE, getTimeStampTypeId(), null, false);
				
			//add cols
			table.add(idCol);
			table.add(urlCol);
			table.add(accTypIdCol);
			table.add(changeBy);
			table.add(changeDate);
			
			//pk
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(GROUPS_ID_NM);
			PrimaryKey pk = new PrimaryKey(WBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			Index idx = new Index(WBR_IDX_ACC_ID_NM, accTypIdCol, false, false);
			this.checkSetPsqlOptionText(idx);
			table.add(idx);			
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * WebResourceHit also keys on Id through GROUPS_ID_NM. Increment is nullable, defaults to 1
	 * and carries WBH_INCR_CMM as its comment. In dbB, addUpdateItems sets the same psql nextval
	 * default on this id again when sequences are supported.
	 */
	private Table getWebResourceHitTable()
	{
		Table table = new Table(WBH_TBL_NM);
		table.setUseManualSort(true);
		
		String auto = "";
		if (isPsql())
			auto = "nextval('website.webresourcehit_id_seq'::regclass)";
		
		try
		{
			Column idCol = this.getIntegerIdCol(GROUPS_ID_NM, GROUPS_ID_DT, "", "", false, true);
			idCol.setDefaultValue(auto);
			
			Column hitDateCol = new Column(WBH_HIT_DATE_NM_OLD, getTimeStampTypeId(), null, false);
			Column webPageIdCol = new Column(WBH_WBR_NM_OLD, getValidTypeId(4), null, false);
			Column subscriberCol = new Column(WBH_SBR_ID_NM, getValidTypeId(4), null, false);
			Column incrCol = new Column(WBH_INCR_NM, getValidTypeId(4), null, true, 
					false, "1", null, WBH_INCR_CMM, false, "");
			
			Column changeBy = new Column(GEN_CHNG_BY, 1, 50, false);
			Column changeDate = new Column(GEN_CHNG_DATE, getTimeStampTypeId(), null, false);
				
			//add cols
			table.add(idCol);
			table.add(hitDateCol);
			table.add(webPageIdCol);
			table.add(subscriberCol);
			table.add(incrCol);
			table.add(changeBy);
			table.add(changeDate);
			
			//pk
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(GROUPS_ID_NM);
			PrimaryKey pk = new PrimaryKey(WBH_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			//indexes
			Index idxWbr = new Index(WBH_IDX_RES_ID_NM, webPageIdCol, false, false);
			this.checkSetPsqlOptionText(idxWbr);
			table.add(idxWbr);
			
			Index idxSbr = new Index(WBH_IDX_SBR_ID_NM, subscriberCol, false, false);
			this.checkSetPsqlOptionText(idxSbr);
			table.add(idxSbr);
			
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * On psql the id default is built around WBA_ID_NM_OLD. With uid it reads
	 * nextval(('website.webresourceaccesstype_uid_seq'::text)::regclass), which names the sequence
	 * addCommonSeqs adds as webresourceaccesstype_uid_seq. The key column here and the
	 * fkWebResWebAcc target in addCommonFks are both uid.
	 */
	private Table getWebResAccessTypeTable()
	{
		Table table = new Table(WBA_TBL_NM);
		table.setUseManualSort(true);
		
		String auto = "";
		if (isPsql())
			auto = "nextval(('website.webresourceaccesstype_" + WBA_ID_NM_OLD + "_seq'::text)::regclass)";
		
		try
		{
			Column idCol = this.getIntegerIdCol(WBA_ID_NM_OLD, 4, true);
			idCol.setDefaultValue(auto);
			idCol.setAutoNumber(true);
			Column desCol = new Column(WBA_ACC_DES_NM_OLD, getValidTypeId(12), 100, false);
			Column changeBy = new Column(GEN_CHNG_BY, 1, 
					50, false);
			Column changeDate = new Column(GEN_CHNG_DATE, getTimeStampTypeId(), null, false);
				
			//add cols
			table.add(idCol);
			table.add(desCol);
			table.add(changeBy);
			table.add(changeDate);

			List<String> pkCols = new ArrayList<String>();
			pkCols.add(WBA_ID_NM_OLD);
			PrimaryKey pk = new PrimaryKey("pkWebResAccTbl", pkCols);
			table.setPrimaryKey(pk);
			
			Index nameIndex = new Index("idxWbaName", desCol, false, false);
			this.checkSetPsqlOptionText(nameIndex);
			table.add(nameIndex);		
			
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	
	/**
	 * Discount holds only its DiscountId key. dbB's fkSubscriberDiscount points
	 * Subscriber.DiscountId at it, except on oracle.
	 */
	private Table getDiscountTable()
	{
		Table table = new Table(DIS_TBL_NM);
		table.setUseManualSort(true);
		
		try {
			Column idCol = this.getIntegerIdCol(DIS_ID_COL_NM, PATH_ID_DT);
			
			table.add(idCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(DIS_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkDiscount", pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}

	
	/**
	 * Picks the DataTypes builder by dbms in the order sql server, psql, mysql, oracle, and
	 * returns null when none matches. Only the mysql builder ignores the schema argument; the
	 * others look up myIntType in it.
	 */
	private Table getDataTypesTableDisp(Schema schCmpy)
	{
		if (this.config.isSqlSvr())
			return getDTTableSqlSvr(schCmpy);
		else if (this.config.isPsql())
			return getDTTablePsql(schCmpy);
		else if (this.config.isMySql())
			return getDTTableMySql();
		else if (this.isOracle())
			return getDTTableOracle(schCmpy);
			
		return null;
	}
	
	/**
	 * Uses sql server specific type ids. The custom type column looks up myIntType in the schema,
	 * so addCustomTypes must already have run on that schema. xXml is added only when the config
	 * reports sql server 2005.
	 */
	private Table getDTTableSqlSvr(Schema schInt)
	{	
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		
		IDataType customType = schInt.getCustomType(CUSTOM_TYPE_INT_NM);	
		
		try 
		{
			table.add(new Column("id", 4, null, false, true, "", null, ""));
			table.add(new Column("xSmallDataTime", 726, null, true));
			// xNumeric is nullable with length 10 and scale 3 and no default.
			table.add(new Column("xNumeric", 2, 
							10, true, false, "", 3, ""));
			table.add(new Column("xNChar", 722, 10, true));
			table.add(new Column("xNText", 723, null, true));
			table.add(new Column("xNVarChar", 724, 125, true));
			table.add(new Column("xImage", 721, null, true));
			table.add(new Column("xSqlVariant", 725, null, true));
			table.add(new Column(CUSTOM_TYPE_INT_COL_NM, customType, null, true, false, "", null, "", ""));
			
			if (config.isSqlSvr2005())
				table.add(new Column("xXml", 728, null, true));
				
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * Oracle variant: xTIMESTAMP defaults to sysDate, xVarChar2 defaults to the text null, and the
	 * id column is autonumbered with type id 4, which getValidTypeId returns unchanged.
	 */
	private Table getDTTableOracle(Schema schCmpy)
	{	
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		
		IDataType customType = schCmpy.getCustomType(CUSTOM_TYPE_INT_NM);
		
		try 
		{
			//oracle columns with default values
			Column timeStampCol = new Column("xTIMESTAMP", 93, null, true);
			timeStampCol.setDefaultValue("sysDate");
			
			Column vChar2Col = new Column("xVarChar2", 781, 125, true);
			vChar2Col.setDefaultValue("null");
					
			table.add(new Column("id", getValidTypeId(4), null, false, true, "", null, ""));
			table.add(new Column("xNumber", 780, null, true));
			table.add(vChar2Col);
			table.add(new Column(NVARCHAR2_COL_NM, 782, NVARCHAR2_COL_LN, true));
			table.add(new Column("xCLOB", 783, null, true));
			table.add(new Column("xNCLOB", 784, null, true));
			table.add(new Column("xRAW", 785, 125, true));
			table.add(timeStampCol);
			table.add(new Column(CUSTOM_TYPE_INT_COL_NM, customType, null, true, false, "", null, "", ""));
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * psql variant lists one column per type id it covers, a custom type column and a column named
	 * dash-col with a hyphen in its name. Only id is non-nullable and autonumbered, so inserts may
	 * leave every other column out.
	 */
	private Table getDTTablePsql(Schema schInt)
	{	
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		
		IDataType customType = schInt.getCustomType(CUSTOM_TYPE_INT_NM);
		
		String defaultValue = "";
		
		try 
		{
			table.add(new Column("id", 4, null, false, true, defaultValue, null, ""));
			table.add(new Column("xBigint", -5, null, true));
			table.add(new Column("xBytea", 760, null, true));
			// xBit has length 5 and xChar length 10; the other columns pass a null length.
			table.add(new Column("xBit", -7, new Integer(5), true));
			table.add(new Column("xBox", 761, null, true));
			table.add(new Column("xBinary", -2, null, true));
			table.add(new Column("xChar", 1, new Integer(10), true));
			table.add(new Column("xCidr", 763, null, true));
			
			table.add(new Column("xCircle", 762, null, true));
			table.add(new Column("xDate", 91, null, true));
			table.add(new Column("xDecimal", 3, null, true));
			table.add(new Column("xDouble", 8, null, true));
			table.add(new Column("xFloat", 6, null, true));
			table.add(new Column("xInet", 764, null, true));
			table.add(new Column("xInterval", 765, null, true));
			table.add(new Column("xJson", 786, null, true));
			table.add(new Column("xJsonB", 787, null, true));
			table.add(new Column("xLine", 766, null, true));
			table.add(new Column("xLseg", 767, null, true));
			table.add(new Column("xMacaddr", 768, null, true));
			
			table.add(new Column("xMoney", 701, null, true));
			table.add(new Column("xNumeric", 2, null, true));
			table.add(new Column("xPath", 769, null, true));
			table.add(new Column("xPoint", 770, null, true));
			table.add(new Column("xPolygon", 771, null, true));				
			table.add(new Column("xReal", 7, null, true));
			table.add(new Column("xSmallInt", 5, null, true));
			table.add(new Column("xText", 703, null, true));
		
			table.add(new Column("xTime", 92, null, true));
			table.add(new Column("xTimeTz", 773, null, true));
			table.add(new Column("xTimestamp", 93, null, true));
			table.add(new Column("xTimestampTz", 772, null, true));
			
			table.add(new Column("xTsQuery", 776, null, true));
			table.add(new Column("xTsVector", 775, null, true));
			table.add(new Column("xUnique", 704, null, true));
			table.add(new Column("xUuid", 774, null, true));
			table.add(new Column("xVarbinary", -3, null, true));
			table.add(new Column("xVarCharNullLength", 12, null, true));
	
			table.add(new Column(CUSTOM_TYPE_INT_COL_NM, customType, null, true, false, "", null, "", ""));
			
			table.add(new Column("dash-col", 4, null, true));
						
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Registers myIntType and myVCharType through the CustomTypeIdCtrl singleton for the schema's
	 * database, each with an empty third argument, and adds both to the schema. addCommonItems
	 * calls it only when schemas are used, before any table that looks the types up by name.
	 */
	private void addCustomTypes(Schema sch)
	{
		CustomType intType = CustomTypeIdCtrl.instance().createCustomType(sch.getDatabase(), CUSTOM_TYPE_INT_NM, "");
		CustomType vcharType = CustomTypeIdCtrl.instance().createCustomType(sch.getDatabase(), CUSTOM_TYPE_VCHAR_NM, "");
		
		sch.add(intType);
		sch.add(vcharType);
	}
	
	/**
	 * mysql variant: an autonumbered id and xSet with the member list 'itemA', 'itemB', 'itemC'.
	 * getInsertDTDataMySql inserts 'itemB,itemC' into this column.
	 */
	private Table getDTTableMySql()
	{	
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		
		try 
		{
			table.add(new Column("id", 4, null, false, true, "", null, ""));
			table.add(new Column("xSet", 740, null, true, false, "", null, "", 
				true, "'itemA', 'itemB', 'itemC'"));
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * Loan is added to Finance only in dbB. Its broker and institute columns use the schema's
	 * custom types when the config supports them, and otherwise the DataTypeSvr types for the
	 * report text id and for 4. Amount gets length 10 and scale 2 except on oracle.
	 */
	private Table getLoanTable(Schema schInt)
	{	
		Table table = new Table(LOAN_TBL_NM);
		table.setUseManualSort(true);
		
		int textTypeId = (isOracle() ? 783 : RPT_REPORT_TEXT_DT);
		
		Integer amtLen = null;
		Integer amtScale = null;
		
		if (!isOracle())
		{
			amtLen = Integer.valueOf(10);
			amtScale = Integer.valueOf(2);
		}
		
		boolean supportsCustomTypes = config.supportsCustomTypes();
		IDataType vCharCustomType = 
			(supportsCustomTypes ? schInt.getCustomType(CUSTOM_TYPE_VCHAR_NM) :
				DataTypeSvr.getDataType(textTypeId));
		IDataType intCustomType = 
			(supportsCustomTypes ? schInt.getCustomType(CUSTOM_TYPE_INT_NM) :
				DataTypeSvr.getDataType(getValidTypeId(4)));
		
		try
		{
			// On psql with regclass support the default reads
			// nextval(('"Finance"."seqFinanceItems"'::text)::regclass); older versions drop the
			// regclass cast. Quotes are then stripped unless mixed case is kept. The sequence is
			// created by addUpdateItems only after this table is added, and only when sequences
			// are supported.
			String defStr = "";
			if (config.isPsql())
			{
				if (isPsqlVersionWithRegClass())
					defStr =  "nextval(('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)::regclass)";
				else
					defStr =  "nextval('" + "\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)";
					
				defStr = chkStripQuotes(defStr);
			}
			
			// The id is autonumbered, non-nullable and named Id, matching the primary key list. On
			// dbms types other than psql the default stays empty.
			Column idCol = getIntegerIdCol("Id", 4, defStr, "", false, true);
			
			Column amtCol = new Column(LOAN_COL_AMT_NM, getValidTypeId(3), amtLen, true, false, "", amtScale, "");
			Column rateCol = new Column(LOAN_COL_RATE_NM, getValidTypeId(6), null, true);
			Column brokerCol = new Column(LOAN_COL_BR_NM_NM, vCharCustomType, null, true, false, "", null, "", "");
			Column instCol = new Column(LOAN_COL_INST_ID_NM, intCustomType, null, true, false, "", null, "", "");
	
			table.add(idCol);
			table.add(amtCol);
			table.add(rateCol);
			table.add(brokerCol);
			table.add(instCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey("pkLoan", pkCols);
			table.setPrimaryKey(pk);
			
			// Only mysql gets the institute index. Its option text USING HASH is set directly
			// rather than through checkSetPsqlOptionText.
			if (isMySql())
			{
				//use hash indexing
				Index idxInstituteId = new Index(LOAN_IDX_INST_ID_NM, instCol, false, false);
				idxInstituteId.setOptionText(LOAN_IDX_MYSQL_OPT_TXT);
				table.add(idxInstituteId);
			}
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Web Account table, which addCommonItems skips on mysql. The key list names Id, the same text
	 * as ACC_ID_COL_NM. Three nullable columns share type id 16, two of them with comments.
	 */
	private Table getAccountTableWeb()
	{
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_WEB);
		
		try 
		{
			Column idCol = this.getIntegerIdCol(ACC_ID_COL_NM, PATH_ID_DT);
			Column superCol = new Column(ACC_SUP_COL_NM, getValidTypeId(16), null, true);
			Column adminCol = new Column(ACC_CMP_ADM_COL_NM, getValidTypeId(16),
					null, true, false, "", null, ACC_CMP_ADM_COL_CMM);
			Column suspendCol = new Column(ACC_SUS_COL_NM, getValidTypeId(16),
					null, true, false, "", null, ACC_SUS_COL_CMM);
		
			table.add(idCol);
			table.add(superCol);
			table.add(adminCol);
			table.add(suspendCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Finance Account table, which addUpdateItems adds to dbB. Its LegacyIdStr column, of length
	 * 10, is indexed and is the child side of fkAccountLegacy to Legacy.
	 */
	private Table getAccountTableFinance()
	{
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_FIN);
		
		try 
		{
			
			// Same default logic as getLoanTable, naming seqFinanceItems in Finance; the id column
			// is autonumbered with type id 4.
			String defStr = "";
			if (config.isPsql())
			{
				
				if (isPsqlVersionWithRegClass())
					defStr =  "nextval(('\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)::regclass)";
				else
					defStr =  "nextval('" + "\"Finance\".\"" + SEQ_FIN_ITEMS + "\"'::text)";
					
				defStr = chkStripQuotes(defStr);
			}
			
			Column idCol = getIntegerIdCol(ACC_ID_COL_NM, 4, defStr, "", false, true);
			Column taxCol = new Column(ACC_TAX_COL_NM, getValidTypeId(16), null, true);
			Column fiscalCol = new Column(ACC_FIS_COL_NM, getValidTypeId(4),
					null, true, false, "", null, ACC_FIS_COL_CMM);
			Column legacyIdCol = new Column(ACC_FIS_LEG_COL_NM, getValidTypeId(12),
					10, true, false, "", null, "");
					
			table.add(idCol);
			table.add(taxCol);
			table.add(fiscalCol);
			table.add(legacyIdCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add("Id");
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);
		
			Index idxLegacy = new Index(ACC_FIS_LEG_IDX_NM, legacyIdCol, false, false);
			this.checkSetPsqlOptionText(idxLegacy);
			table.add(idxLegacy);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Legacy has a single non-null LegacyIdStr column of length 10, which is also its key.
	 * getInsertDataLegacy fills six rows, each within that length.
	 */
	private Table getLegacyTable()
	{
		Table table = new Table(LEG_TBL_NM);
		table.setUseManualSort(true);
		
		try 
		{
			Column idStrCol = new Column(LEG_ID_STR_COL_NM, getValidTypeId(12), 10, false);
			table.add(idStrCol);
		
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(idStrCol.getName());
			PrimaryKey pk = new PrimaryKey("pkLegacy", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Manager refers to itself: BossId is indexed here, and fkMgrMgrBoss in addCommonFks links it
	 * to Id. The constraint uc_mgr_nm on Name is the one addUpdateItems removes through
	 * MGR_NM_UC_NM.
	 */
	private Table getManagerTable()
	{
		Table table = new Table(MGR_TBL_NM);
		table.setUseManualSort(true);
		
		try 
		{
			Column idCol = this.getIntegerIdCol(MGR_ID_NM, PATH_ID_DT);
			Column desCol = new Column(MGR_NM_NM, getValidTypeId(12), 100, false);
			Column bossIdCol = this.getIntegerIdCol(MGR_BOSS_ID, PATH_ID_DT);
			
			table.add(idCol);
			table.add(desCol);
			table.add(bossIdCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkManager", pkCols);
			table.setPrimaryKey(pk);
			
			Index bossIndex = new Index("idxBossId", bossIdCol, false, false);
			this.checkSetPsqlOptionText(bossIndex);
			table.add(bossIndex);
			
			//mgr table unique constraint
			if (config.supportUniqueConstraint())
			{
				List<Column> ucCols = new ArrayList<Column>();
				ucCols.add(table.getColumn(MGR_NM_NM));
				UniqueConstraint uc = new UniqueConstraint(table, ucCols, "uc_mgr_nm");
				table.add(uc);
			}
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * Payable has an Id key plus amount, tax and paid columns with type ids 701, 8 and 16, none of
	 * them nullable.
	 */
	private Table getPayableTable()
	{
		Table table = new Table(PAY_TBL_NM_NEW);
		table.setUseManualSort(true);
		
		try 
		{
			Column idCol = this.getIntegerIdCol(GEN_ID, PATH_ID_DT);
			Column amtCol = new Column(PAY_AMT_COL_NM, getValidTypeId(701), null, false);
			Column taxCol = new Column(PAY_TAX_COL_NM, getValidTypeId(8), null, false);
			Column paidCol = new Column(PAY_PAID_COL_NM, getValidTypeId(16), null, false);
			
			table.add(idCol);
			table.add(amtCol);
			table.add(taxCol);
			table.add(paidCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPayable", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * PettyCash uses the MyISAM engine on mysql. Its amount index covers Amount and, on psql only,
	 * a function column; the index's option text comes from IndexOptionTextTestData for the config
	 * rather than from checkSetPsqlOptionText. On mysql, Notes also gets a full-text index.
	 */
	private Table getPettyCashTable()
	{
		Table table = new Table(PET_TBL_NM);
		table.setUseManualSort(true);
		
		if (this.isMySql())
			table.setTableOptions("ENGINE=MyISAM");
		
		try 
		{
			Column idCol = this.getIntegerIdCol(GEN_ID, PATH_ID_DT);
			Column amtCol = new Column(PET_COL_AMT_NM, getValidTypeId(701), null, false);
			Column notesCol = new Column(PET_COL_NOTES_NM, getValidTypeId(12), 100, false);
			
			table.add(idCol);
			table.add(amtCol);
			table.add(notesCol);
			
			List<String> pkCols = new ArrayList<String>();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPettyCash", pkCols);
			table.setPrimaryKey(pk);
			
			List<IIndexColumn> indexCols = new ArrayList<IIndexColumn>();
			indexCols.add(amtCol);
			
			//function index column only on psql
			if (isPsql())
			{
				// The function text takes the first 8 characters of notes, writes the column name
				// in lower case and quotes the function name substring.
				String columnFunctionText = "\"substring\"((notes)::text, 1, 8)";
				ColumnFunction columnFunction = new ColumnFunction(columnFunctionText);
				indexCols.add(columnFunction);
			}
			
			Index idxAmount = new Index(PET_IDX_AMT_NM, indexCols, false, false);
			idxAmount.setOptionText(IndexOptionTextTestData.getPettyCashIndexOptionText(config));
			table.add(idxAmount);
			
			//full text index only on mysql
			if (config.isMySql())
			{
				Index idxNotes = new Index(PET_IDX_NOTES_NM, notesCol, false, false);
				idxNotes.setFullText(true);
				table.add(idxNotes);
			}
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	/**
	 * Referral holds only its Id key.
	 */
	private Table getReferralTable()
	{
		Table table = new Table(REF_TBL_NM);
		table.setUseManualSort(true);
		
		try 
		{
			Column idCol = this.getIntegerIdCol(GEN_ID, PATH_ID_DT);
			
			table.add(idCol);
				
			ArrayList<String> pkCols = new ArrayList<String>();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkReferral", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	
	/**
	 * ObsoleteTbl exists so that addUpdateItems can remove it from Company in dbB, giving the
	 * update a dropped table.
	 */
	private Table getObsoleteTable()
	{
		Table table = new Table(OBSOLETE_TBL_NM);
		
		try 
		{
			Column idCol = this.getIntegerIdCol(GEN_ID, PATH_ID_DT);
			
			table.add(idCol);
				
			ArrayList<String> pkCols = new ArrayList<String>();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkObsolete", pkCols);
			table.setPrimaryKey(pk);
		} catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
		
		return table;
	}
	
	//---------------------------- Foreign Keys --------------------------
	
	private void addCommonFks(Database db)
	{
		// Resolves Company and Website, or schemaA for both without schemas, and wires foreign
		// keys among the tables built earlier. Each key is added to its child table, which is the
		// second table argument.
		Schema schDefault = (useSchemas ? null : db.getSchema("schemaA"));
				
		final Schema schInt = (useSchemas ? db.getSchema(SCH_CMPY_NM) : schDefault);
		final Schema schWeb = (useSchemas ? db.getSchema(SCH_WEB_NM_NEW) : schDefault);
		
		
		Table tblPath = schInt.getTable(PATH_TBL_NM);
		Table tblReport = schInt.getTable(RPT_TBL_NM);
		Table tblPic = schInt.getTable(PIC_TBL_NM);
		Table tblPatient = schInt.getTable(PATIENT_TBL_NM);
		Table tblMgr = schInt.getTable(MGR_TBL_NM);
		
		Table tblSbr = schWeb.getTable(SBR_TBL_NM);
		Table tblSbn = schWeb.getTable(SBN_TBL_NM);
		Table tblWbr = schWeb.getTable(WBR_TBL_NM_NEW);	
		Table tblWbh = schWeb.getTable(WBH_TBL_NM);
		Table tblWba = schWeb.getTable(WBA_TBL_NM);
		
		// Single-column form: the parent table, the child table, then the parent's column name and
		// the child's column name.
		ForeignKey fkReportPath = new ForeignKey(FK_RPT_PATH_NM, 
				tblPath, tblReport, PATH_ID_NM, PATH_ID_NM);
		ForeignKey fkReportPatient = new ForeignKey(FK_RPT_PATIENT_NM, 
				tblPatient, tblReport, PATIENT_ID_NM, PATIENT_ID_NM);
		
		// List form: column pairs, two action ids, a comment, a Cardinality and a column name.
		// Here the actions are 0 and 2. Except on MS Access, dbB replaces this key with actions 0
		// and 0 and comment FK_PIC_RPT_COMM_B.
		List<StringPair> fkCols = new ArrayList<StringPair>();
		fkCols.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
		ForeignKey fkPictureReport = new ForeignKey(FK_PIC_RPT_NM, 
				tblReport, tblPic, fkCols, 0, 2,
				FK_PIC_RPT_COMM_A, new Cardinality(false, true, true), RPT_ID_NM);
		
		fkCols = new ArrayList<StringPair>();
		fkCols.add(new StringPair(SBR_COMPANY_ID_NM, SBR_COMPANY_ID_NM));
		fkCols.add(new StringPair(SBR_BRANCH_ID_NM, SBR_BRANCH_ID_NM));
		
		// Composite key over CompanyId and BranchId. getValidOnDeleteId(3) returns 3, so both
		// actions are 3.
		ForeignKey fkSubscriptionSubscriber = new ForeignKey(FK_SBN_SBR_NM, tblSbr, tblSbn,
				fkCols, getValidOnDeleteId(3), 3,
				"", new Cardinality(true, true, true), SBR_BRANCH_ID_NM);
		
		tblReport.add(fkReportPath);
		tblReport.add(fkReportPatient);
		tblPic.add(fkPictureReport);
		tblSbn.add(fkSubscriptionSubscriber);
		
		if (!dbms.isMsAccess())
			tblPic.add(fkPictureReport);
		
		//website
		ForeignKey fkWebHitSbr = new ForeignKey(FK_WBH_SBN_NM, 
				tblSbn, tblWbh, SBN_ID_NM, WBH_SBR_ID_NM);
		tblWbh.add(fkWebHitSbr);
		
		ForeignKey fkWebResWebAcc = new ForeignKey(FK_WBR_WBA_NM, 
				tblWba, tblWbr, WBA_ID_NM_OLD, WBR_ACC_TYPE_ID_NM);
		tblWbr.add(fkWebResWebAcc);
		
		// WebResource's key column is Id, written here as GROUPS_ID_NM, and WebPageId in the hit
		// table refers to it.
		ForeignKey fkWebHitWebRes = new ForeignKey(FK_WBH_WBR_NM, 
				tblWbr, tblWbh, GROUPS_ID_NM, WBH_WBR_NM_OLD);
		tblWbh.add(fkWebHitWebRes);
		
		// Self reference from Manager.BossId to Manager.Id, written with GROUPS_ID_NM, which holds
		// the same text as MGR_ID_NM.
		ForeignKey fkMgrMgrBoss = new ForeignKey(FK_MGR_MGR_NM, 
				tblMgr, tblMgr, GROUPS_ID_NM, MGR_BOSS_ID);
		tblMgr.add(fkMgrMgrBoss);
	}
	
	//----------------------------- views ----------------------
	
	private void addCommonViews(Database db)
	{
		// vwReportSummary goes into Company in both models. Its SQL passes through
		// getCompatibleSrc first, and any failure is logged rather than thrown.
		try {
			
			Schema schInt = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
			
			View reportView = new View(VW_RPT_SUMM_NM, this.getCompatibleSrc(VW_RPT_SUMM_SQL)); 
			schInt.add(reportView);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * dbA's views: vwWbhNew in Website, with VW_WBH_OLD_SQL_ORCL on oracle and VW_WBH_NEW_SQL
	 * elsewhere, and vwSame in Company.
	 */
	private void addOldViews(Database db)
	{
		try {
			
			Schema schWeb = (useSchemas ? db.getSchema(SCH_WEB_NM_NEW) : db.getSchema("schemaA"));
			Schema schCompany = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
			
			String oldSql = (isOracle() ? VW_WBH_OLD_SQL_ORCL : VW_WBH_NEW_SQL);
			View vwOld = new View(VW_WBH_NEW_NM, this.getCompatibleSrc(oldSql)); 
			schWeb.add(vwOld);
			
			//view sql that is the same for all dbmses
			View vwSame = new View(VW_SAME_NM, this.getCompatibleSrc(VW_SAME_SQL)); 
			schCompany.add(vwSame);
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * dbB's views use the same names as addOldViews, so the update compares like-named views in
	 * each schema.
	 */
	private void addNewViews(Database db)
	{
		try
		{
			final Schema schWeb = (useSchemas ? db.getSchema(SCH_WEB_NM_NEW) : db.getSchema("schemaA"));
			final Schema schCompany = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
						
			View vwNew = new View(VW_WBH_NEW_NM, this.getCompatibleSrc(VW_WBH_NEW_SQL)); 
			
			schWeb.add(vwNew);
			
			//view sql that is the same for all dbmses
			View vwSame = new View(VW_SAME_NM, this.getCompatibleSrc(VW_SAME_SQL)); 
			schCompany.add(vwSame);
			
		} 
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}
	//------------------------------ stored procs ------------------
	
	private void addCommonProcs(Database db)
	{
		// Every proc goes into Company, or schemaA without schemas. psql gets four functions,
		// including the trigger functions that Patient and Report call, plus GetPathInfo when
		// named procedure arguments are supported. sql server gets one procedure stored under
		// PROC_NM_PSQL, and mysql gets a procedure and a function whose sources are used as
		// written. Other dbms types get none.
		Schema schema = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		
		if (dbms.isPsql())
		{
		// formatPsqlProcSrc also rewrites dollar quoting when named arguments are unsupported.
		// GetPathInfo below skips that step, since it is only built when they are supported.
		Proc proc = new Proc(formatPsqlProcSrc(PROC_SRC_PSQL), PROC_COMMENT, 
				PROC_NM_PSQL);
		schema.add(proc);
	
		Proc procPic = new Proc(formatPsqlProcSrc(PROC_SRC_PSQL_PIC), "", 
				PROC_NM_PSQL_PIC);
		schema.add(procPic);
		
		Proc procTrg = new Proc(formatPsqlProcSrc(PROC_SRC_PSQL_TRG), PROC_COMMENT_PSQL_TRG, 
				PROC_NM_PSQL_TRG);
		schema.add(procTrg);
		
		Proc procRptTrg = new Proc(formatPsqlProcSrc(RPT_TRG_SQL_PSQL), "", 
				RPT_TRG_FN_NM);
		schema.add(procRptTrg);
		
		if (config.supportsPgProcArgNms())
		{
			Proc procPath = new Proc(chkStripQuotes(PROC_SRC_PSQL_PATH), "", 
					PROC_NM_PSQL_PATH);
			schema.add(procPath);
		}
		} else if (dbms.isSqlSvr())
		{
			Proc proc = new Proc(chkStripQuotes(PROC_SRC_SQL_SVR), 
					PROC_COMMENT, PROC_NM_PSQL);
			schema.add(proc);
		}
		else if (config.isMySql())
		{
			Proc proc = new Proc(PROC_MYSQL_SRC, PROC_MYSQL_CMM, PROC_MYSQL_NM);
			schema.add(proc);
			
			Proc function = new Proc(FUNC_MYSQL_SRC, FUNC_MYSQL_CMM, 
					FUNC_MYSQL_NM);
			schema.add(function);
		}
	}
	
	/**
	 * Strips quotes the way chkStripQuotes does. When the config lacks named procedure argument
	 * support, it then turns each $$ and each $BODY$ into a single quote, so as $$ ... $$ language
	 * 'sql' becomes as ' ... ' language 'sql'. The backslashes are needed because $ is special in
	 * replaceAll patterns.
	 */
	private String formatPsqlProcSrc(String src)
	{
		//strip out any double quotes
		String newSrc = src;
		
		newSrc = chkStripQuotes(newSrc);
		
		if (config.supportsPgProcArgNms())
			return newSrc;
		else
		{
			//strip out the $$ code
			String noDollarSrc = newSrc.replaceAll("\\$\\$", "'");
			noDollarSrc = noDollarSrc.replaceAll("\\$BODY\\$", "'");

			return noDollarSrc;
		}
	}
	
	/**
	 * Adjusts view sql to the quoting and schema support of the dbms.
	 */
	private String getCompatibleSrc(String src)
	{
		// Quote stripping follows the same rule as chkStripQuotes. Schema prefix removal reads
		// config.supportsSchemas() directly, not the cached useSchemas field. It is a
		// case-sensitive regex, so Finance.Receivable becomes Receivable, while a lower-case
		// finance. prefix is left in place.
		String newSrc = src;
		
		//no quoting if only lower case
		if (!this.dblQuoteMixedCase)
			newSrc = chkStripQuotes(src);
		
		//strip the schema names out if dbms doesn't support schemas
		if (!config.supportsSchemas())
		{
			newSrc = newSrc.replaceAll("Finance\\.", "");
			newSrc = newSrc.replaceAll("Company\\.", "");
			newSrc = newSrc.replaceAll("Website\\.", "");
		}
		
		return newSrc;
	}
	
	//-------------------------- table opts ----------------------
	
	private void addTableOptions(Database db)
	{
		// psql gives Report the option WITHOUT OIDS; mysql gives Picture ENGINE=InnoDB and
		// Receivable MAX_ROWS=10000. Other dbms types get no options here, though
		// getPettyCashTable sets its own MyISAM option on mysql.
		Schema schCompany = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		Schema schWeb = (useSchemas ? db.getSchema(SCH_WEB_NM_NEW) : db.getSchema("schemaA"));
		
		if (dbms.isPsql())
		{
			Table tblReport = schCompany.getTable(RPT_TBL_NM);
			tblReport.setTableOptions(RPT_TBL_OPT);
			
			schWeb.getTable(SBR_TBL_NM);
		} else if (dbms.isMySql())
		{
			Table tblPicture = schCompany.getTable(PIC_TBL_NM);
			tblPicture.setTableOptions(PIC_TBL_OPT);
			
			Table tblReceivable = schCompany.getTable(REC_TBL_NM);
			tblReceivable.setTableOptions(REC_TBL_OPT);
			
		}
	}
	
	/**
	 * Adds the sequences common to both databases.
	 * @param db database to add the sequences to
	 */
	private void addCommonSeqs(Database db)
	{
		// dbmsTestSequence starts at 6 with increment 5 in both models; addUpdateItems replaces it
		// in dbB with start 16 and increment 15. On psql, sequences for the autonumbered ids are
		// added as well, and webResource_id_seq starts at 5.
		Schema schCompany = (useSchemas ? db.getSchema(SCH_CMPY_NM) : db.getSchema("schemaA"));
		
		Sequence seq = new Sequence(SEQ_NM, SEQ_INCR_OLD, SEQ_OLD_COMMENT);
		seq.setStart(SEQ_START_OLD);
		schCompany.add(seq);
		
		if (config.isPsql())
		{
			schCompany.add(new Sequence("FileType_FileTypeId_seq", 1, ""));
			schCompany.add(new Sequence("Groups_Id_seq", 1, ""));
			schCompany.add(new Sequence("Patient_PatientId_seq", 1, ""));
			schCompany.add(new Sequence("Picture_PictureId_seq", 1, ""));
			schCompany.add(new Sequence("Report_ReportId_seq", 1, ""));
			
			// The psql branch looks the Website and Finance schemas up directly by name.
			Schema schWeb = db.getSchema(SCH_WEB_NM_NEW);
			schWeb.add(new Sequence("webpage_id_seq", 1, ""));
			schWeb.add(new Sequence("webresourceaccesstype_uid_seq", 1, ""));
			schWeb.add(new Sequence("webresourcehit_id_seq", 1, ""));
			
			Sequence webResourceSequence = new Sequence("webResource_id_seq", 1, "");
			webResourceSequence.setStart(5L);
			schWeb.add(webResourceSequence);
			
			Schema schFinance = db.getSchema(SCH_FIN_NM);
			schFinance.add(new Sequence("receivable_id_seq", 1, ""));
		}
	}
	
	//------------------ update -------------------
	
	private void addUpdateItems(Database db)
	{
		// Turns dbB into the updated model by removing, replacing and adding items on the common
		// base. Each replacement goes through updateItem, pairing the item looked up by name with
		// a new one under the same name. Any exception stops the remaining steps and is printed,
		// which leaves dbB partly updated.
		Schema schDefault = (useSchemas ? null : db.getSchema("schemaA"));
		
		Schema schCompany = (useSchemas ? db.getSchema(SCH_CMPY_NM) : schDefault);
		if (useSchemas)
			schCompany.setComment(SCH_CMPY_CMM_NEW);
		
		db.getRenameMgr();
		
		Schema schWeb = (useSchemas ? db.getSchema(SCH_WEB_NM_NEW) : schDefault);
		
		try
		{
			Table tblPath = schCompany.getTable(PATH_TBL_NM);
			
			// Drops ObsoleteCol from Pathologist here, then the whole ObsoleteTbl from Company.
			tblPath.remove(Column.getClassName(), PATH_OBS_NM);
			
			//remove obsolete table
			schCompany.remove(Table.getClassName(), OBSOLETE_TBL_NM);
			
			// Without schemas the Finance items go into schemaA like everything else.
			Schema schFinance = schDefault;
			if (useSchemas)
				schFinance = db.getSchema(SCH_FIN_NM);
			
			schFinance.add(getAccountTableFinance());
			// Loan receives schCompany because the custom types it may use were added to Company
			// by addCustomTypes.
			schFinance.add(getLoanTable(schCompany));
			schFinance.add(getLegacyTable());
			
			//update composite item
			Column newCaption = new Column(PIC_CAPTION_NM, getValidTypeId(PIC_CAPTION_DT), 
					PIC_CAPTION_NEW_LN, false);
			// Caption keeps its type but its length grows from 150 to 255, and the table comment
			// changes from Images to Report Images.
			Table tblPic = schCompany.getTable(PIC_TBL_NM);
			Column oldCaption = tblPic.getColumn(PIC_CAPTION_NM);
			tblPic.updateItem(oldCaption, newCaption);
			tblPic.setComment(PIC_TBL_COM_NEW);
			
			//add two cols to a single table
			Table tblSubscription = schWeb.getTable(SBN_TBL_NM);
			// ExpirationDate is nullable with type id 91. IsTrial is not nullable and defaults to
			// false on psql and 0 elsewhere, so rows that predate the column get a value.
			Column ExpDateCol = new Column(SBN_EXP_DATE_NM, 91, null, true);
			
			String defStr = dbms.isPsql() ? "false" : "0";
			Column isTrialCol = new Column(SBN_IS_TRIAL_NM, getValidTypeId(16), 
					null, false, false, defStr, null, "Is Free Trial");
			tblSubscription.add(isTrialCol);
			tblSubscription.add(ExpDateCol);
			
			//update camera table
			if (dbms.isMySql())
			{
				// The camera id keeps its default of 2 but becomes non-nullable and its ninth
				// argument turns false. The type column gains Laser in its enum list.
				Table tblCamera = schCompany.getTable(CAM_TBL_NM);
				
				Column idCol =  new Column(CAM_ID_NM, CAM_ID_DT, null, 
						false, false, "2", null, "", false, "");
				Column typeCol = new Column(CAM_TYPE_NM, CAM_TYPE_DT, null, 
						true, false, "Digital", null, "", true, CAM_TYPE_ENUM_CSV_NEW);
				
				Column oldIdCol = tblCamera.getColumn(CAM_ID_NM);
				Column oldTypeCol = tblCamera.getColumn(CAM_TYPE_NM);
				
				tblCamera.updateItem(oldIdCol, idCol);
				tblCamera.updateItem(oldTypeCol, typeCol);
			}
			
			//update old col
			Column newDesc = new Column(GROUPS_DESC_NM, getValidTypeId(GROUPS_DESC_DT), 
					GROUPS_DESC_LN_NEW, false);
			// Groups.Desc keeps its type and non-null setting while its length grows from 25 to
			// 75.
			Table groupsTable = schCompany.getTable(GROUPS_TBL_NM);
			Column oldDesc = groupsTable.getColumn(GROUPS_DESC_NM);
			groupsTable.updateItem(oldDesc, newDesc);
			
			// Name keeps its type, length and unique flag; only its comment changes to
			// PATH_NAME_COM_NEW.
			Table pathTable = schCompany.getTable(PATH_TBL_NM);
			Column nameColOld = pathTable.getColumn(PATH_NAME_NM);
			Column nameColNew = new Column(PATH_NAME_NM, getValidTypeId(PATH_NAME_DT), 
					PATH_NAME_LN, false, false, "", null, PATH_NAME_COM_NEW);
			
			nameColNew.setUnique(true);
			pathTable.updateItem(nameColOld, nameColNew);
			
			// Except on oracle, the name index is replaced by one whose uniqueness is
			// PATH_IDX_NAME_UNQ_NEW, which is true.
			if (!this.isOracle())
			{
				//change index on pathologist table(for table altering purposes)
				Column pathNmCol = pathTable.getColumn(PATH_NAME_NM);
				
				Index newNameIdx = new Index(PATH_IDX_NAME_NM, pathNmCol, false, PATH_IDX_NAME_UNQ_NEW);
				this.checkSetPsqlOptionText(newNameIdx);
				
				pathTable = schCompany.getTable(PATH_TBL_NM);
				Index oldNameIdx = pathTable.getIndex(PATH_IDX_NAME_NM);
				pathTable.updateItem(oldNameIdx, newNameIdx);
			}
			
			// Removing the caption index gives the update a dropped index alongside the changed
			// columns.
			tblPic.remove(Index.getClassName(), PIC_IDX_CAPTION_NM);
			
			//pk of pathologist table
			List<String> pkCols = new ArrayList<String>();
			// The primary key is set again with the same name and column as in
			// getPathologistTable.
			pkCols.add(PATH_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			pathTable.setPrimaryKey(pk);
			// EmployeeId is looked up by its literal name, the same text as PATH_EMP_ID_NM, and
			// gets a new index.
			Column pathEmpIdCol = pathTable.getColumn("EmployeeId");
			
			
			Index idxEmpId = new Index(PATH_IDX_EMP_ID_NM, pathEmpIdCol, false, false);
			this.checkSetPsqlOptionText(idxEmpId);
			pathTable.add(idxEmpId);
			
			//add another table
			schCompany.add(getFileTypeTable());
		
			//add view
			View imageView = new View(VW_PIC_SUMM_NM, this.getCompatibleSrc(VW_PIC_SUMM_SQL));
			// vwPictureSummary joins Patient, Report and Picture and exists only in dbB.
			schCompany.add(imageView);
			
			Table tblReport = schCompany.getTable(RPT_TBL_NM);
			
			Table tblPicFile = schCompany.getTable(PIC_FILE_TBL_NM);
			Table tblMgr = schCompany.getTable(MGR_TBL_NM);
			Table tblSbr = schWeb.getTable(SBR_TBL_NM);
			Table tblWbh = schWeb.getTable(WBH_TBL_NM);
			Table tblDiscount = schFinance.getTable(DIS_TBL_NM);
			Table tblAccFin = schFinance.getTable(ACC_TBL_NM);
			Table tblLegacy = schFinance.getTable(LEG_TBL_NM);
			
			// With sequences supported, the common sequence is replaced and seqFinanceItems is
			// created for the Loan and Finance Account defaults. On psql the hit table's id
			// default is also set again.
			if (config.supportsSequences())
			{
				Sequence oldSeq = schCompany.getSequence(SEQ_NM);
				Sequence newSeq = new Sequence(SEQ_NM, SEQ_INCR_NEW, SEQ_NEW_COMMENT);
				newSeq.setStart(SEQ_START_NEW);
				schCompany.updateItem(oldSeq, newSeq);
				
				Sequence seqFin = new Sequence(SEQ_FIN_ITEMS, 1, "");
				schFinance.add(seqFin);
				
				if (config.isPsql())
				{
					String auto = "nextval('website.webresourcehit_id_seq'::regclass)";
					Column colWbhId = tblWbh.getColumn(GROUPS_ID_NM);
					colWbhId.setDefaultValue(auto);
				}
			}
			
			// The constraint named uc_sbr_contact_disc is replaced by one over ContactName and
			// DiscountId, and uc_mgr_nm is removed from Manager.
			if (config.supportUniqueConstraint())
			{
				//sub table add uc on 2 columns
				List<Column> ucCols = new ArrayList<Column>();
				ucCols.add(tblSbr.getColumn(SBR_CONTACT_NM));
				ucCols.add(tblSbr.getColumn(DIS_ID_COL_NM));
				UniqueConstraint ucUpdate = new UniqueConstraint(tblSbr, ucCols, SBR_CONTACT_DISC_UC_NM);
				
				UniqueConstraint ucOld = tblSbr.getUniqueConstraint(SBR_CONTACT_DISC_UC_NM);
				tblSbr.updateItem(ucOld, ucUpdate);				
				
				//remove old manager table constr
				tblMgr.remove(UniqueConstraint.getClassName(), MGR_NM_UC_NM);
			}
			
			//add new fk
			List<StringPair> fkColsA = new ArrayList<StringPair>();
			fkColsA.add(new StringPair(PIC_ID_NM, PIC_ID_NM));
			// New key from PictureFile.PictureId to Picture, with 2 for both actions.
			ForeignKey fkPictureFilePicture = new ForeignKey(FK_PIC_FILE_PIC_NM, tblPic, tblPicFile, fkColsA, 
					2, 2, "newly added fk", 
					new Cardinality(true, true, true), PIC_ID_NM);
			tblPicFile.add(fkPictureFilePicture);
			
			// mysql uses action 1 directly; every other dbms passes 4 through getValidOnDeleteId
			// and gets 2. The replacement FkReportPathologist and the new fkAccountLegacy both use
			// this value for both actions.
			int fkActionId = (config.isMySql() ? 1 : getValidOnDeleteId(4));
			List<StringPair> fkColsB = new ArrayList<StringPair>();
			fkColsB.add(new StringPair(PATH_ID_NM, PATH_ID_NM));
			ForeignKey fkReportPathNew = new ForeignKey(FK_RPT_PATH_NM, tblPath, tblReport, 
					fkColsB, fkActionId, fkActionId, "",
					new Cardinality(true, true, true), PATH_ID_NM);
			
			ForeignKey fkReportPathOld = tblReport.getForeignKey(FK_RPT_PATH_NM);
			tblReport.updateItem(fkReportPathOld, fkReportPathNew);
			
			//add new fk data
			List<StringPair> fkColsLeg = new ArrayList<StringPair>();
			fkColsLeg.add(new StringPair(ACC_FIS_LEG_COL_NM, ACC_FIS_LEG_COL_NM));
			ForeignKey fkAccountLegacy = new ForeignKey(FK_ACC_LEG_NM, tblLegacy, tblAccFin, 
					fkColsLeg, fkActionId, fkActionId, 
					"", new Cardinality(true, true, true), ACC_FIS_LEG_COL_NM);
			tblAccFin.add(fkAccountLegacy);
			
			// Except on MS Access, fkPictureReport is replaced with actions 0 and 0 and a new
			// comment.
			if (!dbms.isMsAccess())
			{
				//change some actions
				List<StringPair> fkColsC = new ArrayList<StringPair>();
				fkColsC.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
				ForeignKey fkPictureReportNew = new ForeignKey(FK_PIC_RPT_NM, tblReport, tblPic, 
						fkColsC, 0, 0, 
						FK_PIC_RPT_COMM_B, new Cardinality(true, true, true), RPT_ID_NM);
				
				ForeignKey fkPictureReportOld = tblPic.getForeignKey(FK_PIC_RPT_NM);
				tblPic.updateItem(fkPictureReportOld, fkPictureReportNew);	
			}
			
			//fk to the discount table
			if (!isOracle())
			{
				// Subscriber.DiscountId gets a key to Discount everywhere except oracle.
				List<StringPair> fkColsD = new ArrayList<StringPair>();
				fkColsD.add(new StringPair(DIS_ID_COL_NM, DIS_ID_COL_NM));
				ForeignKey fkSubscriberDiscount = new ForeignKey(
						FK_SBR_DIS_NM, tblDiscount, tblSbr, fkColsD, 0, 2,
						"", new Cardinality(true, true, true), DIS_ID_COL_NM);
				tblSbr.add(fkSubscriberDiscount);
			}
			
			//recreate spname with new sql
			if (dbms.isPsql())
			{
				// psql replaces GetRecentPatients, whose filter changes from < to >=, and adds
				// AddTwo. sql server replaces its recent-patients procedure with the >= version
				// and adds an add-two procedure.
				Proc newProc = new Proc(formatPsqlProcSrc(PROC_SRC_PSQL_NEW), PROC_COMMENT_NEW, 
						PROC_NM_PSQL);
				Proc oldProc = schCompany.getProc(PROC_NM_PSQL);
				schCompany.updateItem(oldProc, newProc);
				
				String addTwoSrc = PROC_SRC_PSQL_ADD_TWO_80;
				Proc addProc = new Proc(formatPsqlProcSrc(addTwoSrc), "", 
						PROC_NM_PSQL_ADD_TWO_80);
				schCompany.add(addProc);
				
			} else if (dbms.isSqlSvr())
			{
				Proc newProc = new Proc(PROC_SRC_SQL_SVR_NEW, PROC_COMMENT_NEW, 
						PROC_NM_SQL_SVR);
				Proc oldProc = schCompany.getProc(PROC_NM_SQL_SVR);
				schCompany.updateItem(oldProc, newProc);
				
				Proc addProc = new Proc(PROC_SRC_SQL_SVR_ADD_TWO, "", 
						PROC_NM_SQL_SVR);
				schCompany.add(addProc);
			}
			
			//replace the trigger
			String sql = this.getReportTrgSql();
			// The replacement trigger matches the original except for the delete flag, which is
			// now true.
			Trigger trgNew = new Trigger(RPT_TRG_NM, true, true, true, sql, true, true);
			
			Trigger trgOld = tblReport.getTrigger(RPT_TRG_NM);
			tblReport.updateItem(trgOld, trgNew);
			
			//----------------- test out new data conversion
			
			Column sourceIdCol = new Column(PATIENT_SOURCE_ID_NM, getValidTypeId(PATIENT_SOURCE_ID_DT), PATIENT_SOURCE_ID_LN, true);
			// SourceId is added as a nullable column of length 25, Name grows from 100 to 255, and
			// a DbDataConversion on SourceId with the value -1 is registered on the database.
			// getUpdateDataSqlPatient later fills SourceId for each patient.
			Table patientTable = schCompany.getTable(PATIENT_TBL_NM);
			patientTable.add(sourceIdCol);
			
			Column newName = new Column(PATIENT_NAME_NM, getValidTypeId(PATIENT_NAME_DT), PATIENT_NAME_NEW_LN, false);
			Column oldName = patientTable.getColumn(PATIENT_NAME_NM);
			patientTable.updateItem(oldName, newName);
			
			//add data conversion(requires source id col)
			DbDataConversion conversion = new DbDataConversion(sourceIdCol, patientTable, db, PATIENT_SOURCE_ID_CONV_VAL);
			db.add(conversion);
			
		
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when contructing the sql source code for a sql object.
	 */
	private String chkStripQuotes(String str)
	{
		// When mixed case is not kept the text goes through StrHelper.removeDblQuotes; otherwise
		// it comes back unchanged.
		if (!dblQuoteMixedCase)
			return StrHelper.removeDblQuotes(str);
		
		return str;
	}
	
	/**
	 * Strips double quotes from each string in the list.
	 */
	private void chkStripQuotes(List<String> strs)
	{
		// Rewrites the caller's list in place through clear and addAll, so the list must be
		// modifiable. Nothing changes when mixed case is kept.
		if (!dblQuoteMixedCase)
		{
			List<String> newList = new ArrayList<String>();
			for (String str : strs)
			{
				String newStr = StrHelper.removeDblQuotes(str);
				newList.add(newStr);
			}
			strs.clear();
			strs.addAll(newList);
		}
	}
	
	/**
	 * Acts only on psql when mixed case is not kept. searchStr is a regex, and every match in the
	 * whole string is replaced. getInsertDataGroups uses it to put the config's formatted Desc
	 * name back after quotes were stripped.
	 */
	private String reAddQuotes(String wholeStr, String searchStr, String quotedStr)
	{
		if (config.isPsql() && !dblQuoteMixedCase)
			return wholeStr.replaceAll(searchStr, quotedStr);
		
		return wholeStr;
	}
	
	/**
	 * List form of reAddQuotes, applied under the same psql and mixed-case condition and rewriting
	 * the list in place.
	 */
	private void reAddQuotes(List<String> strs, String searchStr, String quotedStr)
	{
		if (config.isPsql() && !dblQuoteMixedCase)
		{
			List<String> newList = new ArrayList<String>();
			for (String str : strs)
			{
				String newStr = str.replaceAll(searchStr, quotedStr);
				newList.add(newStr);
			}
			strs.clear();
			strs.addAll(newList);
		}
	}
	
	//---------------------------- stmt helper methods -------------------
	
	public List<String> getInsertDataSqlCmds(Database db, String dbKey)
	{
		// Key A returns Pathologist, Patient, Report, Picture, PictureFile and Manager rows, and
		// on non-oracle dbms also Receivable, Groups, Camera, the web tables and DataTypes.
		// Pathologist and Patient come before Report, and Report before Picture, matching the keys
		// from addCommonFks. Key B returns FileType and Legacy rows and the Patient SourceId
		// updates, all skipped on oracle. Any other key goes to StrHelper.throwProgExcept.
		List<String> sqlList = new ArrayList<String>();
		
		if (dbKey.equals(DB_A_KEY))
		{
			sqlList.addAll(getInsertDataSql(db, PATH_TBL_NM));
			sqlList.addAll(getInsertDataSql(db, PATIENT_TBL_NM));
			sqlList.addAll(getInsertDataSql(db, RPT_TBL_NM));
			sqlList.addAll(getInsertDataSql(db, PIC_TBL_NM));
			sqlList.addAll(getInsertDataSql(db, PIC_FILE_TBL_NM));
			sqlList.addAll(getInsertDataSql(db, MGR_TBL_NM));
			
			//remove oracle dependencies
			if (!this.isOracle())
			{
				sqlList.addAll(getInsertDataSql(db, REC_TBL_NM));
				sqlList.addAll(getInsertDataSql(db, GROUPS_TBL_NM));
				sqlList.addAll(getInsertDataSql(db, CAM_TBL_NM));
				
				sqlList.addAll(getInsertDataSql(db, SBR_TBL_NM));
				sqlList.addAll(getInsertDataSql(db, SBN_TBL_NM));
				sqlList.addAll(getInsertDataSql(db, WBA_TBL_NM));		
				sqlList.addAll(getInsertDataSql(db, WBR_TBL_NM_NEW));
				sqlList.addAll(getInsertDataSql(db, WBH_TBL_NM));	
				sqlList.addAll(getInsertDataSql(db, DT_TBL_NM));
			}
		}
		else if (dbKey.equals(DB_B_KEY))
		{
			if (!this.isOracle())
			{
				sqlList.addAll(getInsertDataSql(db, FILE_TYPE_TBL_NM));
				sqlList.addAll(getInsertDataSql(db, LEG_TBL_NM));
				
				//add the conversion data insert
				Table patientTable = (Table) db.getTableFromTableName(PATIENT_TBL_NM).orElseThrow(() -> new IllegalArgumentException("Table not found for tableName: " + PATIENT_TBL_NM));
				// The Patient lookup throws IllegalArgumentException when the table is absent,
				// whereas getInsertDataSql passes null on to its builders.
				sqlList.addAll(getUpdateDataSqlPatient(patientTable));
			}
		} 
		else
		{
			StrHelper.throwProgExcept("DbKey: " + dbKey + " couldn't be matched!!");
		}
			
		return sqlList;
	}
	
	/**
	 * Dispatches on table name without regard to case, and a name with no branch yields an empty
	 * list. The table comes from db.getTableFromTableName and is null when absent. DataTypes and
	 * Legacy also yield empty lists on MS Access.
	 */
	private List<String> getInsertDataSql(Database db, String tableName)
	{
		Table table = (Table) db.getTableFromTableName(tableName).orElse(null);
		List<String> sqlList = new ArrayList<String>();
		
		if (tableName.equalsIgnoreCase(PATH_TBL_NM))
		{
			sqlList = getInsertDataSqlPathologist(table);
		}
		else if (tableName.equalsIgnoreCase(RPT_TBL_NM))
		{
			sqlList = getInsertDataSqlReport(table);
		}
		else if (tableName.equalsIgnoreCase(PATIENT_TBL_NM))
		{
			sqlList = getInsertDataSqlPatient(table);
		}
		else if (tableName.equalsIgnoreCase(PIC_TBL_NM))
		{
			sqlList = getInsertDataSqlPicture(table);
		}
		else if (tableName.equalsIgnoreCase(PIC_FILE_TBL_NM))
		{
			sqlList = getInsertDataSqlPictureFile(table);
		}
		else if (tableName.equalsIgnoreCase(REC_TBL_NM))
		{
			sqlList = getInsertDataSqlReceivable(table);
		}
		else if (tableName.equalsIgnoreCase(FILE_TYPE_TBL_NM))
		{
			sqlList = getInsertDataSqlFileType(table);
		}
		else if (tableName.equalsIgnoreCase(GROUPS_TBL_NM))
		{
			sqlList = getInsertDataGroups(table);
		}
		else if (tableName.equalsIgnoreCase(CAM_TBL_NM))
		{
			sqlList = getInsertDataSqlCamera(table);
		}
		//web
		else if (tableName.equalsIgnoreCase(SBR_TBL_NM))
		{
			sqlList = getInsertDataSqlSubscriber(table);
		}
		else if (tableName.equalsIgnoreCase(SBN_TBL_NM))
		{
			sqlList = getInsertDataSqlSubscription(table);
		}
		else if (tableName.equalsIgnoreCase(WBA_TBL_NM))
		{
			sqlList = getInsertDataSqlWebResAccType(table);
		}
		else if (tableName.equalsIgnoreCase(WBR_TBL_NM_NEW))
		{
			sqlList = getInsertDataSqlWebRes(table);
		}
		else if (tableName.equalsIgnoreCase(WBH_TBL_NM))
		{
			sqlList = getInsertDataSqlWebResHit(table);
		}
		else if (tableName.equalsIgnoreCase(MGR_TBL_NM))
		{
			sqlList = getInsertDataManager(table);
		}
		else if (tableName.equalsIgnoreCase(DT_TBL_NM))
		{
			if (!config.isMsAccess())
				sqlList = getInsertDataSqlDataTypesDisp(table);
		}
		else if (tableName.equalsIgnoreCase(LEG_TBL_NM))
		{
			
			if (!config.isMsAccess())
				sqlList = getInsertDataLegacy(table);
		}
		
		return sqlList;
	}
	
	/**
	 * Each statement head uses the config's engine name for the table, followed by a newline and a
	 * tab that only format the text.
	 */
	private String getInsertString(Table table)
	{
		return "INSERT INTO " + getForEngNm(table) + "\n\t";
	}
	
	private String getUpdateString(Table table)
	{
		return "UPDATE " + getForEngNm(table) + " SET\n\t";
	}
	
	private String getForEngNm(Identifiable idf)
	{
		return config.getForEngNm(idf);
	}
	
	/**
	 * Five pathologists with explicit ids 1 to 5; Report rows and the post-update pathologist 6
	 * build on these. Dates are plain quoted strings, unlike the oracle variant.
	 */
	private List<String> getInsertDataSqlPathologist(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"PathologistId\", " +
				"\"Name\", \"HireDate\", \"EmployeeId\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, 'Varga', '1985-01-19', 1021)");
		sqlList.add(prefix + "(2, 'Lindqvist', '2005-02-02', 10023)");
		sqlList.add(prefix + "(3, 'Okafor', '1995-12-24', 1002)");
		sqlList.add(prefix + "(4, 'Hale', '1995-5-26', 1049)");
		sqlList.add(prefix + "(5, 'Moreau', '2001-11-10', 1031)");
		
		return sqlList;
	}
	
	/**
	 * Pathologist rows with oracle date conversions.
	 */
	private List<String> getInsertDataSqlPathologistOracle(Table table)
	{
		// The same five rows as getInsertDataSqlPathologist, with each date wrapped by
		// getOracleToDate; the fourth date is written here with a two-digit month.
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"PathologistId\", " +
				"\"Name\", \"HireDate\", \"EmployeeId\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		//ORCL take a to_date func
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, 'Varga', " + getOracleToDate("'1985-01-19'") + ", 1021)");
		sqlList.add(prefix + "(2, 'Lindqvist', " + getOracleToDate("'2005-02-02'") + ", 10023)");
		sqlList.add(prefix + "(3, 'Okafor', " + getOracleToDate("'1995-12-24'") + ", 1002)");
		sqlList.add(prefix + "(4, 'Hale', " + getOracleToDate("'1995-05-26'") + ", 1049)");
		sqlList.add(prefix + "(5, 'Moreau', " + getOracleToDate("'2001-11-10'") + ", 1031)");
		
		return sqlList;
		
	}
	
	/**
	 * Takes a date string formatted to yyyy-mm-dd
	 */
	private String getOracleToDate(String dateStr)
	{
		// The caller supplies the quotes: getOracleToDate("'1985-01-19'") gives
		// to_date('1985-01-19', 'yyyy-mm-dd').
		return "to_date(" + dateStr + ", 'yyyy-mm-dd')";
	}
	
	/**
	 * Only Name is given, so PatientId comes from the autonumbered column. Report rows and
	 * getUpdateDataSqlPatient refer to PatientId 1 to 4.
	 */
	private List<String> getInsertDataSqlPatient(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"Name\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "('NameA')");
		sqlList.add(prefix + "('NameB')");
		sqlList.add(prefix + "('NameC')");
		sqlList.add(prefix + "('NameD')");
		
		return sqlList;
	}
	
	/**
	 * Oracle variant that sets PatientId 1 to 4 explicitly.
	 */
	private List<String> getInsertDataSqlPatientOracle(Table table)
	{
		String insertStr = getInsertString(table);
		//oracle takes a manual pk
		String prefix = insertStr + "(\"Name\", \"PatientId\") VALUES\n\t";
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "('NameA', 1)");
		sqlList.add(prefix + "('NameB', 2)");
		sqlList.add(prefix + "('NameC', 3)");
		sqlList.add(prefix + "('NameD', 4)");
		
		return sqlList;
	}
	
	
	/**
	 * Report ids are left to the autonumber. The rows reference pathologists 1 to 5 and patients 1
	 * to 4, and five of the twelve have a null publish time.
	 */
	private List<String> getInsertDataSqlReport(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"PathologistId\", " +
				"\"PatientId\", \"ReportText\", \"PublishTime\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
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
	
	
	/**
	 * Use strings that takes a manual val into a sequenced field
	 */
	private List<String> getInsertDataSqlReportOracle(Table table)
	{
		// Oracle variant that sets ReportId 1 to 12 explicitly and uses SYSDATE in place of the
		// literal timestamps.
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"ReportId\", " +
				"\"PathologistId\", \"PatientId\", \"ReportText\", \"PublishTime\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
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
	
	/**
	 * Three subscribers keyed (1,1), (1,2) and (2,1); DiscountId is left null, which the dbB key
	 * to Discount allows.
	 */
	private List<String> getInsertDataSqlSubscriber(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"CompanyId\", " +
				"\"BranchId\", \"ContactName\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, 1, 'R. Ashdown')");
		sqlList.add(prefix + "(1, 2, 'Laura Finch')");
		sqlList.add(prefix + "(2, 1, 'Omar Brant')");		
				
		return sqlList;
	}
	
	/**
	 * Nineteen subscriptions with ids 1 to 19, each pointing at one of the three subscriber pairs.
	 * The web hit rows then reference subscriptions 1 and 2 through SubscriberId.
	 */
	private List<String> getInsertDataSqlSubscription(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"SubscriptionId\", " +
				"\"CompanyId\", \"BranchId\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, 1, 2)");
		sqlList.add(prefix + "(2, 1, 2)");
		sqlList.add(prefix + "(3, 1, 2)");
		sqlList.add(prefix + "(4, 1, 1)");
		sqlList.add(prefix + "(5, 1, 1)");
		sqlList.add(prefix + "(6, 2, 1)");
		sqlList.add(prefix + "(7, 2, 1)");		
		sqlList.add(prefix + "(8, 1, 2)");
		sqlList.add(prefix + "(9, 1, 2)");
		sqlList.add(prefix + "(10, 1, 2)");
		sqlList.add(prefix + "(11, 1, 2)");
		sqlList.add(prefix + "(12, 1, 2)");
		sqlList.add(prefix + "(13, 1, 2)");
		sqlList.add(prefix + "(14, 1, 2)");
		sqlList.add(prefix + "(15, 1, 2)");		
		sqlList.add(prefix + "(16, 1, 2)");
		sqlList.add(prefix + "(17, 1, 2)");
		sqlList.add(prefix + "(18, 1, 2)");
		sqlList.add(prefix + "(19, 1, 2)");	
		
		return sqlList;
	}
	
	/**
	 * The same eight receivables on every dbms, differing only in how the flags are written. psql
	 * quotes every flag and mysql quotes none. The default branch quotes PaidFlag in the first two
	 * rows only, so row one is (2600.02, null, '1', null, null, 1, 1). ReportId runs from 1 to 8.
	 */
	private List<String> getInsertDataSqlReceivable(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(" + 
			"\"Amount\", \"Labor\", \"PaidFlag\", \"LegacyId\", " + 
			"\"CodeName\", \"ReportId\", \"SentFlag\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		
		if (config.isPsql())
		{
			sqlList.add(prefix + "(2600.02, null, '1', null, null, 1, '1')");
			sqlList.add(prefix + "(4568, 152, '1', 4, 'Hon4b', 2, '1')");
			sqlList.add(prefix + "(1546, 68, '0', null, 'Merc3d', 3, '1')");
			sqlList.add(prefix + "(16858, 195, '0', 3, null, 4, '1')");
			sqlList.add(prefix + "(1536.25, null, '0', 3, 'Merc3d', 5, '1')");				
			sqlList.add(prefix + "(5698.62, 78.95, '0', null, 'Merc3d', 6, '1')");			
			sqlList.add(prefix + "(48596.65, 375.95, '0', 3, null, 7, '0')");
			sqlList.add(prefix + "(14998.50, null, '0', 3, 'Hon4b', 8, '0')");
		}
		else if (config.isMySql())
		{
			sqlList.add(prefix + "(2600.02, null, 1, null, null, 1, 1)");
			sqlList.add(prefix + "(4568, 152, 1, 4, 'Hon4b', 2, 1)");
			sqlList.add(prefix + "(1546, 68, 0, null, 'Merc3d', 3, 1)");
			sqlList.add(prefix + "(16858, 195, 0, 3, null, 4, 1)");
			sqlList.add(prefix + "(1536.25, null, 0, 3, 'Merc3d', 5, 1)");				
			sqlList.add(prefix + "(5698.62, 78.95, 0, null, 'Merc3d', 6, 1)");			
			sqlList.add(prefix + "(48596.65, 375.95, 0, 3, null, 7, 0)");
			sqlList.add(prefix + "(14998.50, null, 0, 3, 'Hon4b', 8, 0)");
		}
		else
		{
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
	

	/**
	 * Eighteen pictures over reports 1 to 7. The prefix already ends with the opening parenthesis,
	 * so each value string supplies only the closing one. PictureId is left to the autonumber.
	 */
	private List<String> getInsertDataSqlPicture(Table table)
	{
		
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"ReportId\", " +
				"\"Caption\", \"ColorLevel\") VALUES\n\t(";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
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
	
	
	/**
	 * Oracle variant that numbers PictureId 1 to 18 explicitly, in front of the same values.
	 */
	private List<String> getInsertDataSqlPictureOracle(Table table)
	{
		
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"PictureId\", \"ReportId\", " +
				"\"Caption\", \"ColorLevel\") VALUES\n\t(";
		
		prefix = chkStripQuotes(prefix);
		
		//oracle takes a pkId val
		List<String> sqlList = new ArrayList<String>();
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
	
	/**
	 * Each pair of rows shares one PictureId: the first row reads id and the second reads id++
	 * after it. The first pair is therefore (1, ...1.png) and (1, ...1.jpg), and then id becomes
	 * 2. Eleven pairs cover pictures 1 to 11.
	 */
	private List<String> getInsertDataSqlPictureFile(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(\"PictureId\", " +
				"\"URL\") VALUES\n\t(";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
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
	
	
	/**
	 * Oracle variant that adds PictureFileId 1 to 22 in front, keeping the same pairing of
	 * PictureId values.
	 */
	private List<String> getInsertDataSqlPictureFileOracle(Table table)
	{
		String insertStr = getInsertString(table);
		
		//in the case of oracle, a primary key col value was set
		String prefix = insertStr + "(\"PictureFileId\", \"PictureId\", \"URL\") VALUES\n\t(";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		int id = 1;
		String filePath = "//imageSvr/imgFolder/";
		
		//add the manual primary key value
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
	
	
	/**
	 * Rows are produced only on mysql; on other dbms types the list is empty, although key A asks
	 * for Camera rows on every non-oracle dbms.
	 */
	private List<String> getInsertDataSqlCamera(Table table)
	{
		List<String> sqlList = new ArrayList<String>();
		
		if (dbms.isMySql())
		{
			String insertStr = getInsertString(table);
			String prefix = insertStr + "(\"CameraId\", " +
				"\"CameraType\") VALUES\n\t";
		
			prefix = chkStripQuotes(prefix);
			
			sqlList.add(prefix + "(1, 'Digital')");
			sqlList.add(prefix + "(2, 'CCD')");
			sqlList.add(prefix + "(3, 'Digital')");
			sqlList.add(prefix + "(4, 'Film')");
		}
		
		return sqlList;
	}	
	
	/**
	 * Same dispatch order as getDataTypesTableDisp; returns null when no branch matches.
	 */
	private List<String> getInsertDataSqlDataTypesDisp(Table table)
	{
		if (this.config.isSqlSvr())
			return getInsertDTDataSqlSvr(table);
		else if (this.config.isPsql())
			return getInsertDTDataPsql(table);
		else if (this.config.isMySql())
			return getInsertDTDataMySql(table);
		else if (this.isOracle())
			return getInsertDTDataOracle(table);
			
		return null;
	}
	
	/**
	 * One row filling the six sql server specific columns; id comes from the autonumber.
	 */
	private List<String> getInsertDTDataSqlSvr(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(" +
				"\"xSmallDataTime\", \"xNChar\", \"xNText\", \"xNVarChar\", " +
				"\"xImage\", \"xSqlVariant\") VALUES\n\t";
				
		prefix = chkStripQuotes(prefix);
		
		List<String> list = new ArrayList<String>();
		
		list.add(prefix + "('2003-05-08 12:35:29', 'someNchar', 'someNtext', " +
				"'someNvarchar'," +
				"'someblobdata3iheiad', 'sqlVariant')");		
		
		return list;
	}	
	
	
	/**
	 * One oracle row, with the column names written in upper case in the statement.
	 */
	private List<String> getInsertDTDataOracle(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(" +
				"\"XNUMBER\", \"XVARCHAR2\", \"XNVARCHAR2\", \"XCLOB\", \"XNCLOB\", \"XRAW\") VALUES\n\t";
				
		prefix = chkStripQuotes(prefix);
		
		List<String> list = new ArrayList<String>();
		
		list.add(prefix + "('2011', 'someVarchar2', 'someNVarchar2', " +
				"'someCLOB'," +
				"'someNCLOB', 'sqlRaw')");		
		
		return list;
	}
	
	/**
	 * One psql row covering the binary, time-zone, interval, geometric and network columns; every
	 * other column is left out of the statement.
	 */
	private List<String> getInsertDTDataPsql(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(" +
			"\"xBytea\", \"xTimestampTz\", \"xInterval\", \"xTimeTz\", " +
			 "\"xPoint\", \"xLseg\", \"xBox\", " +
			 "\"xPath\", \"xPolygon\",\"xCircle\", " +
			//cidr, inet, macaddr
			"\"xCidr\", \"xInet\", \"xMacaddr\") VALUES\n\t";
				
		prefix = chkStripQuotes(prefix);
		
		List<String> list = new ArrayList<String>();
		
		list.add(prefix + "('someblobdata3iheiad', '2004-10-19 10:23:54+02', " +
				"'1 12:59:10', '04:05:06 PST', " +
				//point, lseg, box
				"'(5, 3)', '(6, 7), (8, 9)', '(10, 11), (12, 13)', " +
				//path, polygon
				"'(18, 19), (20, 21), (22, 23)', '(24, 25), (26, 27), (28, 29)', " +
				//circle, cidr, inet, macaddr
				"'( (30 , 31 ) , 5 )', '192.168.100.128/25', '192.168.100.128', " +
				"'08-00-2b-01-02-03')");		
				
		return list;
	}	
	
	/**
	 * Inserts a two-member value into xSet, drawn from the list the mysql table declares.
	 */
	private List<String> getInsertDTDataMySql(Table table)
	{
		String insertStr = getInsertString(table);
		String prefix = insertStr + "(" +
				"\"xSet\") VALUES\n\t";
				
		prefix = chkStripQuotes(prefix);
		
		List<String> list = new ArrayList<String>();
		
		list.add(prefix + "('itemB,itemC')");
				
		return list;
	}
	
	/**
	 * Four FileType rows; their ids come from the autonumber.
	 */
	private List<String> getInsertDataSqlFileType(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"Name\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "('JPG')");
		sqlList.add(prefix + "('PNG')");
		sqlList.add(prefix + "('GIF')");
		sqlList.add(prefix + "('TIF')");
		
		return sqlList;
	}
	
	/**
	 * Builds a throwaway Groups table only to get the Desc column for config.getFormattedName.
	 * After quote stripping, reAddQuotes restores that formatted name on psql, so Desc keeps its
	 * form while the other column names lose their quotes. Four rows follow, two of them with
	 * BLOB_DATA as the icon, all dated with nowStr.
	 */
	private List<String> getInsertDataGroups(Table table)
	{
		Table tabGroup = getGroupsTable();
		Column colDesc = tabGroup.getColumn(GROUPS_DESC_NM);
		
		//get formatted name
		String descStr = config.getFormattedName(colDesc);
		
		String insertStr = getInsertString(table);
		//take formatted name
		String prefix = insertStr + "(" + descStr + 
			", \"MissionStmt\", \"GroupIcon\", \"InsertBy\", \"UpdateBy\", \"InsertDate\", \"UpdateDate\") VALUES\n\t(";
		
		prefix = chkStripQuotes(prefix);
		
		//restore the quotes of the desc column on psql
		prefix = reAddQuotes(prefix, colDesc.getName(), descStr);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "'Pathologists', 'Score tissues', " +
				"null, 'MarkT', 'JaneD', " + nowStr + ", " + nowStr + ")");
		sqlList.add(prefix + "'Imagers', 'Capture images', null, 'AlanW', 'ErinK', " + nowStr + ", " + nowStr + ")");
		sqlList.add(prefix + "'Labs', null, '" + BLOB_DATA + "', 'JaneD', 'GregN', "
			+ nowStr + ", " + nowStr + ")");
		sqlList.add(prefix + "'Publishers', 'Edit reports', '" + BLOB_DATA + "', 'OwenP', 'LisaH', "
			+ nowStr + ", " + nowStr + ")");
		
		return sqlList;
	}
	
	/**
	 * Three access types whose uid comes from the autonumber; the web resource rows refer to
	 * access types 1 and 2.
	 */
	private List<String> getInsertDataSqlWebResAccType(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(" + 
			"\"accessDes\", \"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "('External', 'JaneD', " + nowStr + ")");
		sqlList.add(prefix + "('Company Only', 'JaneD', " + nowStr + ")");
		sqlList.add(prefix + "('DMZ Only', 'JaneD', " + nowStr + ")");		
		
		return sqlList;
	}
	
	/**
	 * Four web resources referencing access types 1 and 2, with ids left to the autonumber.
	 */
	private List<String> getInsertDataSqlWebRes(Table table)
	{
		List<String> sqlList = new ArrayList<String>();
		
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"Url\", \"WebResourceAccessTypeId\", " +
			"\"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		sqlList.add(prefix + "('index.html', 1, 'JaneD', " + nowStr + ")");
		sqlList.add(prefix + "('features.html', 1, 'JaneD', " + nowStr + ")");
		sqlList.add(prefix + "('download.html', 1, 'JaneD', " + nowStr + ")");
		sqlList.add(prefix + "('stats.html', 2, 'JaneD', " + nowStr + ")");
		
		return sqlList;
	}
	
	/**
	 * Four hits for subscriptions 1 and 2 and web resources 1 to 3, all stamped with nowStr.
	 */
	private List<String> getInsertDataSqlWebResHit(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"SubscriberId\", \"HitTime\", " 
			+ "\"WebPageId\", \"ChangedBy\", \"ChangedDate\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, " + nowStr + ", 1, 'NinaV', " + nowStr + ")");
		sqlList.add(prefix + "(1, " + nowStr + ", 2, 'NinaV', " + nowStr + ")");
		sqlList.add(prefix + "(2, " + nowStr + ", 1, 'NinaV', " + nowStr + ")");
		sqlList.add(prefix + "(2, " + nowStr + ", 3, 'NinaV', " + nowStr + ")"); 
		
		return sqlList;
	}
	
	
	/**
	 * Ids are explicit because Manager.Id is not autonumbered. Each BossId names a row inserted at
	 * or before that row: 1 for the first three rows and 4 for the fourth.
	 */
	private List<String> getInsertDataManager(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"Id\", \"Name\", \"BossId\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "(1, 'CarlQ', 1)");
		sqlList.add(prefix + "(2, 'DanaZ', 1)");
		sqlList.add(prefix + "(3, 'NinaV', 1)");
		sqlList.add(prefix + "(4, 'HugoE', 4)"); //not same mgr as id=1
		return sqlList;
	}
	
	/**
	 * Six LegacyIdStr values of at most 8 characters each, within the column length of 10; they
	 * are emitted only for key B.
	 */
	private List<String> getInsertDataLegacy(Table table)
	{
		String insertStr = getInsertString(table);
		
		String prefix = insertStr + "(\"LegacyIdStr\") VALUES\n\t";
		
		prefix = chkStripQuotes(prefix);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(prefix + "('19-4586')");
		sqlList.add(prefix + "('20-4586')");
		sqlList.add(prefix + "('21-8475')");
		sqlList.add(prefix + "('22-5846c')");
		sqlList.add(prefix + "('23-9847')");
		sqlList.add(prefix + "('24-7848')");
		
		return sqlList;
	}
	
	//--------------------------------- update sql -------------------------
	
	/**
	 * Update statements that fill the new patient source id column.
	 */
	private List<String> getUpdateDataSqlPatient(Table table)
	{
		// Four UPDATE statements that set SourceId for PatientId 1 to 4. Quotes are stripped over
		// the whole list at the end, because each statement quotes names in both the SET and the
		// WHERE part.
		String updateStr = getUpdateString(table);
		
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(updateStr + "\"SourceId\"='393-39-93' WHERE " + 
				"\"PatientId\" = 1");
		sqlList.add(updateStr + "\"SourceId\"='362-68-585' WHERE " + 
				"\"PatientId\" = 2");
		sqlList.add(updateStr + "\"SourceId\"='22-586-236' WHERE " + 
				"\"PatientId\" = 3");
		sqlList.add(updateStr + "\"SourceId\"='19-858-69' WHERE " + 
				"\"PatientId\" = 4");
		
		this.chkStripQuotes(sqlList);
		
		return sqlList;
	}
	
	//------------------------ post update insert
	
	/**
	 * Insert statements run against the updated database.
	 */
	public List<String> getPostUpdateInsertSqls(Database dbB)
	{
		// Rows inserted after the update, so they may use items that exist only in dbB, such as
		// Laser in Camera's list, SourceId on Patient, and FileType. Order follows the keys; for
		// example, pathologist 6 is inserted before the report that names it. Each table is
		// fetched with Optional.get, which throws NoSuchElementException when the name is missing.
		List<String> sqlStrs = new ArrayList<String>();
		String sql="";
		
		//only mysql has the camera table
		if (dbms.isMySql())
		{
			sql = getInsertString((Table) dbB.getTableFromTableName(CAM_TBL_NM).get()) + "(\"CameraId\", " +
				"\"CameraType\") VALUES\n\t(5, 'Laser')";
			sqlStrs.add(sql);
		}
		
		Table tabGroup = getGroupsTable();
		Column colDesc = tabGroup.getColumn(GROUPS_DESC_NM);
		
		//get formatted name
		String descStr = config.getFormattedName(colDesc);
		
		// Uses Desc's formatted name, which the reAddQuotes call at the end restores on psql after
		// quote stripping.
		sql = getInsertString((Table) dbB.getTableFromTableName(GROUPS_TBL_NM).get()) + "(" + descStr
			+ ", \"MissionStmt\", \"GroupIcon\", \"InsertBy\", \"UpdateBy\", \"InsertDate\", \"UpdateDate\") VALUES\n\t" +
				"('Post Analysis', 'Analyze Biz Success', null, 'OwenP', 'LisaH', "
			+ nowStr + ", " + nowStr + ")";
		sqlStrs.add(sql);

		sql = getInsertString((Table) dbB.getTableFromTableName(PATH_TBL_NM).get())
			+ "(\"PathologistId\", \"Name\", \"HireDate\", \"EmployeeId\") VALUES\n\t"
			+ "(6, 'Tanaka', '1971-12-30', 1109)";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(PATIENT_TBL_NM).get())
			+ "(\"Name\", \"SourceId\") VALUES\n\t" + "('NamePost', '222-2515')";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(RPT_TBL_NM).get()) + "(\"PathologistId\", \"PatientId\", "
			+ "\"ReportText\", \"PublishTime\") VALUES\n\t" + "(6, 1, 'Post Update Report', '2005-7-29 02:20:23')";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(SBR_TBL_NM).get()) + "(\"CompanyId\", \"BranchId\", "
			+ "\"ContactName\") VALUES\n\t" + "(2, 2, 'Paul Postal')";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(SBN_TBL_NM).get()) + "(\"SubscriptionId\", \"CompanyId\", "
		+ "\"BranchId\") VALUES\n\t" + "(99, 1, 1)";
		sqlStrs.add(sql);
		
		
		// psql writes the flags as quoted strings with quoted column names. Other dbms types build
		// the column list from the REC_* constants without quotes and write SentFlag as 0.
		if (config.isPsql())
		{
			sql = getInsertString((Table) dbB.getTableFromTableName(REC_TBL_NM).get()) + "(" + 
				"\"Amount\", \"Labor\", \"PaidFlag\", \"LegacyId\", " + 
				"\"CodeName\", \"ReportId\", \"SentFlag\") VALUES\n\t(1159.00, null, " 
				+ "'1', 2, 'Zen3c', 7, '0')";
		}
		else
		{
			sql = getInsertString((Table) dbB.getTableFromTableName(REC_TBL_NM).get()) + "(" + 
			REC_AMOUNT_NM + ", " + REC_LABOR_NM + ", " + REC_PAID_NM + ", " + REC_LEGACY_ID_NM + 
			", " + REC_CODENAME_NM + ", " + RPT_ID_NM + ", " + REC_SENT_NM + ") VALUES\n\t(1159.00, null, " 
			+ "'1', 2, 'Zen3c', 7, 0)";
		}
		
		sqlStrs.add(sql);
				
		sql = getInsertString((Table) dbB.getTableFromTableName(PIC_TBL_NM).get())
			+ "(\"ReportId\", \"Caption\", \"ColorLevel\") VALUES\n\t(7, 'Post Mortem', 32000)";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(PIC_FILE_TBL_NM).get())
			+ "(\"PictureId\", \"URL\") VALUES\n\t(6, '//postSvr/imgFolder/1.jpg')";
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(FILE_TYPE_TBL_NM).get())
			+ "(\"Name\") VALUES\n\t('MP3')";
		sqlStrs.add(sql);
		
		// Manager 5 reports to manager 4, which the original rows created.
		sql = getInsertString((Table) dbB.getTableFromTableName(MGR_TBL_NM).get())
			+ "(\"Id\", \"Name\", \"BossId\") VALUES\n\t(5, 'IvyR', 4)";
		sqlStrs.add(sql);
		
		//web
		sql = getInsertString((Table) dbB.getTableFromTableName(WBA_TBL_NM).get()) + "(\"AccessDes\", " + 
			"\"ChangedBy\", \"ChangedDate\") VALUES\n\t(" + "'Guest Area', 'JaneD', " + nowStr + ")";
			
		sqlStrs.add(sql);
		
		sql = getInsertString((Table) dbB.getTableFromTableName(WBR_TBL_NM_NEW).get()) + "(" + 
			"\"Url\", \"WebResourceAccessTypeId\", " + 
			"\"ChangedBy\", \"ChangedDate\") VALUES\n\t(" + "'privacy.html', 2, 'JaneD', " + nowStr + ")";
		
		sqlStrs.add(sql);
		
		// Quotes are stripped from all statements together, then Desc's formatted name is put back
		// for psql.
		chkStripQuotes(sqlStrs);
		this.reAddQuotes(sqlStrs, colDesc.getName(), descStr);
		
		return sqlStrs;
	}
	
	//-------------------- sql code-gen lowercase
	
	public static void dbLowerCase(Database db, boolean lowerCaseTables, boolean lowerCaseColumns)
	{
		// Lower-cases table names, column names or both, through commands. Commands are collected
		// during the walk and run only afterwards, column commands before table commands, so no
		// rename happens while the schemas and tables are still being walked.
		final List<Command> tableCmds = new ArrayList<Command>();
		final List<Command> colCmds = new ArrayList<Command>();
		
		for (Schema schema : db.getSchemas())
		{
			for (Table table : schema.getTables())
			{
				if (lowerCaseColumns)
				{
					//change to lowercase 		
					for (Column oldCol : table.getColumns())
					{
						Column newCol = oldCol.getRenameDup(oldCol.getName().toLowerCase());
						UpdateInCollector cmd = new UpdateInCollector(table, oldCol, newCol, Command.getStateDo());
						colCmds.add(cmd);
					}
				}
				
				if (lowerCaseTables)
				{
					//change to lowercase
					String tblNmLc = table.getName().toLowerCase();
					RenameIdf cmd = new RenameIdf(schema, table, table.getName(), tblNmLc, null);
					tableCmds.add(cmd);
				}	
			}
		}
	
		
		
		//run the column commands
		for (Command cmd : colCmds)
			cmd.actionPerformed();
		
		//run the table commands
		for (Command cmd : tableCmds)
			cmd.actionPerformed();
	}
	
	//------------ by dbms type ----------
	
	//time stamp differs
	private int getTimeStampTypeId() 
	{ 				
		// Oracle gets 91 and every other dbms 700. Report, Groups and the web tables take their
		// timestamp type ids from here.
		if (isOracle())
			return 91;
		else
			return 700;
	}
	
	//-------------------------------- Constants -----------------------------------------

	public static final String GEN_ID = "Id";
	public static final String GEN_CHNG_BY = "ChangedBy";
	public static final String GEN_CHNG_DATE = "ChangedDate";
	
	/**
	 * Both models are created with this name; DB_NM_LOWER_CASE holds its lower-case form.
	 */
	public static final String DB_NM = "DbmsTestDb";
	public static final String DB_NM_LOWER_CASE = "dbmstestdb";
	
	/**
	 * Map keys returned by getDatabases and accepted by getInsertDataSqlCmds; any other key is
	 * rejected there.
	 */
	public static final String DB_A_KEY = "A";
	public static final String DB_B_KEY = "B";
	public static final int OLD_DB = 0;
	public static final int NEW_DB = 1;
	
	//schemas
	public static final String SCH_CMPY_NM = "Company";
	/**
	 * The Company schema comment changes from OLD to NEW in dbB.
	 */
	public static final String SCH_CMPY_CMM_OLD =  "Company Lab Report Data"; 
	public static final String SCH_CMPY_CMM_NEW =  "Company Proprietary Data";
	
	//website
	public static final String SCH_WEB_NM_NEW =  "Website";
	public static final String SCH_WEB_CMM =  "Customer Website Data";
	
	//research
	public static final String SCH_RSH_NM = "Research";
	
	//financial
	public static final String SCH_FIN_NM = "Finance";
	public static final String SCH_FIN_CMM = "Finance & Accounting";
	
	/**
	 * getTableGlyphsAll looks this diagram up through the literal zDiagramA.
	 */
	public static final String DIA_A_NM = "zDiagramA";
		
	//procs
	public static final String PROC_NM_GET_RECENT_PATIENTS = "getrecentpatients";
	/**
	 * psql proc names include the argument signature, and the same string is used when creating
	 * the proc and when getProc looks it up.
	 */
	public static final String PROC_NM_PSQL = "GetRecentPatients(integer)";
	public static final String PROC_NM_SQL_SVR = "company.hsr_GetPatientRecent";
	
	public static final String PROC_COMMENT = "Get Recent Patients";
	public static final String PROC_COMMENT_NEW = "Get Most Recent Patients";
	
	/**
	 * Old and new GetRecentPatients differ only in the comparison, < versus >=. Both use $$
	 * quoting, which formatPsqlProcSrc may turn into single quotes.
	 */
	public static final String PROC_SRC_PSQL = "create or replace function \"Company\".\"GetRecentPatients\"(integer) returns \"Company\".\"Patient\" as $$\n" +
		"SELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" < $1;\n" +
"$$ language 'sql';";
	public static final String PROC_SRC_PSQL_NEW = "create or replace function \"Company\".\"GetRecentPatients\"(integer) returns \"Company\".\"Patient\" as $$\n" +
	"SELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" >= $1;\n" +
	"$$ language 'sql';";
	public static final String PROC_NM_PSQL_PIC = "getRecentPics(integer)";
	/**
	 * Built with SCH_CMPY_NM and $BODY$ quoting rather than $$.
	 */
	public static final String PROC_SRC_PSQL_PIC = "create or replace function \"" + SCH_CMPY_NM + "\".\"GetRecentPics\"(integer) \n" + 
			"returns setof \"" + SCH_CMPY_NM + "\".\"Picture\" as $BODY$\n" + 
			"SELECT * FROM \"" + SCH_CMPY_NM + "\".\"Picture\" " + 
"WHERE \"PictureId\" >= $1;\n" + 
"$BODY$ language 'sql';";
	
	/**
	 * Created only when the config supports named procedure arguments, and passed through
	 * chkStripQuotes only, not formatPsqlProcSrc.
	 */
	public static final String PROC_NM_PSQL_PATH = "GetPathInfo(pathId int4, pathAlias character varying)";
	public static final String PROC_SRC_PSQL_PATH = "CREATE FUNCTION \"Company\".\"GetPathInfo\"(pathId int4, pathAlias character varying)\n" + 
	"    RETURNS \"Company\".\"Pathologist\" AS $$\n" + 
	"DECLARE\n" + 
	"    apath \"Company\".\"Pathologist\"%ROWTYPE;\n" + 
	"    str character varying := 'hello';\n" + 
	"BEGIN\n" + 
	"    /* ensure id is valid */\n" + 
	"    IF (pathId < 0)\n" + 
	"    THEN\n" + 
	"\tSELECT * INTO apath FROM \"Company\".\"Pathologist\"" + 
	"    WHERE \"PathologistId\" = 0;\n" + 
	"    END IF;\n" + 
	"    \n" + 
	"    /* pathAlias is just returned as is*/\n" +
	"    SELECT * INTO apath FROM \"Company\".\"Pathologist\"" +
	"     WHERE \"PathologistId\" = pathId;\n" +
	"    RETURN apath;\n" + 
	"END;\n" + 
	"$$ LANGUAGE plpgsql;";
	
	public static final String PROC_NM_ADD_TWO = "addtwo";
	public static final String PROC_NM_PSQL_ADD_TWO_80 = "AddTwo(numa integer, numa integer)";
	/**
	 * Uses an unquoted Company. prefix, unlike the quoted names in the other psql sources.
	 */
	public static final String PROC_SRC_PSQL_ADD_TWO_80 = "CREATE FUNCTION " + SCH_CMPY_NM 
	+ ".AddTwo(numa integer, numb integer)\n" +
	"    RETURNS integer AS $$\n" +
	"BEGIN\n" +
	"    RETURN numa + numb;\n" +
	"END;\n" +
	"$$ LANGUAGE plpgsql;";
	
	public static final String PROC_NM_PSQL_TRG = "ProcTrgPatientClean()";
	public static final String PROC_COMMENT_PSQL_TRG = "Clean patient information";
	
	//trigger
	public static final String PROC_SRC_PSQL_TRG = "create function \"" + SCH_CMPY_NM + "\".\"ProcTrgPatientClean" +
			"\"() returns trigger AS '\n" +
"begin \n" +
"return old;\n" +
"end;\n" +
"' LANGUAGE 'plpgsql';";
	
	/**
	 * The old sql server procedure. The new source below changes < to >= and writes the schema
	 * prefix as Company.
	 */
	public static final String PROC_SRC_SQL_SVR = 
		"CREATE PROCEDURE company.hsr_GetPatientRecent\n" +
		"   @Id   integer = 0\n" + 
	    "AS\n" + 
	    "SELECT * FROM Company.Patient\n" + 
	    "WHERE Company.Patient.PatientId < @Id\n" + 
		"ORDER BY Company.Patient.PatientId\n" +
		"RETURN";
	
	public static final String PROC_SRC_SQL_SVR_NEW = 
		"CREATE PROCEDURE Company.hsr_GetPatientRecent\n" +
		"   @Id   integer = 0\n" + 
	    "AS\n" + 
	    "SELECT * FROM Company.Patient\n" + 
	    "WHERE Company.Patient.PatientId >= @Id\n" + 
		"ORDER BY Company.Patient.PatientId\n" +
		"RETURN";
	
	public static final String PROC_SRC_SQL_SVR_ADD_TWO = 
		"CREATE PROCEDURE Company.hsr_AddTwo\n" +
		"   @NumA   integer = 0,\n" + 
		"   @NumB   integer = 0\n" + 
		"AS\n" + 
		"SELECT @NumA + @NumB\n" + 
		"RETURN";
	
	public static final String PROC_NM_SQL_SVR_ADD_TWO = "Company.hsr_AddTwo";
	
	//MYSQL
	public static final String PROC_MYSQL_NM ="simple_proc"; //name of it
	public static final String PROC_MYSQL_CMM ="MySql Proc Comment"; 
	/**
	 * The COMMENT clause is built from PROC_MYSQL_CMM, so the source and the Proc comment carry
	 * the same text.
	 */
	public static final String PROC_MYSQL_SRC = "CREATE DEFINER=`janed`@`%` PROCEDURE `simple_proc`(OUT param1 INT)\n" +
		    "    COMMENT '" + PROC_MYSQL_CMM + "'\n" +
		"BEGIN \n" +
		"END";
	
	public static final String FUNC_MYSQL_NM ="adder_function"; //name of it
	public static final String FUNC_MYSQL_CMM ="MySql Function Comment"; 
	/**
	 * Same pattern as the procedure: the function's COMMENT clause is FUNC_MYSQL_CMM.
	 */
	public static final String FUNC_MYSQL_SRC = "CREATE FUNCTION `adder_function`(in_value INT) RETURNS INT\n" +
		    "    DETERMINISTIC\n" +
		    "    COMMENT '" + FUNC_MYSQL_CMM + "'\n" +
		"BEGIN\n" +
		"RETURN in_value + 10;\n" +
		"END;";
	
	//ORACLE
	public static final String PROC_ORCL_RM_PIC_FL_NM = "REMOVE_PIC_FILE";
	public static final String PROC_ORCL_FACT_NM = "FACTORI";
	public static final String PROC_ORCL_IN_OUT_NM = "INOUT";
	
	
	public static final String PROC_ORCL_RM_PIC_FL_SRC = "CREATE OR REPLACE PROCEDURE " +
	"COMPANY.REMOVE_PIC_FILE (pic_file_id NUMBER) AS \n" +
			"tot_pics NUMBER; \n" +
			"BEGIN  \n" + 
			"  DELETE FROM picturefile \n" + 
			"  WHERE picturefile.picturefileid = pic_file_id; \n" +
			"tot_pics := tot_pics - 1; \n" + 
			"END;"; 
	
	public static final String PROC_ORCL_FACT_SRC = "CREATE OR REPLACE PROCEDURE " +
			"COMPANY.FACTORI(a in out number) \n" +
			"is \n" +
			"b number:=1; \n" +
			"begin \n" +
			"for i in 1..a loop \n" +
			" b:=b*i; \n" +
			"end loop; \n" +
			"a:=b; \n" +
			"end;";
	
	public static final String PROC_ORCL_IN_OUT_SRC = "CREATE OR REPLACE PROCEDURE " +
	"COMPANY.INOUT(x IN OUT VARCHAR) IS  \n" +
	"BEGIN  \n" +
	"INSERT INTO filetype(filetypeid, name) VALUES(1, x);    \n" +
	"x := 'outvalue';  \n" +
	"END;";
	
	//--Company tables
	
	public static final String PATH_TBL_NM = "Pathologist";
	public static final String PATH_NAME_NM = "Name";
	/**
	 * Type ids are plain ints handed to Column, while lengths are Integer so that null can stand
	 * for no length.
	 */
	public static final int PATH_NAME_DT = 12;
	public static final Integer PATH_NAME_LN = Integer.valueOf(255);
	public static final String PATH_EMP_ID_NM = "EmployeeId";
	public static final int PATH_EMP_ID_DT = 4;
	public static final String PATH_NAME_COM = "Docs Full Name";
	public static final String PATH_NAME_COM_NEW = "Doc's Full Dr. Name";
	public static final boolean PATH_NAME_UNIQUE_FLAG = true;
	public static final String PATH_ID_NM = "PathologistId";
	public static final int PATH_ID_DT = 4;
	public static final String PATH_HIRE_DATE_NM = "HireDate";
	public static final int PATH_HIRE_DATE_DT = 91;
	public static final String PATH_OBS_NM = "ObsoleteCol";
	public static final String PATH_PK_NM = "PkPathologist";
	public static final String PATH_IDX_NAME_NM = "idxPathologistName";
	/**
	 * Uniqueness of the pathologist name index before and after the update.
	 */
	public static final boolean PATH_IDX_NAME_UNQ_OLD = false;
	public static final boolean PATH_IDX_NAME_UNQ_NEW = true;
	public static final String PATH_IDX_ID_NM = "idxPathologistId";
	public static final String PATH_IDX_EMP_ID_NM = "idxPathologistEmployeeId";
	public static final String PATH_IDX_ID_NM_NM = "idxPathologistIdName";
	
	//default of a date datatype
	public static final String PATH_HIRE_DATE_DEF_PSQL = "`" + "('now'::text)::timestamp without time zone";
	public static final String PATH_HIRE_DATE_DEF_SQL_SVR = "getDate()";
	public static final String PATH_HIRE_DATE_DEF_MYSQL = "now()";
	public static final String PATH_HIRE_DATE_DEF_ORACLE = "`" + "SYSDATE";
	
	public static final String PATIENT_TBL_NM = "Patient";
	public static final String PATIENT_NAME_NM = "Name";
	public static final int PATIENT_NAME_DT = 12;
	public static final Integer PATIENT_NAME_LN = new Integer(100);
	public static final Integer PATIENT_NAME_NEW_LN = new Integer(255);
	public static final String PATIENT_ID_NM = "PatientId";
	public static final int PATIENT_ID_DT = 4;
	public static final Integer PATIENT_ID_LN = null;
	public static final String PATIENT_SOURCE_ID_NM = "SourceId";
	public static final int PATIENT_SOURCE_ID_DT = 12;
	public static final Integer PATIENT_SOURCE_ID_LN = new Integer(25);
	/**
	 * Value handed to the DbDataConversion on SourceId in addUpdateItems.
	 */
	public static final String PATIENT_SOURCE_ID_CONV_VAL = "-1";
	public static final String PATIENT_PK_NM = "PkPatient";
	public static final String PATIENT_IDX_NAME_NM = "idxPatientName";
	public static final boolean PATIENT_IDX_NAME_UNQ = false;
	public static final String PATIENT_TRG_NM = "trgPatientClean";
	/**
	 * Quoted form of Company.ProcTrgPatientClean(); getPatientTable strips the quotes unless mixed
	 * case is kept.
	 */
	public static final String PATIENT_TRG_FN_NM = "\"" + SCH_CMPY_NM + "\".\"ProcTrgPatientClean\"()";
		
	//rpt
	public static final String RPT_TBL_NM = "Report";
	public static final String RPT_ID_NM = "ReportId";
	public static final int RPT_ID_DT = 4;
	public static final String RPT_PUBLISH_TIME_NM = "PublishTime";
	public static final int RPT_PUBLISH_TIME_DT = 700;
	public static final String RPT_REPORT_TEXT_NM = "ReportText";
	public static final int RPT_REPORT_TEXT_DT = 703;
	public static final Integer RPT_REPORT_TEXT_LN = null;
	public static final String RPT_PK_NM = "PkReport";
	public static final String RPT_IDX_PATH_ID_NM = "idxRptPathologistId";
	public static final String RPT_IDX_PATIENT_ID_NM = "idxPatientId";
	
	public static final String RPT_TRG_NM = "trgPublishReport";
	/**
	 * Flags in the order the Trigger constructor takes them in getReportTable: delete, insert,
	 * update, then for-each-row and execute-after.
	 */
	public static final boolean RPT_TRG_DEL = false;
	//delete flag of the updated trigger
	public static final boolean RPT_TRG_DEL_NEW = true;
	public static final boolean RPT_TRG_UPD = true;
	public static final boolean RPT_TRG_INS = true;
	public static final boolean RPT_TRG_FOR_ROW = true;
	public static final boolean RPT_TRG_EXEC_AFTER = true;
	public static final String RPT_TRG_SQL = "Select * From Report";
	/**
	 * The psql trigger target, schema-qualified. RPT_TRG_FN_NM is the proc name addCommonProcs
	 * registers for RPT_TRG_SQL_PSQL.
	 */
	public static final String RPT_TRG_FN_FQN = "company.fnPublishReport()";
	public static final String RPT_TRG_FN_NM = "fnPublishReport()";
	
	/**
	 * The body is single-quoted rather than dollar-quoted, so the dollar replacement in
	 * formatPsqlProcSrc does not touch it.
	 */
	public static final String RPT_TRG_SQL_PSQL = "create function " + SCH_CMPY_NM +
		".fnPublishReport() returns trigger AS '\n" +
		"begin \n" +
		"return NEW;\n" +
		"end;\n" +
		"' LANGUAGE 'plpgsql';";
	
	public static final String RPT_TRG_SQL_ORACLE = "CREATE OR REPLACE\nTRIGGER Company.trgPublishReport \nBEFORE DELETE OR INSERT OR UPDATE \n ON Company.Report FOR EACH ROW \nBEGIN \n NULL;\nEND;";
	
	/**
	 * psql table option that addTableOptions sets on Report.
	 */
	public static final String RPT_TBL_OPT = "WITHOUT OIDS";
	
	public static final String PIC_TBL_NM = "Picture";
	public static final String PIC_TBL_COM = "Images";
	public static final String PIC_TBL_COM_NEW = "Report Images";
	public static final String PIC_ID_NM = "PictureId";
	public static final int PIC_ID_DT = 4;
	public static final String PIC_CAPTION_NM = "Caption";
	public static final int PIC_CAPTION_DT = 12;
	public static final Integer PIC_CAPTION_LN = new Integer(150);
	public static final Integer PIC_CAPTION_NEW_LN = new Integer(255);
	public static final String PIC_COLOR_LEVEL_NM = "ColorLevel";
	public static final int PIC_COLOR_LEVEL_DT = 4;
	public static final String PIC_PK_NM = "PkPicture";
	public static final String PIC_IDX_CAPTION_NM = "idxPictureCaption";
	public static final boolean PIC_IDX_CAPTION_UNQ = false;
	public static final String PIC_IDX_RPT_ID_NM = "idxPictureReportId";
	
	//mysql specific
	public static final String PIC_TBL_OPT = "ENGINE=InnoDB";
	
	public static final String CAM_TBL_NM = "Camera";
	public static final String CAM_ID_NM = "CameraId";
	public static final int CAM_ID_DT = 5;
	public static final boolean CAM_ID_SIGN_OLD = true;
	public static final boolean CAM_ID_SIGN_NEW = !CAM_ID_SIGN_OLD;
	public static final String CAM_TYPE_NM = "CameraType";
	public static final int CAM_TYPE_DT = 706;
	public static final String CAM_PK_NM = "pkCamera";
	/**
	 * Enum lists for Camera.CameraType; the new one adds Laser.
	 */
	public static final String CAM_TYPE_ENUM_CSV_OLD = "'CCD','Film','Digital'";
	public static final String CAM_TYPE_ENUM_CSV_NEW = "'CCD','Film','Digital','Laser'";
	
	public static final String DT_TBL_NM = "DataTypes";
	public static final String VAR_CHAR_NULL_LEN_COL_NM = "xVarCharNullLength";
	public static final String NUM_NULL_LEN_COL_NM = "xNumericNullLength";
	public static final String CUSTOM_TYPE_INT_NM = "myIntType";
	public static final String CUSTOM_TYPE_INT_COL_NM = "xMyTypeInt";
	public static final String CUSTOM_TYPE_VCHAR_NM = "myVCharType";
	public static final String CUSTOM_TYPE_VCHAR_COL_NM = "xMyVCharType";
	public static final String NVARCHAR2_COL_NM = "xNVarChar2";
	public static final int NVARCHAR2_COL_LN = 125;
	public static final String DASH_COL_NM = "dash-col";
	
	public static final String PIC_FILE_TBL_NM = "PictureFile";
	public static final String PIC_FILE_ID_NM = "PictureFileId";
	public static final int PIC_FILE_ID_DT = 4;
	public static final Integer PIC_FILE_ID_LN = null;
	public static final String PIC_FILE_URL_NM = "URL";
	public static final int PIC_FILE_URL_DT = 1;
	public static final Integer PIC_FILE_URL_LN = new Integer(150);
	public static final String PIC_FILE_URL_DEF = "www";
	/**
	 * www wrapped in single quotes, giving 'www'.
	 */
	public static final String PIC_FILE_URL_DEF_ORCL = "'" + PIC_FILE_URL_DEF + "'";
	public static final String PIC_FILE_PK_NM = "PkPictureFile";
	public static final String PIC_FILE_IDX_PIC_ID_NM = "idxPictureFilePictureId";
	
	public static final String REC_TBL_NM = "Receivable";
	public static final String REC_TBL_COM = "Company's Receivable Statements";
	public static final String REC_ID_NM = "Id";
	public static final int REC_ID_DT = 4;
	public static final Integer REC_ID_LN = null;
	public static final String REC_AMOUNT_NM = "Amount";
	public static final int REC_AMOUNT_DT = 3;
	/**
	 * Amount's length and scale are (10, 2) and Labor's (8, 3); getReceivableTable drops both on
	 * oracle.
	 */
	public static final Integer REC_AMOUNT_LN = Integer.valueOf(10);
	public static final String REC_AMOUNT_DEF = "0";
	public static final Integer REC_AMOUNT_SCALE = Integer.valueOf(2);
	public static final String REC_AMOUNT_COM = "Total Payable";
	public static final String REC_PAID_NM = "PaidFlag";
	public static final int REC_PAID_DT = 16;
	public static final Integer REC_PAID_LN = null;
	public static final String REC_PAID_DEF = "0";
	public static final String REC_PAID_COM = "Account Paid in Full";
	
	public static final String REC_SENT_NM = "SentFlag";
	public static final int REC_SENT_DT = 16;
	public static final Integer REC_SENT_LN = Integer.valueOf(1);
	public static final String REC_LABOR_NM = "Labor";
	public static final int REC_LABOR_DT = 3;
	public static final Integer REC_LABOR_SCALE = Integer.valueOf(3);
	public static final Integer REC_LABOR_LN = Integer.valueOf(8);
	public static final String REC_LEGACY_ID_NM = "LegacyId";
	public static final int REC_LEGACY_ID_DT = 4;
	public static final Integer REC_LEGACY_ID_LN = null;
	public static final String REC_CODENAME_NM = "CodeName";
	public static final int REC_CODENAME_DT = 12;
	public static final Integer REC_CODENAME_LN = Integer.valueOf(35);
	public static final String REC_LABOR_DEF = "10";
	public static final String REC_PK_NM = "PkReceivable";
	//mysql specific
	public static final String REC_TBL_OPT = "MAX_ROWS=10000";
	public static final String REC_IDX_CODENAME_NM = "idxCodeName";
	
	public static final String FILE_TYPE_TBL_NM = "FileType";
	public static final String FILE_TYPE_ID_NM = "FileTypeId";
	public static final int FILE_TYPE_ID_DT = 4;
	public static final Integer FILE_TYPE_ID_LN = null;
	public static final String FILE_TYPE_NAME_NM = "Name";
	public static final int FILE_TYPE_NAME_DT = 12;
	public static final Integer FILE_TYPE_NAME_LN = Integer.valueOf(25);
	public static final String FILE_TYPE_PK_NM = "PkFileType";
	public static final String FILE_TYPE_IDX_NAME_NM = "idxFileTypeName";
	public static final boolean FILE_TYPE_IDX_NAME_UNQ = false;
	
	public static final String GROUPS_TBL_NM = "Groups";
	public static final String GROUPS_ID_NM = "Id";
	public static final int GROUPS_ID_DT =  4;
	public static final Integer GROUPS_ID_LN =  null;
	
	/**
	 * Desc column name; wherever it appears in inserts, its formatted name is requested from the
	 * config.
	 */
	public static final String GROUPS_DESC_NM = "Desc";
	public static final int GROUPS_DESC_DT = 12;
	public static final Integer GROUPS_DESC_LN = Integer.valueOf(25);
	public static final Integer GROUPS_DESC_LN_NEW = Integer.valueOf(75);
	
	public static final String GROUPS_ICON_NM = "GroupIcon";
	public static final String GROUPS_MIS_STMT_NM = "MissionStmt";
	public static final String GROUPS_PK_NM = "PkGroups";
	public static final String GROUPS_IDX_DESC_NM = "idxGroupsDesc";
	public static final boolean GROUPS_IDX_DESC_UNQ = false;

	public static final String GROUPS_INSERT_BY_NM = "InsertBy";
	public static final int GROUPS_INSERT_BY_DT = 12;
	public static final Integer GROUPS_INSERT_BY_LN = Integer.valueOf(50);
	public static final String GROUPS_UPDATE_BY_NM = "UpdateBy";
	public static final int GROUPS_UPDATE_BY_DT = 12;
	public static final Integer GROUPS_UPDATE_BY_LN = Integer.valueOf(50);
	public static final String GROUPS_INSERT_DATE_NM = "InsertDate";
	public static final int GROUPS_INSERT_DATE_DT = 700;
	public static final String GROUPS_UPDATE_DATE_NM = "UpdateDate";
	public static final int GROUPS_UPDATE_DATE_DT = 700;
	
	//Website
	public static final String SBR_TBL_NM = "Subscriber";
	public static final String SBR_TBL_COM = "Company Branches with subscriptions";
	public static final String SBR_COMPANY_ID_NM = "CompanyId";
	public static final String SBR_BRANCH_ID_NM = "BranchId";
	public static final String SBR_CONTACT_NM = "ContactName";
	public static final String SBR_PK_NM = "SubscriberPk";
	public static final String SBR_IDX_NAME_NM = "SubscriberNameIdx";
	public static final String SBR_IDX_DIS_NM = "SubscriberDisIdx";
	
	//-- sub
	public static final String SBN_TBL_NM = "Subscription";
	public static final String SBN_TBL_COM = "All Subscriptions";
	public static final String SBN_ID_NM = "SubscriptionId";
	public static final String SBN_COMPANY_ID_NM = "CompanyId";
	public static final String SBN_BRANCH_ID_NM = "BranchId";
	public static final String SBN_IS_TRIAL_NM = "IsTrial";
	public static final String SBN_YEAR_NM = "Year";
	public static final String SBN_EXP_DATE_NM = "ExpirationDate";
	public static final String SBN_PK_NM = "SubscriptionPk";
		
	//-- website (resource item)
	public static final String WBR_TBL_NM_NEW = "WebResource";
	public static final String WBR_URL_NM_OLD = "Url";
	public static final String WBR_URL_NM_NEW = "OfficialUrl";
	public static final boolean WBR_URL_NULL_OLD = true;
	public static final boolean WBR_URL_NULL_NEW = !WBR_URL_NULL_OLD;
	public static final String WBR_URL_DEF_OLD = "";
	public static final String WBR_URL_DEF_NEW = ".html";
	public static final String WBR_URL_CMM_OLD = "Allows null";
	public static final String WBR_URL_CMM_NEW = "No more nulls, has default";
	public static final String WBR_ACC_TYPE_ID_NM = "WebResourceAccessTypeId";
	public static final String WBR_PK_NM = "pkWebResource";
	public static final String WBR_IDX_ACC_ID_NM = "idxAccTypId";
	
	public static final String WBH_TBL_NM = "WebResourceHit";
	public static final String WBH_WBR_NM_OLD = "WebPageId";
	public static final String WBH_WBR_NM_NEW = "WebResourceId";
	public static final String WBH_INCR_NM = "Increment";
	public static final String WBH_INCR_CMM = "Psql keyword, but not reserved";
	public static final String WBH_HIT_DATE_NM_OLD = "HitTime";
	public static final String WBH_HIT_DATE_NM_NEW = "HitDate";
	public static final String WBH_SBR_ID_NM = "SubscriberId";
	public static final String WBH_PK_NM = "PkWebResHit";
	public static final String WBH_IDX_RES_ID_NM = "idxWbhWbrId";
	public static final String WBH_IDX_SBR_ID_NM = "idxWbhSbrId";
	public static final String WBA_TBL_NM = "WebResourceAccessType";
	/**
	 * uid serves as the access type key column and also appears inside the psql sequence name in
	 * getWebResAccessTypeTable.
	 */
	public static final String WBA_ID_NM_OLD = "uid";
	public static final String WBA_ID_NM_NEW = "Id";
	public static final String WBA_ACC_DES_NM_OLD = "accessDes";
	public static final String WBA_ACC_DES_NM_NEW = "AccessDes";
	
	//department items
	public static final String ACC_TBL_NM = "Account";
	public static final String ACC_ID_COL_NM = "Id";
	
	//web items
	public static final String ACC_TBL_CMM_WEB = "IT Access Accounts";
	public static final String ACC_SUP_COL_NM = "SuperUser";
	public static final String ACC_CMP_ADM_COL_NM = "CompanyAdmin";
	public static final String ACC_SUS_COL_NM = "Suspended";
	public static final String ACC_CMP_ADM_COL_CMM = "Administrator for client company";
	public static final String ACC_SUS_COL_CMM = "Temporarily Disabled";
	
	//finance items
	public static final String ACC_TBL_CMM_FIN = "Financial Accounts";
	public static final String ACC_TAX_COL_NM = "Taxable";
	public static final String ACC_FIS_COL_NM = "YearEnd";
	public static final String ACC_FIS_COL_CMM = "Month of Fiscal Year End";
	public static final String ACC_FIS_LEG_COL_NM = "LegacyIdStr";
	public static final String ACC_FIS_LEG_IDX_NM = "idxLegacyId";
	public static final String FK_ACC_LEG_NM = "fkAccountLegacy";
	public static final String LEG_TBL_NM = "Legacy";
	public static final String LEG_ID_STR_COL_NM = "LegacyIdStr";
	
	//-- misc tables
	public static final String DIS_TBL_NM = "Discount";
	public static final String DIS_ID_COL_NM = "DiscountId";
	public static final String MGR_TBL_NM = "Manager";
	public static final String MGR_ID_NM = "Id";
	public static final String MGR_NM_NM = "Name";
	public static final String MGR_BOSS_ID = "BossId";
	
	public static final String PAY_TBL_NM_NEW = "Payable";
	public static final String PAY_AMT_COL_NM = "Amount";
	public static final String PAY_TAX_COL_NM = "Tax";
	public static final String PAY_PAID_COL_NM = "Paid";
	
	public static final String PET_TBL_NM = "PettyCash";
	public static final String PET_COL_AMT_NM = "Amount";
	public static final String PET_COL_NOTES_NM = "Notes";
	public static final String PET_IDX_AMT_NM = "idxAmount";
	public static final String PET_IDX_NOTES_NM = "idxNotes";
	
	//optional stuff
	public static final String LOAN_TBL_NM = "Loan";
	public static final String LOAN_COL_AMT_NM = "Amount";
	public static final String LOAN_COL_RATE_NM = "Rate";
	public static final String LOAN_COL_BR_NM_NM = "BrokerNm";
	public static final String LOAN_COL_INST_ID_NM = "InstituteId";
	public static final String LOAN_IDX_INST_ID_NM = "idxInstituteId";
	/**
	 * mysql option text for the Loan institute index.
	 */
	public static final String LOAN_IDX_MYSQL_OPT_TXT = "USING HASH";
	

	
	public static final String REF_TBL_NM = "Referral";
	public static final String OBSOLETE_TBL_NM = "ObsoleteTbl";
	
	//fk names
	public static final String FK_RPT_PATH_NM = "FkReportPathologist";
	public static final String FK_RPT_PATIENT_NM = "fkReportPatient";
	public static final String FK_PIC_RPT_NM = "fkPictureReport";
	public static final String FK_PIC_FILE_PIC_NM = "fkPictureFilePicture";
	public static final String FK_PIC_FILE_FILE_TYPE_NM = "fkPictureFileFileType";
	
	public static final String FK_SBN_SBR_NM = "fk_Subscription_Subscriber";
	public static final String FK_PIC_RPT_COMM_A = "Each Pic must be in a report";
	public static final String FK_PIC_RPT_COMM_B = "All pics require report (b)";
	public static final String FK_WBH_SBN_NM = "fkSubWebHit";
	public static final String FK_WBR_WBA_NM = "fkWebResWebAccType";
	public static final String FK_WBH_WBR_NM = "fkWebHitWebRes";
	public static final String FK_MGR_MGR_NM = "fkMgrMgrBoss";
	public static final String FK_SBR_DIS_NM = "fkSubscriberDiscount";
	
	//field uc names
	public static final String MGR_NM_UC_NM = "uc_mgr_nm";
	
	
	public static final String X_SMALL_INT_NM = "xSmallInt";
	
	public static final String VW_RPT_SUMM_NM = "vwReportSummary";
	/**
	 * Joins Pathologist, Report and Patient; getCompatibleSrc adjusts its quoted names and schema
	 * prefixes before use.
	 */
	public static final String VW_RPT_SUMM_SQL = "SELECT p.\"Name\", pa.\"Name\" AS PatientName, rp.\"ReportId\" \n" +
	"FROM \"Company\".\"Pathologist\" p \n" +
	"\tJOIN \"Company\".\"Report\" rp ON p.\"PathologistId\" = rp.\"PathologistId\" \n" +
	"\tJOIN \"Company\".\"Patient\" pa ON rp.\"PatientId\" = pa.\"PatientId\" ";
	
	public static final String VW_PIC_SUMM_NM = "vwPictureSummary";
	public static final String VW_PIC_SUMM_SQL = "SELECT pa.\"Name\", pic.\"Caption\"\n" +
	"FROM \"Company\".\"Patient\" pa \n" +
	"\tJOIN \"Company\".\"Report\" rp ON pa.\"PatientId\" = rp.\"PatientId\" \n" +
	"\tJOIN \"Company\".\"Picture\" pic ON rp.\"ReportId\" = pic.\"ReportId\" ";
	
	public static final String VW_SAME_NM = "vwSame";
	public static final String VW_WBH_NEW_NM = "vwWbhNew";
	
	/**
	 * vwSame carries this same SQL in both models.
	 */
	public static final String VW_SAME_SQL = "SELECT \"PathologistId\" FROM \"Company\".\"Pathologist\"";
	
	public static final String VW_WBH_NEW_SQL = "SELECT \"ContactName\" FROM \"Website\".\"Subscriber\"";
	
	
	public static final String VW_WBH_OLD_SQL_ORCL = "SELECT \"ContactName\" FROM \"Website\".\"Subscriber\"";
	
	//seqs
	public static final String SEQ_OLD_COMMENT = "Old Seq Comment";
	public static final String SEQ_NEW_COMMENT = "New Seq Comment";
	/**
	 * Common sequence: start 6 and increment 5 in dbA, start 16 and increment 15 in dbB.
	 */
	public static final String SEQ_NM = "dbmsTestSequence";
	public static final int SEQ_INCR_OLD = 5;
	public static final int SEQ_INCR_NEW = 15;
	public static final long SEQ_START_OLD = 6;
	public static final long SEQ_START_NEW = 16;
	/**
	 * Finance sequence named in the psql defaults of Loan and the Finance Account id.
	 */
	public static final String SEQ_FIN_ITEMS = "seqFinanceItems";
	
	/**
	 * Used as the icon value for two Groups rows; the literal contains a comma and a newline.
	 */
	public static final String BLOB_DATA = "SOME_LONG-BLOB!DATA," +
		"339DK39SJWILSJFI323093LJAFJI3020930JAJF\nSO2348UASNDFOI2O7349213NAOWE9R0283423987AFHAWEFAOWFEJAWEOFPJ";
	

	
	/**
	 * Sets a btree option text on psql indexes that have none.
	 */
	private void checkSetPsqlOptionText(Index index)
	{
		// Null indexes are ignored. On psql an index whose option text StringUtils.isValid rejects
		// gets using btree, while existing text is kept; on other dbms nothing changes.
		if (index != null)
		{
			if (isPsql() && !StringUtils.isValid(index.getOptionText()))
				index.setOptionText("using btree");
		}
	}
	
	//------------------------ Fields ---------------------------

	private JdbcConfig config;
	/**
	 * Cached from the config by setConfig, together with version_.
	 */
	private Dbms dbms;
	private Version version_;

	/**
	 * SQL text for the current time taken from the config; it is concatenated unquoted into insert
	 * values.
	 */
	private String nowStr = "";
	/**
	 * True until setConfig replaces it with the config's schema support.
	 */
	private boolean useSchemas = true;
	
	//tables that receive insert data, in insert order
	private List<Table> dataTbls;
	
	//used to control whether quotes stripped from statements (lowercase possible)
	private boolean dblQuoteMixedCase;
}
