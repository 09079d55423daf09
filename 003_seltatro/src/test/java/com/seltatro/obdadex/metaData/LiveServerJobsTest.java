/*
 * Runs the program's reverse engineering, forward engineering, server sync checks and Reverse
 * Synchronize panel against live MariaDB and PostgreSQL servers. Each test builds the objects with
 * setUp, reads them back with reverse, and calls setUp with create false in finally, so the
 * objects are dropped even when an assertion fails. reverse trims the PostgreSQL result to this
 * test's schema plus an empty public schema. schema then picks that schema or MariaDB's default
 * schema, so each assertion is written once for both servers. Panels are driven on the Swing event
 * thread under a 60 second preemptive timeout, and find locates their parts by component name.
 */
package com.seltatro.obdadex.metaData;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.dbwrenchgui.panel.ScriptExplorerPanel;
import com.seltatro.dbwrenchgui.sync.RevSyncPanel;
import com.seltatro.dbwrenchgui.table.ConversionTableDriver;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.script.svrSync.ISvrSyncCtrl;
import com.seltatro.obdadex.script.svrSync.PsqlSvrSyncCtrl;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Reverse engineering, forward engineering and Reverse Synchronize on this machine's MariaDB (a
 * database of its own) and PostgreSQL (a schema of its own): two tables, a foreign key, a
 * non-unique index and a view, with a procedure on MariaDB and a sequence on PostgreSQL.
 */
class LiveServerJobsTest
{
    /**
     * MariaDB gets a whole database of this name and PostgreSQL a schema of the other; setUp drops
     * both and builds them again.
     */
    private static final String MY_DB = "dbmstestdb_live";
    private static final String PG_SCH = "live_jobs";

    /**
     * Starts the application once for the whole class, before any test uses App.getUser().
     */
    @BeforeAll
    static void startApp()
    {
        App.startup(null, App.MODE_REGULAR);
    }

    private static JdbcConfig config(String dbms)
    {
        // PostgreSQL uses the shared configuration from DatabaseScriptBuilderTest; for MariaDB the
        // config points at MY_DB on port 3306 with Dbms.MYSQL.
        if (dbms.equals(Dbms.POSTGRESQL))
            return DatabaseScriptBuilderTest.psql();
        return new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", MY_DB, "", "testuser", "PASSWORD_PLACEHOLDER", 3306);
    }

    /** Drops the scratch objects and, unless only dropping, creates them again. */
    private static JdbcConfig setUp(String dbms, boolean create) throws Exception
    {
        JdbcConfig cfg = config(dbms);
        if (dbms.equals(Dbms.POSTGRESQL))
        {
            // CASCADE drops the schema with everything in it, so one statement clears the tables,
            // view and sequence; IF EXISTS keeps a run with nothing to drop from failing.
            DatabaseScriptBuilderTest.sql(cfg, "DROP SCHEMA IF EXISTS " + PG_SCH + " CASCADE");
            if (create)
                DatabaseScriptBuilderTest.sql(cfg, "CREATE SCHEMA " + PG_SCH,
                    "CREATE TABLE " + PG_SCH + ".owner (id serial PRIMARY KEY, nm varchar(30) DEFAULT 'x')",
                    "CREATE TABLE " + PG_SCH + ".pet (id int NOT NULL PRIMARY KEY, owner_id int, tag varchar(10),"
                        + " CONSTRAINT fk_pet_owner FOREIGN KEY (owner_id) REFERENCES " + PG_SCH + ".owner (id))",
                    "CREATE INDEX ix_pet_tag ON " + PG_SCH + ".pet (tag)",
                    "CREATE VIEW " + PG_SCH + ".v_pet AS SELECT p.id, o.nm FROM " + PG_SCH + ".pet p JOIN "
                        + PG_SCH + ".owner o ON o.id = p.owner_id",
                    "CREATE SEQUENCE " + PG_SCH + ".tick INCREMENT BY 5");
            return cfg;
        }
        // The MariaDB drop and create go through the mySql() configuration rather than cfg,
        // because cfg names MY_DB, which does not exist between the drop and the create.
        JdbcConfig home = DatabaseScriptBuilderTest.mySql();
        DatabaseScriptBuilderTest.sql(home, "DROP DATABASE IF EXISTS " + MY_DB);
        // The tables, index, view and procedure are named without a database, so they rely on the
        // USE before them; the index on tag is not unique, which the tests check.
        if (create)
            DatabaseScriptBuilderTest.sql(home, "CREATE DATABASE " + MY_DB, "USE " + MY_DB,
                "CREATE TABLE owner (id INT AUTO_INCREMENT PRIMARY KEY, nm VARCHAR(30) DEFAULT 'x') ENGINE=InnoDB",
                "CREATE TABLE pet (id INT NOT NULL PRIMARY KEY, owner_id INT NULL, tag VARCHAR(10),"
                    + " CONSTRAINT fk_pet_owner FOREIGN KEY (owner_id) REFERENCES owner (id)) ENGINE=InnoDB",
                "CREATE INDEX ix_pet_tag ON pet (tag)",
                "CREATE VIEW v_pet AS SELECT p.id, o.nm FROM pet p JOIN owner o ON o.id = p.owner_id",
                "CREATE PROCEDURE pet_count() SELECT COUNT(*) FROM pet");
        return cfg;
    }

