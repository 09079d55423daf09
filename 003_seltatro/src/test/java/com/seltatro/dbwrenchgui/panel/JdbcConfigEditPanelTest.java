/*
 * Fills the connection edit panel's fields on the event thread, then calls validateData twice. The
 * first call has a DBMS and user name but no server, and must fail with a message about the
 * server. The second call has the server and database name added, and must pass. Components are
 * found by name through a recursive search of the panel.
 */
package com.seltatro.dbwrenchgui.panel;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The connection edit dialog keeps a config only once its validator passes it. */
class JdbcConfigEditPanelTest
{
    @Test
    void configWithoutServerIsRefused() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfigEditPanel panel = new JdbcConfigEditPanel(null);
        SwingUtilities.invokeAndWait(() -> {
            // The PostgreSql entry is picked by its display text, so the test does not depend on
            // the order of the list.
            JComboBox<?> dbms = (JComboBox<?>) find(panel, "cboDbms");
            for (int i = 0; i < dbms.getItemCount(); i++)
                if (String.valueOf(dbms.getItemAt(i)).equals("PostgreSql"))
                    dbms.setSelectedIndex(i);
            ((JTextComponent) find(panel, "txtUserName")).setText("testuser");
        });

        // validateData is called off the event thread, after invokeAndWait has finished setting
        // the fields.
        ITestResult refused = panel.validateData();
        assertThat(refused.getPassed(), is(false));
        assertThat(refused.getDetail(), containsString("A server must be specified"));

        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent) find(panel, "txtServer")).setText("localhost");
            ((JTextComponent) find(panel, "txtDatabaseName")).setText("dbmstestdb");
        });
        assertThat(panel.validateData().getPassed(), is(true));
    }

    /**
     * Returns the first component with the name, searching each child's descendants before its
     * later siblings, or null when none matches.
     */
    private static Component find(Container c, String name)
    {
        for (Component k : c.getComponents())
        {
            if (name.equals(k.getName()))
                return k;
            Component f = k instanceof Container ? find((Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
