/*
 * Saves a foreign-key glyph as an FkGl element holding the key's name and its MainBox background
 * colour. It rebuilds the glyph by resolving that name to a ForeignKey in the given Database.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.util.LogUtil;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FkGlyphXmlCtrl implements IXmlCtrl{
		
//Constructors	
	public FkGlyphXmlCtrl() {
		
	}
	
//IXmlCtrl Implementation
	public Element asXmlElement(Document doc, ForeignKeyGlyph glyph) {		
		Element elmGlyph = doc.createElement(FK_GLYPH);		
		elmGlyph.setAttribute("nm", glyph.getName());
		Color bkColor = glyph.getColor("MainBox");
		// getRGB packs alpha into the top byte, so an opaque red is written as "ffff0000".
		elmGlyph.setAttribute("bkCl", Integer.toHexString(bkColor.getRGB()));    
		return elmGlyph;
	}
	
	public static ForeignKeyGlyph fromXml(Element element, Database db) {

		String dotNote = element.getAttribute("nm");
		ForeignKey fk = db.getFkUtil().getFkFromDotNote(dotNote);
		Color bkColor = BasicColorable.fromXmlHexString(element, "bkCl");
		ForeignKeyGlyph newGlyph = null;
		try {
			newGlyph = new ForeignKeyGlyph(fk);
			ForeignKeyGlyph glyph = newGlyph;
			// Written from "MainBox" and read back into "MainBox", so the key matches across
			// a save and load.
			glyph.setColor("MainBox", bkColor);
			glyph.setDirtyTracker(db);
		} catch (Exception e) {
			// If construction or colouring throws, the error is logged. The result is then null,
			// or a glyph without its colour or tracker.
			LogUtil.logErr("FkGlyphXmlCtrl.fromXml.error: " + e.getMessage());
		}
		return newGlyph;
	}

//Constants
	public static final String FK_GLYPH = "FkGl";

}
