package com.seltatro.sketch.core;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.list.NamedList;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

// knows how to draw all of the pieces of a Link
// List lines_;  lines from the source Glyphs that get left open-ended
// TreeMap joints_;  the joints at the parent and child ends (crowfoot type joints)
public class BasicLink implements Link, Glyph, INamed
{
	/**
	 * Names this link; getName and getObjectName both return it, and setName can replace it after
	 * the joints have been built.
	 */
	private String name_;
	private boolean selected_;
	private List lines_ = new ArrayList();
	private ArrayList regions_ = new ArrayList ();
	private TreeMap boxes_ = new TreeMap();
	private TreeMap joints_ = new TreeMap();

	/**
	 * Both box names start empty, so getIsSelfJoin is true and dependsOn("") matches until
	 * setBoxes fills them.
	 */
	private String childBoxName_ = "";
	private String parentBoxName_ = "";
	private double scaleFactor_;

	public static final String PARENT_ID = "Parent";
	public static final String CHILD_ID = "Child";
	public String getParentJointName()   { return "ParentJoint"; }
	public String getChildJointName()    { return "ChildJoint";  }

	public String getParentBoxName()  {return parentBoxName_;}
	public String getChildBoxName()   {return childBoxName_;}

	public BasicLink  (String name){
		name_ = name;
		// Runs while the box names are still empty, so the joint names are built from "" and do
		// not change when setBoxes later sets the names.
		setJoints();
	}

	// place the bounds of each box Glyph in the Link pseudo-Glyph
	// useful for when moving a linked Glyph must adjuct UML lines
	public void setBoxes(NamedList glyphs){
		// set the Parent and Child box names here
		if (glyphs.size() > 0){
			// Element 0 is taken as the parent and element 1 as the child. A null or missing
			// element leaves the old name and box in place.
			Glyph parentGlyph = (Glyph) glyphs.get(0);
			if (parentGlyph != null){
				parentBoxName_ = parentGlyph.getName();
				// Stores the parent's bounds at the time of this call, keyed by PARENT_ID. Moving
				// the parent glyph later does not change the stored box.
				boxes_.put(PARENT_ID, parentGlyph.getBounds2D());
			}
		}
		if (glyphs.size() > 1){
			Glyph childGlyph = (Glyph) glyphs.get(1);
			if (childGlyph != null){
				childBoxName_ = childGlyph.getName();
				boxes_.put(CHILD_ID, childGlyph.getBounds2D());
			}
		}
	}

	// create the parent and child joints of this Link
	private void setJoints(){
		// pass in absolute endpoints (relative 0,0) so that
		// the actual start and end lines be drawn as shapes
		// so that they get updated if a Glyph moves
		CrowfootGlyph jntParent = new CrowfootGlyph (new Point2D.Double(0,0), new Cardinality(false, true, false), 0, getParentBoxName(), getName());
		// Parent joint shows only the cross (exactly one). The child joint below shows the circle,
		// cross and toes.
		joints_.put(getParentJointName(), jntParent);

		// for now, always make the child draw as zero, one or many
		CrowfootGlyph jntChild = new CrowfootGlyph (new Point2D.Double(0,0), new Cardinality(true, true, true), 0, getChildBoxName(), getName());
		joints_.put(getChildJointName(), jntChild);
	}

	public static String getClassName() { return "BasicLink"; }

	// INamed implementation
	public String getObjectName () {	return name_;	}

	// Glyph Implementation
	// include in this the ability to test for closeness to the link line
	public boolean contains(Point2D p) {
		// A hit on either joint's bounds counts before the line test. The joints are checked in
		// key order, ChildJoint before ParentJoint.
		boolean found = false;
		// TODO: rewrite using boolean Shape.contains(Point2D p) method
		Iterator it = joints_.values().iterator();
		while (it.hasNext() && !found){
			Glyph joint = (Glyph) it.next();
			found = joint.contains(p);
		}
		// if not found, then we know it's not a joint hit
		if (!found){
			found = isCloseBy(p);
		}
		return found;
	}
	public boolean contains(double x, double y){	return contains(new Point2D.Double(x,y));	}

