/*
 * Checks that UpdateSchema copies a name and a comment from a detached schema onto a schema
 * attached to a database, and that undo through the shared CommandChain restores both. Each test
 * changes the name, the comment or both, so the field left as it was is also checked to stay
 * unchanged.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.opentest4j.MultipleFailuresError;

public class UpdateSchemaTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    private Schema schema;
    private Schema dataTransferSchema;
    private UpdateSchema updateSchema;
    private static final String OLD_NAME = "OldName";
    private static final String NEW_NAME = "New Name";
    private static final String OLD_COMMENT = "Old comment";
    private static final String NEW_COMMENT = "A new comment";

    @BeforeEach
    @SuppressWarnings("PMD:JUnitTestsShouldIncludeAssert")
    public void beforeEach() {
        // A new Database and Schema are built for every test and the database is registered with
        // DatabaseLookup, so each test starts from OLD_NAME and OLD_COMMENT.
        Database database = new Database("myDb");
        schema = new Schema(OLD_NAME);
        schema.setDb(database);

        schema.setComment(OLD_COMMENT);

        DatabaseLookup.setDatabase(database);
    }

    @Test
    public void testUpdateBothNameAndComment() {
        createDataTransferSchema(NEW_NAME, NEW_COMMENT);
        // The command is constructed directly, with the live schema first and the schema holding
        // the wanted values second.
        updateSchema = new UpdateSchema(schema, dataTransferSchema);
        COMMAND_CHAIN.execute(updateSchema);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Schema name", schema.getName(), CoreMatchers.is(NEW_NAME)),
                () -> MatcherAssert.assertThat("Schema comment", schema.getComment(), CoreMatchers.is(NEW_COMMENT)));

        verifyUndo();
    }

    @Test
    public void testUpdateName() {
        createDataTransferSchema(NEW_NAME, OLD_COMMENT);
        updateSchema = new UpdateSchema(schema, dataTransferSchema);
        COMMAND_CHAIN.execute(updateSchema);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Schema name", schema.getName(), CoreMatchers.is(NEW_NAME)),
                () -> MatcherAssert.assertThat("Schema comment", schema.getComment(), CoreMatchers.is(OLD_COMMENT)));

        verifyUndo();
    }

    @Test
    public void testUpdateComment() {
        createDataTransferSchema(OLD_NAME, NEW_COMMENT);
        updateSchema = new UpdateSchema(schema, dataTransferSchema);
        COMMAND_CHAIN.execute(updateSchema);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Schema name", schema.getName(), CoreMatchers.is(OLD_NAME)),
                () -> MatcherAssert.assertThat("Schema comment", schema.getComment(), CoreMatchers.is(NEW_COMMENT)));

        verifyUndo();
    }

    /**
     * Undoes the latest command on the shared chain and checks both fields inside assertAll, so a
     * failure reports the name and the comment together.
     */
    private void verifyUndo() throws MultipleFailuresError {
        COMMAND_CHAIN.undo();

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Schema name", schema.getName(), CoreMatchers.is(OLD_NAME)),
                () -> MatcherAssert.assertThat("Schema comment", schema.getComment(), CoreMatchers.is(OLD_COMMENT)));
    }

    /**
     * The data-transfer schema is never given a database; it only carries the name and comment to
     * copy.
     */
    private void createDataTransferSchema(final String name, final String comment) {
        dataTransferSchema = new Schema(name);
        dataTransferSchema.setComment(comment);
    }
}
