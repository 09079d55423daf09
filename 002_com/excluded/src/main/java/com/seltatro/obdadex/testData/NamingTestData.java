package com.seltatro.obdadex.testData;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;

import java.sql.Types;
import java.util.Collections;

/**
 * A small fixed database from which the naming preferences show sample names: in schemaA, the
 * table TableName with a primary key, an auto-number column, the index TestIndex and the unique
 * constraint TestUc, and the table ChildTable with the foreign key TestFk to TableName.
 */
public final class NamingTestData {
    /**
     * The tables go into the schema that every new Database already holds, so no schema has to be
     * created or added here.
     */
    public static final String SCHEMA_NM = Database.DEFAULT_SCHEMA_NM;
    public static final String TABLE_NM = "TableName";
    public static final String CHILD_TABLE_NM = "ChildTable";
    public static final String INDEX_NM = "TestIndex";
    public static final String FK_NM = "TestFk";
    public static final String UC_NM = "TestUc";

    private static Database testDb;

    /**
     * Built once, on first use.
     */
    public static synchronized Database getTestDb() {
        if (testDb == null) {
            testDb = buildTestDb();
        }
        return testDb;
    }

    public static Table getTestTable() {
        return getTestDb().getSchema(SCHEMA_NM).getTable(TABLE_NM);
    }

    public static UniqueConstraint getTestUniqueConstraint() {
        return getTestTable().getUniqueConstraint(UC_NM);
    }

    private static Database buildTestDb() {
        Database db = new Database("NamingTestDb");
        // The new database already holds its default schema.
        Schema schema = db.getSchema(SCHEMA_NM);

        Table table = new Table(TABLE_NM);
        schema.add(table);
        Column id = new Column("Id", Types.INTEGER, null, false, true, "", null, "");
        Column code = new Column("Code", Types.VARCHAR, 20, false);
        table.add(id);
        table.add(code);
        // The key and TestFk take Id by name through id.getName(), so both follow the column's
        // name as it is when they are built.
        table.setPrimaryKey(new PrimaryKey("pkTableName", id.getName()));
        table.add(new Index(INDEX_NM, code, false, true));
        table.add(new UniqueConstraint(table, Collections.singletonList(code), UC_NM));

        Table childTable = new Table(CHILD_TABLE_NM);
        schema.add(childTable);
        Column parentId = new Column("TableNameId", Types.INTEGER, null, false);
        childTable.add(parentId);
        // The arguments run name, parent table, child table, parent column name, then child column
        // name, so TableName is the parent and ChildTable the child.
        childTable.add(new ForeignKey(FK_NM, table, childTable, id.getName(), parentId.getName()));
        return db;
    }
}
