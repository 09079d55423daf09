/*
 * Turns rows of primary-key, index and foreign-key metadata into PrimaryKey, Index and ForeignKey
 * objects and attaches them to the tables of an already built Database, finding each table by
 * schema and table name. Each add method groups rows by comparing a row's name with the previous
 * row's name, so the rows of one key, index or table must come one after another. Foreign-key
 * delete and update actions and comments come from three maps, which reset or the setters must
 * supply before addFks. Progress and failures go to the JdbcMetaDataCtrl given to the constructor,
 * as a milestone code with a message.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.naming.INameBldrSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DbwrItemBldr {
	private JdbcMetaDataCtrl jdbcMetaDataCtrl_;
	/**
	 * The name builder server is a shared instance; pkNameBldr_ is fetched from it by the key
	 * "PkNameBldr" and cast to PkNameBldr.
	 */
	private INameBldrSvr nameBldSvr_ = DbwNameBldrSvr.instance();
	/**
	 * Keyed by foreign-key name with Integer values; stays null until reset or setFkDelActionMap
	 * runs.
	 */
	private Map fkDelActionMap_ = null;
	private Map fkUpdActionMap_ = null;
	/**
	 * Keyed by the comment key built in addFks; may stay null, and then every foreign key gets an
	 * empty comment.
	 */
	private Map fkCommentMap_ = null;
	private PkNameBldr pkNameBldr_ = (PkNameBldr) nameBldSvr_
			.getNameBldr("PkNameBldr");
	/**
	 * Read from the controller once, at construction; it decides the MySQL and SQL Server branches
	 * below.
	 */
	private JdbcConfig config_;
	
	public static final String PK_ERR_NM = "pkNameError";
	
	//INDEX RESULT SET POSITIONS:
	public static final int IDX_SCH_NM_POS = 0;
	public static final int IDX_TBL_NM_POS = 1;
	public static final int IDX_NM_POS = 2;
	public static final int IDX_COL_NM_POS = 3;
	public static final int IDX_UNQ_POS = 4;
	/**
	 * The unique and type cells hold a Boolean and an Integer; the other index cells hold Strings.
	 */
	public static final int IDX_TYPE_POS = 5;

	//PK RESULT SET POSITIONS:
	public static final int PK_SCH_NM_POS = 0;
	public static final int PK_TBL_NM_POS = 1;
	public static final int PK_COL_NM_POS = 2;
	public static final int PK_KEY_SEQ_POS = 3;
	/**
	 * Primary-key rows are String arrays, and the key-sequence cell must parse as a short.
	 */
	public static final int PK_NM_POS = 4;

	//FK RESULT SET POSITIONS:
	public static final int FK_NM_POS = 0;
	public static final int FK_PAR_SCH_NM_POS = 1;
	public static final int FK_CHD_SCH_NM_POS = 2;
	public static final int FK_PAR_TBL_NM_POS = 3;
	public static final int FK_CHD_TBL_NM_POS = 4;
	public static final int FK_PAR_COL_NM_POS = 5;
	public static final int FK_CHD_COL_NM_POS = 6;
	
	//PROGRESS DISPLAY MILESTONE CODES:
	public final String MILESTONE_NONE = "engineer.reverse.milestone.none";
	/**
	 * These milestone codes are the same strings as the matching constants in IMetaDataCtrl.
	 */
	public final String MILESTONE_INDEX_ADDED = 
			"engineer.reverse.milestone.index.added";
	public final String MILESTONE_FK_ADDED = 
			"engineer.reverse.milestone.fk.added";
	public final String MILESTONE_TRIGGER_ADDED = 
			"engineer.reverse.milestone.trigger.added";
	public final String MILESTONE_VIEW_ADDED = 
			"engineer.reverse.milestone.view.added";
	public final String MILESTONE_PROC_ADDED = 
			"engineer.reverse.milestone.proc.added";
	public final String MILESTONE_SEQ_ADDED = 
			"engineer.reverse.milestone.seq.added";

	public final String STATUS_STARTED = "engineer.reverse.status.started";

	public DbwrItemBldr(JdbcMetaDataCtrl jdbcMetaDataCtrl) {
		super();
		jdbcMetaDataCtrl_ = jdbcMetaDataCtrl;
		config_ = jdbcMetaDataCtrl_.getConfig();
	}
	
	/**
	 * Installs fresh empty maps, so addFks uses action 3 and an empty comment for every key until
	 * the setters supply other maps.
	 */
	public void reset() {
		fkDelActionMap_ = new HashMap();
		fkUpdActionMap_ = new HashMap();
		fkCommentMap_ = new HashMap();
	}
	
	/**
	 * Builds each table's primary key one column row at a time. For rows (T, seq 2, b) then (T,
	 * seq 1, a), the first row sets key [b] and the second replaces it with [a, b].
	 */
	public void addPks(Database database, List pks) {
		String priorTblName = "";
		List keyList = new ArrayList();
		Map keyMap = new TreeMap();
		
		try {
			PrimaryKey pk;
			Schema schema;
			String pkName = DbwrItemBldr.PK_ERR_NM;
		
			for (Object o : pks) {
				String[] row = (String[]) o;
				
				String schemaName = row[PK_SCH_NM_POS];
				String tableName = row[PK_TBL_NM_POS];

				String colName = row[PK_COL_NM_POS];
				String seq = row[PK_KEY_SEQ_POS];
				String pkNm = row[PK_NM_POS];
	
				// A new table name starts a new column map, so a table whose rows come back later
				// starts its key over.
				if (!tableName.equals(priorTblName))
					keyMap = new TreeMap();
					
				// Keying the TreeMap by the numeric sequence keeps columns in key order whatever
				// the row order; a non-numeric sequence throws and ends the whole loop.
				keyMap.put(new Short(seq), colName);				

				List keyCols = new ArrayList(keyMap.values());

				schema = database.getSchema(schemaName);
				Table table = schema.getTable(tableName);

				pkName = pkNm;

				// A key named "primary", in any case, gets a name generated from the table name
				// and its columns.
				if (pkName.equalsIgnoreCase("primary"))
					pkName = pkNameBldr_.getFormedName(tableName, keyCols);

				// The key is set again on every row, so the last row of a table leaves the key
				// with all of its columns.
				if (!keyCols.isEmpty()) {
					try {
						pk = new PrimaryKey(pkName, keyCols);
						table.setPrimaryKey(pk);
						
					} catch(Exception e) {
						LogUtil.logErr("DbwrItemBldr.pkBuildErr: "
								+ e.getMessage());
					}		
				}		
				
				priorTblName = tableName;			
			}		
		} catch(Exception e) {
			LogUtil.printStackTrace(e);
			jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_NONE, e.getMessage());
		}
	}
	
	/**
	 * Builds indexes one column row at a time: the first row for a name adds a one-column Index,
	 * and each later row with that name appends its column and replaces the index through
	 * updateItem. For rows (I, c1) then (I, c2), the table gets I[c1], then I[c1, c2].
	 */
	public void addIndexes(Database database, List indexes) {
		String typeName = Index.getClassName();
		ITestResult result;
		String indexName;
		Table table;
		boolean unique;
		String schemaName;
		PrimaryKey pk;
		String pkName;
		Index index;
		String colName;
		int type;
		String priorIdxName = "";		
		List columns = new ArrayList();
		
		for (Object o : indexes) {
			Object[] row = (Object[]) o;		
			
			schemaName = (String) row[IDX_SCH_NM_POS];
			String tableName = (String) row[IDX_TBL_NM_POS];
			indexName = (String) row[IDX_NM_POS];
			colName = (String) row[IDX_COL_NM_POS];
			unique = ((Boolean) row[IDX_UNQ_POS]).booleanValue();
			type = ((Integer) row[IDX_TYPE_POS]).intValue();
			
			table = (database.getSchema(schemaName)).getTable(tableName);
			pk = table.getPrimaryKey();
			
			// A table without a primary key compares against the empty string, so none of its
			// indexes is skipped as the key.
			if (pk != null) {
				pkName = pk.getName();
				
			} else {
				pkName = "";
			}

			// Rows with a null index name, the primary key's name, or the name PRIMARY in any case
			// add nothing.
			if ((indexName != null) && (!indexName.equals(pkName))) {
				// Only a type value of exactly 1 sets the flag passed to Index.
				boolean isPtBitSet = type == 1;

				// Mysql index statistics must have this negated !?!!
				if (config_.isMySql()) {
					unique = !unique;
				}

				if (!indexName.equalsIgnoreCase("PRIMARY")) {
					index = null;
					columns = new ArrayList();

					// An index already on the table is extended; otherwise a new column list
					// starts.
					if (table.getKeys(typeName).contains(indexName)) {
						index = table.getIndex(indexName);
						columns = index.getColumns();
					}

					// Failures inside this try are reported and the loop moves on; exceptions
					// raised earlier in the row, such as a failed cast of the unique or type cell,
					// leave the method.
					try {
						columns.add(colName);
						
						Index newIndex = new Index(indexName, columns, isPtBitSet,
								unique);						
												
						new DataEntryResult(true);

						if (index == null) {
							result = table.add(newIndex);
							
						} else {
							result = table.updateItem(index, newIndex);
						}

						checkResult(result);

						// Only the first row of each index name raises the milestone, so a
						// multi-column index is announced once.
						if ((result.getPassed()) && 
								(!indexName.equalsIgnoreCase(priorIdxName))) {
							jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_INDEX_ADDED, 
									tableName + "." + indexName);
						}

					} catch(Exception e) {
						jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_NONE, 
								e.getMessage());
					}
				} 
			} 

			// Set for skipped rows too, so a skipped row between two rows of one index causes the
			// index to be announced again.
			priorIdxName = indexName;
		}
	}
	
	public void setFkDelActionMap(Map map) {
		fkDelActionMap_ = map;
	}
	
	public void setFkUpdActionMap(Map map) {
		fkUpdActionMap_ = map;
	}
	
	public void setFkCommentMap(Map map) {
		fkCommentMap_ = map;
	}
		
	public Map getFkCommentsMap() {
		return fkCommentMap_;
	}
	
	public Map getFkDelActionMap() {
		return fkDelActionMap_;
	}
	
	public Map getFkUpdActionMap() {
		return fkUpdActionMap_;
	}
	
	/**
	 * Builds foreign keys one column pair at a time, with actions from the action maps and
	 * comments from the comment map. For key fk1 with rows (a, x) then (b, y), the child table
	 * gets fk1[(a, x)] and a milestone, then fk1[(a, x), (b, y)] with no milestone.
	 */
	public void addFks(Database database, List fks) {
		String typeName = ForeignKey.getClassName();	
		ForeignKey fk;
		ITestResult result;
		Schema parentSchema;
		Schema childSchema;
		
		String fkName;
		String keyPath;
		String priorFkName = "";
		int fkDelAction;
		int fkUpdAction;
		Object o;
		Table parentTable;
		Table childTable;
		String parentSchemaName;
		String childSchemaName;
		String parentTableName;
		String childTableName;
		String parentColName;
		String childColName;
		List key = new ArrayList();
		Cardinality parentCrd = null;
		Cardinality childCrd = null;
		ForeignKey existingFk;
		String parentKeyColName = null;
		long timeOfDay = System.currentTimeMillis();
		
		try {
			for (Object currentFk : fks) {
				String[] row = (String[]) currentFk;			
				fkName = row[FK_NM_POS];
				parentSchemaName = row[FK_PAR_SCH_NM_POS];
				childSchemaName = row[FK_CHD_SCH_NM_POS];
				parentTableName = row[FK_PAR_TBL_NM_POS];
				childTableName = row[FK_CHD_TBL_NM_POS];
				parentColName = row[FK_PAR_COL_NM_POS];
				childColName = row[FK_CHD_COL_NM_POS];
				parentSchema = database.getSchema(parentSchemaName);
				childSchema = database.getSchema(childSchemaName);
				parentTable = parentSchema.getTable(parentTableName);
				childTable = childSchema.getTable(childTableName);
				// The child table's dot notation plus the key name; used as the comment key
				// outside SQL Server.
				keyPath = childTable.getDotNote() + "." + fkName;
				// Action 3 is used when the map has no Integer for this key name; the map itself
				// must not be null here.
				fkDelAction = 3;		
				o = fkDelActionMap_.get(fkName);
				
				if (o != null) {
					fkDelAction = ((Integer) o).intValue();
				}
				
				fkUpdAction = 3;		
				o = fkUpdActionMap_.get(fkName);
				
				if (o != null) {
					fkUpdAction = ((Integer) o).intValue();
				}
				
				// A row with the same name as the previous row, ignoring case, extends that key; a
				// new name restarts the pair list and takes this row's parent column as
				// parentKeyColName.
				if (!(fkName.equalsIgnoreCase(priorFkName))) {
					key = new ArrayList();
					parentKeyColName = parentColName;
					childCrd = new Cardinality(true, true, true);
					
					// A nullable child column gives Cardinality(true, true, false) for the parent;
					// a non-nullable one gives Cardinality(false, true, false).
					boolean parentCrdIsReqd = childTable.getColumn(childColName).getIsNullable();
					
					if (parentCrdIsReqd)					
						parentCrd  = new Cardinality(true, true, false);
					
					else 						
						parentCrd = new Cardinality(false, true, false);
										
				}	
				String comment = "";
				String commentKey;
				
				// SQL Server comments are looked up by child schema plus key name; other DBMSs use
				// keyPath.
				if (config_.isSqlSvr()) {					
					commentKey = childSchemaName + "." + fkName;					
				}	
				
				else 					
					commentKey = keyPath;
	
				if ((fkCommentMap_ != null) && 
						(fkCommentMap_.containsKey(commentKey))) {
					comment = (String) fkCommentMap_.get(commentKey);
				}		
				
				StringPair kp = new StringPair(parentColName, childColName);
				
				// A pair already in the list is not added again, so a repeated row does not
				// duplicate a column pair.
				if (!key.contains(kp))
					key.add(kp);
				
				// A new ForeignKey is built on every row from the growing pair list, and it
				// replaces any key of that name already on the child table.
				fk = new ForeignKey(fkName, parentTable, childTable, key, 
						fkDelAction, fkUpdAction, comment, parentCrd, childCrd,
						parentKeyColName);
				
								
				existingFk = null;

				if (childTable.getKeys(ForeignKey.getClassName()).contains(fkName)) {
					existingFk = childTable.getForeignKey(fkName);
				}
				
				if (existingFk == null) {
					result = childTable.add(fk);
					
				} else {
					result = childTable.updateItem(existingFk, fk);
				}	
				
				checkResult(result);
							
				if ((result.getPassed()) && (!(fkName.equalsIgnoreCase(priorFkName)))) {
					jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_FK_ADDED, fkName);
				}
			
				priorFkName = fkName;			
			}
		} catch (Exception e) {
			jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_NONE, e.getMessage());
		}
	}
	
	/**
	 * A failed add or update is reported with the result's detail; a passing result raises
	 * nothing.
	 */
	public void checkResult(ITestResult result) {
		if (!(result.getPassed())) 
			jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_NONE,
					result.getDetail());
	}
}
