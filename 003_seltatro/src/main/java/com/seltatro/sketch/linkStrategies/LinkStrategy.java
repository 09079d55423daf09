package com.seltatro.sketch.linkStrategies;

import com.seltatro.coreclasses.list.NamedList;

/**
 * Strategy that lays out the lines of a diagram's links between their boxes.
 */
public interface LinkStrategy
{
    /**
     * Calculates the lines of the given links and returns the links to keep.
     */
    public NamedList updateLinks(NamedList links);

    /**
     * The name the strategy is stored under.
     */
    public String getName();

    /**
     * Number of the strategy, as the diagram settings list them.
     */
    public int getStrategyId();
}
