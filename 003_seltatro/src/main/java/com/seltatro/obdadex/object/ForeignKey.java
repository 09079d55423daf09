/*
 * Models a foreign key as a named link from a child table to a parent table, built on an ordered
 * list of StringPair objects whose first string is a parent column and whose second is the
 * matching child column. Alongside the pairs it keeps delete and update action ids, a comment, a
 * cardinality for each side and a parent link column name. The constructors validate the name and
 * pair list before storing the tables. Action ids and the comment can be set in place; renames,
 * table swaps and column renames instead build a new instance through the ten-argument
 * constructor, which copies the pair list. Column views, CSV strings, descriptions and equality
 * are all derived from that list, while the dot note and ordering come from the child table's
 * schema and name.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Database object that represents a foreign key.
 * A foreign key holds a list of parent/child column pairs.
 *
 * @see Database
 * @see #getParentColumns
 */

public final class ForeignKey implements Identifiable, Comparable, ICommentReadable, IDotNotable, IConfirmRemove {

    private String name;
    private String comment_ = "";
    /**
     * Both tables are stored by reference; the dot note, equals and the descriptions read their
     * names when called, not when the key is built.
     */
    private Table parTbl_;
    private Table chdTbl_;
    /**
     * Both action ids start at NO_ACTION, so a key built with the two-column constructor reports
     * "NO ACTION" for update and delete.
     */
    private int updActionId_ = NO_ACTION;
    private int delActionId_ = NO_ACTION;
    /**
     * Holds StringPair entries in declaration order; getStrA is the parent column and getStrB the
     * child column, and every column accessor and CSV keeps that order.
     */
    private List columns_ = new ArrayList();
    /**
     * Names a parent column; getChildLinkColNm uses it to find the paired child column, and a
     * column rename on the parent side carries it along.
     */
    private String parentLinkColNm_;
    private Cardinality parentCardinality_;
    private Cardinality childCardinality_;

    // public class name.
    public static final String CLZ = "ForeignKey";

    // public headers used for printing to reports.
    public static final String HD_NAME = "Name";
    /**
     * Column headers used when this key is printed in reports.
     */
    public static final String HD_PARENT_TABLE = "Parent Table";
    public static final String HD_CHILD_TABLE = "Child Table";
    public static final String HD_PARENT_COLS = "Parent Columns";
    public static final String HD_CHILD_COLS = "Child Columns";
    public static final String HD_PARENT_RELATIONS = "Parent Relations";
    public static final String HD_CHILD_RELATIONS = "Child Relations";
    public static final String HD_PARENT_CARDINALITY = "Parent Cardinality";
    public static final String HD_CHILD_CARDINALITY = "Child Cardinality";
    public static final String HD_PARENT_TABLE_PACKED = "ParentTable";
    public static final String HD_CHILD_TABLE_PACKED = "ChildTable";
    public static final String HD_DELETE_ACTION = "Delete Action";
    public static final String HD_UPDATE_ACTION = "Update Action";

    // Public final fields
    public static final String XML_DELETE_ACTION = "DeleteAction";
    /**
     * Tag names used for this key's XML form.
     */
    public static final String XML_PARENT_LINK_COL_NM = "ParentLinkColNm";


    // Relation ids
    public static final int PARENT_ID = 0;
    /**
     * PARENT_ID and CHILD_ID select a side in getDefaultCardinality, getRelationsStr and the
     * relationId methods; several of those treat any value other than PARENT_ID as the child side.
     */
    public static final int CHILD_ID = 1;
    // SQL referential actions
    public static final int NO_ACTION = 3;
    /**
     * getActionStr turns each of these ids into its SQL words; any other int set through the
     * setters is reported as "not found".
     */
    public static final int RESTRICT = 1;
    public static final int CASCADE = 0;
    public static final int SET_NULL = 2;
    public static final int SET_DEFAULT = 4;


