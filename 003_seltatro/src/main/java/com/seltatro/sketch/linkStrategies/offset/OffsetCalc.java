package com.seltatro.sketch.linkStrategies.offset;

import com.seltatro.sketch.core.GeometryHelper;
import com.seltatro.sketch.core.IJoint;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.linkStrategies.RectOverlapCalc;
import com.seltatro.sketch.linkStrategies.SelfJoinCalc;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A Link uses a set of offsets to direct where the link
 * will touch the Glyphs. But since Glyphs come in all shapes and
 * sizes we need to work out an automatic way of specifing those
 * offsets. This is currently what this class does.
 * Complicated eh?
 * <p>
 * Although for the most part this will be a case of:
 * <li>Move the joint as required
 * <li>Rotate to face the center of the adjacent box
 * However if using the basic approach leaves the link sticking out aggressively
 * we may look at other options.
 */
public class OffsetCalc
{
    //-------------------------------------------------------------------
    // Constructor...
    //-------------------------------------------------------------------
    
    /**
     * Default constructor.
     */
    public OffsetCalc()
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

       // Self joins use the fixed corner layout, since a box cannot be angled toward its own
       // center.
       if(link_.getIsSelfJoin())
       selfJoinCalc_.updateLink(link);
       else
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
    
    public boolean getUseFollowerPos()
    {return useFollowerPos_;}

    public double getAngleA()
    {return angleA_;}

    public double getAngleB()
    {return angleB_;}


    //-------------------------------------------------------------------
    // Private Stuff
    //-------------------------------------------------------------------
    
    private void refresh()
    {
        boxA_ = link_.getBox("Parent");
        boxB_ = link_.getBox("Child");
        
        // The overlap test runs with a margin of 8; when the boxes overlap on an axis a straight
        // joining line is used instead of the diagonal one.
        overlapCalc_.doCalcs(boxA_,boxB_,8);
        
        if(overlapCalc_.getHasOverlap())
        this.useStraightLine();
        else
        this.useDiagonalLine();

        List lines = new ArrayList();
        lines.add(getConnectionLine());
        link_.setLines(lines);
    }

    private void useStraightLine()
    {
       updateJointsStraight();
    }

    private void useDiagonalLine()
    {
       calcCentroidAngles();
       calcEdgesToUse();
       updateJointsDiagonal();            
    }

    /**
     * Need to find the angle that we need to use for each of
     * the linked Glyphs.
     */
    private void calcCentroidAngles()
    {
       // Get the box center position.
  	   Point2D ptA = new Point2D.Double(boxA_.getCenterX(),boxA_.getCenterY());
 	   Point2D ptB = new Point2D.Double(boxB_.getCenterX(),boxB_.getCenterY());
       // Y values are negated because screen y grows downward, giving a conventional
       // counter-clockwise angle from A toward B.
       double radiansA = Math.atan2(-ptB.getY()-(-ptA.getY()),ptB.getX()-ptA.getX());
       centroidAngleA_ = Math.toDegrees(radiansA);
       // B faces A, so its angle is A's plus 180; the result can exceed 180 and is normalized
       // later.
       centroidAngleB_ = centroidAngleA_+180.0;

    }

    /**
     * Works out which edge of each box the joints sit on.
     */
    private void calcEdgesToUse()
    {
       // TODO, take note of the overlap here and modify the angle
       // in our border segments, otherwise we may get link lines that
       // go inside the glyph box.

       // normalize so the angles are in the range 0 to 360.0
       angleA_ = normalizeAngle(centroidAngleA_);
       // Edge lookup below expects angles in 0 to 360.
       angleB_ = normalizeAngle(centroidAngleB_);

       edgeA_ = getAngleEdge(angleA_,boxA_);
       edgeB_ = getAngleEdge(angleB_,boxB_);
    }

    private double normalizeAngle(double centroidAngle)
    {
       double angle = centroidAngle;
       angle = GeometryHelper.reduceAngle(angle);
       angle = GeometryHelper.normalizeAngle(angle);
       return angle;
    }


