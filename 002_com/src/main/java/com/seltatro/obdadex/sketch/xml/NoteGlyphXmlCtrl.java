/*
 * Turns a diagram's notes into a Notes element with one Note child per note, holding its text as
 * content, its origin as x and y attributes and, when set, its background color as hex. The static
 * fromXml rebuilds note glyphs from such an element for the given diagram.
 */
package com.seltatro.obdadex.sketch.xml;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.file.xml.IXmlCtrl;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the notes of a diagram, one "Note" element each holding its text, origin and background
 * color, and reads them back as glyphs of a diagram.
 */
public class NoteGlyphXmlCtrl implements IXmlCtrl {

    public static final String NOTES = "Notes";
    public static final String NOTE = "Note";
    /**
     * These attribute names are shared by both directions, so fromXml reads exactly what
     * asXmlElement writes.
     */
    private static final String X = "x";
    private static final String Y = "y";

    /**
     * An empty list still gives an empty Notes element, and notes are written in list order.
     */
    public Element asXmlElement(Document doc, List<NoteGlyph> noteGlyphs) {
        Element elmNotes = doc.createElement(NOTES);
        for (NoteGlyph noteGlyph : noteGlyphs) {
            Element elmNote = XmlHelper.createElementSimple(doc, NOTE, noteGlyph.getText());
            Point origin = noteGlyph.getOrigin();
            XmlHelper.setAttr(elmNote, X, origin.getX());
            XmlHelper.setAttr(elmNote, Y, origin.getY());
            // BK_COLOR comes from IXmlCtrl; a note without a color gets no such attribute at all.
            if (noteGlyph.getColor() != null) {
                elmNote.setAttribute(BK_COLOR, noteGlyph.getColor().toHex());
            }
            elmNotes.appendChild(elmNote);
        }
        return elmNotes;
    }

    public static List<NoteGlyph> fromXml(Diagram diagram, Element elmNotes) {
        List<NoteGlyph> noteGlyphs = new ArrayList<>();
        for (Element elmNote : XmlHelper.getAsElementList(elmNotes, NOTE)) {
            // x and y are read as whole numbers, matching the int coordinates asXmlElement writes
            // from the origin.
            Point origin = new Point(XmlHelper.getAttrInt(elmNote, X), XmlHelper.getAttrInt(elmNote, Y));
            NoteGlyph noteGlyph = new NoteGlyph(diagram, XmlHelper.getElementValue(elmNote), origin);
            String bkColor = XmlHelper.getAttrNullable(elmNote, BK_COLOR);
            // A Note with no color attribute never gets setColor, so it keeps whatever color
            // NoteGlyph starts with.
            if (bkColor != null) {
                noteGlyph.setColor(Color.fromHex(bkColor));
            }
            noteGlyphs.add(noteGlyph);
        }
        return noteGlyphs;
    }
}
