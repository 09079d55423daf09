/*
 * The data viewer is run against two live servers, whose configs come from
 * DatabaseScriptBuilderTest. Their tables are seeded with plain SQL, and the rows are read back
 * out of the Swing grids. Components are found by name through a depth-first walk, and each grid
 * is read on the event thread and sorted by its first column, so the order the server returns rows
 * in does not matter. The config list, the current connection, the observer lists and the seeded
 * tables are shared state, and each test puts them back in its finally block, even when an
 * assertion fails.
 */
package com.seltatro.dbwrenchgui.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The table data viewer on the live servers, as the main window opens it on the loaded design:
 * each added table gets a tab with its rows read through the chosen connection, choosing the
 * other connection reloads every tab from that server, and a new database closes them all.
 */
class DataViewerPanelTest
{
    /**
     * IF EXISTS lets the same statement clear leftovers before creating the tables and drop them
     * again in cleanup.
     */
    private static final String DROP = "DROP TABLE IF EXISTS viewer_pet, viewer_owner";

    @Test
    void tabsShowRowsOfChosenConnection() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        DbUser user = App.getUser();
        JdbcConfig mySql = DatabaseScriptBuilderTest.mySql();
        JdbcConfig psql = DatabaseScriptBuilderTest.psql();
        for (JdbcConfig cfg : List.of(mySql, psql))
        {
            // Each server stores its own owner name, "my" or "pg", so the owner tab shows which
            // connection its rows came from.
            String svr = cfg == mySql ? "my" : "pg";
            DatabaseScriptBuilderTest.sql(cfg, DROP,
                "CREATE TABLE viewer_owner (id INTEGER PRIMARY KEY, nm VARCHAR(30))",
                "CREATE TABLE viewer_pet (id INTEGER PRIMARY KEY, owner_id INTEGER)",
                "INSERT INTO viewer_owner VALUES (1, '" + svr + "')",
                "INSERT INTO viewer_pet VALUES (1, 1)" + (cfg == mySql ? ", (2, 1)" : ""));
        }
        Database db = new Database("dbmstestdb");
        Schema sch = db.getFirstSchema();
        // Gives the design the tables that the getTable calls below look up under these names.
        DatabaseScriptBuilderTest.addPetTables(sch, "viewer_");
        LookupUtil.postDb(db);
        user.add(mySql);
        user.add(psql);
        // These counts are taken before the panel exists, so after setDb they show that no
        // observer it registered is left behind.
        int connObservers = ConnMgr.getInstance().getObserverCount();
        int lookupObservers = CentralLookup.getDefault().getObserverCount();
        // A one-element array lets the lambda run by invokeAndWait hand the panel back, because a
        // lambda cannot assign a captured local.
        DataViewerPanel[] panel = new DataViewerPanel[1];
        try
        {
            // invokeAndWait blocks until the panel is built on the event thread, so the assertions
            // after it see the finished tabs.
            SwingUtilities.invokeAndWait(() -> {
                panel[0] = new DataViewerPanel(user, db, mySql);
                panel[0].addTable(sch.getTable("viewer_owner"));
                panel[0].addTable(sch.getTable("viewer_pet"));
                // viewer_owner is added a second time, and the tab count of 2 below checks that it
                // opened no third tab.
                panel[0].addTable(sch.getTable("viewer_owner"));
            });
            JTabbedPane tabs = (JTabbedPane) find(panel[0], "tabs");
            assertThat(tabs.getTabCount(), is(2));
            assertThat(tabs.getSelectedIndex(), is(0));
            assertThat(rows(tabs, 0), is(List.of(List.of("1", "my"))));
            assertThat(rows(tabs, 1), is(List.of(List.of("1", "1"), List.of("2", "1"))));

            // The combo is changed on the event thread. Afterwards getConfig must be psql and both
            // tabs must hold PostgreSQL rows: owner "pg" and a single pet row.
            SwingUtilities.invokeAndWait(() -> ((JComboBox) find(panel[0], "configCombo")).setSelectedItem(psql));
            assertThat(panel[0].getConfig(), is(psql));
            assertThat(rows(tabs, 0), is(List.of(List.of("1", "pg"))));
            assertThat(rows(tabs, 1), is(List.of(List.of("1", "1"))));

            // Loading another database must close every tab, empty getTables and bring both
            // observer counts back to their starting values.
            SwingUtilities.invokeAndWait(() -> panel[0].setDb(new Database("other")));
            assertThat(tabs.getTabCount(), is(0));
            assertThat(panel[0].getTables().isEmpty(), is(true));
            assertThat(ConnMgr.getInstance().getObserverCount(), is(connObservers));
            assertThat(CentralLookup.getDefault().getObserverCount(), is(lookupObservers));
        }
        finally
        {
            // These run even after a failed assertion, so no config stays on the user and no table
            // stays on either server.
            user.remove(JdbcConfig.clazz(), mySql.getName());
            user.remove(JdbcConfig.clazz(), psql.getName());
            DatabaseScriptBuilderTest.sql(mySql, DROP);
            DatabaseScriptBuilderTest.sql(psql, DROP);
        }
    }

    @Test
    void panelOpenedWithoutConnectionShowsRowsOnceOneIsChosen() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig psql = DatabaseScriptBuilderTest.psql();
        // The viewer_nc_ prefix keeps this test's tables apart from the other test's, and only the
        // owner table is created on the server.
        String drop = "DROP TABLE IF EXISTS viewer_nc_pet, viewer_nc_owner";
        DatabaseScriptBuilderTest.sql(psql, drop,
            "CREATE TABLE viewer_nc_owner (id INTEGER PRIMARY KEY, nm VARCHAR(30))",
            "INSERT INTO viewer_nc_owner VALUES (1, 'pg')");
        Database db = new Database("dbmstestdb");
        Schema sch = db.getFirstSchema();
        DatabaseScriptBuilderTest.addPetTables(sch, "viewer_nc_");
        LookupUtil.postDb(db);
        // The current config belongs to the shared ConnMgr instance, so it is saved here and put
        // back in finally.
        JdbcConfig oldCfg = ConnMgr.getInstance().getCurrentCfg();
        ConnMgr.getInstance().setCurrentCfg(null);
        TableDataPanel[] panel = new TableDataPanel[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                // The panel is built while no connection is current. psql is set and refresh is
                // called in the same event-thread task, so the grid must then show its row.
                panel[0] = new TableDataPanel(sch.getTable("viewer_nc_owner"));
                ConnMgr.getInstance().setCurrentCfg(psql);
                panel[0].refresh();
            });
            assertThat(rows(panel[0]), is(List.of(List.of("1", "pg"))));
        }
        finally
        {
            // Takes the panel off the observer lists of both shared instances, since this test
            // never closes it.
            ConnMgr.getInstance().removeObserver(panel[0]);
            CentralLookup.getDefault().removeObserver(panel[0]);
            ConnMgr.getInstance().setCurrentCfg(oldCfg);
            DatabaseScriptBuilderTest.sql(psql, drop);
        }
    }

    /** The grid of the tab at the index, sorted by its first column, as text. */
    private static List<List<String>> rows(JTabbedPane tabs, int index) throws Exception
    {
        // The tab's component is the container searched for the grid named "dataGrid".
        return rows((Container) tabs.getComponentAt(index));
    }

    /** The grid in the container, sorted by its first column, as text. */
    private static List<List<String>> rows(Container parent) throws Exception
    {
        List<List<String>> rows = new ArrayList<>();
        // Cells are read on the event thread and turned into text with String.valueOf, so a null
        // cell becomes "null".
        SwingUtilities.invokeAndWait(() -> {
            JTable grid = (JTable) find(parent, "dataGrid");
            for (int r = 0; r < grid.getRowCount(); r++)
            {
                List<String> row = new ArrayList<>();
                for (int c = 0; c < grid.getColumnCount(); c++)
                    row.add(String.valueOf(grid.getValueAt(r, c)));
                rows.add(row);
            }
        });
        // The sort compares text, so "10" would come before "2". The ids here are only 1 and 2.
        rows.sort((a, b) -> a.get(0).compareTo(b.get(0)));
        return rows;
    }

    /**
     * Checks each child's own name before walking into it, returns the first match in component
     * order, and returns null when nothing matches.
     */
    private static Component find(Container parent, String name)
    {
        for (Component child : parent.getComponents())
        {
            if (name.equals(child.getName()))
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
