/*
 * Writes a list of notes as one Notes element and reads such an element back into new Note
 * objects. Each note becomes a child with its text as content, its origin as x and y attributes
 * and its color in bkCl. fromXml is static and needs no instance.
 */
package com.seltatro.sketch.xml;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.sketch.object.Note;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NoteXmlCtrl implements IXmlCtrl {
    public final static String NOTES = "Notes";
    /**
     * The tag name comes from Note's class name, so changing that name changes the tag in saved
     * files.
     */
    public final static String NOTE = Note.getClassName();
    private final static String X = "x";
    private final static String Y = "y";

    public Element asXmlElement(Document xmlDoc, List<Note> notes) {
        Element notesHolder = xmlDoc.createElement(NOTES);

        for (Note note : notes) {
            String val = note.getText();
            Element noteElem = XmlHelper.createElementSimple(xmlDoc, NOTE, val);
            Point pt = note.getOrigin();
            XmlHelper.setAttr(noteElem, X, pt.x);
            XmlHelper.setAttr(noteElem, Y, pt.y);
            // getRGB includes alpha in the top byte and toHexString writes it unsigned, so opaque
            // red 0xFFFF0000 becomes "ffff0000".
            noteElem.setAttribute("bkCl", Integer.toHexString(note.getColor().getRGB()));
            notesHolder.appendChild(noteElem);
        }

        return notesHolder;
    }

    public static List<Note> fromXml(Element notesHolder) {
        List<Note> notes = new ArrayList<Note>();

        // Note elements are found at any depth and are read in document order.
        NodeList nl = notesHolder.getElementsByTagName(NOTE);
        for (int i = 0; i < nl.getLength(); i++) {
            Element el = (Element) nl.item(i);
            String text = XmlHelper.getElementValue(el);
            int x = XmlHelper.getAttrInt(el, X);
            int y = XmlHelper.getAttrInt(el, Y);
            Point pt = new Point(x, y);
            Color bkColor = BasicColorable.fromXmlHexString(el, "bkCl");

            // The constructor takes only text and origin, so the color is applied afterwards.
            Note note = new Note(text, pt);
            note.setColor(bkColor);

            notes.add(note);
        }

        return notes;
    }
}
