package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Command lists are returned as raw ArrayLists, so callers cast their elements themselves.
 */
public interface GlyphFactory {

    /** 
     * @param point
     * @param currentDiagram
     * @return cmd List to remove the glyph at the given point from the diagram
     */
    ArrayList getCommandsRemove(Point point, Diagram currentDiagram);


    
    /**
     * Builds the commands that add a glyph at the given point to the diagram.
     */
    ArrayList getCommandsAdd(Point drawable, Diagram currentDiagram);
    /** 
     * @param drawable
     * @return list of glyph to add to glyphStore
     */
    public ArrayList getAddList(Collection drawable);
}
