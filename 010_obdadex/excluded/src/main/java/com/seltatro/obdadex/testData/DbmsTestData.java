/*
 * Builds two in-memory database models of the same schema, an older one and an updated one,
 * together with SQL data scripts that match them, varied per DBMS. getDatabases fills model A with
 * shared tables, keys, foreign keys, views, procs and options. It then fills model B with the same
 * items and, through addUpdateItems, applies removals, renames, moves between schemas, replaced
 * definitions and new objects. setConfig copies the dbms id, version, now-expression and schema
 * support out of the JdbcConfig into fields that every builder reads, and dblQuoteMixedCase_
 * decides whether generated SQL keeps its double quotes. The script getters are keyed by DB_A_KEY
 * and DB_B_KEY; they use old names for A and renamed names for post-update rows.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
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
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every instance method reads the fields set by setConfig, so calling setConfig again changes what
 * later calls build, while models and scripts already returned keep the shape they were built
 * with.
 */
public final class DbmsTestData
{
	/**
	 * Kept for the live checks (isPsql, isMySql, supportsPgProcArgNms and so on) that builders
	 * make on each call; the four fields below are read from it only once, in setConfig.
	 */
	private JdbcConfig config_;
	private Dbms dbms_;
	/**
	 * Compared against the literal ids 0 to 3 throughout to choose per-DBMS tables, triggers,
	 * procs, defaults and table options. getHireDateDefaultFunction and the report trigger code
	 * read dbms_.getId() instead, which gives the same value that setConfig stored here.
	 */
	private int dbmsId_;
	/**
	 * Only tested for null, in getSubscriptionTable, where a non-null version is one of the two
	 * conditions for adding the extra two-column index.
	 */
	private Version version_;
	/**
	 * Spliced verbatim and unquoted into insert statements for the date and time columns of Groups
	 * and the web tables, so it must already be a valid SQL expression for the target DBMS.
	 */
	private String nowStr_ = "";
	/**
	 * When false, every builder works inside one schema looked up by the name schemaA, which this
	 * class never creates itself. When true, getDatabases removes schemaA and the named schemas
	 * Internal, Outside (renamed Website in model B), Research and Finance are used instead.
	 */
	private boolean useSchemas_ = true;
	/**
	 * Null until getDatabases runs, then rebuilt as a fresh list on each call and filled only from
	 * model B. It therefore names the tables as they stand after the updates: the Website schema,
	 * WebResource, and Receivable in Finance. getDataTables hands out this live list.
	 */
	private List dataTbls_ = null;
	/**
	 * When true, SQL text keeps its double-quoted identifiers and both chkStripQuotes and
	 * reAddQuotes return without change. While false (the default), builders pass their SQL
	 * through chkStripQuotes. Only text built after setDblQuoteMixedCase is affected.
	 */
	private boolean dblQuoteMixedCase_ = false;

	/**
	 * Column names shared by several tables (WebPage, WebResourceHit, WebResouceAccessType, Loan,
	 * Payable, PettyCash, Referral, ObsoleteTbl); the web tables also share ChangedBy and
	 * ChangedDate.
	 */
	public static final String GEN_ID = "Id";
	public static final String GEN_CHNG_BY = "ChangedBy";
	public static final String GEN_CHNG_DATE = "ChangedDate";

	/**
	 * Both models carry this same name, so callers tell them apart only through the DB_A_KEY and
	 * DB_B_KEY map keys.
	 */
	public static final String DB_NM = "DbmsTestDb";
	public static final String DB_A_KEY = "A";
	public static final String DB_B_KEY = "B";
	public static final String SCH_INT_NM = "Internal";
	/**
	 * Model A keeps the old Internal comment; addUpdateItems sets the new one on model B, so the
	 * two schemas differ in comment.
	 */
	public static final String SCH_INT_CMM_OLD = "Internal Lab Report Data";
	public static final String SCH_INT_CMM_NEW = "Internal Proprietary Data";
	/**
	 * The web schema is created as Outside in both models and renamed to Website only in model B,
	 * through doRename with the database's RenameMgr. Lookups and scripts aimed at B therefore use
	 * the new name.
	 */
	public static final String SCH_WEB_NM_OLD = "Outside";
	public static final String SCH_WEB_NM_NEW = "Website";
	public static final String SCH_WEB_CMM = "Customer Website Data";
	public static final String SCH_RSH_NM = "Research";
	public static final String SCH_FIN_NM = "Finance";
	public static final String SCH_FIN_CMM = "Finance & Accounting";
	public static final String DIA_A_NM = "zDiagramA";
	/**
	 * Key passed to getProc when model B replaces this proc: the schema-qualified name with its
	 * argument types, not the quoted identifiers found in the source text.
	 */
	public static final String PROC_NM_PSQL = "Internal.GetRecentPatients(integer)";
	public static final String PROC_NM_SQL_SVR = "internal.hsr_GetPatientRecent";
	public static final String PROC_COMMENT = "Get Recent Patients";
	public static final String PROC_COMMENT_NEW = "Get Most Recent Patients";
	/**
	 * Dollar-quoted function bodies. getPsql74ProcSrc rewrites the $$ delimiters into single
	 * quotes when the config reports no support for named proc arguments. The model B text differs
	 * only in using >= instead of <.
	 */
	public static final String PROC_SRC_PSQL = 
		"create or replace function \"Internal\".\"GetRecentPatients\"(integer) "
		+ "returns \"Internal\".\"Patient\" as $$\n"
		+ "SELECT * FROM \"Internal\".\"Patient\" WHERE \"PatientId\" < $1;\n"
		+ "$$ language 'sql';";
	public static final String PROC_SRC_PSQL_NEW =
		"create or replace function \"Internal\".\"GetRecentPatients\"(integer) "
		+ "returns \"Internal\".\"Patient\" as $$\n"
		+ "SELECT * FROM \"Internal\".\"Patient\" WHERE \"PatientId\" >= $1;\n$$ language 'sql';";
	public static final String PROC_NM_PSQL_PIC = "Internal.getRecentPics(integer)";
	/**
	 * Uses the $BODY$ delimiter rather than $$, which getPsql74ProcSrc also rewrites into single
	 * quotes when named arguments are not supported.
	 */
	public static final String PROC_SRC_PSQL_PIC = 
		"create or replace function \"Internal\".\"GetRecentPics\"(integer) \n"
		+ "returns setof \"Internal\".\"Picture\" as $BODY$\n"
		+ "SELECT * FROM \"Internal\".\"Picture\" WHERE \"PictureId\" >= $1;\n"
		+ "$BODY$ language 'sql';";
	
	public static final String PROC_NM_PSQL_PATH = "Internal.GetPathInfo(pathId int4, pathAlias character varying)";
	/**
	 * Declares named arguments, so addCommonProcs adds it only when supportsPgProcArgNms is true.
	 * It goes through chkStripQuotes but not getPsql74ProcSrc, so it keeps its $$ delimiters.
	 */
	public static final String PROC_SRC_PSQL_PATH =
		"CREATE FUNCTION \"Internal\".\"GetPathInfo\"(pathId int4, pathAlias character varying)\n" +
		"    RETURNS \"Internal\".\"Pathologist\" AS $$\n" +
		"DECLARE\n" +
		"    apath \"Internal\".\"Pathologist\"%ROWTYPE;\n" + 
		"    str character varying := 'hello';\n" +
		"BEGIN\n" +
		"    /* ensure id is valid */\n" +
		"    IF (pathId < 0)\n" +
		"    THEN\n" + 
		"\tSELECT * INTO apath FROM \"Internal\".\"Pathologist\"    WHERE \"PathologistId\" = 0;\n" +
		"    END IF;\n" +
		"    \n" +
		"    /* pathAlias is just returned as is*/\n"+
		"    SELECT * INTO apath FROM \"Internal\".\"Pathologist\"     WHERE \"PathologistId\" = pathId;\n" +
		"    RETURN apath;\n" +
		"END;\n" +
		"$$ LANGUAGE plpgsql;";

	/**
	 * addUpdateItems adds PROC_SRC_PSQL_ADD_TWO_80 to model B only when named proc arguments are
	 * supported. Otherwise it uses the _74 source below, which has positional $1 and $2 and a
	 * single-quoted body.
	 */
	public static final String PROC_NM_PSQL_ADD_TWO_80 =
		"Internal.AddTwo(numa integer, numa integer)";
	public static final String PROC_SRC_PSQL_ADD_TWO_80 =
		"CREATE FUNCTION \"Internal\".\"AddTwo\"(numa integer, numb integer)\n" +
		"    RETURNS integer AS $$\n" +
		"BEGIN\n" +
		"    RETURN numa + numb;\n" +
		"END;\n" +
		"$$ LANGUAGE plpgsql;";

	public static final String PROC_NM_PSQL_ADD_TWO_74 =
		"Internal.AddTwo()";
	public static final String PROC_SRC_PSQL_ADD_TWO_74 =
		"CREATE FUNCTION \"Internal\".\"AddTwo\"(integer, integer)\n" +
		"    RETURNS integer AS '\n" +
		"BEGIN\n" +
		"    RETURN $1 + $2;\n" +
		"END;\n" +
		"' LANGUAGE plpgsql;";

	/**
	 * Trigger function created as a proc for dbms id 1. Patient's trigger names it through
	 * PATIENT_TRG_FN_NM, so the two must stay in step.
	 */
	public static final String PROC_NM_PSQL_TRG = "Internal.ProcTrgPatientClean()";
	public static final String PROC_COMMENT_PSQL_TRG = "Clean patient information";
	public static final String PROC_SRC_PSQL_TRG =
		"create function \"Internal\".\"ProcTrgPatientClean\"() returns trigger AS "
		+ "'\nbegin \nreturn old;\nend;\n' LANGUAGE 'plpgsql';";
	/**
	 * Created for dbms id 3 through chkStripQuotes. Model B replaces it, found by PROC_NM_SQL_SVR,
	 * with PROC_SRC_SQL_SVR_NEW, whose WHERE clause uses >= instead of <, and also adds
	 * PROC_SRC_SQL_SVR_ADD_TWO.
	 */
	public static final String PROC_SRC_SQL_SVR = 
		"CREATE PROCEDURE internal.hsr_GetPatientRecent\n"
		+ "   @Id   integer = '0'\n"
		+ "AS\n"
		+ "SELECT * FROM Internal.Patient\n"
		+ "WHERE Internal.Patient.PatientId < @Id\n"
		+ "ORDER BY Internal.Patient.PatientId\n"
		+ "RETURN";
		
	public static final String PROC_SRC_SQL_SVR_NEW = 
		"CREATE PROCEDURE Internal.hsr_GetPatientRecent\n"
		+ "   @Id   integer = '0'\n"
		+ "AS\n"
		+ "SELECT * FROM Internal.Patient\n"
		+ "WHERE Internal.Patient.PatientId >= @Id\n"
		+ "ORDER BY Internal.Patient.PatientId\n"
		+ "RETURN";
	
	public static final String PROC_SRC_SQL_SVR_ADD_TWO =
		"CREATE PROCEDURE Internal.hsr_AddTwo\n"
		+ "   @NumA   integer = '0',\n"
		+ "   @NumB   integer = '0'\n"
		+ "AS\n"
		+ "SELECT @NumA + @NumB\n"
		+ "RETURN";
	public static final String PROC_NM_SQL_SVR_ADD_TWO = "Internal.hsr_AddTwo";

	/**
	 * Per-table constants follow one scheme: _NM names, _DT integer data type ids handed to Column
	 * unchanged, _LN lengths as Integer where null passes no length, and _OLD/_NEW pairs for
	 * values that differ between model A and model B.
	 */
	public static final String PATH_TBL_NM = "Pathologist";
	public static final String PATH_NAME_NM = "Name";
	public static final int PATH_NAME_DT = 12;
	public static final Integer PATH_NAME_LN = new Integer(255);
	public static final String PATH_EMP_ID_NM = "EmployeeId";
	public static final int PATH_EMP_ID_DT = 4;
	public static final String PATH_NAME_COM = "Docs Full Name";
	public static final String PATH_NAME_COM_NEW = "Doc's Full Dr. Name";
	public static final String PATH_ID_NM = "PathologistId";
	public static final int PATH_ID_DT = 4;
	public static final Integer PATH_ID_LN = null;
	public static final String PATH_HIRE_DATE_NM = "HireDate";
	public static final int PATH_HIRE_DATE_DT = 91;
	public static final String PATH_OBS_NM = "ObsoleteCol";
	/**
	 * Same primary key name in both models, but model A keys it on EmployeeId and model B on
	 * PathologistId, so the comparison sees a key whose columns changed.
	 */
	public static final String PATH_PK_NM = "PkPathologist";
	public static final String PATH_IDX_NAME_NM = "idxPathologistName";
	/**
	 * Model A creates idxPathologistName non-unique; model B swaps in an index of the same name
	 * with the unique flag set.
	 */
	public static final boolean PATH_IDX_NAME_UNQ_OLD = false;
	public static final boolean PATH_IDX_NAME_UNQ_NEW = true;
	public static final String PATH_IDX_ID_NM = "idxPathologistId";
	public static final String PATH_IDX_EMP_ID_NM = "idxPathologistEmployeeId";
	public static final String PATH_IDX_ID_NM_NM = "idxPathologistIdName";
	/**
	 * Chosen by getHireDateDefaultFunction for dbms id 1 and used unchanged as the HireDate column
	 * default.
	 */
	public static final String PATH_HIRE_DATE_DEF_PSQL = 
		"`('now'::text)::timestamp without time zone";
	public static final String PATH_HIRE_DATE_DEF_SQL_SVR = "getDate()";
	public static final String PATH_HIRE_DATE_DEF_MYSQL = "now()";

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
	 * Value handed to the DbDataConversion that addUpdateItems registers for the SourceId column
	 * added to Patient in model B.
	 */
	public static final String PATIENT_SOURCE_ID_CONV_VAL = "-1";

	public static final String PATIENT_PK_NM = "PkPatient";
	public static final String PATIENT_IDX_NAME_NM = "idxPatientName";
	public static final boolean PATIENT_IDX_NAME_UNQ = true;
	public static final String PATIENT_TRG_NM = "trgPatientClean";
	/**
	 * Passed through chkStripQuotes before it becomes the Patient trigger statement; it names the
	 * function defined by PROC_SRC_PSQL_TRG.
	 */
	public static final String PATIENT_TRG_FN_NM = "\"Internal\".\"ProcTrgPatientClean\"()";

	public static final String RPT_TBL_NM = "Report";
	public static final String RPT_ID_NM = "ReportId";
	public static final int RPT_ID_DT = 4;
	public static final Integer RPT_ID_LN = null;
	public static final String RPT_PUBLISH_TIME_NM = "PublishTime";
	public static final int RPT_PUBLISH_TIME_DT = 700;
	public static final String RPT_REPORT_TEXT_NM = "ReportText";
	public static final int RPT_REPORT_TEXT_DT = 703;
	public static final Integer RPT_REPORT_TEXT_LN = null;
	public static final String RPT_PK_NM = "PkReport";
	public static final String RPT_IDX_PATH_ID_NM = "idxRptPathologistId";
	public static final String RPT_IDX_PATIENT_ID_NM = "idxPatientId";
	/**
	 * Trigger flags go to the Trigger constructor in the order delete, update, insert, statement,
	 * exec-after, for-row. Between the models only the delete flag changes: false in A and true in
	 * B.
	 */
	public static final String RPT_TRG_NM = "trgPublishReport";
	public static final boolean RPT_TRG_DEL = false;
	public static final boolean RPT_TRG_DEL_NEW = true;
	public static final boolean RPT_TRG_UPD = true;
	public static final boolean RPT_TRG_INS = true;
	public static final boolean RPT_TRG_FOR_ROW = false;
	public static final boolean RPT_TRG_EXEC_AFTER = true;
	/**
	 * Trigger statement for every dbms id except 1, which uses RPT_TRG_FN_NM instead.
	 */
	public static final String RPT_TRG_SQL = "Select * From Report";
	/**
	 * Source of the function that RPT_TRG_FN_NM names. addCommonProcs creates it as a proc for
	 * dbms id 1, so the Report trigger has a function to call.
	 */
	public static final String RPT_TRG_SQL_PSQL = "create function \"Internal\".\"fnPublishReport\"() "
		+ "returns trigger AS '\nbegin \nreturn NULL;\nend;\n' LANGUAGE 'plpgsql';";
	public static final String RPT_TRG_FN_NM = "\"Internal\".\"fnPublishReport\"()";
	/**
	 * Table option strings applied by addTableOptions: Report and Subscriber get theirs for dbms
	 * id 1, Picture and Invoice for id 0.
	 */
	public static final String RPT_TBL_OPT = "WITHOUT OIDS";

	public static final String PIC_TBL_NM = "Picture";
	public static final String PIC_TBL_COM = "Images";
	public static final String PIC_TBL_COM_NEW = "Report Images";
	public static final String PIC_ID_NM = "PictureId";
	public static final int PIC_ID_DT = 4;
	public static final Integer PIC_ID_LN = null;
	public static final String PIC_CAPTION_NM = "Caption";
	public static final int PIC_CAPTION_DT = 12;
	public static final Integer PIC_CAPTION_LN = new Integer(150);
	public static final Integer PIC_CAPTION_NEW_LN = new Integer(255);
	public static final String PIC_COLOR_LEVEL_NM = "ColorLevel";
	public static final int PIC_COLOR_LEVEL_DT = 702;
	public static final String PIC_PK_NM = "PkPicture";
	public static final String PIC_IDX_CAPTION_NM = "idxPictureCaption";
	public static final boolean PIC_IDX_CAPTION_UNQ = false;
	public static final String PIC_IDX_RPT_ID_NM = "idxPictureReportId";
	public static final String PIC_TBL_OPT = "MAX_ROWS=10000";

