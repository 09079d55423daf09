package com.seltatro.obdadex.javafx.common.editable;

import com.seltatro.obdadex.javafx.common.dialog.DialogResult;

import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.util.Callback;

/**
 * Interface implemented by controllers that edit an object in a dialog.
 * @param <T> the type of the edited object
 */
public interface EditableController <T>  extends Initializable {
    /**
     * Loads the given object into the dialog controls; called after FXML initialization, so
     * injected controls are available.
     */
    void setEditable(T editable);
    /**
     * @return the default result converter for the dialog.
     */
    Callback<ButtonType, DialogResult<T>> getResultConverter();

    /**
     * Does nothing by default, so the save button always closes the dialog unless an
     * implementation consumes its action event.
     */
    default void addValidationEventFilter(Button saveButton) {
    }
}
