/*
 * Checks DatabaseScriptBuilder, which builds a script that turns a server-side Database model into
 * a design model. JdbcScriptCtrl turns that script into runnable text, and the live tests also run
 * it on PostgreSQL and MySQL test databases. psql and mySql give the connection configs, while
 * addPetTables and addNamedPetTables fill a schema with an owner table and a pet table keyed to
 * it. forwardEngineer sets the version, builds, runs the script in a transaction and asserts that
 * it succeeded. sql and tables send raw statements and read table names back through JDBC
 * metadata. Live tests drop their tables before and, in a finally, after the run; the other tests
 * check only the script text.
 */
package com.seltatro.obdadex.script.builder;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.security.App;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Forward engineering as the forward-engineer panel does it: the server's version goes on the
 * connection, the script is built from the server's database to the design and run on the server.
 * Here the server side is a blank database, so the script creates the whole design. The run is a
 * transaction, as with the forward engineering option for it.
 */
public class DatabaseScriptBuilderTest
{
    @BeforeAll
    static void startApp()
    {
        // Starts the application once for the whole class, before any test builds or runs a
        // script.
        App.startup(null, App.MODE_REGULAR);
    }

    public static JdbcConfig psql()
    {
        // Each call returns a new config, so the version that forwardEngineer sets on one test's
        // config never reaches another test's config.
        return new JdbcConfig(Dbms.getDbms(Dbms.POSTGRESQL), "localhost", "dbmstestdb", "", "testuser",
            "PASSWORD_PLACEHOLDER", 5432);
    }

