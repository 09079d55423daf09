/*
 * Checks that executing an AddIdentifiable command through the shared CommandChain adds a new
 * index to a table. Each run loads sample data, registers it with DatabaseLookup, and picks the
 * Transmission table and its Ratio column from schemaA. The test confirms the table starts with no
 * indexes, runs the command, and inspects the single index that results.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.DataGen;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class AddIdentifiableTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();

    private Database db;
    private Schema schema;
    private Table transmissionTable;
    private Column ratioColumn;
    private Index indexOut;

    private static final String NEW_INDEX_NAME = "newIndex";

    @BeforeEach
    public void beforeEach() {
        // Data is loaded in beforeEach, so the empty-index check at the start of addIndex relies
        // on the freshly loaded Transmission table having no indexes.
        this.db = DataGen.getDatabaseData();
        DatabaseLookup.setDatabase(this.db);
        this.schema = this.db.getSchema("schemaA");
        this.transmissionTable = this.schema.getTable("Transmission");
        this.ratioColumn = transmissionTable.getColumn("Ratio");
    }

    @Test
    public void addIndex() {
        List<Index> indexes = transmissionTable.getIndexes();
        assertThat(indexes.isEmpty(), is(true));

        Index newIndex = new Index(NEW_INDEX_NAME, this.ratioColumn);
        // The builder takes the index alone, so the index is attached to its table before the
        // command is built.
        newIndex.setTable(transmissionTable);

        AddIdentifiable command = AddIdentifiable
                .Builder.newInstance(newIndex)
                .build();
        COMMAND_CHAIN.execute(command);
        indexes = transmissionTable.getIndexes();
        assertThat(indexes.size(), is(1));
        // The stored index is checked by its name and by its column's name rather than by object
        // identity.
        indexOut = indexes.get(0);
        assertThat(indexOut.getName(), is(NEW_INDEX_NAME));
        assertThat(indexOut.getColumns().size(), is(1));
        assertThat(indexOut.getColumns().get(0).getName(), is(this.ratioColumn.getName()));
    }
}
