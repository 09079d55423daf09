/*
 * Holds one LineStartFinder, created in the constructor, and has no other behaviour.
 */
package com.seltatro.obdadex.fx.text.line;

public final class LineRangesFinder{
    private final LineStartFinder lineStartFinder;

    public LineRangesFinder(){
        this.lineStartFinder = new LineStartFinder();
    }
}
