/*
 * Pairs a dot-notation name with a rectangle and can keep the link box pairs that refer to that
 * name.
 */
package com.seltatro.obdadex.sketch.core;

import com.obdadex.sketch.link.LinkBoxPair;
import com.seltatro.obdadex.element.geo.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 *  A Deprecated representation of a RectangularGlyph's state to assist with link calculation.
 */
@Deprecated
public final class DiagramBox {

    private String dotNote;
    private Rectangle rect;
    private List<LinkBoxPair> linkBoxPairs;

    public DiagramBox(String dotNote, Rectangle box) {
        linkBoxPairs = new ArrayList<LinkBoxPair>();
        this.dotNote = dotNote;
        this.rect = box;
    }

    @Deprecated
    public void populateLinkBoxPairs(List<LinkBoxPair> inLinkBoxPairs){

        linkBoxPairs = new ArrayList<LinkBoxPair>();

        for( LinkBoxPair linkBoxGroup : inLinkBoxPairs){
            if( dotNote.equals( linkBoxGroup.getChildBox().getDotNote() ) ){
                linkBoxPairs.add( linkBoxGroup );
            } else if ( dotNote.equals( linkBoxGroup.getParentBox().getDotNote() ) ){
                linkBoxPairs.add( linkBoxGroup );
            }
        }
    }

    public Rectangle getRect() {
        return rect;
    }

    public void setRect(Rectangle rect) {
        this.rect = rect;
    }

    public String getDotNote() {
        return dotNote;
    }

    public void setDotNote(String dotNote) {
        this.dotNote = dotNote;
    }

    public String toString(){
        return getDotNote();
    }
}
