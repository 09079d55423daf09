/*
 * Reverse-engineers a PostgreSQL database into the Database object model by reading the pg_catalog
 * system tables, information_schema and pg_description directly, as a specialisation of
 * JdbcMetaDataCtrl. reverseEngineer first opens conn_, records the server version and fills lookup
 * maps: object comments, and column names keyed by table OID and attribute number. The add*
 * overrides then build schemas, tables, columns, keys, indexes, views, procs, sequences and
 * triggers from those maps. Many queries are chosen by comparing dbmsVersion_ with the version
 * constants. Failures are logged and reported to observers one row at a time, so one bad row does
 * not stop the rest.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.psql.proc.PsqlNativeTypeOID_Mapper;
import com.seltatro.obdadex.metaData.helper.psql.proc.PsqlProcBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PostgreSqlMetaDataCtrl supplements JdbcMetaDataCtrl by querying the
 * PostgreSQL system catalogs (pg_catalog) directly.
 * <ol>
 * <li>Tables, columns, keys, constraints and indexes are read from the catalogs.
 * </li>
 * <li>Comments on schemas, tables, columns, constraints and procs are read from pg_description.
 * </li>
 * <li>
 * Additional objects - Supports retrieval of procedures, sequences, views and triggers.
 * </li>
 * </ol>
*/
public final class PostgreSqlMetaDataCtrl extends JdbcMetaDataCtrl{
	/** ******************** variables ********************* **/
	private IDataTypeConverter dataTypeConverter_;
	/** ******************** objects ********************* **/
	private Dbms dbms_ = Dbms.getDbms("PostgreSql");
	/**
	 * Converts OID arrays returned by pre-8.3 servers into type names, used only by
	 * processAllDataTypesText.
	 */
	private PsqlNativeTypeOID_Mapper psqlNativeTypeOID_Mapper
		= new PsqlNativeTypeOID_Mapper();
	/** ******************** maps ********************* **/
	private Map tblComments_			= new HashMap();	
	/**
	 * Column comments keyed "table.column" with no schema, filled by setSecondLevelComments and
	 * read by addColumns. The tblComments_ map above is keyed "schema.table" instead.
	 */
	private Map colComments_			= new HashMap();	
	/**
	 * Constraint comments keyed "schema.table.constraint", because the comment query puts
	 * "schema.table" in its schNm column for constraint rows. They are handed to itemBldr_ in
	 * addForeignKeys.
	 */
	private Map fkComments_				= new HashMap();	
	/**
	 * Proc comments keyed "." plus the proc name, since the comment query selects an empty schema
	 * name for procs.
	 */
	private Map procComments_			= new HashMap();
	/**
	 * Schema comments keyed by the bare schema name and looked up in addSchemas.
	 */
	private Map schComments_			= new HashMap();
	/**
	 * Table name to Boolean relhasoids. It is keyed by table name alone, so tables with the same
	 * name in different schemas share one entry.
	 */
	private Map hasOidsMap_				= new HashMap();
	/**
	 * Child table name to its finished INHERITS clause, e.g. "INHERITS (a,b)", built by
	 * setInheritsMap.
	 */
	private Map inheritsMap_			= new HashMap();
	/**
	 * Maps "tableOid.attnum" to a column name, e.g. "16384.2" to "name". Primary keys, unique
	 * constraints, foreign keys and indexes store column numbers, and all of them resolve those
	 * numbers through this map, so it must be filled first.
	 */
	private Map colAttNumsMap_ 			= new HashMap();
	/** ******************** strings ********************* **/
	private static final String NOT_LIKE_PG_STR = "not like 'pgE_%' escape 'E'\n";
	/** ******************** versions ********************* **/
	public static final Version VER_PG_CATALOG				= new Version("7.3.0");
	/**
	 * Versions compared through supports() and isFeatureStillSupported to pick catalog queries; a
	 * server at or above a "removed" version uses the newer catalog form.
	 */
	public static final Version VER_PG_COL_SCHEMA			= new Version("7.4.1");
	public static final Version VER_PROC_COST				= new Version("8.3.0");
	private static final Version DEFAULT_VERSION 			= new Version("8.0.0");
	private static final Version VER_TG_CONSTRAINT_ID		= new Version("8.3.0");	
	private static final Version VERSION_SEQ_TABLE_REMOVED	= new Version("10.0");
	private static final Version VERSION_OIDS_REMOVED		= new Version("12.0");
	private static final Version VERSION_ADSRC_REMOVED		= new Version("12.0");
	/**
	 * Upper bounds applied by verifyLengthScaleLimits to the length and scale of the two data type
	 * ids it checks.
	 */
	public static final int DEC_LENGTH_MAX					= 1000;
	public static final int DEC_SCALE_MAX					= 1000;
	/** ******************** strings ********************* **/
	private static final String META_CTRL_NM 		= "PSqlMetaCtrl";
	/**
	 * Column query over information_schema.columns; this variant adds character_maximum_length,
	 * which sqlColSelectOld leaves out. Either one is meant to be followed by sqlColFrom.
	 */
	private static final String sqlColSelectNew = "SELECT table_schema, table_name, column_name, ordinal_position, \n"
		+ "column_default, is_nullable, data_type, \n"
		+ "character_maximum_length, numeric_precision, \n"
		+ "numeric_scale \n";	
	private static final String sqlColSelectOld = "SELECT table_schema, table_name, column_name, ordinal_position, \n"
		+ "column_default, is_nullable, data_type, \n"
		+ "numeric_precision, \n"
		+ "numeric_scale \n";

	/**
	 * NOT_LIKE_PG_STR uses E as the escape character, so "E_" is a literal underscore: "pg_toast"
	 * is excluded but "pgadmin" is kept.
	 */
	private static final String sqlColFrom = "FROM information_schema.columns \n"
		+ "where table_name " + NOT_LIKE_PG_STR
		+ "and table_name not like 'sql_%' \n"
		+ "and table_schema != 'information_schema' \n"
		+ "order by table_name, ordinal_position;";
	
