/*
 * Builds a one-schema, one-table design in memory, saves it into a JUnit temporary folder and
 * reads the written file back to check that it survives the round trip. SaveDatabase.save is given
 * no design, only status consumers, so the design is first put in the static DatabaseLookup and a
 * user in UserLookup. OpenDatabase.openForSingleThread then reads the file into a new Database,
 * and the checks compare it with what was built.
 */
package com.seltatro.obdadex.javafx.root;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.io.File;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * File > Save writes the open design to its folder; File > Open reads it back.
 */
public class SaveDatabaseTest {

    @Test
    public void saveThenOpen(@TempDir Path dir) throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());

        Database db = new Database("shopDb");
        Schema schema = new Schema("shop");
        db.add(schema);
        Table table = new Table("Item");
        schema.add(table);
        table.add(new Column("id", Types.INTEGER, null, false));
        Column label = new Column("label", Types.VARCHAR, 40, true);
        // The comment holds an apostrophe, angle brackets and an ampersand, so the round trip
        // shows that such characters come back unchanged.
        label.setComment("Owner's <label> & tag");
        table.add(label);
        table.setPrimaryKey(new PrimaryKey("pkItem", "id"));
        // The folder decides where save writes; getFilePath below gives the full path of that
        // file.
        db.setFolder(dir.toString());
        DatabaseLookup.setDatabase(db);

        List<String> status = new ArrayList<>();
        // Both consumers add to the same list, so status.get(0) is the first message whichever of
        // the two sent it.
        SaveDatabase.save(new StatusPanelConsumers(status::add, status::add));

        File file = new File(db.getFilePath());
        Database dbOut = OpenDatabase.openForSingleThread(file);
        Table tableOut = dbOut.getSchema("shop").getTable("Item");
        // assertAll runs every check and reports all failures together instead of stopping at the
        // first.
        assertAll(
                () -> assertThat("File written", file.isFile(), is(true)),
                () -> assertThat("Clean after save", db.isDirty(), is(false)),
                () -> assertThat("Status", status.get(0), is("Saved " + file.getPath())),
                () -> assertThat("Name", dbOut.getName(), is("shopDb")),
                () -> assertThat("Columns", tableOut.getColumns().size(), is(2)),
                () -> assertThat("Comment", tableOut.getColumn("label").getComment(), is("Owner's <label> & tag")),
                () -> assertThat("Length", tableOut.getColumn("label").getLength(), is(40)),
                () -> assertThat("Primary key", tableOut.getPrimaryKey().getColumnNames(), is(List.of("id"))));
    }
}
