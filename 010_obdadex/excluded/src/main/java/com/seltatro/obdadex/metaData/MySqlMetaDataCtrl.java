package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the model from MySQL in three passes: the JDBC base pass, column details from DESCRIBE,
 * then table comments and options from SHOW CREATE TABLE. Every query helper reads through conn_,
 * so each must run while that connection is open.
 */
public final class MySqlMetaDataCtrl extends JdbcMetaDataCtrl
{
	private IDataTypeConverter dataTypeConverter_;
	// note: for "new" connections, need to reset variable to null to force reload
	protected Version dbmsVersion_ = null;
	protected String dbmsVersionStr_ = "";
	
	private static final String START_BRACKET = "(";
	private static final String END_BRACKET   = ")";
        private static final String META_CTRL_NM = "MySqlMetaCtrl";
	/** 
	 * Constructor 
	 * @param config The config for the metaData ctrl.
	 */
	public MySqlMetaDataCtrl(JdbcConfig config)
	{
		super(config);
		
		dataTypeConverter_ = config.getDataTypeConverter();
	}
	
	/**
	 * See super.
	 * @return See super.
	 * @exception Exception See super.
	 */    
	public Database reverseEngineer() throws Exception 
	{
		// Opens the connection shared by every helper below; it is closed near the end of this
		// method.
		conn_ = ConnectionFactory.getConnection(getConfig());
		
		// if new connection, possibly different version
		dbmsVersion_ = null;
		// Clearing and reloading makes a new connection read its server version again instead of
		// keeping the one from an earlier run.
		loadVersion();
		
		Database db = super.reverseEngineer();
		
		// Model notifications stay off while comments and table options are written, and are
		// turned back on just before the database is returned.
		db.getNotifyMgr().setEnabled(false);
				
		dbmsVersion_ = getDbmsVersion();
		setTableComments(db);
		
		notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", getCatalog());						
		
		ConnectionFactory.close(conn_);
		
		db.getNotifyMgr().setEnabled(true);
		
		return db;
	}

	/**
	 * See super.
	 * @return See super.
	 * @exception Exception See super.
	 */        
	public Database revEngForSync() throws Exception { return reverseEngineer(); }
			
	/**
	 * See super.
	 * @param db See super.
	 */
	protected void addColumns(Database db)
	{
		Iterator it = db.values(Schema.getClassName()).iterator();
		while(it.hasNext())
		{
			Schema sch = (Schema)it.next();
			List tableList = sch.values(Table.getClassName());
			for(Iterator iter = tableList.iterator(); iter.hasNext();) {
				Table table = (Table) iter.next();
				addColumns(table);
			}			
		}	
	}	
			
	/**
	 * Add the columns for the the specified table.
	 * @param table The table to add the columns to.
	 */ 
	protected void addColumns(Table table)
	{
		Column col = null;
		DataType dt = null;
		// Comments come from a separate SHOW FULL COLUMNS query and are matched to DESCRIBE rows
		// by exact field name.
		Map commentMap = getColumnComments(table);
		String sql = "", colNm = "", dtRaw = "";
		
		sql = "describe " + table.getName();
		
		try
		{			
			Statement stmt = conn_.createStatement();

			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
		
			while(rs.next())
			{
				// Each column is handled on its own, so one bad row is logged and skipped and the
				// rest of the table still loads.
				try
				{		
					colNm = rs.getString("Field");
						
					dtRaw = rs.getString("Type");
					// The type id comes from the raw DESCRIBE text. For example, "int(11)
					// unsigned" resolves to "int" and "decimal(10,2)" to "decimal".
					int id = parseDataTypeId(dtRaw);
					dt = DataType.instance(id);
					
					Integer length = null;
					Integer scale = null;
					
					if(dt.isLengthUsed())
					{
						// For "decimal(10,2)" this yields "10,2", so length is 10 and scale is 2.
						String lenScaleRaw = parseLengthScaleText(dtRaw);
						
						length = parseLength(lenScaleRaw);
					
						if(dt.isScaleUsed())
							scale = parseScale(lenScaleRaw);
					}
					
					String defaultVal = parseDefault(rs.getString("Default")); 
					boolean isNotNull = rs.getString("Null").equalsIgnoreCase("YES");
					
					Object o = commentMap.get(colNm);
					// A column with no entry in the map gets an empty comment, never null.
					String comment = o != null ? (String)o.toString() : "";
					
					String enumVals = "";

					if(dt.getId() == 706 || dt.getId() == 740)
						enumVals = parseEnumValues(dtRaw); 
											
					boolean signed = getSigned(dtRaw); 
					
					// Auto-increment is detected by the substring "auto_increment" anywhere in the
					// Extra column.
					col = new Column(colNm, id, length, isNotNull, rs.getString("Extra").indexOf("auto_increment") > -1, defaultVal, scale, comment, signed, enumVals);
					ITestResult tr = table.add(col);

					checkResult(tr);
				}
				catch(Exception e)
				{
					LogUtil.logErr(META_CTRL_NM + ".getCols: " + table.getName() + "." + colNm + ", dt=" + (dt != null ? dt.getDesc() : "")
						+ ", dtRaw=" + dtRaw + ", err: " + e.getMessage());
					notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                                        logError(e, META_CTRL_NM);
				}		
			}		
		}
		catch(Exception e)
		{
                        logError(e, META_CTRL_NM);
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}		
		
	}
	
