/*
 * Reverse engineers a JDBC database into a Database object model by reading DatabaseMetaData and
 * reporting progress to observers as status and milestone texts looked up from resource keys.
 * reverseEngineer drives a fixed sequence: validate the config, fetch the metadata, list tables,
 * then read primary keys, indexes, auto-increment flags, views and foreign keys. Several of these
 * steps are empty hooks left for subclasses to fill. The table names that addTables collects in
 * tableNms_ drive the later key and index passes. Raw key rows are batched into arrays and handed
 * to the shared DbwrItemBldr, which turns them into model items. Failures are caught per row or
 * per table, logged and reported as an error milestone, so one bad row does not stop the run.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.naming.INameBldrSvr;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Observer support is delegated to observable_. Each notifyObserversDisp call updates the status
 * and milestone texts before observers are notified, so getStatusDesc and getMilestoneDesc already
 * return the new texts at that point.
 */
public class JdbcMetaDataCtrl implements IMetaDataCtrl, IObservable {
	private BasicObservable observable_ = new BasicObservable();

	/**
	 * Set at the start of each reverseEngineer run and read by addPks and addIndexes(Database). It
	 * is null if fetching the metadata failed.
	 */
	private DatabaseMetaData dbmd_;
	private JdbcConfig config_;
	private int dbmsId_;
	/**
	 * Read by getDatabaseMetaData, initMySqlViewNms and checkAutoIncrementColumns but not assigned
	 * in this class, so it must hold an open connection before reverseEngineer runs.
	 */
	protected Connection conn_;
	private INameBldrSvr nameBldSvr_ = DbwNameBldrSvr.instance();
	/**
	 * Built with this controller as its argument and reset at the start of each run; it receives
	 * the batched primary key, index and foreign key rows.
	 */
	protected DbwrItemBldr itemBldr_;

	/**
	 * Holds schema.table names such as schemaA.orders and is rebuilt by addTables. addPks and
	 * addIndexes(Database) iterate it, so they see only tables that passed isUserTable.
	 */
	protected List tableNms_ = new ArrayList();

	private String catalog_;
	private String mileStoneDesc_;
	private String statusDesc_;
	/**
	 * True only when the most recent milestone passed to notifyObserversDisp was the error key;
	 * any later non-error milestone resets it to false.
	 */
	private boolean wasError_;
	protected Version dbmsVersion_ = null;
	/**
	 * Null until initMySqlViewNms creates it. isUserTable reads it, so table filtering depends on
	 * that call coming first.
	 */
	private List mysqlViewNms_ = null;
	/**
	 * Passed as the class name tag to logError, so it prefixes every log line this class writes.
	 */
	private static final String META_CTRL_NM = "JdbcMetaCtrl";

	public JdbcMetaDataCtrl(JdbcConfig config) {
		config_ = config;

		String objNm = config_.getObjectInstanceName();
		// Strips a URL-style query suffix, so sales?useSSL=true becomes the catalog sales.
		catalog_ = getCatalogNmClean(objNm);

		dbmsId_ = config_.getDbmsId();
		setStatusDesc("engineer.reverse.status.not.started.desc");
		// The empty suffix keeps the milestone text equal to the plain resource text.
		setMilestoneDesc("engineer.reverse.milestone.none", "");
		itemBldr_ = new DbwrItemBldr(this);
	}

	/**
	 * Contains the business logic for populating (and returning) a database.
	 */

	public Database reverseEngineer() throws Exception {
		long start = System.currentTimeMillis();

		// Throws before any notification or metadata access if the driver is ODBC or no catalog
		// name is set.
		checkConfig();

		// Clears builder state left over from a previous run.
		itemBldr_.reset();
		notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.started", catalog_);

		dbmd_ = getDatabaseMetaData();
		start = System.currentTimeMillis();

		Database database = new Database(catalog_);
		// Model notifications stay off while items are added in bulk and are turned back on just
		// before the database is returned.
		database.getNotifyMgr().setEnabled(false);

		notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.db.created", catalog_);

		// Must run before initMySqlViewNms, which reads dbmsVersion_ to decide whether to query
		// view names. The base getDbmsVersion returns null, which skips that query.
		dbmsVersion_ = getDbmsVersion();

		initMySqlViewNms();
		addSchemas(database);
		// Fills tableNms_, which addPks and addIndexes then walk, so these calls must stay in this
		// order.
		addTables(dbmd_, database);

		addColumns(database);
		addPks(database);
		addIndexes(database);
		// Runs after the columns are added because it replaces existing Column items looked up by
		// name.
		checkAutoIncrementColumns(database);

		addViews(dbmd_, database);
		addForeignKeys(dbmd_, database);

		// Only the base class reports completion here.
		if (getClass().getName().indexOf("JdbcMetaDataCtrl") >= 0) {
			notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", catalog_);
		}
		database.getNotifyMgr().setEnabled(true);

		return database;
	}

