package com.seltatro.coreclasses.zoom;

import com.seltatro.util.FileHelper;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Handles the zoom algorithm and associated helper methods.
 *
 */
public final class Zoomer{
	/**
	 * Array of zoom increments
	 */
	private static double[] zoomIncrements__ = {0.1,0.25,0.5,0.75,1,1.25,1.5};
	
	/**
	 * Gets the array of supported zoom increments. 
	 * @return Zoom increments as an array of doubles (0.1, 0.25, etc).
	 */
	public static double[] getZoomIncrements(){
		
		// This returns the actual static array, so any change a caller makes to it changes the
		// zoom steps for everyone. The lookups below rely on it staying sorted in ascending order.
		return zoomIncrements__;
		
	}
	
	/**
	 * Gets new zoom object for the increment command. Depending on the parameter specified,
	 * increments or decrements the current zoom level.
	 * @param incrCmd Either +1 or -1 (will use any other number as default for decrement command)</br>
	 * <ul>
	 * <li>+1 will increment the current zoom level</li>
	 * <li>If incrCmd is not + 1, it will be assumed to be -1 and operate as a decrement command</li>
	 * </ul>
	 * @return zoom of the next level.
	 */
	public static Zoom getNextZoom(final Zoom currentZoom, int incrCmd){
	
		// Create zoom object.
		Zoom newZoom = incrCmd == 1 
		? getNextZoomIn(currentZoom) : getNextZoomOut(currentZoom);
		
		return newZoom;
		
	} // eof getNextZoom
	
	/**
	 * Get the zoom object one level up of the current.
	 * @param currentZoom Current zoom object.
	 * @return Zoom object of the next level.
	 */
	private static Zoom getNextZoomIn(final Zoom currentZoom){
		
		// Determine the next zoom level
		int length = zoomIncrements__.length; // handy var
		double currentLevel = currentZoom.getLevel(); // handy var
		// At or above the top step, the level stays at the maximum.
		double newLevel = getMaxZoomLevel(); // default level of maximum level
		
		for (int i = 0; i < length; i++){
			
			// Takes the first step that is strictly greater than the current level. So 0.6 goes to
			// 0.75, and 0.75 goes to 1.
			if (currentLevel < zoomIncrements__[i]){
				
				newLevel = zoomIncrements__[i];
				break;
				
			} // eo if: level
			
		} // eo for: i
		
		// create new zoom
		Zoom newZoom = new Zoom(newLevel);
		
		return newZoom;
	
	} // eof getNextZoomIn
	
	/**
	 * Get the zoom object one level down the specified zoom.
	 * @param currentZoom Current zoom object.
	 * @return New zoom object that is one increment down.
	 */
	private static Zoom getNextZoomOut(final Zoom currentZoom){
		
		// handy vars
		int length = zoomIncrements__.length;
		double currentLevel = currentZoom.getLevel();
		// At or below the bottom step, the level stays at the minimum.
		double newLevel = getMinZoomLevel(); // default level of minimum level
		
		// deduct the zoom level
		for (int i = length -1; i >= 0; i--){
			
			// Scans from the top and takes the first step that is strictly lower. So 0.6 goes to
			// 0.5, and 1 goes to 0.75.
			if (currentLevel > zoomIncrements__[i]){
				
				newLevel = zoomIncrements__[i];
				break;
				
			}
						
		} // eo for: i
		
		// create new zoom
		Zoom newZoom = new Zoom(newLevel);
			
		return newZoom;
			
	} // eof getNextZoomOut
	
	/**
	 * Obtain the maximum supported zoom level.
	 */
	public static double getMaxZoomLevel(){
		
		return zoomIncrements__[zoomIncrements__.length -1];
		
	}
	
	/**
	 * Obtain the minimum supported zoom level.
	 */
	public static double getMinZoomLevel(){
		
		return zoomIncrements__[0];
		
	}

