/*
 * Reads the structure of a PostgreSQL database over JDBC from the system catalogs and builds an
 * in-memory Database model of schemas, tables, columns, keys, unique constraints, indexes, views,
 * procedures, sequences and triggers. reverseEngineer opens the shared connection and stores the
 * server version. It then fills lookup maps of object comments and of table-OID.attnum to column
 * name, which the add methods read later. After the base pass it adds table options, and then
 * procedures, sequences and triggers when each is enabled. Each catalog row is handled in its own
 * try block, so one bad row is logged and reported to observers while the rest continue; version
 * constants choose which catalog queries and columns are used.
 */
package com.seltatro.obdadex.metaData;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.psql.proc.PsqlNativeTypeOID_Mapper;
import com.seltatro.obdadex.metaData.helper.psql.proc.PsqlProcBldr;
import com.seltatro.obdadex.metaData.ignore.PsqlIgnoreCtrlx;
import com.seltatro.obdadex.metaData.postgresql.PsqlIndexRevEngCtrl;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogStep;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every query runs on the shared conn field, which reverseEngineer and revEngForSync set before
 * any query. The setters rebuild their maps on each reverseEngineer call, except schComments,
 * which is final and is only ever added to.
 */
public final class PostgreSqlMetaDataCtrl extends JdbcMetaDataCtrl {
	/**
	 * Marker looked for by parseAutoNumber after it lower-cases the default text; a column whose
	 * default contains it is flagged as auto-number.
	 */
	private static final String NEXTVAL_EVALUTION_STR = "nextval(";
	private IDataTypeConverter dataTypeConverter;
	/**
	 * Used by addTriggers to decide whether a called procedure name must be wrapped in double
	 * quotes.
	 */
	private final Dbms dbms = Dbms.fromDbmsName("PostgreSql");
	/**
	 * Converts an OID array text to type names in processAllDataTypesText, for servers below
	 * VER_PROC_COST.
	 */
	private PsqlNativeTypeOID_Mapper psqlNativeTypeOID_Mapper = new PsqlNativeTypeOID_Mapper();
	private PsqlIgnoreCtrlx ignoreCtrl;
	/**
	 * Table comments keyed schema.table, read by addTables.
	 */
	private Map<String, String> tblComments = new HashMap<>();
	/**
	 * Column comments keyed table.column with no schema part, the same key form addColumns builds.
	 */
	private Map<String, String> colComments = new HashMap<>();
	/**
	 * Constraint comments keyed schema.table.constraint, because the comment query already joins
	 * schema and table into its schNm column; handed to itemBldr in addForeignKeys.
	 */
	private Map<String, String> fkComments = new HashMap<>();
	/**
	 * Procedure comments; their comment query gives an empty schema, so keys take the form
	 * .procname.
	 */
	private Map<String, String> procComments = new HashMap<>();
	/**
	 * Schema comments keyed by the bare schema name, read by addSchemas.
	 */
	private final Map<String, String> schComments = new HashMap<>();
	/**
	 * Table name to its relhasoids flag, read by setTableOptions to write WITH OIDS or WITHOUT
	 * OIDS.
	 */
	private Map<String, Boolean> hasOidsMap = new HashMap<>();
	/**
	 * Child table name to its full inheritance clause, for example INHERITS (a,b).
	 */
	private Map<String, String> inheritsMap = new HashMap<>();
	/**
	 * Key is tableOid.attnum, for example 16384.2, and the value is the column name. It lets
	 * constraint and index code turn the attribute numbers in conkey and confkey arrays into
	 * column names.
	 */
	private Map<String, String> colAttNumsMap = new HashMap<>();
	/**
	 * ESCAPE 'E' makes E escape the underscore after it, so 'pgE_%' matches only names starting
	 * with the literal text pg_ rather than pg plus any character.
	 */
	public static final String NOT_LIKE_PG_STR = "NOT LIKE 'pgE_%' ESCAPE 'E'\n";
	/**
	 * Same escape trick, here for the literal prefix sql_.
	 */
	private static final String NOT_LIKE_SQL_STR = "NOT LIKE 'sqlE_%' ESCAPE 'E'\n";
	/**
	 * Below this version the queries without schema support are used: public is fixed as the
	 * schema for procedures and sequences, and no sequence settings are read.
	 */
	public static final Version VER_PG_CATALOG = new Version("7.3.0");
	public static final Version VER_PG_COL_SCHEMA = new Version("7.4.1");
	/**
	 * From this version procedure cost and rows are selected and read, and all-argument types come
	 * back from the query already as names.
	 */
	public static final Version VER_PROC_COST = new Version("8.3.0");
	private static final Version DEFAULT_VERSION = new Version("8.0.0");
	/**
	 * Chooses between tgconstraint and tgisconstraint in the trigger filter.
	 */
	private static final Version VER_TG_CONSTRAINT_ID = new Version("8.3.0");
	/**
	 * Passed with dbmsVersion to isFeatureStillSupported to decide whether relhasoids is queried.
	 */
	private static final Version VERSION_OIDS_REMOVED = new Version("12.0");
	/**
	 * Passed with dbmsVersion to isFeatureStillSupported to choose between the adsrc and the
	 * pg_get_expr column query.
	 */
	private static final Version VERSION_ADSRC_REMOVED = new Version("12.0");
	public static final int DEC_LENGTH_MAX = 1000;
	public static final int DEC_SCALE_MAX = 1000;
	private static final String META_CTRL_NM = "PSqlMetaCtrl";
	/**
	 * Query for servers whose pg_attrdef still has adsrc. The join to pg_tables matches on table
	 * name only, so a name used in several schemas would repeat rows; DISTINCT ON with the
	 * matching ORDER BY keeps one row per schema, table and column number. attnum > 0 drops system
	 * columns.
	 */
	private static final String COLUMN_QUERY_PRE_V_12 = "SELECT DISTINCT ON (nsp.nspname, c.relname, a.attnum) \n"
			+ "\tnsp.nspname, c.relname, \n" + "\ta.attname, a.attnum, \n"
			+ "\tformat_type(a.atttypid, a.atttypmod), \n" + "\ta.attnotnull, d.adsrc \n"
			+ "FROM pg_class as c \n" + "\tJOIN pg_attribute as a on c.oid = a.attrelid \n"
			+ "\tJOIN pg_type as t on a.atttypid = t.oid \n"
			+ "\tJOIN pg_namespace as nsp on c.relnamespace = nsp.oid\n"
			+ "\tJOIN pg_tables as tb on tb.tablename = c.relname \n" + "\tleft JOIN pg_attrdef as d \n"
			+ "\ton a.attrelid = d.adrelid AND a.attnum = d.adnum\n" + "WHERE a.attnum > 0 \n" + "\tAND nsp.nspname "
			+ NOT_LIKE_PG_STR + "\tAND nsp.nspname " + NOT_LIKE_SQL_STR
			+ "\tAND nsp.nspname not like 'information_schema%'\n" + "order by nsp.nspname, c.relname, a.attnum;";
	/**
	 * Same query for newer servers: the default text comes from pg_get_expr on adbin and is
	 * aliased adsrc, so addColumns reads one column label for both queries.
	 */
	private static final String COLUMN_QUERY = "SELECT DISTINCT ON (nsp.nspname, c.relname, a.attnum) \n"
			+ "\tnsp.nspname, c.relname, \n" + "\ta.attname, a.attnum, \n"
			+ "\tformat_type(a.atttypid, a.atttypmod), \n" + "\ta.attnotnull, pg_get_expr(d.adbin, d.adrelid) as adsrc \n"
			+ "FROM pg_class as c \n" + "\tJOIN pg_attribute as a on c.oid = a.attrelid \n"
			+ "\tJOIN pg_type as t on a.atttypid = t.oid \n"
			+ "\tJOIN pg_namespace as nsp on c.relnamespace = nsp.oid\n"
			+ "\tJOIN pg_tables as tb on tb.tablename = c.relname \n" + "\tleft JOIN pg_attrdef as d \n"
			+ "\ton a.attrelid = d.adrelid AND a.attnum = d.adnum\n" + "WHERE a.attnum > 0 \n" + "\tAND nsp.nspname "
			+ NOT_LIKE_PG_STR + "\tAND nsp.nspname " + NOT_LIKE_SQL_STR
			+ "\tAND nsp.nspname not like 'information_schema%'\n" + "order by nsp.nspname, c.relname, a.attnum;";
	/**
	 * Creates the PostgreSQL type converter and the schema ignore control that getSchemaFilter and
	 * the index reader use; no connection is opened here.
	 */
	public PostgreSqlMetaDataCtrl(JdbcConfig config) {
		super(config);
		this.dataTypeConverter = new PostgreSqlDataTypeConverter(config);
		this.ignoreCtrl = new PsqlIgnoreCtrlx(getConfig().getSchemaIgnoreCtrl());
	}

