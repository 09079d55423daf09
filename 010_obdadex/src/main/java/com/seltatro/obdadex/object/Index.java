package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object described the properties of an index.
 * <br>The object is immutable.
 */
public final class Index implements Identifiable, ITableObj, IConfirmRemove {

    /** The class name. The constant should be used by other classes. */
    public static final String CLZ = "Index";
    
    /** Table header for the index name. */
    public static final String HD_NAME = "Name";
    /** Table header. */
    public static final String HD_COLUMNS = "Columns";
    /** Table header. */
    public static final String HD_CLUSTERED = "Clustered";
    /** Table header. */
    public static final String HD_UNIQUE = "Unique";
    /** Table header. */
    public static final String HD_ID = "ID";

    /** Table header for a column name. */
    public static final String HD_COLUMN_NAME = "ColumnName";
    
    /** The default name for the locked panel with the current columns. */
    public static final String LBL_USED_COLUMNS = App.getResource("index.columns.used.label");
    /** The default name for the unlocked panel with the available columns. */
    public static final String LBL_NOT_USED_COLUMNS = App.getResource("index.columns.unused.label");

    
    /** The name of the index. The name is never empty and never null. */
    private String name_;
    /** The clustered indicator: True == clustered, false == not clustered. */
    private boolean clusteredFlag_;
    /** The unique flag: True == unique, false == not unique. */
    private boolean unique_;
    /** The names of the columns to include in the index, in the order to
     * include for the index. The column names are always strings.
     * It must have at least one column name. It can have multiple and it can
     * have multiple that are the same. */
    private List columnNames_ = new ArrayList();
    /** The table holding the index; set when the index is added to a table, null before. */
    private Table table_ = null;


    /**
     * Construct with the values. The name can not be blank. An exception is
     * thrown with the criteria are not met.
     * @param name the non-blank name of the index
     * @param columnName the column name for the index.
     * @param clustered the clustered indicator.
     * @param unique the unique indicator.
     * @throws java.lang.Exception if name is blank.
     */
    public Index(String name, String columnName, boolean clustered, boolean unique)
                                                    throws Exception
    {
        // The single column is wrapped in a fresh list, so this constructor always owns its list;
        // a null column name is added as an element, and initValues then rejects it when the type
        // check calls toString on null.
        List names = new ArrayList();
        names.add(columnName);
        initValues(name, names, clustered, unique);
    }
    /**
     * Construct with the values. At lest one name must be in the names. The
     * name can not be blank.
     * @throws java.lang.Exception if name is blank.
     */
    public Index(String name, List columnNames, boolean clustered, boolean unique)
                                                    throws Exception
    {
        // The caller's list is kept as given, not copied, so later changes the caller makes to
        // that list also change this index.
        initValues(name, columnNames, clustered, unique);
    }
    /**
     * Initialize the values. Throws exception if value not valid.
     * @param name the index name.
     * @param columnNames the columns for the index.
     * @param clustered the clustered flag.
     * @param unique the unique flag.
     * @throws java.lang.Exception if any argument is not valid.
     */
    private void initValues(String name, List columnNames, boolean clustered, boolean unique)
                    throws Exception
    {
        // Validation runs before any field is set, so a rejected index never holds partial values;
        // a null name throws from length() rather than with the blank-name message.
        isNameValid(name);
        // This rejects an empty list and any element that is not a String, so every element can
        // later be cast to String.
        isColumnNamesValid(columnNames);
        name_ = name;
        columnNames_ = columnNames;
        clusteredFlag_ = clustered;
        unique_ = unique;
    }
    /**
     * @return TRUE - equals. FALSE - null or with property is different. */
    @Override
    public boolean equals(Object object){
        // Columns are compared with List.equals, so order and duplicates count: an index on [a, b]
        // is not equal to one on [b, a].
        if(object==null) return false;
        if(object==this) return true;
        if(!(object instanceof Index)) return false;
        Index oth = (Index)object;   // convienence
        if(!oth.getName().equals(getName())) return false;
        if(oth.getClusteredFlag()!=getClusteredFlag()) return false;
        if(oth.getUnique()!=getUnique()) return false;
        if(!oth.getColumns().equals(getColumns())) return false;
        return true;
    }
    /**
     * Returns true if there should be attempt to confirm a remove. An example
     * would be a schema which is always remove without confirm.
     * @return true if usually confirm a remove - false - no confirm needed.
     */
    @Override
    public boolean getConfirmRemove(){
        // Indexes are always removed without asking for confirmation.
        return false;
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
        return CLZ;
    }
    
