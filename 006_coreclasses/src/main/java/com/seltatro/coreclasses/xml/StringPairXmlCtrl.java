/*
 * Converts a StringPair to and from a StPr element that holds its two strings as the attributes
 * stA and stB.
 */
package com.seltatro.coreclasses.xml;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StringPairXmlCtrl {
	
	
	public Element asXmlElement (Document doc,
								 StringPair stringPair){

		Element pair = doc.createElement(STR_PAIR);
		// The nullable setter pairs with getAttrNullable in fromXml, so the two attribute names
		// must stay identical in both directions.
		XmlHelper.setAttrNullable(pair, STR_A, stringPair.getStrA());
		XmlHelper.setAttrNullable(pair, STR_B, stringPair.getStrB());
		return pair;
	}
	
	public static StringPair fromXml(Element ele){

		String a = XmlHelper.getAttrNullable(ele, STR_A);
		String b = XmlHelper.getAttrNullable(ele, STR_B);
		return new StringPair(a,b);
	}
	

	public static final String STR_PAIR = "StPr", STR_A = "stA", STR_B = "stB";
}
