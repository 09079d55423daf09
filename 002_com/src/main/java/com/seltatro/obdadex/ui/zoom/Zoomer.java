/*
 * Steps zoom levels through the ratio presets from ZoomPresetsCtrl and scales geometry by a level
 * factor. The presets are read afresh on each call and treated as ascending: the first entry is
 * the minimum, the last the maximum, and stepping picks the nearest preset strictly above or below
 * the current level. Shape scaling multiplies every coordinate and size, so it scales about the
 * origin and builds new shapes, while unZoom applies the reciprocal factor.
 */
package com.seltatro.obdadex.ui.zoom;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Ellipse;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Polygon;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.Rectangle2D;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.sketch.zoom.ZoomOriginStorage;
import com.seltatro.obdadex.sketch.zoom.presets.ZoomPresetsCtrl;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static functions for running different zoom functions + calculating stepping, min/max values.
 */

public final class Zoomer {

	public static double[] getZoomIncrements(){
		return ZoomPresetsCtrl.getInstance().getRatios();
	}

	public static Zoom getNextZoom(Zoom currentZoom, int direction){
		// Any direction other than ZOOM_IN steps out.
		return (direction == Zoom.ZOOM_IN)? getNextZoomIn(currentZoom) : getNextZoomOut(currentZoom);
	}

	private static Zoom  getNextZoomIn(Zoom currentZoom){
		double[] zoomIncrements = getZoomIncrements();
		int length = zoomIncrements.length;
		double currentLevel = currentZoom.getLevel();
		// Fallback when no preset lies above the level: with presets {0.5, 1, 2}, level 1 or 1.5
		// gives 2, and level 2 stays at 2.
		double newLevel = getMaxZoomLevel();
		for(int i = 0; i < length;  i++){
			if (currentLevel < zoomIncrements[i]){
				newLevel = zoomIncrements[i];
				break;
			}
		}
		return new Zoom(newLevel);
	}

	private static Zoom  getNextZoomOut(Zoom currentZoom){
		double[] zoomIncrements = getZoomIncrements();
		int length = zoomIncrements.length;
		double currentLevel = currentZoom.getLevel();
		// Mirror of zooming in: with presets {0.5, 1, 2}, level 0.75 gives 0.5 and level 0.5 stays
		// at 0.5.
		double newLevel = getMinZoomLevel();
		for(int i = length-1; i >= 0;  i--){
			if (currentLevel > zoomIncrements[i]){
				newLevel = zoomIncrements[i];
				break;
			}
		}
		return new Zoom(newLevel);
	}

	public static double getMaxZoomLevel(){
		double zoomIncrements[] = getZoomIncrements();
		// An empty preset array throws here and in getMinZoomLevel, and so in both stepping
		// methods.
		return zoomIncrements[zoomIncrements.length - 1];
	}

	public static double getMinZoomLevel(){
		return getZoomIncrements()[0];
	}

	public static Shape zoomDisp(Shape shape, Zoom zoom){
		// A level that rounds to 100% returns the same shape instance unchanged.
		if(zoom.isZoomed()){
			double zoomLevel = zoom.getLevel();
			if(shape instanceof Line){
				return zoom((Line) shape, zoomLevel);
			}
			else if (shape instanceof Arc){
				return zoom((Arc) shape, zoomLevel);
			}
			else if(shape instanceof Ellipse){
				return zoom((Ellipse) shape, zoomLevel);
			}
			else if(shape instanceof Rectangle){
				return zoom((Rectangle) shape, zoomLevel);
			}
			else if(shape instanceof RoundedRectangle){
				return zoom((RoundedRectangle) shape, zoomLevel);
			}
			else if(shape instanceof Rectangle){
				return zoom((Rectangle) shape, zoomLevel);
			}
			else if(shape instanceof Polygon){
				return zoom((Polygon) shape, zoomLevel);
			}
			else{
				// Unmatched shape types are logged and fall through to be returned unscaled.
				LogUtil.logErr("Zoomer.zoomdisp: shape not matched: " + shape);
			}
		}
		return shape;
	}

	/**
	 * E.g. (10,20)-(30,40) at factor 2 becomes (20,40)-(60,80).
	 */
	public static Line zoom(Line line, double factor){
		double newX1 = line.getX1() * factor;
		double newY1 = line.getY1() * factor;
		double newX2 = line.getX2() * factor;
		double newY2 = line.getY2() * factor;
		return new Line(newX1, newY1, newX2, newY2);
	}

	public static Arc zoom(Arc arc, double factor){
		double newX = arc.getX() * factor;
		double newY = arc.getY() * factor;
		double newRadius = arc.getRadius() * factor;
		// Orientation and role are copied unchanged; only position and radius scale.
		return new Arc(newX, newY, newRadius,
			arc.getOrientation(), arc.getShapeRole());
	}

