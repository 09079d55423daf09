package com.seltatro.coregui.editor;

import javax.swing.table.TableCellEditor;

/**
 * Base table cell editor that holds the edited value; subclasses supply the editor component.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor {
    private Object value_ = null;

    public Object getCellEditorValue() {
        return value_;
    }

    public void setCellEditorValue(Object value) {
        value_ = value;
    }
}
