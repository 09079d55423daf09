/*
 * Contract for glyphs that supply their highlight shapes within a given diagram.
 */
package com.seltatro.sketch.interfaces;

import com.seltatro.sketch.core.Diagram;

import java.util.List;

public interface IHilightableGlyph
{
  public List getHilightShapes(Diagram d);
}
