/*
 * Models one database table definition: its columns, indexes, triggers and foreign keys sit in
 * per-kind name maps inside outerMap_, and an optional primary key is held apart from them. Every
 * edit goes through add, updateItem, remove or a setter. These validate the change, update the
 * maps and cascade side effects: a column rename reaches the primary key, indexes and foreign
 * keys, and a foreign key rename reaches the database. Each edit then reports itself to the dirty
 * tracker and to the notify manager reached through schema and database. Observers are served by a
 * BasicObservable, and the table can be handed over whole as drag-and-drop transfer data.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.IIntermediateCollector;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.FkUtil;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.object.transfer.SchemaTransferHistory;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Items are addressed by map name strings taken from each item class's getClassName(), so the
 * Collector methods here all start by picking the inner map for that name.
 */
public final class Table
implements Collector, IObservable, IObserver, Identifiable, Settable,
	IDirtyTrackable, ICommentReadable,
	IRenameTrackable, ISchemaObj, IIntermediateCollector, IDotNotable, Transferable,
	IConfirmRemove {

	/**
	 * Besides being the table's identity, the name is what toString returns and what the generated
	 * primary key name is built from, so changes should go through setName.
	 */
	private String name; // mutable!
	private String comment_ = "";
	private String tableOptions_ = "";
	/**
	 * Maps each item kind's class name (Column, Index, Trigger, ForeignKey) to the inner map of
	 * that kind, keyed by item name; filled by buildMaps and swapped wholesale by setInternals.
	 */
	private TreeMap outerMap_ = new TreeMap();
	/**
	 * Always the same object as the Column entry of outerMap_; column sorting and column
	 * replacement are sent to it directly.
	 */
	private ColumnMap columnMap_ = new ColumnMap();
	private BasicObservable observable_;
	/**
	 * Kept outside outerMap_, so map-driven loops such as the one in equals do not see it; get and
	 * set reach it by the PrimaryKey class name.
	 */
	private PrimaryKey primaryKey_; // might be null
	/**
	 * Stays null until setDirtyTracker is called, and notifyDirty does nothing while it is null.
	 */
	private IDirtyTracker dirtyTracker_; // might be null
	private SchemaTransferHistory schemaTransferHistory_ = null;
	private BasicCollector basicCollector_ = new BasicCollector("basicColl");
	private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();
	private boolean suppressNotify_ = false;

	/**
	 * Used as map names when asking Schema and Database objects whether they hold a sequence or a
	 * schema in getParsedSeq.
	 */
	private static final String SEQ_CLZ = Sequence.getClassName();
	private static final String SCH_CLZ = Schema.getClassName();
	/**
	 * Compared by identity in isDataFlavorSupported and getTransferData, so only this exact
	 * instance is accepted.
	 */
	public static final DataFlavor DATA_FLAVOR = new DataFlavor(Table.class, "table");
	public static final int TABLE_HEADER_COUNT = 1;
	public static final String HD_NAME = "Name";
	public static final String COL_SORT = "ColSort";
	public static final String SORT_ALPHA = "Alpha";
	public static final String SORT_USER = "User";
	public static final String COMMENT_XML = "Comment";
	public static final String TABLE_OPT_XML = "TableOptions";
	public static final String TABLE_OPT_HD = "Table Options";
	public static final String NOT_READY_REMOVE = "All columns, indexes, etc. " +
		"must be removed from a table before it can be deleted.";

	/**
	 * A new table has no schema, primary key or dirty tracker, so its change notices go nowhere
	 * until a schema with a database and a tracker are attached.
	 */
	public Table(String theName) {
		name = theName;
		observable_ = new BasicObservable();
		buildMaps();
		schemaTransferHistory_ = new SchemaTransferHistory(this);
		observable_.setSuperDesc("Tbl:" + getName());
	}

	/**
	 * Points this table at another table's item maps, observable and primary key; columnMap_ is
	 * read back out of the given outer map so it stays the same object as the Column entry.
	 */
	private void setInternals(TreeMap outerMap, BasicObservable observable,
			PrimaryKey pk) {
		outerMap_ = outerMap;
		columnMap_ = (ColumnMap)outerMap.get(Column.getClassName());
		observable_ = observable;
		primaryKey_ = pk;
	}

	/**
	 * The copy shares the item maps, observers and primary key object with this table, so an item
	 * added to either shows in both. Comment and options are set before the schema, so those
	 * setters find no notify manager. setUseManualSort runs after setSchema and writes to the
	 * shared column map.
	 */
	public Table getShallowClone() {
		Table newTable = new Table(getName());
		newTable.setInternals(outerMap_, observable_, primaryKey_);
		newTable.setComment(getComment());
		newTable.setTableOptions(getTableOptions());
		newTable.setSchema(getSchema());
		newTable.setUseManualSort(getUseManualSort());

		return newTable;
	}

	private void buildMaps() {
		// Index, trigger and foreign key maps compare names ignoring case, so "IX_A" and "ix_a"
		// are one key; the column map keeps whatever key rules ColumnMap has.
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;

		outerMap_.put(Column.getClassName(), columnMap_);
		outerMap_.put(Index.getClassName(), new TreeMap(comparator));
		outerMap_.put(Trigger.getClassName(), new TreeMap(comparator));
		outerMap_.put(ForeignKey.getClassName(), new TreeMap(comparator));
	}

	public void setTableOptions(String optionStr) {
		tableOptions_ = optionStr;
		notifyDirty();
	}

	/**
	 * The generated primary key name depends on the table name. For that reason a rename also
	 * rebuilds the key under a freshly formed name with the same columns.
	 */
	public void setName(String newName) {
		long start = System.currentTimeMillis();
		name = newName;

		// The notify manager is switched off while the key is rebuilt and switched back on before
		// the final dirty and table-changed notices.
		notifySetEnabled(false);
		// the generated primary key name depends on the table name, so rebuild it
		if (primaryKey_ != null) {
			PkNameBldr bldr = (PkNameBldr)DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");
			String newPkName = bldr.getFormedName(this);
			PrimaryKey newPk = new PrimaryKey(newPkName, primaryKey_.getKeyColumnNames());
			setPrimaryKey(newPk);
		}
		notifySetEnabled(true);
		notifyDirty();
		notifyTblChanged(null);
	}

	/**
	 * Tables are equal when name, options, comment, primary key, schema name and every item map
	 * match. A null primary key only matches another null one.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		if (!(o instanceof Table)) {
			return false;
		}
		Table other = (Table)o;

		if (!other.getName().equals(getName())) {
			return false;
		}

		if (!other.getTableOptions().equals(getTableOptions())) {
			return false;
		}

		if (!other.getComment().equals(getComment())) {
			return false;
		}

		if (other.getPrimaryKey() != null) {
			if (!other.getPrimaryKey().equals(getPrimaryKey())) {
				return false;
			}
		}
		else if (getPrimaryKey() != null) {
			return false;
		}

		// The schema is compared by name only, so the same table under two schema objects with
		// equal names counts as equal.
		String otherSchNm = (other.getSchema() == null) ? null : other.getSchema().getName();
		String thisSchNm = (getSchema() == null) ? null : getSchema().getName();
		if (!MathUtil.isEquivalent(otherSchNm, thisSchNm)) {
			return false;
		}

		// Only the map kinds of this table are walked, and StrHelper.identifiablesEqual compares
		// the matching map of both tables for each one.
		Set keys = outerMap_.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String mapName = (String)it.next();
			if (!StrHelper.identifiablesEqual(this, other, mapName)) {
				return false;
			}
		}
		return true;
	}

	public void setSchemaTransferHistory(SchemaTransferHistory history) {
		schemaTransferHistory_ = history;
	}

	/**
	 * Sends the table-changed notice before marking dirty, the reverse of setTableOptions.
	 */
	public void setComment(String comment) {
		comment_ = comment;
		notifyTblChanged(null);
		notifyDirty();
	}

	public String getComment() {
		return comment_;
	}

	public SchemaTransferHistory getSchemaTransferHistory() {
		return schemaTransferHistory_;
	}

	// ====================
	// IObservable implementation

	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	/**
	 * A null chain is replaced by a new one, and this table is appended before observers see it,
	 * so observers can tell which table passed the notice on.
	 */
	public void notifyObservers(UpdateChain chain) {
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}

	// ====================
	// IObserver implementation

	public void update(UpdateChain chain) {}

	// ====================
	// Table implementation

	private void cascadeColumnNameChange(String oldColumnName, String newColumnName) {
		// primary key update if necessary
		if (primaryKey_ != null && primaryKey_.containsColumnName(oldColumnName)) {
			// The replacement goes through setPrimaryKey, which checks key columns against the
			// column map. This works because updateItem has already replaced the column before
			// cascading here.
			setPrimaryKey(primaryKey_.getUpdatedColumnNameInstance(getName(), oldColumnName, newColumnName));
		}
		// update indexes
		Iterator it = getInnerMap(Index.getClassName()).values().iterator();
		Index current;
		Index newIndex;
		while (it.hasNext()) {
			current = (Index)it.next();
			if (current.containsColumnName(oldColumnName)) {
				newIndex = current.getUpdatedColumnNameInstance(oldColumnName, newColumnName);
				// Each affected index is swapped through updateItem, so it gets the same duplicate
				// check, dirty mark and change notice as a user edit.
				this.updateItem(current, newIndex);
			}
		}
		// update foreign keys
		if (getFkUtil() != null) {
			getFkUtil().updateColumnNameInFks(this, oldColumnName, newColumnName);
		}
	}

	/**
	If the item is a foreign key, tell the notify manager that
	the fk's child table changed as well.
	*/
	private void checkChildTableUpdate(Identifiable idf) {
		if (idf instanceof ForeignKey) {
			ForeignKey fk = (ForeignKey)idf;
			Table chdTbl = fk.getChdTbl();
			NotifyMgr mgr = getNotifyMgr();
			// Without a schema whose database has a notify manager, the child table receives no
			// notice.
			if (mgr != null) {
				mgr.tableChanged(chdTbl, idf);
			}
		}
	}

	/**
	 * Only the PrimaryKey class name yields anything; every other name returns null.
	 */
	public Identifiable get(String className) {
		Identifiable idf = null;

		if (className.equals(PrimaryKey.getClassName())) {
			idf = getPrimaryKey();
		}
		return idf;
	}

	/**
	 * The argument is cast to PrimaryKey, so passing any other Identifiable throws
	 * ClassCastException.
	 */
	public void set(Identifiable idf) {
		setPrimaryKey((PrimaryKey)idf);
	}

	public void setPrimaryKey(PrimaryKey thePrimaryKey) throws
	IllegalArgumentException {
		// A null key clears the current one. A non-null key is accepted only if every one of its
		// columns exists in the column map.
		if (thePrimaryKey != null) {
			// validation: make sure columns exist
			if (columnsExist(thePrimaryKey.getKeyColumnNames())) {
				// The stored key is a new PrimaryKey built from the given name and column names,
				// not the caller's object.
				primaryKey_ = new PrimaryKey(thePrimaryKey.getName(),
				   thePrimaryKey.getKeyColumnNames());
			}
			else {
				String msg = "Not all the columns in the primary key (" +
				   thePrimaryKey.getKeyColumnNameCsv() + "),\n" +
				   "exist in the table: " + name + ".\n" +
				   "Valid table columns: " + StrHelper.getCsvNamed(getColumns());
				// On missing columns the current key stays in place and no dirty mark or change
				// notice is sent; only the error log records the attempt.
				LogUtil.logErr(msg);
				return;
			}
		}
		else {
			primaryKey_ = null;
		}
		UpdateChain chain = new UpdateChain(thePrimaryKey);
		if (thePrimaryKey != null && thePrimaryKey.getKeyColumnNameCount() > 0) {
			chain.add(thePrimaryKey.getKeyColumnNames().get(0));
		}
		notifyDirty();
		notifyTblChanged(thePrimaryKey);
	}

	public void updatePrimaryKey(String oldPrimaryKeyName,
	PrimaryKey primaryKey) {
		// The old key is removed only when the new one would be accepted. For example, with
		// columns (id, code) a new key on (id, x) fails the check, so the old key survives and
		// setPrimaryKey then logs the error.
		if (primaryKey == null || columnsExist(primaryKey.getKeyColumnNames())) {
			removePrimaryKey(oldPrimaryKeyName);
		}
		setPrimaryKey(primaryKey);
	}

	public void removePrimaryKey(String primaryKeyName) throws
	IllegalArgumentException {
		// The name must match the current key exactly, or the method throws; a table with no key
		// always throws. Only direct observers are told, through a placeholder key carrying the
		// removed columns, and no dirty mark or notify manager notice is sent.
		if (primaryKey_ != null && Objects.equals(primaryKey_.getName(), primaryKeyName)) {
			// notify observers with a bogus primary key
			// holding the removed key columns
			PrimaryKey bogusPk = new PrimaryKey("bogusPk", primaryKey_.getKeyColumnNames());
			primaryKey_ = null;
			notifyObservers(new UpdateChain(bogusPk));
		}
		else {
			throwPrimaryKeyNotFound(primaryKeyName);
		}
	}

	// basic test for now
	public static ITestResult validateName(String name) {
		// Only null and the empty string fail; a name of blanks such as " " passes.
		ITestResult result = null;
		if (name == null) {
			result = new DataEntryResult(false,
			   App.getRes("err.table.name.null"));
		}
		else if (name.length() == 0) {
			result = new DataEntryResult(false,
			   App.getRes("err.table.name.empty"));
		}
		else {
			result = new DataEntryResult(true);
		}
		return result;
	} // end validateName

	/**
	Check if index column names form a subset of the table columns.
	If not then throw IllegalArgumentException, otherwise,
	index is valid and allow operation.
	*/
	private void validateIndex(Index index) throws IllegalArgumentException {
		ArrayList tableColumnNames = new ArrayList();
		Iterator it = values(Column.getClassName()).iterator();
		Column col;
		while (it.hasNext()) {
			col = (Column)it.next();
			tableColumnNames.add(col.getName());
		}
		// Set difference of index columns minus table columns, compared exactly. With table
		// columns {id, name} and index columns {id, Name}, the leftover [Name] is reported.
		Set setTable = new HashSet(tableColumnNames);
		Set setIndex = new HashSet(index.getColumns());
		setIndex.removeAll(setTable);

		if (setIndex.size() > 0) {
			throw new IllegalArgumentException("Invalid columns in index: " +
			   index.getName() + ".\n" + "Columns: " + setIndex.toString() +
			   " not found in Table: " + getName());
		}
	}

	public boolean getConfirmRemove() {
		// Always true, so removing a table always asks for confirmation.
		return true;
	}

	public String getName() {
		return name;
	}

	public static String getClassName() {
		return "Table";
	}

	public String getMapName() {
		return getClassName();
	}

	public String toString() {
		return name;
	}

	public String getTableOptions() {
		return tableOptions_;
	}

	public String getDisplayClzNm() {
		return getMapName();
	}

	public String getDisplayClzPlural() {
		// Appends "s" to the display class name, giving "Tables".
		return getDisplayClzNm() + "s";
	}

	// not actually related to table, just used for helpful gui display
	// so users know the table is used in fks
	public boolean getUsedInFk() {
		// False whenever the table has no schema, since no FkUtil can then be found.
		boolean used = false;
		FkUtil fkUtil = getFkUtil();
		if (fkUtil != null) {
			used = fkUtil.getIsUsedInFk(this);
		}
		return used;
	}

	// schema->database has an fkUtil for each database
	private FkUtil getFkUtil() {
		// Null when the table has no schema.
		FkUtil fkUtil = null;
		Schema schema = getSchema();
		if (schema != null) {
			fkUtil = schema.getFkUtil();
		}
		return fkUtil;
	}

	// ====================
	// Collector implementation

	public int getColumnPos(String colName) {
		// Position in the order the column map's key set yields, so it follows that map's
		// ordering; -1 when the name is absent.
		List columnNames = new ArrayList(getKeys(Column.getClassName()));
		return columnNames.indexOf(colName);
	}

	public Column getColumn(String name) {
		return (Column)get(Column.getClassName(), name) ;
	}

	public ForeignKey getForeignKey(String name) {
		return (ForeignKey)get(ForeignKey.getClassName(), name) ;
	}

	public List<ForeignKey> getFks() {
		List values = values(ForeignKey.getClassName());
		// A new list is returned, so callers may change it without touching the foreign key map.
		return new ArrayList<ForeignKey>(values) ;
	}

	public List<Column> getColumns() {
		List values = values(Column.getClassName());
		return new ArrayList<Column>(values) ;
	}

	public List<Trigger> getTriggers() {
		List values = values(Trigger.getClassName());
		return new ArrayList<Trigger>(values) ;
	}

	public List<Index> getIndexes() {
		// Built item by item, so like the other getters this returns a list separate from the map.
		List<Index> idxs = new ArrayList<Index>() ;
		for (Iterator it = values(Index.getClassName()).iterator(); it.hasNext(); ) {
			Index tbl = (Index)it.next();
			idxs.add(tbl);
		}
		return idxs;
	}

	public Index getIndex(String name) {
		return (Index)get(Index.getClassName(), name);
	}

	public Trigger getTrigger(String name) {
		return (Trigger)get(Trigger.getClassName(), name);
	}

	public boolean hasAutoNumberColumn() {
		return getAutoNumberColumn() != null;
	}

	public Column getAutoNumberColumn() {
		Column autoNumberCol = null;
		Column column = null;
		// Returns the first auto-number column in column map order, or null; later auto-number
		// columns are ignored.
		for (Iterator it = values(Column.getClassName()).iterator(); it.hasNext(); ) {
			column = (Column)it.next();
			if (column.getAutoNumber()) {
				autoNumberCol = column;
				break;
			}
		}
		return autoNumberCol;
	}

	public List getAutoNumberColumnNames() {
		// Unlike getAutoNumberColumn, this collects every auto-number column, in column map order.
		List colNames = new ArrayList();
		Column colNum = null;
		for (Iterator it = values(Column.getClassName()).iterator(); it.hasNext(); ) {
			colNum = (Column)it.next();
			if (colNum.getAutoNumber()) {
				colNames.add(colNum.getName());
			}
		}
		return colNames;
	}

	/**
	 * Takes the text between the first two single quotes in the auto-number column's default. A
	 * default of x('s1') yields "s1"; no auto-number column, or fewer than two quotes, yields
	 * null.
	 */
	public String getParsedSequenceNm() {
		String parsedSeqNm = null;
		String startStr = "'";
		String endStr = "'";

		Column autoNumCol = getAutoNumberColumn();
		if (autoNumCol == null) {
			return parsedSeqNm;
		}
		String defaultStr = autoNumCol.getDefault();
		defaultStr.toLowerCase();
		int startPos = defaultStr.indexOf(startStr);
		int endPos = 0;
		if (startPos >= 0) {
			endPos = defaultStr.indexOf(endStr, startPos+1);
			if (endPos >= 0) {
				parsedSeqNm = defaultStr.substring(startPos+startStr.length(), endPos);
			}
		}
		return parsedSeqNm;
	}

// check if the sequence exists in the current schema
// (or of this table for multi schema dbs) or another schema that is
// in the same database of this table's db
	public Sequence getParsedSeq() {
		Sequence seq = null;
		String seqNm = null;
		String parsedSeqNm = getParsedSequenceNm();
		Schema schSeq = null;
		String schNm = null;
		boolean seqExists = false;

		if (parsedSeqNm != null) {
			// Double quotes are stripped before any lookup, so "\"a\".\"s1\"" is searched as a.s1.
			parsedSeqNm = StrHelper.removeDblQuotes(getParsedSequenceNm());
			// The table must belong to a schema here, since getSchema() is dereferenced as soon as
			// a sequence name was parsed.
			Database db = getSchema().getDb();
			if (parsedSeqNm.indexOf(".") >= 0) {
				// A dotted name is split into schema and sequence names, and only that schema is
				// searched; if it or the sequence is missing, null is returned.
				StringPair strPair = Schema.getDotNoteParsed(parsedSeqNm);
				schNm = strPair.getStrA();
				seqNm = strPair.getStrB();
				// not 100% sure these exist
				if (db.contains(SCH_CLZ, schNm)) {
					schSeq = db.getSchema(schNm);
				}
				if (schSeq != null) {
					if (schSeq.contains(SEQ_CLZ, seqNm)) {
						seq = schSeq.getSequence(seqNm);
					}
				}
			}
			else {
				// An undotted name is looked up in this table's schema first, then in the other
				// schemas of the same database.
				seqNm = parsedSeqNm;
				schSeq = getSchema();
				if (schSeq.contains(SEQ_CLZ, seqNm)) {
					seq = schSeq.getSequence(seqNm);
				}
				else {
					// sequence may exist but in another schema
					// this could take a while to find...
					boolean found = false;
					Schema sch = null;
					// The loop stops at the first schema holding the name, in the order db.values
					// yields, so only that match is returned.
					for (Iterator itSch = db.values(SCH_CLZ).iterator(); itSch.hasNext() && !found; ) {
						sch = (Schema)itSch.next();
						if (sch.contains(SEQ_CLZ, seqNm)) {
							found = true;
							schSeq = sch;
							seq = schSeq.getSequence(seqNm);
						}
					}
				}
			}
		}
		return seq;
	}

	public String getDisplayName(String mapName) {
		// The key is built from the map name, for example "display.name.Column".
		return App.getResource("display.name." + mapName);
	}

	public String getDisplayPlural(String mapName) {
	 return App.getResource("display.plural." + mapName);
	}

	public String getSchemaBracket() {
		// On a database with several schemas, table orders in schema sales shows as "orders
		// (sales)"; otherwise just the name.
		if (getSchema().getDbHasManySchemas()) {
			return getName() + " (" + getSchema().getName() + ")";
		}
		else {
			return getName();
		}
	}

	public String getDotNote() {
		return baseSchemeObj_.getDotNote(this);
	}

	// ====================
	// end Collector implementation

	private boolean checkRemove(Column column) throws IllegalArgumentException {
		// if the column is used in an index or a fk,
		// then we throw an IllegalArgumentException
		// asking the user to remove it first
		String columnName = column.getName();
		// Whenever this method returns it returns true; every blocking case throws instead.
		boolean ok = true;

		// make sure column not used in a index
		List useIndexes = new ArrayList();
		Index index;
		for (Iterator it = values(Index.getClassName()).iterator();
		it.hasNext();) {
			index = (Index)it.next();
			// All indexes using the column are gathered first, so the message names each of them.
			if (index.getColumns().contains(columnName)) {
				useIndexes.add(index.getName());
			}
		}
		if (!useIndexes.isEmpty()) {
			ok = false;
			throw new IllegalArgumentException("Column '" + columnName +
			   "' can not be removed while used in index(es): " +
				useIndexes.toString() + "\nRemove the index(es) first.");
		}

		// make sure column is not used in an fk
		ForeignKey fkUsed = null;
		// The parent relation is checked first and the child relation only when that finds nothing.
		// Only the first matching key is named in the message.
		fkUsed = usedInFkDisp(column, ForeignKey.PARENT_ID);
		if (fkUsed == null) {
			fkUsed = usedInFkDisp(column, ForeignKey.CHILD_ID);
		}
		if (fkUsed != null) {
			ok = false;
			throw new IllegalArgumentException("Column '" + columnName +
			   "' can not be removed while used in foreign key(s): " + fkUsed.getName() +
				"\nRemove the foreign key(s) first.");
		}

		// if the primary key of this table uses the column,
		// then we auto update the primary key to not include this column
		if (primaryKey_ != null) {
			// The key shrinks instead of blocking the removal. A key on (id, code) becomes (id)
			// when code is removed, and a key on code alone becomes null. The column is still in
			// the map at this point, so setPrimaryKey's column check passes.
			ArrayList columnNames = primaryKey_.getKeyColumnNames();
			if (columnNames.contains(columnName)) {
				columnNames.remove(columnName);
				PrimaryKey newPk = null;
				if (!columnNames.isEmpty()) {
					newPk = new PrimaryKey(primaryKey_.getName(), columnNames);
				}
				setPrimaryKey(newPk);
			}
		}
		return ok;
	}

	public ForeignKey usedInFkDisp(Column column, int relationId) {
		ForeignKey fkUsed = null;
		FkUtil fkUtil = getFkUtil();
		// Without an FkUtil, reached through the schema, no key is ever found and null is
		// returned.
		if (fkUtil != null) {
			List fks = fkUtil.getFksForTable(this, relationId);
			Iterator itFks = fks.iterator();
			ForeignKey fk = null;
			// Stops at the first key that uses the column in the given relation, in the order
			// FkUtil returns them.
			while (itFks.hasNext() && fkUsed == null) {
				fk = (ForeignKey)itFks.next();
        if (fk.getUsesColumn(column, relationId)) {
					fkUsed = fk;
				}
			}
		}
		return fkUsed;
	}

	// convenience method
	public PrimaryKey getPrimaryKey() {
		return primaryKey_;
	}

	public void setSortedList(List sortedList) {
		// Only the column map keeps a user sort order; the other item maps stay in name order.
		columnMap_.setSortedList(sortedList);

		notifyDirty();
		notifyTblChanged(null);
	}

	public void setUseManualSort(boolean useManualSort) {
		columnMap_.setUseManualSort(useManualSort);

		notifyDirty();
		notifyTblChanged(null);
	}

	public boolean getUseManualSort() {
		return columnMap_.getUseManualSort();
	}

	public boolean hasColumns() {
		return size(Column.getClassName()) > 0;
	}

	public boolean hasIndexes() {
		return size(Index.getClassName()) > 0;
	}

	public boolean hasTriggers() {
		return size(Trigger.getClassName()) > 0;
	}

	public boolean hasForeignKeys() {
		return size(ForeignKey.getClassName()) > 0;
	}

	public boolean columnsExist(Collection columnNames) {
		// Each name is tested with columnExists, so an empty collection yields true.
		boolean allExist = true;
		String columnName;
		for (Iterator it = columnNames.iterator(); it.hasNext(); ) {
			columnName = (String)it.next();
			allExist &= columnExists(columnName);
		}
		return allExist;
	}

	public boolean columnExists(String columnName) {
		Set columnNames = getKeys(Column.getClassName());
		return columnNames.contains(columnName);
	}

	public boolean contains(String mapName, String identifiableName) {
		return getInnerMap(mapName).containsKey(identifiableName);
	}

	// gets all the fk child column names from the table.
	public List getFkColNames() {
		// The literal map name matches ForeignKey's class name used by buildMaps. The HashSet
		// drops duplicate child columns, so the list order is unspecified.
		List tableFks = values("ForeignKey");
		Set fkColumnNames = new HashSet();
		Iterator it = tableFks.iterator();
		ForeignKey fk;
		while (it.hasNext()) {
			fk = (ForeignKey)it.next();
			fkColumnNames.addAll(fk.getChildColumns());
		}
		return new ArrayList(fkColumnNames);
	}

	/**
	 * Foreign keys are grouped by their first child column in column order. A key whose first
	 * child column matches no table column is left out.
	 */
	public List<ForeignKey> getFksInOrder() {
		List<ForeignKey> fks = new ArrayList<ForeignKey>();
		Column col;
		for (Iterator it = values(Column.getClassName()).iterator(); it.hasNext();) {
			col = (Column)it.next();
			fks.addAll(getFksForColumn(col));
		}
		return fks;
	}

	/**
	Get all fks where the current column determines the sorting position in the
	gui. This is determined when the first column name in the fk is the current column
	*/
	private List<ForeignKey> getFksForColumn(Column col) {
		List<ForeignKey> fks = new ArrayList<ForeignKey>();
		for (ForeignKey testFk : getFks()){
			// Only the first child column counts; a key on (b, a) sorts with column b.
			String firstColNm = (String)testFk.getChildColumns().get(0);
			if (firstColNm.equals(col.getName())) {
				fks.add(testFk);
			}
		}
		return fks;
	}

	// note: currently checks case insensitive.
	public boolean getIsFkCol(String colNm) {
		// Both sides are lowercased, so "ID" matches a foreign key child column "id".
		List fkColNmsLc = StrHelper.getLowerCase(getFkColNames());
		return fkColNmsLc.contains(colNm.toLowerCase());
	}

	private void checkColumnCascades(Column oldColumn, Column newColumn) {
		String oldName = oldColumn.getName();
		String newName = newColumn.getName();
		// first, if the name didn't change, then we don't need to go further
		if (!oldName.equals(newName)) {
			cascadeColumnNameChange(oldName, newName);
		}
	}

	// returns the names of all items in the given map
	public List getItemNames(String mapName) {
		List names = new ArrayList();
		for (Iterator it = values(mapName).iterator(); it.hasNext(); ) {
			Identifiable idf = (Identifiable)it.next();
			names.add(idf.getName());
		}
		return names;
	}

	/**
	 * Unlike the other throw helpers this one is public, so other classes can report a missing
	 * column in the same wording.
	 */
	public void throwColumnNotFound(String theColumnName) throws IllegalArgumentException {
		throw new IllegalArgumentException("Column Name: " + theColumnName + " not found in table: " + name);
	}

	private void throwIndexNotFound(String theIndexName) throws IllegalArgumentException {
		throw new IllegalArgumentException("Index: " + theIndexName + " not found in table: " + name);
	}

	private void throwTriggerNotFound(String theTriggerName) throws IllegalArgumentException {
		throw new IllegalArgumentException("Trigger: " + theTriggerName + " not found in table: "  + name);
	}


	private void throwPrimaryKeyNotFound(String thePrimaryKeyName) throws IllegalArgumentException {
		throw new IllegalArgumentException("Primary Key: " + thePrimaryKeyName + " not found in table: "  + name);
	}

	/**
	 * Performs no duplicate check; add and updateItem do that before calling here. An invalid
	 * index throws before anything is stored.
	 */
	public void addDisp(Identifiable idf, boolean notifyFlag) throws IllegalArgumentException {
		if (idf instanceof Index) {
			validateIndex((Index)idf);
		}
		Map innerMap = getInnerMap(idf.getMapName());
		// An item with a name already in the map replaces the entry under that key.
		innerMap.put(idf.getName(), idf);
		if (idf instanceof IObservable) {
			((IObservable)idf).addObserver(this);
		}
		if (idf instanceof Column) {
			((Column)idf).setTable(this);
		} else if (idf instanceof Index) {
			((Index)idf).setTable(this);
		}
		if (notifyFlag) {
			notifyTblChanged(idf);
			checkChildTableUpdate(idf);
		}
	}

	private void notifySetEnabled(boolean enabled) {
		// The notify manager is only reachable once the table has a schema.
		if (getSchema() != null) {
			// A notify manager exists only once the schema has a database.
			NotifyMgr mgr = getNotifyMgr();
			if (mgr != null) {
				mgr.setEnabled(enabled);
			}
		}
	}

	private NotifyMgr getNotifyMgr() {
		NotifyMgr mgr = null;
		// Null unless the table has a schema and that schema has a database.
		if (getSchema() != null && getSchema().getDb() != null) {
			mgr = getSchema().getDb().getNotifyMgr();
		}
		return mgr;
	}

	public void notifyTblChanged(Identifiable idf) {
		NotifyMgr mgr = getNotifyMgr();
		if (mgr != null) {
			mgr.tableChanged(this, idf);
		}
	}

	/**
	Lets the Database object cascade a foreign key change
	to whatever else is affected by it.
	*/
	private void cascadeFkRename(ForeignKey oldFk, ForeignKey newFk) {
		Schema sch = getSchema();
		// Does nothing when the table has no schema or the schema has no database.
		if (sch != null) {
			Database db = sch.getDb();
			if (db != null) {
				db.cascadeFkRename(oldFk, newFk);
			}
		}
	}

	// ####################################
	// start Collector implementation

	public ITestResult add(Identifiable idf) throws IllegalArgumentException {

		// check for duplicate types, like cannot have two columns named X
		// per the database' rules
		ITestResult result = checkDuplicateName(idf.getMapName(), idf.getName());
		if (!result.getPassed()) {
			return result;
		}

		try {
			addDisp(idf, true);
			notifyDirty();
		}
		catch (Exception e) {
			String msg = "Table.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
			result = new DataEntryResult(false, msg);
		}
		return result;
	}

	public Identifiable get(String mapName, String identifiableName) {
		// A missing name is logged with a stack trace and yields null rather than an exception.
		if (getInnerMap(mapName).containsKey(identifiableName)) {
			return (Identifiable)getInnerMap(mapName).get(identifiableName);
		}
		else {
			LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found") +
				"\n" + "Identifiable: " + identifiableName + "\n" +
				"MapName:      " + mapName + "\n" +
				"Table:        " + getName());
			LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
			return null;
		}
	}

	public Set getKeys(String mapName) {
		// Returns the inner map's own key set, not a copy; for the TreeMap-backed maps this is a
		// live view.
		return getInnerMap(mapName).keySet();
	}

	public List values(String mapName) {
		// Unlike getKeys, the values are copied into a new list.
		return new ArrayList(getInnerMap(mapName).values());
	}

	public void remove(String mapName, String identifiableName)
	throws IllegalArgumentException {
		Map innerMap = getInnerMap(mapName);
		// Fetched before the removal so the removed item can be passed to the notices afterwards;
		// a missing name only logs and yields null.
		Identifiable idf = get(mapName, identifiableName);
		// checking must happen before actual remove
		if (mapName.equals(Column.getClassName())) {
			// checkRemove can throw before the map changes, and it may shrink the primary key
			// while the column is still present.
			checkRemove((Column)innerMap.get(identifiableName));
		}
		innerMap.remove(identifiableName);
		if (idf instanceof Column) {
			((Column)idf).setTable(null);
		} else if (idf instanceof Index) {
			((Index)idf).setTable(null);
		}
		notifyDirty();
		notifyTblChanged(idf);
		checkChildTableUpdate(idf);
	}

	public void rename(Identifiable idf, String oldName, String newName) {
		// duplicate existing column with a new name
		if (idf instanceof Column) {
			Column oldCol = (Column)idf;
			Column newCol = oldCol.getRenameDup(newName);
			updateItem(oldCol, newCol);
		}
		else {
			LogUtil.logErr("Table.rename() not implemented");
		}
	}

	public int size(String mapName) {
		return getInnerMap(mapName).size();
	}

	/**
	 * Returns the duplicate check result; an index with unknown columns makes addDisp throw out of
	 * this method rather than produce a failed result.
	 */
	public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {

		// check for duplicate types, like cannot have two columns named X
		// per the database' rules
		ITestResult result = basicCollector_.checkNotDuplicateUpdate(this, oldIdf, newIdf);
		if (!result.getPassed()) {
			return result;
		}

		// An update equal to the current item changes nothing and sends no notices.
		if (!newIdf.equals(oldIdf)) {
			if (oldIdf instanceof Column) {
				// Columns are replaced inside the column map first, so the cascades see the new
				// column already present.
				columnMap_.updateIdf(oldIdf, newIdf);
				checkColumnCascades((Column)oldIdf, (Column)newIdf);
			}
			else {
				// add this first so the new rebuild occurs, for things like foreign keys
				addDisp(newIdf, false);
				// cascade fk updates if necessary
				if (oldIdf instanceof ForeignKey) {
					cascadeFkRename((ForeignKey
					   )oldIdf, (ForeignKey)newIdf);
				}
				// if there is a key change, then remove the old entry
				if (!oldIdf.getName().equalsIgnoreCase(newIdf.getName())) {
					Map innerMap = getInnerMap(oldIdf.getMapName());
					innerMap.remove(oldIdf.getName());
				}
			}
			// now, check if the child table of the fk should get a table update too
			checkChildTableUpdate(newIdf);
			notifyDirty();
			notifyTblChanged(newIdf);
		}
		return result;
	}

	public ITestResult checkDuplicateName(String mapNm, String newNm) {
		Map innerMap = getInnerMap(mapNm);
		// The duplicate check runs against the inner map of the given kind.
		return basicCollector_.checkDuplicateNameDisp(innerMap, mapNm, newNm);
	}
	// end Collector implementation
	// ####################################

	private Map getInnerMap(String mapName) {
		Map map;
		try {
			// A map name that is not a key yields null, not the fallback. The empty map is only
			// used when the lookup throws, as TreeMap.get does for a null name.
			map = (Map)outerMap_.get(mapName);
		}
		catch (Exception e) {
			LogUtil.logMsg("Table.getInnerMap() mapName: " + mapName + ", err:" + e.getMessage());
			// use an empty map so callers still get a map back
			map = new HashMap();
		}
		return map;
	}

	private void notifyDirty() {
		// Does nothing until a tracker has been set.
		if (dirtyTracker_ != null) {
			dirtyTracker_.notifyDirty(this);
		}
	}

	// IDirtyTrackable implmementation
	public void setDirtyTracker(IDirtyTracker tracker) {
		dirtyTracker_ = tracker;
	}

  public String getParentClassNm() {
  	return Schema.getClassName();
  }

  public String getParentNm() {
  	// Requires a schema, since the schema name is read directly.
  	return getSchema().getName();
  }

  public Schema getSchema() {
  	return baseSchemeObj_.getSchema();
  }

  public void setSchema(Schema schema) {
  	// Transfer history records the old schema name only when both schemas are set and their names
  	// differ ignoring case. Moving from sales to SALES records nothing.
  	Schema oldSchema = baseSchemeObj_.getSchema();
  	// transfer history is only kept when both the old and new schema are set
  	if (oldSchema != null && schema != null) {
  		String oldSchNm = oldSchema.getName();
  		String newSchNm = schema.getName();
  		boolean isDifferent = !oldSchNm.equalsIgnoreCase(newSchNm);

  		if (isDifferent) {
  			// remember the schema this table was transferred from
    		schemaTransferHistory_.addSchemaTransfer(oldSchNm);
  		}
  	}
		// The schema change sends a table-changed notice but does not mark the table dirty.
		baseSchemeObj_.setSchema(schema);
		notifyTblChanged(null);
  }

  public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas,
		boolean doDblQuote) {
  	return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, doDblQuote);
  }


  public ISchemaObj getDupSchemaNull() {
  	// The copy still shares this table's item maps and primary key. Its schema is cleared with
  	// setSchema(null), which never records transfer history.
  	Table tblDup = getShallowClone();
  	tblDup.setSchema(null);
  	return tblDup;
  }

  public Collector getSuperCollector() {
  	return getSchema();
  }

  // ################################
  // Transferable implementation

  public DataFlavor[] getTransferDataFlavors() {
  	return new DataFlavor[] {DATA_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
  	// Only the DATA_FLAVOR instance itself is accepted; an equal but separate flavor object is
  	// not.
  	return flavor == DATA_FLAVOR;
  }

  public Object getTransferData(DataFlavor flavor)
  throws UnsupportedFlavorException, IOException {
  	if (flavor == DATA_FLAVOR) {
  		// Hands over this very table, not a copy.
  		return this;
  	}
  	else {
  		throw new UnsupportedFlavorException(flavor);
  	}
  }
  // end Transferable implementation
  // ################################
}