    private int getAngleEdge(double angle, Rectangle2D box)
    {
       // The boundary is the angle from center to the top-right corner, e.g. a 100x100 box gives
       // 45, splitting the edges at 45, 135, 225 and 315.
       double boundary = Math.toDegrees
       (Math.atan2(.5*box.getHeight(),.5*box.getWidth()));

       // Exactly at a boundary the east and west edges win over north and south.
       if(angle <= boundary || angle >= (360.0-boundary))
        return EAST_EDGE;
       else if(angle > boundary && angle < 180.0-boundary)
        return NORTH_EDGE;
       else if(angle >= (180.0-boundary) && angle <= (180.0+boundary) )
        return WEST_EDGE;
       else if(angle > (180.0+boundary) && angle <= (360.0-boundary))
        return SOUTH_EDGE;
       else
        return NORTH_EDGE;
    }

    private void updateJointsStraight()
    {
       link_.moveJoint(link_.getParentJointName(),overlapCalc_.getJointPtA());
       link_.rotateJoint(link_.getParentJointName(),overlapCalc_.getJointAngleA());
       link_.moveJoint(link_.getChildJointName(),overlapCalc_.getJointPtB());
       link_.rotateJoint(link_.getChildJointName(),overlapCalc_.getJointAngleB());
    }

    private void updateJointsDiagonal()
    {
       // First we need to do the child joint and then
       // utilize it's position to assist the parent.

       // CHILD JOINT...
       Point2D jointStartB = getJointLocation(boxB_,edgeB_,centroidAngleB_);
       // Child is placed first because the parent may line up with the child's start point.
       link_.moveJoint(link_.getChildJointName(),jointStartB);
       double jointAngle = getJointAngle(edgeB_);
       link_.rotateJoint(link_.getChildJointName(),jointAngle);

       // tweak closely spaced floating box...
       useFollowerPos_ = useFollowerPosition(centroidAngleA_,jointStartB);

       // PARENT JOINT...
       // We must use a special routine for the parent so it looks like they are following the child.
       Point2D jointStartA = (useFollowerPos_)
       ? getFollowerJointLocation(boxA_,edgeA_,jointStartB)
       : getJointLocation(boxA_,edgeA_,centroidAngleA_);
       link_.moveJoint(link_.getParentJointName(),jointStartA);
       jointAngle = getJointAngle(edgeA_);
       link_.rotateJoint(link_.getParentJointName(),jointAngle);
    }

    private Point2D getJointLocation(Rectangle2D rect, int edge, double angle)
    {
       double x = rect.getCenterX();
       double y = rect.getCenterY();
       double w = rect.getWidth();
       double h = rect.getHeight();

       double radians = Math.toRadians(angle);
       double tanFactor = Math.tan(radians);

       switch(edge)
       {
           case NORTH_EDGE:
               // Moves along the centroid ray to where it meets the top edge; with a 90 degree
               // angle tan is huge and the x shift is near zero.
               x += 0.5*h/tanFactor;
               y -= 0.5*h;
           break;
           case SOUTH_EDGE:
               // South uses negative half height, landing where the ray meets the bottom edge.
               x += 0.5*-h/tanFactor;
               y -= 0.5*-h;
           break;
           case EAST_EDGE:
               x += 0.5*w;
               // The ray meets the side at half width, shifted by width times the slope; y is
               // subtracted since screen y points down.
               y -= 0.5*w*tanFactor;
           break;
           case WEST_EDGE:
               x += 0.5*-w;
               y -= 0.5*-w*tanFactor;
            break;
       }

       return new Point2D.Double(x,y);
    }

    /**
     * Resolve the joint position to be a position
     * that overlaps with the border of the box to
     * make the illusion that it follows the other joint.
     * It has to be on the opposite side to the leading
     * joint though.
     * @param rect the rectangle we are using.
     * @param edge the edge that will be used for the joint.
     * @param leadJointStart start point of the leading joint.
     * @return the follower joint position.
     */
    private Point2D getFollowerJointLocation
    (Rectangle2D rect, int edge, Point2D leadJointStart)
    {
       double x = rect.getCenterX();
       double y = rect.getCenterY();
       double w = rect.getWidth();
       double h = rect.getHeight();

       // The follower keeps the edge's own coordinate and copies the lead joint's along-edge
       // coordinate.
       switch(edge)
       {
           case NORTH_EDGE:
               x = leadJointStart.getX();
               y -= 0.5*h;
           break;
           case SOUTH_EDGE:
               x = leadJointStart.getX();
               y -= 0.5*-h;
           break;
           case EAST_EDGE:
               x += 0.5*w;
               y = leadJointStart.getY();
           break;
           case WEST_EDGE:
               x += 0.5*-w;
               y = leadJointStart.getY();
            break;
       }

       return new Point2D.Double(x,y);
    }