    /**
     * Constructor that uses a list of StringPair objects.
     * @param theName
     * @param parTbl
     * @param chdTbl
     * @param columns
     * @param delActionId
     * @param updActionId
     */
    public ForeignKey(String theName, Table parTbl, Table chdTbl,
        List columns, int delActionId, int updActionId, String comment,
        Cardinality parentCardinality, Cardinality childCardinality,
        String parentLinkColNm)
        throws IllegalArgumentException {
        // Copies the caller's list first, so later changes to that list, or the list handed in by
        // the duplicate methods, never reach this key.
        columns_ = new ArrayList(columns);
        // Throws IllegalArgumentException for an empty name or an empty pair list, before any
        // other field of the new key is assigned.
        validateInput(theName, parTbl, chdTbl, columns_);
        setObjects(theName, parTbl, chdTbl);
        setDeleteActionId(delActionId);
        setUpdateActionId(updActionId);
        comment_ = comment;
        parentCardinality_ = parentCardinality;
        childCardinality_ = childCardinality;
        // Only logs an error when the link name is not found among the pair items it checks;
        // construction still goes on and stores the name as given.
        checkParentLinkColNm(columns, parentLinkColNm);
        parentLinkColNm_ = parentLinkColNm;
    }

    /**
     * Constructor that uses two strings containing column names.
     * @param theName
     * @param parTbl
     * @param chdTbl
     * @param theParentColumn
     * @param theChildColumn
     */
    public ForeignKey(String theName, Table parTbl, Table chdTbl,
        String theParentColumn, String theChildColumn)
        throws IllegalArgumentException {
        // Set the column pairs and validate the input.
        columns_.add(new StringPair(theParentColumn, theChildColumn));
        // The pair list holds exactly one pair at this point, so only the name check can make this
        // throw.
        validateInput(theName, parTbl, chdTbl, columns_);

        setObjects(theName, parTbl, chdTbl);

        // Use default cardinality data.
        parentCardinality_ = getDefaultCardinality(PARENT_ID);
        // Comment stays "" and both actions stay NO_ACTION from the field defaults, so a key built
        // here differs from the ten-argument form only in these defaults.
        childCardinality_ = getDefaultCardinality(CHILD_ID);

        // Use the default parent link col nm.
        parentLinkColNm_ = theParentColumn;
    }

    private void setObjects(String theName, Table parTbl, Table chdTbl) {
        name = theName;
        parTbl_ = parTbl;
        chdTbl_ = chdTbl;
    }

    public void setDeleteActionId(int delActionId) {
        delActionId_ = delActionId;
    }

    public void setUpdateActionId(int updActionId) {
        updActionId_ = updActionId;
    }

    public void setComment(String comment) {
        comment_ = comment;
    }

    private void validateInput(String theName, Table parTbl, Table chdTbl,
        List columnList) throws IllegalArgumentException {
        isNameValid(theName);
        isParentTableValid(parTbl);
        isChildTableValid(chdTbl);
        isColumnsValid(columnList);
    }

    public boolean getConfirmRemove() {
        return false;
    }


    /**
     * Determines if the supplied columns have matching data types.
     * @param colA
     * @param colB
     * @return
     */
    public static ITestResult checkColumnDataTypes(Column colA, Column colB) {
        // Starts from a passing result and swaps it for a failing one only on mismatch; callers
        // receive a warning result, never an exception.
        ITestResult result = new DataEntryResult(true);
        String descA = colA.getDataTypeDescFull();
        String descB = colB.getDataTypeDescFull();
        // Exact string match of the full type descriptions, so for example differing only in
        // letter case or length counts as a mismatch.
        if(!descA.equals(descB)) {
            result = new DataEntryResult(false, "Warning - Data Type Mismatch",
                "The data types of the two columns do not match. \n" +
                "     " + descA + "\n" +
                "     " + descB + "\n" +
                "Some DBMSs may require foreign key columns to have " +
                "identical data types.");
        }
        return result;
    }

    /**
     * Determines if the column pair list is valid.
     * @param columns
     */
    private void isColumnsValid(List columns) throws IllegalArgumentException {
        // Validate that column item exist.
        if(columns.size() == 0) {
            // A key with no column pairs is rejected outright; this is the only check on the
            // list's content, so pairs with empty strings pass.
            throw new IllegalArgumentException(
                App.getResource("err.foreignKey.no.columnPair"));
        }
    }

