package com.seltatro.coregui.editor;

import com.seltatro.coregui.panel.ButtonLabelPanel;

import java.awt.Component;

import javax.swing.JTable;

public final class ButtonLabelEditor extends AbstractCellEditor {
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        // The value argument is ignored; the cell is read again from the table, and a null cell
        // is shown as empty text.
        Object objValue = table.getValueAt(row, column);
        System.out.println("ButtonLabelEditor.objValue:" + objValue);
        return new ButtonLabelPanel(objValue == null ? "" : objValue.toString(), "...");
    }
}