    public static JdbcConfig mySql()
    {
        // The MySQL config, used by the MariaDB tests too.
        return new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser",
            "PASSWORD_PLACEHOLDER", 3306);
    }

    /** Owner and pet tables, named with the prefix, the pet pointing at its owner. */
    public static void addPetTables(Schema sch, String prefix) throws Exception
    {
        Table owner = new Table(prefix + "owner");
        // The owner's id column uses the eight-argument Column constructor, the other columns the
        // four-argument one.
        owner.add(new Column("id", 4, null, false, true, "", null, ""));
        owner.add(new Column("nm", 12, Integer.valueOf(30), true));
        // The key gets its own mutable ArrayList rather than the immutable list List.of returns.
        // With prefix "fwd_" the names come out as fwd_owner, pk_fwd_owner, fwd_pet and
        // pk_fwd_pet.
        owner.setPrimaryKey(new PrimaryKey("pk_" + prefix + "owner", new ArrayList<>(List.of("id"))));
        Table pet = new Table(prefix + "pet");
        pet.add(new Column("id", 4, null, false));
        pet.add(new Column("owner_id", 4, null, true));
        pet.setPrimaryKey(new PrimaryKey("pk_" + prefix + "pet", new ArrayList<>(List.of("id"))));
        sch.add(owner);
        sch.add(pet);
        // Added once both tables sit in the schema; owner is the parent and pet the child, joining
        // owner.id to pet.owner_id, so with "fwd_" the key is fk_fwd_pet_owner.
        pet.add(new ForeignKey("fk_" + prefix + "pet_owner", owner, pet, "id", "owner_id"));
    }

    /** Builds the script from the server database to the design and runs it; returns its text. */
    public static String forwardEngineer(JdbcConfig cfg, Database svrDb, Database design) throws Exception
    {
        // Reads the DBMS version through the config's own metadata controller and stores it on
        // that config before the builder is made from it.
        cfg.setVersion(cfg.getMetaDataCtrl().getDbmsVersion());
        DatabaseScriptBuilder builder = new DatabaseScriptBuilder(cfg);
        // Lets the script drop tables where the comparison calls for it.
        builder.setAllowTableDrop(true);
        // The server database goes first and the design second; the step is cast to IScript for
        // the controller.
        IScript script = (IScript) builder.getStep(svrDb, design);
        JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        // Failures are only recorded when the run is a transaction.
        scriptCtrl.setUseTransaction(true);
        // The text is taken before the run and serves as the failure message of the next
        // assertion, so a failed run shows the whole script.
        String text = scriptCtrl.asRunnableText(script);
        scriptCtrl.execute(cfg, script);
        // The run passes only when the transaction controller holds no error message and the
        // status reads Completed.
        assertThat(text, scriptCtrl.getTransactionCtrl().getErrMsg(), is(nullValue()));
        assertThat(scriptCtrl.getStatusDesc(), is("Completed"));
        return text;
    }

    public static void sql(JdbcConfig cfg, String... cmds) throws Exception
    {
        // One connection and one statement serve all commands, and try-with-resources closes both.
        // A failing command throws, so the commands after it don't run.
        try (Connection conn = ConnectionFactory.getConnection(cfg); Statement stmt = conn.createStatement())
        {
            for (String cmd : cmds)
                stmt.execute(cmd);
        }
    }

    private static List<String> tables(JdbcConfig cfg, String catalog, String schema, String like) throws Exception
    {
        List<String> names = new ArrayList<>();
        // Reads tables of type TABLE through JDBC DatabaseMetaData. A null catalog or schema is
        // left out of the search, and in the name pattern "%" matches any run of characters and
        // "_" any one character.
        try (Connection conn = ConnectionFactory.getConnection(cfg);
            ResultSet rs = conn.getMetaData().getTables(catalog, schema, like, new String[] {"TABLE"}))
        {
            while (rs.next())
                names.add(rs.getString("TABLE_NAME"));
        }
        // Natural String order puts fwd_owner before fwd_pet whatever order the driver returned,
        // so the result can be compared with a fixed list.
        names.sort(null);
        return names;
    }

    @Test
    void createsDesignOnPostgreSql() throws Exception
    {
        JdbcConfig cfg = psql();
        // CASCADE removes the schemas' tables too; both drops go to the server in a single execute
        // call.
        String drop = "DROP SCHEMA IF EXISTS fwd_a CASCADE; DROP SCHEMA IF EXISTS fwd_b CASCADE";
        sql(cfg, drop);
        Database design = new Database("dbmstestdb");
        // The design loses its default schema, and the blank server side below is cleared the same
        // way, so neither side has a default schema in the comparison.
        design.remove(Schema.getClassName(), Database.DEFAULT_SCHEMA_NM);
        Schema sch = new Schema("fwd_a");
        design.add(sch);
        // fwd_b stays empty; only fwd_a gets the tables.
        design.add(new Schema("fwd_b"));
        addPetTables(sch, "fwd_");
        Database blank = new Database("dbmstestdb");
        blank.remove(Schema.getClassName(), Database.DEFAULT_SCHEMA_NM);
        try
        {
            String text = forwardEngineer(cfg, blank, design);

            // The created table is named with its schema in the script, and the check on the
            // server looks in schema fwd_a with no catalog.
            assertThat(text, containsString("CREATE TABLE fwd_a.fwd_pet"));
            assertThat(tables(cfg, null, "fwd_a", "fwd_%"), is(List.of("fwd_owner", "fwd_pet")));
        }
        finally
        {
            // Runs even when an assertion fails, so the schemas never outlive the test.
            sql(cfg, drop);
        }
    }

    @Test
    void createsDesignOnMariaDb() throws Exception
    {
        JdbcConfig cfg = mySql();
        // pet is listed before owner: the child comes before the table its key points at.
        String drop = "DROP TABLE IF EXISTS fwd_pet, fwd_owner";
        sql(cfg, drop);
        Database design = new Database("dbmstestdb");
        // The design keeps its default schema and the server side is a new Database as it stands,
        // so the tables are found on the server by catalog rather than schema.
        addPetTables(design.getFirstSchema(), "fwd_");
        try
        {
            String text = forwardEngineer(cfg, new Database("dbmstestdb"), design);

            assertThat(text, containsString("ENGINE=InnoDB"));
            assertThat(tables(cfg, "dbmstestdb", null, "fwd_%"), is(List.of("fwd_owner", "fwd_pet")));
        }
        finally
        {
            sql(cfg, drop);
        }
    }

    @Test
    void changesIndexThatAnotherTablesForeignKeyReferencesOnMariaDb() throws Exception
    {
        JdbcConfig cfg = mySql();
        String drop = "DROP TABLE IF EXISTS idx_pet, idx_owner";
        // The server gets idx_owner with a unique index on nm, and idx_pet with an index and a
        // foreign key, both named fk_idx_pet_owner, referencing idx_owner(nm).
        sql(cfg, drop,
            "CREATE TABLE idx_owner (id INT NOT NULL PRIMARY KEY, nm VARCHAR(30) NOT NULL, UNIQUE INDEX ix_idx_nm (nm)) ENGINE=InnoDB",
            "CREATE TABLE idx_pet (id INT NOT NULL PRIMARY KEY, owner_nm VARCHAR(30) NULL, INDEX fk_idx_pet_owner (owner_nm),"
                + " CONSTRAINT fk_idx_pet_owner FOREIGN KEY (owner_nm) REFERENCES idx_owner (nm)) ENGINE=InnoDB");
        Database server = new Database("dbmstestdb");
        addNamedPetTables(server.getFirstSchema(), false);
        Database design = new Database("dbmstestdb");
        // The two models differ only in ix_idx_nm: nm on the server, nm and id in the design.
        addNamedPetTables(design.getFirstSchema(), true);
        try
        {
            String text = forwardEngineer(cfg, server, design);

            // MySQL refuses to drop an index that a foreign key needs, so the script has to drop
            // fk_idx_pet_owner before it changes ix_idx_nm on idx_owner.
            assertThat(text, containsString("DROP FOREIGN KEY fk_idx_pet_owner"));
        }
        finally
        {
            sql(cfg, drop);
        }
    }

    /** Owner and pet tables, the pet pointing at its owner's unique name; the design adds id to that index. */
    private static void addNamedPetTables(Schema sch, boolean widenIndex) throws Exception
    {
        Table owner = new Table("idx_owner");
        owner.add(new Column("id", 4, null, false));
        owner.add(new Column("nm", 12, Integer.valueOf(30), false));
        // PRIMARY is the name MySQL gives every primary key, so the model matches the tables
        // created by hand.
        owner.setPrimaryKey(new PrimaryKey("PRIMARY", new ArrayList<>(List.of("id"))));
        // With widenIndex true the unique index covers nm then id; with false it covers nm alone.
        owner.add(new Index("ix_idx_nm", new ArrayList<>(widenIndex ? List.of("nm", "id") : List.of("nm")), false, true));
        Table pet = new Table("idx_pet");
        pet.add(new Column("id", 4, null, false));
        pet.add(new Column("owner_nm", 12, Integer.valueOf(30), true));
        pet.setPrimaryKey(new PrimaryKey("PRIMARY", new ArrayList<>(List.of("id"))));
        // pet holds an index with the same name as its foreign key, as the table created on the
        // server does.
        pet.add(new Index("fk_idx_pet_owner", new ArrayList<>(List.of("owner_nm")), false, false));
        sch.add(owner);
        sch.add(pet);
        // Joins idx_owner.nm (parent) to idx_pet.owner_nm (child).
        pet.add(new ForeignKey("fk_idx_pet_owner", owner, pet, "nm", "owner_nm"));
    }

    @Test
    void rebuildCopiesWithDataConversionOnItsColumnOnly() throws Exception
    {
        Database svrDb = new Database("dbmstestdb");
        Database design = new Database("dbmstestdb");
        for (Database db : List.of(svrDb, design))
        {
            Table pet = new Table("idx_pet");
            pet.add(new Column("id", 4, null, false));
            pet.add(new Column("owner_id", 4, null, true));
            // The third argument of nm, 10 on the server and 20 in the design, is the only
            // difference between the two sides.
            pet.add(new Column("nm", 12, Integer.valueOf(db == svrDb ? 10 : 20), true));
            db.getFirstSchema().add(pet);
        }
        Table pet = design.getFirstSchema().getTable("idx_pet");
        // Puts a data conversion with expression "1" on the design's id column of idx_pet.
        design.add(new DbDataConversion(pet.getColumn("id"), pet, design, "1"));

        // Only the script text is built here; nothing is run against a server.
        String text = new JdbcScriptCtrl().asRunnableText((IScript) new DatabaseScriptBuilder(psql()).getStep(svrDb, design));

        // In the row copy, id is replaced by the conversion's 1, while nm and owner_id are
        // selected unchanged.
        assertThat(text, containsString("SELECT 1, nm, owner_id\n"));
    }

    /**
     * The design renamed schema sales to shop and moved an orders table in from schema other: the
     * server's sales.orders is no earlier copy of it, so the script adds the table and keeps that one.
     */
    @Test
    void movedTableLeavesSameNamedTableOfRenamedSchema() throws Exception
    {
        Database svrDb = new Database("dbmstestdb");
        Database design = new Database("dbmstestdb");
        for (Database db : List.of(svrDb, design))
        {
            // Each side drops its default schema. The server ends up with sales and archive, the
            // design with shop and archive.
            db.remove(Schema.getClassName(), Database.DEFAULT_SCHEMA_NM);
            db.add(new Schema(db == svrDb ? "sales" : "shop"));
            db.add(new Schema("archive"));
        }
        // The server's sales.orders has no columns; the design's orders sits in archive.
        svrDb.getSchema("sales").add(new Table("orders"));
        Table orders = new Table("orders");
        orders.add(new Column("id", 4, null, false));
        design.getSchema("archive").add(orders);
        // The design's orders records a move from schema other, not from sales.
        orders.getSchemaTransferHistory().addSchemaTransfer("other");
        RenameMgr renameMgr = design.getRenameMgr();
        // Records the rename of sales to shop in the design's rename manager, under the schema
        // class and the design's name and map name.
        renameMgr.addRename(new Rename(renameMgr.getNextRenameId(), "sales", "shop"),
            new RenameContext(Schema.getClassName(), design.getName(), design.getMapName(), null, null));

        String text = new JdbcScriptCtrl().asRunnableText((IScript) new DatabaseScriptBuilder(psql()).getStep(svrDb, design));

        assertThat(text, containsString("CREATE TABLE archive.orders"));
        // The server's orders, which the rename places under shop, must stay out of the drops.
        assertThat(text, not(containsString("DROP TABLE shop.orders")));
    }

    @Test
    void rebuildRecreatesViewWhoseTextEndsWithTheTable() throws Exception
    {
        Database svrDb = new Database("dbmstestdb");
        Database design = new Database("dbmstestdb");
        for (Database db : List.of(svrDb, design))
        {
            db.remove(Schema.getClassName(), Database.DEFAULT_SCHEMA_NM);
            Schema sch = new Schema("public");
            db.add(sch);
            Table pet = new Table("idx_pet");
            pet.add(new Column("id", 4, null, false));
            pet.add(new Column("nm", 12, Integer.valueOf(db == svrDb ? 10 : 20), true));
            sch.add(pet);
            // On both sides the view's text ends with the table name and has nothing after it.
            sch.add(new View("v_idx_pet", "SELECT id FROM idx_pet"));
        }
        Table pet = design.getFirstSchema().getTable("idx_pet");
        // The conversion on id and the wider nm make the design's table differ from the server's.
        design.add(new DbDataConversion(pet.getColumn("id"), pet, design, "1"));

        String text = new JdbcScriptCtrl().asRunnableText((IScript) new DatabaseScriptBuilder(psql()).getStep(svrDb, design));

        // Rebuilding the table brings the view that selects from it back in the script.
        assertThat(text, containsString("CREATE VIEW v_idx_pet"));
    }

    /** The script text for a procedure whose source the design changes. */
    private static String procScript(JdbcConfig cfg, String svrSrc, String designSrc) throws Exception
    {
        Database svrDb = new Database("dbmstestdb");
        // Each side holds one proc named t1p in its first schema; only the source text differs.
        svrDb.getFirstSchema().add(new Proc(svrSrc, "", "t1p"));
        Database design = new Database("dbmstestdb");
        design.getFirstSchema().add(new Proc(designSrc, "", "t1p"));
        return new JdbcScriptCtrl().asRunnableText((IScript) new DatabaseScriptBuilder(cfg).getStep(svrDb, design));
    }

    @Test
    void changedProcedureIsReplacedOrDroppedAsItsOwnKind() throws Exception
    {
        // Inside the single-quoted body each quote is doubled; the two sources differ only in 'b'
        // against 'c'.
        String pg = procScript(psql(),
            "CREATE FUNCTION proc_nm(text) RETURNS text AS 'SELECT replace($1, ''a'', ''b'')' LANGUAGE sql",
            "CREATE FUNCTION proc_nm(text) RETURNS text AS 'SELECT replace($1, ''a'', ''c'')' LANGUAGE sql");
        String my = procScript(mySql(), "CREATE PROCEDURE proc_count() /* not a function */ SELECT 1",
            "CREATE PROCEDURE proc_count() /* not a function */ SELECT 2");

        // PostgreSQL keeps the signature proc_nm(text) in a CREATE OR REPLACE. On MySQL the
        // procedure is dropped as a PROCEDURE, even though the word function appears in a comment
        // in its source.
        assertThat(pg, containsString("CREATE OR REPLACE FUNCTION proc_nm(text)"));
        assertThat(my, containsString("DROP PROCEDURE proc_count"));
    }

    @Test
    void procedureWithLanguageBeforeAsIsReplaced() throws Exception
    {
        // The design puts LANGUAGE before AS, the server after it.
        String pg = procScript(psql(), "CREATE FUNCTION proc_nm(text) RETURNS text AS 'SELECT lower($1)' LANGUAGE sql",
            "CREATE FUNCTION proc_nm(text) RETURNS text LANGUAGE sql AS 'SELECT upper($1)'");

        assertThat(pg, containsString("upper($1)"));
    }

    @Test
    void procedureWithShortBodyIsReplaced() throws Exception
    {
        // The server's body is an empty dollar-quoted string, $$ $$.
        String pg = procScript(psql(), "CREATE FUNCTION proc_nm() RETURNS void AS $$ $$ LANGUAGE sql",
            "CREATE FUNCTION proc_nm() RETURNS void AS $$ SELECT 1 $$ LANGUAGE sql");

        assertThat(pg, containsString("SELECT 1"));
    }
}
