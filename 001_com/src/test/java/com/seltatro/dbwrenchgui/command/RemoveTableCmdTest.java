/*
 * Three tests drive the Tables grid of a schema's explorer node: they select rows, click the
 * grid's Remove button, and answer the confirmation dialog from a daemon thread that polls for it
 * by title and clicks a button by its text on the event thread. They check that a confirmed
 * removal of a parent table also drops its foreign keys and diagram glyph and that one undo
 * restores them, that a declined removal changes nothing, and that a single-table removal after a
 * multi-table one still shows the single-table confirmation.
 */
package com.seltatro.dbwrenchgui.command;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.dbwrenchgui.treeNode.SchemaNode;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Removing a parent table from the explorer's Tables grid, confirmed with Yes: the table, the
 * foreign keys naming it as parent and its diagram glyph go, and undo brings all three back.
 */
class RemoveTableCmdTest
{
    /**
     * Depth-first search for the first component with the given name, or null.
     */
    private static Component find(Container parent, String name)
    {
        for (Component comp : parent.getComponents())
        {
            Component found = name.equals(comp.getName()) ? comp
                : comp instanceof Container ? find((Container) comp, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Returns the first JTable met depth-first; the tests use it as the grid's table list.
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

    /**
     * Finds a button by its text, which is how the option pane's Yes and No buttons are matched.
     */
    private static AbstractButton findButton(Container parent, String text)
    {
        for (Component comp : parent.getComponents())
        {
            AbstractButton found = comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText())
                ? (AbstractButton) comp : comp instanceof Container ? findButton((Container) comp, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void removedParentTableTakesItsFksAndGlyphAndUndoRestoresThem() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // The program's own chain is cleared and made current, so the undo at the end can only
        // reach commands from this test.
        CommandChain chain = App.getCommandChain();
        chain.clear();
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        db.addDefaultDiagram();
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        Table customer = new Table("customer");
        sch.add(customer);
        customer.add(new Column("id", Types.INTEGER, null, false));
        ArrayList<String> keyCols = new ArrayList<String>();
        keyCols.add("id");
        customer.setPrimaryKey(new PrimaryKey("pk_customer", keyCols));
        Table orders = new Table("orders");
        sch.add(orders);
        // The setup foreign key is recorded on a separate chain, so the later undo cannot remove
        // it; orders now holds one key to customer.
        new AddFkFromPk(db, orders, customer, new CommandChain("setUp")).actionPerformed(null);
        Diagram diagram = db.getDiagram(Database.DEFAULT_DIA_NM);
        // Only customer gets a glyph, so the removal must take that glyph off the diagram.
        diagram.addGlyph(new DbTableGlyph(new Point(40, 40), customer, db, diagram));
        // The first child of the schema node is taken as the Tables folder, whose property panel
        // is the grid.
        FolderNode tables = (FolderNode) new SchemaNode(sch, App.getUser(), null).getChildAt(0);
        JPanel grid = tables.getPropertyPanel();
        JTable jtable = findTable(grid);
        // Selects the row whose first column reads "customer"; with no match, nothing is selected.
        for (int row = 0; row < jtable.getRowCount(); row++)
            if ("customer".equals(jtable.getValueAt(row, 0)))
                jtable.setRowSelectionInterval(row, row);
        // Polls until the "Confirm - Remove Table" dialog shows, then answers Yes on the event
        // thread.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && "Confirm - Remove Table".equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            try
            {
                // The option pane resets its value when its shown event comes, so Yes waits for it.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // An interrupted answerer leaves the dialog open, and the test's timeout ends the
                // test.
                return;
            }
            SwingUtilities.invokeLater(() -> findButton(shown.getContentPane(), "Yes").doClick());
        });
        answerer.setDaemon(true);
        answerer.start();

        ((AbstractButton) find(grid, "btnRemove")).doClick();

        // contains matches the whole list in order, so only orders may remain.
        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("orders"));
        assertThat(orders.size(ForeignKey.getClassName()), is(0));
        // The glyph is looked up by the table's dot note.
        assertThat(diagram.hasGlyph(customer.getDotNote()), is(false));
        // A single undo brings back table, key and glyph together, so the removal must have been
        // recorded as one undoable step.
        chain.execUndo();
        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("customer", "orders"));
        assertThat(orders.size(ForeignKey.getClassName()), is(1));
        assertThat(diagram.hasGlyph(customer.getDotNote()), is(true));
    }

    /**
     * No keys or diagram are set up here; only the answer differs from the test above.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void declinedRemovalLeavesTheTableAndUndoAddsNothing() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        CommandChain chain = App.getCommandChain();
        chain.clear();
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        sch.add(new Table("customer"));
        sch.add(new Table("orders"));
        FolderNode tables = (FolderNode) new SchemaNode(sch, App.getUser(), null).getChildAt(0);
        JPanel grid = tables.getPropertyPanel();
        JTable jtable = findTable(grid);
        for (int row = 0; row < jtable.getRowCount(); row++)
            if ("customer".equals(jtable.getValueAt(row, 0)))
                jtable.setRowSelectionInterval(row, row);
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && "Confirm - Remove Table".equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                return;
            }
            SwingUtilities.invokeLater(() -> findButton(shown.getContentPane(), "No").doClick());
        });
        answerer.setDaemon(true);
        answerer.start();

        ((AbstractButton) find(grid, "btnRemove")).doClick();

        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("customer", "orders"));
        // The chain was cleared at the start, so with the removal declined, undo has nothing from
        // this test to revert, and the list must stay as it was.
        chain.execUndo();
        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("customer", "orders"));
    }

    /**
     * Starts a daemon answerer that waits for a showing dialog with the given title, pauses as in
     * the first test, and clicks the button with the given text. It returns at once and keeps
     * polling, so it can be started before the click that opens the dialog.
     */
    private static void answer(String title, String button)
    {
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                return;
            }
            SwingUtilities.invokeLater(() -> findButton(shown.getContentPane(), button).doClick());
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void singleRemovalAfterRemovingManyStillAsks() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        CommandChain chain = App.getCommandChain();
        chain.clear();
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        sch.add(new Table("customer"));
        sch.add(new Table("orders"));
        sch.add(new Table("product"));
        FolderNode tables = (FolderNode) new SchemaNode(sch, App.getUser(), null).getChildAt(0);
        JPanel grid = tables.getPropertyPanel();
        JTable jtable = findTable(grid);
        // Rows 0 and 1 select two of the three tables, and the dialog answered for this is
        // "Confirm - Remove" rather than the single-table one.
        jtable.setRowSelectionInterval(0, 1);
        answer("Confirm - Remove", "Yes");
        ((AbstractButton) find(grid, "btnRemove")).doClick();
        // One of the three tables is left after the two are removed.
        assertThat(sch.size(Table.getClassName()), is(1));

        // The panel and its table are fetched again rather than reused from before the removal.
        grid = tables.getPropertyPanel();
        jtable = findTable(grid);
        jtable.setRowSelectionInterval(0, 0);
        // With a single row selected, the single-table title must appear again, and No must leave
        // the last table in place.
        answer("Confirm - Remove Table", "No");
        ((AbstractButton) find(grid, "btnRemove")).doClick();

        assertThat(sch.size(Table.getClassName()), is(1));
    }
}
