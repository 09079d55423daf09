/*
 * Checks that a frame opened after the FrameSwitchPanel is on screen gets a button labelled with
 * its number and title, and that the button is laid out with a real width. The panel is built on a
 * BasicInternalFrameListener, and the test calls internalFrameOpened on that listener directly
 * instead of opening the frame in a desktop.
 */
package com.seltatro.coregui.display;

import com.seltatro.coregui.listener.BasicInternalFrameListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The bar of buttons that switch between the open internal frames.
 */
public class FrameSwitchPanelTest {
    @Test
    public void buttonOfAFrameOpenedLaterIsLaidOut() throws Exception {
        BasicInternalFrameListener tracker = new BasicInternalFrameListener();
        FrameSwitchPanel[] panel = new FrameSwitchPanel[1];
        JFrame[] window = new JFrame[1];
        // The window is built, sized and shown on the event thread before any frame opens, so the
        // button has to be added to a panel already on screen.
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new JFrame();
            panel[0] = new FrameSwitchPanel(tracker);
            window[0].add(panel[0]);
            window[0].setSize(400, 100);
            window[0].setVisible(true);
        });
        try {
            // The opened event is delivered on the event thread, as Swing would deliver it.
            SwingUtilities.invokeAndWait(() -> tracker.internalFrameOpened(new InternalFrameEvent(
                    new JInternalFrame("Orders"), InternalFrameEvent.INTERNAL_FRAME_OPENED)));
            // Lets the layout and painting that the update queued run first.
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> {
                JButton button = (JButton) panel[0].getButtons().get(0);
                // The label is the frame's number, a colon and its title.
                assertThat(button.getText(), is("1: Orders"));
                // A width above 0 shows that layout has run since the button was added.
                assertThat(button.getWidth() > 0, is(true));
            });
        } finally {
            // Disposed in finally so the window doesn't outlive a failed assertion.
            SwingUtilities.invokeAndWait(() -> window[0].dispose());
        }
    }
}
