package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.SchemaTransferHistory;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Used to manage the database compares for scripts.
 */
public class RenameScriptUtil {
	private RenameManager renameMgr;
	private List<SchemaPair> schemaPairs = new ArrayList<>();
	private Map<String, TablePair> tblPairsMap = null;
	private Map<String, List<ColumnPair>> colPairsMap = new HashMap<String, List<ColumnPair>>();
	private Database oldDb = null;
	private Database newDb = null;
	private boolean tblCaseSens = true;
	private boolean schCaseSens = true;
	private boolean colCaseSens = true;
	private final String schClz = Schema.getClassName();
	private final String tblClz = Table.getClassName();
	private final String colClz = Column.getClassName();
	
	
	/**
	 * Refresh the matching designs and create matches for display.
	 * 
	 * @param oldDb
	 *            The server database.
	 * @param newDb
	 *            The design database.
	 */
	public void refreshMatches(Database oldDb, Database newDb) {
		this.oldDb = oldDb;
		this.newDb = newDb;
		this.renameMgr = this.newDb.getRenameMgr();
		// Must be set before the schema pairs are built, because they use this flag to decide
		// whether schema names are lower-cased.
		schCaseSens = false;  // Schema names are always compared case-insensitively.
		this.refreshMatchesDisp();
	}
	
	
	/**
	 * Creates matches for display.
	 */
	private void refreshMatchesDisp() {
		// Schema pairs are built first because table matching works from them.
		this.refreshSchemaMatches();
		// Besides returning the config, this sets the table and column case-sensitivity flags, so
		// it must run before tables and columns are matched.
		JdbcConfig jdbcConfig = getJdbcConfig();
		if (jdbcConfig.supportsSchemas()) {
			this.refreshTableMatches();
		} else {
			this.refreshTableMatchesSimple();
		}
		// Column matching reads the table pair map, so it must come after whichever table matching
		// path ran.
		this.refreshColumnMatches();
	}
	
