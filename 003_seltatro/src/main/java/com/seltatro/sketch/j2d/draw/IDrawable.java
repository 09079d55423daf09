package com.seltatro.sketch.j2d.draw;

import com.seltatro.coreclasses.zoom.Zoom;

import java.awt.Graphics2D;

/**
 * Anything that draws itself on a diagram at a given zoom.
 */
public interface IDrawable
{
    /**
     * Draws in view coordinates, scaled by the given zoom.
     */
    public void draw(Graphics2D g2, Zoom zoom);
}
