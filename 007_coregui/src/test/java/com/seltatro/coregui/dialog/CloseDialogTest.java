/*
 * Checks that a CloseDialog's close box asks its panel's allowClose first. A refusal leaves the
 * dialog visible, and after the panel allows it the next close event disposes the dialog.
 * Creation, showing and both close events all happen on the event thread.
 */
package com.seltatro.coregui.dialog;

import com.seltatro.coreclasses.interfaces.ICloseVerify;

import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The window close box of a close dialog asks its panel first.
 */
public class CloseDialogTest {
    private static final class Panel extends JPanel implements ICloseVerify {
        /**
         * False at first, so the first close attempt is refused.
         */
        boolean allow;

        public boolean allowClose() {
            return allow;
        }
    }

    @Test
    public void closeBoxKeepsTheDialogWhileThePanelRefuses() throws Exception {
        Panel panel = new Panel();
        CloseDialog[] dlg = new CloseDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new CloseDialog(null, false, panel);
            dlg[0].setVisible(true);
            // The close event reaches the dialog at once through dispatchEvent, without a real
            // click.
            dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING));
        });
        assertThat(dlg[0].isVisible(), is(true));
        panel.allow = true;
        SwingUtilities.invokeAndWait(() -> dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING)));
        // isDisplayable turns false only once the dialog has been disposed.
        assertThat(dlg[0].isDisplayable(), is(false));
    }
}
