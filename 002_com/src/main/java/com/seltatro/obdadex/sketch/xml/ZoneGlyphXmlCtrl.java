/*
 * Turns a diagram's zones into a Zones element with one Zone child per zone, holding its text as
 * content, its bounds as rectangle attributes and, when set, its background color as hex. The
 * static fromXml rebuilds zone glyphs from such an element for the given diagram.
 */
package com.seltatro.obdadex.sketch.xml;

import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.file.xml.IXmlCtrl;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the zones of a diagram, one "Zone" element each holding its text, bounds and background
 * color, and reads them back as glyphs of a diagram.
 */
public class ZoneGlyphXmlCtrl implements IXmlCtrl {

    public static final String ZONES = "Zones";
    public static final String ZONE = "Zone";

    /**
     * An empty list still gives an empty Zones element, and zones are written in list order.
     */
    public Element asXmlElement(Document doc, List<ZoneGlyph> zoneGlyphs) {
        Element elmZones = doc.createElement(ZONES);
        for (ZoneGlyph zoneGlyph : zoneGlyphs) {
            Element elmZone = XmlHelper.createElementSimple(doc, ZONE, zoneGlyph.getText());
            // The bounds are written by addRectAttrs and read back by getRectFromAttrs, so these
            // two must use the same attribute names.
            XmlHelper.addRectAttrs(elmZone, zoneGlyph.getBounds());
            if (zoneGlyph.getColor() != null) {
                elmZone.setAttribute(BK_COLOR, zoneGlyph.getColor().toHex());
            }
            elmZones.appendChild(elmZone);
        }
        return elmZones;
    }

    public static List<ZoneGlyph> fromXml(Diagram diagram, Element elmZones) {
        List<ZoneGlyph> zoneGlyphs = new ArrayList<>();
        for (Element elmZone : XmlHelper.getAsElementList(elmZones, ZONE)) {
            ZoneGlyph zoneGlyph = new ZoneGlyph(diagram, XmlHelper.getElementValue(elmZone),
                    XmlHelper.getRectFromAttrs(elmZone));
            String bkColor = XmlHelper.getAttrNullable(elmZone, BK_COLOR);
            // A Zone with no color attribute never gets setColor, so it keeps whatever color
            // ZoneGlyph starts with.
            if (bkColor != null) {
                zoneGlyph.setColor(Color.fromHex(bkColor));
            }
            zoneGlyphs.add(zoneGlyph);
        }
        return zoneGlyphs;
    }
}
