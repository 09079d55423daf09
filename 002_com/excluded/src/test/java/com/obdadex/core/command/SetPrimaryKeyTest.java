/*
 * Checks that SetPrimaryKey toggles a column's membership in a table's primary key and that undo
 * restores the key as it was. In the loaded sample data the Tire table's key holds one column,
 * TireId; running the command with TreadId appends it as a second key column, while running it
 * with TireId removes that column and, since it was the only one, leaves the table with no key.
 * Each test reads the key through getPrimaryKeyOpt and fails with EXCEPTION_SUPPLIER's error when
 * a key is expected but absent.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.DataGen;

import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class SetPrimaryKeyTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    /**
     * Passed to orElseThrow, so a missing key fails the test with an IllegalStateException
     * carrying this message.
     */
    private static final Supplier<IllegalStateException> EXCEPTION_SUPPLIER = () -> new IllegalStateException("Expected primary key on this table");

    private Database db;
    private Schema schema;
    private Table tireTable;
    private Column treadColumn;
    private Column tireIdColumn;

    private PrimaryKey primaryKeyOut;

    @BeforeEach
    public void beforeEach() {
        this.db = DataGen.getDatabaseData();
        DatabaseLookup.setDatabase(this.db);
        this.schema = this.db.getSchema("schemaA");
        this.tireTable = this.schema.getTable("Tire");
        this.tireIdColumn = this.tireTable.getColumn("TireId");
        this.treadColumn = this.tireTable.getColumn("TreadId");
    }

    @Test
    public void newPimaryKey() {
        // The key is cleared first so the command starts from a table with no key and has to
        // create one.
        removePrimaryKey();

        assertThat(this.tireTable.getPrimaryKeyOpt().isPresent(), is(false));
        SetPrimaryKey command = new SetPrimaryKey(this.tireTable, this.treadColumn);
        COMMAND_CHAIN.execute(command);
        this.primaryKeyOut = this.tireTable
                .getPrimaryKeyOpt()
                .orElseThrow(EXCEPTION_SUPPLIER);
        assertThat(this.primaryKeyOut.getKeyColumnNames().size(), is(1));
        assertThat(this.primaryKeyOut.getKeyColumnNames().get(0), is(this.treadColumn.getName()));
        COMMAND_CHAIN.undo();

        // Undoing the creation leaves the table with no key at all rather than an empty one.
        assertThat(this.tireTable.getPrimaryKeyOpt().isPresent(), is(false));
    }

    @Test
    public void columnAdded() {
        this.primaryKeyOut = this.tireTable
                .getPrimaryKeyOpt()
                .orElseThrow(EXCEPTION_SUPPLIER);
        assertThat(this.primaryKeyOut.getKeyColumnNames().size(), is(1));

        SetPrimaryKey command = new SetPrimaryKey(this.tireTable, this.treadColumn);
        COMMAND_CHAIN.execute(command);
        this.primaryKeyOut = this.tireTable
                .getPrimaryKeyOpt()
                .orElseThrow(EXCEPTION_SUPPLIER);
        // Key columns keep insertion order: the existing TireId stays first and TreadId is
        // appended second.
        assertThat(this.primaryKeyOut.getKeyColumnNames().size(), is(2));
        assertThat(this.primaryKeyOut.getKeyColumnNames().get(0), is(this.tireIdColumn.getName()));
        assertThat(this.primaryKeyOut.getKeyColumnNames().get(1), is(this.treadColumn.getName()));
        COMMAND_CHAIN.undo();

        this.primaryKeyOut = this.tireTable
                .getPrimaryKeyOpt()
                .orElseThrow(EXCEPTION_SUPPLIER);
        // Undo takes the key back to its single TireId column instead of removing the key.
        assertThat(this.primaryKeyOut.getKeyColumnNames().size(), is(1));
        assertThat(this.primaryKeyOut.getKeyColumnNames().get(0), is(this.tireIdColumn.getName()));
    }

    @Test
    public void columnRemoved() {
        removePrimaryKey();
        assertThat(this.tireTable.getPrimaryKeyOpt().isPresent(), is(false));
    }

    /**
     * Running SetPrimaryKey with TireId, already the only key column, takes it out and leaves no
     * key; this is not undone here, and beforeEach loads the data again for the next test.
     */
    private void removePrimaryKey() {
        SetPrimaryKey commandRemove = new SetPrimaryKey(this.tireTable, this.tireIdColumn);
        COMMAND_CHAIN.execute(commandRemove);
    }
}
