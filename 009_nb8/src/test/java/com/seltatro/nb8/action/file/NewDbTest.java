/*
 * Runs the New Database action while a helper thread finds the prompt by its localized title,
 * types a name and presses OK. The test then checks that the open database has that name. It also
 * checks that an opened DiagramTC shows the database's default diagram.
 */
package com.seltatro.nb8.action.file;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.openide.windows.TopComponent;

/**
 * File > New Database: the name typed in the prompt becomes the open design, which starts with
 * its default diagram open in a diagram window.
 */
class NewDbTest
{
    /**
     * Generic depth-first search that returns the first component of the given type in tree order,
     * cast to that type, or null.
     */
    private static <T extends Component> T find(Container parent, Class<T> type)
    {
        for (Component comp : parent.getComponents())
        {
            Component found = type.isInstance(comp) ? comp
                : comp instanceof Container ? find((Container) comp, type) : null;
            if (found != null)
                return type.cast(found);
        }
        return null;
    }

    /**
     * Matches buttons by exact text, so it finds the dialog's confirm button only while its label
     * reads OK.
     */
    private static AbstractButton findButton(Container parent, String text)
    {
        for (Component comp : parent.getComponents())
        {
            AbstractButton found = comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText())
                ? (AbstractButton) comp : comp instanceof Container ? findButton((Container) comp, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void namedDatabaseBecomesOpenDesignWithItsDiagramShowing() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // The helper is a daemon, so a dialog that never shows cannot keep the JVM alive.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                // The dialog is chosen by the title that App.getRes returns, so the test follows
                // the resource text rather than a fixed string.
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && App.getRes("database.new.label").equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            try
            {
                // The option pane resets its value when its shown event comes, so OK waits for it.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // When interrupted, the helper gives up without touching the dialog.
                return;
            }
            SwingUtilities.invokeLater(() -> {
                // Takes the first JTextField in tree order as the name field.
                find(shown, JTextField.class).setText("inventory");
                findButton(shown, "OK").doClick();
            });
        });
        answerer.setDaemon(true);
        answerer.start();

        // invokeAndWait blocks until the action returns on the event thread, which can only happen
        // after the helper has pressed OK.
        SwingUtilities.invokeAndWait(() -> new NewDb().actionPerformed(null));

        Database db = LookupUtil.findDb();
        assertThat(db.getName(), is("inventory"));
        DiagramTC diagramTC = null;
        // The last DiagramTC in the registry's order is kept. If none is open, the assertion below
        // throws NullPointerException.
        for (TopComponent tc : TopComponent.getRegistry().getOpened())
            if (tc instanceof DiagramTC)
                diagramTC = (DiagramTC) tc;
        // Identity with the database's default diagram ties the window to the design just created.
        assertThat(diagramTC.getDiagram(), is(db.getDiagram(Database.DEFAULT_DIA_NM)));
    }
}