	public static final String CAM_TBL_NM = "Camera";
	public static final String CAM_ID_NM = "CameraId";
	/**
	 * Camera exists only for dbms id 0. Model B swaps both columns for copies whose signed flag
	 * goes from true to false and whose enum list gains 'Laser', which getPostUpdateInsertSqls
	 * then inserts.
	 */
	public static final int CAM_ID_DT = 5;
	public static final boolean CAM_ID_SIGN_OLD = true;
	public static final boolean CAM_ID_SIGN_NEW = false;
	public static final String CAM_TYPE_NM = "CameraType";
	public static final int CAM_TYPE_DT = 706;
	public static final String CAM_PK_NM = "pkCamera";
	public static final String CAM_TYPE_ENUM_CSV_OLD = "'CCD','Film','Digital'";
	public static final String CAM_TYPE_ENUM_CSV_NEW = "'CCD','Film','Digital','Laser'";

	public static final String DT_TBL_NM = "DataTypes";

	public static final String PIC_FILE_TBL_NM = "PictureFile";
	public static final String PIC_FILE_ID_NM = "PictureFileId";
	public static final int PIC_FILE_ID_DT = -5;
	public static final Integer PIC_FILE_ID_LN = null;
	public static final String PIC_FILE_URL_NM = "URL";
	public static final int PIC_FILE_URL_DT = 1;
	public static final Integer PIC_FILE_URL_LN = new Integer(150);
	public static final String PIC_FILE_URL_DEF = "www";
	public static final String PIC_FILE_PK_NM = "PkPictureFile";
	public static final String PIC_FILE_IDX_PIC_ID_NM = "idxPictureFilePictureId";

	/**
	 * Created as Invoice in the Internal schema. Model B renames it Receivable and moves it to
	 * Finance, so post-update inserts address Finance.Receivable.
	 */
	public static final String INV_TBL_NM_OLD = "Invoice";
	public static final String INV_TBL_NM_NEW = "Receivable";
	public static final String INV_TBL_COM = "Company's Receivable Statements";
	public static final String INV_ID_NM = "Id";
	public static final int INV_ID_DT = 4;
	public static final Integer INV_ID_LN = null;
	public static final String INV_AMOUNT_NM = "Amount";
	public static final int INV_AMOUNT_DT = 3;
	public static final Integer INV_AMOUNT_LN = new Integer(10);
	public static final String INV_AMOUNT_DEF = "0";
	public static final Integer INV_AMOUNT_SCALE = new Integer(2);
	public static final String INV_AMOUNT_COM = "Total Payable";
	public static final String INV_PAID_NM = "PaidFlag";
	public static final int INV_PAID_DT = 16;
	public static final Integer INV_PAID_LN = null;
	public static final String INV_PAID_DEF = "0";
	public static final String INV_PAID_COM = "Account Paid in Full"; 
	public static final String INV_SENT_NM = "SentFlag";
	public static final int INV_SENT_DT = -7;
	public static final Integer INV_SENT_LN = new Integer(1);
	public static final String INV_LABOR_NM = "Labor";
	public static final int INV_LABOR_DT = 3;
	public static final Integer INV_LABOR_SCALE = new Integer(3);
	public static final Integer INV_LABOR_LN = new Integer(8);
	public static final String INV_LEGACY_ID_NM = "LegacyId";
	public static final int INV_LEGACY_ID_DT = 4;
	public static final Integer INV_LEGACY_ID_LN = null;
	public static final String INV_CODENAME_NM = "CodeName";
	public static final int INV_CODENAME_DT = 12;
	public static final Integer INV_CODENAME_LN = new Integer(35);
	public static final String INV_LABOR_DEF = "10";
	public static final String INV_PK_NM = "PkInvoice";
	public static final String INV_TBL_OPT = "MAX_ROWS=10000";
	public static final String INV_IDX_CODENAME_NM = "idxCodeName";

	public static final String FILE_TYPE_TBL_NM = "FileType";
	public static final String FILE_TYPE_ID_NM = "FileTypeId";
	public static final int FILE_TYPE_ID_DT = -6;
	public static final Integer FILE_TYPE_ID_LN = null;
	public static final String FILE_TYPE_NAME_NM = "Name";
	public static final int FILE_TYPE_NAME_DT = 12;
	public static final Integer FILE_TYPE_NAME_LN = new Integer(25);
	public static final String FILE_TYPE_PK_NM = "PkFileType";
	public static final String FILE_TYPE_IDX_NAME_NM = "idxFileTypeName";
	public static final boolean FILE_TYPE_IDX_NAME_UNQ = true;

	/**
	 * Desc keeps length 25 in model A and is widened to 75 in model B. In insert SQL its name is
	 * written through config_.getFormattedName rather than plain quotes.
	 */
	public static final String GROUPS_TBL_NM = "Groups";
	public static final String GROUPS_ID_NM = "Id";
	public static final int GROUPS_ID_DT = 4;
	public static final Integer GROUPS_ID_LN = null;
	public static final String GROUPS_DESC_NM = "Desc";
	public static final int GROUPS_DESC_DT = 12;
	public static final Integer GROUPS_DESC_LN = new Integer(25);
	public static final Integer GROUPS_DESC_LN_NEW = new Integer(75);
	public static final String GROUPS_ICON_NM = "GroupIcon";
	public static final String GROUPS_MIS_STMT_NM = "MissionStmt";
	public static final String GROUPS_PK_NM = "PkGroups";
	public static final String GROUPS_IDX_DESC_NM = "idxGroupsDesc";
	public static final boolean GROUPS_IDX_DESC_UNQ = true;
	public static final String GROUPS_INSERT_BY_NM = "InsertBy";
	public static final int GROUPS_INSERT_BY_DT = 12;
	public static final Integer GROUPS_INSERT_BY_LN = new Integer(50);
	public static final String GROUPS_UPDATE_BY_NM = "UpdateBy";
	public static final int GROUPS_UPDATE_BY_DT = 12;
	public static final Integer GROUPS_UPDATE_BY_LN = new Integer(50);
	public static final String GROUPS_INSERT_DATE_NM = "InsertDate";
	public static final int GROUPS_INSERT_DATE_DT = 700;
	public static final String GROUPS_UPDATE_DATE_NM = "UpdateDate";
	public static final int GROUPS_UPDATE_DATE_DT = 700;

	/**
	 * Subscriber's primary key is the CompanyId and BranchId pair, which
	 * fk_Subscription_Subscriber maps from the like-named Subscription columns.
	 */
	public static final String SBR_TBL_NM = "Subscriber";
	public static final String SBR_TBL_COM = "Company Branches with subscriptions";
	public static final String SBR_COMPANY_ID_NM = "CompanyId";
	public static final String SBR_BRANCH_ID_NM = "BranchId";
	public static final String SBR_CONTACT_NM = "ContactName";
	public static final String SBR_PK_NM = "SubscriberPk";
	public static final String SBR_IDX_NAME_NM = "SubscriberNameIdx";
	public static final String SBR_IDX_DIS_NM = "SubscriberDisIdx";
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

	/**
	 * In model B, WebPage is renamed WebResource, and its Url column is renamed OfficialUrl and
	 * then redefined as not nullable with default .html and a new comment. The comparison
	 * therefore sees renames and a changed definition together.
	 */
	public static final String WBR_TBL_NM_OLD = "WebPage";
	public static final String WBR_TBL_NM_NEW = "WebResource";
	public static final String WBR_URL_NM_OLD = "Url";
	public static final String WBR_URL_NM_NEW = "OfficialUrl";
	public static final boolean WBR_URL_NULL_OLD = true;
	public static final boolean WBR_URL_NULL_NEW = false;
	public static final String WBR_URL_DEF_OLD = "";
	public static final String WBR_URL_DEF_NEW = ".html";
	public static final String WBR_URL_CMM_OLD = "Allows null";
	public static final String WBR_URL_CMM_NEW = "No more nulls, has default";
	public static final String WBR_ACC_TYPE_ID_NM = "WebResourceAccessTypeId";
	public static final String WBR_PK_NM = "pkWebResource";
	public static final String WBR_IDX_ACC_ID_NM = "idxAccTypId";

	public static final String WBH_TBL_NM = "WebResourceHit";
	/**
	 * Model B renames WebPageId to WebResourceId and HitTime to HitDate through doRename; model A
	 * and its insert script keep the old names.
	 */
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

	/**
	 * Model B renames uid to Id and accessDes to AccessDes, the latter differing only in case; the
	 * table keeps its name.
	 */
	public static final String WBA_TBL_NM = "WebResouceAccessType";
	public static final String WBA_ID_NM_OLD = "uid";
	public static final String WBA_ID_NM_NEW = "Id";
	public static final String WBA_ACC_DES_NM_OLD = "accessDes";
	public static final String WBA_ACC_DES_NM_NEW = "AccessDes";

	/**
	 * Two different Account tables use this name. The web one is built for every dbms id except 0
	 * in both models; the Finance one is added by model B to its Finance schema.
	 */
	public static final String ACC_TBL_NM = "Account";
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
	public static final String ACC_FIS_LEG_COL_NM = "LegacyIdStr";
	public static final String ACC_FIS_LEG_IDX_NM = "idxLegacyId";
	/**
	 * Foreign key added in model B from the Finance Account.LegacyIdStr to Legacy.LegacyIdStr.
	 */
	public static final String FK_ACC_LEG_NM = "fkAccountLegacy";

	public static final String LEG_TBL_NM = "Legacy";
	public static final String LEG_ID_STR_COL_NM = "LegacyIdStr";

	public static final String DIS_TBL_NM = "Discount";
	public static final String DIS_ID_COL_NM = "DiscountId";

	public static final String MGR_TBL_NM = "Manager";
	public static final String MGR_ID_NM = "Id";
	public static final String MGR_NM_NM = "Name";
	public static final String MGR_BOSS_ID = "BossId";

	/**
	 * Created as Payment in Internal; model B moves it to Finance and renames it Payable there.
	 */
	public static final String PAY_TBL_NM_OLD = "Payment";
	public static final String PAY_TBL_NM_NEW = "Payable";
	public static final String PAY_AMT_COL_NM = "Amount";
	public static final String PAY_TAX_COL_NM = "Tax";
	public static final String PAY_PAID_COL_NM = "Paid";

	/**
	 * In model B, PettyCash moves from Internal to Finance and Referral moves from Internal to the
	 * web schema, neither being renamed.
	 */
	public static final String PET_TBL_NM = "PettyCash";
	public static final String PET_COL_AMT_NM = "Amount";

	public static final String LOAN_TBL_NM = "Loan";
	public static final String LOAN_COL_AMT_NM = "Amount";
	public static final String LOAN_COL_RATE_NM = "Rate";

	public static final String REF_TBL_NM = "Referral";

	/**
	 * Exists only in model A; addUpdateItems removes it from model B along with Pathologist's
	 * ObsoleteCol.
	 */
	public static final String OBSOLETE_TBL_NM = "ObsoleteTbl";

	public static final String FK_RPT_PATH_NM = "FkReportPathologist";
	public static final String FK_RPT_PATIENT_NM = "fkReportPatient";
	public static final String FK_PIC_RPT_NM = "fkPictureReport";
	public static final String FK_PIC_FILE_PIC_NM = "fkPictureFilePicture";
	public static final String FK_PIC_FILE_FILE_TYPE_NM = "fkPictureFileFileType";
	public static final String FK_SBN_SBR_NM = "fk_Subscription_Subscriber";
	/**
	 * Comment of fkPictureReport in model A and, after the replacement in addUpdateItems, in model
	 * B.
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
	 * View sources use double-quoted, schema-qualified names. getCompatibleSrc strips the quotes
	 * unless dblQuoteMixedCase_ is set, and drops schema prefixes for isMySql configs.
	 */
	public static final String VW_RPT_SUMM_SQL = "SELECT p.\"Name\", pa.\"Name\" as PatientName, rp.\"ReportId\" \n"
		+ "FROM \"Internal\".\"Pathologist\" as p \n"
		+ "\tJOIN \"Internal\".\"Report\" AS rp ON p.\"PathologistId\" = rp.\"PathologistId\" \n"
		+ "\tJOIN \"Internal\".\"Patient\" AS pa ON rp.\"PatientId\" = pa.\"PatientId\" ";
	public static final String VW_PIC_SUMM_NM = "vwPictureSummary";
	public static final String VW_PIC_SUMM_SQL = "SELECT pa.\"Name\", pic.\"Caption\"\n"
		+ "FROM \"Internal\".\"Patient\" AS pa \n"
		+ "\tJOIN \"Internal\".\"Report\" AS rp ON pa.\"PatientId\" = rp.\"PatientId\" \n"
		+ "\tJOIN \"Internal\".\"Picture\" AS pic ON rp.\"ReportId\" = pic.\"ReportId\" ";
	/**
	 * vwWbhOld exists only in A, vwWbhNew only in B, and vwWbhSame in both with identical SQL, so
	 * one view is dropped, one is added and one is unchanged.
	 */
	public static final String VW_WBH_OLD_NM = "vwWbhOld";
	public static final String VW_WBH_SAME_NM = "vwWbhSame";
	public static final String VW_WBH_NEW_NM = "vwWbhNew";
	public static final String VW_WBH_OLD_SQL =
		"SELECT \"PathologistId\" FROM \"Internal\".\"Pathologist\"";
		
	/**
	 * Model B replaces dbmsTestSequence with a copy carrying the new comment and adds
	 * seqFinanceItems to Finance, both only for isPsql configs.
	 */
	public static final String SEQ_OLD_COMMENT = "Old Seq Comment";
	public static final String SEQ_NEW_COMMENT = "New Seq Comment";
	public static final String SEQ_NM = "dbmsTestSequence";
	public static final int SEQ_INCR = 1;
	public static final String SEQ_FIN_ITEMS = "seqFinanceItems";
	
	/**
	 * Inserted as a quoted string literal into Groups.GroupIcon for two of the four model A rows.
	 */
	public static final String BLOB_DATA = 
		"SOME_LONG-BLOB!DATA,339DK39SJWILSJFI323093LJAFJI3020930JAJF\n" +
		"SO2348UASNDFOI2O7349213NAOWE9R0283423987AFHAWEFAOWFEJAWEOFPJ";

	/** Constructor for class **/
	public DbmsTestData(JdbcConfig config)
	{
		// All state comes from setConfig, which dereferences the config at once, so the argument
		// must not be null.
		setConfig(config);
	}

	/** Updates config for class
	 * @param config_ JdbcConfig object
	 */
	public void setConfig(JdbcConfig config_)
	{
		// The parameter shares the field's name, hence this.config_. The dbms id, version,
		// now-expression and schema flag are read once here, so call setConfig again whenever the
		// config changes. dblQuoteMixedCase_ and dataTbls_ are left as they were.
		this.config_ = config_;
		dbms_ = this.config_.getDbms();
		dbmsId_ = dbms_.getId();
		version_ = this.config_.getVersion();
		nowStr_ = this.config_.getNowStr();
		useSchemas_ = this.config_.supportsSchemas();
	}
	
	public void setDblQuoteMixedCase(boolean dblQuoteMixedCase)
	{
		dblQuoteMixedCase_= dblQuoteMixedCase;
	}
	
	/** Create the databases and return them in a Map keyed by DB_A_KEY and DB_B_KEY
	 * @return Map containing databases **/
	public Map getDatabases()
	{
		Map databases = new HashMap();
		Database dbA = new Database(DB_NM);
		Database dbB = new Database(DB_NM);
		// With schema support, the default schemaA is dropped from both models so only the named
		// schemas exist; without it, schemaA stays and receives everything.
		if(useSchemas_) 
		{
			dbA.remove(Schema.getClassName(), "schemaA");
			dbB.remove(Schema.getClassName(), "schemaA");
		}
		// Reset on every call so tables listed by an earlier call are not kept alongside the new
		// model B.
		dataTbls_ = new ArrayList();
		// App.setDb is pointed at each model before that model is filled; after return it is left
		// on model B.
		App.setDb(dbA);
		// Order matters. addOldViews, addUpdateItems and addNewViews look up schemas and tables
		// created by addCommonItems. addNewViews and setDataTables ask for the Website and Finance
		// schemas that only addUpdateItems produces.
		addCommonItems(dbA);
		addOldViews(dbA);
		App.setDb(dbB);
		addCommonItems(dbB);
		addUpdateItems(dbB);
		addNewViews(dbB);
		setDataTables(dbB);
		databases.put(DB_A_KEY, dbA);
		databases.put(DB_B_KEY, dbB);
		return databases;
	}
	
	/** @return empty Map of database reset/delete scripts */
	public Map getDbResetScripts()
	{
		// A new empty map on each call; no reset scripts are produced.
		Map delScripts = new HashMap();
		return delScripts;
	}

	/** @return empty Map of database data insert scripts */
	public Map getDbDataInsertScripts()
	{
		Map insertScripts = new HashMap();
		return insertScripts;
	}

