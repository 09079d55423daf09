/*
 * Integration tests for SqlCommunicatorTopComponent. The first starts the application, points the
 * connection manager at a local PostgreSQL database and runs two statements. It then polls the SQL
 * results window until the second tab has rows, and checks that each tab shows its own statement's
 * value. The second test simulates a keystroke in the editor pane and checks that the display name
 * gains an unsaved marker. find locates the components by searching the component tree.
 */
package com.seltatro.nb8.topComponent.tools;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.dbwrenchnb.server.SqlResultsTopComponent;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Executing the SQL editor's text against PostgreSQL: each statement gets its own tab in the SQL
 * results window, holding the rows it returned. Typing into the editor marks the title as unsaved.
 */
class SqlCommunicatorTopComponentTest
{
    /**
     * Returns the first component of the type in depth-first order, or null if none is found; a
     * matching parent is returned before its children are searched.
     */
    private static <T extends Component> T find(Container parent, Class<T> type)
    {
        for (Component comp : parent.getComponents())
        {
            // A match is taken as is; otherwise a container is searched recursively, and any other
            // component yields null.
            Component found = type.isInstance(comp) ? comp
                : comp instanceof Container ? find((Container) comp, type) : null;
            if (found != null)
                return type.cast(found);
        }
        return null;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void eachStatementsRowsShowInItsOwnResultTab() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // Needs a PostgreSQL server on localhost with database dbmstestdb and this user; without
        // one the results never arrive and the timeout ends the test.
        ConnMgr.getInstance().setCurrentCfg(new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "dbmstestdb", "",
            "testuser", "PASSWORD_PLACEHOLDER", 0));
        // Only setup and the execute call run on the event dispatch thread; the results arrive
        // later, so they are polled below.
        SwingUtilities.invokeAndWait(() -> {
            SqlCommunicatorTopComponent sqlComm = new SqlCommunicatorTopComponent();
            sqlComm.setText("select 'first' as word;\nselect 'second' as word;");
            sqlComm.executeCommand();
        });
        JTabbedPane tabs = find(SqlResultsTopComponent.findInstance(), JTabbedPane.class);
        // Waits in 100 ms steps until two tabs exist and the second tab's table has rows; the
        // 60-second timeout, run on a separate thread, stops the wait if they never come.
        while (tabs.getTabCount() < 2 || find((Container) tabs.getComponentAt(1), JTable.class).getRowCount() == 0)
            Thread.sleep(100);

        assertThat(tabs.getTabCount(), is(2));
        // Tab order follows statement order: the first tab holds "first", the second holds
        // "second".
        assertThat(find((Container) tabs.getComponentAt(0), JTable.class).getValueAt(0, 0), is("first"));
        assertThat(find((Container) tabs.getComponentAt(1), JTable.class).getValueAt(0, 0), is("second"));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void typingIntoTheEditorMarksTheTitleUnsaved() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        SwingUtilities.invokeAndWait(() -> {
            SqlCommunicatorTopComponent sqlComm = new SqlCommunicatorTopComponent();
            sqlComm.setText("select 1;");
            JTextPane pane = find(sqlComm, JTextPane.class);
            // With the caret at the end, the inserted character is appended, giving "select 1;x".
            pane.setCaretPosition(pane.getDocument().getLength());
            // A key typed into the focused pane: pressed, the character inserted, released.
            long when = System.currentTimeMillis();
            // The key listeners are called directly, so they run synchronously before the
            // assertions instead of waiting on the event queue.
            for (KeyListener listener : pane.getKeyListeners())
                listener.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_X, 'x'));
            pane.replaceSelection("x");
            for (KeyListener listener : pane.getKeyListeners())
                listener.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_X, 'x'));

            assertThat(sqlComm.getText(), is("select 1;x"));
            // The asterisk after the untitled name marks the editor's text as unsaved.
            assertThat(sqlComm.getDisplayName(), is(SqlCommunicatorTopComponent.UNTITLED + "*"));
        });
    }
}
