package com.seltatro.sketch.layout;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.sketch.core.Diagram;

import java.awt.Point;
import java.util.List;
import java.util.Map;

/**
 * Places glyphs that are added to a diagram together.
 */
public interface ILayoutCtrl
{
    /**
     * Positions for the given glyphs, keyed by glyph name, laid out from origin.
     */
    public Map getTablePositions(Diagram diagram, List glyphs, Point origin);

    /**
     * Fails when there are more glyphs than can be laid out at once.
     */
    public ITestResult checkTooManyGlyphs(int glyphCount);
}
