/*
 * Reverse engineers a database's structure over JDBC into a Database model and reports progress to
 * registered observers. reverseEngineer runs fixed steps: check the config and reset the item
 * builder, read DatabaseMetaData from conn, build an empty model with notifications off, collect
 * MySQL view names, then add schemas, tables, columns, primary keys, optional indexes and unique
 * constraints, auto-increment flags, optional views and foreign keys. addTables fills tableNms,
 * which addPks and addIndexes then walk, so that order must hold. Schemas, columns, views, unique
 * constraints and the DBMS version are empty hooks for subclasses. Most failures are logged and
 * sent as error milestones instead of thrown, so one bad row or table does not stop the run.
 */
package com.seltatro.obdadex.metaData;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.util.LogStep;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   Controller class for capturing meta data from a Database, via JDBC.
 *
 */
public class JdbcMetaDataCtrl implements IMetaDataCtrl, IObservable {

  //===========================================================================
  // Instance variables
  //===========================================================================

  private final BasicObservable observable = new BasicObservable();
  /**
   * Decides whether the optional steps (indexes, unique constraints, views, foreign keys and
   * others) run; reverseEngineer asks it through the is...RevEngEnabled methods.
   */
  private final RevEngEnabledCtrl revEngEnabledCtrl = new RevEngEnabledCtrl();

  /**
   * Filled by getDatabaseMetaData at the start of each run; addPks and addIndexes read this field
   * instead of taking it as an argument.
   */
  private DatabaseMetaData dbmd;
  private final JdbcConfig config;
  /**
   * Read by getDatabaseMetaData, initMySqlViewNms and checkAutoIncrementColumns, so it must hold
   * an open connection before reverseEngineer is called.
   */
  protected Connection conn;
  /**
   * Receives the collected primary key, index and foreign key rows for bulk building; reset at the
   * start of each run.
   */
  protected DbwrItemBldr itemBldr;
  /**
   * Entries are "schema.table", with "schemaA" standing in for a null schema; addTables replaces
   * the list on every run.
   */
  protected List<String> tableNms = new ArrayList<String>();
  /**
   * The instance name with any "?" parameters removed; passed as the catalog to every metadata
   * query and bound in the MySQL view query.
   */
  private final String catalog;

  /**
   * Resource text for the last milestone with its item appended, or null after a status-only
   * notice.
   */
  private String mileStoneDesc;
  private String statusDesc;
  /**
   * Set on each milestone notice, so a later non-error milestone sets it back to false;
   * status-only notices leave it alone.
   */
  private boolean wasError;
  /**
   * Null unless a subclass's getDbmsVersion returns a value; while null, the MySQL view lookup is
   * skipped.
   */
  protected Version dbmsVersion = null;
  /**
   * Null until initMySqlViewNms runs; isUserTable reads it, so it must be filled before any table
   * is checked.
   */
  private List<String> mysqlViewNms = null;


  /**
   * Label passed to logError.
   */
  private static final String META_CTRL_NM = "JdbcMetaCtrl";

  //===========================================================================
  // Constructors
  //===========================================================================

  public JdbcMetaDataCtrl(final JdbcConfig config) {
    this.config = config;
    // Computed once here, so each run of this instance uses the same catalog.
    this.catalog = getCatalogNmClean(config.getObjectInstanceName());
    // Set here so the getters return text before any run starts.
    setStatusDesc("engineer.reverse.status.not.started.desc");
    setMilestoneDesc("engineer.reverse.milestone.none", "");
    itemBldr = new DbwrItemBldr(this);
  }

  //===========================================================================
  // Implementation of the IMetaDataCtrl interface
  //===========================================================================

  @Override
  public Database reverseEngineer() throws Exception {
    // Throws on an ODBC driver or a missing catalog, so nothing below runs with a bad config.
    doPreRevEngTasks();

    dbmd = getDatabaseMetaData();

    // Besides the model, this fetches dbmsVersion, which initMySqlViewNms on the next line needs.
    final Database newDb = createNewDb();
    // Must come before addTables, because isUserTable drops any name in this list.
    initMySqlViewNms();
    addSchemas(newDb);
    // Fills tableNms, which addPks and addIndexes walk; the single-argument addColumns below is an
    // empty hook here.
    addTables(dbmd, newDb);
    addColumns(newDb);
    addPks(newDb);
    if (isIndexRevEngEnabled()) {
      addIndexes(newDb);
    }
    if (isUC_RevEngEnabled()) {
      addUniqueConstraints(newDb);
    }
    // Does nothing unless the config is MySQL; it runs after columns exist, because it replaces
    // existing Column objects.
    checkAutoIncrementColumns(newDb);
    if (isViewRevEngEnabled()) {
      addViews(dbmd, newDb);
    }
    if (isFkRevEngEnabled()) {
      addForeignKeys(dbmd, newDb);
    }
    // The completion notice is sent only when the runtime class name contains this text;
    // doPostRevEngTasks sends the same notice along with the ignored-schema note.
    final String className = getClass().getName();
    if (className.contains("JdbcMetaDataCtrl")) {
      notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", catalog);
    }

    // createNewDb turned model notifications off; they come back on only once the whole model is
    // built.
    newDb.getNotifyMgr().setEnabled(true);
    return newDb;
  }

