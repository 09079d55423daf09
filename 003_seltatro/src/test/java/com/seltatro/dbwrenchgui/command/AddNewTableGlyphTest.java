/*
 * Drives the add table command end to end. The test builds a database with its default diagram,
 * takes the first command the diagram menu builder offers for a click point, and runs it while a
 * background thread answers the table dialog. It then checks the new table and where its glyph
 * lands. Finally it checks that undo and redo through the installed command chain take both away
 * and bring them back.
 */
package com.seltatro.dbwrenchgui.command;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramCmdBldr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Adding a table from the diagram's right-click menu: the table dialog is filled in, the table
 * goes into the chosen schema with its glyph at the clicked point, and undo and redo follow.
 */
class AddNewTableGlyphTest
{
    private Database db_;
    private Diagram diagram_;
    private CommandChain chain_;

    @BeforeEach
    void setUp()
    {
        App.startup(null, App.MODE_REGULAR);
        chain_ = new CommandChain("addTableTest");
        // Commands record on this chain, so chain_.execUndo and execRedo below act on the add
        // table command.
        CommandChainMgr.getInstance().setCommandChain(chain_);
        db_ = new Database("shop");
        db_.addDefaultDiagram();
        diagram_ = db_.getDiagram(Database.DEFAULT_DIA_NM);
        // Puts the database into the central lookup in place of any earlier one.
        CentralLookup.getDefault().addOrReplace(db_, Database.class);
    }

    /** Waits for the modal dialog, types the table name and hits OK. */
    static Thread answerDialog(final String componentName, final String text)
    {
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            // Polls all windows until a showing JDialog holds a component with the wanted name.
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                {
                    if (window instanceof JDialog && window.isShowing() && find((JDialog) window, componentName) != null)
                        dlg = (JDialog) window;
                }
                // The loop has no limit of its own. The daemon flag set below keeps it from
                // holding the JVM open.
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            // The text is set and the default button clicked on the event thread, where Swing
            // components are meant to be changed.
            SwingUtilities.invokeLater(() -> {
                ((JTextField) find(shown.getContentPane(), componentName)).setText(text);
                shown.getRootPane().getDefaultButton().doClick();
            });
        });
        answerer.setDaemon(true);
        answerer.start();
        return answerer;
    }

    /**
     * Depth-first search by component name. The first match wins, and null means none was found.
     */
    static Component find(Container parent, String name)
    {
        for (Component comp : parent.getComponents())
        {
            if (name.equals(comp.getName()))
                return comp;
            if (comp instanceof Container)
            {
                Component found = find((Container) comp, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The timeout runs the test in its own thread, so a dialog that is never answered fails the
     * test after 60 seconds instead of hanging.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void addTableFromDiagramMenuPlacesGlyphAtClickAndUndoRemovesIt() throws Exception
    {
        diagram_.setZoom(new Zoom(2.0));
        // The menu point is in view coordinates. At zoom 2 the click (200, 100) becomes diagram
        // point (100, 50), which is where the glyph's top left is expected.
        JMenuItem mniAddTable = (JMenuItem) new DbwDiagramCmdBldr(diagram_).getCommands(new Point(200, 100)).get(0);
        Thread answerer = answerDialog("txtTableName", "orders");

        // The answerer thread fills in and confirms the dialog this action opens. join then waits
        // up to 10 seconds for that thread.
        mniAddTable.getAction().actionPerformed(null);
        answerer.join(10000);

        Schema sch = db_.getSchema(Database.DEFAULT_SCHEMA_NM);
        assertThat(sch.getTable("orders"), is(notNullValue()));
        Glyph glyph = diagram_.getGlyph(sch.getTable("orders").getDotNote());
        assertThat(glyph.getBounds2D().getBounds().getLocation(), is(new Point(100, 50)));
        chain_.execUndo();
        // Undo takes away both the table and its glyph, leaving the schema with no tables.
        assertThat(sch.size(Table.getClassName()), is(0));
        assertThat(diagram_.hasGlyph(glyph.getName()), is(false));
        // Redo restores the glyph under the same name as before, not only the table.
        chain_.execRedo();
        assertThat(sch.getTable("orders"), is(notNullValue()));
        assertThat(diagram_.hasGlyph(glyph.getName()), is(true));
    }
}