	/**
	 * Scales a shape by the zoom level. It returns the same object when not zoomed, and also for
	 * any shape type not listed below.
	 */
	public static Shape zoomDisp(final Shape p, final Zoom zoom){
		
		// check if zoomed, if not, do not do any magnification.
		if (!zoom.isZoomed()){
			
			return p;
			
		}
		
		double zoomLevel = zoom.getLevel();
		// zoom the shape parameters
		if (p instanceof Line2D){
			return zoom((Line2D)p, zoomLevel);
		}
		else if (p instanceof Arc2D){
			return zoom((Arc2D)p, zoomLevel);
		}
		else if (p instanceof Ellipse2D){
			return zoom((Ellipse2D)p, zoomLevel);
		}
		else if (p instanceof Rectangle2D){
			// Rectangle is a subclass of Rectangle2D, so this branch catches it first and the
			// Rectangle branch below is never taken. RoundRectangle2D is not handled here and is
			// returned unscaled.
			return zoom((Rectangle2D)p, zoomLevel);
		}else if (p instanceof Rectangle){
			return zoom((Rectangle)p, zoomLevel);
		}
	
		// any other shapes are returned as is
		return p;	
	}
	
	/**
	 * Scales the coordinates about the origin, not about the shape's centre, so positions move as
	 * well as sizes.
	 */
	public static Shape zoom(final Line2D p, double zoomLevel){
		
		// zoom specific code
		double newX1 = p.getX1() * zoomLevel;
		double newY1 = p.getY1() * zoomLevel;
		double newX2 = p.getX2() * zoomLevel;
		double newY2 = p.getY2() * zoomLevel;
		
		return new Line2D.Double(newX1, newY1, newX2, newY2);
		
	}
	
	public static Shape zoom(final Arc2D p, double zoomLevel){
		
		// zoom specific code
		double newX = p.getX() * zoomLevel;
		double newY = p.getY() * zoomLevel;
		double newWidth = p.getWidth() * zoomLevel;
		double newHeight = p.getHeight() * zoomLevel;
		
		// Angles and arc type do not depend on scale, so they are copied unchanged.
		return new Arc2D.Double(newX, newY, newWidth, newHeight,
				p.getAngleStart(), p.getAngleExtent(), p.getArcType());
		
	}
	
	public static Shape zoom(final Ellipse2D p, double zoomLevel){
		
		// zoom specific code
		double newX = p.getX() * zoomLevel;
		double newY = p.getY() * zoomLevel;
		double newWidth = p.getWidth() * zoomLevel;
		double newHeight = p.getHeight() * zoomLevel;
		
		return new Ellipse2D.Double(newX, newY, newWidth, newHeight);
		
	}
	
	public static Rectangle2D zoom(final Rectangle2D r, double zm){
		
		// zoom specific code
		double newX = r.getX() * zm;
		double newY = r.getY() * zm;
		double newW = r.getWidth() * zm;
		double newH = r.getHeight() * zm;
		
		return new Rectangle2D.Double(newX, newY, newW, newH);
		
	}
	
	public static RoundRectangle2D zoom(final RoundRectangle2D r, double zm){
		
		// zoom specific code
		double newX = r.getX() * zm;
		double newY = r.getY() * zm;
		double newW = r.getWidth() * zm;
		double newH = r.getHeight() * zm;
		
		double newRW = r.getArcWidth() * zm;
		double newRH = r.getArcHeight() * zm;
		
		return new RoundRectangle2D.Double(newX, newY, newW, newH, newRW, newRH);
		
	}
	
	public static Rectangle zoom(final Rectangle r, double zm){
		
		// zoom specific code
		int newX = (int)(r.x * zm);
		int newY = (int)(r.y * zm);
		int newW = (int)(r.width * zm);
		int newH = (int)(r.height * zm);
		
		return new Rectangle(newX, newY, newW,newH);
		
	}
	
