package com.seltatro.coreclasses.list.abstraction;

import com.seltatro.coreclasses.interfaces.IOrderedMap;

import java.util.List;
import java.util.Map;

/**
 * Gives the names of a row of combo boxes and the items of each, which may depend on what the
 * display has selected in the others.
 */
public interface IComboArrayCtrl
{
    IOrderedMap getComboNames();

    /**
     * The display is passed so that the items can follow what is selected in the other combos.
     */
    List getComboItems(String comboName, IComboArrayDisplay display);

    /** @return the item to select first, by combo name */
    Map getPreSelectedItems();
}
