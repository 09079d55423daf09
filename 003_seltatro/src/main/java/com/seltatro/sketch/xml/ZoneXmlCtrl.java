/*
 * Writes a list of zones as one Zones element and reads such an element back into new Zone
 * objects. Each zone child holds its text as content, its name in nm, its bounds through
 * XmlHelper's rectangle attributes and its color as a hex string in bkCl. Only writing needs an
 * instance; fromXml is static.
 */
package com.seltatro.sketch.xml;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.sketch.object.Zone;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ZoneXmlCtrl implements IXmlCtrl {

    public final static String ZONES = "Zones";
    public final static String ZONE = Zone.getClassName();

    public ZoneXmlCtrl() {
    }

    public Element asXmlElement(Document xmlDoc, List<Zone> zones) {
        Element zonesHolder = xmlDoc.createElement(ZONES);

        for (Zone zone : zones) {
            String val = zone.getText();
            Element zoneElem = XmlHelper.createElementSimple(xmlDoc, ZONE, val);
            Rectangle rect = zone.getBounds();

            zoneElem.setAttribute("nm", zone.getName());
            XmlHelper.addRectAttrs(zoneElem, rect);
            // The color is written in the same hex format as notes and read back with
            // BasicColorable.fromXmlHexString.
            zoneElem.setAttribute("bkCl", Integer.toHexString(zone.getColor().getRGB()));
            zonesHolder.appendChild(zoneElem);
        }
        return zonesHolder;
    }

    public static List<Zone> fromXml(Element zonesHolder) {
        List<Zone> zones = new ArrayList<Zone>();

        // Zone elements are found at any depth and are read in document order.
        NodeList nl = zonesHolder.getElementsByTagName(ZONE);

        for (int i = 0; i < nl.getLength(); i++) {
            Element el = (Element) nl.item(i);
            String nm = el.getAttribute("nm");
            String text = XmlHelper.getElementValue(el);
            Rectangle rect = XmlHelper.getRectFromAttrs(el);
            Color bkColor = BasicColorable.fromXmlHexString(el, "bkCl");

            // Name, text and bounds go to the constructor, and the color is set afterwards.
            Zone zone = new Zone(nm, text, rect);
            zone.setColor(bkColor);
            zones.add(zone);
        }

        return zones;
    }
}
