/*
 * Reverse-engineers a MySQL database into the Database model by extending the generic JDBC
 * controller with MySQL-specific queries and overrides of addColumns, addIndexes and addViews.
 * reverseEngineer opens a connection held in the inherited conn field, detects the server version,
 * runs the superclass build, then adds table comments, table options and optionally routines
 * before closing the connection. Column details come from DESCRIBE and SHOW FULL COLUMNS output,
 * whose raw type strings the parse helpers split into type, length, scale, signedness and enum
 * values. Failures inside the row loops are logged and reported as MILESTONE_ERR, and the loop
 * continues with the next row.
 */
package com.seltatro.obdadex.metaData;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.mysql.MySqlIndexRevEngCtrl;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MySqlMetaDataCtrl extends JdbcMetaDataCtrl {
	/**
	 * Maps MySQL type names to the application's IDataType; taken from the config once at
	 * construction.
	 */
	private final IDataTypeConverter dataTypeConverter;
	/**
	 * Cached server version, reset to null at the start of each reverseEngineer run and refilled
	 * by loadVersion, which getDbmsVersion also calls lazily while it is null.
	 */
	protected Version dbmsVersion = null;
	protected String dbmsVersionStr = "";

	private final static String START_BRACKET="(";

	/**
	 * Prefix for this class's log messages.
	 */
	public static final String META_CTRL_NM = "MySqlMetaCtrl";

	public MySqlMetaDataCtrl(JdbcConfig config) {
		super(config);
		dataTypeConverter = config.getDataTypeConverter();
	}

	@Override
	public Database reverseEngineer() throws Exception {
		// The connection lives in the shared conn field because addColumns, addViews, addProcs and
		// the comment and option steps all query through it, so it must be open before
		// super.reverseEngineer runs.
		conn = ConnectionFactory.getConnection(getConfig());

		dbmsVersion = null;

		// Runs before the superclass so the config already carries the detected version while the
		// model is built.
		loadVersion();
		
		Database newDb = super.reverseEngineer();	
		// Model notifications stay off while the remaining details are attached, and are switched
		// back on just before returning.
		newDb.getNotifyMgr().setEnabled(false);

		dbmsVersion = getDbmsVersion();
				
		// Both steps need the tables the superclass created; comments come from
		// information_schema, options from SHOW CREATE TABLE.
		setTableComments(newDb);
		setTableOptionsByShowCreateTable(newDb);
		
		if (isProcRevEngEnabled()) {
			addProcs(newDb);
		}

		super.doPostRevEngTasks(); 
		
		ConnectionFactory.close(conn);

		newDb.getNotifyMgr().setEnabled(true);

		return newDb;
	}

	@Override
	public Database revEngForSync() throws Exception {
		// Sync reuses the full reverse-engineering run unchanged.
		return reverseEngineer();
	}
	
	@Override
	protected void addColumns(Database db) {
		// One DESCRIBE query per table.
		db.getAllTables().stream().forEach(table -> addColumns(table));
	}

	/**
	 * Reads one DESCRIBE row per column, using the Field, Type, Key, Default, Null and Extra
	 * columns, and takes comments from a separate SHOW FULL COLUMNS map keyed by field name. For
	 * example, a raw type of decimal(10,2) gives length 10 and scale 2, and any raw type
	 * containing unsigned gives signed=false.
	 */
	protected void addColumns(Table table) {
		Map<String, String> commentsMap = getColumnComments(table);

		Schema sch = table.getSchema();
		Database db = sch.getDatabase();
		String name = "";
		IDataType dataType = null;
		String dataTypeRaw = "";
		String sql = "describe " + getConfig().getForEngNm(table);
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				// This per-column try logs a failing column with its raw type, reports it, and
				// moves on to the next column.
				try {
					name = rs.getString("Field");
					dataTypeRaw = rs.getString("Type");
					String keyStr = rs.getString("Key");
					int dataTypeId = parseDataTypeId(db, sch, dataTypeRaw);
					dataType = DataTypeSvr.getDataType(dataTypeId);
					
					if(!(dataType instanceof IDataType)) {
						LogUtil.logMsg("MySqlMetaDataCtrl: col: " + name + ", raw: " + dataTypeRaw);						
					}

					Integer length = null;
					Integer scale = null;
					// Length and scale are parsed only for types that use them; other types keep
					// both null.
					if (dataType.isLengthUsed()) {
						String lengthScaleStr = parseLengthScaleText(dataTypeRaw);
						length = parseLength(lengthScaleStr);
						
						if (dataType.isScaleUsed()) {
							scale = parseScale(lengthScaleStr);
						}
					}
					
					String defaultValue = parseDefault(rs.getString("Default"));
					String nullStr = rs.getString("Null");
					boolean isNullable = nullStr.equalsIgnoreCase("YES");
										
					Object commentObj = commentsMap.get(name);
					// A column absent from the comment map gets an empty comment, which includes
					// every column when the server returned no Comment column.
					String comment = commentObj != null ? commentObj.toString() : "";
					String enumValues = "";
					// enum and set types carry a list of allowed values
					if (dataType.getId() == 706 || dataType.getId() == 740) {
						enumValues = parseEnumValues(dataTypeRaw);
					}

					boolean signed = getSigned(dataTypeRaw);					
					// Only Key=UNI marks the column unique.
					boolean unique = keyStr.equalsIgnoreCase("UNI");
					String strAuto = rs.getString("Extra");
					
					// Extra holds flags such as auto_increment, and a substring match detects it.
					boolean autoNumber = strAuto.contains("auto_increment");
					
					Column newColumn = new Column(name, dataTypeId, length, isNullable, autoNumber, defaultValue, scale, comment, signed, enumValues);
					newColumn.setUnique(unique);
					ITestResult result = table.add(newColumn);		
					checkResult(result);	
					
				} catch (Exception e) {
					LogUtil.logErr(META_CTRL_NM + ".getCols: " + table.getName() + "." + name + ", dt=" + (dataType != null ? dataType.getName() : null) + ", dtRaw=" + dataTypeRaw + ", err: " + e.getMessage());	
					notifyObserversDisp(MILESTONE_ERR, e.getMessage());
					logError(e, META_CTRL_NM);
				}
			}
			
		} catch (Exception e) {
			logError(e, META_CTRL_NM);	
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());		
		}
	}

	@Override
	protected void addIndexes(Database db) {
		notifyObserversDisp(STATUS_ADDING_INDEXES);
		// Index extraction is delegated. A failed result is forwarded as MILESTONE_ERR with its
		// detail text, and nothing is thrown.
		MySqlIndexRevEngCtrl mySqlIndexMetaDataCtrl = new MySqlIndexRevEngCtrl();

		ITestResult result = mySqlIndexMetaDataCtrl.addIndexes(conn, db);
		if (!result.getPassed()) {
			notifyObserversDisp(MILESTONE_ERR, result.getDetail());
		}
	}
	
	private Schema getDefaultSch(Database db) {	   
		// Views and routines are all added to the schema named schemaA.
		return db.getSchema("schemaA");			
	}

	@Override
	protected void addViews(DatabaseMetaData dbmd, Database db) {
		// Views are read only when the config reports MySQL 5.
		if (!getConfig().isMySql5()) {	
			return;
		}
		
		notifyObserversDisp(STATUS_ADDING_VIEWS);

		String sql = "SELECT TABLE_NAME, VIEW_DEFINITION  \n" + 
		    "FROM information_schema.views \n" +
				"where TABLE_SCHEMA = ?";

		MySqlViewFormatter formatter = new MySqlViewFormatter();
		Schema schema = getDefaultSch(db);
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			// The database name serves as the information_schema TABLE_SCHEMA filter.
			stmt.setString(1, db.getName());
			ResultSet rs = stmt.executeQuery();			
			while (rs.next()) {
				try {
					String viewName = rs.getString("TABLE_NAME");					
					String sqlRaw = rs.getString("VIEW_DEFINITION");
					
					String vwSql = formatter.getFormattedSql(sqlRaw);	
					// Definitions are reformatted and then stripped of characters XML cannot hold
					// before the View is built.
					vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", viewName);
					View view = new View(viewName, vwSql);
					schema.add(view);					
					notifyObserversDisp(MILESTONE_VIEW_ADDED, view.getName());
				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp(MILESTONE_ERR, e.getMessage());
				}
			}	
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}	
	}

	/**
	 * Reduces a raw type to the bare name the converter expects. 'varchar(20) binary' splits at
	 * '(' to 'varchar', and because 'binary' appears later in the raw text the result is 'varchar
	 * binary'. 'int unsigned' has no bracket, so the first 'unsigned' is removed and the trimmed
	 * result is 'int'.
	 */
	public int parseDataTypeId(Database db, Schema sch, String dataTypeRaw) {
		String[] parts = dataTypeRaw.split("\\(");
		String dataTypeDesc = parts[0];

		if (dataTypeRaw.indexOf("binary") > 0 && !dataTypeDesc.contains("binary")) {
			dataTypeDesc = dataTypeDesc + " binary";
		}

		dataTypeDesc = dataTypeDesc.replaceFirst("unsigned", "").trim();

		IDataType dataType = dataTypeConverter.getDataType(db, sch, dataTypeDesc);
		int dataTypeId = dataType.getId();
		return dataTypeId;
	}

	private void addProcs(Database db) {
		notifyObserversDisp(STATUS_ADDING_PROCS);

		// Both procedures and functions are read, and routine_schema is matched against the
		// lowercased database name.
		String sql = "SELECT * FROM information_schema.routines WHERE routine_type IN (\"PROCEDURE\", \"FUNCTION\") AND routine_schema = ?";		
		Schema sch = getDefaultSch(db);
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, db.getName().toLowerCase());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				try {
					String procName =  rs.getString("routine_name");					
					String routineType = rs.getString("routine_type");
					String comment = rs.getString("routine_comment");
					// The body is fetched by a second query because information_schema supplies
					// only the name, type and comment used here.
					String src = getProcSrc(procName, routineType);
					
					Proc proc = new Proc(src, comment, procName);
					sch.add(proc);	
					
				} catch(Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp(MILESTONE_ERR, e.getMessage());
				}
			}	
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}	
	}

	private String getProcSrc(String procNm, String routineType) {
		// routineType comes from information_schema as PROCEDURE or FUNCTION, so both the
		// statement and the result column name, such as 'Create PROCEDURE', follow from it.
		String sql = "SHOW CREATE " + routineType + " " + procNm;
		// This text is returned unchanged if the query fails or yields no row.
		String src = "(error getting routine code)"; 

		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			ResultSet rs = stmt.getResultSet();
			while (rs.next()) {
				try {
					String headerNm = "Create " + routineType;
					src = rs.getString(headerNm);

				} catch (Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp(MILESTONE_ERR, e.getMessage());
				}
			}	
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}	
		
		return src;
	}

	/**
	 * Returns the text between the first '(' and the next ')': 'decimal(10,2)' gives '10,2'. If
	 * there is no '(' after the first character, it returns an empty string.
	 */
	private String parseLengthScaleText(String dataTypeRaw) {
		String subString = "";
		if (dataTypeRaw.indexOf(START_BRACKET) > 0) {
			String[] parts = dataTypeRaw.split("\\(");

			subString = parts[1].split("\\)")[0];
		}

		return subString;
	}

	/**
	 * Takes the part before a comma, so '10,2' gives 10 and '255' gives 255. An empty or
	 * non-numeric string is logged and yields null.
	 */
	public Integer parseLength(String subString) {
		String lengthStr;		
		lengthStr = (subString.indexOf(",") > 0) ? subString.split(",")[0] : subString;
		
		Integer length = null;
		try {
			length = Integer.parseInt(lengthStr);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
		}
		return length;
	}

	/**
	 * Takes the part after the first comma, so '10,2' gives 2. With no comma, index 1 does not
	 * exist and the exception is logged, so null is returned.
	 */
	public Integer parseScale(String subString) {
		String scaleStr;
		Integer scale = null;
				
		try {
			scaleStr = subString.split(",")[1];
			scale = Integer.parseInt(scaleStr);
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
		}
		return scale;
	}

	private String parseDefault(String defaultRaw) {
		String defaultStr;
		// A null or invalid default becomes an empty string; any other value passes through as is.
		if (StringUtils.isValid(defaultRaw)) {
			defaultStr = StrHelper.isNumeric(defaultRaw) ? defaultRaw : defaultRaw;
		}
		else {
			defaultStr = "";
		}

		return defaultStr;
	}

	/**
	 * Extracts the text between 'enum(' and the next ')', keeping the original case: enum('a','b')
	 * gives 'a','b'.
	 */
	private String parseEnumValues(String dataTypeRaw) {
		String csv = "";

		String keyWord = "enum" + START_BRACKET;

		String lc = dataTypeRaw.toLowerCase();
		int startPos = lc.indexOf(keyWord) + keyWord.length();

		if (startPos > 0) {
			int endPos = lc.indexOf(")", startPos);
			csv = dataTypeRaw.substring(startPos, endPos);
		}

		return csv;
	}

	private boolean getSigned(String dataTypeRaw) {
		String lc = dataTypeRaw.toLowerCase();
		// An occurrence of 'unsigned' anywhere in the raw type, in any case, marks the column
		// unsigned.
		return !lc.contains("unsigned");
	}

	protected void checkAutoIncrementColumns(List tables) {
		// not used for MySQL
	}

	private void setTableComments(Database newDb) {
		// Comments are applied only to the first schema and matched by table name; rows whose
		// table is not in the model are skipped.
		Schema schema = (Schema) newDb.getAllSchemas().get(0);

		// TABLE_TYPE='BASE TABLE' keeps views out of this query.
		String sql = "SELECT table_name, table_comment FROM INFORMATION_SCHEMA.TABLES where TABLE_TYPE='BASE TABLE' and table_schema = ?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, newDb.getName());
			ResultSet rs = stmt.executeQuery();
			
			while (rs.next()) {
				try {					
					String tableName = rs.getString("TABLE_NAME");									
					String comment = rs.getString("TABLE_COMMENT");
					Table table = schema.getTable(tableName);
					if (table != null) {
						table.setComment(comment);
					}
				} catch(Exception e) {
					logError(e, META_CTRL_NM);
					notifyObserversDisp(MILESTONE_ERR, e.getMessage());
				}
			}

			ConnectionFactory.close(rs);

		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}	
	}

	private void setTableOptionsByShowCreateTable(Database newDb) {
		for (Table table : newDb.getAllTables()) {
			String sql = "show create table " + getConfig().getForEngNm(table);
			try {
				ResultSet rs = ConnectionFactory.doSql(conn, sql);		
				if (rs.next()) {
					try {						
						String createTableText = rs.getString("Create Table");										
						// Options are everything from ENGINE= to the end of the statement, so ')
						// ENGINE=InnoDB DEFAULT CHARSET=utf8' yields 'ENGINE=InnoDB DEFAULT
						// CHARSET=utf8'. If ENGINE= is absent, substring(-1) throws and the inner
						// catch logs it, leaving the options unset.
						int tableOptionsStart = createTableText.indexOf("ENGINE=");
						String tableOptionsText = createTableText.substring(tableOptionsStart);
						table.setTableOptions(tableOptionsText);
					} catch(Exception e) {
						logError(e, META_CTRL_NM);
						notifyObserversDisp(MILESTONE_ERR, e.getMessage());
					}				
				}		
				ConnectionFactory.close(rs);
			} catch (Exception e) {
				logError(e, META_CTRL_NM);
				notifyObserversDisp(MILESTONE_ERR, e.getMessage());
			}	
		}
	}

	/**
	 * Builds a map from field name to comment; the map stays empty when the result has no Comment
	 * column or the query fails.
	 */
	private Map<String, String> getColumnComments(Table table) {
		Map<String, String> commentMap = new HashMap<>();
		String sql = "SHOW FULL COLUMNS FROM " + getConfig().getForEngNm(table);

		try {
			ResultSet rs = ConnectionFactory.doSql(conn, sql);		

			if (hasCommentColumn(rs)) {
				while (rs.next()) {
					try {						
						String name = rs.getString("Field");
						String comment = rs.getString("Comment");
						commentMap.put(name, comment);
					} catch (Exception e) {
						logError(e, META_CTRL_NM);
						notifyObserversDisp(MILESTONE_ERR, e.getMessage());
					}
				}
			}	

		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}

		return commentMap;
	}

	/**
	 * MySQL 5 configs are taken to have the column; otherwise the result metadata is scanned
	 * case-insensitively for 'Comment'.
	 */
	private boolean hasCommentColumn(ResultSet rs) {
		if (getConfig().isMySql5()) {
			return true;
		}
		
		boolean hasComments = false;

		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String fieldName = rsmd.getColumnName(i);
				if (fieldName.equalsIgnoreCase("Comment")) {
					hasComments = true;
				}
			}
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}

		return hasComments;
	}
	
	/**
	 * Sets 5.0 first as a fallback, so any failure leaves that version in place. It then reads the
	 * version variable on a separate connection and keeps the leading numeric parts. '5.5.32-log'
	 * splits into '5', '5' and '32-log'; the last part yields digits until '-' stops the scan,
	 * giving levels [5, 5, 32].
	 */
	private void loadVersion() {
		dbmsVersion = new Version("5.0");
		getConfig().setVersion(dbmsVersion);
		
		List<Integer> levels = new ArrayList<>();
		String sql = "show variables like 'version'";
		boolean lettersFound = false;	

		try {
		    Connection cxn = ConnectionFactory.getConnection(getConfig());	
			ResultSet rs = ConnectionFactory.doSql(cxn, sql);				

				if (rs.next()) {										
					String rawText = rs.getString("Value");
					// get rid of trailing characters, e.g. 5.5.32-log
					String[] strs = rawText.split("\\.");

					for (int i = 0; i < strs.length && !lettersFound; i++) {				
						String str = strs[i];

						if (StrHelper.isInteger(str)) {
							levels.add(Integer.parseInt(str));	
						} else {
							StringBuilder sbLastStr = new StringBuilder();
							for (int k = 0; k < str.length() && !lettersFound; k++) {	
								String strDigit = str.substring(k, k+1);
								if (StrHelper.isInteger(strDigit)) {								
									sbLastStr.append(strDigit);
								} else {
									lettersFound = true;
								}
							}

							if (sbLastStr.length() > 0) {
								levels.add(Integer.parseInt(sbLastStr.toString()));
							}
						}
					}

					// The fallback is replaced only if at least one number was parsed.
					if (!levels.isEmpty()) {
						dbmsVersion = new Version(levels);
						getConfig().setVersion(dbmsVersion);
					}
						
					ConnectionFactory.close(cxn);
				}		
		} catch (Exception e) {
			logError(e, META_CTRL_NM);
			notifyObserversDisp(MILESTONE_ERR, e.getMessage());
		}	
	}
		
	@Override
	public Version getDbmsVersion() throws Exception {
		// The lazy load covers callers that ask for the version before reverseEngineer has run.
		if (dbmsVersion == null) {			
			loadVersion();
		}				
		
		return dbmsVersion;
	}
}
