/*
 * Builds a table in the live database from DatabaseScriptBuilderTest.mySql() with plain SQL and
 * reverse engineers it twice. One copy stands for the server and the other is the design that the
 * test edits. The test then checks the compare results and the script built to bring the server to
 * the design. Each test drops its table before creating it and again in finally.
 */
package com.seltatro.obdadex.script.compare;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.security.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A design that was read from the live MariaDB database and then changed: compared against the
 * server it shows the change, and the script to the design alters the table.
 */
class DbCompareCtrlTest
{
    @Test
    void addedColumnIsReportedAndAltered() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        String drop = "DROP TABLE IF EXISTS cmp_add_pet";
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE cmp_add_pet (id INTEGER NOT NULL PRIMARY KEY, nm VARCHAR(20) NULL) ENGINE=InnoDB");
        try
        {
            // The server's version is read and set on the config before either reverse engineering
            // run.
            cfg.setVersion(cfg.getMetaDataCtrl().getDbmsVersion());
            // Two separate reads give two independent models, so editing the design leaves svrDb
            // as the server really is.
            Database svrDb = cfg.getMetaDataCtrl().reverseEngineer();
            Database design = cfg.getMetaDataCtrl().reverseEngineer();
            Table pet = design.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".cmp_add_pet");
            // Type 91 is java.sql.Types.DATE, which matches the DATE in the expected ALTER
            // statement.
            pet.add(new Column("born", 91, null, true));

            List<String> diffs = new ArrayList<>();
            // The results are filtered to this test's table, because the server may hold other
            // tables whose differences are not of interest here.
            for (Object obj : new DbCompareCtrl().getDiffResults(cfg.getDbmsCompareCtrl(), svrDb, design, cfg).asList())
            {
                CompareResult result = (CompareResult) obj;
                if (result.getObjectName().contains("cmp_add_"))
                    diffs.add(result.getObjectName() + ": " + result.getSummary());
            }
            // The only difference expected is the new column, reported by its schema.table.column
            // name as not on the server.
            assertThat(diffs, is(List.of("schemaA.cmp_add_pet.born: " + CompareResult.SUMMARY_NOT_ON_SVR)));

            // getStep takes the server model first and the design second, so the script alters the
            // server toward the design.
            IScript script = (IScript) new DatabaseScriptBuilder(cfg).getStep(svrDb, design);
            assertThat(new JdbcScriptCtrl().asRunnableText(script), containsString("ALTER TABLE cmp_add_pet ADD born DATE NULL;"));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }

    @Test
    void numericDefaultChangedToTextIsAltered() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        String drop = "DROP TABLE IF EXISTS cmp_dflt_pet";
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE cmp_dflt_pet (id INTEGER NOT NULL PRIMARY KEY, tag VARCHAR(10) NULL DEFAULT '5') ENGINE=InnoDB");
        try
        {
            cfg.setVersion(cfg.getMetaDataCtrl().getDbmsVersion());
            Database svrDb = cfg.getMetaDataCtrl().reverseEngineer();
            Database design = cfg.getMetaDataCtrl().reverseEngineer();
            Table pet = design.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".cmp_dflt_pet");
            // Replaces tag with a VARCHAR(10) column carrying the text "none", in place of the
            // server's default of '5'.
            pet.updateItem(pet.getColumn("tag"), new Column("tag", 12, Integer.valueOf(10), true, false, "none", null, ""));

            IScript script = (IScript) new DatabaseScriptBuilder(cfg).getStep(svrDb, design);
            // The script must carry the new text default into the database.
            assertThat(new JdbcScriptCtrl().asRunnableText(script), containsString("none"));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }
}
