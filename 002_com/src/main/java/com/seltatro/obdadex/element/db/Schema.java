/*
 * Holds one database schema's named objects (tables, views, procs, custom types and sequences) and
 * keeps its owning database, id store, observers and dirty tracker in step as items are added,
 * renamed, updated or removed. Each object kind has its own case-insensitive map inside an outer
 * map keyed by class name, and nearly every method reaches those maps through getInnerMap. Adds
 * and updates go through addDisp, which wires each item to the database as observer, to this
 * schema as owner and dirty tracker. Each change then marks the schema dirty, which forwards to
 * the database. It also broadcasts an UpdateChain, unless a table rename is in progress.
 */
package com.seltatro.obdadex.element.db;

import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.db.TableDataStore;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.element.IdfIdStore;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.element.notification.NotifyMgr;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.notification.structure.DbStructureTrackable;
import com.seltatro.obdadex.element.notification.structure.IStructureTrackable;
import com.seltatro.obdadex.element.notification.structure.IStructureTracker;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.script.compare.itemizer.PsqlProcItemizer;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Schema implements Collector, com.seltatro.obdadex.element.id.Identifiable, IObservable,
	IDirtyTracker, IDirtyTrackable,
    IStructureTrackable, ICommentReadable, IRenameTrackable, IDotNotable,
    IConfirmRemove {
	
	private String name_;
	private String comment_;
	
	private Database db_;
    /**
     * Maps each object-kind class name (for example the value of Table.getClassName()) to a
     * case-insensitive TreeMap from item name to item; the five inner maps are created once in
     * buildMaps and never replaced.
     */
    private TreeMap outerMap_;
    private String defaultTableOptions_;
    /**
     * Assigns integer ids to contained items; it must be kept in step with the inner maps on every
     * add, remove, rename and update.
     */
    private IdfIdStore idStore_;
    /**
     * Used only as a helper for name validation and duplicate checks; it holds none of this
     * schema's items.
     */
    private BasicCollector basicCollector_ = new BasicCollector("basicColl");
	
    private DbStructureTrackable structureTrackable_;
    private BasicObservable observable_;
    /**
     * Receives dirty notifications from this schema; setDb points it at the database, but
     * setDirtyTracker can replace it afterwards.
     */
    private IDirtyTracker dirtyTracker;
    
    //used to determine when to fire updates to observers
    private boolean tableRenameInProgress_ = false;
    
    public static final String PUBLIC_NM = "public";
    
    public static final String CLZ_DISPLAY = "Schema";
    
    /**
     * Copied from the database in setDb; it stays null while the schema has no database.
     */
    private NotifyMgr notifyMgr_;
    
	/**
	 * The order matters: the maps and observable must exist before setName runs, because setName
	 * walks the table map and notifies observers.
	 */
	public Schema(String nm) {
        db_ = null;
        name_ = "";
        comment_ = "";
        outerMap_ = new TreeMap();
        defaultTableOptions_ = "";

        structureTrackable_ = new DbStructureTrackable();

        observable_ = new BasicObservable();
        
        // Without the inner maps, setName's table walk would hit getInnerMap's fallback and log an
        // error.
        buildMaps();
        
        setName(nm);
        
        // The id store is created after the name is set so that it receives the final schema name.
        idStore_ = new IdfIdStore(getName());
        
        observable_.setSuperDesc("Sch:" + getName());
    }
    
    @Override
    public void setName(String nm) {
        // name_ starts as an empty string, so the first call from the constructor counts as a
        // change whenever the new name is non-empty.
        String oldSchemaName = name_;
        
        boolean changed = !(oldSchemaName.equalsIgnoreCase(nm));
        name_ = nm;
        
        // The comparison ignores case, so renaming "sales" to "SALES" updates name_ but leaves
        // table glyphs alone.
        if(changed) {
            renameTableGlyphs(oldSchemaName);
            invalidateGlyphs();
        }
        
        // Dirty and rename notifications fire even when the name is unchanged. During construction
        // the dirty call does nothing, because no tracker is set yet.
        notifyDirty(null);
        notifySchemaRenamed();
    }
    
    private void invalidateGlyphs() {
        getTables().forEach(t -> t.invalidateGlyphs());
    }
    
    /**
     * Each table gets the glyph name it had under the old schema, for example "sales.orders" after
     * the schema "sales" is renamed, so the table can find and rename its existing glyphs.
     */
    private void renameTableGlyphs(String oldSchemaName) {
        getTables().forEach(t -> t.renameGlyphs(getTableGlyphName(oldSchemaName,
                t.getName())));
    }
    
    public void setComment(String cmt) {
        comment_ = cmt;
        
        notifyDirty(null);
    }

    /**
     * Passing null clears the dirty tracker but keeps any NotifyMgr taken from an earlier
     * database.
     */
    public void setDb(Database db) {
        db_ = db;
        
        //important to keep in sync with schema
        dirtyTracker = db_;
        
        if(db_ != null) {
            notifyMgr_ = db_.getNotifyMgr();
        } 
    }
    
    public int getDatabaseSchemaCount() {
        if(db_ != null) {
            return db_.getSchemaCount();
        }
        
        return 0;
    }
    
    public boolean getDatabaseHasManySchemas() {
        return (getDatabaseSchemaCount() > 1);
    }
    
    public void setTableRenameInProgress(boolean rip) {
        tableRenameInProgress_ = rip;
    }
    
    /**
     * With two or more schemas in the database and this one named "sales", this returns "sales.";
     * with one schema, or no database, it returns an empty string.
     */
    public String getPrefixIfMany() {
        if(getDatabaseHasManySchemas()) {
            return getSchemaPrefix();
        }    
        return "";
    }
    
    public String getSchemaPrefix() {
        return getName() + ".";
    }
    
    /**
     * Splits on the first dot-separated parts only: "sales.orders" gives ("sales", "orders"), and
     * a name with no dot gives null rather than a pair.
     */
    public static StringPair getDotNoteParsed(String dotNote) {
        StringPair strPair = null;
        
        if(dotNote.indexOf(".") >= 0) {
            String[] parts = dotNote.split("\\.");
            String schNm = parts[0];
            String itemNm = parts[1];
            strPair = new StringPair(schNm, itemNm);
        }

        return strPair;
    }
    
    /**
     * The lookup ignores case. If "calc" is a proc here it comes back unchanged; otherwise in
     * schema "sales" the result is "sales.calc".
     */
    public String getValidProcNm(String onlyProcNm) {
        boolean valid = contains(Proc.getClassName(), onlyProcNm);
        if(valid) {
            return onlyProcNm;
        }
        
        return getName() + "." + onlyProcNm;
    }
    
    //required by interface
    @Override
    public Collector getCollector() {
        // The parent collector is the database, so this is null until setDb is given one.
        return db_;
    }
    
    public Database getDatabase() {
        return db_;
    }
    
	@Override
	public boolean getConfirmRemove() {
		return true;
	}
	
	@Override
    public String getName() {
        return name_;
    }
    
    @Override
    public String getDotNote() {
        return getName();
    }
    
    @Override
    public String getComment() {
        return comment_;
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public String getMapName() {
        return getClassName();
    }
    
    public static String getClassName() {
        return CLZ_DISPLAY;
    }

    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }
    
    @Override
    public String getDisplayClzPlural() {
        return (getDisplayClzNm() + "s");
    }
    
    public ForeignKeyUtil getFkUtil() {
        if(db_ != null) {
            return db_.getForeignKeyUtil();
        }
        return null;
    }
        
    /**
     * Schemas are equal when name and comment match exactly and each of the five item kinds
     * compares equal through StrHelper.identifiablesEqual; observers, ids and default table
     * options are not compared.
     */
    @Override
    public boolean equals(Object objToCompWith) {
        if (objToCompWith == null) {
            return false;
        }

        //object is same object
        if (objToCompWith == this) {
            return true;
        }
        
        //if an object type we can evaluate
        if (!(objToCompWith instanceof Schema)) {
            return false;
        }
        
        //now let's do an attribute comparison
        Schema other = (Schema)objToCompWith;
        // This name comparison is case-sensitive, although the item maps ignore case.
        if (!other.getName().equals(getName())) {
            return false;
        }
        
        if(!other.getComment().equals(getComment())) {
            return false;
        }

        
        //cycle through each type of item
        if(!StrHelper.identifiablesEqual(this, other, Table.getClassName())) {
            return false;
        }
        
        if(!StrHelper.identifiablesEqual(this, other, View.getClassName())) {
            return false;
        }
        
        if(!StrHelper.identifiablesEqual(this, other, Proc.getClassName())) {
            return false;
        }
        
        if(!StrHelper.identifiablesEqual(this, other, Sequence.getClassName())) {
            return false;
        }
        
        if(!StrHelper.identifiablesEqual(this, other, CustomType.getClassName())) {
            return false;
        }

        //we survived the comparison-it's same
        return true;
    }
    
    /**
     * String.CASE_INSENSITIVE_ORDER makes "Orders" and "ORDERS" the same key in every inner map,
     * so lookups, contains and duplicate checks all ignore case.
     */
    private void buildMaps() {
        //case insensitive
        Comparator comparator = String.CASE_INSENSITIVE_ORDER;
        
        outerMap_.put(Table.getClassName(), new TreeMap(comparator));
        outerMap_.put(View.getClassName(), new TreeMap(comparator));
        outerMap_.put(Proc.getClassName(), new TreeMap(comparator));
        outerMap_.put(CustomType.getClassName(), new TreeMap(comparator));
        outerMap_.put(Sequence.getClassName(), new TreeMap(comparator));
    }
    
    /**
     * Passes unless Validator.isStringValid rejects the name; the failure text covers null and
     * empty names.
     */
    public static ITestResult checkName(String nm) {
        ITestResult result = new DataEntryResult(true);
        boolean isValid = Validator.isStringValid(nm);

        if(!isValid) {
            result = new DataEntryResult(false, "Invalid Schema Name",
                "Schema name can not be null or an empty string.");
        }

        return result;
    }
    
	public Table getTable(String nm) {
		return (Table)get(Table.getClassName(), nm);
	}
	
	public View getView(String nm) {
		return (View)get(View.getClassName(), nm);
	}
	
	public Proc getProc(String nm) {
		return (Proc)get(Proc.getClassName(), nm);
	}
	
	public CustomType getCustomType(String nm) {
		return (CustomType)get(CustomType.getClassName(), nm);
	}
    
    public Sequence getSequence(String nm) {
        return (Sequence)get(Sequence.getClassName(), nm);
    }
	
	/**
	 * Sums the count of one item kind across all tables; for example, tables holding 3 and 5 items
	 * of idfClz give 8.
	 */
	public int getTotalTableItems(String idfClz) {
		int total = 0;
		
		Iterator it = values(Table.getClassName()).iterator();
		while(it.hasNext()) {
			Table table = (Table)it.next();
			int items = table.size(idfClz);
			total += items;
		}
		
		return total;
	}
    
    public List<Sequence> getSequences() {
        List<Sequence> values = values(Sequence.getClassName());
        return new ArrayList<>(values);
    }
    
    public List<Proc> getProcs() {
        List<Proc> values = values(Proc.getClassName());
        return new ArrayList<>(values);
    }
    
	public List<View> getViews() {
        List<View> values = values(View.getClassName());
        return new ArrayList<>(values);
	}
	
	public List<CustomType> getCustomTypes() {
        List<CustomType> values = values(CustomType.getClassName());
        return new ArrayList<>(values);
	}
    
    /**
     * Validation runs before any map is touched: first the name check, then the case-insensitive
     * duplicate check in the item's map, and only then is the item stored.
     */
    @Override
    public ITestResult add(Identifiable idf) {
        ITestResult result = checkIdfNameValid(idf);
        if(!result.getPassed()) {
            return result;
        }
        
        result = checkDuplicateName(
            idf.getMapName(), idf.getName()
        );
        
        if(!result.getPassed()) {
            return result;
        }
        
        // A failure thrown while wiring the item is turned into a failed result carrying the item
        // name and message, instead of propagating to the caller.
        try {
            addDisp(idf, true);
            notifyDirty();
        } catch(Exception e) {
            String msg = "Schema.add() idfName: " + idf.getName() +
                ", err:" + e.getMessage();
            result = new DataEntryResult(false, msg);
        }
        
        return result; 
    }
    
    public ITestResult checkIdfNameValid(Identifiable idf) {
        return basicCollector_.checkIdfNameValid(idf);
    }
    
    @Override
    public ITestResult checkDuplicateName(String mapNm, String newNm) {
        Map innerMap = getInnerMap(mapNm);
        return basicCollector_.checkDuplicateNameDisp(innerMap, mapNm, newNm);
    }
    
    public boolean getTableRenameInProgress() {
        return tableRenameInProgress_;
    }
    
    /**
     * Because the inner maps are case-insensitive, contains("Table", "ORDERS") is true when
     * "orders" is stored.
     */
    @Override
    public boolean contains(String mapName, String idfNm) {
        return getInnerMap(mapName).containsKey(idfNm);
    }
    
    public boolean contains(Identifiable idf) {
        return (getInnerMap(idf.getMapName())).containsKey((idf.getName()));
    }
    
    public boolean containsTable(String tblNm) {
        return contains(Table.getClassName(),  tblNm);
    }
    
    /**
     * Returns null for a missing item; in test mode it also logs the valid names for that kind and
     * a stack trace to help find the bad lookup.
     */
    @Override
    public Identifiable get(String mapName, String idfNm) {
        if(!contains(mapName, idfNm)) {
            if(LogUtil.isTestMode()) {
                String msg = FileHelper.getResource("err.msg.identifiable.not.found") +
                    "\nIdentifiable: " + idfNm +
                    "\nMapName:      " + mapName + 
                    "\nSchema:     "   + this.getName() +
                    "\nValid idf names are: " + StrHelper.getCsvList(new ArrayList(getKeys(mapName)));

                LogUtil.logErr(msg);

                LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
            }
            
            return null;
        }

        return (Identifiable)getInnerMap(mapName).get(idfNm);
    }
    
    @Override
    public Set<String> getKeys(String mapName) {
        return getInnerMap(mapName).keySet();
    }
    
    /**
     * Returns a new list, so callers may modify it without changing the schema's maps.
     */
    @Override
    public List values(String mapName) {
        return new ArrayList(getInnerMap(mapName).values());
    }
    
    public void remove(Identifiable idf) {
        remove(idf.getMapName(), idf.getName());
    }
    
    /**
     * Only custom types can be refused, through okToRemove; a refusal throws, and its detail text
     * becomes the exception message.
     */
    @Override
    public void remove(String mapName, String nm) throws IllegalArgumentException {
        ITestResult rslt = okToRemove(mapName, nm);
        if(!rslt.getPassed()) {
            throw new IllegalArgumentException(rslt.getDetail());
        }
        
        Map innerMap = getInnerMap(mapName);
        Identifiable idf = get(mapName, nm);
        // Stored row data for a table is dropped from the shared TableDataStore before the table
        // leaves the map.
        checkTblDataRemove(idf);
        innerMap.remove(nm);
        
        idStore_.remove(idf);
        
        notifyDirty();

        //TODO: idf may be null  is that ok?
        notifyIdfChanged(idf);
    }
    
    /**
     * Re-keys the item under its new name. The id store entry is removed before the name changes
     * and added back after it, so the store sees the item under each name in turn.
     */
    @Override
    public void rename(Identifiable idf, String oldNm, String newNm) {
        Map innerMap = getInnerMap(idf.getMapName());
        innerMap.remove(oldNm);
        
        idStore_.remove(idf);
        
        innerMap.put(newNm, idf);

        idf.setName(newNm);
        
        idStore_.add(idf);
        
        // Tables are told their old glyph name built from the current schema name, for example
        // "sales.orders", so the glyphs follow the rename.
        if(idf instanceof Table) {
            ((Table)idf).renameGlyphs(getTableGlyphName(getName(), oldNm));
        }
        
        notifyDirty();
        
        notifyIdfChanged(idf);
    }
    
    private String getTableGlyphName(String schemaName, String tableName) {
        return schemaName + "." + tableName;
    }
    
    @Override
    public int size(String mapNm) {
        return getInnerMap(mapNm).size();
    }
    
    /**
     * The update is applied only when BasicCollector.checkNotDuplicateUpdate passes; the result is
     * returned either way so the caller can show why it was refused.
     */
    @Override
    public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {
        ITestResult result = BasicCollector.checkNotDuplicateUpdate(this,
            oldIdf, newIdf);
        
        if(result.getPassed()) {
            updateItemDisp(oldIdf, newIdf, true);
        }
        
        return result;
    }
    
    
    /**
     * Scans every column in the database, not just this schema's tables. Each column whose custom
     * type equals oldType is switched to newType and its table is notified; this needs a database
     * to be set.
     */
    private void cascadeColumnTypes(CustomType oldType, CustomType newType) {
        List<Column> cols = db_.getAllColumns();
        for(Column col : cols) {
            IDataType colType = col.getDataType();
            if(colType instanceof CustomType) {
                CustomType colCustType = (CustomType)colType;
                if(oldType.equals(colCustType)) {
                    col.setDataType(newType);
                    
                    Table tbl = col.getTable();
                    if(tbl != null) {
                        tbl.notifyTblChanged(col);
                    }
                }
            }
        }
    }
    
    private void checkTblDataRemove(Identifiable idf) {
        if(idf instanceof Table) {
            Table tbl = (Table)idf;
            TableDataStore.getInstance().removeTblData(tbl);
        }
    }

    /**
     * An unknown map name is logged and answered with a new empty HashMap. Lookups then find
     * nothing, and anything put into it is not kept.
     */
    private Map getInnerMap(String mapNm) {
        Map map = (Map)outerMap_.get(mapNm);
        if(map == null) {
            String msg = "Could not find mapName: " + mapNm + ".\n"
                + "Valid map names are: " + outerMap_.keySet().toString() + ".";
            LogUtil.logErr(msg);
            return new HashMap();
        }

        return (Map)outerMap_.get(mapNm);
    }
    
    @Override
    public String getDisplayName(String mapName) {
        //can cache if performance problem
        return ResMgr.getAppResourceValue("display.name." + mapName);
    }
    
    @Override
    public String getDisplayPlural(String mapName) {
        //can cache if performance problem
        return ResMgr.getAppResourceValue("display.plural." + mapName);
    }
    
    /**
     * Shared by add and updateItemDisp. When notifyFlag is false the caller is responsible for the
     * id store and the change notification.
     */
    private void addDisp(Identifiable idf, boolean notifyFlag)
            throws IllegalArgumentException {
        
        boolean isTbl = (idf instanceof Table);
        if(isTbl) {
            Table table = (Table)idf;
            // A table with empty options takes the schema default at the time it is added; later
            // changes to the default do not reach it.
            if(table.getTableOptions().length() == 0) {
                table.setTableOptions(getDefaultTableOpts());
            }
        }
        
        Map innerMap = getInnerMap(idf.getMapName());
        innerMap.put(idf.getName(), idf);
        
        //Set up Observer
        
        //The database observes any items that this schema contains.
        //If the schema is not part of a DB yet, there is no observer to add
        if(db_ != null) {
            if(idf instanceof IObservable) {
                ((IObservable)idf).addObserver(db_);
            }
        } else {
            LogUtil.logErr(this, "Adding a schema objects without setting the "
                    + "schema database");
        }
        
        // Schema-owned items learn their owner here; the dirty-tracker step below routes their
        // changes through this schema to the database.
        if(idf instanceof ISchemaObj) {
            ((ISchemaObj)idf).setSchema(this);
        }
        // A custom type is shared with the Swing model and holds this schema apart from it.
        if(idf instanceof CustomType) {
            ((CustomType)idf).setSchema(this);
        }
        
        //dirty tracker
        if(idf instanceof IDirtyTrackable) {
            ((IDirtyTrackable)idf).setDirtyTracker(this);
        }
        
        if(notifyFlag) {
            idStore_.add(idf);

            notifyIdfChanged(idf);
        }
    }
    
    /**
     * Only custom types are checked. getIsDataTypeUsed passing means some column still uses the
     * type, so removal is refused with its detail.
     */
    private ITestResult okToRemove(String mapName, String idfNm) {
        ITestResult rslt = new DataEntryResult(true);
        
        if(mapName.equals("CustomType")) {
            CustomType type = getCustomType(idfNm);
            ITestResult rawRslt = DataTypeSvr.getIsDataTypeUsed(db_, type, true);
            if(rawRslt.getPassed()) {
                rslt = new DataEntryResult(false, "Can Not Remove", rawRslt.getDetail());
            }
        }
        
        return rslt;
    }
    
    
    /**
     * Replaces oldIdf with newIdf if they differ.
     * 
     * @param oldIdf
     * @param newIdf
     * @param notifyFlag fires a schema observer update for newIdf
     * @throws IllegalArgumentException 
     */
    private void updateItemDisp(Identifiable oldIdf, Identifiable newIdf,
            boolean notifyFlag) throws IllegalArgumentException {
        
        //compare to see if no difference - don't bother if no changes
        if(newIdf.equals(oldIdf)) {
            return;
        }
        
        // The new item is stored first, under its own name. The old entry is removed afterwards
        // only when it sits under a different key.
        addDisp(newIdf, false);
        
        //only remove the old entry if the name is different
        boolean oldNmEqualsNewNm = oldIdf.getName().equals(
            newIdf.getName());
        
        // For example, old "orders" and new "customers" leave both keys after addDisp, so "orders"
        // is removed; old "orders" and new "Orders" share one key, which addDisp has already
        // overwritten.
        if(!oldNmEqualsNewNm) {
            Map innerMap = getInnerMap(oldIdf.getMapName());

            //a change in case only has already replaced the entry in the
            //case insensitive map, so it must not be removed
            if(!oldIdf.getName().equalsIgnoreCase(newIdf.getName())) {
                innerMap.remove(oldIdf.getName());
            }
        }
        
        // The cascade runs only after the new type is in the map, so columns are switched to a
        // type the schema already holds.
        if(oldIdf instanceof CustomType) {
            //must cascade changes to any columns which use this type (because
            //update was accepted)
            cascadeColumnTypes((CustomType)oldIdf, (CustomType)newIdf);
        }
        
        
        // The id store moves the old item's id to the new one instead of assigning a fresh id.
        idStore_.update(oldIdf, newIdf);
        
        if(notifyFlag) {
            notifyIdfChanged(newIdf);
        }
        
        notifyDirty();
    }

    public Identifiable getIdf(int idfId) {
        return idStore_.getIdf(idfId);
    }

    public int getId(Identifiable idf) {
        return idStore_.getId(idf);
    }

    public boolean contains(int idfId) {
        return idStore_.contains(idfId);
    }
    
    /**
     * Pairs procs by their PsqlProcItemizer comparable name, in sorted order. For example, this
     * schema with {a, b} and the server with {b, c} give (null, a), (b, b) and (c, null), with the
     * server proc first; a null server schema leaves every server side null.
     */
    public List getPsqlProcPairs(Schema svrSch) {
        List pairs = new ArrayList();
        Map thisMap = getPsqlProcComparableMap(this);
        Map svrMap = getPsqlProcComparableMap(svrSch);
        
        Set allNms = new TreeSet(thisMap.keySet());
        allNms.addAll(new ArrayList(svrMap.keySet()));
        
        Iterator it = allNms.iterator();
        while(it.hasNext()) {
            String comparableNm = (String)it.next();
            Proc svrProc = (svrMap.containsKey(comparableNm)) ? 
                (Proc)svrMap.get(comparableNm) : null;
            
            Proc desProc = (thisMap.containsKey(comparableNm)) ?
                (Proc)thisMap.get(comparableNm) : null;
            
            BasicIdfPair pair = new BasicIdfPair(svrProc, desProc, "");
            
            pairs.add(pair);
        }
        
        return pairs;
    }
    
    /**
     * If two procs share a comparable name, the later one replaces the earlier in the map, so only
     * one of them is paired.
     */
    private Map getPsqlProcComparableMap(Schema schema) {
        Map map = new HashMap();
        
        if(schema != null) {
            Iterator it = schema.values(Proc.getClassName()).iterator();
            while(it.hasNext()) {
                Proc proc = (Proc)it.next();
                PsqlProcItemizer itemizer = new PsqlProcItemizer(proc);

                map.put(itemizer.getComparableNm(), proc);
            }
        }
        
        return map;
    }

    /**
     * Builds a new list from a copy of the table map's values, so callers can iterate it while
     * tables are renamed or removed.
     */
    public List<Table> getTables() {
        List<Table> tbls = new ArrayList();
        
        Iterator it = values(Table.getClassName()).iterator();
        while(it.hasNext()) {
            Table tbl = (Table)it.next();
            tbls.add(tbl);
        }
        
        return tbls;
    }
    
    public String getDefaultTableOpts() {
        return defaultTableOptions_;
    }
    
    public void setDefaultTableOpts(String defaultOpts) {
        defaultTableOptions_ = defaultOpts;
        
        notifyDirty();
    }
    
    //PRIVATE: Schema Observer Helper Methods
    private boolean notifyMgrSet() {
        return (notifyMgr_ != null);
    }

    private void notifyIdfChanged(Identifiable idf) {
        //note: will not be fired if table rename in progress
        notifyObservers(new UpdateChain(idf));
    }
    
    /**
     * A null chain makes notifyObservers start a fresh chain that holds only this schema.
     */
    private void notifySchemaRenamed() {
        notifyObservers(null);
    }
    
    //PUBLIC: DIRTY TRACKING
    @Override
    public void setDirtyTracker(IDirtyTracker tracker) {
        dirtyTracker = tracker;
    }
    
    /**
     * The source argument is ignored; the tracker is always told that this schema is the source.
     */
    @Override
    public void notifyDirty(Object src) {
        if(dirtyTracker != null) {
            dirtyTracker.notifyDirty(this);
        }
    }
    
    private void notifyDirty() {
        notifyDirty(null);
    }
    
    //PUBLIC: Structure Trackable Methods
    @Override
    public void addStructureTracker(IStructureTracker structureTracker) {
        structureTrackable_.addStructureTracker(structureTracker);
    }
    
    @Override
    public void removeStructureTracker(IStructureTracker structureTracker) {
        structureTrackable_.removeStructureTracker(structureTracker);
    }
    
    @Override
    public int getStructureTrackerCount() {
        return structureTrackable_.getStructureTrackerCount();
    }

    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }
    
    @Override
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    /**
     * Nothing is broadcast while a table rename is in progress, and the call is dropped entirely
     * rather than queued.
     */
    @Override
    public void notifyObservers(UpdateChain chain) {
        //don't update Observers if table rename in progress
        if(!tableRenameInProgress_) {
            if(chain == null) {
                chain = new UpdateChain();
            }
            
            // A chain that already holds a Schema entry is not broadcast again; each chain passes
            // through a schema at most once.
            if(!chain.hasClassName(getClassName())) {
                chain.add(this);

                observable_.notifyObservers(chain);
            }
        }
    }

    @Override
    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }

    @Override
    public String getParentClassNm() {
        // The parent is always the database kind, whether or not a database has been set.
        return Database.getClassName();
    }

    @Override
    public String getParentNm() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
