/*
 * Supplies the verb that DialogUtils puts in front of a dialog title, and lets addButtons pick the
 * action button for the dialog.
 */
package com.seltatro.obdadex.javafx.common.dialog;

public enum DialogPurpose {

    ADD("Add"),
    RENAME("Rename"),
    SHOW_DETAILS(""),
    UPDATE("Edit");

    private final String displayText;

    private DialogPurpose(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }
}
