package com.seltatro.obdadex.javafx.db;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.editable.EditableController;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.util.Callback;

/**
 * Keeps the column as loaded (old) and the column rebuilt from the controls (new), so validation
 * can compare both.
 */
abstract class ColumnBaseController implements EditableController<Column> {
    private Column oldColumn;
    private Column newColumn;

    /**
     * @return the default result converter for the dialog.
     */
    @Override
    public Callback<ButtonType, DialogResult<Column>> getResultConverter() {
        // Both OK_DONE and APPLY store the controls and return the new column; every other button
        // becomes CANCEL with a null value, so callers must check the button before using the
        // value.
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    // Rebuilds newColumn from the controls, so the result reflects the controls at
                    // the moment the button is pressed.
                    storeValues();
                    return new DialogResult<>(buttonType, newColumn);
                default:
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }
    /**
     * Store value from the controls into the newColumn object
     */
    protected abstract void storeValues();

    /**
     * @return the new column
     */
    public Column getNewColumn() {
        return newColumn;
    }

    /**
     * Set the new column
     * @param newColumn
     */
    public void setNewColumn(Column newColumn) {
        this.newColumn = newColumn;
    }

    /**
     * Set the old column
     * @param column
     */
    public void setOldColumn(Column column) {
        this.oldColumn = column;
    }
    /**
     * @return the old column
     */
    public Column getOldColumn() {
        return oldColumn;
    }

}
