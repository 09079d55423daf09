package com.seltatro.obdadex.sketch.text.textLine;

import com.seltatro.obdadex.element.geo.Point;

/**
 * Holds a single line of text and an origin point.
 */
public final class SimpleTextLine {

    private String text;
    private Point origin;
    
    /**
     * Stores both values as given; neither is checked for null.
     */
    public SimpleTextLine(String text, Point origin) {
        this.text = text;
        this.origin = origin;
    }
    
    public Point getOrigin() {
        return origin;
    }
    
    public String getText() {
        return text;
    }
}
