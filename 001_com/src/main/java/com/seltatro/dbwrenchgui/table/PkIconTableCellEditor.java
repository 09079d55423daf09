/*
 * Makes a primary-key icon cell clickable as a toggle. The editor reuses PkIconTableCellRenderer
 * as its editing component, and a mouse press on it flips the Boolean cell value and ends editing.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coregui.editor.AbstractCellEditor;
import com.seltatro.obdadex.object.Table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class PkIconTableCellEditor extends AbstractCellEditor
{
    public PkIconTableCellEditor(Table table)
    {
        super();
        this.renderer_ = new PkIconTableCellRenderer(table);
        this.renderer_.addMouseListener(new MouseAdapter()
        {   @Override
            public void mousePressed(MouseEvent e)
            {
                // The toggle runs later on the event thread, after the current mouse event is
                // handled. The current editor value must be a Boolean.
                SwingUtilities.invokeLater(new Runnable()
                {   @Override
                    public void run()
                    {
                        boolean value = ((Boolean)(getCellEditorValue())).booleanValue();
                        setCellEditorValue(new Boolean(! value));
                        fireEditingStopped();
                    }
                });
            }
        });
    }
  
    @Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {      
        // The renderer draws from the table's primary key, not from value, so the editing
        // component looks the same as the rendered cell.
        return this.renderer_.getTableCellRendererComponent(table, value, true, true, row, column);
    }

    PkIconTableCellRenderer renderer_ = null;
}
