/*
 * Final class with only an empty public constructor and no state.
 */
package com.seltatro.obdadex.fx.text.line;

public final class LineStartFinder{

    public LineStartFinder(){
    }
}
