package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.diagram.ShapeRole;

/**
 * Something a renderer can draw, described without any drawing toolkit.
 */
public interface Renderable
{
    /**
     * Each implementation here returns one fixed constant of its own.
     */
    RenderableType getType();

    /**
     * @return the part of a link that this stands for; null for anything that is not part of a
     * link.
     */
    default ShapeRole getShapeRole()
    {
        return null;
    }
}
