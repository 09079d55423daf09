/*
 * Creates two related tables on the server, reverse engineers them into a design, and then edits
 * the design so it differs from the server in three ways. DatabaseCompareService lists the
 * differences. RevSyncCmdBldr turns each difference into a command that is run at once, and after
 * two sync passes a third compare must find nothing left for these tables. Results are always
 * narrowed with ownDiffs to tables named cmp_svc_. Both tables are dropped in finally whatever the
 * outcome.
 */
package com.seltatro.obdadex.javafx.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.command.bldr.RevSyncCmdBldr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Database > Database Compare of the JavaFX program on a live local MariaDB database: the design
 * differs from the server, the compare lists the differences and syncing them brings the design
 * back in line with the server.
 */
public class DatabaseCompareServiceMariaDbTest {

    @Test
    public void compareAndSyncDesign() throws Exception {
        JdbcConfig config = new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 3306);
        DatabaseLookup.setIsUnitTest(true);
        DbUser user = new DbUser();
        user.setCurrentJdbcConfigNoNotify(config);
        UserLookup.setUser(user);
        // Both tables are dropped in one statement so that leftovers from an earlier run do not
        // make CREATE fail. pet refers to owner through its foreign key.
        ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS cmp_svc_pet, cmp_svc_owner", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE cmp_svc_owner (id INTEGER PRIMARY KEY, nm VARCHAR(20)) ENGINE=InnoDB", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE cmp_svc_pet (id INTEGER PRIMARY KEY, owner_id INTEGER,"
                + " CONSTRAINT fk_cmp_svc_pet_owner FOREIGN KEY (owner_id) REFERENCES cmp_svc_owner (id)) ENGINE=InnoDB", config);
        try {
            // The design is read from the server itself, so before the edits below it matches the
            // server.
            Database design = ElementDbConverter.toElementDb(config.getMetaDataCtrl().reverseEngineer());
            DatabaseLookup.setDatabase(design);
            Table owner = design.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".cmp_svc_owner");
            // The edits each give one difference. nm stays only on the server (Not In Design),
            // extra exists only in the design (Not On Server), and pet is removed from the design
            // (Not In Design).
            owner.remove(owner.getColumn("nm"));
            owner.add(new Column("extra", Types.INTEGER, null, true));
            Table pet = design.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".cmp_svc_pet");
            design.getSchema(Database.DEFAULT_SCHEMA_NM).remove(Table.getClassName(), pet.getName());

            DatabaseCompareService service = new DatabaseCompareService();
            List<CompareResult> diffs = ownDiffs(service.generateCompareResults());
            // Names are lowercased and the lines sorted, so the check does not depend on letter
            // case or result order. An example line is "schemaa.cmp_svc_owner.extra Not On
            // Server".
            assertThat(diffs.stream().map(d -> d.getObjectName().toLowerCase() + " " + d.getSummary())
                    .sorted().collect(Collectors.toList()),
                    is(List.of("schemaa.cmp_svc_owner.extra Not On Server", "schemaa.cmp_svc_owner.nm Not In Design",
                            "schemaa.cmp_svc_pet Not In Design")));

            // An added table comes in bare; its columns and keys follow on the next pass.
            sync(diffs);
            // The compare is run afresh: after the first pass, pet is back without its columns and
            // keys, so new differences appear for them, and this pass syncs those.
            sync(ownDiffs(service.generateCompareResults()));
            // The details are mapped in so that a failure shows exactly which differences remain.
            // The expected list is empty.
            assertThat(ownDiffs(service.generateCompareResults()).stream().map(d -> d.getObjectName() + " " + d.getDetail())
                    .collect(Collectors.toList()), is(List.of()));
        }
        finally {
            ConnectionFactory.doJdbcUpdate("DROP TABLE IF EXISTS cmp_svc_pet, cmp_svc_owner", config);
        }
    }

    /**
     * Builds one command per difference and runs it directly with actionPerformed, not through a
     * CommandChain. The commands run in the order of the list.
     */
    private static void sync(List<CompareResult> diffs) {
        RevSyncCmdBldr cmdBldr = new RevSyncCmdBldr();
        for (CompareResult diff : diffs) {
            Command cmd = cmdBldr.getCmd(diff);
            cmd.actionPerformed();
        }
    }

    /**
     * Other tests share the database, so only this test's tables count.
     */
    private static List<CompareResult> ownDiffs(List<CompareResult> results) {
        // Matches case-insensitively on the cmp_svc_ prefix, so both "schemaA.cmp_svc_pet" and its
        // column rows are kept.
        return results.stream().filter(r -> r.getObjectName().toLowerCase().contains("cmp_svc_"))
                .collect(Collectors.toList());
    }
}
