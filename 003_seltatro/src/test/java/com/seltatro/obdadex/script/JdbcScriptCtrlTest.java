/*
 * Runs scripts through JdbcScriptCtrl against the live database described by
 * DatabaseScriptBuilderTest.psql(). It checks transaction rollback, commit failure reporting and
 * the data loss warning. Each live test drops its tables before building them and again in a
 * finally block, so a failed earlier run leaves nothing behind. The warning test needs no
 * connection; it only inspects the text of the steps.
 */
package com.seltatro.obdadex.script;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.security.App;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The rules a forward engineering run rests on: a failing step in a transaction rolls back what
 * the steps before it did, and the warning before a run lists the drops that lose data.
 */
class JdbcScriptCtrlTest
{
    @Test
    void failingStepRollsBackTransaction() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.psql();
        String drop = "DROP TABLE IF EXISTS public.script_made";
        // Dropping first lets the first CREATE succeed even if a previous run left the table
        // behind.
        DatabaseScriptBuilderTest.sql(cfg, drop);
        IScript script = new BasicScript("run");
        script.add(new BasicStep("make", "CREATE TABLE public.script_made (id INTEGER)"));
        // Repeating the same CREATE makes the second step fail because the table already exists.
        // That failure is what triggers the rollback.
        script.add(new BasicStep("fail", "CREATE TABLE public.script_made (id INTEGER)"));
        JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        // With the transaction on, the first step's table must vanish when the second step fails;
        // without it, the table would stay.
        scriptCtrl.setUseTransaction(true);
        try
        {
            scriptCtrl.execute(cfg, script);

            // The transaction controller records that it rolled back and keeps the SQL of the step
            // that failed.
            TransactionCtrl txnCtrl = scriptCtrl.getTransactionCtrl();
            assertThat(txnCtrl.getIsInRollback(), is(true));
            assertThat(txnCtrl.getSqlStr(), is("CREATE TABLE public.script_made (id INTEGER)"));
            // The script counts as executed even though one of its steps failed.
            assertThat(script.getWasExecuted(), is(true));
            try (Connection conn = ConnectionFactory.getConnection(cfg);
                ResultSet rs = conn.getMetaData().getTables(null, "public", "script_made", null))
            {
                // No row for the table means the CREATE from the first step was rolled back.
                assertThat(rs.next(), is(false));
            }
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }

    @Test
    void failingCommitIsReportedAsError() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.psql();
        String drop = "DROP TABLE IF EXISTS public.script_kid, public.script_par";
        // The drop runs before the two creates, so the parent and child tables always start empty.
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE public.script_par (id INTEGER PRIMARY KEY)",
            "CREATE TABLE public.script_kid (par_id INTEGER REFERENCES public.script_par (id) DEFERRABLE INITIALLY DEFERRED)");
        IScript script = new BasicScript("run");
        // The deferred foreign key is checked only when the transaction commits.
        script.add(new BasicStep("orphan", "INSERT INTO public.script_kid (par_id) VALUES (1)"));
        JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        scriptCtrl.setUseTransaction(true);
        try
        {
            // The insert itself succeeds, and only the commit fails. The controller must still
            // surface this as an error that names the child table, with the failed status text.
            scriptCtrl.execute(cfg, script);

            assertThat(scriptCtrl.getErrorMsg(), containsString("script_kid"));
            assertThat(scriptCtrl.getStatusDesc(), is(App.getResource("engineer.forward.status.failed")));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }

    @Test
    void dataLossWarningListsDropsButNotTransferTables()
    {
        App.startup(null, App.MODE_REGULAR);
        IScript script = new BasicScript("update");
        // Of these five steps, only the column drop and the drop of vet are expected in the
        // warning.
        script.add(new BasicStep("col", "ALTER TABLE pet DROP COLUMN born"));
        script.add(new BasicStep("tbl", "DROP TABLE owner_old"));
        // This drop, and the drop of owner_old, are left out of the warning. s.pet is also named
        // by the transfer-table step that follows.
        script.add(new BasicStep("tmp", "DROP TABLE s.pet"));
        script.add(new BasicStep("Drop Old Transfer Table s.pet", "/* Drop Old Transfer Table s.pet */"));
        script.add(new BasicStep("gone", "DROP TABLE vet"));

        String warning = new JdbcScriptCtrl().getDataLossWarning(script);

        // The warning is the resource heading, then one line per kept step, each ending in ";\n",
        // in script order.
        assertThat(warning, is(App.getRes("warn.drop.data.entities") + "\n"
            + "ALTER TABLE pet DROP COLUMN born;\nDROP TABLE vet;\n"));
    }
}
