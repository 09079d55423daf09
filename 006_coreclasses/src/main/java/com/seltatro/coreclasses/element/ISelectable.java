package com.seltatro.coreclasses.element;

/**
 * Something that can be selected.
 */
public interface ISelectable
{
    void setSelected(boolean selected);

    boolean getSelected();
}
