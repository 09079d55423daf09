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

public final class Zoomer {

	/**
	 * Must stay sorted ascending. The next-zoom searches, min and max all rely on that order.
	 */
	private static double[] zoomIncrements__ = {0.1,0.25,0.5,0.75,1.0,1.25,1.5};
	
	/**
	 * @return a local reference to the double array, which holds the zoom levels. 
	 */
	public static double[] getZoomIncrements() {
		// Returns the live array, so changes by a caller alter every later zoom lookup.
		return zoomIncrements__;
	}
	/**
	 * @param currentZoom the current zoom
	 * @param direction either Zoom.ZOOM_OUT or Zoom.ZOOM_IN
	 * @return the next zoom level in that direction, or the limit if there is none beyond the current level
	 */
	public static Zoom getNextZoom(Zoom currentZoom, int direction) {
		// Any direction other than ZOOM_IN is treated as zoom out.
		return (direction==Zoom.ZOOM_IN ? getNextZoomIn(currentZoom) : getNextZoomOut(currentZoom));
	}
	private static Zoom getNextZoomIn(Zoom currentZoom) {
		int len = zoomIncrements__.length;
		double currLevel = currentZoom.getLevel();
		double nextLevel = getMaxZoomLevel();
		//This stratergy approaches from the low end of the array
		for(int i=0;i<len;i++)
		{
			// Takes the first increment strictly above the current level. For example, 0.3 gives
			// 0.5 and exactly 0.5 gives 0.75. At or above 1.5 the loop finds nothing and the
			// maximum is kept.
			if(currLevel < zoomIncrements__[i]) {
				nextLevel = zoomIncrements__[i];
				break;
			}
		}
		return (new Zoom(nextLevel));
	}
	private static Zoom getNextZoomOut(Zoom currentZoom) {
		int len = zoomIncrements__.length;
		double currLevel = currentZoom.getLevel();
		double nextLevel = getMinZoomLevel();
		for(int i=len-1;i>=0;i--) {
			// Scans from the top for the first increment strictly below. For example, 0.3 gives
			// 0.25, and at or below 0.1 the minimum is kept.
			if(currLevel > zoomIncrements__[i]) {
				nextLevel = zoomIncrements__[i];
				break;
			}
		}
		return (new Zoom(nextLevel));
	}
	
	public static double getMaxZoomLevel() {
		return zoomIncrements__[zoomIncrements__.length-1];
	}
	public static double getMinZoomLevel() {
		return zoomIncrements__[0];
	}

	
	/**
	 * @param zoom the zoom
	 * @return scales disp up to the zoom level
	 */
	public static Shape zoomDisp(Shape disp, Zoom zoom) {
		// An unzoomed level (100%) returns the same object, not a copy.
		if(!zoom.isZoomed())
			return disp;
		double zoomLevel = zoom.getLevel();
		// Each branch returns a new shape scaled about the origin. The argument is left unchanged.
		if(disp instanceof Line2D)
			return zoom((Line2D)disp, zoomLevel);
		if(disp instanceof Arc2D)
			return zoom((Arc2D)disp, zoomLevel);
		if(disp instanceof Ellipse2D)
			return zoom((Ellipse2D)disp, zoomLevel);
		if(disp instanceof Rectangle2D)
			return zoom((Rectangle2D)disp, zoomLevel);
		if(disp instanceof Rectangle)
			return zoom((Rectangle)disp, zoomLevel);
		//unsupported shapes are returned unchanged
		return disp;
	}
	
