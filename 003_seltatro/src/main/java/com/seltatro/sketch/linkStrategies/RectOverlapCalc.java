/*
 * Decides whether two rectangles overlap enough along one axis to be joined by a straight line
 * and, if so, where the joints go. doCalcs clears the previous result, stores the boxes and
 * threshold, and tests the x ranges first, trying the y ranges only if x fails. An x overlap joins
 * the facing south and north edges; a y overlap joins the east and west edges. Results are read
 * afterwards through the getters, so each instance holds one calculation at a time.
 */
package com.seltatro.sketch.linkStrategies;

import com.seltatro.util.LogUtil;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectOverlapCalc
{
    public RectOverlapCalc()
    {
        reset();
    }

    public void doCalcs(Rectangle2D boxA, Rectangle2D boxB, int minReqd)
    {
        // reset clears edges and joint points, so the point getters return null when no overlap is
        // found. The joint angles are not reset and keep their last values.
        reset();
        boxA_ = boxA;
        boxB_ = boxB;
        minOverlapRequired_ = minReqd;
        calcOverlapDisp();
    }

    public Point2D getJointPtA(){return jointPtA_;}
    public Point2D getJointPtB(){return jointPtB_;}
    public int getJointAngleA(){return angleA_;}
    public int getJointAngleB(){return angleB_;}
    public boolean getHasOverlap() {return hasOverlap_;}

    private void reset()
    {
        minOverlapRequired_ = -1;
        hasOverlap_ = false;
        edgeA_ = -1;
        edgeB_ = -1;
        jointPtA_ = null;
        jointPtB_ = null;
    }

    // edges: 0 = north, 1 = east, 2 = south, 3 = west
    private void calcOverlapDisp()
    {
        // The narrower range is passed first, as calcOverlap expects.
        if (boxA_.getWidth() > boxB_.getWidth())
            calcOverlap(boxB_.getMinX(), boxB_.getMaxX(), boxA_.getMinX(), boxA_.getMaxX());

        else
            calcOverlap(boxA_.getMinX(), boxA_.getMaxX(), boxB_.getMinX(), boxB_.getMaxX());

        
        if (hasOverlap_)
        {
            // Screen y grows downward, so a smaller y puts A above B and A's south edge faces B's
            // north edge.
            if (boxA_.getY() < boxB_.getY())
            {
                edgeA_ = 2;
                edgeB_ = 0;
            }
            else
            {
                edgeA_ = 0;
                edgeB_ = 2;
            }
        }

        else
        {
            if (boxA_.getHeight() > boxB_.getHeight())
                calcOverlap(boxB_.getMinY(), boxB_.getMaxY(), boxA_.getMinY(), boxA_.getMaxY());
            else
                calcOverlap(boxA_.getMinY(), boxA_.getMaxY(), boxB_.getMinY(), boxB_.getMaxY());

            if (hasOverlap_)
            {
                if (boxA_.getX() < boxB_.getX())
                {
                    edgeA_ = 1;
                    edgeB_ = 3;
                }
                else
                {
                    edgeA_ = 3;
                    edgeB_ = 1;
                }

            }
        }

        // overlapMidCoord_ comes from whichever calcOverlap ran last, so it is an x coordinate for
        // north and south joints and a y coordinate for east and west ones.
        if (hasOverlap_)
        {
            jointPtA_ = getJointPos(boxA_, edgeA_);
            jointPtB_ = getJointPos(boxB_, edgeB_);

            angleA_ = getJointAngle(edgeA_);
            angleB_ = getJointAngle(edgeB_);
        }
    }

    /**
     * Sets overlapMidCoord_ to the midpoint of the shared span, and sets hasOverlap_ when the
     * span's length exceeds the threshold. For example, narrow [50,80] inside wide [0,100] gives
     * length 30 and midpoint 65, while narrow [80,120] against [0,100] gives 20 and 90. Ranges
     * that only touch give length 0, so they count only when the threshold is negative.
     */
    private void calcOverlap(double a1, double b1, double a2, double b2)
    {
        // [a1,b1] is the narrower range, [a2,b2] the wider one
        double res = 0;
        double pos = 0;
        if (b1 <= a2) //not touching
            res = 0;
        else if (a1 >= b2) //not touching
            res = 0;
        else if (b1 >= b2) //overlaps the end of the second range
        {
            res = b2 - a1;
            pos = (b2 + a1)/2.0;
        }
        else  if (a1 >= a2) //lies within the second range
        {
            res = b1 - a1;
            pos = (b1 + a1)/2.0;
        }
        else if (a2 >= a1) //overlaps the start of the second range
        {
            res = b1 - a2;
            pos = (b1 + a2)/2.0;
        }

        else
        {
            LogUtil.logMsg("Unknown condition in calc: " + a1 + ", " + b1 + ", " + a2 + ", " + b2);
        }

        // The midpoint is truncated to int before it positions a joint.
        overlapMidCoord_ = (int) pos;
        if (res > minOverlapRequired_)
            hasOverlap_ = true;
    }

    private Point2D getJointPos(Rectangle2D box, int edge)
    {
        Point2D.Double pos = null;
        switch(edge)
        {
            case 0:
                pos = new Point2D.Double(overlapMidCoord_, box.getMinY());
                break;
            case 1:
                pos = new Point2D.Double(box.getMaxX(), overlapMidCoord_);
                break;
            case 2:
                pos = new Point2D.Double(overlapMidCoord_, box.getMaxY());
                break;
            case 3:
                pos = new Point2D.Double(box.getMinX(), overlapMidCoord_);
                break;
        }
        return pos;
    }

    /**
     * Angles count counterclockwise from east: north is 90, west 180 and south 270.
     */
    private int getJointAngle(int edge)
    {
        int angle = 0;
        switch(edge)
        {
            case 0:
                angle = 90;
                break;
            case 1:
                angle = 0;
                break;
            case 2:
                angle = 270;
                break;
            case 3:
                angle = 180;
                break;
        }
        return angle;
    }

    private Rectangle2D boxA_;
    private Rectangle2D boxB_;
    private Point2D jointPtA_;
    private Point2D jointPtB_;
    private boolean hasOverlap_ = false;
    private int minOverlapRequired_;
    private int overlapMidCoord_;
    private int edgeA_;
    private int edgeB_;
    private int angleA_;
    private int angleB_;
}
