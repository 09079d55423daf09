/*
 * Drives the documentation panel through its named child components on the event thread. It checks
 * that the progress list shows completion and that every change to the list model is reported on
 * the event thread. The first test registers a database in the central lookup and takes it out
 * again afterwards; the second removes any open database to see the create button disabled.
 */
package com.seltatro.dbwrenchgui.doc;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Creating documentation: the controller reports its progress from the worker thread.
 */
public class DocCtrlPanelTest {
    @TempDir
    File dir_;

    @Test
    public void progressOfDocCreationIsListedOnTheEventThread() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        db.addDefaultDiagram();
        db.setFolder(dir_.getPath());
        LookupUtil.postDb(db);
        // Synchronized because the point of the test is that list events might arrive from another
        // thread; log is only filled on the event thread and read after invokeAndWait returns.
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<>());
        List<Object> log = new ArrayList<>();
        // A one-element array lets the lambda hand the panel out for clean-up.
        DocCtrlPanel[] panel = new DocCtrlPanel[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                panel[0] = new DocCtrlPanel();
                ((JTextField) find(panel[0], "txtFolder")).setText(new File(dir_, "docs").getPath());
                ListModel model = ((JList) find(panel[0], "lstProgress")).getModel();
                model.addListDataListener(new ListDataListener() {
                    public void intervalAdded(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                    public void intervalRemoved(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                    public void contentsChanged(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                });
                ((JButton) find(panel[0], "btnCreate")).doClick();
                // The model is read in the same event-thread task, right after the click.
                for (int i = 0; i < model.getSize(); i++)
                    log.add(model.getElementAt(i));
            });
        } finally {
            // Both the panel and the database are taken out of the central lookup so later tests
            // do not see them.
            CentralLookup.getDefault().removeObserver(panel[0]);
            CentralLookup.getDefault().remove(db);
        }
        assertThat(log, hasItem("Database Documentation Complete"));
        assertThat(onEventThread, not(hasItem(false)));
    }

    @Test
    public void createIsDisabledWithNoDatabaseOpen() throws Exception {
        // A database left open by another test would enable the button.
        Database open = LookupUtil.findDb();
        if (open != null)
            CentralLookup.getDefault().remove(open);
        DocCtrlPanel[] panel = new DocCtrlPanel[1];
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new DocCtrlPanel();
            enabled[0] = find(panel[0], "btnCreate").isEnabled();
        });
        CentralLookup.getDefault().removeObserver(panel[0]);
        assertThat(enabled[0], is(false));
    }

    /**
     * Depth-first search by component name; returns the first match or null, so the panel must
     * name its components.
     */
    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
