package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A primary key is a named group of columns with special meaning.
 * <br>The name can not be null or empty.
 */
public final class PrimaryKey implements Identifiable {

    /** The key name. */
    private String name_;
    /** The column names that make up the table key. */
    private List columnNames_;
    
    //---- table rendering
    /** The number of header columns to come before the list of column names for
     * the getRow(). This does not include any sequence indicator. */
    public static final int TABLE_HEADER_COUNT = 2;
    /** Table header . */
    public static final String HD_NAME = "Name";
    /** Table header. */
    public static final String HD_KEY_COLUMN = "Key Column";
    /** Table header in packed form. */
    public static final String HD_KEY_COLUMN_PACKED = "KeyColumn";

    /** The class name. The constant should be used by other classes. */
    public static final String CLZ = "PrimaryKey";

    /**
     * Construct with the primary key names. Validates the key name.
     * @param keyName the primary key name. Can not be blank.
     * @param columnNames the key column names.
     * @throws
     * IllegalArgumentException if the key name is not valid.
     */
    public PrimaryKey(String keyName, List columnNames)
            throws IllegalArgumentException {
        // Only the key name is validated; the column list is kept as given, without a copy.
        validateData(keyName, columnNames);
        name_ = keyName;
        columnNames_= columnNames;
    }

    /**
     * Validate the data. An exception is thrown for invalid arguments.
     *
     * @param keyName the key name. Can not be null or "".
     * @param columnNames the column names. Not checked.
     * @throws IllegalArgumentException if the key name not valid.
     */
    private void validateData(String keyName, List columnNames)
            throws IllegalArgumentException {
        Validator.isStringEmpty(keyName, "primary key name");
    }

    /**
     * Test if equal. Two primary key instances are equal if they have
     * the same name and key column names.
     *
     * @param obj the object to check against the instance.
     * @return true if the obj is equal. False if obj is null or not of type
     * PrimaryKey or has different values. The type must also be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {  // if instance, then equals.
            return true;
        }
        if (!(obj instanceof PrimaryKey)) {
            return false;
        }
        PrimaryKey other = (PrimaryKey) obj;
        if (!other.getName().equals(getName())) {
            return false;
        }
        // The names are compared in order and case-sensitively, even though containsColumnName
        // ignores case.
        if (!other.getKeyColumnNames().equals(getKeyColumnNames())) {
            return false;
        }
        return true;
    }

    /**
     * Get the list of key columns for the primary key, In the same order and
     * number as the names in the key.
     *
     * @param rtTable the table in which to look up the key columns.
     * @return the columns of the table, one per key column name.
     */
    public List<Column> getPkColumns(Table rtTable) {
        // Each key name is looked up in the given table; what the table returns for an unknown
        // name is kept as it is.
        LogUtil.logMsg("Pk.getpkCols needs unit test");
        List<Column> keyColumns = new ArrayList<>();

        // each column name in the key.
        Iterator<String> it = columnNames_.iterator();
        while(it.hasNext()) {
            String otherKeyNm = it.next();
            // for the table the key was formed, find the corresponding
            // database instance.
                keyColumns.add(rtTable.getColumn(otherKeyNm));
        }        
        return keyColumns;
    }
    
    //---
    /**
     * Get the class name for the element. This is supposed to be used
     * for messages, program elements that do not require the exact name in the
     * engine or exact case for the engine.
     * If needed the name is packed. 
     * @return the class name for the element.
     */
    public static String getClassName() {
        return getClassNamePack();
    }
    
    /**
     * Get the class name for the element as should be custom in the engine.
     * If the name is case senstive, it is returned case sensitive. If the name
     * is stored in the engine lower case for example, it is must be provided as lower case.
     * If name contains spaces, they will be converted to underscores if required by the engine.
     * @return the class name in packed format.
     */
    public static String getClassNamePack() {
        return "PrimaryKey";
    }
    
    /**
     * Get the abbreviation for the class. This is used in naming elements which are auto named.
     * @return the class abbreviation.
     */
    public static String getClassAbbr() {
        return "PK";
    }

