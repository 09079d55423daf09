/*
 * Builds a Database model from an Access database over ODBC and reports progress to observers as
 * it goes. reverseEngineer checks that a dsn is set, opens the shared connection conn_, adds
 * tables with their columns, and then adds foreign keys. The foreign key step must come after the
 * table step because it finds tables by name in the same schema. Each private step catches its own
 * exceptions and reports them as an error milestone instead of throwing them, so a partly filled
 * Database can still be returned. Observers read getStatusDesc and getMilestoneDesc, which
 * notifyObserversDisp sets just before each notification.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.Validator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

// Reverse engineers an MS Access database reached through an odbc dsn,
// reading tables and relationships from the Access system tables.
public final class OdbcAccessMetaDataCtrl implements IMetaDataCtrl, IObservable {
  /**
   * The dsn doubles as the catalog and database name. Setting the initial descriptions here means
   * both getters return resource text before any run starts.
   */
  public OdbcAccessMetaDataCtrl(JdbcConfig config) {
    config_ = config;
    catalog_ = config.getDsn();
    dataTypeConverter_ = config.getDataTypeConverter();

    setStatusDesc("engineer.reverse.status.not.started.desc");
    setMilestoneDesc("engineer.reverse.milestone.none", "");
 }

  /**
   * Only checkConfig and the connect call can throw out of here. Failures inside addTables and
   * addForeignKeys reach observers as error milestones.
   */
  public Database reverseEngineer() throws Exception {
    checkConfig();
    notifyObserversDisp("engineer.reverse.status.started",
                        "engineer.reverse.milestone.none",
                        catalog_);
    // conn_ has to be set before addTables, addColumns and addForeignKeys run, because all three
    // query through this field.
    conn_ = ConnectionFactory.getConnection(config_);

    Database newDb = new Database(catalog_);
    notifyObserversDisp("engineer.reverse.status.started",
                        "engineer.reverse.milestone.db.created",
                        catalog_);

    addTables(newDb);
    addForeignKeys(newDb);

    ConnectionFactory.close(conn_);
    notifyObserversDisp("engineer.reverse.status.completed",
                        "engineer.reverse.milestone.db.completed",
                        catalog_);

    return newDb;
  }

  public Database revEngForSync() throws Exception {
    return null;
  }

  // ***************** Privates **********************
  private void addTables(Database db) {
    // Each row returned gives one table name. The type and flag filters are the ones that pick the
    // tables this tool reads.
    String sql = "SELECT name FROM MsysObjects " +
                 "WHERE type = 1 " +
        				 "AND Flags = 0";
    // addForeignKeys looks up the same schema name, which is how it finds the tables added here.
    Schema schema = db.getSchema("schemaA");
    try {
      ResultSet rs = ConnectionFactory.doSql(conn_, sql);
      while(rs.next()) {
        Table table = new Table(rs.getString("name"));
        table.setUseManualSort(true);
        // The table joins the schema before its columns are added, so table.getSchema() inside
        // addColumns returns that schema.
        ITestResult result = schema.add(table);
        checkResult(result);
        // Only tables the schema accepted get columns and a table-added milestone. A rejected
        // table has already been reported by checkResult.
        if(result.getPassed()) {
          addColumns(table);
          notifyObserversDisp("engineer.reverse.status.started",
                              "engineer.reverse.milestone.table.added",
                              table.getName());
        }
      }

      ConnectionFactory.close(rs);
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
      notifyObserversDisp("engineer.reverse.status.started",
                          "engineer.reverse.milestone.err",
                          e.getMessage());
    }
  }

  private void addColumns(Table table) {
    // The query is run only for its result set metadata, which describes the columns even when the
    // table has no rows. The brackets quote the table name, so names with spaces still work.
    String sql = "SELECT TOP 1 * FROM [" + table.getName() + "]";
    Schema sch = table.getSchema();
    Database db = sch.getDatabase();

    try {
      ResultSet rs = ConnectionFactory.doSql(conn_, sql);
      ResultSetMetaData rsmd = rs.getMetaData();
      int cols = rsmd.getColumnCount();

      // JDBC metadata columns are numbered from 1 to getColumnCount, inclusive.
      for(int i = 1; i <= cols; i++) {
        String name = rsmd.getColumnName(i);
        String dataTypeDesc = rsmd.getColumnTypeName(i);

        // The converter maps the driver's type name to the tool's data type for this database and
        // schema. That type decides below whether length and scale are kept.
        IDataType dataType = dataTypeConverter_.getDataType(
          db, sch, dataTypeDesc);
        // Precision becomes the column length, and scale is read the same way. Each is null unless
        // the data type uses it.
        Integer length   = (dataType.isLengthUsed()) ?
                           new Integer(rsmd.getPrecision(i)) :
                           null;
        Integer scale    = (dataType.isScaleUsed()) ?
                           new Integer(rsmd.getScale(i)) :
                           null;
        // Only ResultSetMetaData.columnNullable (1) counts as nullable, so columnNullableUnknown
        // gives false as well.
        boolean isNullable = (rsmd.isNullable(i) == 1);
        boolean isAutoNumber = (dataType.getId() == 704);
        ITestResult result = table.add(new Column(name,
                                       dataType,
                                       length,
                                       isNullable,
                                       isAutoNumber,
                                       "",
                                       scale,
                                       "",
                                       true,""));
        checkResult(result);
      }

      ConnectionFactory.close(rs);
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
      notifyObserversDisp("engineer.reverse.status.started",
                          "engineer.reverse.milestone.err",
                          e.getMessage());
    }
  }

  private void addPrimaryKey(Table table) {
  }

  @SuppressWarnings("unchecked")
  private void addForeignKeys(Database db) {
    // MSysRelationships holds one row per column pair of a relationship. Rows that share a
    // relationship name (ignoring case) are merged into one key, but only when they come one after
    // another, since each row is compared only with the previous name.
    String sql = "SELECT * FROM MSysRelationships ";
    ForeignKey.getClassName();
    Cardinality childCardi;
    Cardinality parentCardi;
    String parentLinkColNm;
    String comment;
    int delActionId;
    int updActionId;

    String fkName;
    String parentColName;
    String childColName;

    String prevFkName = "";
    List columns = new ArrayList();
    childCardi = null;
    parentCardi = null;
    parentLinkColNm = null;
    // Every key gets the same delete and update action ids.
    delActionId = 3;
    updActionId = 3;
    Schema schema = db.getSchema("schemaA");

    String parTableName = null;
    String chdTableName = null;
    Table parTbl = null;
    Table chdTbl = null;

    try {
      ResultSet fkRs = ConnectionFactory.doSql(conn_, sql);
      while(fkRs.next()) {
        fkName = fkRs.getString("szRelationship");
        parTableName = fkRs.getString("szReferencedObject");
        chdTableName = fkRs.getString("szObject");
        parTbl = schema.getTable(parTableName);
        chdTbl = schema.getTable(chdTableName);
        // A row whose parent or child table is not in the schema is skipped. It also leaves
        // prevFkName unchanged.
        if(parTbl == null || chdTbl == null) {
          continue;
        }
        parentColName = fkRs.getString("szReferencedColumn");
        childColName = fkRs.getString("szColumn");
        // On a new relationship name the column list starts over. The parent link column becomes
        // the first referenced column, and both cardinalities go back to the defaults.
        if(!fkName.equalsIgnoreCase(prevFkName)) {
          // new fk constraint here.
          // clear out the previous column list
          columns = new ArrayList();
          parentLinkColNm = parentColName;

          // setup defaults
          childCardi = ForeignKey.getDefaultCardinality(1);
          parentCardi = ForeignKey.getDefaultCardinality(0);
        }

        comment = "";
        columns.add(new StringPair(parentColName, childColName));
        // A key is built on every row from the pairs gathered so far. For a two-column
        // relationship, row one adds a key with one pair, and row two replaces it with a key
        // holding both pairs.
        ForeignKey fk = new ForeignKey(fkName,
                                       parTbl,
                                       chdTbl,
                                       columns,
                                       delActionId,
                                       updActionId,
                                       comment,
                                       childCardi,
                                       parentLinkColNm);

        ForeignKey fkOld = null;
        // Rows whose parent or child table is not in the schema were skipped above, so chdTbl is
        // set here.
        if(chdTbl.getKeys(ForeignKey.getClassName()).contains(fkName)) {
          fkOld = chdTbl.getForeignKey(fkName);
        }
        if(fkOld == null) {
           chdTbl.add(fk);
        } else {
           chdTbl.updateItem(fkOld, fk);
        }

        // if new unique fk name
        // i.e. relationships are recorded by column.
        if(!fkName.equalsIgnoreCase(prevFkName)) {
          notifyObserversDisp("engineer.reverse.status.started",
                              "engineer.reverse.milestone.fk.added",
                              fk.getName());
        }
        prevFkName = fkName;
      }

      ConnectionFactory.close(fkRs);

    } catch (Exception e) {
      LogUtil.printStackTrace(e);
      notifyObserversDisp("engineer.reverse.status.started",
                          "engineer.reverse.milestone.err",
                          e.getMessage());
    }
  }

  /**
   * This runs before any connection is opened, so a missing dsn fails without touching the
   * database.
   */
  private void checkConfig() throws Exception {
    if(!Validator.isStringValid(catalog_)) {
      throw new Exception("Error - A dsn(catalog) name must be specified in (odbc)" +
                          " JdbcConfig, before reverse engineering.");
    }
  }

  /**
   * Both descriptions are set before notifying, so observers that call the getters see this step's
   * text.
   */
  private final void notifyObserversDisp(String statusName,
                                         String mileStoneName,
                                         String mileStoneItem) {
    setStatusDesc(statusName);
    setMilestoneDesc(mileStoneName, mileStoneItem);
    notifyObservers(null);
  }

  private final void setMilestoneDesc(String mileStoneName, String itemName) {
    // The item name is appended straight after the resource text, with no separator. The
    // constructor passes an empty item.
    mileStoneDesc_ = ResMgr.getAppResourceValue(mileStoneName)
                      + itemName;
  }

  private final void setStatusDesc(String statusName) {
    statusDesc_ = ResMgr.getAppResourceValue(statusName);
  }

  // ************ Interface Methods ********************

  // IMetaDataCtrl
  public final String getMilestoneDesc() {
    return mileStoneDesc_;
  }

  // IMetaDataCtrl
  public final String getStatusDesc() {
      return statusDesc_;
  }

  // IObservable interface.
  public final int getObserverCount() {
    return observable_.getObserverCount();
  }

  // IObservable interface.
  public final void removeAllObservers() {
    observable_.removeAllObservers();
  }

  // IObservable interface
  public final void addObserver(IObserver observer) {
    observable_.addObserver(observer);
  }

  // IObservable interface
  public final void notifyObservers(UpdateChain chain) {
    // A null chain is replaced with a new one. This controller is then appended so observers can
    // tell where the update came from.
    if(chain == null) {
      chain = new UpdateChain();
    }
    chain.add(this);
    observable_.notifyObservers(chain);
  }

  // IObservable interface
  public final void removeObserver(IObserver observer) {
    observable_.removeObserver(observer);
  }

  public Version getDbmsVersion() throws Exception {
    return null;
  }

  // *************** Attributes *********************
  private BasicObservable observable_ = new BasicObservable();
  private IDataTypeConverter dataTypeConverter_;
  private JdbcConfig config_;
  private String catalog_;
  private String mileStoneDesc_;
  private String statusDesc_;
  private Connection conn_;

  /**
   * Results that passed produce no notification. A failed one sends an error milestone carrying
   * only the result's detail.
   */
  public void checkResult(ITestResult result) {
	// if there is an error notify the observers immediately with just the
		// item that caused the error.
		if (!result.getPassed()) {
			notifyObserversDisp("engineer.reverse.status.started",
					"engineer.reverse.milestone.err", result.getDetail());
		}
	}

	@Override
	public boolean getWasError() {
		return false;
	}
}
