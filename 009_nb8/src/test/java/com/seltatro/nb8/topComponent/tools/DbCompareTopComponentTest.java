/*
 * Checks the database compare window against a local PostgreSQL server, driving it only through
 * its public refresh call and its component tree. The first test builds the server side with plain
 * JDBC, builds a one-table design in memory, and publishes both through CentralLookup and ConnMgr,
 * which the window reads when refreshed. Then it waits for the compare grid to fill and looks for
 * both table names among its cells. The second test clears the current connection and records the
 * title of the dialog that refresh opens.
 */
package com.seltatro.nb8.topComponent.tools;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Tools > Database Compare against PostgreSQL: a table only in the design and a table only on the
 * server both show as differences in the compare grid; a refresh with no connection chosen warns.
 */
class DbCompareTopComponentTest
{
    /**
     * Depth-first search of the component tree: returns the first JTable in child order, or null
     * when there is none.
     */
    private static JTable findTable(Container parent)
    {
        for (Component comp : parent.getComponents())
        {
            JTable found = comp instanceof JTable ? (JTable) comp
                : comp instanceof Container ? findTable((Container) comp) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void tablesOnOneSideOnlyAreListedAsDifferences() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig config = new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 0);
        // Dropping first clears a schema left by an earlier failed run, so CREATE SCHEMA does not
        // fail.
        ConnectionFactory.doJdbcUpdate("DROP SCHEMA IF EXISTS dbc_cmp CASCADE", config);
        ConnectionFactory.doJdbcUpdate("CREATE SCHEMA dbc_cmp", config);
        ConnectionFactory.doJdbcUpdate("CREATE TABLE dbc_cmp.dbc_server_only (id INTEGER)", config);
        try
        {
            // The design holds only dbc_design_only, and the server holds only dbc_server_only, so
            // each table is on one side only.
            Database db = new Database("shop");
            Schema sch = new Schema("dbc_cmp");
            db.add(sch);
            sch.add(new Table("dbc_design_only"));
            // addOrReplace swaps out any Database another test left, so the window compares this
            // design.
            CentralLookup.getDefault().addOrReplace(db, Database.class);
            ConnMgr.getInstance().setCurrentCfg(config);
            // A one-element array lets the lambda hand the component out, since captured locals
            // must be effectively final.
            DbCompareTopComponent[] tc = new DbCompareTopComponent[1];
            SwingUtilities.invokeAndWait(() -> {
                tc[0] = new DbCompareTopComponent();
                tc[0].refresh();
            });
            JTable grid = findTable(tc[0]);
            // The grid is still empty when refresh returns, so the test polls until rows appear.
            // The @Timeout ends the test if they never do.
            while (grid.getRowCount() == 0)
                Thread.sleep(100);

            // The model is read rather than the view, so its row count and indexes are used
            // throughout.
            List<String> cells = new ArrayList<String>();
            for (int row = 0; row < grid.getModel().getRowCount(); row++)
                for (int col = 0; col < grid.getModel().getColumnCount(); col++)
                    cells.add(String.valueOf(grid.getModel().getValueAt(row, col)));
            // Substring matching lets a cell holding more than the bare table name still count.
            assertThat(cells, hasItem(containsString("dbc_design_only")));
            assertThat(cells, hasItem(containsString("dbc_server_only")));
        }
        finally
        {
            // The finally block drops the schema even when an assertion fails.
            ConnectionFactory.doJdbcUpdate("DROP SCHEMA IF EXISTS dbc_cmp CASCADE", config);
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void refreshWithoutConnectionWarns() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        ConnMgr.getInstance().setCurrentCfg(null);
        AtomicReference<String> shown = new AtomicReference<String>();
        // The warning is recorded as it opens, whichever thread closes it.
        AWTEventListener answerer = event -> {
            // Only JDialog openings count, and compareAndSet keeps the first title seen.
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog)
            {
                JDialog dlg = (JDialog) event.getSource();
                shown.compareAndSet(null, dlg.getTitle());
                // Disposing the dialog closes it so refresh can return. invokeLater defers the
                // dispose until this open event has been handled.
                SwingUtilities.invokeLater(dlg::dispose);
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(answerer, AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            SwingUtilities.invokeAndWait(() -> new DbCompareTopComponent().refresh());
        }
        finally
        {
            // Removing the listener in finally stops it from catching dialogs opened by later
            // tests.
            Toolkit.getDefaultToolkit().removeAWTEventListener(answerer);
        }

        // If no dialog opened, shown stays null and this fails.
        assertThat(shown.get(), is(StrHelper.INVALID_SEL_STR));
    }
}