	/**
	 * Add the views from the catalog.
	 * @param dmd See super.
	 * @param db See super.
	 */
	protected void addViews(DatabaseMetaData dmd, Database db)
	{
		final String DT_PROC_REL = "TABLE_NAME";
		final String DT_VIEW_DEF = "VIEW_DEFINITION";
		
		// Views are read only when the config is MySQL 5; otherwise none are added.
		if (!getConfig().isMySql5())
			return;
		
		notifyObserversDisp("engineer.reverse.status.views");
		
		String sql = "SELECT TABLE_NAME, VIEW_DEFINITION  \n" +
					 "FROM information_schema.views \n" +
					 "where TABLE_SCHEMA = '" + db.getName() + "'";
					 
		MySqlViewFormatter vf = new MySqlViewFormatter();
		// All views go into the "schemaA" schema of the model.
		Schema sch = db.getSchema("schemaA");
		
		try
		{
			ResultSet rslt = ConnectionFactory.doSql(conn_, sql);

			while(rslt.next())
			{		
				// A view that fails to format or add is logged and reported, and the loop goes on
				// with the next view.
				try
				{
					String vnm = rslt.getString(DT_PROC_REL);
					String vsql = vf.getFormattedSql(rslt.getString(DT_VIEW_DEF));
					
					View v = new View(vnm, vsql);
					
					sch.add(v);
					notifyObserversDisp("engineer.reverse.milestone.view.added", v.getName());
				}
				catch(Exception ex) 
				{ 
                                        logError(ex, META_CTRL_NM);
					notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage()); 
				}
			}
		}
		catch(Exception ex) 
		{ 
                    logError(ex, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", ex.getMessage()); 
		}		
		
	} 		
  	    		
	/**
	 * See super.
	 * @param colList See super.
	 */	
	protected void checkAutoIncrementColumns(List colList)
	{
	}
   
   /**
    * See super.
    * @param dtNm See super.
    * @return See super.
    */
   public int parseDataTypeId(String dtNm)
   {
   		// The base name is everything before the first "(". If "binary" appears after the first
   		// character and is not part of the base name, " binary" is appended, so
   		// "varchar(20) binary" becomes "varchar binary".
   		String baseNm = dtNm.split("\\(")[0];
   		
   		if(dtNm.indexOf("binary") > 0 && baseNm.indexOf("binary") < 0)
   			baseNm = baseNm + " binary";
   		
   		// Only the first "unsigned" is removed, so "int unsigned" maps to "int". The signed flag
   		// is read separately in getSigned.
   		String typeNm = baseNm.replaceFirst("unsigned", "").trim();
   		
   		return dataTypeConverter_.getJdbcIdForName(typeNm);
   }
   
   /**
    * Parse the length and scale from raw text.
    * @param lenScaleRaw The length + scale raw (pre-parsed) text.
    * @return String.
    */
   private String parseLengthScaleText(String lenScaleRaw)
   {
   		final String NONE = "";
   		String lenScaleStr = NONE;
   		
   		// Text with no "(" after its first character gives an empty string, and parseLength then
   		// returns null.
   		if(lenScaleRaw.indexOf("(") > 0)
   		{
   			lenScaleStr = lenScaleRaw.split("\\(")[1].split("\\)")[0];
   		}   		
   		
   		return lenScaleStr;
   }
   
   /**
    * See super.
    * @param lenScaleRaw See super.
    * @return See super.
    */
   public Integer parseLength(String lenScaleRaw)
   {
   		// With no comma the whole text is the length, so "10,2" gives 10 and "255" gives 255. Text
   		// that is not a number is logged and yields null.
   		String lengthStr = lenScaleRaw.indexOf(",") > 0 ? lenScaleRaw.split(",")[0] : new String(lenScaleRaw);
   		Integer length = null;
   		
   		try
   		{
   			length = new Integer(lengthStr);
   		}
   		catch(Exception e) 
		{ 
			logError(e, META_CTRL_NM);
		}
   		
   		return length;
   }   
   