	/** Add common items to the database e.g Tables, PKs, Indexes, 
	 * FKs and create diagram and add to db
	 * @param db Database to add items to **/
	private void addCommonItems(Database db)
	{
		Schema intSch = null;
		Schema schemaA = null;

		// Internal starts with the old comment. Without schema support, the tables go into the
		// existing schemaA instead.
		if(useSchemas_)
		{
			intSch = new Schema(SCH_INT_NM);
			intSch.setComment(SCH_INT_CMM_OLD);
			db.add(intSch);
		}
		else schemaA = db.getSchema("schemaA");
		Schema schA = null;
		// schA is the current target. It holds Internal tables first, then is reassigned to the
		// web schema below, so the later tables go to Outside, or stay in schemaA without schema
		// support.
		schA = (useSchemas_ ? intSch : schemaA);

		/* tables */
		schA.add(getPathologistTable());
		schA.add(getReportTable());
		schA.add(getPatientTable());
		schA.add(getPictureTable());
		schA.add(getPictureFileTable());
		schA.add(getInvoiceTable());
		schA.add(getGroupsTable());
		schA.add(getPettyCashTable());
		schA.add(getPayableTable());
		schA.add(getReferralTable());
		schA.add(getManagerTable());
		schA.add(getObsoleteTable());
		// No DataTypes table for dbms id 2. For the others, getDataTypesTableDisp picks a variant
		// through the config's isSqlSvr, isPsql and isMySql checks.
		if(dbmsId_ != 2) schA.add(getDataTypesTableDisp());
		if(dbmsId_ == 0) 
			schA.add(getCameraTable());
		if(useSchemas_)
		{
			Schema webSch = new Schema(SCH_WEB_NM_OLD);
			// Only isPsql configs give the web schema a comment.
			if(config_.isPsql()) webSch.setComment(SCH_WEB_CMM);
			db.add(webSch);
			schA = webSch;	
		}
		schA.add(getSubscriberTable());
		schA.add(getSubscriptionTable());
		schA.add(getWebResAccessTypeTable());
		schA.add(getWebResourceHitTable());
		schA.add(getWebResourceTable()); 
		schA.add(getDiscountTable());
		// The web Account table is added for every dbms id except 0.
		if(dbmsId_ != 0) schA.add(getAccountTableWeb());
		// Research stays empty; addUpdateItems removes it from model B so the comparison sees a
		// dropped schema.
		if(useSchemas_) 
			db.add(new Schema(SCH_RSH_NM));

		/* fks */
		addCommonFks(db);
		// Runs after addCommonFks, which needs all the tables added above. Views, procs, sequences
		// for isPsql, table options and finally the diagram follow.
		addCommonViews(db);
		addCommonProcs(db);
		if(config_.isPsql()) addCommonSeqs(db);
		addTableOptions(db);
		
		/* diagram */
		db.add(DataGenSketch.getEmptyDiagram(db, DIA_A_NM));
	}

	/** sets the list of test data tables, representative of current version**/
	private void setDataTables(Database db)
	{
		// Reads model B after its updates, so it asks for the Website and Finance schemas and the
		// new table names; without schema support, every lookup goes to schemaA. Camera is listed
		// only for isMySql configs, and FileType because model B has it.
		Schema schA = (useSchemas_ ? db.getSchema(SCH_INT_NM) : db.getSchema("schemaA"));
		dataTbls_.add(schA.getTable(PATH_TBL_NM));
		dataTbls_.add(schA.getTable(RPT_TBL_NM));
		dataTbls_.add(schA.getTable(PATIENT_TBL_NM));
		dataTbls_.add(schA.getTable(PIC_TBL_NM));
		dataTbls_.add(schA.getTable(PIC_FILE_TBL_NM));
		dataTbls_.add(schA.getTable(GROUPS_TBL_NM));
		dataTbls_.add(schA.getTable(FILE_TYPE_TBL_NM));
		dataTbls_.add(schA.getTable(MGR_TBL_NM));
		if(config_.isMySql())
			dataTbls_.add(schA.getTable(CAM_TBL_NM));
		if(useSchemas_) schA = db.getSchema(SCH_WEB_NM_NEW);
		dataTbls_.add(schA.getTable(SBR_TBL_NM));
		dataTbls_.add(schA.getTable(SBN_TBL_NM));
		dataTbls_.add(schA.getTable(WBA_TBL_NM));
		dataTbls_.add(schA.getTable(WBR_TBL_NM_NEW));
		dataTbls_.add(schA.getTable(WBH_TBL_NM));
		if(useSchemas_) schA = db.getSchema(SCH_FIN_NM);
		dataTbls_.add(schA.getTable(INV_TBL_NM_NEW));
	}
	
	/** @return List of non-sql tabular data tables representative of current version **/
	public List getDataTables() { return dataTbls_; }

	/** @return List of TableGlyphs for all tables in the database **/
	public List getTableGlyphsAll(Database db)
	{
		// Creates one glyph per table in every schema, each placed at (0,0) and tied to the
		// zDiagramA diagram that addCommonItems adds to both models; a new list is built on each
		// call.
		Diagram dia = db.getDiagram(DIA_A_NM);
		List glyphs = new ArrayList();
		Collection schemaNames = db.values(Schema.getClassName());
		for(Iterator schema = schemaNames.iterator(); schema.hasNext(); )
		{
			Schema nextSchema = (Schema)schema.next();
			Collection tableNames = nextSchema.values(Table.getClassName());
			Iterator table = tableNames.iterator();
			for(; table.hasNext(); )
			{
				Table nextTable = (Table)table.next();
				glyphs.add(new DbTableGlyph(new Point(0,0), nextTable, db, dia));
			}
		}	
		return glyphs;
	}

