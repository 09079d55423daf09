/*
 * Holds a foreign key between a parent and a child table as an ordered list of column pairs,
 * delete and update action ids, a comment, a cardinality for each side and a parent link column.
 * Both constructors check the name and column list before storing the tables. Renaming the key,
 * renaming a column or pointing at duplicated tables each returns a new instance built through the
 * full constructor, and this one is left unchanged. The other methods derive display strings, CSV
 * column lists, equality and ordering from these fields, and static helpers supply default
 * cardinalities, read cardinality from XML and validate input.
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
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public final class ForeignKey implements Identifiable, Comparable,
    ICommentReadable, IDotNotable, IConfirmRemove {

    private String name;
    private String comment_ = "";
    private Table parTbl_;
    private Table chdTbl_;
    /**
     * Both actions stay NO_ACTION unless the full constructor sets them; getActionStr turns the id
     * into an SQL keyword.
     */
    private int updActionId_ = NO_ACTION;
    private int delActionId_ = NO_ACTION;
    /**
     * Each StringPair holds the parent column name as strA and the matching child column name as
     * strB. Order matters, because equals compares the joined CSV strings.
     */
    private List columns_ = new ArrayList();  // String pairs.
    /**
     * A parent column name; getChildLinkColNm returns the child column paired with it.
     */
    private String parentLinkColNm_;
    private Cardinality parentCardinality_;
    private Cardinality childCardinality_;

    public static final String CLZ = "ForeignKey";
    public static final String HD_NAME = "Name";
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
    public static final String XML_DELETE_ACTION = "DeleteAction";
    public static final String XML_PARENT_LINK_COL_NM = "ParentLinkColNm";
    /**
     * Side selectors. getRelationsStr, getUsesColumn and getUpdatedColumnNameInstance treat any
     * value other than PARENT_ID as the child side, while getDefaultCardinality returns null for
     * anything but these two.
     */
    public static final int PARENT_ID = 0;
    public static final int CHILD_ID = 1;


    // Action IDs
    public static final int NO_ACTION = 3;
    /**
     * These ids are not in keyword order, and getActionStr relies on the exact values: 0 gives
     * CASCADE and 3 gives NO ACTION.
     */
    public static final int RESTRICT = 1;
    public static final int CASCADE = 0;
    public static final int SET_NULL = 2;
    public static final int SET_DEFAULT = 4;

    /**
     * This is a convenience constructor that can be used when the user has only
     * selected a single column in the parent table and child table relation.
     */
    public ForeignKey(String name,
                      Table parTbl, Table chdTbl, String parentLinkColNm,
                      String chdNm) throws IllegalArgumentException {
        // The pair is added before validation so isColumnsValid sees one entry. Both action ids
        // stay NO_ACTION, the comment stays empty and both cardinalities take their defaults.
        columns_.add(new StringPair(parentLinkColNm, chdNm));
        validateInput(name, parTbl, chdTbl, columns_);
        setObjects(name, parTbl, chdTbl);
        String fkName = name;
        parentCardinality_ = getDefaultCardinality(PARENT_ID);
        childCardinality_ = getDefaultCardinality(CHILD_ID);
        parentLinkColNm_ = parentLinkColNm;
    }

    public ForeignKey(String name,
                      Table parTbl, Table chdTbl,
                      List columns, int delActionId, int updActionId,
                      String comment, Cardinality parCard, Cardinality chdCard,
                      String parentLinkColNm) throws IllegalArgumentException {
        // Copies the caller's list, so later additions or removals in it, or in the list another
        // key was built from, leave this key's pairs unchanged.
        columns_ = new ArrayList(columns);
        validateInput(name, parTbl, chdTbl, columns_);
        setObjects(name, parTbl, chdTbl);
        delActionId_ = delActionId;
        updActionId_ = updActionId;
        comment_ = comment;
        parentCardinality_ = parCard;
        childCardinality_ = chdCard;
        // Only logs an error when the link column is not among the parent columns; construction
        // still succeeds.
        checkParentLinkColNm(columns, parentLinkColNm);
        parentLinkColNm_ = parentLinkColNm;
    }

    private void setObjects(String name, Table parTbl, Table chdTbl) {
        this.name = name;
        parTbl_ = parTbl;
        chdTbl_ = chdTbl;
    }

    private void validateInput(String name,
                               Table parTbl, Table chdTbl, List columns)
        throws IllegalArgumentException {
        // An empty name or an empty column list throws IllegalArgumentException before the name
        // and tables are stored.
        isNameValid(name);
        isParentTableValid(parTbl);
        isChildTableValid(chdTbl);
        isColumnsValid(columns);
    }


    public boolean getConfirmRemove() {
        return false;
    }

    public static ITestResult checkColumnDataTypes(Column parentColumn,
                                                   Column childColumn) {
        // Compares the full type descriptions as plain strings. Any textual difference yields a
        // failing result that carries a warning title and both descriptions.
        ITestResult testResult = new DataEntryResult(true);
        String parDataType = parentColumn.getDataTypeDescFull();
        String chdDataType = childColumn.getDataTypeDescFull();
        if (!parDataType.equals(chdDataType)) {
            String title = "Warning - Data Type Mismatch";
            String msg = "The data types of the two columns do not match. \n" +
                "     " + parDataType + "\n" +
                "     " + chdDataType + "\n" +
                "Some DBMSs may require foreign key columns to have " +
                "identical data types.";
            testResult = new DataEntryResult(false, title, msg);
        }
        return testResult;
    }

    private void isColumnsValid(List colPairList)
        throws IllegalArgumentException {
        String errKey = "err.foreignKey.no.columnPair";
        // An empty list throws, with the message read from the application resources under errKey.
        if (colPairList.size() == 0)
            throw new IllegalArgumentException(App.getResource(errKey));
    }

    private void checkParentLinkColNm(List colPairList,
                                      String parentLinkColNm) {
        // Item 1 of each column pair is the parent column.
        List parentKeyColNms = StringPair.getItemList(columns_, 1);
        if (!parentKeyColNms.contains(parentLinkColNm))
            LogUtil.logErr("Fk.err.parentLinkColNm not in Columns. " +
                "fk: " + getName() + ", ParLnkCol: " + parentLinkColNm);
    }

    /**
     * Overridden to imply meaning. All compared properties must be the same.
     */
    @Override
    public boolean equals(Object comparison) {
        // The name, both table names (case-sensitive), both action ids, parent and child column
        // CSVs (so column order counts), the comment, both cardinalities and the parent link
        // column must all match.
        if (comparison == null)
            return false;
        if (comparison == this)
            return true;
        if (!(comparison instanceof ForeignKey))
            return false;
        ForeignKey compFk = (ForeignKey) comparison;
        if (!compFk.getName().equals(getName()))
            return false;

        if (!compFk.getParTbl().getName().equals(getParTbl().getName()))
            return false;

        if (!compFk.getChdTbl().getName().equals(getChdTbl().getName()))
            return false;

        if (compFk.getDeleteActionId() != getDeleteActionId())
            return false;

        if (compFk.getUpdateActionId() != getUpdateActionId())
            return false;

        if (!compFk.getParentColumnsCsv().equals(getParentColumnsCsv()))
            return false;

        if (!compFk.getChildColumnsCsv().equals(getChildColumnsCsv()))
            return false;

        if (!compFk.getComment().equals(getComment()))
            return false;

        if (!compFk.getParentCardinality().equals(getParentCardinality()))
            return false;

        if (!compFk.getChildCardinality().equals(getChildCardinality()))
            return false;

        if (!compFk.getParentLinkColNm().equals(getParentLinkColNm()))
            return false;

        return true;
    }

    /**
     * Compares only the table names (ignoring case) and the column lists.
     */
    public boolean equalsMySqlOld(ForeignKey compFk) {
        // The key names do not take part, so two keys with different names but the same tables and
        // columns in the same order count as equal here.
        if (!compFk.getParTbl().getName().equalsIgnoreCase(getParTbl().getName()))
            return false;

        if (!compFk.getChdTbl().getName().equalsIgnoreCase(getChdTbl().getName()))
            return false;

        if (!compFk.getParentColumnsCsv().equals(getParentColumnsCsv()))
            return false;

        if (!compFk.getChildColumnsCsv().equals(getChildColumnsCsv()))
            return false;

        return true;
    }

    public int compareTo(Object comparison) {
        int value = 0;
        // Orders by the dot notation built from the child table's schema, the child table and the
        // key name. An argument that is not a ForeignKey gives 0.
        if (comparison instanceof ForeignKey) {
            String compFkDotNt = ((ForeignKey)comparison).getDotNote();
            value = getDotNote().compareTo(compFkDotNt);
        }
        return value;
    }

    public static Cardinality getXmlCardinality(Element rootTag,
                                               int relationType) {
        Cardinality cardinality = null;
        String tagNm = Cardinality.clazz();
        // Uses the first Cardinality element found under rootTag. If there is none, it falls back
        // to the default for the given side.
        Element cardTag = XmlHelper.getFirstElementByTagName(rootTag, tagNm);
        if (cardTag != null)
            cardinality = Cardinality.fromXml(cardTag);
        else
            cardinality = getDefaultCardinality(relationType);
        return cardinality;
    }

    public static String getRelationsStr(int relationType) {
        return relationType == PARENT_ID
            ? HD_PARENT_RELATIONS : HD_CHILD_RELATIONS;
    }

    /**
     * Called when a Table is renamed. Currently this method always returns
     * this ForeignKey unchanged.
     */
    public ForeignKey getUpdatedTableNameInstance(String oldTblNm,
                                                  String newTblNm) {
        return this;
    }

    public ForeignKey getRenamedInstance(String newFkNm) {
        // Goes through the full constructor, so the column list is copied and checked again. The
        // Table references are shared with this key.
        return new ForeignKey(newFkNm,
            getParTbl(), getChdTbl(), columns_,
            getDeleteActionId(), getUpdateActionId(), getComment(),
            getParentCardinality(), getChildCardinality(),
            getParentLinkColNm());
    }

    /**
     * If an entire table with keys is duplicated,
     * the keys also need to be duplicated but nested within
     * the new duplicated table. In this case the table references must
     * be fixed so that they link to the new duplicated tables
     * and NOT the original tables. This method returns
     * a duplicate key with new Table instances.
     */
    public ForeignKey getDupUseTables(Table parTbl, Table chdTbl) {
        // The name, columns, actions, comment, cardinalities and link column carry over; only the
        // two table references change.
        return new ForeignKey(getName(), parTbl, chdTbl, columns_,
            getDeleteActionId(), getUpdateActionId(), getComment(),
            getParentCardinality(), getChildCardinality(),
            getParentLinkColNm());
    }

    /**
     * Returns a duplicate of this key without a comment.
     */
    public ForeignKey getDupNoCmm() {
        return new ForeignKey(getName(),
            getParTbl(), getChdTbl(), columns_,
            getDeleteActionId(), getUpdateActionId(), "",
            getParentCardinality(), getChildCardinality(),
            getParentLinkColNm());
    }

    /**
     * When a column is renamed, this method is called to possibly
     * create a new instance of the foreign key with a column reference
     * pointing to the new identifier.
     */
    public ForeignKey getUpdatedColumnNameInstance(int side,
                                                   String oldColNm,
                                                   String newColNm) {
        ForeignKey updatedFk = null;
        // Example: pairs (id, custId) and (code, custCode) with side PARENT_ID, renaming code to
        // key, give (id, custId) and (key, custCode). Returns null when the chosen side does not
        // use oldColNm.
        List sideColumns = side == PARENT_ID
            ? getParentColumns() : getChildColumns();

        if (sideColumns.contains(oldColNm) ) {
            List newColList = new ArrayList();
            for ( Iterator i = getColumns().iterator(); i.hasNext(); ) {
                StringPair pair = (StringPair)i.next();
                String parCol = pair.getStrA();
                String chdCol = pair.getStrB();
                String updParCol = oldColNm.equals(parCol) ? newColNm : parCol;
                String updChdCol = oldColNm.equals(chdCol) ? newColNm : chdCol;
                // Only the chosen side is rewritten, so a column on the other side with the same
                // old name keeps it.
                if (side == PARENT_ID)
                    newColList.add(new StringPair (updParCol, chdCol));
                else
                    newColList.add(new StringPair (parCol, updChdCol));
            }

            // This is the parentLinkColNm
            String parentLinkColNm = getParentLinkColNm();
            // The link column names a parent column, so it changes only when a parent column is
            // renamed.
            if (side == PARENT_ID && getParentLinkColNm().equals(oldColNm))
                parentLinkColNm = newColNm;

            updatedFk = new ForeignKey(getName(),
                getParTbl(), getChdTbl(), newColList,
                getDeleteActionId(), getUpdateActionId(), getComment(),
                getParentCardinality(), getChildCardinality(),
                parentLinkColNm);
        }
        return updatedFk;
    }

    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        String msg = "ForeignKey.setName() not implemented.";
        StrHelper.throwProgExcept(msg);
    }

    /**
     * Built from the child table's schema and name: schema sales, child table orders and key fk1
     * give sales.orders.fk1.
     */
    public String getDotNote() {
        return getChdTbl().getSchema().getName() + "." +
            getChdTbl().getName() + "." + getName();
    }


    // Same as getDotNote, but has Class name prefixed.
    public String getCompleteNm() {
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
        // Returns a new list, so callers cannot add or remove pairs in this key.
        return new ArrayList(columns_);
    }

    public String getDisplayClzNm() {
        return "Foreign Key";
    }

    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    // Column pair items: 1 is the parent column, 2 is the child column.
    public String getChildLinkColNm() {
        // Finds the pair whose parent item equals the link column and returns its child name: link
        // column id in pair (id, custId) gives custId.
        return StringPair.getMatch(
            columns_, getParentLinkColNm(), 1).getStrB();
    }

    public ArrayList getParentColumns() {
        return new ArrayList(StringPair.getItemList(columns_, 1));
    }

    public ArrayList getChildColumns() {
        return new ArrayList(StringPair.getItemList(columns_, 2));
    }

    public String getParentColumnsCsv() {
        return StrHelper.getCsvList(getParentColumns());
    }

    public String getChildColumnsCsv() {
        return StrHelper.getCsvList(getChildColumns());
    }

    public boolean getUsesColumn(Column column, int sideId) {
        String columnNm = column.getName();
        // Reads item 1 of each pair, the parent column, for PARENT_ID, and item 2 otherwise. The
        // match is by column name only.
        int listId = sideId == PARENT_ID
            ? 1
            : 2;
        return StringPair.getItemList(columns_, listId).contains(columnNm);
    }

    public String getDeleteActionStr() {
        return getActionStr(getDeleteActionId());
    }

    public String getUpdateActionStr() {
        return getActionStr(getUpdateActionId());
    }

    private String getActionStr(int idx) {
        String actionStr = "not found";
        // Maps the action ids 0 to 4 to SQL keywords. Any other id leaves "not found".
        switch (idx) {
            case 0 :
                actionStr = "CASCADE";
                break;
            case 1 :
                actionStr = "RESTRICT";
                break;
            case 2 :
                actionStr = "SET NULL";
                break;
            case 3 :
                actionStr = "NO ACTION";
                break;
            case 4 :
                actionStr = "SET DEFAULT";
                break;
        }
        return actionStr;
    }

    @Override
    public String toString() {
        String value = "";
        StringBuffer strBuff = new StringBuffer();
        // Joins each pair as parent/child, separated by commas. The result follows the key name,
        // the resource labels and the two table names, for example fk1, then the tables label,
        // customer/orders, the columns label and id/custId, code/custCode.
        for ( Iterator i = columns_.iterator(); i.hasNext(); ) {
            StringPair colPair = (StringPair) i.next();
            String parentColumnName = colPair.getStrA();
            String childColumnName = colPair.getStrB();
            if (strBuff.length() > 0)
                strBuff.append(", ");
            strBuff.append(parentColumnName + "/" + childColumnName);
        }
        value = name + ": " + App.getResource("display.plural.Table") +
            ": " + parTbl_.getName() + "/" + chdTbl_.getName() + " -  " +
            App.getResource("display.plural.Column") + ": " + strBuff.toString();
        return new String(value);
    }

    public String getKeyDescr() {
        StringBuffer colBufParent = new StringBuffer();
        StringBuffer colBufChild = new StringBuffer();
        int ii = 0;
        List<StringPair> allVals = columns_;
        // Builds the child and parent column lists in step: pairs (id, custId) and (code,
        // custCode) with parent table customer give "custId, code... " as "custId, custCode - id,
        // code [customer]".
        for ( StringPair strPair : allVals ) {
            if (ii > 0) {
                colBufParent.append(", ");
                colBufChild.append(", ");
            }
            colBufParent.append(strPair.getStrA());
            colBufChild.append(strPair.getStrB());
            ii++;
        }
        return colBufChild + " - " + colBufParent + " [" + parTbl_.getName() + "]";
    }

    public static String getDefaultName(String prefix,
                                        Table parTbl, Table chdTbl) {
        // Joins without separators: prefix FK_, child orders and parent customer give
        // FK_orderscustomer.
        return prefix + chdTbl.getName() + parTbl.getName();
    }

    /**
     * Returns the default Cardinality for the given relation type.
     */
    public static Cardinality getDefaultCardinality(int relationType) {
        Cardinality cardinality = null;
        // PARENT_ID and CHILD_ID get fixed three-flag cardinalities. Any other value logs an error
        // and returns null.
        switch (relationType) {
            case PARENT_ID:
                cardinality = new Cardinality(false, true, false);
                break;
            case CHILD_ID:
                cardinality = new Cardinality(true, true, true);
                break;
            default :
                LogUtil.logErr("ForeignKey.getDefaultCardinality " +
                    "could not match relationId: " + relationType);
        }
        return cardinality;
    }

    public static void isNameValid(String newName)
        throws IllegalArgumentException {
        // An empty name throws IllegalArgumentException with the message "The foreign key name can
        // not be an empty string."
        DbHelper.isStringEmpty(newName, "foreign key name");
    }

    public static ITestResult isParentTableValid(Table parTbl) {
        ITestResult testResult = new DataEntryResult(true);
        // A null table gives a failing result rather than an exception.
        if (parTbl == null) {
            String msg = "Foreign key parent table can not be null.";
            testResult = new DataEntryResult(false, msg);
        }
        return testResult;
    }

    public static ITestResult isChildTableValid(Table chdTbl) {
        ITestResult testResult = new DataEntryResult(true);
        if (chdTbl == null) {
            String msg = "Foreign key child table can not be null.";
            testResult = new DataEntryResult(false, msg);
        }
        return testResult;
    }

    public static void isParentColumValid(String colNm)
        throws IllegalArgumentException {
        DbHelper.isStringEmpty(colNm, "Parent Column name");
    }

    public static void isChildColumValid(String colNm)
        throws IllegalArgumentException {
        DbHelper.isStringEmpty(colNm, "Child Column name");
    }

}
