/*
 * Reads an Oracle data dictionary over one JDBC connection and builds an in-memory Database of
 * schemas, tables, custom types, columns, keys, indexes, triggers, unique flags, sequences, views
 * and procedures. reverseEngineer opens the connection and then runs addDbItems. Each step there
 * queries an ALL_* dictionary view, leaving out the owners in sysSchNms_. It either adds objects
 * straight into newDb_ or collects row arrays and hands them to the inherited itemBldr_. The steps
 * share newDb_, conn_ and the two comment maps, and later steps look up objects made by earlier
 * ones, so their order matters. A failing row goes to processError and the loop moves on to the
 * next row.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.CustomTypeIdCtrl;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.OracleTriggerParser;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reverse engineers an Oracle database into a Database object tree,
 * skipping the system schemas.
 */
public class OracleMetaDataCtrl extends JdbcMetaDataCtrl {
	/**
	 * The excluded-owner list is built here so that getSchFilterStr works as soon as the object
	 * exists. The data type converter comes from the same config that is handed to the superclass.
	 */
	public OracleMetaDataCtrl(JdbcConfig config) {
		super(config);
		dataTypeConverter_ = config.getDataTypeConverter();
		
		buildSysSchNms();		
	}
	
	/**
	 * Opens the connection, stores the server version in the config and runs the inherited
	 * pre-tasks before building the database. The connection is closed only after every step in
	 * addDbItems has read its results.
	 */
	@Override
	public Database reverseEngineer() throws Exception {
		conn_ = ConnectionFactory.getConnection(getConfig());
		getConfig().setVersion( getDbmsVersion() );
		super.doPreRevEngTasks();
		
		// build new Db
		newDb_ = super.createNewDb();
		
		// remove default schema
		newDb_.remove(Schema.getClassName(), "schemaA");
	
		
		// add items
		addDbItems();
		
		notifyObserversDisp("engineer.reverse.status.completed", 
				"engineer.reverse.milestone.db.completed", 
				getCatalog());
		
		conn_.close();
		
		// re-enable notifications before returning newDb_
		newDb_.getNotifyMgr().setEnabled(true);

		return newDb_;
	}
	
	/**
	 * The order is a chain of dependencies. The comment maps must exist before addTables and
	 * addColumns read them. Tables must exist before columns, and columns before keys, indexes,
	 * triggers and unique flags. Primary keys must come before addFKs, which indexes into each
	 * referenced key's columns. Custom types come before columns because the converter is given
	 * the database and schema when it resolves each column type.
	 */
	private void addDbItems() {
		// schemas first, the other items are added to them
		addSchemas();
		setComments();
		addTables();
		addDataTypes();
		addColumns();
		addPKs();
		addFKs();
		addIndexes();
		addTriggers();	
		addUniqueConstraints();
		addSeqs();
		addViews();
		addProcs();	
	}

	// *********************
	// *   Schemas  ********
	// *********************
	
	private void addSchemas() {
		// The filter works on USERNAME, so system accounts never become schemas, and later steps
		// that look up schemas by owner use the same exclusion list.
		String sql = "select USERNAME from \n"
				+ "SYS.ALL_USERS";
		String stepNm = "usernames";
		
		ResultSet rs = doSqlWithFilter(sql, "USERNAME", stepNm, false);
		// A null result means doSql already reported the failure, so the step adds nothing.
		if (rs != null) {
			try {
				while (rs.next()) {
					String schNm = rs.getString("USERNAME");

					Schema sch = new Schema(schNm);
					newDb_.add(sch);
				}
				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}
		}
	}
	