	/**
	 * Zoom centering about the center of the rectangle.
	 */
	public static Rectangle2D zoomCentered(final Rectangle2D r, double zm){
		
		// The size is divided by the zoom rather than multiplied. For example, a width of 100 at
		// zoom 2 gives 50, and the rectangle shrinks evenly around its centre.
		double zmInv = 1 / zm;
		// new width and height.
		double newW = r.getWidth() * zmInv;
		double newH = r.getHeight() * zmInv;
		
		// The delta zoom width/height contribution
		double deltaWidth = newW - r.getWidth();
		double deltaHeight = newH - r.getHeight();
		
		// find the new x and y
		double newX = r.getX() - 0.5 * deltaWidth;
		double newY = r.getY() - 0.5 * deltaHeight;
		
		// creates the zoomed (expanded/shrunk) rectangle
		Rectangle2D oval = new Rectangle2D.Double(newX, newY, newW, newH);
		
		return oval;
	} // eof zoomCentered
	
	/**
	 * Magnifies a point.
	 * @param p Point to be magnified/zoomed.
	 * @param zm Magnification/zoom level.
	 * @return Magnified/zoomed point.
	 */
	public static Point zoom(final Point p, double zm){
		
		// zoom specific code
		int newX = (int)(p.getX() * zm);
		int newY = (int)(p.getY() * zm);
		
		return new Point(newX,newY);
		
	}
	
	/**
	 * Magnifies a dimension.
	 * @param d Dimension to be magnified/zoomed.
	 * @param zm Magnification level.
	 * @return Magnified/zoomed dimension.
	 */
	public static Dimension zoom(final Dimension d, double zm){
		
		int newW = (int)(d.getWidth() * zm);
		int newH = (int)(d.getHeight() * zm);
		
		return new Dimension(newW, newH);
		
	}

	/**
	 * "Un"zooms (magnifies using the inverse of the zoom level) a point. 
	 * @param p Point to be "un"magnified/"un"zoomed.
	 * @param zm Magnification level.
	 * @return "Un"magnified/"un"zoomed point.
	 */
	public static Point unZoom(final Point p, double zm){
		
		// A zoom of 0 gives an infinite factor, and the int casts then saturate.
		return zoom(p, 1 / zm);
		
	}

	/**
	 * Adjust rectangle's dimensions to negate effects of zoom level.
	 * @param rect Original rectangle.
	 * @param zoom Zoom whose level is negated.
	 * @return Negated rectangle (corrected for zoom level).
	 */
	public static Rectangle unZoom(Rectangle rect, Zoom zoom){
		
		// The zoom level must be non-zero. Truncation in the int zoom can leave the result one
		// unit short.
		double zmLevel = 1.0 / zoom.getLevel();
		
		return Zoomer.zoom(rect, zmLevel);
		
	} // eof unZoom(rect, zoom)
	
	/**
	 * Get maximum zoom level in percent.
	 * @return Maximum zoom level in percent.
	 */
	public static int getMaxPercentLevel(){
		
		// With the current steps, this gives 150.
		return (int)(getMaxZoomLevel() * 100);

	} // eo getMaxPercentLevel
	
	/**
	 * Get minimum zoom level in percent.
	 * @return Minimum zoom level in percent.
	 */
	public static int getMinPercentLevel(){
		
		// With the current steps, this gives 10. The cast truncates, so a step like 0.999 would
		// show as 99.
		return (int)(getMinZoomLevel() * 100);

	} // eo getMinPercentLevel
	
	/**
	 * Checks whether the specified level is within the supported range.
	 * @param newLevel New zoom level.
	 * @return true if new level is within the valid range.
	 */
	public static boolean isWithinRange(final double newLevel){
		
		// Both ends of the range are inclusive. Levels between steps, such as 0.3, still count as
		// within range.
		return getMinZoomLevel() <= newLevel && newLevel <= getMaxZoomLevel();
		
	}

	/**
	 * Get zoom out of range error message.
	 * @param levelPercent The zoom level from which the message is generated.
	 * @return the zoom out of range message in the form: level% (range phrase) min% (and) max%.
	 */
	public static String getOutOfRangeMsg(int levelPercent){
		
		return levelPercent + "% " + FileHelper.getRes("err.zoom.out.range.phrase")
		+ " " + getMinPercentLevel() + "% "
		+ FileHelper.getRes("and") + " " + getMaxPercentLevel() + "%.";
		
	} // eo getOutOfRangeMsg
	
} // eoc Zoomer
