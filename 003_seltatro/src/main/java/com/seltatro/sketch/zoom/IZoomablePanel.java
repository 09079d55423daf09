package com.seltatro.sketch.zoom;

/**
 * A panel that takes the zoom toolbar of the frame it shows in.
 */
public interface IZoomablePanel
{
    /**
     * The frame hands its zoom toolbar to the panel it shows.
     */
    public void setZoomToolbar(ZoomToolbar zoomToolbar);
}
