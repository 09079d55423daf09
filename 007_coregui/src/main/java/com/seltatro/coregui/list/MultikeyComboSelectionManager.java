/*
 * Provides type-ahead selection for a JComboBox. Keys typed less than 500 ms apart build up into
 * one lowercase prefix. The search starts at the item after the current selection, wraps to the
 * top once, and if nothing matches it returns that starting index. Matching is case-insensitive
 * because both the prefix and the items are lowercased.
 */
package com.seltatro.coregui.list;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

@SuppressWarnings(value = { "unchecked" })
public final class MultikeyComboSelectionManager implements JComboBox.KeySelectionManager {

    private String searchStr_;
    // Starts at 0, so the first key always begins a new search string.
    private long lastTime_;
    private ComboBoxModel model_;

    public MultikeyComboSelectionManager() {
        super();
        searchStr_ = new String();

    }

    /* public methods */

    public String getSearchString() {
        return searchStr_;
    }

    @Override
    public int selectionForKey(char key,
                   ComboBoxModel comboModel) {
        model_ = comboModel;
        updateSearchString(key);

        // Example: with items [apple, banana, blueberry, cherry] and banana selected, 'b' searches
        // from 2 and finds blueberry. 'l' typed within 500 ms makes "bl", searches from 3, finds
        // nothing, wraps and returns 2.
        int index = findIndex(this.getSelectedString());
        int ndx = search(index);

        //not wrapped yet
        if (ndx == -1 && index != 0) {
            ndx = search(0);
        }

        if (ndx == -1) {
            ndx = index;
        }

        return ndx;
    }

    private int search(int start) {
        int searchLength = searchStr_.length();
        int n = model_.getSize();

        for (int i = start; i < n; i++) {
            // An item shorter than the search string never matches.
            if (getString(i).regionMatches(0, searchStr_, 0, searchLength)) {
                return i;
            }
        }

        return -1;
    }

    private int findIndex(String selection) {
        int i;
        int n = model_.getSize();
        //find the item after the current selection, wrapping to the top

        if (selection != null) {
            for (i = 0; i < n; i++) {
                if (getString(i).compareToIgnoreCase(selection) == 0) {

                    // A selection on the last item wraps to 0. A null or unfound selection also
                    // gives 0.
                    if (i == n - 1) {
                        i = 0;
                    } else {
                        i++;            // selection found, move down
                    }
                    return i;
                }
            }
        }

        return 0;
    }

    private String getString(int i) {
        return model_.getElementAt(
                i).toString().toLowerCase();
    }

    private String getSelectedString() {
        Object selected = model_.getSelectedItem();
        return selected == null ? null : selected.toString();
    }

    private void updateSearchString(char key) {
        long currTime = System.currentTimeMillis();
        if (currTime - lastTime_ < 500L) {
            searchStr_ += key;
        } else {
            searchStr_ = "" + key;
        }
        searchStr_ = searchStr_.toLowerCase();
        lastTime_ = currTime;
    }
}
