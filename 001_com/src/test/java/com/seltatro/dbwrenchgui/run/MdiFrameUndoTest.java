/*
 * Runs the explorer's Add Table command for the default schema while a background thread fills in
 * and confirms the prompt. It then clicks the main window's Undo menu item and checks that the new
 * table is gone again. The frame is given the database before the command runs. A recursive find
 * collects components by type, also descending into menus. All Swing work goes through
 * invokeAndWait, and a 60 second timeout on a separate thread stops a prompt that is never
 * answered.
 */
package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.dbwrenchgui.treeNode.SchemaNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A table added through the explorer's Add Table prompt is undone from the main window's
 * Edit > Undo, which reads the chain that the Swing start joins to the commands' chain.
 */
class MdiFrameUndoTest {

    /**
     * For a JMenu it walks getMenuComponents, because a menu's items sit in its popup rather than
     * among its children. Every match is added in depth-first order, and the same list that was
     * passed in is returned.
     */
    private static List<Component> find(Container parent, Class<?> type, List<Component> found) {
        for (Component comp : parent instanceof javax.swing.JMenu ? ((javax.swing.JMenu) parent).getMenuComponents() : parent.getComponents()) {
            if (type.isInstance(comp)) found.add(comp);
            if (comp instanceof Container) find((Container) comp, type, found);
        }
        return found;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void explorerAddIsUndoneFromEditUndo() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        MdiFrame[] frame = new MdiFrame[1];
        Database db = new Database("shop");
        db.addDefaultDiagram();
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MdiFrame();
            frame[0].setDatabase(db);
        });
        // Waits for a showing dialog titled "Add Table", then, on the event thread, types "orders"
        // into its first text field and clicks the button named btnOk. The answer has to come from
        // outside the event thread, which is busy in the invokeAndWait at 359 running the command.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null) {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && "Add Table".equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            SwingUtilities.invokeLater(() -> {
                ((JTextField) find(shown, JTextField.class, new ArrayList<>()).get(0)).setText("orders");
                for (Component button : find(shown, AbstractButton.class, new ArrayList<>()))
                    if ("btnOk".equals(button.getName())) ((AbstractButton) button).doClick();
            });
        });
        answerer.setDaemon(true);
        answerer.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Child 0 of a fresh SchemaNode is taken as the tables folder, and its first
                // command as a PromptCollectionAdd. Either cast throws ClassCastException if the
                // layout differs.
                FolderNode tables = (FolderNode) new SchemaNode(sch, App.getUser(), null).getChildAt(0);
                ((PromptCollectionAdd) tables.getCommands().get(0)).actionPerformed(null);
            });
            // The keys are copied into an ArrayList so that List.equals can compare them with
            // List.of.
            assertEquals(List.of("orders"), new ArrayList<>(sch.getKeys(Table.getClassName())));
            SwingUtilities.invokeAndWait(() -> {
                // Searches the whole menu bar for "mni" plus ButtonConfig's undo name. If nothing
                // matches, no click happens and the assertion at 371 fails.
                for (Component item : find(frame[0].getJMenuBar(), JMenuItem.class, new ArrayList<>()))
                    if (("mni" + ButtonConfig.getNameUndo()).equals(item.getName())) {
                        assertTrue(item.isEnabled(), "Edit > Undo disabled after the add");
                        ((JMenuItem) item).doClick();
                    }
            });
            assertEquals(List.of(), new ArrayList<>(sch.getKeys(Table.getClassName())));
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }
}
