/*
 * Table cell editor that edits through the given combo box. It relies on DefaultCellEditor for all
 * of its behavior and adds no state or methods of its own.
 */
package com.seltatro.coregui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public final class ComboBoxTableCellEditor extends DefaultCellEditor
// --------------------------------------------------------------------------------
{
  // --------------------------------------------------------------------------------
  // Declarations
  // --------------------------------------------------------------------------------

  // --------------------------------------------------------------------------------
  // DEFINITIONS
  // --------------------------------------------------------------------------------
  public ComboBoxTableCellEditor(JComboBox comboBox)
  // --------------------------------------------------------------------------------
  {
    // The combo box becomes the editor component, and its selected item becomes the edited value.
    super(comboBox);
  }
}
