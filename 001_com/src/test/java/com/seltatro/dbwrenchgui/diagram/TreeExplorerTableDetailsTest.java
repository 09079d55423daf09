/*
 * Opens the explorer over a database in a visible frame and selects the "orders" row of its tree.
 * It then checks that the shared details panel shows that table inside the explorer. Clicking that
 * panel's add button opens a dialog, and a background thread answers it; the new column must then
 * be in the table. The timeout runs the test on a thread of its own, so a dialog that is never
 * closed fails the test after 60 seconds instead of blocking it.
 */
package com.seltatro.dbwrenchgui.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.treeNode.DatabaseNode;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A click on a table in the Swing explorer shows the table details in the right pane, and a
 * column added there with the Add Column button lands in that table.
 */
class TreeExplorerTableDetailsTest {

    /**
     * Adds every component of the type at any depth to found, in depth-first order, and returns
     * that same list.
     */
    private static List<Component> find(Container parent, Class<?> type, List<Component> found) {
        for (Component comp : parent.getComponents()) {
            if (type.isInstance(comp)) found.add(comp);
            if (comp instanceof Container) find((Container) comp, type, found);
        }
        return found;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void tableNodeShowsDetailsAndAddsColumns() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        db.addDefaultDiagram();
        Table orders = new Table("orders");
        db.getSchema(Database.DEFAULT_SCHEMA_NM).add(orders);
        JFrame frame = new JFrame();
        TreeExplorerPanel[] explorer = new TreeExplorerPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            explorer[0] = new TreeExplorerPanel(new DatabaseNode(db, App.getUser()));
            frame.add(explorer[0]);
            frame.setSize(800, 500);
            frame.setVisible(true);
            JTree tree = (JTree) find(explorer[0], JTree.class, new ArrayList<>()).get(0);
            // getRowCount is read again on each pass, so rows that expandRow reveals are visited
            // too. This is how the loop reaches the orders node.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals("orders")) {
                    tree.setSelectionRow(row);
                }
            }
        });
        // getInstance returns the panel both assertions check: it must hold orders and sit under
        // the explorer.
        TableDetailsPanel details = TableDetailsPanel.getInstance();
        assertSame(orders, details.getTable());
        assertTrue(SwingUtilities.isDescendingFrom(details, explorer[0]), "details not in the right pane");

        // This thread polls outside the event thread, so it keeps running while the add click
        // below is handled on that thread. It waits for a showing dialog titled "Add Column".
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null) {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && "Add Column".equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                // The loop spins without sleeping; onSpinWait only hints to the runtime that it is
                // busy-waiting.
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            // The dialog is filled on the event thread: its first text field gets "order_no", then
            // the button named btnOk is clicked.
            SwingUtilities.invokeLater(() -> {
                ((JTextField) find(shown, JTextField.class, new ArrayList<>()).get(0)).setText("order_no");
                for (Component button : find(shown, AbstractButton.class, new ArrayList<>()))
                    if ("btnOk".equals(button.getName())) ((AbstractButton) button).doClick();
            });
        });
        // As a daemon, the spinning thread does not keep the JVM alive if no dialog ever shows.
        answerer.setDaemon(true);
        answerer.start();
        SwingUtilities.invokeAndWait(() -> {
            for (Component button : find(details, AbstractButton.class, new ArrayList<>()))
                if ("btnAdd".equals(button.getName()) && button.isShowing()) ((AbstractButton) button).doClick();
        });
        try {
            // The table must now hold exactly one column key, order_no.
            assertEquals(List.of("order_no"), new ArrayList<>(orders.getKeys(Column.getClassName())));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
