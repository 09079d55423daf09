package com.seltatro.sketch.interfaces;

/**
 * The window or panel that holds a DiagramPanel and carries out its zoom requests.
 */
public interface IDiagramContainer
{
    /**
     * Zooms in or out, in the direction the diagram panel passes.
     */
    public void doZoom(int direction);
}
