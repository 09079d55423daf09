/*
 * Reads the titles and hints of the compare, forward engineer, reverse engineer and SQL
 * communicator windows from this package's Bundle.properties. Each method passes its own name as
 * the key.
 */
package com.seltatro.nb8.topComponent.tools;

import org.openide.util.NbBundle;

/**
 * Texts of this package's windows, read from Bundle.properties beside this class.
 */
class Bundle {

    /**
     * NbBundle.getMessage throws MissingResourceException when a key is absent, so every key used
     * here must exist in the properties file.
     */
    static String CTL_DbCompareTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_DbCompareTopComponent");
    }

    static String HINT_DbCompareTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_DbCompareTopComponent");
    }

    static String CTL_ForwardEngineerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_ForwardEngineerTopComponent");
    }

    static String HINT_ForwardEngineerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ForwardEngineerTopComponent");
    }

    static String CTL_ReverseEngineerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_ReverseEngineerTopComponent");
    }

    static String HINT_ReverseEngineerTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ReverseEngineerTopComponent");
    }

    static String CTL_SqlCommunicatorTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_SqlCommunicatorTopComponent");
    }

    static String HINT_SqlCommunicatorTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_SqlCommunicatorTopComponent");
    }

    /**
     * The private constructor leaves the class as a holder of static lookups only.
     */
    private Bundle() {
    }
}
