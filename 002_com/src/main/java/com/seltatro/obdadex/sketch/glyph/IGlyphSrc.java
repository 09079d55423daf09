/*
 * Declares a deprecated source that lists glyphs, with a rollover flag, and finds the glyph
 * containing a given point.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.List;

/**
 * A source of {@link Glyph}s.
 *
 */
@Deprecated
public interface IGlyphSrc {

  public List<Glyph> getGlyphs(boolean rollover);

  public Glyph getGlyphContainingPoint(Point p);
}