    /**
     * Get the name of the element which is used when comparing dups. So when trying to
     * determine if there is an dup by another name, getMapName be used to then compare.
     * @return the element name for storage into the map.
     */
    @Override
    public String getMapName() {
        // All primary keys map to the same key, "PrimaryKey".
        return getClassNamePack();
    }
    /**
     * Get the primary key name.
     *
     * @return the primary key name. It is never blank and never null.
     */
    @Override
    public String getName() {
        return name_;
    }
    /**
     * Set the name of the element. Can not be applied. The is because the
     * primary Key name is a derived name. 
     * @param dupName the name to apply to the element
     */
    @Override
    public void setName(String dupName) {
        StrHelper.throwProgExcept("PrimaryKey.setName() not implemented.");
    }
    /**
     * Get a copy of the key createColumn names.
     *
     * @return the key createColumn names.
     */
    public ArrayList getKeyColumnNames() {
        return new ArrayList(columnNames_);
    }

    /**
     * Get the key column name at the index.
     *
     * @param index the index of the name.
     * @return the key column name at the index.
     */
    public String getKeyColumnName(int index) {
        return (String) columnNames_.get(index);
    }

    /**
     * Get the count of key createColumn names in the key.
     *
     * @return the number of key columns.
     */
    public int getKeyColumnNameCount() {
        return columnNames_.size();
    }
    /**
     * Get the displayed name of a class instance.
     * @return a display name for the instance. It might be pluralized or not.
     */
    @Override
    public String getDisplayClzNm() {
        return "Primary Key";
    }
    /**
     * Get the class name of the object as pluralized.
     * This should be the pluralization of the object which is displayed.
     * @return the class name of the object.
     */
    @Override
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    /**
     * Returns true if the column name is in the key, ignoring case.
     *
     * @param columnName the column name
     * @return true if the primary key contains the column name.
     */
    public boolean containsColumnName(String columnName) {
        boolean found = false;
        Iterator it = columnNames_.iterator();
        // search.
        while (!found && it.hasNext()) {
            String name = (String) it.next();
            // This search ignores case, unlike getColumnPos and getUpdatedColumnNameInstance.
            if (0 == name.compareToIgnoreCase(columnName)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Return the names as displayable comma separated string.
     *
     * @return the primary key column names as displayable
     */
    public String getColumnsCsv() {
        return StrHelper.getCsvList(getKeyColumnNames());
    }

    /**
     * Return a new instance with the old column name replaced with the new
     * column name. The name for the Primary Key instance is also modified to
     * reflect the new column name.
     *
     * @param oldName the current name of the key.
     * @param columnName the name of the column to replace.
     * @param newColumnName the name of the column to put in its place.
     * @return a new instance with the column name replaced.
     */
    public PrimaryKey getUpdatedColumnNameInstance(
            String oldName, String columnName, String newColumnName) {
        
        // This changes a copy of this key's column list, so this key keeps its own columns.
        List columnNames = getKeyColumnNames();
        
        // get the column to remove
        int indx = columnNames.indexOf(columnName);
        // rename columns
        columnNames.remove(indx);
        columnNames.add(indx, newColumnName);
        
        PkNameBldr bldr = (PkNameBldr)DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");
        // The new key name is formed again from the old name and the renamed columns.
        String otherName = bldr.getFormedName(oldName, columnNames);
        // The new key holds its own list, not shared with this instance.
        PrimaryKey key = new PrimaryKey(otherName, columnNames);
        return key;
    }

    /**
     * Get the key column names a comma separate List.
     *
     * @return the key column names a comma separate List.
     */
    public String getKeyColumnNameCsv() {
        StringBuffer buf = new StringBuffer();
        Iterator it = columnNames_.iterator();
        while (it.hasNext()) {
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(((String) it.next()).toString());

        }
        return buf.toString();
    }

    /**
     * Get the 1 based position of the createColumn. If the key has a single
     * column, 0 is returned. If not part of the key, a -1 is returned.
     *
     * @param colName the column name.
     * @return the 1 based position, 0 for a single column key. If not in the key, then -1.
     */
    public int getColumnPos(String colName) {
        List keyNames = getKeyColumnNames();
        int pos = keyNames.indexOf(colName);
        // For example, [a, b, c] gives 2 for b, and [a] gives 0 for a.
        if (pos < 0) {
            pos = -1;
        } else {
            if (keyNames.size()== 1) {
                pos = 0;
            } else {
                pos += 1;
            }
        }
        return pos;
    }

    /**
     * Return a representation of the primary key.
     *
     * @return a summary of the PrimaryKey.
     */
    @Override
    public String toString() {
        return name_;
    }
}
