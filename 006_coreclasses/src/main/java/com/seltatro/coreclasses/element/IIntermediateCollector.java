package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Collector;

/**
 * A collector that is itself held by another collector.
 */
public interface IIntermediateCollector
{
    /**
     * The collector that holds this one.
     */
    Collector getSuperCollector();
}
