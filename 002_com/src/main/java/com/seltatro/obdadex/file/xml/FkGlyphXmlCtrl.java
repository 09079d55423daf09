/*
 * Converts foreign key glyphs to and from FkGl XML elements. Writing stores the name, stroke
 * colour, bearing, line count, both joint edges and offsets, and the middle line offset as
 * attributes. Reading resolves the foreign key from its dot-notation name, loads those attributes
 * into a ForeignKeyGlyphWrapper, and hands it to a ForeignKeyGlyphEntitiesBuilder bound to the
 * target diagram. The string helpers at the bottom map between Edge or Bearing values and their
 * attribute text in both directions.
 */
package com.seltatro.obdadex.file.xml;

import com.google.common.base.Strings;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyphWrapper;
import com.seltatro.obdadex.diagram.table.ForeignKeyGlyphEntitiesBuilder;
import com.seltatro.obdadex.draw.BasicColorable;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FkGlyphXmlCtrl implements IXmlCtrl {

	/**
	 * Package-visible, unlike the other attribute names, so other classes in this package can use
	 * it.
	 */
	static final String FK_GLYPH_TAG = "FkGl";
	private static final String PARENT_EDGE_TAG = "parentEdge";
	private static final String CHILD_EDGE_TAG = "childEdge";
	private static final String PARENT_OFFSET_TAG = "parentOffset";
	private static final String CHILD_OFFSET_TAG = "childOffset";
	private static final String MIDLINE_OFFSET_TAG = "midLineOffset";
	private static final String LINE_COUNT_TAG = "lineCount";
	private static final String BEARING_TAG = "bearing";

	/**
	 * The line count written here is the size of the glyph's current line list. fromXml reads it
	 * back as the target line count.
	 */
	public static  Element asXmlElement(Document doc, ForeignKeyGlyph fkGlyph) {
		final Element elmGlyph = doc.createElement(FK_GLYPH_TAG);
		elmGlyph.setAttribute("nm", fkGlyph.getName());
		final Color bkColor = fkGlyph.getStrokeColor();
		elmGlyph.setAttribute("bkCl", bkColor.toHex());
		setBearingAttribute(elmGlyph, BEARING_TAG, fkGlyph.getBearing());
		// Uses getAttrInt, not a nullable reader, when reading this back, so every element this
		// method writes carries a count.
		XmlHelper.setAttr(elmGlyph, LINE_COUNT_TAG, fkGlyph.getLines().size());
		setEdgeAttribute(elmGlyph, PARENT_EDGE_TAG, fkGlyph.getParentJoint().getEdge());
		XmlHelper.setAttrNullable(elmGlyph, PARENT_OFFSET_TAG,
			fkGlyph.getParentJoint().getOffset());
		setEdgeAttribute(elmGlyph, CHILD_EDGE_TAG, fkGlyph.getChildJoint().getEdge());
		XmlHelper.setAttrNullable(elmGlyph, CHILD_OFFSET_TAG,
			fkGlyph.getChildJoint().getOffset());
		XmlHelper.setAttrNullable(elmGlyph, MIDLINE_OFFSET_TAG, fkGlyph.getMiddleLineOffset());
		return elmGlyph;
	}

	/**
	 * Missing offset attributes only cause log messages and still reach the wrapper as null. A
	 * failed build is logged and returned as an empty Optional instead of throwing.
	 */
	public static Optional<ForeignKeyGlyph> fromXml(Element element, Database db, Diagram diagram) {
		final String dotNote = element.getAttribute("nm");
		// The nm attribute holds the key's dot notation, as written by asXmlElement from the glyph
		// name.
		final ForeignKey foreignKey = db.getForeignKeyUtil()
			.getFkFromDotNote(dotNote);
		final Color strokeColor = BasicColorable.fromXmlHexString(element,
			"bkCl");
		final ForeignKeyGlyphWrapper wrapper = new ForeignKeyGlyphWrapper();
		wrapper.setForeignKey(foreignKey)
			.setStrokeColor(strokeColor)
			.setBearing(getBearing(element))
			.setParentEdge(getEdge(element, PARENT_EDGE_TAG))
			.setChildEdge(getEdge(element, CHILD_EDGE_TAG))
			.setParentOffset(extractParentOffset(element, dotNote))
			.setChildOffset(extractChildOffset(element, dotNote))
			.setMidlineOffset(XmlHelper.getNullableIntAttr(element, MIDLINE_OFFSET_TAG))
			.setTargetLineCount(XmlHelper.getAttrInt(element, LINE_COUNT_TAG));
		final ForeignKeyGlyphEntitiesBuilder linkGlyphEntitiesBuilder = new ForeignKeyGlyphEntitiesBuilder(diagram);
		final Optional<ForeignKeyGlyph> foreignKeyGlyph = linkGlyphEntitiesBuilder.buildForeignKeyGlyph(wrapper);
		// Logged as a plain message rather than an error, and the empty Optional still goes back
		// to the caller.
		if(foreignKeyGlyph.isEmpty()) {
			LogUtil.logMsg("Could not build foreign key glyph from file for foreign key: "+dotNote);
		}
		return foreignKeyGlyph;
	}

	/**
	 * Logs an error when the attribute is missing, but still returns null so the builder decides
	 * how to handle it.
	 */
	private static Integer extractChildOffset(Element element, String dotNote) {
		final Integer offset = XmlHelper.getNullableIntAttr(element, CHILD_OFFSET_TAG);
		if (offset == null) {
			LogUtil.logErr("Null child offset for foreign key glyph: "+dotNote);
		}
		return offset;
	}

	private static Integer extractParentOffset(Element element, String dotNote) {
		final Integer offset = XmlHelper.getNullableIntAttr(element, PARENT_OFFSET_TAG);
		if (offset == null) {
			LogUtil.logErr("Null parent offset for foreign key glyph: "+dotNote);
		}
		return offset;
	}

	/**
	 * A null edge is written as an empty string, which getEdge reads back as null, so the value
	 * survives a write and read.
	 */
	private static void setEdgeAttribute(Element elmGlyph, String edgeAttributeName, Edge edge) {
		final String edgeText = edge != null ? edge.toString() : "";
		elmGlyph.setAttribute(edgeAttributeName, edgeText);
	}

	private static void setBearingAttribute(Element elmGlyph, String edgeAttributeName, Bearing bearing) {
		final String bearingText = bearing != null ? bearing.toString() : "";
		elmGlyph.setAttribute(edgeAttributeName, bearingText);
	}

	/**
	 * DOM getAttribute gives an empty string for an absent attribute, and that becomes null.
	 * Edge.valueOf is case-sensitive and throws IllegalArgumentException for text that names no
	 * constant.
	 */
	private static Edge getEdge(Element elmGlyph, String  edgeAttributeName) {
		final String edgeText = elmGlyph.getAttribute(edgeAttributeName);
		if (!Strings.isNullOrEmpty(edgeText)) {
			return Edge.valueOf(edgeText);
		}
		return null;
	}

	/**
	 * Reads the bearing the same way as getEdge: empty or absent text gives null, and unknown text
	 * makes Bearing.valueOf throw.
	 */
	private static Bearing getBearing(Element elmGlyph) {
		final String beringText = elmGlyph.getAttribute(BEARING_TAG);
		if(!Strings.isNullOrEmpty(beringText)) {
			return Bearing.valueOf(beringText);
		}
		return null;
	}

}
