package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.diagram.autoLayout.ArcCornerCtrl;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out all of the foreign key glyphs that use
 * the RightAngle Lines style.
 */

public class RightAngleLinesCtrl {
    // Edge and vertical direction codes as reported by FkRightAngleLinkCtrl
    private static final int NORTH = 0;
    private static final int EAST = 1;
    private static final int SOUTH = 2;
    private static final int WEST = 3;

    private ArcCornerCtrl arcCornerCtrl_;

    private List selfJoins_;
    private List childExtendedLinks_;

    private List bentLinks_;

    private List nwLinks_;
    private List neLinks_;
    private List swLinks_;
    private List seLinks_;

    private int westCount_;
    private int eastCount_;

    private double jointLength_;
    private double jointHeight_;
    private double parallelGap_;
    private Table chdTbl_;

public static final double BEND_BOX_GAP = 10.0;
public static final int ARC_SPACE = 4;

    public RightAngleLinesCtrl() {
        arcCornerCtrl_ = new ArcCornerCtrl();
        selfJoins_ = new ArrayList();
        childExtendedLinks_ = new ArrayList();
        bentLinks_ = new ArrayList();
        nwLinks_ = new ArrayList();
        neLinks_ = new ArrayList();
        swLinks_ = new ArrayList();
        seLinks_ = new ArrayList();
        westCount_ = 0;
        eastCount_ = 0;
        jointLength_ = 0.0;
        jointHeight_ = 0.0;
        parallelGap_ = 0.0;
    }

    // private methods
    private void reset() {
    	// Called at the start of getLinkLines(), resets the collections
        // for the next set of shapes
        westCount_ = 0;
        eastCount_ = 0;
        selfJoins_.clear();
        childExtendedLinks_.clear();
        bentLinks_.clear();
        nwLinks_.clear();
        neLinks_.clear();
        swLinks_.clear();
        seLinks_.clear();
    }

    // Methods for setting the collections

    public void setJointLength(double length) {
        jointLength_ = length;
    }

    public void setJointHeight(double height) {
        jointHeight_ = height;
    }

    public void setParallelGap(double gap) {
        parallelGap_ = gap;
    }


     /**
      * Puts each fk linking direction into a list so that later
      * the lanes can be put into order of length.
      * The two southern lists are reversed before the lines are built.
     */
    public Map getLinkLines(
            NamedList linkedGlyphs,
            Map linkGlyphsOfCrntTbl,
            Table chdTbl) {
        // Links are classified in the table's foreign-key order, which fixes lane order; the glyph
        // name is built as table dot-name plus "." plus the foreign key name.
        reset();

        chdTbl_ = chdTbl;
        List fks = chdTbl_.getFksInOrder();
        Iterator itor = fks.iterator();
        while(itor.hasNext()){
            ForeignKey fk = (ForeignKey)itor.next();
            String tableFqName = chdTbl_.getDotNote();
        	String fkName = fk.getName();
        	String glyphName = tableFqName + "." + fkName;

            INamed fkGlyphAsName = linkedGlyphs.get(glyphName);

        	if (fkGlyphAsName != null) {
        		ForeignKeyGlyph fkGlyph =
        			(ForeignKeyGlyph) fkGlyphAsName;
                FkRightAngleLinkCtrl fkCtrl = (FkRightAngleLinkCtrl)
                    linkGlyphsOfCrntTbl.get(fkGlyph.getName());
        		addToDirectionMap(fkCtrl);
        	}
        }

        //reverse the two southern lists for easier processing
        Collections.reverse(swLinks_);
        Collections.reverse(seLinks_);

        return getLinkLinesDisp(linkGlyphsOfCrntTbl);
    }

