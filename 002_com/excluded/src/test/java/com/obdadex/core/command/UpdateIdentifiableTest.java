/*
 * Exercises the UpdateIdentifiable command against columns of the DataGen test database. Each test
 * builds a replacement Column carrying the wanted name, data type, length, scale or nullability.
 * It wraps the existing column and the replacement in a command through the builder, runs it on
 * the CommandChain singleton, and reads the column back from its table by name. Most tests then
 * call undo on the same chain and check that the old value returns, so they rely on undo reverting
 * the most recently executed command.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.DataGen;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class UpdateIdentifiableTest {

    private Database db;
    private Schema schema;
    private Table tireTable;
    private Table engineTable;
    private Column treadColumn;
    private Column boreColumn;
    private Column updatedColumn;
    private Column columnOut;
    private String oldColumnName;
    /**
     * The chain is one shared instance for every test, so its history carries over between tests;
     * each undo here is meant to revert the command the same test has just executed.
     */
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    private static final String NEW_NAME = "newName";

    @BeforeEach
    @SuppressWarnings("PMD:JUnitTestsShouldIncludeAssert")
    public void beforeEach() {
        // The database is registered globally through DatabaseLookup before the fixture tables and
        // columns are looked up from it.
        db = DataGen.getDatabaseData();
        DatabaseLookup.setDatabase(db);

        schema = db.getSchema("schemaA");
        tireTable = schema.getTable("Tire");
        engineTable = schema.getTable("Engine");
        treadColumn = tireTable.getColumn("TreadId");
        boreColumn = engineTable.getColumn("Bore");

        // Saved before any command runs so the undo test can look the column up under its original
        // name once the rename is reverted.
        oldColumnName = treadColumn.getName();
    }

    @Test
    public void renameColumn() {
        // The whole replacement column is handed to the command, but this test checks only that
        // its name is taken over.
        updatedColumn = new Column(NEW_NAME, 4, null, false);

        Command command = UpdateIdentifiable.Builder.newInstance(treadColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(command);

        // This lookup by the new name succeeds only if the column held by the table was renamed,
        // not just the replacement object.
        columnOut = tireTable.getColumn(NEW_NAME);

        MatcherAssert.assertThat(columnOut.getName(), Matchers.is(NEW_NAME));
    }

    @Test
    public void undoRenameColumn() {
        updatedColumn = new Column(NEW_NAME, 4, null, false);
        Command command = UpdateIdentifiable.Builder.newInstance(treadColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(command);
        COMMAND_CHAIN.undo();

        // After undo the column must be found under its old name again, which also shows the new
        // name no longer maps to it.
        columnOut = tireTable.getColumn(oldColumnName);

        MatcherAssert.assertThat(columnOut.getName(), Matchers.is(oldColumnName));
    }

    @Test
    public void updateDataType() {
        // The old type is captured as a description and compared after undo through
        // getDataTypeDesc, while the forward step compares the numeric id.
        final String OLD_DATA_TYPE = treadColumn.getDataTypeDesc();
        final int NEW_DATA_TYPE_ID = -5; //bigint

        // The name stays TreadId so the same lookup works both before and after undo.
        updatedColumn = new Column("TreadId", NEW_DATA_TYPE_ID, null, false);
        Command command = UpdateIdentifiable.Builder.newInstance(treadColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(command);

        columnOut = tireTable.getColumn("TreadId");
        MatcherAssert.assertThat(columnOut.getDataTypeId(), Matchers.is(NEW_DATA_TYPE_ID));

        //undo
        COMMAND_CHAIN.undo();
        columnOut = tireTable.getColumn("TreadId");
        MatcherAssert.assertThat(columnOut.getDataTypeDesc(), Matchers.is(OLD_DATA_TYPE));
    }

    @Test
    public void updateLength() {
        final int OLD_LENGTH = boreColumn.getLength();
        final int NEW_LENGTH = 99;

        // Bore's own type id is kept, so only the third constructor argument, the length, changes.
        updatedColumn = new Column("Bore", boreColumn.getDataTypeId(), NEW_LENGTH, false);

        Command updateLength = UpdateIdentifiable.Builder.newInstance(boreColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(updateLength);

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getLength(), Matchers.is(NEW_LENGTH));

        COMMAND_CHAIN.undo();

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getLength(), Matchers.is(OLD_LENGTH));
    }

    @Test
    public void updateScale() {
        final int OLD_SCALE = boreColumn.getScale();
        final int NEW_SCALE = 99;

        // The constructor takes no scale, so the replacement copies Bore's type and length and the
        // scale is set afterwards with setScale.
        updatedColumn = new Column("Bore", boreColumn.getDataTypeId(), boreColumn.getLength(), false);
        updatedColumn.setScale(NEW_SCALE);

        Command updateScale = UpdateIdentifiable.Builder.newInstance(boreColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(updateScale);

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getScale(), Matchers.is(NEW_SCALE));

        COMMAND_CHAIN.undo();

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getScale(), Matchers.is(OLD_SCALE));
    }

    @Test
    public void updateToNullable() {
        // The test data must start with Bore nullable, otherwise switching it to non-nullable
        // would show no change.
        MatcherAssert.assertThat(boreColumn.getIsNullable(), Matchers.is(true));

        //Set non-nullable
        Column toNotNullColumn = new Column("Bore", boreColumn.getDataTypeId(), boreColumn.getLength(), false);
        Command toNullCommand = UpdateIdentifiable.Builder.newInstance(boreColumn, toNotNullColumn).build();
        COMMAND_CHAIN.execute(toNullCommand);
        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getIsNullable(), Matchers.is(false));

        //Set nullable
        updatedColumn = new Column("Bore", boreColumn.getDataTypeId(), boreColumn.getLength(), true);
        // This second command takes the first replacement column as its existing element, yet the
        // assertion still reads the Bore column held by engineTable.
        Command updateNull = UpdateIdentifiable.Builder.newInstance(toNotNullColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(updateNull);

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getIsNullable(), Matchers.is(true));

        //Undo to be not null
        COMMAND_CHAIN.undo();

        // Undo reverts only the latest command, the switch back to nullable, so Bore keeps the
        // non-nullable state from the first command.
        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getIsNullable(), Matchers.is(false));
    }

    @Test
    public void updateToNotNullable() {
        MatcherAssert.assertThat(boreColumn.getIsNullable(), Matchers.is(true));

        updatedColumn = new Column("Bore", boreColumn.getDataTypeId(), boreColumn.getLength(), false);

        Command updateNullability = UpdateIdentifiable.Builder.newInstance(boreColumn, updatedColumn).build();
        COMMAND_CHAIN.execute(updateNullability);

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getIsNullable(), Matchers.is(false));

        // Undo must restore the nullable flag asserted at the start of the test.
        COMMAND_CHAIN.undo();

        columnOut = engineTable.getColumn("Bore");
        MatcherAssert.assertThat(columnOut.getIsNullable(), Matchers.is(true));
    }


}
