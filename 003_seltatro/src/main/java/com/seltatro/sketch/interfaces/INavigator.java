package com.seltatro.sketch.interfaces;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.sketch.core.Diagram;

import java.awt.geom.Rectangle2D;

/**
 * An overview of a whole diagram that shows, and lets the user move, the visible portal.
 */
public interface INavigator
{
    public void setDiagram(Diagram diagram);

    public void setNavigatorSrc(INavigatorSrc navigatorSrc);

    /**
     * Portal rectangle in diagram coordinates, not screen coordinates.
     */
    public void setPortalInDiaCoords(Rectangle2D portal);

    public Rectangle2D getPortalInDiaCoords();

    public void addObserver(IObserver observer);

    public void removeObserver(IObserver observer);

    /**
     * Removes every observer whose class has the given name.
     */
    public void clearObserversOfClass(String className);
}
