/*
 * Reverse-engineers a SQL Server database over JDBC into a Database model of schemas, tables,
 * columns, keys, indexes, views, procedures and triggers. reverseEngineer opens the connection,
 * reads the server version, and preloads comment maps and a column-id lookup before calling the
 * inherited reverseEngineer to build the model; it then adds procedures and triggers itself. The
 * version picks between the 2000-style and 2005-style catalog queries, so it must be loaded before
 * any query runs. Objects are matched across queries by dot-joined names such as
 * "schema.table.column", kept in instance maps that the earlier steps fill and the later ones
 * read. Most per-row failures are reported to observers as errors, and the loop moves on to the
 * next row.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.jdbc.JdbcUtil;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;
import com.seltatro.obdadex.script.misc.SqlSvrCmmSwitchMgr;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MsSqlServerMetaDataCtrl extends JdbcMetaDataCtrl {

	/**
	 * Takes the data type converter from the config. checkAddDataType later casts it to
	 * MsSqlServerDataTypeConverter, so a column whose type is a local domain type fails with a
	 * ClassCastException unless the config supplies that converter type.
	 */
	public MsSqlServerMetaDataCtrl(final JdbcConfig config) {
		super(config);
		this.dataTypeConverter_ = config.getDataTypeConverter();
	}

	/**
	 * The order of steps matters. loadVersion must come first, because every isSql2005orNewer
	 * check reads the version it stores in the config. setComments and setColAttNums must then
	 * fill the comment maps and the column-id map before the inherited pass, because addTables,
	 * addColumns and addForeignKeys read them. Procedures and triggers come last; addTriggersDisp
	 * depends on tableNms_, which addTables fills.
	 */
	@Override
	public Database reverseEngineer() throws Exception {
		long startTime = System.currentTimeMillis();
		// conn_ is set before loadVersion, so the version query reuses this connection instead of
		// opening and closing its own. The connection stays open until every procedure and trigger
		// query has run.
		conn_ = ConnectionFactory.getConnection(getConfig());
		// Clearing the cached version forces a fresh @@version read on each run, even if
		// getDbmsVersion cached a value earlier.
		dbmsVersion_ = null;
		loadVersion();
		setComments();
		setColAttNums();
		Database newDb = super.reverseEngineer();
		// Model notifications stay off while procedures and triggers are added, and are switched
		// back on after the connection is closed.
		newDb.getNotifyMgr().setEnabled(false);
		addProcs(newDb);
		addTriggers(newDb);
		notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed",
				getCatalog());
		conn_.close();
		newDb.getNotifyMgr().setEnabled(true);
		return newDb;
	}

	public Database revEngForSync() throws Exception {
		return null;
	}

	protected DatabaseMetaData getDatabaseMetaData() {
		return null;
	}

	protected void addSchemas(final Database newDb) {
		notifyObserversDisp("engineer.reverse.status.schemas");
		// The schema query returns each schema that owns at least one object of type U, V or P
		// whose name does not start with sys or sp; the 2000 form reads sysusers and the 2005 form
		// reads sys.schemas.
		removeDefaultSchema(newDb);
		String sql = isSql2005orNewer() ? SCHEMA_SQL_2005 : SCHEMA_SQL_2000;
		// Schema comments are loaded into a name-keyed map before the loop. Only String values are
		// applied, so a schema with no entry, or a null comment, is left without a comment.
		Map schemaCmm = getSchemaComments();
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					Schema schema = new Schema(schNm);
					newDb.add(schema);
					Object objCmm = schemaCmm.get(schNm);
					if (objCmm instanceof String) {
						schema.setComment((String) objCmm);
					}
					notifyObserversDisp("engineer.reverse.milestone.schema.added", schNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Reads the version that loadVersion stored in the config. Every choice between the *_2000 and
	 * *_2005 SQL in this class goes through this check, so it only gives a useful answer once
	 * loadVersion has run.
	 */
	private boolean isSql2005orNewer() {
		return SqlSvrVersionHelper.is2005orNewer(this.getConfig().getVersion());
	}

	/**
	 * The shared switch manager is cleared first and then refilled. For each comment it records
	 * the property name it came from (Comment or MS_Description), keyed by class name and dot
	 * name.
	 */
	private void setComments() {
		switchMgr_.clear();
		setCommentsTopLevel();
		setCommentsSecondLevel();
	}

	private void setCommentsTopLevel() {
		// New maps are created on every run, so comments read by an earlier run do not carry over.
		procComments_ = new HashMap();
		tblComments_ = new HashMap();
		fkComments_ = new HashMap();
		String sql = isSql2005orNewer() ? CMM_FIRST_SQL_2005 : CMM_FIRST_SQL_2000;
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String objNm = rs.getString("objNm");
					// The type code is trimmed so that a padded value such as "U " matches the
					// one-letter tests below.
					String xtype = rs.getString("xtype").trim();
					String cmm = rs.getString("cmm");
					String propNm = rs.getString("PropNm");
					// These keys must use the same "schema.name" form that addTables, addProcs and
					// the foreign-key builder use for lookups, or the comments are never found.
					String dotNote = StrHelper.getDotNote(schNm, objNm);
					String mapNm = "";
					// Only P, F and U rows are stored in a comment map. For any other type, mapNm
					// stays empty and the entry still goes to the switch manager with an empty
					// class name.
					if (xtype.equals("P")) {
						procComments_.put(dotNote, cmm);
						mapNm = Proc.getClassName();
					} else if (xtype.equals("F")) {
						fkComments_.put(dotNote, cmm);
						mapNm = ForeignKey.getClassName();
					} else if (xtype.equals("U")) {
						tblComments_.put(dotNote, cmm);
						mapNm = Table.getClassName();
					}
					switchMgr_.addEntry(mapNm, dotNote, propNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	/**
	 * Reads column-level comments: rows with smallid > 0 in the 2000 query, or rows joined to
	 * sys.columns on MINOR_ID in the 2005 query. Each is stored under the same three-part key that
	 * addColumns builds.
	 */
	private void setCommentsSecondLevel() {
		long startTime = System.currentTimeMillis();
		colComments_ = new HashMap();
		String sql = isSql2005orNewer() ? CMM_SECOND_SQL_2005 : CMM_SECOND_SQL_2000;
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String level1Nm = rs.getString("Level1Nm");
					String itemNm = rs.getString("itemNm");
					String cmm = rs.getString("Cmm");
					String propNm = rs.getString("PropNm");
					// For example, schema "dbo", table "Orders" and column "Id" give
					// "dbo.Orders.Id".
					String dotNote = schNm + "." + level1Nm + "." + itemNm;
					colComments_.put(dotNote, cmm);
					switchMgr_.addEntry(Column.getClassName(), dotNote, propNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	/**
	 * Returns a map from schema name to comment and records one switch-manager entry per row. If a
	 * schema has both a Comment and an MS_Description row, the later row overwrites the earlier
	 * one in the map. If the query fails, the returned map is empty.
	 */
	private Map getSchemaComments() {
		String sql = isSql2005orNewer() ? SCHEMA_CMM_SQL_2005 : SCHEMA_CMM_SQL_2000;
		Map cmmMap = new HashMap();
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("SchNm");
					String cmm = rs.getString("Cmm");
					String propNm = rs.getString("PropNm");
					cmmMap.put(schNm, cmm);
					switchMgr_.addEntry(Schema.getClassName(), schNm, propNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return cmmMap;
	}

	protected void addTables(DatabaseMetaData dbmd, Database db) {
		notifyObserversDisp("engineer.reverse.status.tables");
		long startTime = System.currentTimeMillis();
		// Only BASE TABLE rows are read, so views never become tables here.
		String sql = "SELECT * FROM INFORMATION_SCHEMA.TABLES \nWHERE TABLE_TYPE ='BASE TABLE';";
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("TABLE_SCHEMA");
					String tblNm = rs.getString("TABLE_NAME");
					if (isUserTable(tblNm)) {
						// The schema must already be in the model from addSchemas; the new table
						// is placed under it.
						Schema schema = db.getSchema(schNm);
						Table table = new Table(tblNm);
						String dotNote = schNm + "." + tblNm;
						table.setUseManualSort(true);
						Object cmmObj = tblComments_.get(dotNote);
						if (cmmObj != null) {
							table.setComment((String) cmmObj);
						}
						// tableNms_ collects "schema.table" names. addTriggersDisp iterates it to
						// query triggers, so a table skipped here gets no triggers.
						tableNms_.add(schNm + "." + tblNm);
						schema.add(table);
						notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
					}
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	/**
	 * Builds a map from "tableId.colid" to column name for user tables. For example, table id
	 * 1977058079 with colid 3 gives the key "1977058079.3". addForeignKeys resolves the numeric
	 * column ids from sysforeignkeys through this map, so it must be filled before the inherited
	 * pass runs.
	 */
	private void setColAttNums() {
		colAttNumsMap_ = new HashMap();
		String sql = "SELECT \nobj.name as 'tblNm', \ncol.name as 'colNm', \ncol.colid, \ncol.id as 'tblId' \nFROM syscolumns as col \njoin sysobjects as obj on col.id = obj.id \nwhere obj.xtype = 'U'";
		try {
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String tblNm = rs.getString("tblNm");
					int tblId = rs.getInt("tblId");
					String colNm = rs.getString("colNm");
					int attNum = rs.getInt("colid");
					String colIdDotNot = Integer.toString(tblId) + "." + Integer.toString(attNum);
					colAttNumsMap_.put(colIdDotNot, colNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	protected void addIndexes(Database db) {
		notifyObserversDisp("engineer.reverse.status.index");
		long startTime = System.currentTimeMillis();
		// Both forms alias the schema source as soo. The 2005 form joins sys.schemas on schema_id;
		// the 2000 form joins sysusers on uid.
		String schJoin = isSql2005orNewer() ? "join sys.schemas as soo on soo.schema_id = o.uid" 
				: "join sysusers as soo on soo.uid = o.uid";
		String sql = new StringBuilder().append("select \n")
			.append("i.name as 'indexNm', \n")
			.append("i.status, \n")
			.append("soo.name as 'schNm', \n")
			.append("object_name(ik.id) as 'tblNm', \n")
			.append("c.name as 'colNm', \n")
			.append("ik.keyno as 'keyNum', \n")
			.append("i.indid, \n")
			// note: i.indid of 1 means clustered. 2 means nonclustered
			.append("(i.status & 2) as 'unique' \n")
			// note, status of 2 means unique
			.append("from sysindexes i \n")
			.append("join sysobjects o ON i.id = o.id \n")
			.append(schJoin)
			.append(" \n")
			.append("join sysindexkeys ik on i.id = ik.id \n")
			.append("and i.indid = ik.indid \n")
			.append("join syscolumns c ON ik.id = c.id \n")
			.append("AND ik.colid = c.colid \n")
			.append("where object_name(ik.id) not like 'sys%' \n")
			.append("and object_name(ik.id) not like 'queue%' \n")
			.append("and soo.name != 'sys' \n")
			.append("and i.name not like '_WA_Sys_%' \n")
			.append("and i.status != 2066 \n")
			.append("and i.status != 18450 \n")
			.append("and i.status != 4098 \n")
			.append("order by 'tblNm', ik.keyno")
			.toString();

		List objArrays = new ArrayList();
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("schNm");
					String tblNm = rs.getString("tblNm");
					String idxNm = rs.getString("indexNm");
					String colNm = rs.getString("colNm");
					// The unique column holds status & 2, so it is either 2 or 0. The index is
					// treated as unique only when it is 2. Likewise, clustered is 1 only for indid
					// 1 and 0 for every other indid.
					int unique = rs.getInt("unique");
					int indid = rs.getInt("indid");
					Integer clusteredInt = indid == 1 ? new Integer(1) : new Integer(0);
					Boolean uniqueBool = unique == 2 ? new Boolean(true) : new Boolean(false);
					// There is one array per key column, so a three-column index produces three
					// arrays with the same index name. The positions (schema, table, index,
					// column, unique, clustered) are what itemBldr_.addIndexes receives, so
					// reordering them changes its input.
					Object[] objArray = { schNm, tblNm, idxNm, colNm, uniqueBool, clusteredInt };
					objArrays.add(objArray);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			// All rows are collected first and handed to the builder in a single call.
			itemBldr_.addIndexes(db, objArrays);
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	private Index parseIndex(String name, String desc, String columnsCsv) throws Exception {
		String[] columnsArray = columnsCsv.split(", ");
		List columns = new ArrayList(Arrays.asList(columnsArray));
		boolean nonClustered = desc.indexOf("nonclustered") >= 0;
		boolean unique = desc.indexOf("unique") >= 0;
		return new Index(name, columns, !nonClustered, unique);
	}

	protected void addColumns(Database db) {
		// Auto-number columns and default-constraint names are loaded up front as
		// "schema.table.column" keys, so each column row below needs only a lookup.
		List autoNumberCols = getAutoNumberColumns(db);
		Map defaultNmsMap = getDefaultNms(db);
		// Views are excluded by name through a subquery on INFORMATION_SCHEMA.VIEWS, and
		// sysdiagrams is excluded too. Rows are ordered by table and ordinal position so that
		// columns are added in their declared order.
		String sql = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, \nORDINAL_POSITION, COLUMN_DEFAULT, IS_NULLABLE, \nDATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, \nNUMERIC_SCALE, DOMAIN_CATALOG, DOMAIN_SCHEMA, DOMAIN_NAME \nFROM INFORMATION_SCHEMA.COLUMNS \nwhere table_name not in \n (Select distinct table_name from INFORMATION_SCHEMA.VIEWS) and table_name <> 'sysdiagrams' \norder by TABLE_NAME, ORDINAL_POSITION";
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			// These are declared outside the loop so the catch block can name the failing item.
			// tblDotNote is set only once the table has been found, so an earlier failure is
			// reported with the table from the last row that got that far.
			String colNm = null;
			String tblDotNote = null;
			while (rs.next()) {
				try {
					String schNm = rs.getString("TABLE_SCHEMA");
					String tblNm = rs.getString("TABLE_NAME");
					colNm = rs.getString("COLUMN_NAME");
					Schema sch = db.getSchema(schNm);
					String dataTypeStr = rs.getString("DATA_TYPE");
					String domainCatalog = rs.getString("DOMAIN_CATALOG");
					String domainSchNm = rs.getString("DOMAIN_SCHEMA");
					String domainNm = rs.getString("DOMAIN_NAME");
					// When the column uses a domain type, the description becomes the domain name,
					// or "(From External DB)" if the domain comes from another catalog; otherwise
					// it is the raw DATA_TYPE.
					String dataTypeDesc = getDataTypeDesc(db, dataTypeStr, domainCatalog, domainSchNm, domainNm);
					IDataType dataType = dataTypeConverter_.getDataType(db, sch, dataTypeDesc);
					String charMaxStr = rs.getString("CHARACTER_MAXIMUM_LENGTH");
					String precStr = rs.getString("NUMERIC_PRECISION");
					String scaleStr = rs.getString("NUMERIC_SCALE");
					// A reported length of -1 swaps the converted type for the matching max type
					// before length and scale are worked out.
					if (getIsMaxType(dataType, charMaxStr)) {
						dataType = getMaxType(dataType.getId());
					}
					Integer[] intObjs = getLengthScale(dataType, precStr, scaleStr, charMaxStr);
					Integer length = intObjs[0];
					Integer scale = intObjs[1];
					if (!dataType.isStandardType()) {
						// this is not a standard type (ie. custom type) length/scale is not needed or used.
						length = null;
						scale = null;
					}
					String defaultRaw = rs.getString("COLUMN_DEFAULT");
					String defaultValue = parseDefault(defaultRaw);
					String nullStr = rs.getString("IS_NULLABLE");
					// Only the exact text "YES" makes the column nullable. A null IS_NULLABLE
					// throws here, and that column row is reported and skipped.
					boolean isNullable = nullStr.equals("YES");
					String dotNote = schNm + "." + tblNm + "." + colNm;
					boolean autoNumber = autoNumberCols.contains(dotNote);
					Object commentObj = colComments_.get(dotNote);
					// A column with no comment entry gets an empty string, not null; the same
					// applies to a missing default-constraint name.
					String comment = (commentObj != null) ? commentObj.toString() : "";
					String defaultNm = defaultNmsMap.containsKey(dotNote) ?
						(String) defaultNmsMap.get(dotNote) : "";
					Table table = sch.getTable(tblNm);
					tblDotNote = table.getDotNote();
					ITestResult result = table.add(new Column(colNm, dataType, length, isNullable, autoNumber, defaultValue, scale, comment, defaultNm));
					checkResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					String objDesc = getNullSafe(tblDotNote) + "." + getNullSafe(colNm);
					logError(e, META_CTRL_NM, objDesc);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			long endTime = System.currentTimeMillis();
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Returns {length, scale}. For a length-using type, CHARACTER_MAXIMUM_LENGTH "50" gives {50,
	 * null}; "-1" gives a null length; and with neither max length nor precision, the length
	 * defaults to 1. For a scale-using type, the scale and precision columns replace any length
	 * chosen above. For example, precision "10" with scale "2" gives {10, 2}.
	 */
	private Integer[] getLengthScale(IDataType dataType, String precisionStr, String scaleStr, String charMaxStr) {
		Integer length = null;
		if (dataType.isLengthUsed()) {
			if (charMaxStr != null) {
				// new Integer throws NumberFormatException on non-numeric text, which fails that
				// column row in addColumns.
				length = new Integer(charMaxStr);
				if (getIsMaxType(dataType, charMaxStr)) {
					length = null;
				}
			} else if (precisionStr != null) {
				length = new Integer(precisionStr);
			} else {
				// default length to 1
				length = new Integer(1);
			}
		}
		Integer scale = dataType.isScaleUsed() ? getNullSafeInt(scaleStr) : null;
		length = dataType.isScaleUsed() ? getNullSafeInt(precisionStr) : length;
		return new Integer[] { length, scale };
	}

	private Integer getNullSafeInt(String str) {
		return StrHelper.getNullSafeInt(str);
	}

	// a reported length of -1 marks a (max) type
	private boolean getIsMaxType(IDataType dataType, String charMaxStr) {
		// Only a type that uses length can be a max type, and a null length value never counts as
		// one.
		if ((dataType.isLengthUsed()) && (charMaxStr != null) && (charMaxStr.equals("-1"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps the current type id to a max type by id: -3 gives basic type 730, 724 gives 729, and
	 * any other id gives 731. addColumns calls this only after getIsMaxType has returned true.
	 */
	private DataType getMaxType(int currentTypeId) {
		DataType maxType = BasicTypesSvr.instance().getType(731);
		if (currentTypeId == -3) {
			maxType =  BasicTypesSvr.instance().getType(730);
		} else if (currentTypeId == 724) {
			maxType = BasicTypesSvr.instance().getType(729);
		}
		return maxType;
	}

	/**
	 * If domainNm passes Validator.isStringValid, the domain decides the description: a domain
	 * from another catalog gives the fixed "(From External DB)" text, and a local domain gives its
	 * own name and is added as a custom type when needed.
	 */
	private String getDataTypeDesc(Database db, String dataTypeStr, String domainCatalog, String domainSchNm, String domainNm) {
		String dataTypeDesc = dataTypeStr;
		if (Validator.isStringValid(domainNm)) {
			boolean isExternalType = isExternalType(db, domainCatalog);
			if (isExternalType) {
				dataTypeDesc = "(From External DB)";
			} else {
				dataTypeDesc = domainNm;
				checkAddDataType(db, domainSchNm, domainNm);
			}
		}
		return dataTypeDesc;
	}

	/**
	 * The comparison ignores case, so catalog "SALES" in a database named "Sales" counts as local.
	 * A null domainCatalog throws a NullPointerException, which fails that column row.
	 */
	private boolean isExternalType(Database db, String domainCatalog) {
		String dbNmLc = db.getName().toLowerCase();
		String catNmLc = domainCatalog.toLowerCase();
		return !(dbNmLc.equals(catNmLc));
	}

	/**
	 * A custom type is created only when the converter has no inexact built-in id for the name and
	 * the domain's schema does not already contain a type with that name. As a result, many
	 * columns sharing one domain create it only once.
	 */
	private void checkAddDataType(Database db, String domainSchNm, String domainNm) {
		Schema schDomain = db.getSchema(domainSchNm);
		MsSqlServerDataTypeConverter sqlSvrConv = (MsSqlServerDataTypeConverter) dataTypeConverter_;
		boolean isInexactMatch = sqlSvrConv.getInexactTypeId(domainNm) != null;
		boolean contains = schDomain.contains(CustomType.getClassName(), domainNm);
		if ((!isInexactMatch) && (!contains)) {
			CustomType newType = CustomTypeIdCtrl.instance().createCustomType(db, domainNm, "");
			schDomain.add(newType);
		}
	}

	/**
	 * Selects every column whose status has the bit the query labels autonumber, or whose
	 * IsRowGUIDCol property is 1; both count as auto-number. Returns "schema.table.column"
	 * strings, and addColumns tests each column against this list with contains.
	 */
	private List getAutoNumberColumns(Database db) {
		String schJoin = isSql2005orNewer() ? "join sys.schemas as soo on soo.schema_id = o.uid" 
				: "join sysusers as soo on soo.uid = o.uid";
		String sql = new StringBuilder().append("select distinct \n")
			.append("object_name(sc.id) as 'tblNm', \n")
			.append("soo.name as 'schNm', \n")
			.append("sc.name as 'colNm', \n")
			.append("(sc.status & 128) as autonumber, \n")
			.append("columnproperty(sc.id, sc.[name], 'IsRowGUIDCol') as 'IsRowGuidCol' \n")
			.append("from syscolumns as sc \n")
			.append("join sysobjects as o on sc.id = o.id \n")
			.append(schJoin)
			.append(" \n")
			.append("where (sc.status & 128) = 128 \n")
			.append("or columnproperty(sc.id, sc.[name], 'IsRowGUIDCol') = 1 \n")
			.append("order by tblNm, colNm \n")
			.toString();

		List dotNotes = new ArrayList();
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("schNm");
					String tblNm = rs.getString("tblNm");
					String colNm = rs.getString("colNm");
					String colDotNote = schNm + "." + tblNm + "." + colNm;
					dotNotes.add(colDotNote);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}

		return dotNotes;
	}

	/**
	 * Returns a map from "schema.table.column" to the name of the column's default constraint,
	 * taken from sysobjects rows of xtype D. If the same column appears in several rows, later
	 * puts replace earlier ones.
	 */
	private Map getDefaultNms(Database db) {
		Map nmsMap = new HashMap();
		String sql = isSql2005orNewer() ? DEFAULTS_SQL_2005 : DEFAULTS_SQL_2000;
		try {
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String schNm = rs.getString("TABLE_SCHEMA");
					String tblNm = rs.getString("TABLE_NM");
					String colNm = rs.getString("COLUMN_NM");
					String defaultNm = rs.getString("CONSTRAINT_NAME");
					String colDotNote = schNm + "." + tblNm + "." + colNm;
					nmsMap.put(colDotNote, defaultNm);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return nmsMap;
	}

	protected void addPks(Database db) {
		long startTime = System.currentTimeMillis();
		long sqlTime = 0;
		long processTime = 0;
		String schJoin = isSql2005orNewer() ? "join sys.schemas as soo on soo.schema_id = pk.uid"
				: "join sysusers as soo on soo.uid = pk.uid";
		// A primary key is tied to its index by matching the index name to the PK object's name
		// and the PK's parent to the index's table. Rows come one per key column, in key-number
		// order.
		String sql = new StringBuilder()
			.append("select \n")
			.append("object_name(pk.id) as 'pkNm', \n")
			.append("soo.name as 'schNm', \n")
			.append("object_name(pk.parent_obj) as 'tblNm', \n")
			.append("c.name as 'colNm', \n")
			.append("ik.keyno as 'keyNum' \n")
			.append("from sysindexes i \n")
			.append("join sysobjects o ON i.id = o.id \n")
			.append("join sysobjects pk ON i.name = pk.name \n")
			.append("AND pk.parent_obj = i.id \n")
			.append("AND pk.xtype = 'PK' \n")
			.append("join sysindexkeys ik on i.id = ik.id \n")
			.append("and i.indid = ik.indid \n")
			.append("join syscolumns c ON ik.id = c.id \n")
			.append("AND ik.colid = c.colid \n")
			.append(schJoin)
			.append(" \n")
			.append("where object_name(pk.parent_obj) not like 'sys%' \n")
			.append("order by 'tblNm', ik.keyno;")
        	.toString(); 

		try {
			List strArrays = new ArrayList();
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			sqlTime = System.currentTimeMillis();
			while (rs.next()) {
				try {
					// The positions (schema, table, column, key number as text, key name) are what
					// itemBldr_.addPks receives. A failing row is reported to observers but,
					// unlike most loops here, not logged.
					String[] strArray = new String[] {rs.getString("schNm"), rs.getString("tblNm"), rs.getString("colNm"), rs.getString("keyNum"), rs.getString("pkNm")};
					strArrays.add(strArray);
				} catch (Exception e) {
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			itemBldr_.addPks(db, strArrays);
			processTime = System.currentTimeMillis();
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	protected void addUniqueConstraints(Database db) {
		String schJoin = isSql2005orNewer() ? "join sys.schemas as soo on soo.schema_id = uc.uid"
				: "join sysusers as soo on soo.uid = uc.uid";
		// This uses the same name-and-parent match as addPks, but for xtype UQ. Each array holds
		// schema, table, column and constraint name, with no key number.
		String sql = new StringBuilder().append("select \n")
			.append("object_name(uc.id) as 'ucNm', \n")
			.append("soo.name as 'schNm', \n")
			.append("object_name(uc.parent_obj) as 'tblNm', \n")
			.append("c.name as 'colNm', \n")
			.append("ik.keyno as 'keyNum' \n")
			.append("from sysindexes i \n")
			.append("join sysobjects o ON i.id = o.id \n")
			.append("join sysobjects uc ON i.name = uc.name \n")
			.append("AND uc.parent_obj = i.id \n")
			.append("AND uc.xtype = 'UQ' \n")
			.append("join sysindexkeys ik on i.id = ik.id \n")
			.append("and i.indid = ik.indid \n")
			.append("join syscolumns c ON ik.id = c.id \n")
			.append("AND ik.colid = c.colid \n")
			.append(schJoin)
			.append(" \n")
			.append("where object_name(uc.parent_obj) not like 'sys%' \n")
			.append("order by 'tblNm', ik.keyno;")
        	.toString(); 
		try {
			List strArrays = new ArrayList();
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String[] strArray = new String[] {rs.getString("schNm"), rs.getString("tblNm"), rs.getString("colNm"), rs.getString("ucNm")};
					strArrays.add(strArray);
				} catch (Exception e) {
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			itemBldr_.addUniqueConstraints(db, strArrays);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Drops the first and last characters (the wrapping parentheses). Numeric text or text
	 * containing "()" after its first character is kept as it is; anything else loses one more
	 * outer pair. For example, "(0)" gives "0", "(getdate())" gives "getdate()", and "('abc')"
	 * gives "abc". Null or invalid input gives "".
	 */
	private String parseDefault(String defaultRaw) {
		String defaultStr = "";
		if (Validator.isStringValid(defaultRaw)) {
			defaultRaw = defaultRaw.substring(1, defaultRaw.length() - 1);
			if (StrHelper.isNumeric(defaultRaw)) {
				defaultStr = defaultRaw;
				return defaultStr;
			} else if (defaultRaw.indexOf("()") > 0) {
				defaultStr = defaultRaw;
				return defaultStr;
			} else {
				defaultRaw = defaultRaw.substring(1, defaultRaw.length() - 1);
				defaultStr = defaultRaw;
				return defaultStr;	
			}
		}
		return defaultStr;
	}

	// auto-number columns are read in addColumns
	protected void checkAutoIncrementColumns(List tables) {
		// do nothing
	}

	protected void addForeignKeys(DatabaseMetaData dbmd, Database db) {
		notifyObserversDisp("engineer.reverse.status.fks");
		long startTime = System.currentTimeMillis();
		// Update and delete rules come from REFERENTIAL_CONSTRAINTS, matched on the child's schema
		// name and the constraint name.
		String infoJoin = "join INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS as rc \non soc.name = rc.CONSTRAINT_SCHEMA \nand object_name(constid) = rc.CONSTRAINT_NAME";
		String schJoin = isSql2005orNewer() 
				? "join sys.schemas as sop on sop.schema_id = op.uid \njoin sys.schemas as soc on soc.schema_id = oc.uid \n"
				: "join sysusers as sop on sop.uid = op.uid \njoin sysusers as soc on soc.uid = oc.uid \n";
		// There is one row per key column, ordered by key name and then key number. The parent and
		// child schemas come from separate joins, so a key can cross schemas.
		String sql = new StringBuilder().append("select object_name(constid) as 'fkNm', \n")
			.append("object_name(fkeyid) as 'ChdTblNm', \n")
			.append("object_name(rkeyid) as 'ParTblNm', \n")
			.append("fkeyid as 'ChdTblId', \n")
			.append("rkeyid as 'ParTblId', \n")
			.append("sop.name as 'parSchNm', \n")
			.append("soc.name as 'chdSchNm', \n")
			.append("fkey as 'ChdColId', \n")
			.append("rkey as 'ParColId', \n")
			.append("keyno as 'KeyNo' , \n")
			.append("rc.UPDATE_RULE as 'UPDATE_RULE', \n")
			.append("rc.DELETE_RULE as 'DELETE_RULE'\n")
			.append("from sysforeignkeys \n")
			.append("join sysobjects as op on op.id = rkeyid \n")
			.append("join sysobjects as oc on oc.id = fkeyid \n")
        	.append(schJoin)
			.append(infoJoin)
			.append(" \n")
			.append("order by 'fkNm', keyno").toString();

		try {
			Column.getClassName();
			List strArrays = new ArrayList();
			Map fkDelActionMap = new HashMap();
			Map fkUpdActionMap = new HashMap();
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			while (rs.next()) {
				try {
					String parSchNm = rs.getString("parSchNm");
					String chdSchNm = rs.getString("chdSchNm");
					String parTblNm = rs.getString("ParTblNm");
					String chdTblNm = rs.getString("ChdTblNm");
					int parTblId = rs.getInt("ParTblId");
					int chdTblId = rs.getInt("ChdTblId");
					int parColId = rs.getInt("ParColId");
					int chdColId = rs.getInt("ChdColId");
					String fkNm = rs.getString("fkNm");

					// parent table & column
					Schema parSch = db.getSchema(parSchNm);
					Table parTbl = parSch.getTable(parTblNm);
					String parAttIdKey = Integer.toString(parTblId) + "." + Integer.toString(parColId);
					// The column name is resolved through colAttNumsMap_ with a "tableId.colId"
					// key. If the id is not in the map, the name in the array is null.
					String parColNm = (String) colAttNumsMap_.get(parAttIdKey);

					// child table & column
					Schema chdSch = db.getSchema(chdSchNm);
					Table chdTbl = chdSch.getTable(chdTblNm);
					String chdAttIdKey = Integer.toString(chdTblId) + "." + Integer.toString(chdColId);
					String chdColNm = (String) colAttNumsMap_.get(chdAttIdKey);

					String delActionStr = rs.getString("DELETE_RULE");
					Integer delActionId = getActionId(delActionStr);

					String updActionStr = rs.getString("UPDATE_RULE");
					Integer updActionId = getActionId(updActionStr);

					// The action maps are keyed by key name; each column row of a multi-column key
					// writes the same values again.
					fkDelActionMap.put(fkNm, delActionId);
					fkUpdActionMap.put(fkNm, updActionId);

					String[] strArray = new String[] {fkNm, parSchNm, chdSchNm, parTblNm, chdTblNm, parColNm, chdColNm};
					strArrays.add(strArray);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
			// The comment and action maps are set on the builder before addFks, which then
			// receives every collected row in a single call.
			itemBldr_.setFkCommentMap(fkComments_);
			itemBldr_.setFkDelActionMap(fkDelActionMap);
			itemBldr_.setFkUpdActionMap(fkUpdActionMap);
			itemBldr_.addFks(db, strArrays);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		long endTime = System.currentTimeMillis();
	}

	@Override
	protected Map getFkComments() {
		return fkComments_;
	}

	/**
	 * Maps the INFORMATION_SCHEMA rule text to an action id. NO ACTION and any unknown text give
	 * NO_ACTION. A null rule throws, which drops that key row.
	 */
	private Integer getActionId(String actionStr) {
		int id = ForeignKey.NO_ACTION;
		if (actionStr.equals("NO ACTION")) {
			id = ForeignKey.NO_ACTION;
		} else if (actionStr.equals("CASCADE")) {
			id = ForeignKey.CASCADE;
		} else if (actionStr.equals("RESTRICT")) {
			id = ForeignKey.RESTRICT;
		} else if (actionStr.equals("SET NULL")) {
			id = ForeignKey.SET_NULL;
		} else if (actionStr.equals("SET DEFAULT")) {
			id = ForeignKey.SET_DEFAULT;
		}
		return new Integer(id);
	}

	protected void addViews(DatabaseMetaData dbmd, Database db) {
		notifyObserversDisp("engineer.reverse.status.views");
		long startTime = System.currentTimeMillis();
		// The first pass takes view text from INFORMATION_SCHEMA.VIEWS. The second pass re-reads
		// through sp_helptext any view whose text is null or falls in the suspected-truncation
		// length band.
		Map firstViews = getViewFirstPass(dbmd, db);
		Map secondViews = getViewsSecondPass(firstViews);
		Iterator it = secondViews.keySet().iterator();
		while (it.hasNext()) {
			try {
				String dotNote = (String) it.next();
				// The key is split on dots into schema and view name, so this assumes that neither
				// part contains a dot.
				String[] parts = dotNote.split("\\.");
				String schNm = parts[0];
				String vwNm = parts[1];
				String vwSql = (String) secondViews.get(dotNote);
				// Characters that XML cannot hold are stripped before the View is built; the
				// "View" label and the view name are passed along with the text.
				vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", vwNm);
				View view = new View(vwNm, vwSql);
				Schema schema = db.getSchema(schNm);
				schema.add(view);
				notifyObserversDisp("engineer.reverse.milestone.view.added", dotNote);
			} catch (Exception e) {
				logError(e, META_CTRL_NM);
				notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
			}
		}
		long endTime = System.currentTimeMillis();
	}

	protected Map getViewFirstPass(DatabaseMetaData dbmd, Database db) {
		Map viewMap = new HashMap();
		String sql = "select * from INFORMATION_SCHEMA.VIEWS where table_name not like 'sys%'";
		try {
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("TABLE_SCHEMA");
					String vwNm = rs.getString("TABLE_NAME");
					String dotNote = schNm + "." + vwNm;
					String fullText = rs.getString("VIEW_DEFINITION");
					// A null definition is stored as null, which makes the second pass re-query
					// that view.
					String viewSql = (fullText != null) ? parseViewSql(fullText) : null;
					viewMap.put(dotNote, viewSql);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
			ConnectionFactory.close(rs);
			ConnectionFactory.close(stmt);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return viewMap;
	}

	/**
	 * Builds one batch with an exec sp_helptext per view to re-read and matches result sets to
	 * names by position in queriedNms. For example, if views a.v1 (null text) and a.v2 (4000
	 * characters) are queued, the first result set fills a.v1 and the second fills a.v2. Views
	 * that are not re-queried keep their first-pass text from the copied map. With nothing to
	 * re-read, no query runs.
	 */
	private Map getViewsSecondPass(Map firstViews) {
		StringBuffer sbSql = new StringBuffer();
		List queriedNms = new ArrayList();
		Iterator it = firstViews.keySet().iterator();
		while (it.hasNext()) {
			String dotNote = (String) it.next();
			Object viewSql = firstViews.get(dotNote);
			boolean requery = false;
			if (viewSql != null) {
				requery = isTextProbablyCut((String) viewSql);
			} else {
				requery = true;
			}
			if (requery) {
				queriedNms.add(dotNote);
				sbSql.append("exec sp_helptext '" + escapeSqlStr(dotNote) + "';\n");
			}
		}
		String sql = sbSql.toString();
		Map secondViews = new HashMap(firstViews);
		if (queriedNms.isEmpty()) {
			return secondViews;
		}
		try {
			Statement stmt = conn_.createStatement();
			int rsRow = 0;
			int count = 0;
			boolean results = stmt.execute(sql);

			// count advances for every result set, processed or not, and getMoreResults sits in
			// finally so the loop still moves on after an error.
			while (results) {
				try {
					String dotNote = (String) queriedNms.get(count);
					StringBuffer sbText = new StringBuffer();
					ResultSet rs = stmt.getResultSet();
					rsRow = 0;
					while (rs.next()) {
						String partialText = rs.getString("Text");
						sbText.append(partialText);
					}
					String viewSql = parseViewSql(sbText.toString());
					viewSql.trim();
					secondViews.put(dotNote, viewSql);
					rsRow++;
					ConnectionFactory.close(rs);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				} finally {
					count++;
					results = stmt.getMoreResults();
				}
			}
			ConnectionFactory.close(stmt);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return secondViews;
	}

	/**
	 * The band is strictly between 3900 and 4100. For example, lengths 4000 and 3901 count, while
	 * 3900 and 4100 do not. A null argument throws a NullPointerException.
	 */
	private boolean isTextProbablyCut(String text) {
		int textLength = text.length();
		return (textLength > 3900) && (textLength < 4100);
	}

	/**
	 * Keeps the text from the first "select" in any case. For example, "CREATE VIEW v AS SELECT a
	 * FROM t" gives "SELECT a FROM t". If there is no "select", substring(-1) throws and the
	 * method reports the error and returns "".
	 */
	private String parseViewSql(String fullText) {
		String viewSql = "";
		int selectIdx = -1;
		try {
			selectIdx = fullText.toLowerCase().indexOf("select");
			viewSql = fullText.substring(selectIdx);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return viewSql;
	}

	private void addProcs(Database db) {
		notifyObserversDisp("engineer.reverse.status.procs");
		// Limited to routines of the current catalog. In LIKE, _ matches any single character, so
		// these patterns exclude every name that starts with sp, dt or fn and has at least three
		// characters.
		String sql = new StringBuilder()
			.append("select SPECIFIC_CATALOG, SPECIFIC_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION \n")
			.append("from INFORMATION_SCHEMA.ROUTINES \n")
			.append("WHERE SPECIFIC_CATALOG ='")
			.append(escapeSqlStr(db.getName()))
			.append("' \n")
			.append("AND SPECIFIC_NAME NOT LIKE 'sp_%' \n")
			.append("AND SPECIFIC_NAME NOT LIKE 'dt_%' \n")
			.append("AND SPECIFIC_NAME NOT LIKE 'fn_%' \n")
			.append("ORDER BY SPECIFIC_SCHEMA, SPECIFIC_NAME")
			.toString();

		try {
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String schNm = rs.getString("SPECIFIC_SCHEMA");
					String procText = rs.getString("ROUTINE_DEFINITION");
					String procNm = rs.getString("SPECIFIC_NAME");
					String dotNote = schNm + "." + procNm;
					// The comment lookup uses the same "schema.name" key that setCommentsTopLevel
					// stores for xtype P rows.
					Object commentObj = procComments_.get(dotNote);
					String comment = (commentObj != null) ? commentObj.toString() : "";
					// Procedure text in the suspected-truncation band is replaced by the full
					// sp_helptext output, which is looked up by the schema-qualified procedure
					// name.
					if (isTextProbablyCut(procText)) {
						procText = getLongText(dotNote);
					}
					procText = XmlHelper.stripNonValidXMLCharacters(procText, "Procedure", dotNote);
					Proc proc = new Proc(procText, comment, "defaultRevEng");
					Schema schema = db.getSchema(schNm);
					// If the procedure's schema is not in the model, the details are logged and an
					// error is reported, and the loop continues without adding the procedure.
					if (schema != null) {
						schema.add(proc);
						notifyObserversDisp("engineer.reverse.milestone.proc.added", proc.getName());
					} else {
						LogUtil.logErr("MsSqlMetaCtrl.Error adding proc to schema. ---------");
						LogUtil.logErr("MsSqlMetaCtrl.procNm: " + getNullSafe(procNm));
						LogUtil.logErr("MsSqlMetaCtrl.schemaNm: " + getNullSafe(schNm));
						LogUtil.logErr("MsSqlMetaCtrl.procText: " + getNullSafe(procText));
						LogUtil.logErr("MsSqlMetaCtrl --------------------------------------");
						notifyObserversDisp("engineer.reverse.milestone.err", "Adding proc: " + getNullSafe(procNm));
					}
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	private String getNullSafe(String str) {
		return StrHelper.getNullSafeString(str);
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal
	private String escapeSqlStr(String str) {
		// For example, "dbo.it's" becomes "dbo.it''s"; null stays null.
		return (str == null) ? null : str.replace("'", "''");
	}

	/**
	 * Runs one sp_helptext and joins its Text rows in order, so the result keeps the full
	 * definition, including its CREATE header. If the query fails, whatever text was gathered so
	 * far, possibly "", is returned.
	 */
	private String getLongText(String itemNm) {
		String sql = "exec sp_helptext '" + escapeSqlStr(itemNm) + "';\n";
		StringBuffer sbText = new StringBuffer();
		try {
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String partialText = rs.getString("Text");
					sbText.append(partialText);
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
				}
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return sbText.toString();
	}

	private String getUserName() {
		String userName = "";
		String userNameRaw = getConfig().getUserName();
		if (Validator.isStringValid(userNameRaw) && !(userNameRaw.equalsIgnoreCase("sa"))) {
			userName = userNameRaw;
		} else {
			userName = "dbo";
		}
		return userName;
	}

	private void addTriggers(Database db) {
		notifyObserversDisp("engineer.reverse.status.triggers");
		addTriggersDisp(db);
	}

	/**
	 * Makes one sp_helptext round trip per trigger. The text is reduced to the body after AS by
	 * parseTriggerText and then XML-stripped. Returns null if the query throws.
	 */
	private String getTriggerTextSlow(String trgDotNote) {
		String trgSql = null;
		String sql = "sp_helptext '" + escapeSqlStr(trgDotNote) + "'";
		try {
			StringBuilder sb = new StringBuilder();
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while ((rs != null) && rs.next()) {
				sb.append(rs.getString("Text"));
			}
			ConnectionFactory.close(stmt);
			String rawText = sb.toString();
			trgSql = parseTriggerText(rawText);
			trgSql = XmlHelper.stripNonValidXMLCharacters(trgSql, "Trigger", trgDotNote);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		return trgSql;
	}

	/**
	 * Loads the version lazily. If loading fails, the value stays null, so each later call runs
	 * the query again.
	 */
	public Version getDbmsVersion() throws Exception {
		if (dbmsVersion_ == null) {
			loadVersion();
		}
		return dbmsVersion_;
	}

	private void loadVersion() throws Exception {
		boolean createdOwnConn = false;
		// The raw string is reset to "unknown" first, so it stays "unknown" only when the query
		// itself fails; after a parse failure it holds the raw @@version text.
		dbmsVersionStr_ = "unknown";
		dbmsVersion_ = null;
		String sql = "SELECT @@version as 'version';";
		try {
			// A connection opened here is closed again after the query. A connection already set
			// by reverseEngineer is left open for the rest of that run.
			if (conn_ == null) {
				conn_ = ConnectionFactory.getConnection(getConfig());
				createdOwnConn = true;
			}
			Statement stmt = conn_.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			if (rs.next()) {
				try {
					dbmsVersionStr_ = rs.getString("version");
					dbmsVersion_ = parseVersion(dbmsVersionStr_);
					// Storing the version in the config is what makes isSql2005orNewer pick the
					// 2005 queries.
					getConfig().setVersion(dbmsVersion_);
				} catch (Exception e) {
					String errMsg = "Sql Server version could not be parsed from: " + dbmsVersionStr_;
					logError(errMsg, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", errMsg);
				}
			}
			ConnectionFactory.close(rs);
			ConnectionFactory.close(stmt);
			if (createdOwnConn) {
				ConnectionFactory.close(conn_);
			}
	    } catch (Exception e) {
	     	logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
	    } 
	}

	private Version parseVersion(String str) {
		return SqlSvrVersionHelper.parseVersionFromQueryStr(str);
	}

	/**
	 * Sends one batch that, for each table, selects the table's dot name as a one-column result
	 * and then runs sp_helptrigger. For tables dbo.A and dbo.B, the result sets arrive as 'dbo.A',
	 * A's triggers, 'dbo.B', B's triggers. A one-column result set sets the current table; any
	 * other result set is read as that table's trigger list.
	 */
	private void addTriggersDisp(Database db) {
		StringBuffer sb = new StringBuffer();
		Iterator it = tableNms_.iterator();
		while (it.hasNext()) {
			String dotNote = (String) it.next();
			sb.append("select '" + escapeSqlStr(dotNote) + "' as 'tblNm';\n");
			sb.append("exec sp_helptrigger '" + escapeSqlStr(dotNote) + "';\n");
		}
		String sql = sb.toString();
		// With no tables collected, the batch would be empty, so no query is sent.
		if (sql.length() == 0) {
			return;
		}
		try {
			String lastTblNmDotNote = "";
			Statement stmt = conn_.createStatement();
			boolean results = stmt.execute(sql);

			while (results) { 
				ResultSet rs = stmt.getResultSet();
				int colCount = JdbcUtil.getColumnCount(rs);
				if (colCount == 1) {
					if (rs.next()) {
						lastTblNmDotNote = rs.getString(1);
					}
				} else {
					Schema schema = db.getSchemaFromDotNote(lastTblNmDotNote);
					Table table = db.getTableFromDotNote(lastTblNmDotNote);
					List additions = new ArrayList();
					while (rs.next()) {
						try {
							String trgName = rs.getString("trigger_name");
							boolean onDelete = rs.getBoolean("isdelete");
							boolean onInsert = rs.getBoolean("isinsert");
							boolean onUpdate = rs.getBoolean("isupdate");
							// The trigger is qualified with its table's schema before its text is
							// fetched by name.
							String dotNote = schema.getName() + "." + trgName;
							String trgSql = getTriggerTextSlow(dotNote);
							Trigger newTrg = new Trigger(trgName, onDelete, onInsert, onUpdate, trgSql, false, false);
							ITestResult result = table.add(newTrg);
							checkResult(result);
							notifyObserversDisp("engineer.reverse.milestone.trigger.added", dotNote);
						} catch (Exception e) {
							logError(e, META_CTRL_NM);
							notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
						}
					}
				}
				ConnectionFactory.close(rs);
				results = stmt.getMoreResults();
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}

	/**
	 * Returns the body after the earliest " AS ", " AS\n", " AS\r\n", "\nAS\n" or "\r\nAS\r\n",
	 * searched on an upper-cased copy. The offset is then applied to the original text, which keeps
	 * its case; upper-casing leaves the length unchanged for this to work. A match at index 0 is
	 * not accepted. If nothing matches, PARSE_FAILED is returned.
	 */
	private String parseTriggerText(String fullText) {
		String sqlText = PARSE_FAILED;
		String ucText = fullText.toUpperCase();
		String cleanText = ucText;
		String[] splitStrs = { " AS ", " AS\n", " AS\r\n", "\nAS\n", "\r\nAS\r\n" };
		String splitStr = null;
		int splitIndex = -1;
		// Each pattern is searched once, and the earliest valid match wins. For example, "create
		// trigger t on x for insert as select 1" matches " AS " just before "select", so "select
		// 1" is returned in its original case.
		for (int i = 0; i < splitStrs.length; i++) {
			int idx = cleanText.indexOf(splitStrs[i]);
			if ((idx > 0) && ((splitIndex < 0) || (idx < splitIndex))) {
				splitIndex = idx;
				splitStr = splitStrs[i];
			}
		}
		if (splitIndex > 0) {
			sqlText = fullText.substring(splitIndex + splitStr.length());
		}
		return sqlText;
	}

	private String parseTriggerName(String fullText) {
		String name = "Error - parse failed";
		String createStr = " trigger ";
		String fullTextLc = fullText.toLowerCase();
		LogUtil.logMsg("sqlMeta.fullTextLc: " + fullTextLc);
		int createLength = createStr.length();
		int createEndPos = fullTextLc.indexOf(createStr) + createLength;
		int endSpacePos = fullTextLc.indexOf(" ", createEndPos);
		int endCrPos = fullTextLc.indexOf("\n", createEndPos);
		int nameEndPos = endSpacePos;
		if ((endCrPos > 0) && (endCrPos < endSpacePos)) {
			nameEndPos = endCrPos;
		}
		String rawNm = fullText.substring(createEndPos, nameEndPos).trim();
		LogUtil.logMsg("sqlMeta.createEndPos: " + createEndPos + ", nameEndPos: " + nameEndPos  + ", nm: " + rawNm);
		String firstChar = rawNm.substring(0, 1);
		if (firstChar.equals("[")) {
			name = rawNm.substring(1, rawNm.length() - 1);
		} else {
			name = rawNm;
		}
		return name;
	}

	protected Version dbmsVersion_ = null;
	protected String dbmsVersionStr_ = "";
	private IDataTypeConverter dataTypeConverter_;
	/**
	 * The switch manager comes from instance(); setComments clears it at the start of each run and
	 * then refills it.
	 */
	private SqlSvrCmmSwitchMgr switchMgr_ = SqlSvrCmmSwitchMgr.instance();
	/**
	 * These maps are keyed by dot names ("schema.object" or "schema.table.column") and are
	 * replaced with new maps on each run.
	 */
	private Map tblComments_ = new HashMap();
	private Map fkComments_ = new HashMap();
	private Map procComments_ = new HashMap();
	private Map colComments_ = new HashMap();
	/**
	 * Holds the "tableId.colid" to column name map filled by setColAttNums.
	 */
	private Map colAttNumsMap_ = new HashMap();


	/**
	 * parseTriggerText returns this text when no AS separator is found, and it is then stored as
	 * the trigger's text.
	 */
	public static final String PARSE_FAILED = "Parse Failed";
	private static final String META_CTRL_NM = "MsSqlSvrMetaCtrl";
	public static final String SCHEMA_SQL_2000 = "SELECT distinct su.name as 'SchNm' \nFROM sysusers su \njoin sysobjects so on su.uid = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
	public static final String SCHEMA_SQL_2005 = "SELECT distinct sch.name as 'SchNm' \nFROM sys.schemas sch \njoin sysobjects so on sch.schema_id = so.uid \nwhere so.name not like 'sys%' \nand so.name not like 'sp_%' \nand (so.xtype = 'U' or so.xtype = 'V' or so.xtype = 'P')";
	public static final String SCHEMA_CMM_SQL_2005 = "SELECT sch.name as 'SchNm', \nep.name as PropNm, \nep.value as 'Cmm' \nFROM sys.extended_properties as ep \njoin sys.schemas as sch on ep.MAJOR_ID = sch.schema_id \nwhere ((ep.name = 'Comment') OR (ep.name = 'MS_Description'))\nand ep.class_desc = 'SCHEMA'";
	public static final String SCHEMA_CMM_SQL_2000 = "select sp.value as 'Cmm', \nsp.name as PropNm, \nsu.name as 'SchNm' \nfrom sysproperties as sp \njoin sysusers as su on sp.smallid = su.uid \nwhere sp.id = 0 \nand sp.type = 2 \nand ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) ";
	/**
	 * Rows with smallid 0 or MINOR_ID 0 are object-level comments. Because rows are ordered by
	 * property name, Comment rows come before MS_Description rows, so when an object has both, the
	 * map ends up holding the MS_Description text. The column query below keeps the same order.
	 */
	public static final String CMM_FIRST_SQL_2000 = "SELECT \nsu.name as SchNm, \nobject_name(sp.id) AS ObjNm, \nsp.value as Cmm, \nsp.name as PropNm, \nso.xtype as xType \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid = 0 \nORDER BY sp.name";
	public static final String CMM_FIRST_SQL_2005 = "SELECT \nsch.name as SchNm, \nOBJECT_NAME(EXP.MAJOR_ID) AS ObjNm, \nEXP.value as Cmm, \nEXP.name as PropNm, \no.type as xType \nFROM sys.extended_properties AS EXP \nJOIN sys.objects as o on o.object_id = EXP.MAJOR_ID \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nand EXP.MINOR_ID = 0 \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name";
	public static final String CMM_SECOND_SQL_2000 = "SELECT \nsu.name as SchNm, \nobject_name(sp.id) as 'Level1Nm', \nsc.name as 'ItemNm', \nsp.value as Cmm, \nsp.name as PropNm, \nsp.id, \nsp.smallid \nFROM sysproperties sp \njoin sysobjects so on so.id = sp.id \njoin sysusers su on su.uid = so.uid \njoin syscolumns sc on ( sp.smallId = sc.colid and sp.id = sc.id) \nwhere ((sp.name = 'Comment') OR (sp.name = 'MS_Description')) \nand smallid > 0 \nORDER BY sp.name";
	public static final String CMM_SECOND_SQL_2005 = "SELECT \nsch.name as SchNm, \no.name as Level1Nm, \nC.name as ItemNm, \nEXP.name as PropNm, \nEXP.value as Cmm \nFROM   sys.extended_properties AS EXP \nJOIN sys.columns AS C \nON    C.object_id = EXP.MAJOR_ID \nAND   C.column_id = EXP.MINOR_ID \nJOIN sys.objects as o on EXP.MAJOR_ID = o.object_id \nJOIN sys.schemas as sch on o.schema_id = sch.schema_id \nWHERE EXP.class_desc = 'OBJECT_OR_COLUMN' \nAND ((EXP.name = 'Comment') OR (EXP.name = 'MS_Description')) \nORDER BY EXP.name";
	/**
	 * Both forms return TABLE_SCHEMA, TABLE_NM, COLUMN_NM and CONSTRAINT_NAME, which getDefaultNms
	 * reads. The 2000 form gets schema names through user_name(uid) rather than sys.schemas.
	 */
	public static final String DEFAULTS_SQL_2005 = "SELECT\tsoo_c.name\tas CONSTRAINT_SCHEMA \n,soo_t.name\tas TABLE_SCHEMA \n,t_obj.name \tas TABLE_NM \n,col.name          as COLUMN_NM \n,c_obj.name\tas CONSTRAINT_NAME \n,com.text          as DEFAULT_CLAUSE \nFROM   sysobjects      AS c_obj \nJOIN   syscomments     AS com ON \tc_obj.id = com.id \nJOIN   sysobjects      AS t_obj ON c_obj.parent_obj = t_obj.id \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN   syscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nJOIN sys.schemas AS soo_c ON soo_c.schema_id = c_obj.uid \nJOIN sys.schemas AS soo_t ON soo_t.schema_id = t_obj.uid \nWHERE c_obj.xtype\t= 'D'";
	public static final String DEFAULTS_SQL_2000 = "SELECT\tuser_name(c_obj.uid)\t\tAS CONSTRAINT_SCHEMA \n,user_name(t_obj.uid)\t\tAS TABLE_SCHEMA \n,t_obj.name \t\t\tAS TABLE_NM \n,col.name\t\t\t\tAS COLUMN_NM \n,c_obj.name\t\t\tAS CONSTRAINT_NAME \n,com.text\t\t\t\tAS DEFAULT_CLAUSE \nFROM\tsysobjects\t c_obj \nJOIN \tsyscomments\tAS com ON \tc_obj.id = com.id \nJOIN \tsysobjects \tAS t_obj ON c_obj.parent_obj = t_obj.id  \nJOIN   sysconstraints  AS con ON c_obj.id\t= con.constid \nJOIN \tsyscolumns\tAS col ON t_obj.id = col.id \nAND con.colid = col.colid \nWHERE c_obj.xtype\t= 'D' \n";
}