	/** return the Pathologist table **/
	private Table getPathologistTable()
	{	
		// Construction runs inside a try; an exception is logged and the partly built table is
		// still returned. Every table builder here follows this pattern.
		Column hireDateCol = null;
		Column pathIdCol = null;
		Column empIdCol = null;
		Column obsCol = null;
		Table table = new Table(PATH_TBL_NM);
		String defVal = getHireDateDefaultFunction();

		try
		{
			// Eight-argument Column form, in the same order as the getters copied in
			// addWebResourceUpdateItems: name, data type id, length, nullable, auto-number,
			// default, scale, comment.
			Column nameCol = new Column(PATH_NAME_NM, PATH_NAME_DT, PATH_NAME_LN, false,
				false, "",	null, PATH_NAME_COM);
			hireDateCol = new Column(PATH_HIRE_DATE_NM, PATH_HIRE_DATE_DT, PATH_ID_LN,
				false, false, defVal, null, "");
			pathIdCol = new Column(PATH_ID_NM, PATH_ID_DT, PATH_ID_LN, false, false, "", null, "");
			empIdCol = new Column(PATH_EMP_ID_NM, PATH_EMP_ID_DT, PATH_ID_LN, false, false, "", 
				null, "");
			// Nullable, default "13"; model B removes it, giving the comparison a dropped column.
			obsCol = new Column(PATH_OBS_NM, 4, null, true, false, "13", null, "");

			table.add(nameCol);
			table.add(pathIdCol);
			table.add(hireDateCol);
			table.add(empIdCol);
			table.add(obsCol);

			// Model A keys Pathologist on EmployeeId; addUpdateItems switches model B to
			// PathologistId under the same key name.
			List pkCols = new ArrayList();
			pkCols.add(PATH_EMP_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			table.setPrimaryKey(pk);
		
			List indCols = new ArrayList();
			indCols.add(PATH_NAME_NM);
			table.add(new Index(PATH_IDX_NAME_NM, indCols, false, PATH_IDX_NAME_UNQ_OLD));
		
			// Two more unique indexes, on PathologistId and on PathologistId plus Name. The fourth
			// Index argument is the unique flag, as the PATH_IDX_NAME_UNQ constants passed in that
			// slot show.
			indCols = new ArrayList();
			indCols.add(PATH_ID_NM);
			table.add(new Index(PATH_IDX_ID_NM, indCols, false, true));
		
			indCols = new ArrayList();
			indCols.add(PATH_ID_NM);
			indCols.add(PATH_NAME_NM);
			table.add(new Index(PATH_IDX_ID_NM_NM, indCols, false, true));
		}
		catch (Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}
	
	private String getHireDateDefaultFunction()
	{
		String str = "";
		// Id 1 gets PATH_HIRE_DATE_DEF_PSQL and id 3 gets getDate(); id 0 and any other id, such
		// as 2, leave the empty default.
		switch(dbms_.getId())
		{
			case 0: str  = "";  break;
			case 1: str = PATH_HIRE_DATE_DEF_PSQL; break;
			case 3: str  = PATH_HIRE_DATE_DEF_SQL_SVR; break;
		}
		return str;
	
	}

	/** return the Report table **/
	private Table getReportTable()
	{
		Table table = new Table(RPT_TBL_NM);
		table.setUseManualSort(true);
		try 
		{
			Column idCol = new Column(RPT_ID_NM, RPT_ID_DT, RPT_ID_LN, false, true, "", null, "");
			Column textCol = new Column(RPT_REPORT_TEXT_NM, RPT_REPORT_TEXT_DT, RPT_REPORT_TEXT_LN,
				true);
			Column timeCol = new Column(RPT_PUBLISH_TIME_NM, RPT_PUBLISH_TIME_DT, null, true);
			Column patCol = new Column(PATIENT_ID_NM, PATIENT_ID_DT, PATIENT_ID_LN, false);
			// PathologistId defaults to "-1"; fkReportPathologist later links it to Pathologist.
			Column pathCol = new Column(PATH_ID_NM, PATH_ID_DT, PATH_ID_LN, false, false, "-1", 
				null, "");
			// Added in this order rather than declaration order: Id, PathologistId, PublishTime,
			// ReportText, PatientId, with manual sort already enabled.
			table.add(idCol);
			table.add(pathCol);
			table.add(timeCol);
			table.add(textCol);
			table.add(patCol);
			
			List pkCols = new ArrayList();
			pkCols.add(RPT_ID_NM);
			PrimaryKey pk = new PrimaryKey(RPT_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(PATH_ID_NM);
			table.add(new Index(RPT_IDX_PATH_ID_NM, indCols, false, false));

			indCols = new ArrayList();
			indCols.add(PATIENT_ID_NM);
			table.add(new Index(RPT_IDX_PATIENT_ID_NM, indCols, false, false));
		
			// Id 1 triggers call a function, while others run a SQL statement. The text goes
			// through chkStripQuotes before the Trigger is built, and addUpdateItems rebuilds it
			// the same way with only the delete flag changed.
			String trigStmt =(dbms_.getId() != 1 ? RPT_TRG_SQL : RPT_TRG_FN_NM);
			trigStmt = chkStripQuotes(trigStmt); 
			table.add(new Trigger(RPT_TRG_NM, RPT_TRG_DEL, RPT_TRG_UPD, RPT_TRG_INS, trigStmt,
				RPT_TRG_EXEC_AFTER, RPT_TRG_FOR_ROW));
		}
		catch (Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** return Subscriber table **/
	private Table getSubscriberTable()
	{
		Table table = new Table(SBR_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			// Composite key CompanyId plus BranchId. DiscountId is nullable and indexed, and
			// becomes the source of fkSubscriberDiscount in model B.
			Column compIdCol = new Column(SBR_COMPANY_ID_NM, 4, null, false);
			Column brIdCol = new Column(SBR_BRANCH_ID_NM, 4, null, false);
			Column contCol = new Column(SBR_CONTACT_NM, 1, new Integer(50), false);
			Column disCol = new Column(DIS_ID_COL_NM, 4, null, true);
			table.add(compIdCol);
			table.add(brIdCol);
			table.add(contCol);
			table.add(disCol);
			
			List pkCols = new ArrayList();
			pkCols.add(SBR_COMPANY_ID_NM);
			pkCols.add(SBR_BRANCH_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(SBR_CONTACT_NM);
			table.add(new Index(SBR_IDX_NAME_NM, indCols, false, false));

			indCols = new ArrayList();
			indCols.add(DIS_ID_COL_NM);
			table.add(new Index(SBR_IDX_DIS_NM, indCols, false, false));
		}
		catch (Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** return Subscription table **/
	private Table getSubscriptionTable()
	{
		Table table = new Table(SBN_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column subIdCol = new Column(SBN_ID_NM, 4, null, false);
			Column compIdCol = new Column(SBN_COMPANY_ID_NM, 4, null, false);
			Column brIdCol = new Column(SBN_BRANCH_ID_NM, 4, null, false);
			Column yrCol = new Column(SBN_YEAR_NM, 4, null, true);
			table.add(subIdCol);
			table.add(compIdCol);
			table.add(brIdCol);
			table.add(yrCol);

			List pkCols = new ArrayList();
			pkCols.add(SBN_ID_NM);
			PrimaryKey pk = new PrimaryKey(SBN_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			// Only for dbms id 0 with a non-null version: an index on the CompanyId and BranchId
			// pair that fk_Subscription_Subscriber uses.
			if(dbmsId_ == 0 && version_ != null) 
			{
				List indexColumns = new ArrayList();
				indexColumns.add(SBN_COMPANY_ID_NM);
				indexColumns.add(SBN_BRANCH_ID_NM);
				table.add(new Index("SubscriptionMysqlFkIdx", 
					indexColumns, false, false));
			}
		}
		catch (Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Patient Table **/
	private Table getPatientTable()
	{
		Table table = new Table(PATIENT_TBL_NM);
		try
		{
			Column nameCol = new Column(PATIENT_NAME_NM, PATIENT_NAME_DT, PATIENT_NAME_LN, false);
			// PatientId is auto-numbered (fifth argument), so the insert script supplies only
			// Name.
			Column idCol = new Column(PATIENT_ID_NM, PATIENT_ID_DT, PATIENT_ID_LN, false, true,
				"", null, "");
			table.add(nameCol);
			table.add(idCol);
		
			List pkCols = new ArrayList();
			pkCols.add(PATIENT_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATIENT_PK_NM, pkCols);
			table.setPrimaryKey(pk);
		
			List indCols = new ArrayList();
			indCols.add(PATIENT_NAME_NM);
			table.add(new Index(PATIENT_IDX_NAME_NM, indCols, false, PATIENT_IDX_NAME_UNQ));

			// Patient trigger only for dbms id 1: delete true, update and insert false, exec-after
			// and for-row true, calling the function named by PATIENT_TRG_FN_NM.
			if(dbmsId_ == 1) 
			{
				table.add(new Trigger(PATIENT_TRG_NM, true, false, false, 
					chkStripQuotes(PATIENT_TRG_FN_NM), true, true));
			}
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Picture Table **/
	private Table getPictureTable()
	{
		Table table = new Table(PIC_TBL_NM);
		// Model B replaces this comment with PIC_TBL_COM_NEW and widens Caption from 150 to 255.
		table.setComment(PIC_TBL_COM);
		try
		{
			Column captionCol = new Column(PIC_CAPTION_NM, PIC_CAPTION_DT, PIC_CAPTION_LN, false);
			Column idCol = new Column(PIC_ID_NM, PIC_ID_DT, PIC_ID_LN, false, true, "", null, "");
			Column colorCol = new Column(PIC_COLOR_LEVEL_NM, PIC_COLOR_LEVEL_DT, null, false);
			Column rptIdCol = new Column(RPT_ID_NM, RPT_ID_DT, RPT_ID_LN, true);
			table.add(captionCol);
			table.add(colorCol);
			table.add(idCol);
			table.add(rptIdCol);
		
			List pkCols = new ArrayList();
			pkCols.add(PIC_ID_NM);
			PrimaryKey pk = new PrimaryKey(PIC_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			List indCols = new ArrayList();
			indCols.add(PIC_CAPTION_NM);
			table.add(new Index(PIC_IDX_CAPTION_NM, indCols, false, PIC_IDX_CAPTION_UNQ));
			
			indCols = new ArrayList();
			indCols.add(RPT_ID_NM);
			// Takes its unique flag from PIC_IDX_CAPTION_UNQ, so changing that constant changes
			// both indexes.
			table.add(new Index(PIC_IDX_RPT_ID_NM, indCols, false, PIC_IDX_CAPTION_UNQ));
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Camera Table **/
	private Table getCameraTable()
	{
		Table table = new Table(CAM_TBL_NM);
		try
		{
			// Ten-argument Column form: the eight usual values plus the signed flag and an enum
			// value list. Id defaults to "2" and CameraType to "Digital".
			Column idCol = new Column(CAM_ID_NM, CAM_ID_DT, null, true, false, "2", 
				null, "", CAM_ID_SIGN_OLD, "");	
			Column tpCol = new Column(CAM_TYPE_NM, CAM_TYPE_DT, null, true, false, "Digital",
				null, "", true, CAM_TYPE_ENUM_CSV_OLD);
			table.add(idCol);
			table.add(tpCol);
			List pkCols = new ArrayList();
			pkCols.add(CAM_ID_NM);
			PrimaryKey pk = new PrimaryKey(CAM_PK_NM, pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}
	
	/** @return PictureFile Table **/
	private Table getPictureFileTable()
	{
		Table table = new Table(PIC_FILE_TBL_NM);
		try
		{
			// PictureFileId is auto-numbered and URL defaults to "www". PictureId and FileTypeId
			// are nullable links, and PictureId becomes the source of fkPictureFilePicture in
			// model B.
			Column idCol = new Column(PIC_FILE_ID_NM, PIC_FILE_ID_DT, PIC_FILE_ID_LN, false,
				true, "", null, "");
			Column urlCol = new Column(PIC_FILE_URL_NM, PIC_FILE_URL_DT, PIC_FILE_URL_LN, false,
				false, PIC_FILE_URL_DEF, null, "");
			Column pictCol = new Column(PIC_ID_NM, PIC_ID_DT, PIC_ID_LN, true);
			Column fileCol = new Column(FILE_TYPE_ID_NM, FILE_TYPE_ID_DT, FILE_TYPE_ID_LN, true);
			
			table.add(idCol);
			table.add(urlCol);
			table.add(pictCol);
			table.add(fileCol);

			List pkCols = new ArrayList();
			pkCols.add(PIC_FILE_ID_NM);
			PrimaryKey pk = new PrimaryKey(PIC_FILE_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			List indCols = new ArrayList();
			indCols.add(PIC_ID_NM);
			table.add(new Index(PIC_FILE_IDX_PIC_ID_NM, indCols, false, false));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Invoice Table **/
	private Table getInvoiceTable()
	{
		Table table = new Table(INV_TBL_NM_OLD);	
		table.setComment(INV_TBL_COM);
		try
		{	
			Column idCol = new Column(INV_ID_NM, INV_ID_DT, INV_ID_LN, false, true, "", null, "");	
			Column amtCol = new Column(INV_AMOUNT_NM, INV_AMOUNT_DT, INV_AMOUNT_LN, false, false,
				INV_AMOUNT_DEF, INV_AMOUNT_SCALE, INV_AMOUNT_COM);	
			Column laborCol = new Column(INV_LABOR_NM, INV_LABOR_DT, INV_LABOR_LN, true, false,
				INV_LABOR_DEF, INV_LABOR_SCALE, "");	
			Column paidCol = new Column(INV_PAID_NM, INV_PAID_DT, INV_PAID_LN, false, false, 
				INV_PAID_DEF, null, INV_PAID_COM);	
			Column sentCol = new Column(INV_SENT_NM, INV_SENT_DT, INV_SENT_LN, false);	
			Column legCol = new Column(INV_LEGACY_ID_NM, INV_LEGACY_ID_DT, INV_LEGACY_ID_LN, 
				true);	
			Column codeCol = new Column(INV_CODENAME_NM, INV_CODENAME_DT, INV_CODENAME_LN, true);	
			Column rptCol = new Column(RPT_ID_NM, RPT_ID_DT, RPT_ID_LN, false);	

			// Manual sort is set before the columns go in. They are added as Id, CodeName, Amount,
			// Labor, PaidFlag, SentFlag, LegacyId, ReportId rather than in declaration order.
			table.setUseManualSort(true);	
			table.add(idCol);	
			table.add(codeCol);	
			table.add(amtCol);	
			table.add(laborCol);	
			table.add(paidCol);	
			table.add(sentCol);	
			table.add(legCol);	
			table.add(rptCol);	
		
			List pkCols = new ArrayList();	
			pkCols.add(INV_ID_NM);	
			PrimaryKey pk = new PrimaryKey(INV_PK_NM, pkCols);	
			table.setPrimaryKey(pk);	
		
			List indCols = new ArrayList();	
			indCols.add(INV_CODENAME_NM);	
			table.add(new Index(INV_IDX_CODENAME_NM, indCols, false, false));	
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;	
		
	}

	/** @return FileType Table **/
	private Table getFileTypeTable()
	{
		// Only model B gets this table, added by addUpdateItems, so it shows up as new; its rows
		// come from the DB_B_KEY script.
		Table table = new Table(FILE_TYPE_TBL_NM);
		try
		{
			Column nameCol = new Column(FILE_TYPE_NAME_NM, FILE_TYPE_NAME_DT, 
				FILE_TYPE_NAME_LN, false);
			Column idCol = new Column(FILE_TYPE_ID_NM, FILE_TYPE_ID_DT, FILE_TYPE_ID_LN, false, 
				true, "", null, "");
			table.add(nameCol);
			table.add(idCol);
			
			List pkCols = new ArrayList();
			pkCols.add(FILE_TYPE_ID_NM);
			PrimaryKey pk = new PrimaryKey(FILE_TYPE_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(FILE_TYPE_NAME_NM);
			table.add(new Index (FILE_TYPE_IDX_NAME_NM, indCols, false, FILE_TYPE_IDX_NAME_UNQ));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Groups Table **/
	private Table getGroupsTable()
	{
		// Besides building Groups for both models, this is called by getInsertDataGroups and
		// getPostUpdateInsertSqls just to obtain the Desc column for getFormattedName, building a
		// fresh table each time.
		Table table = new Table(GROUPS_TBL_NM);
		try
		{
			Column idCol = new Column(GROUPS_ID_NM, GROUPS_ID_DT, GROUPS_ID_LN, false, true,
				"", null, "");
			Column desCol = new Column(GROUPS_DESC_NM, GROUPS_DESC_DT, GROUPS_DESC_LN, false);
			Column iconCol = new Column(GROUPS_ICON_NM, 707, null, true);
			Column missionCol = new Column(GROUPS_MIS_STMT_NM, 710, null, true);
			Column insertByCol = new Column(GROUPS_INSERT_BY_NM, GROUPS_INSERT_BY_DT, 
				GROUPS_INSERT_BY_LN, false);
			Column updateByCol = new Column(GROUPS_UPDATE_BY_NM, GROUPS_UPDATE_BY_DT, 
				GROUPS_UPDATE_BY_LN, true);
			Column insertDateCol = new Column(GROUPS_INSERT_DATE_NM, GROUPS_INSERT_DATE_DT, 
				null, false);
			Column updateDateCol = new Column(GROUPS_UPDATE_DATE_NM, GROUPS_UPDATE_DATE_DT, 
				null, true);

			table.setUseManualSort(true);
			table.add(idCol);
			table.add(desCol);
			table.add(iconCol);
			table.add(missionCol);
			table.add(insertByCol);
			table.add(updateByCol);
			table.add(insertDateCol);
			table.add(updateDateCol);

			List pkCols = new ArrayList();
			pkCols.add(GROUPS_ID_NM);
			PrimaryKey pk = new PrimaryKey(GROUPS_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(GROUPS_DESC_NM);
			table.add(new Index(GROUPS_IDX_DESC_NM, indCols, false, GROUPS_IDX_DESC_UNQ));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return WebPage Table**/
	private Table getWebResourceTable()
	{
		// Built under its old names. addWebResourceUpdateItems renames it and redefines Url in
		// model B, and addCommonFks links it to the access type and hit tables once all web tables
		// exist.
		Table table = new Table(WBR_TBL_NM_OLD);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false, true, "", null, "");
			Column urlCol = new Column(WBR_URL_NM_OLD, 12, new Integer(100), 
				WBR_URL_NULL_OLD, false, WBR_URL_DEF_OLD, null, WBR_URL_CMM_OLD);
			Column accCol = new Column(WBR_ACC_TYPE_ID_NM, 4, null, false);
			Column byCol = new Column(GEN_CHNG_BY, 1, new Integer(50), false);
			Column dateCol = new Column(GEN_CHNG_DATE, 700, null, false);
			table.add(idCol);
			table.add(urlCol);
			table.add(accCol);
			table.add(byCol);
			table.add(dateCol);

			List pkCols = new ArrayList();
			pkCols.add(GEN_ID);
			PrimaryKey pk = new PrimaryKey(WBR_PK_NM, pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(WBR_ACC_TYPE_ID_NM);
			table.add(new Index(WBR_IDX_ACC_ID_NM, indCols, false, false));
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return WebResourceHit Table**/
	private Table getWebResourceHitTable()
	{
		Table table = new Table(WBH_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false, true, "", null, "");
			Column hitCol = new Column(WBH_HIT_DATE_NM_OLD, 700, null, false);
			Column webCol = new Column(WBH_WBR_NM_OLD, 4, null, false);
			Column subCol = new Column(WBH_SBR_ID_NM, 4, null, false);
			// Ten-argument form with signed flag false and no enum list; the column is nullable,
			// defaults to "1" and carries the WBH_INCR_CMM comment.
			Column incCol = new Column(WBH_INCR_NM, 4, null, true, false,
				"1", null, WBH_INCR_CMM, false, "");
			Column byCol = new Column(GEN_CHNG_BY, 1, new Integer(50), false);
			Column dateCol = new Column(GEN_CHNG_DATE, 700, null, false);
			table.add(idCol);
			table.add(hitCol);
			table.add(webCol);
			table.add(subCol);
			table.add(incCol);
			table.add(byCol);
			table.add(dateCol);

			List pkCols = new ArrayList();
			pkCols.add(GEN_ID);
			PrimaryKey pk = new PrimaryKey(WBH_PK_NM, pkCols);
			table.setPrimaryKey(pk);
			
			List indCols = new ArrayList();
			indCols.add(WBH_WBR_NM_OLD);
			table.add(new Index(WBH_IDX_RES_ID_NM, indCols, false, false));

			indCols = new ArrayList();
			indCols.add(WBH_SBR_ID_NM);
			table.add(new Index(WBH_IDX_SBR_ID_NM, indCols, false, false));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}


	/** @return WebResouceAccessType Table**/
	private Table getWebResAccessTypeTable()
	{
		Table table = new Table(WBA_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			// uid is auto-numbered. For isPsql configs, model B replaces it with a copy carrying
			// an explicit nextval default before renaming it Id.
			Column idCol = new Column(WBA_ID_NM_OLD, 4, null, false, true, "", null, "");
			Column desCol = new Column(WBA_ACC_DES_NM_OLD, 12, new Integer(100),
				false);
			Column byCol = new Column(GEN_CHNG_BY, 1, new Integer(50), false);
			Column dateCol = new Column(GEN_CHNG_DATE, 700, null, false);
			table.add(idCol);
			table.add(desCol);
			table.add(byCol);
			table.add(dateCol);

			List pkCols = new ArrayList();
			pkCols.add(WBA_ID_NM_OLD);
			PrimaryKey pk = new PrimaryKey("pkWebResAccTbl", pkCols);
			table.setPrimaryKey(pk);
		
			List indCols = new ArrayList();
			indCols.add(WBA_ACC_DES_NM_OLD);
			table.add(new Index("idxWbaName", indCols, false, false));
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Discount Table **/
	private Table getDiscountTable()
	{
		// Created in the web schema with just a key column. Model B moves it to Finance, where
		// addUpdateItems finds it for fkSubscriberDiscount.
		Table table = new Table(DIS_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column disCol = new Column(DIS_ID_COL_NM, 4, null, false);
			table.add(disCol);
			List pkCols = new ArrayList();
			pkCols.add(DIS_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkDiscount", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return DataTypesTable **/
	private Table getDataTypesTableDisp()
	{
		// Checks isSqlSvr, isPsql, then isMySql, and the first match wins; returns null when none
		// match.
		if(config_.isSqlSvr()) return getDTTableSqlSvr();
		if(config_.isPsql()) return getDTTablePsql();
		if(config_.isMySql()) return getDTTableMySql();
		return null;
	}

	/** @return SqlSvr DataTypesTable **/
	private Table getDTTableSqlSvr()
	{
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column colA = new Column("id", 4, null, false, true, "", null, "");
			table.add(colA);
			Column colB = new Column("xSmallDataTime", 726, null, true);
			table.add(colB);
			Column colC = new Column("xNChar", 722, new Integer(10), true);
			table.add(colC);
			Column colD = new Column("xNText", 723, null, true);
			table.add(colD);
			Column colE = new Column("xNVarChar", 724, new Integer(125), true);
			table.add(colE);
			Column colF = new Column("xImage", 721, null, true);
			table.add(colF);
			Column colG = new Column("xSqlVariant", 725, null, true);
			table.add(colG);
			// xXml is added only for configs that report isSqlSvr2005.
			if(config_.isSqlSvr2005())
			{
				Column colH = new Column("xXml", 728, null, true);
				table.add(colH);
			}
			List pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Psql DataTypesTable **/
	private Table getDTTablePsql()
	{
		// One nullable column per type id, with id as the auto-numbered key; getInsertDTDataPsql
		// inserts one row of literal values into them.
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column colA = new Column("id", 4, null, false, true, "", null, "");
			table.add(colA);
			Column colB = new Column("xBytea", 760, null, true);
			table.add(colB);
			Column colC = new Column("xTimestampTz", 772, null, true);
			table.add(colC);
			Column colD = new Column("xInterval", 765, null, true);
			table.add(colD);
			Column colE = new Column("xTimeTz", 773, null, true);
			table.add(colE);
			Column colF = new Column("xPoint", 770, null, true);
			table.add(colF);
			Column colG = new Column("xLine", 766, null, true);
			table.add(colG);
			Column colH = new Column("xLseg", 767, null, true);
			table.add(colH);
			Column colI = new Column("xBox", 761, null, true);
			table.add(colI);
			Column colJ = new Column("xPath", 769, null, true);
			table.add(colJ);
			Column colK = new Column("xPolygon", 771, null, true);
			table.add(colK);
			Column colL = new Column("xCircle", 762, null, true);
			table.add(colL);
			Column colM = new Column("xCidr", 763, null, true);
			table.add(colM);
			Column colN = new Column("xInet", 764, null, true);
			table.add(colN);
			Column colO = new Column("xMacaddr", 768, null, true);
			table.add(colO);
			List pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return MySql DataTypesTable **/
	private Table getDTTableMySql()
	{
		Table table = new Table(DT_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column colA = new Column("id", 4, null, false, true, "", null, "");
			table.add(colA);
			// Set column whose allowed values come from the enum list argument;
			// getInsertDTDataMySql inserts two of them.
			Column colB = new Column("xSet", 740, null, true, false,
				"", null, "", true, "'itemA', 'itemB', 'itemC'");
			table.add(colB);
			List pkCols = new ArrayList();
			pkCols.add("id");
			PrimaryKey pk = new PrimaryKey("pkDataType", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
		return table;
	}
	
	/** @return Loan Table **/
	private Table getLoanTable()
	{
		Table table = new Table(LOAN_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			// Only isPsql configs get a nextval call on Finance.seqFinanceItems as the Id default,
			// in a regclass form when isPsql8 and a text form otherwise. Other configs get an
			// empty default.
			String defaultVal = "";
			if(config_.isPsql()) 
			{
				String tmpVal = (config_.isPsql8() ? 
				"nextval(('\"Finance\".\"seqFinanceItems\"'::text)::regclass)" :
				"nextval('\"Finance\".\"seqFinanceItems\"'::text)");
				defaultVal = chkStripQuotes(tmpVal);
			}
			Column idCol = new Column(GEN_ID, 4, null, false, true, defaultVal, null, "");
			table.add(idCol);
			Column amtCol = new Column(LOAN_COL_AMT_NM, 3, new Integer(10), true,
				false, "", new Integer(2), "");
			table.add(amtCol);
			Column rateCol = new Column(LOAN_COL_RATE_NM, 6, null, true);
			table.add(rateCol);
			List pkCols = new ArrayList();
			pkCols.add(GEN_ID);
			PrimaryKey pk = new PrimaryKey("pkLoan", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Account Table **/
	private Table getAccountTableWeb()
	{
		// Id here is neither auto-numbered nor given a default, and the three flag columns are
		// nullable, two of them commented.
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_WEB);
		try
		{
			Column idCol = new Column(ACC_ID_COL_NM, 4, null, false);
			table.add(idCol);
			Column supCol = new Column(ACC_SUP_COL_NM, 16, null, true);
			table.add(supCol);
			Column cmpCol = new Column(ACC_CMP_ADM_COL_NM, 16, null, true, false,
				"", null, ACC_CMP_ADM_COL_CMM);
			table.add(cmpCol);	
			Column susCol = new Column(ACC_SUS_COL_NM, 16, null, true, false, "", 
				null, ACC_SUS_COL_CMM);
			table.add(susCol);
			List pkCols = new ArrayList();
			pkCols.add(ACC_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}
	
	/** @return Finance Account Table **/
	private Table getAccountTableFinance()
	{
		// Differs from the web Account in several ways. Its Id is auto-numbered, with the same
		// sequence default as Loan for isPsql. It adds a Taxable flag, a commented YearEnd, and an
		// indexed LegacyIdStr that fkAccountLegacy maps to Legacy.
		Table table = new Table(ACC_TBL_NM);
		table.setUseManualSort(true);
		table.setComment(ACC_TBL_CMM_FIN);
		try
		{
			String defaultVal = "";
			if(config_.isPsql()) 
			{
				String tmpVal = (config_.isPsql8() ? 
				"nextval(('\"Finance\".\"seqFinanceItems\"'::text)::regclass)" :
				"nextval('\"Finance\".\"seqFinanceItems\"'::text)");
				defaultVal = chkStripQuotes(tmpVal);
			}
			Column idCol = new Column(ACC_ID_COL_NM, 4, null, false, true,
				defaultVal, null, "");
			table.add(idCol);
			
			Column taxCol = new Column(ACC_TAX_COL_NM, 16, null, true);
			table.add(taxCol);
			
			Column fisCol = new Column(ACC_FIS_COL_NM, 4, null, true, false, "", 
				null, ACC_FIS_COL_CMM);
			table.add(fisCol);
			
			Column legNmCol = new Column(ACC_FIS_LEG_COL_NM, 12, new Integer(10), true,
				false, "", null, "");
			table.add(legNmCol);

			List pkCols = new ArrayList();
			pkCols.add(ACC_ID_COL_NM);
			PrimaryKey pk = new PrimaryKey("pkAccount", pkCols);
			table.setPrimaryKey(pk);

			List indCols = new ArrayList();
			indCols.add(legNmCol.getName());
			table.add(new Index(ACC_FIS_LEG_IDX_NM, indCols, false, false));
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}
	
	/** @return Legacy Table **/
	private Table getLegacyTable()
	{
		// Keyed on a string column of length 10, the target of fkAccountLegacy; model B only.
		Table table = new Table(LEG_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(LEG_ID_STR_COL_NM, 12, new Integer(10), false);
			table.add(idCol);
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkLegacy", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** @return Manager Table **/
	private Table getManagerTable()
	{
		// BossId points back at Id through fkMgrMgrBoss, making Manager self-referencing;
		// idxBossId indexes it.
		Table table = new Table(MGR_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(MGR_ID_NM, 4, null, false);
			Column nameCol = new Column(MGR_NM_NM, 12, new Integer(100), false);
			Column bossCol = new Column(MGR_BOSS_ID, 4, null, false);
			table.add(idCol);
			table.add(nameCol);
			table.add(bossCol);
			
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkManager", pkCols);
			table.setPrimaryKey(pk);
			
			List indCols = new ArrayList();
			indCols.add(bossCol.getName());
			table.add(new Index("idxBossId", indCols, false, false));
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
		
	}

	/** @return Payable Table **/
	private Table getPayableTable()
	{
		// Created as Payment; addTableTransfers moves it to Finance and renames it Payable there.
		Table table = new Table(PAY_TBL_NM_OLD);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false);
			table.add(idCol);
			
			Column amtCol = new Column(PAY_AMT_COL_NM, 701, null, false);
			table.add(amtCol);
			
			Column taxCol = new Column(PAY_TAX_COL_NM, 8, null, false);
			table.add(taxCol);
			
			Column paidCol = new Column(PAY_PAID_COL_NM, 16, null, false);
			table.add(paidCol);
			
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPayable", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
		
	}
	
	/** @return PettyCash Table **/
	private Table getPettyCashTable()
	{
		Table table = new Table(PET_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false);
			table.add(idCol);
			
			Column amtCol = new Column(PET_COL_AMT_NM, 701, null, false);
			table.add(amtCol);
			
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkPettyCash", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
		
	}
	
	/** @return Referral Table **/
	private Table getReferralTable()
	{
		Table table = new Table(REF_TBL_NM);
		table.setUseManualSort(true);
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false);
			table.add(idCol);
			
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkReferral", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
		
	}
	/** return the Obsolete table **/
	private Table getObsoleteTable()
	{
		Table table = new Table(OBSOLETE_TBL_NM);
		
		try
		{
			Column idCol = new Column(GEN_ID, 4, null, false);
			table.add(idCol);
			
			List pkCols = new ArrayList();
			pkCols.add(idCol.getName());
			PrimaryKey pk = new PrimaryKey("pkObsolete", pkCols);
			table.setPrimaryKey(pk);
		}
		catch(Exception e){ LogUtil.printStackTrace(e); }
		return table;
	}

	/** add common fks **/
	private void addCommonFks(Database db)
	{
		Schema schA = null;
		Schema schIntl = null;
		Schema schWeb = null;
	
		if(useSchemas_)
		{
			schIntl = db.getSchema(SCH_INT_NM);
			schWeb = db.getSchema(SCH_WEB_NM_OLD);
		}
		else schA = db.getSchema("schemaA");

		// Without schema support, both aliases point at schemaA, so the same lookups work in
		// either layout.
		schIntl = (useSchemas_ ? schIntl : schA);
		schWeb = (useSchemas_ ? schWeb : schA);

		Table pathTbl = schIntl.getTable(PATH_TBL_NM);
		Table rptTbl = schIntl.getTable(RPT_TBL_NM);
		Table picTbl = schIntl.getTable(PIC_TBL_NM);
		Table patTbl = schIntl.getTable(PATIENT_TBL_NM);
		Table manTbl = schIntl.getTable(MGR_TBL_NM);
		Table subrTbl = schWeb.getTable(SBR_TBL_NM);
		Table subnTbl = schWeb.getTable(SBN_TBL_NM);
		Table webTbl = schWeb.getTable(WBR_TBL_NM_OLD);
		Table hitTbl = schWeb.getTable(WBH_TBL_NM);
		Table accTbl = schWeb.getTable(WBA_TBL_NM);

		// Five-argument ForeignKey: name, referenced table, owning table, referenced column,
		// owning column. Each key is then added to its owning table.
		ForeignKey f1 = new ForeignKey(FK_RPT_PATH_NM, pathTbl, rptTbl, PATH_ID_NM, PATH_ID_NM);
		ForeignKey f2 = new ForeignKey(FK_RPT_PATIENT_NM, patTbl, rptTbl, PATIENT_ID_NM, 
			PATIENT_ID_NM);
		
		// The longer form takes a list of StringPair column mappings, two integers, a comment, two
		// Cardinality values and a column name.
		List picCols = new ArrayList();
		picCols.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
		ForeignKey f3 = new ForeignKey(FK_PIC_RPT_NM, rptTbl, picTbl, picCols, 
			0, 2, FK_PIC_RPT_COMM_A,
			new Cardinality(true, true, false),
			new Cardinality(false, true, true),
			RPT_ID_NM);
		
		
		List subCols = new ArrayList();
		subCols.add(new StringPair(SBN_COMPANY_ID_NM, SBR_COMPANY_ID_NM));
		subCols.add(new StringPair(SBN_BRANCH_ID_NM, SBR_BRANCH_ID_NM));
		ForeignKey f4 = new ForeignKey(FK_SBN_SBR_NM, subrTbl, subnTbl, subCols,
			3, 3, "",
			new Cardinality(true, true, false),
			new Cardinality(true, true, true),
			SBN_BRANCH_ID_NM);

		rptTbl.add(f1);
		rptTbl.add(f2);
		picTbl.add(f3);
		subnTbl.add(f4);

		if(dbmsId_ != 2) picTbl.add(f3);

		// Refers to the access type's uid column by its old name; model B renames the column
		// afterwards.
		webTbl.add(new ForeignKey(FK_WBR_WBA_NM, accTbl, webTbl, WBA_ID_NM_OLD, 
			WBR_ACC_TYPE_ID_NM));
		// fkSubWebHit links WebResourceHit.SubscriberId to Subscription.SubscriptionId, and
		// fkWebHitWebRes links WebPageId to WebPage.Id.
		hitTbl.add(new ForeignKey(FK_WBH_SBN_NM, subnTbl, hitTbl, SBN_ID_NM, WBH_SBR_ID_NM));
		hitTbl.add(new ForeignKey(FK_WBH_WBR_NM, webTbl, hitTbl, GEN_ID, WBH_WBR_NM_OLD));
		// Self-referencing key: both table arguments are Manager, mapping BossId to Id.
		manTbl.add(new ForeignKey(FK_MGR_MGR_NM, manTbl, manTbl, GEN_ID, MGR_BOSS_ID));
	}

	/** add common views **/
	private void addCommonViews(Database db)
	{
		Schema schA = null;
		Schema schIntl = null;

		if(useSchemas_)
		{
			schIntl = db.getSchema(SCH_INT_NM);
		}
		else schA = db.getSchema("schemaA");
		schIntl = (useSchemas_ ? schIntl : schA);
		try
		{
			// vwReportSummary goes into Internal with the same source in both models.
			schIntl.add(new View(VW_RPT_SUMM_NM, getCompatibleSrc(VW_RPT_SUMM_SQL)));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}
	
	/** add old views **/
	private void addOldViews(Database db)
	{
		Schema schA = null;
		Schema schWeb = null;

		if(useSchemas_)
		{
			// Looks up Outside by its old name; only model A calls this, so no rename has happened
			// yet.
			schWeb = db.getSchema(SCH_WEB_NM_OLD);
		}
		else schA = db.getSchema("schemaA");
		schWeb = (useSchemas_ ? schWeb : schA);
		try
		{
			schWeb.add(new View(VW_WBH_OLD_NM, getCompatibleSrc(VW_WBH_OLD_SQL)));
			schWeb.add(new View(VW_WBH_SAME_NM, getCompatibleSrc(VW_WBH_OLD_SQL)));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}
	
	/** add new views **/
	private void addNewViews(Database db)
	{
		Schema schA = null;
		Schema schWeb = null;

		if(useSchemas_)
		{
			// Runs after addUpdateItems has renamed the web schema, so it must ask for Website.
			schWeb = db.getSchema(SCH_WEB_NM_NEW);
		}
		else schA = db.getSchema("schemaA");
		schWeb = (useSchemas_ ? schWeb : schA);
		try
		{
			schWeb.add(new View(VW_WBH_NEW_NM, getCompatibleSrc(VW_WBH_OLD_SQL)));
			schWeb.add(new View(VW_WBH_SAME_NM, getCompatibleSrc(VW_WBH_OLD_SQL)));
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}
	
	/** add common procs **/
	private void addCommonProcs(Database db)
	{
		Schema schA = null;
		Schema schIntl = null;

		if(useSchemas_)
		{
			schIntl = db.getSchema(SCH_INT_NM);
		}
		else schA = db.getSchema("schemaA");
		schIntl = (useSchemas_ ? schIntl : schA);
		// Id 1 gets four procs routed through getPsql74ProcSrc, plus the named-argument proc when
		// supported. Id 3 gets one, and other ids get none. Each Proc takes source, comment and
		// the literal "defName".
		if(dbmsId_ == 1)
		{
			schIntl.add(new Proc(getPsql74ProcSrc(PROC_SRC_PSQL), PROC_COMMENT, "defName"));
			schIntl.add(new Proc(getPsql74ProcSrc(PROC_SRC_PSQL_PIC), "",  "defName"));
			schIntl.add(new Proc(getPsql74ProcSrc(PROC_SRC_PSQL_TRG), PROC_COMMENT_PSQL_TRG,
				"defName"));
			schIntl.add(new Proc(getPsql74ProcSrc(RPT_TRG_SQL_PSQL), "", "defName"));
			if(config_.supportsPgProcArgNms())
			{
				schIntl.add(new Proc(chkStripQuotes(PROC_SRC_PSQL_PATH), "", "defName"));
			}
		}
		else if(dbmsId_ == 3)
		{
			schIntl.add(new Proc(chkStripQuotes(PROC_SRC_SQL_SVR), PROC_COMMENT, "defName"));
		}
	}

	/** @return src with fix for no arg names if required **/
	private String getPsql74ProcSrc(String origSrc)
	{
		// Quotes are stripped first. Without named-argument support, both dollar-quote delimiters
		// become single quotes, e.g. "as $$\nSELECT ...;\n$$ language" becomes "as '\nSELECT
		// ...;\n' language". The dollars are escaped because replaceAll takes a regex.
		String src = chkStripQuotes(origSrc);
		if(config_.supportsPgProcArgNms()) return src;
		src = src.replaceAll("\\$\\$", "'");
		src = src.replaceAll("\\$BODY\\$", "'");
		return src;
	}
	

	/** @return view src with quotes stripped if required and schema prefixes removed for MySql **/
	private String getCompatibleSrc(String origSrc)
	{
		// Quote stripping runs first. Then, for isMySql configs, the literal prefixes Finance.,
		// Internal., Website. and Outside. are removed, e.g. FROM Internal.Pathologist as p
		// becomes FROM Pathologist as p.
		String src = origSrc;
		if(!dblQuoteMixedCase_)
			src = chkStripQuotes(origSrc);
		if(config_.isMySql())
		{
			src = src.replaceAll("Finance\\.", ""); 
			src = src.replaceAll("Internal\\.", ""); 
			src = src.replaceAll("Website\\.", ""); 
			src = src.replaceAll("Outside\\.", "");
		}	
		return src;
	}
	
	private void addTableOptions(Database db)
	{
		Schema schIntl = useSchemas_ ? db.getSchema(SCH_INT_NM) : db.getSchema("schemaA");
		// Looks up the web schema as Outside, so this must run inside addCommonItems, before
		// addUpdateItems renames it.
		Schema schWeb = useSchemas_ ? db.getSchema(SCH_WEB_NM_OLD) : db.getSchema("schemaA");
		
		if(dbmsId_ == 1)
		{
			Table rptTbl = schIntl.getTable(RPT_TBL_NM);
			rptTbl.setTableOptions(RPT_TBL_OPT);
			Table subrTbl = schWeb.getTable(SBR_TBL_NM);
			subrTbl.setTableOptions(SBR_TBL_OPT);
		}
		else if(dbmsId_ == 0)
		{
			Table picTbl = schIntl.getTable(PIC_TBL_NM);
			picTbl.setTableOptions(PIC_TBL_OPT);
			Table invTbl = schIntl.getTable(INV_TBL_NM_OLD);
			invTbl.setTableOptions(INV_TBL_OPT);
		}
	}
	
	/** add common Sequences **/
	private void addCommonSeqs(Database db)
	{
		Schema schA = null;
		Schema schIntl = null;

		if(useSchemas_) schIntl = db.getSchema(SCH_INT_NM);
		else schA = db.getSchema("schemaA");
		schIntl = (useSchemas_ ? schIntl : schA);
		// Only reached for isPsql configs; model B later swaps this sequence for one with the new
		// comment.
		schIntl.add(new Sequence(SEQ_NM, SEQ_INCR, SEQ_OLD_COMMENT));
	}


	/** adds items to possibly be updated during reverse engineering **/
	private void addUpdateItems(Database db)
	{
		Schema schA = null;
		Schema schIntl = null;
		Schema schFin = null;
		Schema schWeb = null;

		if(useSchemas_)
		{
			// The Internal schema built by addCommonItems gets the new comment.
			schIntl = db.getSchema(SCH_INT_NM);	
			schIntl.setComment(SCH_INT_CMM_NEW);
		}
		else schA = db.getSchema("schemaA");
		schIntl = (useSchemas_ ? schIntl : schA);
		// Finance is a fresh schema only when schemas are supported; otherwise schFin aliases
		// schemaA and every Finance table lands there.
		schFin = (useSchemas_ ? new Schema(SCH_FIN_NM) : schA);
		RenameMgr rmgr = db.getRenameMgr();
		// Fetched under the old name before the rename below. The same object is renamed, so
		// schWeb stays valid for the later lookups.
		schWeb = (useSchemas_ ? db.getSchema(SCH_WEB_NM_OLD) : schA);

		if(useSchemas_) 
		{
			// Drops Research, adds Finance with its comment, and renames Outside to Website.
			db.remove(Schema.getClassName(), SCH_RSH_NM);		
			schFin.setComment(SCH_FIN_CMM);
			db.add(schFin);
			doRename(db, schWeb, SCH_WEB_NM_OLD, SCH_WEB_NM_NEW, rmgr);
		}

		try
		{
			// All remaining updates share one try: an exception partway through is logged and the
			// rest of model B's changes are skipped.
			Table pathTbl = schIntl.getTable(PATH_TBL_NM);
			pathTbl.remove(Column.getClassName(), PATH_OBS_NM);
			schIntl.remove(Table.getClassName(), OBSOLETE_TBL_NM);
		
			// Finance-only tables: the finance Account, Loan and Legacy.
			Table accTbl = getAccountTableFinance();
			schFin.add(accTbl);

			Table loanTbl = getLoanTable();
			schFin.add(loanTbl);

			Table legTbl = getLegacyTable();
			schFin.add(legTbl);
			   		
			// updateItem replaces the existing column, found by name, with this wider one (150 to
			// 255).
			Column newPicCapCol = new Column(PIC_CAPTION_NM, PIC_CAPTION_DT, 
				PIC_CAPTION_NEW_LN, false);
			Table picTbl = schIntl.getTable(PIC_TBL_NM);
			picTbl.updateItem(picTbl.getColumn(PIC_CAPTION_NM), newPicCapCol); 
			picTbl.setComment(PIC_TBL_COM_NEW);

			Table subnTbl = schWeb.getTable(SBN_TBL_NM);
			Column expDateCol = new Column(SBN_EXP_DATE_NM, 91, null, true);
			// IsTrial defaults to "false" for dbms id 1 and to "0" for other ids; both new columns
			// are appended to Subscription.
			String defValue = 
				(dbmsId_ == 1 ? "false" : "0");
			Column trialCol = new Column(SBN_IS_TRIAL_NM, 16, null, false, false,
				defValue, null, "Is Free Trial");
			subnTbl.add(trialCol);
			subnTbl.add(expDateCol);

			// Camera exists only for id 0, so its signed-flag and enum changes are applied only
			// there.
			if(dbmsId_ == 0)
			{
				Table camTbl = schIntl.getTable(CAM_TBL_NM);
				Column newIdCol = new Column(CAM_ID_NM, CAM_ID_DT, null, true, false, "2",
					null, "", CAM_ID_SIGN_NEW, "");
				Column newTpCol = new Column(CAM_TYPE_NM, CAM_TYPE_DT, null, true, false, "Digital",
					null, "", true, CAM_TYPE_ENUM_CSV_NEW);
				Column oldCamIdCol = camTbl.getColumn(CAM_ID_NM);
				Column oldCamTpCol = camTbl.getColumn(CAM_TYPE_NM);
				camTbl.updateItem(oldCamIdCol, newIdCol);
				camTbl.updateItem(oldCamTpCol, newTpCol);
			}

			// Groups.Desc widened from 25 to 75.
			Column newDescCol = new Column(GROUPS_DESC_NM, GROUPS_DESC_DT, GROUPS_DESC_LN_NEW, false);
			Table groupsTbl = schIntl.getTable(GROUPS_TBL_NM);
			groupsTbl.updateItem(groupsTbl.getColumn(GROUPS_DESC_NM), newDescCol); 

			// Pathologist.Name keeps its type and length; only its comment changes.
			Table patTbl = schIntl.getTable(PATH_TBL_NM);
			patTbl.updateItem(patTbl.getColumn(PATH_NAME_NM), 
				new Column(PATH_NAME_NM, PATH_NAME_DT, PATH_NAME_LN, false, false, "", null,
			 	PATH_NAME_COM_NEW));
		
			// Replaces idxPathologistName with a unique version, moves the key from EmployeeId to
			// PathologistId, then adds a plain index on EmployeeId.
			List idxACols = new ArrayList();
			idxACols.add(PATH_NAME_NM);
			Index idxA = new Index(PATH_IDX_NAME_NM, idxACols, false, true);
			Table pathTab = schIntl.getTable(PATH_TBL_NM);
			pathTab.updateItem(pathTab.getIndex(PATH_IDX_NAME_NM), idxA);
			
			ArrayList pkCols = new ArrayList();
			pkCols.add(PATH_ID_NM);
			PrimaryKey pk = new PrimaryKey(PATH_PK_NM, pkCols);
			pathTab.setPrimaryKey(pk);

			List idxBCols = new ArrayList();
			idxBCols.add(PATH_EMP_ID_NM);
			Index idxB = new Index(PATH_IDX_EMP_ID_NM, idxBCols, 
				false, false);
			pathTab.add(idxB);
			// Must follow the Finance and Website setup above. It must also precede the Discount
			// lookup in schFin further down, which only succeeds after addTableTransfers has moved
			// Discount there.
			addTableTransfers(db);
			addWebResourceUpdateItems(db);
			// FileType and vwPictureSummary are new in model B.
			schIntl.add(getFileTypeTable());
			schIntl.add(new View(VW_PIC_SUMM_NM, getCompatibleSrc(VW_PIC_SUMM_SQL)));
			
			// Sequence changes happen only for isPsql configs, matching addCommonSeqs.
			if(config_.isPsql()) 
			{
				schIntl.updateItem(schIntl.getSequence(SEQ_NM), 
					new Sequence(SEQ_NM, SEQ_INCR, SEQ_NEW_COMMENT));
				schFin.add(new Sequence(SEQ_FIN_ITEMS, SEQ_INCR, ""));
			}
			Table rptTbl = schIntl.getTable(RPT_TBL_NM);
			Table picturTbl = schIntl.getTable(PIC_TBL_NM);
			Table pictFileTbl = schIntl.getTable(PIC_FILE_TBL_NM);
			Table subrTbl = schWeb.getTable(SBR_TBL_NM);
			Table disTbl = schFin.getTable(DIS_TBL_NM);
			Table accTbl2 = schFin.getTable(ACC_TBL_NM);
			Table legTbl2 = schFin.getTable(LEG_TBL_NM);
			List picFileCol = new ArrayList();
			picFileCol.add(new StringPair(PIC_ID_NM, PIC_ID_NM));
			pictFileTbl.add(new ForeignKey(FK_PIC_FILE_PIC_NM, picturTbl, pictFileTbl,
				picFileCol, 2, 2, 
				"newly added fk", new Cardinality(false, true, false),
				new Cardinality(true, true, true),
				PIC_ID_NM));
			
			// Uses 1 for isMySql configs and 4 otherwise, in both integer slots of the replaced
			// fkReportPathologist and the new fkAccountLegacy.
			int fkAction = 
				(config_.isMySql() ? 1 : 4);
			List rptCols = new ArrayList();
			rptCols.add(new StringPair(PATH_ID_NM, PATH_ID_NM));
			ForeignKey f1 = new ForeignKey(FK_RPT_PATH_NM, pathTbl, rptTbl, rptCols, fkAction,
				fkAction, "", new Cardinality(false, true, false),
				new Cardinality(true, true, true),
				PATH_ID_NM);
			// Replaces the five-argument key that addCommonFks created, found by name, with this
			// fuller definition.
			rptTbl.updateItem(rptTbl.getForeignKey(FK_RPT_PATH_NM), f1);

			List accCols = new ArrayList();
			accCols.add(new StringPair(LEG_ID_STR_COL_NM, LEG_ID_STR_COL_NM));
			ForeignKey fa = new ForeignKey(FK_ACC_LEG_NM, legTbl2, accTbl2, accCols, fkAction,
				fkAction, "", new Cardinality(false, true, false),
				new Cardinality(true, true, true),
				LEG_ID_STR_COL_NM);
			accTbl2.add(fa);
			// For dbms ids other than 2, fkPictureReport is replaced with comment B and both
			// integer slots set to 0.
			if(dbmsId_ != 2)
			{
				List picCols = new ArrayList();
				picCols.add(new StringPair(RPT_ID_NM, RPT_ID_NM));
				ForeignKey f2 = new ForeignKey(FK_PIC_RPT_NM, rptTbl, picturTbl, picCols, 
					0, 0, 
					FK_PIC_RPT_COMM_B, new Cardinality(false, true, false),
					new Cardinality(true, true, true),
					RPT_ID_NM);
				picturTbl.updateItem(picturTbl.getForeignKey(FK_PIC_RPT_NM), f2);
			}

			// New key from Subscriber.DiscountId to Discount, which now lives in Finance.
			List disCols = new ArrayList();
			disCols.add(new StringPair(DIS_ID_COL_NM, DIS_ID_COL_NM));
			subrTbl.add(new ForeignKey(FK_SBR_DIS_NM, disTbl, subrTbl, disCols,
				0, 2, "",
				new Cardinality(false, true, false),
				new Cardinality(true, true, true),
				DIS_ID_COL_NM));
		
			// Id 1 replaces GetRecentPatients, found by its PROC_NM_PSQL key, with the >= version
			// and new comment. It then adds AddTwo in whichever form named-argument support
			// allows.
			if(dbmsId_ == 1)
			{
				Proc procA = new Proc(getPsql74ProcSrc(
					"create or replace function \"Internal\".\"GetRecentPatients\"(integer) "
					+ "returns \"Internal\".\"Patient\" as $$\n"
					+ "SELECT * FROM \"Internal\".\"Patient\" WHERE \"PatientId\" >= $1;\n"
					+ "$$ language 'sql';"
				),	PROC_COMMENT_NEW, "defName");
				schIntl.updateItem(schIntl.getProc(PROC_NM_PSQL), procA); 

				String addTwoSrc = (config_.supportsPgProcArgNms() ? 
					PROC_SRC_PSQL_ADD_TWO_80 : PROC_SRC_PSQL_ADD_TWO_74);
				Proc procB = new Proc(getPsql74ProcSrc(addTwoSrc), "", "defName");
				schIntl.add(procB);
			}
			else if(dbmsId_ == 3)
			{
				// Id 3 makes the same replacement for its procedure, using the text as is without
				// chkStripQuotes, and adds the AddTwo procedure.
				Proc procA = new Proc(PROC_SRC_SQL_SVR_NEW, PROC_COMMENT_NEW, "defName");
				schIntl.updateItem(schIntl.getProc(PROC_NM_SQL_SVR), procA); 
				
				Proc procB = new Proc(PROC_SRC_SQL_SVR_ADD_TWO, "", "defName");
				schIntl.add(procB);
			}

			// Rebuilt the same way as getReportTable's trigger, with the delete flag now true.
			String stmt = 
				(dbms_.getId() != 1 ? RPT_TRG_SQL : RPT_TRG_FN_NM);
			stmt = chkStripQuotes(stmt); 
			Trigger trgA = new Trigger(RPT_TRG_NM, RPT_TRG_DEL_NEW, RPT_TRG_UPD, RPT_TRG_INS, 
				stmt, RPT_TRG_EXEC_AFTER, RPT_TRG_FOR_ROW);
			rptTbl.updateItem(rptTbl.getTrigger(RPT_TRG_NM), trgA);
			
			// Adds SourceId and widens Patient.Name from 100 to 255. It then registers a
			// DbDataConversion on the database for the new column with PATIENT_SOURCE_ID_CONV_VAL.
			Column srcCol = new Column(PATIENT_SOURCE_ID_NM, PATIENT_SOURCE_ID_DT, PATIENT_SOURCE_ID_LN,
				true);
			Table patTab = schIntl.getTable(PATIENT_TBL_NM);
			patTab.add(srcCol);
			Column colC = new Column(PATIENT_NAME_NM, PATIENT_NAME_DT, PATIENT_NAME_NEW_LN, false);
			patTab.updateItem(patTab.getColumn(PATIENT_NAME_NM), colC);
			db.add(new DbDataConversion(srcCol, patTab, db, PATIENT_SOURCE_ID_CONV_VAL));	
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}
	
	/** add items to transfer between schemas **/
	private void addTableTransfers(Database db)
	{
		RenameMgr rmgr = db.getRenameMgr();
		String schNmA = SCH_INT_NM;
		String schNmB = SCH_WEB_NM_NEW;
		String schNmD = SCH_FIN_NM;
		
		// Without schema support, all three resolve to schemaA, so each remove-then-add puts the
		// table back where it was.
		Schema schA = (useSchemas_ ? db.getSchema(schNmA) : db.getSchema("schemaA"));
		Schema schB = (useSchemas_ ? db.getSchema(schNmB) : db.getSchema("schemaA"));
		Schema schD = (useSchemas_ ? db.getSchema(schNmD) : db.getSchema("schemaA"));
		try
		{
			// Each move removes the table from its source by map name and current name, then adds
			// the same object to the target.
			Table pettyTab = schA.getTable(PET_TBL_NM);
			schA.remove(pettyTab.getMapName(), pettyTab.getName());
			schD.add(pettyTab);
			
			Table refTab = schA.getTable(REF_TBL_NM);
			schA.remove(refTab.getMapName(), refTab.getName());
			schB.add(refTab);

			Table payTab = schA.getTable(PAY_TBL_NM_OLD);
			schA.remove(payTab.getMapName(), payTab.getName());
			schD.add(payTab);

			// Payment is renamed after its move, inside Finance.
			doRename(schD, payTab, PAY_TBL_NM_OLD, PAY_TBL_NM_NEW, rmgr);

			Table invTab = schA.getTable(INV_TBL_NM_OLD);
			// Invoice is renamed while still in Internal. The remove that follows reads
			// invTab.getName() after the rename, so it removes by whatever name the rename left.
			doRename(schA, invTab, INV_TBL_NM_OLD, INV_TBL_NM_NEW, rmgr);
			schA.remove(invTab.getMapName(), invTab.getName());
			schD.add(invTab);

			// Discount moves from the web schema to Finance.
			Table disTab = schB.getTable(DIS_TBL_NM);
			schB.remove(disTab.getMapName(), disTab.getName());
			schD.add(disTab);
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}

	/** adds web resource items to possibly be updated during reverse engineering **/
	private void addWebResourceUpdateItems(Database db)
	{
		Schema schA = null;
		Schema schWeb = null;

		if(useSchemas_)
		{
			schWeb = db.getSchema(SCH_WEB_NM_NEW);
		}
		else schA = db.getSchema("schemaA");
		schWeb = (useSchemas_ ? schWeb : schA);
		try
		{
			// The table is renamed first, then its Url column; every lookup after a rename uses
			// the new name.
			RenameMgr rmgr = db.getRenameMgr();
			Table webTab = schWeb.getTable(WBR_TBL_NM_OLD);
			doRename(schWeb, webTab, WBR_TBL_NM_OLD, WBR_TBL_NM_NEW, rmgr);

			Column colA = webTab.getColumn(WBR_URL_NM_OLD);
			doRename(webTab, colA, WBR_URL_NM_OLD, WBR_URL_NM_NEW, rmgr);

			// Re-fetched under the new name and replaced with a not-nullable definition that
			// defaults to .html and carries the new comment.
			Column colB = webTab.getColumn(WBR_URL_NM_NEW);
			webTab.updateItem(colB, new Column(WBR_URL_NM_NEW, 12, new Integer(100), WBR_URL_NULL_NEW,
				false, WBR_URL_DEF_NEW, null, WBR_URL_CMM_NEW));

			// For isPsql configs, Id is replaced with a copy whose only change is a nextval
			// default, in regclass or text form depending on isPsql8. Every other attribute comes
			// from the old column's getters.
			if(config_.isPsql())
			{
				String defVal = (config_.isPsql8() ? 
					"nextval(('\"Website\".\"WebResouceAccessType_uid_seq\"'::text)::regclass)" :
					"nextval('\"Website\".\"WebResouceAccessType_uid_seq\"'::text)");
				defVal = chkStripQuotes(defVal);
				Column wrColA = webTab.getColumn(GEN_ID);
				Column wrColB = new Column(wrColA.getName(), wrColA.getDataTypeId(), 
					wrColA.getLength(), wrColA.getIsNullable(), wrColA.getAutoNumber(),
					defVal, wrColA.getScale(), wrColA.getComment(), 
					wrColA.getSignedFlag(), wrColA.getEnumCsv());
				webTab.updateItem(wrColA, wrColB);
			}

			// Both hit columns are renamed in place through doRename with the database's
			// RenameMgr.
			Table hitTab = schWeb.getTable(WBH_TBL_NM);
			doRename(hitTab, hitTab.getColumn(WBH_HIT_DATE_NM_OLD), WBH_HIT_DATE_NM_OLD, 
				WBH_HIT_DATE_NM_NEW, rmgr);
		
			doRename(hitTab, hitTab.getColumn(WBH_WBR_NM_OLD), WBH_WBR_NM_OLD, 
				WBH_WBR_NM_NEW, rmgr);

			Table accTab = schWeb.getTable(WBA_TBL_NM);
			Column accColA = accTab.getColumn(WBA_ID_NM_OLD);
			
			if(config_.isPsql())
			{
				String defVal = (config_.isPsql8() ? 
					"nextval(('\"Website\".\"WebResouceAccessType_uid_seq\"'::text)::regclass)" :
					"nextval('\"Website\".\"WebResouceAccessType_uid_seq\"'::text)");
				defVal = chkStripQuotes(defVal);
				Column wrColB = new Column(accColA.getName(), accColA.getDataTypeId(), 
					accColA.getLength(), accColA.getIsNullable(), accColA.getAutoNumber(),
					defVal, accColA.getScale(), accColA.getComment(), 
					accColA.getSignedFlag(), accColA.getEnumCsv());
				accTab.updateItem(accColA, wrColB);
				// Re-read after the replacement so doRename gets the column object now held by the
				// table, not the one just replaced.
				accColA = accTab.getColumn(WBA_ID_NM_OLD);
			}
			doRename(accTab, accColA, WBA_ID_NM_OLD, WBA_ID_NM_NEW, rmgr);

			Column accColB = accTab.getColumn(WBA_ACC_DES_NM_OLD);
			doRename(accTab, accColB, WBA_ACC_DES_NM_OLD, WBA_ACC_DES_NM_NEW, rmgr);
		}
		catch(Exception e) { LogUtil.printStackTrace(e); }
	}
	
	/**
	 * Returns str unchanged when quotes are kept, otherwise the result of
	 * StrHelper.removeDblQuotes.
	 */
	private String chkStripQuotes(String str)
	{
		if(dblQuoteMixedCase_) return str;
		return StrHelper.removeDblQuotes(str);
	}

	/**
	 * Edits the caller's list in place, so every element must be a String and the list must allow
	 * clear and addAll; nothing happens when quotes are kept.
	 */
	private void chkStripQuotes(List list)
	{
		if(dblQuoteMixedCase_) return;
		List newList = new ArrayList();
		Iterator iterator = list.iterator();
		while(iterator.hasNext())
		{
			String nextItem = (String)iterator.next();
			newList.add(StrHelper.removeDblQuotes(nextItem));
		}
		list.clear();
		list.addAll(newList);
	}
	
	/**
	 * Only acts for isPsql configs with quote stripping on. old is a regex and every match in the
	 * whole string is replaced, so it must not appear elsewhere in the statement. Used to put the
	 * formatted Groups Desc name back after stripping.
	 */
	private String reAddQuotes(String str, String old, String updated)
	{
		if( !config_.isPsql() || dblQuoteMixedCase_) return str;
		return str.replaceAll(old, updated);
	}
	
	/**
	 * List form of the same replacement, rebuilt in place like chkStripQuotes(List).
	 */
	private void reAddQuotes(List list, String old, String updated)
	{
		if( !config_.isPsql() || dblQuoteMixedCase_) return;
		List newList = new ArrayList();
		Iterator iterator = list.iterator();
		while(iterator.hasNext())
		{
			String nextItem = (String)iterator.next();
			newList.add(nextItem.replaceAll(old, updated));
		}
		list.clear();
		list.addAll(newList);
	}


	/** renames items (table, pk, index etc) in control to target
	 * @param ctl Collector containing the item
	 * @param item Identifiable item that needs to be renamed
	 * @param old old name
	 * @param updated new name
	 * @param mgr to check exisiting names with
	 */ 
	private void doRename(Collector ctl, Identifiable item, String old, String updated,
		RenameMgr mgr)
	{
		// Builds a RenameIdf with null as its last argument, attaches the RenameMgr, and runs it
		// at once with a null event, so the rename is applied before this returns.
		Command cmd = new RenameIdf(ctl, item, old, updated, null); 
		((RenameIdf)cmd).setRenameMgr(mgr);
		cmd.actionPerformed(null);	
	}

	/** @return List of insert data sql cmds for the database with the key specified**/
	public List getInsertDataSqlCmds(String dbKey)
	{
		List insertSqls = new ArrayList();
		// Statements are ordered so that parent rows come before the rows that refer to them.
		// Pathologist and Patient precede Report, Report precedes Picture, and Picture precedes
		// PictureFile. Subscriber precedes Subscription, and access types precede WebPage, which
		// precedes hits.
		if(dbKey.equals(DB_A_KEY))
		{
			insertSqls.addAll(getInsertDataSql(PATH_TBL_NM));
			insertSqls.addAll(getInsertDataSql(PATIENT_TBL_NM));
			insertSqls.addAll(getInsertDataSql(RPT_TBL_NM));
			insertSqls.addAll(getInsertDataSql(INV_TBL_NM_OLD));
			insertSqls.addAll(getInsertDataSql(PIC_TBL_NM)); 
			insertSqls.addAll(getInsertDataSql(PIC_FILE_TBL_NM));
			insertSqls.addAll(getInsertDataSql(GROUPS_TBL_NM));
			insertSqls.addAll(getInsertDataSql(CAM_TBL_NM));
			insertSqls.addAll(getInsertDataSql(SBR_TBL_NM));
			insertSqls.addAll(getInsertDataSql(SBN_TBL_NM));
			insertSqls.addAll(getInsertDataSql(WBA_TBL_NM));
			insertSqls.addAll(getInsertDataSql(WBR_TBL_NM_OLD));
			insertSqls.addAll(getInsertDataSql(WBH_TBL_NM));
			insertSqls.addAll(getInsertDataSql(MGR_TBL_NM));
			insertSqls.addAll(getInsertDataSql(DT_TBL_NM));
		}
		else if(dbKey.equals(DB_B_KEY))
		{
			// The model B key covers FileType and Legacy rows for its new tables, then the
			// SourceId updates for Patient.
			insertSqls.addAll(getInsertDataSql(FILE_TYPE_TBL_NM));
			insertSqls.addAll(getInsertDataSql(LEG_TBL_NM));
			insertSqls.addAll(getUpdateDataSqlPatient());
		}
		else StrHelper.throwProgExcept("DbKey: " + dbKey + " couldn't be matched!!");
		// Any other key goes to StrHelper.throwProgExcept before this return.
		return insertSqls;
	}

	/** @return List of sqls to insert data in table with name provided **/
	private List getInsertDataSql(final String tableName)
	{
		// Name matching ignores case. DataTypes and Legacy are skipped for isMsAccess configs, and
		// any unmatched name yields the empty list created here.
		List insertData = new ArrayList();
		if(tableName.equalsIgnoreCase(PATH_TBL_NM))
			return getInsertDataSqlPathologist();
		if(tableName.equalsIgnoreCase(RPT_TBL_NM))
			return getInsertDataSqlReport();
		if(tableName.equalsIgnoreCase(PATIENT_TBL_NM)) 
			return getInsertDataSqlPatient();
		if(tableName.equalsIgnoreCase(PIC_TBL_NM)) 
			return getInsertDataSqlPicture();
		if(tableName.equalsIgnoreCase(PIC_FILE_TBL_NM)) 
			return getInsertDataSqlPictureFile();
		if(tableName.equalsIgnoreCase(INV_TBL_NM_OLD)) 
			return getInsertDataSqlInvoice();
		if(tableName.equalsIgnoreCase(FILE_TYPE_TBL_NM)) 
			return getInsertDataSqlFileType();
		if(tableName.equalsIgnoreCase(GROUPS_TBL_NM))
			return getInsertDataGroups();
		if(tableName.equalsIgnoreCase(CAM_TBL_NM)) 
			return getInsertDataSqlCamera();
		if(tableName.equalsIgnoreCase(SBR_TBL_NM))
			return getInsertDataSqlSubscriber();
		if(tableName.equalsIgnoreCase(SBN_TBL_NM))
			return getInsertDataSqlSubscription();
		if(tableName.equalsIgnoreCase(WBA_TBL_NM))
			return getInsertDataSqlWebResAccType();
		if(tableName.equalsIgnoreCase(WBR_TBL_NM_OLD))
			return getInsertDataSqlWebRes();
		if(tableName.equalsIgnoreCase(WBH_TBL_NM)) 
			return getInsertDataSqlWebResHit();
		if(tableName.equalsIgnoreCase(MGR_TBL_NM)) 
			return getInsertDataManager();
		if(tableName.equalsIgnoreCase(DT_TBL_NM)) 
		{
			if(!config_.isMsAccess())
				return getInsertDataSqlDataTypesDisp();
		}
		else if(tableName.equalsIgnoreCase(LEG_TBL_NM))
		{
			if(!config_.isMsAccess())
				return getInsertDataLegacy();
		}
		
		return insertData;			
	}

	/**
	 * Gives, e.g., INSERT INTO "Internal"."Patient" followed by a newline and tab when schemas are
	 * supported, or just the quoted table otherwise. Callers append the column list and strip
	 * quotes afterwards.
	 */
	private String getInsertString(String schemaName, String tableName)
	{
		StringBuilder strBufr = new StringBuilder();
		String fullName = getForEngNm(schemaName, tableName);
		strBufr.append("INSERT INTO ");
		strBufr.append(fullName);
		strBufr.append("\n\t");
		return strBufr.toString();
	}

	/**
	 * Same qualified name, as UPDATE name SET followed by a newline and tab.
	 */
	private String getUpdateString(String schemaName, String tableName)
	{
		StringBuilder strBufr = new StringBuilder();
		String fullName = getForEngNm(schemaName, tableName);
		strBufr.append("UPDATE ");
		strBufr.append(fullName);
		strBufr.append(" SET");
		strBufr.append("\n\t");
		return strBufr.toString();
	}

	private String getForEngNm(String schemaName, String tableName)
	{
		String tableNm = "\"" + tableName + "\"";
		// Checks config_.supportsSchemas() directly rather than the cached useSchemas_, so it
		// follows the config's current answer.
		if(config_.supportsSchemas())
		{
			String tmpNm = "\"" + schemaName + "\"";
			String fullNm = tmpNm + "." + tableNm;
			return fullNm;
		}
		else return tableNm;
	}

	/** generate and return insert statements for pathologist table **/
	private List getInsertDataSqlPathologist()
	{
		// Ids are given explicitly because PathologistId is not auto-numbered; Report rows and the
		// post-update Pathologist 6 rely on ids 1 to 5.
		String str = getInsertString(SCH_INT_NM, PATH_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + PATH_ID_NM + "\", " +
			"\"" + PATH_NAME_NM + "\", " +
			"\"" + PATH_HIRE_DATE_NM + "\", " +
			"\"" + PATH_EMP_ID_NM + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());
		List list = new ArrayList();
		// The prefix ends with VALUES, a newline and a tab, so each row supplies its own
		// parentheses.
		list.add(str + "(1, 'Doctor A', '1985-01-19', 1021)");
		list.add(str + "(2, 'Doctor B', '2005-02-02', 10023)");
		list.add(str + "(3, 'Doctor C', '1995-12-24', 1002)");
		list.add(str + "(4, 'Doctor D', '1995-5-26', 1049)");
		list.add(str + "(5, 'Doctor E', '2001-11-10', 1031)");
		return list;
	}

	/** generate and return insert statements for patient table **/
	private List getInsertDataSqlPatient()
	{
		// Only Name is listed since PatientId is auto-numbered. Report rows and the model B
		// updates refer to patients 1 to 4, the ids these four rows are expected to receive.
		String str = getInsertString(SCH_INT_NM, PATIENT_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + PATIENT_NAME_NM + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('NameA')");
		list.add(str + "('NameB')");
		list.add(str + "('NameC')");
		list.add(str + "('NameD')");
		return list;
	}
	
	/** generate and return insert statements for report table **/
	private List getInsertDataSqlReport()
	{
		// Twelve rows across pathologists 1 to 5 and patients 1 to 4, with null leaving
		// PublishTime empty. ReportId is auto-numbered, and Picture and Invoice rows refer to
		// report ids up to 8.
		String str = getInsertString(SCH_INT_NM, RPT_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + PATH_ID_NM + "\", " +
			"\"" + PATIENT_ID_NM + "\", " +
			"\"" + RPT_REPORT_TEXT_NM + "\", " +
			"\"" + RPT_PUBLISH_TIME_NM + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "(1, 1, 'Some report Text', '2003-8-19 01:30:45')");
		list.add(str + "(1, 2, 'Report one tissue', null)");
		list.add(str + "(2, 1, 'done for some customer', '2005-1-22 01:30:45')");
		list.add(str + "(2, 2, 'Was strongly positive', '2004-1-31 01:30:45')");
		list.add(str + "(2, 4, 'was Strongly negative', null)");
		list.add(str + "(3, 3, 'No conclusive results', '2001-4-22 01:30:45')");
		list.add(str + "(4, 3, 'Needs further study', '1999-5-15 01:30:45')");
		list.add(str + "(4, 4, 'Inclusive results', null)");
		list.add(str + "(4, 1, 'Further Analysis Required', '2004-12-1 01:30:45')");
		list.add(str + "(5, 2, 'Incomplete due to tissue problems', null)");
		list.add(str + "(5, 3, 'Results comprimized by faulty reagents', null)");
		list.add(str + "(5, 4, 'Used new analysis software', '2002-10-15 01:30:45')");
		return list;
	}

	/** generate and return insert statements for subscriber table **/
	private List getInsertDataSqlSubscriber()
	{
		// Three key pairs, (1,1), (1,2) and (2,1); every Subscription row uses one of them.
		String str = getInsertString(SCH_WEB_NM_OLD, SBR_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + SBR_COMPANY_ID_NM + "\", " +
			"\"" + SBR_BRANCH_ID_NM + "\", " +
			"\"" + SBR_CONTACT_NM + "\") " + 
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "(1, 1, 'Contact A')");
		list.add(str + "(1, 2, 'Contact B')");
		list.add(str + "(2, 1, 'Contact C')");
		return list;
	}
	
	/** generate and return insert statements for subscription table **/
	private List getInsertDataSqlSubscription()
	{
		// Column names come from the SBR constants, which equal the SBN ones. For example, (6, 2,
		// 1) is subscription 6 with CompanyId 2 and BranchId 1.
		String str = getInsertString(SCH_WEB_NM_OLD, SBN_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + SBN_ID_NM + "\", " +
			"\"" + SBR_COMPANY_ID_NM + "\", " +
			"\"" + SBR_BRANCH_ID_NM + "\") " + 
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "(1, 1, 2)");
		list.add(str + "(2, 1, 2)");
		list.add(str + "(3, 1, 2)");
		list.add(str + "(4, 1, 1)");
		list.add(str + "(5, 1, 1)");
		list.add(str + "(6, 2, 1)");
		list.add(str + "(7, 2, 1)");
		list.add(str + "(8, 1, 2)");
		return list;
	}

	/** generate and return insert statements for Invoice table **/
	private List getInsertDataSqlInvoice()
	{
		String str = getInsertString(SCH_INT_NM, INV_TBL_NM_OLD);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + INV_AMOUNT_NM + "\", " +
			"\"" + INV_LABOR_NM + "\", " +
			"\"" + INV_PAID_NM + "\", " +
			"\"" + INV_LEGACY_ID_NM + "\", " +
			"\"" + INV_CODENAME_NM + "\", " +
			"\"" + RPT_ID_NM + "\", " +
			"\"" + INV_SENT_NM + "\") " + 
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		// isPsql configs get SentFlag as the quoted '1' or '0', while others get a bare 1 or 0;
		// PaidFlag is quoted in both.
		if(config_.isPsql())
		{
			list.add(str + "(2600.02, null, '1', null, null, 1, '1')");
			list.add(str + "(4568, 152, '1', 4, 'Hon4b', 2, '1')");
			list.add(str + "(1546, 68, '0', null, 'Merc3d', 3, '1')");
			list.add(str + "(16858, 195, '0', 3, null, 4, '1')");
			list.add(str + "(1536.25, null, '0', 3, 'Merc3d', 5, '1')");
			list.add(str + "(5698.62, 78.95, '0', null, 'Merc3d', 6, '1')");
			list.add(str + "(48596.65, 375.95, '0', 3, null, 7, '0')");
			list.add(str + "(14998.50, null, '0', 3, 'Hon4b', 8, '0')");
		}
		else
		{
			list.add(str + "(2600.02, null, '1', null, null, 1, 1)");
			list.add(str + "(4568, 152, '1', 4, 'Hon4b', 2, 1)");
			list.add(str + "(1546, 68, '0', null, 'Merc3d', 3, 1)");
			list.add(str + "(16858, 195, '0', 3, null, 4, 1)");
			list.add(str + "(1536.25, null, '0', 3, 'Merc3d', 5, 1)");
			list.add(str + "(5698.62, 78.95, '0', null, 'Merc3d', 6, 1)");
			list.add(str + "(48596.65, 375.95, '0', 3, null, 7, 0)");
			list.add(str + "(14998.50, null, '0', 3, 'Hon4b', 8, 0)");
		}
		return list;
	}

	/** generate and return insert statements for Picture table **/
	private List getInsertDataSqlPicture()
	{
		String str = getInsertString(SCH_INT_NM, PIC_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		// This prefix already opens the tuple with "(", so each row string begins with its first
		// value and ends with ")".
		str =	"(\"" + RPT_ID_NM + "\", " +
			"\"" + PIC_CAPTION_NM + "\", " +
			"\"" + PIC_COLOR_LEVEL_NM + "\") " +
			"VALUES\n\t(";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "1, 'Adipocytes', 256)");	
		list.add(str + "1, 'Glia', 256)");	
		list.add(str + "2, 'Neurons', 16000)");	
		list.add(str + "2, 'Perkingje Fibre', 256)");	
		list.add(str + "3, 'Adipocytes', 256)");	
		list.add(str + "3, 'Glia', 16000)");	
		list.add(str + "3, 'Glomerulus', 256)");	
		list.add(str + "4, 'Neurons', 256)");	
		list.add(str + "4, 'Glomerulus', 32000)");	
		list.add(str + "4, 'Adipocytes', 256)");	
		list.add(str + "5, 'Perkingje Fibre', 256)");	
		list.add(str + "5, 'Glia', 32000)");	
		list.add(str + "5, 'Adipocytes', 256)");	
		list.add(str + "5, 'Adipocytes', 16000)");	
		list.add(str + "6, 'Myocardium', 256)");	
		list.add(str + "6, 'Perkingje Fibre', 256)");	
		list.add(str + "6, 'Adipocytes', 32000)");	
		list.add(str + "7, 'Glia', 32000)");	
		return list;
	}

	/** generate and return insert statements for PictureFile table **/
	private List getInsertDataSqlPictureFile()
	{
		String str = getInsertString(SCH_INT_NM, PIC_FILE_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + PIC_ID_NM + "\", " +
			"\"" + PIC_FILE_URL_NM + "\") " +
			"VALUES\n\t(";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		int picId = 1;
		String URL = "//imageSvr/imgFolder/";
		// picId++ sits in the second statement of each pair, so both rows of a pair share an id.
		// The first pair gives 1, //imageSvr/imgFolder/1.png and 1, .../1.jpg and leaves picId at
		// 2; eleven pairs cover pictures 1 to 11.
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		list.add(str + picId + ", '" + URL + picId + ".png')");	
		list.add(str + picId + ", '" + URL + picId++ + ".jpg')");	
		return list;
	}
	
	/** generate and return insert statements for Camera table **/
	private List getInsertDataSqlCamera()
	{
		// Only dbms id 0 has the Camera table; other ids get an empty list.
		if(dbmsId_ == 0)
		{
			String str = getInsertString(SCH_INT_NM, CAM_TBL_NM);
			StringBuilder strB1 = new StringBuilder(str);
			str =	"(\"" + CAM_ID_NM + "\", " +
				"\"" + CAM_TYPE_NM + "\") " +
				"VALUES\n\t";
			strB1.append(str);
			str = chkStripQuotes(strB1.toString());

			List list = new ArrayList();
			list.add(str + "(1, 'Digital')");	
			list.add(str + "(2, 'CCD')");	
			list.add(str + "(3, 'Digital')");	
			list.add(str + "(4, 'Film')");	
			return list;
		}
		return new ArrayList();
	}

	/** generate and return insert statements for DataTypes table **/
	private List getInsertDataSqlDataTypesDisp()
	{
		// Same dispatch order as getDataTypesTableDisp; returns null when no check matches.
		if(config_.isSqlSvr()) return getInsertDTDataSqlSvr();
		if(config_.isPsql()) return getInsertDTDataPsql();
		if(config_.isMySql()) return getInsertDTDataMySql();
		return null;
	}
	
	/** generate and return insert statements for DataTypes table **/
	private List getInsertDTDataSqlSvr()
	{
		// One row; the column list leaves out id, which is auto-numbered, and xXml.
		String str = getInsertString(SCH_INT_NM, DT_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"xSmallDataTime\", \"xNChar\", \"xNText\", \"xNVarChar\", "
			+ "\"xImage\", \"xSqlVariant\") VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('2003-05-08 12:35:29', 'someNchar', 'someNtext', 'someNvarchar',"
			+ "'someblobdata3iheiad', 'sqlVariant')");
		return list;
	}
	
	/** generate and return insert statements for DataTypes table **/
	private List getInsertDTDataPsql()
	{
		// One row of literal text values for the listed columns, written as plain strings for the
		// DBMS to convert.
		String str = getInsertString( SCH_INT_NM, DT_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"xBytea\", \"xTimestampTz\", \"xInterval\","
			+ "\"xTimeTz\", \"xPoint\", \"xLseg\", \"xBox\", \"xPath\", \"xPolygon\", "
			+ "\"xCircle\", \"xCidr\", \"xInet\", \"xMacaddr\") VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('someblobdata3iheiad', '2004-10-19 10:23:54+02', '1 12:59:10', "
			+"'04:05:06 PST', '(5, 3)', '(6, 7), (8, 9)', "
			+"'(10, 11), (12, 13)', '(18, 19), (20, 21), (22, 23)', '(24, 25), (26, 27), (28, 29)', "
			+"'( (30 , 31 ) , 5 )', '192.168.100.128/25', '192.168.100.128', '08-00-2b-01-02-03'"
			+")");
		return list;
	}
	
	/** generate and return insert statements for DataTypes table **/
	private List getInsertDTDataMySql()
	{
		String str = getInsertString(SCH_INT_NM, DT_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"xSet\") VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		// Two of the three set members declared in getDTTableMySql, comma-separated inside one
		// literal.
		list.add(str + "('itemB,itemC')");
		return list;
	}

	/** generate and return insert statements for FileType table **/
	private List getInsertDataSqlFileType()
	{
		String str = getInsertString(SCH_INT_NM, FILE_TYPE_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + FILE_TYPE_NAME_NM + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());
		List list = new ArrayList();
		list.add(str + "('JPG')");	
		list.add(str + "('PNG')");	
		list.add(str + "('GIF')");	
		list.add(str + "('TIF')");	

		return list;
	}
	
	/** generate and return insert statements for Groups table **/
	private List getInsertDataGroups()
	{
		// Desc is written through getFormattedName instead of plain quotes. Because chkStripQuotes
		// may also strip quotes from that formatted name, reAddQuotes then replaces the bare Desc
		// with formatNm for isPsql configs.
		Column col = getGroupsTable().getColumn(GROUPS_DESC_NM);
		String formatNm = config_.getFormattedName(col);

		String str = getInsertString(SCH_INT_NM, GROUPS_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str = "(" + formatNm + ", " +
			"\"" + GROUPS_MIS_STMT_NM + "\", " +
			"\"" + GROUPS_ICON_NM + "\", " +
			"\"" + GROUPS_INSERT_BY_NM + "\", " +
			"\"" + GROUPS_UPDATE_BY_NM + "\", " +
			"\"" + GROUPS_INSERT_DATE_NM + "\", " +
			"\"" + GROUPS_UPDATE_DATE_NM + "\") " +
			"VALUES\n\t(";

		strB1.append(str);
		str = reAddQuotes(chkStripQuotes(strB1.toString()), col.getName(), formatNm);
		List list = new ArrayList();
		// Each row ends with nowStr_ twice, for InsertDate and UpdateDate; two rows put BLOB_DATA
		// in GroupIcon.
		list.add(str + "'Pathologists', 'Score tissues', null, 'UserB', 'UserA', " + nowStr_ + ", " +nowStr_ + ")");	
		list.add(str + "'Imagers', 'Capture images', null, 'UserC', 'UserD', " + nowStr_ + ", " +nowStr_ + ")");	
		list.add(str + "'Labs', null, '" + BLOB_DATA + "', 'UserA', 'UserE', " + nowStr_ + ", " +nowStr_ + ")");	
		list.add(str + "'Publishers', 'Edit reports', '" + BLOB_DATA + "', 'UserF', 'UserG', " + nowStr_ + ", " +nowStr_ + ")");	
		return list;
	}

	/** generate and return insert statements for WebResouceAccessType Table **/
	private List getInsertDataSqlWebResAccType()
	{
		// Uses the Outside schema and old column names because these rows target model A's shape.
		String str = getInsertString(SCH_WEB_NM_OLD, WBA_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + WBA_ACC_DES_NM_OLD + "\", " +
			"\"" + GEN_CHNG_BY + "\", " +
			"\"" + GEN_CHNG_DATE + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('External', 'UserA', " + nowStr_ + ")");
		list.add(str + "('Internal Only', 'UserA', " + nowStr_ + ")");
		list.add(str + "('DMZ Only', 'UserA', " + nowStr_ + ")");
		return list;
	}

	/** generate and return insert statements for WebPage table **/
	private List getInsertDataSqlWebRes()
	{
		// Access type ids 1 and 2 refer to the rows above, which are expected to receive them from
		// the auto-numbered uid.
		String str = getInsertString(SCH_WEB_NM_OLD, WBR_TBL_NM_OLD);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + WBR_URL_NM_OLD + "\", " +
			"\"" + WBR_ACC_TYPE_ID_NM + "\", " +
			"\"" + GEN_CHNG_BY + "\", " +
			"\"" + GEN_CHNG_DATE + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('index.html', 1, 'UserA', " + nowStr_ + ")");
		list.add(str + "('features.html', 1, 'UserA', " + nowStr_ + ")");
		list.add(str + "('download.html', 1, 'UserA', " + nowStr_ + ")");
		list.add(str + "('stats.html', 2, 'UserA', " + nowStr_ + ")");
		return list;
	}

	/** generate and return insert statements for WebResourceHit table **/
	private List getInsertDataSqlWebResHit()
	{
		// SubscriberId values 1 and 2 match Subscription ids; WebPageId values 1 to 3 match the
		// auto-numbered WebPage rows.
		String str = getInsertString(SCH_WEB_NM_OLD, WBH_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + WBH_SBR_ID_NM + "\", " +
			"\"" + WBH_HIT_DATE_NM_OLD + "\", " +
			"\"" + WBH_WBR_NM_OLD + "\", " +
			"\"" + GEN_CHNG_BY + "\", " +
			"\"" + GEN_CHNG_DATE + "\") " +
			"VALUES\n\t";

		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "(1, " + nowStr_ + ", 1, 'UserH', " + nowStr_ + ")");
		list.add(str + "(1, " + nowStr_ + ", 2, 'UserH', " + nowStr_ + ")");
		list.add(str + "(2, " + nowStr_ + ", 1, 'UserH', " + nowStr_ + ")");
		list.add(str + "(2, " + nowStr_ + ", 3, 'UserH', " + nowStr_ + ")");
		return list;
	}

	/** generate and return insert statements for Manager table **/
	private List getInsertDataManager()
	{
		String str = getInsertString(SCH_INT_NM, MGR_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + MGR_ID_NM + "\", " +
			"\"" + MGR_NM_NM + "\", " +
			"\"" + MGR_BOSS_ID + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		// Managers 1 and 4 are their own boss, and 2 and 3 report to 1, so every BossId refers to
		// a row inserted at or before it.
		list.add(str + "(1, 'UserI', 1)");
		list.add(str + "(2, 'UserJ', 1)");
		list.add(str + "(3, 'UserH', 1)");
		list.add(str + "(4, 'UserK', 4)");
		return list;
	}

	/** generate and return insert statements for Legacy Table **/
	private List getInsertDataLegacy()
	{
		// Targets Finance.Legacy, so it belongs to the model B script only.
		String str = getInsertString(SCH_FIN_NM, LEG_TBL_NM);
		StringBuilder strB1 = new StringBuilder(str);
		str =	"(\"" + LEG_ID_STR_COL_NM + "\") " +
			"VALUES\n\t";
		strB1.append(str);
		str = chkStripQuotes(strB1.toString());

		List list = new ArrayList();
		list.add(str + "('19-4586')");
		list.add(str + "('20-4586')");
		list.add(str + "('21-8475')");
		list.add(str + "('22-5846c')");
		list.add(str + "('23-9847')");
		list.add(str + "('24-7848')");
		return list;
	}

	/** generate and return update statements for patient table **/
	private List getUpdateDataSqlPatient()
	{
		List sqls = new ArrayList();
		String str = getUpdateString(SCH_INT_NM, PATIENT_TBL_NM);
		
		sqls.add(str + "\"SourceId\"='393-39-93' WHERE \"PatientId\" = 1");
		sqls.add(str + "\"SourceId\"='362-68-585' WHERE \"PatientId\" = 2");
		sqls.add(str + "\"SourceId\"='22-586-236' WHERE \"PatientId\" = 3");
		sqls.add(str + "\"SourceId\"='19-858-69' WHERE \"PatientId\" = 4");
		// Statements are built with quotes and then stripped in place through the list form.
		chkStripQuotes(sqls);
		return sqls;
	}
	
	/** generate and return insert statements to be run after the update **/
	public List getPostUpdateInsertSqls()
	{
		// Rows shaped for model B after the update: Website and Finance schemas, Receivable,
		// OfficialUrl, the new Patient SourceId column, and the 'Laser' camera type that only the
		// updated enum list allows.
		List list = new ArrayList();
		String str = "";
		if(dbmsId_ == 0)
		{
			str = getInsertString(SCH_INT_NM, CAM_TBL_NM);
			list.add(str + "(\"" + CAM_ID_NM + "\", " +
				"\"" + CAM_TYPE_NM + "\") " +
				"VALUES\n\t(5, 'Laser')");
		}

		// Same formatted-name handling as getInsertDataGroups, applied to the whole list at the
		// end.
		Column col = getGroupsTable().getColumn(GROUPS_DESC_NM);
		String formatNm = config_.getFormattedName(col);
		str = getInsertString(SCH_INT_NM, GROUPS_TBL_NM);
		list.add(str + "(" + formatNm + ", " +
			"\"" + GROUPS_MIS_STMT_NM + "\", " +
			"\"" + GROUPS_ICON_NM + "\", " +
			"\"" + GROUPS_INSERT_BY_NM + "\", " +
			"\"" + GROUPS_UPDATE_BY_NM + "\", " +
			"\"" + GROUPS_INSERT_DATE_NM + "\", " +
			"\"" + GROUPS_UPDATE_DATE_NM + "\") " +
			"VALUES\n\t" +
			"('Post Analysis', 'Analyze Biz Success', null, 'UserF', 'UserG', " + 
			nowStr_ +", " + nowStr_ + ")");

		// Pathologist 6 is inserted before the Report row that refers to it.
		str = getInsertString(SCH_INT_NM, PATH_TBL_NM);
		list.add(str + "(\"" + PATH_ID_NM + "\", " +
			"\"" + PATH_NAME_NM + "\", " +
			"\"" + PATH_HIRE_DATE_NM + "\", " +
			"\"" + PATH_EMP_ID_NM + "\") " +
			"VALUES\n\t(6, 'Doctor F', '1971-12-30', 1109)");

		str = getInsertString(SCH_INT_NM, PATIENT_TBL_NM);
		list.add(str + "(\"" + PATIENT_NAME_NM + "\", " +
			"\"" + PATIENT_SOURCE_ID_NM + "\") " +
			"VALUES\n\t('NamePost', '222-2515')");
		str = getInsertString(SCH_INT_NM, RPT_TBL_NM);
		list.add(str + "(\"" + PATH_ID_NM + "\", " +
			"\"" + PATIENT_ID_NM + "\", " +
			"\"" + RPT_REPORT_TEXT_NM + "\", " +
			"\"" + RPT_PUBLISH_TIME_NM + "\") " +
			"VALUES\n\t(6, 1, 'Post Update Report', '2005-7-29 02:20:23')");

		str = getInsertString(SCH_WEB_NM_NEW, SBR_TBL_NM);
		list.add(str + "(\"" + SBR_COMPANY_ID_NM + "\", " +
			"\"" + SBR_BRANCH_ID_NM + "\", " +
			"\"" + SBR_CONTACT_NM + "\") " +
			"VALUES\n\t(2, 2, 'Contact D')");

		str = getInsertString(SCH_WEB_NM_NEW, SBN_TBL_NM);
		list.add(str + "(\"" + SBN_ID_NM + "\", " +
			"\"" + SBR_COMPANY_ID_NM + "\", " +
			"\"" + SBR_BRANCH_ID_NM + "\") " +
			"VALUES\n\t(9, 1, 1)");

		str = getInsertString(SCH_FIN_NM, INV_TBL_NM_NEW);
		// The isPsql branch quotes column names and SentFlag's value; the other branch writes bare
		// column names and a bare 0.
		if(config_.isPsql())
		{
			str += "(\"" + INV_AMOUNT_NM + "\", " +
			"\"" + INV_LABOR_NM + "\", " +
			"\"" + INV_PAID_NM + "\", " +
			"\"" + INV_LEGACY_ID_NM + "\", " +
			"\"" + INV_CODENAME_NM + "\", " +
			"\"" + RPT_ID_NM + "\", " +
			"\"" + INV_SENT_NM + "\") " +
			"VALUES\n\t(1159.00, null, '1', 2, 'Zen3c', 7, '0')";
		}
		else
		{
			str += "(" + INV_AMOUNT_NM + ", " +
			"" + INV_LABOR_NM + ", " +
			"" + INV_PAID_NM + ", " +
			"" + INV_LEGACY_ID_NM + ", " +
			"" + INV_CODENAME_NM + ", " +
			"" + RPT_ID_NM + ", " +
			"" + INV_SENT_NM + ") " +
			"VALUES\n\t(1159.00, null, '1', 2, 'Zen3c', 7, 0)";
		}
		list.add(str);
		str = getInsertString(SCH_INT_NM, PIC_TBL_NM);
		list.add(str + "(\"" + RPT_ID_NM + "\", " +
			"\"" + PIC_CAPTION_NM + "\", " +
			"\"" + PIC_COLOR_LEVEL_NM + "\") " +
			"VALUES\n\t(7, 'Post Mortem', 32000)");
		str = getInsertString(SCH_INT_NM, PIC_FILE_TBL_NM);
		list.add(str + "(\"" + PIC_ID_NM + "\", " +
			"\"" + PIC_FILE_URL_NM + "\") " +
			"VALUES\n\t(6, '//postSvr/imgFolder/1.jpg')");

		str = getInsertString(SCH_INT_NM, FILE_TYPE_TBL_NM);
		list.add(str + "(\"" + FILE_TYPE_NAME_NM + "\") " +
			"VALUES\n\t('MP3')");

		str = getInsertString(SCH_INT_NM, MGR_TBL_NM);
		list.add(str + "(\"" + MGR_ID_NM + "\", " +
			"\"" + MGR_NM_NM + "\", " +
			"\"" + MGR_BOSS_ID + "\") " +
			"VALUES\n\t(5, 'UserL', 4)");

		str = getInsertString(SCH_WEB_NM_NEW, WBA_TBL_NM);
		list.add(str + "(\"" + WBA_ACC_DES_NM_OLD + "\", " +
			"\"" + GEN_CHNG_BY + "\", " +
			"\"" + GEN_CHNG_DATE + "\") " +
			"VALUES\n\t('Guest Area', 'UserA', " + 
			nowStr_ + ")");

		str = getInsertString(SCH_WEB_NM_NEW, WBR_TBL_NM_NEW);
		list.add(str + "(\"" + WBR_URL_NM_NEW + "\", " +
			"\"" + WBR_ACC_TYPE_ID_NM + "\", " +
			"\"" + GEN_CHNG_BY + "\", " +
			"\"" + GEN_CHNG_DATE + "\") " +
			"VALUES\n\t('privacy.html', 2, 'UserA', " + 
			nowStr_ + ")");
		// Quote stripping and Desc re-quoting run once over every statement, and reAddQuotes
		// replaces each Desc match in all of them.
		chkStripQuotes(list);
		reAddQuotes(list, col.getName(), formatNm);
		
		return list;
	}
	
	/** converts table and column names in db to lower case *
	 * @param db db to convert items of
	 * @param tbls whether to convert tables to lower case
	 * @param cols whether to conver columns to lower case
	 */
	public static void dbLowerCase(Database db, boolean tbls, boolean cols)
	{
		// Columns are replaced through UpdateInCollector with lower-cased copies from
		// getRenameDup, and tables are renamed through RenameIdf with no RenameMgr attached.
		// Commands are only collected while the collections are iterated, then run afterwards, so
		// no collection changes under a live iterator.
		List updateCmdTableNames = new ArrayList();
		List updateCmdColumnNames = new ArrayList();
		Collection schemas = db.values(Schema.getClassName());
		Iterator schemaItr = schemas.iterator();
		for(; schemaItr.hasNext();)
		{
			Schema schema = (Schema)schemaItr.next();
			Collection tables = schema.values(Table.getClassName());
			Iterator tableItr = tables.iterator();
			for(; tableItr.hasNext();)
			{
				Table table = (Table)tableItr.next();
				if(cols)
				{
					Collection columns = table.values(Column.getClassName());
					Iterator colItr = columns.iterator();
					for(; colItr.hasNext(); )
					{
						Column column = (Column)colItr.next();
						Column updateCol = column.getRenameDup(column.getName().toLowerCase());
						Command cmd = new UpdateInCollector(table, column, updateCol, Command.getStateDo());
						updateCmdColumnNames.add(cmd);
					}
				}
				if(tbls)
				{
					String nm = table.getName();
					Command cmd = new RenameIdf(schema, table, table.getName(), 
						nm.toLowerCase(), null);
					updateCmdTableNames.add(cmd);
				}
			}
		}

		// All column updates run before any table rename; each command already holds its own table
		// object.
		Iterator itr = updateCmdColumnNames.iterator();
		for(; itr.hasNext(); )
		{
			Command cmd = (Command)itr.next();
			cmd.actionPerformed(null);
		}
		
		itr = updateCmdTableNames.iterator();
		for(; itr.hasNext(); )
		{
			Command cmd = (Command)itr.next();
			cmd.actionPerformed(null);
			
		}

	}

}
