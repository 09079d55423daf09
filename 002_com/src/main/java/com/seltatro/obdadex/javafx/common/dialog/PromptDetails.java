/*
 * Shows an object in its configured dialog with SHOW_DETAILS, which adds only a Cancel button; the
 * result is discarded.
 */
package com.seltatro.obdadex.javafx.common.dialog;

public class PromptDetails<T> {

    private final DialogConfig dialogConfig;
    private final T object;

    public PromptDetails(T object, DialogConfig dialogConfig) {
        this.object = object;
        this.dialogConfig = dialogConfig;
    }

    public void execute() {
        DialogUtils.showModal(getClass(), dialogConfig, object, DialogPurpose.SHOW_DETAILS);
    }
}