	/**
	 * The connection is opened before the version lookup and the map setters because they query
	 * through conn. Comments and attribute numbers are loaded before the base pass so that
	 * addTables, addColumns, addUniqueConstraints and addForeignKeys find them filled. Table
	 * options need the finished tables, so they are set after it.
	 */
	@Override
	public Database reverseEngineer() throws Exception {
		this.conn = ConnectionFactory.getConnection(getConfig());
		// getDbmsVersion opens and closes its own connection, so this lookup does not use conn.
		getConfig().setVersion(getDbmsVersion());
		setComments();
		setColAttNums();
		Database newDb = super.reverseEngineer();
		// Model notifications stay off while the remaining options and objects are added, and are
		// switched back on just before the model is returned.
		newDb.getNotifyMgr().setEnabled(false);
		setHasOidsMap();
		setInheritsMap();
		setTableOptionsDisp(newDb);
		if(this.isProcRevEngEnabled()) {
			addProcs(newDb);
		}
		if(this.isSeqRevEngEnabled()) {
			addSequences(newDb);
		}
		if(this.isTriggerRevEngEnabled()) {
			addTriggersDisp(newDb);
		}
		// Base-class follow-up tasks run once all objects are added, and the connection is closed
		// only after them.
		super.doPostRevEngTasks();
		conn.close();
		newDb.getNotifyMgr().setEnabled(true);
		return newDb;
	}

	/**
	 * reverse engineers server settings for this connection info
	 * for sync with the object instance
	 * only adds schemas and sequences
	 */
	@Override
	public Database revEngForSync() throws Exception {
		// Unlike reverseEngineer, comments are not loaded here, so a schema gets a comment only if
		// schComments was filled by an earlier run on this instance.
		this.conn = ConnectionFactory.getConnection(getConfig());
		Database svrDb = new Database(getConfig().getObjectInstanceName());
		removeDefaultSchema(svrDb);
		addSchemas(svrDb);
		addSequences(svrDb);
		return svrDb;
	}

	/**
	 * Runs SELECT version() on a separate connection and parses the lower-cased text. If the query
	 * or the parsing throws, the error is logged and reported and DEFAULT_VERSION (8.0.0) is
	 * returned; the separate connection is closed on both paths.
	 */
	@Override
	public Version getDbmsVersion() throws Exception {
		Version version = DEFAULT_VERSION;
		String rawText = "";
		String sql = "SELECT version()";
		Connection cxn = ConnectionFactory.getConnection(this.getConfig());

		try {
			ResultSet rs = ConnectionFactory.doSql(cxn, sql);
			if(rs.next()) {
				rawText = rs.getString("version").toLowerCase();
				version = parseVersion(rawText);
			}
		}

		catch(Exception e) {
			String msg = e.getMessage() + "; rawText: " + rawText;
			this.logError(msg, META_CTRL_NM);
			this.notifyObserversDisp("engineer.reverse.milestone.err", msg);
		}
		ConnectionFactory.close(cxn);
		return version;
	}

	/**
	 * Reads the run of digits and periods right after the first space. For "postgresql 9.6.2 on
	 * x86_64" the space is at index 10, so reading starts at index 11 and stops at the space after
	 * 9.6.2. If the first character read is neither a digit nor a period, the builder stays empty
	 * and DEFAULT_VERSION is returned. With no space at all, indexOf gives -1 and reading starts
	 * at index 0.
	 */
	public Version parseVersion(String rawText) throws Exception {
		int startIdx = rawText.indexOf(" ");
		StringBuilder sb = new StringBuilder();
		int i = startIdx + 1;
		boolean isDigit = true;
		boolean isPeriod = true;
		boolean validChar = true;
		while(validChar) {
			char ch = rawText.charAt(i);
			isDigit = Character.isDigit(ch);
			isPeriod = ch == '.';
			validChar = isDigit || isPeriod;
			if(validChar) {
				sb.append(ch);
			}
			i++;
		}
		String dotNotation = sb.toString();
		Version version = sb.length() > 0 ? new Version(dotNotation) : DEFAULT_VERSION;
		return version;
	}

