package com.seltatro.dbwrenchnb.panel.status;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.lookup.ServiceProvider;

/**
 * Status line element showing whether the open design has unsaved changes. NetBeans creates it
 * when it builds the status line, so getInstance() is null until then.
 */
@ServiceProvider(service = StatusLineElementProvider.class)
public class DesignFileStatusPanel extends JPanel implements StatusLineElementProvider {
    private static DesignFileStatusPanel instance__ = null;

    private static final String SAVED_STR = "Design saved";
    private static final String DIRTY_STR = "Design has unsaved changes";

    /**
     * Starts in the saved state until setDirty or setText is called.
     */
    private JLabel lblStatus_ = new JLabel(SAVED_STR);

    public DesignFileStatusPanel() {
        setLayout(new BorderLayout());
        add(lblStatus_, BorderLayout.CENTER);
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // built panel.
        instance__ = this;
    }

    public static DesignFileStatusPanel getInstance() {
        return instance__;
    }

    /**
     * Free text shown until the next setDirty, which replaces it with one of the two fixed
     * messages.
     */
    public void setText(String text) {
        lblStatus_.setText(text);
    }

    public void setDirty(boolean dirty) {
        setText(dirty ? DIRTY_STR : SAVED_STR);
    }

    public Component getStatusLineElement() {
        return this;
    }
}