    private double getJointAngle(int edge)
    {
        // An unmatched edge code leaves the angle at 0, which is east.
        double angle = 0.0;

        switch(edge)
        {
           case NORTH_EDGE:
            angle = 90;
           break;
           case SOUTH_EDGE:
            angle = 270.0;
           break;
           case EAST_EDGE:
            angle = 0.0;
           break;
           case WEST_EDGE:
            angle = 180.0;
            break;
      }

       return angle;        
    }

    private boolean useFollowerPosition(double degrees, Point2D jointStartB)
    {
        boolean angleOk = getFollowerAngleOk(degrees);
        boolean inBounds = true;
        if(angleOk)
            inBounds = getFollowerInBounds(jointStartB);
        return angleOk && inBounds;
    }

    private boolean getFollowerAngleOk(double degrees)
    {
        boolean angleOk;
        double radians = Math.toRadians(degrees);
        double sinMax = Math.abs(Math.sin(Math.toRadians(CLOSE_ANGLE)));
        double sinValue = Math.abs(Math.sin(radians));
        double cosValue = Math.abs(Math.cos(radians));

        // True within CLOSE_ANGLE, 45, of an axis; at 45 this covers every angle, so in practice
        // only the bounds test decides.
        angleOk = sinValue <= sinMax || cosValue <= sinMax;

        return angleOk;
    }

    /**
     * Need make sure the joint will be within the range of
     * of the following box so the joint looks it's following.
     * @param jointStartB start point of the child joint.
     * @return true if the joint lies within the parent box span.
     */
    private boolean getFollowerInBounds(Point2D jointStartB)
    {
        boolean inBounds;
        // Side edges need the child's y inside the parent box; top or bottom edges need its x
        // inside.
        boolean isHorz = (edgeA_ == WEST_EDGE || edgeA_== EAST_EDGE);
        if(isHorz)
        {
           double jointY = jointStartB.getY();
           inBounds = (jointY >= boxA_.getMinY() && jointY <= boxA_.getMaxY());
        }
        else
        {
           double jointX = jointStartB.getX();
           inBounds = (jointX >= boxA_.getMinX() && jointX <= boxA_.getMaxX());
        }
        return inBounds;
    }

    /**
     * Need to return just the line to be drawn in our panel
     * to join the offsets.
     * @return the connecting line.
     */
    private Line2D getConnectionLine()
    {
        IJoint jointA = link_.getJoint(link_.getParentJointName());
        IJoint jointB = link_.getJoint(link_.getChildJointName());
        // Straight case needs the joints already moved, since the line joins their end points.
        return new Line2D.Double(jointA.getEndPoint(),jointB.getEndPoint());
    }
    
    private Link link_;
    private SelfJoinCalc selfJoinCalc_ = new SelfJoinCalc();
    private RectOverlapCalc overlapCalc_ = new RectOverlapCalc();
    private double centroidAngleA_;
    private double centroidAngleB_;
    private double lineAngleA_;
    private double lineAngleB_;
    private Rectangle2D boxA_;
    private Rectangle2D boxB_;
    private int edgeA_;
    private int edgeB_;

    private double angleA_;
    private double angleB_;

    private boolean useFollowerPos_;

    /**
     * In degrees; the sine of this sets the tolerance in getFollowerAngleOk.
     */
    public static final int CLOSE_ANGLE = 45;
    public final int NORTH_EDGE = 0;
    public final int EAST_EDGE = 1;
    public final int SOUTH_EDGE = 2;
    public final int WEST_EDGE = 3;
}
