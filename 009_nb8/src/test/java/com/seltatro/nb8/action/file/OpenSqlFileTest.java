/*
 * Runs the Open SQL File action against a file in a temporary folder, with a daemon helper thread
 * that waits for the chooser and then picks the file. The first test approves the file and checks
 * the new SQL communicator window's title, text and path, plus the recent-file record under
 * SqlScript. The second test cancels and checks that no open window carries the file's name.
 */
package com.seltatro.nb8.action.file;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;

import com.seltatro.nb8.topComponent.tools.SqlCommunicatorTopComponent;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.openide.windows.TopComponent;

/**
 * File > Open SQL File: the file picked in the chooser opens in a new SQL editor window titled by
 * the file's name, and becomes the most recent SQL script.
 */
class OpenSqlFileTest
{
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards.
     */
    @TempDir
    File dir_;

    /**
     * Depth-first search for the first JFileChooser inside a container, or null.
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
    void chosenFileOpensInSqlEditor() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        File file = new File(dir_, "orders.sql");
        // The content is written first, so the editor's text can be compared with it exactly,
        // trailing newline included.
        Files.writeString(file.toPath(), "select * from orders;\n");
        Thread answerer = new Thread(() -> {
            JFileChooser found = null;
            while (found == null)
            {
                // The found == null guard stops a later dialog in the same pass from replacing the
                // chooser already found.
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && found == null)
                        found = findChooser(window);
                // onSpinWait is only a hint and does not sleep, so the helper keeps polling until
                // a chooser shows.
                Thread.onSpinWait();
            }
            final JFileChooser chooser = found;
            // setSelectedFile followed by approveSelection, on the event thread, closes the
            // chooser with that file approved, as the Open button would.
            SwingUtilities.invokeLater(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
        });
        answerer.setDaemon(true);
        answerer.start();

        // Called directly from the test thread. The checks below assume that by the time it
        // returns, the chooser has closed and the editor window is open.
        new OpenSqlFile().actionPerformed(null);

        SqlCommunicatorTopComponent editor = null;
        // The last SqlCommunicatorTopComponent in the registry's order is kept. If none is open,
        // editor stays null and the next line throws.
        for (TopComponent tc : TopComponent.getRegistry().getOpened())
            if (tc instanceof SqlCommunicatorTopComponent)
                editor = (SqlCommunicatorTopComponent) tc;
        // The title is the file's name alone, not its path.
        assertThat(editor.getDisplayName(), is("orders.sql"));
        assertThat(editor.getText(), is("select * from orders;\n"));
        assertThat(editor.getFilePath(), is(file.getPath()));
        // The recorded file is compared with the File object itself, not its canonical form, so
        // the recorded path must equal the chosen path.
        assertThat(App.getFileUseMgr().getMostRecentFile("SqlScript"), is(file));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void cancelledChooserOpensNoEditor() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        File file = new File(dir_, "draft.sql");
        Files.writeString(file.toPath(), "select 1;\n");
        Thread answerer = new Thread(() -> {
            JFileChooser found = null;
            while (found == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && found == null)
                        found = findChooser(window);
                Thread.onSpinWait();
            }
            final JFileChooser chooser = found;
            SwingUtilities.invokeLater(() -> {
                // A file is selected before cancelling, so the check shows that the selection
                // alone does not open an editor.
                chooser.setSelectedFile(file);
                chooser.cancelSelection();
            });
        });
        answerer.setDaemon(true);
        answerer.start();

        new OpenSqlFile().actionPerformed(null);

        // Passes at once when no window is open; it fails only if some open window is titled
        // draft.sql.
        for (TopComponent tc : TopComponent.getRegistry().getOpened())
            assertThat(tc.getDisplayName(), not("draft.sql"));
    }
}
