/*
 * Holds the items of a drag in one static list; clearDragObjects empties the current list in
 * place, so a list passed to setDragObjects is itself cleared.
 */
package com.seltatro.obdadex.system;

import java.util.ArrayList;
import java.util.List;

public class DragLookup
{
    private static List<DragObject> dragObjects = new ArrayList<>();

    public static List<DragObject> getDragObjects()
    {
        return dragObjects;
    }

    public static void setDragObjects(List<DragObject> dragObjectsList)
    {
        dragObjects = dragObjectsList;
    }

    public static void clearDragObjects()
    {
        dragObjects.clear();
    }

}
