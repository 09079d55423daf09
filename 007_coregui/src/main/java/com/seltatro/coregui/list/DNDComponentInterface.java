package com.seltatro.coregui.list;

/**
 * A list component whose items can be added and removed by drag and drop.
 */
public interface DNDComponentInterface {

    void addElement(Object o);

    /** Removes the selected item. */
    void removeElement();
}
