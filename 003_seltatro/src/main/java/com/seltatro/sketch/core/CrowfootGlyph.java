/*
 * Builds the drawable pieces of a crowfoot joint at one link end: a backbone line, a zero circle,
 * a one cross bar and three many toes. Each piece is laid out along the positive x axis, rotated
 * by the angle with GeometryHelper.rotatePointJ2D and shifted by the start point. refresh rebuilds
 * every piece into shapes_ and then takes bounds_ from them. buildShapes refreshes again and
 * returns only the pieces the Cardinality allows.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.element.Cardinality;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.TreeMap;

// a crowfoot joint at one end of a link: a backbone line plus a circle (zero),
// a cross (one) and three toes (many), shown according to its Cardinality

public final class CrowfootGlyph implements IJoint {
	private String name_;
	private Point2D start_;
	private double angle_;
	private double scaleFactor_ = 1;

	private TreeMap shapes_ = new TreeMap();

	private Cardinality cardinality_;
	private Rectangle2D bounds_;
	private boolean selected_;

	/**
	 * Sets no start, cardinality or angle and runs no refresh, so shapes_ stays empty until one is
	 * run.
	 */
	public CrowfootGlyph(){};
	public CrowfootGlyph(Point2D start, Cardinality cardinality, double angle, String entityName, String linkName)
	{
		start_ = start;
		cardinality_ = cardinality;
		angle_ = angle;
		// The name joins link and entity names with a space; setName leaves it unchanged.
		name_ = linkName + " " + entityName;
		refresh();
	}

	/**
	 * Shapes must be drawn before setBounds, which reads each of them from shapes_.
	 */
	private void refresh(){
		drawShapes();
		setBounds();
	}
	private void drawShapes() {
		shapes_.clear();
		drawCircle();
		drawCross();
		drawFoot();
		drawBackBone();
	}
	private void drawBackBone() {
		shapes_.put(getBackBoneKey(), new Line2D.Double(getStartPoint(), getEndPoint()));
	}
	private void drawCircle() {
		// The circle sits just past the cross: at scale 1 its centre is x = 6 + 1 + 3 = 10,
		// spanning x 7 to 13 before rotation.
		Point2D center = new Point2D.Double( getOffset() + 1 + getCircleRadius() , 0) ;
		center = GeometryHelper.rotatePointJ2D(center, angle_);
		center = GeometryHelper.add(center, start_);
		Ellipse2D circle = GeometryHelper.getEllipse(
				center,
				2 * getCircleRadius(),
				2 * getCircleRadius()
		) ;
		shapes_.put(getCircleKey(), circle) ;
	}
	private void drawCross() {
		// The cross bar is vertical at x = offset, from y = +r to -r, e.g. (6, 3) to (6, -3) at
		// scale 1.
		Point2D ptA = new Point2D.Double (getOffset(),  getCircleRadius());
		Point2D ptB = new Point2D.Double(getOffset(),  - getCircleRadius());
		ptA = GeometryHelper.rotatePointJ2D(ptA, angle_);
		ptB = GeometryHelper.rotatePointJ2D(ptB, angle_);
		ptA = GeometryHelper.add(ptA, start_);
		ptB = GeometryHelper.add(ptB, start_);
		shapes_.put(getCrossKey(), new Line2D.Double(ptA, ptB));
	}
	private void drawFoot() {
		// All three toes start at (offset, 0) and end at x = 0, at y = +r, 0 and -r, so the foot
		// spreads back toward the start point.
		Point2D ptCommon = GeometryHelper.rotatePointJ2D(
				new Point2D.Double(getOffset(), 0),
				angle_
		);
		Point2D ptLeft = GeometryHelper.rotatePointJ2D(
				new Point2D.Double(0, getCircleRadius()),
				angle_
		);
		Point2D ptMiddle = GeometryHelper.rotatePointJ2D(
				new Point2D.Double(0, 0),
				angle_
		);
		Point2D ptRight = GeometryHelper.rotatePointJ2D(
				new Point2D.Double(0, -getCircleRadius()),
				angle_
		);
		ptCommon = GeometryHelper.add(ptCommon, start_);
		ptLeft = GeometryHelper.add(ptLeft, start_);
		ptMiddle = GeometryHelper.add(ptMiddle, start_);
		ptRight = GeometryHelper.add(ptRight, start_);
		shapes_.put(getLeftToeKey(), new Line2D.Double(ptCommon, ptLeft));
		shapes_.put(getMiddleToeKey(), new Line2D.Double(ptCommon, ptMiddle));
		shapes_.put(getRightToeKey(), new Line2D.Double(ptCommon, ptRight));
	}

	private void setBounds(){
		// Merges the bounds of every piece, including ones the cardinality hides, so hit tests
		// cover them all.
		Rectangle2D maxRect = ((Shape)shapes_.get(getCircleKey())).getBounds2D();
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getCrossKey())).getBounds2D(), maxRect);
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getLeftToeKey())).getBounds2D(), maxRect);
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getMiddleToeKey())).getBounds2D(), maxRect);
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getRightToeKey())).getBounds2D(), maxRect);
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getBackBoneKey())).getBounds2D(), maxRect);
		maxRect = GeometryHelper.getMaxBounds(((Shape)shapes_.get(getCircleKey())).getBounds2D(), maxRect);
		bounds_ = maxRect;
	}

	// SCALING METHODS
	public void setScaleFactor(double scaleFactor){
		// Does not refresh; shapes and bounds keep the old size until buildShapes, move or
		// setAngle runs, while getEndPoint uses the new size at once.
		scaleFactor_ = scaleFactor;
	}
	public double getOffset(){ return (6 * scaleFactor_);}
	/**
	 * The cast truncates before adding 1: scale 1.5 gives 3 + 1 = 4, scale 0.4 gives 0 + 1 = 1.
	 */
	public double getCircleRadius(){ return (int) (2.0 * scaleFactor_) + 1; }
	public double getBackBoneLength(){ return getOffset() + 2 + (3 * getCircleRadius());}
	public int getGeneralLength(){ return (int) getBackBoneLength();  }
	public int getGeneralHeight(){ return (int)(2*getCircleRadius()); }
	// GENERAL METHODS
	public Cardinality getCardiality()	{  return cardinality_;  }

	// ACCESS KEY METHODS
	private String getBackBoneKey(){ return "BackBone"; }
	private String getLeftToeKey()   { return "LeftToe";  }
	private String getRightToeKey()   { return "RightToe";  }
	private String getMiddleToeKey()   { return "MiddleToe";  }
	private String getCrossKey()       { return "Cross";  }
	private String getCircleKey()	 { return "Circle";     }

	public double getAngle() { return angle_;	}

	// IJoint Implementation
	public boolean contains(Point2D p)  { return getBounds2D().contains(p);}
	public boolean contains(double x, double y) {     return contains(new Point2D.Double(x, y));}

	public Rectangle2D getBounds2D() {
		return bounds_;
	}

	public String getName() {  return name_; }
	// name only changed during deserialization?
	public void setName(String name) {}

	/**
	 * Refreshes first so the list reflects the current scale; the backbone comes first, then
	 * circle, cross and toes as the cardinality allows.
	 */
	public ArrayList buildShapes() {
		refresh();
		ArrayList showShapes = new ArrayList();
		showShapes.add(shapes_.get(getBackBoneKey()));
		if (cardinality_.getAllowZero())
			showShapes.add(shapes_.get(getCircleKey()));
		if (cardinality_.getAllowOne())
			showShapes.add(shapes_.get(getCrossKey()));
		if (cardinality_.getAllowMany())	{
			showShapes.add(shapes_.get(getLeftToeKey()));
			showShapes.add(shapes_.get(getMiddleToeKey()));
			showShapes.add(shapes_.get(getRightToeKey()));
		}
		return showShapes;
	}
	public boolean isSelectable() {  return false; }

	public void move(Point p) {
		start_ = p;
		refresh();
	}

	public void setAngle(double angle) {
		// refresh passes the angle to rotatePointJ2D, which throws IllegalArgumentException for
		// angles outside -360 to 360.
		angle_ = angle;
		refresh();
	}

	public void setSelected(boolean selected) {  selected_ = selected; }
	public boolean getSelected() {  return selected_; }

	public Point2D getEndPoint()	{
		// Angle is in degrees; y is subtracted because Java2D y grows downward, so at scale 1 a
		// start (10, 20) gives (27, 20) at 0 degrees and (10, 3) at 90.
		double radians = Math.toRadians(angle_);
		double endX = start_.getX()  + (Math.cos(radians) * getBackBoneLength());
		double endY = start_.getY()  - (Math.sin(radians) * getBackBoneLength()); //invert y
		return new Point2D.Double(endX, endY);
	}
	public Point2D getStartPoint()	{
		return new Point2D.Double(start_.getX(), start_.getY());
	}

}
