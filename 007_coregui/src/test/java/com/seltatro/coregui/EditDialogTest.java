/*
 * Checks that an EditDialog's close box asks its panel's allowClose first. While the panel
 * refuses, the dialog stays shown; once it allows, the same close event disposes the dialog. The
 * nested Panel lets the test set the answer through its allow field, and all dialog work runs on
 * the event thread through invokeAndWait.
 */
package com.seltatro.coregui;

import com.seltatro.coreclasses.interfaces.ICloseVerify;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The window close box of an edit dialog asks its panel first.
 */
public class EditDialogTest {
    private static final class Panel extends JPanel implements ICloseVerify {
        /**
         * Starts false, so the first close is refused.
         */
        boolean allow;

        public boolean allowClose() {
            return allow;
        }
    }

    @Test
    public void closeBoxKeepsTheDialogWhileThePanelRefuses() throws Exception {
        Panel panel = new Panel();
        EditDialog[] dlg = new EditDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new EditDialog(null, false, panel, new Rectangle(50, 50, 300, 200), "Edit");
            dlg[0].setVisible(true);
            // dispatchEvent hands WINDOW_CLOSING to the dialog on the spot, as a click on the
            // close box would.
            dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING));
        });
        assertThat(dlg[0].isVisible(), is(true));
        panel.allow = true;
        SwingUtilities.invokeAndWait(() -> dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING)));
        // Not displayable means the dialog was disposed, not just hidden.
        assertThat(dlg[0].isDisplayable(), is(false));
    }
}
