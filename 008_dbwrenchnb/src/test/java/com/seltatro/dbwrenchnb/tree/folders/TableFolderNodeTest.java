/*
 * Drives a schema's TableFolderNode through its first popup action, with a helper thread that
 * answers the table dialog. It then checks the child names and the folder's display name, both
 * after the add and after an undo. A fresh CommandChain is installed first, so execUndo acts on
 * the chain this test uses. The display name is only compared for change, never parsed.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.openide.nodes.Node;

/**
 * The explorer's Tables folder of a schema: its popup Add action asks for a table, which then
 * shows as a new child node and in the folder's count, and undo takes it away again.
 */
class TableFolderNodeTest
{
    /**
     * Depth-first search by component name, returning the first match in tree order, or null. A
     * component whose name is null never matches, because equals is called on the name passed in.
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
     * getNodes(true) asks the Children for its full result, so the names reflect every child
     * rather than a partial list.
     */
    private static List<String> childNames(Node folder)
    {
        List<String> names = new ArrayList<String>();
        for (Node node : folder.getChildren().getNodes(true))
            names.add(node.getDisplayName());
        return names;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void addActionAddsTableNodeAndUndoRemovesIt() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // Setting a new chain keeps commands from earlier tests out of the undo below.
        CommandChain chain = new CommandChain("folderTest");
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        sch.add(new Table("customer"));
        TableFolderNode folder = new TableFolderNode(sch);
        // Kept so the test can see the name change with the add and return after the undo.
        String countBefore = folder.getDisplayName();
        // The helper picks only a showing dialog that holds a field named txtTableName, so other
        // dialogs are ignored.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && find((JDialog) window, "txtTableName") != null)
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            // Typing and clicking happen on the event thread. The root pane's default button
            // confirms the dialog; if none were set, this would throw.
            SwingUtilities.invokeLater(() -> {
                ((JTextField) find(shown.getContentPane(), "txtTableName")).setText("orders");
                shown.getRootPane().getDefaultButton().doClick();
            });
        });
        answerer.setDaemon(true);
        answerer.start();

        // Index 0 is taken to be the Add action and runs on the test thread. join then waits at
        // most ten seconds for the helper, so a dialog that never shows makes the assertions fail
        // rather than hang.
        folder.getActions(true)[0].actionPerformed(null);
        answerer.join(10000);

        assertThat(childNames(folder), contains("customer", "orders"));
        assertThat(folder.getDisplayName().equals(countBefore), is(false));
        // Undo must take away both the child node and the change in the display name.
        chain.execUndo();
        assertThat(childNames(folder), contains("customer"));
        assertThat(folder.getDisplayName(), is(countBefore));
    }
}
