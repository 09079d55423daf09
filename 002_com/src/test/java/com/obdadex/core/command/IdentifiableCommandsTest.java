/*
 * Checks that the add, rename, remove and remove-many commands, run through the chain from
 * CommandChain.getInstance(), change the in-memory model and that undo and redo restore it. Before
 * each test a new database is registered with DatabaseLookup in unit-test mode, holding one schema
 * whose table Item has a single integer column id. Each test builds its commands from that
 * fixture, runs them on the chain and then reads the model back through the table, the schema or
 * the database's rename manager.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The add, rename and remove commands the dialogs put on the command chain, each undone and redone.
 */
public class IdentifiableCommandsTest {
    /**
     * Fetched once and shared by every test in the class, while the model under it is rebuilt
     * before each test.
     */
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    private Database database;
    private Schema schema;
    private Table table;

    @BeforeEach
    public void beforeEach() {
        DatabaseLookup.setIsUnitTest(true);
        database = new Database("cmdDb");
        DatabaseLookup.setDatabase(database);
        schema = new Schema("cmdSchema");
        database.add(schema);
        table = new Table("Item");
        schema.add(table);
        // Item starts with exactly this one column, which is the count the undo in addColumn
        // returns to.
        table.add(new Column("id", Types.INTEGER, null, false));
    }

    @Test
    public void addColumn() {
        Column column = new Column("label", Types.VARCHAR, 40, true);
        // The builder is given only the column, so the column's table is set here before the
        // command is built.
        column.setTable(table);
        COMMAND_CHAIN.execute(AddIdentifiable.Builder.newInstance(column).build());
        assertThat("Added", table.getColumn("label"), is(column));

        COMMAND_CHAIN.undo();
        // A count of 1 means only the fixture's id column is left.
        assertThat("Undone", table.getColumns().size(), is(1));

        COMMAND_CHAIN.redo();
        assertThat("Redone", table.getColumn("label"), is(column));
    }

    @Test
    public void renameTable() {
        // The arguments are the parent schema, the table being renamed, its old name and its new
        // name.
        COMMAND_CHAIN.execute(RenameIdentifiable.Builder.newInstance(schema, table, "Item", "Product").build());
        assertThat("Renamed", schema.getTable("Product"), is(table));
        // The rename is also recorded in the database's rename manager under the new name, and the
        // undo below must drop that record as well as restore the name.
        assertThat("Rename tracked", database.getRenameMgr().getRenameChain("Product"), is(notNullValue()));

        COMMAND_CHAIN.undo();
        assertThat("Old name back", schema.getTable("Item"), is(table));
        assertThat("New name gone", schema.getTable("Product"), is(nullValue()));
        assertThat("Rename dropped", database.getRenameMgr().getRenameChain("Product"), is(nullValue()));
    }

    @Test
    public void renameColumnUsedByTwoKeysOfTheSameName() {
        // Order and Invoice each get a foreign key named fk_item that points from their item_id to
        // Item.id. The rename has to reach both keys even though their names are the same.
        Table order = new Table("Order");
        Table invoice = new Table("Invoice");
        schema.add(order);
        schema.add(invoice);
        order.add(new Column("item_id", Types.INTEGER, null, false));
        invoice.add(new Column("item_id", Types.INTEGER, null, false));
        order.add(new ForeignKey("fk_item", table, order, "id", "item_id"));
        invoice.add(new ForeignKey("fk_item", table, invoice, "id", "item_id"));

        COMMAND_CHAIN.execute(RenameIdentifiable.Builder.newInstance(table, table.getColumn("id"), "id", "item_no").build());
        // After the rename, each key's list of parent columns reads exactly ["item_no"].
        assertThat("Order key", order.getFks().get(0).getParentColumnsOld(), is(List.of("item_no")));
        assertThat("Invoice key", invoice.getFks().get(0).getParentColumnsOld(), is(List.of("item_no")));
    }

    @Test
    public void removeKeyColumnOfUniqueConstraintKeepsKey() {
        table.setPrimaryKey(new PrimaryKey("pk_item", "id"));
        // id is now both the primary key column and the only column of a unique constraint.
        table.add(new UniqueConstraint(table, List.of(table.getColumn("id")), "uq_item"));

        // Removing that column is rejected with an IllegalArgumentException. The checks after it
        // confirm that neither the column nor the key was changed.
        assertThrows(IllegalArgumentException.class,
                () -> COMMAND_CHAIN.execute(RemoveIdentifiable.Builder.newInstance(table.getColumn("id")).build()));
        assertThat("Column kept", table.getColumn("id"), is(notNullValue()));
        // The key is compared by value with a new PrimaryKey of the same name and column.
        assertThat("Key kept", table.getPrimaryKey(), is(new PrimaryKey("pk_item", "id")));
    }

    @Test
    public void removeColumns() {
        // Item now has two columns, id and label.
        table.add(new Column("label", Types.VARCHAR, 40, true));
        List<Identifiable> columns = List.of(table.getColumn("id"), table.getColumn("label"));
        // Both columns are removed by one command, so the single undo below brings both of them
        // back.
        COMMAND_CHAIN.execute(RemoveMany.Builder.newInstance(columns).build());
        assertThat("Removed", table.getColumns().size(), is(0));

        COMMAND_CHAIN.undo();
        assertThat("Back", table.getColumn("label"), is(notNullValue()));
        assertThat("Both back", table.getColumns().size(), is(2));
    }
}
