package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.j2d.DiagramTabPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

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
            assertEquals(App.getDb().getDiagrams().get(0), tabPanel[0].getDiagram());
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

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
