package com.seltatro.sketch.command;

import com.seltatro.sketch.core.Diagram;

import java.awt.Point;
import java.util.List;

/**
 * Builds the items of a diagram's popup menu.
 */
public interface IDiagramCmdBldr
{
    /**
     * The diagram that later getCommands calls build their items for.
     */
    public void setDiagram(Diagram diagram);

    /**
     * The popup menu items for a click at the given point.
     */
    public List getCommands(Point pt);
}
