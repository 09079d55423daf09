/*
 * Writes a diagram table glyph as a TbGl element holding its table and schema names, integer start
 * position and MainBox color. It rebuilds a glyph by looking the table up in the given database by
 * schema and table name, so reading needs those schemas and tables already loaded into db.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DbTableGlyphXmlCtrl implements IXmlCtrl
{
	public static final String DB_TBL_GLYPH = "TbGl";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String TBL = "tbl";
	public static final String SCHEMA = "sch";
	
	public DbTableGlyphXmlCtrl() { }
	
	public Element asXmlElement(Document doc, DbTableGlyph dbTableGlyph)
	{
		Element tableGlyphElm = doc.createElement(DB_TBL_GLYPH);
		// table name
		tableGlyphElm.setAttribute(TBL, dbTableGlyph.getTableName());
		// schema
		tableGlyphElm.setAttribute(SCHEMA, dbTableGlyph.getTable().getSchema().getName());			
		// Casting truncates the coordinates, so a start x of 12.7 is stored as 12.
		XmlHelper.setAttr(tableGlyphElm, X, (int)dbTableGlyph.getStart().getX());
		XmlHelper.setAttr(tableGlyphElm, Y, (int)dbTableGlyph.getStart().getY());
		
		// Integer.toHexString of getRGB includes the alpha byte, so opaque red is stored as
		// ffff0000.
		tableGlyphElm.setAttribute("bkCl", Integer.toHexString(dbTableGlyph.getColor("MainBox").getRGB()));			
		
		return tableGlyphElm;
	}

	public static DbTableGlyph fromXml(Element dbTableGlyphElm, Database db, Diagram diagram)
	{
		String tableNm = dbTableGlyphElm.getAttribute(TBL);
		Schema schema = db.getSchema(dbTableGlyphElm.getAttribute(SCHEMA));
		Table table = schema.getTable(tableNm);		
		int x = XmlHelper.getAttrInt(dbTableGlyphElm, X);
		int y = XmlHelper.getAttrInt(dbTableGlyphElm, Y);
		Point start = new Point(x, y);
		Color color = BasicColorable.fromXmlHexString(dbTableGlyphElm, "bkCl");
		DbTableGlyph dbTableGlyph = null;
		try
		{
			// If construction throws, null is returned; if setColor throws, the glyph is returned
			// without its stored color; in both cases the error is logged.
			dbTableGlyph = new DbTableGlyph(start, table, db, diagram);
			dbTableGlyph.setColor("MainBox", color);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.logErr("DbTableGlyphXmlCtrl.fromXml.error: " + e.getMessage());
		}
		return dbTableGlyph;
	}
}
