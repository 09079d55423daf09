/*
 * Two tests on the folders of SchemaNode. The first takes the Add View command from the second
 * folder and runs it. It reads a tooltip from the dialog's toolbar, types a name and SQL, and
 * closes the window. It then answers the save prompt with its first button and checks that the
 * schema holds the view with that SQL. The second checks that, after update with an UpdateChain
 * for the schema, the first folder still lists the table orders. Helpers search by type and name
 * and poll for dialogs by title.
 */
package com.seltatro.dbwrenchgui.treeNode;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Views > Add View in the Swing explorer: the view panel's SQL editor comes from the text/x-sql
 * editor kit with its toolbar trimmed and relabelled, and the view typed in lands in the schema.
 */
class AddViewFromExplorerTest
{
    /**
     * Returns the first component of the given kind whose name matches, where a null name matches
     * any. The search is depth-first, so a match inside an earlier child wins over a later
     * sibling. Returns null when nothing matches.
     */
    private static <T extends Component> T find(Container parent, Class<T> kind, String name)
    {
        for (Component comp : parent.getComponents())
        {
            if (kind.isInstance(comp) && (name == null || name.equals(comp.getName())))
                return kind.cast(comp);
            T found = comp instanceof Container ? find((Container) comp, kind, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Polls every 50 ms with no limit of its own. The test's 60 second timeout, run on a separate
     * thread, is what ends a wait for a dialog that never appears.
     */
    private static JDialog waitDialog(String title) throws InterruptedException
    {
        while (true)
        {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                    return (JDialog) window;
            Thread.sleep(50);
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void viewAddedThroughTheExplorerCommandStandsInTheSchema() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        CommandChain chain = App.getCommandChain();
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        AtomicReference<Action> addView = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // Child 1 is taken as the views folder. Its first command is cast to Action, and the
            // NAME check at 512 confirms it is Add View.
            FolderNode views = (FolderNode) new SchemaNode(sch, App.getUser(), null).getChildAt(1);
            addView.set((Action) views.getCommands().get(0));
        });
        assertThat(addView.get().getValue(Action.NAME), is("Add View"));
        // invokeLater keeps this thread free to find the dialog the command opens, at 515.
        SwingUtilities.invokeLater(() -> addView.get().actionPerformed(new ActionEvent(this, 0, "Add View")));

        JDialog dlg = waitDialog("Add View");
        AtomicReference<String> lastTip = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JToolBar bar = find(dlg.getContentPane(), JToolBar.class, null);
            // The kit's toolbar ends with comment and uncomment, then the panel's undo and redo.
            Component uncomment = bar.getComponent(bar.getComponentCount() - 4);
            lastTip.set(((AbstractButton) uncomment).getToolTipText());
            find(dlg.getContentPane(), JTextField.class, "txtName").setText("v_big_orders");
            find(dlg.getContentPane(), JEditorPane.class, null).setText("select id from orders where total > 100");
        });
        // Closing asks whether to save, in a modal prompt.
        SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        // lastTip was filled inside the earlier invokeAndWait, so it is already set even though
        // the close was only posted.
        assertThat(lastTip.get(), is("Uncomment (Ctrl-Period)"));

        JDialog save = waitDialog("Editor save changes");
        Thread.sleep(500);
        // The first option button is Yes.
        SwingUtilities.invokeAndWait(() -> find(save.getContentPane(), AbstractButton.class, "OptionPane.button").doClick());
        // The schema is read only once the view dialog has closed after the Yes answer.
        while (dlg.isShowing())
            Thread.sleep(50);

        // The view is fetched by the name typed into txtName, and its SQL must be exactly the text
        // set in the editor pane.
        View view = (View) sch.get(View.getClassName(), "v_big_orders");
        assertThat(view.getSql(), is("select id from orders where total > 100"));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void schemaNodeKeepsItsFoldersAfterASchemaChange() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        sch.add(new Table("orders"));
        AtomicReference<String> firstTable = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            SchemaNode node = new SchemaNode(sch, App.getUser(), null);
            // Construction, update and the read all run in one event-thread task. The first child
            // of the first folder must read "orders" after the update.
            node.update(new UpdateChain(sch));
            firstTable.set(((FolderNode) node.getChildAt(0)).getChildAt(0).toString());
        });
        assertThat(firstTable.get(), is("orders"));
    }
}
