package com.seltatro.obdadex.sketch.glyph.interfaces;

import com.seltatro.obdadex.element.id.Identifiable;

public interface IIdfGlyph {

    /**
     * Gives the Identifiable that this glyph stands for.
     */
    public Identifiable getIdf();
}
