/*
 * Pairs the button that closed a dialog with the value the dialog produced; callers test for
 * ButtonType.CANCEL before reading the value.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import javafx.scene.control.ButtonType;

public class DialogResult<T> {

    private final ButtonType buttonTypeClicked;
    private final T newValue;

    public DialogResult(ButtonType buttonTypeClicked, T newValue) {
        this.buttonTypeClicked = buttonTypeClicked;
        this.newValue = newValue;
    }

    /**
     * Returned by DialogUtils when the FXML yields nothing; its value is null, so callers must
     * check the button first.
     */
    public static final DialogResult<Object> getCancelResult() {
        return new DialogResult<>(ButtonType.CANCEL, null);
    }

    public ButtonType getButtonTypeClicked() {
        return buttonTypeClicked;
    }

    public T getNewValue() {
        return newValue;
    }
}
