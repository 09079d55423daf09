/*
 * Checks that when DatabaseLookup.setDatabase runs its change hook, the lookup already reports the
 * data types used in the new database. The database holds one INTEGER column, so the hook must run
 * exactly once and see one used type.
 */
package com.seltatro.obdadex.system;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.jupiter.api.Test;

public class DatabaseLookupTest {

    @Test
    public void setDatabase_changeRunnableSeesUsedDataTypes() {
        Database db = new Database("typesDb");
        Schema schema = new Schema("shop");
        db.add(schema);
        Table table = new Table("Car");
        schema.add(table);
        table.add(new Column("CarId", Types.INTEGER, null, false));
        List<Integer> seenCounts = new ArrayList<>();

        DatabaseLookup.setDatabaseChangeRunnable(() -> seenCounts.add(DatabaseLookup.getUsedDataTypes().size()));
        try {
            DatabaseLookup.setDatabase(db);
        } finally {
            // The hook is static state, so finally clears it; otherwise it could fire in other
            // tests, even if setDatabase throws.
            DatabaseLookup.setDatabaseChangeRunnable(null);
        }

        assertThat(seenCounts, is(List.of(1)));
    }
}
