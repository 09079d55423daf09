package com.seltatro.obdadex.element.geo;

/**
 * A drawable outline in diagram coordinates.
 */
public interface Shape
{
    /**
     * RoundedRectangle answers its own held rectangle here.
     */
    Rectangle getBounds();
}
