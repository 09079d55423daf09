/*
 * Models one database table as a collector of named child items (columns, indexes, triggers,
 * foreign keys and unique constraints), each kind kept in its own inner map under a class-name key
 * of an outer map, plus an optional primary key held on its own. Adds, replacements and removals
 * go through addDisp, updateItem and remove. These validate the item, make the table the child's
 * owner and observer, then mark the table dirty, invalidate its diagram glyphs and notify
 * observers with an UpdateChain. A column rename in updateItem cascades to the primary key,
 * indexes, foreign keys and unique constraints. Foreign key lookups, the notification manager and
 * sequence search are reached through the table's schema and its database, so they do nothing or
 * return null until a schema is set.
 */
package com.seltatro.obdadex.element.db;

import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.db.ColumnRemoveUC_Checker;
import com.seltatro.obdadex.db.SchemaTransferHistory;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.id.BaseSchemaObj;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.obdadex.element.id.IIntermediateCollector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.PkNameBldr;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.element.notification.NotifyMgr;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.javafx.root.SaveDatabase;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.security.AppOLD;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.system.ForeignKeyGlyphLookup;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.MathUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Table definition for a database element.
 *  Holds the table's columns, indexes, triggers, foreign keys and unique constraints,
 *  and cascades column renames through the primary key, indexes, foreign keys and
 *  unique constraints.
 */
