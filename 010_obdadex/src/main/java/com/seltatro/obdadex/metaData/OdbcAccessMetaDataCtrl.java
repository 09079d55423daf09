package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an Access database over ODBC using its system tables: MsysObjects for table names and
 * MSysRelationships for foreign keys. Tables are loaded first so that the foreign key pass can
 * look them up by name.
 */
public final class OdbcAccessMetaDataCtrl implements IMetaDataCtrl, IObservable
{	
	private BasicObservable observable_;
	private MsAccessDataTypeConverter dataTypeConverter_;

	private JdbcConfig config_;

	/**
	 * The current catalog. 
	 */
	private String catalog_;
	private Connection conn_;
	private String mileStoneDesc_;
	private String statusDesc_;
	
	/** 
	 * Constructor 
	 * @param config The config for the metaData ctrl.
	 */
	public OdbcAccessMetaDataCtrl(JdbcConfig config)
	{		
		observable_ = new BasicObservable();
		config_ = config;

		// The DSN serves as the catalog and database name; checkConfig rejects an empty one.
		catalog_ = config.getDsn();
		// An ODBC metaData ctrl is only made for MS Access configs.
		dataTypeConverter_ = (MsAccessDataTypeConverter)config.getDataTypeConverter();
		
		setStatusDesc("engineer.reverse.status.not.started.desc");
		setMilestoneDesc("engineer.reverse.milestone.none", "");	
	}

	/**
	 * See super.
	 * @return See super.
	 * @exception Exception See super.
	 */    
	public Database reverseEngineer() throws Exception 
	{
		checkConfig();
		
		notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.none", catalog_);
		
		conn_ = ConnectionFactory.getConnection(config_);
		Database db = null;
		
		db = new Database(catalog_);
		
		notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.db.created", catalog_);
				
		addTables(db);
		addForeignKeys(db);

		ConnectionFactory.close(conn_);
		
		notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", catalog_);
		
		return db;
	}

	/**
	 * See super.
	 * @return See super.
	 * @exception Exception See super.
	 */    	
	public Database revEngForSync() throws Exception
	{
		// Returns null; callers get no model for sync from this control.
		return null;
	}
	
	/**
	 * Add the tables for the catalog.
	 * @param db The db to add the tables to.
	 */
	private void addTables(Database db)
	{
		final String TABLE = "name";
		final int TABLE_TYPE = 1;
		// Only rows with type 1 and Flags 0 are taken as tables.
		final String sql = "SELECT " + TABLE + " FROM MsysObjects WHERE type = " + TABLE_TYPE + " AND Flags = 0";
		
		Schema sch = db.getSchema("schemaA");
		Table tbl = null;
		
		try
		{
			ResultSet rslt = ConnectionFactory.doSql(conn_, sql);

			while(rslt.next())
			{	
				tbl = new Table(rslt.getString(TABLE));
				tbl.setUseManualSort( true );
				
				// Columns are added before the table goes into the schema, so a table that is
				// rejected still carried its columns when checked.
				addColumns(tbl);
				
				ITestResult tr = sch.add(tbl);
				checkResult(tr);
				
				// The added milestone fires only when the schema accepted the table.
				if(tr.getPassed())
				{
					notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.table.added", tbl.getName());
				}	
				
			}			
			
			ConnectionFactory.close(rslt);	
		}
		catch(Exception ex)
		{ 
			LogUtil.printStackTrace(ex);
			notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.err", ex.getMessage()); 
		}		
	}

