/*
 * Two tests build an MdiFrame on the event thread and give it a new Database, with its default
 * diagram, through setDatabase. The first walks the content pane for a DiagramTabPanel and checks
 * that its single tab shows the first diagram of App.getDb(). The second points the database
 * folder at a file, reports the database dirty, and clicks the Save menu item while a background
 * thread closes whatever dialog appears. It then checks that the title still ends with "*". Each
 * test disposes its frame in finally.
 */
package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.j2d.DiagramTabPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * File > New Database after its name prompt: a database with its default diagram is set on the
 * main window, which opens the explorer with a diagram tab showing that diagram.
 */
public class MdiFrameNewDatabaseTest {

    @Test
    public void newDatabaseOpensDiagramTab() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        final MdiFrame[] frame = new MdiFrame[1];
        final DiagramTabPanel[] tabPanel = new DiagramTabPanel[1];
        // Building the frame, setting the database and searching for the tab panel happen in one
        // event-thread task, so the search runs right after setDatabase returns. Checked
        // exceptions are wrapped because a Runnable cannot throw them.
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MdiFrame();
            try {
                Database db = new Database("newdb");
                db.addDefaultDiagram();
                frame[0].setDatabase(db);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            tabPanel[0] = findTabPanel(frame[0].getContentPane());
        });
        try {
            assertNotNull(tabPanel[0], "no diagram tab panel after New Database");
            assertEquals(1, tabPanel[0].getTabCount());
            assertNotNull(tabPanel[0].getDiagram(), "diagram tab shows no diagram");
            // Compares against App.getDb() rather than the local db, so the tab must show the
            // first diagram of whatever database App holds.
            assertEquals(App.getDb().getDiagrams().get(0), tabPanel[0].getDiagram());
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    /**
     * The timeout runs the test on a separate thread, so a dialog that never closes fails the test
     * after 60 seconds instead of hanging the build.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    public void failedSaveKeepsTheUnsavedMark() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        final MdiFrame[] frame = new MdiFrame[1];
        final AbstractButton[] save = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MdiFrame();
            try {
                Database db = new Database("newdb");
                db.addDefaultDiagram();
                frame[0].setDatabase(db);
                // The folder is a file, so the write fails.
                db.setFolder(new File("pom.xml").getAbsolutePath());
                // The database is reported dirty before the click, so the assertion at 216 checks
                // a mark that was set before the failed save.
                frame[0].notifyDirty(db);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Scans the direct items of every top-level menu, and the last match wins. If none
            // matches, save[0] stays null and the click at 215 throws.
            for (int i = 0; i < frame[0].getJMenuBar().getMenuCount(); i++) {
                JMenu menu = frame[0].getJMenuBar().getMenu(i);
                for (Component item : menu.getMenuComponents()) {
                    if (("mni" + ButtonConfig.getNameSave()).equals(item.getName())) {
                        save[0] = (AbstractButton) item;
                    }
                }
            }
        });
        // Spins until any JDialog is showing, waits 500 ms, then disposes it on the event thread.
        // The save click runs inside invokeAndWait at 215 and cannot return while a dialog it
        // opened stays up. The thread is a daemon so that, if it is still spinning, it does not
        // keep the JVM alive.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null) {
                for (Window window : Window.getWindows()) {
                    // Any showing JDialog is taken, whatever its title. When several are showing,
                    // the last one in the window list wins.
                    if (window instanceof JDialog && window.isShowing()) {
                        dlg = (JDialog) window;
                    }
                }
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            SwingUtilities.invokeLater(() -> shown.dispose());
        });
        answerer.setDaemon(true);
        answerer.start();
        try {
            SwingUtilities.invokeAndWait(() -> save[0].doClick());
            assertTrue(frame[0].getTitle().endsWith("*"), "unsaved mark gone after a failed save: " + frame[0].getTitle());
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    /**
     * Depth-first, and the first DiagramTabPanel found wins. Null means none exists, which the
     * assertNotNull at 158 reports.
     */
    private static DiagramTabPanel findTabPanel(Component comp) {
        if (comp instanceof DiagramTabPanel) {
            return (DiagramTabPanel) comp;
        }
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                DiagramTabPanel found = findTabPanel(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
