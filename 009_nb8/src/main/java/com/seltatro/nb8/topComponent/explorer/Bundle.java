package com.seltatro.nb8.topComponent.explorer;

import org.openide.util.NbBundle;

/**
 * Texts of this package's windows, read from Bundle.properties beside this class.
 */
class Bundle {

    /**
     * A key missing from Bundle.properties makes NbBundle.getMessage throw
     * MissingResourceException.
     */
    static String CTL_ScriptExplorerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_ScriptExplorerTopComponent");
    }

    static String HINT_ScriptExplorerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ScriptExplorerTopComponent");
    }

    private Bundle() {
    }
}
