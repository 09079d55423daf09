package com.seltatro.sketch.interfaces;

import java.awt.geom.Rectangle2D;

/**
 * Anything that shows a diagram can be the source of an {@link INavigator}.
 */
public interface INavigatorSrc
{
    /**
     * Bounds of the visible part (the portal) in diagram coordinates.
     */
    public Rectangle2D getPortal();
}