	public Database revEngForSync() throws Exception {
		return null;
	}

	/**
	 * Changes only the status; the milestone text is cleared because the milestone passed on is
	 * null.
	 */
	public void notifyObserversDisp(String status) {
		notifyObserversDisp(status, null, null);
	}

	/**
	 * Leaves the status text unchanged and sets the milestone text with its suffix.
	 */
	public void notifyObserversDisp(String milestone, String suffix) {
		notifyObserversDisp(null, milestone, suffix);
	}

	/**
	 * A null status keeps the current status text, while a null milestone clears the milestone
	 * text. Observers are notified in every case.
	 */
	public void notifyObserversDisp(String status, String milestone, String suffix) {
		boolean dbg = false;

		if (status != null) {
			setStatusDesc(status);
		}
		if (milestone == null) {
			setMilestoneDesc(null, null);
		} else {
			// Recomputed on every non-null milestone, so the flag reflects only the latest one.
			wasError_ = isError(milestone);
			if (wasError_ && dbg) {
				StrHelper.throwProgExcept("Meta Data Error: " + suffix);
			}
			setMilestoneDesc(milestone, suffix);
		}
		notifyObservers(null);
	}

	private boolean isError(String milestone) {
		return milestone.equals("engineer.reverse.milestone.err");
	}

	/**
	 * Logs only the exception message, prefixed by the given class name tag.
	 */
	protected void logError(Exception ex, String className) {
		logError(ex.getMessage(), className);
	}

	protected void logError(String errMsg, String className) {
		LogUtil.logErr(className +
		          " - Reverse Engineer Error: " +
		          errMsg);
	}

	/**
	 * Use a resource key and supply a suffix to be appended at the end of the
	 * resource.
	 *
	 * @param resourceKey
	 * @param suffix
	 */

	private final void setMilestoneDesc(String resourceKey, String suffix) {
		if (resourceKey == null) {
			mileStoneDesc_ = null;
		} else {
			// The suffix is appended directly after the resolved resource text, with no separator.
			mileStoneDesc_ = App.getResource(resourceKey) + suffix;
		}
	}

	private final void setStatusDesc(String resourceKey) {
		statusDesc_ = App.getResource(resourceKey);
	}

	private String getCatalogNmClean(String objNm) {
		String catalogNm = objNm;

		// Splits only when ? appears after the first character. A name that starts with ? or has
		// no ? is returned unchanged.
		if (objNm.indexOf("?") > 0) {
			catalogNm = objNm.split("\\?")[0];
		}
		return catalogNm;
	}

	public final String getMilestoneDesc() {
		return mileStoneDesc_;
	}

	public final String getStatusDesc() {
		return statusDesc_;
	}

	protected final JdbcConfig getConfig() {
		return config_;
	}

	protected final String getCatalog() {
		return catalog_;
	}

	protected final DatabaseMetaData getDbmd() {
		return dbmd_;
	}

	public boolean getWasError() {
		return wasError_;
	}

	protected void checkConfig() throws Exception {
		if (config_.isOdbcDriver()) {
			throw new Exception("Error - Attempting to use JdbcMetaData or a subclass of it, \n" +
			          "with an Odbc driver.");
		}

		if (!Validator.isStringValid(catalog_)) {
			throw new Exception("Error - A database(catalog) name must be specified in " +
			          "JdbcConfig, before reverse engineering.");
		}
	}

