/*
 * Holds a name and a property and files itself under the map name "BasicIdentifiable", the key
 * that BasicCollector's constructor registers by default. asXmlElement turns one item into an
 * element with Name and Property attributes. The static helpers copy the element of every value in
 * a map into a target document, optionally inside a group element.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BasicIdentifiable implements Identifiable, IXmlable {
    private String name_;
    private String property_;

    public static final String NAME_XML = "Name";
    public static final String PROPERTY_XML = "Property";

    public BasicIdentifiable(String name, String prop) {
        name_ = name;
        property_ = prop;
    }

    public String getProperty() {return property_;}

    public String getMapName() {
        return BasicIdentifiable.getClassName();
    }
    public static String getClassName() {return "BasicIdentifiable";}

    public String getName() {
        return name_;
    }

    /*
    sets name
     */
    public void setName(String name) {
        name_ = name;
    }

    public String getDisplayClzNm() {return getMapName();}
    public String getDisplayClzPlural() {return getDisplayClzNm() + "s";}

    /*
    format xml
     */
    public Element asXmlElement() {
        // Each call builds its element in a fresh document, so the result must be imported with
        // importNode before it can be attached elsewhere, as addIdfMapXml does.
        Document doc = XmlHelper.getNewDocument();
        Element root = doc.createElement(BasicIdentifiable.getClassName());
        root.setAttribute(NAME_XML, name_);
        root.setAttribute(PROPERTY_XML, property_);
        return root;
    }


    /*
    static methods
     */
    public static void addIdfMapXml(Map map, Document doc, Element root) {
        // Children follow the map's value order, which for a BasicCollector inner map is
        // case-insensitive name order.
        Iterator iter = map.values().iterator();
        while (iter.hasNext()) {
            // The try is per entry: a value that is not IXmlable, or that fails to serialise, is
            // logged and skipped, and the remaining entries are still written.
            try {
                IXmlable iXml = (IXmlable) iter.next();
                Element xml = iXml.asXmlElement();
                Node node = doc.importNode(xml, true);
                root.appendChild(node);
            }
            catch (Exception excp) {
                String msg = "BasicIdf.addIdfMapXml.error: " + excp.getMessage();
                LogUtil.logErr(msg);
            }
        }
    }

    public static void addIdfMapXmlGrouped(Map map, Document doc, Element root, String group) {
        try {
            // The group element is filled first and attached to root afterwards, so a failure
            // while creating it is logged and leaves root unchanged.
            Element xml = doc.createElement(group);
            addIdfMapXml(map, doc, xml);
            root.appendChild(xml);
        }
        catch (Exception excp) {
            LogUtil.logMsg("BasicIdf.addIdfMapXmlGrouped.error: " + excp.getMessage());
        }
    }

}
