/*
 * Anything that can supply its geometry as a list of lines.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Line;

import java.util.List;

public interface IRawLineSource
{
    public List<Line> getRawLines();
}