    private void checkParentLinkColNm(List columns, String parentLinkColNm) {
        boolean found = false;
        // CHILD_ID has the value 1, which selects the same item list as getParentColumns, so the
        // name is looked up among the first strings of the pairs.
        Collection collection = StringPair.getItemList(columns_, ForeignKey.CHILD_ID);
        found = collection.contains(parentLinkColNm);
        if(!found) {
            String msg = "Fk.err.parentLinkColNm not in Columns" +
            ". fk: " + getName() + ", ParLnkCol: " + parentLinkColNm;
            LogUtil.logErr(msg);
        }
        return;
    }



    /**
     * Compares two foreign key data objects, including the column lists
     * as csv strings.
     * @param o   The object to compare.
     * @return  true if the obejcts are equal.
     */
    @Override
    public boolean equals(Object o) {
        // if there is a null object return false.
        if(o == null) {
            // Fields are compared one by one in a fixed order and the first difference returns
            // false.
            return false;
        }
        // Check if we are the same object.
        if(o == this) {
            return true;
        }

        // Check object classes are the same.
        if(!(o instanceof ForeignKey)) {
            return false;
        }

        // Cast the object as a fk object.
        ForeignKey other = (ForeignKey) o;

        // Compare names, if different return false.
        if(!other.getName().equals(getName())) {
            return false;
        }

        // Compare parent table names, if different return false.
        if(!other.getParTbl().getName().equals(getParTbl().getName())) {
            // Tables are compared by name only, so two keys pointing at different table objects
            // that share names are equal.
            return false;
        }
        // Compare child table names, if different return false.
        if(!other.getChdTbl().getName().equals(getChdTbl().getName())) {
            return false;
        }
        // Compare delete action Ids, if different return false.
        if(other.getDeleteActionId() != getDeleteActionId()) {
            return false;
        }
        // Compare update action IDs, if different return false.
        if(other.getUpdateActionId() != getUpdateActionId()) {
            return false;
        }
        // Compare parent column csvs.
        if(!other.getParentColumnsCsv().equals(getParentColumnsCsv())) {
            // Columns are compared as ordered CSV strings, so the same pairs listed in a different
            // order make the keys unequal.
            return false;
        }
        // Compare child column csvs.
        if(!other.getChildColumnsCsv().equals(getChildColumnsCsv())) {
            return false;
        }
        // Compare all comments.
        if(!other.getComment().equals(getComment())) {
            return false;
        }
        // Compare parent cardinalities.
        if(!other.getParentCardinality().equals(getParentCardinality())) {
            return false;
        }
        // Compare child cardinalities.
        if(!other.getChildCardinality().equals(getChildCardinality())) {
            return false;
        }
        // Compare parent link column nms.
        if(!other.getParentLinkColNm().equals(getParentLinkColNm())) {
            return false;
        }

        return true;
    }

    /**
     * Looser match than equals: name, actions, comment, cardinalities and link column are ignored,
     * table names match without regard to case, and column CSVs must match exactly.
     */
    public boolean equalsMySqlOld(ForeignKey oldMysqlFk) {
        // Compare parent table names, if different return false.
        if(!oldMysqlFk.getParTbl().getName().equalsIgnoreCase(
            getParTbl().getName())) {
            return false;
        }
        // Compare child table names, if different return false.
        if(!oldMysqlFk.getChdTbl().getName().equalsIgnoreCase(
            getChdTbl().getName())) {
            return false;
        }

        // Compare parent column csvs.
        if(!oldMysqlFk.getParentColumnsCsv().equals(getParentColumnsCsv())) {
            return false;
        }
        // Compare child column csvs.
        if(!oldMysqlFk.getChildColumnsCsv().equals(getChildColumnsCsv())) {
            return false;
        }
        return true;
    }


