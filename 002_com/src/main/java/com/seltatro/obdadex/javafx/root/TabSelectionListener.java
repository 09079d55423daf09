/*
 * Single-method callback invoked to process a tab selection.
 */
package com.seltatro.obdadex.javafx.root;

public interface TabSelectionListener {

    public void processTabSelection();
}
