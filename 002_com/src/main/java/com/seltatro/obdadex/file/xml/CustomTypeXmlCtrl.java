/*
 * Writes a list of custom types as children of a CustomTypes element, each carrying its notes as
 * text and its name and id as attributes, and rebuilds the list from such an element. An empty
 * list gives an empty container, and a container without matching children reads back as an empty
 * list.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomTypeXmlCtrl implements IXmlCtrl {

    final static String CUSTOM_TYPES = "CustomTypes";
    private static final String CUSTOM_TYPE = CustomType.getClassName();

    public Element asXmlElement(Document doc, List<CustomType> customTypes) {

        Element elmTypes = doc.createElement(CUSTOM_TYPES);

        for (CustomType type : customTypes) {

            String name = type.getName();
            debugWritingStarted("custom type", name);

            String notes = type.getNotes();
            Element elmType = XmlHelper.createElementSimple(doc, CUSTOM_TYPE, notes);

            elmType.setAttribute("nm", name);
            elmType.setAttribute("id", name);
            XmlHelper.setAttr(elmType, "id", type.getId());

            elmTypes.appendChild(elmType);

            debugWritingCompleted("custom type", name);

        }

        return elmTypes;

    }

    public List<CustomType> fromXml(Element elmTypes) {

        List<CustomType> customTypes = new ArrayList<>();

        // getElementsByTagName matches descendants at any depth in document order, so the list
        // keeps the written order.
        NodeList elms = elmTypes.getElementsByTagName(CUSTOM_TYPE);

        for (int i = 0; i < elms.getLength(); i++) {
            Element elm = (Element) elms.item(i);
            String nm = elm.getAttribute("nm");
            debugReadingStarted("custom type", nm);

            // The id is read as an int, and the notes come from the element text written by
            // createElementSimple.
            int id = XmlHelper.getAttrInt(elm, "id");

            String notes = XmlHelper.getElementValue(elm);

            CustomType type = new CustomType(id, nm, notes);

            customTypes.add(type);

            debugReadingCompleted("custom type", nm);

        }

        return customTypes;

    }

}
