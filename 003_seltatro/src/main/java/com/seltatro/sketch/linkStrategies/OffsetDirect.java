/*
 * Updates links by handing each one in turn to a single OffsetCalc, which holds the routing logic;
 * this class only iterates and returns a NamedList built from the updated copy. Its XML name and
 * strategy id 1 tell it apart from CenterDirect's id 0.
 */
package com.seltatro.sketch.linkStrategies;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.linkStrategies.offset.OffsetCalc;
import com.seltatro.util.XmlHelper;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import org.w3c.dom.Element;

public class OffsetDirect implements LinkStrategy
{
    public OffsetDirect()
    {
    }

    public NamedList updateLinks(NamedList links)
    {
        links_ = new NamedList(links);
        for (Iterator it = links_.iterator(); it.hasNext();)
        {
            Link link = (Link) it.next();
            offsetCalc_.updateLink(link);
        }
        return new NamedList(links_);
    }

    private NamedList links_;
    private double centroidAngleA_;
    private double centroidAngleB_;
    private double lineAngleA_;
    private double lineAngleB_;
    private Rectangle2D boxA_;
    private Rectangle2D boxB_;
    private int edgeA_;
    private int edgeB_;
    /**
     * One OffsetCalc instance is reused for every link and every call.
     */
    private OffsetCalc offsetCalc_ = new OffsetCalc();
    public static final String XML_NM = "OffsetDirect";
    /**
     * The display label is kept apart from the XML name that getName returns.
     */
    public static final String DISPLAY_NM = "Table Direct";


    public String getName()
    {
        return XML_NM;
    }


    public int getStrategyId()
    {
        return 1;
    }

    public Element asXmlElement()
    {
        return XmlHelper.createElementSimple(XmlHelper.getNewDocument(), "LinkStrategy", getName());
    }

}
