package com.seltatro.obdadex.sketch.linkStrategies;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.sketch.core.Diagram;

import org.w3c.dom.Element;

/**
 * How the links of a diagram are routed. The name is what diagram files and options store.
 */
public interface LinkStrategy {

    /**
     * Takes the diagram's links and returns the list to use after routing.
     */
    NamedList updateLinks(NamedList links);

    String getName();

    /**
     * A numeric id per strategy: OffsetDirect gives 0 and RightAngleStrategy gives 3.
     */
    int getStrategyId();

    Element asXmlElement();

    void setDiagram(Diagram diagram);

    Diagram getDiagram();

    /** Whether the user may drag the links' lines. */
    boolean getAreLinksMovable();
}
