/*
 * Works out the scroll offset that brings a glyph into a viewport, all in zoomed coordinates.
 * getViewPosition passes the diagram and glyph bounds through Zoomer.zoom with the diagram's zoom
 * level. It centres the viewport on the glyph, or places the view just before the glyph's corner
 * when the glyph is wider or taller than the view. It then clamps the result between zero and the
 * furthest offset the diagram allows.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.Iterator;

@Deprecated
public class GlyphLocatorOld
{
	private IDiagramSrv diagramSrv_;
	
	public static final String HORZ = "Horz";
	
	public static final String VERT = "Vert";
	
	/**
	 * Pixel slack added to the scroll limit and left before an oversized glyph's corner.
	 */
	public static final int EDGE_BUFFER = 10;
	
	public GlyphLocatorOld(IDiagramSrv diagramService)
	{	
		diagramSrv_ = diagramService;
	}
	
	public Diagram getContainingDiagram(String glyphNm, Diagram currentDiagram)
	{
		Diagram containingDiagram = null;
		boolean found = false;
		
		Iterator it = diagramSrv_.getDiagrams().iterator();
		
		while(it.hasNext() && ! found)
		{
			Diagram diagram = (Diagram) it.next();
		}
		
		return containingDiagram;
	}
	
	public Point getViewPosition(Glyph glyph, Diagram diagram, Dimension viewportSize)
	{		
		double zoomLevel = diagram.getZoom().getLevel();
		Rectangle diagramRect = Zoomer.zoom(diagram.getBounds(), zoomLevel);
		Rectangle glyphRect = Zoomer.zoom(glyph.getBounds(), zoomLevel);
		Point glyphCenter = new Point(glyphRect.getCenterX(), glyphRect.getCenterY());
		Point glyphOrigin = new Point(glyphRect.getX(), glyphRect.getY());
		
		int margin = (int)(zoomLevel * 200.00);
		
		// Furthest offset that keeps the view inside the diagram: a diagram width of 1000 and a
		// viewport of 400 give 1000 - 400 + 10 = 610.
		int maxX = diagramRect.getWidth() - viewportSize.getWidth() + EDGE_BUFFER;
		int maxY = diagramRect.getHeight() - viewportSize.getHeight() + EDGE_BUFFER;
		
		maxX = Math.max(maxX, 0);
		maxY = Math.max(maxY, 0);				
		
		double newDoubleX = 	glyphRect.getWidth() > viewportSize.getWidth()
								? glyphOrigin.getX() - EDGE_BUFFER
								: glyphCenter.getX() - .5 * viewportSize.getWidth();
		
		double newDoubleY = 	glyphRect.getHeight() > viewportSize.getHeight()
								? glyphOrigin.getY() - EDGE_BUFFER
								: glyphCenter.getY() - .5 * viewportSize.getHeight();;
		
		int newX = Math.max(0, (int)newDoubleX);
		int newY = Math.max(0, (int)newDoubleY);
				
		newX = Math.min(maxX, newX);
		newY = Math.min(maxY, newY);
		
		return new Point(newX, newY);
	}
}
