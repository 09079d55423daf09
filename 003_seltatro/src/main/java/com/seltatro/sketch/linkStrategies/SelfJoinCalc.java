package com.seltatro.sketch.linkStrategies;

import com.seltatro.sketch.core.IJoint;
import com.seltatro.sketch.core.Link;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A self ref link has special requirements to ensure that
 * the link looks sensible. This calc class does just that.
 */
public class SelfJoinCalc
{
    /**
     * Default constructor.
     */
    public SelfJoinCalc()
    {
    }

    /**
     * Update the link used by this calculation, note
     * we must not actually create this Link, just update it.
     * @param link the link to update.
     */
    public void updateLink(Link link)
    {
       this.link_ = link;
       // Recalculates joints and lines at once, so the link is updated in place as soon as it is
       // assigned.
       this.refresh();
    }

    //-------------------------------------------------------------------
    // Getters and Setters
    //-------------------------------------------------------------------

    public Link getLink()
    {return link_;}
    
    public int getEdgeA()
    {return edgeA_;}
    
    public int getEdgeB()
    {return edgeB_;}
    
    public double getAngleA()
    {return angleA_;}

    public double getAngleB()
    {return angleB_;}


    //-------------------------------------------------------------------
    // Private Stuff
    //-------------------------------------------------------------------
    
    private void refresh()
    {
        // A self join has only the parent box, so both joints are placed on it.
        boxA_ = link_.getBox("Parent");
        calcEdgesToUse();
        updateJoints();

        List lines = new ArrayList();
        lines.addAll(getConnectionLines());
        link_.setLines(lines);
    }

    /**
     * Uses fixed edges: west for the parent joint, north for the child joint.
     */
    private void calcEdgesToUse()
    {
        edgeA_ = WEST_EDGE;
        edgeB_ = NORTH_EDGE;
    }

    private void updateJoints()
    {
       // Joint B is on the North edge, near the west vertex.
       Point2D jointStartB =
       new Point2D.Double((int)boxA_.getX()+FROM_EDGE,
                          (int)boxA_.getY());

       link_.moveJoint(link_.getChildJointName(),jointStartB);
       link_.rotateJoint(link_.getChildJointName(),90.0);

       // Joint A is on the West edge, near the north vertex.
       Point2D jointStartA =
       new Point2D.Double((int)boxA_.getX(),
                          (int)boxA_.getY()+FROM_EDGE);

       link_.moveJoint(link_.getParentJointName(),jointStartA);
       link_.rotateJoint(link_.getParentJointName(),180.0);
    }

    /**
     * Need to return just the lines to be drawn in our panel
     * to join the offsets.
     * @return the two lines meeting at the corner point.
     */
    private List getConnectionLines()
    {
       IJoint jointA = link_.getJoint(link_.getParentJointName());
       IJoint jointB = link_.getJoint(link_.getChildJointName());

       Point2D jointAEnd = jointA.getEndPoint();
       Point2D jointBEnd = jointB.getEndPoint();

       // The corner takes x from the parent end and y from the child end, so the two lines form an
       // L around the top-left corner.
       double AX = jointAEnd.getX();
       double BY = jointBEnd.getY();

       Point2D cornerPt = new Point2D.Double(AX,BY);

        List lines = new ArrayList();
        // Joint positions must be set first, since the lines are built from the joint end points.
        Line2D
        vertLine = new Line2D.Double(jointAEnd,cornerPt);
        Line2D
        horzLine = new Line2D.Double(cornerPt,jointBEnd);

        lines.add(vertLine);
        lines.add(horzLine);
        return lines;
    }
    
    private Link link_;
    private int edgeA_;
    private int edgeB_;

    private double angleA_;
    private double angleB_;

    private Rectangle2D boxA_;

    /**
     * These edge codes are per instance and must match the values OffsetCalc uses for the same
     * edges.
     */
    public final int FROM_EDGE = 15;
    public final int NORTH_EDGE = 0;
    public final int EAST_EDGE = 1;
    public final int SOUTH_EDGE = 2;
    public final int WEST_EDGE = 3;
}
