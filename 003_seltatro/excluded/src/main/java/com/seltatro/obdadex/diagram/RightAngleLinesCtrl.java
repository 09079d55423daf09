package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.diagram.autoLayout.ArcCornerCtrl;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Calculates the points required to render a succession of right angle
 * Foreign Key links.
 */
public class RightAngleLinesCtrl {
	private ArcCornerCtrl arcCornerCtrl_ = new ArcCornerCtrl();
	private List selfJoins_ = new ArrayList();
	private List childExtendedLinks_ = new ArrayList();
	private List bentLinks_ = new ArrayList();
	private List nwLinks_ = new ArrayList();
	private List neLinks_ = new ArrayList();
	private List swLinks_ = new ArrayList();
	private List seLinks_ = new ArrayList();
	private int westCount_ = 0;
	private int eastCount_ = 0;
	private double jointLength_ = 0.0;
	private double jointHeight_ = 0.0;
	private double parallelGap_ = 0.0;
	private Table chdTbl_;
	public static final double BEND_BOX_GAP = 10d;
	public static final int ARC_SPACE = 4;
	
	public RightAngleLinesCtrl() {
		super();
	}
	
	private void reset() {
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
	
    public void setJointLength(double jointLength){
        jointLength_ = jointLength;
    }

    public void setJointHeight(double jointHeight) {
        jointHeight_ = jointHeight;
    }
    
    public void setParallelGap(double gap){
        parallelGap_ = gap;
    }
	
	/*
	 * Puts the fk links into four categories, NW, NE, SW, SE and issues coordinates for them.
	 * Accepts the link glyphs.
	 */
	public Map getLinkLines(NamedList links, Map linkCtrls, Table chdTbl) {
		// Clear the state from any earlier call. Without this, links from a previous child table
		// would be drawn again and the west and east offsets would keep growing.
		reset();
		chdTbl_ = chdTbl;
		List fks = chdTbl_.getFksInOrder();
		Iterator fkIter = fks.iterator();
		while (fkIter.hasNext()) {
			ForeignKey fk = (ForeignKey)fkIter.next();
			String fkFqn = chdTbl_.getDotNote() + "." + fk.getName();
			Object linkObj = links.get(fkFqn);
			if (linkObj != null) {
				ForeignKeyGlyph link = (ForeignKeyGlyph)linkObj;
				FkRightAngleLinkCtrl ctrl = (FkRightAngleLinkCtrl)linkCtrls.get(link.getName());
				addToDirectionMap(ctrl);
			}
		}
		// Lines need to be added in reverse order ending at westCount_ so they
		// will flow well. Do that here.
		Collections.reverse(swLinks_);
		Collections.reverse(seLinks_);
        Map linkLines = getLinkLinesDisp(linkCtrls);
		return linkLines;
	}
	
	/*
	 * Add the name of the fk to the correct quadrant list.
	 * Edge 3 is the west edge; direction 0 is upwards, 2 is downwards.
	 */
	private void addToDirectionMap(FkRightAngleLinkCtrl ctrl){
		String name = ctrl.getName();
		// Self joins and child-extended links skip the quadrant lists. They are offset in
		// getLinkLinesDisp on the east and west side respectively.
		if (ctrl.getIsSelfJoin()) {
			selfJoins_.add(name);
			return;
		}
		if (ctrl.getIsChildExtended()) {
			childExtendedLinks_.add(name);
			return;
		}
		int edge = ctrl.getChildEdge();
		int direction = ctrl.getVertDirection();
		List quadrantList = null;
		// Edge 3 is west and any other edge counts as east. Only directions 0 and 2 choose a list,
		// so another value leaves quadrantList null.
		if (edge == 3) {
			if (direction == 0) {
				quadrantList = nwLinks_;
			}
			if (direction == 2) {
				quadrantList = swLinks_;
			}
		} else {
			if (direction == 0) {
				quadrantList = neLinks_;
			}
			if (direction == 2) {
				quadrantList = seLinks_;
			}
		}
		// Bent links go to the front of their list and get the smallest offset. For SW and SE the
		// lists are reversed afterwards, so there the bent links end up with the largest offset.
		if (ctrl.getIsBent()) {
			quadrantList.add(0, name);
		} else {
			quadrantList.add(name);
		}
	}
	
	/*
	 * Compute lines for NW, NE, SW and SE quadrants
	 */
	private Map getLinkLinesDisp(Map linkCtrls){
		Map linesMap = new HashMap();
		// The order of these calls matters. westCount_ runs on through NW, SW and child-extended
		// links, and eastCount_ through self joins, NE and SE. Each later link sits one
		// parallelGap_ further out.
		linesMap.putAll(getQuadrantLines(linkCtrls, nwLinks_, 3));
		linesMap.putAll(getQuadrantLines(linkCtrls, swLinks_, 3));
		linesMap.putAll(getQuadrantLines(linkCtrls, childExtendedLinks_, 3));
		linesMap.putAll(getQuadrantLines(linkCtrls, selfJoins_, 1));
		linesMap.putAll(getQuadrantLines(linkCtrls, neLinks_, 1));
		linesMap.putAll(getQuadrantLines(linkCtrls, seLinks_, 1));
		return linesMap;
	}
	
	/*
	 * Find the points needed to render the lines.
	 */
	private Map getQuadrantLines(Map ctrls, List quadrantList, int latEdge){
		Map linesMap = new HashMap();
		List lines;
		int childSign;
		int parentSign;
		// Start from the count the previous lists on this side left behind.
		int edgeCount = latEdge == 3 ? westCount_ : eastCount_;
		Iterator it = quadrantList.iterator();
		while (it.hasNext()) {
			String fkName = (String)it.next();
			lines = new ArrayList();
			FkRightAngleLinkCtrl ctrl = (FkRightAngleLinkCtrl)
				ctrls.get(fkName);
			childSign = getSign(ctrl.getChildEdge());
			parentSign = getSign(ctrl.getParentEdge());
			double childStartX = ctrl.getChildX() + (childSign * jointLength_);
			double childStartY = ctrl.getChildY();
			double parentStartX = ctrl.getParentX() + (parentSign * jointLength_);
			double parentStartY = ctrl.getParentY();
			// Example: childX 100 on edge 3 (sign -1), jointLength_ 8, parallelGap_ 10, edgeCount
			// 2. The start is 92 and the end is 92 - 4 - 20 = 68.
			double childEndX = childStartX + (childSign * ARC_SPACE) + 
				(childSign * parallelGap_ * edgeCount);
			double childEndY = childStartY;
            if (isChildExtended(fkName)) {
            	// A child-extended run never ends to the right of the parent's joint start.
            	childEndX = Math.min(childEndX, parentStartX);
            }
            Line2D childLine = new Line2D.Double(childStartX, childStartY,  
                    childEndX, childEndY);
            // Add the rest of the connecting lines and arcs.
            lines.addAll(getConnectingShapes(ctrl, childLine, parentStartX, 
            		parentStartY));
            linesMap.put(fkName, lines);
            edgeCount++;
		}
		// Store the advanced count so the next list on the same side continues outward.
		if (latEdge == 3) {
			westCount_ = edgeCount;
		}
		else {
			eastCount_ = edgeCount;
		}
		return linesMap;
	}

    /*
     * Make the lines that follow the horizontal line segment out of the child
     * table and connect to the parent.
     */
    private List getConnectingShapes(FkRightAngleLinkCtrl ctrl, 
    		Line2D childLine, double parentStartX, 
    		double parentStartY) {
		double childEndX = childLine.getX2();
		double childEndY = childLine.getY2();    	
        if (! ctrl.getIsBent()) {
            Line2D vertLine = new Line2D.Double(childEndX, 
                    childEndY,  childEndX, parentStartY);
            Line2D parentLine = new Line2D.Double(childEndX, parentStartY, 
                    parentStartX, parentStartY);
            List lines = arcCornerCtrl_.addArcsToLinesBasic(childLine, 
            		vertLine, parentLine);
            return lines;
        }
        return getBentConnectingShapes(ctrl, childLine, parentStartX, 
        		parentStartY);
    }
        
    /*
     * Get the lines that follow a bent path to connect the parent.
     */
    private List getBentConnectingShapes(FkRightAngleLinkCtrl ctrl, 
    		Line2D childHorz, double parentStartX, 
    		double parentStartY) {
		double childEndX = childHorz.getX2();
		double childEndY = childHorz.getY2();
        // AWT y grows downward. An upward link runs BEND_BOX_GAP below the parent box, and a
        // downward link runs BEND_BOX_GAP above it.
        double horzLineY = ctrl.getVertDirection() == 0 ?
        		ctrl.getParentBox().getMaxY() + BEND_BOX_GAP :
        		ctrl.getParentBox().getMinY() - BEND_BOX_GAP;
		int parentSign = getSign(ctrl.getParentEdge());
		// Step ARC_SPACE past the parent joint to leave room for the corner arc.
		double horzParentX = parentStartX + (parentSign * ARC_SPACE);
        Line2D childVert = new Line2D.Double(childEndX, childEndY, 
        		childEndX, horzLineY);
        Line2D horz = new Line2D.Double(childEndX, horzLineY, 
        		horzParentX, horzLineY);
        Line2D parentVert = new Line2D.Double(horzParentX, 
        		horzLineY, horzParentX, parentStartY);
        Line2D parentHorz = new Line2D.Double(horzParentX, parentStartY, 
        		parentStartX, parentStartY);
        List lines = arcCornerCtrl_.addArcsToLinesBent(childHorz, 
        		childVert, horz, 
        		parentVert, parentHorz);
		return lines;
    }
    
    /*
     * Returns the direction of the horizontal line from the edge.
     */
    private int getSign(int edge){
		// Lines leave west edges toward negative x. Every other edge is treated as east.
		int sign = (edge == 3) ? -1 : 1;
		return sign;
    }
	
    /*
     * Return true if specified link is in the child extended list.
     */
	private boolean isChildExtended(String fkName){
		return childExtendedLinks_.contains(fkName);
	}

}
