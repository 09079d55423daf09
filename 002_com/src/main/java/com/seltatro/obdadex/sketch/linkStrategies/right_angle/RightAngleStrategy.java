package com.seltatro.obdadex.sketch.linkStrategies.right_angle;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Element;

/**
 * Link strategy of right angle connecting lines: one, two or three lines per link, laid out by the
 * diagram's link source. The user may drag the lines.
 */
public class RightAngleStrategy implements LinkStrategy {
    public static final String XML_NM = "RightAngleStrategy";
    public static final String DISPLAY_NM = "Right Angle Connecting Lines";
    /**
     * OffsetDirect uses 0, so the ids tell the two strategies apart.
     */
    public static final int STRATEGY_ID = 3;

    private Diagram diagram;

    public RightAngleStrategy() {
    }

    /**
     * Lays out the diagram's links, when there is a diagram, and hands back a copy of the list.
     */
    @Override
    public NamedList updateLinks(NamedList links) {
        if (this.diagram != null) {
            // Layout is done by the diagram's link source, not here. Before setDiagram has been
            // called, the links come back unchanged in a new list.
            this.diagram.getLinkSource().layoutLinks();
        }
        return new NamedList(links);
    }

    @Override
    public String getName() {
        // XML_NM is what asXmlElement writes, and DISPLAY_NM is not written. Changing XML_NM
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
        // True, unlike OffsetDirect, so the user may drag these lines.
        return true;
    }
}
