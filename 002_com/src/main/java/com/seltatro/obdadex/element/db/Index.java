package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Model for a database Index.
 *
 */
public final class
   Index
   implements
         Identifiable,
         ITableObj,
         IConfirmRemove
{
   private String name_;
   private Table table_ = null;
   private boolean clusteredFlag_;
   private boolean unique_;
   private boolean fullText;
   private boolean spatial;
   private String optionText = "";
   /**
    * Columns are kept in index order; getters return copies, so callers cannot change this list
    * directly.
    */
   private final List<IIndexColumn> indexColumns = new ArrayList<>();

   public static final String CLZ =
      "Index";

   public static final String HD_COLUMNS =
      "Columns";

   public static final String HD_CLUSTERED =
      "Clustered";

   public static final String HD_UNIQUE =
      "Unique";

   public static final String HD_COLUMN_NAME =
      "ColumnName";

   public static final String LBL_USED_COLUMNS =
      ResMgr.getAppResourceValue("index.columns.used.label");

   public static final String LBL_NOT_USED_COLUMNS =
      ResMgr.getAppResourceValue("index.columns.unused.label");
   /**
    * Create an index.
    *
    * @param theName The index name
    * @param column The column for just one index.
    */
   public
   Index(String theName,
         IIndexColumn column)

   {
      // Builds a one-column index that is neither clustered nor unique.
      initValues(theName,
         Collections.singletonList(column),
         false,
         false);
   }

   /**
    * Create an index.
    *
    * @param theName The index name
    * @param column The first index column.
    * @param theClusteredFlag The clustered flag
    * @param unique True if unique.
    */
   public
   Index(String theName,
         IIndexColumn column,
         boolean theClusteredFlag,
         boolean unique)
   {
      List<IIndexColumn> columns = new ArrayList<>();

      columns.add(column);

      initValues(theName,
                 columns,
                 theClusteredFlag,
                 unique);
   }

   /**
    * Create an index.
    *
    * @param theName The index name
    * @param indexColumns The index columns.
    * @param theClusteredFlag The clustered flag
    * @param unique True if unique.
    */
   public
   Index(String theName,
      List<IIndexColumn> indexColumns,
         boolean theClusteredFlag,
         boolean unique)
   {
      initValues(theName,
                 indexColumns,
                 theClusteredFlag,
                 unique);
   }

   @Override
   public Index clone()
   {
      // Returns null when the copy fails, after logging; callers then get null back.
      Index clone = null;

      try {
         // The copy has no table set and gets its own column list, but the column objects
         // themselves are shared.
         clone = new Index(getName(),
                           getIndexColumns(),
                           getClusteredFlag(),
                           getUnique());

         clone.setFullText(getFullText());
         clone.setSpatial(getSpatial());
         clone.setOptionText(getOptionText());
      } catch (Exception ex) {
         LogUtil.logErr("Could not close index: " +
            getName() + ". Error: " + ex.getMessage());
      }

      return clone;
   }

   public Index getRenameDup(String newName)
   {
      // A failed clone gives null here, so setName would throw NullPointerException.
      Index dupIdx = clone();

      dupIdx.setName(newName);

      return dupIdx;
   }

   /**
    * Init member attributes.
    *
    * @param theName The index name.
    * @param indexColumns The index columns.
    * @param theClusteredFlag The clustered flag
    * @param unique True if unique.
    */
   private void
   initValues(String theName,
      List<IIndexColumn> indexColumns,
         boolean theClusteredFlag,
         boolean unique)
   {
      name_ = theName;
      setIndexColumns(indexColumns);
      clusteredFlag_ = theClusteredFlag;
      unique_ = unique;
   }

   public void setIndexColumns(List<IIndexColumn> indexColumns)
   {
      // Copies the entries rather than keeping the caller's list, so later changes to that list do
      // not reach this index.
      this.indexColumns.clear();

      indexColumns
         .stream()
         .forEach(column -> this.indexColumns.add(column));
   }

   public boolean
   equals(Object o)
   {
      // The table is not compared, so equal indexes may sit on different tables.
      if (o == null) {
         return false;
      }
      if (o == this) {
         return true;
      }
      if (! (o instanceof Index)) {
         return false;
      }

      Index other = (Index)o;
      if (! other.getName().equals(getName())) {
         return false;
      }
      if (other.getClusteredFlag() != getClusteredFlag()) {
         return false;
      }
      if (other.getUnique() != getUnique()) {
         return false;
      }
      if (! other.getIndexColumns().equals(getIndexColumns())) {
         return false;
      }
      if (other.getFullText() != getFullText()) {
         return false;
      }
      if (other.getSpatial() != getSpatial()) {
         return false;
      }
      if (! other.getOptionText().equals(getOptionText())) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode()
   {
      int hash = 3;
      hash = 19 * hash + Objects.hashCode( this.name_ );
      hash = 19 * hash + ( this.clusteredFlag_ ? 1 : 0 );
      hash = 19 * hash + ( this.unique_ ? 1 : 0 );
      hash = 19 * hash + ( this.fullText ? 1 : 0 );
      hash = 19 * hash + ( this.spatial ? 1 : 0 );
      hash = 19 * hash + Objects.hashCode( this.optionText );
      hash = 19 * hash + Objects.hashCode( this.indexColumns );
      return hash;
   }

   @Override
   public boolean
   getConfirmRemove()
   {
      return false;
   }

   /**
    * Return class name. This is used to access Identifiable.getClassName().
    *
    * @return The class name.
    */
   public static String getClassName()
   {
      return CLZ;
   }

   /**
    * Get name of Index with no spaces. This is used to access
    * Identifiable.getClassNamePack().
    *
    * @return Index name with no spaces.
    */
   public static String
   getClassNamePack()
   {
      return getClassName();
   }

   /**
    * Get abbreviated class name. This is used to access
    * Identifiable.getClassAbbr().
    *
    * @return Abbreviated class name.
    */
   public static String
   getClassAbbr()
   {
      return "idx";
   }

   /**
    * getName()
    *
    * @return The Index name.
    */
    @Override
    public String getName()
   {
      return name_;
   }

   /**
    * setName()
    */
    @Override
    public void setName(String newName)
   {
      name_ = newName;
   }

    @Override
    public String getMapName() {
        return getClassName();
    }

    public boolean
   getClusteredFlag()
   {
      return clusteredFlag_;
   }

   /**
    * Set the clustered flag.
    *
    * @param clustered If true set index as clustered.
    */
   public void
   setClusteredFlag(boolean clustered)
   {
      clusteredFlag_ = clustered;
   }

   /**
    * Is this a unique index?
    *
    * @return If true, index is a unique index.
    */
   public boolean
   getUnique()
   {
      return unique_;
   }

   /**
    * getColumnCount of columns involved in index.
    *
    * @return getColumnCount of columns.
    */
   public
   int getColumnCount()
   {
      return indexColumns.size();
   }

   /**
    * To string for displayed in child table object.
    *
    * @return Short display.
    */
   @Override
   public String getDisplayClzNm()
   {
      return getMapName();
   }

   /**
    * To string for displayed in child table object.
    *
    * @return Short display.
    */
   @Override
   public
   String getDisplayClzPlural()
   {
      // Gives "Indexes".
      return getDisplayClzNm() + "es";
   }

   /**
    * Return indexColumn at i'th spot.
    *
    * @param i Index into columns.
    * @return Index column
    */
   public IIndexColumn
   getIndexColumn(int i)
   {
      return indexColumns.get(i);
   }

   /**
    * Get the collector for this Index, which is its table. This is used to
    * access  Identifiable.getCollector().
    *
    * @return Parent collector.
    */

   public Collector
   getCollector()
   {
      return getTable();
   }

   public boolean getFullText()
   {
      return fullText;
   }

   public void setFullText(boolean fullText)
   {
      this.fullText = fullText;
   }

   public String getOptionText()
   {
      return optionText;
   }

   public void setOptionText(String optionText)
   {
      this.optionText = optionText;
   }

   public boolean getSpatial()
   {
      return spatial;
   }

   public void setSpatial(boolean spatial)
   {
      this.spatial = spatial;
   }

   public void setUnique(boolean unique)
   {
      unique_ = unique;
   }

   /**
    * toString()
    */

   public String
   toString()
   {
      return getName() + ": " + getIndexColumnDdlTextsCSV() +
             ": Clustered = " + getClusteredFlag() +
             ", Unique = " + getUnique();
   }
   /**
    * To get only the columns contained within this index
    * @return list of columns. NOT index columns (column + asc/desc)
    */
   public List<Column> getColumns(){
      // Keeps only entries that are plain Column objects; other index column kinds, such as ones
      // carrying a sort order, are dropped.
      return getIndexColumns().stream()
         .filter(indexColumn -> indexColumn instanceof Column)
         .map(column -> (Column)column)
         .collect(Collectors.toList());
   }

   public List<IIndexColumn> getIndexColumns(){
      return new ArrayList<>(indexColumns);
   }

   public List<String> getIndexColumnNames(){
      return getIndexColumns().stream()
         .map(IIndexColumn::getInIndexDdl)
         .collect(Collectors.toList());
   }

   public String getIndexColumnsText(){
      return getIndexColumnNames().stream()
         .collect(Collectors.joining(", "));
   }

   public String getUniqueText(){
      return getUnique()
         ? "UNIQUE"
         : "";
   }

   public boolean containsColumnName(String columnName){
      // Matches the DDL text of each column exactly, with case counted.
      return getIndexColumnNames().contains(columnName);
   }

   /**
    * Replace the column with the old name by a new column, in place.
    *
    * @param oldColumnName The old name.
    * @param newColumn The column taking the old column's position.
    * @return This index.
    */
   public Index
   getRenamedColumnInstance(String oldColumnName,
                            Column newColumn)
   {
      // Goes by DDL text, so a missing name gives -1 and get(-1) throws IndexOutOfBoundsException.
      int spot =
         getIndexColumnNames().indexOf(oldColumnName);
      IIndexColumn indexColumn = indexColumns.get(spot);
      // remove(Object) drops the first entry equal to the found column; if an earlier entry is
      // equal to it, that one goes instead.
      indexColumns.remove(indexColumn);
      indexColumns.add(spot, newColumn);
      return this;
   }

   @Override
   public Table getTable()
   {
      return table_;
   }

   @Override
   public void setTable(Table tbl)
   {
      table_ = tbl;
   }

   @Override
   public ITableObj getDup()
   {
      return getRenameDup(getName());
   }

   /**
    * Get CSV representation of column list.
    * @return CSV list of columns separated by ", ".
    */
   public String getIndexColumnDdlTextsCSV()
   {
      StringBuilder buffer = new StringBuilder();

      for (IIndexColumn indexColumn : getIndexColumns()) {
         // Null entries are skipped, so they leave no empty slot between commas.
         if (indexColumn == null) {
            continue;
         }
         if (buffer.length() > 0) {
            buffer.append(", ");
         }
         buffer.append(indexColumn.getInIndexDdl());
      }

      return buffer.toString();
   }

   /**
    * Return count of indexes for database.
    *
    * @param db The database to count indexes in.
    * @return Total count of indexes in all tables.
    */
   public static int
   getTotalDbCount(Database db)
   {
      int count = 0;

      for (Iterator itTable = db.getAllTables().iterator();
         itTable.hasNext(); ) {
         Table table = (Table)(itTable.next());
         // Adds each table's count of items stored under the index class name; an empty database
         // gives 0.
         count = count + table.size(Index.getClassName());
      }

      return count;
   }
}
