package com.seltatro.obdadex.dataConversion;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.implementation.BasicOrderedMap;
import com.seltatro.coreclasses.interfaces.implementation.BasicSortable;
import com.seltatro.coreclasses.list.abstraction.IComboArrayCtrl;
import com.seltatro.coreclasses.list.abstraction.IComboArrayDisplay;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class sits between a ComboArray and the containing UI as a controller for it.
 * It populates the displayed ComboArrays with tables and their columns.
 * The DataConversion system has a slightly different set of selection criteria due
 * to the many-many relationship between the Convertee and the Converted table data.
 */
public final class DbConversionComboArrayCtrl implements IComboArrayCtrl
{
    /**
     * Gets combo items for given combo.
     *
     * @param  comboName The name of ComboArray that list is going in.
     * @param showSelectableChecker The current selection of all visible
     * ComboArrays for context.
     * @return List of items for combo.
     */
    @Override
    public List getComboItems(String comboName, IComboArrayDisplay showSelectableChecker)
    {
        List list = null;
        // Only the two names from getComboNames are accepted. Any other name throws.
        if (comboName.equals(Table.getClassName())) {
            list = new ArrayList();
            // db_ is cast to Database, so the constructor must be given a Database even though the
            // parameter type is Collector.
            list = ((Database) this.db_).getAllTables();
        } else if (comboName.equals(Column.getClassName())) {
            // The column list depends on the Table chosen in the other combo, so a Table has to be
            // selected before the Column combo can be filled.
            Collector selectedTable = (Collector) showSelectableChecker
                                                      .getSelectedItem(Table.getClassName());
            list = selectedTable.values(Column.getClassName());
        } else {
            throw new IllegalArgumentException(
                          "DbConversionComboArrayCtrl.getComboItems does not support\n" +
                          "ComboName: " + comboName);
        }

        return list;
    }

    /**
     * Gets a ISortable Map of names for the combos.
     *
     * @return A ISortable Map.
     */
    @Override
    public IOrderedMap getComboNames()
    {
        IOrderedMap map = new BasicOrderedMap();
        // Table sorts at 0, before Column at 1, since the Column list depends on the Table
        // selection.
        map.add(new BasicSortable(Table.getClassName(), 0));
        map.add(new BasicSortable(Column.getClassName(), 1));

        return map;
    }

    /**
     * Gets the preselected items. These will be preselected when the combo shows.
     *
     * @return Map of preselected items. Key: Table chosen by user,
     * Value: A String dot-notated name for the item
     * that should be preselected in the combo.
     */
    @Override
    public Map getPreSelectedItems()
    {
        // Returns the same map that was passed to the constructor, so later changes to it by the
        // caller show up here.
        return this.preSelectedItems_;
    }

    /**
     * Constructor
     *
     * @param db_ Database.
     * @param preselected_ Map of preselected items. Key: Table chosen by user,
     * Value: A String dot-notated name for the item
     * that should be preselected in the combo.
     */
    public DbConversionComboArrayCtrl(Collector db_, Map preselected_)
    {
        //Map of currently selected Tables (for Convertee and Collector).
        //Key is the Class Name, Value is the String dot-notated item name.
        this.db_ = db_;
        this.preSelectedItems_ = preselected_;
    }

    /**
     * Database.
     */
    private Collector db_;

    /**
     * Map of selected items. Key: Table class name,
     * value: String dot-notated name of item to preselect in this combo.
     */
    private Map preSelectedItems_;
}
