package com.seltatro.sketch.core;

import com.seltatro.coreclasses.notification.IObservable;

import java.awt.Dimension;
import java.util.List;

/**
 * Source of diagrams that observers can watch for changes.
 */
public interface IDiagramSrv extends IObservable
{
    public Diagram getDiagram(String diagramName);

    /**
     * Raw list of this source's diagrams; the signature does not fix their element type.
     */
    public List getDiagrams();

    /**
     * Width of the widest and height of the highest diagram.
     */
    public Dimension getMaxSize();
}