    // The directions are:
    //  SELF_JOINS, CHILD_EXTENDED, then the NW, SW, NE and SE quadrants
    private void addToDirectionMap(FkRightAngleLinkCtrl ctrl) {
        String fkName = ctrl.getName();
        List list; // list that the current fk belongs to

        // Self joins and child-extended links skip quadrant classification, and so also skip the
        // bent-first ordering.
        if (ctrl.getIsSelfJoin()) {
            selfJoins_.add(fkName);
            return;
        }
        if (ctrl.getIsChildExtended()){
            childExtendedLinks_.add(fkName);
            return;
        }
        // Otherwise classify by child edge and vertical direction
        int direction = ctrl.getChildEdge();
        int vertDirection = ctrl.getVertDirection();
        int quad1 = WEST;
        // A vertical direction other than NORTH or SOUTH leaves list null, and the add below then
        // throws.
        list = null;

        if (direction == quad1){
            if (vertDirection == NORTH) {
                list = nwLinks_;
            }
            if (vertDirection == SOUTH) {
                list = swLinks_;
            }
        }
        else {
            if (vertDirection == NORTH) {
                list = neLinks_;
            }
            if (vertDirection == SOUTH) {
                list = seLinks_;
            }
        }

        // A bent link goes at the front of its list, so it gets the innermost lane, before the
        // reversal of the southern lists.
        if (ctrl.getIsBent()) {
        	//The bent ones get put in front
            list.add(0, fkName);
        }
        else {
            list.add(fkName);
        }
    }

	/**
	 * Gets a Map that contains the line shapes that connect a child
	 * table to its parent for all fks of that child table
	 * @param linkedTable the link controls, mapped by fk glyph name
	 * @return the line shapes, mapped by fk glyph name
	 */
	private Map getLinkLinesDisp(Map linkedTable) {
		// The order matters because west and east lane counters accumulate across calls. On the
		// west side, NW takes the first lanes, then SW, then child-extended. On the east side,
		// self joins go first, then NE, then SE.
		Map fkLineShapes = new HashMap();
    fkLineShapes.putAll(
        getQuadrantLines(linkedTable, nwLinks_, WEST));
    fkLineShapes.putAll(
        getQuadrantLines(linkedTable, swLinks_, WEST));
    fkLineShapes.putAll(
        getQuadrantLines(linkedTable,
            childExtendedLinks_, WEST));

    fkLineShapes.putAll(
        getQuadrantLines(linkedTable, selfJoins_, EAST));
    fkLineShapes.putAll(
      getQuadrantLines(linkedTable, neLinks_, EAST));
    fkLineShapes.putAll(
      getQuadrantLines(linkedTable, seLinks_, EAST));
	 return fkLineShapes;
	}

	private Map getQuadrantLines(
        Map fkCtrls,
        List fkNames,
        int edgeDir) {
		Map lines = new HashMap();
        // The count carries on from earlier quadrants on the same side, so lanes never overlap
        // between quadrants.
        int quadCount = (edgeDir == WEST) ?
            westCount_ : eastCount_;

		// Each link gets its own lane, offset by parallelGap_ * quadCount
		Iterator itor = fkNames.iterator();
		while (itor.hasNext()) {
			String fkName = (String)itor.next();
			List currentLines = new ArrayList();
			FkRightAngleLinkCtrl fkCtrl =
                (FkRightAngleLinkCtrl) fkCtrls.get(fkName);
			int childSign = getSign(fkCtrl.getChildEdge());
			int parSign = getSign(fkCtrl.getParentEdge());
			// The line starts past the joint's crowfoot length, outward from the edge: for a west
			// edge at x=100 with a joint length of 8, it starts at 92.
			double sgn_xChLineEnd = fkCtrl.getChildX() + (childSign * jointLength_);
			double sgn_yChLineEnd = fkCtrl.getChildY();
			double sgn_xParLineEnd = fkCtrl.getParentX() +
               (parSign * jointLength_);
			double sgn_yParLineEnd = fkCtrl.getParentY();
			// Construct longest horizontal line from the child joint ~ Line 1
			double xEndLine1 = sgn_xChLineEnd +
                (childSign * ARC_SPACE) + (childSign * parallelGap_ * quadCount);
			double yEndLine1 = sgn_yChLineEnd;

            if (isChildExtended(fkName)){
			    // this will bring the line horizontal line out
                // and over towards the parent as far as possible, even
                // beyond the parent.
                xEndLine1 = Math.min(xEndLine1, sgn_xParLineEnd);
            }
			Line2D line1 = new Line2D.Double(
				sgn_xChLineEnd, sgn_yChLineEnd, xEndLine1, yEndLine1);
			// Add line1 and arc to Shape list
			currentLines.addAll(getConnectingShapes(fkCtrl, line1,
				sgn_xParLineEnd, sgn_yParLineEnd));

			//Add the current array to the map and increment the count
			lines.put(fkName, currentLines);
			quadCount += 1;
		}
        if (edgeDir == WEST) {
			westCount_ = quadCount;
		}
		else {
			eastCount_ = quadCount;
		}
		return lines;
	}

