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
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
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

public class JdbcMetaDataCtrl implements IMetaDataCtrl, IObservable {

	private BasicObservable observable_ = new BasicObservable();

	/** The database meta data. */
	private DatabaseMetaData dbmd_;

	/** The configuration. */
	private JdbcConfig config_;

	/**
	 * The dbms id code, used to decide how the index uniqueness flag is read.
	 */
	private int dbmsId_;

	/** The connection. */
	protected Connection conn_;

	/** The name builder server. */
	private INameBldrSvr nameBldSvr_;

	/** The database wrench item builder. */
	protected DbwrItemBldr itemBldr_;

	/** The table names that have been converted, in schema dot notation. */
	protected List tableNms_;

	/** The catalog (database) name. */
	private String catalog_;

	/** The milestone description. */
	private String mileStoneDesc_;

	/** The status description. */
	private String statusDesc_;

	/** Whether there has been an error. */
	private boolean wasError_;

	/** The Database Management System version. */
	protected Version dbmsVersion_;

	/** The names of MySql Views. */
	private List mysqlViewNms_;

	/** The name of this meta data controller. */
	private static final String META_CTRL_NM = "JdbcMetaCtrl";

	/**
	 * Instantiates a new meta data controller based on the Configuration
	 * specified.
	 * 
	 * @param config
	 *            the configuration
	 */
	public JdbcMetaDataCtrl(JdbcConfig config) {
		tableNms_ = new ArrayList();
		nameBldSvr_ = DbwNameBldrSvr.instance();
		dbmsVersion_ = null;
		mysqlViewNms_ = null;
		config_ = config;
		// getObjectInstanceName must not be null, because getCatalogNmClean calls indexOf on it.
		catalog_ = getCatalogNmClean(config.getObjectInstanceName());
		dbmsId_ = config_.getDbmsId();
		setStatusDesc("engineer.reverse.status.not.started.desc");
		setMilestoneDesc("engineer.reverse.milestone.none", "");
		// The item builder is given this controller, so it is created last, after all the fields
		// it may read are set.
		itemBldr_ = new DbwrItemBldr(this);
	}

	/**
	 * Reverse engineers a <code>Database</code>.
	 * 
	 * @return the database
	 * 
	 * @throws Exception
	 *             if the database could not be conversed
	 */
	public Database reverseEngineer() throws Exception {
		doPreRevEngTasks();
		dbmd_ = getDatabaseMetaData();
		Database newDb = createNewDb();
		// This must run after createNewDb, which sets dbmsVersion_, and before addTables, because
		// isUserTable reads mysqlViewNms_ and that list is null until it is built here.
		initMySqlViewNms();
		addSchemas(newDb);
		// addTables fills tableNms_, which addPks and addIndexes then walk, so tables must be
		// loaded before keys and indexes.
		addTables(dbmd_, newDb);
		addColumns(newDb);
		addPks(newDb);
		addIndexes(newDb);
		addUniqueConstraints(newDb);
		checkAutoIncrementColumns(newDb);
		addViews(dbmd_, newDb);
		addForeignKeys(dbmd_, newDb);

		String className = getClass().getName();
		// Only this class, or a subclass whose name still contains "JdbcMetaDataCtrl", reports
		// completion here; other subclasses send their own completion notice.
		if (className.indexOf("JdbcMetaDataCtrl") >= 0) {
			notifyObserversDisp("engineer.reverse.status.completed",
					"engineer.reverse.milestone.db.completed", catalog_);
		}
		// Notifications were turned off in createNewDb so the bulk load raises no change events;
		// they come back on only once the whole database is built.
		newDb.getNotifyMgr().setEnabled(true);
		return newDb;
	}

	/**
	 * For subclasses to perform tasks prior to loading, like setting
	 * attributes.
	 * 
	 * @throws Exception
	 *             if there is a problem
	 */
	protected void doPreRevEngTasks() throws Exception {
		checkConfig();
		itemBldr_.reset();
		notifyObserversDisp("engineer.reverse.status.started",
				"engineer.reverse.milestone.started", catalog_);
	}

	/**
	 * Create the database and store the dbms version.
	 * 
	 * @return the new database
	 * 
	 * @throws Exception
	 *             the exception
	 */
	protected Database createNewDb() throws Exception {
		Database newDb = new Database(catalog_);
		newDb.getNotifyMgr().setEnabled(false);
		notifyObserversDisp("engineer.reverse.status.started",
				"engineer.reverse.milestone.db.created", catalog_);
		dbmsVersion_ = getDbmsVersion();
		return newDb;
	}

	/**
	 * Not implemented for this class.
	 * 
	 * @return null
	 * 
	 * @throws Exception
	 *             if an error occurs
	 */
	public Database revEngForSync() throws Exception {
		return null;
	}

