/*
 * Holds the one DiagramTC that locate requests go to. locateGlyph forwards the dot note to it and
 * does nothing until setDiagramTC supplies one.
 */
package com.seltatro.dbwrenchnb.diagram;

public class GlyphLocateMgr 
{
	private static GlyphLocateMgr instance__ = new GlyphLocateMgr();
	private DiagramTC diagramTC_ = null;

	private GlyphLocateMgr()
	{
	
	}
	
	public static GlyphLocateMgr getInstance()
	{
		return instance__;
	}
	
	public void locateGlyph( String dotNote)
	{
		if(diagramTC_ != null)
		{
			diagramTC_.locateGlyph(dotNote);
		}
	}
		
	public void setDiagramTC(DiagramTC diagramTC)
	{
		diagramTC_ = diagramTC;
	}
 
}
