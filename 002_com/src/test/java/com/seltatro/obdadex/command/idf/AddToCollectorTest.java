/*
 * Runs AddToCollector through the shared command chain and checks what undo leaves in the schema.
 * Before each test a new database and schema are built, and the database is registered with
 * DatabaseLookup as the current one.
 */
package com.seltatro.obdadex.command.idf;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Checks that undoing an add removes the added table, and only a table the add put in.
 */
public class AddToCollectorTest {
    /**
     * The chain comes from getInstance and is held for the whole class. Each test calls undo once,
     * right after its own execute, so the undo is aimed at the command that test just ran.
     */
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    private Schema schema;

    @BeforeEach
    public void beforeEach() {
        Database database = new Database("myDb");
        schema = new Schema("mySchema");
        schema.setDb(database);
        DatabaseLookup.setDatabase(database);
    }

    @Test
    public void undoRemovesAddedTable() {
        COMMAND_CHAIN.execute(new AddToCollector(schema, new Table("Car")));
        Assertions.assertTrue(schema.contains(Table.getClassName(), "Car"));

        COMMAND_CHAIN.undo();
        Assertions.assertFalse(schema.contains(Table.getClassName(), "Car"));
    }

    @Test
    public void undoOfRefusedAddKeepsExistingTable() {
        Table existing = new Table("Car");
        // A Car table is already in the schema, so the add of a second Car is the refused case.
        // assertSame then demands that the original object, not an equal one, is still there after
        // undo.
        schema.add(existing);
        COMMAND_CHAIN.execute(new AddToCollector(schema, new Table("Car")));

        COMMAND_CHAIN.undo();
        Assertions.assertSame(existing, schema.get(Table.getClassName(), "Car"));
    }
}