	/**
	 * Add the columns for the the specified table.
	 * @param table The table to add the columns to.
	 */ 	
	private void addColumns(Table table)
	{
		// TOP 1 keeps the read small, since only the result metadata is used. The brackets let
		// table names contain spaces.
		final String sql = "SELECT TOP 1 * FROM [" + table.getName() + "]";

		
		try
		{
			ResultSet rslt = ConnectionFactory.doSql(conn_, sql);
			ResultSetMetaData rsm = rslt.getMetaData();
			int colCnt = rsm.getColumnCount();
			String colNm, dtStr;
			DataType dt;

			for(int i = 1; i <= colCnt; i++)
			{
				colNm = rsm.getColumnName(i);
				dtStr = rsm.getColumnTypeName(i);
				int id = dataTypeConverter_.getJdbcIdForName(dtStr);
				dt = DataType.instance(id);
				
				// The driver's precision is used as the length, and only for types that use a
				// length.
				Integer length = dt.isLengthUsed() ?  new Integer(rsm.getPrecision(i)) : null;
				Integer scale = dt.isScaleUsed() ?  new Integer(rsm.getScale(i)) : null;
				
				
				boolean nullable = rsm.isNullable(i) == ResultSetMetaData.columnNullable ? true : false;
				
				boolean isAutoIncr = dt.getId() == 704;

				// No default value or comment is available from this source, so both are empty
				// strings.
				ITestResult tr = table.add(new Column(colNm, id, length, nullable, isAutoIncr, "", scale, ""));
				checkResult(tr);
			} // for			
			
			ConnectionFactory.close(rslt);	

		} // try
		catch(Exception ex)
		{
			LogUtil.printStackTrace(ex);
			notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.err", ex.getMessage()); 
		}	
	} // addColumns


	private void addPrimaryKey(Table table)
	{
	}
	    
