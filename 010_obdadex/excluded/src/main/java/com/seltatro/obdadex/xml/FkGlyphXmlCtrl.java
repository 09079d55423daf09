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

/**
 * Controller class to read/write from XML for FkGlyph objects.
 */
public class FkGlyphXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String FK_GLYPH = "FkGl";
	/**
	 * Writes a foreign key glyph to xml
	 * @param fkGlyph - foreign key glyph to write
	 * @return xml structure representing the glyph in xml
	 */
	public Element asXmlElement(Document doc, ForeignKeyGlyph fkGlyph) {
		Element fkGlCore = doc.createElement(FK_GLYPH);

		fkGlCore.setAttribute("nm", fkGlyph.getName());

		// The colour is written from the MainBox key but read back into BackColor in fromXml.
		Color bkClr = fkGlyph.getColor("MainBox");
		// getRGB includes alpha, so an opaque colour gives eight hex digits, e.g. opaque red
		// becomes ffff0000.
		String bkClrStr = Integer.toHexString(bkClr.getRGB());
		fkGlCore.setAttribute("bkCl", bkClrStr);

		return fkGlCore;
	}

	/**
	 * From xml, create a ForeignKeyGlyph object
	 */
	public static ForeignKeyGlyph fromXml(Element fkGlCore, Database db) {
		String glyphNm = fkGlCore.getAttribute("nm");
		// The glyph name is the foreign key's dotted name and is used to find the key in the
		// database.
		ForeignKey fkObj = db.getFkUtil().getFkFromDotNote(glyphNm);
		Color bkClr = BasicColorable.fromXmlHexString(fkGlCore, "bkCl");
		ForeignKeyGlyph retVal = null;
		// Any failure building the glyph is logged and null is returned.
		try {
			retVal = new ForeignKeyGlyph(fkObj);
			retVal.setColor("BackColor", bkClr);
			// changes are tracked by the database
			retVal.setDirtyTracker(db);
		} catch (Exception ex) {
			LogUtil.logErr("FkGlyphXmlCtrl.fromXml.error: " + ex.getMessage());
		}
		return retVal;
	}

}
