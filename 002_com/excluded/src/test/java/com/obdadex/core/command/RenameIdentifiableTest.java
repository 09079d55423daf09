/*
 * Checks that RenameIdentifiable commands rename a schema within its database and a table within
 * its schema, and that each rename is recorded in the database's RenameManager as a rename chain.
 * For each rename the tests check the lookup under the new name, then the single chain's context
 * (parent name, object class name, parent class name) and its single Rename entry with old name,
 * new name and a non-null id. The undo tests check that the old name resolves again and that no
 * chain remains. All commands go through the one CommandChain instance.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameChain;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.DataGen;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;

public class RenameIdentifiableTest {
    private Database db;
    private Schema schema;
    private Table tableTire;
    private String oldSchemaName;
    private String oldTableName;
    private RenameManager renameMgr;
    private List<RenameChain> renameChains;

    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();

    private static final String NEW_NAME = "newName";

    @BeforeEach
    public void beforeEach() {
        this.db = DataGen.getDatabaseData();
        DatabaseLookup.setDatabase(this.db);
        // The rename manager belongs to the loaded database; its chains are cleared before every
        // test because the assertions expect exactly one chain after a single rename, or none
        // after undo.
        this.renameMgr = db.getRenameMgr();
        this.renameMgr.clearRenameChains();
        this.schema = this.db.getSchema("schemaA");
        this.tableTire = schema.getTable("Tire");
        // Old names are saved before any command runs, because the renamed objects report the new
        // name afterwards and undo is checked against these saved values.
        this.oldSchemaName = schema.getName();
        this.oldTableName = tableTire.getName();
    }

    @Test
    public void renameSchema() {
        // The builder takes the parent, the object to rename, its current name and the new name;
        // here the parent is the database.
        Command command = RenameIdentifiable.Builder
                .newInstance(this.db, this.schema, this.oldSchemaName, NEW_NAME)
                .build();
        COMMAND_CHAIN.execute(command);

        // The schema is found under its new name, so the database lookup follows the rename.
        Schema schemaOut = this.db.getSchema(NEW_NAME);
        assertThat(schemaOut.getName(), is(NEW_NAME));

        this.renameChains = this.renameMgr.getRenameChains();
        assertThat(this.renameChains.size(), is(1));

        RenameChain renameChain = this.renameChains.get(0);
        RenameContext context = renameChain.getContext();
        // The context records where the rename happened: the parent is the database, so the parent
        // name is the database's name and the class names are those of Schema and Database.
        assertThat(context.getParentNm(), is(this.db.getName()));
        assertThat(context.getObjClassNm(), is(Schema.getClassName()));
        assertThat(context.getParentClassNm(), is(Database.getClassName()));

        List<Rename> renames = renameChain.getRenames();
        assertThat(renames.size(), is(1));

        Rename rename = renames.get(0);
        assertThat(rename.getId(), is(notNullValue()));
        assertThat(rename.getOldName(), is(this.oldSchemaName));
        assertThat(rename.getNewName(), is(NEW_NAME));
    }

    @Test
    public void undoRenameSchema() {
        Command command = RenameIdentifiable.Builder
                .newInstance(this.db, this.schema, this.oldSchemaName, NEW_NAME)
                .build();
        COMMAND_CHAIN.execute(command);
        COMMAND_CHAIN.undo();

        // After undo the schema is found again under its old name and the chain recorded by
        // execute is gone, so undo reverses both the name and its record.
        Schema schemaOut = this.db.getSchema(this.oldSchemaName);
        assertThat(schemaOut.getName(), is(this.oldSchemaName));
        this.renameChains = this.renameMgr.getRenameChains();
        assertThat(this.renameChains.isEmpty(), is(true));
    }

    @Test
    public void renameTable() {
        // Same flow as renameSchema one level down: the schema is the parent and the Tire table is
        // renamed.
        Command command = RenameIdentifiable.Builder
                .newInstance(schema, this.tableTire, this.oldTableName, NEW_NAME)
                .build();
        COMMAND_CHAIN.execute(command);

        Table tableOut = this.schema.getTable(NEW_NAME);
        assertThat(tableOut.getName(), is(NEW_NAME));

        this.renameChains = this.renameMgr.getRenameChains();
        assertThat(this.renameChains.size(), is(1));

        RenameChain renameChain = this.renameChains.get(0);
        RenameContext context = renameChain.getContext();
        // For a table the context's parent is the schema, giving schemaA's name with the class
        // names of Table and Schema.
        assertThat(context.getParentNm(), is(this.schema.getName()));
        assertThat(context.getObjClassNm(), is(Table.getClassName()));
        assertThat(context.getParentClassNm(), is(Schema.getClassName()));

        List<Rename> renames = renameChain.getRenames();
        assertThat(renames.size(), is(1));

        Rename rename = renames.get(0);
        assertThat(rename.getId(), is(notNullValue()));
        assertThat(rename.getOldName(), is(this.oldTableName));
        assertThat(rename.getNewName(), is(NEW_NAME));
    }

    @Test
    public void undoRenameTable() {
        Command command = RenameIdentifiable.Builder
                .newInstance(schema, this.tableTire, this.oldTableName, NEW_NAME)
                .build();
        COMMAND_CHAIN.execute(command);
        COMMAND_CHAIN.undo();

        Table tableOut = this.schema.getTable(this.oldTableName);
        assertThat(tableOut.getName(), is(this.oldTableName));
        this.renameChains = this.renameMgr.getRenameChains();
        assertThat(this.renameChains.isEmpty(), is(true));
    }
}