    /**
     * The server as the program reads it. On PostgreSQL only this test's schema is kept, beside an
     * empty public schema, so that the scripts name their schema as they do with several.
     */
    private static Database reverse(JdbcConfig cfg) throws Exception
    {
        // Reads the whole server as the configured connection sees it; on PostgreSQL that includes
        // schemas other than this test's.
        Database db = cfg.getMetaDataCtrl().reverseEngineer();
        if (cfg.getDbms().isPsql())
        {
            // The loop walks a copy of the keys, so removing schemas never changes the collection
            // being iterated.
            for (Object nm : new ArrayList<Object>(db.getKeys(Schema.getClassName())))
                if (!nm.equals(PG_SCH))
                    db.remove(Schema.getClassName(), (String) nm);
            db.add(new Schema("public"));
        }
        return db;
    }

    private static Schema schema(Database db)
    {
        // After reverse, PostgreSQL results hold PG_SCH, while MariaDB results lack it and use the
        // default schema name, so the same assertions serve both.
        return db.getSchema(db.contains(Schema.getClassName(), PG_SCH) ? PG_SCH : Database.DEFAULT_SCHEMA_NM);
    }

    @ParameterizedTest
    @ValueSource(strings = {Dbms.MYSQL, Dbms.POSTGRESQL})
    void reverseReadsTablesKeysNonUniqueIndexAndView(String dbms) throws Exception
    {
        JdbcConfig cfg = setUp(dbms, true);
        try
        {
            Schema sch = schema(reverse(cfg));

            Table owner = sch.getTable("owner");
            // Comparing the keys as a list checks the order as well as the names: id, then nm, as
            // created.
            assertThat(new ArrayList<Object>(owner.getKeys(Column.getClassName())), is(List.of("id", "nm")));
            // Only containment is checked, so any quoting or cast the server adds around the
            // default still passes.
            assertThat(owner.getColumn("nm").getDefault(), containsString("x"));
            Table pet = sch.getTable("pet");
            assertThat(new ArrayList<Object>(pet.getPrimaryKey().getKeyColumnNames()), is(List.of("id")));
            assertThat(((ForeignKey) pet.get(ForeignKey.getClassName(), "fk_pet_owner")).getParTbl(), is(owner));
            assertThat(pet.getIndex("ix_pet_tag").getUnique(), is(false));
            assertThat(sch.contains(View.getClassName(), "v_pet"), is(true));
            // The extra object differs by server, as setUp creates it: a sequence stepping by 5 on
            // PostgreSQL, one procedure on MariaDB.
            if (cfg.getDbms().isPsql())
                assertThat(((Sequence) sch.get(Sequence.getClassName(), "tick")).getIncrement(), is(5));
            else
                assertThat(sch.getKeys(Proc.getClassName()).size(), is(1));
        }
        finally
        {
            setUp(dbms, false);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {Dbms.MYSQL, Dbms.POSTGRESQL})
    void forwardIntoEmptyPlaceBuildsSameObjects(String dbms) throws Exception
    {
        JdbcConfig cfg = setUp(dbms, true);
        try
        {
            // The design is read first; the setUp with create false that follows drops everything,
            // so forward engineering starts from an empty place.
            Database design = reverse(cfg);
            setUp(dbms, false);
            // MariaDB needs the empty database back because cfg connects to MY_DB; on PostgreSQL
            // nothing is recreated here.
            if (!cfg.getDbms().isPsql())
                DatabaseScriptBuilderTest.sql(DatabaseScriptBuilderTest.mySql(), "CREATE DATABASE " + MY_DB);

            // Tools > Forward Engineer: the panel as the main window builds it, recalculated
            // against the server.
            App.getUser().add(cfg);
            ScriptExplorerPanel panel = new ScriptExplorerPanel(DatabaseScriptBuilder.getEmptyScript(),
                new ConversionTableDriver(design, DbDataConversion.getClassName()), new JdbcScriptCtrl(), App.getUser());
            panel.setDb(design);
            // Selecting the config and recalculating happen on the event thread;
            // assertTimeoutPreemptively runs this on another thread and fails after 60 seconds
            // instead of waiting on a stuck recalculation.
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> SwingUtilities.invokeAndWait(() -> {
                ((JComboBox<?>) find(panel, "configCombo")).setSelectedItem(cfg);
                panel.recalculate();
            }));
            assertThat(((JTextComponent) find(panel, "mainTextPane")).getText(), containsString("CREATE INDEX ix_pet_tag"));

            // The real run compares the design with the emptied server, read again by reverse, and
            // yields the script text checked below.
            String text = DatabaseScriptBuilderTest.forwardEngineer(cfg, reverse(cfg), design);

            assertThat(text, containsString("CREATE INDEX ix_pet_tag"));
            // The server's own JDBC metadata confirms the index: MariaDB is addressed by catalog
            // MY_DB and PostgreSQL by schema PG_SCH, and unique false asks for all indexes, not
            // only unique ones.
            try (Connection conn = ConnectionFactory.getConnection(cfg);
                ResultSet rs = conn.getMetaData().getIndexInfo(cfg.getDbms().isPsql() ? null : MY_DB,
                    cfg.getDbms().isPsql() ? PG_SCH : null, "pet", false, false))
            {
                List<String> nonUnique = new ArrayList<>();
                // Only rows with NON_UNIQUE true are kept, so the check fails if ix_pet_tag came
                // back as a unique index.
                while (rs.next())
                    if (rs.getBoolean("NON_UNIQUE"))
                        nonUnique.add(rs.getString("INDEX_NAME"));
                assertThat(nonUnique, hasItem("ix_pet_tag"));
            }
            // The check the script panel makes after the run keeps the design's sequences.
            ISvrSyncCtrl svrSync = cfg.getSvrSyncCtrl();
            assertThat(svrSync.refreshSvrDb().getPassed(), is(true));
            // PostgreSQL runs the sequence cleanup and requires tick to survive it; MariaDB
            // instead requires the design to be reported in sync with the server.
            if (svrSync instanceof PsqlSvrSyncCtrl)
            {
                ((PsqlSvrSyncCtrl) svrSync).removeObsoleteDesignSeqs(design);
                assertThat(schema(design).contains(Sequence.getClassName(), "tick"), is(true));
            }
            else
                assertThat(svrSync.isDbInSync(design).getPassed(), is(true));
            // Read again after the run to check that the view was created too.
            Database svr = reverse(cfg);
            assertThat(schema(svr).contains(View.getClassName(), "v_pet"), is(true));
            // The compare the script panel makes after the run finds nothing to rebuild.
            IScript again = (IScript) new DatabaseScriptBuilder(cfg).getStep(svr, design);
            // A compare between the server as it is now and the design must produce a script that
            // only says nothing needs to run.
            assertThat(new JdbcScriptCtrl().asRunnableText(again), containsString("already in sync"));
        }
        finally
        {
            // Both cleanup steps run whatever the outcome, so the next parameter value starts
            // without a leftover config or leftover objects.
            App.getUser().remove(cfg.getMapName(), cfg.getName());
            setUp(dbms, false);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {Dbms.MYSQL, Dbms.POSTGRESQL})
    void reverseSynchronizeRefreshesAndSyncsAddedColumn(String dbms) throws Exception
    {
        JdbcConfig cfg = setUp(dbms, true);
        // The config is added before try, so finally always has it to remove.
        App.getUser().add(cfg);
        try
        {
            Database design = reverse(cfg);
            RevSyncPanel panel = new RevSyncPanel(App.getUser(), design, cfg);
            panel.setUnitTestMode(true);
            // The first setSvrDb gives the panel a server that matches the design; the column
            // added next makes the second read differ by exactly one column.
            panel.setSvrDb(reverse(cfg));
            // PostgreSQL needs the schema-qualified table name because the table lives in PG_SCH;
            // on MariaDB, cfg already connects to MY_DB.
            String pet = cfg.getDbms().isPsql() ? PG_SCH + ".pet" : "pet";
            DatabaseScriptBuilderTest.sql(cfg, "ALTER TABLE " + pet + " ADD COLUMN born DATE NULL");
            panel.setSvrDb(reverse(cfg));
            JTable grid = (JTable) find(panel, "grid");

            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                // Clicking refresh on the event thread and waiting for it means the compare is
                // done before the grid rows are read.
                SwingUtilities.invokeAndWait(((AbstractButton) find(panel, "btnRefresh"))::doClick);
                assertThat(grid.getRowCount(), is(1));
                // Column 3 of the first row names the changed object as schema.table.column, for
                // example live_jobs.pet.born on PostgreSQL.
                assertThat(grid.getValueAt(0, 3), is(schema(design).getName() + ".pet.born"));
                // The row must be selected before btnSync is clicked, so both happen in one
                // event-thread task.
                SwingUtilities.invokeAndWait(() -> {
                    grid.setRowSelectionInterval(0, 0);
                    ((AbstractButton) find(panel, "btnSync")).doClick();
                });
            });

            // Syncing copies the server's new column into the design, so the design's pet table
            // now has born.
            assertThat(schema(design).getTable("pet").contains(Column.getClassName(), "born"), is(true));
        }
        finally
        {
            App.getUser().remove(cfg.getMapName(), cfg.getName());
            setUp(dbms, false);
        }
    }

    @Test
    void reverseSynchronizeComparesAgainstTheDesignGivenLater() throws Exception
    {
        JdbcConfig cfg = setUp(Dbms.POSTGRESQL, true);
        App.getUser().add(cfg);
        try
        {
            // The panel starts with an empty design; setDesignDb then replaces it with one that
            // matches the server.
            RevSyncPanel panel = new RevSyncPanel(App.getUser(), new Database("empty"), cfg);
            panel.setUnitTestMode(true);
            panel.setSvrDb(reverse(cfg));
            panel.setDesignDb(reverse(cfg));
            JTable grid = (JTable) find(panel, "grid");

            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                SwingUtilities.invokeAndWait(((AbstractButton) find(panel, "btnRefresh"))::doClick);
                // Zero rows means the refresh compared against the design given later, which
                // matches the server, and not against the empty one from the constructor.
                assertThat(grid.getRowCount(), is(0));
            });
        }
        finally
        {
            App.getUser().remove(cfg.getMapName(), cfg.getName());
            setUp(Dbms.POSTGRESQL, false);
        }
    }

    /**
     * Depth-first search by component name: each child is checked before its own children, the
     * first match wins, and null comes back when nothing matches.
     */
    private static Component find(Container c, String name)
    {
        for (Component k : c.getComponents())
        {
            if (name.equals(k.getName()))
                return k;
            // Only containers can hold children, so the recursion is skipped for other components.
            Component f = k instanceof Container ? find((Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    @Test
    void reverseKeepsViewTextOutsideTheBmp() throws Exception
    {
        JdbcConfig cfg = setUp(Dbms.POSTGRESQL, true);
        try
        {
            // The Java escape is a surrogate pair, so the literal holds one character outside the
            // Basic Multilingual Plane between a and b.
            DatabaseScriptBuilderTest.sql(cfg, "CREATE VIEW " + PG_SCH + ".v_smile AS SELECT 'a\uD83D\uDE00b'::text AS smile");

            View view = (View) schema(reverse(cfg)).get(View.getClassName(), "v_smile");

            // Finding the same three characters in the view text that was read back shows the pair
            // came back whole.
            assertThat(view.getSql(), containsString("a\uD83D\uDE00b"));
        }
        finally
        {
            setUp(Dbms.POSTGRESQL, false);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {Dbms.MYSQL, Dbms.POSTGRESQL})
    void reverseKeepsViewTextAfterItsSubquery(String dbms) throws Exception
    {
        JdbcConfig cfg = setUp(dbms, true);
        try
        {
            // Only PostgreSQL needs the schema prefix on object names; on MariaDB the connection
            // is already in MY_DB.
            String sch = cfg.getDbms().isPsql() ? PG_SCH + "." : "";
            // The literal 'x' sits in the subquery's WHERE, near the end of the view text, so
            // finding it shows the text was kept past the subquery's start.
            DatabaseScriptBuilderTest.sql(cfg, "CREATE VIEW " + sch + "v_named AS SELECT p.id FROM " + sch + "pet p"
                + " WHERE p.owner_id IN (SELECT o.id FROM " + sch + "owner o WHERE o.nm = 'x')");

            View view = (View) schema(reverse(cfg)).get(View.getClassName(), "v_named");

            assertThat(view.getSql(), containsString("'x'"));
        }
        finally
        {
            setUp(dbms, false);
        }
    }

    @Test
    void postgreSqlConnectsWithOptionalParameters()
    {
        // Only a connection is tried here; no objects are made, so this test has no setUp and no
        // cleanup.
        JdbcConfig cfg = config(Dbms.POSTGRESQL);
        cfg.setOptionalParams("ApplicationName=c19");
        assertThat(cfg.canConnect(), is(true));
    }

    @Test
    void mySqlFiveRulesHoldFromVersionFiveOn()
    {
        // Each row gives a DBMS, a version and the expected isMySql5: 4.1 gives false, 5.0 and
        // 10.11 give true, and PostgreSQL gives false whatever its version.
        String[][] cases = {{Dbms.MYSQL, "4.1", "false"}, {Dbms.MYSQL, "5.0", "true"}, {Dbms.MYSQL, "10.11", "true"},
            {Dbms.POSTGRESQL, "15.4", "false"}};
        for (String[] c : cases)
        {
            JdbcConfig cfg = config(c[0]);
            cfg.setVersion(new Version(c[1]));
            // The reason string names the DBMS and version, so a failure shows which row broke.
            assertThat(c[0] + " " + c[1], cfg.isMySql5(), is(Boolean.parseBoolean(c[2])));
            // Every version that counts as MySQL 5 must also report view support.
            if (cfg.isMySql5())
                assertThat(c[1], cfg.supportsView(), is(true));
        }
    }

    @Test
    void sequenceCleanupAfterSyncCheckKeepsDesignSequences() throws Exception
    {
        JdbcConfig cfg = setUp(Dbms.POSTGRESQL, true);
        try
        {
            Database design = reverse(cfg);
            PsqlSvrSyncCtrl svrSync = (PsqlSvrSyncCtrl) cfg.getSvrSyncCtrl();
            // The calls follow the order the script panel uses after a run: refresh, compare, then
            // remove obsolete sequences; tick must still be in the design afterwards.
            assertThat(svrSync.refreshSvrDb().getPassed(), is(true));
            svrSync.isDbInSync(design);
            svrSync.removeObsoleteDesignSeqs(design);
            assertThat(schema(design).contains(Sequence.getClassName(), "tick"), is(true));
        }
        finally
        {
            setUp(Dbms.POSTGRESQL, false);
        }
    }
}
