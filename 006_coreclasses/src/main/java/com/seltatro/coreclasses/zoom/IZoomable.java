package com.seltatro.coreclasses.zoom;

/**
 * A view that is drawn at a zoom.
 */
public interface IZoomable {
    Zoom getZoom();

    /**
     * The view is drawn at this zoom from then on.
     */
    void setZoom(Zoom zoom);
}
