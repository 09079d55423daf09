package com.seltatro.sketch.core;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

public final class GeometryHelper {

	public static Rectangle2D getMaxBounds(Rectangle2D rectA, Rectangle2D rectB){
		// Works as a union of the two rectangles. Each edge comes from whichever rectangle reaches
		// further.
		double minX = (rectA.getMinX() < rectB.getMinX())? rectA.getMinX() : rectB.getMinX();
		double minY = (rectA.getMinY() < rectB.getMinY())? rectA.getMinY() : rectB.getMinY();
		double maxX = (rectA.getMaxX() > rectB.getMaxX())? rectA.getMaxX() : rectB.getMaxX();
		double maxY = (rectA.getMaxY() > rectB.getMaxY())? rectA.getMaxY() : rectB.getMaxY();
		return new Rectangle2D.Double(minX, minY, (maxX - minX), (maxY - minY));
	}
	
	public static Rectangle2D getRectFromPoints(Point2D ptA, Point2D ptB){
		// Starts with a zero-size rectangle at ptA, so the result spans exactly the two points in
		// any order.
		Rectangle2D rect = new Rectangle2D.Double(ptA.getX(), ptA.getY(), 0, 0);
		rect.add(ptB);
		return rect;
	}
	
	public static Point2D add(Point2D pA, Point2D pB){ return move(pA, pB.getX(), pB.getY()); }
	public static Point2D move(Point2D p, double deltaX, double deltaY){
	  return new Point2D.Double(p.getX() + deltaX, p.getY() + deltaY);
	}
	
	public static Point2D rotatePointJ2D(Point2D p, double degrees){
		// NOTE: Java2D y-axis is inverted
		degrees = normalizeAngle(degrees);
		// Flips y before and after the turn so a positive angle turns counter-clockwise on screen.
		Point2D pt = GeometryHelper.rotatePoint(new Point2D.Double(p.getX(), -p.getY()), degrees);
		return new Point2D.Double(pt.getX(), -pt.getY());
	}

	public static double getAngleJ2D(Point2D ptA, Point2D ptB) {
		// always call with ptA as the start of the compared solid Glyph
		// ptB must be the free (unattached) end of the Join
		// these variables help clarify the passed in priorities
		Point2D ptStart = ptA;
		Point2D ptEnd = ptB;
		
		// NOTE: Java2D y-axis is inverted
		double radians = Math.atan2( (-ptEnd.getY() - (-ptStart.getY())), (ptEnd.getX() - ptStart.getX()));
		return Math.toDegrees(radians);
	}
	
	
	public static String getLineStr(Line2D line){
		return "x1=" + line.getX1() + 
		             ", y1=" + line.getY1() +
		             ", x2=" + line.getX2() + 
				 ", y2=" + line.getY2();
	}

	// rotates a point about the origin
	public static Point2D rotatePoint(Point2D p, double degrees) throws IllegalArgumentException {

  /* To rotate a right triangle centred at the origin,
   * with one end of the hypotenuse at (a, b),
   * by an angle of theta, the coordinates of the new
   * triangle will be (a cos theta - b sin theta, a sin theta + b cos theta).
   */
	  if (!(degrees >= 0 && degrees <= 360))
			throw new IllegalArgumentException("Angle must be between 0 and 360, but supplied value was: " + Double.toString(degrees));

		// first retrieve the angle to the given point
		// then rotate

		double x = p.getX();
		double y = p.getY();
		// Converts to polar form and adds the angle. (1,0) turned by 90 gives about (0,1), with
		// rounding error near zero.
		double hyp = Point2D.distance(x, y, 0, 0);
		double baseAngle = Math.atan2(y, x);

		double totalRadians = baseAngle + Math.toRadians(degrees);

		double cos = Math.cos(totalRadians);
		double newX = hyp * Math.cos(totalRadians);
		double newY = hyp * Math.sin(totalRadians);
		return new Point2D.Double(newX, newY);

	}

	public static ArrayList rotatePoints(ArrayList points, double degrees) {
		ArrayList rotated = new ArrayList();
		Iterator it = points.iterator();
		while (it.hasNext()) {
			Point2D p = (Point2D) it.next();
			rotated.add(rotatePoint(p, degrees));
		}
		return rotated;
	}

	// reduces an angle to below a full turn, keeping its sign
	public static double reduceAngle(double degrees) {
		if (degrees >= 0) {
			// Truncates whole turns: 725 becomes 5 and -725 becomes -5.
			int factor = (int) (degrees / 360);
			return degrees - factor * 360;
		} else return -reduceAngle(-degrees);
	}

	public static double normalizeAngle(double degrees) throws IllegalArgumentException {
		if (!(degrees <= 360 && degrees >= -360))
			throw new IllegalArgumentException("Angle must be between -360 and 360, but supplied value was: " + Double.toString(degrees));

		if (degrees < 0)
		{
			// -90 becomes 270. Both -360 and 360 are allowed through, and -360 maps to 0.
			return 360 + degrees;
		} else {
			return degrees;
		}
	}

	public static Ellipse2D getEllipse(Point2D center, double width, double height){
		// Ellipse2D takes its top-left corner, so half the size is subtracted from the centre.
		Point2D basePoint = new Point2D.Double(
				center.getX() - (0.5 * width),
				center.getY() - (0.5 * height)
		);
		return new Ellipse2D.Double( basePoint.getX(), basePoint.getY(), width, height) ;
	}

}
