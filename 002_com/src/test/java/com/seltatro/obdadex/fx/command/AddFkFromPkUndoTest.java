/*
 * Builds a fresh database with one schema and two keyed tables, and runs AddFkFromPk through the
 * command chain to link the child Discount to the parent Picture. It checks the new foreign key
 * and the column copied from the parent's key, then undoes once and checks that both are gone. The
 * helper table() gives every table the same shape, so the parent's key column here is PictureId.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * Linking a child table to a parent in a diagram adds the parent's key column and a foreign key to
 * the child; undo takes both away.
 */
public class AddFkFromPkUndoTest {

    @Test
    public void addFkThenUndo() {
        DatabaseLookup.setIsUnitTest(true);
        Database db = new Database("fkDb");
        DatabaseLookup.setDatabase(db);
        Schema schema = new Schema("shop");
        db.add(schema);
        Table parent = table(schema, "Picture", "PictureId");
        Table child = table(schema, "Discount", "DiscountId");
        CommandChain chain = CommandChain.getInstance();

        // The chain is passed into the command as well as running it. The checks after undo show
        // that a single undo must reverse both the added column and the foreign key.
        chain.execute(new AddFkFromPk(db, child, parent, chain));
        List<ForeignKey> fks = child.getForeignKeys();
        // The column added to the child takes the parent key's name, PictureId, and must report
        // nullable as true.
        assertAll(
                () -> assertThat("Fk count", fks.size(), is(1)),
                () -> assertThat("Parent", fks.get(0).getParTbl(), is(parent)),
                () -> assertThat("Child column", child.getColumn("PictureId").getIsNullable(), is(true)));

        chain.undo();
        assertAll(
                () -> assertThat("Fk removed", child.getForeignKeys().size(), is(0)),
                () -> assertThat("Column removed", child.getColumn("PictureId"), is(nullValue())));
    }

    /**
     * Adds the table to the schema, then one INTEGER column and a primary key over it named "pk"
     * plus the table name. For example ("Picture", "PictureId") gives key pkPicture on column
     * PictureId.
     */
    private static Table table(Schema schema, String name, String keyName) {
        Table table = new Table(name);
        schema.add(table);
        table.add(new Column(keyName, Types.INTEGER, null, false));
        table.setPrimaryKey(new PrimaryKey("pk" + name, keyName));
        return table;
    }
}