	// *********************
	// *  Tables   *********
	// *********************
	private void addTables() {
		// doSqlWithFilter appends the WHERE clause itself, so this query must not contain one.
		String sql = "select owner, table_name, tablespace_name \n" +
				 "from all_tables \n";
		String stepNm = "tables";
		
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					// A failing row is reported and skipped. The outer catch handles failures of
					// the result set itself. The other steps follow the same pattern.
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
	
						Table tbl = new Table(tblNm);
						tbl.setUseManualSort(true);
						
						// The key must match the format setTblCmms stores, e.g. owner HR and table
						// EMP give HR.EMP.
						String cmm = tblCmms.get(schNm + "." + tblNm);
						
						if (cmm != null)
							tbl.setComment(cmm);
						
						Schema sch = newDb_.getSchema(schNm);
						sch.add(tbl);
						notifyObserversDisp("engineer.reverse.milestone.table.added", 
								tblNm);

					}
					catch (Exception e) {
						processError(e, stepNm);
					}


				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	
	// *********************
	// *  Data Types   *********
	// *********************
	private void addDataTypes() {
		// This runs before addColumns, whose type lookup receives the database and schema that
		// these types are added to.
		String sql = new StringBuilder()
		.append("select owner, type_name, type_oid \n")
		.append("from all_types \n")
			.toString();
		String stepNm = "data types";
		
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String typeNm = rs.getString("type_name");

						CustomType type = CustomTypeIdCtrl.instance()
								.createCustomType(newDb_, typeNm, "");
						
						Schema sch = newDb_.getSchema(schNm);
						sch.add(type);
						notifyObserversDisp("engineer.reverse.milestone.type.added", 
								typeNm);

					}
					catch (Exception e) {
						processError(e, stepNm);
					}


				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	
	