	/**
	 * Notify observers display.
	 * 
	 * @param statusNm
	 *            the status name
	 */
	public void notifyObserversDisp(String statusNm) {
		notifyObserversDisp(statusNm, null, null);
	}

	/**
	 * Notify observers display.
	 * 
	 * @param mileStoneNm
	 *            the milestone name
	 * @param mileStoneItem
	 *            the milestone item
	 */
	public void notifyObserversDisp(String mileStoneNm, String mileStoneItem) {
		notifyObserversDisp(null, mileStoneNm, mileStoneItem);
	}

	/**
	 * Notify observers display.
	 * 
	 * @param statusNm
	 *            the status name
	 * @param mileStoneNm
	 *            the milestone name
	 * @param mileStoneItem
	 *            the milestone item
	 */
	public void notifyObserversDisp(String statusNm, String mileStoneNm,
			String mileStoneItem) {
		boolean isDebugging = false;
		if (statusNm != null) {
			setStatusDesc(statusNm);
		}
		if (mileStoneNm == null) {
			setMilestoneDesc(null, null);
		} else {
			// wasError_ follows the latest milestone only: an error milestone sets it, and any
			// later non-error milestone clears it. Status-only calls leave it unchanged.
			wasError_ = isError(mileStoneNm);
			if (wasError_ && isDebugging) {
				StrHelper
						.throwProgExcept("Meta Data Error: " + mileStoneItem);
			}
			setMilestoneDesc(mileStoneNm, mileStoneItem);
		}
		notifyObservers(null);
	}

	/**
	 * Checks whether the milestone name is an error message.
	 * 
	 * @param mileStoneName
	 *            the milestone name
	 * 
	 * @return true, if is an error or false otherwise
	 */
	private boolean isError(String mileStoneName) {
		return mileStoneName.equals("engineer.reverse.milestone.err");
	}

	/**
	 * Log an error message.
	 * 
	 * @param e
	 *            the exception.
	 * @param metaCtrlNm
	 *            the name of the meta data controller.
	 */
	protected void logError(Exception e, String metaCtrlNm) {
		logError(e.getMessage(), metaCtrlNm, "");
	}

	/**
	 * Log an error message.
	 * 
	 * @param e
	 *            the exception.
	 * @param metaCtrlNm
	 *            the name of the meta data controller.
	 * @param objDesc
	 *            the object description.
	 */
	protected void logError(Exception e, String metaCtrlNm, String objDesc) {
		logError(e.getMessage(), metaCtrlNm, objDesc);
	}

	/**
	 * Log an error message.
	 * 
	 * @param msg
	 *            the message.
	 * @param metaCtrlNm
	 *            the name of the meta data controller.
	 */
	protected void logError(String msg, String metaCtrlNm) {
		logError(msg, metaCtrlNm, "");
	}

	/**
	 * Log an error message.
	 * 
	 * @param msg
	 *            the message.
	 * @param metaCtrlNm
	 *            the name of the meta data controller.
	 * @param objDesc
	 *            the object description.
	 */
	protected void logError(String msg, String metaCtrlNm, String objDesc) {
		LogUtil.logErr(metaCtrlNm + " - Reverse Engineer Error - " + objDesc
				+ ": " + msg);
	}

	/**
	 * Sets the milestone description.
	 * 
	 * @param mileStoneName
	 *            the mileastone name
	 * @param itemName
	 *            the item name
	 */
	private final void setMilestoneDesc(String mileStoneName, String itemName) {
		if (mileStoneName == null) {
			mileStoneDesc_ = null;
		} else {
			// The item name is appended with no separator; for example, a resource text "Table
			// added: " with item "orders" gives "Table added: orders".
			mileStoneDesc_ = App.getResource(mileStoneName) + itemName;
		}
	}

	/**
	 * Sets the status description.
	 * 
	 * @param statusName
	 *            the status name
	 */
	private final void setStatusDesc(String statusName) {
		statusDesc_ = App.getResource(statusName);
	}

	/**
	 * Gets the catalog name clean from attributes, following a question mark.
	 * 
	 * @param dbNmStr
	 *            the database name string
	 * 
	 * @return the catalog name cleaned
	 */
	private String getCatalogNmClean(String dbNmStr) {
		String cleanStr = dbNmStr;
		// Only text before the first "?" is kept, e.g. "sales?useSSL=true" becomes "sales". A "?"
		// at position 0 does not count, so the string is left whole.
		if (dbNmStr.indexOf("?") > 0) {
			cleanStr = dbNmStr.split("\\?")[0];
		}
		return cleanStr;
	}

	/**
	 * Gets the milestone description, or <code>null</code> if there is not one.
	 * 
	 * @return milestone description
	 */
	public final String getMilestoneDesc() {
		return mileStoneDesc_;
	}

