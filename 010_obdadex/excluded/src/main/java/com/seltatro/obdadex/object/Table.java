/*
 * Models one database table as a container of named child objects. Columns, indexes, triggers and
 * foreign keys sit in per-kind inner maps inside an outer map keyed by class name, while the
 * primary key is kept in its own field. Adds, updates, renames and removals edit those maps and
 * then report the change three ways: to the table's own observers, to the dirty tracker, and to
 * the database's notify manager, which is reached through the schema. A column rename carries over
 * into the primary key, the indexes and the foreign keys, and a foreign key change also notifies
 * the child table's observers. The table can also find its auto-number sequence from a column
 * default, and it can be dragged and dropped as a Transferable.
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
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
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
 * A table consists of columns, indexes, triggers, foreign keys and a primary key.
 */
public final class Table implements Collector, IObservable, IObserver, Identifiable, Settable
                 , IDirtyTrackable, ICommentReadable, IRenameTrackable, ISchemaObj, IIntermediateCollector, IDotNotable, Transferable
                 , IConfirmRemove {

    private String name;
    private String comment_;
    private String tableOptions_;
	/**
	 * Maps a class name to that kind's inner map. buildMaps fills it with columnMap_ under the
	 * column key and with case-insensitive TreeMaps for the other kinds. equals walks its keys in
	 * natural order.
	 */
	private TreeMap outerMap_;
    /**
     * The same object is stored in outerMap_ under the column key, so edits made through either
     * reference reach one map. It also holds the manual-sort setting and the sorted list.
     */
    private ColumnMap columnMap_;
    private BasicObservable observable_;
    /**
     * Kept outside outerMap_. It is read through get(mapName) and set through set or
     * setPrimaryKey, and it is null while the table has no primary key.
     */
    private PrimaryKey primaryKey_;
    /**
     * May be null. notifyDirty does nothing until setDirtyTracker supplies a tracker.
     */
    private IDirtyTracker dirtyTracker_;
    private SchemaTransferHistory schemaTransferHistory_;
    private BasicCollector basicCollector_;
    /**
     * Holds the owning schema and builds the dot notation. getSchema returns null until setSchema
     * is called, so every helper that reaches the database checks for a schema first.
     */
    private BaseSchemaObj baseSchemeObj_;
    private boolean suppressNotify_;


    /**
     * Class-name keys used in getParsedSeq to look up schemas in the database and sequences in a
     * schema.
     */
    private static final String SEQ_CLZ = Sequence.getClassName();
    private static final String SCH_CLZ = Schema.getClassName();
    /**
     * The only flavor offered for drag and drop. isDataFlavorSupported and getTransferData compare
     * against it by reference.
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
    public static final String NOT_READY_REMOVE = "All columns, indexes, etc. must be removed from a table before it can be deleted.";

    /**
     * The new table starts with an empty comment and empty options, no primary key and no schema.
     * The observer description is built from the name given here.
     */
    public Table(String name) {
        comment_ = "";
    	tableOptions_ = "";
        outerMap_ = new TreeMap();
        columnMap_ = new ColumnMap();
        basicCollector_ = new BasicCollector("basicColl");
        baseSchemeObj_ = new BaseSchemaObj();
        suppressNotify_ = false;
        this.name = name;
    	observable_ = new BasicObservable();
        // Must run after outerMap_ and columnMap_ are created above, because it puts both into the
        // outer map.
        this.buildMaps();
        schemaTransferHistory_ = new SchemaTransferHistory(this);
        observable_.setSuperDesc("Tbl:" + this.getName());
    }
    
    //for internal use transferring information to a new table (when cloning)
    private void setInternals(TreeMap outerMap, BasicObservable observable, PrimaryKey primaryKey) {
        // These are plain reference assignments, so afterwards the clone and the source share one
        // outer map, the inner maps inside it, one observable with its observer list, and one
        // primary key object.
        this.outerMap_ = outerMap;
        this.observable_ = observable;
        this.primaryKey_ = primaryKey;
    }
    
    public Table getShallowClone() {
        // The constructor builds fresh maps and a fresh observable, and setInternals then swaps
        // them for this table's. While setComment and setTableOptions run, the clone has no schema
        // and no dirty tracker, so their notifications do nothing.
        Table shallowClone = new Table(getName());
        //don't clone the observers or the mapped items or primary key!
        shallowClone.setInternals(outerMap_, observable_, primaryKey_);
        shallowClone.setComment(this.getComment());
        shallowClone.setTableOptions(this.getTableOptions());
        // The clone had no schema before this call, so no schema transfer entry is recorded; the
        // table change notification fires from here on.
        shallowClone.setSchema(this.getSchema());
        shallowClone.setUseManualSort(this.getUseManualSort());
        return shallowClone;
    }
    
    private void buildMaps() {
        // A case-insensitive order makes names such as "IX_A" and "ix_a" the same key in the
        // index, trigger and foreign key maps. The column map keeps its own ordering.
        Comparator comp = String.CASE_INSENSITIVE_ORDER;
        outerMap_.put(Column.getClassName(), columnMap_);
        outerMap_.put(Index.getClassName(), new TreeMap(comp));
        outerMap_.put(Trigger.getClassName(), new TreeMap(comp));
        outerMap_.put(ForeignKey.getClassName(), new TreeMap(comp));
    }

    /**
     * Marks the table dirty but, unlike setComment, does not send the table-changed notification.
     */
    public void setTableOptions(String tableOptions) {
    	tableOptions_ = tableOptions;
    	notifyDirty();
	}

    /**
     * if you call this during the init process, call setPrimaryKey BEFORE this
     * @param name
     */
    public void setName(String name) {
    	System.currentTimeMillis();
        this.name = name;
        // Disables the database notify manager while the primary key is rebuilt and re-enables it
        // before the final notifications. Without a schema or a database, both calls do nothing.
        notifySetEnabled(false);
        if (primaryKey_ != null) {
            // The primary key gets a new name from the builder registered as "PkNameBldr" and
            // keeps its key columns. getFormedName receives this table after the new name has been
            // stored.
            PkNameBldr pkNameBldr = (PkNameBldr)DbwNameBldrSvr.instance().
                    getNameBldr("PkNameBldr");
            
            String pkName = pkNameBldr.getFormedName(this);
            setPrimaryKey(new PrimaryKey(pkName, primaryKey_.getKeyColumnNames()));
        }

        notifySetEnabled(true);
        notifyDirty();
        notifyTblChanged();

    }
    
    /**
     * Compares in order: name, table options, comment, primary key, schema name, then each inner
     * map through StrHelper.identifiablesEqual. It stops at the first mismatch. String comparisons
     * are case-sensitive, so "Orders" and "orders" differ. The other table's name, options and
     * comment must be non-null.
     */
    @Override
    public boolean equals(Object obj) {

    	boolean retBool = false;
    	Table origToTable = null;

    	if (obj == null) {
    		retBool =  false;
    	} else if (obj == this) {
    		retBool =  true;
    	} else if (!(obj instanceof Table)) {
    		retBool =  false;
    	} else {
    		origToTable = (Table)obj;
    		//basics
    		retBool = origToTable.getName().equals(getName());
    		if (retBool) retBool = origToTable.getTableOptions().equals(getTableOptions());
    		if (retBool) retBool = origToTable.getComment().equals(getComment());

    		//primary key
    		if (retBool) {
    			// Two tables match here if both have no key, or if the other table's key equals
    			// this one's. A key on only one side makes them unequal.
    			if (origToTable.getPrimaryKey() != null) {
    				retBool = origToTable.getPrimaryKey().equals(getPrimaryKey());
    			} else if (getPrimaryKey() != null) {
    				retBool = false;
    			}
    		}

    		//schema
    		if (retBool) {
                String schemaNameA = origToTable.getSchema() == null ? null :
                        origToTable.getSchema().getName();
                String schemaNameB = getSchema() == null ? null :
                        getSchema().getName();
                // Schemas are compared by name only. A table without a schema contributes a null
                // name.
                retBool = MathUtil.isEquivalent(schemaNameA, schemaNameB);
    		}
            //compare maps
            if (retBool) {
            	// Walks this table's map names, which are the column, index, trigger and foreign
            	// key keys created in buildMaps.
            	Iterator mapKeys = outerMap_.keySet().iterator();
            	String mapName = null;
            	while(mapKeys.hasNext() && retBool) {
                    mapName = (String)mapKeys.next();
                    retBool = StrHelper.identifiablesEqual(this, origToTable, mapName);
            	}
            }
    	}

    	return retBool;
    }
    
    public void setSchemaTransferHistory(SchemaTransferHistory history) {
        this.schemaTransferHistory_ = history;
    }

    public void setComment(String comment) {
        comment_ = comment;
        notifyTblChanged();
        notifyDirty();

    }

    public String getComment() {
        return comment_;
    }

    public SchemaTransferHistory getSchemaTransferHistory() {
        return schemaTransferHistory_;
    }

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
     * A null chain is replaced by a new one, and this table is appended before BasicObservable
     * passes the chain to the observers.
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

    //updates from observed items are ignored
    public void update(UpdateChain chain) {
    }

    /**
     * Called from checkColumnCascades when an updated column's name differs from the original. If
     * the primary key uses the old name, it is replaced with a renamed copy. Each index using the
     * old name is swapped through updateItem. FkUtil renames the column in the foreign keys. For
     * example, renaming cust_id to customer_id turns an index on (cust_id) into one on
     * (customer_id).
     */
    private void cascadeColumnNameChange(String oldColName, String newColName) {
        //primary key
        if (primaryKey_ != null) {
            if (primaryKey_.containsColumnName(oldColName)) {
                setPrimaryKey(primaryKey_.getUpdatedColumnNameInstance(this.getName()
                        , oldColName, newColName));
            }
        }

        //indexes
        Map indexMap = getInnerMap(Index.getClassName());
        Index index = null;
        Iterator indexes = indexMap.values().iterator();
        while (indexes.hasNext()) {
            index = (Index)indexes.next();
            if (index.containsColumnName(oldColName)) {
                updateItem(index
                        , index.getUpdatedColumnNameInstance(oldColName, newColName));
            }
        }

        //fk, just change it (left, mid or right)
        if (getFkUtil() != null) {
            getFkUtil().updateColumnNameInFks(this, oldColName, newColName);
        }
    }

    /**
     * Acts only on foreign keys: the child table's observers get a fresh chain through
     * notifyObservers(null). Any other kind, including null, is ignored.
     */
    private void checkChildTableUpdate(Identifiable idf) {
        if (idf instanceof ForeignKey) {
            ForeignKey fk = (ForeignKey)idf;
            //notify the child table's observers
            fk.getChdTbl().notifyObservers(null);
        }
    }

    //only the primary key can be retrieved by map name alone
    public Identifiable get(String mapName) {
        PrimaryKey retPk = null;
        if (mapName.equals(PrimaryKey.getClassName())) {
            retPk = getPrimaryKey();
        }

        return retPk;
    }

    /**
     * Casts to PrimaryKey, so any other Identifiable throws ClassCastException. A null argument
     * clears the key.
     */
    public void set(Identifiable idf) {
        setPrimaryKey((PrimaryKey)idf);
    }

    /**
     * set the primary key.
     * @param primaryKey
     * @throws IllegalArgumentException
     */
    public void setPrimaryKey(PrimaryKey primaryKey) throws IllegalArgumentException {

        // Every key column must already exist in this table, as checked by columnsExist; otherwise
        // nothing changes and the exception lists the valid columns. The field then holds a new
        // PrimaryKey built from the argument's name and column list, not the argument object
        // itself.
        if (primaryKey != null) {
            if (!columnsExist(primaryKey.getKeyColumnNames())) {
                throw new IllegalArgumentException("Not all the columns in the primary key ("
                        + primaryKey.getKeyColumnNameCsv() + ")," + "\n"
                        + "exist in the table: " + name + "." + "\n"
                        + "Valid table columns: "
                        + getInnerMap(Column.getClassName()).values().toString() );
            }
            primaryKey_ = new PrimaryKey(primaryKey.getName()
                    , primaryKey.getKeyColumnNames());
        } else {
            primaryKey_ = null;
        }
        
        // The chain starts with the argument, which is null when the key is being cleared, and
        // adds only the first key column. For a key on (order_id, line_no), the chain carries the
        // key and "order_id"; notifyObservers then appends this table.
        UpdateChain chain = new UpdateChain(primaryKey);
        if (primaryKey != null && primaryKey.getKeyColumnNameCount() > 0) {
            chain.add(primaryKey.getKeyColumnNames().get(0)); //only the first
        }
        notifyObservers(chain);
        notifyDirty();
        notifyTblChanged();
    }
    
    /**
     * removePrimaryKey throws if origPkName does not match the current key's name, in which case
     * the new key is never set. On success, observers see a removal followed by a set.
     */
    public void updatePrimaryKey(String origPkName, PrimaryKey newPk) {
        removePrimaryKey(origPkName);
        setPrimaryKey(newPk);
    }

    public void removePrimaryKey(String pkName) throws IllegalArgumentException {
        if (primaryKey_ != null && Objects.equals(primaryKey_.getName(), pkName)) {
            // The removal is reported with a throwaway key named "bogusPk" that carries the old
            // column names. It is built before the field is cleared because it reads primaryKey_.
            // The name match uses Objects.equals, so it is case-sensitive.
            PrimaryKey removable = new PrimaryKey("bogusPk", primaryKey_.getKeyColumnNames());
            primaryKey_ = null;
            notifyObservers(new UpdateChain(removable));
            notifyDirty();
            notifyTblChanged();

        } else {
            throwPrimaryKeyNotFound(pkName);
        }
    }

    /**
     * Only null and empty names fail, with messages taken from App resources. A whitespace-only
     * name such as " " passes.
     */
    public static ITestResult validateName(String tblNm) {
        ITestResult result = null;
        if (tblNm == null) {
            result = new DataEntryResult(false, App.getRes("err.table.name.null"));
        } else {
            if (tblNm.length() == 0) {
                result = new DataEntryResult(false, App.getRes("err.table.name.empty"));
            } else {
                result = new DataEntryResult(true);
            }
        }



        return result;
    }

    /**
     * Collects the table's column names, copies the index's columns into a set and removes every
     * known name from it; whatever is left is unknown. For example, columns {id, name} and index
     * columns [id, email] leave {email}, which throws. The match is case-sensitive, and duplicate
     * index columns collapse into one.
     */
    private void validateIndex(Index idf) throws IllegalArgumentException {
    	
    	//make sure all the columns in the index exist in this table
    	List colNames = new ArrayList();
    	List testList = values(Column.getClassName());
    	for (Iterator i = testList.iterator(); i.hasNext();) {
			colNames.add(((Column)i.next()).getName());
		}
    	HashSet setA = new HashSet(colNames);
    	//index names
    	HashSet setB = new HashSet(idf.getColumns());
    	//clear the matches
    	setB.removeAll(setA);
    	int sz = setB.size();
    	if (sz > 0) {
    		throw new IllegalArgumentException("Invalid columns in index: " + idf.getName() + "."
    				+ "\n" + "Columns: " + setB.toString()
    				+ " not found in Table: " + getName());
    	}
    }

    public boolean getConfirmRemove() {
		return true;
	}
    
	/**
     * @return the name
     */
    public String getName() {
        return name;
    }


    /**
     * @return the className
     */
    public static String getClassName() {
        return "Table";
    }

    public String getMapName() {
    	return getClassName();
    }

    @Override
	public String toString() {
		return this.name;
	}
    
    public String getTableOptions() {
    	return tableOptions_;
	}
    
	public String getDisplayClzNm() {
        return getMapName();
    }

    /**
     * Appends "s" to the display class name, giving "Tables".
     */
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    /**
     * False when the table has no schema, because FkUtil is only reachable through the schema.
     */
    public boolean getUsedInFk() {
        boolean bUsed = false;

        FkUtil fkUtil = getFkUtil();
        if (fkUtil != null) {
            bUsed = fkUtil.getIsUsedInFk(this);
        }

        return bUsed;
    }

    private FkUtil getFkUtil() {
        FkUtil fkUtil = null;

        Schema schema = getSchema();
        if (schema != null) {
            fkUtil = schema.getFkUtil();
        }

        return fkUtil;
    }

    /**
     * Returns the position of the name in the column map's key set order, or -1 when the column is
     * absent.
     */
    public int getColumnPos(String colName) {
    	ArrayList keyList = new ArrayList(getKeys(Column.getClassName()));
        return keyList.indexOf(colName);
    }

    public Column getColumn(String name) {
        return (Column)get(Column.getClassName(), name);
    }

    public ForeignKey getForeignKey(String name) {
        return (ForeignKey)get(ForeignKey.getClassName(), name);
    }
    
    /**
     * Returns a new list on each call, so changing it does not touch the foreign key map.
     */
    public List<ForeignKey> getFks() {
    	List idList = values(ForeignKey.getClassName());
		return new ArrayList(idList);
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
    
    /**
     * Returns the first auto-number column in column map order, stopping the loop at that match,
     * or null if none exists. getAutoNumberColumnNames below collects all of them instead.
     */
    public Column getAutoNumberColumn() {
        Column retCol = null;
        Iterator iter = values(Column.getClassName()).iterator();
        Column col = null;
        boolean foundAutoNum = false;
        while (iter.hasNext() && !foundAutoNum) {
            col = (Column)iter.next();
            if (col.getAutoNumber()) {
                foundAutoNum = true;
                retCol = col;
            }
        }

        return retCol;
    }

    public List getAutoNumberColumnNames() {
        List nameList = new ArrayList();
        Iterator colIter = values(Column.getClassName()).iterator();
        Column col = null;
        while (colIter.hasNext()) {
            col = (Column)colIter.next();
            if (col.getAutoNumber()) {
                nameList.add(col.getName());
            }
        }
        return nameList;
    }


    

	/**
	 * Extracts the text between the first pair of single quotes in the auto-number column's
	 * default. For nextval('sales.ord_seq'), begin is the first quote, end is the next quote after
	 * it, and the result is "sales.ord_seq". Returns null when there is no auto-number column, no
	 * opening quote or no closing quote.
	 */
	public String getParsedSequenceNm() {
        String str = null;
        String quote = "'";
        String closeQuote = "'";
        Column col = getAutoNumberColumn();
        if (col != null) {
            String defVal = col.getDefault();
            defVal.toLowerCase();

            int begin = defVal.indexOf(quote);
            int end = -1;
            if (begin >= 0) {
                end = defVal.indexOf(closeQuote, begin + 1);

                if (end >= 0) {
                    str = defVal.substring(begin + quote.length(), end);
                }
            }
        }
        return str;
    }

    public Sequence getParsedSeq() {
        Sequence seq = null;
        Schema schema = null;
        String seqName = getParsedSequenceNm();
        Schema defSchema = null;
        Database db = null;
        if (seqName != null) {
            // Double quotes are stripped before the lookup. From here on the table must have a
            // schema that belongs to a database.
            seqName = StrHelper.removeDblQuotes(getParsedSequenceNm());
            db = getSchema().getDb();

            // A qualified name is split by Schema.getDotNoteParsed into a schema name and a
            // sequence name and is looked up only in that schema. The result is null if either one
            // is missing.
            if (seqName.indexOf(".") >= 0) { //dot-note sequence
                StringPair strPr = null;
                String schemaNm = null;
                strPr = Schema.getDotNoteParsed(seqName);
                schemaNm = strPr.getStrA();
                seqName = strPr.getStrB();
                if (db.contains(SCH_CLZ, schemaNm)) {
                    schema = db.getSchema(schemaNm);
                }

                if (schema != null) {
                    if (schema.contains(SEQ_CLZ, seqName)) {
                        seq = schema.getSequence(seqName);
                    }
                }
            } else { //unqualified (no "." to indicate different schema)
                // An unqualified name is looked up in the table's own schema first and then in
                // each schema in the database's value order, where the first match wins. A name
                // found in two other schemas resolves to whichever one db.values lists first.
                String tempSeqName = seqName;
                defSchema = getSchema();
                //look in default schema
                if (defSchema.contains(SEQ_CLZ, tempSeqName)) {
                    seq = defSchema.getSequence(tempSeqName);
                } else {
                    //search all schemas - first schema found is the match
                    boolean foundSeq = false;
                    Iterator schemas = db.values(SCH_CLZ).iterator();
                    Schema testSchema = null;
                    while (schemas.hasNext() && !foundSeq) {
                        testSchema = (Schema)schemas.next();
                        if (testSchema.contains(SEQ_CLZ, tempSeqName)) {
                            foundSeq = true;
                            seq = testSchema.getSequence(tempSeqName);
                        }
                    }
                }

            }
        }

        return seq;
    }

    public String getDisplayName(String key) {
        return App.getResource("display.name." + key);
    }

    public String getDisplayPlural(String key) {
        return App.getResource("display.plural." + key);
    }

	/**
	 * Yields, for example, "orders (sales)" when the database has several schemas and just
	 * "orders" otherwise. It requires a schema.
	 */
	public String getSchemaBracket() {
		String schemaBracket = null;
		if (getSchema().getDbHasManySchemas()) {
			schemaBracket = getName() + " (" + getSchema().getName() + ")";
		} else {
			schemaBracket = getName();
		}

		return schemaBracket;
	}

	public String getDotNote() {
        return baseSchemeObj_.getDotNote(this);
    }

    /**
     * Throws if any index uses the column, listing all such indexes, or if a foreign key uses it,
     * naming only the first one found. Otherwise, a primary key containing the column is rebuilt
     * without it. Keys (a, b) minus b become (a), and a key on (b) alone is cleared. When the
     * method returns, the result is true.
     */
    private boolean checkRemove(Column col)
            throws IllegalArgumentException {

        String colNm = col.getName();
        boolean canRemove = true;
        //index
        List indexList = new ArrayList();
        Iterator indexIter = values(Index.getClassName()).iterator();
        Index index = null;
        while (indexIter.hasNext()) {
            index = (Index)indexIter.next();
            if (index.getColumns().contains(colNm)) {
                indexList.add(index.getName());
            }
        }
        if (!indexList.isEmpty()) {
        	
            canRemove = false;
                throw new IllegalArgumentException("Column '" + colNm + "' can not be removed while "
                        + "used in index(es): " + indexList.toString()
                        + "\n" + "Remove the index(es) first.");

        }

        //fk - parent and child
        ForeignKey fk = null;

        // Passes parentChild 0 first and 1 only if the first call found nothing.
        fk = usedInFkDisp(col, 0);
        if (fk == null) {
            fk = usedInFkDisp(col, 1);
        }
        if (fk != null) {
            throw new IllegalArgumentException("Column '" + colNm + "' can not be removed while "
                    + "used in foreign key(s): " + fk.getName()
                    + "\n" + "Remove the foreign key(s) first.");
        }

        if (canRemove) {
            //primary key
            if (primaryKey_ != null) {
                ArrayList pkCols = primaryKey_.getKeyColumnNames();
                if (pkCols.contains(colNm)) {
                    pkCols.remove(colNm);

                    if (!pkCols.isEmpty()) {
                        setPrimaryKey(new PrimaryKey(primaryKey_.getName(), pkCols));
                    } else {
                        setPrimaryKey(null);
                    }
                }
            }
        }

        return canRemove;
    }

    /**
     * Returns the first foreign key in FkUtil's list for the given parentChild value that uses the
     * column. Returns null when nothing matches or when the table has no schema.
     */
    public ForeignKey usedInFkDisp(Column col, int parentChild) {
        ForeignKey usedIn = null;
        List fkList = null;
        FkUtil fkUtil = getFkUtil();
        if (fkUtil != null) {
            fkList = fkUtil.getFksForTable(this, parentChild);
            ForeignKey fk = null;
            Iterator fkIter = fkList.iterator();
            while (fkIter.hasNext() && usedIn == null) {
                fk = (ForeignKey)fkIter.next();
                if (fk.getUsesColumn(col, parentChild)) {
                    usedIn = fk;
                }
            }
        }

        return usedIn;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey_;
    }
    
    /**
     * Hands the order to ColumnMap, then marks the table dirty and sends the table-changed
     * notification.
     */
    public void setSortedList(List sortedList) {
    	columnMap_.setSortedList(sortedList);
    	notifyDirty();
    	notifyTblChanged();
    }
    
    public void setUseManualSort(boolean useManualSort) {
    	columnMap_.setUseManualSort(useManualSort);
    	notifyDirty();
    	notifyTblChanged();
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

    /**
     * Checks every name with no early exit and ANDs the results. An empty collection gives true.
     * The elements must be Strings.
     */
    public boolean columnsExist(Collection columnNames) {
        Iterator iter = columnNames.iterator();
        String colNm = null;
        boolean exists = true;
        while(iter.hasNext()) {
            colNm = (String)iter.next();
            exists &= columnExists(colNm);
        }

        return exists;
    }

    /**
     * True only if the name is a key of the column map.
     */
    public boolean columnExists(String name) {
        boolean exists = true;
        Set colNames = getKeys(Column.getClassName());
        if (!colNames.contains(name)) {
            exists = false;
        }

        return exists;
    }

    public boolean contains(String className, String name) {
        return getInnerMap(className).containsKey(name);
    }

	/**
	 * Takes the union of the child columns of all foreign keys. Duplicates drop out, and the
	 * HashSet leaves the order unspecified.
	 */
	public List getFkColNames() {
		List keyList = null;
		List fkList= values("ForeignKey");
		Set<String> totalNames = new HashSet<String>();
		if (fkList != null) {
			ForeignKey currFk = null;
			Iterator iter = fkList.iterator();

			while (iter.hasNext()) {
				currFk = (ForeignKey)iter.next();

				totalNames.addAll(currFk.getChildColumns());
			}

			keyList = new ArrayList<String>(totalNames);
			
		}

		return keyList;
	}

	/**
	 * Walks the columns in column map order and picks, for each one, the foreign key whose first
	 * child column matches it. Foreign keys therefore come out in the order of their leading
	 * columns, and a foreign key whose first child column is not a table column is left out.
	 */
	public List<ForeignKey> getFksInOrder() {
		List fkList = new ArrayList();
		ForeignKey fk = null;
		List colList = values(Column.getClassName());
		Column col = null;
		for (Iterator i = colList.iterator(); i.hasNext();) {
			col = (Column)i.next();
			fk = getFkFromColumn(col);
			if (fk != null) {
				fkList.add(fk);
			}
		}

		return fkList;
	}

	/**
	 * The match is an exact, case-sensitive comparison with the first child column, so every
	 * foreign key needs at least one child column. If two keys start on the same column, the first
	 * in getFks wins.
	 */
	private ForeignKey getFkFromColumn(Column col)  {
		ForeignKey fk = null;
		Iterator fkIter = getFks().iterator();
		ForeignKey currFk = null;
		while (fkIter.hasNext()) {
			currFk = (ForeignKey)fkIter.next();
			if (((String)currFk.getChildColumns().get(0))
					.equals(col.getName())) {
				return currFk;
			}
		}
		return fk;
	}

	/**
	 * Lowercases both sides, so "Cust_ID" matches a child column named "cust_id".
	 */
	public boolean getIsFkCol(String colNm) {
		return StrHelper.getLowerCase(getFkColNames()).contains(colNm.toLowerCase());
	}
    
    /**
     * The comparison is case-sensitive, so a case-only rename such as id to ID still cascades.
     */
    private void checkColumnCascades(Column orig, Column updated) {
        String origNm = orig.getName();
        String updatedNm = updated.getName();
        if (origNm.equals(updatedNm) == false) {
            cascadeColumnNameChange(origNm, updatedNm);
        }
    }

    public List getItemNames(String className) {
        List retList = new ArrayList();
        Iterator iter = values(className).iterator();
        Identifiable idf = null;
        while (iter.hasNext()) {
            idf = (Identifiable)iter.next();
            retList.add(idf.getName());
        }

        return retList;
    }

    public void throwColumnNotFound(String colName) throws IllegalArgumentException {
        throw new IllegalArgumentException("Column Name: " + colName
                + " not found in table: " + name);
    }


    private void throwIndexNotFound(String idxName) throws IllegalArgumentException {
        throw new IllegalArgumentException("Index: " + idxName
                + " not found in table: " + name);
    }

    private void throwTriggerNotFound(String trigName) throws IllegalArgumentException {
        throw new IllegalArgumentException("Trigger: " + trigName
                + " not found in table: " + name);
    }

    private void throwPrimaryKeyNotFound(String pkName) throws IllegalArgumentException {
        throw new IllegalArgumentException("Primary Key: " + pkName
                + " not found in table: " + name);
    }
    

	/**
	 * Puts the item into its map and registers this table as its observer.
	 * 
	 * @param idf
	 * @param checkForLink whether to fire the table change and child table update
	 */
	public void addDisp(Identifiable idf, boolean checkForLink) throws IllegalArgumentException {
        // Indexes are validated before the insert, so an invalid index throws and leaves the map
        // unchanged. put replaces any same-named item without a duplicate check; add performs that
        // check first. The table observes its items, but update ignores what they send.
        if (idf instanceof Index) {
            validateIndex((Index)idf);
        }
		getInnerMap(idf.getMapName()).put(idf.getName(), idf);
		if (idf instanceof IObservable) {
			((IObservable)idf).addObserver(this);
		}

		if (checkForLink) {
			notifyTblChanged();
            checkChildTableUpdate(idf);
		}

	}

	/**
	 * Does nothing when the table has no schema or the schema has no database.
	 */
	private void notifySetEnabled(boolean flag) {
    	if (getSchema() != null && getSchema().getDb() != null) {
    		getSchema().getDb().getNotifyMgr().setEnabled(flag);
    	}
	}
    private void notifyTblChanged() {
    	if (getSchema() != null) {
            if (getSchema().getDb() != null) {
                getSchema().getDb().getNotifyMgr().tableChanged(this);
            }
    	}
    }
    /**
     * Delegates to the database. It does nothing without a schema or a database.
     */
    private void cascadeFkRename(ForeignKey origFk, ForeignKey updatedFk) {
        Schema schema = getSchema();
        if (schema != null) {
            Database db = schema.getDb();
            if (db != null) {
                db.cascadeFkRename(origFk, updatedFk);
            }
        }


    }


    /**
     * The duplicate-name check runs first, and a failing result is returned as it is. Any
     * exception from addDisp, such as unknown index columns, becomes a failed result carrying its
     * message instead of propagating. The table is marked dirty only after a successful insert.
     */
    public ITestResult add(Identifiable idf) throws IllegalArgumentException {
        ITestResult result = checkDuplicateName(idf.getMapName(), idf.getName());

        if (!result.getPassed()) {
            return result;
        }

        try {
            addDisp(idf, true);
            notifyDirty();
        } catch (Exception e) {
            String errMsg = "Table.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
            result = new DataEntryResult(false, errMsg);
        }

        return result;
    }

    /**
     * A missing name logs an error with the map, the table and a stack trace, and returns null
     * without throwing.
     */
    public Identifiable get(String className, String idfName) {
    	Identifiable ident = null;
    	if (getInnerMap(className).containsKey(idfName)) {
    		ident = (Identifiable)getInnerMap(className).get(idfName);
    	} else {
    		LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found")
    				+ "\n" + "Identifiable: " + idfName
    				+ "\n" + "MapName:      " + className
    				+ "\n" + "Table:        " + getName());
    		LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
    	}
    	return ident;
    }

    /**
     * Returns the map's live key set view rather than a copy, unlike values, which builds a new
     * list.
     */
    public Set getKeys(String className) {
        return getInnerMap(className).keySet();
    }

    public List values(String className) {
        return new ArrayList(getInnerMap(className).values());
    }

    /**
     * For columns, checkRemove can throw before anything changes, leaving the map intact. Removing
     * a name that is absent still fires the notifications, and the null item then makes
     * checkChildTableUpdate do nothing.
     */
    public void remove(String className, String idfName)
    		throws IllegalArgumentException {
    	
    	Map map = getInnerMap(className);
    	Identifiable delIdf = get(className, idfName);
    	if (className.equals(Column.getClassName())) {
            checkRemove((Column)map.get(idfName));
        }
        map.remove(idfName);
        notifyDirty();
        notifyTblChanged();
        checkChildTableUpdate(delIdf);
    }

    /**
     * Only columns are renamed: the column builds a renamed duplicate, and updateItem moves it in
     * the map and runs the cascades. Any other kind is only logged.
     */
    public void rename(Identifiable idf, String oldName, String newName) {
        if (idf instanceof Column) {
            Column orig = (Column)idf;
            Identifiable dup = orig.getRenameDup(newName);
            updateItem(orig, dup);

        } else {
            LogUtil.logErr("Table.rename() not implemented");
        }

    }

    public int size(String className) {
        return getInnerMap(className).size();
    }

    /**
     * The duplicate check runs first, and an update equal to the original changes nothing. Columns
     * go through ColumnMap.updateIdf and then the rename cascades. Other kinds put the updated
     * item under its own name and carry a foreign key rename to the database. The original is
     * removed only when the names differ beyond case: for ix_a renamed to IX_A, the
     * case-insensitive put has already replaced the value under the same key, so removing it would
     * delete the updated item.
     */
    public ITestResult updateItem(Identifiable orig, Identifiable updated) {
        ITestResult result = null;

        result = basicCollector_.checkNotDuplicateUpdate(this, orig, updated);
        if (!result.getPassed()) {
                return result;
        }

        //only if there was a change in name or the content
        if (updated.equals(orig) == false) {
            if (orig instanceof Column) {
                columnMap_.updateIdf(orig, updated);

                checkColumnCascades((Column)orig, (Column)updated);
            } else {
                addDisp(updated, false);
                if (orig instanceof ForeignKey) {
                    cascadeFkRename((ForeignKey)orig, (ForeignKey)updated);
                }
                //if the names are the same (other than case), then we do not remove the orig
                if (!orig.getName().equalsIgnoreCase(updated.getName())) {
                    getInnerMap(orig.getMapName()).remove(orig.getName());
                }
            }


            
            checkChildTableUpdate(updated);
            notifyDirty();
            notifyTblChanged();

        }

        return result;
    }

    /**
     * Runs BasicCollector's duplicate check against the inner map of the given kind.
     */
    public ITestResult checkDuplicateName(String className, String idfName) {
        Map map = getInnerMap(className);
        return basicCollector_.checkDuplicateNameDisp(map, className, idfName);

    }


    /**
     * A mapName that is not one of the four keys returns null. Only an exception during the
     * lookup, such as a null mapName on this TreeMap, yields an empty HashMap, and that map is not
     * stored.
     */
    private Map getInnerMap(String mapName) {
        Map innerMap = null;
        try {
            innerMap = (Map)outerMap_.get(mapName);
        } catch (Exception e) {
            LogUtil.logMsg("Table.getInnerMap() mapName: " + mapName + ", err:" + e.getMessage());
            innerMap = new HashMap();
        }

        return innerMap;
    }
    
    private void notifyDirty() {
    	if (dirtyTracker_ != null) {
    		dirtyTracker_.notifyDirty(this);
    	}
    }

    public void setDirtyTracker(IDirtyTracker dirtyTracker) {
        dirtyTracker_ = dirtyTracker;
    }
    
	public String getParentClassNm() {
		return Schema.getClassName();
	}
	public Schema getSchema() {
		return baseSchemeObj_.getSchema();
	}
	/**
	 * Records a schema transfer only when moving between two schemas whose names differ ignoring
	 * case; the history receives the old name. A first assignment or a change to null records
	 * nothing.
	 */
	public void setSchema(Schema schema) {
		Schema origSchema = baseSchemeObj_.getSchema();
        if (origSchema != null && schema != null) {
            String origNm = origSchema.getName();
            if (!origNm.equalsIgnoreCase(schema.getName())) {
                schemaTransferHistory_.addSchemaTransfer(origNm);
            }
        }
		baseSchemeObj_.setSchema(schema);
        notifyTblChanged();
	}
	
	public String getForEngNm(String idfClzName, boolean good, boolean tbl) {
		return baseSchemeObj_.getForEngNm(idfClzName, good, tbl);
	}

	/**
	 * The duplicate shares this table's maps and primary key. Clearing its schema does not record
	 * a transfer, and the clone has its own separate transfer history.
	 */
	public ISchemaObj getDupSchemaNull() {
		Table dup = getShallowClone();
		dup.setSchema(null);
		return dup;
	}

	/**
	 * Returns the owning schema, which is null for a table not yet placed in one.
	 */
	public Collector getSuperCollector() {
		return getSchema();
	}


    //drag and drop support for tables
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DATA_FLAVOR};
    }

    /**
     * Compares by reference, so a DataFlavor that is equal but is a different instance is reported
     * as unsupported.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor == DATA_FLAVOR);
    }

    /**
     * Hands over this table object itself, not a copy.
     */
    public Object getTransferData(DataFlavor flavor)
     throws UnsupportedFlavorException, IOException {
        if (flavor == DATA_FLAVOR) {
            return this;
        } else throw new UnsupportedFlavorException(flavor);
    }
    

}