  /**
   * Order matters: a bad config throws before the builder is reset or observers are told the run
   * started.
   */
  protected void doPreRevEngTasks() throws Exception {
    checkConfig();
    itemBldr.reset();
    notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.started", catalog);
  }

  /**
   * reverseEngineer does not call this; it reports skipped schemas and then completion.
   */
  protected void doPostRevEngTasks() throws Exception {
    noteIgnoredSchemas();
    notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", getCatalog());
  }

  protected Database createNewDb() throws Exception {
    final Database newDb = new Database(catalog);
    // Notifications stay off while the model is filled and are switched back on at the end of
    // reverseEngineer.
    newDb.getNotifyMgr().setEnabled(false);
    notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.db.created", catalog);
    dbmsVersion = getDbmsVersion();
    return newDb;
  }

  // Show the user that we skipped ignored schemas.
  private void noteIgnoredSchemas() {
    final SchemaIgnoreCtrl schemaIgnoreCtrl = getSchemaIgnoreCtrl();
    if (schemaIgnoreCtrl.hasIgnoreSchemas()) {
      // The leading space is needed because setMilestoneDesc joins the resource text and the item
      // with no separator.
      final String csvSchNms = " " + StrHelper.getCsvList(schemaIgnoreCtrl.getIgnoreNms());
      notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.schemas.ignored", csvSchNms);
    }
  }

  private SchemaIgnoreCtrl getSchemaIgnoreCtrl() {
    return this.config.getSchemaIgnoreCtrl();
  }

  @Override
  public Database revEngForSync() throws Exception {
    // Returns null here.
    return null;
  }

  //===========================================================================
  // Custom interface methods
  //===========================================================================

  public void notifyObserversDisp(final String statusNm) {
    // Status-only notice: the milestone text is cleared and wasError is kept.
    notifyObserversDisp(statusNm, null, null);
  }

  public void notifyObserversDisp(final String mileStoneNm, final String mileStoneItem) {
    // Milestone-only notice: the status text is kept.
    notifyObserversDisp(null, mileStoneNm, mileStoneItem);
  }

  // Called from both methods above.
  public void notifyObserversDisp(
      final String statusNm, final String mileStoneNm, final String mileStoneItem) {
    // With this constant false, an error milestone only sets wasError and never throws.
    final boolean isDebugging = false;
    if (statusNm != null) {
      setStatusDesc(statusNm);
    }
    if (mileStoneNm == null) {
      // A null milestone clears the text but leaves wasError as it was.
      setMilestoneDesc(null, null);
    }
    else {
      // Exact match against the error key; any other milestone sets wasError to false.
      wasError = isError(mileStoneNm);
      if (wasError && isDebugging) {
        StrHelper.throwProgExcept("Meta Data Error: " + mileStoneItem);
      }
      setMilestoneDesc(mileStoneNm, mileStoneItem);
    }
    // Passing null makes notifyObservers start a new chain holding this controller.
    notifyObservers(null);
  }

  private boolean isError(String mileStoneName) {
    // Only this exact resource key counts as an error.
    return mileStoneName.equals("engineer.reverse.milestone.err");
  }

  @Deprecated
  protected void logError(Exception e, String metaCtrlNm) {
    // metaCtrlNm is not used here; only the exception is logged.
    LogUtil.exception(e);
  }

  @Deprecated
  protected void logError(Exception e, String metaCtrlNm, String objDesc) {
    LogUtil.exception("Reverse engineer: " + objDesc, e);
  }

  @Deprecated
  protected void logError(String msg, String metaCtrlNm) {
    // Delegates with an empty object description.
    logError(msg, metaCtrlNm, "");
  }