	/**
	 * Gets the status description, or <code>null</code> if there is not one.
	 * 
	 * @return the status description
	 */
	public final String getStatusDesc() {
		return statusDesc_;
	}

	/**
	 * Gets the Jdbc configuration.
	 * 
	 * @return the configuration
	 */
	protected final JdbcConfig getConfig() {
		return config_;
	}

	/**
	 * Gets the catalog (name of the Database).
	 * 
	 * @return the catalog name
	 */
	protected final String getCatalog() {
		return catalog_;
	}

	/**
	 * Gets <code>DatabaseMetaData</code>.
	 * 
	 * @return database meta data
	 */
	protected final DatabaseMetaData getDbmd() {
		return dbmd_;
	}

	/**
	 * Returns whether there has been an error.
	 * 
	 * @return whether there has been an error
	 */
	public boolean getWasError() {
		return wasError_;
	}

	/**
	 * Check configuration.
	 * 
	 * @throws Exception
	 *             If the driver isn't jdbc or the catalog is invalid
	 */
	protected void checkConfig() throws Exception {
		if (config_.isOdbcDriver()) {
			throw new Exception(
					"Error - Attempting to use JdbcMetaData or a subclass of it, \n"
							+ "with an Odbc driver.");
		} else if (!Validator.isStringValid(catalog_)) {
			throw new Exception(
					"Error - A database(catalog) name must be specified in JdbcConfig, before reverse engineering.");
		}
	}