	/**
	 * WHERE-clause fragment shared by the proc comment query and the 7.3+ proc queries, so both
	 * see the same set of procs. It drops system schemas, language handlers and the listed name
	 * prefixes.
	 */
	private static final String PROC_FILTER_SQL = "   n.nspname != 'pg_catalog'\n"
	    + "    AND n.nspname != 'information_schema'\n"
	    + "    AND pg_catalog.format_type(p.prorettype, NULL) != 'language_handler' \n"
	    + "    AND p.proname NOT LIKE  'pg_%' \n"
	    + "    AND p.proname NOT LIKE  'database_size%' \n"
	    + "    AND p.proname NOT LIKE  'plpgsql_validator%' \n"
	    + "    AND p.proname NOT LIKE  'relation_size%'"; 
	/**
	 * 
	 * @param config
	 */
	public PostgreSqlMetaDataCtrl(JdbcConfig config){
		super(config);
		// getDataTypeDesc casts this converter to PostgreSqlDataTypeConverter, so the config must
		// supply that type.
		dataTypeConverter_ = config.getDataTypeConverter();
	}
	/** 
	 * @see com.seltatro.obdadex.metaData.JdbcMetaDataCtrl#reverseEngineer()
	 */
	public Database reverseEngineer() throws Exception{	
		// conn_ is shared by every query of this run and is closed at the end; getDbmsVersion
		// opens its own separate connection.
		conn_ = ConnectionFactory.getConnection(getConfig());
		
		// The version is stored on the config before anything else, so the version-dependent
		// queries below can choose their SQL.
		Version version = getDbmsVersion();
		getConfig().setVersion(version);
		// Comments and the attnum-to-name map are loaded before the base reverse engineering,
		// because addTables, addColumns, addPks, addUniqueConstraints, addForeignKeys and
		// addIndexes read them while building objects.
		setComments();
		setColAttNums();
		Database newDb = super.reverseEngineer();
		// Change notifications are switched off while the model is filled in bulk and switched
		// back on just before returning.
		newDb.getNotifyMgr().setEnabled(false);
		// OID and inheritance data are gathered after the tables exist, because
		// setTableOptionsDisp walks the tables already in newDb.
		setHasOidsMap();
		setInheritsMap();
		setTableOptionsDisp(newDb);
		// Procs are added after the schemas exist: addProcs needs the schema count to decide on
		// schema-qualified names and needs each schema to attach a proc to.
		addProcs(newDb);
		addSequences(newDb);
		addTriggersDisp(newDb);
		notifyObserversDisp("engineer.reverse.status.completed", 
				"engineer.reverse.milestone.db.completed", 
				getCatalog());

		// If any step above throws, this close and the notification re-enable are skipped, because
		// the exception leaves the method first.
		conn_.close();
		newDb.getNotifyMgr().setEnabled(true);
		return newDb;
	}
	/** 
	 * @see com.seltatro.obdadex.metaData.JdbcMetaDataCtrl#revEngForSync()
	 */
	public Database revEngForSync() throws Exception{	
		conn_ = ConnectionFactory.getConnection(getConfig());
		// The sequence query is chosen by the server version, as in reverseEngineer.
		dbmsVersion_ = getDbmsVersion();
		// The sync model is built directly rather than through the base reverseEngineer, and holds
		// only schemas and sequences.
		Database svrDb = new Database(getConfig().getObjectInstanceName());
		// The default schema is removed here, and addSchemas removes it again, then adds the
		// schemas read from pg_namespace.
		removeDefaultSchema(svrDb);
		addSchemas(svrDb);
		addSequences(svrDb);
		conn_.close();
		return svrDb;
	}
	/** 
	 * @see com.seltatro.obdadex.metaData.JdbcMetaDataCtrl#getDbmsVersion()
	 */
	public Version getDbmsVersion() throws Exception{
		// Falls back to 8.0.0 when the query fails or returns no row.
		Version version = DEFAULT_VERSION;
		String rawText = "";
		String sql = "select version()";
		// A separate short-lived connection is used, so this method works before conn_ is opened,
		// and it is closed before returning.
		Connection cxn = ConnectionFactory.getConnection(getConfig());
		try{
			ResultSet rs = ConnectionFactory.doSql(cxn, sql);
			while(rs.next()){
				// The text is lowercased, e.g. "postgresql 12.4 on x86_64..."; parseVersion reads
				// only the digits that follow the first space.
				rawText = rs.getString("version").toLowerCase();	
				version = parseVersion(rawText);
				// Only the first row is used.
				break;
			}			
		}catch(Exception e){
			// rawText is included in the message so the server string that failed to parse shows
			// up in the log.
			String msg = e.getMessage() + "; rawText: " + rawText;
			logError(msg, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", msg);
		}
		ConnectionFactory.close(cxn);
		return version;
	}
	/**
	 * parse version info like this: PostgreSQL 8.3.2 on
	 * i486-pc-mingw32, compiling by gcc.exe (GCC) 3.4.2 (mingw-special),
	 * compiled by GCC gcc.exe (GCC) 3.4.2 (mingw-special)
	 * Parse rule: the digits and periods directly after the first space.
	 * @param rawText
	 * @return
	 */
	public Version parseVersion(String rawText) throws Exception{
		// Example: "postgresql 8.3.2 on i486" has its first space at index 10, so reading starts
		// at '8' and collects "8.3.2", stopping at the next space.
		int startIdx = rawText.indexOf(" ");
		StringBuffer sb = new StringBuffer();
		
		// start immediately to the right of the space.
		int i = startIdx + 1;
		boolean isDigit = true;
		boolean isPeriod = true;
		boolean validChar = true;
		// The loop ends at the first character that is neither a digit nor a period; that
		// character is not appended.
		while(validChar){
			char ch = rawText.charAt(i);
			isDigit = Character.isDigit(ch);
			isPeriod = ch == '.';
			validChar = isDigit||isPeriod;
			if(validChar){
				sb.append(ch);
			}
			i++; 
		}
		String dotNotation = sb.toString();
		// If no digit or period directly follows the space, the default version 8.0.0 is returned
		// instead.
		Version version = sb.length() > 0 	
			? new Version(dotNotation) 
			: DEFAULT_VERSION;
		return version;
	}
	/**
	 * 
	 */
	protected void addSchemas(Database newDb){
		notifyObserversDisp("engineer.reverse.status.schemas");

		// remove the default schema
		removeDefaultSchema(newDb);		
		// Lists schemas, leaving out those whose names begin with "pg_" and information_schema.
		String sql = "select nspname \n" +
			"from pg_namespace \n" +
			"where nspname " + NOT_LIKE_PG_STR +
			"and nspname != 'information_schema'";
		try{
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while(rs.next()){
				try{
					String schNm = rs.getString("nspname");
					Schema schema = new Schema(schNm);
					newDb.add(schema);
					
					// Only String values are used, so a schema with no entry in the map keeps no
					// comment.
					Object objCmm = schComments_.get(schNm);
					if(objCmm instanceof String){
						schema.setComment((String) objCmm);
					}
					notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}	
	}	
	/**
	 * @see com.seltatro.obdadex.metaData.JdbcMetaDataCtrl#addTables(java.sql.DatabaseMetaData, com.seltatro.obdadex.object.Database)
	 */
	protected void addTables(DatabaseMetaData dbmd,	Database db){
		notifyObserversDisp("engineer.reverse.status.tables");

		long startTime = System.currentTimeMillis();
		// Reads tables from pg_tables with the same schema exclusions as addSchemas; isUserTable
		// then filters by table name.
		String sql = "select schemaname, tablename from pg_tables \n" +
			"where schemaname not like 'pgE_%' escape 'E'\n" +
			"and schemaname != 'information_schema';";
		try{
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while(rs.next()){
				try{
					String schNm = rs.getString("schemaname");
					String tblNm = rs.getString("tablename");
					if(isUserTable(tblNm)){		
						Schema schema = db.getSchema(schNm);
						Table table = new Table(tblNm);
						String dotNote = schNm + "." + tblNm;
						table.setUseManualSort(true);
						
						// The comment key "schema.table" matches the key that
						// setFirstLevelComments uses for 't' rows.
						Object cmmObj = tblComments_.get(dotNote);
						if(cmmObj != null){
							table.setComment((String) cmmObj);
						}
						// tableNms_ records every accepted table as "schema.table". Later column,
						// primary key and unique constraint rows are kept only when their table is
						// in this set.
						tableNms_.add(dotNote);
						schema.add(table);
						notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);						
					}
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}	
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * 
	 */
	protected void addColumns(Database db){
		// DISTINCT ON keeps one row per schema, table and attnum, because the join to pg_tables is
		// on the table name alone and would repeat rows when several schemas hold a table of that
		// name. attnum > 0 leaves out system columns. The default expression comes from adsrc or
		// from pg_get_expr, chosen by the server version.
		String sql = "SELECT DISTINCT ON (nsp.nspname, c.relname, a.attnum) \n" +
			"\tnsp.nspname, c.relname, \n" +
			"\ta.attname, a.attnum, \n" +
			"\tformat_type(a.atttypid, a.atttypmod), \n" +
			"\ta.attnotnull, " + (isFeatureStillSupported(dbmsVersion_, VERSION_ADSRC_REMOVED) ? "d.adsrc" : "pg_get_expr(d.adbin, d.adrelid) as adsrc") + " \n" +
			"FROM pg_class as c \n" +
			"\tjoin pg_attribute as a on c.oid = a.attrelid \n" +
			"\tjoin pg_type as t on a.atttypid = t.oid \n" +
			"\tjoin pg_namespace as nsp on c.relnamespace = nsp.oid\n" +
			"\tjoin pg_tables as tb on tb.tablename = c.relname \n" +
			"\tleft join pg_attrdef as d \n" +
			"\ton a.attrelid = d.adrelid and a.attnum = d.adnum\n" +
			"where a.attnum > 0 \n" +
			"\tand nsp.nspname not like 'pg_%' \n" +
			"\tand nsp.nspname not like 'sql_%' \n" +
			"\tand nsp.nspname not like 'information_schema%'\n" +
			"order by nsp.nspname, c.relname, a.attnum;";
		
		try{
			String dotNote = "";
			String colNm = null;
			String tblDotNote = null;
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String schNm = rs.getString("nspname");
					String tblNm = rs.getString("relname");
					tblDotNote = schNm + "." + tblNm;
					// Rows for tables that addTables did not accept are skipped, so getSchema and
					// getTable below always find their target.
					if(tableNms_.contains(tblDotNote)){
						Schema schema = db.getSchema(schNm);
						Table table = schema.getTable(tblNm);					

						colNm = rs.getString("attname");
						dotNote = tblNm + "." + colNm;

						String formatType = rs.getString("format_type");
						// format_type gives the type with its modifiers, e.g. "character
						// varying(20)" or "numeric(10,2)"; the part before "(" is the base type
						// name.
						String dataTypeStr = formatType.split("\\(")[0];		
						// Unknown type names are registered as custom types first, so the
						// converter can resolve them.
						String dataTypeDesc = getDataTypeDesc(db, dataTypeStr, schema);
						IDataType dataType = dataTypeConverter_
							.getDataType(db, schema, dataTypeDesc);
						
						String defaultRaw = rs.getString("adsrc");
						String isNotNullStr = rs.getString("attnotnull");
						// attnotnull comes back as "t" or "f"; only "f" makes the column nullable.
						boolean isNullable = isNotNullStr.equalsIgnoreCase("f");
						
						// parseAutoNumber
						boolean autoNumber = parseAutoNumber(defaultRaw);

						Integer length = null;
						// Length and scale are taken from the format_type text only when the data
						// type uses them, e.g. 10 and 2 from "numeric(10,2)".
						if(dataType.isLengthUsed()){
							length = StrHelper.extractLength(formatType);
						}
						Integer scale = null;
						if(dataType.isScaleUsed()){
							scale = StrHelper.extractScale(formatType);
						}
						// Column comments are looked up by "table.column", and a missing comment
						// becomes an empty string.
						Object commentObj = colComments_.get(dotNote);
						String comment = commentObj != null ? commentObj.toString() : "";
						
						// examine the default value.
						String defaultValue = parseDefault(dataType, defaultRaw);
						
						ITestResult result = table.add(new Column(colNm, dataType, length, isNullable,
								autoNumber, defaultValue, scale, comment, true,""));						

						checkResult(result);
					}
				}catch(Exception e){
					// The error names the table and column of the failing row; getNullSafe guards
					// against a failure before they were read.
					String colName = getNullSafe(tblDotNote) + "." + getNullSafe(colNm);
					logError(e, META_CTRL_NM, colName);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
	}
	/**
	 * 
	 * @param db
	 * @param dataTypeStr
	 * @param tblSch
	 * @return
	 */
	private String getDataTypeDesc(Database db, String dataTypeStr, Schema tblSch){
		// Returns the name under which the converter should look up the type. Built-in names are
		// returned as they are. Any other name, with double quotes removed, is created as a custom
		// type: "myschema.mood" is added to schema myschema as "mood", while an unqualified name
		// goes to the table's own schema.
		String dataTypeDesc = dataTypeStr;
		PostgreSqlDataTypeConverter psqlConv = (PostgreSqlDataTypeConverter) 
			dataTypeConverter_;
		// A type counts as known if the converter has an inexact id for it or DataTypeSvr already
		// holds it for this database.
		boolean isInexactMatch = psqlConv.getInexactTypeId(dataTypeStr) != null;		
		boolean contains = DataTypeSvr.contains(db, dataTypeStr);
	
		if(!isInexactMatch && !contains){
			Schema dtSch = tblSch;
			dataTypeDesc = StrHelper.removeDblQuotes(dataTypeDesc);
			if(dataTypeDesc.indexOf(".") >= 0){
				String[] strs = StrHelper.splitDotNote(dataTypeDesc);
				String dtSchNm = strs[0];
				dataTypeDesc = strs[1];
				dtSch = db.getSchema(dtSchNm);
			}
			CustomType type = CustomTypeIdCtrl.instance()
				.createCustomType(db, dataTypeDesc, "");
			dtSch.add(type);
		}
		return dataTypeDesc;
	}
	/**
	 * get all column data and store it in colAttNumsMap.
	 */
	private void setColAttNums(){
		// The map is rebuilt on each call. attnum > -1 leaves out system columns, and relkind 'r'
		// limits the rows to ordinary tables.
		this.colAttNumsMap_ = new HashMap();
		String sql = "SELECT cl.oid as \"tblOid\", \n" +
			"cl.relname, \n" +
			"att.attname, \n" +
			"att.attnum \n" +
			"FROM pg_class as cl \n" +
			"join pg_attribute as att on cl.oid = att.attrelid \n" +
			"where cl.relkind = 'r' \n" +
			"and cl.relname not like 'pg_%' \n" +
			"and cl.relname not like 'sql_%' \n" +
			"and att.attnum > -1";
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String tblNm = rs.getString("relname");
					int tblOid = rs.getInt("tblOid");
					String colNm = rs.getString("attname");
					int attNum = rs.getInt("attnum");
					// The key joins the table OID and the column number, e.g. OID 16384 and attnum
					// 3 give "16384.3", the same form the constraint and index code builds.
					String colIdDotNot = Integer.toString(tblOid) + "." + Integer.toString(attNum);
					colAttNumsMap_.put(colIdDotNot, colNm);
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
	}
	/**
	 * 
	 * @return
	 */
	public Map getColumnLength74(){
		// Returns a map from "table.column" to declared length for ordinary-table columns that
		// have a type modifier, leaving out the listed system columns.
		String sql = "SELECT c.relname, \n" +
			"att.attname, \n" +
			"att.atttypmod \n" +
			"FROM pg_attribute as att \n" +
			"join pg_class as c on att.attrelid = c.oid \n" +
			"where c.relname " + NOT_LIKE_PG_STR +
			"and c.relname not like 'sql_%'  \n" +
			"and c.relkind = 'r' \n" +
			"and att.atttypmod > -1 \n" +
			"and att.attname != 'ctid' \n" +
			"and att.attname != 'oid' \n" +
			"and att.attname != 'xmin' \n" +
			"and att.attname != 'xmax' \n" +
			"and att.attname != 'cmin' \n" +
			"and att.attname != 'cmax' \n" +
			"and att.attname != 'tableoid'";
		Map lengthsMap = new HashMap();
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String tblNm = rs.getString("relname");
					String colNm = rs.getString("attname");
					int rawLength = rs.getInt("atttypmod");
					// atttypmod for a length-limited type is the declared length plus 4, e.g. 24
					// for varchar(20) gives 20. A result below 0 is stored as 1.
					int length = rawLength - 4;
					if(length < 0){
						length = 1;
					}
					String dotNote = tblNm + "." + colNm;
					lengthsMap.put(dotNote, new Integer(length));
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
		return lengthsMap;
	}
	/**
	 * Caps the length and scale returned by the DB at the maximum
	 * the numeric data types support.
	 * @param lengthScaleArray
	 * @param dataType
	 * @return
	 */
	private Integer[] verifyLengthScaleLimits(Integer[] lengthScaleArray, 
			DataType dataType){
		// Only data type ids 2 and 3 are capped. A length of 1200 becomes 1000 (DEC_LENGTH_MAX),
		// and a scale is capped the same way at DEC_SCALE_MAX. The array is changed in place and
		// returned.
		int dataTypeId = dataType.getId();
		if( dataTypeId == 2
				|| dataTypeId == 3){
			if(lengthScaleArray[0].intValue() > DEC_LENGTH_MAX){
				lengthScaleArray[0] = new Integer(DEC_LENGTH_MAX);
			}
			if(lengthScaleArray[1].intValue() > DEC_SCALE_MAX){
				lengthScaleArray[1] = new Integer(DEC_SCALE_MAX);				
			}
		}
		return lengthScaleArray;	
	}	
	/**
	 * Parse the raw column default into the default value to store on the column.
	 */
	public String parseDefault(IDataType dataType, String defaultRaw) throws Exception{
		// Returns an empty string unless Validator accepts the raw text. Any failure inside is
		// logged and rethrown with the raw default appended to the message.
		String defaultStr = "";
		if(Validator.isStringValid(defaultRaw)){
			try{
				// A purely numeric default, e.g. "42", is kept as it is.
				if(StrHelper.isNumeric(defaultRaw)){
					defaultStr = defaultRaw;			
				}else if(dataType.isNumberLikeType() && !this.isNextVal(defaultRaw)){
					String tempA = defaultRaw.replaceAll("\\(", "");
					defaultStr = tempA.replaceAll("\\)", "");
				}else if(defaultRaw.substring(0, 1).equals("'")){
					String[] parts = defaultRaw.split("'");
					defaultStr = parts[1];
				}else if(defaultRaw.indexOf("(") < 0 && defaultRaw.indexOf(")") < 0
						|| this.isNextVal(defaultStr)){
					defaultStr = defaultRaw;
				}else{
					defaultStr = defaultRaw;
				}	
			}catch(Exception e){
				logError(e, META_CTRL_NM);
				throw new Exception(FileHelper.getRes("err.parse.failed.for") + defaultRaw);
			}
		}		
		return defaultStr;
	}
	
	/**
	 * Plain substring test, so any text containing "nextval" counts, wherever it appears.
	 */
	private boolean isNextVal(String defaultStr){
		return defaultStr.indexOf("nextval") >= 0 ? true : false;
	}
	
	/**
	 * True if the default draws its value from a sequence (nextval).
	 * @param defaultRaw
	 * @return
	 */
	private boolean parseAutoNumber(String defaultRaw){
		// A null default means the column is not auto-numbered.
		boolean autonumber = false;
		if(defaultRaw == null){
			return autonumber;
		}
		if(isNextVal(defaultRaw)){
			autonumber = true;
		}
		return autonumber;		
	}	
	/**
	 * Does nothing; auto-increment columns are detected from their nextval defaults.
	 */
	protected void checkAutoIncrementColumns(List tables){
	}	
	/**
	 * Get primary key data from a meta data query and pass it along to the
	 * ObjectBuilder for creation.
	 */
	protected void addPks(Database db){
		// Each primary key row from pg_constraint ('p') carries conkey, e.g. "{1,2}", which is
		// turned into column names through colAttNumsMap_.
		long startTime = System.currentTimeMillis();
		String sql = "SELECT \n" +
			"nsp.nspname as \"SchNm\", \n" +
			"cl.relname, \n" +
			"cl.oid as \"tblOid\", \n" +
			"conname, \n" +
			"conkey \n" +
			"FROM pg_constraint as co \n" +
			"join pg_class as cl on co.conrelid = cl.oid \n" +
			"join pg_namespace as nsp on cl.relnamespace = nsp.oid \n" +
			"WHERE contype = 'p'";
		List strArrays = new ArrayList();
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String schNm = rs.getString("SchNm");
					String tblNm = rs.getString("relname");
					// From 14.0 the system catalogs have primary keys too; keys of tables not
					// accepted by addTables are skipped, as their columns are.
					if(!tableNms_.contains(schNm + "." + tblNm)){ continue; }
					int tblOid = rs.getInt("tblOid");
					String pkNm = rs.getString("conname");
					String colIds = rs.getString("conkey");	
					List attIds = parseConstraintAttId(colIds);									
					for(int i = 0; i < attIds.size(); i++){
						String attId = (String) attIds.get(i);
						
						String keyId = Integer.toString(tblOid) + "." + attId;
						String colNm = (String) colAttNumsMap_.get(keyId);
						
						// Each key column becomes {schema, table, column, position, key name}. The
						// position follows the order in conkey, so itemBldr_ can rebuild the
						// column order of a composite key.
						String[] strArray = new String [] {schNm, tblNm, colNm, Integer.toString(i), pkNm};
						strArrays.add(strArray);
					}	
				}catch(Exception e){
					super.logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		}catch(Exception e){
			super.logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
		// All rows are handed over in one call after the loop, including when the query failed and
		// the list is empty.
		itemBldr_.addPks(db, strArrays);
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}	
	/** 
	 * Get unique constraint data from a meta data query and pass it along to the
	 * ObjectBuilder for creation.
	 */
	protected void addUniqueConstraints(Database db){
		// Each unique constraint ('u') is joined through pg_depend to the index that backs it, so
		// the name of that index is returned with each row.
		String sql = "SELECT \n" +
		"co.oid, \n" +
		"nsp.nspname as \"SchNm\",  \n" +
		"cl.relname,  \n" +
		"cl.oid as \"tblOid\", \n" +
		"conname,  \n" +
		"conkey, \n" +
		"ci.relname as \"dep_idx_nm\" \n" +
		"FROM pg_constraint as co \n" +
		"join pg_class as cl on co.conrelid = cl.oid  \n" +
		"join pg_namespace as nsp on cl.relnamespace = nsp.oid  \n" +
		"join pg_depend as dep on co.oid = dep.refobjid \n" +
		"join pg_index as idx on dep.objid = idx.indexrelid \n" +
		"join pg_catalog.pg_class ci ON idx.indexrelid = ci.oid  \n" +
		"WHERE contype = 'u'";
		List strArrays = new ArrayList();
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String schNm = rs.getString("SchNm");
					String tblNm = rs.getString("relname");
					// From 14.0 the system catalogs have unique constraints too; those of tables not
					// accepted by addTables are skipped, as their columns are.
					if(!tableNms_.contains(schNm + "." + tblNm)){ continue; }
					int tblOid = rs.getInt("tblOid");
					String conNm = rs.getString("conname");
					String colIds = rs.getString("conkey");
					String depIndNm = rs.getString("dep_idx_nm");
					List attIds = parseConstraintAttId(colIds);
					for(int i = 0; i < attIds.size(); i++){
						String attId = (String) attIds.get(i);						
						String keyId = Integer.toString(tblOid) + "." + attId;
						String colNm = (String) colAttNumsMap_.get(keyId);						
						String[] strArray = new String [] {schNm, tblNm, colNm, Integer.toString(i), conNm};
						strArrays.add(strArray);
					}
					// The backing index is removed from the table so the constraint is not also
					// kept as a separate index.
					removeConstaintIndex(db, schNm, tblNm, depIndNm);
				}catch(Exception e){
					super.logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		}catch(Exception e){
			super.logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
		itemBldr_.addUniqueConstraints(db, strArrays);
	}	
	/**
	 * remove index which is dependent on unique constraint
	 * @param db
	 * @param schNm
	 * @param tblNm
	 * @param idxNm
	 */
	private void removeConstaintIndex(Database db, String schNm, 
			String tblNm, String idxNm){
		// Throws if the schema or table is not in db; the caller's per-row catch logs it.
		Schema sch = db.getSchema(schNm);
		Table tbl = sch.getTable(tblNm);
		tbl.remove("Index", idxNm);
	}	
	/**
	 * Get index data from a catalog query and pass it along to the
	 * ObjectBuilder for creation. Primary key indexes are excluded.
	 */
	protected void addIndexes(Database db){		
		notifyObserversDisp("engineer.reverse.status.index");

		long startTime = System.currentTimeMillis();
		List objArrays = new ArrayList();
		// From 7.3 the query joins pg_namespace for real schema names; the older query reports
		// every index as being in 'public'.
		String sql = supports(VER_PG_CATALOG) 	
			? getIndexQuerySql73()
			: getIndexQuerySql72();
		try{	
			String schNm = null;
			String tblNm = null;
			String idxNm = null;			
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					boolean clustered = rs.getBoolean("CLUSTERED");
					// A clustered index is passed as type 1, any other as type 0.
					int idxType = clustered ? 1 : 0;
					idxNm = rs.getString("INDEX_NAME");
					String colIds = rs.getString("COL_IDS");
					int tblOid = rs.getInt("TblOid");
					
					schNm = rs.getString("schNm");
					tblNm = rs.getString("TABLE_NAME");
					Schema schema = db.getSchema(schNm);
					Table table = schema.getTable(tblNm);
					
					// indkey comes back as space-separated column numbers, e.g. "1 3", one per
					// index column in index order.
					String[] colPosArray = colIds.split(" ");
					for(int i = 0; i < colPosArray.length; i++){
						String colPosStr = colPosArray[i];
						
						// skip expression indexes.
						if(isExpressionIndex(schNm, tblNm, idxNm, colPosStr)){
							continue;
						}
						
						try{
							// Each column number is resolved to a name through colAttNumsMap_
							// under the key "tableOid.column", e.g. "16384.3".
							String attIdDotNote = Integer.toString(tblOid) + "." + colPosStr;
							String colNm = (String) colAttNumsMap_.get(attIdDotNote);
							
							// Each index column becomes {schema, table, index, column, unique
							// flag, type}; itemBldr_ groups the rows by index.
							Object[] objArray = new Object [] {schNm, tblNm, 
									idxNm, colNm, 
									new Boolean(rs.getBoolean("UNIQUE")), new Integer(idxType) };									
							objArrays.add(objArray);	
							
						}catch(Exception e){
							String msg = "PsqlMetaCtrl.index col parse err for:" + colPosStr 
								+ ", idxNm: " + idxNm + ">>" + e.getMessage();
							logError(msg, META_CTRL_NM);
							notifyObserversDisp("engineer.reverse.milestone.err", msg);
						}
					}				
				}catch(Exception e){
					String objDesc = getNullSafe(schNm) + "." + getNullSafe(tblNm) 
						+ "." + getNullSafe(idxNm);					
					logError(e, META_CTRL_NM, objDesc);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
			ConnectionFactory.close(stmt);
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
		itemBldr_.addIndexes(db, objArrays);
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}		
	}	
	/**
	 * Postgres stores 0 as the column number of an index column that is an
	 * expression, so check for that here and log a note.
	 * @param schNm
	 * @param tblNm
	 * @param idxNm
	 * @param colIndexStr the column index as a string, as returned by Postgres metadata storage.
	 * @return true if it is an expression based index, false if not.
	 */
	private boolean isExpressionIndex(String schNm, String tblNm, 
			String idxNm, String colIndexStr){
		// Column number "0" marks an expression column; it is logged and skipped, while the other
		// columns of the same index are still added.
		if(colIndexStr.equals("0")){
			String[] strs = new String [] {schNm, tblNm, idxNm};
			String dotNote = StrHelper.getNullSafeDotNote(strs);
			LogUtil.logMsg("Note: Index " + dotNote + " is a expression " +
				"based index. These indexes are not " +
				"supported by ObdaDex at this time.");
			return true;
		}else{
			return false;
		}
	}
	/** 
	 * Get foreign key data, including update and delete actions, from a
	 * pg_constraint query and pass it along to the ObjectBuilder for creation.
	 */
	protected void addForeignKeys(DatabaseMetaData dbmd, Database db){		
		notifyObserversDisp("engineer.reverse.status.fks");

		long startTime = System.currentTimeMillis();
		// Only foreign keys have a referenced table (confrelid), so the inner join on clp keeps
		// only foreign key constraints without filtering on contype. Rows come ordered by
		// constraint name.
		String sql = "SELECT \n" +
			"co.conname, \n" + 
			"clp.relname as \"parTblNm\", \n" +
			"clc.relname as \"chdTblNm\", \n" +
			"clp.oid as \"parTblOid\", \n" +
			"clc.oid as \"chdTblOid\", \n" +
			"nsp.nspname as \"parSchNm\", \n" + 
			"nsc.nspname as \"chdSchNm\", \n" + 
			"co.confkey as \"parColIds\", \n" +
			"co.conkey as \"chdColIds\", \n" + 
			"co.confupdtype, \n" +
			"co.confdeltype \n" +
			"FROM pg_constraint as co \n" +
			"join pg_class as clp on co.confrelid = clp.oid \n" +
			"join pg_class as clc on co.conrelid = clc.oid \n" +
			"join pg_namespace as nsp on clp.relnamespace = nsp.oid \n" +
			"join pg_namespace as nsc on clc.relnamespace = nsc.oid \n" +
			"order by conname";
		List strArrays = new ArrayList();
		Map fkDelActionMap = new HashMap();
		Map fkUpdActionMap = new HashMap();
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String fkNm = rs.getString("conname");
					String parSchNm = rs.getString("parSchNm");
					String chdSchNm = rs.getString("chdSchNm");
					String parTblNm = rs.getString("parTblNm");
					String chdTblNm = rs.getString("chdTblNm");
					String parColIds = rs.getString("parColIds");
					String chdColIds = rs.getString("chdColIds");
					int parTblOid = rs.getInt("parTblOid");
					int chdTblOid = rs.getInt("chdTblOid");
					// confkey and conkey list the parent and child columns in matching order, e.g.
					// "{1}" and "{3}"; the entries at the same position form one column pair.
					List parAttIds = parseConstraintAttId(parColIds);
					List chdAttIds = parseConstraintAttId(chdColIds);				
					// One row is emitted for each column pair. A multi-column key therefore gives
					// several rows with the same name, which itemBldr_ combines.
					for(int i = 0; i < parAttIds.size(); i++){
						String parAttId = (String) parAttIds.get(i);
						String chdAttId = (String) chdAttIds.get(i);
						
						String parKeyId = Integer.toString(parTblOid) + "." + parAttId;
						String chdKeyId = Integer.toString(chdTblOid) + "." + chdAttId;						
						String parColNm = (String) colAttNumsMap_.get(parKeyId);
						String chdColNm = (String) colAttNumsMap_.get(chdKeyId);		
						String[] strArray = new String [] {fkNm, parSchNm, chdSchNm, 
								parTblNm, chdTblNm, parColNm, chdColNm};
						strArrays.add(strArray);
					}					
					// Delete and update actions are stored once per constraint name, converted
					// from the single-letter catalog codes by getActionId.
					String delActionAbbr = rs.getString("confdeltype");
					Integer delActionId = getActionId(delActionAbbr);
					String updActionAbbr = rs.getString("confupdtype");
					Integer updActionId = getActionId(updActionAbbr);		
					fkDelActionMap.put(fkNm, delActionId);
					fkUpdActionMap.put(fkNm, updActionId);
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			// itemBldr_ gets the comment and action maps before addFks runs, since it reads them
			// by foreign key name while building.
			itemBldr_.setFkCommentMap(getFkComments());
			itemBldr_.setFkDelActionMap(fkDelActionMap);
			itemBldr_.setFkUpdActionMap(fkUpdActionMap);
			itemBldr_.addFks(db, strArrays);
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}	
	/**
	 * obtain update and delete action IDs as per postgres rules
	 * 
	 * (see pg_constraint table)
	 * update actions
	 * confupdtype	name	description
	 * a			no action	Postgres default
	 * d			set default	sets value to defaults
	 * c			cascade		cascades updates to child tables
	 * n			set null	sets value to null
	 * r			restrict	restricts updates
	 * 
	 * delete actions
	 * confdeltype	name	description
	 * a			no action	Postgres default
	 * d			set default	sets value to defaults
	 * c			cascade		cascades deletions to child tables
	 * n			set null	sets value to null
	 * r			restrict	restricts deletions
	 * 
	 * 
	 * @param actionAbbr
	 * @return
	 */
	private Integer getActionId(String actionAbbr){
		// Any code not in the table, including 'a', maps to NO_ACTION.
		int id = ForeignKey.NO_ACTION;
		// Example: "c" gives CASCADE and "n" gives SET_NULL; any letter outside the table keeps
		// NO_ACTION.
		if(actionAbbr.equals("a")){
			id = ForeignKey.NO_ACTION;
		}else if(actionAbbr.equals("c")){
			id = ForeignKey.CASCADE;
		}else if(actionAbbr.equals("r")){
			id = ForeignKey.RESTRICT;
		}else if(actionAbbr.equals("n")){
			id = ForeignKey.SET_NULL;
		}else if(actionAbbr.equals("d")){
			id = ForeignKey.SET_DEFAULT;
		}
		return new Integer(id);
	}
	/**
	 * Find a row that refers to the current parent and child columns. 
	 * @param parAttrId
	 * @param chdAttrId
	 * @param parTblColIdStr
	 * @param chdTblColIdStr
	 * @param currentPairPos
	 * @return
	 */
	private boolean getFkColumnRowIsValid(int parAttrId, int chdAttrId,
			String parTblColIdStr, String chdTblColIdStr, int currentPairPos){
		// Strips the braces from each "{..}" list, splits on commas and compares the ids at
		// currentPairPos. Example: "{2,5}" and "{1,4}" at position 1 match only parAttrId 5 with
		// chdAttrId 4. A parse error or an index out of range returns false.
		boolean rowIsValid = false;
		
		String parTblColIdStrTrim = parTblColIdStr.substring(1, parTblColIdStr.length() - 1);
		String chdTblColIdStrTrim = chdTblColIdStr.substring(1, chdTblColIdStr.length() - 1);	
		
		String[] parTblColIdStrs = parTblColIdStrTrim.split(",");
		String[] chdTblColIdStrs = chdTblColIdStrTrim.split(",");
		
		try{
			int parCurrentId = Integer.parseInt(parTblColIdStrs[currentPairPos]);
			int chdCurrentId = Integer.parseInt(chdTblColIdStrs[currentPairPos]);
			rowIsValid = (parCurrentId == parAttrId && chdCurrentId == chdAttrId);
		}catch(Exception e){
			String msg = "PsqlMeta.getFkColumnRowIsValid.err: " 
				+ ", msg: " + e.getMessage();		
			logError(msg, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", msg);
		}
		return rowIsValid;
	}	
	/**
	 * 
	 * @param colIdStr
	 * @param colId
	 * @return
	 */
	private int getPositionInKey(String colIdStr, String colId){
		// Returns the zero-based position of colId in a "{..}" list, e.g. "5" in "{2,5}" is 1. An
		// id that is not found also returns 0.
		int pos = 0;
		String secondStr = colIdStr.substring(1, colIdStr.length() - 1);
		String[] colIdStrs = secondStr.split(",");
		for(int i = 0; i < colIdStrs.length; i++){
			if(colIdStrs[i].equals(colId)){
				return i;
			}
		}
		return pos;
	}
	/**
	 * 
	 * @param table
	 * @param colIdStr
	 * @return
	 */
	private List parseConstraintCols(Table table, String colIdStr){
		// Converts each 1-based column id to a position in the table's column name list, e.g.
		// "{1,3}" gives the first and third names. An id that cannot be parsed or looked up is
		// reported and skipped.
		String secondStr = colIdStr.substring(1, colIdStr.length() - 1);
		String mapNm = Column.getClassName();
		String[] idStrs = secondStr.split(",");
		List colNms = new ArrayList();
		for(int i = 0; i < idStrs.length; i++){
			try{
				int pos = Integer.parseInt(idStrs[i]) - 1;
				String colNm =(String) table.getItemNames(mapNm).get(pos);
				colNms.add(colNm);
			}catch(Exception e){
				LogUtil.printStackTrace(e);
				String msg = "PsqlMeta.parseConstraint.err on : " + idStrs[i] 
					  + ", msg: " + e.getMessage();	
				notifyObserversDisp("engineer.reverse.milestone.err", msg);
			}
		}
		return colNms;
	}
	/**
	 * Parse a String containing a braced, comma delimited list of column ids into
	 * a list of the ids. e.g. "{4,8}" is parsed as : 4 and 8.
	 * @param colIdStr
	 * @return List containing all parsed strs from colIdStr.
	 */
	private List parseConstraintAttId(String colIdStr){
		// Only the enclosing braces are removed; the ids stay as Strings so they can be joined
		// straight into "tableOid.attnum" keys.
		String secondStr = colIdStr.substring(1, colIdStr.length() - 1);
		String[] idStrs = secondStr.split(",");
		List attIds = new ArrayList();
		for(int i = 0; i < idStrs.length; i++){
			String attId = idStrs[i];
			attIds.add(attId);
		}
		return attIds;
	}
	/**
	 * Queries the triggers with their tables and functions, leaving out constraint triggers and
	 * the listed catalog tables, and passes the result set to addTriggers.
	 */
	private void addTriggersDisp(Database db){
		// The column that marks constraint triggers depends on the server version, so the
		// condition is built first.
		String tg_constraint_text = getTgConstraintText();
		String sql = "select nspt.nspname as \"trgSchNm\", \n" +
			"relname, tgname, tgtype, \n" +
			"nspp.nspname as \"procSchNm\", \n" +
			"proname \n" +
			"from pg_trigger as tr \n" +
			"join pg_class as cl on tr.tgrelid = cl.oid \n" +
			"join pg_proc as pr on tr.tgfoid = pr.oid \n" +
			"join pg_namespace as nspt on cl.relnamespace = nspt.oid \n" +
			"join pg_namespace as nspp on pr.pronamespace = nspp.oid \n" +
			"where " +  tg_constraint_text + " \n" +
			"and cl.relname != 'pg_shadow' \n" +
			"and cl.relname != 'pg_authid' \n" +
			"and cl.relname != 'pg_auth_members' \n" +
			"and cl.relname != 'pg_database' \n" +
			"and cl.relname != 'pg_group'  ;";
		try{	
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			this.addTriggers(rs, db);
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			logError(e, META_CTRL_NM);
		}
		
	}
	/**
	 * Condition that excludes constraint triggers; the catalog column
	 * differs from version 8.3 on.
	 * @return
	 */
	private String getTgConstraintText(){
		// From 8.3 a trigger is a constraint trigger when tgconstraint is non-zero; before that,
		// when tgisconstraint is true.
		if(supports(VER_TG_CONSTRAINT_ID)){
			return "tr.tgconstraint = 0";
		}else{
			return "tr.tgisconstraint = 'f'";
		}
	}	
	/**
	 * Create the trigger objects from the result set and add them to their tables.
	 * @param triggerRs
	 * @param db
	 */
	private void addTriggers(ResultSet triggerRs, Database db){	
		notifyObserversDisp("engineer.reverse.status.triggers");

		try{
			while(triggerRs.next()){
				try{
					String schNm = triggerRs.getString("trgSchNm");
					String tableName = triggerRs.getString("relname");
						
					String trgName = triggerRs.getString("tgname");
					
					String procSchNm = triggerRs.getString("procSchNm");
					String procNmRaw = triggerRs.getString("proname");

					int tgType = triggerRs.getInt("tgtype");
					
					// append parentheses when the proc name lacks them.
					if(procNmRaw.indexOf(")") < 0){
						procNmRaw += "()";
					}
					// The schema-qualified form is used only when the database has several
					// schemas.
					String procDotNote = procSchNm + "." + procNmRaw;
					
					String calledProc = db.getHasManySchemas()
						? procDotNote
						: procNmRaw;
					
					// dbms_ decides whether the name needs double quotes, and the name is enclosed
					// accordingly.
					if(this.dbms_.checkDblQuotePsqlNm(calledProc)){
						calledProc = StrHelper.getDblEnquotedBracketNm(calledProc);
					}
					
					// tgtype is a bit mask. Example: 7 (1+2+4) means FOR EACH ROW, BEFORE, on
					// INSERT; 0x08 marks DELETE and 0x10 marks UPDATE.
					boolean forEachRow = (tgType & 0x01) > 0;
					boolean execBefore = (tgType & 0x02) > 0;
					boolean onDelete = (tgType & 0x08) > 0;
					boolean onInsert = (tgType & 0x04) > 0;
					boolean onUpdate = (tgType & 0x10) > 0;
					
					Trigger trigger = new Trigger(trgName, onDelete, onInsert, onUpdate, 
							calledProc, execBefore, forEachRow);
					Schema schema = db.getSchema(schNm);
					Table table = schema.getTable(tableName);
					ITestResult result = table.add(trigger);
					checkResult(result);
					// The added notice is sent only when the table accepted the trigger;
					// checkResult has already dealt with the result.
					if(result.getPassed()){
						notifyObserversDisp("engineer.reverse.milestone.trigger.added", trgName);
					}
				}catch(Exception e){
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					logError(e, META_CTRL_NM);
				}
			}			
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			logError(e, META_CTRL_NM);
		}		
	}
	/**
	 * Get View data from a pg_views query and add each view to its schema.
	 */
	protected void addViews(DatabaseMetaData dbmd, Database db){
		notifyObserversDisp("engineer.reverse.status.views");

		long startTime = System.currentTimeMillis();
		
		// Only view names are read here; each definition is fetched separately through getViewSql.
		String sql = "SELECT schemaname, viewname FROM pg_views \n" +
			"WHERE schemaname != 'information_schema' \n" +
			"AND schemaname != 'pg_catalog' \n" +
			"AND viewname != 'pg_logdir_ls';";
		
		try{
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while(rs.next()){		
				try{
					String schNm = rs.getString("schemaname");
					String vwNm = rs.getString("viewname");
					
					// An empty string comes back if the definition could not be read, and the view
					// is still added.
					String vwSql = getViewSql(schNm, vwNm);
					
					
					View view = new View(vwNm, vwSql);
					Schema schema = db.getSchema(schNm);
					schema.add(view);
					notifyObserversDisp("engineer.reverse.milestone.view.added", view.getName());				
				}catch(Exception e){
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					logError(e, META_CTRL_NM);
				}
			}
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			logError(e, META_CTRL_NM);
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * @param schNm
	 * @param vwNm
	 * @return
	 */
	private String getViewSql(String schNm, String vwNm){
		String vwSql = "";
		// Names are formatted by dbms_ before being joined, so case-sensitive or special names
		// resolve as regclass text inside pg_get_viewdef.
		String formattedDotNote = this.dbms_.getFormattedName(schNm) + "."
			+ this.dbms_.getFormattedName(vwNm);
		try{
			// escape quotes for use inside the string literal
			String sendSql = "SELECT pg_get_viewdef('" +
				formattedDotNote.replace("'", "''") + "', true)";
			
			// The second argument true asks pg_get_viewdef for pretty-printed output.
			ResultSet rs = ConnectionFactory.doSql(conn_, sendSql);
			
			while(rs.next()){				
				vwSql = rs.getString("pg_get_viewdef");
				
				// remove semicolons before formatting the sql.
				vwSql = vwSql.replaceAll("\\;", "");
				// Characters that are not valid in XML are stripped, presumably so the definition
				// can be stored in XML.
				vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", vwNm);
				// The formatter works on a View, so a throwaway view carries the SQL through
				// PsqlViewFormatter.
				View vwTemp = new View("psqlMetaTmpVw", vwSql);
				PsqlViewFormatter formatter = new PsqlViewFormatter(vwTemp);
				vwSql = formatter.getFormattedSql();
			}			
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			logError(e, META_CTRL_NM);
		}		
		return vwSql;
	}	
	/**
	 * Query the procs and build a Proc object for each, adding it to its schema.
	 * @param db
	 */
	private void addProcs(Database db){			
		notifyObserversDisp("engineer.reverse.status.procs");

		long startTime = System.currentTimeMillis();
		// The body delimiter is a single quote for older servers and "$$" when argument names are
		// supported; PsqlProcBldr receives it along with the source.
		String delimit = "'";
		String sql = this.getProcQuerySql72();	
		// Three query forms: before 7.3 without schemas; 7.3+ without argument names; and the full
		// form with names, modes and all argument types when the config reports proargnames
		// support.
		if(supports(VER_PG_CATALOG)){
			if(getConfig().supportsPgProcArgNms()){
				sql = getProcQuerySql();	
				delimit = "$$";
			}else{
				sql = getProcQuerySql73();					
			}			
		}		
		// Proc names are schema-qualified only when there is more than one schema.
		boolean useSchNm = db.getSchemaCount() > 1;
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);		
			ResultSet rs = stmt.getResultSet();
	
			while(rs.next()){
				try{					
					String schNm = rs.getString("SchNm");
					String procNm = rs.getString("Name");
					// Result columns are read by the labels given in the query; JDBC matches
					// labels without regard to case, so "Source Code" finds the alias "Source
					// code".
					String argTypes = rs.getString("Argument data types");
					String argNms = rs.getString("ArgNms");
					String src = rs.getString("Source Code");
					String argModes = rs.getString("ArgModes");
					
					// All argument types are normalised to type names before they reach the
					// builder.
					String argAllTypes = processAllDataTypesText(rs.getString("All data types"));
					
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
					bldr.setBinInvoke(rs.getString("BinInvoke"));
					// Cost and Rows are selected only from 8.3, so they are read only then.
					if(supports(VER_PROC_COST)){
						bldr.setCost(rs.getString("Cost"));
					}
					if(supports(VER_PROC_COST)){
						bldr.setRows(rs.getString("Rows"));
					}
					
					Proc proc = bldr.buildProc();
					
					Schema schema = db.getSchema(schNm);
					// A proc whose schema is not in db is logged and skipped rather than added.
					if(schema != null){
						ITestResult result = schema.add(proc);				
						checkResult(result);
						if(result.getPassed()){
							notifyObserversDisp("engineer.reverse.milestone.proc.added", procNm);
						}	
					}else{
						LogUtil.logErr("PSqlMetaCtrl.Error adding proc to schema. ---------");
						LogUtil.logErr("PSqlMetaCtrl.procNm: " + getNullSafe(procNm));
						LogUtil.logErr("PSqlMetaCtrl.schemaNm: " + getNullSafe(schNm));
						LogUtil.logErr("PSqlMetaCtrl --------------------------------------");
						notifyObserversDisp("engineer.reverse.milestone.err", "Adding proc: " + getNullSafe(procNm));
						continue;
					}
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());					
				}
			}		
		}catch(Exception e){
			logError(e, META_CTRL_NM);		
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());			
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * 
	 * @param str
	 * @return
	 */
	private String getNullSafe(String str){
		return StrHelper.getNullSafeString(str);
	}	
	/**
	 * Before 8.3 the query returns raw type OIDs; map them to type names.
	 * @param oidArrayStr
	 */
	private String processAllDataTypesText( 
		String oidArrayStr)
	{
		// From 8.3 the SQL already converts the OID array with oidvectortypes; older servers
		// return raw OIDs, which the mapper converts here.
		if(supports(VER_PROC_COST)){
			return oidArrayStr;
		}else{
			return this.psqlNativeTypeOID_Mapper.getTypeNamesFromOIDs(oidArrayStr);
		}
	}
	/**
	 * Query the sequences and add each one to its schema.
	 */
	private void addSequences(Database db){
		notifyObserversDisp("engineer.reverse.status.seqs");

		long startTime = System.currentTimeMillis();
		List schArrays = new ArrayList();
		List objArrays = new ArrayList();
		// From 7.3 the query includes the schema and the increment is read per sequence; older
		// servers are read as 'public' with the increment taken as 1.
		String sql = supports(VER_PG_CATALOG) 
			? getSequenceQuerySql73()
			: getSequenceQuerySql72();		
		
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String schNm = rs.getString("SchNm");
					String seqNm = rs.getString("Name");
					String commentRaw = rs.getString("Description");
					String comment = commentRaw != null ? commentRaw : "";
					int increment = supports(VER_PG_CATALOG)
						? getSequenceIncrement(schNm, seqNm)
						: 1;
		
					// An increment of -1 means getSequenceIncrement could not read it, and such a
					// sequence is skipped.
					if(increment > -1){
						Sequence seq = new Sequence(seqNm, increment, comment);
						Schema schema = db.getSchema(schNm);		
						ITestResult result = schema.add(seq);
						checkResult(result);
						if(result.getPassed()){
							notifyObserversDisp("engineer.reverse.milestone.seq.added", seqNm);		
						}else{
							notifyObserversDisp("engineer.reverse.milestone.err", result.getDetail());												
						}
						
					}
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * get the increment of the given sequence, -1 if it can't be read.
	 * @param schNm
	 * @param seqNm
	 * @return
	 */
	private int getSequenceIncrement(String schNm, String seqNm){
		long startTime = System.currentTimeMillis();
		// Before 10.0 a sequence can be selected from like a table; the names are formatted by
		// dbms_ so quoted names work.
		String sql = "SELECT sequence_name, increment_by FROM "
			+ dbms_.getFormattedName(schNm)
			+ "." 
			+ dbms_.getFormattedName(seqNm);
		// Stays -1 if the query fails or returns no row, which tells addSequences to skip the
		// sequence.
		int increment = -1;
		try{
			// From 10.0 a sequence no longer selects its increment; pg_sequences holds it.
			boolean seqTable = isFeatureStillSupported(dbmsVersion_, VERSION_SEQ_TABLE_REMOVED);
			// From 10.0 the increment comes from pg_sequences, with the schema and sequence names
			// bound as parameters.
			PreparedStatement stmt = conn_.prepareStatement(seqTable ? sql
				: "SELECT increment_by FROM pg_sequences WHERE schemaname = ? AND sequencename = ?");
			if(!seqTable){ stmt.setString(1, schNm); stmt.setString(2, seqNm); }
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				increment = rs.getInt("increment_by");
				break;
			}			
		}catch(Exception e){
			logError(e, META_CTRL_NM);	
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
		return increment;
	}	
	/**
	 * get the comments for Tables, Constraints, Procs, Schemas and Columns. 
	 * First level comments belong to whole objects, second level comments
	 * belong to columns.
	 */
	private void setComments(){
		// Both kinds of comment are loaded before tables and columns are built, since addTables,
		// addColumns and addSchemas only look them up.
		setFirstLevelComments();
		setSecondLevelComments();
	}
	/**
	 * Read the comments of tables, constraints, schemas and procs.
	 */
	private void setFirstLevelComments(){
		long startTime = System.currentTimeMillis();
		this.tblComments_	 			= new HashMap();
		this.fkComments_ 				= new HashMap();
		this.procComments_ 				= new HashMap();
		// A union of four comment sources, each tagged in the second column: 't' for relations
		// (objsubid 0 only), 'f' for constraints with "schema.table" as schNm, 'sch' for schemas
		// and 'p' for procs with an empty schNm.
		String sql = "SELECT c.relname, 't', nsp.nspname as \"schNm\", \n" +
			"de.description \n" +
			"FROM pg_description as de \n" +
			"join pg_class as c on de.objoid = c.oid \n" +
			"join pg_namespace as nsp on c.relnamespace = nsp.oid \n" +
			"where de.objsubid = 0 \n" +
			"union \n" +
			"SELECT con.conname, 'f', nsp.nspname || '.' || pcl.relName as \"schNm\",\n" +
			"de.description \n" +
			"FROM pg_description as de \n" +
			"join pg_constraint as con on de.objoid = con.oid \n" +
			"join pg_namespace as nsp on con.connamespace = nsp.oid \n" +
			"join pg_class as pcl on con.conrelid = pcl.oid \n" +
			"union \n" +
			"SELECT ns.nspname, 'sch', ns.nspname as \"schNm\",\n" +
			"de.description \n" +
			"FROM pg_description as de \n" +
			"join pg_namespace as ns on de.objoid = ns.oid \n" +
			"union \n" +
			"SELECT p.proname, 'p', '' as \"schNm\",\n" +
			"de.description \n" +
			"FROM pg_description as de \n" +
			"JOIN pg_proc as p on de.objoid = p.oid \n" +
			"LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace \n" +
			"WHERE " + PROC_FILTER_SQL;
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String objNm = rs.getString(1);
					String type = rs.getString(2);
					String schNm = rs.getString("schNm");
					String cmm = rs.getString("description");
					// The key is schNm joined to the object name, e.g. "public.orders" for a table
					// or "public.orders.fk_cust" for a constraint.
					String dotNote = schNm + "." + objNm;
					if(type.equals("p")){
						this.procComments_.put(dotNote, cmm);
					}else if(type.equals("f")){
						this.fkComments_.put(dotNote, cmm);
					}else if(type.equals("t")){
						this.tblComments_.put(dotNote, cmm);
					}else if(type.equals("sch")){
						// Schema comments are keyed by the schema name alone, unlike the other
						// kinds.
						this.schComments_.put(objNm, cmm);
					}					
				}catch(Exception e){
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					logError(e, META_CTRL_NM);
				}
			}
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			logError(e, META_CTRL_NM);	
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * Read the column comments.
	 */
	private void setSecondLevelComments(){
		long startTime = System.currentTimeMillis();		
		this.colComments_ = new HashMap();
		// colComments -----------------------------------------
		String sql = "SELECT c.relname, att.attname, \n" +
			"de.description  \n" +
			"FROM pg_description as de \n" +
			"join pg_class as c on de.objoid = c.oid \n" +
			"join pg_attribute as att on de.objoid = att.attrelid \n" +
			"and de.objsubid = att.attnum \n" +
			"where de.objsubid > 0";
		// The query pairs pg_description rows with objsubid > 0 to their attributes; each comment
		// is stored under "table.column", so columns of same-named tables in different schemas
		// share one key.
		try{
			String dotNote = "";
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String tblNm = rs.getString("relname");
					String colNm = rs.getString("attname");
					String cmm = rs.getString("description");
					dotNote = tblNm + "." + colNm;
					this.colComments_.put(dotNote, cmm);
				}catch(Exception e){
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					logError(e, META_CTRL_NM);
				}
			}				
		}catch(Exception e){
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			LogUtil.printStackTrace(e);	
		}
		if(true){
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
		}
	}
	/**
	 * @return fkComments_
	 */
	protected Map getFkComments(){
		return this.fkComments_;
	}
	/**
	 * query whether the table has oids enabled. True if yes.
	 *
	 */
	private void setHasOidsMap(){
		// The map is reset first, so on 12.0 and later it stays empty and setTableOptions adds no
		// OIDS clause.
		hasOidsMap_ = new HashMap();
		// From 12.0 there are no table OIDs: the map stays empty and no OIDS option is set.
		if(!isFeatureStillSupported(dbmsVersion_, VERSION_OIDS_REMOVED)){ return; }
		String sql = "SELECT relname, relkind, relhasoids FROM pg_class \n" +
			"where relkind = 'r'\n" +
			"and relname not like 'pg_%' \n" +
			"and relname not like 'sql_%'";
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String tableName = rs.getString("relname");
					Boolean hasOids = new Boolean(rs.getBoolean("relhasoids"));
					hasOidsMap_.put(tableName, hasOids);
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}				
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}
	/**
	 * query inheritance relationships. Store the INHERITS clause in a map keyed
	 * by the child table name.
	 */
	private void setInheritsMap(){
		inheritsMap_ = new HashMap();
		// Rows are ordered by child and inhseqno, so the parents are appended in declaration
		// order.
		String sql = "select ca.relname as \"child\", \n" +
			"cb.relname as \"parent\", \n" +
			"ih.inhseqno \n" +
			"from pg_inherits ih \n" +
			"join pg_class ca on ih.inhrelid = ca.oid \n" +
			"join pg_class cb on ih.inhparent= cb.oid \n" +
			"order by ca.relname, ih.inhseqno";
		try{
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next()){
				try{
					String child = rs.getString("child");
					String parent = rs.getString("parent");
					StringBuffer csv = new StringBuffer();
					// Example: for child c with parents a and b, the first row stores "INHERITS
					// (a)". The second strips the closing ")" and appends ",b)", giving "INHERITS
					// (a,b)".
					if(inheritsMap_.containsKey(child)){
						String current = (String) inheritsMap_.get(child);
						csv.append(current.substring(0, current.length() - 1) + ",");
					}else{
						csv.append("INHERITS (");						
					}
					csv.append(parent + ")");
					inheritsMap_.put(child, csv.toString());	
				}catch(Exception e){
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}				
		}catch(Exception e){
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		
	}
	/**
	 * set the table options for every table in the database.
	 * @param db
	 */
	private void setTableOptionsDisp(Database db){	
		
		// Visits every table of every schema; must run after setInheritsMap and setHasOidsMap have
		// filled their maps.
		Iterator itSch = db.values(Schema.getClassName()).iterator();
		while(itSch.hasNext()){
			Schema schema = (Schema) itSch.next();
			
			Iterator itTbl = schema.values(Table.getClassName()).iterator();
			while(itTbl.hasNext()){
				Table table = (Table) itTbl.next();
				setTableOptions(table);
			}
		}
	}
	/**
	 * set the inheritance and oid table options for the given table.
	 * @param table
	 */
	private void setTableOptions(Table table){
		// Both maps are looked up by bare table name, so a name found in several schemas gets the
		// same options.
		String tableName = table.getName();
		StringBuffer sb = new StringBuffer();
		if(inheritsMap_.containsKey(tableName)){
			String csv = (String) inheritsMap_.get(tableName);
			if(sb.length() > 0){
				sb.append(" ");
			}
			sb.append(csv);
		}
		// Example result: "INHERITS (a,b) WITHOUT OIDS". A table found in neither map keeps its
		// options unchanged.
		if(hasOidsMap_.containsKey(tableName)){
			boolean hasOids = ((Boolean) hasOidsMap_.get(tableName)).booleanValue();
			String oidStr = hasOids ? "WITH OIDS" : "WITHOUT OIDS";
			if(sb.length() > 0){
				sb.append(" ");
			}
			sb.append(oidStr);
		}
		if(sb.length() > 0){
			String optStr = sb.toString();
			table.setTableOptions(optStr);
		}
	}
	/**
	 * True if atleast the the given version.
	 * @param minVer
	 * @return
	 */
	private boolean supports(Version minVer){
		// With no version recorded, every feature is treated as supported, so the newest form of
		// each query is used.
		if(dbmsVersion_ == null){
			return true;
		}else{
		return (dbmsVersion_.compareTo(minVer) >= 0);
		}
	}
	/**
	 * @return sql for retrieving proc info for versions before 7.3
	 */
	public String getProcQuerySql72(){
		// Query for servers before 7.3, with no schemas: every proc is reported in 'public' and
		// argument names are given as an empty array.
		return 	"SELECT 'public' as \"SchNm\", \n"
			+ "format_type(p.prorettype, NULL) as \"Result data type\", \n"
			+ "p.proname as \"Name\", \n"
			+ "p.oid as \"oid\", \n"
			+ "'{}'as \"ArgNms\", \n"
			+ "oidvectortypes(p.proargtypes) as \"Argument data types\", \n"
			+ "p.prosrc as \"Source code\", \n"
			+ "p.proretset as \"RetSet\",\n"
			+ "obj_description(p.oid, 'pg_proc') as \"Description\", \n"
			+ "u.usename as \"Owner\", \n"
			+ "l.lanname as \"Language\", \n"
			+ "p.provolatile as \"Volatile\", \n"
			+ "p.proisstrict as \"Strict\" \n"
			+ "FROM pg_proc p \n"
			+ "LEFT JOIN pg_language l ON l.oid = p.prolang \n"
			+ "LEFT JOIN pg_user u ON u.usesysid = p.proowner \n"
			+ "WHERE p.proname != 'plpgsql_call_handler' \n"
			+ "AND p.oid > 20000";
	}	
	/**
	 * @return sql for Retrieving proc info for 7.3 versions of psql.
	 */
	private String getProcQuerySql73(){
		// 7.3+ query with schemas but no argument names; it shares PROC_FILTER_SQL with the proc
		// comment query.
		return "SELECT n.nspname as \"SchNm\",\n" +
			"pg_catalog.format_type(p.prorettype, NULL) as \"Result data type\",\n" +
			"p.proname as \"Name\",\n" +
			"'{}'as \"ArgNms\", \n" +
			"pg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\",\n" +
			"p.prosrc as \"Source code\",\n" +
			"p.proretset as \"RetSet\",\n" +
			"pg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\",\n" +
			"u.usename as \"Owner\",\n" +
			"l.lanname as \"Language\", \n" +
			"p.provolatile as \"Volatile\", \n" +
			"p.proisstrict as \"Strict\" \n" +
			"FROM pg_catalog.pg_proc p\n" +
			"    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace\n" +
			"    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang\n" +
			"    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner\n" +
			"WHERE " +
			PROC_FILTER_SQL;
	}
	/**
	 * 
	 * @return
	 */
	private String getProcQuerySql(){	
		// Full proc query with argument names and modes. From 8.3 it also selects cost and rows
		// and converts proallargtypes to type names in SQL; before 8.3 it returns the raw OID
		// array.
		String rowsCostSql = "";
		String allDataTypesSql = "p.proallargtypes as \"All data types\",\n";
		if(supports(VER_PROC_COST)){
			rowsCostSql = "p.procost as \"Cost\",\n" +
				"p.prorows as \"Rows\",\n";
			 allDataTypesSql = "pg_catalog.oidvectortypes((array_to_string(p.proallargtypes, ' ')::oidvector)) as \"All data types\",\n";
		}
		return "SELECT n.nspname as \"SchNm\",\n" +
			"pg_catalog.format_type(p.prorettype, NULL) as \"Result data type\",\n" +
			"p.proname as \"Name\",\n" +
			"p.proargnames as \"ArgNms\", \n" +
			"pg_catalog.oidvectortypes(p.proargtypes) as \"Argument data types\",\n" +
			allDataTypesSql + 
			"p.proargmodes as \"ArgModes\", \n" +
			"p.prosrc as \"Source code\",\n" +
			"p.probin as \"BinInvoke\",\n" +
			"p.proretset as \"RetSet\",\n" +
			"pg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\",\n" +
			"u.usename as \"Owner\",\n" +
			"l.lanname as \"Language\",\n" +
			"p.provolatile as \"Volatile\", \n" + 
			rowsCostSql+
			"p.proisstrict as \"Strict\" \n" +
			"FROM pg_catalog.pg_proc p\n" +
			"    LEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace\n" +
			"    LEFT JOIN pg_catalog.pg_language l ON l.oid = p.prolang\n" +
			"    LEFT JOIN pg_catalog.pg_user u ON u.usesysid = p.proowner\n" +
			"WHERE " +
			PROC_FILTER_SQL;
	}	
	/**
	 * 
	 * @return
	 */
	public String getSequenceQuerySql72(){
		// Sequences for servers before 7.3, all reported in 'public'.
		return 	"SELECT 'public' as \"SchNm\", \n    c.relname as \"Name\", \n"
			+ "    u.usename as \"Owner\", \n"
			+ "   obj_description(c.oid, 'pg_class') as \"Description\" \n"
			+ "FROM pg_class c \n"
			+ "JOIN pg_user u on c.relowner = u.usesysid \n"
			+ "WHERE c.relkind = 'S'";
	}	
	/**
	 * 
	 * @return
	 */
	private String getSequenceQuerySql73(){
		// Sequences (relkind 'S') with their schema, leaving out schemas that begin with pg_.
		return "SELECT n.nspname as \"SchNm\", \n"
			+ "c.relname as \"Name\", \n"
			+ "u.usename as \"Owner\", \n"
			+ "pg_catalog.obj_description(c.oid, 'pg_class') as \"Description\"\n"
			+ "FROM pg_catalog.pg_class c\n"
			+ "JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace\n"
			+ "JOIN pg_catalog.pg_user u on c.relowner = u.usesysid\n"
			+ "WHERE c.relkind = 'S'\n"
			+ "AND n.nspname !~ '^pg_'"; 
	}	
	/**
	 * 
	 * @return
	 */
	private String getIndexQuerySql72(){
		// Indexes for servers before 7.3, with 'public' as the schema. Primary key indexes are
		// excluded because addPks covers them.
		return  "select ci.relname as \"INDEX_NAME\", \n"
			+ "'public' as \"SchNm\", \n"
			+ "ct.relname as \"TABLE_NAME\", \n"
			+ "ct.oid as \"TblOid\", \n"
			+ "ind.indkey as \"COL_IDS\", \n"
			+ "ind.indisunique as \"UNIQUE\", \n"
			+ "ind.indisclustered as \"CLUSTERED\" \n"
			+ "from pg_index ind \n"
			+ "join pg_class ci ON ind.indexrelid = ci.oid \n"
			+ "join pg_class ct ON ind.indrelid = ct.oid \n"
			+ "where not ind.indisprimary \n"
			+ "AND ci.relname !~ '^pg_' \n"
			+ "AND ct.relname !~ '^pg_'\n";
	}	
	/**
	 * 
	 * @return
	 */
	private String getIndexQuerySql73(){
		// Same as the pre-7.3 query, but the schema name comes from pg_namespace.
		return  "select ci.relname as \"INDEX_NAME\", \n"
			+ "nsp.nspname as \"SchNm\", \n"
			+ "ct.relname as \"TABLE_NAME\", \n"
			+ "ct.oid as \"TblOid\", \n"
			+ "ind.indkey as \"COL_IDS\", \n"
			+ "ind.indisunique as \"UNIQUE\", \n"
			+ "ind.indisclustered as \"CLUSTERED\" \n"
			+ "from pg_catalog.pg_index ind \n"
			+ "join pg_catalog.pg_class ci ON ind.indexrelid = ci.oid \n"
			+ "join pg_catalog.pg_class ct ON ind.indrelid = ct.oid \n"
			+ "join pg_namespace as nsp on ct.relnamespace = nsp.oid \n"
			+ "where not ind.indisprimary \n"
			+ "AND ci.relname !~ '^pg_' \n"
			+ "AND ct.relname !~ '^pg_'\n";		
	}
}