   /**
    * See super.
    * @param lenScaleRaw See super.
    * @return See super.
    */
   public Integer parseScale(String lenScaleRaw) 
   {
   		Integer scale = null;
   		
   		try
   		{
   			// With no comma the index lookup throws; the exception is logged and the scale stays
   			// null.
   			String scaleStr = lenScaleRaw.split(",")[1];
   			scale = new Integer(scaleStr);
   		}
   		catch(Exception e) 
		{ 
			logError(e, META_CTRL_NM);
		}
   		
   		return scale;
   }   
   
 	/**
 	 * See other method for description.
 	 * @param defaultVal See other method.
 	 * @return See other method.
 	 */   
	private String parseDefault(String defaultVal)
	{
		String str = defaultVal;
		
		// A null or invalid default becomes an empty string; any other value is returned
		// unchanged.
		if(Validator.isStringValid(defaultVal))
		{
			if(StrHelper.isNumeric(str))
			{
			}
			else
			{
				str = defaultVal;
			}		
		}		
		else
		{
			str = "";
		}		
		
		return str;
	}   
    
 	/**
 	 * See other method for description.
 	 * @param dtRaw See other method.
 	 * @return See other method.
 	 */   
	private String parseEnumValues(String dtRaw)
	{
		// expected format: 'enum('val1','val2',..,'valN')'
		String sub = "";
		String src = dtRaw;
		String markerType = "enum(";
		String srcLwr = dtRaw.toLowerCase();
				
		int len = markerType.length();
		// The values are taken from after "enum(" up to the first ")" that follows, so
		// "enum('a','b')" gives "'a','b'". The marker is searched in lower case, but the substring
		// is cut from the original text, so the case of the values is kept.
		int openPos = srcLwr.indexOf(markerType) + len;
		
		if(openPos > 0)
		{
			int closePos = srcLwr.indexOf(END_BRACKET, openPos); 
			sub = src.substring(openPos, closePos);
		}		

		return sub;
		
	}    
 
 	/**
 	 * See other method for description.
 	 * @param dt See other method.
 	 * @return See other method.
 	 */   
	private boolean getSigned(String dt)
	{
		String dtLwr = dt.toLowerCase();
		
		int pos = dtLwr.indexOf("unsigned");
		
		// Any type text containing "unsigned", in any case, is treated as unsigned.
		return (pos < 0);
	}	
	
