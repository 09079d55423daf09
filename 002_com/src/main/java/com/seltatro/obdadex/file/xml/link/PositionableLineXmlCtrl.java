/*
 * Reads PositionableLine objects back from an element that contains positionableLine entries. Each
 * entry gives two end points from its x1, y1, x2 and y2 integer attributes and a LineRole from its
 * lineRole attribute. Every line is then built with a null link rectangle, and the lines are
 * returned in the order they were found.
 */
package com.seltatro.obdadex.file.xml.link;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.file.xml.IXmlCtrl;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Deprecated
public final class PositionableLineXmlCtrl implements IXmlCtrl{
	public static final String POSITIONABLE_LINE_NM = "positionableLine";
	public static final String POSITIONABLE_LINES_NM = "positionableLines";
	public static final String LINE_ROLE_NM = "lineRole";
	public static final String X1_NM = "x1";
	public static final String Y1_NM = "y1";
	public static final String X2_NM = "x2";
	public static final String Y2_NM = "y2";

	@Deprecated
	public Element asXmlElement(Document doc, List<PositionableLine> lines){
		return null;
	}

	public static List<PositionableLine> fromXml(Element elmPositionableLines){
		List<PositionableLine> lines = new ArrayList<>();
		// getElementsByTagName searches all descendants, not only direct children, so nested
		// positionableLine elements are collected too, in document order.
		NodeList elms = elmPositionableLines.getElementsByTagName(POSITIONABLE_LINE_NM);
		for (int i = 0; i < elms.getLength(); i++){
			Element elmLine = (Element)elms.item(i);
			int x1 = XmlHelper.getAttrInt(elmLine, X1_NM);
			int y1 = XmlHelper.getAttrInt(elmLine, Y1_NM);
			Point p1 = new Point(x1, y1);
			int x2 = XmlHelper.getAttrInt(elmLine, X2_NM);
			int y2 = XmlHelper.getAttrInt(elmLine, Y2_NM);
			Point p2 = new Point(x2, y2);
			String lineRoleText = elmLine.getAttribute(LINE_ROLE_NM);
			// valueOf needs the attribute text to match a LineRole constant name exactly; any
			// other text, including an absent attribute, makes it throw IllegalArgumentException
			// and stops the whole read.
			LineRole lineRole = LineRole.valueOf(lineRoleText);
			LinkRect linkRect = null;
			PositionableLine line = new PositionableLine(p1, p2, linkRect, lineRole);
			lines.add(line);
		}

		return lines;
	}
}
