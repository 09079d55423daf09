/*
 * Routes each link as one straight line between the facing walls of its parent and child boxes.
 * updateLinks visits every link by name. For each one, addLines picks the edge of each box that
 * faces the other, from the angle of the line joining the box centres, and places the end point at
 * that edge's midpoint. It stores the line on the link, then moves and rotates the parent and
 * child joints to the line's ends. The public static helpers depend only on their rectangle
 * arguments.
 */
package com.seltatro.sketch.linkStrategies;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.sketch.core.GeometryHelper;
import com.seltatro.sketch.core.Link;
import com.seltatro.util.XmlHelper;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Element;

public final class CenterDirect implements LinkStrategy
{
    public CenterDirect()
    {
    }

    /**
     * Works on a NamedList built from the argument and returns another NamedList built from the
     * updated one.
     */
    public NamedList updateLinks(NamedList links)
    {
        links_ = new NamedList(links);
        for (Iterator it = links_.getNames().iterator(); it.hasNext();)
            addLines((String) it.next());
        
        return new NamedList(links_);
    }

    private void addLines(String name)
    {
        Link link = (Link) links_.get(name);
        List lines = new ArrayList();
        // The centred format is passed because it is the format for which getLineWallToWall sets
        // joint points.
        Line2D centreLine_A = getLineWallToWall(link.getBox("Parent"), link.getBox("Child"), getFormatCentered());

        lines.add(centreLine_A);
        link.setLines(lines);
        updateJoints(link, lines);
    }

    private void updateJoints(Link link, List lines)
    {
        Line2D lineA = (Line2D) lines.get(0);
        Line2D lineB;
        // With a single line, a reversed copy is built so the child joint lands on the far end and
        // its angle points back toward the parent.
        if (lines.size() > 1)
            lineB = (Line2D) lines.get(lines.size()-1);
        else
            lineB = new Line2D.Double(lineA.getP2(), lineA.getP1());

        link.moveJoint(link.getParentJointName(), lineA.getP1());
        link.moveJoint(link.getChildJointName(), lineB.getP1());

        link.rotateJoint(link.getParentJointName(), GeometryHelper.getAngleJ2D(lineA.getP1(), lineA.getP2()));

        link.rotateJoint(link.getChildJointName(), GeometryHelper.getAngleJ2D(lineB.getP1(), lineB.getP2()));
    }

    public static Line2D getLineWallToWall(Rectangle2D boxA, Rectangle2D boxB, int format)
    {
        Point2D jpA = new Point2D.Double();
        Point2D jpB = new Point2D.Double();

        ArrayList joints = getEdgesToUse(boxA, boxB);
        int edgeA = ((Integer) joints.get(0)).intValue();
        int edgeB = ((Integer) joints.get(1)).intValue();
        if (format == getFormatCentered())
        {
            jpA = CenterDirect.getJointLocation(boxA, edgeA);
            jpB = CenterDirect.getJointLocation(boxB, edgeB);
        }

        return new Line2D.Double(jpA, jpB);
    }

    private static Line2D getLineCenterToCenter(Rectangle2D boxA, Rectangle2D boxB)
    {
        return getCentroidAxis(boxA, boxB);
    }

    /**
     * Moves the box centre half a width or height outward to the middle of the chosen edge; an
     * edge outside 0 to 3 returns the centre itself.
     */
    public static Point2D getJointLocation(Rectangle2D box, int edge)
    {
        double x = box.getCenterX();
        double y = box.getCenterY();
        double wd = box.getWidth();
        double ht = box.getHeight();

        // edges: 0 = north, 1 = east, 2 = south, 3 = west
        if (edge == 1) x = x + 0.5 * wd;
        else if (edge == 0) y = y - 0.5 * ht;
        else if (edge == 3) x = x - 0.5 * wd;
        else if (edge == 2) y = y + 0.5 * ht;

        return new Point2D.Double(x, y);
    }

    public static ArrayList getEdgesToUse(Rectangle2D boxA, Rectangle2D boxB)
    {
        //get centroidAxis line
        Line2D axisLine = getCentroidAxis(boxA, boxB);

        Point2D p1 = axisLine.getP1();
        Point2D p2 = axisLine.getP2();

        //get angle of axisLine
        double angle_r = Math.atan2(-p2.getY()-(-p1.getY()), p2.getX()-p1.getX());

        //get facing edges depending on angle of axis
        ArrayList edges = new ArrayList();
        // The y difference was negated because screen y grows downward, so angles run
        // counterclockwise: B to the right of A gives 0 degrees and B directly above gives 90.
        // Adding 180 gives the direction from B back to A, so B's facing edge is opposite A's.
        double angleA = Math.toDegrees(angle_r);
        double angleB = Math.toDegrees(angle_r) + 180.0;

        edges.add(new Integer(getAngleEdge(angleA)));
        edges.add(new Integer(getAngleEdge(angleB)));
        return edges;
    }

    /**
     * Each 90-degree sector centred on an axis maps to one edge after GeometryHelper reduces and
     * normalizes theta. Sectors run 315 to 45 east, 45 to 135 north, 135 to 225 west and 225 to
     * 315 south. Exactly 45 and 315 go east, and exactly 135 and 225 go west.
     */
    public static int getAngleEdge(double theta)
    {
        double tol = 45;
        theta = GeometryHelper.reduceAngle(theta);
        theta = GeometryHelper.normalizeAngle(theta);

        if (theta <= tol || theta >= 360 - tol)
            return 1;
        else if (theta > tol && theta < 180 - tol)
            return 0;
        else if (theta >= 180 - tol && theta <= 180 + tol)
            return 3;
        else if (theta > 180 + tol && theta <= 360 - tol)
            return 2;
        return 0;
    }

    /**
     * Format codes are plain ints, and getLineWallToWall compares its argument against
     * getFormatCentered.
     */
    public static int getFormatCentered() {return 0;}
    public static int getFormatSpaced() {return 1;}

    public static Line2D getCentroidAxis(Rectangle2D boxA, Rectangle2D boxB)
    {
        double x1 = boxA.getCenterX();
        double y1 = boxA.getCenterY();
        double x2 = boxB.getCenterX();
        double y2 = boxB.getCenterY();

        return new Line2D.Double(x1,y1,x2,y2);
    }

    private void rotateEnd(String regionName, String jointName, Line2D line){}

    private NamedList links_;
    public static final String XML_NM = "CenterDirect";

    public String getName()
    {
        return XML_NM;
    }

    public int getStrategyId()
    {
        // Strategy id 0; OffsetDirect returns 1.
        return 0;
    }

    public void setLinks(TreeMap links) {}

    public Element asXmlElement()
    {
        // The element is created against a new document from XmlHelper.getNewDocument, tagged
        // LinkStrategy and carrying getName().
        return XmlHelper.createElementSimple(XmlHelper.getNewDocument(), "LinkStrategy", getName());
    }
}