	/**
	 * Refresh the schema matches.
	 */
	private void refreshSchemaMatches() {
		this.schemaPairs = new ArrayList<>();
		List<String> oldSchNms = StrHelper.checkLowerCaseSet(this.schCaseSens,
				this.oldDb.getKeys(this.schClz));
		List<String> newSchNms = StrHelper.checkLowerCaseSet(this.schCaseSens,
				this.newDb.getKeys(this.schClz));
		List<String> usedOldNms = new ArrayList<String>();
		List<String> usedNewNms = new ArrayList<String>();
		// A name present on both sides is paired directly; only the rest are offered to the rename
		// manager and then reported as adds or deletes.
		List<String> commonSchNms = new ArrayList<String>(oldSchNms);
		commonSchNms.retainAll(newSchNms);
		for (Object schNmObj : commonSchNms) {
			String schNm = (String) schNmObj;
			this.schemaPairs.add(new SchemaPair(this.oldDb.getSchema(schNm), this.newDb.getSchema(schNm)));
			usedOldNms.add(schNm);
			usedNewNms.add(schNm);
		}
		// Add any renames.
		RenameContext schCtx = new RenameContext(this.schClz, this.newDb.getName(), this.newDb.getMapName(), null,
				null);
		// Receives all names, not just unmatched ones; names used here are recorded so they are
		// left out of the add/delete pass below.
		List<Rename> schRenames = this.renameMgr.getRenameMatches(schCtx, oldSchNms, newSchNms, this.schCaseSens);
		for (Rename schRename : schRenames) {
			this.schemaPairs.add(new SchemaPair(this.oldDb.getSchema(schRename.getOldName()),
					this.newDb.getSchema(schRename.getNewName())));
			usedOldNms.add(schRename.getOldName());
			usedNewNms.add(schRename.getNewName());
		}
		// Add any deletes/adds.
		List<StringPair> unusedNmPairs = getUnusedNmPairs(oldSchNms, newSchNms, usedOldNms, usedNewNms,
				this.schCaseSens);
		for (StringPair strPair : unusedNmPairs) {
			String oldNm = strPair.getStrA();
			String newNm = strPair.getStrB();
			Schema schOld = ((oldNm == null) ? null : this.oldDb.getSchema(oldNm));
			Schema schNew = ((newNm == null) ? null : this.newDb.getSchema(newNm));
			this.schemaPairs.add(new SchemaPair(schOld, schNew));
		}
		// Renames and adds/deletes are appended after direct matches, so sorting puts the final
		// list in a stable display order.
		Collections.sort(this.schemaPairs);
	}
	
	
	/**
	 * Refresh the table matches when the connection does not support schemas.
	 */
	private void refreshTableMatchesSimple() {
		this.tblPairsMap = new HashMap<>();
		for (Schema designSch : newDb.getSchemas()) {
			String designSchNm = designSch.getName();
			Schema svrSch;
			if (this.oldDb.contains(Schema.getClassName(), designSchNm)) {
				svrSch = this.oldDb.getSchema(designSchNm);
			} else {
				// When the server has no schema with the design schema's name, the design schema
				// is paired with this fixed server schema, so every design table still gets
				// compared against some server table set.
				svrSch = this.oldDb.getSchema("schemaA");  // Fall back to the default server schema.
			}
			SchemaPair schPair = new SchemaPair(svrSch, designSch);
			this.matchTablesDisp(schPair);
		}
	}
	
	
	/**
	 * Refresh the table matches.
	 */
	private void refreshTableMatches() {
		this.tblPairsMap = new HashMap<String, TablePair>();
		// Add "traditional" table matches.
		for (SchemaPair schPair : getSchemaPairs(true)) {
			this.matchTablesDisp(schPair);
		}
		// Checks if there are any extra designs included (design tables are not in the system/server).
		List<Table> extraDesignTbls = new ArrayList<Table>();
		List<Table> extraSvrTbls = new ArrayList<Table>();
		// A pair with only one side filled is a candidate for a cross-schema transfer; a pair with
		// both sides set is never picked up here.
		for (TablePair pair : this.tblPairsMap.values()) {
			Table tblSvr = pair.getSvrTable();
			Table tblDesign = pair.getDesignTable();
			if (tblDesign == null) {
				extraSvrTbls.add(tblSvr);
			}
			if (tblSvr == null) {
				extraDesignTbls.add(tblDesign);
			}
		}
		// This runs only after every schema pair has been matched, because the transfer check
		// needs all server-only and design-only tables from all schemas at once.
		this.matchTransferredTables(extraSvrTbls, extraDesignTbls);
	}
	
	
	/**
	 * Match the tables of the given schema pair.
	 * 
	 * @param schPair
	 *            The schema pair.
	 */
	private void matchTablesDisp(SchemaPair schPair) {
		Schema schOld = schPair.getSvrSchema();
		Schema schNew = schPair.getDesignSchema();
		// A missing schema on either side yields an empty name list, so every table on the other
		// side becomes an add or delete.
		List<String> oldTblNms = ((schOld != null)
				? StrHelper.checkLowerCaseSet(this.tblCaseSens, schOld.getKeys(this.tblClz))
				: new ArrayList<String>());
		List<String> newTblNms = ((schNew != null)
				? StrHelper.checkLowerCaseSet(this.tblCaseSens, schNew.getKeys(this.tblClz))
				: new ArrayList<String>());
		List<String> usedOldNms = new ArrayList<String>();
		List<String> usedNewNms = new ArrayList<String>();
		List<String> commonTblNms = new ArrayList<String>(oldTblNms);
		commonTblNms.retainAll(newTblNms);
		for (String commonNm : commonTblNms) {
			TablePair pair = new TablePair(schOld.getTable(commonNm), schNew.getTable(commonNm));
			this.tblPairsMap.put(pair.getName(), pair);
			// Keep track of everything that's been used.
			usedOldNms.add(commonNm);
			usedNewNms.add(commonNm);
		}
		// Pick up any new table renames and combine it with the extra origin data.
		if (schNew != null) {
			RenameContext tblCtx = new RenameContext(this.tblClz, schNew.getName(), this.schClz, null, null);
			List<Rename> renames = this.renameMgr.getRenameMatches(tblCtx, oldTblNms, newTblNms, this.tblCaseSens);
			for (Rename rename : renames) {
				TablePair pair = new TablePair(schOld.getTable(rename.getOldName()),
						schNew.getTable(rename.getNewName()));
				this.tblPairsMap.put(pair.getName(), pair);
				// Keep track of everything that's been used.
				usedOldNms.add(rename.getOldName());
				usedNewNms.add(rename.getNewName());
			}
		}

		// Get all the unused origin data and the unused design data.
		List<StringPair> unusedNmPairs = this.getUnusedNmPairs(oldTblNms, newTblNms, usedOldNms, usedNewNms,
				this.tblCaseSens);
		for (StringPair strPair : unusedNmPairs) {
			String oldNm = strPair.getStrA();
			String newNm = strPair.getStrB();
			Table tblOld = ((oldNm == null) ? null : schOld.getTable(oldNm));
			Table tblNew = ((newNm == null) ? null : schNew.getTable(newNm));
			TablePair pair = new TablePair(tblOld, tblNew);
			// Rename pairs were put in the map first, so an add or delete keyed to the same pair
			// name never overwrites a rename match already made.
			if (!this.tblPairsMap.containsKey(pair.getName())) {  // Only add if it's not already in the map - this avoids duplicates
				this.tblPairsMap.put(pair.getName(), pair);
			}
		}
	}
	
	
	/**
	 * Match tables that have been transferred between schemas.
	 * 
	 * @param extraSvrTbls
	 *            Tables in the system that are not in design.
	 * @param extraDesignTbls
	 *            Tables in the design that are not in the database.
	 */
	private void matchTransferredTables(List<Table> extraSvrTbls, List<Table> extraDesignTbls) {
		// For each of the extra design tables, look to see if there is a transferred match.
		for (Table tblDesign : extraDesignTbls) {
			SchemaTransferHistory history = tblDesign.getSchemaTransferHistory();
			// Only design tables with at least one recorded schema transfer are checked; all
			// others stay as plain adds.
			if (history.getTransferCount() > 0) {
				boolean found = false;
				for (Table tblSvr : extraSvrTbls) {
					ITestResult result = history.getIsTransferredMatch(tblSvr, this.getSchemaPairs(false));
					if (result.getPassed()) {
						TablePair pair = new TablePair(tblSvr, tblDesign);
						pair.setWasTransferred(true);
						this.tblPairsMap.put(pair.getName(), pair);
						// Remove the unmatched server table pair.
						this.tblPairsMap.remove(tblSvr.getDotNote());
						found = true;
					}
					// The rename-based transfer check only runs while no direct transfer match has
					// been found for this design table.
					if (!found) {
						found = this.getRenamedTransferredMatch(tblSvr, tblDesign);
					}
				}
			}
		}
	}
	
	
	/**
	 * Get a renamed transferred match.
	 * 
	 * @param tblSvr
	 *            System table.
	 * @param tblDesign
	 *            Design table.
	 * @return Is Transferred rename.
	 */
	private boolean getRenamedTransferredMatch(Table tblSvr, Table tblDesign) {
		String svrTblNm = tblSvr.getName();
		String designTblNm = tblDesign.getName();
		Iterator itTrans = tblDesign.getSchemaTransferHistory().getTransferPairs().iterator();
		boolean found = false;
		// Stops at the first transfer step whose old schema has a rename from the server table
		// name to the design table name.
		while (!found && itTrans.hasNext()) {
			StringPair strPair = (StringPair) itTrans.next();
			String schOld = strPair.getStrA();
			RenameContext tblCtx = new RenameContext(this.tblClz, schOld, this.schClz, null, null);
			List<String> oldTblNms = new ArrayList<String>();
			List<String> newTblNms = new ArrayList<String>();
			// Names are lower-cased here to match how the rename manager was fed names elsewhere
			// when table names are case-insensitive.
			if (this.tblCaseSens) {
				oldTblNms.add(svrTblNm);
				newTblNms.add(designTblNm);
			} else {
				oldTblNms.add(svrTblNm.toLowerCase());
				newTblNms.add(designTblNm.toLowerCase());
			}
			List<Rename> renames = this.renameMgr.getRenameMatches(tblCtx, oldTblNms, newTblNms, this.tblCaseSens);
			if (!renames.isEmpty()) {
				TablePair pair = new TablePair(tblSvr, tblDesign);
				pair.setWasTransferred(true);
				this.tblPairsMap.put(pair.getName(), pair);
				// Remove the unmatched server table pair.
				this.tblPairsMap.remove(tblSvr.getDotNote());
				found = true;
			}
		}
		return found;
	}
	
	
	/**
	 * Refresh the column matches.
	 */
	private void refreshColumnMatches() {
		this.colPairsMap = new HashMap<String, List<ColumnPair>>();
		// Only pairs with both tables set are used, because columns are compared from both tables.
		for (TablePair tblPair : this.getTablePairs(false)) {
			Table svrTbl = tblPair.getSvrTable();
			Table designTbl = tblPair.getDesignTable();
			List<ColumnPair> colPairsLocal = new ArrayList<ColumnPair>();
			List<String> oldColNms = StrHelper.checkLowerCaseSet(this.colCaseSens,
					svrTbl.getKeys(this.colClz));
			List<String> newColNms = StrHelper.checkLowerCaseSet(this.colCaseSens,
					designTbl.getKeys(this.colClz));
			List<String> usedOldNms = new ArrayList<String>();
			List<String> usedNewNms = new ArrayList<String>();
			List<String> commonNms = new ArrayList<String>(oldColNms);
			commonNms.retainAll(newColNms);
			for (String colNm : commonNms) {
				ColumnPair colPair = new ColumnPair(designTbl, svrTbl.getColumn(colNm),
						designTbl.getColumn(colNm));
				colPairsLocal.add(colPair);
				usedOldNms.add(colNm);
				usedNewNms.add(colNm);
			}
			// Add any renames.
			RenameContext ctx = new RenameContext(this.colClz, designTbl.getName(), this.tblClz,
					designTbl.getSchema().getName(), this.schClz);
			List<Rename> renames = this.renameMgr.getRenameMatches(ctx, oldColNms, newColNms, this.colCaseSens);
			for (Rename rename : renames) {
				ColumnPair colPair = new ColumnPair(designTbl, svrTbl.getColumn(rename.getOldName()),
						designTbl.getColumn(rename.getNewName()));
				colPairsLocal.add(colPair);
				usedOldNms.add(rename.getOldName());
				usedNewNms.add(rename.getNewName());
			}
			// Add any adds/deletes.
			List<StringPair> unusedNmPairs = this.getUnusedNmPairs(oldColNms, newColNms, usedOldNms, usedNewNms,
					this.colCaseSens);
			for (StringPair strPair : unusedNmPairs) {
				String oldNm = strPair.getStrA();
				String newNm = strPair.getStrB();
				Column colOld = ((oldNm == null) ? null : svrTbl.getColumn(oldNm));
				Column colNew = ((newNm == null) ? null : designTbl.getColumn(newNm));
				ColumnPair colPair = new ColumnPair(designTbl, colOld, colNew);
				colPairsLocal.add(colPair);
			}
			// Keyed by the design table's dot-note; getColumnPairs looks up by the dot-note of the
			// table it is given.
			this.colPairsMap.put(designTbl.getDotNote(), colPairsLocal);
		}
	}
	
	
	/**
	 * Get the unused names pairs.
	 * 
	 * @param allOldNms
	 *            All the old names.
	 * @param allNewNms
	 *            All the new names.
	 * @param usedOldNms
	 *            The used old names.
	 * @param usedNewNms
	 *            The used new names.
	 * @param caseSens
	 *            Are the names case sensitive?
	 * @return The unused name pairs.
	 */
	private List<StringPair> getUnusedNmPairs(List<String> allOldNms, List<String> allNewNms, List<String> usedOldNms,
			List<String> usedNewNms, boolean caseSens) {
		List<StringPair> strPairs = new ArrayList<StringPair>();
		// The old names not used...
		List<String> notUsedOldNms = StrHelper.checkLowerCase(caseSens, allOldNms);
		List<String> usedOldNmsChecked = StrHelper.checkLowerCase(caseSens, usedOldNms);
		notUsedOldNms.removeAll(usedOldNmsChecked);
		for (String nm : notUsedOldNms) {
			strPairs.add(new StringPair(nm, null));
		}
		// The new names not used...
		List<String> notUsedNewNms = StrHelper.checkLowerCase(caseSens, allNewNms);
		List<String> usedNewNmsChecked = StrHelper.checkLowerCase(caseSens, usedNewNms);
		notUsedNewNms.removeAll(usedNewNmsChecked);
		for (String nm : notUsedNewNms) {
			strPairs.add(new StringPair(null, nm));
		}
		
		return strPairs;
	}
	
	
	/**
	 * Get the schema pairs for comparison use.
	 * 
	 * @param inclNulls
	 *            Should null schemas be included?
	 * @return The schema pairs.
	 */
	public List<SchemaPair> getSchemaPairs(boolean inclNulls) {
		List<? extends IIdfPair> pairsDisp = this.getPairsDisp(this.schemaPairs, inclNulls);
		return pairsDisp.stream().map(idfPair -> (SchemaPair) idfPair).collect(Collectors.toList());
	}
	
	
	/**
	 * Get the table pairs for comparison use.
	 * 
	 * @param inclNulls
	 *            Should null tables be included?
	 * @return The table pairs.
	 */
	public List<TablePair> getTablePairs(boolean inclNulls) {
		// The map has no order, so the values are sorted on every call before filtering.
		List<TablePair> tablePairs = new ArrayList<>(this.tblPairsMap.values());
		Collections.sort(tablePairs);
		List<? extends IIdfPair> pairsDisp = this.getPairsDisp(tablePairs, inclNulls);
		return pairsDisp.stream().map(idfPair -> (TablePair) idfPair).collect(Collectors.toList());
	}
	
	
	/**
	 * Get the column pairs for comparison use.
	 * 
	 * @param tbl
	 *            The table for the columns.
	 * @param inclNulls
	 *            Should null columns be included?
	 * @return The column pairs.
	 */
	public List<ColumnPair> getColumnPairs(Table tbl, boolean inclNulls) {
		List<ColumnPair> pairsList = this.colPairsMap.get(tbl.getDotNote());
		if (pairsList != null) {
			List<? extends IIdfPair> pairsDisp = this.getPairsDisp(pairsList, inclNulls);
			return pairsDisp.stream().map(idfPair -> (ColumnPair) idfPair).collect(Collectors.toList());
		} else {
			// A table with no recorded column pairs gives an empty list, never null.
			return new ArrayList<ColumnPair>();
		}
	}
	
	
	/**
	 * Get the IIdfPair list for display.
	 * 
	 * @param idfPairs
	 *            The ID pairs.
	 * @param inclNulls
	 *            Include the Nulls?
	 * @return The disp list.
	 */
	private List<? extends IIdfPair> getPairsDisp(List<? extends IIdfPair> idfPairs, boolean inclNulls) {
		// With inclNulls the list is copied so callers may change it without touching the stored
		// pairs; otherwise pairs missing either side are left out.
		if (inclNulls) {
			return new ArrayList<IIdfPair>(idfPairs);
		} else {
			List<IIdfPair> nonNulls = new ArrayList<IIdfPair>();
			for (IIdfPair pair : idfPairs) {
				if (!pair.getHasNull()) {
					nonNulls.add(pair);
				}
			}
			return nonNulls;
		}
	}
	
	
	/**
	 * Get the user's selected JDBC config.
	 * 
	 * @return The JDBC config.
	 */
	private JdbcConfig getJdbcConfig() {
		JdbcConfig jdbcConfig = UserLookup.getUser().getCurrentJdbcConfig();
		this.tblCaseSens = jdbcConfig.supportsMixedCaseTableName();
		this.colCaseSens = jdbcConfig.supportsMixedCase();
		return jdbcConfig;
	}
	
	
	/**
	 * Get the schema pair from the schema name.
	 * 
	 * @param schNm
	 *            The schema name to match with.
	 * @return The schema pair (or null if not found).
	 */
	public SchemaPair getSchemaPair(String schNm) {
		return (SchemaPair) this.getPairDisp(this.getSchemaPairs(true), schNm);
	}
	
	
	/**
	 * Get the column pair from the column name.
	 * 
	 * @param tbl
	 *            The table for the column.
	 * @param colNm
	 *            The column name to match with.
	 * @return The column pair (or null if not found).
	 */
	public ColumnPair getColumnPair(Table tbl, String colNm) {
		return (ColumnPair) this.getPairDisp(this.getColumnPairs(tbl, true), colNm);
	}
	
	
	/**
	 * Get the table pair from the table name.
	 * 
	 * @param sch
	 *            The schema for the table.
	 * @param tblNm
	 *            The table name to match with.
	 * @return The table pair (or null if not found).
	 */
	public TablePair getTablePair(Schema sch, String tblNm) {
		// Table pairs are found by the schema-qualified dot-note name, not by the bare table name.
		return (TablePair) this.getPairDisp(this.getTablePairs(true), StrHelper.getDotNote(sch.getName(), tblNm));
	}
	
	
	/**
	 * Get the pair for display use from the list.
	 * 
	 * @param idfPairs
	 *            The pairs to search through.
	 * @param idfNm
	 *            The name search for.
	 * @return The pair (or null if not found).
	 */
	private IIdfPair getPairDisp(List<? extends IIdfPair> idfPairs, String idfNm) {
		IIdfPair pairFound = null;
		for (IIdfPair pair : idfPairs) {
			String pairNm = pair.getName();
			// Names are compared ignoring case; if several pairs match, the last one in the list
			// is returned.
			if (pairNm.equalsIgnoreCase(idfNm)) {
				pairFound = pair;
			}
		}
		return pairFound;
	}
	
}