    /**
     * Orders keys by dot note, for example "sales.orders.fk_a" sorts before "sales.orders.fk_b";
     * any object that is not a ForeignKey compares as equal (0).
     */
    public int compareTo(Object o) {
        int value = 0;
        if(o instanceof ForeignKey) {
            ForeignKey otherFk = (ForeignKey) o;
            String otherDotNote = otherFk.getDotNote();
            value = getDotNote().compareTo(otherDotNote);
        }
        return value;
    }

    public static Cardinality getXmlCardinality(Element elmTableName,
        int relationId) {
        Cardinality lCardi = null;
        // Reads the first element under the given table element whose tag is the Cardinality class
        // name; when none is present the side's default from getDefaultCardinality is used.
        Element elmCardi = XmlHelper.getFirstElementByTagName(elmTableName,
            Cardinality.clazz());
        if(elmCardi != null) {
            lCardi = Cardinality.fromXml(elmCardi);
        } else {
            lCardi = getDefaultCardinality(relationId);
        }
        return lCardi;
    }

    public static String getRelationsStr(int relationId) {
        // Any relationId other than PARENT_ID, not only CHILD_ID, yields the child header.
        String str = HD_CHILD_RELATIONS;
        if(relationId == PARENT_ID) {
            str = HD_PARENT_RELATIONS;
        }
        return str;
    }

    public ForeignKey getUpdatedTableNameInstance(String oldTableName,
        String newTableName) {
        return this;
    }

    /**
     * Passes columns_ into the ten-argument constructor, which copies it, so the two keys never
     * share a pair list; validation and the link check run again for the new key.
     */
    public ForeignKey getRenamedInstance(String newNm) {
        return new ForeignKey(newNm, getParTbl(), getChdTbl(),
            columns_, getDeleteActionId(), getUpdateActionId(), getComment(),
            getParentCardinality(), getChildCardinality(),
            getParentLinkColNm());
    }

    /**
     * Swaps out the tables for duplicates, this is a duplicate method
     * that sets the same but allows changing the table objects.
     */
    public ForeignKey getDupUseTables(Table tblPar, Table tblChd) {
        // Same data as this key but bound to the given table objects, which may be copies of the
        // originals.
        ForeignKey newFk = new ForeignKey(getName(), tblPar, tblChd,
            columns_, getDeleteActionId(), getUpdateActionId(),
            getComment(), getParentCardinality(), getChildCardinality(),
            getParentLinkColNm());
        return newFk;
    }

    /**
     * Same tables, columns, actions, cardinalities and link name as this key, with the comment set
     * to "".
     */
    public ForeignKey getDupNoCmm() {
        // Create a new foreign key using all existing data except the
        // comment should be blank.
        ForeignKey newFk = new ForeignKey(getName(), getParTbl(), getChdTbl(),
            columns_, getDeleteActionId(), getUpdateActionId(),
            "", getParentCardinality(),
            getChildCardinality(), getParentLinkColNm());
        return newFk;
    }

    public ForeignKey getUpdatedColumnNameInstance(int relationId,
        String oldColumnName, String newColumnName) {
        // Returns null when the old name is not among the chosen side's columns, so callers must
        // check for null before use.
        ForeignKey newFk = null;
        // Columns of the requested side; CHILD_ID or any other value selects the child columns.
        List columnNames = relationId == PARENT_ID ? getParentColumns() :
            getChildColumns();
        if(columnNames.contains(oldColumnName)) {
            List newColumns = new ArrayList();
            List oldColumns = getColumns();
            Iterator it = oldColumns.iterator();
            while(it.hasNext()) {
                StringPair pair = (StringPair) it.next();
                String oldPar = pair.getStrA();
                String oldChd = pair.getStrB();
                String newPar = oldColumnName.equals(oldPar) ?
                newColumnName : oldPar;
                String newChd = oldColumnName.equals(oldChd) ?
                newColumnName : oldChd;
                // Only the chosen side is rewritten; for example renaming parent "id" to "pk"
                // turns pairs (id, cust_id) and (code, cust_code) into (pk, cust_id) and (code,
                // cust_code), and a child column also named "id" keeps its old name.
                if(relationId == PARENT_ID) {
                    newColumns.add(new StringPair(newPar, oldChd));
                } else {
                    newColumns.add(new StringPair(oldPar, newChd));
                }
            }
            // Check if the parent link column needs to be updated as well.
            String newParLinkColNm = getParentLinkColNm();
            // If its a parent column that we are updating, then the link
            // col nm will not get updated and therefore need to be updated
            // now so it remains in sync.
            if(relationId == PARENT_ID &&
                getParentLinkColNm().equals(oldColumnName)) {
                // For example, with link column "id", renaming parent "id" to "pk" makes the new
                // key's link column "pk", so it still names a parent column.
                newParLinkColNm = newColumnName;
            }

            // Use the column list to generate a new fk.
            newFk = new ForeignKey(getName(), getParTbl(), getChdTbl(),
                newColumns, getDeleteActionId(), getUpdateActionId(),
                getComment(), getParentCardinality(), getChildCardinality(),
                newParLinkColNm);
        }
        return newFk;
    }


