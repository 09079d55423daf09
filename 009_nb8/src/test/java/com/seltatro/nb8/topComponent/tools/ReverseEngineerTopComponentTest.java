/*
 * Checks the Reverse Engineer button against a local MariaDB server, reached through the MySQL
 * Dbms on port 3306. Two tables linked by a foreign key are created with plain JDBC, then the
 * button is clicked on the event thread. The test polls until the button is enabled again and
 * SetDb holds a different Database object. It then checks that there is one diagram, that it has a
 * glyph per table, and that the two glyphs do not overlap.
 */
package com.seltatro.nb8.topComponent.tools;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The window's Reverse Engineer button on MariaDB: the server's tables come in as the current
 * design, laid out on its default diagram once the diagram worker is done.
 */
class ReverseEngineerTopComponentTest
{
    /**
     * Depth-first search for a JButton whose text matches exactly; returns the first found in
     * child order, or null.
     */
    private static JButton findButton(Container parent, String text)
    {
        for (Component comp : parent.getComponents())
        {
            if (comp instanceof JButton && text.equals(((JButton) comp).getText()))
                return (JButton) comp;
            JButton found = comp instanceof Container ? findButton((Container) comp, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Matching on the dot plus the name keeps a longer table name ending in the same letters from
     * matching.
     */
    private static Glyph glyphEndingWith(Diagram diagram, String tableNm)
    {
        for (Glyph glyph : diagram.getGlyphs())
            if (glyph.getName().endsWith("." + tableNm))
                return glyph;
        return null;
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void reverseEngineeredTablesAreLaidOutOnTheDiagram() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = new JdbcConfig(Dbms.getDbms(Dbms.MYSQL), "localhost", "dbmstestdb", "", "testuser",
            "PASSWORD_PLACEHOLDER", 3306);
        try (Connection conn = ConnectionFactory.getConnection(cfg); Statement stmt = conn.createStatement())
        {
            // rev_tc_pet goes first because its foreign key references rev_tc_owner.
            stmt.execute("drop table if exists rev_tc_pet");
            stmt.execute("drop table if exists rev_tc_owner");
            stmt.execute("create table rev_tc_owner (id int primary key)");
            stmt.execute("create table rev_tc_pet (id int primary key, owner_id int,"
                + " constraint fk_rev_tc_pet foreign key (owner_id) references rev_tc_owner (id))");
        }
        try
        {
            ConnMgr.getInstance().setCurrentCfg(cfg);
            // The design open before the click is kept, so a new Database object shows the read
            // has replaced it.
            Database before = SetDb.getInstance().getDatabase();
            JButton[] btn = new JButton[1];
            SwingUtilities.invokeAndWait(() -> {
                // The window is never shown; the button is found in the component tree of a new
                // instance.
                btn[0] = findButton(new ReverseEngineerTopComponent(), "Reverse Engineer");
                btn[0].doClick();
            });
            boolean[] done = new boolean[1];
            while (!done[0])
            {
                Thread.sleep(100);
                // Both conditions are read on the event thread, and both must hold before the
                // checks below run.
                SwingUtilities.invokeAndWait(() -> done[0] = btn[0].isEnabled()
                    && SetDb.getInstance().getDatabase() != before);
            }

            Database db = SetDb.getInstance().getDatabase();
            assertThat(db.getDiagramsGen().size(), is(1));
            // The diagram is looked up by the name "diagramA".
            Diagram diagram = db.getDiagram("diagramA");
            Glyph owner = glyphEndingWith(diagram, "rev_tc_owner");
            Glyph pet = glyphEndingWith(diagram, "rev_tc_pet");
            // Non-intersecting bounds show the layout placed the two tables apart.
            assertThat(owner.getBounds2D().intersects(pet.getBounds2D()), is(false));
            assertThat(diagram.getGlyphs().size(), is(db.getAllTables().size()));
        }
        finally
        {
            // The read design stands as the open one; later tests start from a clean state.
            SetDb.getInstance().clearDirty();
            try (Connection conn = ConnectionFactory.getConnection(cfg); Statement stmt = conn.createStatement())
            {
                // Pet is dropped before owner for the foreign key.
                stmt.execute("drop table rev_tc_pet");
                stmt.execute("drop table rev_tc_owner");
            }
        }
    }
}
