/*
 * Starts App, builds MdiFrame on the event thread, and checks the top-level menu names in order
 * and the main toolbar, then disposes the frame.
 */
package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Goes through the start of the Swing program up to the main window, the part that comes before
 * the EULA and the licence check: App.startup, then the main frame with its menus and toolbar.
 */
public class MdiFrameStartTest {

    @Test
    public void startBuildsMainWindow() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        final MdiFrame[] frame = new MdiFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new MdiFrame());
        try {
            JMenuBar menuBar = frame[0].getJMenuBar();
            assertNotNull(menuBar, "main window has no menu bar");
            List<String> menus = new ArrayList<>();
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menus.add(menuBar.getMenu(i).getName());
            }
            // Each name is "mnu" plus a ButtonConfig name. List.equals compares both size and
            // order, so an added, missing or moved menu fails.
            assertEquals(List.of("mnu" + ButtonConfig.getNameFile(), "mnu" + ButtonConfig.getNameEdit(),
                    "mnu" + ButtonConfig.getNameDiagram(), "mnu" + ButtonConfig.getNameTools(),
                    "mnu" + ButtonConfig.getNameWindow(), "mnu" + ButtonConfig.getNameHelp()), menus);
            boolean hasToolbar = false;
            for (Component comp : frame[0].getContentPane().getComponents()) {
                // Only direct children of the content pane are checked. A toolbar named "tbrMain"
                // nested inside another panel would not count.
                hasToolbar |= (comp instanceof JToolBar) && "tbrMain".equals(comp.getName());
            }
            assertEquals(true, hasToolbar, "main window has no toolbar");
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }
}
