/*
 * Opens and closes a diagram window on the Swing event thread and checks that the central lookup
 * ends with the same observer count as before the window was opened. It then presses the mouse in
 * the shared navigator panel. Any exception from handling that press fails the test.
 */
package com.seltatro.dbwrenchnb.diagram;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.dbwrenchgui.diagram.NavigatorPanel;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.security.App;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A closed diagram window lets go of the central lookup and the shared navigator, so moving the
 * navigator afterwards no longer reaches it.
 */
class DiagramTCTest
{
    @Test
    void closedWindowIsNoLongerNotified() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        db.addDefaultDiagram();
        LookupUtil.postDb(db);
        SwingUtilities.invokeAndWait(() -> {
            // Counted before the window exists, so an equal count after close means the window
            // removed every observer it added.
            int lookupObservers = CentralLookup.getDefault().getObserverCount();
            DiagramTC diagramTC = new DiagramTC(db.getDiagram(Database.DEFAULT_DIA_NM));
            diagramTC.open();
            diagramTC.close();

            assertThat(CentralLookup.getDefault().getObserverCount(), is(lookupObservers));
            NavigatorPanel navigator = NavTCTopComponent.getDefault().getNvPanel();
            // A size is needed so that the press at 40, 40 falls inside the panel.
            navigator.setSize(200, 150);
            // An exception thrown while this press is handled, like a failed assertion above,
            // leaves invokeAndWait as an InvocationTargetException and fails the test.
            navigator.dispatchEvent(new MouseEvent(navigator, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 40, 40, 1, false, MouseEvent.BUTTON1));
        });
    }
}
