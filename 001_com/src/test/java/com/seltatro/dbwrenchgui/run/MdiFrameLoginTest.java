/*
 * Drives the main window's Logout and Login menu items and checks which secured items are enabled
 * after each, and that a data-type preference changed before logout is still in place after login.
 * The test puts DatabaseLookup into unit-test mode, starts App, writes the user's profile files,
 * switches one data-type option off, and only then builds MdiFrame. Swing work runs on the event
 * thread. Helpers find menu items by component name, poll for the login dialog by its title, and
 * search the dialog's component tree for its Ok button.
 */
package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.UserFileWriter;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * File > Logout, then File > Login with the login prompt's Ok: the secured items are enabled
 * again and the user's preferences are the ones set before the logout.
 */
public class MdiFrameLoginTest {

    @Test
    public void loginAfterLogoutEnablesSecuredItemsAndKeepsPreferences() throws Exception {
        // The earlier flag is kept so the finally block can restore it, leaving other tests in the
        // same JVM with the setting they had.
        boolean unitTest = DatabaseLookup.isUnitTest();
        DatabaseLookup.setIsUnitTest(true);
        // A one-element array lets the lambdas run by invokeAndWait assign the frame, because a
        // lambda can only capture effectively final locals.
        final MdiFrame[] frame = new MdiFrame[1];
        try {
            App.startup(null, App.MODE_REGULAR);
            // The profile files as the first start writes them; the login check reads them back.
            UserFileWriter.writeFiles(App.getUser());
            OptionMgr dataTypes = App.getUser().getOptionMgr("data.type.opt.mgr");
            // Takes the first option whose value is true. get() throws NoSuchElementException if
            // none is on, which fails the test. Switching that option off gives the check at 55 a
            // value that has to survive the logout and login.
            String dataType = dataTypes.getBooleanOptionsMap().keySet().stream()
                .filter(dataTypes::getBoolValue).findFirst().get();
            dataTypes.setBoolValue(dataType, false);
            SwingUtilities.invokeAndWait(() -> frame[0] = new MdiFrame());

            // invokeAndWait returns only after the logout handler has run, so the state read next
            // reflects it.
            SwingUtilities.invokeAndWait(() -> item(frame[0], "mniLogout").doClick());
            assertEquals("login=true logout=false reverse=false", secured(frame[0]));

            // invokeLater lets this thread go on to find and answer the login prompt while the
            // click is still being handled on the event thread.
            SwingUtilities.invokeLater(() -> item(frame[0], "mniLogin").doClick());
            // Polls up to 100 times at 100 ms, about 10 seconds, then throws
            // IllegalStateException.
            JDialog prompt = waitForDialog("Authentication Required");
            SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(prompt, "btnOk")).doClick());
            // Waits up to 5 seconds for the prompt to close. There is no failure here; if the
            // prompt is still open, the assertions below fail instead.
            for (int i = 0; i < 50 && prompt.isShowing(); i++) {
                Thread.sleep(100);
            }
            // An empty task runs only after every event already queued, so work posted during the
            // login has finished before the state is read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("login=false logout=true reverse=true", secured(frame[0]));
            assertEquals(false, App.getUser().getOptionMgr("data.type.opt.mgr").getBoolValue(dataType));
        } finally {
            DatabaseLookup.setIsUnitTest(unitTest);
            if (frame[0] != null) {
                SwingUtilities.invokeAndWait(() -> frame[0].dispose());
            }
        }
    }

    /**
     * Reads all three enabled flags in one event-thread task and joins them into a string such as
     * "login=true logout=false reverse=false", so a single assertEquals checks all three and shows
     * them on failure.
     */
    private static String secured(MdiFrame frame) throws Exception {
        final String[] state = new String[1];
        SwingUtilities.invokeAndWait(() -> state[0] = "login=" + item(frame, "mniLogin").isEnabled()
            + " logout=" + item(frame, "mniLogout").isEnabled()
            + " reverse=" + item(frame, "mniReverseEngineer").isEnabled());
        return state[0];
    }

    /**
     * Looks only at the direct components of each top-level menu, so items inside submenus are not
     * found. If nothing matches, it throws IllegalStateException naming the item.
     */
    private static JMenuItem item(MdiFrame frame, String name) {
        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            for (Component comp : menuBar.getMenu(i).getMenuComponents()) {
                if (name.equals(comp.getName())) {
                    return (JMenuItem) comp;
                }
            }
        }
        throw new IllegalStateException("no menu item " + name);
    }

    private static JDialog waitForDialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no dialog " + title);
    }

    /**
     * Searches depth-first and returns the first match, or null. A null result makes the cast and
     * doClick at 49 throw.
     */
    private static Component find(Container container, String name) {
        for (Component comp : container.getComponents()) {
            if (name.equals(comp.getName())) {
                return comp;
            }
            if (comp instanceof Container) {
                Component found = find((Container) comp, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
