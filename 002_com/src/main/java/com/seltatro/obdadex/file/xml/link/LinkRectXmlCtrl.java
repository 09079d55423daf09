/*
 * Converts a LinkRect to and from a linkRect XML element whose attributes hold its name and its x,
 * y, width and height. The instance method creates such an element in the given document, while
 * the static fromXml reads the attributes back into a new Rectangle and wraps it with the name in
 * a new LinkRect.
 */
package com.seltatro.obdadex.file.xml.link;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class LinkRectXmlCtrl{
	public static final String TAG_NM = "linkRect";
	public static final String NAME_NM = "name";
	public static final String X_NM = "x";
	public static final String Y_NM = "y";
	public static final String W_NM = "w";
	public static final String H_NM = "h";

	public Element asXmlElement(Document doc, LinkRect linkRect){

		Element elm = doc.createElement(TAG_NM);
		elm.setAttribute(NAME_NM, linkRect.getName());
		XmlHelper.setAttr(elm, X_NM, linkRect.getX());
		XmlHelper.setAttr(elm, Y_NM, linkRect.getY());
		XmlHelper.setAttr(elm, W_NM, linkRect.getWidth());
		XmlHelper.setAttr(elm, H_NM, linkRect.getHeight());


		return elm;
	}

	public static LinkRect fromXml(Element elm){
		// Each coordinate and size is read through the integer getter and then widened to double
		// for the Rectangle.
		double x = XmlHelper.getAttrInt(elm, X_NM);
		double y = XmlHelper.getAttrInt(elm, Y_NM);
		double h = XmlHelper.getAttrInt(elm, H_NM);
		double w = XmlHelper.getAttrInt(elm, W_NM);
		Rectangle rect = new Rectangle(x, y, h, w);
		String name = elm.getAttribute(NAME_NM);
		return new LinkRect(rect, name);
	}


}
