/*
 * Declares getIdf, which returns a coreclasses Identifiable for the implementing glyph.
 */
package com.seltatro.obdadex.sketch.glyph.interfaces;

import com.seltatro.coreclasses.interfaces.Identifiable;

public interface IIdfGlyph {

    public Identifiable getIdf();
}