	public static Ellipse zoom(Ellipse ellipse, double factor){
		double newX = ellipse.getX() * factor;
		double newY = ellipse.getY() * factor;
		double newWidth = ellipse.getWidth() * factor;
		double newHeight = ellipse.getHeight() * factor;
		return new Ellipse(newX, newY, newWidth, newHeight);
	}

	// the same as [zoom(rect, factor)], but it returns a Rectangle2D.
	public static Rectangle2D zoom2D(Rectangle rect, Zoom zoom){
		double level = zoom.getLevel();
		return new Rectangle2D(
			rect.getX()      *level, rect.getY()       *level,
			rect.getWidth()  *level, rect.getHeight()  *level);
	}

	public static Rectangle zoom(Rectangle rect, double factor){
		double newX = rect.getX()*factor;
		double newY = rect.getY()*factor;
		double newW = rect.getWidth() *factor;
		double newH = rect.getHeight()*factor;
		return new Rectangle(newX, newY, newW, newH);
	}

	public static RoundedRectangle zoom(RoundedRectangle rect, double factor){
		double newX = rect.getX()*factor;
		double newY = rect.getY()*factor;
		double newW = rect.getWidth() *factor;
		double newH = rect.getHeight()*factor;
		double newRadius = rect.getRadius()*factor;
		return new RoundedRectangle(newX, newY, newW, newH, newRadius);
	}

	public static Polygon zoom(Polygon polygon, double factor){
		List<Point> newPoints = new ArrayList<Point>();
		// Builds fresh points so the input polygon's points are not modified here.
		for(Point point : polygon.getPoints()){
			newPoints.add(new Point(
				point.getX() * factor,
				point.getY() * factor));
		}
		return new Polygon(newPoints);
	}

	public static Rectangle zoomCentered(Rectangle rect, double zoomRatio){
		return zoomCentered(rect, zoomRatio, null, null);
	}
	public static Rectangle zoomCentered(Rectangle rect, double zoomRatio, ZoomOriginStorage zoomOriginStorage, Zoom newZoom){
		// Scale by the inverse ratio and shift by half the size change so the centre stays fixed:
		// (0,0,100,50) at ratio 2 gives width 50, height 25, x 25, y 12.5, centre still (50,25).
		double scale = 1.0/zoomRatio;
		double width     = rect.getWidth()*scale;
		double height    = rect.getHeight()*scale;
		double deltaWidth = width - rect.getWidth();
		double deltaHeight = height - rect.getHeight();
		double x = rect.getX() - 0.5 * deltaWidth;
		double y = rect.getY() - 0.5 * deltaHeight;
		return new Rectangle(
			x,
			y,
			width,
			height
		);
	}

	public static Point zoom(final Point p, double factor){
		return new Point(
			p.getX()*factor,
			p.getY()*factor
		);
	}

	public static Dimension zoom(final Dimension d, double factor){
		// Truncates toward zero, e.g. width 3 at factor 1.5 gives 4.
		return new Dimension(
			(int) (d.getWidth() * factor),
			(int) (d.getHeight()* factor)
		);
	}


	// Unzoom (instead of getting full size, we have already zoomed, so bring it back)
	public static Point unZoom(Point p, double factor){
		// Divides by the factor, so a factor of 0 yields non-finite coordinates.
		return zoom(p, 1/factor);
	}

	public static Rectangle unZoom(Rectangle rect, Zoom zoom){
		// Reciprocal of the level: a 200% zoom scales by 0.5.
		double zmLevel = 1 / zoom.getLevel();
		return zoom(rect, zmLevel);
	}

	public static int getMaxPercentLevel(){
		// Truncates, so a maximum of 0.29 would report 28%.
		return (int) (getMaxZoomLevel() * 100);
	}

	public static int getMinPercentLevel(){
		return (int) (getMinZoomLevel() * 100);
	}

	public static boolean isWithinRange(double newLevel){
		// Bounds are inclusive, so exactly the minimum or maximum preset is in range.
		return (getMinZoomLevel() <= newLevel &&
                       newLevel <= getMaxZoomLevel());
	}

	public static String getOutOfRangeMsg(int levelPercent){
		// E.g. 500 with presets from 0.5 to 4 gives "500% <phrase> 50% <and> 400%.", the words
		// coming from resources.
		return levelPercent+"% "+FileHelper.getRes("err.zoom.out.range.phrase")+" "+
			getMinPercentLevel()+"% "+FileHelper.getRes("and")+" "+getMaxPercentLevel()+"%.";
	}

}
