/*
 * A glyph made of one straight line between two points, used as a separator. Its Line is built
 * once in the constructor; bounds come from it, and getDrawables returns it as the only shape.
 * Colour and the selection flag are stored, but it reports itself unselectable and contains no
 * point, so hit-testing never picks it. The move, angle, zoom, scale and name setters change
 * nothing.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;

public final class GlyphSeperator
implements 	Glyph,
			IDrawable
{
	/**
	 * The same instance is handed out by getLine and getDrawables, and it is never replaced after
	 * construction.
	 */
	private Line line;
	
	private Color color;
	
	private boolean selected_;
	
	/**
	 * Null until setCoordSpace is called.
	 */
	private Point coordSpace;
	
	private boolean gradientFlag_ = false;

	public GlyphSeperator(Point start, Point end, Color color)
	{
		super();
		
		line = new Line(start, end);
		
		setColor(color);
	}

	public Point getCoordSpace() 
	{
		return coordSpace;
	}

	public void setCoordSpace(Point coordSpace)
	{
		this.coordSpace = coordSpace;
	}

	public void setColor(Color color) 
	{
		this.color = color;
	}

	public Color getColor() 
	{
		return color;
	}

	@Override
	public void invalidate() 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void draw(GraphicsContext g2, Zoom zoom) 
	{
	}

	public boolean contains(Point p)
	{
		return false;	
	}

	public boolean contains(double x, double y)
	{
		return false;
	}

	public Rectangle getBounds()
	{
		return line.getBounds();
	}

	public String getName()
	{
		return "";
	}

	public void setName(String name)
	{
	}

	public void setScaleFactor(double factor)
	{
		// do nothing
	}

	public void setSelected(boolean selected)
	{
		selected_ = selected;
	}

	public boolean getSelected()
	{
		return selected_;
	}

	/**
	 * A new list on each call, holding only the line.
	 */
	public List getDrawables()
	{
		List shapes = new ArrayList();
		
		shapes.add(line);
		
		return shapes;
	}

	public boolean isSelectable()
	{
		// can't select seperators right now
		return false;
	}

	public void move(Point p) 
	{
		System.out.println("GlyphSeperator.move() not implemented");
	}

	public void setAngle(double angle)
	{
	}

	public void setZoom(double zoomLevel)
	{
	}


	public Line getLine()
	{
		return line;
	}

}
