package com.seltatro.coreclasses.list;

/**
 * A tree of nodes whose selection is read and set as a path text.
 */
public interface INodeTree
{
    /** @return the path of the selected node, or null when none is selected */
    String getSelectedPath();

    /**
     * Takes a path in the form getSelectedPath returns, so a kept selection can be set back.
     */
    void setSelectionPath(String path);
}
