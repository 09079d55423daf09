/*
 * Draws each table cell as a combo box built from a fixed item list, with one component reused for
 * every cell.
 */
package com.seltatro.coregui.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer that draws the cell value in a combo box, matching ComboBoxTableCellEditor.
 */
public final class ComboBoxTableCellRenderer extends JComboBox implements TableCellRenderer
// --------------------------------------------------------------------------------
{
  public ComboBoxTableCellRenderer(Object[] items)
  // --------------------------------------------------------------------------------
  {
    super(items);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  // --------------------------------------------------------------------------------
  {
    // The one component is shared by all cells, so each call sets both colours from the table's
    // selection state, or a selected row would leak its colours into the next cell drawn.
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setSelectedItem(value);
    // The combo box itself is returned as the painted component.
    return this;
  }
}