	public Rectangle2D getBounds2D()	{
		// Covers only the two joints' bounding boxes, not the lines from the source glyphs.
		Rectangle2D rectChild = getJoint(getChildJointName()).getBounds2D();
		Rectangle2D rectParent = getJoint(getParentJointName()).getBounds2D();

		double minX = Math.min(rectChild.getMinX(), rectParent.getMinX());
		double minY = Math.min(rectChild.getMinY(), rectParent.getMinY());
		double maxX = Math.max(rectChild.getMaxX(), rectParent.getMaxX());
		double maxY = Math.max(rectChild.getMaxY(), rectParent.getMaxY());
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	// OTHER PUBLIC Methods

	public Rectangle2D getBox(String key) 	{ return (Rectangle2D) boxes_.get(key); }
	public IJoint getJoint(String key) 	{ return (IJoint) joints_.get(key);	}
	public String getName()	{	return name_;	}
	public void setName(String name)	{	name_ = name;	}
	public List getLines()	{	return new ArrayList(lines_);  }
	public boolean getIsSelfJoin()	{
		// Comparison ignores case, so "Order" and "order" count as the same box and the link is a
		// self join.
		return (parentBoxName_.equalsIgnoreCase(childBoxName_));
	}
	public boolean dependsOn(String key){
		// Unlike getIsSelfJoin, this comparison is case sensitive. A null key throws
		// NullPointerException.
		boolean depends = (key.equals(parentBoxName_) || key.equals(childBoxName_));
		return depends;
	}
	private boolean isCloseBy(Point2D pt) {
		// this may conceivably be used to set a selecting
		// of a UMLLink line.  If so, then this should be moved
		// to a utility area TODO
		double DISTANCE_OK = 8;

		// must be within the bounds of this Link
		// as well has having its line between the joint ends near the point
		IJoint jtChild = getJoint(getChildJointName());
		IJoint jtParent = getJoint(getParentJointName());
		Point2D endChild = jtChild.getEndPoint();
		Point2D endParent = jtParent.getEndPoint();
		Line2D mainLine = new Line2D.Double(endChild, endParent);
		// ptLineDist measures to the infinite line through both end points. The bounds check below
		// keeps hits near the segment between the joints.
		double distance = mainLine.ptLineDist(pt);
		// 8 is in the same units as the points. It is not multiplied by the scale factor.
		boolean nearLine = (distance <= DISTANCE_OK);
		boolean withinBounds = getBounds2D().contains(pt.getX(), pt.getY());
		return nearLine && withinBounds;
	}

	// currently always returns an empty list
	public List getSelectionShapes(){
		List selectionShapes = new ArrayList();
		getJoint(getParentJointName());
		return selectionShapes;
	}

	// Glyph Implementation
	public boolean isSelectable()	{ return true; }   // capable of being selected

	public void move(Point p){ }
	public void setScaleFactor(double scaleFactor){
		scaleFactor_ = scaleFactor;
		// Only passes the factor on. The joints redraw at the new size on their next refresh, such
		// as buildShapes, move or setAngle.
		Glyph joint = (Glyph) joints_.get(getChildJointName());
		joint.setScaleFactor(scaleFactor_);
		joint = (Glyph) joints_.get(getParentJointName());
		joint.setScaleFactor(scaleFactor_);
	}
	public void setAngle(double angle)	{}

	public void rotateJoint(String key, double angle){
		Glyph joint = (Glyph) joints_.get(key);
		joint.setAngle(angle);
	}
	public void moveJoint(String key, Point2D p){
		Glyph joint = (Glyph) joints_.get(key);
		// Casting to int truncates toward zero, so (3.9, -2.7) moves to (3, -2).
		joint.move(new Point((int)p.getX(), (int)p.getY())); //TODO change to float
	}
	// need to be able to set Lines and Regions, etc.
	public void setLines(List lines)	{	lines_ = lines;	}
	public void setRegions(ArrayList regions ){	regions_ = regions; }
	public void setSelected(boolean selected) {	selected_ = selected;	}
	public boolean getSelected()	{ 	return selected_;			}


	// Validation method
	public boolean requiredBoxGlyphPresent(Diagram diagram, String boxName){
		// if there is not an existing (valid) Parent or Child Glyph fount
		// in the Diagram as passed in, then this Link is not valid
		boolean found = false;
		Iterator it = diagram.getGlyphs().iterator();
		while (it.hasNext() && !found){
			Object obj = it.next();
			if (obj instanceof Glyph){
				Glyph glyph = (Glyph) obj;
				// Ignores case, like getIsSelfJoin. Entries that are not Glyphs are skipped.
				found = glyph.getName().equalsIgnoreCase(boxName);
			}
		}
		return found;
	}

}
