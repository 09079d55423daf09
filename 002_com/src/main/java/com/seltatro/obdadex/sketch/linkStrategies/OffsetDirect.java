package com.seltatro.obdadex.sketch.linkStrategies;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Element;

/**
 * Link strategy that joins tables directly ("Table Direct"). The links themselves are laid out by
 * the diagram's link source; with this strategy their lines cannot be dragged.
 */
public class OffsetDirect implements LinkStrategy {
    public static final String XML_NM = "OffsetDirect";
    public static final String DISPLAY_NM = "Table Direct";
    /**
     * RightAngleStrategy uses 3, so the ids tell the two strategies apart.
     */
    public static final int STRATEGY_ID = 0;

    private Diagram diagram;

    public OffsetDirect() {
    }

    /**
     * Lays out the diagram's links, when there is a diagram, and hands back a copy of the list.
     */
    @Override
    public NamedList updateLinks(NamedList links) {
        // Before setDiagram has been called there is nothing to lay out, but a copy of the links
        // is still returned.
        if (this.diagram != null) {
            this.diagram.getLinkSource().layoutLinks();
        }
        return new NamedList(links);
    }

    @Override
    public String getName() {
        // XML_NM, not DISPLAY_NM, is what getName gives and what asXmlElement writes. Renaming it
        // changes what stored diagram files contain.
        return XML_NM;
    }

    @Override
    public int getStrategyId() {
        return STRATEGY_ID;
    }

    /**
     * The element is built from a fresh document, so callers must import it into their own
     * document before appending.
     */
    @Override
    public Element asXmlElement() {
        return XmlHelper.createElementSimple(XmlHelper.getNewDocument(), "LinkStrategy", this.getName());
    }

    @Override
    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public Diagram getDiagram() {
        return this.diagram;
    }

    @Override
    public boolean getAreLinksMovable() {
        // False here and true in RightAngleStrategy.
        return false;
    }
}