  @Deprecated
  protected void logError(String msg, String metaCtrlNm, String objDesc) {
    final String msgPrefix = "Reverse engineer";
    // For example, msg "timeout" with JdbcMetaCtrl and "Database Meta" gives "Reverse engineer -
    // error - JdbcMetaCtrl - Database Meta: timeout".
    final String message = msgPrefix + " - error - " + metaCtrlNm + " - " + objDesc + ": " + msg;
    LogUtil.info(message);
  }

  //===========================================================================
  // Private instance methods
  //===========================================================================

  private void setMilestoneDesc(String mileStoneName, String itemName) {
    if (mileStoneName == null) {
      mileStoneDesc = null;
    }
    else {
      // Resource text and item are joined directly; Java concatenation turns a null item into the
      // text "null", and the constructor passes an empty string instead.
      mileStoneDesc = ResMgr.getAppResourceValue(mileStoneName) + itemName;
    }
  }

  private void setStatusDesc(String statusName) {
    statusDesc = ResMgr.getAppResourceValue(statusName);
  }

  // Strip any URL parameters, leaving just the database name.
  private String getCatalogNmClean(final String dbNmStr) {
    String cleanStr = dbNmStr;
    // A "?" only counts after the first character: "sales?useSSL=false" becomes "sales", while
    // "?x" is returned unchanged.
    if (dbNmStr.indexOf("?") > 0) {
      cleanStr = dbNmStr.split("\\?")[0];
    }
    return cleanStr;
  }

  //===========================================================================
  // Public instance methods
  //===========================================================================


  @Override
  public final String getMilestoneDesc() {
    return mileStoneDesc;
  }

  @Override
  public final String getStatusDesc() {
    return statusDesc;
  }

  protected final JdbcConfig getConfig() {
    return config;
  }

  protected final String getCatalog() {
    return catalog;
  }

  protected final DatabaseMetaData getDbmd() {
    // Null until getDatabaseMetaData has run.
    return dbmd;
  }

  @Override
  public boolean getWasError() {
    return wasError;
  }

  // The configuration provided by the user, is checked and not allowed to proceed if there
  // is a mistake.
  protected void checkConfig() throws Exception {
    if (config.isOdbcDriver()) {
      // Rejects ODBC drivers before any metadata is read.
      throw new Exception("Error - Attempting to use JdbcMetaData or a subclass of it, \n" + "with an Odbc driver.");
    }

    // Without a catalog name, the metadata queries would not be limited to one database.
    if (! StringUtils.isValid(catalog)) {
      throw new Exception("Error - A database(catalog) name must be specified in JdbcConfig, before reverse engineering.");
    }
  }