	// *********************
	// *  Columns  *********
	// *********************
	private void addColumns() {
		// The join to all_tables keeps only columns that belong to tables. Ordering by column_id
		// hands each table its columns in their declared order.
		String sql = new StringBuilder()
			.append("select c.table_name, c.column_name, c.data_type, \n")
			.append(" c.data_length, c.data_precision, c.data_scale, c.nullable, c.column_id, \n")
			.append(" c.data_default, t.owner \n")
			.append("from all_tab_columns c \n")
			.append(" join all_tables t \n")
			.append("  on c.table_name = t.table_name \n")
			.append("   and c.owner = t.owner \n")
			.append("where \n")
			.append(getSchFilterStr("c", null))
			.append(" \n")
			.append("order by t.owner, c.table_name, c.column_id")
			.toString();
		String stepNm = "columns";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String defaultRaw = rs.getString("data_default");

						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String colNm = rs.getString("column_name");

						Schema sch = newDb_.getSchema(schNm);	
						
						// set data type
						String typeDesc = rs.getString("data_type");
						// The converter resolves Oracle's type text against this database and the
						// column's schema.
						IDataType dataType = dataTypeConverter_.getDataType(newDb_, sch, typeDesc);

						// numeric values are read as strings so nulls stay null
						Integer precision = getNullSafeInt(rs.getString("data_precision"));
						// Length is read only for types that use one; otherwise it stays null
						// through the two adjustments below.
						Integer length = dataType.isLengthUsed() ?
								getNullSafeInt(rs.getString("data_length")) : null;
								
						// Example: a type with id 724 and data_length 200 ends up with length 100.
						// A type with id 6, length 22 and precision 10 ends up with 10.
						length = convertUnicodeLength(dataType, length);		
						length = selectLengthOrPrecision(dataType, length, precision);						
								
						// Scale needs a non-null length. For ids 780 or 6 with a null precision,
						// the length becomes null, so the scale is null too.
						Integer scale = length != null && dataType.isScaleUsed() ?
								getNullSafeInt(rs.getString("data_scale")) : null;						
		
						String nullStr = rs.getString("nullable");
						// Only "Y", in any case, makes the column nullable; any other value gives
						// not null.
						boolean nullable = nullStr.equalsIgnoreCase("Y");
		
						// A missing default becomes an empty string rather than null.
						String defaultStr = "";
						if (defaultRaw != null)
							defaultStr = processColDefault(defaultRaw);
		
						String cmmRaw = colCmms.get(
								schNm + "." + tblNm + "." + colNm);
						String cmm = (cmmRaw != null) ? cmmRaw : "";
		
						Table tbl;			
						// Every column starts as non-primary with no constraint name. addPKs runs
						// later and passes the key rows to itemBldr_.
						boolean isPrime = false;
		
						String constNm = null;
						tbl = sch.getTable(tblNm);
						
						Column col = new Column(
								colNm, dataType, length, nullable, isPrime, 
								defaultStr, scale,	
								cmm, constNm );
						// Every column starts as not unique. addUniqueConstraints later sets true
						// for the columns of 'U' constraints.
						col.setUnique(false);
						tbl.add(col);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
		
	/**
	 * for some data types the precision is used as the length
	 */
	private Integer selectLengthOrPrecision(IDataType dataType, 
			Integer length, Integer precision) {
		Integer val = length;
		
		// Only type ids 780 and 6 switch to the precision; every other type keeps its length.
		// Example: id 6 with length 22 and precision 10 returns 10, and with precision null it
		// returns null.
		int typeId = dataType.getId();
		if (typeId == 780 || 
				typeId == 6) {		
					val = precision;
				}
				
		return val;
	}
		
	/**
	 * Both maps must be filled before addTables and addColumns look up comments in them.
	 */
	private void setComments() {
		setTblCmms();
		setColCmms();
	}
	
	private void setTblCmms() {
		// The map is rebuilt on each call. Keys take the form owner.table, matching the lookup in
		// addTables.
		tblCmms = new HashMap<String, String>();
		// The filter string gets no alias because only one view is queried.
		String sql = "select owner, table_name, table_type, comments \n" +
				 "from all_tab_comments \n" +
				 "where comments is not null and \n" +
				 getSchFilterStr(null, null);
		
		String stepNm = "table comments";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String cmm = rs.getString("comments");
						
						if (cmm != null)
							tblCmms.put(
									schNm + "." + tblNm, cmm);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	
	private void setColCmms() {
		// Keys take the form owner.table.column, e.g. HR, EMP and NAME give HR.EMP.NAME, which is
		// the key addColumns builds.
		colCmms = new HashMap<String, String>();
		String sql = "select owner, table_name, column_name, comments \n" +
				 "from all_col_comments  \n" +
				 "where table_name NOT LIKE 'BIN$%' and \n " +
				 "comments is not null and \n" +
				 getSchFilterStr(null, null);
		String stepNm = "column comments";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String colNm = rs.getString("column_name");
						String cmm = rs.getString("comments");
						
						if (cmm != null) {
							String fqn = schNm + "." + tblNm + "." + colNm;
							colCmms.put(fqn, cmm);
						}
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}		
	}
	
	// *********************
	// *  Primary Keys  *********
	// *********************
	private void addPKs() {
		// Ordering by owner, table, constraint and position delivers each key's columns together
		// and in key order. All rows are collected first and then passed to itemBldr_.addPks in
		// one call.
		String sql = new StringBuilder()
			.append("select c.constraint_name, c.constraint_type, \n")
			.append(" c.table_name, c.owner, col.column_name, col.position \n")
			.append("from all_constraints c \n")
			.append(" join all_cons_columns col on \n")
			.append("  (c.constraint_name = col.constraint_name) and \n")
			.append("  (c.owner = col.owner) \n")
			.append("where \n")
			.append(" c.constraint_type = 'P' and \n")
			.append(getSchFilterStr("c", null))
			.append(" and \n")
			.append(" c.constraint_name NOT LIKE 'BIN$%' ")
			.append(" \n")	
			.append("order by c.owner, c.table_name, c.constraint_name, col.position")
			.toString();
		
		String stepNm = "primary keys";
		List<String[]> strArrays = new ArrayList<String[]>();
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

						// Array layout is {schema, table, column, position, key name}. The
						// position stays the dictionary's string.
						String[] strArray = {schNm,	tblNm, colNm, pos, pkNm};
						strArrays.add(strArray);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
		// This runs even when the query failed, in which case it passes an empty list.
		itemBldr_.addPks(newDb_, strArrays);		
	}	
	
	// *********************
	// *  Foreign Keys  *********
	// *********************
	/**
	 * create all FKs
	 * 
	 * - use array to hold FKs while building and at end, set in FKs
	 */
	private void addFKs() {
		// Each 'R' constraint is joined to its referenced constraint of type 'P', so only foreign
		// keys that point at primary keys are read. The column join uses the foreign key's own
		// constraint, so column_name is the referencing column.
		String sql = new StringBuilder()
			.append("select fk.owner, fk.constraint_name, fk.table_name, \n")
			.append(" fk.r_owner, fk.r_constraint_name, fk.delete_rule, \n")
			.append(" pk.owner as pk_owner, pk.table_name as pk_table_name, \n")
			.append(" col.column_name, col.position \n")
			.append("from all_constraints fk, all_constraints pk, all_cons_columns col \n")
			.append("where fk.constraint_type = 'R' \n")
			.append(" and fk.r_constraint_name = pk.constraint_name \n")
			.append(" and fk.r_owner  = pk.owner \n")			
			.append(" and pk.constraint_type = 'P' \n")
			.append(" and fk.constraint_name = col.constraint_name \n")
			.append(" and fk.owner = col.owner \n")
			.append(" and ")
			.append(getSchFilterStr("fk", null))
			.append(" \n")
			.append("order by fk.owner, fk.constraint_name, fk.table_name, col.position")
			.toString();
		
		String stepNm = "foreign keys";
		List<String[]> strArrays = new ArrayList<String[]>();
		Map<String, Integer> fkDelActionMap = new HashMap<String, Integer>();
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
						
						// Dictionary positions start at 1, so position 1 becomes index 0, the
						// first primary key column. If the referenced table has no built key, or
						// the position is past its column count, the row throws and is reported
						// and skipped.
						int pos = getNullSafeInt(posStr) - 1;
						
						// pk values
						String pkSchNm = rs.getString("pk_owner");
						String pkTblNm = rs.getString("pk_table_name");
						Schema pkSch = newDb_.getSchema(pkSchNm);
						Table pkTbl = pkSch.getTable(pkTblNm);
						PrimaryKey pk = pkTbl.getPrimaryKey();
						Column pkCol = pk.getPkColumns(pkTbl).get(pos);
						String pkColNm = pkCol.getName();
						
						// Array layout is {fk name, pk schema, fk schema, pk table, fk table, pk
						// column, fk column}.
						String[] strArray = {fkNm, pkSchNm,	schNm, pkTblNm, tblNm,
								pkColNm, colNm};
						strArrays.add(strArray);
						
						// A multi-column key writes the same name once per column row with the
						// same rule, so one entry remains per constraint name.
						fkDelActionMap.put(fkNm, delActionId);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
		// The map is set before addFks so the builder has the delete rules while it builds the
		// keys.
		itemBldr_.setFkDelActionMap(fkDelActionMap);
		itemBldr_.addFks(newDb_, strArrays);
		
	}
	
	private Integer getActionId(String actionStr) {
		// Any rule not listed falls back to NO_ACTION.
		int id = ForeignKey.NO_ACTION;
		
		// The match is exact and case-sensitive: "CASCADE" maps to CASCADE, while "cascade" falls
		// through.
		if (actionStr.equals("NO ACTION")) 
			id = ForeignKey.NO_ACTION;
		else if (actionStr.equals("CASCADE")) 
			id = ForeignKey.CASCADE;
		else if (actionStr.equals("RESTRICT")) 
			id = ForeignKey.RESTRICT;
		else if (actionStr.equals("SET NULL")) 
			id = ForeignKey.SET_NULL;
		else if (actionStr.equals("SET DEFAULT")) 
			id = ForeignKey.SET_DEFAULT;
		
		return new Integer(id);
	}
	
	// *********************
	// **   Indexes    *********
	// *********************
	private void addIndexes() {
		// Index names starting with SYS_C are left out. The ordering makes each index's columns
		// arrive one after another by column position.
		notifyObserversDisp("engineer.reverse.status.index");
		
		String sql = new StringBuilder()
			.append("select i.owner, i.table_name, i.index_name, \n")
			.append("c.column_name, c.column_position, c.descend, \n")
			.append("i.uniqueness, i.index_type \n")
			.append("from all_indexes i \n")
			.append(" join all_ind_columns c on i.index_name = c.index_name \n")
			.append("  and i.owner = c.index_owner \n")
			.append("where \n")
			.append(" i.index_name not like 'SYS_C%' AND \n")
			.append(getSchFilterStr("i", null))
			.append(" \n")
			.append("order by i.owner, i.table_name, i.index_name, c.column_position")
			.toString();
		String stepNm = "indexes";

		List<Object[]> objArrays = new ArrayList<Object[]>();
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String idxNm = rs.getString("index_name");
						String colNm = rs.getString("column_name");
						String posStr = rs.getString("column_position");
						String uniqueStr = rs.getString("uniqueness");
						String clusterStr = rs.getString("index_type");
						
						// Only "unique" in any case gives true; NONUNIQUE gives false.
						Boolean unique = new Boolean(uniqueStr.equalsIgnoreCase("unique"));
						// Only an index of a table cluster (index type CLUSTER) is clustered (1),
						// otherwise 0.
						int i_clustered = "CLUSTER".equals(clusterStr) ? 1 : 0;
						Integer clustered = new Integer(i_clustered);	
	
						// Array layout is {schema, table, index, column, unique, clustered}, and
						// itemBldr_.addIndexes receives the full list.
						Object[] objArray = {schNm, tblNm, idxNm, colNm, unique, clustered};
						objArrays.add(objArray);
						

					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
		itemBldr_.addIndexes(newDb_, objArrays);
	}

	
	// *********************
	// **  Unique Constraints  *********
	// *********************
	private void addUniqueConstraints() {
		// This is the same query shape as addPKs but for type 'U'. Instead of using the builder,
		// each listed column is flagged directly.
		String sql = new StringBuilder()
			.append("select c.constraint_name, c.constraint_type, \n")
			.append(" c.table_name, c.owner, col.column_name, col.position \n")
			.append("from all_constraints c \n")
			.append(" join all_cons_columns col on \n")
			.append("  (c.constraint_name = col.constraint_name) and \n")
			.append("  (c.owner = col.owner) \n")
			.append("where \n")
			.append(" c.constraint_type = 'U' and \n")
			.append(getSchFilterStr("c", null))
			.append(" and \n")
			.append(" c.constraint_name NOT LIKE 'BIN$%' ")
			.append(" \n")			
			.append("order by c.owner, c.table_name, c.constraint_name, col.position")
			.toString();
		String stepNm = "primary keys";
		List<String[]> strArrays = new ArrayList<String[]>();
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
						
						Schema sch = newDb_.getSchema(schNm);
						Table tbl = sch.getTable(tblNm);
						// A table or column that was not built makes this row throw, and it is
						// reported and skipped.
						Column col = tbl.getColumn(colNm);
						col.setUnique(true);			

					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	
	// *********************
	// * Sequences  *********
	// *********************
	private void addSeqs() {
		notifyObserversDisp("engineer.reverse.status.seqs");
		
		String sql = new StringBuilder()
			.append("select sequence_owner, sequence_name, \n") 
			.append(" min_value, increment_by \n") 
			.append("from all_sequences")
			.toString();

		String stepNm = "sequences";
		// The filter column is sequence_owner, the same column read below for the schema name.
		ResultSet rs = doSqlWithFilter(sql, "sequence_owner", stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("sequence_owner");
						String seqNm = rs.getString("sequence_name");
						
						// getInt returns 0 for SQL NULL, so a missing increment becomes 0.
						int increment = rs.getInt("increment_by");
						
						
						Sequence seq = new Sequence(seqNm, increment, "");
						
						Schema sch = newDb_.getSchema(schNm);
						sch.add(seq);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	// *********************
	// *   Views    *********
	// *********************
	private void addViews() {
		notifyObserversDisp("engineer.reverse.status.views");
		
		String sql = "select view_name, owner, text \n" +
		 "from all_views " ;
		String stepNm = "views";
		
		ResultSet rs = doSqlWithFilter(sql, null, stepNm, false);
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String vwNm = rs.getString("view_name");
						String src = rs.getString("text");
						
						// The dictionary text is used as the view source unchanged.
						View view = new View(vwNm, src);
						Schema sch = newDb_.getSchema(schNm);
						sch.add(view);
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while

				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
	
	// *********************
	// *   Procs    *********
	// *********************

	
	/**
	 * builds each procedure's source from its source lines
	 */
	private void addProcs() {
		notifyObserversDisp("engineer.reverse.status.procs");
		
		// Only source lines of type PROCEDURE are joined. Ordering by owner, name and line makes
		// each procedure's lines consecutive and in order.
		String sql = new StringBuilder()
			.append("select p.owner, p.object_name, s.line, s.text \n")
			.append("from all_procedures p \n")
			.append(" join all_source s \n")
			.append("  on p.object_name = s.name \n")
			.append("   and p.owner = s.owner \n")
			.append("where \n")
			.append("s.type = 'PROCEDURE' and \n")
			.append(getSchFilterStr("p", null))
			.append(" \n")
			.append(" order by p.owner, p.object_name, s.line")
			.toString();
		
		String stepNm = "procedures";

		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				String lastSchNm = "";
				String lastProcNm = "";
				
				StringBuffer srcSb = new StringBuffer();
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String procNm = rs.getString("object_name");
						String text = rs.getString("text");
						
						// A change in either owner or name starts a new procedure, e.g. HR.P1
						// followed by APP.P1.
						boolean isSameSchNm = lastSchNm.equals(schNm);
						boolean isSameProcNm = lastProcNm.equals(procNm);
						boolean isSame = isSameSchNm && isSameProcNm;
	
						
						// On the first row the previous names are empty, so checkAddProc is called
						// with an empty source; its validity check on the source guards that call.
						if (!isSame) {
							// rows are sorted by procedure, so the previous one is complete
							checkAddProc(
									lastSchNm, lastProcNm,	srcSb.toString());
							
							srcSb = new StringBuffer();
	
							lastSchNm = schNm;
							lastProcNm = procNm;
	
						}
						
						// Lines are appended exactly as stored, with no separator added.
						srcSb.append(text);	
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while
				// must catch last procedure
				checkAddProc(
						lastSchNm, lastProcNm,	srcSb.toString());		
				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}
		
	// *********************
	// *   Triggers    *********
	// *********************
	private void addTriggers() {
		notifyObserversDisp("engineer.reverse.status.triggers");
		
		// sorted by name to build the PL/SQL src correctly
		String sql = new StringBuilder()
			.append("select t.owner, t.trigger_name, t.trigger_type, t.triggering_event,\n ")
			.append("s.line, s.text, t.table_name \n")
			.append("from all_triggers t \n")
			.append(" join all_source s \n")
			.append("  on t.trigger_name = s.name \n")
			.append("   and t.owner = s.owner \n")
			.append("where \n")
			.append("s.type = 'TRIGGER' and \n")
			.append(getSchFilterStr("t", null))
			.append(" \n")
			.append(" order by t.owner, t.trigger_name, s.line")
			.toString();
			
		String stepNm = "triggers";
		
		ResultSet rs = doSql(sql, stepNm, false);
		if (rs != null) {
			try {
				String lastSchNm = "";
				String lastTblNm = "";
				String lastTrgNm = "";
				
				StringBuffer srcSb = new StringBuffer();
				String typeStr = "";
				String eventsStr = "";
				
				while (rs.next()) {
					try {
						String schNm = rs.getString("owner");
						String tblNm = rs.getString("table_name");
						String trgNm = rs.getString("trigger_name");					
						String text = rs.getString("text");				
						
						String rowTypeStr = rs.getString("trigger_type");
						String rowEventsStr = rs.getString("triggering_event");					
						
						boolean isSameSchNm = lastSchNm.equals(schNm);
						boolean isSameTrgNm = lastTrgNm.equals(trgNm);
						boolean isSame = isSameSchNm && isSameTrgNm;
	
						
						if (!isSame) {
							// rows are sorted by trigger, so the previous one is complete
							checkAddTrg(
									lastSchNm, lastTblNm, lastTrgNm,	srcSb.toString(),
									eventsStr, typeStr);
							
							// Each trigger's buffer starts with TRG_CREATE_REPLACE_STR, so its
							// source becomes that prefix followed by its lines. The empty initial
							// buffer only reaches the first checkAddTrg call.
							srcSb = new StringBuffer(TRG_CREATE_REPLACE_STR);
	
							lastSchNm = schNm;
							lastTrgNm = trgNm;
							lastTblNm = tblNm;
							typeStr = rowTypeStr;
							eventsStr = rowEventsStr;
	
						}
						
						srcSb.append(text);	
					}
					catch (Exception e) {
						processError(e, stepNm);
					}

				} // end while
				// must catch last trigger
				checkAddTrg(
						lastSchNm, lastTblNm, lastTrgNm,	srcSb.toString(),
						eventsStr, typeStr);
				
				close(rs);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}

		}
	}

	/**
	 * The source is prefixed with CREATE_OR_REPLACE_STR and one space, e.g. a source starting
	 * "PROCEDURE P1" becomes "CREATE OR REPLACE PROCEDURE P1".
	 */
	private void checkAddProc(String schNm, String procNm, String src) {
		if (Validator.isStringValid(src)) {
			String fullSrc = CREATE_OR_REPLACE_STR + " " + src;
			Proc proc = new Proc(fullSrc, "", procNm);
			Schema sch = newDb_.getSchema(schNm);
			sch.add(proc);
		}
	}	
	
	/**
	 * builds a trigger from its source, events and type and adds it to its table
	 */
	private void checkAddTrg(String schNm, String tblNm, String trgNm, 
			String src, String eventsStr, String typeStr) {
		String stepNm = "building trigger";
				
		// The flags come from OracleTriggerParser reading the events and type strings. The trigger
		// is added to its table, not to the schema. Failures such as a missing table are reported
		// under this step name.
		if (Validator.isStringValid(src)) {
			try {
			OracleTriggerParser parser = new OracleTriggerParser();
				
			boolean onDel = parser.parseOnDelete(eventsStr); 
			boolean onIns = parser.parseOnInsert(eventsStr); 
			boolean onUpd = parser.parseOnUpdate(eventsStr); 
			boolean execBefore = parser.parseExecBefore(typeStr); 
			boolean forEachRow = parser.parseForRow(typeStr); 
			

			Trigger trg = new Trigger(trgNm, 
					onDel, onIns, onUpd, 
					src, execBefore, forEachRow);
			
			Schema sch = newDb_.getSchema(schNm);
			Table tbl = sch.getTable(tblNm);
			tbl.add(trg);
			}
			catch (Exception e) {
				processError(e, stepNm);
			}
		}
		
	}
	
	/**
	 * halve the length for unicode data types
	 */
	private Integer convertUnicodeLength(IDataType dataType, Integer length) {
		Integer val = length;
		
		// Only ids 724 and 782 are halved, with integer division: 200 gives 100 and 201 also gives
		// 100. Every other type keeps its length.
		int typeId = dataType.getId();		
		if (typeId == 724 || 
				typeId == 782) {
			Integer halfLength = new Integer(length.intValue() / 2);

			val = halfLength;
		}
			
		return val;
	}
	
	private String processColDefault(String rawDefault) {
		String processed = new String(rawDefault);
		// Trimming first puts any enclosing quotes at the very ends of the string before
		// removeEnclosingQuotes runs.
		processed = processed.trim();
		
		// strip quotes around the default value
		processed = StrHelper.removeEnclosingQuotes(processed);
		
		return processed;
	}
	
	
	// *****************
	// *  utility methods          *
	// *****************
	private void buildSysSchNms() {
		// Each name becomes one inequality term in getSchFilterStr. They are compared as exact
		// string literals in the SQL.
		sysSchNms_ = new ArrayList<String>();
		
		sysSchNms_.add("ANONYMOUS");
		sysSchNms_.add("APEX_030200");
		sysSchNms_.add("APEX_PUBLIC_USER");
		sysSchNms_.add("APPQOSSYS");
		sysSchNms_.add("CTXSYS");
		sysSchNms_.add("DBSNMP");
		sysSchNms_.add("DMSYS");
		sysSchNms_.add("DIP");
		sysSchNms_.add("EXFSYS");
		sysSchNms_.add("FLOWS_FILES");
		sysSchNms_.add("MDDATA");
		sysSchNms_.add("MDSYS");
		sysSchNms_.add("MGMT_VIEW");
		sysSchNms_.add("OLAPSYS");
		sysSchNms_.add("ORACLE_OCM");
		sysSchNms_.add("ORDDATA");
		sysSchNms_.add("ORDPLUGINS");
		sysSchNms_.add("ORDSYS");
		sysSchNms_.add("OUTLN");
		sysSchNms_.add("OWBSYS");
		sysSchNms_.add("OWBSYS_AUDIT");
		sysSchNms_.add("SCOTT");
		sysSchNms_.add("SI_INFORMTN_SCHEMA");
		sysSchNms_.add("SPATIAL_CSW_ADMIN_USR");
		sysSchNms_.add("SPATIAL_WFS_ADMIN_USR");
		sysSchNms_.add("SYS");
		sysSchNms_.add("SYSMAN");
		sysSchNms_.add("SYSTEM");
		sysSchNms_.add("TSMSYS");
		sysSchNms_.add("WMSYS");
		sysSchNms_.add("XDB");
		sysSchNms_.add("XS$NULL");

	}
	
	/**
	 * generate schema filter string excluding the system schemas
	 * @param tblAbbr    abbreviation for table string
	 * @param ownerColNmIn   if null then "owner" is used
	 */
	public String getSchFilterStr(String tblAbbr, String ownerColNmIn) {
		// Example: abbreviation "c" with no column name gives "c.owner != 'ANONYMOUS' and \n
		// c.owner != 'APEX_030200' ..." through the last name. There is no leading or trailing
		// "and", so callers add their own connector, as addPKs does.
		String ownerColNm = "owner";
		if (ownerColNmIn != null)
			ownerColNm = ownerColNmIn;
		StringBuilder sb = new StringBuilder();
		String abbrStr = (tblAbbr == null) ? "" : new String(tblAbbr + ".");
		String notEqualStr = "" + abbrStr + ownerColNm + " != '";
		String andStr = " and \n ";
		
		// The flag puts the connector only between terms, never before the first one.
		boolean appendAndStr = false;
		for (String schNm : sysSchNms_) {
			if (appendAndStr)
				sb.append(andStr);
			
			sb.append(notEqualStr)
				.append(schNm)
				.append("'");
			
			appendAndStr = true;
		}
		return sb.toString();
	}	
	
	
	private ResultSet doSqlWithFilter(String sql, String ownerColNm, String stepNm,
			boolean debugPrint) {
		// This appends WHERE plus the filter to the end of the given SQL, so the SQL must have no
		// WHERE or ORDER BY of its own. For addSeqs the terms read sequence_owner != 'SYS' and so
		// on.
		String fullSql = new StringBuilder()
			.append(sql)
			.append(" \n")
			.append("where \n")
			.append(getSchFilterStr(null, ownerColNm))
			.toString();
		
		if (debugPrint)
			debugPrintSql(fullSql, stepNm);

		return doSql(fullSql, stepNm, false);
	}
	

	
	private ResultSet doSql(String sql, String stepNm, boolean debugPrint) {
		if (debugPrint)
			debugPrintSql(sql, stepNm);
		
		ResultSet rs = null;

		try {
			// On failure the error is reported and null is returned, which every caller checks
			// before reading.
			rs = ConnectionFactory.doSql(conn_, sql);
		} catch (Exception e) {
			processError(e, stepNm);
		}
					
		return rs;
	}
	
	private void close(ResultSet rs) {
		ConnectionFactory.close(rs);
	}
	
	
	private void debugPrintSql(String fullSql, String stepNm) 
	{
		LogUtil.logMsg("OrcMeta: " + stepNm + 
				", sql:\n" + fullSql);		
	}
	
	private Integer getNullSafeInt(String str) {
		// Numeric dictionary columns are read as strings and converted here so that SQL NULL can
		// stay null.
		return StrHelper.getNullSafeInt(str);
	}
	
	private void processError(Exception e, String revEngStep) {
		// Example: message "x" in step "tables" gives "x (rev. eng. of tables)", which is sent to
		// observers and logged. In test mode StrHelper.throwProgExcept is then called as well.
		String fullMsg = e.getMessage() +  " (rev. eng. of " + revEngStep + ")";
		
		notifyObserversDisp("engineer.reverse.milestone.err", fullMsg);		

		
		logError(fullMsg, META_CTRL_NM);	
		
		if (LogUtil.isTestMode()) 
			StrHelper.throwProgExcept("OracleMetaDataCtrl.error: (" + revEngStep + ") \n" + 
					"msg: " + e.getMessage());
	}
	
	/**
	 * This comes from the config in the constructor and resolves each column's type text in
	 * addColumns.
	 */
	private IDataTypeConverter dataTypeConverter_;
	private Dbms dbms_ = Dbms.getDbms("Oracle"); 
	/**
	 * Created by createNewDb in each reverseEngineer call and filled by every add step.
	 */
	private Database newDb_;
	
	/**
	 * Filled by setTblCmms with keys of the form owner.table and read by addTables.
	 */
	private HashMap<String, String> tblCmms;
	/**
	 * Filled by setColCmms with keys of the form owner.table.column and read by addColumns.
	 */
	private HashMap<String, String> colCmms;	
	/**
	 * The owners left out of every dictionary query, built once in the constructor.
	 */
	private List<String> sysSchNms_;
	
	private static final String META_CTRL_NM = "OracleMetaCtrl";
	/**
	 * checkAddProc joins this prefix to the procedure source with a space.
	 */
	public static final String CREATE_OR_REPLACE_STR = "CREATE OR REPLACE";
	/**
	 * This trigger prefix ends in a newline, so the first source line starts on its own line.
	 */
	public static final String TRG_CREATE_REPLACE_STR = "CREATE OR REPLACE\n"; 
}