	// Most of the lines in the diagram are calculated here
	private List getConnectingShapes(
            FkRightAngleLinkCtrl fkCtrl,
            Line2D line1,
            double sgn_xParLineEnd,
            double sgn_yParLineEnd) {
        // The parent glyph will lie directly across from the
    	// child foreign key joint with the short horizontal
    	// line dropping down just above the corner of its
    	// parent glyph table

        double xEndLine2 = line1.getX2();
    	double yEndLine2 = line1.getY2();
    	// Without a bend, the route is three segments: out to the lane, vertically to the parent
    	// row, then across to the parent joint.
    	if (!fkCtrl.getIsBent()) {

    		// This can only happen when the parent
    		// is farther out on the horizontal than
    		// the child column joint

            Line2D.Double line2 = new Line2D.Double(
                    xEndLine2, yEndLine2,
                    xEndLine2, sgn_yParLineEnd);

            Line2D.Double line3 = new Line2D.Double(
                    xEndLine2, sgn_yParLineEnd,
                    sgn_xParLineEnd, sgn_yParLineEnd);

            return arcCornerCtrl_.addArcsToLinesBasic(
               line1, line2, line3);
        }
        else {
            return getBentConnectingShapes(fkCtrl, line1, sgn_xParLineEnd, sgn_yParLineEnd);
        }
    }

    private List getBentConnectingShapes(
            FkRightAngleLinkCtrl fkCtrl,
            Line2D line1,
            double sgn_xParLineEnd,
            double sgn_yParLineEnd) {
// If "bent" then there are more line segments
        // to join line1 to the parent box corner
        double xEndLine2 = line1.getX2();
        double yEndLine2 = line1.getY2();

        double bentGap = BEND_BOX_GAP;
        double yParHorLineEnd;
        Rectangle2D parBox = fkCtrl.getParentBox();
        // The bend level sits BEND_BOX_GAP beyond the parent box: below it when the direction is
        // NORTH, above it otherwise. The gap is not scaled, unlike the lane gap.
        if (fkCtrl.getVertDirection() == NORTH) {
            yParHorLineEnd = parBox.getMaxY() + bentGap;
        }
        else {
            yParHorLineEnd = parBox.getMinY() - bentGap;
        }
        // line2 extends up to/down to parent bend line level
        Line2D.Double line2 = new Line2D.Double(
                xEndLine2, yEndLine2,
                xEndLine2, yParHorLineEnd);

        // line3 extends across taking into account arc heights
        double childSign = getSign(fkCtrl.getParentEdge());
        xEndLine2 = sgn_xParLineEnd +
           childSign * ARC_SPACE;
        yEndLine2 = line2.getY2();
        Line2D.Double line3 = new Line2D.Double(
                line2.getX2(), yEndLine2,
                xEndLine2, yEndLine2);

        // line4 extends down beyond the parent bend line
        Line2D.Double line4 = new Line2D.Double(
                xEndLine2, line3.getY2(),
                xEndLine2, sgn_yParLineEnd);

        // line5 goes across to bump up against the parent box
        Line2D.Double line5 = new Line2D.Double(
                xEndLine2, line4.getY2(),
                sgn_xParLineEnd, sgn_yParLineEnd);

        return arcCornerCtrl_.addArcsToLinesBent(
             line1, line2, line3, line4, line5);
    }

	/**
	 * Only WEST gives -1; every other edge code gives +1.
	 */
	private int getSign(int direction) {
		return (direction == WEST)
			? -1 : 1;
	}

	private boolean isChildExtended(String fkName){
        return childExtendedLinks_.contains(fkName);
    }
}
