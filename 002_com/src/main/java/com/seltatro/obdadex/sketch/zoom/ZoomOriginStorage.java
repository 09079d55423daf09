package com.seltatro.obdadex.sketch.zoom;

/**
 * Kept by each diagram for the origin of its zoom; zooming about a rectangle's centre
 * (Zoomer.zoomCentered) needs no stored origin, so this holds nothing yet.
 */
public class ZoomOriginStorage {
}