	/**
	 * See super.
	 * @param db See super.
	 */
	private void addForeignKeys(Database db)
	{
		final String sql = "SELECT * " + 
								     "FROM MSysRelationships ";
		
		ForeignKey fk;
		ForeignKey existingFk = null; 
		
		String className    = ForeignKey.getClassName();
		// referenced column of the first row of the current relationship
		String pk           = null;
		
		String rel;
		String prevRel = "";
		String pName   = "szReferencedColumn";
		List colList = new ArrayList(); //StringPair
		Cardinality left = null, right = null;
		Table pTbl, fTbl;
		String pTblNm, fTblNm, pCol, fCol, label;
				
		// Every relationship gets the same fixed diagram positions.
		int leftPos = 3, rightPos = 3;
		
		Schema sch = db.getSchema("schemaA");		
		
		try
		{
			ResultSet rslt = ConnectionFactory.doSql(conn_, sql);

			while(rslt.next())
			{	
				rel      = rslt.getString("szRelationship"); // fk nm
				
				pTblNm   = rslt.getString("szReferencedObject");
				fTblNm   = rslt.getString("szObject");
				
				pTbl = sch.getTable(pTblNm);
				// A row whose table is not in the schema, such as a system or hidden table, is
				// skipped.
				fTbl = sch.getTable(fTblNm);
				if(pTbl == null || fTbl == null)
					continue;
				
				pCol     = rslt.getString(pName);
		
				fCol     = rslt.getString("szColumn");
		
				// Consecutive rows with the same relationship name, compared without regard to
				// case, add column pairs to one key. A new name starts a fresh column list,
				// cardinalities and referenced column.
				if(!rel.equalsIgnoreCase(prevRel))
				{
					colList = new ArrayList();
					pk  	= pCol;
					right = ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID);
					left = ForeignKey.getDefaultCardinality(ForeignKey.PARENT_ID);		
				} // if
				
				colList.add(new StringPair(pCol, fCol));					
				label = "";
					
				// The key is rebuilt on every row with the growing column list. After the first
				// row, it replaces the stored key through updateItem, so the final key holds all
				// of its column pairs.
				fk = new ForeignKey(rel, pTbl, fTbl, colList, leftPos, rightPos, label, left, right, pk);
				
				existingFk = null;
				if(fTbl.getKeys(ForeignKey.getClassName()).contains(rel) )
				{
					existingFk = fTbl.getForeignKey(rel);
				}		
				
				if(existingFk == null)
					fTbl.add(fk);
				else
					fTbl.updateItem(existingFk, fk); 
				
				// The added milestone is reported once per relationship, on its first row.
				if(!rel.equalsIgnoreCase(prevRel))
				{
					notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.fk.added", fk.getName());
				}		
				
				prevRel = rel; 
			}		
			
			ConnectionFactory.close(rslt);	
		}
		catch(Exception ex)
		{ 
			LogUtil.printStackTrace(ex);
			notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.err", ex.getMessage()); 
		}				
	}

	/**
	 * Check that a catalog name is set.
	 * @throws Exception If no catalog name is set.
	 */        
	private void checkConfig() throws Exception
	{
		if(!Validator.isStringValid(catalog_))
			throw new Exception("Error - A dsn(catalog) name must be specified in (odbc) JdbcConfig, before reverse engineering.");
	}
	
	
    //-------------------------------------------------------------------

    /**
    * Fire disp notification, and disp milestone msg.
    * @param statusKey The key of the status.
    * @param msgKey The key of the msg.
    * @param suffixPrn The specific msg suffix to display.
    */
   private final void notifyObserversDisp(String statusKey, String msgKey, String suffixPrn)
   {
		setStatusDesc(statusKey);
    	setMilestoneDesc(msgKey, suffixPrn);
    
		notifyObservers(null);      
   }

	/**
	 * Set the milestone desc.
	 * @param key The specific milestone, for the message,
	 * @param cfg, String The specific config suffix for the msg. Can be empty (non-null).
	 */
	private final void setMilestoneDesc(String key, String cfg)
	{
    	String typeDesc = App.getResource(key);
		// The suffix is appended directly with no separator, so callers include any spacing
		// themselves.
		mileStoneDesc_ = typeDesc + cfg;	
	}
	
	/**
	 * Set the status desc.
	 * @param key The the status.
	 */    	
	private final void setStatusDesc(String key)
	{
		statusDesc_ = App.getResource(key);	
	}
	
	/**
	 * See super.
	 * @return See super.
	 */    
	public final String getMilestoneDesc()
	{
		return mileStoneDesc_;
	}    
    
	/**
	 * See super.
	 * @return See super.
	 */        
	public final String getStatusDesc()
	{
		return statusDesc_;
	}
    
    //-------------------------------------------------------------------    

   	/**
   	 * See super.
   	 * @return See super.
   	 */
	public final int getObserverCount()
	{
		return observable_.getObserverCount();
	}
	
	/** 
	 * Remove all observers. 
	 */
	public final void removeAllObservers() 
	{
		observable_.removeAllObservers();
	}
	
	/**
	 * From super.
	 * @param observer From super.
	 */
	public final void addObserver(IObserver observer)
	{		
		observable_.addObserver(observer);
	} 
	
	/**
	 * See super.
	 * @param chain See super.
	 */
	public final void notifyObservers(UpdateChain chain) 
	{		
		// A null chain is replaced by a new one, and this control is added before observers are
		// notified.
		if(chain == null)
			chain = new UpdateChain();
			
		chain.add(this);		
		observable_.notifyObservers(chain);  		
	}  	

	/**
	 * See super.
	 * @param observer See super.
	 */        
	public final void removeObserver( IObserver observer )
	{
		observable_.removeObserver(observer);
	}	
    
    /**
    * See super.
    */        
    public Version getDbmsVersion() throws Exception
    {
    	return null;
	}
	
	/**
	 * Check the result.
	 * @param tr See super.
	 */
	public void checkResult(ITestResult tr)
	{
		// A failed result is only reported to observers; nothing is thrown and processing
		// continues.
		if(!tr.getPassed())
		{
			notifyObserversDisp("engineer.reverse.status.started", "engineer.reverse.milestone.err", tr.getDetail());
		}		
	} 
	
	/**
	 * See super.
	 * @return See super.
	 */
	public boolean getWasError()
	{
		// errors are not tracked
		return false;
	}	
}
