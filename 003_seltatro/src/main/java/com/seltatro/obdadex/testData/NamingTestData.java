/*
 * Builds fixed sample models for naming tests: a three-table database in both the object model and
 * the element model, plus a column template, a plain column and a name builder assembled from the
 * public constants. The constants are the shared expectations, so a test can build data with these
 * methods and then check renamed results against the same names. Each call builds its objects
 * anew, and the element-model getters reach TableName and TestUc by rebuilding the whole element
 * database.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.template.BasicColumnTemplate;
import com.seltatro.obdadex.template.GeneratedColumnTemplate;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic test entities for testing naming functionality.
 */
public final class NamingTestData {
    /**
     * PREFIX and SUFFIX, together with BASE_NAME, are the parts handed to the BasicNameBuilder in
     * getBasicNameBuilder.
     */
    public static final String PREFIX = "pre";
    public static final String SEPARATOR = "_";
    public static final String SUFFIX = "suf";
    public static final boolean USE_TABLE_NM = true;
    public static final boolean USE_COLUMN_NMS = true;

    // Table names for renaming.
    public static final String TAB_NAME_NM = "TableName";
    /**
     * The child and parent tables hold one column each and are linked by the TestFk foreign key,
     * from ChildColumn to ParentColumn.
     */
    public static final String TAB_CHILD_NM = "ChildTable";
    public static final String TAB_PARENT_NM = "ParentTable";

    // Column names for renaming.
    public static final String COL_NAME_NM = "ColumnName";
    /**
     * ColumnOne is the primary key column of TableName, and ColumnOne with ColumnTwo, in that
     * order, make up TestIndex.
     */
    public static final String COL_ONE_NM = "ColumnOne";
    public static final String COL_TWO_NM = "ColumnTwo";
    public static final String COL_CHILD_NM = "ChildColumn";
    public static final String COL_PARENT_NM = "ParentColumn";

    // Constraint names for renaming.
    public static final String IDX_TEST_NM = "TestIndex";
    /**
     * Every constraint here sits on TableName except TestFk, which is added to ChildTable; TestUc
     * is only built in the element model.
     */
    public static final String PK_TEST_NM = "TestPk";
    public static final String FK_TEST_NM = "TestFk";
    public static final String UC_TEST_NM = "TestUc";

    /**
     * Passed with PREFIX and SUFFIX to the BasicNameBuilder in getBasicNameBuilder.
     */
    public static final String BASE_NAME = "Base";

    // BasicColumnTemplate data
    public static final String COL_NAME = "colA";
    /**
     * Resolved through BasicTypesSvr: as a type object for the template and as a type id for
     * getBasicColumn.
     */
    public static final String COL_DATA_TYPE_DESC = "VarChar";
    /**
     * Length 12 and scale 3 are given to both the template and the plain column, so the two
     * describe the same column.
     */
    public static final Integer COL_LENGTH = new Integer(12);

    public static final Integer COL_SCALE = new Integer(3);
    public static final boolean COL_NULLABLE = true;
    public static final boolean COL_AUTO_NUMBER = false;
    public static final String COL_DEFAULT = "(default)";
    public static final String COL_COMMENT = "colA Comment";

    /**
     * Get a test database which has different types of elements.
     * @return Database
     */
    public static Database getTestDb() {
        Database db = new Database("NamingTestDb");

        // schemaA is fetched from the new database rather than created, and all three tables are
        // added to it.
        Schema schDef = db.getSchema("schemaA");
        // add tables.
        Table tabName = new Table(TAB_NAME_NM);
        Table tabChild = new Table(TAB_CHILD_NM);
        Table tabParent = new Table(TAB_PARENT_NM);
        ITestResult result = schDef.add(tabName);
        result = schDef.add(tabChild);
        result = schDef.add(tabParent);

        // add columns.
        try {
            // All five columns use type id 4 with no length and are not nullable; only ColumnOne
            // goes through the longer constructor.
            Column colName = new Column(COL_NAME_NM, 4, null, false);
            Column colOne = new Column(COL_ONE_NM, 4, null, false, true, "", null, "");
            Column colTwo = new Column(COL_TWO_NM, 4, null, false);
            Column colChild = new Column(COL_CHILD_NM, 4, null, false);
            Column colParent = new Column(COL_PARENT_NM, 4, null, false);

            result = tabName.add(colName);
            result = tabName.add(colOne);
            result = tabName.add(colTwo);
            result = tabChild.add(colChild);
            result = tabParent.add(colParent);

            // add primary key
            List pkCols = new ArrayList();
            // The primary key lists its columns by name, so it holds the string ColumnOne, not the
            // Column object.
            pkCols.add(colOne.getName());
            PrimaryKey pk = new PrimaryKey(NamingTestData.PK_TEST_NM, pkCols);
            tabName.setPrimaryKey(pk);

            // add index
            List idxCols = new ArrayList();
            idxCols.add(COL_ONE_NM);
            idxCols.add(COL_TWO_NM);
            // Index columns are also given by name, in the order ColumnOne, ColumnTwo.
            Index idxTest = new Index(NamingTestData.IDX_TEST_NM, idxCols, true, true);
            result = tabName.add(idxTest);

            // add foreign key
            ForeignKey fkTest = new ForeignKey(NamingTestData.FK_TEST_NM, tabParent, tabChild, COL_PARENT_NM, COL_CHILD_NM);
            // The foreign key gets the parent and child tables and the two column names, and is
            // added to the child table.
            result = tabChild.add(fkTest);
        }
        catch (Exception e) {
            // Tables are added before the try, so after an exception the returned database still
            // has all three tables but may lack later columns or constraints.
            LogUtil.logErr("NamingTestData error: " + e.getMessage());
        }

        return db;

    }

