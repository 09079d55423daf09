/*
 * Reads an Oracle data dictionary over JDBC and builds an in-memory Database model of schemas,
 * tables, custom types, columns, keys, indexes, triggers, sequences, views and procedures.
 * reverseEngineer opens the connection, lets the parent class prepare a fresh Database and then
 * runs addDbItems, whose fixed order matters because later steps look up schemas, tables, comment
 * maps and primary keys that earlier steps created. Each step runs one query restricted by a
 * schema filter from OracleIgnoreCtrl and walks the rows. It either adds model objects directly or
 * collects plain rows that the inherited itemBldr turns into keys, indexes and constraints.
 * Failures go through processError per row or per step, so one bad row or failed query skips only
 * that part.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.OracleTriggerParser;
import com.seltatro.obdadex.metaData.ignore.OracleIgnoreCtrl;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OracleMetaDataCtrl extends JdbcMetaDataCtrl {
	/**
	 * Maps the dictionary's data_type strings to IDataType objects in addColumns.
	 */
	private IDataTypeConverter dataTypeConverter_;
	/**
	 * Produces the schema filter predicate that every query places after its WHERE.
	 */
	private OracleIgnoreCtrl ignoreCtrl;
	/**
	 * The model being built during one reverseEngineer run; every add step writes into it.
	 */
	private Database newDb_;
	
	/**
	 * Table comments keyed "owner.table", filled by setTblCmms and read by addTables.
	 */
	private HashMap<String, String> tblCmms;
	/**
	 * Column comments keyed "owner.table.column", filled by setColCmms and read by addColumns.
	 */
	private HashMap<String, String> colCmms;
	
	/**
	 * Source name passed to logError when a step fails.
	 */
	private static final String META_CTRL_NM = "OracleMetaCtrl";
	
	public static final String CREATE_OR_REPLACE_STR = "CREATE OR REPLACE";
	public static final String TRG_CREATE_REPLACE_STR = CREATE_OR_REPLACE_STR +"\n";
	
	public OracleMetaDataCtrl(JdbcConfig config) {
		super(config);
		dataTypeConverter_ = config.getDataTypeConverter();
		// The ignore controller wraps the config's schema ignore settings, so all later schema
		// filtering follows that configuration.
		ignoreCtrl = new OracleIgnoreCtrl(getConfig().getSchemaIgnoreCtrl());
	}

	@Override
	public Database reverseEngineer() throws Exception {
		// conn is the inherited field that doSql queries, so it must be open before addDbItems
		// runs.
		conn = ConnectionFactory.getConnection(getConfig());
		getConfig().setVersion(getDbmsVersion() );
		
		super.doPreRevEngTasks();
		newDb_ = super.createNewDb();
		
		// Drops the schema named "schemaA" from the newly created model before the real schemas
		// from SYS.ALL_USERS are added.
		newDb_.remove(Schema.getClassName(), "schemaA");
		addDbItems();
		
		super.doPostRevEngTasks();
		conn.close();
		
		// Notifications are switched on only after the whole model has been filled and the
		// connection closed.
		newDb_.getNotifyMgr().setEnabled(true);
		return newDb_;
	}
	
	/**
	 * The order is required: schemas come first because every later step calls getSchema, comments
	 * must be loaded before tables and columns read the maps, tables must exist before columns and
	 * triggers are attached, and primary keys before foreign keys, which read each referenced
	 * table's key columns.
	 */
	private void addDbItems() {
		addSchemas();
		setComments();
		addTables();
		addDataTypes();
		addColumns();
		addPKs();
		
		if (isFkRevEngEnabled()) {
			addFKs();
		}
		if (isIndexRevEngEnabled()) {
			addIndexes();	
		}
		if (isTriggerRevEngEnabled()) {
			addTriggers();	
		}
		if (isUC_RevEngEnabled()) {
			addUniqueConstraints();
		}
		if (isSeqRevEngEnabled()) {
			addSeqs();
		}
		if (isViewRevEngEnabled()) {
			addViews();
		}
		if (isProcRevEngEnabled()) {
			addProcs();		
		}
	}

	/**
	 * Creates one Schema per user that passes the filter on the USERNAME column; if the query
	 * fails nothing is added and every later lookup by schema name has nothing to find.
	 */
	private void addSchemas() {
		String sql = "select USERNAME from \n"
				+ "SYS.ALL_USERS";
		String stepNm = "usernames";
		ResultSet rs = doSqlWithFilter(sql, "USERNAME", stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				String schNm = rs.getString("USERNAME");
				Schema sch = new Schema(schNm);
				newDb_.add(sch);
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	private void addTables() {
		String sql = "select owner, table_name, tablespace_name \n"
				+ "from all_tables \n";
		String stepNm = "tables";
		// A null owner column name is passed to the filter here, unlike addSchemas and addSeqs,
		// which name their owner column explicitly.
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				// The inner try lets one failing row be reported while the loop continues with the
				// next table.
				try {
					String schNm = rs.getString("owner");
					String tblNm = rs.getString("table_name");
					Table tbl = new Table(tblNm);
					tbl.setUseManualSort(true);
					
					// Looks up the comment by "owner.table", e.g. "S1.T1"; tables without a
					// comment keep whatever Table sets by default.
					String cmm = tblCmms.get(schNm +"." +tblNm);
					if (cmm != null) {
						tbl.setComment(cmm);
					}
					
					Schema sch = newDb_.getSchema(schNm);
					sch.add(tbl);
					notifyObserversDisp("engineer.reverse.milestone.table.added", tblNm);
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	private void addDataTypes() {
		String sql = "select owner, type_name, type_oid \n" + 
				"from all_types \n";
		
		String stepNm = "data types";
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String typeNm = rs.getString("type_name");
					// Custom types are created through CustomTypeIdCtrl with an empty second text
					// argument, then attached to the owning schema; this step runs before
					// addColumns.
					CustomType type = CustomTypeIdCtrl.instance().createCustomType(newDb_, typeNm, "");
					
					Schema sch = newDb_.getSchema(schNm);
					sch.add(type);
					notifyObserversDisp("engineer.reverse.milestone.type.added", typeNm);
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	private void addColumns() {
		// Joins columns to all_tables on both name and owner so only columns of real tables are
		// read, and the order by makes each table receive its columns in column_id order.
		String sql = "select c.table_name, c.column_name, c.data_type, \n"
				+ " c.data_length, c.data_precision, c.data_scale, c.nullable, c.column_id, \n"
				+ " c.data_default, t.owner \n"
				+ "from all_tab_columns c \n"
				+ " join all_tables t \n"
				+ "  on c.table_name = t.table_name \n"
				+ "   and c.owner = t.owner \n"
				+ "where \n"
				+ getSchFilterStr("c", null) + " \n"
				+ "order by t.owner, c.table_name, c.column_id";
		String stepNm = "columns";
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				try {
					String defaultRaw = rs.getString("data_default");
					String schNm = rs.getString("owner");
					String tblNm = rs.getString("table_name");
					String colNm = rs.getString("column_name");
					
					Schema sch = newDb_.getSchema(schNm);
					String typeDesc = rs.getString("data_type");
					// The type is resolved against the model and the column's schema, so the type
					// step has already run when this converts a custom type name.
					IDataType dataType = dataTypeConverter_.getDataType(newDb_, sch, typeDesc);
					
					Integer precision = getNullSafeInt(rs.getString("data_precision"));
					// data_length is read only for types that use a length; otherwise length stays
					// null, which later also suppresses the scale.
					Integer length = dataType.isLengthUsed() ? getNullSafeInt(rs.getString("data_length")) : null;
					length = convertUnicodeLength(dataType, length);
					// Length goes through two adjustments: for type ids 724 or 782 it is halved,
					// then for ids 780 or 6 it is replaced by data_precision. For example a 724
					// column with data_length 40 ends up with length 20.
					length = selectLengthOrPrecision(dataType, length, precision);

					// Scale is only kept when a length survived and the type uses a scale, so a
					// null length always yields a null scale.
					Integer scale = length != null && dataType.isScaleUsed() ? getNullSafeInt(rs.getString("data_scale")) : null;
					
					String nullStr = rs.getString("nullable");
					// Only "Y", in any case, marks the column nullable; any other value means NOT
					// NULL.
					boolean nullable = nullStr.equalsIgnoreCase("Y");
					
					// A missing default becomes an empty string rather than null before reaching
					// Column.
					String defaultStr = "";
					if (defaultRaw != null) {
						defaultStr = processColDefault(defaultRaw);
					}

					// Columns without an entry in colCmms get an empty comment.
					String cmmRaw = colCmms.get(schNm +"." +tblNm +"." +colNm);
					String cmm = cmmRaw != null ? cmmRaw : "";
					String constNm = null;
					
					Table tbl = sch.getTable(tblNm);
					Column col = new Column(colNm, dataType, length, nullable, false, defaultStr, scale, cmm, constNm);
					col.setUnique(false);
					tbl.add(col);
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	/**
	 * Returns precision instead of length for the two listed type ids, even when precision is
	 * null; all other types keep the given length unchanged.
	 */
	private Integer selectLengthOrPrecision(IDataType dataType, Integer length, Integer precision) {
		Integer lengthObj = length;
		int typeId = dataType.getId();
		// these types take their size from the precision
		if (typeId == 780  ||  typeId == 6) {
			lengthObj = precision;
		}
		return lengthObj;
		
	}
	
	/**
	 * Both maps are rebuilt on each call, so a failed query leaves an empty map rather than stale
	 * entries from an earlier run.
	 */
	private void setComments() {
		setTblCmms();
		setColCmms();
	}
	
	private void setTblCmms() {
		tblCmms = new HashMap<String, String> ();
		// all_tab_comments also lists views, so entries for names that are not tables are stored
		// but never read by addTables.
		String sql = "select owner, table_name, table_type, comments \n" + 
				"from all_tab_comments \n" + 
				"where comments is not null and \n" + 
				getSchFilterStr(null, null);
		String stepNm = "table comments";
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String tblNm = rs.getString("table_name");
					String cmm = rs.getString("comments");
					
					// The SQL already excludes null comments; this check guards the map anyway.
					if (cmm != null) {
						tblCmms.put(schNm +"." +tblNm, cmm);
					}
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	private void setColCmms() {
		colCmms = new HashMap<String, String> ();
		String sql = "select owner, table_name, column_name, comments \n" + 
		"from all_col_comments  \n" + 
		"where table_name NOT LIKE 'BIN$%' and \n comments is not null and \n"+
		getSchFilterStr(null, null);
		String stepNm = "column comments";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs == null) return;

		try {
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String tblNm = rs.getString("table_name");
					String colNm = rs.getString("column_name");
					String cmm = rs.getString("comments");
					
					if (cmm != null) {
						String fqn = schNm +"." +tblNm +"." +colNm;
						colCmms.put(fqn, cmm);
					}
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	private void addPKs() {
		// Joins constraints to their columns on name and owner and orders by position, so a
		// composite key's columns arrive in key order.
		String sql = "select c.constraint_name, c.constraint_type, \n" 
				+ " c.table_name, c.owner, col.column_name, col.position \n"
				+ "from all_constraints c \n"
				+ " join all_cons_columns col on \n" 
				+ "  (c.constraint_name = col.constraint_name) and \n"
				+ "  (c.owner = col.owner) \n"
				+ "where \n c.constraint_type = 'P' and \n"
				+ getSchFilterStr("c", null) + " and \n"
				+ " c.constraint_name NOT LIKE 'BIN$%'  \n"
				+ "order by c.owner, c.table_name, c.constraint_name, col.position";
		String stepNm = "primary keys";
		
		// Rows are collected first and handed to itemBldr in one call; if the query fails the
		// builder still receives an empty list.
		List<String[] > strArrays = new ArrayList<String[]>();
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String colNm = rs.getString("column_name");
						String pkNm = rs.getString("constraint_name");
						String pos = rs.getString("position");
						
						// Row layout expected by itemBldr.addPks: schema, table, column, position,
						// constraint name.
						String[] strArray = new String[] {schNm, tblNm, colNm, pos, pkNm};
						strArrays.add(strArray);
					} catch (Exception e) { processError(e, stepNm); }
				}
				close(rs);
			} catch (Exception e) { processError(e, stepNm); }
		}
		
		itemBldr.addPks(newDb_, strArrays);
	}
	
	private void addFKs() {
		// Joins each referencing constraint to the primary key it points at, through
		// r_constraint_name and r_owner, and to its own columns in position order.
		String sql = "select fk.owner, fk.constraint_name, fk.table_name, \n"
				+ " fk.r_owner, fk.r_constraint_name, fk.delete_rule, \n"
				+ " pk.owner as pk_owner, pk.table_name as pk_table_name, \n"
				+ " col.column_name, col.position \n"
				+ "from all_constraints fk, all_constraints pk, all_cons_columns col \n"
				+ "where fk.constraint_type = 'R' \n"
				+ " and fk.r_constraint_name = pk.constraint_name \n"
				+ " and fk.r_owner  = pk.owner \n"
				+ " and pk.constraint_type = 'P' \n"
				+ " and fk.constraint_name = col.constraint_name \n"
				+ " and fk.owner = col.owner \n"
				+ " and " +getSchFilterStr("fk", null) +" \n"
				+ "order by fk.owner, fk.constraint_name, fk.table_name, col.position";
		String stepNm = "foreign keys";

		List<String[] > strArrays = new ArrayList<String[]>();
		// Delete rules keyed by foreign key name; a multi-column key writes the same entry once
		// per column.
		Map fkDelActionMap = new HashMap<String, Integer>();
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String colNm = rs.getString("column_name");
						String fkNm = rs.getString("constraint_name");
						String posStr = rs.getString("position");
						String delActionStr = rs.getString("delete_rule");
						Integer delActionId = getActionId(delActionStr);
						// Converts the one-based dictionary position to a zero-based list index,
						// e.g. position 2 selects the second primary key column.
						int pos = StrHelper.getNullSafeInt(posStr).intValue() - 1;
						
						String pkSchNm = rs.getString("pk_owner");
						String pkTblNm = rs.getString("pk_table_name");
						Schema pkSch = newDb_.getSchema(pkSchNm);
						Table pkTbl = pkSch.getTable(pkTblNm);
						PrimaryKey pk = pkTbl.getPrimaryKey();
						// The referenced column is found by position in the referenced table's
						// primary key, so the key must already have been built by addPKs.
						Column pkCol = (Column) pk.getPkColumns(pkTbl).get(pos);
						String pkColNm = pkCol.getName();
						
						// Row layout expected by itemBldr.addFks: key name, referenced schema, own
						// schema, referenced table, own table, referenced column, own column.
						String[] strArray = new String[] {fkNm, pkSchNm, schNm, pkTblNm, tblNm, pkColNm, colNm};
						strArrays.add(strArray);
						
						fkDelActionMap.put(fkNm, delActionId);
					} catch (Exception e) { processError(e, stepNm); }
				}
				close(rs);
			} catch (Exception e) { processError(e, stepNm); }
		}
		
		// The delete-rule map must be set before addFks so the builder can read it while creating
		// the keys.
		itemBldr.setFkDelActionMap(fkDelActionMap);
		itemBldr.addFks(newDb_, strArrays);
	}
	
	/**
	 * Maps a delete_rule string to a numeric action id: "CASCADE" gives 0, "RESTRICT" 1, "SET
	 * NULL" 2, "SET DEFAULT" 4, and "NO ACTION" or any unlisted text gives 3. A null rule throws
	 * in equals inside the caller's row try, so that row is reported and dropped.
	 */
	private Integer getActionId(String actionStr) {
		int id = 3;

		if (actionStr.equals("NO ACTION")) {
			id = 3;
		}
		else if (actionStr.equals("CASCADE")) {
			id = 0;
		}
		else if (actionStr.equals("RESTRICT")) {
			id = 1;
		}
		else if (actionStr.equals("SET NULL")) {
			id = 2;
		}
		else if (actionStr.equals("SET DEFAULT")) {
			id = 4;
		}
		
		Integer idObj = new Integer(id);
		return idObj;
	}

	private void addIndexes() {
		notifyObserversDisp("engineer.reverse.status.index");
		
		// Skips indexes whose names start with SYS_C and orders by column position, so each
		// index's columns arrive in index order.
		String sql = "select i.owner, i.table_name, i.index_name, \n"
				+ "c.column_name, c.column_position, c.descend, \n"
				+ "i.uniqueness, i.clustering_factor, i.index_type \n"
				+ "from all_indexes i \n"
				+ " join all_ind_columns c on i.index_name = c.index_name \n"
				+ "  and i.owner = c.index_owner \n"
				+ "where \n i.index_name not like 'SYS_C%' AND \n"
				+ getSchFilterStr("i", null) + " \n"
				+ "order by i.owner, i.table_name, i.index_name, c.column_position";
		
		String stepNm = "indexes";
		List<Object[] > objArrays = new ArrayList<Object[]>();
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String idxNm = rs.getString("index_name");
						String colNm = rs.getString("column_name");
						rs.getString("column_position");
						String uniqueStr = rs.getString("uniqueness");
						String clusterStr = rs.getString("clustering_factor");
						String idxTypeStr = rs.getString("index_type");
						// Only the text "unique", in any case, marks the index unique.
						Boolean unique = new Boolean(uniqueStr.equalsIgnoreCase("unique"));
						
						// Only a cluster index is marked as clustered; the clustering factor is an
						// optimizer statistic and does not decide this.
						int i_clustered = "CLUSTER".equalsIgnoreCase(idxTypeStr) ? 1 : 0;
						Integer clustered = new Integer(i_clustered);
						
						// Row layout expected by itemBldr.addIndexes: schema, table, index,
						// column, unique flag, clustered flag as 1 or 0.
						Object[] objArray = new Object[] {schNm, tblNm, idxNm, colNm, unique, clustered};
						objArrays.add(objArray);
					} catch (Exception e) { processError(e, stepNm); }
				}
				close(rs);
			} catch (Exception e) { processError(e, stepNm); }
		}
		
		itemBldr.addIndexes(newDb_, objArrays);
	}

	private void addUniqueConstraints() {
		// Same query shape as addPKs but for constraint type 'U'.
		String sql = "select c.constraint_name, c.constraint_type, \n" 
				+ " c.table_name, c.owner, col.column_name, col.position \n"
				+ "from all_constraints c \n"
				+ " join all_cons_columns col on \n" 
				+ "  (c.constraint_name = col.constraint_name) and \n"
				+ "  (c.owner = col.owner) \n"
				+ "where \n c.constraint_type = 'U' and \n"
				+ getSchFilterStr("c", null) + " and \n"
				+ " c.constraint_name NOT LIKE 'BIN$%'  \n"
				+ "order by c.owner, c.table_name, c.constraint_name, col.position";
		String stepNm = "primary keys";
		
		List<String[] > strArrays = new ArrayList<String[]>();
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String colNm = rs.getString("column_name");
						String conNm = rs.getString("constraint_name");

						// Row layout expected by itemBldr.addUniqueConstraints: schema, table,
						// column, constraint name; no position is passed.
						String[] strArray = new String[] {schNm, tblNm, colNm, conNm};
						strArrays.add(strArray);
					} catch (Exception e) { processError(e, stepNm); }
				}
				close(rs);
			} catch (Exception e) { processError(e, stepNm); }
		}
		
		itemBldr.addUniqueConstraints(newDb_, strArrays);
		
	}
	
	private void addSeqs() {
		notifyObserversDisp("engineer.reverse.status.seqs");
		String sql = "select sequence_owner, sequence_name, \n"
				+ " min_value, increment_by \n"
				+ "from all_sequences";
		String stepNm = "sequences";
		// Filters on sequence_owner, and only the increment is read from each row.
		ResultSet rs = doSqlWithFilter(sql, "sequence_owner", stepNm, false);
		if (rs == null) return;
		
		try {
			while (rs.next()) {
				try {					
					String schNm = rs.getString("sequence_owner");
					String seqNm = rs.getString("sequence_name");
					int increment = rs.getInt("increment_by");
					
					Sequence seq = new Sequence(seqNm, increment, "");
					Schema sch = newDb_.getSchema(schNm);
					sch.add(seq);
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}

	private void addViews() {
		notifyObserversDisp("engineer.reverse.status.views");
		// The text column holds the view's query, which becomes the View source.
		String sql = "select view_name, owner, text \n"
				+ "from all_views ";
		String stepNm = "views";
		
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs == null) return;
		
		try {
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String vwNm = rs.getString("view_name");
					String src = rs.getString("text");
					
					View view = new View(vwNm, src);
					Schema sch = newDb_.getSchema(schNm);
					sch.add(view);
				} catch (Exception e) { processError(e, stepNm); }
			}
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}


	private void addProcs() {
		notifyObserversDisp("engineer.reverse.status.procs");
		// Joins procedures to their stored source lines, keeping only source of type PROCEDURE,
		// ordered by owner, name and line.
		String sql = "select p.owner, p.object_name, s.line, s.text \n"
				+ "from all_procedures p \n"
				+ " join all_source s \n"
				+ "  on p.object_name = s.name \n"
				+ "   and p.owner = s.owner \n"
				+ "where \n"
				+ "s.type = 'PROCEDURE' and \n"
				+ getSchFilterStr("p", null) + " \n"
				+ " order by p.owner, p.object_name, s.line";
		String stepNm = "procedures";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs == null) return;
		
		try {
			// Starting with empty names makes the first row count as a change, which flushes the
			// empty initial buffer through checkAddProc.
			String lastSchNm = "";
			String lastProcNm = "";
			StringBuffer srcSb = new StringBuffer();
			
			// source lines arrive ordered per procedure; flush when the procedure changes
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String procNm = rs.getString("object_name");
					String text = rs.getString("text");

					boolean isSameSchNm = lastSchNm.equals(schNm);
					boolean isSameProcNm = lastProcNm.equals(procNm);
					boolean isSame = isSameSchNm && isSameProcNm;
					if (!isSame) {
						// Flushes the finished procedure before starting a new buffer. For rows
						// (S1,P1,a), (S1,P1,b), (S1,P2,c), row 3 flushes P1 with "ab" and P2 is
						// flushed after the loop.
						checkAddProc(lastSchNm, lastProcNm, srcSb.toString());
						srcSb = new StringBuffer();
						lastSchNm = schNm;
						lastProcNm = procNm;
					}
					srcSb.append(text);
				} catch (Exception e) { processError(e, stepNm); }
			}
			// The last procedure has no following row to trigger its flush, so it is added here.
			checkAddProc(lastSchNm, lastProcNm, srcSb.toString());
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}


	private void addTriggers() {
		notifyObserversDisp("engineer.reverse.status.triggers");
		String sql = "select t.owner, t.trigger_name, t.trigger_type, t.triggering_event,\n"
				+ " s.line, s.text, t.table_name \n"
				+ "from all_triggers t \n"
				+ " join all_source s \n"
				+ "  on t.trigger_name = s.name \n"
				+ "   and t.owner = s.owner \n"
				+ "where \n"
				+ "s.type = 'TRIGGER' and \n"
				+ getSchFilterStr("t", null) + " \n"
				+ " order by t.owner, t.trigger_name, s.line";
		String stepNm = "triggers";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs == null) return;
		
		try {
			String lastSchNm = "";
			String lastTblNm = "";
			String lastTrgNm = "";
			StringBuffer srcSb = new StringBuffer();
			// Type and events are copied into the last* variables only when a new trigger starts,
			// so each flush uses the values from that trigger's first row.
			String typeStr = "";
			String eventsStr = "";
			String lastTypeStr = "";
			String lastEventsStr = "";
			
			// source lines arrive ordered per trigger; flush when the trigger changes
			while (rs.next()) {
				try {
					String schNm = rs.getString("owner");
					String tblNm = rs.getString("table_name");
					String trgNm = rs.getString("trigger_name");
					String text = rs.getString("text");
					typeStr = rs.getString("trigger_type");
					eventsStr = rs.getString("triggering_event");
					
					boolean isSameSchNm = lastSchNm.equals(schNm);
					boolean isSameTrgNm = lastTrgNm.equals(trgNm);
					boolean isSame = isSameSchNm && isSameTrgNm;
					if (!isSame) {
						checkAddTrg(lastSchNm, lastTblNm, lastTrgNm, srcSb.toString(), lastEventsStr, lastTypeStr);
						// Each trigger after the first starts its buffer with the CREATE OR
						// REPLACE prefix and a newline, which the stored source lines are then
						// appended to.
						srcSb = new StringBuffer("CREATE OR REPLACE\n");
						lastSchNm = schNm;
						lastTrgNm = trgNm;
						lastTblNm = tblNm;
						lastEventsStr = eventsStr;
						lastTypeStr = typeStr;
					}
					srcSb.append(text);
				} catch (Exception e) { processError(e, stepNm); }
			}
			// Adds the final trigger, which no later row would flush.
			checkAddTrg(lastSchNm, lastTblNm, lastTrgNm, srcSb.toString(), lastEventsStr, lastTypeStr);
			close(rs);
		} catch (Exception e) { processError(e, stepNm); }
	}
	
	/**
	 * Adds a procedure only when Validator.isStringValid accepts the collected source, which is
	 * prefixed with CREATE OR REPLACE and a space.
	 */
	private void checkAddProc(String schNm, String procNm, String src) {
		if (Validator.isStringValid(src)) {
			String fullSrc = CREATE_OR_REPLACE_STR +" " +src;
			Proc proc = new Proc(fullSrc, "", procNm);
			Schema sch = newDb_.getSchema(schNm);
			sch.add(proc);
		}
	}


	/**
	 * Parses the event and type strings into flags with OracleTriggerParser and attaches the
	 * trigger to its table; any exception here is reported under the step "building trigger".
	 */
	private void checkAddTrg(String schNm, String tblNm, String trgNm, String src, String eventsStr, String typeStr) {
		String stepNm = "building trigger";
		
		if (Validator.isStringValid(src)) {
			try {
				OracleTriggerParser parser = new OracleTriggerParser();
				boolean onDel = parser.parseOnDelete(eventsStr);
				boolean onIns = parser.parseOnInsert(eventsStr);
				boolean onUpd = parser.parseOnUpdate(eventsStr);
				boolean execBefore = parser.parseExecBefore(typeStr);
				boolean forEachRow = parser.parseForRow(typeStr);
				Trigger trg = new Trigger(trgNm, onDel, onIns, onUpd, src, execBefore, forEachRow);
				Schema sch = newDb_.getSchema(schNm);
				Table tbl = sch.getTable(tblNm);
				tbl.add(trg);
			} catch (Exception e) { processError(e, stepNm); }
		}
	}
		
	/**
	 * Halves the reported length for type ids 724 and 782 with integer division, e.g. 41 becomes
	 * 20; all other types return the length unchanged.
	 */
	private Integer convertUnicodeLength(IDataType dataType, Integer length) {
		int typeId = dataType.getId();
		// the dictionary reports these unicode types in bytes, two per character
		if (typeId == 724  ||  typeId == 782) {
			Integer halfLength = new Integer(length.intValue() / 2);
			return halfLength;
		}
		
		return length;
	}

	/**
	 * Trims the raw default text and passes it to StrHelper.removeEnclosingQuotes.
	 */
	private String processColDefault(String rawDefault) {
		String processed = new String(rawDefault);
		processed = processed.trim();
		processed = StrHelper.removeEnclosingQuotes(processed);
		return processed;
	}
	
	/**
	 * Appends a WHERE clause with the schema filter, so the given SQL must not already contain its
	 * own WHERE. ownerColNm names the owner column when it is not the default one.
	 */
	private ResultSet doSqlWithFilter(String sql, String ownerColNm, String stepNm, boolean debugPrint) {
		String fullSql = sql + " \n" + "where \n"+ getSchFilterStr(null, ownerColNm);
		if (debugPrint) {
			debugPrintSql(fullSql, stepNm);
		}
		return doSql(fullSql, stepNm, false);
	}



	/**
	 * Returns null when the query throws, after reporting the error; every caller checks for null
	 * before reading rows.
	 */
	private ResultSet doSql(String sql, String stepNm, boolean debugPrint) {
		if (debugPrint) {
			debugPrintSql(sql, stepNm);
		}
		
		ResultSet rs = null;
		try {
			rs = ConnectionFactory.doSql(conn, sql);
		} catch (Exception e) { processError(e, stepNm); }
		return rs;
	}
	
	private void close(ResultSet rs) {
		ConnectionFactory.close(rs);
	}
	
	private void debugPrintSql(String fullSql, String stepNm) {
		LogUtil.logMsg("OrcMeta: " +stepNm +", sql:\n" +fullSql);
	}

	private Integer getNullSafeInt(String str) {
		return StrHelper.getNullSafeInt(str);
	}

	/**
	 * Appends the step name to the message, notifies observers and logs it; in test mode the step
	 * and message also go to StrHelper.throwProgExcept.
	 */
	private void processError(Exception e, String revEngStep) {
		String fullMsg = e.getMessage() +" (rev. eng. of " +revEngStep +")";
		notifyObserversDisp("engineer.reverse.milestone.err", fullMsg);
		logError(fullMsg, META_CTRL_NM);
		
		if (LogUtil.isTestMode()) {
			StrHelper.throwProgExcept("OracleMetaDataCtrl.error: (" +revEngStep +") \n" +"msg: " 
			+ e.getMessage());
		}
	}
	
	/**
	 * tblAbbr qualifies the owner column with a table alias, e.g. "c" in addColumns, and
	 * ownerColNm names that column when it differs; null passes the choice to OracleIgnoreCtrl.
	 */
	private String getSchFilterStr(String tblAbbr, String ownerColNm) {
		return ignoreCtrl.getIgnoreSchStr(tblAbbr, ownerColNm);
	}
	
}
