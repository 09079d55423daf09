/*
 * Holds one line of text with its font, colour, alignment code and start point, and paints it on a
 * JavaFX canvas. draw strokes the text at the start point and then puts the previous stroke paint
 * back, but it leaves the canvas font changed. Hit-testing uses a box estimated once at
 * construction, while getWidth measures the text through GuiHelper. The alignment is stored and
 * reported, but draw does not use it.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.GuiHelper;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

@Deprecated
public class GlyphTextLine
{
	private String name_;
	
	private Font font_;
	
	private Color textColor_;
	
	private String text_;
	
	private Point start_;
	
	private Point coordSpace = new Point(0,0);
	
	private int alignment_;
	
	private Rectangle bounds_;
	
	private boolean selected_;
	
	
	public GlyphTextLine(String text, Point start, Font font, int alignment, Color textColor)
	{
		text_ = text;
		name_ = text_;
		// Copied, so later changes to the caller's Point do not shift the text.
		start_ = new Point(start.getX(), start.getY());
		font_ = font;
		alignment_ = alignment;
		textColor_ = textColor;
		
		// A rough box of five units per character and five units tall, never recomputed: text "id"
		// at (10, 20) gives the arguments 10, 20, 20, 25.
		bounds_ = new Rectangle(
							start_.getX(), 
							start_.getY(), 
							start_.getX() + 5 * text_.length(), 
							start_.getY() + 5);
	}
	
	public void draw(GraphicsContext gc, Zoom zoom)
	{
		Paint oldPaint = gc.getStroke();
		gc.setStroke(FxUtils.getFxColor(textColor_));
		
		gc.setFont(FxUtils.getFxFont(font_));

		// Under the canvas's default baseline setting, the y coordinate is the text baseline.
		gc.strokeText(text_, start_.getX(), start_.getY());
		
		gc.setStroke(oldPaint);
	}
    
    public void setCoordSpace(Point coordSpace)
    {
    	this.coordSpace = coordSpace; 
    }
    
    
    public List getDrawables()
    {
        return new ArrayList();
    }
	
	public int getWidth()
    {		
		return GuiHelper.getSwingStringLength(text_, font_);
    }
    
    public boolean contains(Point p)
    {
        return bounds_.contains(p);
    }
    
    public boolean contains(double x, double y)    
    {
        return contains(new Point(x, y));
    }

    public static String getClassName()
    {
        return "DbTableGlyph";
    }
    
    public String getText()
    {
        return text_;
    }
    
    public Font getFont()
    {
        return font_;
    }
    
    public int getAlignment()
    {
        return alignment_;
    }
    
    public Point getStart()
    {
        return start_;
    }
    
    public Color getTextColor()
    {
        return textColor_;
    }
    
    /**
     * Left, centre and right map to 0, 1 and 2, the ints stored in alignment_.
     */
    public static int getAlignLeft()
    {
    	return 0;
    }
    
    public static int getAlignCenter()
    {
    	return 1;
    }
    
    public static int getAlignRight()
    {
    	return 2;
    }

	public void setSelected(boolean selected) 
	{
		selected_ = selected;
	}

	public boolean getSelected()
	{
		return selected_;
	}
}