    public String getName() {
        return name;
    }

    public void setName(String newName) {
        StrHelper.throwProgExcept("ForeignKey.setName() not implemented.");
    }

    public String getDotNote() {
        // Built as schema.childTable.keyName, for example "sales.orders.fk_cust"; this string
        // drives compareTo.
        String dotNote = getChdTbl().getSchema().getName() + "." +
            getChdTbl().getName() + "." + getName();
        return dotNote;
    }

    public String getCompleteNm() {
        // Prefixes the dot note with the class name, for example
        // "ForeignKey.sales.orders.fk_cust".
        return getClassName() + "." + getDotNote();
    }

    public static String getClassName() {
        return CLZ;
    }

    public String getMapName() {
        return getClassName();
    }

    public Table getParTbl() {
        return parTbl_;
    }

    public Table getChdTbl() {
        return chdTbl_;
    }

    public int getDeleteActionId() {
        return delActionId_;
    }

    public int getUpdateActionId() {
        return updActionId_;
    }

    public String getComment() {
        return comment_;
    }

    public Cardinality getParentCardinality() {
        return parentCardinality_;
    }

    public Cardinality getChildCardinality() {
        return childCardinality_;
    }

    public String getParentLinkColNm() {
        return parentLinkColNm_;
    }

    public List getColumns() {
        // Returns a new list each call, so adding or removing entries in it leaves this key's
        // pairs unchanged.
        return new ArrayList(columns_);
    }

    public String getDisplayClzNm() {
        return "Foreign Key";
    }

    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    public String getChildLinkColNm() {
        // Passes the pair list, the parent link name and item number 1 to StringPair.getMatch and
        // returns the second string of the pair it gives back.
        StringPair matchPair = StringPair.getMatch(columns_,
            getParentLinkColNm(), 1);
        return matchPair.getStrB();
    }

    // StringPair item 1 holds the parent column, item 2 the child column.
    public ArrayList getParentColumns() {
        // Each call builds a fresh list, so callers may change it freely.
        return new ArrayList(StringPair.getItemList(columns_, 1));
    }

    public ArrayList getChildColumns() {
        return new ArrayList(StringPair.getItemList(columns_, 2));
    }

    public String getParentColumnsCsv() {
        // Order follows the pair list, which is why equals and equalsMySqlOld are sensitive to
        // pair order.
        return StrHelper.getCsvList(getParentColumns());
    }

    public String getChildColumnsCsv() {
        return StrHelper.getCsvList(getChildColumns());
    }

    public boolean getUsesColumn(Column column, int relationId) {
        String colName = column.getName();
        // Maps PARENT_ID to item 1 (parent columns) and every other value to item 2 (child
        // columns), then tests the column's name for membership.
        int itemId = relationId == PARENT_ID ? 1 : 2;
        Collection collection = StringPair.getItemList(columns_, itemId);
        return collection.contains(colName);
    }

    public String getDeleteActionStr() {
        return getActionStr(getDeleteActionId());
    }

    public String getUpdateActionStr() {
        return getActionStr(getUpdateActionId());
    }