	public static Shape zoom(Line2D disp, double zoomLevel) {
		double x1 = (disp.getX1())*zoomLevel;
		double y1 = (disp.getY1())*zoomLevel;
		double x2 = (disp.getX2())*zoomLevel;
		double y2 = (disp.getY2())*zoomLevel;
		disp = new Line2D.Double(x1, y1, x2, y2);
		return disp;
	}
	public static Shape zoom(Arc2D disp, double zoomLevel) {
		double x = (disp.getX())*zoomLevel;
		double y = (disp.getY())*zoomLevel;
		double width = (disp.getWidth())*zoomLevel;
		double height = (disp.getHeight())*zoomLevel;
		disp = new Arc2D.Double(x, y, width, height, disp.getAngleStart(), disp.getAngleExtent(), disp.getArcType());
		return disp;
	}
	public static Shape zoom(Ellipse2D disp, double zoomLevel) {
		double x = (disp.getX())*zoomLevel;
		double y = (disp.getY())*zoomLevel;
		double width = (disp.getWidth())*zoomLevel;
		double height = (disp.getHeight())*zoomLevel;
		disp = new Ellipse2D.Double(x, y, width, height);
		return disp;
	}
	public static Rectangle2D zoom(Rectangle2D disp, double zoomLevel) {
		double x = disp.getX()*zoomLevel;
		double y = disp.getY()*zoomLevel;
		double width = disp.getWidth()*zoomLevel;
		double height = disp.getHeight()*zoomLevel;
		disp = new Rectangle2D.Double(x, y, width, height);
		return disp;
	}
	public static Rectangle zoom(Rectangle disp, double zoomLevel) {
		// Casting truncates toward zero. For example, a width of 5 at 0.75 gives 3.
		int x = (int)((double)disp.x*zoomLevel);
		int y = (int)((double)disp.y*zoomLevel);
		int width = (int)((double)disp.width*zoomLevel);
		int height = (int)((double)disp.height*zoomLevel);
		disp = new Rectangle(x, y, width, height);
		return disp;
	}
	
	/**
	 * Zooming centrally makes the resulting rectangle SMALLER with an increase in level.
	 * @param input The rectangle
	 * @param level The zoom level
	 * @return result of scaling input by 1/level about its centre
	 */
	public static Rectangle2D zoomCentered(Rectangle2D input, double level) {
		// Scales by the reciprocal, so a higher level gives a smaller rectangle. For example,
		// width 100 at level 2 becomes 50, and x moves right by 25 so the centre stays put.
		double widthInc = 1/level;
		double tempWidth = input.getWidth()*widthInc;
		double tempHeight = input.getHeight()*widthInc;
		double widthDiff = tempWidth-input.getWidth();
		double heightDiff = tempHeight-input.getHeight();
		double retX = input.getX()-(widthDiff*0.5);
		double retY = input.getY()-(heightDiff*0.5);
		Rectangle2D ret = new Rectangle2D.Double(retX, retY, tempWidth, tempHeight);
		return ret;
	}
	
	public static Point zoom(Point target, double level) {
		Point ret = new Point(
				(int)(target.getX()*level),
				(int)(target.getY()*level)
		);
		return ret;
	}
	public static Dimension zoom(Dimension target, double level) {
		Dimension ret = new Dimension(
				(int)(target.getWidth()*level),
				(int)(target.getHeight()*level)
				);
		return ret;
	}
	public static Point unZoom(Point target, double level) {
		// Inverse of zoom, apart from int truncation. For example, (7,7) at 2 gives (3,3), which
		// zooms back to (6,6).
		return zoom(target, 1/level);
	}
	
	/**
	 * @return The maximum zoom level as a percentage; represents how much larger the program can make items compared to their default size
	 */
	public static int getMaxPercentLevel() {
		// With the current increments this is 150, and the minimum is 10.
		return ((int)(getMaxZoomLevel()*100));
	}
	/**
	 * @return The minimum zoom level as a percentage; represents how much smaller the program can make items compared to their default size
	 */
	public static int getMinPercentLevel() {
		return ((int)(getMinZoomLevel()*100));
	}
	/**
	 * @return true if level is within range, else false.
	 */
	public static boolean isWithinRange(double level) {
		// Both limits are inclusive.
		return (getMinZoomLevel() <= level && level <= getMaxZoomLevel());
	}
	/**
	 * @return the message that the user will see when an invalid zoom is attempted by the user
	 */
	public static String getOutOfRangeMsg(int level) {
		// The level text is followed by localized resource phrases that give the allowed range.
		String out = level + "% " + FileHelper.getRes("err.zoom.out.range.phrase") + " " + getMinPercentLevel() + "% " + FileHelper.getRes("and") + " " + 
				 getMaxPercentLevel() + "%.";
		return out;
	}
	

}
