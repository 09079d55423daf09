/*
 * Holds one schema's tables, views, procs and sequences, with one case-insensitive inner map per
 * kind, keyed by the name each object returns from getMapName. A parallel integer id store is kept
 * in step on add, remove, rename and update. Each change goes through add, remove, rename or
 * updateItem: it checks the input, changes the inner map and the id store, marks the dirty
 * tracker, and sends an UpdateChain to the database notify manager and to local observers. Changes
 * made before setDb or setDirtyTracker reach no tracker. It also pairs its procs with another
 * schema's procs by comparable name for script comparison.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.IdfIdStore;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.notification.structure.IStructureTrackable;
import com.seltatro.coreclasses.notification.structure.IStructureTracker;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.element.FkUtil;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.notification.structure.DbStructureTrackable;
import com.seltatro.obdadex.script.compare.itemizer.PsqlProcItemizer;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Schema implements Collector, Identifiable, IObservable, IDirtyTracker, IDirtyTrackable, IStructureTrackable, ICommentReadable, IRenameTrackable, IDotNotable, IConfirmRemove{
	private String name_ = "";
	private String comment_ = "";
	private Database db_ = null;
	/**
	 * Maps a kind name to its inner map; the outer keys sort naturally, while the inner maps
	 * ignore case, so "Users" and "users" are the same table key.
	 */
	private TreeMap outerMap_ = new TreeMap();		// <String, Map>
	private String defaultTableOptions_ = "";

	/**
	 * Only these four kind names resolve in getInnerMap; any other name falls back to a throwaway
	 * empty map.
	 */
	private void buildMaps() {
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;

		outerMap_.put(Table.getClassName(), new TreeMap(comparator));
		outerMap_.put(View.getClassName(), new TreeMap(comparator));
		outerMap_.put(Proc.getClassName(), new TreeMap(comparator));
		outerMap_.put(Sequence.getClassName(), new TreeMap(comparator));
	}

	private IdfIdStore idStore_;

	/**
	 * observable_ must be assigned before setName, because setName ends in notifyObservers, which
	 * uses it; db_ and dirtyTracker_ are still null here, so only local observers are told.
	 */
	public Schema(String pName) {
		super();
		observable_ = new BasicObservable();
		buildMaps();
		setName(pName);
		idStore_ = new IdfIdStore(getName());
		observable_.setSuperDesc("Sch:" + getName());
	}

	public void setName(String pName) {
		name_ = pName;
		notifyDirty(null);
		notifySchemaRenamed();
	}

	public void setComment(String pComment) {
		comment_ = pComment;
		notifyDirty(null);
	}

	/**
	 * Also makes the database the dirty tracker, replacing any tracker given earlier through
	 * setDirtyTracker.
	 */
	public void setDb(Database pDatabase) {
		db_ = pDatabase;
		dirtyTracker_ = db_;
	}

	public int getDbSchemaCount() {
		int result = 0;
		if(db_ != null) {
			result = db_.getSchemaCount();
		}
		return result;
	}

	public boolean getDbHasManySchemas() {
		return getDbSchemaCount() > 1;
	}

	/**
	 * Gives "name." only when the owning database reports two or more schemas; with no database
	 * the count is 0, so the result is empty.
	 */
	public String getPrefixIfMany() {
		String s = "";
		if(getDbHasManySchemas()) {
			s = getSchemaPrefix();
		}
		return s;
	}

	public String getSchemaPrefix() {
		return getName() + ".";
	}

	/**
	 * Splits on dots and keeps only the first two segments, e.g. "sales.orders" gives ("sales",
	 * "orders"); a value with no dot gives null.
	 */
	public static StringPair getDotNoteParsed(String pVal) {
		StringPair result = null;

		int pPos = pVal.indexOf(".");
		if (pPos >= 0) {
			String[] split = pVal.split("\\.");
			String p1 = split[0];
			String p2 = split[1];

			result = new StringPair(p1, p2);
		}
		return result;
	}

	/**
	 * If pVal is already a proc key (matched ignoring case) it is returned unchanged; otherwise it
	 * is qualified, e.g. "calc" in schema "app" gives "app.calc".
	 */
	public String getValidProcNm(String pVal) {
		boolean contains = contains(Proc.getClassName(), pVal);
		if (contains) {
			return pVal;
		}
		return getName() + "." + pVal;
	}

	public boolean getConfirmRemove() {
		return true;
	}

	@Override
	public String getName() {
		return name_;
	}

	public String getDotNote() {
		return getName();
	}

	public String getComment() {
		return comment_;
	}

	public Database getDb() {
		return db_;
	}

	public String toString() {
		return getName();
	}

	public String getMapName() {
		return getClassName();
	}

	public static String getClassName() {
		return "Schema";
	}

	public String getDisplayClzNm() {
		return getMapName();
	}

	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	public FkUtil getFkUtil() {
		FkUtil result = null;

		if (db_ != null) {
			result = db_.getFkUtil();
		}
		return result;
	}

	/**
	 * Equal when the names and comments match exactly and each of the four kinds compares equal
	 * through StrHelper.identifiablesEqual; the owning database is not compared.
	 */
	public boolean equals(Object pObj) {
		if(pObj == null) {
			return false;
		}
		if(pObj == this) {
			return true;
		}
		if (! (pObj instanceof Schema)) {
			return false;
		}

		Schema lSchema = (Schema) pObj;
		if(! lSchema.getName().equals(getName())) {
			return false;
		}
		if(! lSchema.getComment().equals(getComment())) {
			return false;
		}

		String idfTypeClass = Table.getClassName();
		boolean eq = StrHelper.identifiablesEqual(this, lSchema, idfTypeClass);
		if(! eq) {
			return false;
		}

		idfTypeClass = View.getClassName();
		eq = StrHelper.identifiablesEqual(this, lSchema, idfTypeClass);
		if(! eq) {
			return false;
		}

		idfTypeClass = Proc.getClassName();
		eq = StrHelper.identifiablesEqual(this, lSchema, idfTypeClass);
		if(! eq) {
			return false;
		}

		idfTypeClass = Sequence.getClassName();
		eq = StrHelper.identifiablesEqual(this, lSchema, idfTypeClass);
		if (!eq) {
			return false;
		}
		return true;
	}

	public static ITestResult checkName(String pName) {
		DataEntryResult result = new DataEntryResult(true);
		if (! Validator.isStringValid(pName)) {
			String msg = "Invalid Schema Name";
			String detail = "Schema name can not be null or an empty string.";
			result = new DataEntryResult(false, msg, detail);
		}
		return result;
	}

	public Table getTable(String pName) {
		return (Table) get(Table.getClassName(), pName);
	}

	public View getView(String pName) {
		return (View) get(View.getClassName(), pName);
	}

	public Proc getProc(String pName) {
		return (Proc) get(Proc.getClassName(), pName);
	}

	public Sequence getSequence(String pName) {
		return (Sequence) get(Sequence.getClassName(), pName);
	}

	/**
	 * Adds up what every table reports for the given item kind, e.g. two tables reporting 3 and 4
	 * give 7.
	 */
	public int getTotalTableItems(String pIdfType) {
		int result = 0;
		List tabList = values(Table.getClassName());
		Iterator iter = tabList.iterator();
		while (iter.hasNext()) {
			Table tab = (Table) iter.next();
			int cnt = tab.size(pIdfType);
			result = result + cnt;
		}
		return result;
	}

	/**
	 * Checks run in order: name validity, then a clash with an existing key of the same kind,
	 * ignoring case; only then is the item stored, given an id and announced. An exception while
	 * storing becomes a failed result and does not propagate.
	 */
	public ITestResult add(Identifiable pIdf) {
		ITestResult result = checkIdfNameValid(pIdf);
		if (!result.getPassed()) {
			return result;
		}
		String pMapName = pIdf.getMapName();
		String pIdfName = pIdf.getName();
		result = checkDuplicateName(pMapName, pIdfName);
		if (!result.getPassed()) {
			return result;
		}
		try {
			addDisp(pIdf, true);
			notifyDirty();
		} catch (Exception e) {
			String msg = "Schema.add() idfName: " + pIdf.getName() + ", err:" + e.getMessage();
			result = new DataEntryResult(false, msg);
		}
		return result;
	}

	public ITestResult checkIdfNameValid(Identifiable pIdf) {
		return basicCollector_.checkIdfNameValid(pIdf);
	}

	public ITestResult checkDuplicateName(String pMapName, String pIdfName) {
		Map map = getInnerMap(pMapName);
		ITestResult result = basicCollector_.checkDuplicateNameDisp(map, pMapName, pIdfName);
		return result;
	}

	/**
	 * An unknown kind logs an error and answers false against an empty map.
	 */
	public boolean contains(String mapName, String idfName) {
		Map map = getInnerMap(mapName);
		boolean result = map.containsKey(idfName);
		return result;
	}

	public boolean containsTable(String idfName) {
		return contains(Table.getClassName(), idfName);
	}

	/**
	 * A missing name returns null after logging the kind, the schema and the valid keys, plus a
	 * stack trace, so callers such as the typed getters must expect null.
	 */
	public Identifiable get(String mapName, String idfName) {
		Identifiable result = null;

		boolean contains = contains(mapName, idfName);
		if(contains) {
			Map map = getInnerMap(mapName);
			result = (Identifiable) map.get(idfName);
		} else {
			String mainDesc = FileHelper.getResource("err.msg.identifiable.not.found");
			String detailDesc =
				mainDesc + "\n" +
				"Identifiable: " + idfName + "\n" +
				"MapName:      " + mapName + "\n" +
				"Schema:     " + getName() + "\n" +
				"Valid idf names are: " + StrHelper.getCsvList(new ArrayList(getKeys(mapName)));
			LogUtil.logErr(detailDesc);
			String stackTrace = StrHelper.getStackTraceAsStr("Stack Trace:");
			LogUtil.logErr(stackTrace);
		}
		return result;
	}

	/**
	 * Returns the live key view of the inner map, so it follows later changes to the schema.
	 */
	public Set getKeys(String mapName) {
		Map map = getInnerMap(mapName);
		Set result = map.keySet();
		return result;
	}

	/**
	 * Returns a copy, so a caller can iterate it while items are added or removed.
	 */
	public List values(String mapName) {
		Map map = getInnerMap(mapName);
		List result = new ArrayList(map.values());
		return result;
	}

	/**
	 * get runs before map.remove so that the removed object can still be passed to the id store
	 * and to listeners.
	 */
	public void remove(String mapName, String idfName) throws IllegalArgumentException {
		Map map = getInnerMap(mapName);
		Identifiable idf = get(mapName, idfName);
		map.remove(idfName);
		idStore_.remove(idf);
		notifyDirty();
		notifyIdfChanged(idf);
	}

	/**
	 * The old key is removed before the new one is put; in the case-insensitive map this lets a
	 * case-only rename such as "orders" to "Orders" end up stored under the new spelling.
	 */
	public void rename(Identifiable pIdf, String pOldName, String pNewName) {
		boolean isTab = (pIdf instanceof Table);

		Map map = getInnerMap(pIdf.getMapName());
		map.remove(pOldName);
		idStore_.remove(pIdf);
		map.put(pNewName, pIdf);
		pIdf.setName(pNewName);
		idStore_.add(pIdf);
		notifyDirty();
		notifyIdfChanged(pIdf);
	}
	
	public int size(String mapName) {
		Map map = getInnerMap(mapName);
		int result = map.size();
		return result;
	}

	/**
	 * An unknown kind logs an error and gets a fresh HashMap on each call, so anything written to
	 * it, e.g. by addDisp, is not kept.
	 */
	private Map getInnerMap(String mapName) {
		Map result = (Map) outerMap_.get(mapName);
		if (result == null) {
			String msg =
				"Could not find mapName: " + mapName + ".\n" +
				"Valid map names are: " + outerMap_.keySet().toString() + ".";
			LogUtil.logErr(msg);
			result = new HashMap();
		}
		return result;
	}

	/**
	 * Builds the resource key from the prefix, e.g. "Table" looks up "display.name.Table".
	 */
	public String getDisplayName(String pName) {
		String key = "display.name." + pName;
		String result = App.getResource(key);
		return result;
	}

	public String getDisplayPlural(String pName) {
		String key = "display.plural." + pName;
		String result = App.getResource(key);
		return result;
	}

	/**
	 * A table with empty options takes the schema default before it is stored. The item is then
	 * bound to this schema, and this schema becomes its dirty tracker, so its own changes reach
	 * this schema's notifyDirty. With pFireNotify false, as called from updateItemDisp, the id
	 * store and the listeners are left to the caller.
	 */
	private void addDisp(Identifiable pIdf, boolean pFireNotify) throws IllegalArgumentException {
		if(pIdf instanceof Table) {
			Table tbl = (Table)pIdf;
			if(tbl.getTableOptions().length() == 0) {
				tbl.setTableOptions(getDefaultTableOpts());
			}
		}
		String mapName = pIdf.getMapName();
		Map map = getInnerMap(mapName);
		map.put(pIdf.getName(), pIdf);
		if (pIdf instanceof ISchemaObj) {
			ISchemaObj sch = (ISchemaObj)pIdf;
			sch.setSchema(Schema.this);
		}
		if (pIdf instanceof IDirtyTrackable) {
			IDirtyTrackable dirty = (IDirtyTrackable)pIdf;
			dirty.setDirtyTracker(Schema.this);
		}
		if(pFireNotify) {
			idStore_.add(pIdf);
			notifyIdfChanged(pIdf);
		}
	}

	/**
	 * BasicCollector first checks that the replacement's name does not clash with another item;
	 * the swap happens only if that passes.
	 */
	public ITestResult updateItem(Identifiable pItem, Identifiable pNew) {
		ITestResult result = BasicCollector.checkNotDuplicateUpdate(this, pItem, pNew);
		if(result.getPassed()) {
			updateItemDisp(pItem, pNew, true);
		}
		return result;
	}

	/**
	 * An equal replacement does nothing. The new item is put under its own name first, and the old
	 * key is removed afterwards, e.g. replacing "orders" with "sales" leaves only "sales";
	 * idStore_.update then swaps old for new.
	 */
	private void updateItemDisp(Identifiable oldItem, Identifiable newItem, boolean pFireChange) throws IllegalArgumentException {
		boolean eq = newItem.equals(oldItem);
		if(eq) {
			return;
		}
		addDisp(newItem, false);
		String oldName = oldItem.getName();
		String newName = newItem.getName();
		if(! oldName.equals(newName)) {
			Map map = getInnerMap(oldItem.getMapName());

			// a case-only rename shares the key in the case-insensitive map
			if(!oldName.equalsIgnoreCase(newName)) {
				map.remove(oldItem.getName());
			}
		}
		idStore_.update(oldItem, newItem);
		if(pFireChange) {
			notifyIdfChanged(newItem);
		}
		notifyDirty();
	}

	public Identifiable getIdf(int pId) {
		return idStore_.getIdf(pId);
	}

	public int getId(Identifiable pIdf) {
		return idStore_.getId(pIdf);
	}

	public boolean contains(int pId) {
		return idStore_.contains(pId);
	}

	/**
	 * Walks the sorted union of comparable names from both schemas and makes one (new, old) pair
	 * per name, with null on the side that lacks it, e.g. old {a, b} and new {b, c} give (null,
	 * a), (b, b), (c, null). A null newSchema leaves every new side null.
	 */
	public List getPsqlProcPairs(Schema newSchema) {
		List result = new ArrayList();

		Map oldMap = getPsqlProcComparableMap(this);
		Map newMap = getPsqlProcComparableMap(newSchema);

		Set keySet = new TreeSet(oldMap.keySet());
		List newKeys = new ArrayList(newMap.keySet());
		keySet.addAll(newKeys);
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			String cmpName = (String) iter.next();
			Proc newIdf = null;
			if(newMap.containsKey(cmpName)) {
				newIdf = (Proc) newMap.get(cmpName);
			}
			Proc oldIdf = null;
			if(oldMap.containsKey(cmpName)) {
				oldIdf = (Proc) oldMap.get(cmpName);
			}
			BasicIdfPair pair = new BasicIdfPair(newIdf, oldIdf, "");
			result.add(pair);
		}
		return result;
	}

	/**
	 * Keys are PsqlProcItemizer comparable names; if two procs share one, the later one overwrites
	 * the earlier.
	 */
	private Map getPsqlProcComparableMap(Schema pSchema) {
		Map result = new HashMap();
		if(pSchema != null) {
			List procList = pSchema.values(Proc.getClassName());
			Iterator iter = procList.iterator();
			while (iter.hasNext()) {
				Proc proc = (Proc) iter.next();
				PsqlProcItemizer pitem = new PsqlProcItemizer(proc);
				String compareNm = pitem.getComparableNm();
				result.put(compareNm, proc);
			}
		}
		return result;
	}

	private ITestResult getTableOkToRemove(Table pTab) {
		ITestResult result = new DataEntryResult(true);
		if(getDb() != null) {
			result = getDb().getTableOkToRemove(pTab);
		}
		return result;
	}

	public String getDefaultTableOpts() {
		return defaultTableOptions_;
	}

	public void setDefaultTableOpts(String defaultTableOptions) {
		defaultTableOptions_ = defaultTableOptions;
		notifyDirty();
	}



