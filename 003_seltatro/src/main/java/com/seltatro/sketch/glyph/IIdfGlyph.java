/*
 * Interface for glyphs that expose an Identifiable through one getter.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.interfaces.Identifiable;

public interface IIdfGlyph
{
	public Identifiable getIdf();
}