    /**
     * Get the class name for the element as should be custom in the engine.
     * If the name is case senstive, it is returned case sensitive. If the name
     * is stored in the engine lower case for example, it is must be provided as lower case.
     * If name contains spaces, they will be converted to underscores if required by the engine.
     * @return the class name in packed format.
     */
    public static String getClassNamePack() {
        return getClassName();
    }
    
    /**
     * Get the abbreviation for the class. This is used in naming elements which are auto named.
     * @return the class name as 3 lower case characters.
     */
    public static String getClassAbbr() {
        return "idx";
    }

    /**
     * Get the name of the index.
     * @return the name of the index. It is never blank. */
    @Override
    public String getName() {
        return name_;
    }
    /**
     * Set the name of the element. Not supported; reports a programming error.
     * @param dupName the name to apply to the element
     */
    @Override
    public void setName(String dupName) {
                StrHelper.throwProgExcept("Index.setName() not implemented.");
    }

    /**
     * Get the name of the element which is used when comparing dups. So when trying to
     * determine if there is an dup by another name, getMapName be used to then compare.
     * @return the element name for storage into the map.
     */
    @Override
    public String getMapName() {
        // Every index maps to the same key, "Index", rather than to its own name.
        return getClassName();
    }

    //---
    /**
     * The clustered indicator: True == clustered, false == not clustered.
     * @return the indicator */
    public boolean getClusteredFlag() {
        return clusteredFlag_;
    }
    /**
     * The unique flag: True == unique, false == not unique.
     * @return the indicator */
    public boolean getUnique() {
        return unique_;
    }
    /**
     * Get the number of column names. There will be at least one column.
     * @return the number of column names.
     */
    public int getColumnCount() {
        return columnNames_.size();
    }
    /**
     * Get the displayed name of a class instance.
     * @return a display name for the instance. It might be pluralized or not.
     */
    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }
    /**
     * Get the class name of the object as pluralized.
     * This should be the pluralization of the object which is displayed.
     * @return the class name of the object.
     */
    @Override
    public String getDisplayClzPlural() {
        // With the map name "Index", this gives "Indexes".
        return getDisplayClzNm()+ "es";
    }

    /**
     * Get the column name at the indicated position.
     * @param indx the column index.
     * @return the column name.
     * @throws java.lang.IndexOutOfBoundsException if index is invalid.
     */
    public String getColumn(int indx) {
        // The cast holds because the constructors accept only String elements.
        return (String)columnNames_.get(indx);
    }
    /**
     * String representation of object.
     * @return summary of object. */
    @Override
    public String toString() {
        return getName() + ": " + getColumnsCsv()
                + ": Clustered = " + getClusteredFlag()
                + ", Unique = " + getUnique();
    }

    /**
     * Return the names as a list. The List can be modified.
     * @return the column names in a list order.
     */
    public List getColumns() {
        // A copy is returned, so callers can change it without affecting this index.
        return new ArrayList(columnNames_);
    }
    /**
     * Return true if the column name exists in the index.
     * @param columnName the name of the column to check.
     * @return true if is in the index.
     */
    public boolean containsColumnName(String columnName) {
        return columnNames_.contains(columnName);
    }
    /**
     * Return a new instance with the new column name.
     * @param oldColumnName the name of the column to rename.
     * @param newColumnName the new name of the column.
     * @return the index with the rename applied. 
     */
    public Index getUpdatedColumnNameInstance(String oldColumnName, String newColumnName) {
        // This changes a copy of this instance's column list, so this instance keeps its own
        // columns.
        Index index = null;
        List columns = getColumns();
        // If the old name is absent, indexOf returns -1 and the get below throws
        // IndexOutOfBoundsException.
        int indx = columns.indexOf(oldColumnName);
        columns.get(indx);
        // Removing and then inserting at the same position keeps the column order; only the first
        // match is replaced, so duplicates after it stay unchanged.
        columns.remove(indx);
        columns.add(indx, newColumnName);
        
        try {
            // The new index holds its own list, not shared with this one.
            index = new Index(name_, columns, clusteredFlag_, unique_);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // This returns null when the constructor rejects the values, and that failure is only
        // logged.
        return index;
    }
    /**
     * Return the duplicate of the instance but with a changed name to the
     * provided name.
     * @param newName the name to change to.
     * @return the element with the new name, or null if it could not be created.
     */
    public Index getRenameDup(String newName) {
        Index index = null;
        try {
            // The columns are copied, so the duplicate does not share a list with this instance.
            index = new Index(newName, getColumns(), getClusteredFlag()
                                                , getUnique());
        } catch (Exception e) {
            LogUtil.logErr("IndexDupError: " + e.getMessage());
        }
        return index;
    }

    /**
     * Return a duplicate instance of the object.
     * <br>The dup has the same name as the primary instance.
     * @return a copy of the element.
     */
    public Table getTable() {
        return table_;
    }

    public void setTable(Table table) {
        table_ = table;
    }

    public ITableObj getDup(){
        // A duplicate with the same name; null only if this instance's values would now fail
        // validation.
        return getRenameDup(getName());
    }

    /**
     * Get get the columns names as a comma separated list
     * @return the columns names as a comma separated list.
     */
    public String getColumnsCsv() {
        StringBuffer strs = new StringBuffer();
        for (int i=0; i<columnNames_.size(); i++) {
            // For example, columns [a, b] give "a, b".
            if(i>0) strs.append(", ");
            strs.append(((String)columnNames_.get(i)).toString());
        }
        return strs.toString();

    }
    /**
     * Get the total number of indexs in all tables int the database.
     * @param database the database in which to count indexs.
     * @return the number of indexs. */
    public static int getTotalDbCount(Database database) {
        int count = 0;
        List tableNames = database.getAllTables();
        Iterator it = tableNames.iterator();
        while(it.hasNext()) {
            Table tb = (Table)it.next();
            // This adds each table's count of elements under the key "Index".
            count += tb.size(Index.getClassName());
        }
        return count;
    }

    /**
     * Checks that the name is valid.
     * The rules are name not blank. If invalid throws exception.
     * @throws IllegalArgumentException exception with message.
     */
    public static void isNameValid(String name) throws IllegalArgumentException
    {
        // Only an empty string is rejected; a whitespace-only name passes.
        if (name.length() <= 0) {
            throw new IllegalArgumentException(getMsgInvalidName(name));
        }
    }
    /**
     * Checks that the column names are valid.
     * The rules are at least one name and every name a string. If invalid
     * throws exception.
     * @throws IllegalArgumentException exception with message.
     */
    public static void isColumnNamesValid(List columnNames) throws IllegalArgumentException
    {
        // a list of at least 1.
        if (columnNames.size() <= 0) {
            throw new IllegalArgumentException(getMsgInvalidColumnNames(columnNames));
        }
        // each column is a string.
        Iterator it = columnNames.iterator();
        while (it.hasNext()) {
            Object colNmObj = it.next();
            // A null element fails this test, and colNmObj.toString() then throws
            // NullPointerException instead of the message.
            if (!(colNmObj instanceof String)) {
                throw new IllegalArgumentException ("Index column name is not"
                        +" a string: " + colNmObj.toString());
            }
            
        }
    }
    /**
     * Get the message when the name is invalid. The name might be null.
     * @return the invalid name message.
     */
    private static String getMsgInvalidName(String name) {
        // The name argument is not used in the message.
        return "The index name can not be an empty string.";
    }
    /**
     * Get the message when the column names are invalid.
     * @return the invalid names message.
     */
    private static String getMsgInvalidColumnNames(List columnNames) {
        return "At least one column must be specified for an index, but "
                                                    + columnNames.size()
                                                    + " column were supplied";
    }

}