    private String getActionStr(int actionId) {
        String str = "not found";
        // Maps the action id constants to their SQL keywords; an unknown id falls to the default
        // branch and keeps "not found".
        switch(actionId) {
            case CASCADE:
                str = "CASCADE";
                break;
            case RESTRICT:
                str = "RESTRICT";
                break;
            case NO_ACTION:
                str = "NO ACTION";
                break;
            case SET_NULL:
                str = "SET NULL";
                break;
            case SET_DEFAULT:
                str = "SET DEFAULT";
                break;
            default:
                break;
        }
        return str;
    }

    @Override
    public String toString() {
        // Builds "parent/child" entries joined by ", ", for example "id/cust_id, code/cust_code",
        // then prefixes the key name and the parent/child table names with localized labels.
        Iterator it = columns_.iterator();
        StringBuffer buffer = new StringBuffer();
        while(it.hasNext()) {
            StringPair pair = (StringPair) it.next();
            String parent = pair.getStrA();
            String child = pair.getStrB();
            if(buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(parent + "/" + child);
        }
        return new String(name + ": " + App.getResource("display.plural.Table") + ": " +
            parTbl_.getName() + "/" + chdTbl_.getName() + " -  " +
            App.getResource("display.plural.Column") + ": " + buffer.toString());
    }

    public String getKeyDescr() {
        StringBuffer sbParCols = new StringBuffer();
        StringBuffer sbChdCols = new StringBuffer();
        Iterator it = columns_.iterator();
        int i = 0;
        while(it.hasNext()) {
            StringPair pair = (StringPair) it.next();
            // Separators go in before every pair after the first, keeping the two lists aligned
            // position by position.
            if(i > 0) {
                sbParCols.append(", ");
                sbChdCols.append(", ");
            }
            sbParCols.append(pair.getStrA());
            sbChdCols.append(pair.getStrB());
            i++;
        }
        // Child columns come first, then parent columns and the parent table, for example
        // "cust_id, cust_code - id, code [customer]".
        String descr = sbChdCols + " - " + sbParCols + " [" + parTbl_.getName() + "]";
        return descr;
    }

    public static String getDefaultName(String prefix, Table parentTable, Table childTable) {
        // Child name comes before parent name, for example prefix "fk_", child "orders" and parent
        // "customer" give "fk_orderscustomer".
        return prefix + childTable.getName() + parentTable.getName();
    }

    public static Cardinality getDefaultCardinality(int relationId) {
        Cardinality cardi = null;
        // PARENT_ID and CHILD_ID each get their own fixed default; any other id is logged and null
        // is returned.
        switch(relationId) {
            case ForeignKey.PARENT_ID:
                cardi = new Cardinality(false, true, false);
                break;
            case ForeignKey.CHILD_ID:
                cardi = new Cardinality(true, true, true);
                break;
            default:
                String msg = "ForeignKey.getDefaultCardinality could not match relationId: " +
                relationId;
                LogUtil.logErr(msg);
                break;
        }
        return cardi;
    }

    public static void isNameValid(String theName) throws IllegalArgumentException {
        // Throws IllegalArgumentException with a "foreign key name" message when the name has
        // length zero.
        DbHelper.isStringEmpty(theName, "foreign key name");
    }

    public static ITestResult isParentTableValid(Table tbl) {
        ITestResult result = new DataEntryResult(true);
        // Reports a null table as a failing result instead of throwing, so the caller decides what
        // to do with it.
        if(tbl == null) {
            result = new DataEntryResult(false,
                "Foreign key parent table can not be null.");
        }
        return result;
    }

    public static ITestResult isChildTableValid(Table tbl) {
        ITestResult result = new DataEntryResult(true);
        if(tbl == null) {
            result = new DataEntryResult(false,
                "Foreign key child table can not be null.");
        }
        return result;
    }

    public static void isParentColumValid(String theParentColumn)
        throws IllegalArgumentException {
        // Same empty-string check as the name, with a column-specific message; a non-empty name
        // passes regardless of content.
        DbHelper.isStringEmpty(theParentColumn, "Parent Column name");

    }

    public static void isChildColumValid(String theChildColumn)
        throws IllegalArgumentException {
        DbHelper.isStringEmpty(theChildColumn, "Child Column name");
    }
}
