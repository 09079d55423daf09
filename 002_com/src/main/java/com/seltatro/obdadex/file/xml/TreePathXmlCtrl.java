/*
 * Stores a list of tree path strings as TreePath children of one TreePaths element and reads them
 * back in document order. An empty list gives an empty TreePaths element. fromXml returns an empty
 * list for a null element.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TreePathXmlCtrl implements IXmlCtrl {

    public static final String TREE_PATHS = "TreePaths";
    public static final String TREE_PATH = "TreePath";

    public Element asXmlElement(Document doc, List<String> paths) {
        Element elmTreePaths = doc.createElement(TREE_PATHS);
        // Each string becomes one child in list order.
        for (String pathStr : paths) {
            debugWritingStarted("tree path", pathStr);
            Element elmTreePath = XmlHelper.createElementSimple(doc, TREE_PATH, pathStr);
            elmTreePaths.appendChild(elmTreePath);
            debugWritingCompleted("tree path", pathStr);
        }
        return elmTreePaths;
    }

    public List<String> fromXml(Element element) {
        List<String> paths = new ArrayList<>();
        if (element == null) {
            return paths;
        }

        // getElementsByTagName matches TreePath elements at any depth below the given element, not
        // only its direct children.
        NodeList list = element.getElementsByTagName(TREE_PATH);
        for (int i = 0; i < list.getLength(); i++) {
            Element elmPath = (Element) list.item(i);
            String path = XmlHelper.getElementValue(elmPath);
            debugReadingStarted("tree path", path);
            paths.add(path);
            debugReadingCompleted("tree path", path);
        }
        return paths;
    }
}
