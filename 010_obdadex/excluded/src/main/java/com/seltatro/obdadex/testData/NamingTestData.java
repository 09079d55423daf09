/*
 * Builds fixed schema objects and column templates with known names for naming tests to check
 * against. getTestDb assembles a database with three tables in schemaA, plus a primary key, a
 * two-column index and a foreign key, all named from the constants in this class. The column
 * helpers share the COL_* values, so getBasicColumn, getBasicColumnTemplate and the generated
 * template that wraps it all describe the same colA column. Each call returns newly built objects.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.obdadex.jdbc.DataType;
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

public final class NamingTestData
{
    public static final String PREFIX = "pre", SEPARATOR = "_", SUFFIX = "suf";
    public static final boolean USE_TABLE_NM = true;
    public static final boolean USE_COLUMN_NMS = true;
    public static final String TAB_NAME_NM = "TableName";
    public static final String TAB_CHILD_NM = "ChildTable";
    public static final String TAB_PARENT_NM = "ParentTable";
    public static final String COL_NAME_NM = "ColumnName";
    public static final String COL_ONE_NM = "ColumnOne";
    public static final String COL_TWO_NM = "ColumnTwo";
    public static final String COL_CHILD_NM = "ChildColumn";
    public static final String COL_PARENT_NM = "ParentColumn";

    public static final String IDX_TEST_NM = "TestIndex";
    public static final String PK_TEST_NM = "TestPk";
    public static final String FK_TEST_NM = "TestFk";

    public static final String BASE_NAME = "Base";

    /**
     * If an exception is thrown while adding columns, keys or the index, it is logged and the
     * database is still returned. In that case the three tables, which were added before the try
     * block, hold only what was added before the throw.
     */
    public static Database getTestDb()
    {
        Database db = new Database("NamingTestDb");

        final Schema sch = db.getSchema("schemaA");
        final Table tab = new Table(TAB_NAME_NM);
        final Table tabChild = new Table(TAB_CHILD_NM);
        final Table tabParent = new Table(TAB_PARENT_NM);
        sch.add(tab);
        sch.add(tabChild);
        sch.add(tabParent);

        try
        {
            final Column colBaseName = new Column(COL_NAME_NM, 4, null, false);
            final Column colOne = new Column(COL_ONE_NM, 4, null, false, true, "", null, "");
            final Column colTwo = new Column(COL_TWO_NM, 4, null, false);
            final Column colChild = new Column(COL_CHILD_NM, 4, null, false);
            final Column colParent = new Column(COL_PARENT_NM, 4, null, false);
            tab.add(colBaseName);
            tab.add(colOne);
            tab.add(colTwo);
            tabChild.add(colChild);
            tabParent.add(colParent);


            // Pk
            final List<String> pkList = new ArrayList<String>();
            pkList.add(colOne.getName());
            // The key holds only ColumnOne, taken from the column itself, while the index below
            // names the same column through the constant.
            final PrimaryKey pk = new PrimaryKey(PK_TEST_NM, pkList);
            tab.setPrimaryKey(pk);

            // index
            final List<String> idxList = new ArrayList<String>();
            idxList.add(COL_ONE_NM);
            idxList.add(COL_TWO_NM);
            // The index covers ColumnOne and then ColumnTwo, so the key column also leads this
            // index.
            final Index idx = new Index(IDX_TEST_NM, idxList, true, true);
            tab.add(idx);

            // fk
            final ForeignKey fk = new ForeignKey(FK_TEST_NM, tabParent, tabChild, COL_PARENT_NM, COL_CHILD_NM);
            tabChild.add(fk);
        }
        catch (Exception ex)
        {
            LogUtil.logErr("NamingTestData error: " + ex.getMessage());
        }
        return db;
    }

    /**
     * Builds a primary-key, nullable, non-auto-number template for colA of type VarChar with
     * length 12 and scale 3. The local comment, default and flags hold the same values as
     * COL_COMMENT, COL_DEFAULT, COL_NULLABLE and COL_AUTO_NUMBER, so tests can compare against
     * those constants.
     */
    public static BasicColumnTemplate getBasicColumnTemplate()
    {
        final String comment = "colA Comment";
        final String colDefault = "(default)";
        final boolean isNullable = true;
        final boolean isAutoNumber = false;
        Column col = getBasicColumn();
        final BasicColumnTemplate basicColTmpl = new BasicColumnTemplate(true, COL_NAME, DataType.instance(COL_DATA_TYPE_DESC), COL_LENGTH);
        basicColTmpl.setIsNullable(isNullable);
        basicColTmpl.setAutoNumber(isAutoNumber);
        basicColTmpl.setDefault(colDefault);
        basicColTmpl.setScale(COL_SCALE);
        basicColTmpl.setIsPrimaryKey(true);
        basicColTmpl.setComment(comment);
        return basicColTmpl;
    }

    /**
     * Returns colA with the same attributes as the template, resolving the type id from the
     * VarChar description. If the constructor throws, the stack trace is printed and null is
     * returned.
     */
    public static Column getBasicColumn()
    {
        Column col = null;

        final String colDefault = "(default)";
        final boolean isNullable = true;
        final boolean isAutoNumber = false;
        try
        {
            col = new Column(COL_NAME, DataType.getIdFromDesc(COL_DATA_TYPE_DESC), COL_LENGTH, isNullable, isAutoNumber, colDefault, COL_SCALE, "");
        }
        catch (Exception ex)
        {
            LogUtil.printStackTrace(ex);
        }
        return col;
    }

    /**
     * Each call builds a new template and a new name builder, so changes made to one result do not
     * carry into the next.
     */
    public static GeneratedColumnTemplate getGeneratedColumnTemplate()
    {
        final BasicColumnTemplate basicColTmpl = getBasicColumnTemplate();
        final BasicNameBuilder basicNmBuilder = getBasicNameBuilder();
        final GeneratedColumnTemplate genColTmpl = new GeneratedColumnTemplate(basicColTmpl, basicNmBuilder);
        return genColTmpl;
    }

    public static BasicNameBuilder getBasicNameBuilder()
    {
        // Uses prefix pre, base Base and suffix suf, with the table-name flag set.
        return new BasicNameBuilder(PREFIX, BASE_NAME, SUFFIX, USE_TABLE_NM);
    }

    /**
     * These are the expected colA attributes shared by the column and template helpers above;
     * COL_LENGTH and COL_SCALE are boxed Integer values.
     */
    public static final String COL_NAME = "colA";
    public static final String COL_DATA_TYPE_DESC = "VarChar";
    public static final Integer COL_LENGTH = new Integer(12);
    public static final Integer COL_SCALE = new Integer(3);
    public static final boolean COL_NULLABLE = true;
    public static final boolean COL_AUTO_NUMBER = false;
    public static final String COL_DEFAULT = "(default)";
    public static final String COL_COMMENT = "colA Comment";
}
