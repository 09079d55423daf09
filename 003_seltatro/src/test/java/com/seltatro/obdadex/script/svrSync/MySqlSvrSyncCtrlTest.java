/*
 * Forward engineers the pet tables with the "sync_" prefix into the live database, then uses the
 * config's sync controller on them. The controller refreshes its copy of the server, compares the
 * design with it, copies server-only items into the design and compares again. The tables are
 * dropped before the run and in finally.
 */
package com.seltatro.obdadex.script.svrSync;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.instanceOf;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.security.App;

import org.junit.jupiter.api.Test;

/**
 * The check the script panel makes after a forward engineering run: MariaDB adds an index for a
 * foreign key by itself, the design is reported out of sync, and syncing copies the index into it.
 */
class MySqlSvrSyncCtrlTest
{
    @Test
    void serverMadeIndexIsSyncedIntoDesign() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        String drop = "DROP TABLE IF EXISTS sync_pet, sync_owner";
        // Dropping first makes forward engineering start from a database without these tables.
        DatabaseScriptBuilderTest.sql(cfg, drop);
        Database design = new Database("dbmstestdb");
        DatabaseScriptBuilderTest.addPetTables(design.getFirstSchema(), "sync_");
        try
        {
            // An empty Database is the starting model, so the script creates every table of the
            // design.
            DatabaseScriptBuilderTest.forwardEngineer(cfg, new Database("dbmstestdb"), design);
            ISvrSyncCtrl svrSyncCtrl = cfg.getSvrSyncCtrl();
            assertThat(svrSyncCtrl, instanceOf(MySqlSvrSyncCtrl.class));
            // The refresh must succeed before any comparison can use the server copy.
            assertThat(svrSyncCtrl.refreshSvrDb().getPassed(), is(true));

            ITestResult inSync = svrSyncCtrl.isDbInSync(design);
            assertThat(inSync.getPassed(), is(false));
            // The detail names the index that the server made for the foreign key, which the
            // design lacks.
            assertThat(inSync.getDetail(), containsString("sync_pet.fk_sync_pet_owner"));

            // Syncing copies that index into the design's pet table, after which the compare
            // passes.
            svrSyncCtrl.syncAll(design);
            Table pet = design.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".sync_pet");
            assertThat(pet.contains(Index.getClassName(), "fk_sync_pet_owner"), is(true));
            assertThat(svrSyncCtrl.isDbInSync(design).getPassed(), is(true));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }
}
