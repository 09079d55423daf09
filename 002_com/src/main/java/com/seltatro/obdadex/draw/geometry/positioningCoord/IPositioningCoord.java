package com.seltatro.obdadex.draw.geometry.positioningCoord;

/**
 * The coordinate a link name is placed at; a link keeps the one its name was placed with.
 */
public interface IPositioningCoord {
}
