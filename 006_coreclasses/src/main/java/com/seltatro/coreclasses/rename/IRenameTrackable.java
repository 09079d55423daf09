package com.seltatro.coreclasses.rename;

/**
 * An object whose renames are tracked together with the name and class of its parent.
 */
public interface IRenameTrackable {
    String getMapName();

    /**
     * The parent name and parent class name together tell which parent a rename is tracked under.
     */
    String getParentNm();

    String getParentClassNm();
}
