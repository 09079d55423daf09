package com.seltatro.sketch.j2d.draw;

import com.seltatro.sketch.core.Diagram;

import java.util.List;

/**
 * Decides the paint order of a diagram: earlier entries are drawn first, later ones on top.
 */
public interface IDrawableOrderer
{
    /**
     * The returned order is the paint order; the last drawable lands on top.
     */
    public List<IDrawable> getOrderedDrawables(Diagram diagram);
}
