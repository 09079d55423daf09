package com.seltatro.obdadex.javafx.utils;

import javafx.scene.control.ListView;

public class FxControlUtils {

    /**
     * Get amount of selected items.
     */
    public static int getSelectedItemCount(ListView listview) {
        // Counts all selected items, which can be more than one when multiple selection is on.
        return listview.getSelectionModel().getSelectedItems().size();
    }

    /**
     * Get selected item, assuming only one is selected.
     */
    public static String getSelectedItem(ListView<String> listview) {
        // With several items selected this returns only the one the selection model reports.
        return listview.getSelectionModel().getSelectedItem();
    }
}