	/**
	 * Set the non-jdbc metadata columns that require a query.
	 * @param db The database.
	 */		
	private void setTableComments(Database db)
	{
		final String SQL_CREATE_TBL = "show create table ";
		String createSql = "";
		final String COMMENT_DELIM = "COMMENT='";
		
		Iterator it = db.values(Schema.getClassName()).iterator();
		
		while(it.hasNext())
		{
			Schema sch = (Schema)it.next();
			List tableList = sch.values(Table.getClassName());
			
			
			for(Iterator itr = tableList.iterator(); itr.hasNext();) 
			{
				Table table = (Table) itr.next();
				
				String sql = SQL_CREATE_TBL + table.getName();
				
				try
				{
					ResultSet rslt = ConnectionFactory.doSql(conn_, sql);

					if(rslt.next())
					{		
						try
						{
							// Doubled quotes are turned into "~" before splitting on "'", so an
							// escaped quote does not end the comment early. For example,
							// COMMENT='It''s' becomes It~s, and the comment is stored as It's.
							createSql = rslt.getString("Create Table").replaceAll("''","~");
						
							final String EMPTY = "";
							String comment = EMPTY;
							String tblOpt = EMPTY;
						
							if(createSql.indexOf(COMMENT_DELIM) > 0)
							{
								// matches for test:
								// (1) e.g. COMMENT='This is a table''' 
								
								comment = createSql.split(COMMENT_DELIM)[1].split("'")[0]; 
								table.setComment( comment.replaceAll("~","'") );
							}	
							
							// This rebuilds the comment clause as it appears in the "~" form of
							// the text, so it can be cut out of the options. When there is no
							// comment, the string searched for is COMMENT=''.
							String commentSplit = COMMENT_DELIM + comment + "'";
							tblOpt = getTableOptions(createSql, commentSplit);
							table.setTableOptions(tblOpt);
						}
						catch(Exception e) 
						{ 
                                                        logError(e, META_CTRL_NM);
                                                        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage()); 
						}
					}				
			
					// The result set is closed whether or not it returned a row.
					ConnectionFactory.close(rslt);		
				}
				catch(Exception e) 
				{ 
                                        logError(e, META_CTRL_NM);
                                        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage()); 
				}
			}	
		}	
		
	}    
	   
	/**
	 * Return the table options portion of the create table sql.
	 * @param createSql The create table sql.
	 * @param commentSplit The portion of the sql to remove.
	 * @return String, or non-null (and maybe empty) string.
	 */
	private String getTableOptions(String createSql, String commentSplit)
	{
		String tblOpt = "";
		int len = createSql.length();
		// The options are the text after the last closing bracket. For example, ") ENGINE=InnoDB
		// COMMENT='x'" gives "ENGINE=InnoDB" once the comment clause is removed. With no bracket
		// the result is "".
		int closePos = StrHelper.getLastClosingBracketPos(createSql);
		
		// the options follow the closing bracket of the column list
		if(closePos > -1)
		{
			tblOpt = createSql.substring(closePos + 1, len).replace(commentSplit, "").trim();
		}
		
		return tblOpt;
	} 
	
	/**
	 * Get a map of <String,> pairs to hold the table column comments.
	 * @param table The table to get the comments for.
	 * @return Map, of the column name + comments.
	 */
	private Map getColumnComments(Table table)
	{
		final String comment = "Comment";
		final String SQL_SHOW_COLUMNS = "SHOW FULL COLUMNS FROM ";
		
		Map map = new HashMap();
		
		// show full columns from ProjTeam;
		String sql = SQL_SHOW_COLUMNS + table.getName();
		
		try
		{
			ResultSet rs = ConnectionFactory.doSql(conn_, sql);
			
			// If the result has no Comment column, the map stays empty and every column gets an
			// empty comment.
			if(hasCommentColumn(rs))
			{
				while(rs.next())
				{
					try
					{		
						map.put(rs.getString("Field"), rs.getString(comment));
					}
					catch(Exception e)
					{
                                                logError(e, META_CTRL_NM);
                                                notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
					}		
				}	 			
			}
		}
		catch(Exception e)
		{
			notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		
		return map;
	}				    
    
	/**
	 * Check if the result cursor contains a comment column.
	 * @param rs The result for show full columns query.
	 * @return boolean.
	 */
	private boolean hasCommentColumn(ResultSet rs)
	{
		final String comment = "comment";
		boolean hasComment = false;
		
		try
		{
			ResultSetMetaData rm = (ResultSetMetaData)rs.getMetaData();

			for(int i = 1; i <= rm.getColumnCount(); i++)
			{
				if(rm.getColumnName(i).equalsIgnoreCase(comment) )
				{
					hasComment = true;
				}
			}		
		
		}
		catch(Exception e)
		{
                        logError(e, META_CTRL_NM);
                        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
		
		return hasComment;
	}	    

	
	/**
	 * Load the mysql version.
	 */
	private void loadVersion()
	{
		// The version stays at 5.0 when the query fails, returns no row, or yields no numbers.
		final String def = "5.0";
		
		dbmsVersion_ = new Version(def);
		
		getConfig().setVersion(dbmsVersion_);	
		List intList = new ArrayList();	
		
		String sql = "show variables like 'version'";
		boolean done = false;
		
		try
		{
			Connection conn = ConnectionFactory.getConnection(getConfig());
			ResultSet rs = ConnectionFactory.doSql(conn, sql);

			if(rs.next())
			{
				// The version is split on dots and numbers are kept up to the first non-digit. For
				// example, "5.0.45-log" gives 5, 0, 45, and parsing stops at "-", so nothing after
				// it is read.
				String[] arr = rs.getString("Value").split("\\.");
				
				for(int i = 0; i < arr.length && !done; i++ )
				{
					String verItem = arr[i];
					
					if(StrHelper.isInteger(verItem))
					{
						intList.add(new Integer(verItem));
					}
					else
					{
						StringBuffer sb = new StringBuffer();
						for(int j = 0; j < verItem.length() && !done; j++)
						{
							String dig = verItem.substring(j,j + 1);
							if(StrHelper.isInteger(dig))
							{
								sb.append(dig);
							}
							else
							{
								done = true;
							}		
						}		
						
						if(sb.length() > 0)
							intList.add(new Integer(sb.toString()));
					}	
				}
				
				
				if(!intList.isEmpty())
				{
					dbmsVersion_ = new Version(intList);
					getConfig().setVersion(dbmsVersion_);
				}		

				// This separate connection is closed only on the path where a row was returned.
				ConnectionFactory.close(conn);		 						
			} // if
		}
		catch(Exception e)
		{
                        logError(e, META_CTRL_NM);
                        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
		}
	}	   
	
	/**
	 * See super.
	 * @return See super.
	 */
	public Version getDbmsVersion() throws Exception
	{
		// The version is loaded lazily; reverseEngineer sets the field to null so the next call
		// here queries again.
		if(dbmsVersion_ == null)
			loadVersion();
		
		return dbmsVersion_;
	}    	
}
