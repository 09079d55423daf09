package com.seltatro.dbwrenchnb.action.db;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.sameInstance;

import com.seltatro.dbwrenchnb.editor.EditorTC;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Save As writes the open design to the file chosen, also while the explorer window is
 * closed, and opening that file as a recent file brings the design back. A save that cannot write
 * its file leaves the design marked as changed, and an editor window that has no title yet leaves
 * it clean.
 */
class SaveDbAsTest
{
    @TempDir
    File dir_;

    /**
     * Depth-first search of the component tree; returns the first chooser found, or null if there
     * is none.
     */
    private static JFileChooser findChooser(Container parent)
    {
        for (Component comp : parent.getComponents())
        {
            JFileChooser found = comp instanceof JFileChooser ? (JFileChooser) comp
                : comp instanceof Container ? findChooser((Container) comp) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savedDesignLoadsBack() throws Exception
    {
        // Each test starts the application itself, so the tests do not depend on their order.
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        db.getSchema(Database.DEFAULT_SCHEMA_NM).add(new Table("orders"));
        File file = new File(dir_, "shop.xml");
        // Save As shows a modal chooser that blocks the event-thread call below. This thread waits
        // for the chooser to appear and answers it from outside.
        Thread answerer = new Thread(() -> {
            JFileChooser found = null;
            while (found == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && found == null)
                        found = findChooser(window);
                // A busy poll with a spin hint; the chooser appears only after the save action
                // starts.
                Thread.onSpinWait();
            }
            final JFileChooser chooser = found;
            // The chooser is changed and approved on the event thread, as Swing requires.
            SwingUtilities.invokeLater(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
        });
        // Daemon, so a thread that never finds a chooser cannot keep the test JVM alive.
        answerer.setDaemon(true);
        answerer.start();

        // Returns only after the modal chooser is closed and the save action has finished.
        SwingUtilities.invokeAndWait(() -> {
            SetDb.getInstance().set(db);
            new SaveDbAs().actionPerformed(null);
        });
        SwingUtilities.invokeAndWait(() -> new LoadDb(file).actionPerformed(null));

        Database loaded = LookupUtil.findDb();
        // A different instance shows the design was read back from the file, not left over in
        // memory.
        assertThat(loaded, is(not(sameInstance(db))));
        assertThat(new ArrayList<String>(loaded.getSchema(Database.DEFAULT_SCHEMA_NM).getKeys(Table.getClassName())),
            contains("orders"));
        // Canonical paths are compared because the stored path may differ in form from the temp
        // path.
        assertThat(App.getFileUseMgr().getMostRecentFile("Database").getCanonicalFile(), is(file.getCanonicalFile()));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void failedSaveKeepsDesignDirty() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        db.getSchema(Database.DEFAULT_SCHEMA_NM).add(new Table("orders"));
        // a folder already holds the file's name, so the file cannot be written
        new File(dir_, "shop.xml").mkdir();
        AtomicBoolean saved = new AtomicBoolean();
        // the error is shown from the save's worker thread, so it can show again after a dispose
        Thread answerer = new Thread(() -> {
            while (!saved.get())
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing())
                        SwingUtilities.invokeLater(window::dispose);
                // Polls every 20 ms, closing any error dialog so the save cannot block on it.
                LockSupport.parkNanos(20_000_000L);
            }
        });
        answerer.setDaemon(true);

        SwingUtilities.invokeAndWait(() -> {
            SetDb.getInstance().set(db);
            db.setFileName("shop");
            db.setFolder(dir_.getPath());
            // Marked dirty before saving, so the assertion can show that the failed save left it
            // dirty.
            SetDb.getInstance().notifyDirty(db);
        });
        answerer.start();
        SwingUtilities.invokeAndWait(() -> SaveUtil.getInstance().saveFile(false));
        // Set only after saveFile returns, so the dialog closer runs for the whole save.
        saved.set(true);

        // Read before the clear below; clearing first would hide the result.
        boolean dirty = SetDb.getInstance().getDirty();
        // no save prompt for the next design
        SetDb.getInstance().clearDirty();
        // The assertion comes after the clear, so a failure still leaves the next design without a
        // save prompt.
        assertThat(dirty, is(true));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void untitledEditorWindowLeavesDesignClean() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        EditorTC[] editor = new EditorTC[1];
        SwingUtilities.invokeAndWait(() -> {
            SetDb.getInstance().set(new Database("shop"));
            // Starts clean, so any dirty flag can only come from opening the editor window.
            SetDb.getInstance().clearDirty();
            // a panel that is not titled leaves the window without a display name
            editor[0] = new EditorTC(new JPanel());
            editor[0].open();
        });
        try
        {
            assertThat(SetDb.getInstance().getDirty(), is(false));
        }
        finally
        {
            // Closed in finally so the window is removed even when the assertion fails.
            SwingUtilities.invokeAndWait(editor[0]::close);
        }
    }
}