	/**
	 * Drops the default schema first, so the model holds only schemas from pg_namespace that pass
	 * getSchemaFilter. Each schema gets its comment from schComments, keyed by the bare name.
	 */
	@Override
	protected void addSchemas(Database newDb) {
		this.notifyObserversDisp("engineer.reverse.status.schemas");
		LogUtil.revengDebug("adding schemas", LogStep.STARTED);
		this.removeDefaultSchema(newDb);
		String sql = "SELECT nspname \n" + "FROM pg_namespace \n" + "WHERE " + this.getSchemaFilter(null);
		try {
			ResultSet rs = ConnectionFactory.doSql(conn, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("nspname");
					LogUtil.revengDebug("adding schema", schNm, LogStep.STARTED);
					Schema schema = new Schema(schNm);
					newDb.add(schema);
					// objCmm is null for a schema without a comment, and the instanceof check then
					// skips setComment.
					Object objCmm = this.schComments.get(schNm);
					if(objCmm instanceof String) {
						schema.setComment((String)objCmm);
					}
					this.notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);
					LogUtil.revengDebug("adding schema", schNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding schemas", LogStep.COMPLETED);
	}

	/**
	 * Lists tables from pg_tables under the schema filter and adds each one to the schema that
	 * addSchemas created; a missing schema throws inside the row's try block and is reported for
	 * that row only. Tables that isUserTable rejects are skipped silently.
	 */
	@Override
	protected void addTables(DatabaseMetaData dbmd, Database db) {
		this.notifyObserversDisp("engineer.reverse.status.tables");
		LogUtil.revengDebug("adding tables", LogStep.STARTED);
		String sql = "SELECT schemaname, tablename \n" + "FROM pg_tables \n" + "WHERE " + this.getSchemaFilter(null, "schemaname");
		try {
			ResultSet rs = ConnectionFactory.doSql(conn, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("schemaname");
					String tblNm = rs.getString("tablename");
					if(isUserTable(tblNm)) {
						LogUtil.revengDebug("adding table", tblNm, LogStep.STARTED);
						Schema schema = db.getSchema(schNm);
						Table table = new Table(tblNm);
						String dotNote = schNm + "." + tblNm;
						table.setUseManualSort(true);
						Object cmmObj = tblComments.get(dotNote);
						if(cmmObj != null) {
							table.setComment((String) cmmObj);
						}
						// tableNms is the list addColumns checks, so only columns of tables kept
						// here are read.
						tableNms.add(dotNote);
						schema.add(table);
						this.notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
						LogUtil.revengDebug("adding table", tblNm, LogStep.COMPLETED);
					}
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding tables", LogStep.COMPLETED);
	}

	/**
	 * Reads every user column in one query and attaches columns only to tables recorded in
	 * tableNms. For each row the format_type text gives the base type name, the array flag, the
	 * length and the scale. The base name is resolved to an IDataType, creating a custom type when
	 * needed, and the raw default sets both the default value and the auto-number flag.
	 */
	@Override
	protected void addColumns(Database db) {
		LogUtil.revengDebug("adding columns", LogStep.STARTED);
		// Picks the query whose default column exists on this server; both queries expose it as
		// adsrc.
		String sql = this.isFeatureStillSupported(this.dbmsVersion, VERSION_ADSRC_REMOVED) ? COLUMN_QUERY_PRE_V_12 : COLUMN_QUERY;
		try {
			String dotNote = "";
			String colNm = null;
			String tblDotNote = null;
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("nspname");
					String tblNm = rs.getString("relname");
					tblDotNote = schNm + "." + tblNm;
					if (tableNms.contains(tblDotNote)) {
						Schema schema = db.getSchema(schNm);
						Table table = schema.getTable(tblNm);
						colNm = rs.getString("attname");
						dotNote = tblNm + "." + colNm;
						LogUtil.revengDebug("adding column", dotNote, LogStep.STARTED);
						String formatType = rs.getString("format_type");
						// The array flag is read from the brackets before they are stripped below.
						boolean isArray = formatType.contains("[]");
						// Example: character varying(50)[] gives character varying after the
						// splits on the parenthesis and the bracket, and integer[] gives integer;
						// the full formatType is kept for extractLength and extractScale.
						String dataTypeStr = formatType.split("\\(")[0];
						dataTypeStr = dataTypeStr.split("\\[")[0]; // removes array type delimiters ("[]")
						String dataTypeDesc = this.getDataTypeDesc(db, dataTypeStr, schema);
						IDataType dataType = this.dataTypeConverter.getDataType(db, schema, dataTypeDesc);
						String defaultRaw = rs.getString("adsrc");
						String isNotNullStr = rs.getString("attnotnull");
						// Only the text f counts as not-null false, so only that value makes the
						// column nullable; any other text marks it not null.
						boolean isNullable = isNotNullStr.equalsIgnoreCase("f");
						boolean autoNumber = parseAutoNumber(defaultRaw);
						Integer length = null;
						// Length and scale stay null for types that do not use them, and Column
						// receives those nulls.
						if (dataType.isLengthUsed()) {
							length = StrHelper.extractLength(formatType);
						}
						Integer scale = null;
						if (dataType.isScaleUsed()) {
							scale = StrHelper.extractScale(formatType);
						}
						// The key is table.column, the form setSecondLevelComments stores; a
						// column without a comment gets an empty string.
						Object commentObj = colComments.get(dotNote);
						String comment = commentObj != null ? commentObj.toString() : "";
						String defaultValue = this.parseDefault(dataType, defaultRaw);
						Column newCol = new Column(colNm, dataType, length, isNullable, autoNumber, defaultValue, scale, comment, true, "");
						newCol.setIsArray(isArray);
						ITestResult result = table.add(newCol);
						this.checkResult(result);
						LogUtil.revengDebug("adding column", dotNote, LogStep.COMPLETED);
					}
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding columns", LogStep.COMPLETED);
	}

	/**
	 * Returns the type name the converter should look up. A name known as an inexact type, or
	 * already among the database's data types, is returned as is. Any other name is treated as a
	 * custom type: double quotes are removed, a name such as myschema.mytype is split, and a
	 * CustomType is created in that schema, or in the table's schema when unqualified. If the
	 * named schema is not in the model, a warning is sent and the bare name is returned without
	 * creating a type.
	 */
	private String getDataTypeDesc(Database db, String dataTypeStr, Schema tblSch) {
		String dataTypeDesc = dataTypeStr;
		PostgreSqlDataTypeConverter psqlConv = (PostgreSqlDataTypeConverter) this.dataTypeConverter;
		boolean isInexactMatch = psqlConv.getInexactTypeId(dataTypeStr) != null;
		boolean contains = DataTypeSvr.contains(db, dataTypeStr);
		if(!isInexactMatch && !contains) {
			Schema dtSch = tblSch;
			dataTypeDesc = StrHelper.removeDblQuotes(dataTypeDesc);
			if(dataTypeDesc.contains(".")) {
				String[] strs = StrHelper.splitDotNote(dataTypeDesc);
				String dtSchNm = strs[0];
				dataTypeDesc = strs[1];
				if(!db.contains(Schema.getClassName(), dtSchNm)) {
					String msg = super.getCustomTypeSchemaNotFoundMsg(dataTypeDesc, dtSchNm);
					this.notifyObserversDisp("engineer.reverse.milestone.warn", msg);
					return dataTypeDesc;
				}
				dtSch = db.getSchema(dtSchNm);
			}
			CustomType type = CustomTypeIdCtrl.instance().createCustomType(db, dataTypeDesc, "");
			dtSch.add(type);
		}
		return dataTypeDesc;
	}

	/**
	 * Fills colAttNumsMap from every ordinary table (relkind r) in all schemas whose name does not
	 * start with pg_ or sql_. attnum > -1 leaves out system columns, which have negative numbers.
	 * The column at attnum 2 of the table with OID 16384 is stored under 16384.2, the form the
	 * constraint methods rebuild from conkey and confkey.
	 */
	private void setColAttNums() {
		this.colAttNumsMap = new HashMap<>();
		String sql = "SELECT cl.oid as \"tblOid\", \n" + "cl.relname, \n" + "att.attname, \n"
				+ "att.attnum \n" + "FROM pg_class as cl \n" +

				"\tJOIN pg_attribute as att on cl.oid = att.attrelid \n" + "WHERE cl.relkind = 'r' \n" + "	AND cl.relname "
				+ NOT_LIKE_PG_STR + "	AND cl.relname " + NOT_LIKE_SQL_STR + "	AND att.attnum > -1";
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					// The OID is read as an int and written with Integer.toString, the same text
					// form the constraint methods use to build keys.
					int tblOid = rs.getInt("tblOid");
					String colNm = rs.getString("attname");
					int attNum = rs.getInt("attnum");
					String colIdDotNot = Integer.toString(tblOid) + "." + Integer.toString(attNum);
					this.colAttNumsMap.put(colIdDotNot, colNm);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Returns table.column to the declared length for ordinary tables, taken as atttypmod minus 4.
	 * For varchar(50) the typmod is 54, giving 50; a typmod of 0 to 3 would give a negative value
	 * and is replaced by 1. The listed system columns are left out by name, and the keys carry no
	 * schema.
	 */
	public Map<String, Integer> getColumnLength74() {
		String sql = "SELECT c.relname, \n" + "att.attname, \n" + "att.atttypmod \n"
				+ "FROM pg_attribute as att \n" + "	JOIN pg_class as c on att.attrelid = c.oid \n"
				+ "WHERE c.relname NOT LIKE 'pgE_%' ESCAPE 'E'\n"
				+ "	AND c.relname NOT LIKE 'sqlE_%' ESCAPE 'E'\n" + "	AND c.relkind = 'r' \n"
				+ "	AND att.atttypmod > -1 \n" + "	AND att.attname != 'ctid' \n"
				+ "	AND att.attname != 'oid' \n" + "	AND att.attname != 'xmin' \n"
				+ "	AND att.attname != 'xmax' \n" + "	AND att.attname != 'cmin' \n"
				+ "	AND att.attname != 'cmax' \n" + "	AND att.attname != 'tableoid'";
		Map<String, Integer> lengthsMap = new HashMap<String, Integer>();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String tblNm = rs.getString("relname");
					String colNm = rs.getString("attname");
					int rawLength = rs.getInt("atttypmod");
					int length = rawLength - 4;
					if(length < 0) {
						length = 1;
					}
					String dotNote = tblNm + "." + colNm;
					lengthsMap.put(dotNote, length);
				} catch (Exception ex) {
					this.logError(ex, META_CTRL_NM);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			this.logError(e, META_CTRL_NM);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return lengthsMap;
	}

	/**
	 * Turns the raw default expression into the stored default text. Input that
	 * StringUtils.isValid rejects gives an empty string, and text that StrHelper.isNumeric accepts
	 * is kept as it is. Any exception is logged and rethrown as a new exception whose message ends
	 * with the raw text.
	 */
	public String parseDefault(IDataType dataType, String defaultRaw) throws Exception {
		String defaultStr = "";
		if(StringUtils.isValid(defaultRaw)) {
			try {
				if(StrHelper.isNumeric(defaultRaw)) {
					defaultStr = defaultRaw;
				} else {
					// For number-like types that are not sequence defaults, parentheses, single
					// quotes, colons and the word integer are removed: '5'::integer becomes 5 and
					// (-1) becomes -1.
					if(dataType.isNumberLikeType() && !this.isNextVal(defaultRaw)) {
						String tempA = defaultRaw.replaceAll("\\(", "");
						tempA = tempA.replaceAll("\\)", "");
						tempA = tempA.replaceAll("'", "");
						tempA = tempA.replaceAll(":", "");
						tempA = tempA.replaceAll("integer", "");
						defaultStr = tempA;
					}
					else {
						// Example: 'abc'::character varying splits on the quote into an empty
						// part, abc and ::character varying, so parts[1] is abc. Anything else,
						// such as nextval('t_id_seq'::regclass) or now(), is kept unchanged by the
						// branches below.
						if(defaultRaw.substring(0,1).equals("'")) {
							String[] parts = defaultRaw.split("'");
							defaultStr = parts[1];
						}
						else if(	!defaultRaw.contains("(")
						&& !defaultRaw.contains(")")
						|| this.isNextVal(defaultStr)) {
							defaultStr = defaultRaw;
						}
						else {
							defaultStr = defaultRaw;
						}
					}
				}
			}

			catch(Exception e) {
				this.logError(e, META_CTRL_NM);
				throw new Exception(FileHelper.getRes("err.parse.failed.for") + defaultRaw);
			}
		}
		return defaultStr;
	}

	/**
	 * Case-sensitive check, unlike parseAutoNumber, which lower-cases the text first.
	 */
	private boolean isNextVal(String defaultStr) {
		return defaultStr.contains("nextval");
	}

	/**
	 * Does nothing; auto-number flags are set per column in addColumns from the default text.
	 */
	protected void checkAutoIncrementColumns(List tables) { }

	/**
	 * Reads primary-key columns from information_schema, ordered by schema, table and ordinal
	 * position, and groups them into one PrimaryKey per schema.table.constraint key. Because rows
	 * arrive in position order, a key on (a, b) is created with a from the first row and gets b
	 * appended from the second. The map goes to DbwrItemBldr.addPks even when the query fails, in
	 * which case it holds only the rows read before the failure.
	 */
	@Override
	protected void addPks(Database db) {
		LogUtil.revengDebug("adding primary keys", LogStep.STARTED);
		String sql = "select kcu.table_schema as schemaName,\n"
				+"       kcu.table_name as tableName,\n"
				+"       tco.constraint_name pkName,\n"
				+"       kcu.ordinal_position as position,\n"
				+"       kcu.column_name as columnName\n"
				+"from information_schema.table_constraints tco\n"
				+"join information_schema.key_column_usage kcu\n"
				+"     on kcu.constraint_name = tco.constraint_name\n"
				+"     and kcu.constraint_schema = tco.constraint_schema\n"
				+"     and kcu.constraint_name = tco.constraint_name\n"
				+"where tco.constraint_type = 'PRIMARY KEY'\n"
				+"     and lower(kcu.table_schema) <> 'pg_catalog'\n"
				+"order by kcu.table_schema,\n"
				+"         kcu.table_name,\n"
				+"         position;";
		Map<String, PrimaryKey> pkMap = new HashMap<>();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()) {
				try {
					String schemaName = rs.getString("schemaName");
					String tableName = rs.getString("tableName");
					String pkName = rs.getString("pkName");
					String columnName = rs.getString("columnName");
					String dotNote = schemaName + "." + tableName + "." + pkName;
					LogUtil.revengDebug("adding primary key", dotNote, LogStep.STARTED);
					PrimaryKey existingPK = pkMap.get(dotNote);
					if(existingPK != null)
						existingPK.addColumnName(columnName);
					else {
						PrimaryKey pk = new PrimaryKey(pkName, columnName);
						pkMap.put(dotNote, pk);
					}
					LogUtil.revengDebug("adding primary key", dotNote, LogStep.COMPLETED);
				}

				catch(Exception e) {
					LogUtil.exception(e);
					this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		}

		catch(Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		DbwrItemBldr.addPks(db, pkMap);
		LogUtil.revengDebug("adding primary keys", LogStep.COMPLETED);
	}

	/**
	 * Finds unique constraints (contype u) together with the index each one depends on through
	 * pg_depend. Each constraint column yields one row of schema, table, column name, constraint
	 * name and position. Column names come from colAttNumsMap, so setColAttNums must have run
	 * first; an unknown key yields a null name.
	 */
	@Override
	protected void addUniqueConstraints(Database db) {
		LogUtil.revengDebug("adding unique constraints", LogStep.STARTED);
		String sql = "SELECT \n" + "co.oid, \n" + "nsp.nspname as \"SchNm\",  \n" + "cl.relname,  \n"
				+ "cl.oid as \"tblOid\", \n" + "conname,  \n" + "conkey, \n" + "ci.relname as \"dep_idx_nm\" \n"
				+ "FROM pg_constraint as co \n" + "	JOIN pg_class as cl on co.conrelid = cl.oid  \n"
				+ "	JOIN pg_namespace as nsp on cl.relnamespace = nsp.oid  \n"
				+ "	JOIN pg_depend as dep on co.oid = dep.refobjid \n"
				+ "	JOIN pg_index as idx on dep.objid = idx.indexrelid \n"
				+ "	JOIN pg_catalog.pg_class ci ON idx.indexrelid = ci.oid  \n" + "WHERE "
				+ this.getSchemaFilter("nsp") + "\n	AND contype = 'u'";
		List<String[]> strArrays = new ArrayList<>();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String tblNm = rs.getString("relname");
					int tblOid = rs.getInt("tblOid");
					String conNm = rs.getString("conname");
					String colIds = rs.getString("conkey");
					String depIndNm = rs.getString("dep_idx_nm");
					LogUtil.revengDebug("adding unique constraint", conNm, LogStep.STARTED);
					// conkey text such as {1,3} becomes [1, 3]; i is the column's position within
					// the constraint.
					List<String> attIds = this.parseConstraintAttId(colIds);
					for(int i = 0; i < attIds.size(); i++) {
						String attId = attIds.get(i);
						String keyId = Integer.toString(tblOid) + "." + attId;
						String colNm = this.colAttNumsMap.get(keyId);
						String[] strArray = {schNm, tblNm, colNm, conNm, Integer.toString(i)};
						strArrays.add(strArray);
					}
					// The backing index is removed from the table model so that the constraint is
					// not also kept as a plain index.
					this.removeConstaintIndex(db, schNm, tblNm, depIndNm);
					LogUtil.revengDebug("adding unique constraint", conNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		// Rows collected so far are passed on even if the query failed partway through.
		itemBldr.addUniqueConstraints(db, strArrays);
		LogUtil.revengDebug("adding unique constraints", LogStep.COMPLETED);
	}

	/**
	 * Looks up the table through its schema and removes the index by name; a missing schema or
	 * table throws into the caller's per-row catch.
	 */
	private void removeConstaintIndex(Database db, String schNm, String tblNm, String idxNm) {
		Schema sch = db.getSchema(schNm);
		Table tbl = sch.getTable(tblNm);
		tbl.remove("Index", idxNm);
	}

	/**
	 * Delegates to PsqlIndexRevEngCtrl with the shared connection, the ignore control and
	 * colAttNumsMap, and reports the result detail when the result does not pass.
	 */
	@Override
	protected void addIndexes(Database db) {
		this.notifyObserversDisp("engineer.reverse.status.index");
		PsqlIndexRevEngCtrl indexRevEngCtrl = new PsqlIndexRevEngCtrl(this.ignoreCtrl);
		boolean supportsCatalog = this.supports(VER_PG_CATALOG);
		ITestResult result = indexRevEngCtrl.addIndexes(conn, db, supportsCatalog, this.colAttNumsMap);
		if(!result.getPassed()) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", result.getDetail());
		}
	}

	/**
	 * Reads constraints whose confrelid joins to a table, with both the parent and the child
	 * schema filtered. Each constraint yields one row per column pair in the order fkNm, parent
	 * schema, child schema, parent table, child table, parent column, child column. Delete and
	 * update actions are stored per constraint name and comments come from fkComments, then
	 * itemBldr builds the keys.
	 */
	@Override
	protected void addForeignKeys(DatabaseMetaData dbmd, Database db) {
		LogUtil.revengDebug("adding foreign keys", LogStep.STARTED);
		this.notifyObserversDisp("engineer.reverse.status.fks");
		String sql = "SELECT \n" + "co.conname, \n" + "clp.relname as \"parTblNm\", \n"
				+ "clc.relname as \"chdTblNm\", \n"
				+ "clp.oid as \"parTblOid\", \n"
				+ "clc.oid as \"chdTblOid\", \n" + "nsp.nspname as \"parSchNm\", \n"
				+ "nsc.nspname as \"chdSchNm\", \n" + "co.confkey as \"parColIds\", \n"
				+ "co.conkey as \"chdColIds\", \n" + "co.confupdtype, \n"
				+ "co.confdeltype \n"
				+ "FROM pg_constraint as co \n"
				+ "	JOIN pg_class as clp on co.confrelid = clp.oid \n"
				+ "	JOIN pg_class as clc on co.conrelid = clc.oid \n"
				+ "	JOIN pg_namespace as nsp on clp.relnamespace = nsp.oid \n"
				+ "	JOIN pg_namespace as nsc on clc.relnamespace = nsc.oid \n" + "WHERE "
				+ this.getSchemaFilter("nsp") + "\n	AND " + this.getSchemaFilter("nsc")
				+ "\nORDER BY conname";
		List<String[]> strArrays = new ArrayList<>();
		Map<String, Integer> fkDelActionMap = new HashMap<>();
		Map<String, Integer> fkUpdActionMap = new HashMap<>();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String fkNm = rs.getString("conname");
					LogUtil.revengDebug("adding foreign key", fkNm, LogStep.STARTED);
					String parSchNm = rs.getString("parSchNm");
					String chdSchNm = rs.getString("chdSchNm");
					String parTblNm = rs.getString("parTblNm");
					String chdTblNm = rs.getString("chdTblNm");
					String parColIds = rs.getString("parColIds");
					String chdColIds = rs.getString("chdColIds");
					int parTblOid = rs.getInt("parTblOid");
					int chdTblOid = rs.getInt("chdTblOid");
					List<String> parAttIds = this.parseConstraintAttId(parColIds);
					List<String> chdAttIds = this.parseConstraintAttId(chdColIds);
					// confkey and conkey hold the referenced and referencing columns in the same
					// order, so index i pairs them: confkey {1} with conkey {3} pairs parent
					// attnum 1 with child attnum 3.
					for(int i = 0; i < parAttIds.size(); i++) {
						String parAttId = parAttIds.get(i);
						String chdAttId = chdAttIds.get(i);
						String parKeyId = Integer.toString(parTblOid) + "." + parAttId;
						String chdKeyId = Integer.toString(chdTblOid) + "." + chdAttId;
						String parColNm = this.colAttNumsMap.get(parKeyId);
						String chdColNm = this.colAttNumsMap.get(chdKeyId);
						String[] strArray = {fkNm, parSchNm, chdSchNm, parTblNm, chdTblNm, parColNm, chdColNm};
						strArrays.add(strArray);
					}
					String delActionAbbr = rs.getString("confdeltype");
					Integer delActionId = this.getActionId(delActionAbbr);
					String updActionAbbr = rs.getString("confupdtype");
					Integer updActionId = this.getActionId(updActionAbbr);
					fkDelActionMap.put(fkNm, delActionId);
					fkUpdActionMap.put(fkNm, updActionId);
					LogUtil.revengDebug("adding foreign key", fkNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			itemBldr.setFkCommentMap(this.getFkComments());
			itemBldr.setFkDelActionMap(fkDelActionMap);
			itemBldr.setFkUpdActionMap(fkUpdActionMap);
			itemBldr.addFks(db, strArrays);
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding foreign keys", LogStep.COMPLETED);
	}

	// maps pg_constraint action codes (a, c, r, n, d) to action ids
	private Integer getActionId(String actionAbbr) {
		// The default 3 is also what a (no action) and any unknown code give; c (cascade) gives 0,
		// r (restrict) 1, n (set null) 2 and d (set default) 4.
		int id = 3;
		if (actionAbbr.equals("a")) {
			id = 3;
		} else if (actionAbbr.equals("c")) {
			id = 0;
		} else if (actionAbbr.equals("r")) {
			id = 1;
		} else if (actionAbbr.equals("n")) {
			id = 2;
		} else if (actionAbbr.equals("d")) {
			id = 4;
		}
		return id;
	}

	/**
	 * Strips the first and last character, the braces of the array text, and splits on commas, so
	 * {2,5} gives [2, 5]. Values stay text because they are only joined into colAttNumsMap keys. A
	 * null input throws, and the caller's row handler catches it.
	 */
	private List<String> parseConstraintAttId(String colIdStr) {
		String secondStr = colIdStr.substring(1, colIdStr.length() - 1);
		String[] idStrs = secondStr.split(",");
		List<String> attIds = new ArrayList<>();
		for (int i = 0; i < idStrs.length; i++) {
			attIds.add(idStrs[i]);
		}
		return attIds;
	}

	/**
	 * Selects triggers that are not constraint triggers, with their table and function, filters on
	 * the trigger's schema and excludes a fixed list of system tables by name. The row loop is in
	 * addTriggers.
	 */
	private void addTriggersDisp(Database db) {
		LogUtil.revengDebug("adding triggers", LogStep.STARTED);
		String tg_constraint_text = this.getTgConstraintText();
		String sql = "SELECT nspt.nspname as \"trgSchNm\", \n" + "relname, tgname, tgtype, \n"
				+ "nspp.nspname as \"procSchNm\", \n" + "proname \n"
				+ "FROM pg_trigger as tr \n" + "	JOIN pg_class as cl on tr.tgrelid = cl.oid \n"
				+ "	JOIN pg_proc as pr on tr.tgfoid = pr.oid \n"
				+ "	JOIN pg_namespace as nspt on cl.relnamespace = nspt.oid \n"
				+ "	JOIN pg_namespace as nspp on pr.pronamespace = nspp.oid \n" + "WHERE "
				+ this.getSchemaFilter("nspt") + "\n	AND " + tg_constraint_text + " \n"
				+ "	AND cl.relname != 'pg_shadow' \n" + "	AND cl.relname != 'pg_authid' \n"
				+ "	AND cl.relname != 'pg_auth_members' \n" + "	AND cl.relname != 'pg_database' \n"
				+ "	AND cl.relname != 'pg_group'  ;";
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			this.addTriggers(rs, db);
		} catch (Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.exception(e);
		}
		LogUtil.revengDebug("adding triggers", LogStep.COMPLETED);
	}

	/**
	 * supports returns true when the version is unknown, so tgconstraint = 0 is also the fallback
	 * form.
	 */
	private String getTgConstraintText() {
		if(this.supports(VER_TG_CONSTRAINT_ID))
			return "tr.tgconstraint = 0";
		else
			return "tr.tgisconstraint = 'f'";
	}

	/**
	 * For each row it builds the called procedure text and decodes tgtype into event flags before
	 * adding the trigger to its table. The procedure name is schema-qualified only when the
	 * database has many schemas, and double-quoted when checkDblQuotePsqlNm says so.
	 */
	private void addTriggers(ResultSet triggerRs, Database db) {
		this.notifyObserversDisp("engineer.reverse.status.triggers");
		try {
			while (triggerRs.next()) {
				try {
					String schNm = triggerRs.getString("trgSchNm");
					String tableName = triggerRs.getString("relname");
					String trgName = triggerRs.getString("tgname");
					String dotNote = tableName + "." + trgName;
					LogUtil.revengDebug("adding trigger", dotNote, LogStep.STARTED);
					String procSchNm = triggerRs.getString("procSchNm");
					String procNmRaw = triggerRs.getString("proname");
					int tgType = triggerRs.getInt("tgtype");
					// stored procs with no args lack parentheses. Add them.
					if (!procNmRaw.contains(")")) {
						procNmRaw = procNmRaw + "()";
					}
					String procDotNote = procSchNm + "." + procNmRaw;
					String calledProc = db.getHasManySchemas() ? procDotNote : procNmRaw;
					if (this.dbms.checkDblQuotePsqlNm(calledProc)) {
						calledProc = StrHelper.getDblEnquotedBracketNm(calledProc);
					}
					// tgtype bit flags: 1 row, 2 before, 4 insert, 8 delete, 16 update
					boolean forEachRow = ((tgType & 1) > 0);
					boolean execBefore = ((tgType & 2) > 0);
					boolean onDelete = ((tgType & 8) > 0);
					boolean onInsert = ((tgType & 4) > 0);
					boolean onUpdate = ((tgType & 0x10) > 0);
					Trigger trigger = new Trigger(trgName, onDelete, onInsert, onUpdate, calledProc, execBefore, forEachRow);

					Schema schema = db.getSchema(schNm);
					Table table = schema.getTable(tableName);
					ITestResult result = table.add(trigger);
					this.checkResult(result);
					if(result.getPassed()) {
						this.notifyObserversDisp("engineer.reverse.milestone.trigger.added", trgName);
					}
					LogUtil.revengDebug("adding trigger", dotNote, LogStep.COMPLETED);
				} catch (Exception ex) {
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					LogUtil.exception(ex);
				}
			}
		} catch (Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.exception(e);
		}
	}

	/**
	 * Lists views from pg_views under the schema filter, skipping pg_logdir_ls, and adds each one
	 * to its schema. A view whose definition could not be read is still added, with empty SQL,
	 * because getViewSql returns an empty string on error.
	 */
	@Override
	protected void addViews(DatabaseMetaData dbmd, Database db) {
		LogUtil.revengDebug("adding views", LogStep.STARTED);
		this.notifyObserversDisp("engineer.reverse.status.views");
		String sql = "SELECT schemaname, viewname \n"
				+ "FROM pg_views \n"
				+ "WHERE " + this.getSchemaFilter(null, "schemaname") + " \n"
				+ "	AND viewname != 'pg_logdir_ls';";
		try {
			ResultSet rs = ConnectionFactory.doSql(conn, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("schemaname");
					String vwNm = rs.getString("viewname");
					LogUtil.revengDebug("adding view", vwNm, LogStep.STARTED);
					String vwSql = getViewSql(schNm, vwNm);
					View view = new View(vwNm, vwSql);
					Schema schema = db.getSchema(schNm);
					schema.add(view);
					this.notifyObserversDisp("engineer.reverse.milestone.view.added", view.getName());
					LogUtil.revengDebug("adding view", vwNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					LogUtil.exception(ex);
				}
			}
		} catch (Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.exception(e);
		}
		LogUtil.revengDebug("adding views", LogStep.COMPLETED);
	}

	/**
	 * Example: schema public with view my"v becomes "public"."my""v", and single quotes are then
	 * doubled for the SQL literal. pg_get_viewdef with true returns pretty-printed text;
	 * semicolons are removed, the text goes through XmlHelper.stripNonValidXMLCharacters, and it
	 * is then formatted by PsqlViewFormatter, which takes a View, hence the temporary one.
	 */
	private String getViewSql(String schNm, String vwNm) {
		String vwSql = "";
		try {
			// quote identifiers and escape the literal so names with quotes stay intact
			String formattedDotNote = "\"" + schNm.replace("\"", "\"\"") + "\".\"" + vwNm.replace("\"", "\"\"") + "\"";
			String sendSql = "SELECT pg_get_viewdef('" + formattedDotNote.replace("'", "''") + "', true)";
			ResultSet rs = ConnectionFactory.doSql(conn, sendSql);
			while (rs.next()) {
				vwSql = rs.getString("pg_get_viewdef");
				vwSql = vwSql.replaceAll("\\;", "");
				vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", vwNm);
				View vwTemp = new View("psqlMetaTmpVw", vwSql);
				PsqlViewFormatter formatter = new PsqlViewFormatter(vwTemp);
				vwSql = formatter.getFormattedSql();
			}
		} catch (Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.exception(e);
		}
		return vwSql;
	}

	/**
	 * Picks one of three procedure queries. Below 7.3 it uses the one with public fixed as schema.
	 * From 7.3 it uses the full query with argument names, modes and binary info when the config
	 * reports pg_proc argument names, and the source delimiter becomes $$; otherwise it uses the
	 * 7.3 query. Each row goes to PsqlProcBldr, and a proc whose schema is not in the model is
	 * reported instead of added.
	 */
	private void addProcs(Database db) {
		this.notifyObserversDisp("engineer.reverse.status.procs");
		LogUtil.revengDebug("adding stored procedures", LogStep.STARTED);
		String delimit = "'";
		boolean argNmsQuery = false;
		String sql = this.getProcQuerySql72();
		if (this.supports(VER_PG_CATALOG)) {
			if(getConfig().supportsPgProcArgNms()) {
				sql = this.getProcQuerySql();
				delimit = "$$";
				argNmsQuery = true;
			} else {
				sql = this.getProcQuerySql73();
			}
		}
		// Names are schema-qualified only when the model has more than one schema.
		boolean useSchNm = db.getSchemaCount() > 1;
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String procNm = rs.getString("Name");
					LogUtil.revengDebug("adding stored procedure", procNm, LogStep.STARTED);
					String argTypes = rs.getString("Argument data types");
					String argNms = rs.getString("ArgNms");
					String src = rs.getString("Source Code");
					// ArgModes and All data types exist only in the full query, so they are read
					// only when argNmsQuery is true.
					String argModes = argNmsQuery ? rs.getString("ArgModes") : null;
					String argAllTypes = argNmsQuery ? this.processAllDataTypesText(rs.getString("All data types")) : null;
					PsqlProcBldr bldr = new PsqlProcBldr(src, argNms, argTypes, argModes, argAllTypes);
					bldr.setSchNm(schNm);
					bldr.setProcNm(procNm);
					bldr.setUseSchNm(useSchNm);
					bldr.setDelimit(delimit);
					bldr.setRetSetAbbr(rs.getString("RetSet"));
					bldr.setResultTypeRaw(rs.getString("Result data type"));
					bldr.setComment(rs.getString("Description"));
					bldr.setLanguage(rs.getString("Language"));
					bldr.setVolatileAbbr(rs.getString("Volatile"));
					bldr.setStrictFlag(rs.getString("Strict"));
					if(argNmsQuery) {
						bldr.setBinInvoke(rs.getString("BinInvoke"));
					}
					// Cost and Rows are selected only when getProcQuerySql sees VER_PROC_COST, so
					// reading them is gated by the same two conditions; changing one side alone
					// makes getString fail on every row.
					if(argNmsQuery && this.supports(VER_PROC_COST)) {
						bldr.setCost(rs.getString("Cost"));
					}
					if(argNmsQuery && this.supports(VER_PROC_COST)) {
						bldr.setRows(rs.getString("Rows"));
					}
					Proc proc = bldr.buildProc();
					Schema schema = db.getSchema(schNm);
					if(schema != null) {
						ITestResult result = schema.add(proc);
						this.checkResult(result);
						if(result.getPassed()) {
							this.notifyObserversDisp("engineer.reverse.milestone.proc.added", procNm);
						}
					} else {
						this.notifyObserversDisp("engineer.reverse.milestone.err", "Adding proc: " + this.getNullSafe(procNm));
					}
					LogUtil.revengDebug("adding stored procedure", procNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding stored procedures", LogStep.COMPLETED);
	}

	private String getNullSafe(String str) {
		return StrHelper.getNullSafeString(str);
	}

	/**
	 * From 8.3 the query itself turns proallargtypes into names with oidvectortypes, so the text
	 * is returned as is; for older servers the mapper converts the OID array text.
	 */
	private String processAllDataTypesText(String oidArrayStr) {
		if(supports(VER_PROC_COST))
			return oidArrayStr;
		else
			return psqlNativeTypeOID_Mapper.getTypeNamesFromOIDs(oidArrayStr);
	}

	/**
	 * Lists sequences (relkind S) with their comments and matches each one to its start and
	 * increment settings by schema.sequence. Where no setting is found, which is every case below
	 * 7.3 since the settings map is then empty, increment and start default to 1.
	 */
	private void addSequences(Database db) {
		LogUtil.revengDebug("adding sequences", LogStep.STARTED);
		this.notifyObserversDisp("engineer.reverse.status.seqs");
		Map<String, SequenceSettings> sequenceSettings = getSequenceSettings();
		String sql = this.supports(VER_PG_CATALOG)
						? getSequenceQuerySql73()
						: getSequenceQuerySql72();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String seqNm = rs.getString("Name");
					LogUtil.revengDebug("adding sequence", seqNm, LogStep.STARTED);
					String commentRaw = rs.getString("Description");
					String comment = commentRaw != null ? commentRaw : "";
					SequenceSettings setting = sequenceSettings.get(schNm + "." + seqNm);
					int increment = setting != null ? setting.getIncrement() : 1;
					long start = setting != null ? setting.getStart() : 1L;
					Sequence seq = new Sequence(seqNm, increment, comment);
					seq.setStart(start);
					Schema schema = db.getSchema(schNm);
					ITestResult result = schema.add(seq);
					this.checkResult(result);
					if(result.getPassed()) {
						this.notifyObserversDisp("engineer.reverse.milestone.seq.added", seqNm);
					} else {
						this.notifyObserversDisp("engineer.reverse.milestone.err", result.getDetail());
					}
					LogUtil.revengDebug("adding sequence", seqNm, LogStep.COMPLETED);
				} catch (Exception ex) {
					LogUtil.exception(ex);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.exception(e);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		LogUtil.revengDebug("adding sequences", LogStep.COMPLETED);
	}

	/**
	 * Reads information_schema.sequences for the catalog from getCatalog, but only from 7.3 on.
	 * start_value and increment arrive as text and are parsed; an increment too large for int
	 * throws NumberFormatException, so that sequence is reported and keeps the defaults in
	 * addSequences.
	 */
	private Map<String, SequenceSettings> getSequenceSettings() {
		Map<String, SequenceSettings> settingsMap = new HashMap<>();
		if(this.supports(VER_PG_CATALOG)) {
			try {
				String sql = this.getSequenceSettingsQuery();
				Statement stmt = conn.createStatement();
				stmt.execute(sql);
				ResultSet rs = stmt.getResultSet();
				while(rs.next()) {
					try {
						String schNm = rs.getString("sequence_schema");
						String seqNm = rs.getString("sequence_name");
						String increment = rs.getString("increment");
						String start = rs.getString("start_value");
						String dotNote = schNm + "." + seqNm;
						SequenceSettings settings = new SequenceSettings(Long.parseLong(start), Integer.parseInt(increment));
						settingsMap.put(dotNote, settings);
					}
					catch(Exception e) {
						this.logError(e, META_CTRL_NM);
						this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					}
				}
			}
			catch(Exception e) {
				this.logError(e, META_CTRL_NM);
				this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			}
		}
		return settingsMap;
	}

	/**
	 * Table, constraint, schema and procedure comments load first, then column comments; both
	 * steps only refill maps.
	 */
	private void setComments() {
		setFirstLevelComments();
		setSecondLevelComments();
	}

	/**
	 * Runs one UNION query whose second column tags each row: t table, f constraint, sch schema, p
	 * procedure. Columns 1 and 2 are read by position because the union takes its column names
	 * from the first branch. Keys are schNm, a dot and the object name: public.orders for a table,
	 * public.orders.fk_cust for a constraint, and .myproc for a procedure, whose schNm is empty;
	 * schema comments use the name alone.
	 */
	private void setFirstLevelComments() {
		this.tblComments = new HashMap<String, String>();
		this.fkComments = new HashMap<String, String>();
		this.procComments = new HashMap<String, String>();
		// comments on tables, constraints, schemas and procs
		String sql = "SELECT c.relname, 't', nsp.nspname as \"schNm\", \n"
			+ "de.description \n"
			+ "FROM pg_description as de \n"
			+ "	JOIN pg_class as c on de.objoid = c.oid \n"
			+ "	JOIN pg_namespace as nsp on c.relnamespace = nsp.oid \n"
			+ "WHERE de.objsubid = 0 \n"
			+ "union \n"
			+ "SELECT con.conname, 'f', nsp.nspname || '.' || pcl.relName as \"schNm\",\n"
			+ "de.description \n" + "FROM pg_description as de \n"
			+ "	JOIN pg_constraint as con on de.objoid = con.oid \n"
			+ "	JOIN pg_namespace as nsp on con.connamespace = nsp.oid \n"
			+ "	JOIN pg_class as pcl on con.conrelid = pcl.oid \n" + "union \n"
			+ "SELECT ns.nspname, 'sch', ns.nspname as \"schNm\",\n"
			+ "de.description \n" + "FROM pg_description as de \n"
			+ "	JOIN pg_namespace as ns on de.objoid = ns.oid \n" + "union \n"
			+ "SELECT p.proname, 'p', '' as \"schNm\",\n"
			+ "de.description \n" + "FROM pg_description as de \n"
			+ "	JOIN pg_proc as p on de.objoid = p.oid \n"
			+ "	LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace \n"
			+ "WHERE " 
			+ this.getProcFilter();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String objNm = rs.getString(1);
					String type = rs.getString(2);
					String schNm = rs.getString("schNm");
					String cmm = rs.getString("description");
					String dotNote = schNm + "." + objNm;
					if(type.equals("p")) {    // proc comment
						this.procComments.put(dotNote, cmm);
					} else if(type.equals("f")) {   // fk constraint comment
						this.fkComments.put(dotNote, cmm);
					} else if(type.equals("t")) {   // table comment
						this.tblComments.put(dotNote, cmm);
					} else if(type.equals("sch")) { // schema comment
						this.schComments.put(objNm, cmm); // we don't use
															// dotnote
															// for these
					}
				}

				catch(Exception ex) {
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					this.logError(ex, META_CTRL_NM);
				}
			}
		}

		catch(Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			this.logError(e, META_CTRL_NM);
		}
	}

	/**
	 * objsubid above 0 marks a comment on a column and holds its attnum, which the join matches.
	 * Keys are table.column with no schema, the form addColumns looks up.
	 */
	private void setSecondLevelComments() {
		this.colComments = new HashMap<>();
		// comments on columns
		String sql = "SELECT c.relname, att.attname, \n" + "de.description  \n"
			+ "FROM pg_description as de \n"
			+ "	JOIN pg_class as c on de.objoid = c.oid \n"
			+ "	JOIN pg_attribute as att on de.objoid = att.attrelid \n"
			+ "	AND de.objsubid = att.attnum \n" + "WHERE de.objsubid > 0";
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String tblNm = rs.getString("relname");
					String colNm = rs.getString("attname");
					String cmm = rs.getString("description");
					String dotNote = tblNm + "." + colNm;
					this.colComments.put(dotNote, cmm);
				} catch (Exception ex) {
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					this.logError(ex, META_CTRL_NM);
				}
			}
		} catch (Exception e) {
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Used by addForeignKeys to hand constraint comments to itemBldr.
	 */
	protected Map<String, String> getFkComments() {
		return fkComments;
	}

	/**
	 * The map is rebuilt on each call. The query runs only while isFeatureStillSupported reports
	 * true for VERSION_OIDS_REMOVED, since newer catalogs have no relhasoids column; otherwise the
	 * map stays empty and no OIDS option is written.
	 */
	private void setHasOidsMap() {
		hasOidsMap = new HashMap<>();
		if(this.isFeatureStillSupported(this.dbmsVersion, VERSION_OIDS_REMOVED)) {
			String sql = "SELECT relname, relkind, relhasoids FROM pg_class \n"
					+"WHERE relkind = 'r'\n"
					+"	AND relname "+NOT_LIKE_PG_STR
					+"	AND relname "+NOT_LIKE_SQL_STR;
			try {
				Statement stmt = conn.createStatement();
				stmt.execute(sql);
				ResultSet rs = stmt.getResultSet();
				while (rs.next()) {
					try {
						String tableName = rs.getString("relname");
						Boolean hasOids = rs.getBoolean("relhasoids");
						this.hasOidsMap.put(tableName, hasOids);
					} catch (Exception ex) {
						this.logError(ex, META_CTRL_NM);
						this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					}
				}
			} catch (Exception e) {
				this.logError(e, META_CTRL_NM);
				this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			}
		}
	}

	/**
	 * Rows are ordered by child and inhseqno, so parents are appended in declaration order. For
	 * child c with parents a then b, the first row stores INHERITS (a); the second drops the
	 * closing parenthesis and adds a comma and b, giving INHERITS (a,b). Keys are bare table names
	 * without schema.
	 */
	private void setInheritsMap() {
		inheritsMap = new HashMap<>();
		String sql = "SELECT ca.relname as \"child\", \n"
				+"cb.relname as \"parent\", \n"
				+"ih.inhseqno \n"
				+"FROM pg_inherits ih \n"
				+"	JOIN pg_class ca on ih.inhrelid = ca.oid \n"
				+"	JOIN pg_class cb on ih.inhparent= cb.oid \n"
				+"order by ca.relname, ih.inhseqno";
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String child = rs.getString("child");
					String parent = rs.getString("parent");
					StringBuilder csv = new StringBuilder();
					if(inheritsMap.containsKey(child)) {
						String current = inheritsMap.get(child);
						csv.append(current.substring(0, current.length()-1)).append(",");
					}
					else {
						csv.append("INHERITS (");
					}
					csv.append(parent).append(")");
					this.inheritsMap.put(child, csv.toString());
				} catch (Exception ex) {
					this.logError(ex, META_CTRL_NM);
					this.notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception e) {
			this.logError(e, META_CTRL_NM);
			this.notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Runs after the base pass so every table exists; each table takes its options from the
	 * inherits and OIDS maps.
	 */
	private void setTableOptionsDisp(Database db) {
		db.getAllTables().stream()
			.forEach(table -> setTableOptions(table));
	}

	/**
	 * Joins the inherits clause and the OIDS clause with a space, for example INHERITS (a,b) WITH
	 * OIDS. A table absent from both maps keeps its options unchanged.
	 */
	private void setTableOptions(Table table) {
		String tableName = table.getName();
		StringBuilder sb = new StringBuilder();
		if(this.inheritsMap.containsKey(tableName)) {
			String csv = this.inheritsMap.get(tableName);
			if(sb.length() > 0) sb.append(" ");
			sb.append(csv);
		}
		if(this.hasOidsMap.containsKey(tableName)) {
			boolean hasOids = this.hasOidsMap.get(tableName);
			String oidStr = hasOids ? "WITH OIDS" : "WITHOUT OIDS";
			if(sb.length() > 0) sb.append(" ");
			sb.append(oidStr);
		}
		if(sb.length() > 0) {
			String optStr = sb.toString();
			table.setTableOptions(optStr);
		}
	}

	/**
	 * True when the version is at or above minVer. An unknown (null) version counts as supporting
	 * every feature, so the newest query forms are chosen.
	 */
	private boolean supports(Version minVer) {
		if (dbmsVersion == null) {
			return true;
		}
		return dbmsVersion.compareTo(minVer) >= 0;
	}

	/**
	 * Gets the procedure query sql for psql versions earlier than 7.3
	 */
	public String getProcQuerySql72() {
		// ArgNms is a constant empty array text and the schema is fixed to public; only functions
		// with an OID above 20000 are returned.
		return "SELECT 'public' as \"SchNm\", \n"
				+"format_type(p.prorettype, NULL) as \"Result data type\", \n"
				+"p.proname as \"Name\", \n"
				+"p.oid as \"oid\", \n"
				+"'{}'as \"ArgNms\", \n"
				+"oidvectortypes(p.proargtypes) as \"Argument data types\", \n"
				+"p.prosrc as \"Source code\", \n"
				+"p.proretset as \"RetSet\",\n"
				+"obj_description(p.oid, 'pg_proc') as \"Description\", \n"
				+"u.usename as \"Owner\", \n"
				+"l.lanname as \"Language\", \n"
				+"p.provolatile as \"Volatile\", \n"
				+"p.proisstrict as \"Strict\" \n"
				+"FROM pg_proc p \n"
				+"	LEFT JOIN pg_language l ON l.oid = p.prolang \n"
				+"	LEFT JOIN pg_user u ON u.usesysid = p.proowner \n"
				+"WHERE p.proname != 'plpgsql_call_handler' \n"
				+"	AND p.oid > 20000";
	}

	private String getProcQuerySql73() {
		// Uses the same column labels as the full query except ArgModes, All data types,
		// BinInvoke, Cost and Rows, which addProcs does not read for this query; ArgNms is an
		// empty array text.
		String sql = "SELECT n.nspname as \"SchNm\","
			+ "\n"
			+ "pg_catalog.format_type(p.prorettype, NULL) as \"Result data type\","
			+ "\n"
			+ "p.proname as \"Name\","
			+ "\n"
			+ "'{}'as \"ArgNms\", \n" // placeholder, no argument names are read here
			+ "pg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\","
			+ "\n"
			+ "p.prosrc as \"Source code\","
			+ "\n"
			+ "p.proretset as \"RetSet\","
			+ "\n"
			+ "pg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\","
			+ "\n"
			+ "u.usename as \"Owner\"," + "\n" + "l.lanname as \"Language\", \n"
			+ "p.provolatile as \"Volatile\", \n" + "p.proisstrict as \"Strict\" \n"
			+ "FROM pg_catalog.pg_proc p\n"
			+ "    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace\n"
			+ "    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang\n"
			+ "    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner\n"
			+ "WHERE "
			+ getProcFilter();
		return sql;
	}

	/**
	 * gets the procedure query sql for servers that support proc argument names
	 */
	private String getProcQuerySql() {
		/** used in psql version 8.3 and later for the procedure execution cost and rows */
		String rowsCostSql = "";
		/** data types of proc params, converted to type names from 8.3 on */
		String allDataTypesSql = "p.proallargtypes as \"All data types\",\n";
		// From 8.3 the argument type OIDs are turned into names in SQL by converting the array to
		// an oidvector, and the Cost and Rows columns are added at the same time.
		if(supports(VER_PROC_COST)) {
			rowsCostSql = "p.procost as \"Cost\",\n"
						+ "p.prorows as \"Rows\",\n";
			allDataTypesSql = "pg_catalog.oidvectortypes((array_to_string(p.proallargtypes, ' ')::oidvector)) as \"All data types\",\n";
		}
		// These column labels are the names addProcs reads; the optional parts sit after Argument
		// data types and between Volatile and Strict.
		String sql = "SELECT n.nspname as \"SchNm\",\n"
				+ "pg_catalog.format_type(p.prorettype, NULL) as \"Result data type\",\n"
				+ "p.proname as \"Name\",\n"
				+ "p.proargnames as \"ArgNms\", \n"
				+ "pg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\",\n"
				+ allDataTypesSql
				+ "p.proargmodes as \"ArgModes\", \n"
				+ "p.prosrc as \"Source code\",\n"
				+ "p.probin as \"BinInvoke\",\n"
				+ "p.proretset as \"RetSet\",\n"
				+ "pg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\",\n"
				+ "u.usename as \"Owner\",\n"
				+ "l.lanname as \"Language\",\n"
				+ "p.provolatile as \"Volatile\", \n"
				+ rowsCostSql
				+ "p.proisstrict as \"Strict\" \n"
				+ "FROM pg_catalog.pg_proc p\n"
				+ "    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace\n"
				+ "    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang\n"
				+ "    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner\n"
				+ "WHERE " + getProcFilter();
		return sql;
	}

	/**
	 * Acquires and returns the sequence SQL statement for Postgres 7.2 and prior
	 */
	public String getSequenceQuerySql72() {
		// The schema is fixed to public and no schema filter is applied.
		return "SELECT 'public' as \"SchNm\", \n"
			+ "    c.relname as \"Name\", \n"
			+ "    u.usename as \"Owner\", \n"
			+ "   obj_description(c.oid, 'pg_class') as \"Description\" \n"
			+ "FROM pg_class c \n"
			+ "	JOIN pg_user u on c.relowner = u.usesysid \n"
			+ "WHERE c.relkind = \'S\'";
	}

	/**
	 * Acquires and returns the sequence SQL statement for Postgres 7.3 and newer
	 */
	private String getSequenceQuerySql73() {
		// Filtered through getSchemaFilter on alias n and ordered by schema and name.
		return "SELECT n.nspname as \"SchNm\", \n"
			+ "c.relname as \"Name\", \n"
			+ "pg_catalog.obj_description(c.oid, 'pg_class') as \"Description\"\n"
			+ "FROM pg_catalog.pg_class c\n" 
			+ "	JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace\n"
			+ "WHERE "
			+ this.getSchemaFilter("n")
			+ "\n	AND c.relkind = \'S\'\n" + "ORDER BY \"SchNm\", \"Name\"";
	}

	private String getSequenceSettingsQuery() {
		// Limits the rows to the catalog returned by getCatalog.
		return "select sequence_schema, sequence_name, start_value, increment from information_schema.sequences where sequence_catalog = '" + this.getCatalog() + "'";
	}

	private String getIndexQuerySql72() {
		// Returns indexes that are not primary keys and whose index and table names do not start
		// with pg_, with public as a fixed schema.
		return "SELECT ci.relname as \"INDEX_NAME\", \n"
				+ "'public' as \"SchNm\", \n"
				+ "ct.relname as \"TABLE_NAME\", \n"
				+ "ct.oid as \"TblOid\", \n" 
				+ "ind.indkey as \"COL_IDS\", \n" 
				+ "ind.indisunique as \"UNIQUE\", \n" 
				+ "ind.indisclustered as \"CLUSTERED\" \n"
				+ "FROM pg_index ind \n" 
				+ "	JOIN pg_class ci ON ind.indexrelid = ci.oid \n" 
				+ "	JOIN pg_class ct ON ind.indrelid = ct.oid \n" 
				+ "WHERE not ind.indisprimary \n" 
				+ "	AND ci.relname !~ '^pg_' \n" 
				+ "	AND ct.relname !~ '^pg_'\n";
	}

	/**
	 * Gets the appropriate SQL string by individual procedure exclusion and schema
	 * exclusion 
	 */
	private String getProcFilter() {
		// Shared by the procedure queries and the procedure branch of the comment query, so both
		// agree on which procedures count. Besides the schema filter on alias n, it drops language
		// handlers and names with a few fixed prefixes; here the underscore in 'pg_%' is a LIKE
		// wildcard.
		String filterStr = this.getSchemaFilter("n") +
							"    AND pg_catalog.format_type(p.prorettype, NULL) != 'language_handler' \n" +
							"    AND p.proname NOT LIKE  'pg_%' \n" +
							"    AND p.proname NOT LIKE  'database_size%' \n" +
							"    AND p.proname NOT LIKE  'plpgsql_validator%' \n" +
							"    AND p.proname NOT LIKE  'relation_size%'";
		return filterStr;
	}
	/**
	 * used for tables like pg_namespace
	 * @param nameSpaceAlias optional name space alias, pass null if not needed
	 */
	private String getSchemaFilter(String nameSpaceAlias) {
		// Defaults the schema column to nspname.
		return getSchemaFilter(nameSpaceAlias, "nspname");
	}

	/**
	 * used for tables like pg_namespace
	 * @param nameSpaceAlias optional name space alias, pass null if not needed
	 * @param schFieldNm name of the field holding the schema name
	 */
	private String getSchemaFilter(String nameSpaceAlias, String schFieldNm) {
		// With alias nsp this gives nsp.nspname NOT LIKE 'pgE_%' ESCAPE 'E' and nsp.nspname !=
		// 'information_schema', followed by the ignore control's text for the same column. With a
		// null alias the bare column name is used, for example schemaname. Callers put WHERE
		// before the text and join further conditions with AND.
		String schFullAlias = nameSpaceAlias != null ? nameSpaceAlias + "." + schFieldNm + " " : schFieldNm + " ";
		String commonStr = schFullAlias + "NOT LIKE 'pgE_%' ESCAPE 'E'\n"
				+"	AND "+schFullAlias+"!= 'information_schema'\n";
		String ignoreStr = this.ignoreCtrl.getIgnoreSchStr(schFullAlias);
		String fullStr = commonStr + ignoreStr;
		return fullStr;
	}

	/**
	 * Null gives false; otherwise the result is true when the lower-cased default contains
	 * nextval(, so nextval('orders_id_seq'::regclass) marks the column as auto-number.
	 */
	private boolean parseAutoNumber(String defaultRaw) {
		if(defaultRaw == null){
			return false;
		}
		String defaultLc = defaultRaw.toLowerCase();
		boolean isAutonumber = defaultLc.contains(NEXTVAL_EVALUTION_STR);
		return isAutonumber;
	}
}