public final class Table implements
        Collector,
        IObservable, IObserver,
        com.seltatro.obdadex.element.id.Identifiable,
        Settable,
        IDirtyTrackable,
        ICommentReadable,
        IRenameTrackable,
        ISchemaObj,
        IIntermediateCollector,
        IDotNotable,
        IConfirmRemove
    {

    /**
     * Used by equals, hashCode and toString; setName also rebuilds the primary key name from it.
     */
    private String name;
    /**
     * Taken once from the static counter in the constructor; not compared by equals or hashCode.
     */
    private final int id_;
    private String comment_ = "";
    private String tableOptions_ = "";
    /**
     * Raw TreeMap keyed by child class name, whose values are the inner map for each kind; filled
     * by buildMaps and walked key by key in equals.
     */
    private TreeMap outerMap_ = new TreeMap();
    /**
     * The column inner map; unlike the others it is a ColumnMap, which also carries the manual
     * sort setting and order used by setColumnPosition, setSortedList and setUseManualSort.
     */
    private ColumnMap columnMap_ = new ColumnMap();

    private BasicObservable observable_;

    /**
     * Kept outside outerMap_; null means the table has no key.
     */
    private PrimaryKey primaryKey_;

    private boolean pauseInvalidation;

    /**
     * Optional; notifyDirty does nothing until setDirtyTracker supplies one.
     */
    private IDirtyTracker dirtyTracker;
    /**
     * Replaced in the constructor by a history bound to this table; setSchema appends the old
     * schema name when the table moves between two named schemas.
     */
    private SchemaTransferHistory schemaTransferHistory_ = null;

    /**
     * Diagram shapes drawing this table; invalidated after most structural changes and asked to
     * refresh links when foreign keys change.
     */
    private final List<TableGlyph> tableGlyphs = new ArrayList<>();

    /**
     * Used only for the duplicate-name check against a given inner map.
     */
    private BasicCollector basicCollector_ = new BasicCollector("basicColl");
    /**
     * Holds the table's schema and builds its dot notation and engineered names.
     */
    private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();
    private boolean suppressNotify_ = false;
    /**
     * Shared by all tables; the constructor takes its current value as id_ and then increments it.
     */
    private static int nextId__ = 0;

    // logical constants
    private static final String SEQ_CLZ = Sequence.getClassName();
    /**
     * Class-name keys passed to Database and Schema contains checks in getParsedSeq.
     */
    private static final String SCH_CLZ = Schema.getClassName();

    // static constants
    public static final String CLZ = "Table";
    public static final int TABLE_HEADER_COUNT = 1;
    public static final String HD_NAME = "Name";

    public static final String COL_SORT = "ColSort";
    public static final String SORT_ALPHA = "Alpha";
    public static final String SORT_USER = "User";

    public static final String COMMENT_XML = "Comment";
    public static final String TABLE_OPT_XML = "TableOptions";
    public static final String TABLE_OPT_HD = "Table Options";

    /**
     * User-facing text for refusing to delete a table that still has children.
     */
    public static final String NOT_READY_REMOVE = "All columns, indexes, etc. must be removed from a table before it can be deleted.";

  // --------------------------------- constructors / init ----------------------
   public Table(final String theName) {

       // The id is taken before anything else; buildMaps has to run before any child is stored,
       // since getInnerMap reads the maps it creates.
       id_ = nextId__++;
       name = theName;
       observable_ = new BasicObservable();
       buildMaps();

      // Replaces the null field initializer with a history that refers back to this table.
      schemaTransferHistory_ = new SchemaTransferHistory(this);

       // The description is fixed here from the initial name; setName does not update it.
       observable_.setSuperDesc("Tbl:" + getName());

   }

    /**
     * Keeps the current name; see the overload for what is copied.
     */
    public Table getShallowClone() {
        return getShallowClone(this.getName());
    }

    /**
     * Copies only comment, options, schema reference and the manual sort flag; children, primary
     * key, glyphs and observers are not copied, and the clone gets a new id.
     */
    public Table getShallowClone(final String name) {

        Table newTable = new Table(name);

        // These setters run before setSchema, so on the new table their manager notifications find
        // no schema and do nothing, and no dirty tracker is set yet.
        newTable.setComment(getComment());
        newTable.setTableOptions(getTableOptions());
        // The clone starts with no schema, so this first assignment records no schema transfer.
        newTable.setSchema(getSchema());
        newTable.setUseManualSort(getUseManualSort());

        return newTable;
    }

    /**
     * Index, trigger, foreign key and unique constraint maps compare names ignoring case, so
     * "IX_A" and "ix_a" share one slot; the column map uses whatever comparison ColumnMap
     * implements.
     */
    private void buildMaps() {
// The outer map  contains various inner collections - such as indexes, triggers etc.
        final Comparator comparator = String.CASE_INSENSITIVE_ORDER;

        outerMap_.put(Column.getClassName(), columnMap_);
        outerMap_.put(Index.getClassName(), new TreeMap(comparator));
        outerMap_.put(Trigger.getClassName(), new TreeMap(comparator));
        outerMap_.put(ForeignKey.getClassName(), new TreeMap(comparator));
        outerMap_.put(UniqueConstraint.getClassName(), new TreeMap(comparator));
    }

    /**
     * Unlike setComment, this marks dirty and notifies direct observers only; the database
     * notification manager is not told.
     */
    public void setTableOptions(String optionStr) {
        tableOptions_ = optionStr;
        notifyDirty();

        notifyObservers(null);
    }

    /**
     * Turns the database notification manager off while the primary key is rebuilt, then on again
     * before sending one tableChanged; without a schema the enable calls do nothing.
     */
    public void setName(final String newName) {

        System.currentTimeMillis();
            name = newName;
            notifySetEnabled(false);

                // Primary key must change as well.
            if (primaryKey_ != null) {
                // The builder receives this table after the new name is stored, so the key name is
                // formed from the new table name; the key keeps its column names.
                PkNameBldr bldr = (PkNameBldr) DbwNameBldrSvr.instance().
                                        getNameBldr("PkNameBldr");
                String newPkName = bldr.getFormedName(this);
                PrimaryKey newPk =
                    new PrimaryKey(newPkName, primaryKey_.getKeyColumnNames());
                setPrimaryKey(newPk);
            }
            notifySetEnabled(true);

            // Glyphs are only invalidated here; renameGlyphs is a separate call that setName does
            // not make.
            invalidateGlyphs();
            notifyDirty();
            notifyTblChanged(null);

    }

    /**
     * Combines name, comment, options and primary key; equals requires all four to match as well,
     * so equal tables hash alike. The hash changes when any of them changes, so a table stored in
     * a hash-based collection must not have these fields altered.
     */
    public int hashCode() {
            int hash = 3;
        hash = 37 * hash + Objects.hashCode(this.name);
        hash = 37 * hash + Objects.hashCode(this.comment_);
        hash = 37 * hash + Objects.hashCode(this.tableOptions_);
        hash = 37 * hash + Objects.hashCode(this.primaryKey_);
        return hash;
    }

    /**
     * Checks run in order: null, same reference, type, then name, options and comment
     * (case-sensitive), primary key, schema name, and finally every inner map. Id, glyphs,
     * observers and the sort setting are not compared.
     */
    public boolean equals(Object o) {

        boolean isEq = false;

        // null
        if (o == null) {
            isEq = false;
        }

        // Reference
        else if (o == this) {
            isEq = true;
        }

        // Simple Type
        else if (!(o instanceof com.seltatro.obdadex.element.db.Table)) {
            isEq = false;
        }
        else {

            Table other = (Table) o;

            // Name (Primitive)
            if (!other.getName().equals(getName())) {
                return false;
            }

            // Table Options (Primitive)
            if (!other.getTableOptions().equals(getTableOptions())) {
                return false;
            }

            // Comment (Primitive)
            if (!other.getComment().equals(getComment())) {
                return false;
            }

            // Primary Key  (Composite w.null check, a reference to member strings).
            if (other.getPrimaryKey() != null) {
                // Uses the other table's key's equals with this table's key, which may be null;
                // two tables both without a key pass this step.
                if (!other.getPrimaryKey().equals(getPrimaryKey()))    {
                    return false;
                }
            }
            else if (getPrimaryKey() != null) {
                return false;
            }

            // Schema
            String otherSchNm = other.getSchema() == null ?
                    null : other.getSchema().getName();

            String thisSchNm = getSchema() == null ?
                    null : getSchema().getName();

            if (!MathUtil.isEquivalent(otherSchNm, thisSchNm))   {
                return false;
            }

            // Generic Collections  (Composite, collection of primitive)
            Iterator it = outerMap_.keySet().iterator();

            while (it.hasNext()) {
                String mapName = (String) it.next();
                    if (!StrHelper.identifiablesEqual(this, other, mapName))    {
                        return false;
                    }  // endif not equal
            }  // end while

            isEq = true;

        }  // end else (not null, not reference, issame type)

        return isEq;
    }  // end equals


     public int getId() { return id_;}

     /**
      * Replaces the history created in the constructor; later schema moves are added to the one
      * passed in.
      */
     public void setSchemaTransferHistory(final SchemaTransferHistory history) {
         this.schemaTransferHistory_ = history;
     }

    /**
     * Unlike setTableOptions, also reports tableChanged to the notification manager when a schema
     * and database are present.
     */
    public void setComment(final String comment) {

        comment_ = comment;
        notifyTblChanged(null);
        notifyDirty();

        notifyObservers(null);

    }

    public String getComment() {
        return comment_;
    }

    public SchemaTransferHistory getSchemaTransferHistory() {
        return this.schemaTransferHistory_;
    }

    /**
     * Returns the field itself, so changes made by callers change this table's glyph set.
     */
    public List<TableGlyph> getTableGlyphs() {
        return tableGlyphs;
    }

    /**
     * Casts to TableGlyph, so passing another Glyph kind throws ClassCastException.
     */
    public void addGlyph(final Glyph glyph) {
        tableGlyphs.add((TableGlyph) glyph);
    }

    public void removeTableGlyph(TableGlyph tableGlyph) {
        tableGlyphs.remove(tableGlyph);
    }

    /**
     * Each glyph is given the previous table name.
     */
    public void renameGlyphs(final String oldName) {
        tableGlyphs.stream().forEach(tableGlyph -> tableGlyph.renameGlyph(oldName));
    }

    void invalidateGlyphs() {
        this.tableGlyphs.forEach(Glyph::invalidate);
    }

    // -------------------- IObservable ----------------------

    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(final IObserver observer) {
        observable_.addObserver(observer);
    }

    /**
     * A null chain starts a new one; the table then appends itself, so a chain created from idf in
     * addDisp carries idf and this table.
     */
    public void notifyObservers(UpdateChain chain) {
        if (chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(final IObserver observer) {
        observable_.removeObserver(observer);
    }

    // ------------------- IObserver --------------------------

    // Forwards updates from observed child items to this table's observers.
        public void update(final UpdateChain chain) {
                    notifyObservers(chain);
    }

    // --- helpers

    private void cascadeColumnNameChange(final Column oldColumn, final String newColumnName) {

        Column newColumn = getColumn(newColumnName);
        String oldColumnName = oldColumn.getName();

        // control the primary key
        if (primaryKey_ != null && primaryKey_.containsColumnName(oldColumnName)) {
            this.setPrimaryKey(
                primaryKey_.getUpdatedColumnNameInstance(this.getName(),
                                oldColumnName, newColumnName));
        }

        // control all indexes
        Iterator it = getInnerMap(Index.getClassName()).values().iterator();

        while (it.hasNext()) {

            Index current = (Index) it.next();
            if (current.containsColumnName(oldColumnName))  {
                Index newIndex =
                        current.getRenamedColumnInstance(oldColumnName, newColumn);
                    updateItem(current, newIndex);
            }
        }

        // change fks using the column name

        if (this.getFkUtil() != null) {
            this.getFkUtil().updateColumnNameInFks(this, oldColumnName, newColumnName);
        }

       // cascade unique constraints
        Iterator it4 = getUniqueConstraints().iterator();
        while (it4.hasNext())  {
            UniqueConstraint constraint = (UniqueConstraint) it4.next();
            constraint.replaceColumn(oldColumn, newColumn);
        }

    }

    /**
     * Only foreign keys are handled: the key's child table notifies its own observers, and this
     * table's manager, if any, reports tableChanged for the child table with the key.
     */
    private void checkChildTableUpdate(final Identifiable idf) {
        // used for FK -- here for later expansion.

        if (idf instanceof ForeignKey) {
            ForeignKey fk = (ForeignKey) idf;
            Table chdTbl = fk.getChdTbl();
            chdTbl.notifyObservers(null);

            NotifyMgr mgr = getNotifyMgr();
            if (mgr != null) {
                mgr.tableChanged(chdTbl, idf);
            }
        }  // end if fk
    }   // end checkChildTableUpdate()

    /**
     * Only the primary key can be fetched this way; any other class name returns null.
     */
    public Identifiable get(final String className) {
        Identifiable idf = null;
        if (className.equals(PrimaryKey.getClassName()))    {
            idf = this.getPrimaryKey();
        }
        return idf;
    }

    /**
     * The argument is cast to PrimaryKey; null clears the key.
     */
    public void set(final Identifiable idf) {
        this.setPrimaryKey((PrimaryKey) idf);
    }

    /**
     * Adds glyph invalidation on top of setPrimaryKeyNoNotifications; neither method marks dirty
     * or notifies observers.
     */
    public void setPrimaryKey(final PrimaryKey thePrimaryKey) {
        setPrimaryKeyNoNotifications(thePrimaryKey);
        invalidateGlyphs();
    }

    public void setPrimaryKeyNoNotifications(final PrimaryKey thePrimaryKey) {

        if (thePrimaryKey != null)  {

            // A new PrimaryKey is built from the given key's name and column names. If any column
            // is missing, for example key (id, code) where only id exists, the error is logged and
            // the current key stays as it was.
            if (columnsExist(thePrimaryKey.getKeyColumnNames())) {
                primaryKey_ = new PrimaryKey(thePrimaryKey.getName(), 
                        thePrimaryKey.getKeyColumnNames());
            }
            else {
                String msg = "Not all the columns in the primary key ("
                             + thePrimaryKey.getKeyColumnNameCsv()
                             + "),\nexist in the table: " + this.name
                             + ".\nValid table columns: "
                             + StrHelper.getCsvNamed(this.getColumns());

                LogUtil.logErr(msg);
            }
        }
        else {
                primaryKey_ = null;
        }
    }

    /**
     * If removePrimaryKey throws because the current key has another name, the new key is not set.
     */
    public void updatePrimaryKey(final String oldPrimaryKeyName,
                                             final PrimaryKey primaryKey) {
            removePrimaryKey(oldPrimaryKeyName);
            setPrimaryKey(primaryKey);
    }

    public void removePrimaryKey(final String primaryKeyName)
                               throws IllegalArgumentException
    {
        // The name must match exactly, case included; with no current key, or any other name, this
        // throws.
        if ((primaryKey_ != null) &&
            Objects.equals(primaryKey_.getName(), primaryKeyName))
        {
            // create a bogus pk for the update mechanism - since this info is needed to get the mock pk name
            PrimaryKey bogusPk = new PrimaryKey("bogusPk", primaryKey_.getKeyColumnNames());

            // Observers get a chain started from a placeholder key named bogusPk that keeps the
            // removed key's column names; dirty tracking and glyphs are not touched.
            primaryKey_ = null;
            notifyObservers(new UpdateChain(bogusPk));
        }
        else {
            throwPrimaryKeyNotFound(primaryKeyName);
        }
    }

    /**
     * Only null and zero-length names fail; any other string, including whitespace only, passes.
     * Failure messages come from application resources.
     */
    public static ITestResult validateName(final String name) {
        ITestResult result = null;

        if (name == null) {
            result = new DataEntryResult(false,
                        ResMgr.getAppResourceValue("err.table.name.null"));
        } else if (name.length() == 0) {
            result = new DataEntryResult(false,
                        ResMgr.getAppResourceValue("err.table.name.empty"));
        } else {
            result = new DataEntryResult(true);
        }

        return result;
    }

    /**
     * Collects every index column missing from the table before throwing, so the message lists
     * them all, e.g. [a, b].
     */
    private void validateIndex(final Index index)
            throws IllegalArgumentException
    {
        List<String> invalidColumnNames = new ArrayList<String>();

        for (Column column : index.getColumns()) {
            if (!hasColumn(column.getName())) {
                    String invalidColName = column.getName();
                    invalidColumnNames.add(invalidColName);
            }
        }

        if (invalidColumnNames.size() > 0) {
            throw new IllegalArgumentException("Invalid columns in index: "
                            + index.getName() + ".\nColumns: " +
                                invalidColumnNames.toString() + " not found in Table: "
                                    + this.getName());
        }

    } // end validateIndex()

    /**
     * The schema, which may be null before the table is placed in one.
     */
    public Collector getCollector() {  return getSchema();  }

    public boolean getConfirmRemove() {
        return true;
    }

    public String getName() {return name;}

    public static String getClassName() {return CLZ;}

    public String getMapName() {  return getClassName();  }

    public String toString() {  return name;   }

    public String getTableOptions()  {  return tableOptions_;  }

  // --------------------------------- DisplayAware
    public String getDisplayClzNm()  {  return getMapName(); }
    /**
     * Appends "s" to the map name, giving "Tables".
     */
    public String getDisplayClzPlural() {  return getDisplayClzNm() + "s"; }

    /**
     * False when the table has no schema, because no foreign key utility is then available.
     */
    public boolean getUsedInFk() {

        boolean used = false;
        ForeignKeyUtil fkUtil = this.getFkUtil();

        if (fkUtil != null) {
            used = fkUtil.getIsUsedInFk(this);
        }

            return used;
    }

    // the table may not have a schema set yet, in which case there is no fk util
    private ForeignKeyUtil getFkUtil() {

        ForeignKeyUtil fkUtil = null;
        Schema schema = getSchema();
        if (schema != null) {
            fkUtil = schema.getFkUtil();
        }    // end if

        return fkUtil;

    }

    /**
     * Position follows the iteration order of the column map's key set; List.indexOf matches
     * exactly and returns -1 for an absent name.
     */
    public int getColumnPos(final String colName)  {

        List columnNames = new ArrayList(getKeys(Column.getClassName()));
        int colPos = columnNames.indexOf(colName);
        return colPos;
    }  // end getColumnPos()

    /**
     * Returns null for an unknown name; in test mode get also logs the miss with a stack trace.
     */
    public Column getColumn(final String name) {
        return (Column)get(Column.getClassName(), name);
    }

    public ForeignKey getForeignKey(final String name) {
        return (ForeignKey)get(ForeignKey.getClassName(), name);
    }

    /**
     * Compares dot notation ignoring case and returns the first match in map order, or null; when
     * several keys point to one parent, only the first is returned.
     */
    public ForeignKey getForeignKeyByParentTable(final String parentTableDotNote) {
        for (final ForeignKey fk : this.getForeignKeys()) {
            final Table parentTable = fk.getParentTable();

            if (parentTableDotNote.equalsIgnoreCase(parentTable.getDotNote()))  {
                return fk;
            }
        }
        return null;
    }

    @Deprecated
    public List<ForeignKey> getFks() {
        return getForeignKeys();
    }

    /**
     * Each of these list getters copies the inner map's values into a new list, so editing the
     * list does not change the table.
     */
    public List<ForeignKey> getForeignKeys() {
        final List<?> values = values(ForeignKey.getClassName());
        return values.stream().map(object -> (ForeignKey)object).collect(Collectors.toList());
    }

    public List<Column> getColumns() {
        final List<?> values = values(Column.getClassName());
        return values.stream().map(object -> (Column)object).collect(Collectors.toList());
    }

    public List<Trigger> getTriggers() {
        final List<?> values = values(Trigger.getClassName());
        return values.stream().map(object -> (Trigger) object).collect(Collectors.toList());
    }

    public List<Index> getIndexes() {
        final List<?> values = values(Index.getClassName());
        return values.stream().map(object -> (Index) object).collect(Collectors.toList());
    }

    public List<UniqueConstraint> getUniqueConstraints() {
        final List<?> values = values(UniqueConstraint.getClassName());
        return values.stream().map(object -> (UniqueConstraint) object).collect(Collectors.toList());
    }

    public Index getIndex(final String name) {
        return (Index) get(Index.getClassName(), name);
    }

    public Trigger getTrigger(final String name) {
        return (Trigger)get(Trigger.getClassName(), name);
    }

    public UniqueConstraint getUniqueConstraint(final String name) {
        return (UniqueConstraint)get(UniqueConstraint.getClassName(), name);
    }

    public boolean hasAutoNumberColumn() {
        return getAutoNumberColumn() != null;
    }

    /**
     * Returns the first auto-number column in column-map order, or null; getAutoNumberColumnNames
     * returns all of them.
     */
    public Column getAutoNumberColumn() {

        Column autoNumberCol = null;
        Iterator it = values(Column.getClassName()).iterator();
        while (it.hasNext()) {
            Column column = (Column) it.next();
            if (column.getAutoNumber()) {
                autoNumberCol = column;
                break;
            }
        }

        return autoNumberCol;
    }

    public List<String> getAutoNumberColumnNames() {
        return getColumns().stream().filter(Column::getAutoNumber)
                .map(Column::getName).collect(Collectors.toList());
    }

    public String getParsedSequenceNm() {
            String parsedSeqNm = null;

        // the sequence name is the first single-quoted part of the auto-number column's default
        String startStr = "'";
        String endStr = "'";

        Column autoNumCol = this.getAutoNumberColumn();
        if (autoNumCol != null) {
            String defaultStr  = autoNumCol.getDefault();

            // For a default of nextval('seq_a'), startPos is the first quote, endPos the next
            // quote after it, and seq_a is returned. With no quote, or only one, the result stays
            // null.
            int startPos = defaultStr.indexOf(startStr);
            if (startPos >= 0) {
                int endPos = defaultStr.indexOf(endStr, startPos + 1);
                if (endPos  >= 0) {
                    parsedSeqNm = defaultStr.substring(startPos + startStr.length(), endPos);
                }
            }  // end if
        }  // end if col != null

        return parsedSeqNm;
    }

    /**
     * Resolves the parsed name to a Sequence. A schema-qualified name is looked up only in that
     * schema. An unqualified name is tried in this table's schema, then in each database schema
     * until the first hit. Returns null when nothing matches, and needs a schema and database
     * whenever a name was parsed.
     */
    public Sequence getParsedSeq() {

        Sequence seq = null;
        String seqNm = null;
        String parsedSeqNm =  this.getParsedSequenceNm();

        Schema schSeq = null;
        String schNm = null;
        boolean seqExists = false;

        if (parsedSeqNm  != null) {

            // Double quotes are stripped before the dot test and the lookups.
            parsedSeqNm = StrHelper.removeDblQuotes(
                                    this.getParsedSequenceNm());

            Database db = this.getSchema().getDatabase();
            // qualified name: schema.sequence
            if (parsedSeqNm.indexOf(".") >= 0) {

                // The pair's first string is used as the schema name and its second as the
                // sequence name; a missing schema or sequence leaves seq null.
                StringPair strPair = Schema.getDotNoteParsed(parsedSeqNm);
                schNm = strPair.getStrA();
                seqNm = strPair.getStrB();

                if (db.contains(SCH_CLZ, schNm)) {
                    schSeq = db.getSchema(schNm);
                }  // end if schema exists in db

                if (schSeq != null && schSeq.contains(SEQ_CLZ, seqNm)) {
                    seq = schSeq.getSequence(seqNm);
                }

            } // end if is dot note
            // unqualified name: look in the table's own schema first
            else {

                seqNm = parsedSeqNm;
                schSeq = this.getSchema();

                if (schSeq.contains(SEQ_CLZ, seqNm)) {
                    seq = schSeq.getSequence(seqNm);
                }
                // otherwise search all schemas of the database
                else {

                    boolean found = false;
                    // Schemas are scanned in the order values returns them; the table's own schema
                    // is checked again here but already failed above.
                    Iterator itSch = db.values(SCH_CLZ).iterator();

                    while (itSch.hasNext() && !found) {
                        Schema sch = (Schema) itSch.next();
                        if (sch.contains(SEQ_CLZ, seqNm)) {
                            found = true;
                            schSeq = sch;
                            seq = schSeq.getSequence(seqNm);
                        } // end if
                    }  // end while | tour schemas to test
                } // end else | non-qualified check all schemas
            } // end else | unqualified name

        }  // end if parsedSeq != null

        return seq;
    }   // end getParsedSeq()

    /**
     * Resource key is built from the map name, e.g. display.name.Column; getDisplayPlural uses
     * display.plural. the same way.
     */
    public String getDisplayName(final String mapName) {
        return AppOLD.getResource("display.name." + mapName); }
    public String getDisplayPlural(final String mapName) {
        return AppOLD.getResource("display.plural." + mapName); }

    /**
     * Example: table orders in schema sales gives "orders (sales)" when the database has several
     * schemas, otherwise "orders". A schema must be set.
     */
    public String getSchemaBracket() {

            String schText = getName();
        if (getSchema().getDatabaseHasManySchemas()) {
            schText += " (" + getSchema().getName() + ")";
        }

        return schText;
    }   // end getSchemaBracket()

    public String getDotNote() {   return baseSchemeObj_.getDotNote(this);  }

    /**
     * Called before the column leaves the map. Each blocking rule throws with a user-facing
     * message, so the method returns true whenever it returns. The checks run in order: index use,
     * foreign key use, unique constraints, then the primary key, which is adjusted rather than
     * blocking.
     */
    private boolean checkRemove(final Column column)
                    throws IllegalArgumentException
    {
            String columnName = column.getName();
            boolean ok = true;

        // BASIC RULE: COLUMN MUST NOT BE CONTAINED IN ANY INDEX

        List useIndexes = new ArrayList();
        Iterator it = values(Index.getClassName()).iterator();

        while (it.hasNext()) {

            Index index = (Index) it.next();
            List<String> indexColumnNames = index.getIndexColumnNames();

            // Matching uses List.contains, so the index's column name must match in case.
            if (indexColumnNames.contains(columnName)) {
                useIndexes.add(index.getName());
            }

        } // end while

        if (!useIndexes.isEmpty()) {
            ok = false;
            throw new IllegalArgumentException("Column '" + columnName + "' can not be removed while used in index(es): " +
                                       useIndexes.toString() + "\nRemove the index(es) first.");
        }

        // can't delete column that is in use by an fk.
        ForeignKey fkUsed = null;
        // The parent side is checked first, and the child side only if no parent-side key was
        // found, so the message names a single key.
        fkUsed = usedInFkDisp(column, ForeignKey.PARENT_ID);

        if (fkUsed == null) {
            fkUsed = usedInFkDisp(column, ForeignKey.CHILD_ID);
        }

        if (fkUsed != null) {
            ok = false;
            throw new IllegalArgumentException("Column '" + columnName + "' is used in the foreign key '"
                                    + fkUsed.getName() + "' and thus can not be removed.\n\n"
                                    + "Remove the foreign key first.");
        }

        // unique constraints are processed separately
        ColumnRemoveUC_Checker ucChecker = new ColumnRemoveUC_Checker();
        ITestResult ucRslt = ucChecker.isOkToRemove(this, column);
        if (!ucRslt.getPassed())  {
            ok = false;
            throw new IllegalArgumentException(ucRslt.getDetail());
        }    // endif not passed

            // FINALLY THE PRIMARY KEY.
            if (primaryKey_ != null) {
                    // Example: with key (id, code), removing code gives a key named as before over
                    // (id); removing the only key column sets the key to null. setPrimaryKey
                    // accepts the remaining names because they are all still present.
                    ArrayList columnNames = primaryKey_.getKeyColumnNames();
                    if (columnNames.contains(columnName)) {
                        // create a new PK, w/o it
                        columnNames.remove(columnName);
                        PrimaryKey newPk = null;
                        if (!columnNames.isEmpty())  {
                            newPk = new PrimaryKey(primaryKey_.getName(),
                                                    columnNames);
                        }
                        setPrimaryKey(newPk);
                    }
            }
        
        return ok;

    }  //  end checkRemove()

    /**
     * Returns the first key, in the order the utility lists them, that uses the column on the
     * given side (parent or child id); null without a schema.
     */
    public ForeignKey usedInFkDisp(final Column column, final int relationId)  {

        ForeignKey fkUsed = null;
            ForeignKeyUtil fkUtil = getFkUtil();
        if (fkUtil != null) {
            List fks = fkUtil.getFksForTable(this, relationId);
            Iterator itFks = fks.iterator();
            while (itFks.hasNext() && (fkUsed == null)) {
                ForeignKey fk = (ForeignKey) itFks.next();
                if (fk.getUsesColumn(column, relationId)) {
                    fkUsed = fk;
                }
            }    // end while
        }    // end if

        return fkUsed;
    }    // end usedInFkDisp()

    public PrimaryKey getPrimaryKey() { return primaryKey_;}

    public Optional<PrimaryKey> getPrimaryKeyOpt() {
        return Optional.ofNullable(this.primaryKey_);
    }
    
    /**
     * Reports the change to the manager only; no dirty mark or direct observer notification.
     */
    public void setColumnPosition(final Column column, final int newPos) {

        columnMap_.setColumnPostion(column, newPos);
        notifyTblChanged(null);

    }    // end setColumnPosition()

    /**
     * Triggers the application's auto-save check instead of dirty tracking or notifications.
     */
    public void setSortedList(final List sortedList) {
        columnMap_.setSortedList(sortedList);
        SaveDatabase.checkAutoSave();
    }

    /**
     * Also marks dirty and reports tableChanged, unlike setSortedList.
     */
    public void setUseManualSort(final boolean useManualSort) {
        columnMap_.setUseManualSort(useManualSort);
        notifyDirty();
        notifyTblChanged(null);
    }

    public boolean getUseManualSort()  {  return columnMap_.getUseManualSort(); }

    /**
     * These has-methods count through the deprecated size on the matching inner map.
     */
    public boolean hasColumns() {
        return (size(Column.getClassName()) > 0);
    }

    public boolean hasIndexes() {
        return (size(Index.getClassName()) > 0);
    }

    public boolean hasTriggers() {
        return (size(Trigger.getClassName()) > 0);
    }

    public boolean hasUniqueConstraints() {
            return (size(UniqueConstraint.getClassName()) > 0);
    }

    public boolean hasForeignKeys() {
            return (size(ForeignKey.getClassName()) > 0);
    }

    /**
     * Checks every name without stopping early; an empty collection gives true. Elements are cast
     * to String.
     */
    public boolean columnsExist(final Collection columnNames) {

        boolean allExist = true;
        Iterator it = columnNames.iterator();
        while (it.hasNext()) {
            String columnName = (String) it.next();
            allExist &= hasColumn(columnName);
        }  // end while

        return allExist;
    }

    /**
     * Membership follows the column map's key comparison.
     */
    public boolean hasColumn(final String columnName) {

        Set columnNames = getKeys(Column.getClassName());
        return (columnNames.contains(columnName));
    }

    public boolean contains(final String mapName, final String identifiableName) {
        return getInnerMap(mapName).containsKey(identifiableName);
    }

    /**
     * Union of each foreign key's child column names; the HashSet removes duplicates, so the
     * returned order is not defined.
     */
    public List getFkColNames() {
        List tableFks = values("ForeignKey");
        ForeignKey fk = null;
        Set fkColumnNames = new HashSet();
        Iterator it = tableFks.iterator();
        while (it.hasNext()) {
            fk = (ForeignKey) it.next();
            fkColumnNames.addAll(fk.getChildColumnsOld());
        }    // end while

        return new ArrayList(fkColumnNames);

    }    // end getFkColNames()

    /**
     * Orders keys by the first column, in column-map order, that each uses as a child column.
     * Example: columns a, b, c with fk1 on c and fk2 on b gives fk2, fk1; a key over several
     * columns appears once, at its earliest column.
     */
    public List<ForeignKey> getFksInOrder() {

        List<ForeignKey> fks = new ArrayList<>();

        Iterator it = this.values(Column.getClassName()).iterator();
        while (it.hasNext()) {
            Column col = (Column) it.next();
            for (ForeignKey fk : this.getFksForColumn(col)) {
                if (!fks.contains(fk)) {
                    fks.add(fk);
                }
            }
        }

        return fks;
    }

    /**
     * Child column names are compared with the given column's name ignoring case.
     */
    public List<ForeignKey> getFksForColumn(final Column column) {
        return this.getFks().stream()
                .filter(fk -> fk.getChildColumns().stream()
                        .anyMatch(col -> col.getName().equalsIgnoreCase(column.getName())))
                .collect(Collectors.toList());
    }

    /**
     * Both sides are lowercased, so matching ignores case.
     */
    public boolean  getIsFkCol(final String colNm) {
        List fkColNmsLc = StrHelper.getLowerCase(this.getFkColNames());
        return fkColNmsLc.contains(colNm.toLowerCase());
    }    // end getIsFkCol()

    /**
     * An index is added once per matching entry, so an index listing the column twice appears
     * twice.
     */
    public List<Index> getIndexesForColumn(final Column column) {

        String inColumnNm = column.getName();
        List<Index> indexes = new ArrayList();

        for (Index testIdx : this.getIndexes())  {

            // only plain column entries are compared; other index column kinds are skipped
            for (IIndexColumn indexColumn : testIdx.getIndexColumns()) {

                if (indexColumn instanceof Column)  {

                    String indexColumnNm = ((Column) indexColumn).getName();
                    if (indexColumnNm.equalsIgnoreCase(inColumnNm)) {
                        indexes.add(testIdx);
                    }
                }   // endif is column
            }   // end for idx cols

        }  // end for Index

        return indexes;
    }   // end getIndexesForColumn()

    public boolean getIsIndexColumn(final Column column) {

        List<Index> indexes = this.getIndexesForColumn(column);
        return !indexes.isEmpty();

    }    // end getIsIndexColumn()

    /**
     * Names come in the inner map's iteration order.
     */
    public List getItemNames(final String mapName) {

        List names = new ArrayList();
        Iterator it = values(mapName).iterator();
        while (it.hasNext()) {
            Identifiable idf = (Identifiable) it.next();
            names.add(idf.getName());
        }
        return names;
    }

    /**
     * Throws every time; never returns normally.
     */
    public void throwColumnNotFound(final String theColumnName)
            throws IllegalArgumentException
    {
        throw new IllegalArgumentException("Column Name: " + theColumnName
                + " not found in table: " + name);
    }

    private void throwPrimaryKeyNotFound(final String thePrimaryKeyName) 
            throws IllegalArgumentException
    {
        throw new IllegalArgumentException("Primary Key: " + thePrimaryKeyName
                        + " not found in table: " + name);

    }

    // sets idf into table as Identifiable, and some conditional logic depending on type.

    private void addDisp(final Identifiable idf, final boolean notifyFlag)
                            throws IllegalArgumentException
    {
        // An index with unknown columns throws here, before anything is stored or notified.
        if (idf instanceof Index) {
            validateIndex((Index) idf);
        }

        Map innerMap = getInnerMap(idf.getMapName());
        // put replaces any item under the same key. add guards against that with
        // checkDuplicateName, and updateItem relies on it to swap an item in place.
        innerMap.put(idf.getName(), idf);

        // The table observes the child, so the child's notifications are forwarded through update.
        if (idf instanceof IObservable) {
            ((IObservable) idf).addObserver(this);
        }

        // Ownership is set here and cleared again by remove.
        if (idf instanceof ITableObj) {
            ((ITableObj)idf).setTable(this);
        }

       // notify subscribers that self have been modified
        notifyDirty();
        // With notifyFlag false (the updateItem path) only dirty tracking runs, and updateItem
        // sends its own notification afterwards.
        if (notifyFlag) {
            notifyTblChanged(idf);
            notifyObservers(new UpdateChain(idf));

            // Alert any child table referenced by a foreign key.
              checkChildTableUpdate(idf);
              // Adding a foreign key also makes each glyph refresh its diagram links.
              if (idf instanceof ForeignKey)  {
                  refreshDiagramLinks();
              }

            invalidateGlyphs();
        }
    }    // end addDisp()

    private void refreshDiagramLinks() {
        tableGlyphs.forEach(TableGlyph::refreshDiagramLinks);
    }

    /**
     * Does nothing when the table has no schema.
     */
    private void notifySetEnabled(final boolean enabled) {
        if (getSchema() != null) {
            NotifyMgr mgr = getSchema().getDatabase().getNotifyMgr();
            mgr.setEnabled(enabled);
        }
    }

    private NotifyMgr getNotifyMgr() {
        NotifyMgr mgr = null;
        if ((this.getSchema() != null) && (this.getSchema().getDatabase() != null))  {
            mgr = getSchema().getDatabase().getNotifyMgr();
        }
        return mgr;
    }

    /**
     * Does nothing unless the table has a schema whose database is set.
     */
    public void notifyTblChanged(final Identifiable idf) {

            NotifyMgr mgr = getNotifyMgr();
            if (mgr != null) {
                    mgr.tableChanged(this, idf);
            }

    }    // end notifyTblChanged()

    /**
     * Forwarded to the database only when both schema and database are present.
     */
    private void cascadeFkRename(final ForeignKey oldFk, final ForeignKey newFk) {

            Schema sch = getSchema();
        if (sch != null) {
            Database db = sch.getDatabase();
            if (db != null)  {
                db.cascadeFkRename(oldFk, newFk);
            }
        }  // end if sch != null

    }    // end cascadeFkRename()

    /**
     * Unknown names become null entries, so positions in the result match the input list.
     */
    public List<Column> getColsFromNms(final List<String> colNms)  {

        return colNms.stream()
                                    .map(columnName -> this.getColumn(columnName))
                                    .collect(Collectors.toList());
    }

    // ---------------------------------- Collector
    @Override
    public ITestResult add(Identifiable idf) {
        // Duplicate names are rejected before anything changes. An exception from addDisp, such as
        // an invalid index, becomes a failed result instead of being thrown.
        ITestResult result = checkDuplicateName(idf.getMapName(), idf.getName());

        if (!result.getPassed()) {
            return result;
        }

        try {
            addDisp(idf, true);
        }
        catch (Exception e) {
            String msg = "Table.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
            result = new DataEntryResult(false, msg);
        }

        return result;
    }

    /**
     * A missing item returns null; only in test mode is the miss logged with a stack trace.
     */
    public Identifiable get(final String mapName, final String identifiableName)  {

            if (getInnerMap(mapName).containsKey(identifiableName))   {
                return (Identifiable) (getInnerMap(mapName)).get(identifiableName);
            }

        else {
            if (LogUtil.isTestMode()) {
                LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found")
                                + "\nIdentifiable: " + identifiableName
                               + "\nMapName:      " + mapName
                               + "\nTable:        " + this.getName());
                LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
           }
               return null;
        }
    }

    /**
     * Returns the map's own key set, which reflects later changes.
     */
    public Set<String> getKeys(final String mapName) {
        return getInnerMap(mapName).keySet();
    }

    /**
     * Returns a new list, so callers may edit it freely.
     */
    public List values(final String mapName) {
        return new ArrayList(getInnerMap(mapName).values());
    }

    // convenience
    public void remove(final Identifiable identifiable) {
        remove(identifiable.getMapName(), identifiable.getName());
    }

    /**
     * For a column, checkRemove runs before the map is changed, so a blocked removal throws and
     * leaves the column in place. After removal the item loses its table, glyphs are invalidated,
     * and dirty and observer notifications follow.
     */
    public void remove(final String mapName, final String identifiableName)
        throws IllegalArgumentException
    {

        Map innerMap = getInnerMap(mapName);
        Identifiable idf = get(mapName, identifiableName);

        if (mapName.equals(Column.getClassName())) {
            checkRemove((Column)innerMap.get(identifiableName));
        }

        innerMap.remove(identifiableName);
        if (idf instanceof ITableObj) {
            ((ITableObj)idf).setTable(null);
        }

        invalidateGlyphs();

        // Removing a foreign key also refreshes diagram links; the map name is compared ignoring
        // case here.
        if (mapName.equalsIgnoreCase(ForeignKey.getClassName()))  {
            refreshDiagramLinks();
        }

        notifyDirty();
        notifyObservers(new UpdateChain(idf));
    }

    /**
     * Only columns are handled: a renamed copy from getRenameDup goes through updateItem, which
     * cascades the new name. Other kinds only log an error.
     */
    public void rename(final Identifiable idf, final String oldName, final String newName) {
        if (idf instanceof Column) {
            Column oldCol  = (Column) idf;
                Column newCol = oldCol.getRenameDup(newName);
            updateItem(oldCol, newCol);
        }
        else {
            LogUtil.logErr("Table.rename() not implemented");
        }
    }

    @Deprecated
    public int size(final String mapName) {
        return getInnerMap(mapName).size();
    }

    @Override
    public ITestResult updateItem(
            final Identifiable oldIdf, final Identifiable newIdf) {

        // Duplicate checks come first, and a replacement that equals the old item changes nothing.
        ITestResult result = BasicCollector.checkNotDuplicateUpdate(this, oldIdf, newIdf);
        if (!result.getPassed()) {
            return result;
        }

        if (!newIdf.equals(oldIdf)) {

            // Columns: glyph invalidation is paused while the rename cascades.
            if (oldIdf instanceof Column) {


                // Columns are swapped inside columnMap_ first, so cascadeColumnNameChange can find
                // the new column by name.
                pauseInvalidation = true;
                columnMap_.updateIdf(oldIdf, newIdf);
                ((ITableObj) newIdf).setTable(this);

                String oldName = oldIdf.getName();
                String newName = newIdf.getName();

                Column oldColumn = (Column) oldIdf;
                Column newColumn = (Column) newIdf;

                if (!oldName.equals(newName)) {
                    cascadeColumnNameChange(oldColumn, newIdf.getName());
                }

                // Foreign key glyphs are invalidated for keys matching either the old or the new
                // column name.
                getFksForColumn(oldColumn).forEach(foreignKey -> ForeignKeyGlyphLookup.invalidateForeignKeyGlyphs(foreignKey));
                getFksForColumn(newColumn).forEach(foreignKey -> ForeignKeyGlyphLookup.invalidateForeignKeyGlyphs(foreignKey));
                pauseInvalidation = false;
            } else {

                // Non-column items are put under the new name without notifications, and foreign
                // key renames are passed on to the database.
                this.addDisp(newIdf, false);
                if (oldIdf instanceof ForeignKey) {
                    this.cascadeFkRename((ForeignKey)oldIdf, (ForeignKey)newIdf);
                    invalidateLinks();
                }
                // When names differ only in case, the put in addDisp already replaced the entry in
                // the case-insensitive map, so removing the old name then would delete the new
                // item.
                if (!oldIdf.getName().equalsIgnoreCase(newIdf.getName())){
                    Map innerMap = getInnerMap(oldIdf.getMapName());
                    innerMap.remove(oldIdf.getName());
                }
            } // end else (Non col)

            if (!pauseInvalidation) {
                invalidateGlyphs();
            }

            notifyDirty();
            notifyObservers(new UpdateChain(newIdf));
        }    // end if not equal

        return result;
    }

    private void invalidateLinks() {
        tableGlyphs.forEach(tableGlyph -> tableGlyph.invalidateLinks());
    }

    @Override
    public ITestResult checkDuplicateName(final String mapNm, final String newNm) {

        // Duplicates are judged against the inner map for the given kind, with that map's key
        // comparison.
        Map innerMap = getInnerMap(mapNm);
        return basicCollector_.checkDuplicateNameDisp(innerMap, mapNm, newNm);
    }

    private Map getInnerMap(final String mapName) {

        Map map;

        try {

            // An unknown map name returns null. A lookup that throws, for example with a null name
            // against this naturally ordered TreeMap, is logged and answered with a new empty
            // HashMap that the table does not keep.
            map = (Map) (outerMap_.get(mapName));

        } catch (Exception e) {
            LogUtil.logMsg("Table.getInnerMap() mapName: " + mapName + ", err:" + e.getMessage());
            map = new HashMap();
        }

        return map;
    }

    // ---------------------------- IDirtyTrackable -----------------------------
   private void notifyDirty() {
        // Skipped when no tracker has been set.
        if (dirtyTracker != null) dirtyTracker.notifyDirty(this);
    }

    public void setDirtyTracker(final IDirtyTracker tracker) {
        dirtyTracker = tracker;
    }
    // -------------------------- ISchemaObj ---------------------------------
    public String getParentClassNm() {return Schema.getClassName();}
    /**
     * Requires a schema; getParentClassNm gives the schema class name regardless.
     */
    public String getParentNm() { return getSchema().getName();}

    public Schema getSchema() {return baseSchemeObj_.getSchema();}

    public void setSchema(final Schema schema) {

        Schema oldSchema = baseSchemeObj_.getSchema();

        // record the move when the table changes to a different schema
        if (oldSchema != null && schema != null) {
            String oldSchNm = oldSchema.getName();
            String newSchNm = schema.getName();
            boolean isDifferent =  !oldSchNm.equalsIgnoreCase(newSchNm);
            if (isDifferent) {
                // Example: moving from schema a to B records a; moving from a to A records
                // nothing, because names are compared ignoring case. Assigning from or to null
                // records nothing.
                this.schemaTransferHistory_.addSchemaTransfer(oldSchNm);
            }
        }  // end if
        baseSchemeObj_.setSchema(schema);

        // Observers are notified even when the schema is unchanged; dirty tracking and the manager
        // are not.
        notifyObservers(null);
    }

    public String getForEngNm(final String itemNm, final boolean dbmsSupportsSchemas,
                                                   final boolean doDblQuote,
                                                   final IStrEscapeCtrl strEscapeCtrl) {

            // Delegates name building to the schema holder with the given quoting and escaping
            // settings.
            return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas,
                                        doDblQuote, strEscapeCtrl);

    }   // end getForEngNm()

    /**
     * On the clone, setSchema(null) records no transfer because the new schema is null.
     */
    public ISchemaObj getDupSchemaNull() {
            Table tblDup = getShallowClone();
            tblDup.setSchema(null);
            return tblDup;
    }

    /**
     * Same schema as getCollector; null until one is set.
     */
    public Collector getSuperCollector() { return this.getSchema(); }
}