	/**
	 * Gets the <code>DatabaseMetaData</code> from the connection.
	 * 
	 * @return the database meta data
	 */
	protected DatabaseMetaData getDatabaseMetaData() {
		// On failure this returns null after reporting the error; later steps then fail inside
		// their own catch blocks and report there.
		DatabaseMetaData dbmd = null;
		try {
			dbmd = conn_.getMetaData();
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Database Meta");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
		return dbmd;
	}

	/**
	 * Adds the database schemas to the <code>Database</code>.
	 * <p>
	 * This method is empty, and subclasses should override it if they need to
	 * support schemas.
	 * 
	 * @param newDb
	 *            the database that the schemas will be added to
	 */
	protected void addSchemas(Database newDb) {
	}

	/**
	 * Removes the default schema <code>schemaA</code> from a Database, if it
	 * exists.
	 * 
	 * @param newDb
	 *            the new database.
	 */
	public void removeDefaultSchema(Database newDb) {
		String schemaClz = Schema.getClassName();
		// Only a schema named exactly "schemaA" is removed.
		if (newDb.contains(schemaClz, "schemaA")) {
			newDb.remove(schemaClz, "schemaA");
		}
	}

	/**
	 * Adds the database tables + table names to the <code>Database</code>.
	 * Tables without a schema are put into a <code>Schema</code> called
	 * <code>schemaA</code>.
	 * 
	 * @param dbmd
	 *            database meta data
	 * @param db
	 *            the database that the tables will be added to
	 * 
	 */
	protected void addTables(DatabaseMetaData dbmd, Database db) {
		notifyObserversDisp("engineer.reverse.status.tables");
		long startTime = System.currentTimeMillis();
		String[] tableTypes = { "TABLE" };
		// The list is rebuilt on each call, so a repeated reverse engineer does not carry names
		// over from an earlier run.
		tableNms_ = new ArrayList();
		int i = 0;
		try {
			ResultSet tableRs = dbmd.getTables(catalog_, null, null, tableTypes);
			while (tableRs.next()) {
				try {
					// Get the table name.
					String tableNm = tableRs.getString("TABLE_NAME");
					String schNm = tableRs.getString("TABLE_SCHEM");
					// Some of the tables are not user tables (e.g. access
					// tables) and should be ignored.
					if (isUserTable(tableNm)) {
						Table table = new Table(tableNm);

						// Add comment if supported by database meta data.
						String remark = tableRs.getString("REMARKS");
						if (remark != null) {
							table.setComment(remark);
						}

						table.setUseManualSort(true);
						// Tables with no schema go into "schemaA"; the dot note saved below uses
						// the same name, so later lookups by dot note find the table.
						if (schNm == null) {
							schNm = "schemaA";
						}
						// Entries are "schema.table", e.g. "schemaA.orders", and are the keys
						// addPks and addIndexes resolve through getSchemaFromDotNote and
						// getTableFromDotNote.
						tableNms_.add(schNm + "." + tableNm);
						Schema schema = db.getSchema(schNm);
						schema.add(table);

						notifyObserversDisp(
								"engineer.reverse.milestone.table.added",
								tableNm);
					}
				} catch (Exception e) {
					// A failure on one table row is reported and the loop moves to the next row;
					// the outer catch covers a failure of the query itself.
					logError(e, META_CTRL_NM, "Tables");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(tableRs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Tables");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
		long loopTime = System.currentTimeMillis() - startTime;
	}

	/**
	 * Adds the views to the database object. This is an empty method for
	 * subclasses to override
	 * 
	 * @param dbmd
	 *            the database meta data
	 * @param db
	 *            the database
	 */
	protected void addViews(DatabaseMetaData dbmd, Database db) {

	}

	/**
	 * Checks whether a table is a user table.
	 * 
	 * @param tableName
	 *            the name of the table to check
	 * 
	 * @return <code>true</code> if it is not a system table or
	 *         <code>false</code> otherwise
	 */
	protected final boolean isUserTable(String tableName) {
		// MySql views are reported as tables, so they are excluded by name
		if (tableName.indexOf("sql_") == 0
				|| tableName.equalsIgnoreCase("sysdiagrams")
				|| tableName.indexOf("MSys") >= 0) {
			return false;
		} else if (mysqlViewNms_.contains(tableName)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Initialize the names of MySql Views.
	 */
	private void initMySqlViewNms() {
		mysqlViewNms_ = new ArrayList();
		// View names are read only for MySql with a known version; otherwise the list stays empty
		// and no table is excluded as a view.
		if (config_.getDbms().isMySql() && dbmsVersion_ != null) {
			int majorVersionNum = dbmsVersion_.getLevel1();
			// Only major version 5 and above are queried, where INFORMATION_SCHEMA.VIEWS is read.
			if (majorVersionNum >= 5) {
				String sql = "select TABLE_NAME from INFORMATION_SCHEMA.VIEWS "
						+ "WHERE table_schema = ?";

				try {
					PreparedStatement stmt = conn_.prepareStatement(sql);
					// The catalog is bound as a parameter, so only views of this database are
					// listed.
					stmt.setString(1, catalog_);
					ResultSet rs = stmt.executeQuery();
					while (rs.next()) {
						try {
							String name = rs.getString("TABLE_NAME");
							mysqlViewNms_.add(name);
						} catch (Exception e) {
							notifyObserversDisp(
									"engineer.reverse.milestone.err", e
											.getMessage());
						}
					}
					ConnectionFactory.close(rs);
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "ViewNms");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
		}
	}

	/**
	 * Adds the columns + column names to each <code>Table</code> within this
	 * <code>Database</code>. Relies on table names being added using the
	 * {@link #addTables addTables} method.
	 * <p>
	 * This method is empty, and subclasses should override it if they need to.
	 * 
	 * @param db
	 *            the database
	 */
	protected void addColumns(Database db) {

	}

	/**
	 * Adds the columns to a table.
	 * 
	 * @param dbmd
	 *            database meta data
	 * @param table
	 *            table to add the columns to
	 */
	protected void addColumns(DatabaseMetaData dbmd, Table table) {
		try {
			// Get the columns for this table.
			ResultSet columnSet = dbmd.getColumns(catalog_, null, table
					.getName(), null);

			// Iterate through the columns, converting them to
			// Column objects and adding them to the table object.
			while (columnSet.next()) {
				try {
					// Get the column name.
					String name = columnSet.getString("COLUMN_NAME");

					// Get the data type Id and name.
					int dataTypeId = columnSet.getInt("DATA_TYPE");
					String dataTypeNm = columnSet.getString("TYPE_NAME");
					IDataType dataType = DataTypeSvr.getDataType(dataTypeId);

					// Get the length if it is relevant
					Integer length = dataType.isLengthUsed() ? new Integer(
							columnSet.getString("COLUMN_SIZE")) : null;

					// Get the scale if it is relevant.
					Integer scale = dataType.isScaleUsed() ? new Integer(
							columnSet.getString("DECIMAL_DIGITS")) : null;

					// Get the default value
					String defaultValue = columnSet.getString("COLUMN_DEF");

					// Get whether the value is nullable or not
					String nullableStr = columnSet.getString("IS_NULLABLE");
					// Only "yes", in any case, counts as nullable; any other text, including "",
					// gives false. A null value throws and the column is skipped through the
					// catch.
					boolean isNullable = nullableStr.equalsIgnoreCase("yes");
					// A missing default is stored as "" rather than null.
					if (defaultValue == null) {
						defaultValue = "";
					}
					// Get the comment if any
					String remark = columnSet.getString("REMARKS");
					String comment = "";
					if (remark != null) {
						comment = remark;
					}

					// Create the new Column object and add it to the table
					// object.
					table.add(new Column(name, dataTypeId, length, isNullable,
							false, defaultValue, scale, comment));
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "Columns A");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(columnSet);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Columns B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
	}

	/**
	 * Gets the column comments.
	 * 
	 * @param dbmd
	 *            the database meta data
	 * @param table
	 *            the table
	 * 
	 * @return the column comments
	 */
	public Map getColumnComments(DatabaseMetaData dbmd, Table table) {
		Map commentMap = new HashMap();
		try {
			// Get the columns for this table.
			ResultSet columnSet = dbmd.getColumns(catalog_, null, table
					.getName(), null);

			// Iterate through the columns, collecting the non-empty
			// comments by column name.
			while (columnSet.next()) {
				try {
					// Get the column name.
					String name = columnSet.getString("COLUMN_NAME");
					String comment = columnSet.getString("REMARKS");
					// Null and invalid comments, as judged by Validator.isStringValid, are left
					// out, so the map has no entry for columns without a comment.
					if (Validator.isStringValid(comment)) {
						commentMap.put(name, comment);
					}
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "Column Comments A");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(columnSet);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Column Comments B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
		return commentMap;
	}

	/**
	 * Gets Procedure comments.
	 * 
	 * @param dbmd
	 *            database meta data
	 * 
	 * @return procedure comments
	 */
	public Map getProcComments(DatabaseMetaData dbmd) {
		Map commentMap = new HashMap();
		try {
			// Get the procedures of this catalog.
			ResultSet rs = dbmd.getProcedures(catalog_, null, null);
			// Iterate through the procedures, collecting the non-empty
			// comments outside pg_catalog by procedure name.
			while (rs.next()) {
				try {
					// Get the procedure name.
					String name = rs.getString("PROCEDURE_NAME");
					String comment = rs.getString("REMARKS");
					String schema = rs.getString("PROCEDURE_SCHEM");
					// Procedures in the pg_catalog schema are excluded; a null schema is kept.
					if (!"pg_catalog".equals(schema)
							&& Validator.isStringValid(comment)) {
						commentMap.put(name, comment);
					}
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "Proc Comments A");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(rs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Proc Commnets B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
		return commentMap;
	}

	/**
	 * Gets the foreign key comments for a table, if any. This is an empty
	 * method for subclasses to override if they need it.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @return the foreign key comments
	 */
	protected Map getFkComments(Table table) {
		return null;
	}

	/**
	 * Marks columns as auto increment for MySql and MS Access databases, by
	 * reading the result set meta data of a one row select on each table.
	 * 
	 * @param db
	 *            the database
	 */
	protected void checkAutoIncrementColumns(Database db) {
		long startTime = System.currentTimeMillis();
		try {
			// Auto increment is found only for MySql and MS Access, by reading the result set meta
			// data of a one-row select on each table.
			if (config_.isMySql() || config_.isMsAccess()) {
				Iterator itSch = db.values(Schema.getClassName()).iterator();
				while (itSch.hasNext()) {
					Schema schema = (Schema) itSch.next();
					Iterator itTbl = schema.values(Table.getClassName())
							.iterator();
					while (itTbl.hasNext()) {
						// A failure on one table is reported and the loop goes on with the next
						// table.
						try {
							Table table = (Table) itTbl.next();
							String sql = getConfig().getDbms().getLimitOneSql(
									table.getName());
							ResultSet rs = ConnectionFactory
									.doSql(conn_, sql);
							ResultSetMetaData rsmd = rs.getMetaData();

							int colCount = rsmd.getColumnCount();
							// Result set meta data columns are numbered from 1.
							for (int i = 1; i <= colCount; i++) {
								if (rsmd.isAutoIncrement(i)) {
									updateColumnAsAutoIncrement(table, rsmd
											.getColumnName(i));
								}
							}

							ConnectionFactory.close(rs);
						} catch (Exception e) {
							logError(e, META_CTRL_NM, "AutoIncrment Columns A");
							notifyObserversDisp(
									"engineer.reverse.milestone.err", e
											.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "AutoIncrement Columns B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
		long loopTime = System.currentTimeMillis() - startTime;
	}

	/**
	 * Gets the limit one grouped sql.
	 * 
	 * @param tables
	 *            the list of tables
	 * 
	 * @return the limit one sql
	 */
	@SuppressWarnings("unused")
	private String getLimitOneGroupedSql(List tables) {
		StringBuffer sb = new StringBuffer();
		Iterator it = tables.iterator();
		while (it.hasNext()) {
			Table table = (Table) it.next();
			String sql = getConfig().getDbms().getLimitOneSql(table.getName());
			sb.append(sql + ";\n");
		}
		return sb.toString();
	}

	/**
	 * Sets an existing table column as auto increment, by replacing it with a
	 * copy that has the auto increment flag set.
	 * 
	 * @param table
	 *            the table to update.
	 * @param columnName
	 *            the name of the column to update
	 */
	protected final void updateColumnAsAutoIncrement(Table table,
			String columnName) {
		String mapName = Column.getClassName();
		// The column is looked up by the name reported in the result set meta data.
		Column old = (Column) table.get(mapName, columnName);
		try {
			// Every attribute of the old column is copied, with only the auto increment flag set
			// to true, and the copy replaces the old column.
			Column newColumn = new Column(columnName, old.getDataTypeId(), old
					.getLength(), old.getIsNullable(), true,
					old.getDefault(), old.getScale(), old.getComment(), old
							.getSignedFlag(), old.getEnumCsv());
			table.updateItem(old, newColumn);
		} catch (Exception e) {
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}
	}

	/**
	 * Add the primary keys to the tables.
	 * 
	 * @param db
	 *            database
	 */
	protected void addPks(Database db) {
		List strArrays = new ArrayList();
		Iterator it = tableNms_.iterator();
		while (it.hasNext()) {
			String dotNote = (String) it.next();
			Schema schema = db.getSchemaFromDotNote(dotNote);
			Table tbl = db.getTableFromDotNote(dotNote);
			try {
				// Get the primary key.
				ResultSet rs = dbmd_.getPrimaryKeys(catalog_, null, tbl
						.getName());

				// Loop through the resultset of primary key entries and
				// collect them for the item builder.
				while (rs.next()) {
					try {
						// Each row is passed to the item builder as schema, table, column, key
						// sequence and key name, in that order.
						String[] strArray = { schema.getName(),
								rs.getString("TABLE_NAME"),
								rs.getString("COLUMN_NAME"),
								rs.getString("KEY_SEQ"),
								rs.getString("PK_NAME") };
						strArrays.add(strArray);
					} catch (Exception e) {
						logError(e, META_CTRL_NM, "PKs A");
						notifyObserversDisp("engineer.reverse.milestone.err", e
								.getMessage());
					}
				}
			} catch (Exception e) {
				logError(e, META_CTRL_NM, "PKs B");
				notifyObserversDisp("engineer.reverse.milestone.err", e
						.getMessage());
			}
		}
		// All tables' key rows are collected first and handed to the item builder in one call.
		itemBldr_.addPks(db, strArrays);
	}

	/**
	 * Adds the unique constraints to the database object. This is an empty
	 * method for subclasses to use.
	 * 
	 * @param db
	 *            the db
	 */
	protected void addUniqueConstraints(Database db) {

	}

	/**
	 * Add any indexes defined for each table to the table objects.
	 * 
	 * @param db
	 *            database
	 */
	protected void addIndexes(Database db) {
		notifyObserversDisp("engineer.reverse.status.index");
		List objArrays = new ArrayList();
		Iterator it = tableNms_.iterator();
		while (it.hasNext()) {
			String tblNmDotNote = (String) it.next();
			Schema schema = db.getSchemaFromDotNote(tblNmDotNote);
			Table table = db.getTableFromDotNote(tblNmDotNote);
			try {
				// Get the indexes.
				ResultSet rs = dbmd_.getIndexInfo(catalog_, null, table
						.getName(), false, true);

				// Loop through the indexes and collect them for the item
				// builder.
				while (rs.next()) {
					try {
						String idxNm = rs.getString("INDEX_NAME");
						// Each row is passed as schema, table, index name, column, unique flag and
						// index type; here unique is always the negation of NON_UNIQUE.
						Object[] objArray = { schema.getName(),
								rs.getString("TABLE_NAME"), idxNm,
								rs.getString("COLUMN_NAME"),
								(new Boolean(!rs.getBoolean("NON_UNIQUE"))),
								(new Integer(rs.getShort("TYPE"))) };
						objArrays.add(objArray);
					} catch (Exception e) {
						logError(e, META_CTRL_NM, "Indexes A");
						notifyObserversDisp("engineer.reverse.milestone.err", e
								.getMessage());
					}
				}
			} catch (Exception e) {
				logError(e, META_CTRL_NM, "Indexes B");
				notifyObserversDisp("engineer.reverse.milestone.err", e
						.getMessage());
			}
		}
		itemBldr_.addIndexes(db, objArrays);
	}

	/**
	 * Adds the indexes to the <code>Table</code>, skipping the primary key.
	 * @param dbmd the database meta data.
	 * @param table the table.
	 */
	protected void addIndexes(DatabaseMetaData dbmd, Table table) {
		notifyObserversDisp("engineer.reverse.status.index");
		String prevIndexName = "";
		String className = Index.getClassName();
		PrimaryKey pk = table.getPrimaryKey();
		String pkName = (pk != null) ? pk.getName() : "";
		long startTime = System.currentTimeMillis();
		try {
			ResultSet indexRs = dbmd.getIndexInfo(catalog_, null, table
					.getName(), false, true);
			while (indexRs.next()) {
				try {
					String indexName = indexRs.getString("INDEX_NAME");
					// The primary key's own index is skipped, matched by exact name; with no
					// primary key the name is "" and nothing is skipped by this test.
					if (!indexName.equals(pkName)) {
						String indexTableName = indexRs.getString("TABLE_NAME");

						// TYPE shortInt => index type:
						// - tableIndexStatistic - this identifies table
						// statistics that are returned in
						// conjuction with a table's index
						// descriptions
						// - tableIndexClustered - this is a clustered index
						// - tableIndexHashed - this is a hashed index
						// - tableIndexOther

						boolean clustered = indexRs.getShort("TYPE") == DatabaseMetaData.tableIndexClustered;
						boolean unique = !indexRs.getBoolean("NON_UNIQUE");
						String columnName = indexRs.getString("COLUMN_NAME");
						// Indexes named PRIMARY, in any case, are skipped, as are rows whose
						// TABLE_NAME differs from this table.
						if (!indexName.equalsIgnoreCase("PRIMARY") && indexTableName.equalsIgnoreCase(table.getName())) {
							Index oldIndex = null;
							List columnNames = new ArrayList();
							// getIndexInfo returns one row per index column, so a name already on
							// the table means this row is a further column. The old index is
							// replaced by one with the column list extended, e.g. rows (idx_a, c1)
							// then (idx_a, c2) end as idx_a on [c1, c2].
							if (table.getKeys(className).contains(indexName)) {
								oldIndex = table.getIndex(indexName);
								columnNames = oldIndex.getColumns();
							}
							columnNames.add(columnName);
							Index index = new Index(indexName, columnNames,
									clustered, unique);
							ITestResult result = new DataEntryResult(true);
							if (oldIndex == null) {
								result = table.add(index);
							} else {
								table.updateItem(oldIndex, index);
							}
							checkResult(result);
							if (result.getPassed()
									&& !indexName.equalsIgnoreCase(prevIndexName)) {
								notifyObserversDisp(
										"engineer.reverse.milestone.index.added",
										indexName);
							}
						}
						// This is updated even for rows skipped by the PRIMARY or table-name
						// check, so the comparison always uses the row just read.
						prevIndexName = indexName;
					}
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "Add Indexes (old) A");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(indexRs);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "Add Indexes (Old) B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}

		long loopTime = System.currentTimeMillis() - startTime;
	}

	/**
	 * Adds the foreign keys of every table in every schema to the Database.
	 * 
	 * @param dbmd the database meta data.
	 * @param db the database to add the fks to.
	 */
	protected void addForeignKeys(DatabaseMetaData dbmd, Database db) {
		Iterator itSch = db.values(Schema.getClassName()).iterator();
		while (itSch.hasNext()) {
			Schema schema = (Schema)itSch.next();
			Iterator itTbl = schema.values(Table.getClassName()).iterator();
			while (itTbl.hasNext()) {
				Table table = (Table)itTbl.next();
				addForeignKeysForTable(dbmd, db, table);
			}
		}
	}
	
	/**
	 * Define the foreign keys for a child table and add them to the database.
	 * @param dbmd the database meta data.
	 * @param db the database.
	 * @param childTable the child table.
	 */
	private final void addForeignKeysForTable(DatabaseMetaData dbmd, Database db, Table childTable) {
		notifyObserversDisp("engineer.reverse.status.fks");
		String childTableName = childTable.getName();
		
		Map fkDelActionMap = new HashMap();
		Map fkUpdActionMap = new HashMap();
		
		Map fkComments = getFkComments(childTable);
		itemBldr_.setFkCommentMap(fkComments);
		long startTime = System.currentTimeMillis();
		try {
			// List of String arrays will be converted to the fk db items
			List strArrays = new ArrayList();
			
			// Get the foreign key information for this table.
			ResultSet rs = dbmd.getImportedKeys(catalog_, null, childTableName);

			// Iterate through the foreign keys, collecting the foreign key
			// and related information.
			while (rs.next()) {
				try {
					String fkNm = rs.getString("FK_NAME");

					String parSchNm = rs.getString("PKTABLE_SCHEM");
					if (parSchNm == null) {
						// A null schema becomes "schemaA", the same default addTables uses, so the
						// names here match the schemas tables were stored under.
						parSchNm = "schemaA";
					}
					String chdSchNm = rs.getString("FKTABLE_SCHEM");
					if (chdSchNm == null) {
						chdSchNm = "schemaA";
					}
					// Each row is passed as key name, parent schema, child schema, parent table,
					// child table, parent column and child column.
					String[] strArray = { fkNm, parSchNm, chdSchNm,
							rs.getString("PKTABLE_NAME"), childTableName,
							rs.getString("PKCOLUMN_NAME"),
							rs.getString("FKCOLUMN_NAME") };
					strArrays.add(strArray);
					// Get the delete rule
					int delActionDbmd = rs.getShort("DELETE_RULE");
					Integer delActionId = getActionId(delActionDbmd);
					// Get the update rule
					int updActionDbmd = rs.getShort("UPDATE_RULE");
					Integer updActionId = getActionId(updActionDbmd);

					// Both maps are keyed by foreign key name; each column row of a multi-column
					// key writes the same name again, so the last row's rules are kept.
					fkDelActionMap.put(fkNm, delActionId);
					fkUpdActionMap.put(fkNm, updActionId);
				} catch (Exception e) {
					logError(e, META_CTRL_NM, "FKs For Table A");
					notifyObserversDisp("engineer.reverse.milestone.err", e
							.getMessage());
				}
			}
			ConnectionFactory.close(rs);
			Map commentsMap = getFkComments();
			// The map set here, from getFkComments(), is the one in place when addFks runs,
			// replacing the per-table map set before the loop.
			itemBldr_.setFkCommentMap(commentsMap);
			itemBldr_.setFkDelActionMap(fkDelActionMap);
			itemBldr_.setFkUpdActionMap(fkUpdActionMap);
			itemBldr_.addFks(db, strArrays);
		} catch (Exception e) {
			logError(e, META_CTRL_NM, "FKs For Table B");
			notifyObserversDisp("engineer.reverse.milestone.err", e
					.getMessage());
		}

		long loopTime = System.currentTimeMillis() - startTime;
	}

	/**
	 * Transforms a database meta data foreign key action into the action id
	 * used by the item builder. Unknown actions are treated as no action.
	 * @param dbmdId the database meta data Id for a the specific action.
	 * @return the action id.
	 */
	private Integer getActionId(int dbmdId) {
		// Any action not matched below keeps NO_ACTION.
		int id = ForeignKey.NO_ACTION;
		if (dbmdId ==  DatabaseMetaData.importedKeyNoAction) {
			id = ForeignKey.NO_ACTION;
		} else if (dbmdId == DatabaseMetaData.importedKeyCascade) {
			id = ForeignKey.CASCADE;
		} else if (dbmdId ==  DatabaseMetaData.importedKeySetNull) {
			id = ForeignKey.SET_NULL;
		} else if (dbmdId ==  DatabaseMetaData.importedKeySetDefault) {
			id = ForeignKey.SET_DEFAULT;
		} else if (dbmdId ==  DatabaseMetaData.importedKeyRestrict) {
			id = ForeignKey.RESTRICT;
		}
		return new Integer(id);
	}

	/**
	 * Gets the foreign key comments. Each map should contain no entry for
	 * foreign keys without comments.
	 * 
	 * @return the fk comments map
	 */
	protected Map getFkComments() {
		return new HashMap();
	}

	/**
	 * Gets the observer count.
	 * 
	 * @return the observer count
	 */
	public final int getObserverCount() {
		return observable_.getObserverCount();
	}

	/**
	 * Removes the all observers.
	 */
	public final void removeAllObservers() {
		observable_.removeAllObservers();
	}

	/**
	 * Adds the observer.
	 * 
	 * @param observer
	 *            the observer
	 */
	public final void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	/**
	 * Notify observers.
	 * 
	 * @param chain
	 *            the chain
	 */
	public final void notifyObservers(UpdateChain chain) {
		// A null chain starts a new one; this controller is always appended before observers are
		// notified.
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	/**
	 * Removes the observer.
	 * 
	 * @param observer
	 *            the observer
	 */
	public final void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}

	/**
	 * Gets the Database Management System version.
	 * 
	 * @return the dbms version
	 * 
	 * @throws Exception
	 *             if the version could not be obtained from the connection
	 */
	public Version getDbmsVersion() throws Exception {
		return null;
	}

	// True if the DBMS version is unknown, or older than the version in which the feature was removed.
	static boolean isFeatureStillSupported(Version currentDbmsVersion, Version versionFeatureWasRemoved) {
		if (currentDbmsVersion == null) {
			return true;
		}
		return currentDbmsVersion.compareTo(versionFeatureWasRemoved) < 0;
	}
	
	/**
	 * Check the ITestResult. If an error occurred within the data entry process, the reason
	 * should be notified.
	 * 
	 * @param result the result.
	 */
	public void checkResult(ITestResult result) {
		// A failed result is shown under the "none" milestone, not the error one, so it also
		// clears wasError_.
		if (!result.getPassed()) {
			notifyObserversDisp(
					"engineer.reverse.milestone.none", result
							.getDetail());
		}
	}
}
