/*
 * Checks that UpdateTable copies a name and a comment from a detached table onto a table linked to
 * a schema and database, and that undo on the shared CommandChain restores both. Separate tests
 * change the name, the comment or both, and one test starts from a null comment to check that undo
 * brings back null rather than a text value.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.opentest4j.MultipleFailuresError;

public class UpdateTableTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    private Schema schema;
    private UpdateTable updateTable;
    private Table table;
    private Table dataTransferTable;
    private static final String OLD_NAME = "OldName";
    private static final String NEW_NAME = "newTable Name";
    private static final String OLD_COMMENT = "Old comment";
    private static final String NEW_COMMENT = "A new comment";

    @BeforeEach
    @SuppressWarnings("PMD:JUnitTestsShouldIncludeAssert")
    public void beforeEach() {
        // Database, schema and table are rebuilt for every test, so each test starts from OLD_NAME
        // and OLD_COMMENT with the database registered in DatabaseLookup.
        Database database = new Database("myDb");
        schema = new Schema("mySchema");
        schema.setDb(database);

        DatabaseLookup.setDatabase(database);

        table = new Table(OLD_NAME);
        table.setComment(OLD_COMMENT);
        // The table is linked to the schema, which is linked to the database registered above.
        table.setSchema(schema);
    }

    @Test
    public void testUpdateBothNameAndComment() {
        createDataTransferTable(NEW_NAME, NEW_COMMENT);
        // The live table goes first and the table holding the wanted values second.
        updateTable = new UpdateTable(table, dataTransferTable);
        COMMAND_CHAIN.execute(updateTable);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Table name", table.getName(), CoreMatchers.is(NEW_NAME)),
                () -> MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.is(NEW_COMMENT)));

        verifyUndo();
    }

    @Test
    public void testUpdateName() {
        createDataTransferTable(NEW_NAME, OLD_COMMENT);
        updateTable = new UpdateTable(table, dataTransferTable);
        COMMAND_CHAIN.execute(updateTable);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Table name", table.getName(), CoreMatchers.is(NEW_NAME)),
                () -> MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.is(OLD_COMMENT)));

        verifyUndo();
    }

    @Test
    public void testUpdateComment() {
        createDataTransferTable(OLD_NAME, NEW_COMMENT);
        updateTable = new UpdateTable(table, dataTransferTable);
        COMMAND_CHAIN.execute(updateTable);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Table name", table.getName(), CoreMatchers.is(OLD_NAME)),
                () -> MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.is(NEW_COMMENT)));

        verifyUndo();
    }

    @Test
    public void testUpdateNullComment() {
        // Clearing the comment before the command runs means the value saved for undo is null;
        // undo must then restore null instead of OLD_COMMENT.
        table.setComment(null);
        createDataTransferTable(NEW_NAME, NEW_COMMENT);
        updateTable = new UpdateTable(table, dataTransferTable);
        COMMAND_CHAIN.execute(updateTable);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Table name", table.getName(), CoreMatchers.is(NEW_NAME)),
                () -> MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.is(NEW_COMMENT)));

        COMMAND_CHAIN.undo();
        // Only the comment is checked after this undo; reverting the name is covered by the other
        // tests through verifyUndo.
        MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.nullValue());
    }

    /**
     * Undoes the latest command on the shared chain and checks both fields in one assertAll so
     * both failures are reported at once.
     */
    private void verifyUndo() throws MultipleFailuresError {
        COMMAND_CHAIN.undo();

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Table name", table.getName(), CoreMatchers.is(OLD_NAME)),
                () -> MatcherAssert.assertThat("Table comment", table.getComment(), CoreMatchers.is(OLD_COMMENT)));
    }

    /**
     * The data-transfer table is never linked to a schema; it only carries the name and comment to
     * copy.
     */
    private void createDataTransferTable(final String name, final String comment) {
        dataTransferTable = new Table(name);
        dataTransferTable.setComment(comment);
    }
}
