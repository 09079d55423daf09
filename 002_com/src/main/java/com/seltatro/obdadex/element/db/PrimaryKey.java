package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.PkNameBldr;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Class PrimaryKey is a model of the primary key for a
 * Table. This is represented as a special name for a
 * Collection of Columns where the column contained in
 * this primary key is a primary key part.
 */
public final class
   PrimaryKey
   implements
      Identifiable
{
   /** Name for the primary Key. Associated with columnNames. */
   private final String name;
   /** The column names for the primary Key Columns. In order. */
   private List<String> columnNames;

   /**
    * Number of header columns in the primary key table view.
    */
   public static final int TABLE_HEADER_COUNT = 2;

   public static final String HD_NAME =
      "Name";

   public static final String HD_KEY_COLUMN =
      "Key Column";

   public static final String HD_KEY_COLUMN_PACKED =
      "KeyColumn";

   public static final String CLZ =
      "PrimaryKey";

   public static final String CLZ_DISPLAY =
      "Primary Key";

   /**
    * Constructor PrimaryKey()
    *
    * @param name The primary key name.
    * @param columnName The column name making up key.
    */
   public PrimaryKey(String name, String columnName)
   {
      this.name = name;

      // This constructor does no validation, unlike the list constructor.
      columnNames = new ArrayList<String>();
      columnNames.add(columnName);
   }

   /**
    * Constructor PrimaryKey()
    *
    * @param name The primary key name.
    * @param columnNames The column names making up key.
    *
    * @throws IllegalArgumentException if invalid parameters given.
    */
   public PrimaryKey(String name, List<String> columnNames)
      throws IllegalArgumentException
   {
      validateData(name, columnNames);

      this.name = name;
      // Keeps the caller's list itself, so changes to it, or through addColumnName, show on both
      // sides.
      this.columnNames = columnNames;
   }

   /**
    * @param name The primary key name.
    * @param columnNames The column names making up key.
    * @throws IllegalArgumentException if invalid parameters given.
    */
   private void validateData(String name, List<String> columnNames)
      throws IllegalArgumentException
   {
      // Only the name is checked; the column list may be null or empty.
      Validator.isStringEmpty(name,
         "primary key name");
   }

   /**
    * Adds the given column name to the list of key columns.
    *
    * @param columnName The column name to add to the key
    *     definition.
    */
   public void addColumnName(String columnName)
   {
      // The list is created lazily, since the list constructor can store null.
      if (columnNames == null) {
         columnNames = new ArrayList<String>();
      }

      columnNames.add(columnName);
   }

   /**
    * equals()
    *
    * @param o The other object to check for equality.
    * @return If true objects are equal.
    */
   @Override
   public boolean
   equals(Object o)
   {
      if (o == null) {
         return false;
      }
      if (o == this) {
         return true;
      }
      if (! (o instanceof PrimaryKey)) {
         return false;
      }

      PrimaryKey other = (PrimaryKey)o;
      if (! other.getName().equals(getName())) {
         return false;
      }
      if (! other.getKeyColumnNames().
         equals(getKeyColumnNames())) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode()
   {
      int hash = 7;
      hash = 23 * hash + Objects.hashCode( this.name );
      // Hashes the stored list, which may be null, while equals compares copies; a null list would
      // make equals throw.
      hash = 23 * hash + Objects.hashCode( this.columnNames );
      return hash;
   }

   /**
    * Get the column names for the key columns.
    *
    * @return The list of column names.
    */
   public List<String> getColumnNames()
   {
      // Returns the live list; changes made by the caller change this key.
      return columnNames;
   }

   /**
    * Get the columns for the columns names.
    *
    * @param table table containing columns.
    * @return The list of columns.
    */
   public
   List<Column>
   getPkColumns(Table table)
   {
      List<Column> cols = new ArrayList<Column>();
      for (Iterator it = columnNames.iterator();
           it.hasNext(); ) {
         String colNm = (String)(it.next());
         // A name with no column in the table adds whatever getColumn returns, keeping one entry
         // per key name in key order.
         Column col = table.getColumn(colNm);

         cols.add(col);
      }

      return cols;
   }

   /**
    * Get cloned instance, with new name.
    *
    * @param cloneName The primary key name.
    * @return The cloned instance.
    */
   public PrimaryKey clone(String cloneName)
   {
      // The clone gets its own copy of the column list, so changes to one do not show in the other.
      return new PrimaryKey(cloneName, new ArrayList<String>(columnNames));
   }

   /**
    * Return class name. This is used to access
    * Identifiable.getClassName().
    *
    * @return The class name.
    */
   public static String
   getClassName()
   {
      return getClassNamePack();
   }

   /**
    * Get name of PrimaryKey with no spaces. This is used to access
    *Identifiable.getClassNamePack().
    *
    * @return Class name with no spaces.
    */
   public static String
   getClassNamePack()
   {
      return CLZ;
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
      return "PK";
   }

   @Override
   public String getMapName() {
      return getClassNamePack();
   }

   /**
    * getName() returns the primary key name.
    *
    * @return The primary key name.
    */
   @Override
   public String getName()
   {
      return name;
   }

   /**
    * setName()
    */
   @Override
   public void setName(String newName)
   {
      // The name is final; calling this always fails.
      StrHelper.throwProgExcept(
                    "PrimaryKey.setName() not implemented.");
   }

   /**
    * Get a copy of the key column names.
    */
   public ArrayList<String> getKeyColumnNames()
   {
      return new ArrayList<>(columnNames);
   }

   public String getKeyColumnName(int i)
   {
      return columnNames.get(i);
   }

   public int getKeyColumnNameCount()
   {
      return columnNames.size();
   }
   /**
    * To string for displaying in parent collection.
    *
    * @return Short display.
    */
   @Override
   public
   String getDisplayClzNm()
   {
      return CLZ_DISPLAY;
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
      return getDisplayClzNm() + "s";
   }

   /**
    * containsColumnName()
    *
    * @return true if column Name is contained in this key.
    */
   public boolean
   containsColumnName(String columnName)
   {
      boolean found = false;
      String testName;
      for (Iterator it = columnNames.iterator();
           (! found) && it.hasNext(); ) {
         testName = (String)(it.next());
         // Case is ignored here, unlike getColumnPos, which matches exactly.
         found = (0 == testName.compareToIgnoreCase(columnName));
      }

      return found;
   }

   /**
    * getColumnsCsv()
    *
    * @return The columns in the order they are in the
    *    primary key in CSV form.
    */
   public String getColumnsCsv()
   {
      return StrHelper.getCsvList(getKeyColumnNames());
   }

   /**
    * Get a primary key with a column name updated.
    *
    * @param tblNm The table name containing key.
    * @param oldColumnName The old name.
    * @param newColumnName The new name.
    * @return The updated primary key.
    */
   public PrimaryKey
   getUpdatedColumnNameInstance(String tblNm,
                                String oldColumnName,
                                String newColumnName)
   {
      // A copy, so only the new key takes the new name and this key keeps its own columns.
      List<String> newColumnNames = getKeyColumnNames();

      int index = newColumnNames.indexOf(oldColumnName);
      // A name not in the key gives -1, and remove(-1) throws IndexOutOfBoundsException.
      newColumnNames.remove(index);
      newColumnNames.add(index, newColumnName);

      PkNameBldr pkNmBldr =
         (PkNameBldr)
         DbwNameBldrSvr.instance().
         getNameBldr("PkNameBldr");

      // The new name is built from the table name and the updated columns.
      String pkNm = pkNmBldr.getFormedName(tblNm,
                                           newColumnNames);

      return new PrimaryKey(pkNm, newColumnNames);
   }

   /**
    * Get the column names CSV for a primary Key.
    *
    * @return List of column names in CSV form.
    */
   public String getKeyColumnNameCsv()
   {
      StringBuilder sb = new StringBuilder();

      for (Iterator it = columnNames.iterator();
           it.hasNext(); ) {
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append((String)(it.next()));
      }

      return sb.toString();
   }

   /**
    * For a given column name return the key position the column
    * is at. If is not found, return -1.
    *
    * @param columnName The column name to look, for.
    * @return The Ordinal key position.
    */
   public
   int getColumnPos(String columnName)
   {
      List<String> colNames = getKeyColumnNames();
      int colPos = colNames.indexOf(columnName);

      // Returns 0 for a single-column key and a 1-based position otherwise; for (a, b), "b" gives
      // 2.
      if (colPos < 0) {
         return -1;
      }
      else if (colNames.size() == 1) {
         return 0;
      }
      return colPos + 1;
   }

   /**
    * toString()
    */
   public String
   toString()
   {
      return columnNames.stream().collect(Collectors.joining(", "));
   }
}