//	============================ notifications ===========================

	private BasicCollector basicCollector_ = new BasicCollector("basicColl");

	private DbStructureTrackable structureTrackable_ = new DbStructureTrackable();
	private BasicObservable observable_;

	private IDirtyTracker dirtyTracker_;
	private boolean tableRenameInProgress_ = false;

	/**
	 * Tells the database notify manager when a database is attached, then local observers, with a
	 * chain that starts at the changed item.
	 */
	private void notifyIdfChanged(Identifiable pIdf) {
		if (this.getDb() != null) {
			this.getDb().getNotifyMgr().idfChanged(pIdf);
		}
		UpdateChain updateChain = new UpdateChain(pIdf);
		notifyObservers(updateChain);
	}

	private void notifySchemaRenamed() {
		if (this.getDb() != null) {
			this.getDb().getNotifyMgr().schemaRenamed(Schema.this);
		}
		notifyObservers(null);
	}

	/**
	 * While this is true, notifyObservers drops every notification until the caller sets it back
	 * to false.
	 */
	public void setTableRenameInProgress(boolean bool) {
		tableRenameInProgress_ = bool;
	}

	public boolean getTableRenameInProgress() {
		return tableRenameInProgress_;
	}

	public void setDirtyTracker(IDirtyTracker pDirtyTracker) {
		dirtyTracker_ = pDirtyTracker;
	}

	/**
	 * Passes this schema, not pContext, to the tracker; without a tracker the call has no effect.
	 */
	public void notifyDirty(Object pContext) {
		if (dirtyTracker_ != null) {
			dirtyTracker_.notifyDirty(this);
		}
	}

	private void notifyDirty() { notifyDirty(null);}

	public void addStructureTracker(IStructureTracker pTracker) {
		structureTrackable_.addStructureTracker(pTracker);
	}

	public void removeStructureTracker(IStructureTracker pTracker) {
		structureTrackable_.removeStructureTracker(pTracker);
	}

	public int getStructureTrackerCount() {
		return structureTrackable_.getStructureTrackerCount();
	}

	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver pObserver) {
		observable_.addObserver(pObserver);
	}

	/**
	 * The chain records the classes it has passed through; if a Schema is already in it, the call
	 * stops, which keeps a notification from looping back through here. Otherwise this schema is
	 * appended and observers are told. A null chain starts a new, empty one.
	 */
	public void notifyObservers(UpdateChain pUpdateChain) {
		if (!tableRenameInProgress_) {
			if (pUpdateChain == null) {
				pUpdateChain = new UpdateChain();
			}
			String clzName = getClassName();
			boolean hasClass = pUpdateChain.hasClassName(clzName);
			if (!hasClass) {
				pUpdateChain.add(this);
				observable_.notifyObservers(pUpdateChain);
			}
		}
	}

	public void removeObserver(IObserver pObserver) {
		observable_.removeObserver(pObserver);
	}

	public String getParentClassNm() {
		return Database.getClassName();
	}

	public static final String PUBLIC_NM = "public";

}