	/**
	 * Returns null when getMetaData fails, after logging the failure and reporting an error
	 * milestone.
	 */
	protected DatabaseMetaData getDatabaseMetaData() {
		DatabaseMetaData dbmd = null;

		try {
			dbmd = conn_.getMetaData();
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		return dbmd;
	}

	protected void addSchemas(Database database) {
		//To be overridden.
	}

	/**
	 * Removes the schemaA placeholder that addTables and addForeignKeysForTable use when the
	 * driver reports no schema name.
	 */
	public void removeDefaultSchema(Database database) {
		String tag = Schema.getClassName();

		if (database.contains(tag, "schemaA")) {
			database.remove(tag, "schemaA");
		}
	}

	protected void addTables(DatabaseMetaData dbmd, Database database) {
		notifyObserversDisp("engineer.reverse.status.tables");
		long startTime = System.currentTimeMillis();
		// Only the TABLE table type is requested from the driver.
		String[] tableType = new String[1];
		tableType[0] = "TABLE";
		tableNms_ = new ArrayList();
		int tableCount = 0;

		try {
			// Schema and name patterns are null, so the result is not narrowed by schema or table
			// name within the catalog.
			ResultSet rs = dbmd.getTables(catalog_, null, null, tableType);

			while (rs.next()) {
				// A failing row is logged and reported, and the loop goes on with the next row.
				try {
					String tableNm = rs.getString("TABLE_NAME");
					String schemaNm = rs.getString("TABLE_SCHEM");

					if (isUserTable(tableNm)) {
						Table table = new Table(tableNm);
						String comment = rs.getString("REMARKS");

						if (comment != null) {
							table.setComment(comment);
						}

						table.setUseManualSort(true);

						// Tables that the driver reports with no schema are filed under the
						// schemaA placeholder.
						if (schemaNm == null) {
							schemaNm = "schemaA";
						}
						// Recorded as schema.table so that later passes can resolve both the
						// schema and the table with the dot-note lookups.
						tableNms_.add(schemaNm + "." + tableNm);
						database.getSchema(schemaNm).add(table);

						notifyObserversDisp("engineer.reverse.milestone.table.added", tableNm);
					}
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		long finishTime = System.currentTimeMillis();
	}

	protected void addViews(DatabaseMetaData dbmd, Database database) {
		//To be overridden.
	}

	/**
	 * Rejects names that start with sql_ (case-sensitive), equal sysdiagrams in any case, or
	 * contain MSys anywhere, and rejects listed MySQL view names. For example, sql_log and
	 * MSysObjects give false, while orders gives true unless it is a listed view.
	 */
	protected final boolean isUserTable(String tableNm) {
		if ((tableNm.indexOf("sql_") != 0) &&
		          !tableNm.equalsIgnoreCase("sysdiagrams") &&
		          (tableNm.indexOf("MSys") < 0)) {
			if (mysqlViewNms_.contains(tableNm)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void initMySqlViewNms() {
		// Always recreated, so non-MySQL databases and older MySQL versions get an empty list and
		// isUserTable excludes nothing on this ground.
		mysqlViewNms_ = new ArrayList();

		if (config_.getDbms().isMySql()) {
			// Needs a known major version of 5 or higher; a null version skips the query.
			if ((dbmsVersion_ != null) &&
			          (dbmsVersion_.getLevel1().intValue() >= 5)) {
				String sql = "select TABLE_NAME from INFORMATION_SCHEMA.VIEWS " +
				          "WHERE table_schema = ?";

				try {
					PreparedStatement stmt = conn_.prepareStatement(sql);
					// Views are selected for the catalog name, the same value that is passed as
					// the catalog to getTables.
					stmt.setString(1, catalog_);
					ResultSet rs = stmt.executeQuery();

					while (rs.next()) {
						try {
							String tableNm = rs.getString("TABLE_NAME");

							mysqlViewNms_.add(tableNm);
						} catch (Exception ex) {
							notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
						}
					}
					ConnectionFactory.close(rs);
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			} else {
				//don't need to know about mysql version 4- has no views.
			}
		}
	}

	protected void addColumns(Database database) {
		//To be overridden.
	}

	protected void addColumns(DatabaseMetaData dbmd, Table table) {
		try {
			// Matched by table name within the catalog with no schema filter, so same-named tables
			// in different schemas all contribute rows.
			ResultSet rs = dbmd.getColumns(catalog_, null,
			          table.getName(), null);

			while (rs.next()) {
				try {
					String columnNm = rs.getString("COLUMN_NAME");
					int dataTypeId = rs.getInt("DATA_TYPE");
					String typeNm = rs.getString("TYPE_NAME");
					DataType dataType = DataType.instance(dataTypeId);

					Integer length = null;

					// Length and scale are parsed only when the JDBC type uses them. A null size
					// string makes the Integer constructor throw, which the row catch below
					// reports, and that column is skipped.
					if (dataType.isLengthUsed()) {
						length = new Integer(rs.getString("COLUMN_SIZE"));
					}

					Integer scale = null;

					if (dataType.isScaleUsed()) {
						scale = new Integer(rs.getString("DECIMAL_DIGITS"));
					}
					String defaultVal = rs.getString("COLUMN_DEF");
					String isNullableStr = rs.getString("IS_NULLABLE");
					// Nullable only for YES in any case. NO, or the empty string that JDBC uses
					// for unknown, gives false.
					boolean isNullable = isNullableStr.equalsIgnoreCase("yes");

					if (defaultVal == null) {
						defaultVal = "";
					}
					String comment = rs.getString("REMARKS");
					String commentStr = "";

					if (comment != null) {
						commentStr = comment;
					}
					// The auto-increment flag starts false; checkAutoIncrementColumns later
					// replaces the column when the driver marks it as auto-increment.
					table.add(new Column(columnNm,
					          dataTypeId,
					          length,
					          isNullable,
					          false,
					          defaultVal,
					          scale,
					          commentStr));
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
	}

	/**
	 * Returns a map, with key column name, element column comment.
	 */

	public Map getColumnComments(DatabaseMetaData dbmd, Table table) {
		Map map = new HashMap();

		try {
			ResultSet rs = dbmd.getColumns(catalog_, null,
			          table.getName(), null);

			while (rs.next()) {
				try {
					String columnNm = rs.getString("COLUMN_NAME");
					String comment = rs.getString("REMARKS");

					// Comments that Validator rejects are left out, so a column without a valid
					// comment has no key in the map.
					if (Validator.isStringValid(comment)) {
						map.put(columnNm, comment);
					}
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		return map;
	}

	/**
	 * Returns a map, with key procedure name, element procedure comment.
	 */

	public Map getProcComments(DatabaseMetaData dbmd) {
		Map map = new HashMap();

		try {
			ResultSet rs = dbmd.getProcedures(catalog_, null, null);

			while (rs.next()) {
				try {
					String procNm = rs.getString("PROCEDURE_NAME");
					String comment = rs.getString("REMARKS");
					String schemaNm = rs.getString("PROCEDURE_SCHEM");

					// Procedures in the pg_catalog schema are skipped. A procedure name that
					// appears in more than one other schema keeps the last comment read.
					if (!"pg_catalog".equals(schemaNm)) {
						if (Validator.isStringValid(comment)) {
							map.put(procNm, comment);
						}
					}
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		return map;
	}

	/**
	 * Hook whose base result is null. addForeignKeysForTable sets it on the builder first and
	 * replaces it with the result of getFkComments() before building keys.
	 */
	protected Map getFkComments(Table table) {
		return null;
	}

	protected void checkAutoIncrementColumns(Database database) {
		long start = System.currentTimeMillis();

		try {
			// Only MySQL and MS Access configurations are probed for auto-increment columns.
			if (config_.isMySql() || config_.isMsAccess()) {
				Iterator schemaIterator = database.values(Schema.getClassName()).iterator();

				while (schemaIterator.hasNext()) {
					Schema schema = (Schema) schemaIterator.next();
					Iterator tableIterator = schema.values(Table.getClassName()).iterator();

					while (tableIterator.hasNext()) {
						// Errors are caught per table, so one failing query does not stop the
						// remaining tables.
						try {
							Table table = (Table) tableIterator.next();
							// Runs the query that getLimitOneSql builds for the table, so that its
							// ResultSetMetaData reports which columns auto-increment.
							String sql = getConfig().getDbms().getLimitOneSql(table.getName());
							ResultSet rs = ConnectionFactory.doSql(conn_, sql);
							ResultSetMetaData rsmd = rs.getMetaData();

							int ctr = rsmd.getColumnCount();
							// JDBC result columns are numbered from 1, so the loop runs from 1
							// through the column count inclusive.
							for (int i = 1; i <= ctr; i++) {
								if (rsmd.isAutoIncrement(i)) {
									updateColumnAsAutoIncrement(table, rsmd.getColumnName(i));
								}
							}
							ConnectionFactory.close(rs);
						} catch (Exception ex) {
							logError(ex, META_CTRL_NM);
							notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
						}
					}
				}
			}
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		long finish = System.currentTimeMillis();
	}

	/**
	 * Joins each table's limit-one query, each followed by a semicolon and a newline; two tables
	 * give two statements on two lines.
	 */
	private String getLimitOneGroupedSql(List tables) {
		StringBuffer sb = new StringBuffer();

		for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
			Table table = (Table) iterator.next();
			String sql = getConfig().getDbms().getLimitOneSql(table.getName());

			sb.append(sql + ";\n");
		}
		return sb.toString();
	}

	/**
	 * Column items are replaced rather than changed. A new Column copies every attribute of the
	 * existing one, with auto-increment set to true, and updateItem swaps it in.
	 */
	protected final void updateColumnAsAutoIncrement(Table table, String name) {
		Column existingColumn = (Column) table.get(Column.getClassName(), name);

		try {
			Column revisedColumn =
			          new Column(name,
			          existingColumn.getDataTypeId(),
			          existingColumn.getLength(),
			          existingColumn.getIsNullable(),
			          true,
			          existingColumn.getDefault(),
			          existingColumn.getScale(),
			          existingColumn.getComment(),
			          existingColumn.getSignedFlag(),
			          existingColumn.getEnumCsv());

			table.updateItem(existingColumn, revisedColumn);
		} catch (Exception ex) {
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
	}

	protected void addPrimaryKey(DatabaseMetaData dbmd, Table table) {
		List otherColumnNms = new ArrayList();
		// A TreeMap keyed by KEY_SEQ orders the key's column names by their position in the key.
		// For example, rows with sequence 2 and then 1 are held in the order 1, 2.
		Map columns = new TreeMap();

		try {
			ResultSet rs = dbmd.getPrimaryKeys(catalog_, null,
			          table.getName());
			String pkName = "pkNameError";

			while (rs.next()) {
				try {
					pkName = rs.getString("PK_NAME");

					String columnNm = rs.getString("COLUMN_NAME");
					short keySeq = rs.getShort("KEY_SEQ");

					columns.put(new Short(keySeq), columnNm);
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
	}

	protected void addPks(Database database) {
		List dataList = new ArrayList();

		for (Iterator iterator = tableNms_.iterator(); iterator.hasNext();) {
			String dotTableNm = (String) iterator.next();
			// Schema and table are resolved from the schema.table name that addTables recorded.
			Schema schema = database.getSchemaFromDotNote(dotTableNm);
			Table table = database.getTableFromDotNote(dotTableNm);

			try {
				// The lookup uses only the table name within the catalog. The schema name in each
				// row comes from the model's schema rather than the result set, so it matches the
				// schemaA placeholder.
				ResultSet rs = dbmd_.getPrimaryKeys(catalog_, null,
				          table.getName());

				while (rs.next()) {
					try {
						String schemaNm = schema.getName();
						String tableNm = rs.getString("TABLE_NAME");
						String columnNm = rs.getString("COLUMN_NAME");
						String keySeq = rs.getString("KEY_SEQ");
						String pkNm = rs.getString("PK_NAME");
						// Each row is a string array of schema, table, column, key sequence and
						// key name. The rows of all tables are handed to the builder in one batch.
						String[] item = {schemaNm, tableNm, columnNm, keySeq, pkNm};

						dataList.add(item);
					} catch (Exception ex) {
						logError(ex, META_CTRL_NM);
						notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					}
				}
			} catch (Exception ex) {
				logError(ex, META_CTRL_NM);
				notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
			}
		}
		itemBldr_.addPks(database, dataList);
	}

	protected void addIndexes(Database database) {
		notifyObserversDisp("engineer.reverse.status.index");
		List dataList = new ArrayList();

		for (Iterator iterator = tableNms_.iterator(); iterator.hasNext();) {
			String dotTableNm = (String) iterator.next();
			Schema schema = database.getSchemaFromDotNote(dotTableNm);
			Table table = database.getTableFromDotNote(dotTableNm);

			try {
				// unique=false asks for all indexes, not only unique ones; approximate=true lets
				// the driver return approximate or out-of-date values.
				ResultSet rs = dbmd_.getIndexInfo(catalog_, null, table.getName(), false, true);

				while (rs.next()) {
					try {
						String idxNm = rs.getString("INDEX_NAME");
						// Each row is schema, table, index, column, a Boolean unique flag and an
						// Integer type. The unique flag is the negation of NON_UNIQUE.
						Object[] objs = {schema.getName(),
							 rs.getString("TABLE_NAME"),
							 idxNm,
							 rs.getString("COLUMN_NAME"),
							 new Boolean(!rs.getBoolean("NON_UNIQUE")),
							 new Integer(rs.getShort("TYPE"))
						};

						dataList.add(objs);
					} catch (Exception ex) {
						logError(ex, META_CTRL_NM);
						notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
					}
				}
			} catch (Exception ex) {
				logError(ex, META_CTRL_NM);
				notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
			}
		}
		itemBldr_.addIndexes(database, dataList);
	}

	protected void addIndexes(DatabaseMetaData dbmd, Table table) {
		notifyObserversDisp("engineer.reverse.status.index");
		String oldIdxNm = "";
		String indexTag = Index.getClassName();
		PrimaryKey primaryKey = table.getPrimaryKey();

		String pkIdxNm = "";

		if (primaryKey != null) {
			pkIdxNm = primaryKey.getName();
		}
		long start = System.currentTimeMillis();

		try {
			ResultSet rs = dbmd.getIndexInfo(catalog_, null,
			          table.getName(), false,
			          true);

			while (rs.next()) {
				try {
					String idxNm = rs.getString("INDEX_NAME");

					// Rows for the index named like the table's primary key are skipped. Below,
					// indexes named PRIMARY in any case and rows for other tables are skipped as
					// well.
					if (!idxNm.equals(pkIdxNm)) {
						String tableNm = rs.getString("TABLE_NAME");
						boolean isClustered =
						          (rs.getShort("TYPE") == 1);
						boolean isUnique = false;

						// For DBMS id 0 the NON_UNIQUE value is taken as is; for any other id it
						// is negated.
						if (dbmsId_ == 0) {
							isUnique = rs.getBoolean("NON_UNIQUE");
						} else {
							isUnique = !rs.getBoolean("NON_UNIQUE");
						}
						String columnNm = rs.getString("COLUMN_NAME");
						boolean isPrimaryIdx = (idxNm.equalsIgnoreCase("PRIMARY"));

						if (!isPrimaryIdx &&
								  (tableNm.equalsIgnoreCase(table.getName()))) {
							Index index = null;
							List columnNames = new ArrayList();

							// The driver returns one row per index column, so an index already in
							// the table is extended with this column and then replaced. For
							// example, rows (idx_ab, a) then (idx_ab, b) first add idx_ab on [a],
							// then replace it with idx_ab on [a, b].
							if (table.getKeys(indexTag).contains(idxNm)) {
								index = table.getIndex(idxNm);
								columnNames = index.getColumns();
							}
							columnNames.add(columnNm);

							Index checkIndex = new Index(idxNm, columnNames, isClustered, isUnique);
							// Starts as passed, so the update branch, which produces no result
							// here, is not reported as a failure.
							ITestResult tr = new DataEntryResult(true);

							if (index == null) {
								tr = table.add(checkIndex);
							} else {
								table.updateItem(index, checkIndex);
							}
							checkResult(tr);

							// oldIdxNm holds the previous row's index name, so the added milestone
							// fires once per index, on its first row, and only when the add
							// passed.
							if (tr.getPassed() &&
									  !idxNm.equalsIgnoreCase(oldIdxNm)) {
								notifyObserversDisp("engineer.reverse.milestone.index.added", idxNm);
							}
						}
						oldIdxNm = idxNm;
					}
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		long finish = System.currentTimeMillis();
	}

	protected void addForeignKeys(DatabaseMetaData dbmd, Database database) {
		// Walks every table of every schema in the model, not only the tables named in tableNms_.
		for (Iterator schemaItr = database.values(Schema.getClassName()).iterator(); schemaItr.hasNext();) {
			Schema schema = (Schema) schemaItr.next();

			for (Iterator tableItr = schema.values(Table.getClassName()).iterator(); tableItr.hasNext();) {
				Table table = (Table) tableItr.next();

				addForeignKeysForTable(dbmd, database, table);
			}
		}
	}

	private final void addForeignKeysForTable(DatabaseMetaData dbmd,
	          Database database,
	          Table table) {
		notifyObserversDisp("engineer.reverse.status.fks");
		String tableNm = table.getName();
		Map fokColDelRuleMap = new HashMap();
		Map fokColUpdRuleMap = new HashMap();
		Map fkCommentMap = getFkComments(table);

		itemBldr_.setFkCommentMap(fkCommentMap);

		long start = System.currentTimeMillis();

		try {
			List dataList = new ArrayList();
			// Imported keys are those whose foreign-key side is this table, so each row's foreign
			// table is tableNm, and one row is read per column pair.
			ResultSet rs = dbmd.getImportedKeys(catalog_, null, tableNm);

			while (rs.next()) {
				try {
					String fokNm = rs.getString("FK_NAME");
					String primarySchemaNm = rs.getString("PKTABLE_SCHEM");

					// A null schema on either side is mapped to the schemaA placeholder, matching
					// the schema used by addTables.
					if (primarySchemaNm == null) {
						primarySchemaNm = "schemaA";
					}
					String foreignSchemaNm = rs.getString("FKTABLE_SCHEM");

					if (foreignSchemaNm == null) {
						foreignSchemaNm = "schemaA";
					}
					String primaryTable = rs.getString("PKTABLE_NAME");
					String foreignTable = tableNm;
					String primaryCol = rs.getString("PKCOLUMN_NAME");
					String foreignCol = rs.getString("FKCOLUMN_NAME");
					String[] item = new String[]{fokNm,
						 primarySchemaNm,
						 foreignSchemaNm,
						 primaryTable,
						 foreignTable,
						 primaryCol,
						 foreignCol};

					dataList.add(item);
					// Delete and update rules are stored under the key name, so a later row with
					// the same name overwrites the earlier entry.
					Integer fkActionDelId = getActionId(rs.getShort("DELETE_RULE"));
					Integer fkActionUpdId = getActionId(rs.getShort("UPDATE_RULE"));

					fokColDelRuleMap.put(fokNm, fkActionDelId);
					fokColUpdRuleMap.put(fokNm, fkActionUpdId);
				} catch (Exception ex) {
					logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
				}
			}
			ConnectionFactory.close(rs);

			// The map from the no-argument hook replaces the per-table one set above; the base
			// class returns an empty map.
			Map actualCached =
			          getFkComments();

			itemBldr_.setFkCommentMap(actualCached);
			itemBldr_.setFkDelActionMap(fokColDelRuleMap);
			itemBldr_.setFkUpdActionMap(fokColUpdRuleMap);
			// Each call builds keys from this table's rows only.
			itemBldr_.addFks(database, dataList);
		} catch (Exception ex) {
			logError(ex, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage());
		}
		long finish = System.currentTimeMillis();
	}

	/**
	 * Maps JDBC rule codes to action ids: cascade gives 0, restrict 1, set null 2, no action 3 and
	 * set default 4. Any other code also gives 3; for example, importedKeyCascade gives 0.
	 */
	private Integer getActionId(int foreignKeyRule) {
		int actionId = 3;

		if (foreignKeyRule == DatabaseMetaData.importedKeyNoAction) {
			actionId = 3;
		} else if (foreignKeyRule == DatabaseMetaData.importedKeyCascade) {
			actionId = 0;
		} else if (foreignKeyRule == DatabaseMetaData.importedKeySetNull) {
			actionId = 2;
		} else if (foreignKeyRule == DatabaseMetaData.importedKeySetDefault) {
			actionId = 4;
		} else if (foreignKeyRule == DatabaseMetaData.importedKeyRestrict) {
			actionId = 1;
		}
		return new Integer(actionId);
	}

	/**
	 * The base result is an empty map, so no key comments reach the builder unless a subclass
	 * overrides this method.
	 */
	protected Map getFkComments() {
		return new HashMap();
	}

	public final int getObserverCount() {
		return observable_.getObserverCount();
	}

	public final void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public final void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	public final void notifyObservers(UpdateChain chain) {
		// A null chain is replaced by a new one, and this controller is added to it before the
		// observers are notified.
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	public final void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}

	/**
	 * A null base result keeps initMySqlViewNms from querying views.
	 */
	public Version getDbmsVersion() throws Exception {
		return null;
	}

	public void checkResult(ITestResult itr) {
		// A failed result is reported under the none milestone key with its detail as the suffix.
		// Because that key is not the error key, wasError_ is cleared.
		if (!itr.getPassed()) {
			notifyObserversDisp("engineer.reverse.milestone.none", itr.getDetail());
		}
	}
}
