package com.seltatro.obdadex.element.ui;

import com.seltatro.obdadex.sketch.core.Diagram;

/**
 * Components that can be duplicated onto a different diagram.
 */
public interface IDiagramCopyable {

    /**
     * Copy the component to a new diagram (ui) object
     */
    IDiagramCopyable copy(Diagram newDiagram);
}
