package com.seltatro.sketch.xml;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helper class for converting RenderConfig objects to XML and vice versa.
 * 
 */
public class RenderConfigXmlCtrl
    {
    public RenderConfigXmlCtrl()
        {
        this.vbCfgCtrl_ = new VbConfigXmlCtrl();
        }

    public Element asXmlElement(Document doc, RenderConfig rc)
        {
        Element elmRc = doc.createElement(RENDER_CFG);

        Zoom zoom = rc.getZoom();
        // Zoom is written as text by Double.toString and read back with Double.parseDouble, which
        // keeps the exact double value.
        String zmStr = Double.toString(zoom.getLevel());
        elmRc.setAttribute(ZOOM, zmStr);
        Font font = rc.getFont();
        XmlHelper.setAttr(elmRc, FONT_SIZE, font.getSize());

        // Only the strategy's name is saved. When loading, that name is kept in
        // lastLinkStrategryName_ while the config itself always gets an OffsetDirect.
        elmRc.setAttribute(LINK_STRATEGY, rc.getLinkStrategy().getName());

        VerbosityConfig vbCfg = rc.getVerbosityConfig();
        Element elmVbCfg = this.vbCfgCtrl_.asXmlElement(doc, vbCfg);
        elmRc.appendChild(elmVbCfg);

        return elmRc;
        }

    public RenderConfig fromXml(Element element)
        {
        // Get the string version of the zoom so we can convert with full
        // precision.
        String zmStr = element.getAttribute(ZOOM);
        
        VbConfigXmlCtrl vbCfgCtrl_ = this.vbCfgCtrl_;
        // The child tag is read by the literal "VbCfg", which has to match what VbConfigXmlCtrl
        // writes.
        Element elmVbCfg = XmlHelper.getFirstElementByTagName(element, "VbCfg");
        VerbosityConfig vbCfg = this.vbCfgCtrl_.fromXml(elmVbCfg);

        this.lastLinkStrategryName_ = element.getAttribute(LINK_STRATEGY);

        int fontSize = XmlHelper.getAttrInt(element, FONT_SIZE);

        RenderConfig newRc = null;
        try
            {
            // An empty or malformed zoom attribute makes parseDouble throw; the error is logged
            // and null is returned, so callers must check for null.
            double zmLevel= Double.parseDouble(zmStr);
            newRc = new RenderConfig(
                zmLevel,
                new OffsetDirect(),
                vbCfg);
            // The font family is always Verdana and plain; only the size comes from the XML.
            String family = "Verdana";
            Font font = new Font(family, Font.PLAIN, fontSize);
            newRc.setFont(font);
            }
        catch (Exception e)
            {
            LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + e.getMessage());
            }
        return newRc;
        }

    /**
     * Use this method to return the link strategy name that was last loaded.
     * 
     * @return The most recently loaded link strategy name.
     */
    public String getLastLinkStrategyName()
        {
        return this.lastLinkStrategryName_;
        }
    
    // Member data.
    private VbConfigXmlCtrl vbCfgCtrl_;
    private String lastLinkStrategryName_ = "";

    // Constants (other than method names).
    public static final String RENDER_CFG = "RnCf";
    public static final String ZOOM = "zm";
    public static final String LINK_STRATEGY = "lkStgy";
    public static final String FONT_SIZE = "FtSz";
    }// end RenderConfigXmlCtrl