    /**
     * The test database of getTestDb in the JavaFX element model, plus the unique constraint
     * TestUc on ColumnTwo of TableName.
     * @return Database
     */
    public static com.seltatro.obdadex.element.db.Database getTestElementDb() {
        // Mirrors getTestDb with the element classes and adds TestUc; nothing is caught here, so
        // any exception reaches the caller.
        com.seltatro.obdadex.element.db.Database db = new com.seltatro.obdadex.element.db.Database("NamingTestDb");
        com.seltatro.obdadex.element.db.Schema schDef = db.getSchema("schemaA");
        com.seltatro.obdadex.element.db.Table tabName = new com.seltatro.obdadex.element.db.Table(TAB_NAME_NM);
        com.seltatro.obdadex.element.db.Table tabChild = new com.seltatro.obdadex.element.db.Table(TAB_CHILD_NM);
        com.seltatro.obdadex.element.db.Table tabParent = new com.seltatro.obdadex.element.db.Table(TAB_PARENT_NM);
        schDef.add(tabName);
        schDef.add(tabChild);
        schDef.add(tabParent);

        com.seltatro.obdadex.element.db.Column colOne = new com.seltatro.obdadex.element.db.Column(COL_ONE_NM, 4, null, false, true, "", null, "");
        com.seltatro.obdadex.element.db.Column colTwo = new com.seltatro.obdadex.element.db.Column(COL_TWO_NM, 4, null, false);
        tabName.add(new com.seltatro.obdadex.element.db.Column(COL_NAME_NM, 4, null, false));
        tabName.add(colOne);
        tabName.add(colTwo);
        tabChild.add(new com.seltatro.obdadex.element.db.Column(COL_CHILD_NM, 4, null, false));
        tabParent.add(new com.seltatro.obdadex.element.db.Column(COL_PARENT_NM, 4, null, false));

        // Here the primary key takes the column name directly, while the index and unique
        // constraint take the Column objects.
        tabName.setPrimaryKey(new com.seltatro.obdadex.element.db.PrimaryKey(PK_TEST_NM, COL_ONE_NM));
        tabName.add(new com.seltatro.obdadex.element.db.Index(IDX_TEST_NM, List.of(colOne, colTwo), true, true));
        // The unique constraint also receives its owning table, unlike the index and keys.
        tabName.add(new UniqueConstraint(tabName, List.of(colTwo), UC_TEST_NM));
        tabChild.add(new com.seltatro.obdadex.element.db.ForeignKey(FK_TEST_NM, tabParent, tabChild, COL_PARENT_NM, COL_CHILD_NM));
        return db;
    }

    /** TableName of getTestElementDb. */
    public static com.seltatro.obdadex.element.db.Table getTestTable() {
        // A new element database is built on every call, so two calls return different Table
        // objects.
        return getTestElementDb().getSchema("schemaA").getTable(TAB_NAME_NM);
    }

    /** TestUc of getTestElementDb. */
    public static UniqueConstraint getTestUniqueConstraint() {
        // Lookup is by name, so it depends on getTestElementDb having added TestUc to TableName.
        return getTestTable().getUniqueConstraint(UC_TEST_NM);
    }

    /**
     * Builds a BasicColumnTemplate for testing.
     * @return BasicColumnTemplate
     */
    public static BasicColumnTemplate getBasicColumnTemplate() {
        NamingTestData.getBasicColumn();
        // The type is resolved from COL_DATA_TYPE_DESC; the setters then copy the remaining
        // constants and flag the column as a primary key.
        BasicColumnTemplate ret = new BasicColumnTemplate(true, COL_NAME,
                BasicTypesSvr.instance().getType(COL_DATA_TYPE_DESC), COL_LENGTH);
        ret.setIsNullable(COL_NULLABLE);
        ret.setAutoNumber(COL_AUTO_NUMBER);
        ret.setDefault(COL_DEFAULT);
        ret.setScale(COL_SCALE);
        ret.setIsPrimaryKey(true);
        ret.setComment(COL_COMMENT);

        return ret;
    }

    /**
     * Builds the object-model counterpart of the template from the same constants; on any
     * exception it prints the stack trace and returns null.
     */
    public static Column getBasicColumn() {
        Column ret = null;
        try {
            ret = new Column(COL_NAME,
                    BasicTypesSvr.instance().getIdFromDesc(COL_DATA_TYPE_DESC),
                    COL_LENGTH, true, false, "(default)", COL_SCALE, "");
        }
        catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return ret;
    }

    /**
     * Pairs a fresh column template with a fresh name builder from the methods of this class.
     */
    public static GeneratedColumnTemplate getGeneratedColumnTemplate() {
        BasicColumnTemplate baseColumn = NamingTestData.getBasicColumnTemplate();
        BasicNameBuilder basicNmBldr = NamingTestData.getBasicNameBuilder();
        return new GeneratedColumnTemplate(baseColumn, basicNmBldr);
    }

    public static BasicNameBuilder getBasicNameBuilder() {
        // Tests can compare names produced by this builder against PREFIX, BASE_NAME and SUFFIX.
        return new BasicNameBuilder(PREFIX, BASE_NAME, SUFFIX, true);
    }
}
