/*
 * Lets an object carry a Zoom level that callers can set and read back.
 */
package com.seltatro.obdadex.ui.zoom;

public interface IZoomable {
    public void setZoom(Zoom zoom);
    public Zoom getZoom();
}
