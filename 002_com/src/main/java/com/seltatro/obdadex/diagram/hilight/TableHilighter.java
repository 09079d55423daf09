/*
 * Declares only a no-argument constructor, with no fields or methods.
 */
package com.seltatro.obdadex.diagram.hilight;

public class TableHilighter {

    
    
    public TableHilighter() {
        super();
    }
}
