package com.seltatro.coreclasses.list.abstraction;

/**
 * Shows a row of combo boxes, each known by its name.
 */
public interface IComboArrayDisplay
{
    /**
     * The item now selected in the combo of that name.
     */
    Object getSelectedItem(String comboName);
}