  // If the database meta data can't be fetched, the error is logged and reported to observers.
  protected DatabaseMetaData getDatabaseMetaData() {
    try {
      // Any failure leaves dbmd at its earlier value, null on a first run; later steps then fail
      // inside their own catches and report errors.
      dbmd = conn.getMetaData();
    }
    catch (Exception e) {
      logError(e, META_CTRL_NM, "Database Meta");
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    return dbmd;
  }

  // Subclasses override this to add schemas.
  protected void addSchemas(final Database newDb) {
  }

  public void removeDefaultSchema(final Database newDb) {
    final String schemaClz = Schema.getClassName();
    // Removes the placeholder schema used for tables reported without one; reverseEngineer does
    // not call this.
    if (newDb.contains(schemaClz, "schemaA")) {
      newDb.remove(schemaClz, "schemaA");
    }
  }

  protected void addTables(final DatabaseMetaData dbmd, final Database db) {
    // Reads every base table in the catalog, adds the user tables to their schema in the model,
    // and records each as "schema.table" in tableNms.
    LogUtil.revengDebug("adding tables", LogStep.STARTED);
    notifyObserversDisp("engineer.reverse.status.tables");

    // Only base tables are asked for; views are handled by addViews.
    final String[] tableTypes = new String[] { "TABLE" };
    // A new list each run, so names from an earlier run do not carry over.
    tableNms = new ArrayList<String>();
    try {
      // Limited to the catalog; schema and table name are null, so every schema and table in it is
      // returned.
      final ResultSet tableRs = dbmd.getTables(catalog, null, null, tableTypes);

      while (tableRs.next()) {
        try {
          String tableNm = tableRs.getString("TABLE_NAME");
          String schNm = tableRs.getString("TABLE_SCHEM");

          // Built before the null check below, so a table without a schema is logged as
          // "null.table".
          String dotNote = schNm + "." + tableNm;
          LogUtil.revengDebug("adding table", dotNote, LogStep.STARTED);

          if (isUserTable(tableNm)) {
            final Table table = new Table(tableNm);
            final String remark = tableRs.getString("REMARKS");
            if (remark != null) {
              table.setComment(remark);
            }

            // Manual sort is switched on for every reverse-engineered table.
            table.setUseManualSort(true);
            if (schNm == null) {
              // Tables with no schema go into the placeholder schema "schemaA"; addPks and
              // addForeignKeysForTable use the same name.
              schNm= "schemaA";
            }
            tableNms.add(schNm + "."+ tableNm);

            // Looks up the schema in the model that addSchemas filled earlier in reverseEngineer.
            final Schema schema = db.getSchema(schNm);
            schema.add(table);
            notifyObserversDisp("engineer.reverse.milestone.table.added", tableNm);
          }

          LogUtil.revengDebug("adding table", dotNote, LogStep.COMPLETED);
        }
        catch (Exception e) {
          LogUtil.exception(e);
          // A failure on one row is reported and the loop goes on to the next row.
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      ConnectionFactory.close(tableRs);
    }
    catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("adding tables", LogStep.COMPLETED);
  }

  // Subclasses override this to add views.
  protected void addViews(DatabaseMetaData dbmd, Database db) {

  }

  protected final boolean isUserTable(String tableName) {
    // System tables are skipped: names starting with "sql_" (case-sensitive prefix, so "sql_log"
    // is skipped but "my_sql_x" is kept), "sysdiagrams" and "dtproperties" in any case, and any
    // name containing "MSys".
    if (tableName.indexOf("sql_") != 0
        && ! tableName.equalsIgnoreCase("sysdiagrams")
        && ! tableName.equalsIgnoreCase("dtproperties")
        && ! tableName.contains("MSys") ) {

      // Exact, case-sensitive match against the MySQL view names, so views reported as tables are
      // left out.
      return (! mysqlViewNms.contains(tableName));
    }
    else {
      return false;
    }
  }

  // MySQL reports views as tables. So, at the start of every MySQL reverse engineering
  // we figure out what the view names are.
  private void initMySqlViewNms() {
    // Rebuilt empty each run, so for other DBMSs isUserTable finds no views and removes nothing.
    mysqlViewNms = new ArrayList<String>();
    if (config.getDbms().isMySql() && dbmsVersion != null) {
      LogUtil.revengDebug("MySQL views", LogStep.STARTED);
      final int majorVersionNum = dbmsVersion.getLevel1();
      // Needs a known version with major level 5 or higher; otherwise the list stays empty and
      // MySQL views stay among the tables.
      if (majorVersionNum >= 5) {
        // The WHERE clause restricts it to the current Database, so we
        // only reverse engineer views for it.
        final String sql = "select TABLE_NAME from INFORMATION_SCHEMA.VIEWS WHERE table_schema = ?";

        try {
          final PreparedStatement stmt = conn.prepareStatement(sql);
          // Binds the catalog, so only views in the database being read are collected.
          stmt.setString(1, catalog);
          final ResultSet rs = stmt.executeQuery();

          while (rs.next()) {
            try {
              final String name = rs.getString("TABLE_NAME");
              mysqlViewNms.add(name);
            }
            catch (Exception e) {
              LogUtil.exception(e);
              notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
            }
          }
          ConnectionFactory.close(rs);
        }
        catch (Exception e) {
          LogUtil.exception(e);
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      LogUtil.revengDebug("MySQL views", LogStep.COMPLETED);
    }
  }

  // addColumn information for every table in the database.
  protected void addColumns(final Database db) {
  }

  // Add columns information for the specified table. Subclasses can override this method (calling
  // super) or the method above
  protected void addColumns(final DatabaseMetaData dbmd, final Table table) {
    LogUtil.revengDebug("columns for table", table.getName(), LogStep.STARTED);
    try {
      // Table name only, with the schema left null, within the catalog; every column of the
      // matching table comes back.
      final ResultSet columnSet = dbmd.getColumns(catalog, null, table.getName(), null);

      while (columnSet.next()) {
        try {
          final String name = columnSet.getString("COLUMN_NAME");
          String dotNote = table.getName() + "." + name;
          LogUtil.revengDebug("column", dotNote, LogStep.STARTED);
          final int dataTypeId = columnSet.getInt("DATA_TYPE");

          final IDataType dataType = DataTypeSvr.getDataType(dataTypeId);
          // COLUMN_SIZE is parsed only for types that use a length; a null or non-numeric value
          // throws NumberFormatException, which the row catch reports, and that column is skipped.
          final Integer length = dataType.isLengthUsed()
              ? Integer.valueOf(columnSet.getString("COLUMN_SIZE"))
              : null;
          // Same rule for DECIMAL_DIGITS, which becomes the scale.
          final Integer scale = dataType.isScaleUsed()
                  ? Integer.valueOf(columnSet.getString("DECIMAL_DIGITS"))
                  : null;

          String defaultValue = columnSet.getString("COLUMN_DEF");
          final String nullableStr = columnSet.getString("IS_NULLABLE");
          // Only "yes" in any case makes the column nullable; "NO" or an empty string gives false.
          final boolean isNullable = (nullableStr.equalsIgnoreCase("yes"));

          if (defaultValue == null) {
            // The model stores an empty string, not null, when there is no default.
            defaultValue = "";
          }
          final String remark = columnSet.getString("REMARKS");
          String comment = "";
          if (remark != null) {
            comment = remark;
          }

          // The fifth argument is the auto-increment flag, false for now;
          // checkAutoIncrementColumns sets it later for MySQL.
          table.add(
              new Column(
                  name,
                  dataTypeId,
                  length,
                  isNullable,
                  false,
                  defaultValue,
                  scale,
                  comment));

          LogUtil.revengDebug("column", dotNote, LogStep.COMPLETED);
        } catch (Exception e) {
          LogUtil.exception(e);
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      ConnectionFactory.close(columnSet);
    }
    catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("columns for table", table.getName(), LogStep.COMPLETED);
  }

  // Returns the comments (or remarks) for columns on the specified
  // table.
  public Map<String, String> getColumnComments(
      final DatabaseMetaData dbmd, final Table table) {
    LogUtil.revengDebug("column comments for table", table.getName(), LogStep.STARTED);

    // Keyed by column name; columns whose REMARKS fail StringUtils.isValid are left out.
    final Map<String, String> commentMap = new HashMap<String, String>();

    try {
      final ResultSet columnSet = dbmd.getColumns(catalog, null, table.getName(), null);

      while (columnSet.next()) {
        try {
          final String name = columnSet.getString("COLUMN_NAME");
          String dotNote = table.getName() + "." + name;
          LogUtil.revengDebug("column comments for column", dotNote, LogStep.STARTED);
          final String comment = columnSet.getString("REMARKS");
          if (StringUtils.isValid(comment)) {
            commentMap.put(name, comment);
          }
          LogUtil.revengDebug("column comments for column", dotNote, LogStep.COMPLETED);
        } catch (Exception e) {
          LogUtil.exception(e);
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      ConnectionFactory.close(columnSet);
    }
    catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("column comments for table", table.getName(), LogStep.COMPLETED);
    return commentMap;
  }

  // Returns the comments (or remarks) for stored procedures on the connected
  // database, stored in a map in the form ProcName/Comment-Text
  public Map<String, String> getProcComments(final DatabaseMetaData dbmd) {
    LogUtil.revengDebug("stored procedure comments", LogStep.STARTED);
    final Map<String, String> commentMap = new HashMap<String, String>();

    try {
      // Every procedure in the catalog, across all schemas.
      final ResultSet rs = dbmd.getProcedures(catalog, null, null);
      while (rs.next()) {
        try {
          final String name = rs.getString("PROCEDURE_NAME");
          LogUtil.revengDebug("stored procedure comments for", name, LogStep.STARTED);
          final String comment = rs.getString("REMARKS");
          String schema = rs.getString("PROCEDURE_SCHEM");
          // Skip procedures in the PostgreSQL system catalog.
          if (! "pg_catalog".equals(schema)) {
            if (StringUtils.isValid(comment)) {
              commentMap.put(name, comment);
            }
          }
          LogUtil.revengDebug("stored procedure comments for", name, LogStep.COMPLETED);
        }
        catch (Exception e) {
          LogUtil.exception(e);
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      ConnectionFactory.close(rs);
    }
    catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("stored procedure comments", LogStep.COMPLETED);
    return commentMap;
  }

  // Only used for MySQL. Selects from each table to retrieve the Result Set
  // Meta Data and find out which columns are auto increment.
  protected void checkAutoIncrementColumns(final Database db) {
    LogUtil.revengDebug("checking auto increment columns", LogStep.STARTED);
    try {
      // The outer catch covers failures before or between tables, and the inner catch lets one
      // failing table be reported without stopping the rest.
      if (config.isMySql()) {
        for (Table table : db.getAllTables()) {
          try {
            // Runs a one-row query on each table; the result's metadata, not its rows, shows which
            // columns auto-increment.
            final String sql = getConfig().getDbms().getLimitOneSql(table.getName());
            final ResultSet rs = ConnectionFactory.doSql(conn, sql);
            final ResultSetMetaData rsmd = rs.getMetaData();
            final int colCount = rsmd.getColumnCount();

            // ResultSetMetaData columns are numbered from 1 to colCount inclusive.
            for (int i = 1; i <= colCount; i++) {
              if (rsmd.isAutoIncrement(i)) {
                String columnName = rsmd.getColumnName(i);
                updateColumnAsAutoIncrement(table, columnName);
              }
            }
            ConnectionFactory.close(rs);
          } catch (Exception e) {
            LogUtil.exception(e);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
          }
        }
      }
    }
    catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("checking auto increment columns", LogStep.COMPLETED);
  }

  // Sets the auto increment property on a column.
  protected final void updateColumnAsAutoIncrement(Table table, String columnName) {
    String mapName = Column.getClassName();
    String dotNote = table.getName() + "." + columnName;
    LogUtil.revengDebug("updating auto increment on column", dotNote, LogStep.STARTED);
    // If no column of that name exists, old is null and the next step fails inside the try, where
    // it is reported as an error.
    final Column old = (Column)table.get(mapName, columnName);

    try {
      // Copies every field of the existing column except the auto-increment flag, then swaps the
      // copy in through updateItem.
      final Column newColumn = new Column(
          columnName,
          old.getDataTypeId(),
          old.getLength(),
          old.getIsNullable(),
          true, // Update this field
          old.getDefault(),
          old.getScale(),
          old.getComment(),
          old.getSignedFlag(),
          old.getEnumCsv()
          );
      table.updateItem(old, newColumn);

    } catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("updating auto increment on column", dotNote, LogStep.COMPLETED);
  }

  // Loops through each table name, gathering primary key information into a list. This list
  // is then passed to the item builder for bulk reverse engineering.
  protected void addPks(final Database db) {
    LogUtil.revengDebug("adding primary keys", LogStep.STARTED);
    // Each row holds schema, table, column, key sequence and key name, in the order
    // itemBldr.addPks reads them.
    List<String[]> strArrays = new ArrayList<String[]>();

    for (String dotNote : tableNms) {
      LogUtil.revengDebug("checking primary key for table", dotNote, LogStep.STARTED);
      final Schema schema = db.getSchemaFromDotNote(dotNote);
      final Table tbl = db.getTableFromDotNote(dotNote);

      try {
        // The lookup is limited to the table's schema, except for the placeholder "schemaA", which
        // stands for tables reported without a schema.
        final String pkSchNm = "schemaA".equals(schema.getName()) ? null : schema.getName();
        // The lookup is limited to the catalog and the table name, plus the schema unless it is
        // the placeholder.
        final ResultSet rs = dbmd.getPrimaryKeys(catalog, pkSchNm, tbl.getName());
        while (rs.next()) {
          try {
            final String[] strArray =
                new String[] {
                  schema.getName(),
                  rs.getString("TABLE_NAME"),
                  rs.getString("COLUMN_NAME"),
                  rs.getString("KEY_SEQ"),
                  rs.getString("PK_NAME"),
                };
            strArrays.add(strArray);
            LogUtil.revengDebug("added primary key for table", dotNote, LogStep.COMPLETED);
          } catch (Exception e) {
            LogUtil.exception(e);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
          }
        }
      }
      catch (Exception e) {
        LogUtil.exception(e);
        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
      }
      LogUtil.revengDebug("checking primary key for table", dotNote, LogStep.COMPLETED);
    }
    // All rows go to the builder in one call after every table is read, even if some tables
    // failed.
    itemBldr.addPks(db, strArrays);
    LogUtil.revengDebug("adding primary keys", LogStep.COMPLETED);
  }

  // Subclasses override this to add unique constraints.
  protected void addUniqueConstraints(final Database db) {
  }

  // Similar to getting primary keys. Each table name is looped to create
  //an array of its database objects. This is added to a growing list, finally
  // passed to the item builder, for bulk reverse engineering.
  protected void addIndexes(final Database db) {
    LogUtil.revengDebug("adding indexes", LogStep.STARTED);
    notifyObserversDisp("engineer.reverse.status.index");
    // Each row holds schema, table, index name, column, unique flag and index type.
    List<Object[]> objArrays = new ArrayList<Object[]>();

    for (String tblNmDotNote : tableNms) {
      final Schema schema = db.getSchemaFromDotNote(tblNmDotNote);
      final Table table = db.getTableFromDotNote(tblNmDotNote);

      try {
        // unique=false asks for all indexes, not just unique ones; approximate=true lets the
        // driver return approximate or cached values. The schema is not given, only catalog and
        // table name.
        final ResultSet rs = dbmd.getIndexInfo(catalog, null, table.getName(), false, true);
        while (rs.next()) {
          try {
            final String idxNm = rs.getString("INDEX_NAME");
            final Object[] objArray =
                new Object[] {
                  schema.getName(),
                  rs.getString("TABLE_NAME"),
                  idxNm,
                  rs.getString("COLUMN_NAME"),
                  Boolean.valueOf(! rs.getBoolean("NON_UNIQUE")),
                  Short.valueOf(rs.getShort("TYPE")),
                };
            objArrays.add(objArray);
          } catch (Exception e) {
            LogUtil.exception(e);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
          }
        }
      }
      catch (Exception e) {
        LogUtil.exception(e);
        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
      }
    }
    itemBldr.addIndexes(db, objArrays);
    LogUtil.revengDebug("adding indexes", LogStep.COMPLETED);
  }

  protected void addForeignKeys(DatabaseMetaData dbmd, Database db) {
    // Walks the tables now in the model, not tableNms, and handles each table on its own.
    db.getAllTables().stream().forEach(table ->
       addForeignKeysForTable(dbmd, db, table)
    );
  }

  private void addForeignKeysForTable(DatabaseMetaData dbmd, Database db, Table childTable) {
    LogUtil.revengDebug("adding foreign keys for table", childTable.getName(), LogStep.STARTED);
    // Sent once per table, so the status repeats for every table.
    notifyObserversDisp("engineer.reverse.status.fks");
    String childTableName = childTable.getName();
    // Keyed by FK name; a multi-column key gives one row per column and writes the same key again
    // with the same rule.
    final Map<String, Integer> fkDelActionMap = new HashMap<String, Integer>();
    final Map<String, Integer> fkUpdActionMap = new HashMap<String, Integer>();

    try {
      final List<String[]> strArrays = new ArrayList<String[]>();
      // Imported keys are the ones this child table uses to point at parent tables.
      final ResultSet rs = dbmd.getImportedKeys(catalog, null, childTableName);

      while (rs.next()) {
        try {
          String fkNm = rs.getString("FK_NAME");
          LogUtil.revengDebug("adding foreign key", fkNm, LogStep.STARTED);

          String parSchNm = rs.getString("PKTABLE_SCHEM");
          // Null schemas map to the placeholder, as in addTables, so the builder can find both
          // tables.
          if (parSchNm == null) {
            parSchNm= "schemaA";
          }
          String chdSchNm = rs.getString("FKTABLE_SCHEM");
          if (chdSchNm == null) {
            chdSchNm= "schemaA";
          }

          // Order read by itemBldr.addFks: key name, parent schema, child schema, parent table,
          // child table, parent column, child column.
          final String[] strArray =
              new String[] {
                fkNm,
                parSchNm,
                chdSchNm,
                rs.getString("PKTABLE_NAME"),
                childTableName,
                rs.getString("PKCOLUMN_NAME"),
                rs.getString("FKCOLUMN_NAME")
              };
          strArrays.add(strArray);

          // The short rule code is widened to int and then mapped to this program's action id.
          final int delActionDbmd = rs.getShort("DELETE_RULE");
          final Integer delActionId = getActionId(delActionDbmd);

          final int updActionDbmd = rs.getShort("UPDATE_RULE");
          final Integer updActionId = getActionId(updActionDbmd);

          fkDelActionMap.put(fkNm, delActionId);
          fkUpdActionMap.put(fkNm, updActionId);
          LogUtil.revengDebug("adding foreign key", fkNm, LogStep.COMPLETED);
        } catch (Exception e) {
          LogUtil.exception(e);
          notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
      }
      ConnectionFactory.close(rs);
      // The action maps must be set before addFks, which is called once per child table with this
      // table's rows only.
      itemBldr.setFkDelActionMap(fkDelActionMap);
      itemBldr.setFkUpdActionMap(fkUpdActionMap);
      itemBldr.addFks(db, strArrays);

    } catch (Exception e) {
      LogUtil.exception(e);
      notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
    }
    LogUtil.revengDebug("adding foreign keys for table", childTable.getName(), LogStep.COMPLETED);
  }

  // Get ObdaDex version of a foreign key ON DELETE/ON UPDATE action.
  private Integer getActionId(int dbmdId) {
    // Maps JDBC rules to action ids: cascade 0, restrict 1, set null 2, no action 3, set default
    // 4; any other code also gives 3. For example, importedKeySetNull gives 2.
    int id = 3;
    if (dbmdId == DatabaseMetaData.importedKeyNoAction) {
      id = 3;
    }
    else if (dbmdId == DatabaseMetaData.importedKeySetDefault) {
      id = 4;
    }
    else if (dbmdId == DatabaseMetaData.importedKeySetNull) {
      id = 2;
    }
    else if (dbmdId == DatabaseMetaData.importedKeyCascade) {
      id = 0;
    }
    else if (dbmdId == DatabaseMetaData.importedKeyRestrict) {
      id = 1;
    }
    return Integer.valueOf(id);
  }

  protected String getCustomTypeSchemaNotFoundMsg(String customTypeNm, String schNm) {
    // For example, type "money" and schema "finance" give "Custom data type: money requires
    // schema: finance which was not found."
    return "Custom data type: " + customTypeNm +
          " requires schema: " + schNm + " which was not found.";
  }

  //===========================================================================
  // Implementation of the IObservable interface.
  //===========================================================================

  @Override
  public final int getObserverCount() {
    // The observer methods pass straight to the BasicObservable field.
    return observable.getObserverCount();
  }

  @Override
  public final void removeAllObservers() {
    observable.removeAllObservers();
  }

  @Override
  public final void addObserver(final IObserver observer) {
    observable.addObserver(observer);
  }

  @Override
  public final void notifyObservers(UpdateChain chain) {
    if (chain == null) {
      // A null chain is replaced by a new one, so callers can start a notice without building a
      // chain.
      chain = new UpdateChain();
    }
    // This controller is added to the chain before observers are told.
    chain.add(this);
    observable.notifyObservers(chain);
  }

  @Override
  public final void removeObserver(final IObserver observer) {
    observable.removeObserver(observer);
  }

  // The following methods are specific to a particular release of a DBMS.

  @Override
  public Version getDbmsVersion() throws Exception {
    // Returns null here; while null, initMySqlViewNms skips the view lookup.
    return null;
  }

  // True if the DBMS version is unknown, or older than the version in which the feature was removed.
  static boolean isFeatureStillSupported(Version currentDbmsVersion, Version versionFeatureWasRemoved) {
    // An unknown version counts as supported.
    if (currentDbmsVersion == null) {
      return true;
    }
    // Supported only when strictly older: for example, a current version equal to the removal
    // version compares to 0 and gives false.
    return currentDbmsVersion.compareTo(versionFeatureWasRemoved) < 0;
  }

  public void checkResult(ITestResult result) {
    // A failed result is shown as a milestone with its detail text; that key is not the error key,
    // so wasError becomes false.
    if (! result.getPassed()) {
      notifyObserversDisp("engineer.reverse.milestone.none", result.getDetail());
    }
  }

  /**
   * The flags below pass straight to revEngEnabledCtrl; reverseEngineer here reads only the
   * foreign key, index, unique constraint and view flags.
   */
  protected boolean isFkRevEngEnabled() {
    return revEngEnabledCtrl.isFkRevEngEnabled();
  }

  protected boolean isIndexRevEngEnabled() {
    return revEngEnabledCtrl.isIndexRevEngEnabled();
  }

  protected boolean isProcRevEngEnabled() {
    return revEngEnabledCtrl.isProcRevEngEnabled();
  }

  protected boolean isSeqRevEngEnabled() {
    return revEngEnabledCtrl.isSeqRevEngEnabled();
  }

  protected boolean isTriggerRevEngEnabled() {
    return revEngEnabledCtrl.isTriggerRevEngEnabled();
  }

  protected boolean isUC_RevEngEnabled() {
    return revEngEnabledCtrl.isUC_RevEngEnabled();
  }

  protected boolean isViewRevEngEnabled() {
    return revEngEnabledCtrl.isViewRevEngEnabled();
  }

  protected boolean isSchemaRevEngEnabled() {
    return revEngEnabledCtrl.isSchemaRevEngEnabled();
  }
}
