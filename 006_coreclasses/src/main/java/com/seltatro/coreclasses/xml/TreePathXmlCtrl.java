/*
 * Stores a list of strings as a TreePaths element with one TreePath child per string, keeping the
 * list order, and reads such an element back.
 */
package com.seltatro.coreclasses.xml;

import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TreePathXmlCtrl {

	public Element asXmlElement (Document doc,
								 List<String> list){
		
		Element treePaths = doc.createElement(TREE_PATHS);
		for (String s: list)
			treePaths.appendChild(XmlHelper.createElementSimple(doc, TREE_PATH, s));
		return treePaths;
	}

	public static List<String> fromXml(Element treePaths){
		List<String> list = new ArrayList<String>();
		// A missing element is read as an empty list rather than failing.
		if (treePaths == null)
			return list;
		// getElementsByTagName searches all descendants, so nested TreePath elements are also
		// collected, in document order.
		NodeList paths = treePaths.getElementsByTagName(TREE_PATH);
		String s;
		for (int i = 0; i < paths.getLength(); i++){
			s = XmlHelper.getElementValue((Element)paths.item(i));
			list.add(s);
		}
		return list;
	}
	
	public static final String TREE_PATHS = "TreePaths", TREE_PATH = "TreePath";

}
