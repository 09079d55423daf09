package com.seltatro.nb8.topComponent.license;

import com.seltatro.coregui.security.CodeInfoPanel;
import com.seltatro.dbwrenchgui.security.SwingCodeMgr;
import com.seltatro.obdadex.security.App;

import java.awt.BorderLayout;

import org.openide.windows.TopComponent;

/**
 * The licence information window that the installer opens when the licence has a warning: the
 * licence panel that the Swing program shows, in a window.
 */
public final class LicenseInformationTopComponent extends TopComponent {

    /**
     * preferredID returns this ID, under which the window system stores and finds the window.
     */
    public static final String PREFERRED_ID = "LicenseInformationTopComponent";

    public LicenseInformationTopComponent() {
        CodeInfoPanel panel = new CodeInfoPanel(SwingCodeMgr.getInstance(), App.getUser(), true);
        // A window is no dialog: the panel is laid out without a container to close on Escape.
        panel.setParentContainer(null);
        // Title and tooltip come from the panel, so they match the Swing program's licence panel.
        setName(panel.getTitle());
        setToolTipText(panel.getToolTip());
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    @Override
    public int getPersistenceType() {
        // The window is never saved with the window layout, so it does not reopen at the next
        // start.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
