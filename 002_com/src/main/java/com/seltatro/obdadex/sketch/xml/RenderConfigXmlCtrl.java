/*
 * Turns a RenderConfig into an RnCf element and builds a new RenderConfig from one. Zoom, font
 * size and link strategy name go in attributes, and each verbosity flag becomes an Fg child under
 * VbCfg. The class keeps no state. On reading, isCurrentVersion alone decides whether the link
 * strategy and font size are taken from the element or left at their defaults.
 */
package com.seltatro.obdadex.sketch.xml;

import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.sketch.core.CreateDiagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a diagram's render config (zoom, font size, link strategy name and verbosity flags) and
 * reads it back. Files of an older version keep only their zoom and verbosity: they get the default
 * font and right angle links.
 */
public class RenderConfigXmlCtrl {

    /**
     * Stored files are read back by these exact names, so changing them breaks loading of saved
     * diagrams.
     */
    public static final String RENDER_CFG = "RnCf";
    public static final String ZOOM = "zm";
    public static final String LINK_STRATEGY = "lkStgy";
    public static final String FONT_SIZE = "FtSz";
    public static final String VB_CFG = "VbCfg";
    public static final String FLAG = "Fg";
    public static final String KEY = "ky";
    public static final String VALUE = "vl";

    public Element asXmlElement(Document doc, RenderConfig rc) {
        Element elmRc = doc.createElement(RENDER_CFG);
        // The level is written with Double.toString and read with Double.parseDouble, so 1.5 is
        // stored as "1.5" and comes back unchanged.
        elmRc.setAttribute(ZOOM, Double.toString(rc.getZoom().getLevel()));
        XmlHelper.setAttr(elmRc, FONT_SIZE, rc.getFont().getSize());
        elmRc.setAttribute(LINK_STRATEGY, rc.getLinkStrategy().getName());
        Element elmVbCfg = doc.createElement(VB_CFG);
        Map<String, Boolean> flags = rc.getDbVerbosity().getShowFlagsMap();
        for (Map.Entry<String, Boolean> flag : flags.entrySet()) {
            Element elmFlag = doc.createElement(FLAG);
            elmFlag.setAttribute(KEY, flag.getKey());
            XmlHelper.setAttrBoolAsInt(elmFlag, VALUE, flag.getValue());
            elmVbCfg.appendChild(elmFlag);
        }
        elmRc.appendChild(elmVbCfg);
        return elmRc;
    }

    public RenderConfig fromXml(Element elmRc, boolean isCurrentVersion) {
        // A missing or unparsable zoom attribute is logged and leaves this 1.0.
        double zoomLevel = 1.0;
        try {
            zoomLevel = Double.parseDouble(elmRc.getAttribute(ZOOM));
        } catch (NumberFormatException e) {
            LogUtil.logErr(this, "Could not read zoom level: " + elmRc.getAttribute(ZOOM));
        }
        // Verbosity is read for both versions; a missing VbCfg element gives an empty flag map.
        DbVerbosity verbosity = new DbVerbosity(getFlags(XmlHelper.getFirstElementByTagName(elmRc, VB_CFG)));
        LinkStrategy strategy = new RightAngleStrategy();
        Font font = CreateDiagram.getDefaultFont();
        if (isCurrentVersion) {
            // Only the exact OffsetDirect name switches the strategy; any other or unknown name
            // keeps right angle links.
            if (OffsetDirect.XML_NM.equals(elmRc.getAttribute(LINK_STRATEGY))) {
                strategy = new OffsetDirect();
            }
            // The default font's name is kept and only its size comes from the file.
            font = Font.Builder.newInstance(font.getName(), XmlHelper.getAttrInt(elmRc, FONT_SIZE)).build();
        }
        RenderConfig rc = new RenderConfig(zoomLevel, strategy, verbosity);
        // The constructor takes no font, so it is set afterwards.
        rc.setFont(font);
        return rc;
    }

    private static TreeMap<String, Boolean> getFlags(Element elmVbCfg) {
        TreeMap<String, Boolean> flags = new TreeMap<>();
        if (elmVbCfg != null) {
            // getElementsByTagName finds Fg elements at any depth, not just direct children.
            NodeList nodes = elmVbCfg.getElementsByTagName(FLAG);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element elmFlag = (Element) nodes.item(i);
                // A repeated key keeps its last value, and the TreeMap orders keys alphabetically.
                flags.put(elmFlag.getAttribute(KEY), XmlHelper.getAttrBoolFromInt(elmFlag, VALUE));
            }
        }
        return flags;
    }
}
