/*
 * Checks that ServerScriptPanel writes a controller's milestones into its milestone text on the
 * Swing event thread. The stub controller's start sets a milestone, notifies observers and clears
 * it again, twice, so the panel must read it during the notification. A document listener on the
 * milestone text records, for each change, whether it came on the event thread. The test then
 * asserts that both milestones appear in order and that no change came from another thread. find
 * locates the text panel by its component name.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.script.IServerScriptCtrl;
import com.seltatro.coregui.text.TextPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Running a script: the controller reports its milestones from the worker thread.
 */
public class ServerScriptPanelTest {
    /** Reports two milestones while it runs, each readable only during the callback. */
    static class TwoStepCtrl implements IServerScriptCtrl {
        /**
         * The observer methods below all pass through to this BasicObservable.
         */
        private final BasicObservable observable = new BasicObservable();
        /**
         * Empty outside a notification, so a read made later gets "".
         */
        private String milestone = "";

        public boolean preProcess() { return true; }
        public void start() {
            for (String step : new String[]{"step 1", "step 2"}) {
                milestone = step;
                // The milestone is set just before the notification and cleared just after it, so
                // it can only be read while observers are being notified.
                notifyObservers(new UpdateChain());
                milestone = "";
            }
        }
        public boolean toServer() { return true; }
        public void postProcess() { }
        public String getMilestoneDesc() { return milestone; }
        public String getStatusDesc() { return "Running"; }
        public void addObserver(IObserver observer) { observable.addObserver(observer); }
        public int getObserverCount() { return observable.getObserverCount(); }
        public void removeAllObservers() { observable.removeAllObservers(); }
        public void removeObserver(IObserver observer) { observable.removeObserver(observer); }
        public void notifyObservers(UpdateChain chain) {
            // The controller adds itself to the chain before the observers get it.
            chain.add(this);
            observable.notifyObservers(chain);
        }
    }

    @Test
    public void milestonesOfARunningScriptAreWrittenOnTheEventThread() throws Exception {
        // Synchronized, since the listener adds from whichever thread changes the document.
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<>());
        TextPanel[] log = new TextPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            ServerScriptPanel panel = new ServerScriptPanel(new TwoStepCtrl(), false);
            // The panel's milestone text is the component named txtMilestone.
            log[0] = (TextPanel) find(panel, "txtMilestone");
            log[0].getTextComponent().getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                public void removeUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                public void changedUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            });
            panel.startScript();
        });
        // Each milestone is followed by a newline, in the order they were reported.
        assertThat(log[0].getText(), containsString("step 1\nstep 2\n"));
        // Every recorded document change must have come on the event thread.
        assertThat(onEventThread, not(hasItem(false)));
    }

    private static Component find(Container c, String name) {
        // Depth first: each child's own name is checked before its children are searched, and the
        // first match is returned.
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null)
                    return f;
            }
        }
        // No component in the tree has that name.
        return null;
    }
}
