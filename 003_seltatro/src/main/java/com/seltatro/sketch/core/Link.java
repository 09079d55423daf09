package com.seltatro.sketch.core;

import com.seltatro.coreclasses.list.NamedList;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection between a child box and a parent box. Each end joins through a named joint on that
 * box.
 */
public interface Link {
	static final String XML_PLURAL = "Links";

	String getName(); // the name of the link

	String getChildBoxName(); // which box is on the child side?

	String getParentBoxName(); // which box is on the parent side?

	// get name of child joint (this joint resides in childBox)
	String getChildJointName();

	// get name of parent joint (this joint resides in parentBox)
	String getParentJointName();

	// returns all of the lines that make up this link.
	List getLines();


	// returns whether or not this link joins linked boxes together via a loop.
	boolean getIsSelfJoin();


	/**
	 * jointName names either the child joint or the parent joint of this link.
	 */
	public IJoint getJoint(String jointName);

	// used by dragSource to set the location (in current zoom) of one of our
	// joints.
	void moveJoint(String jointName, Point2D newTopLeft);

	// used by dragSource to indicate that the user has rotated one of our joints
	// to the angle given in radians.
	void rotateJoint(String jointName, double radAngle);

	// sets the link regions of this link
	void setRegions(ArrayList newLinkRegions);

	// sets the lines making up link (typically done after join of joints so linkLine
	// starts and ends at join points).
	void setLines(List newLines);

	// sets 2 boxes linked by this relationship. Boxes must previously have joints
	// set (do this in order of ids childBoxId, parentBoxId
	void setBoxes(NamedList boxPair);

	/**
	 * Get the box with the boxName, which must be the name of either the parent
	 * or child box.
	 */
	Rectangle2D getBox(String boxName);

	// returns whether or not this link depends on the given column.
	boolean dependsOn(String columnName);

	// returns true if there is at least one box named boxNm in diag
	boolean requiredBoxGlyphPresent(Diagram diag, String boxNm);
}
